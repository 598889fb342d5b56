/*
 * Flags content through three signals: a style using the remote_images font, an indicator name
 * with one of three prefixes, or click events tied to "/tc" commands. message checks the indicator
 * first and falls back to scanning the text.
 */
package dev.raldanix.omlinterface;

import java.util.Optional;

import net.minecraft.class_11719;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_303;
import net.minecraft.class_7591;

/** Recognises chat lines and text produced by Twitch Chat Bridge. */
final class TwitchCompatibility {
    private static final class_2960 IMAGES = class_2960.method_60655("twitch_chat_bridge", "remote_images");

    static boolean imageStyle(class_2583 style) {
        return style.method_27708() instanceof class_11719.class_11721 font && font.comp_4590().equals(IMAGES);
    }

    static boolean message(class_303 line) {
        class_7591 indicator = line.comp_894();
        String name = indicator == null ? null : indicator.comp_902();
        // && binds tighter than ||, so the text scan runs whenever the name test fails, including
        // when the line has no indicator.
        return name != null && (name.startsWith("TCB:") || name.startsWith("Twitch event/") || name.startsWith("Twitch redemption/"))
                || text(line.comp_893());
    }

    static boolean text(class_2561 text) {
        // Each segment returns Optional.of(true) on a match and empty otherwise; orElse(false)
        // turns no match into false.
        return text.method_27658((style, value) -> {
            if (imageStyle(style)) return Optional.of(true);
            class_2558 click = style.method_10970();
            if (click instanceof class_2558.class_10610 command && command.comp_3507().startsWith("/tc @")
                    || click instanceof class_2558.class_10609 suggest && suggest.comp_3506().startsWith("/tc replypick ")) {
                return Optional.of(true);
            }
            return Optional.empty();
        }, class_2583.field_24360).orElse(false);
    }
}
