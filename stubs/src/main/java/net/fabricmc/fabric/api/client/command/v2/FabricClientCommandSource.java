// Stand-in of Fabric API's FabricClientCommandSource (not Fabric code).
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_310;

public interface FabricClientCommandSource { default class_310 getClient() { return class_310.method_1551(); } }
