// Stand-in of Minecraft's ClientPlayNetworkHandler (not Minecraft code): the player list and the world-time packet.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    public final Map<UUID, class_640> players = new HashMap<>();

    /**
     * Never null here; Minecraft's brand is null until the server sends one.
     */
    public String brand = "vanilla";

    public java.util.Collection<class_640> method_2880() { return players.values(); }
    public String method_52790() { return brand; }
    public class_640 method_2871(UUID uuid) { return players.get(uuid); }

    public void method_11079(class_2761 packet) {
        class_638 world = class_310.method_1551().field_1687;
        world.time = packet.comp_3219();
        world.timeOfDay = packet.comp_3220();
    }
}
