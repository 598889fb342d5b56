// Stand-in of Minecraft's BlockHitResult (not Minecraft code).
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2338 blockPos;

    /**
     * Always puts the hit position at the block centre with no side; Minecraft takes both as
     * arguments.
     */
    public class_3965(class_2338 blockPos) { super(new class_243(blockPos.x + .5, blockPos.y + .5, blockPos.z + .5)); this.blockPos = blockPos; }
    public class_2338 method_17777() { return blockPos; }
    @Override public class_240 method_17783() { return class_240.field_1332; }
}
