// Stand-in of Fabric Loader's ClientModInitializer (not Fabric code).
package net.fabricmc.api;

public interface ClientModInitializer { void onInitializeClient(); }
