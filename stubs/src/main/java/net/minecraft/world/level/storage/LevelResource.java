// Stand-in for Minecraft 26.2: a named place inside the world folder.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
    public static final LevelResource PLAYER_DATA_DIR = new LevelResource("playerdata");

    public String getId() { return id; }
}
