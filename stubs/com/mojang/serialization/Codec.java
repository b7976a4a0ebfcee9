// Stand-in for DataFixerUpper's Codec, MapCodec and DataResult over Gson trees: a field's codec reads and writes its object.
package com.mojang.serialization;

import com.google.gson.*;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.*;
import java.util.function.*;

public record Codec<A>(Function<JsonElement, A> reader, Function<A, JsonElement> writer) {
    public static final Codec<String> STRING = primitive(JsonPrimitive::isString, JsonPrimitive::getAsString);
    public static final Codec<Boolean> BOOL = primitive(JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean);
    public static final Codec<Float> FLOAT = primitive(JsonPrimitive::isNumber, JsonPrimitive::getAsFloat);
    public static final Codec<Double> DOUBLE = primitive(JsonPrimitive::isNumber, JsonPrimitive::getAsDouble);
    private static <A> Codec<A> primitive(Predicate<JsonPrimitive> is, Function<JsonPrimitive, A> get) {
        return new Codec<>(json -> Optional.of(json.getAsJsonPrimitive()).filter(is).map(get).orElseThrow(), new Gson()::toJsonTree);
    }
    /**
     * The ops argument is ignored and only Gson trees are handled; the reader runs only at
     * getOrThrow and its own exception escapes, while DataFixerUpper's parse decodes at once and
     * keeps any error in the result.
     */
    public DataResult<A> parse(JsonOps ops, JsonElement input) { return () -> reader.apply(input); }
    public DataResult<JsonElement> encodeStart(JsonOps ops, A value) { return () -> writer.apply(value); }
    public Codec<A> fieldOf(String name) { return optionalFieldOf(name).xmap(Optional::orElseThrow, Optional::of); }
    public Codec<Optional<A>> optionalFieldOf(String name) {
        return new Codec<>(json -> Optional.ofNullable(json.getAsJsonObject().get(name)).map(reader), value -> {
            JsonObject json = new JsonObject();
            value.ifPresent(v -> json.add(name, writer.apply(v)));
            return json;
        });
    }
    /** Like DataFixerUpper's, it leaves out a value equal to the default. */
    public Codec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), v -> Optional.of(v).filter(x -> !x.equals(defaultValue)));
    }
    public Codec<List<A>> listOf() {
        return new Codec<>(json -> json.getAsJsonArray().asList().stream().map(reader).toList(),
                list -> new Gson().toJsonTree(list.stream().map(writer).toList()));
    }
    public <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return new Codec<>(json -> to.apply(reader.apply(json)), value -> writer.apply(from.apply(value)));
    }
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }
    public interface DataResult<R> {
        R getOrThrow();
    }
}
