/*
 * Memoises one value and reuses it while the same owner and world objects, compared by identity,
 * and the same tick are passed; any change rebuilds.
 */
package dev.raldanix.omlinterface;

import java.util.function.Supplier;

/** Caches one value for the current owner/world/tick. */
final class TickCache<T> {
    private Object owner;
    private Object world;
    private int tick;
    private T value;

    T get(Object owner, Object world, int tick, Supplier<T> build) {
        // A null value is never reused, so a supplier returning null runs on every call.
        if (this.value != null && this.owner == owner && this.world == world && this.tick == tick) return this.value;
        T next = build.get();
        this.owner = owner;
        this.world = world;
        this.tick = tick;
        this.value = next;
        return next;
    }

    void clear() { owner = null; world = null; value = null; }
}
