/*
 * Loads, holds and writes the mod's settings as a lazily created singleton decoded through CODEC,
 * where every option has a default so partial files still decode. reload rereads the file and
 * normalises duck target process names. It writes the file back in the background only when that
 * normalising changed something. save normalises again before writing, so names set from code are
 * stored in the same form.
 */
package me.soldatra.ltt.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import me.soldatra.ltt.LTTServer;
import me.soldatra.ltt.utils.CodecUtils;
import me.soldatra.ltt.utils.ConfigUtils;

import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persistent JSON5 config for the mod, stored in the config folder.
 */
@Getter
@Setter
@AllArgsConstructor
public class LTTConfig {
    /**
     * Each option falls back to its default when absent, and a missing duckTargets entry decodes
     * to a fresh default list. On encoding, the list is wrapped back into an Optional, so a null
     * list is left out.
     */
    public static final Codec<LTTConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            CodecUtils.option("modEnabled", true, Codec.BOOL, LTTConfig::isModEnabled),
            CodecUtils.option("useFade", true, Codec.BOOL, LTTConfig::isUseFade),
            CodecUtils.option("fadeDurationSeconds", 0.5, Codec.DOUBLE, LTTConfig::getFadeDurationSeconds),
            CodecUtils.option("voiceThresholdDb", -40.0, Codec.DOUBLE, LTTConfig::getVoiceThresholdDb),
            CodecUtils.option("voiceSourceGateDb", -40.0, Codec.DOUBLE, LTTConfig::getVoiceSourceGateDb),
            CodecUtils.option("releaseDelaySeconds", 1.0, Codec.DOUBLE, LTTConfig::getReleaseDelaySeconds),
            DuckTarget.CODEC.listOf().optionalFieldOf("duckTargets")
                    .xmap(o -> o.orElse(defaultDuckTargets()), Optional::ofNullable)
                    .forGetter(LTTConfig::getDuckTargets)
    ).apply(instance, LTTConfig::new));

    private static final File CONFIG_FILE = getConfigDir().resolve("let_them_talk.json5").toFile();
    private static final Logger LOGGER = LoggerFactory.getLogger("%s/Config".formatted(LTTServer.MOD_NAME));
    private static LTTConfig INSTANCE;

    private boolean modEnabled;
    private boolean useFade;
    private double fadeDurationSeconds;
    private double voiceThresholdDb;
    private double voiceSourceGateDb;
    private double releaseDelaySeconds;
    private List<DuckTarget> duckTargets;

    /**
     * Returns a new mutable list on each call, so edits to one config's targets never reach
     * another config's defaults.
     */
    private static List<DuckTarget> defaultDuckTargets() {
        List<DuckTarget> list = new ArrayList<>();
        list.add(new DuckTarget("spotify", 0.1f));
        list.add(new DuckTarget("chrome", 0.1f));
        return list;
    }

    private LTTConfig() {
        // The no-argument constructor always throws; instances come from the all-arguments
        // constructor that CODEC applies.
        throw new IllegalArgumentException();
    }

    public static LTTConfig getInstance() {
        // The first call reads the file; later calls return the cached object until reload
        // replaces it.
        return INSTANCE == null ? reload() : INSTANCE;
    }

    public static LTTConfig reload() {
        INSTANCE = read();
        if (INSTANCE.stripProcessExtensions()) INSTANCE.saveAsync();
        return INSTANCE;
    }

    /**
     * Get a new, default instance of this config
     */
    public static LTTConfig getNewInstance() {
        return CodecUtils.parseNewInstanceHacky(CODEC);
    }

    /**
     * Read or create (then read) a new config file
     */
    private static LTTConfig read() {
        return ConfigUtils.readConfig(CODEC, CONFIG_FILE, LOGGER);
    }

    /**
     * Save the current config to the file asynchronously
     */
    public void saveAsync() {
        // Runs save on the common fork-join pool, so the caller does not wait on file I/O.
        CompletableFuture.runAsync(this::save);
    }

    /**
     * Save the current config to the file synchronously
     */
    public void save() {
        stripProcessExtensions();
        ConfigUtils.saveConfig(this, CODEC, CONFIG_FILE, LOGGER);
    }

    /**
     * Get the configuration directory
     */
    public static Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    /**
     * Trim process names and strip .exe from them
     */
    private boolean stripProcessExtensions() {
        boolean changed = false;
        for (DuckTarget t : duckTargets) {
            // A null name is treated as empty, and the .exe check ignores case: " Spotify.EXE "
            // becomes "Spotify" and " chrome" becomes "chrome".
            String p = t.getProcess() == null ? "" : t.getProcess().trim();
            if (p.toLowerCase().endsWith(".exe")) {
                t.setProcess(p.substring(0, p.length() - 4));
                changed = true;
            } else if (!p.equals(t.getProcess())) {
                t.setProcess(p);
                changed = true;
            }
        }
        // The result tells reload whether the file needs rewriting.
        return changed;
    }
}
