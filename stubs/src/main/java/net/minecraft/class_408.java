// Stand-in of Minecraft's ChatScreen (not Minecraft code): the chat input; Enter sends a message or runs a command.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_408 extends class_437 {
    protected class_342 field_2382;
    private final String initial;

    public class_408(String initial) { super(class_2561.method_43471("chat_screen.title")); this.initial = initial; }

    @Override protected void method_25426() {
        field_2382 = new class_342(field_22793, 4, field_22790 - 12, field_22789 - 4, 12, class_2561.method_43471("chat.editBox"));
        field_2382.method_1880(256);
        field_2382.method_1858(false);
        field_2382.method_1852(initial);
        field_2382.method_73210(this::method_73216);
        method_37063(field_2382);
        method_48265(field_2382);
    }

    private class_5481 method_73216(String text, int firstCharacterIndex) { return class_5481.method_30747(text, class_2583.field_24360); }

    @Override public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(2, field_22790 - 14, field_22789 - 2, field_22790 - 2, 0x80000000);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}
    @Override public boolean method_25421() { return false; }

    @Override public boolean method_25404(class_11908 key) {
        class_338 chat = field_22787.field_1705.method_1743();
        // Only Enter and Page Up/Down are handled here; Minecraft's chat screen also recalls sent
        // messages with Up and Down and completes with Tab.
        switch (key.comp_4795()) {
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> { field_22787.sendChat(field_2382.method_1882()); field_22787.method_1507(null); return true; }
            case GLFW.GLFW_KEY_PAGE_UP -> { chat.method_1802(chat.method_1813() - 1); return true; }
            case GLFW.GLFW_KEY_PAGE_DOWN -> { chat.method_1802(-chat.method_1813() + 1); return true; }
            default -> { return super.method_25404(key); }
        }
    }

    /** Vanilla also follows the click events of chat text here; the stand-in only passes the click on. */
    @Override public boolean method_25402(class_11909 click, boolean doubled) { return super.method_25402(click, doubled); }

    @Override public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        // Scrolls by the raw wheel amount; Minecraft clamps it to one notch and, without Shift,
        // scrolls seven lines per notch.
        field_22787.field_1705.method_1743().method_1802((int) vertical);
        return true;
    }

    @Override public void method_25432() { field_22787.field_1705.method_1743().method_1820(); }
}
