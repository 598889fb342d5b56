// Stand-in of Fabric API's ClientCommandManager (not Fabric code): one dispatcher, filled by the registration callback.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

public final class ClientCommandManager {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) { return LiteralArgumentBuilder.literal(name); }
    public static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }

    public static void reset() { dispatcher = null; }

    public static CommandDispatcher<FabricClientCommandSource> getActiveDispatcher() {
        // Builds the dispatcher and fires the registration callbacks on first use; Fabric fills
        // its dispatcher when the client joins a world and returns null while none is active.
        if (dispatcher == null) {
            dispatcher = new CommandDispatcher<>();
            for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners()) callback.register(dispatcher, new net.minecraft.class_7157() {});
        }
        return dispatcher;
    }
}
