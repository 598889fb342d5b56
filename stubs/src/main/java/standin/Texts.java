// Stand-in helper of the client (not Minecraft code): script text with & colour and format codes, as a server would send it.
package standin;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

public final class Texts {
    public static class_124 formatting(String name) {
        for (class_124 f : class_124.values()) if (f.method_36145() == name.charAt(0) && name.length() == 1) return f;
        throw new IllegalArgumentException("A formatting code such as c or 6: " + name);
    }

    public static class_5250 legacy(String text) {
        class_5250 out = class_2561.method_43473();
        class_2583 style = class_2583.field_24360;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&' && i + 1 < text.length() && "0123456789abcdefklmnor".indexOf(text.charAt(i + 1)) >= 0) {
                if (!run.isEmpty()) { out.method_10852(class_2561.method_43470(run.toString()).method_10862(style)); run.setLength(0); }
                class_124 f = formatting(String.valueOf(text.charAt(++i)));
                style = f == class_124.field_1070 ? class_2583.field_24360 : f.method_543() ? class_2583.field_24360.method_10977(f) : switch (f) {
                    case field_1067 -> style.method_10982(true); case field_1056 -> style.method_10978(true); case field_1073 -> style.method_30938(true);
                    case field_1055 -> style.method_36140(true); default -> style.method_36141(true);
                };
            } else run.append(text.charAt(i));
        }
        if (!run.isEmpty()) out.method_10852(class_2561.method_43470(run.toString()).method_10862(style));
        return out;
    }
}
