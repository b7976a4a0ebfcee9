package me.soldatra.ltt.client;

import me.soldatra.ltt.LTTServer;
import me.soldatra.ltt.utils.ltt.VoiceActivityTracker;

import org.jetbrains.annotations.NotNull;

import su.plo.voice.api.addon.AddonInitializer;
import su.plo.voice.api.addon.annotation.Addon;
import su.plo.voice.api.client.audio.source.ClientAudioSource;
import su.plo.voice.api.client.event.audio.source.AudioSourceWriteEvent;
import su.plo.voice.api.event.EventSubscribe;

/**
 * Plasmo Voice addon for the LTT
 * Used to get the information from incoming sounds
 */
@SuppressWarnings("unused")
@Addon(
        id = "pv-addon-" + LTTServer.MOD_ID,
        name = LTTServer.MOD_NAME,
        version = LTTServer.MOD_VERSION,
        authors = LTTServer.MOD_AUTHORS
)
public class PlasmoVoiceAddon implements AddonInitializer {

    @Override
    public void onAddonInitialize() {}

    @Override
    public void onAddonShutdown() {}

    /**
     * Called for each chunk of audio written by a source.
     */
    @EventSubscribe
    public void onSourceWrite(@NotNull AudioSourceWriteEvent event) {
        ClientAudioSource<?> source = event.getSource();
        // The effective volume is the gain applied to this source.
        double gain = source.getEffectiveVolume();

        // Skip muted or inactive sources.
        if (!source.isActivated() || source.getEffectiveVolume() <= 0) return;

        double rawDb       = VoiceActivityTracker.calculateAudioLevel(event.getSamples());
        // Raw level plus gain in dB. For example, gain 0.5 adds 20·log10(0.5) ≈ -6 dB, so -20 dB
        // raw becomes about -26 dB.
        double perceivedDb = gain > 0 ? rawDb + 20 * Math.log10(gain) : -127.0;

        // Feed both values to the tracker and let it pick the right one.
        VoiceActivityTracker.onAudioReceived(rawDb, perceivedDb);
    }
}
