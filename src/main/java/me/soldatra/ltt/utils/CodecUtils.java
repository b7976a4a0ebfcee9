package me.soldatra.ltt.utils;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Function;

/** Helpers for DataFixerUpper codecs */
public final class CodecUtils {

    /** An optional field that takes its default when missing, and is always written */
    public static <O, A> RecordCodecBuilder<O, A> option(String name, A defaultValue, Codec<A> codec, Function<O, A> getter) {
        // Optional.of on write means the value is written even when it equals the default.
        return codec.optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), Optional::of).forGetter(getter);
    }

    /** A new instance with every default, parsed from an empty JSON object */
    public static <A> A parseNewInstanceHacky(Codec<A> codec) {
        // Works only while every field has a default; a required field would make this throw.
        return codec.parse(JsonOps.INSTANCE, new JsonObject()).getOrThrow();
    }
}
