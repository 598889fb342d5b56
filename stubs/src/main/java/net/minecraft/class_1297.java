// Stand-in of Minecraft's Entity (not Minecraft code).
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    public double x, y, z;
    public float yaw, pitch;
    public int air = 300;
    public class_1937 world;
    public class_1299<?> type;
    protected final UUID uuid = UUID.randomUUID();
    protected String name = "Entity";

    public final double method_23317() { return x; }
    public final double method_23318() { return y; }
    public final double method_23321() { return z; }
    public int method_31477() { return (int) Math.floor(x); }
    public int method_31478() { return (int) Math.floor(y); }
    public int method_31479() { return (int) Math.floor(z); }
    public class_2338 method_24515() { return new class_2338(method_31477(), method_31478(), method_31479()); }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public int method_5669() { return air; }
    public int method_5748() { return 300; }
    public class_2561 method_5477() { return class_2561.method_43470(name); }
    /**
     * The team is found by name for every entity here, unlike Minecraft, which looks non-players
     * up by UUID string.
     */
    public class_2561 method_5476() { return class_268.method_1142(world == null ? null : world.method_8428().method_1164(name), method_5477()); }
    public UUID method_5667() { return uuid; }
    public String method_5845() { return uuid.toString(); }
    public String method_5820() { return name; }
    public class_1299<?> method_5864() { return type; }
    public class_1937 method_73183() { return world; }
}
