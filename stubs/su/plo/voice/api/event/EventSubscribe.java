// Stand-in for Plasmo Voice's @EventSubscribe.
package su.plo.voice.api.event;

public @interface EventSubscribe {}
