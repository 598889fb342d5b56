/*
 * Builds a searchable, categorised browser of placeholder tokens. Clicking a token either copies
 * it to the clipboard or passes it to an insert callback and closes the screen. A fixed catalogue
 * is joined, on every call, with entries built from the sidebar lines ScoreboardProvider currently
 * reports, then filtered by the selected category chip and the search text. Each frame,
 * renderContent lays out the chips and cards and records their rectangles, so mouse clicks are
 * matched against what was last drawn. Favorites and recent copies are static, so every instance
 * of the screen shares them, and each card shows a live preview rendered through
 * PlaceholderEngine.
 */
package dev.raldanix.omlinterface.scoreboard;

import dev.raldanix.omlinterface.AdaptiveScreen;
import dev.raldanix.omlinterface.OmlInterface;
import dev.raldanix.omlinterface.Ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Layout is recomputed every frame from the current width and height. drawCategories must run
 * before drawCards because the number of chip rows decides where the card area begins.
 */
public class PlaceholderHelpScreen extends AdaptiveScreen {
    /**
     * Screen reopened by method_25419 when this one is closed.
     */
    private final net.minecraft.class_437 parent;
    /**
     * Receives the clicked token in insert mode. When null, left clicks copy the token to the
     * clipboard and record it in RECENT instead.
     */
    private final Consumer<String> insert;
    /**
     * Recreated by each initContent call. filtered reads its text and null-checks it because
     * filtering can run before the first init.
     */
    private net.minecraft.class_342 searchField;
    /**
     * Either a name from CATEGORIES or compared against Entry.category. "All", "Favorites" and
     * "Recent" are pseudo-categories handled specially in filtered.
     */
    private String category = "All";
    /**
     * Pixel offset of the card list, kept within 0..maxScroll. It is reset to 0 when the search
     * text or the category changes.
     */
    private int scroll;
    /**
     * Recomputed by drawCards every frame, so the scroll handler clamps against the layout from
     * the last rendered frame.
     */
    private int maxScroll;
    /**
     * Message shown above the footer. An empty string means no toast is drawn.
     */
    private String toast = "";
    /**
     * Epoch milliseconds after which the toast stops being drawn.
     */
    private long toastUntil;
    /**
     * Keyed by token rather than entry, so entries sharing a token share favorite status. The
     * Favorites view lists rows in catalogue order, not in the insertion order kept here.
     */
    private static final Set<String> FAVORITES = new LinkedHashSet<>();
    /**
     * Most recent first, capped at 20 by the copy path of mouseClickedContent. The Recent view
     * sorts rows by their position in this list.
     */
    private static final List<String> RECENT = new ArrayList<>();

    /**
     * Catalogue row. Its token is the text that is copied or inserted, and also the key for
     * favorites, recents and previews.
     */
    private record Entry(String category, String title, String token, String description) {}
    /**
     * Card bounds after clipping to the visible content area, so clicks on the hidden part of a
     * partly scrolled card do not register.
     */
    private record CardHit(int x, int y, int w, int h, Entry entry) {}
    /**
     * Chip bounds as drawn. Chips are neither scrolled nor clipped.
     */
    private record CategoryHit(int x, int y, int w, int h, String category) {}

    /**
     * Both hit lists are cleared and refilled in renderContent and read by mouseClickedContent.
     * Before the first frame they are empty, so clicks fall through to the superclass.
     */
    private final List<CardHit> cardHits = new ArrayList<>();
    private final List<CategoryHit> categoryHits = new ArrayList<>();

    /**
     * Short factory that keeps the catalogue rows below compact.
     */
    private static Entry e(String c, String title, String token, String description) { return new Entry(c, title, token, description); }
    /**
     * Immutable catalogue whose order is the display order in every view except Recent. allEntries
     * copies it before appending scoreboard-derived rows. Tokens that take arguments after a colon
     * serve as syntax examples and are not previewed live.
     */
    private static final List<Entry> ENTRIES = List.of(
        e("Scoreboard", "Sidebar title", "{scoreboard.title}", "Current vanilla sidebar title."),
        e("Scoreboard", "Sidebar title color", "{scoreboard.titlecolor}", "Title with its original formatting."),
        e("Scoreboard", "Raw source text", "{raw}", "Full text from the selected scoreboard source line."),
        e("Scoreboard", "Raw colored source", "{rawcolor}", "Selected line with original Minecraft formatting."),
        e("Scoreboard", "Source label", "{label}", "Text before the source line value."),
        e("Scoreboard", "Colored source label", "{labelcolor}", "Source label with original formatting."),
        e("Scoreboard", "Source value", "{value}", "Detected value from the selected source line."),
        e("Scoreboard", "Colored source value", "{valuecolor}", "Detected value with original formatting."),
        e("Scoreboard", "Source score", "{score}", "Numeric scoreboard score for the source line."),
        e("Scoreboard", "Indexed raw line", "{scoreboard.line0.raw}", "Raw text from a line by zero-based index."),
        e("Scoreboard", "Indexed value", "{scoreboard.line3.value}", "Detected value from a line by index."),
        e("Scoreboard", "Indexed value color", "{scoreboard.line3.valuecolor}", "Detected colored value from a line by index."),
        e("Scoreboard", "Contains value", "{scoreboard.contains:Tokens.value}", "Value from the first line containing the supplied text."),
        e("Scoreboard", "Contains colored value", "{scoreboard.contains:Tokens.valuecolor}", "Colored value from the first matching line."),
        e("Scoreboard", "Automatic label value", "{balance}", "Looks for a default-scoreboard label named Balance and returns its value."),
        e("Scoreboard", "Automatic colored label value", "{balance.color}", "Same automatic label lookup while preserving the value's original color."),
        e("Scoreboard", "Prestige", "{prestige}", "Value from the Prestige line on the default scoreboard."),
        e("Scoreboard", "Rank", "{rank}", "Value from the Rank line on the default scoreboard."),
        e("Scoreboard", "Next rank", "{next}", "Value from the Next line on the default scoreboard."),
        e("Scoreboard", "Cost", "{cost}", "Value from the Cost line on the default scoreboard."),
        e("Scoreboard", "Rank up", "{rank_up}", "Value from the Rank Up line on the default scoreboard."),
        e("Scoreboard", "Prestige cost", "{prestige_cost}", "Value from the Prestige Cost line on the default scoreboard."),
        e("Scoreboard", "Maximum balance", "{max_bal}", "Value from the Max Bal line on the default scoreboard."),
        e("Scoreboard", "Mine percentage", "{mine_percent}", "Value from the Mine % line on the default scoreboard."),
        e("Scoreboard", "Reset", "{reset}", "Value from the Reset line on the default scoreboard."),
        e("Scoreboard", "Blocks per minute", "{blocks_min}", "Value from the Blocks/min line on the default scoreboard."),
        e("Scoreboard", "Money per minute", "{money_min}", "Value from the $/min line when that label is available."),
        e("Scoreboard", "Online", "{online}", "Value from the Online line on the default scoreboard."),
        e("Scoreboard", "Value contains", "{value_contains:Tokens}", "Value from a source line containing the supplied text."),

        e("Player", "Player name", "{player}", "Current player account name."),
        e("Player", "Player name alias", "{player.name}", "Current player account name."),
        e("Player", "Display name", "{displayname}", "Formatted in-game display name."),
        e("Player", "UUID", "{uuid}", "Current player's UUID."),
        e("Player", "Health", "{health}", "Current health points."),
        e("Player", "Maximum health", "{maxhealth}", "Maximum health points."),
        e("Player", "Hearts", "{hearts}", "Current health measured in hearts."),
        e("Player", "Absorption", "{absorption}", "Current absorption amount."),
        e("Player", "Food", "{food}", "Current hunger level."),
        e("Player", "Hunger alias", "{hunger}", "Current hunger level."),
        e("Player", "Saturation", "{saturation}", "Current saturation value."),
        e("Player", "Air", "{air}", "Remaining air ticks."),
        e("Player", "Armor", "{armor}", "Current armor value."),
        e("Player", "Armor percent", "{armor.percent}", "Armor value as a percentage."),
        e("Player", "XP progress", "{xp}", "Experience progress percentage."),
        e("Player", "XP progress alias", "{xp_progress}", "Experience progress percentage."),
        e("Player", "XP percent", "{xp.percent}", "Experience progress percentage."),
        e("Player", "XP raw", "{xp.raw}", "Experience progress from 0 to 1."),
        e("Player", "XP level", "{xp.level}", "Current experience level."),
        e("Player", "Level alias", "{level}", "Current experience level."),
        e("Player", "XP needed", "{xp.next}", "Points required to fill the current XP bar."),
        e("Player", "XP points", "{xp.points}", "Points already earned in the current level."),
        e("Player", "XP remaining", "{xp.remaining}", "Points remaining until the next level."),
        e("Player", "Total XP", "{xp.total}", "Estimated total accumulated XP."),
        e("Player", "XP bar", "{xp.bar}", "Text progress bar for current XP."),
        e("Player", "XP per second", "{xp.rate.second}", "Rolling positive XP gain per second over the last 60 seconds."),
        e("Player", "XP per minute", "{xp.rate.minute}", "Rolling positive XP gain per minute over the last 60 seconds."),
        e("Player", "XP target ETA", "{xp.eta(120)}", "Estimated time to any target level using the rolling XP gain rate."),
        e("Player", "XP to target", "{xp.remaining(120)}", "Total XP points remaining until the chosen target level."),
        e("Player", "Levels to target", "{xp.levelsleft(120)}", "Whole experience levels remaining until the chosen target level."),
        e("Player", "X coordinate", "{x}", "Precise X position."),
        e("Player", "Y coordinate", "{y}", "Precise Y position."),
        e("Player", "Z coordinate", "{z}", "Precise Z position."),
        e("Player", "Block X", "{blockx}", "Integer block X coordinate."),
        e("Player", "Block Y", "{blocky}", "Integer block Y coordinate."),
        e("Player", "Block Z", "{blockz}", "Integer block Z coordinate."),
        e("Player", "Coordinates", "{coords}", "Combined block coordinates."),
        e("Player", "Yaw", "{yaw}", "Current horizontal rotation."),
        e("Player", "Pitch", "{pitch}", "Current vertical rotation."),
        e("Player", "Facing", "{facing}", "Current cardinal direction."),
        e("Player", "Movement speed", "{speed}", "Current movement speed."),

        e("Inventory", "Free slots", "{slots.free}", "Empty main inventory slots."),
        e("Inventory", "Used slots", "{slots.used}", "Occupied main inventory slots."),
        e("Inventory", "Total slots", "{slots.total}", "Total main inventory slots."),
        e("Inventory", "Free hotbar slots", "{slots.hotbar.free}", "Empty hotbar slots."),
        e("Inventory", "Used hotbar slots", "{slots.hotbar.used}", "Occupied hotbar slots."),
        e("Inventory", "Inventory percent", "{inventory.percent}", "Percentage of inventory slots in use."),
        e("Inventory", "Held item name", "{item.name}", "Main-hand item display name."),
        e("Inventory", "Held item ID", "{item.id}", "Main-hand registry identifier."),
        e("Inventory", "Held item count", "{item.count}", "Main-hand stack count."),
        e("Inventory", "Held item damage", "{item.damage}", "Damage already used on the held item."),
        e("Inventory", "Durability left", "{item.durability}", "Remaining held-item durability."),
        e("Inventory", "Maximum durability", "{item.maxdurability}", "Maximum held-item durability."),
        e("Inventory", "Durability percent", "{item.durability_percent}", "Remaining held-item durability percentage."),
        e("Inventory", "Offhand name", "{offhand.name}", "Offhand item display name."),
        e("Inventory", "Offhand ID", "{offhand.id}", "Offhand registry identifier."),
        e("Inventory", "Offhand count", "{offhand.count}", "Offhand stack count."),
        e("Inventory", "Totem count", "{totems}", "Totems in the player inventory."),
        e("Inventory", "Diamond count", "{diamonds}", "Diamonds in the player inventory."),
        e("Inventory", "Emerald count", "{emeralds}", "Emeralds in the player inventory."),
        e("Inventory", "Gold count", "{gold}", "Gold ingots in the player inventory."),
        e("Inventory", "Count item", "{item:minecraft:emerald}", "Count an item using its full registry ID."),
        e("Inventory", "Count item alias", "{itemcount:diamond}", "Count an item by ID or supported short name."),

        e("World", "Dimension", "{dimension}", "Current dimension identifier."),
        e("World", "Light", "{light}", "Combined light level at the player."),
        e("World", "Block light", "{blocklight}", "Block-emitted light level."),
        e("World", "Sky light", "{skylight}", "Sky light level."),
        e("World", "World day", "{day}", "Current world day number."),
        e("World", "World time", "{time}", "Time of day in ticks."),
        e("World", "Game time", "{gametime}", "Total world game time."),
        e("World", "Chunk X", "{chunk.x}", "Current chunk X coordinate."),
        e("World", "Chunk Z", "{chunk.z}", "Current chunk Z coordinate."),
        e("World", "Chunk", "{chunk}", "Combined chunk coordinates."),
        e("World", "Region X", "{region.x}", "Current region X coordinate."),
        e("World", "Region Z", "{region.z}", "Current region Z coordinate."),
        e("World", "Region", "{region}", "Combined region coordinates."),
        e("World", "Raining", "{weather.raining}", "Whether rain is active."),
        e("World", "Thundering", "{weather.thundering}", "Whether thunder is active."),
        e("World", "Weather", "{weather}", "Current clear/rain/thunder state."),

        e("Mine", "Detection status", "{mine.status}", "Short scoreboard-safe state such as Floor, Walls, Verify, or Locked."),
        e("Mine", "Full detection status", "{mine.status.full}", "Detailed mine scan step for debugging. Best used temporarily because it is longer."),
        e("Mine", "Detection confidence", "{mine.confidence}", "Automatic boundary confidence from 0 to 100."),
        e("Mine", "Mine top Y", "{mine.top}", "Automatically detected top boundary Y."),
        e("Mine", "Mine bottom Y", "{mine.bottom}", "Automatically detected bottom boundary Y."),
        e("Mine", "Mine height", "{mine.height}", "Detected mine height in blocks."),
        e("Mine", "Current mine Y", "{mine.current}", "Current player block Y."),
        e("Mine", "Depth blocks", "{mine.depth}", "Blocks descended from the detected mine top."),
        e("Mine", "Depth percent", "{mine.depth.percent}", "Percentage of the way from top to bottom."),
        e("Mine", "Blocks to bottom", "{mine.blocks_to_bottom}", "Vertical blocks remaining to the detected bottom."),
        e("Mine", "Blocks to top", "{mine.blocks_to_top}", "Vertical blocks back to the detected top."),
        e("Mine", "Position depth bar", "{mine.depthbar(15)}", "Top-to-bottom bar with a marker showing your current depth."),
        e("Mine", "Custom position bar", "{mine.depthbar(20,━,◆,TOP,BOT)}", "Custom length, track, marker, top label, and bottom label."),
        e("Mine", "Mine type", "{mine.type}", "Normal Mine, XP Mine, Mine, or Unknown."),
        e("Mine", "Saved mine name", "{mine.name}", "Name assigned with /interfacehud minename set <name>."),
        e("Mine", "Open ladder side", "{mine.open_side}", "The fully open North, South, East, or West side."),
        e("Mine", "Mine dimensions", "{mine.width} x {mine.length} x {mine.height}", "Detected inside mine dimensions."),
        e("Mine", "Mine volume", "{mine.volume}", "Estimated mine volume in blocks."),
        e("Mine", "X position bar", "{mine.positionbar(20)}", "West-to-east marker showing your horizontal position."),
        e("Mine", "Z position bar", "{mine.positionbar.z(20)}", "North-to-south marker showing your horizontal position."),
        e("Mine", "Custom map row", "{mine.map.row(1,15,7)}", "One row of a multi-line map. Add rows 1 through 7 as separate scoreboard lines."),
        e("Mine", "Small map row", "{mine.map.small.row(1)}", "Row 1 of the 9 by 5 map. Change 1 to 2-5 and add each row as its own scoreboard line."),
        e("Mine", "Medium map row", "{mine.map.medium.row(1)}", "Row 1 of the 15 by 7 map. Change 1 to 2-7 and add each row as its own scoreboard line."),
        e("Mine", "Large map row", "{mine.map.large.row(1)}", "Row 1 of the 21 by 9 map. Change 1 to 2-9 and add each row as its own scoreboard line."),
        e("Mine", "Empty outline row", "{mine.map.outline.row(1)}", "Row 1 of a 15 by 7 empty-outline map. Add rows 1 through 7 separately."),
        e("Mine", "Filled map row", "{mine.map.filled.row(1)}", "Row 1 of a 15 by 7 filled map. Add rows 1 through 7 separately."),
        e("Mine", "Distance to wall", "{mine.distance.wall}", "Blocks to the nearest solid mine wall."),
        e("Mine", "Distance to entrance", "{mine.distance.open}", "Blocks to the open ladder side."),
        e("Mine", "Distance to center", "{mine.center_distance}", "Horizontal distance from the mine center."),
        e("Mine", "Compact mine stats", "{mine.stats}", "Current Y, depth, percentage, and distance to bottom in one line."),
        e("Mine", "Current layer number", "{mine.layer.number}", "Layer number counted down from the detected mine top."),
        e("Mine", "Current layer Y", "{mine.layer.y}", "Current vertical block layer being tracked."),
        e("Mine", "Current layer actual XP", "{mine.layer.xp}", "Actual vanilla XP points gained while on this Y layer."),
        e("Mine", "Current layer levels", "{mine.layer.levels}", "Experience levels and partial-level progress gained on this Y layer."),
        e("Mine", "Current layer money", "{mine.layer.money}", "Raw balance gained while on this Y layer."),
        e("Mine", "Current layer compact money", "{mine.layer.money.compact}", "Compact money gained on this Y layer, such as 2.78M."),
        e("Mine", "Last layer actual XP", "{mine.layer.last.xp}", "Actual XP gained on the last completed layer."),
        e("Mine", "Last layer levels", "{mine.layer.last.levels}", "Levels and partial-level progress gained on the last completed layer."),
        e("Mine", "Last layer money", "{mine.layer.last.money.compact}", "Compact balance gained on the last completed layer."),
        e("Mine", "Average XP per layer", "{mine.layer.avg.xp}", "Average actual XP across completed layers."),
        e("Mine", "Average levels per layer", "{mine.layer.avg.levels}", "Average level progress across completed layers."),
        e("Mine", "Average money per layer", "{mine.layer.avg.money.compact}", "Average compact balance gain across completed layers."),
        e("Mine", "Current layer time", "{mine.layer.time}", "Elapsed time on the current layer."),
        e("Mine", "Current layer ETA", "{mine.layer.eta}", "Estimated time remaining based on completed-layer averages."),
        e("Mine", "Current layer blocks", "{mine.layer.blocks}", "Estimated blocks mined from the live blocks-per-minute scoreboard rate."),
        e("Mine", "Current layer money/sec", "{mine.layer.money.second}", "Current layer balance gain per second."),
        e("Mine", "Current layer money/min", "{mine.layer.money.minute}", "Current layer balance gain per minute."),
        e("Mine", "Current layer XP/sec", "{mine.layer.xp.second}", "Current layer actual XP points per second."),
        e("Mine", "Current layer XP/min", "{mine.layer.xp.minute}", "Current layer actual XP points per minute."),
        e("Mine", "Current money per block", "{mine.layer.money.block}", "Balance gained per estimated block on this layer."),
        e("Mine", "Current XP per block", "{mine.layer.xp.block}", "Actual XP gained per estimated block on this layer."),
        e("Mine", "Current efficiency", "{mine.layer.efficiency}", "Current layer performance compared with completed-layer averages."),
        e("Mine", "Last layer time", "{mine.layer.last.time}", "Time spent on the last completed layer."),
        e("Mine", "Last layer blocks", "{mine.layer.last.blocks}", "Estimated blocks mined on the last completed layer."),
        e("Mine", "Average layer time", "{mine.layer.avg.time}", "Average time per completed layer."),
        e("Mine", "Average layer blocks", "{mine.layer.avg.blocks}", "Average estimated blocks per completed layer."),
        e("Mine", "Best layer money", "{mine.layer.best.money}", "Highest balance gain from the last 100 completed layers."),
        e("Mine", "Best layer XP", "{mine.layer.best.xp}", "Highest actual XP gain from the last 100 completed layers."),
        e("Mine", "Best layer levels", "{mine.layer.best.levels}", "Highest level progress gain from the last 100 completed layers."),
        e("Mine", "Fastest layer", "{mine.layer.best.time}", "Fastest completed layer from the last 100 layers."),
        e("Mine", "Worst layer money", "{mine.layer.worst.money}", "Lowest balance gain from the last 100 completed layers."),
        e("Mine", "Worst layer XP", "{mine.layer.worst.xp}", "Lowest actual XP gain from the last 100 completed layers."),
        e("Mine", "Slowest layer", "{mine.layer.worst.time}", "Slowest completed layer from the last 100 layers."),
        e("Mine", "Completed layers", "{mine.layers.completed}", "Number of completed downward layers tracked in this mine session."),

        e("Target", "Target block", "{targetblock}", "Registry ID of the block under the crosshair."),
        e("Target", "Target distance", "{targetdistance}", "Distance to the targeted block or entity."),
        e("Target", "Target entity", "{targetentity}", "Display name of the targeted entity."),
        e("Target", "Target entity type", "{target.type}", "Registry ID of the targeted entity type."),
        e("Target", "Target health", "{target.health}", "Current health of the targeted living entity."),
        e("Target", "Target max health", "{target.maxhealth}", "Maximum health of the targeted living entity."),
        e("Target", "Target armor", "{target.armor}", "Armor value of the targeted living entity."),
        e("Target", "Target UUID", "{target.uuid}", "UUID of the targeted entity."),

        e("Effects", "Effect level", "{effect:minecraft:speed.level}", "Amplifier level of a status effect."),
        e("Effects", "Effect ticks", "{effect:minecraft:speed.ticks}", "Remaining ticks for a status effect."),
        e("Effects", "Effect time", "{effect:minecraft:speed.time}", "Formatted remaining effect duration."),
        e("Effects", "Effect ambient", "{effect:minecraft:speed.ambient}", "Whether a status effect is ambient."),

        e("Performance", "FPS", "{fps}", "Current rendered frames per second."),
        e("Performance", "Average FPS", "{fps.avg}", "Rolling average FPS."),
        e("Performance", "Minimum FPS", "{fps.min}", "Rolling minimum FPS."),
        e("Performance", "Maximum FPS", "{fps.max}", "Rolling maximum FPS."),
        e("Performance", "One-percent low", "{fps.1%low}", "Estimated one-percent-low FPS."),
        e("Performance", "Frame time", "{frametime}", "Current frame time in milliseconds."),
        e("Performance", "Memory used", "{memory.used}", "Currently used JVM memory."),
        e("Performance", "Memory free", "{memory.free}", "Free memory in the allocated JVM heap."),
        e("Performance", "Memory total", "{memory.total}", "Currently allocated JVM heap."),
        e("Performance", "Memory maximum", "{memory.max}", "Maximum JVM heap."),
        e("Performance", "Memory percent", "{memory.percent}", "Heap usage percentage."),
        e("Performance", "CPU cores", "{cpu.cores}", "Available processor count."),
        e("Performance", "Java version", "{java.version}", "Running Java version."),

        e("Server", "Ping", "{ping}", "Current server latency."),
        e("Server", "Average ping", "{ping.avg}", "Rolling average server latency."),
        e("Server", "Minimum ping", "{ping.min}", "Rolling minimum latency."),
        e("Server", "Maximum ping", "{ping.max}", "Rolling maximum latency."),
        e("Server", "Ping status", "{ping.status}", "Readable connection quality label."),
        e("Server", "TPS estimate", "{server.tps}", "Client-estimated server ticks per second."),
        e("Server", "Server CPU tick time", "{server.mspt}", "Unavailable without server telemetry; shown as a dash."),
        e("Server", "Lag status", "{server.lag}", "Readable server-lag label."),
        e("Server", "Address", "{server}", "Current server address or singleplayer label."),
        e("Server", "Player count", "{server.players}", "Current tab-list player count."),
        e("Server", "Server brand", "{brand}", "Reported server software brand."),

        e("Time", "12-hour clock", "{clock}", "Local time using a 12-hour clock."),
        e("Time", "24-hour clock", "{time.24}", "Local time using a 24-hour clock."),
        e("Time", "Time with seconds", "{time.seconds}", "Local time including seconds."),
        e("Time", "Date", "{date}", "Local formatted date."),
        e("Time", "ISO date", "{date.iso}", "Local date in ISO format."),
        e("Time", "Weekday", "{weekday}", "Current weekday."),
        e("Time", "Month", "{month}", "Current month."),
        e("Time", "Year", "{year}", "Current year."),
        e("Time", "Timezone", "{timezone}", "Local timezone ID."),
        e("Time", "Timestamp", "{timestamp}", "Current Unix-style millisecond timestamp."),

        e("Session", "Session time", "{session.time}", "Formatted time in the current world/server session."),
        e("Session", "Session seconds", "{session.seconds}", "Session duration in seconds."),
        e("Session", "Joined time", "{session.joined}", "Local time when this session started."),
        e("Session", "Distance traveled", "{session.distance}", "Distance traveled during this session."),
        e("Session", "Session speed", "{session.speed}", "Current sampled movement speed."),
        e("Session", "AFK state", "{session.afk}", "Whether the player appears AFK."),
        e("Session", "AFK time", "{session.afk.time}", "Current AFK duration."),

        e("Math", "Add", "{add:10,5}", "Add two or more values; nested placeholders are supported."),
        e("Math", "Subtract", "{subtract:100,25}", "Subtract later values from the first."),
        e("Math", "Multiply", "{multiply:8,64}", "Multiply two or more values."),
        e("Math", "Divide", "{divide:100,4}", "Divide the first value by following values."),
        e("Math", "Percent", "{percent:75,100}", "Calculate a percentage."),
        e("Math", "Modulo", "{mod:10,3}", "Return the remainder after division."),
        e("Math", "Power", "{pow:2,8}", "Raise one value to a power."),
        e("Math", "Square root", "{sqrt:144}", "Calculate a square root."),
        e("Math", "Absolute", "{abs:-12}", "Return an absolute value."),
        e("Math", "Minimum", "{min:4,8,2}", "Return the smallest supplied value."),
        e("Math", "Maximum", "{max:4,8,2}", "Return the largest supplied value."),
        e("Math", "Round", "{round:12.6}", "Round to the nearest integer."),
        e("Math", "Floor", "{floor:12.9}", "Round downward."),
        e("Math", "Ceiling", "{ceil:12.1}", "Round upward."),
        e("Math", "Clamp", "{clamp:125,0,100}", "Clamp a value between minimum and maximum."),
        e("Math", "Progress bar", "{bar:{mine_percent.raw},100,20}", "Create a responsive text progress bar."),
        e("Math", "Styled progress bar", "{bar:{health},{health.max},10,{green:█},{darkgray:░}}", "Custom expressions for filled and empty segments."),

        e("Logic", "Equals", "{equals:{health},20}", "Returns true when two values are equal."),
        e("Logic", "Contains", "{contains:{raw},Tokens}", "Returns true when text contains a value."),
        e("Logic", "Greater than", "{greater:{health},10}", "Numeric greater-than comparison."),
        e("Logic", "Less than", "{less:{health},10}", "Numeric less-than comparison."),
        e("Logic", "Greater/equal", "{gte:10,10}", "Numeric greater-than-or-equal comparison."),
        e("Logic", "Less/equal", "{lte:10,10}", "Numeric less-than-or-equal comparison."),
        e("Logic", "AND", "{and:true,true}", "Boolean AND operation."),
        e("Logic", "OR", "{or:true,false}", "Boolean OR operation."),
        e("Logic", "NOT", "{not:false}", "Boolean inversion."),
        e("Logic", "Conditional (styled)", "{if:{less:{health},10},{red:LOW HP},{green:OK}}", "Choose a fully styled output. Both branches support colors, gradients, rainbow, and nested functions."),
        e("Logic", "Multi-condition / elseif", "{choose:{ping}<50,{green:Great},{ping}<100,{yellow:Good},{red:Laggy}}", "Checks condition/result pairs in order, then uses the final default result. Aliases: elseif and multiif."),
        e("Logic", "Switch", "{switch:{rank},[Yellow],{yellow:Yellow},[Purple],{color:#C050FF,Purple},{white:Unknown}}", "Match one value against multiple cases. The final argument is the default output."),

        e("Text", "Uppercase", "{upper:hello}", "Convert text to uppercase."),
        e("Text", "Lowercase", "{lower:HELLO}", "Convert text to lowercase."),
        e("Text", "Trim", "{trim:  hello  }", "Remove leading and trailing spaces."),
        e("Text", "Commas", "{commas:1234567}", "Format a number with thousands separators."),
        e("Text", "Compact number", "{compact:1234567}", "Format a number using K/M/B/T suffixes."),
        e("Text", "Replace", "{replace:hello world|world|there}", "Replace matching text."),
        e("Text", "Substring", "{substring:abcdef|0|3}", "Extract a section of text."),
        e("Text", "Split", "{split:a:b:c|:|1}", "Split text and select one section."),

        e("Colors", "Red", "{red:{health}}", "Render nested output in red."),
        e("Colors", "Green", "{green:{health}}", "Render nested output in green."),
        e("Colors", "Blue", "{blue:{health}}", "Render nested output in blue."),
        e("Colors", "Hex color", "{color:#00ff88,{health}}", "Render nested output using a hex color."),
        e("Colors", "Animated rainbow", "{rainbow:{fps}}", "Animated rainbow text."),
        e("Colors", "Static rainbow", "{rainbowstatic:Your Server}", "Rainbow text that does not scroll."),
        e("Colors", "Legacy colors", "&6Gold &eYellow &aGreen &bAqua &cRed &rReset", "Minecraft ampersand formatting codes."),
        e("Icons", "Money icon", "{icon:money}", "Built-in money symbol."),
        e("Icons", "Token icon", "{icon:token}", "Built-in token symbol."),
        e("Icons", "Pickaxe icon", "{icon:pickaxe}", "Built-in pickaxe symbol."),
        e("Icons", "Emerald icon", "{icon:emerald}", "Built-in emerald symbol."),
        e("Icons", "Diamond icon", "{icon:diamond}", "Built-in diamond symbol."),
        e("Icons", "Heart icon", "{icon:heart}", "Built-in heart symbol."),
        e("Icons", "Armor icon", "{icon:armor}", "Built-in armor symbol."),
        e("Icons", "Food icon", "{icon:food}", "Built-in food symbol."),
        e("Icons", "XP icon", "{icon:xp}", "Built-in XP symbol."),
        e("Icons", "TPS icon", "{icon:tps}", "Built-in TPS symbol."),
        e("Icons", "Rendered item", "{itemicon:minecraft:emerald}", "Render an actual Minecraft item inline in the HUD."),
        e("Icons", "Main-hand item", "{itemicon:mainhand}", "Render the currently held item inline."),
        e("Icons", "Off-hand item", "{itemicon:offhand}", "Render the current off-hand item inline."),
        e("Scoreboard", "Exact label value", "{scoreboard.value:Balance}", "Find a row whose label exactly matches and return its value."),
        e("Scoreboard", "Label contains", "{scoreboard.value_contains:Bal,color}", "Find a label containing text. Optional mode: value, color, raw, compact, label, or full."),
        e("Scoreboard", "Label starts with", "{scoreboard.value_starts:Prestige,raw}", "Find a label beginning with text."),
        e("Scoreboard", "Label regex", "{scoreboard.value_regex:^Mine,full}", "Find a label using a regular expression."),

        e("Variables", "Custom placeholder", "{custom:rank_color}", "Reusable expression created from the Custom Values button in the Designer."),
        e("Variables", "Configured variable", "${rank}", "Read a reusable custom value using legacy variable syntax."),
        e("Variables", "Configured tokens", "${tokens}", "Example config variable."),
        e("Variables", "Configured money", "${money}", "Example config variable.")
    );
    /**
     * Order in which chips are laid out, left to right with wrapping. "Scoreboard Values" only
     * holds the rows generated in allEntries.
     */
    private static final List<String> CATEGORIES = List.of("All","Favorites","Recent","Player","Inventory","World","Mine","Target","Effects","Performance","Server","Scoreboard","Scoreboard Values","Session","Time","Math","Logic","Text","Colors","Icons","Variables");

    /**
     * Opens the browser in copy mode, where clicks copy the token and record it in RECENT.
     */
    public PlaceholderHelpScreen(net.minecraft.class_437 parent) { this(parent, null); }
    /**
     * With a non-null insert callback, a left click passes the token on and closes back to parent.
     */
    public PlaceholderHelpScreen(net.minecraft.class_437 parent, Consumer<String> insert) { super(net.minecraft.class_2561.method_43470("Placeholder Browser")); this.parent = parent; this.insert = insert; }

    @Override
    protected void initContent() {
        // Captures any existing search text before the field is replaced, so a re-init, for
        // example after a resize, keeps the query.
        String query = searchField == null ? "" : searchField.method_1882();
        // The margin scales with width and is clamped to 8..18. Width 400 gives 400/40 = 10, width
        // 1000 gives 25 clamped to 18, and width 200 gives 5 raised to 8. renderContent repeats
        // this formula so the header, chips and cards line up with the field.
        int margin = Math.max(8, Math.min(18, this.field_22789 / 40));
        // The field spans the width between the margins at y 26 and is 20 pixels tall, but never
        // narrower than 80.
        searchField = new net.minecraft.class_342(this.field_22793, margin, 26, Math.max(80, this.field_22789 - margin * 2), 20, net.minecraft.class_2561.method_43470("Search placeholders"));
        // Restores the captured query, then registers the field through method_37063. The change
        // listener resets scroll to 0 so each new search starts at the top of the results. The
        // two-argument display callback renders the value via Ui.text and Ui.paint.
        searchField.method_1880(120); searchField.method_71503(false); searchField.method_73210((value, index) -> Ui.paint(Ui.text(value).method_30937())); searchField.method_47404(net.minecraft.class_2561.method_43470("Search name, placeholder, or description...")); searchField.method_1852(query); searchField.method_1863(value -> scroll = 0); method_37063(searchField);
    }

    @Override
    public void renderContent(net.minecraft.class_332 ctx, int mouseX, int mouseY, float delta) {
        // Paints a backdrop across the whole screen, followed by a 2-pixel accent line along the
        // top edge.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xEF171D29);
        Ui.gradientLine(ctx, 0, 0, this.field_22789, 2, 1f);
        // Runs after the backdrop so whatever the superclass draws sits on top of it, and before
        // the hit lists are rebuilt below.
        super.renderContent(ctx, mouseX, mouseY, delta);
        // Hit rectangles are rebuilt each frame so clicks always test against the layout just
        // drawn.
        cardHits.clear(); categoryHits.clear();
        // Uses the same clamped margin as initContent so the header text aligns with the search
        // field.
        int margin = Math.max(8, Math.min(18, this.field_22789 / 40));
        drawText(ctx,"Placeholder Browser",margin,8,OmlInterface.config.accentColor(),true);
        // Right-aligned counter of matching rows over all rows, scoreboard-derived ones included,
        // such as "12 / 300".
        String count = filtered().size() + " / " + allEntries().size(); drawText(ctx,count,this.field_22789 - margin - Ui.width(count),8,0xFFAAAAAA,true);
        // Chips start at y 52, six pixels below the search field, which ends at 26 + 20 = 46.
        int top = 52;
        top = drawCategories(ctx,margin,top);
        // Cards fill the space from 5 pixels below the last chip row to the top of the 24-pixel
        // footer. With height 240, the card area ends at 216.
        int footerH = 24; int contentTop = top + 5; int contentBottom = this.field_22790 - footerH;
        // The paired calls around drawCards bound card drawing to the content rectangle, so cards
        // scrolled partly out of view are cut off at its edges.
        ctx.method_44379(margin, contentTop, this.field_22789 - margin, contentBottom); drawCards(ctx,margin,contentTop,contentBottom,mouseX,mouseY); ctx.method_44380();
        // Footer band, 24 pixels tall, across the bottom of the screen; it holds the hint text.
        ctx.method_25294(0,this.field_22790-footerH,this.field_22789,this.field_22790,0xDD111111);
        // The hint wording follows the click mode chosen at construction.
        String hint = (insert == null ? "Click copy" : "Click insert") + " | Right-click favorite | ESC back";
        // The hint is trimmed to width minus 12 and centered 16 pixels above the bottom edge.
        centered(ctx,trim(hint,this.field_22789-12),this.field_22789/2,this.field_22790-16,0xFFAAAAAA);
        // The toast box sits just above the footer, from height-47 to height-29 (193..211 at
        // height 240), and is at most width-20 wide. It is shown only until toastUntil and only
        // for a non-empty message.
        if(System.currentTimeMillis()<toastUntil && !toast.isEmpty()){ int tw=Math.min(this.field_22789-20,Ui.width(toast)+16); int tx=(this.field_22789-tw)/2; ctx.method_25294(tx,this.field_22790-footerH-23,tx+tw,this.field_22790-footerH-5,0xEE222222); centered(ctx,trim(toast,tw-8),this.field_22789/2,this.field_22790-footerH-18,0xFFFFFFFF); }
    }

    /**
     * Lays chips out left to right, each at least 34 wide or its text width plus 10, and wraps to
     * a new row when a chip would pass the right margin. It returns the bottom edge of the last
     * row. A chip whose label measures 50 is 60 wide. At x 380 on a 440-wide screen with margin 11
     * it would end at 440 > 429, so it starts a row 20 pixels lower. The selected chip is filled
     * with the accent color.
     */
    private int drawCategories(net.minecraft.class_332 ctx,int margin,int startY){ int x=margin,y=startY,gap=4,buttonH=16; for(String c:CATEGORIES){ int w=Math.max(34,Ui.width(c)+10); if(x+w>this.field_22789-margin){x=margin;y+=buttonH+gap;} boolean selected=category.equals(c); ctx.method_25294(x,y,x+w,y+buttonH,selected?OmlInterface.config.accentColor():0xAA252525); centered(ctx,c,x+w/2,y+4,selected?0xFFFFFFFF:0xFFCCCCCC); categoryHits.add(new CategoryHit(x,y,w,buttonH,c)); x+=w+gap; } return y+buttonH; }

    /**
     * Uses two columns when the area between margins is at least 560, else one. Width 640 gives
     * margin 16 and area 608, so two 300-wide cards with a 7 gap. Cards wholly above top or below
     * bottom are skipped and get no hit rectangle. Content height is rows*(cardH+7)-7, so 5
     * entries in 2 columns of 66-high cards give 3 rows and 212. With a 150-high area, maxScroll
     * is 62, and scroll is clamped down if the results shrank.
     */
    private void drawCards(net.minecraft.class_332 ctx,int margin,int top,int bottom,int mouseX,int mouseY){ List<Entry> visible=filtered(); int available=Math.max(1,this.field_22789-margin*2); int gap=7; int columns=available>=560?2:1; int cardW=(available-gap*(columns-1))/columns; int cardH=this.field_22789<360?58:66; int yStart=top-scroll; for(int i=0;i<visible.size();i++){ int col=i%columns,row=i/columns; int x=margin+col*(cardW+gap); int y=yStart+row*(cardH+gap); if(y+cardH<top||y>bottom)continue; Entry e=visible.get(i); boolean hovered=mouseX>=x&&mouseX<=x+cardW&&mouseY>=y&&mouseY<=y+cardH; boolean favorite=FAVORITES.contains(e.token()); ctx.method_25294(x,y,x+cardW,y+cardH,hovered?0xDD343434:0xCC202020); ctx.method_25294(x,y,x+3,y+cardH,favorite?OmlInterface.config.accentColor():0xFF555555); int tx=x+8; int maxText=cardW-16; String title=(favorite?"★ ":"")+e.title(); drawText(ctx,trim(title,maxText),tx,y+5,OmlInterface.config.accentColor(),true); drawText(ctx,trim(e.token(),maxText),tx,y+18,0xFFFFFFFF,true); drawText(ctx,trim(e.description(),maxText),tx,y+31,0xFFAAAAAA,false); String preview=preview(e); int previewColor=preview.equals("Unavailable")?0xFF777777:0xFF77DD77; drawText(ctx,trim("Live: "+preview,maxText),tx,y+cardH-13,previewColor,false); cardHits.add(new CardHit(x,Math.max(y,top),cardW,Math.min(y+cardH,bottom)-Math.max(y,top),e)); } int rows=(visible.size()+columns-1)/columns; int contentHeight=Math.max(0,rows*(cardH+gap)-gap); maxScroll=Math.max(0,contentHeight-Math.max(0,bottom-top)); if(scroll>maxScroll)scroll=maxScroll; if(visible.isEmpty())centered(ctx,"No placeholders match your search.",this.field_22789/2,top+20,0xFFAAAAAA); }

    /**
     * Rebuilt on every call, so scoreboard-derived rows follow whatever ScoreboardProvider reports
     * at that moment. renderContent and drawCards each trigger rebuilds, directly or through
     * filtered.
     */
    private List<Entry> allEntries() {
        // Copies the immutable catalogue into a growable list so dynamic rows can be appended
        // after it.
        List<Entry> all = new ArrayList<>(ENTRIES);
        // Maps each placeholder key to the sidebar line it came from. The key becomes the token
        // body, so the key rank gives {rank}.
        LinkedHashMap<String, ScoreboardProvider.ScoreLine> dynamic = ScoreboardProvider.getDynamicPlaceholderLines();
        for (Map.Entry<String, ScoreboardProvider.ScoreLine> item : dynamic.entrySet()) {
            String key = item.getKey();
            ScoreboardProvider.ScoreLine line = item.getValue();
            // Uses the sidebar label as the card title, falling back to the map key when the label
            // is null or blank.
            String pretty = line.label != null && !line.label.isBlank() ? line.label : key;
            // Every dynamic line yields value and colored tokens here plus label and full-row
            // tokens below, and numeric values add four more. A line keyed balance with a numeric
            // value therefore gives eight cards, from {balance} through {balance.full}.
            all.add(e("Scoreboard Values", pretty, "{" + key + "}", "Value currently shown after “" + pretty + "”."));
            all.add(e("Scoreboard Values", pretty + " (colored)", "{" + key + ".color}", "Value with its original scoreboard formatting."));
            // Only lines that ScoreboardProvider.isNumericValue accepts get the number-derived
            // variants.
            if (ScoreboardProvider.isNumericValue(line.value)) {
                all.add(e("Scoreboard Values", pretty + " (raw number)", "{" + key + ".raw}", "Numeric value expanded from K/M/B/T suffixes; percentages omit the percent sign."));
                all.add(e("Scoreboard Values", pretty + " (compact)", "{" + key + ".compact}", "Numeric value formatted with a compact K/M/B/T/Q suffix."));
                all.add(e("Scoreboard Values", pretty + " (stacks)", "{" + key + ".stacks}", "Numeric value divided by 64."));
                // 3,456 is 54 stacks of 64.
                all.add(e("Scoreboard Values", pretty + " (double chests)", "{" + key + ".doublechests}", "Numeric value divided by 3,456 (54 stacks)."));
            }
            // Label and full-row tokens are added for every line, numeric or not.
            all.add(e("Scoreboard Values", pretty + " label", "{" + key + ".label}", "Original label text from the sidebar row."));
            all.add(e("Scoreboard Values", pretty + " full row", "{" + key + ".full}", "Complete sidebar row with original formatting."));
        }
        // Catalogue rows come first, then the dynamic rows in the map's iteration order.
        return all;
    }
    /**
     * "All" passes every row, "Favorites" and "Recent" pass tokens found in those collections, and
     * any other name must equal the entry category exactly. The query is trimmed and lower-cased
     * with Locale.ROOT. It must appear as a substring of category, title, token and description
     * joined by spaces, so "xp per" matches the title XP per second. Inner spaces in the query are
     * kept. The Recent view sorts rows by position in RECENT, newest first.
     */
    private List<Entry> filtered(){ String q=searchField==null?"":searchField.method_1882().trim().toLowerCase(Locale.ROOT); List<Entry> result=new ArrayList<>(); for(Entry e:allEntries()){ boolean categoryMatch=category.equals("All")||(category.equals("Favorites")&&FAVORITES.contains(e.token()))||(category.equals("Recent")&&RECENT.contains(e.token()))||e.category().equals(category); if(!categoryMatch)continue; if(!q.isEmpty()){ String h=(e.category()+" "+e.title()+" "+e.token()+" "+e.description()).toLowerCase(Locale.ROOT); if(!h.contains(q))continue; } result.add(e); } if(category.equals("Recent"))result.sort((a,b)->Integer.compare(RECENT.indexOf(a.token()),RECENT.indexOf(b.token()))); return result; }
    /**
     * Only tokens wrapped in braces and not starting with "${" are rendered. Others, such as the
     * legacy-color example, show "Example syntax". Catalogue tokens containing a colon are also
     * treated as syntax examples, while "Scoreboard Values" tokens are always rendered. A null or
     * blank result, or any exception from PlaceholderEngine.render, gives "Unavailable", which
     * drawCards shows in grey.
     */
    private String preview(Entry e){ String token=e.token(); if(!token.startsWith("{")||!token.endsWith("}")||token.startsWith("${"))return "Example syntax"; try{ String value; if(e.category().equals("Scoreboard Values")) value=PlaceholderEngine.render(token,null,null).plain(); else { if(token.contains(":"))return "Example syntax"; value=PlaceholderEngine.render(token,null,null).plain(); } return value==null||value.isBlank()?"Unavailable":value; }catch(Exception ignored){} return "Unavailable"; }

    /**
     * Chips are checked first, and clicking one switches category and resets scroll. On a card,
     * button 1 (the right click named in the footer hint) toggles the token in FAVORITES, using
     * the result of remove to decide whether to add. Other clicks in insert mode pass the token to
     * the callback and close the screen. In copy mode they copy it to the clipboard, move it to
     * the front of RECENT and drop entries past 20. A click inside a card always returns true, and
     * clicks elsewhere fall through to super.
     */
    @Override
    public boolean mouseClickedContent(net.minecraft.class_11909 click, boolean doubled){ int mx=(int)click.comp_4798(); int my=(int)click.comp_4799(); for(CategoryHit hit:categoryHits){ if(inside(mx,my,hit.x(),hit.y(),hit.w(),hit.h())){ category=hit.category(); scroll=0; return true; } } for(CardHit hit:cardHits){ if(!inside(mx,my,hit.x(),hit.y(),hit.w(),hit.h()))continue; if(click.method_74245()==1){ if(!FAVORITES.remove(hit.entry().token()))FAVORITES.add(hit.entry().token()); toast(FAVORITES.contains(hit.entry().token())?"Added to favorites":"Removed from favorites"); } else if(insert!=null){ insert.accept(hit.entry().token()); method_25419(); return true; } else { net.minecraft.class_310.method_1551().field_1774.method_1455(hit.entry().token()); RECENT.remove(hit.entry().token()); RECENT.add(0,hit.entry().token()); while(RECENT.size()>20)RECENT.remove(RECENT.size()-1); toast("Copied "+hit.entry().token()); } return true; } return super.mouseClickedContent(click,doubled); }
    /**
     * One wheel step of 1.0 moves 28 pixels, with positive amounts scrolling toward the top.
     * Scroll 40 with one upward step becomes 12, and a further step clamps to 0.
     */
    @Override
    public boolean mouseScrolledContent(double mouseX,double mouseY,double horizontalAmount,double verticalAmount){ scroll=Math.max(0,Math.min(maxScroll,scroll-(int)Math.round(verticalAmount*28))); return true; }
    /**
     * Shows the message for 1.8 seconds, replacing any toast still visible.
     */
    private void toast(String text){ toast=text; toastUntil=System.currentTimeMillis()+1800; }
    /**
     * Widths of 6 or less give an empty string. Otherwise the text, with null treated as empty, is
     * cut to fit via method_27523.
     */
    private String trim(String value,int width){ if(width<=6)return""; return this.field_22793.method_27523(value==null?"":value,width); }
    /**
     * Edges are inclusive, so a rectangle w wide accepts w+1 pixel columns. drawCards uses the
     * same inclusive test for hover.
     */
    private boolean inside(int mx,int my,int x,int y,int w,int h){ return mx>=x&&mx<=x+w&&my>=y&&my<=y+h; }
    /**
     * Empty override, because renderContent paints the full-screen backdrop itself.
     */
    @Override public void method_25420(net.minecraft.class_332 ctx,int x,int y,float delta){}
    /**
     * Returns to the screen passed at construction. The insert path also calls this after
     * delivering the token.
     */
    @Override public void method_25419(){ net.minecraft.class_310.method_1551().method_1507(parent); }
    @Override public boolean method_25421(){ return false; }

    /**
     * All text passes through Ui.label at the given top-left position and color.
     */
    private void drawText(net.minecraft.class_332 ctx,String value,int x,int y,int color,boolean shadow){Ui.label(ctx,value,x,y,color);}
    /**
     * Centers on x by subtracting half the Ui.width measurement, rounded toward zero by integer
     * division.
     */
    private void centered(net.minecraft.class_332 ctx,String value,int x,int y,int color){Ui.label(ctx,value,x-Ui.width(value)/2,y,color);}
}
