// Stand-in for Plasmo Voice's AddonInitializer.
package su.plo.voice.api.addon;

public interface AddonInitializer {
    void onAddonInitialize();
    void onAddonShutdown();
}
