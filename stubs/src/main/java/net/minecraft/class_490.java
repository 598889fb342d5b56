// Stand-in of Minecraft's InventoryScreen (not Minecraft code): the player's slots, with the effect list beside them.
package net.minecraft;

public class class_490 extends class_437 {
    private final class_485 effects = new class_485(this);

    public class_490() { super(class_2561.method_43471("container.inventory")); }

    /**
     * Draws only the 36 main slots on a flat panel; Minecraft adds armour, crafting and the player
     * model, and handles slot clicks.
     */
    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int left = field_22789 / 2 - 88, top = field_22790 / 2 - 83;
        context.method_25294(left, top, left + 176, top + 166, 0xFFC6C6C6);
        context.method_51439(field_22793, field_22785, left + 8, top + 6, 0xFF404040, false);
        class_1661 inventory = field_22787.field_1724.method_31548();
        for (int slot = 0; slot < 36; slot++) {
            int x = left + 8 + slot % 9 * 18, y = top + (slot < 9 ? 142 : 66 + slot / 9 * 18);
            context.method_25294(x - 1, y - 1, x + 17, y + 17, 0xFF8B8B8B);
            context.method_51427(inventory.method_5438(slot), x, y);
        }
        effects.method_75368(context, mouseX, mouseY);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
