// Stand-in of Minecraft's Text (not Minecraft code).
package net.minecraft;

import java.util.List;
import java.util.Optional;

public interface class_2561 extends com.mojang.brigadier.Message, class_5348 {
    class_2583 method_10866();
    class_7417 method_10851();
    List<class_2561> method_10855();

    static class_5250 method_43470(String text) { return new class_5250(new class_8828(text)); }
    static class_5250 method_43473() { return method_43470(""); }
    static class_5250 method_43471(String key) { return new class_5250(new class_2588(key, new Object[0])); }
    static class_5250 method_43469(String key, Object... args) { return new class_5250(new class_2588(key, args)); }

    @Override default <T> Optional<T> method_27658(class_5348.class_5246<T> visitor, class_2583 parent) {
        class_2583 style = method_10866().method_27702(parent);
        Optional<T> result = method_10851().method_27660(visitor, style);
        for (class_2561 sibling : method_10855()) { if (result.isPresent()) return result; result = sibling.method_27658(visitor, style); }
        return result;
    }

    default class_5250 method_27661() {
        class_5250 copy = new class_5250(method_10851()).method_10862(method_10866());
        for (class_2561 sibling : method_10855()) copy.method_10852(sibling.method_27661());
        return copy;
    }

    default class_5481 method_30937() { return class_5481.method_30749(this); }

    @Override default String getString() {
        StringBuilder out = new StringBuilder();
        method_27658((style, s) -> { out.append(s); return Optional.empty(); }, class_2583.field_24360);
        return out.toString();
    }
}
