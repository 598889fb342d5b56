/*
 * Turns a string with legacy format codes into one class_2561 built from styled pieces. Text is
 * buffered until a code appears. The buffer is then attached with the style in effect, and the
 * code changes that style for the text that follows. Both '&' and '§' start a code.
 */
package dev.raldanix.omlinterface.scoreboard;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

public class LegacyText {
    public static class_2561 parse(String input) {
        if(input==null) return class_2561.method_43473();
        class_5250 root = class_2561.method_43473();
        StringBuilder buf = new StringBuilder();
        class_2583 style = class_2583.field_24360;

        for(int i=0;i<input.length();i++) {
            char c = input.charAt(i);

            // A prefix as the last character has no code after it and is kept as literal text.
            if((c=='&' || c=='§') && i+1<input.length()) {
                // Pending text is flushed first so it keeps the style it was typed under.
                if(buf.length()>0) {
                    root.method_10852(class_2561.method_43470(buf.toString()).method_10862(style));
                    buf.setLength(0);
                }
                // Skips the code character so it is never added to the text.
                i++;
                char code = Character.toLowerCase(input.charAt(i));
                class_124 format = byCode(code);
                // Unknown codes drop both characters and leave the style as it was.
                if(format!=null) {
                    // A color code starts a fresh style, other codes stack on the current one
                    if(format==class_124.field_1070) style=class_2583.field_24360;
                    else if(format.method_543()) style=class_2583.field_24360.method_10977(format);
                    else if(format==class_124.field_1067) style=style.method_10982(true);
                    else if(format==class_124.field_1056) style=style.method_10978(true);
                    else if(format==class_124.field_1073) style=style.method_30938(true);
                    else if(format==class_124.field_1051) style=style.method_36141(true);
                    else if(format==class_124.field_1055) style=style.method_36140(true);
                }
            } else {
                buf.append(c);
            }
        }

        // Any text after the last code is attached with the final style; empty input yields an
        // empty root.
        if(buf.length()>0) root.method_10852(class_2561.method_43470(buf.toString()).method_10862(style));
        return root;
    }

    /**
     * Scans every format for one whose code character matches, returning null when none does.
     */
    private static class_124 byCode(char code) {
        for(class_124 format: class_124.values()) {
            if(format.method_36145()==code) return format;
        }
        return null;
    }
}
