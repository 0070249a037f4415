// Stand-in for Minecraft's Player: an entity with a UUID.
package net.minecraft.world.entity.player;

import java.util.UUID;

public class Player {
    private final UUID uuid = UUID.randomUUID();

    public UUID getUUID() { return uuid; }
}
