package me.soldatra.ltt.utils.audio;

import com.sun.jna.Platform;

/** Makes the audio controller of this system */
public final class AudioControllers {

    /** Whether this system is Windows */
    public static boolean isWindows() {
        return Platform.isWindows();
    }

    /** The Windows controller on Windows, the PulseAudio one elsewhere */
    public static AudioController create() {
        return isWindows() ? new WindowsAudioController() : new PulseAudioController();
    }
}
