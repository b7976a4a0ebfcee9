// Stand-in for Minecraft's ClientLevel.
package net.minecraft.client.multiplayer;

import java.util.*;
import net.minecraft.world.entity.Entity;

public class ClientLevel extends HashMap<UUID, Entity> {
    /**
     * Looks up by UUID; Minecraft's getEntity takes an int id.
     */
    public Entity getEntity(UUID id) { return get(id); }
}
