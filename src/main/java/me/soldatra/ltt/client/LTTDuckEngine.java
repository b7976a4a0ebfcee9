package me.soldatra.ltt.client;

import com.sun.jna.platform.win32.Ole32;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.soldatra.ltt.config.LTTConfig;
import me.soldatra.ltt.utils.audio.AudioController;
import me.soldatra.ltt.utils.audio.AudioControllers;
import me.soldatra.ltt.utils.ltt.VoiceActivityTracker;

import net.neoforged.fml.ModList;

import su.plo.voice.api.client.PlasmoVoiceClient;

/**
 * Ducks and restores the volume of other processes while someone is talking.
 */
public final class LTTDuckEngine {

    private static final AudioController controller = AudioControllers.create();

    /**
     * These flags mirror the last submitted action, so only a state change submits a task, not
     * every tick.
     */
    private static volatile boolean isDucked      = false;
    private static volatile boolean wasModEnabled = true;

    /**
     * One daemon thread runs every audio-control task in submit order, so a duck and a restore
     * never overlap. It also holds the COM apartment set up in init. Being a daemon, it never
     * keeps the JVM alive.
     */
    private static final ExecutorService AUDIO_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ltt-audio-thread");
        t.setDaemon(true);
        return t;
    });

    private LTTDuckEngine() {}

    /**
     * Initialise the Duck engine
     */
    public static void init() {
        // COM for Windows audio control
        if (AudioControllers.isWindows()) {
            // COM must be initialised on the thread that later makes the audio calls. get() waits
            // so it is done before any tick task. Failures are swallowed.
            try {
                AUDIO_THREAD.submit(() ->
                        Ole32.INSTANCE.CoInitializeEx(
                                null, Ole32.COINIT_APARTMENTTHREADED)).get();
            } catch (Exception ignored) {}
        }

        // Plasmo Voice addon (only if mod is present)
        if (isPlasmoLoaded())
            PlasmoVoiceClient.getAddonsLoader().load(new PlasmoVoiceAddon());

        // Shutdown hook so volumes are always restored
        Runtime.getRuntime().addShutdownHook(new Thread(
                // No fade on shutdown
                () -> controller.restoreProcesses(false, 0f),
                "ltt-shutdown-hook"));
    }

    private static boolean isPlasmoLoaded() {
        return ModList.get().isLoaded("plasmovoice");
    }

    /**
     * The list of processes with audio sessions - used by the config screen.
     */
    public static List<String> listActiveSources() {
        return controller.listActiveSources();
    }

    /**
     * Called once per client tick
     */
    public static void onClientTick() {
        LTTConfig cfg = LTTConfig.getInstance();

        // Mod toggled off -> restore everything.
        if (!cfg.isModEnabled()) {
            // Restore only on the enabled-to-disabled transition, once.
            if (wasModEnabled) {
                wasModEnabled = false;
                isDucked      = false;
                // The lambda reads fade settings when the task runs, not when it is submitted.
                AUDIO_THREAD.submit(() -> controller.restoreProcesses(
                        cfg.isUseFade(),
                        (float) cfg.getFadeDurationSeconds()));
            }
            return;
        }
        wasModEnabled = true;

        boolean active = VoiceActivityTracker.isSomeoneActive();

        if (active && !isDucked) {
            isDucked = true;
            // Targets and fade settings are read from the config when the task runs.
            AUDIO_THREAD.submit(() -> controller.duckProcesses(
                    cfg.getDuckTargets(),
                    cfg.isUseFade(),
                    (float) cfg.getFadeDurationSeconds()));
        } else if (!active && isDucked) {
            isDucked = false;
            AUDIO_THREAD.submit(() -> controller.restoreProcesses(
                    cfg.isUseFade(),
                    (float) cfg.getFadeDurationSeconds()));
        }
    }
}
