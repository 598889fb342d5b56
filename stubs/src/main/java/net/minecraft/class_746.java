// Stand-in of Minecraft's ClientPlayerEntity (not Minecraft code): messages to the player are printed.
package net.minecraft;

public class class_746 extends class_1657 {
    public boolean spectator;
    public class_1316 mount;

    public class_746(String name) { this.name = name; }
    public boolean method_7325() { return spectator; }
    public class_1316 method_45773() { return mount; }
    /**
     * This stub also prints chat messages to standard output.
     */
    @Override public void method_7353(class_2561 message, boolean overlay) {
        if (overlay) class_310.method_1551().field_1705.method_1758(message, false);
        else { System.out.println("[message] " + message.getString()); class_310.method_1551().field_1705.method_1743().method_1812(message); }
    }
}
