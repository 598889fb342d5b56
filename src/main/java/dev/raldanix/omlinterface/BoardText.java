package dev.raldanix.omlinterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_5348;
import net.minecraft.class_7923;

public final class BoardText {
    private record Run(class_2561 text, String item) {}

    private static List<Run> runs(class_2561 line) {
        List<Run> runs = new ArrayList<>();
        String raw = line.getString();
        int position = 0;
        if (!raw.contains("\u0001ITEM:")) return List.of(new Run(line, null));
        while (position < raw.length()) {
            int tag = raw.indexOf("\u0001ITEM:", position);
            if (tag < 0) { runs.add(new Run(slice(line, position, raw.length()), null)); break; }
            if (tag > position) runs.add(new Run(slice(line, position, tag), null));
            int end = raw.indexOf('\u0002', tag);
            if (end < 0) { runs.add(new Run(slice(line, tag, raw.length()), null)); break; }
            runs.add(new Run(class_2561.method_43473(), raw.substring(tag + 6, end)));
            position = end + 1;
        }
        return runs;
    }

    private static class_2561 slice(class_2561 source, int start, int end) {
        class_5250 result = class_2561.method_43473();
        final int[] offset = {0};
        source.method_27658((style, content) -> {
            int left = Math.max(0, start - offset[0]), right = Math.min(content.length(), end - offset[0]);
            if (right > left) result.method_10852(class_2561.method_43470(content.substring(left, right)).method_10862(style));
            offset[0] += content.length();
            return Optional.empty();
        }, class_2583.field_24360);
        return result;
    }

    public static int width(class_2561 line) {
        int width = 0;
        for (Run run : runs(line)) width += run.item == null ? Ui.width(run.text) : 18;
        return width;
    }

    public static int height(class_2561 line) { return line.getString().contains("\u0001ITEM:") ? 16 : 9; }

    public static void draw(class_332 graphics, class_2561 line, int limit, boolean shadow) {
        draw(graphics, line, limit, shadow, Ui.WHITE, true);
    }

    public static void draw(class_332 graphics, class_2561 line, int limit, boolean shadow, int color, boolean themed) {
        class_310 client = class_310.method_1551();
        int x = 0;
        int lineHeight = height(line);
        for (Run run : runs(line)) {
            if (x >= limit) break;
            if (run.item == null) {
                class_5348 shown = client.field_1772.method_1714(run.text, limit - x);
                class_5250 visible = class_2561.method_43473();
                shown.method_27658((style, content) -> { visible.method_10852(class_2561.method_43470(content).method_10862(style)); return Optional.empty(); }, class_2583.field_24360);
                graphics.method_51430(client.field_1772, themed ? Ui.paint(visible.method_30937()) : visible.method_30937(), x, (lineHeight - 9) / 2, color, shadow);
                x += Ui.width(run.text);
            } else {
                if (x + 16 > limit) break;
                class_1799 stack;
                if (run.item.equals("@mainhand")) stack = client.field_1724 == null ? class_1799.field_8037 : client.field_1724.method_6047();
                else if (run.item.equals("@offhand")) stack = client.field_1724 == null ? class_1799.field_8037 : client.field_1724.method_6079();
                else {
                    class_2960 item = class_2960.method_12829(run.item);
                    stack = item != null && class_7923.field_41178.method_10250(item) ? new class_1799(class_7923.field_41178.method_63535(item)) : class_1799.field_8037;
                }
                if (!stack.method_7960()) graphics.method_51427(stack, x, 0);
                x += 18;
            }
        }
    }
}
