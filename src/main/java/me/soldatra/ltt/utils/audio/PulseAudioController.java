/*
 * Lists PulseAudio's sink inputs by running pactl with JSON output and hands each to the action as
 * a Session. A Session holds the binary name from the input's properties and its first channel's
 * volume over 65536 (full volume) as a fraction. Its setter runs pactl again with the fraction
 * scaled back. A pactl that cannot start or exits non-zero is logged and read as an empty array,
 * so there are simply no sessions.
 */
package me.soldatra.ltt.utils.audio;

import com.google.gson.Gson;

import java.util.Map;
import java.util.function.Consumer;

import me.soldatra.ltt.LTTServer;

/** Controls the volume of PulseAudio's sink inputs through pactl */
public class PulseAudioController extends AudioController {
    private record SinkInput(String index, Map<String, String> properties, Map<String, Channel> volume) {}

    private record Channel(float value) {}

    @Override
    protected void forEachSession(Consumer<Session> action) {
        for (SinkInput input : new Gson().fromJson(run("pactl", "-f", "json", "list", "sink-inputs"), SinkInput[].class))
            action.accept(new Session(input.index(), input.properties().getOrDefault("application.process.binary", ""),
                    input.volume().values().iterator().next().value() / 65536,
                    volume -> run("pactl", "set-sink-input-volume", input.index(), String.valueOf(Math.round(volume * 65536)))));
    }

    /** What the command prints, or no sink inputs when it can't run or fails */
    private static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            // Output is read to the end before waitFor, so a full pipe can't block pactl.
            String out = new String(process.getInputStream().readAllBytes());
            if (process.waitFor() == 0) return out;
            LTTServer.LOGGER.error("{} failed", String.join(" ", command));
        } catch (Exception e) {
            LTTServer.LOGGER.error("Could not run pactl", e);
        }
        return "[]";
    }
}
