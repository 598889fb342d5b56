// Stand-in of Chat Patches (not its code): a search field that filters the chat HUD's messages, and a right-click context menu.
package obro1961.chatpatches.mixin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_408;
import net.minecraft.class_437;

import obro1961.chatpatches.accessor.ChatHudAccess;
import obro1961.chatpatches.gui.ContextMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_408.class)
public abstract class ChatScreenMixin extends class_437 {
    private class_342 searchField;
    private List<class_303> searchResults = new ArrayList<>(), allMessages;
    private ContextMenu menu;

    protected ChatScreenMixin() { super(null); }

    private static ChatHudAccess hud() { return (ChatHudAccess) class_310.method_1551().field_1705.method_1743(); }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void chatpatches$search(CallbackInfo ci) {
        searchField = new class_342(field_22793, 8, field_22790 - 40, 140, 12, class_2561.method_43470("Search"));
        searchField.method_47404(class_2561.method_43470("Search chat..."));
        searchField.method_1863(text -> onSearchFieldUpdate(text, false));
        method_37063(searchField);
    }

    /** Shows only the messages that contain the text; new messages that came in meanwhile join the search. */
    private void onSearchFieldUpdate(String text, boolean force) {
        List<class_303> messages = hud().chatpatches$messages();
        if (allMessages == null) allMessages = new ArrayList<>(messages);
        else {
            int fresh = 0;
            for (class_303 m : messages) { if (searchResults.stream().anyMatch(r -> r == m)) break; fresh++; }
            allMessages.addAll(0, messages.subList(0, fresh));
        }
        String query = text.toLowerCase(Locale.ROOT);
        searchResults = query.isEmpty() ? new ArrayList<>() : allMessages.stream().filter(m -> m.comp_893().getString().toLowerCase(Locale.ROOT).contains(query)).toList();
        messages.clear();
        messages.addAll(query.isEmpty() ? allMessages : searchResults);
        if (query.isEmpty()) allMessages = null;
        hud().chatpatches$refresh();
    }

    public List<class_303> getSearchResults() { return searchResults; }

    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
    private void chatpatches$menu(class_11909 click, boolean doubled, CallbackInfoReturnable<Boolean> cir) {
        if (click.method_74245() != 1) return;
        int index = hud().getGuiMessageIndex(click.comp_4798(), click.comp_4799());
        menu = index < 0 ? null : new ContextMenu(hud().chatpatches$messages().get(index));
        cir.setReturnValue(menu != null);
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void chatpatches$renderMenu(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (menu != null) menu.render(context);
    }

    @Inject(method = "method_25432", at = @At("HEAD"))
    private void chatpatches$restore(CallbackInfo ci) {
        if (allMessages != null) onSearchFieldUpdate("", true);
    }
}
