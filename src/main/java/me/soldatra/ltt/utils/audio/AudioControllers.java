package me.soldatra.ltt.utils.audio;

import com.sun.jna.Platform;

/** Makes the audio controller of this system */
public final class AudioControllers {

    /** Whether this system is Windows */
    public static boolean isWindows() {
        return Platform.isWindows();
    }

    /** The PulseAudio controller (a Windows one is not written yet) */
    public static AudioController create() {
        return new PulseAudioController();
    }
}
