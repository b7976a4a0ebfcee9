// Stand-in for Minecraft's client.
package net.minecraft.client;

import lombok.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

@Getter
@Setter
public class Minecraft {
    /**
     * Made bare at load here; Minecraft's is set by the starting client.
     */
    @Getter
    private static final Minecraft instance = new Minecraft();
    public ClientLevel level;
    public Entity player;
    private Entity cameraEntity;
    private Screen screen;
}
