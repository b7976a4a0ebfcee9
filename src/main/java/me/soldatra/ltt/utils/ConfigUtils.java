package me.soldatra.ltt.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.File;
import java.nio.file.Files;

import org.slf4j.Logger;

/** Reads and writes config files through their codec */
public final class ConfigUtils {

    /** The config in a JSON5 file, as far as Gson's lenient reader goes; the defaults when it is missing (then saved) or broken */
    public static <T> T readConfig(Codec<T> codec, File file, Logger logger) {
        // Built first so that the defaults can be returned on any failure below.
        T defaults = CodecUtils.parseNewInstanceHacky(codec);
        // A missing file gets the defaults written, and they are returned without reading the file
        // back.
        if (!file.exists()) saveConfig(defaults, codec, file, logger);
        else try {
            // Gson's parser is lenient, so comments, unquoted keys and single quotes are read. A
            // broken file is logged and left untouched.
            return codec.parse(JsonOps.INSTANCE, JsonParser.parseString(Files.readString(file.toPath()))).getOrThrow();
        } catch (Exception e) {
            logger.error("Could not read {}", file, e);
        }
        return defaults;
    }

    /** Write a config file as pretty-printed JSON */
    public static <T> void saveConfig(T config, Codec<T> codec, File file, Logger logger) {
        try {
            Files.createDirectories(file.toPath().getParent());
            // Errors are logged, not thrown, so callers, including the async save, never see them.
            Files.writeString(file.toPath(), new GsonBuilder().setPrettyPrinting().create().toJson(codec.encodeStart(JsonOps.INSTANCE, config).getOrThrow()));
        } catch (Exception e) {
            logger.error("Could not save {}", file, e);
        }
    }
}
