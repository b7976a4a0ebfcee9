/*
 * Pairs a process name with the volume it is lowered to while ducking. CODEC requires the
 * "process" field and fills a missing "volume" with 0.1.
 */
package me.soldatra.ltt.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Describes a process to duck when someone talks
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DuckTarget {
    public static final Codec<DuckTarget> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("process").forGetter(DuckTarget::getProcess),
            Codec.FLOAT.optionalFieldOf("volume", 0.1f).forGetter(DuckTarget::getVolume)
    ).apply(instance, DuckTarget::new));

    private String process = "";
    private float volume = 0.1f;

    /**
     * Leaves volume at its 0.1 default.
     */
    public DuckTarget(String process) {
        this.process = process;
    }
}
