package me.soldatra.ltt.utils.audio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import me.soldatra.ltt.config.DuckTarget;

/** Lowers and restores the volume of other processes' audio sessions */
public abstract class AudioController {
    /**
     * Keyed by session id. putIfAbsent keeps the volume from before the first duck, so a repeated
     * duck never records an already lowered volume.
     */
    private final Map<String, Float> volumesBeforeDuck = new HashMap<>();

    /** An audio session: its id, its process' name, its volume and how to set it */
    protected record Session(String id, String process, float volume, Consumer<Float> setVolume) {}

    /**
     * Implementations call the action once for each current session, with its volume as read at
     * that moment.
     */
    protected abstract void forEachSession(Consumer<Session> action);

    /** The names of the processes with an audio session, without ".exe" */
    public List<String> listActiveSources() {
        List<String> names = new ArrayList<>();
        forEachSession(s -> names.add(stripExe(s.process())));
        return names.stream().filter(p -> !p.isEmpty()).distinct().toList();
    }

    /** Lower each session of the targets' processes to its volume times the target's */
    public synchronized void duckProcesses(List<DuckTarget> targets, boolean fade, float fadeSeconds) {
        // Only sessions newly ducked by this call are faded. Example: a volume of 0.8 and a target
        // of 0.1 give 0.08.
        Map<String, Float> lowered = new HashMap<>();
        forEachSession(s -> {
            for (DuckTarget t : targets)
                if (stripExe(t.getProcess()).equalsIgnoreCase(stripExe(s.process())) && volumesBeforeDuck.putIfAbsent(s.id(), s.volume()) == null)
                    lowered.put(s.id(), s.volume() * t.getVolume());
        });
        fade(lowered, fade ? fadeSeconds : 0);
    }

    /** Bring each ducked session back to its volume before */
    public synchronized void restoreProcesses(boolean fade, float fadeSeconds) {
        // Sessions that ended in the meantime are simply forgotten.
        fade(volumesBeforeDuck, fade ? fadeSeconds : 0);
        volumesBeforeDuck.clear();
    }

    /** Move the sessions to their new volume over the seconds in 20 steps, each a part of the way left, or at once */
    private void fade(Map<String, Float> to, float seconds) {
        // Each step moves the volume 1/left of the remaining way, so the last step lands exactly.
        // Each pause is seconds/20; for example, 0.5 s gives 25 ms. The caller's lock is held for
        // the whole fade.
        for (int left = seconds > 0 ? 20 : 1; left > 0 && !to.isEmpty(); left--) {
            int steps = left;
            forEachSession(s -> {
                if (to.containsKey(s.id())) s.setVolume().accept(s.volume() + (to.get(s.id()) - s.volume()) / steps);
            });
            LockSupport.parkNanos((long) (seconds * 5e7));
        }
    }

    private static String stripExe(String name) {
        // Case-insensitive, and only at the end of the name.
        return name.replaceFirst("(?i)\\.exe$", "");
    }
}
