// Stand-in of Minecraft's ClientBossBar (not Minecraft code).
package net.minecraft;

import java.util.UUID;

public class class_345 extends class_1259 {
    /**
     * Unlike Minecraft, which keeps them, the darken-sky, dragon-music and thicken-fog flags are
     * ignored here.
     */
    public class_345(UUID uuid, class_2561 name, float percent, class_1259.class_1260 color, class_1259.class_1261 style, boolean darkenSky, boolean dragonMusic, boolean thickenFog) {
        super(uuid, name, color, style);
        this.percent = percent;
    }
}
