// Stand-in of Fabric Loader's FabricLoader (not Fabric code): the config folder comes from -Dstandin.config (default run/config).
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() {
        // Unlike Fabric's singleton, this is new every call.
        return new FabricLoader() {};
    }

    default boolean isModLoaded(String id) { return standin.Mods.loaded(id); }

    default Path getConfigDir() {
        Path dir = Path.of(System.getProperty("standin.config", "run/config"));
        try { java.nio.file.Files.createDirectories(dir); } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
        return dir;
    }
}
