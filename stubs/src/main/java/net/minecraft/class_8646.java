// Stand-in of Minecraft's ScoreboardDisplaySlot (not Minecraft code): the list, the sidebar and one sidebar per team colour.
package net.minecraft;

public enum class_8646 {
    field_45156, field_45157, field_45158,
    TEAM_BLACK, TEAM_DARK_BLUE, TEAM_DARK_GREEN, TEAM_DARK_AQUA, TEAM_DARK_RED, TEAM_DARK_PURPLE, TEAM_GOLD, TEAM_GRAY,
    TEAM_DARK_GRAY, TEAM_BLUE, TEAM_GREEN, TEAM_AQUA, TEAM_RED, TEAM_LIGHT_PURPLE, TEAM_YELLOW, TEAM_WHITE;

    public static class_8646 method_52622(class_124 formatting) { return formatting.method_543() ? values()[3 + formatting.ordinal()] : null; }
}
