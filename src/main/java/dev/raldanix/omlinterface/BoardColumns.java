/*
 * Turns board rows into positioned cells. role classifies each row, split picks where a board
 * divides into two parts, and measure groups rows and places them in equal-width columns. Title
 * rows are stacked full width on top. Other rows are cut into groups that are never split, whose
 * sizes go to FlowLayout.pack for column positions, and each row's cell is then placed inside its
 * group's packed bounds. measure also returns divider rectangles between columns and under section
 * headings.
 */
package dev.raldanix.omlinterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Выбор колонок и логические группы ячеек доски. Пакет FlowLayout не знает о разделах и заголовках,
 * поэтому этот слой решает, что нельзя рвать, и затем использует общий FlowLayout для размеров колонок.
 */
final class BoardColumns {
    record Item(int width, int height, HudConfig.BoardLine.Flow role) {}

    record Result(List<FlowLayout.Cell> cells, List<FlowLayout.Cell> dividers, int width, int height) {}

    static HudConfig.BoardLine.Flow role(String text, HudConfig.BoardLine.Flow requested,
                                         boolean sourceTitle, boolean first) {
        if (requested != null && requested != HudConfig.BoardLine.Flow.AUTO) return requested;
        // Formatting codes (§ plus one character) are removed before testing, so a row made only
        // of codes counts as blank.
        String clean = text.replaceAll("§.", "").strip();
        if (clean.isEmpty()) return HudConfig.BoardLine.Flow.AUTO;
        if (sourceTitle) return HudConfig.BoardLine.Flow.TITLE;
        // A section heading has a marker glyph on both sides around text without digits or colons;
        // for example, "◆ Stats ◆" matches but "◆ Kills: 3 ◆" does not.
        if (clean.matches("^[◆♦◇❖✦✧▸▶●•]+\\s*[^0-9:]+?\\s*[◆♦◇❖✦✧◂◀●•]+$"))
            return HudConfig.BoardLine.Flow.SECTION;
        return first ? HudConfig.BoardLine.Flow.TITLE : HudConfig.BoardLine.Flow.ITEM;
    }

    /** Индекс начала второй части: заданный вручную или ближайший к середине раздел/заголовок. */
    static int split(List<HudConfig.BoardLine.Flow> roles, int requested) {
        if (roles.size() < 2) return roles.size();
        if (requested > 0) return Math.clamp(requested, 1, roles.size() - 1);
        // Without a manual index, the heading nearest (n+1)/2 wins, and a tie keeps the earlier
        // one: with 7 rows and headings at 2 and 5, middle is 4 and 5 is chosen.
        int middle = (roles.size() + 1) / 2;
        int best = -1;
        for (int i = 1; i < roles.size(); i++) {
            if ((roles.get(i) == HudConfig.BoardLine.Flow.SECTION || roles.get(i) == HudConfig.BoardLine.Flow.TITLE)
                    && (best < 0 || Math.abs(i - middle) < Math.abs(best - middle))) best = i;
        }
        return best < 0 ? middle : best;
    }

    static Result measure(List<Item> items, int limit, int rowGap, int columnGap, int requestedColumns) {
        limit = Math.max(1, limit);
        rowGap = Math.max(0, rowGap);
        columnGap = Math.max(4, columnGap);
        // Prefilled with empty cells so results stay aligned with items; blank and break rows keep
        // this zero cell.
        ArrayList<FlowLayout.Cell> cells = new ArrayList<>(Collections.nCopies(items.size(), new FlowLayout.Cell(0, 0, 0, 0)));
        ArrayList<List<Integer>> groups = new ArrayList<>();
        ArrayList<Integer> group = new ArrayList<>();
        ArrayList<Integer> titles = new ArrayList<>();
        boolean headed = false;

        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item.role == HudConfig.BoardLine.Flow.TITLE) {
                titles.add(i);
                continue;
            }
            // Пустая строка (AUTO) закрывает группу вне раздела и сама не размещается.
            if (item.role == HudConfig.BoardLine.Flow.AUTO) {
                if (!headed && !group.isEmpty()) {
                    groups.add(group);
                    group = new ArrayList<>();
                }
            } else {
                // Unheaded rows are chunked four per group, while a section's rows never hit that
                // limit; only a break or another section ends them, and blank rows inside a
                // section are skipped.
                if (item.role == HudConfig.BoardLine.Flow.BREAK || item.role == HudConfig.BoardLine.Flow.SECTION
                        || (!headed && group.size() >= 4)) {
                    // Разрыв, новый раздел или заполненная группа без раздела закрывают текущую группу.
                    if (!group.isEmpty()) {
                        groups.add(group);
                        group = new ArrayList<>();
                    }
                    headed = false; // Разрыв закрывает раздел; следующие элементы больше не поглощаются как заголовок.
                }
                if (item.role != HudConfig.BoardLine.Flow.BREAK) {
                    group.add(i);
                    if (item.role == HudConfig.BoardLine.Flow.SECTION) headed = true;
                }
            }
        }
        if (!group.isEmpty()) groups.add(group);

        int headingGap = rowGap <= 1 ? 2 : 4;
        int[] widths = new int[groups.size()];
        int[] heights = new int[groups.size()];
        for (int g = 0; g < groups.size(); g++) {
            for (int i : groups.get(g)) {
                Item item = items.get(i);
                widths[g] = Math.max(widths[g], item.width);
                // Each row adds its gap, and a section heading also adds the space reserved for
                // its underline; the trailing gap is removed below.
                heights[g] += item.height + rowGap + (item.role == HudConfig.BoardLine.Flow.SECTION ? headingGap : 0);
            }
        }
        for (int g = 0; g < heights.length; g++) heights[g] = Math.max(1, heights[g] - rowGap);
        // Never more columns than groups, and at least one even if requestedColumns is zero or
        // negative.
        int columns = Math.max(1, Math.min(requestedColumns, groups.size()));
        // Все колонки получают одинаковую ширину.
        int columnWidth = Math.max(1, (limit - columnGap * (columns - 1)) / columns);
        Arrays.fill(widths, columnWidth);
        FlowLayout.Result packed = FlowLayout.pack(widths, heights, columnGap, limit);
        int width = limit;
        int titleHeight = 0;
        for (int i : titles) {
            width = Math.max(width, Math.min(limit, items.get(i).width));
            titleHeight += items.get(i).height + rowGap;
        }
        width = Math.min(limit, width);
        // Extra space separating the title block from the grouped rows, smaller when rows are
        // packed tightly.
        if (!titles.isEmpty() && !groups.isEmpty()) titleHeight += rowGap <= 1 ? 3 : 6;

        int y = 0;
        for (int i : titles) {
            Item item = items.get(i);
            cells.set(i, new FlowLayout.Cell(0, y, width, item.height));
            y += item.height + rowGap;
        }

        ArrayList<FlowLayout.Cell> dividers = new ArrayList<>();
        for (int g = 0; g < groups.size(); g++) {
            FlowLayout.Cell bounds = packed.cells().get(g);
            y = titleHeight + bounds.y();
            // A group not at the left edge gets a one-pixel vertical line centred in the gap
            // before it, as tall as its packed bounds.
            if (bounds.x() > 0) dividers.add(new FlowLayout.Cell(bounds.x() - columnGap / 2, y, 1, bounds.height()));
            for (int i : groups.get(g)) {
                Item item = items.get(i);
                cells.set(i, new FlowLayout.Cell(bounds.x(), y, bounds.width(), item.height));
                y += item.height + rowGap;
                if (item.role == HudConfig.BoardLine.Flow.SECTION) {
                    // The underline sits after the heading's row gap and is followed by
                    // headingGap, matching the space counted in heights.
                    dividers.add(new FlowLayout.Cell(bounds.x(), y, bounds.width(), 1));
                    y += headingGap;
                }
            }
        }

        int height = titleHeight + packed.height();
        if (groups.isEmpty() && !titles.isEmpty()) height -= rowGap; // Без групп убираем интервал после последнего заголовка.
        return new Result(List.copyOf(cells), List.copyOf(dividers), width, Math.max(1, height));
    }
}
