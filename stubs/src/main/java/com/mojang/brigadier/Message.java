// Stand-in of Mojang Brigadier's Message (not Mojang code).
package com.mojang.brigadier;

public interface Message { String getString(); }
