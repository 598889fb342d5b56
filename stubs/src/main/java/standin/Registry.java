// Stand-in registry (not Minecraft code): entries by id, made on first use by the host (a script naming a block, item or effect).
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.class_2960;
import net.minecraft.class_7922;

public final class Registry<T> implements class_7922<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Function<class_2960, T> factory;

    public Registry(Function<class_2960, T> factory) { this.factory = factory; }

    public T getOrCreate(String id) {
        class_2960 key = class_2960.method_12829(id);
        if (key == null) throw new IllegalArgumentException("Bad id " + id);
        // Any id gets an entry on first use, while game registries are frozen after loading.
        return byId.computeIfAbsent(key, factory);
    }

    @Override public class_2960 method_10221(T value) { for (var e : byId.entrySet()) if (e.getValue() == value) return e.getKey(); return null; }
    @Override public Stream<T> method_10220() { return byId.values().stream(); }
    @Override public boolean method_10250(class_2960 id) { return byId.containsKey(id); }
    @Override public T method_63535(class_2960 id) { return byId.get(id); }
}
