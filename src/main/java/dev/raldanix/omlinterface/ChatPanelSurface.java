package dev.raldanix.omlinterface;

import net.minecraft.class_332;

/** Exposes the draw context of a chat panel. */
public interface ChatPanelSurface { class_332 interfacehud$context(); }
