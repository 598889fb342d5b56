/*
 * Lists the HUD elements that each get a placement in HudConfig, which has a default for every
 * constant here. label is the text shown for each element.
 */
package dev.raldanix.omlinterface;

public enum HudPart {
    HOTBAR("Hotbar"), XP_BAR("XP bar"), XP_LEVEL("XP number"), SCOREBOARD("Scoreboard"), VITALS("Health / food / armor"), HELD_ITEM("Held item"), INFO("Session info"),
    CHAT("Main chat"), CROSSHAIR("Crosshair"), POTIONS("Potion effects"), ACTION_BAR("Action bar"), TITLES("Title / subtitle"), BOSS_BARS("Boss bars"),
    CHAT_SECONDARY("Filtered chat"), SCOREBOARD_SECONDARY("Scoreboard · panel 2");
    public final String label; HudPart(String label){this.label=label;}
}
