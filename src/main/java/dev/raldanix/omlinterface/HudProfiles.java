/*
 * Keeps two configuration profiles in the config directory, each in its own numbered file, plus an
 * index file that holds the active slot and both display names. load rebuilds the shared static
 * names and active slot from the index, then reads the active profile. save writes the active
 * profile and then the index. select saves the current config before changing slot, reads the new
 * profile into OmlInterface.config and resets the HUD, board and chat state that was built from
 * the old one.
 */
package dev.raldanix.omlinterface;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

/** Two named configuration profiles, each in its own file, with the active one and the names in an index file. */
public final class HudProfiles {
    private static final int COUNT = 2, NAME_LENGTH = 256; // TextSettingScreen's field limit
    private static final String[] names = new String[COUNT];
    private static int active;

    private static final class Index {
        int active; String[] names;
        Index(int active, String[] names) { this.active = active; this.names = names; }
    }

    private static Path file(String name) { return FabricLoader.getInstance().getConfigDir().resolve(name); }
    private static Path index() { return file("oml-interface-profiles.json"); }
    private static Path profile(int i) { return file("oml-interface-profile-" + (i + 1) + ".json"); }

    /** Reads the index and the active profile; the legacy single file seeds profile 1 until that profile is saved. */
    public static HudConfig load() {
        // Defaults are set before the index is read, so a missing, unreadable or null index leaves
        // slot 0 and the names "Profile 1" and "Profile 2".
        active = 0;
        for (int i = 0; i < COUNT; i++) names[i] = clean(null, i);
        if (Files.exists(index())) try {
            Index saved = HudConfig.GSON.fromJson(Files.readString(index()), Index.class);
            if (saved != null) {
                // An out-of-range saved slot is pulled into range; for example, 5 becomes 1 and -3
                // becomes 0.
                active = Math.clamp(saved.active, 0, COUNT - 1);
                // A shorter saved array keeps the default names for the slots it lacks, and
                // entries past COUNT are ignored.
                if (saved.names != null) for (int i = 0; i < Math.min(COUNT, saved.names.length); i++) names[i] = clean(saved.names[i], i);
            }
        } catch (Exception e) {
            OmlInterface.LOGGER.warn("Could not read HUD profile index; using profile 1.", e);
        }
        return read(active);
    }

    public static boolean save(HudConfig cfg) {
        // Because of the short-circuit, the index is written only when the profile file was
        // written successfully.
        return write(profile(active), cfg) && write(index(), new Index(active, names));
    }

    public static boolean select(int index) {
        // If saving the current config fails, the slot stays unchanged and the caller gets false.
        if (index < 0 || index >= COUNT || !save(OmlInterface.config)) return false;
        active = index;
        OmlInterface.config = read(index);
        // The return value reflects only this index write, because the slot and config have
        // already been switched by now.
        boolean saved = write(index(), new Index(active, names));
        OmlInterface.HUD.invalidate();
        BoardDesigner.invalidate();
        ChatPanels.reset();
        class_310.method_1551().field_1705.method_1743().method_1817();
        return saved;
    }

    public static int active() { return active; }

    /**
     * An index out of range gets a default name instead of throwing; for example, name(4) gives
     * "Profile 5".
     */
    public static String name(int index) { return index >= 0 && index < COUNT ? names[index] : clean(null, index); }

    /** Renames the active profile; written by the next save. */
    public static void rename(String name) { names[active] = clean(name, active); }

    private static HudConfig read(int index) {
        Path file = profile(index);
        // Slot 0 falls back to the no-argument HudConfig.load() only while its own file does not
        // exist, and slot 1 always reads its own file.
        return index > 0 || Files.exists(file) ? HudConfig.load(file) : HudConfig.load();
    }

    private static String clean(String name, int index) {
        String text = name == null ? "" : name.strip();
        // The name is stripped and then cut to NAME_LENGTH characters; "  Main  " becomes "Main",
        // and a null or blank name at index 1 becomes "Profile 2".
        return text.isEmpty() ? "Profile " + (index + 1) : text.substring(0, Math.min(text.length(), NAME_LENGTH));
    }

    private static boolean write(Path file, Object value) {
        try {
            // A failure is logged and reported as false rather than thrown, so callers must check
            // the result.
            Files.writeString(file, HudConfig.GSON.toJson(value));
            return true;
        } catch (Exception e) {
            OmlInterface.LOGGER.warn("Could not save " + file.getFileName(), e);
            return false;
        }
    }
}
