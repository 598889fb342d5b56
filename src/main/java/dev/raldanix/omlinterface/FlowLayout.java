/*
 * Packs cells into rows from left to right, starting a new row when the next cell would pass the
 * width limit. Once a row is complete, every cell in it is given that row's tallest height. pack
 * returns each cell's position and the overall width and height; columns picks a column count from
 * an item count and two layout flags.
 */
package dev.raldanix.omlinterface;

import java.util.ArrayList;
import java.util.List;

/** Greedy row wrapping of cells within a width limit. */
final class FlowLayout {
    record Cell(int x, int y, int width, int height) {}

    record Result(List<Cell> cells, int width, int height) {}

    static Result pack(int[] widths, int[] heights, int gap, int limit) {
        if (widths.length != heights.length) throw new IllegalArgumentException("Mismatched cells");
        limit = Math.max(1, limit);
        gap = Math.max(0, gap);
        ArrayList<Cell> cells = new ArrayList<>();
        int x = 0, y = 0, rowHeight = 0, rowStart = 0, maxWidth = 0;
        for (int i = 0; i < widths.length; i++) {
            int w = Math.clamp(widths[i], 1, limit), h = Math.max(1, heights[i]);
            // A row wraps only when it already holds a cell, so an oversized cell still sits alone
            // on a row. Example: limit 100, gap 4, widths 60 and 50. The second cell would start
            // at x=64, and 64+50=114 > 100, so it moves down to y = rowHeight + 4.
            if (x > 0 && x + w > limit) {
                finishRow(cells, rowStart, rowHeight);
                y += rowHeight + gap;
                x = 0;
                rowHeight = 0;
                rowStart = cells.size();
            }
            cells.add(new Cell(x, y, w, h));
            rowHeight = Math.max(rowHeight, h);
            maxWidth = Math.max(maxWidth, x + w);
            x += w + gap;
        }
        // The loop only closes a row when it wraps, so the last row is stretched here. With no
        // cells the result has height 0.
        finishRow(cells, rowStart, rowHeight);
        return new Result(List.copyOf(cells), maxWidth, cells.isEmpty() ? 0 : y + rowHeight);
    }

    private static void finishRow(List<Cell> cells, int start, int h) {
        for (int i = start; i < cells.size(); i++) {
            Cell c = cells.get(i);
            cells.set(i, new Cell(c.x, c.y, c.width, h));
        }
    }

    static int columns(int count, boolean vertical, boolean compact) {
        return vertical ? 1 : Math.max(1, Math.min(compact ? 6 : 3, count));
    }
}
