package me.soldatra.ltt.utils.ltt;

import me.soldatra.ltt.config.LTTConfig;

/** Tells whether someone is talking, from the voice packets received */
public final class VoiceActivityTracker {
    /**
     * Volatile so that a write from the voice thread is seen on the tick thread. Starting at 0
     * means inactive until the first speech.
     */
    private static volatile long lastSpeechMillis;

    /** The level of 16-bit PCM samples in dBFS, -127 for silence */
    public static double calculateAudioLevel(short[] samples) {
        double sum = 0;
        for (short s : samples) sum += s * s;
        // An int s*s is at most 32768², which still fits. A sine of amplitude 10000 gives about
        // -13.3 dB, and one of 100 gives about -53.3 dB.
        return samples.length == 0 ? -127.0 : Math.max(-127.0, 20 * Math.log10(Math.sqrt(sum / samples.length) / 32768));
    }

    /** Speech is a packet from a speaker who talks, loud enough for the player */
    public static void onAudioReceived(double rawDb, double perceivedDb) {
        LTTConfig cfg = LTTConfig.getInstance();
        if (rawDb >= cfg.getVoiceSourceGateDb() && perceivedDb >= cfg.getVoiceThresholdDb()) lastSpeechMillis = System.currentTimeMillis();
    }

    /** Whether the last speech is less than the release delay old */
    public static boolean isSomeoneActive() {
        // With 1.0 s, someone counts as active until 1000 ms after the last speech.
        return System.currentTimeMillis() - lastSpeechMillis < LTTConfig.getInstance().getReleaseDelaySeconds() * 1000;
    }
}
