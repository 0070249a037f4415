// Stand-in for FML's FMLPaths: CONFIGDIR is the game folder's config/; the host sets the game folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public static Path gameDir = Path.of(".");

    public Path get() { return gameDir.resolve("config"); }
}
