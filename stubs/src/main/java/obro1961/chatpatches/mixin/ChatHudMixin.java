// Stand-in of Chat Patches (not its code): the message index under a point, in the vanilla layout of one row a message.
package obro1961.chatpatches.mixin;

import java.util.List;

import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_338;

import obro1961.chatpatches.accessor.ChatHudAccess;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(value = class_338.class, priority = 800)
public abstract class ChatHudMixin implements ChatHudAccess {
    @Shadow @Final private List<class_303> field_2061;
    @Shadow private void method_44813() {}

    @Override public List<class_303> chatpatches$messages() { return field_2061; }
    @Override public void chatpatches$refresh() { method_44813(); }

    @Override public int getGuiMessageIndex(double x, double y) {
        int row = (int) Math.floor((class_310.method_1551().method_22683().method_4502() - 40 - y) / 9) + 1;
        return x >= 0 && x < 320 && row >= 0 && row < field_2061.size() ? row : -1;
    }
}
