// Stand-in for DataFixerUpper's RecordCodecBuilder.
package com.mojang.serialization.codecs;

import com.google.gson.*;
import com.mojang.serialization.Codec;
import java.util.List;
import java.util.function.*;

public record RecordCodecBuilder<O, F>(Codec<F> field, Function<O, F> getter) {
    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) { return builder.apply(new Instance<>()); }
    public static final class Instance<O> {
        /**
         * Only two- and seven-field group overloads exist here; DataFixerUpper's Instance has one
         * for each count from one to sixteen.
         */
        public <A, B> Group<O, BiFunction<A, B, O>> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new Group<>(List.of(a, b), k -> v -> k.apply((A) v[0], (B) v[1])); }
        public <A, B, C, D, E, F, G> Group<O, Function7<A, B, C, D, E, F, G, O>> group(
                RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d,
                RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f, RecordCodecBuilder<O, G> g) {
            return new Group<>(List.of(a, b, c, d, e, f, g),
                    k -> v -> k.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6]));
        }
    }
    public record Group<O, K>(List<RecordCodecBuilder<O, ?>> fields, Function<K, Function<Object[], O>> call) {
        public Codec<O> apply(Instance<O> instance, K constructor) {
            return new Codec<>(json -> call.apply(constructor).apply(fields.stream().map(f -> f.field.reader().apply(json)).toArray()), value -> {
                JsonObject json = new JsonObject();
                fields.forEach(f -> f.write(value).getAsJsonObject().entrySet().forEach(e -> json.add(e.getKey(), e.getValue())));
                return json;
            });
        }
    }
    public interface Function7<A, B, C, D, E, F, G, R> {
        R apply(A a, B b, C c, D d, E e, F f, G g);
    }
    private JsonElement write(O value) { return field.writer().apply(getter.apply(value)); }
}
