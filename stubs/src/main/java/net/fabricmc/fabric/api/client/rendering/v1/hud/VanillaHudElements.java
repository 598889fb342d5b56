// Stand-in of Fabric API's VanillaHudElements (not Fabric code): the vanilla HUD layers the mod names, in vanilla order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.List;

import net.minecraft.class_2960;

public final class VanillaHudElements {
    public static final class_2960 CROSSHAIR = class_2960.method_60656("crosshair");
    public static final class_2960 HOTBAR = class_2960.method_60656("hotbar");
    public static final class_2960 ARMOR_BAR = class_2960.method_60656("armor_bar");
    public static final class_2960 HEALTH_BAR = class_2960.method_60656("health_bar");
    public static final class_2960 FOOD_BAR = class_2960.method_60656("food_bar");
    public static final class_2960 AIR_BAR = class_2960.method_60656("air_bar");
    public static final class_2960 INFO_BAR = class_2960.method_60656("info_bar");
    public static final class_2960 EXPERIENCE_LEVEL = class_2960.method_60656("experience_level");
    public static final class_2960 HELD_ITEM_TOOLTIP = class_2960.method_60656("held_item_tooltip");
    public static final class_2960 STATUS_EFFECTS = class_2960.method_60656("status_effects");
    public static final class_2960 BOSS_BAR = class_2960.method_60656("boss_bar");
    public static final class_2960 SCOREBOARD = class_2960.method_60656("scoreboard");
    public static final class_2960 OVERLAY_MESSAGE = class_2960.method_60656("overlay_message");
    public static final class_2960 TITLE_AND_SUBTITLE = class_2960.method_60656("title_and_subtitle");
    public static final class_2960 CHAT = class_2960.method_60656("chat");
    /**
     * Only these fifteen layers exist here; Fabric's list has more, such as sleep and subtitles,
     * so attaching to one of those throws IllegalArgumentException in this stub.
     */
    static final List<class_2960> ORDER = List.of(CROSSHAIR, HOTBAR, ARMOR_BAR, HEALTH_BAR, FOOD_BAR, AIR_BAR, INFO_BAR, EXPERIENCE_LEVEL, HELD_ITEM_TOOLTIP,
        STATUS_EFFECTS, BOSS_BAR, SCOREBOARD, OVERLAY_MESSAGE, TITLE_AND_SUBTITLE, CHAT);
}
