// Stand-in for Plasmo Voice's @Addon.
package su.plo.voice.api.addon.annotation;

public @interface Addon {
    String id();
    String name();
    String version();
    String authors();
}
