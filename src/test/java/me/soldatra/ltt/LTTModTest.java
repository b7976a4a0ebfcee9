/*
 * Sets up a client at class load and drives it by posting voice packets and client ticks on
 * NeoForge's event bus. At load, one speaker is muted, Plasmo Voice is marked as loaded, the mod's
 * server is built, both voice addons get listeners, and the player stands 4 blocks from the
 * speaker. main plays the first four phases, printing the active audio sources at each. One test
 * plays every phase against a real pacat stream and reads its volume from pactl; the other checks
 * a missing and a broken config file.
 */
package me.soldatra.ltt;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.VoicechatClientApi;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent.*;

import com.google.gson.Gson;

import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

import me.soldatra.ltt.client.*;
import me.soldatra.ltt.config.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

import su.plo.voice.api.client.PlasmoVoiceClient;
import su.plo.voice.api.client.audio.source.ClientAudioSource;
import su.plo.voice.api.client.event.audio.source.AudioSourceWriteEvent;

import static org.junit.jupiter.api.Assertions.*;

/** The example host, which starts the mod as NeoForge and the voice mods do and delivers voice to it, and the tests */
class LTTModTest {
    static final Path CONFIG = LTTConfig.getConfigDir().resolve("let_them_talk.json5");
    static final UUID SPEAKER = UUID.randomUUID(), MUTED = UUID.randomUUID();
    static final VoicechatClientApi VOICECHAT = new VoicechatClientApi();
    /** The phases of the example (the first four) and of the test: a voice packet each tick or none, and whether it is heard */
    static final Object[][] PHASES = {
            {"Speech through Simple Voice Chat", new EntitySound(VOICECHAT, SPEAKER, sine(10000), SPEAKER, 48), true},
            {"Silence", null, false},
            {"Speech through Plasmo Voice", plasmo(1, true, 10000), true},
            {"Silence", null, false},
            {"At the edge of the distance", new EntitySound(VOICECHAT, SPEAKER, sine(10000), SPEAKER, 4), false},
            {"From a muted player", new EntitySound(VOICECHAT, MUTED, sine(10000), SPEAKER, 48), false},
            {"Quiet", plasmo(1, true, 100), false},
            {"From a source not activated", plasmo(1, false, 10000), false},
            {"From a position", new LocationalSound(VOICECHAT, SPEAKER, sine(10000), new Position(1, 64, 0), 48), true},
            {"Everywhere", new StaticSound(VOICECHAT, SPEAKER, sine(10000)), true}};

    static {
        LTTConfig.getInstance();
        // Volume 0 for MUTED in Simple Voice Chat's per-player settings; the muted phase sends
        // under this id and expects no duck.
        VOICECHAT.put(MUTED, 0.0);
        ModList.get().add("plasmovoice");
        new LTTServer(Dist.CLIENT);
        new SimpleVoiceAddon().registerEvents(NeoForge.EVENT_BUS::addListener);
        // The bus here calls listeners only by event type, so Plasmo Voice's write events reach
        // the addon only through this line; the cast throws unless the first loaded addon is a
        // PlasmoVoiceAddon.
        NeoForge.EVENT_BUS.addListener(AudioSourceWriteEvent.class, ((PlasmoVoiceAddon) PlasmoVoiceClient.getAddonsLoader().get(0))::onSourceWrite);
        // Player at (0, 64, 0) and speaker at (4, 64, 0) are 4 blocks apart, so the distance-48
        // packets are in range, the distance-4 one is at the edge, and the located one is 1 block
        // off.
        Minecraft.getInstance().player = new Entity(new Vec3(0, 64, 0));
        Minecraft.getInstance().level = new ClientLevel();
        Minecraft.getInstance().level.put(SPEAKER, new Entity(new Vec3(4, 64, 0)));
    }

    /** 20 ms of a 440 Hz sine wave at 48 kHz */
    static short[] sine(double amplitude) {
        // 960 samples is 20 ms at 48 kHz; amplitude 10000 gives an RMS near 7071, about -13.3
        // dBFS, and 100 about -53.3 dBFS.
        short[] samples = new short[960];
        for (int i = 0; i < 960; i++) samples[i] = (short) (amplitude * Math.sin(i * 2 * Math.PI * 440 / 48000));
        return samples;
    }

    static AudioSourceWriteEvent plasmo(double volume, boolean activated, double amplitude) {
        return new AudioSourceWriteEvent(new ClientAudioSource<>(volume, activated), sine(amplitude));
    }

    /** Client ticks, 20 a second, each after the phase's voice packet */
    static void run(Object[] phase, double seconds) throws InterruptedException {
        System.out.println(phase[0] + ", active sources: " + LTTDuckEngine.listActiveSources());
        for (int i = 0; i < seconds * 20; i++) {
            if (phase[1] != null) NeoForge.EVENT_BUS.post(phase[1]);
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            Thread.sleep(50);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        for (int i = 0; i < 4; i++) run(PHASES[i], 3);
    }

    /** The player's settings: the mod on or off, one program to duck and a short release delay */
    static void configure(boolean modEnabled) throws Exception {
        // JSON5 with a comment and unquoted keys; the process is written ' pacat.EXE ', and the
        // test then expects the saved file to hold "pacat".
        Files.writeString(CONFIG, "// mine\n{ modEnabled: " + modEnabled + ", releaseDelaySeconds: 0.5, duckTargets: [{ process: ' pacat.EXE ', volume: 0.25 }] }");
        LTTConfig.reload();
    }

    @Test
    void ducksTheConfiguredProgramWhileSpeechIsHeard() throws Exception {
        // Plays silence from /dev/zero at full volume (65536), giving a sink input to duck; it
        // needs pactl and a PulseAudio server.
        Process pacat = new ProcessBuilder("pacat", "--playback", "--volume=65536", "/dev/zero").start();
        try {
            configure(true);
            Thread.sleep(500);
            assertTrue(LTTDuckEngine.listActiveSources().contains("pacat"));
            assertTrue(Files.readString(CONFIG).contains("\"process\": \"pacat\""));
            for (Object[] phase : PHASES) {
                run(phase, 2);
                // Heard phases end at 100% × 0.25 = 25%, the rest at 100%, which after a heard
                // phase needs the 0.5 s release delay and any fade to finish within 2 s.
                assertEquals((boolean) phase[2] ? "25%" : "100%", volume(), phase[0].toString());
            }
            configure(false);
            run(PHASES[0], 2);
            assertEquals("100%", volume());
        } finally {
            pacat.destroy();
        }
    }

    private static String volume() throws Exception {
        // The first percentage in pactl's text listing, which is the first channel of the first
        // sink input.
        Matcher m = Pattern.compile("\\d+%").matcher(new String(new ProcessBuilder("pactl", "list", "sink-inputs").start().getInputStream().readAllBytes()));
        return m.find() ? m.group() : "";
    }

    @Test
    void configIsCreatedWithTheDefaultsWhenMissingAndLeftAsItIsWhenBroken() throws Exception {
        String defaults = new Gson().toJson(LTTConfig.getNewInstance());
        Files.delete(CONFIG);
        // Both reloads after the delete must give the defaults, first with no file and then with
        // whatever the first one left.
        assertEquals(defaults, new Gson().toJson(LTTConfig.reload()));
        assertEquals(defaults, new Gson().toJson(LTTConfig.reload()));
        Files.writeString(CONFIG, "{ modEnabled: ");
        // A cut-off JSON falls back to the defaults and must leave the file as it was.
        assertEquals(defaults, new Gson().toJson(LTTConfig.reload()));
        assertEquals("{ modEnabled: ", Files.readString(CONFIG));
    }
}
