package dev.raldanix.omlinterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Small bounded cache of rounded-rectangle scanline rectangles. */
final class UiGeometry {
	/** Immutable shape identity containing only geometry, never animated theme state. */
	record Key(int width, int height, int radius, boolean outline) {}

	/**
	 * Access order makes eviction least-recently-used; once past 256 shapes the eldest entry is
	 * dropped.
	 */
	private static final Map<Key, int[]> CACHE = new LinkedHashMap<>(256, 0.75f, true) {
		@Override protected boolean removeEldestEntry(Map.Entry<Key, int[]> eldest) {
			return size() > 256;
		}
	};

	/** Returns packed half-open rectangles (x0, y0, x1, y1), cached per shape. */
	static int[] shape(int w, int h, int radius, boolean outline) {
		// The radius is clamped before keying: radius 7 on an 8-tall bar keys as 4. Returned
		// arrays are shared cache entries and must not be modified.
		int clampedRadius = Math.clamp(radius, 0, Math.max(0, Math.min(w, h) / 2));
		return CACHE.computeIfAbsent(new Key(w, h, clampedRadius, outline), UiGeometry::build);
	}

	private static int[] build(Key key) {
		if (key.width <= 0 || key.height <= 0) return new int[0];
		ArrayList<int[]> spans = new ArrayList<>();
		for (int y = 0; y < key.height; y++) {
			int outer = inset(y, key.height, key.radius);
			int left = outer;
			int right = key.width - outer;
			// Middle outline rows emit only a left and a right wall. The inner inset comes from
			// the shape shrunk by 1 on each side with radius minus 1. Top and bottom rows, and
			// widths of 2 or less, stay full rows.
			if (key.outline && y > 0 && y < key.height - 1 && key.width > 2) {
				int inner = 1 + inset(y - 1, key.height - 2, Math.min(Math.max(0, key.radius - 1),
					Math.max(0, Math.min(key.width - 2, key.height - 2) / 2)));
				add(spans, left, y, Math.min(right, inner), y + 1);
				// Math.max stops the right wall from starting before the left wall ends.
				add(spans, Math.max(Math.min(right, inner), key.width - inner), y, right, y + 1);
			} else add(spans, left, y, right, y + 1);
		}
		// Vertically adjacent rows with the same horizontal extent are merged into one rectangle.
		ArrayList<int[]> merged = new ArrayList<>();
		HashMap<Long, int[]> previous = new HashMap<>();
		for (int[] span : spans) {
			// Packs x0 and x1. A span extends the earlier one only if that one ends exactly where
			// this row begins.
			long spanKey = ((long)span[0] << 32) | (span[2] & 0xFFFFFFFFL);
			int[] prior = previous.get(spanKey);
			if (prior != null && prior[3] == span[1]) prior[3] = span[3];
			else { merged.add(span); previous.put(spanKey, span); }
		}
		int[] out = new int[merged.size() * 4];
		int i = 0;
		for (int[] span : merged) for (int value : span) out[i++] = value;
		return out;
	}

	private static void add(List<int[]> out, int x0, int y0, int x1, int y1) {
		if (x1 > x0 && y1 > y0) out.add(new int[] { x0, y0, x1, y1 });
	}

	/** Computes the horizontal inset of a row at a circular rounded-rect corner. */
	private static int inset(int row, int height, int radius) {
		// The circle is sampled at the row's middle. For radius 4, row 0 gives dy = 3.5 and ceil(4
		// - 1.94) = 3; row 3 gives ceil(0.03) = 1.
		int edge = Math.min(row, height - 1 - row);
		if (radius == 0 || edge >= radius) return 0;
		double dy = radius - edge - 0.5;
		return (int)Math.ceil(radius - Math.sqrt(radius * radius - dy * dy));
	}
}
