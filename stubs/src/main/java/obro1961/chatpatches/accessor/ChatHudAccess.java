// Stand-in of Chat Patches (not its code): what its chat-screen code reaches in the chat HUD.
package obro1961.chatpatches.accessor;

import java.util.List;

import net.minecraft.class_303;

public interface ChatHudAccess {
    List<class_303> chatpatches$messages();
    void chatpatches$refresh();
    int getGuiMessageIndex(double x, double y);
}
