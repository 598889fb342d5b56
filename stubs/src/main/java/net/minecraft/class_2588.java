// Stand-in of Minecraft's TranslatableTextContent (not Minecraft code): looks keys up in standin.Lang.
package net.minecraft;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class class_2588 implements class_7417 {
    /**
     * Only %s and %n$s match here, so %% stays as two percent signs, unlike Minecraft, which
     * prints one.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s");
    private final String key;
    private final Object[] args;

    public class_2588(String key, Object[] args) { this.key = key; this.args = args; }
    public String method_11022() { return key; }
    public Object[] method_11023() { return args; }

    @Override public <T> Optional<T> method_27660(class_5348.class_5246<T> visitor, class_2583 style) {
        String format = standin.Lang.get(key);
        Matcher m = ARG.matcher(format);
        int last = 0, next = 0;
        while (m.find()) {
            Optional<T> r = m.start() > last ? visitor.accept(style, format.substring(last, m.start())) : Optional.empty();
            if (r.isPresent()) return r;
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            Object arg = i < args.length ? args[i] : "";
            r = arg instanceof class_2561 text ? text.method_27658(visitor, style) : visitor.accept(style, String.valueOf(arg));
            if (r.isPresent()) return r;
            last = m.end();
        }
        return last < format.length() ? visitor.accept(style, format.substring(last)) : Optional.empty();
    }
}
