/*
 * Generates getters for class_329's overlay message, its remaining time and tint flag, and for the
 * title, subtitle and their remaining, fade-in, stay and fade-out tick counts. Each getter returns
 * the named field's current value and none of them writes to it.
 */
package dev.raldanix.omlinterface.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_329.class)
public interface InGameHudAccessor {
    @Accessor("field_2018")
    class_2561 oml$overlayMessage();

    @Accessor("field_2041")
    int oml$overlayRemaining();

    @Accessor("field_2038")
    boolean oml$overlayTinted();

    @Accessor("field_2016")
    class_2561 oml$title();

    @Accessor("field_2039")
    class_2561 oml$subtitle();

    @Accessor("field_2023")
    int oml$titleRemainTicks();

    @Accessor("field_2037")
    int oml$titleFadeInTicks();

    @Accessor("field_2017")
    int oml$titleStayTicks();

    @Accessor("field_2036")
    int oml$titleFadeOutTicks();
}
