/*
 * Scans the world around the field_1724 position for a mine and keeps what it finds in static
 * fields that resolve() turns into placeholder text. sample() runs at most once every five
 * seconds. It tries recognizers in a fixed priority: a Verdant Froglight ring for an XP mine, a
 * barrier roof at y 203 for PMine, a purple glass layer for the 55 profile, a light gray glass
 * layer for the chorus profile, and last a generic barrier floor with walls. A horizontal lock
 * needs two consecutive scans that agree within one block; only the XP path locks in a single
 * scan. resolve() only reads the cached state, so call sample() first.
 */
package dev.raldanix.omlinterface.scoreboard.placeholders;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_7923;

/**
 * Everything is static, so every caller shares one tracked mine: sample() writes the fields below
 * and the getters and resolve() read them.
 */
public final class MinePlaceholders {

    /**
     * sample() returns at once when fewer than 5000 ms have passed since lastScan; because
     * lastScan starts at 0, the first call always scans.
     */
    private static final long SCAN_INTERVAL_MS = 5_000L;

    /**
     * Caps the barrier floor walk in traceBarrierFloor at 128 steps and sets the ±128 search box
     * in detectProfileBounds.
     */
    private static final int MAX_HORIZONTAL_SCAN = 128;
    /**
     * Limits detectFloor to 256 blocks below the start and verticalBarrierRun to 256 blocks above
     * its start.
     */
    private static final int MAX_VERTICAL_SCAN = 256;

    /**
     * Gives a grid from -8 to 8 in steps of 2 on each axis, so detectFloor probes 9 × 9 = 81
     * columns.
     */
    private static final int FLOOR_SAMPLE_RADIUS = 8;
    private static final int FLOOR_PATCH_RADIUS = 2;

    /**
     * Serves as the minimum span for Bounds.valid (max minus min at least 6, so at least 7 blocks
     * across) and as the slack around locked bounds in the containment checks.
     */
    private static final int LOCK_MARGIN = 6;
    /**
     * Sets the minimum barrier run height, the minimum top-to-bottom gap of a generic mine, and
     * the span at which detectProfileBounds stops early.
     */
    private static final int REQUIRED_HEIGHT = 8;

    /**
     * Used by sampleOffsets, which yields -10, -5, 0, 5 and 10 along a wall face.
     */
    private static final int BOUNDARY_SAMPLE_SPREAD = 10;

    /**
     * Sideways offsets run from -6 to 6 in steps of 2, giving 7 columns × 3 heights = 21 samples
     * in localMineMassRatio and isGlassDivider.
     */
    private static final int LOCAL_EDGE_HALF_WIDTH = 6;
    /**
     * Number of consecutive low-mass steps that ends findLocalMineEdge.
     */
    private static final int LOCAL_EDGE_GAP_RUN = 3;
    /**
     * With 21 samples, 4 mine blocks (0.19) reach this ratio and 3 (0.14) do not.
     */
    private static final double LOCAL_EDGE_SOLID_RATIO = 0.18;

    /**
     * isTallOpenColumn checks from y-8 to y+8 (17 levels) and needs at least 16 of them inside the
     * world limits.
     */
    private static final int OPEN_SHAFT_MIN_HEIGHT = 16;
    /**
     * isOpenShaftSeparator needs this many adjacent tall open columns in the direction of travel.
     */
    private static final int OPEN_SHAFT_MIN_WIDTH = 2;
    /**
     * Out of 17 samples, 14 open (0.82) pass and 13 (0.76) fail.
     */
    private static final double OPEN_SHAFT_OPEN_RATIO = 0.82;

    /**
     * Time in ms of the last scan attempt, including attempts that ended in a reset.
     */
    private static long lastScan;
    /**
     * Compared by identity with field_1687 so that a new world object drops all cached results.
     */
    private static Object lastWorld;

    /**
     * True once horizontal bounds are locked; the width, length, map and bar placeholders need it.
     */
    private static boolean detected;
    /**
     * True once topY, bottomY and floorY hold usable values; a profile sets this before any
     * horizontal lock exists.
     */
    private static boolean verticalReady;
    /**
     * The three profile flags are exclusive: every branch that sets one clears the other two.
     */
    private static boolean profile55Active;
    private static boolean chorusProfileActive;
    private static boolean pMineProfileActive;
    /**
     * Short state label for "mine.status"; fullStatus holds the longer sentence.
     */
    private static String status = "Scanning";
    private static String fullStatus = "Starting mine scan";
    private static String mineType = "Unknown";
    private static String openSide = "Unknown";

    /**
     * Ranges from 0 to 100; the generic path computes it in calculateConfidence, and the other
     * paths set fixed values.
     */
    private static int confidence;

    private static int topY;
    /**
     * Top of the 55 profile; it starts at 300 and is replaced by the Y of the ring found by
     * find55DeepslateTileRingY.
     */
    private static int detected55PlayableTopY = 300;
    private static int bottomY;
    private static int floorY;

    /**
     * Locked horizontal bounds, inclusive on both ends, copied from the candidate fields by
     * applyCandidate.
     */
    private static int minX;
    private static int maxX;
    private static int minZ;
    private static int maxZ;

    /**
     * Bounds proposed by the most recent scan, with candidateHits counting consecutive scans that
     * matched them within one block on every value.
     */
    private static int candidateTop;
    private static int candidateBottom;
    private static int candidateMinX;
    private static int candidateMaxX;
    private static int candidateMinZ;
    private static int candidateMaxZ;
    private static int candidateHits;

    /**
     * The generic path writes "Wall", "Open" or "Partial"; the profile paths write "Solid" or
     * "Open".
     */
    private static String northWall = "Unknown";
    private static String southWall = "Unknown";
    private static String eastWall = "Unknown";
    private static String westWall = "Unknown";

    /**
     * The display text of each constant is what ends up in openSide.
     */
    private enum Side {
        NORTH("North"),
        SOUTH("South"),
        EAST("East"),
        WEST("West");

        private final String display;

        Side(String display) {
            this.display = display;
        }
    }

    /**
     * bestVotes is the winning Y's score including its per-column bonus; totalVotes is the sum of
     * the raw patch scores over all Ys.
     */
    private record FloorResult(boolean found, int y, int bestVotes, int totalVotes) {
    }

    /**
     * Inclusive box. For example, minX 10 and maxX 16 give a span of 6, which passes valid(); maxX
     * 15 would fail.
     */
    private record Bounds(int minX, int maxX, int minZ, int maxZ) {

        boolean valid() {
            return maxX - minX >= LOCK_MARGIN && maxZ - minZ >= LOCK_MARGIN;
        }
    }

    /**
     * Inclusive vertical run; bottom 5 and top 12 give a height of 8.
     */
    private record WallRun(int bottom, int top) {

        int height() {
            return top - bottom + 1;
        }
    }

    /**
     * A classifySide result: the label plus the two ratios, which chooseOpenSide compares.
     */
    private record SideState(Side side, String label, double barrierRatio, double openRatio) {
    }

    private record FroglightResult(boolean found, int y, int hits, int samples) {
    }

    private record GlassResult(boolean found, int y, int hits, int samples) {
    }


    /**
     * Parsed map arguments: cell counts, marker and empty strings, and a style that
     * parseMapOptions has already validated.
     */
    private record MapOptions(int width, int height, String marker, String empty, String style) {
    }

    /**
     * One colored glass cluster from scanColoredGlassProfile: its bounds, its layer y, and its
     * block count.
     */
    private record ProfileScan(boolean found, Bounds bounds, int y, int blocks) {

        /**
         * The all-zero bounds fail Bounds.valid, so an invalid scan never passes valid().
         */
        static ProfileScan invalid() {
            return new ProfileScan(false, new Bounds(0, 0, 0, 0), 0, 0);
        }

        boolean valid() {
            return found && bounds.valid();
        }
    }

    /**
     * Froglight-derived inner bounds with the top and bottom layers of the mine interior.
     */
    private record XpScan(boolean found, Bounds bounds, int topY, int bottomY) {

        static XpScan invalid() {
            return new XpScan(false, new Bounds(0, 0, 0, 0), 0, 0);
        }

        /**
         * Also requires a positive height, so a scan that finds only one froglight layer can still
         * fail here.
         */
        boolean valid() {
            return found && bounds.valid() && topY > bottomY;
        }
    }

    private MinePlaceholders() {
    }

    /**
     * Takes one throttled sample and updates the cached mine state. Each run either returns early
     * through a lock, takes the XP path, takes the branch of the active profile, or falls through
     * to generic barrier floor detection, leaving status and fullStatus describing the stage it
     * reached.
     */
    public static void sample(class_310 client) {
        long now = System.currentTimeMillis();

        if (now - lastScan < SCAN_INTERVAL_MS) {
            return;
        }

        // Stamped before the null checks, so even a failed attempt waits a full interval before
        // the next one.
        lastScan = now;

        // reset() also clears lastWorld, so the next valid world is treated as new.
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            reset();
            return;
        }

        // An identity change means a new world object; everything cached came from the old one.
        if (client.field_1687 != lastWorld) {
            reset();
            lastWorld = client.field_1687;
        }

        // Integer block coordinates from field_1724; every scan below is centered on them.
        int px = client.field_1724.method_31477();
        int py = client.field_1724.method_31478();
        int pz = client.field_1724.method_31479();

        // In profile modes, leaving the locked box plus a 6-block margin drops the lock and every
        // profile flag, so the next steps recognize the mine from scratch.
        if ((chorusProfileActive || profile55Active || pMineProfileActive) && detected && !isInsideLockedHorizontal(px, pz, LOCK_MARGIN)) {
            clearDetectionForRescan();
        }

        // For any lock except the 55 profile, staying within the horizontal box ends the scan with
        // no Y check at all; the 55 profile goes on so that its ring top can be refreshed below.
        if (detected && !profile55Active && isInsideLockedHorizontal(px, pz, LOCK_MARGIN)) {
            status = "Locked";
            fullStatus = mineType + " bounds cached";
            confidence = Math.max(confidence, 95);
            return;
        }

        if (detected && mineType.equals("XP Mine") && isInsideLockedMine(px, py, pz)) {
            status = "Locked";
            fullStatus = "XP Mine bounds cached from Verdant Froglights";
            confidence = Math.max(confidence, 99);
            return;
        }

        // Each glass scan reads up to 193 × 193 columns on 97 layers (about 3.6 million states),
        // so a scan is skipped while the other glass profile is active.
        ProfileScan purple55Scan = chorusProfileActive ? ProfileScan.invalid() : scanColoredGlassProfile(client, px, py, pz, true);
        // Once the PMine flag is set it stays set without probing the roof again, until a clear or
        // reset.
        boolean pMineDetected = pMineProfileActive || hasPMineBarrierRoof(client, px, pz);
        ProfileScan chorusScan = profile55Active ? ProfileScan.invalid() : scanColoredGlassProfile(client, px, py, pz, false);

        // The coarse froglight probe runs first so the costly scanXpMine only runs when a
        // froglight is nearby.
        XpScan xpScan = hasNearbyVerdantFroglight(client, px, py, pz) ? scanXpMine(client, px, py, pz) : XpScan.invalid();

        // XP bounds are discarded unless the sampled position lies within 2 blocks of them
        // horizontally.
        if (xpScan.valid() && !containsHorizontal(xpScan.bounds, px, pz, 2)) {
            xpScan = XpScan.invalid();
        }

        // An XP result outranks every profile: it clears the flags, puts the floor one below the
        // interior bottom, and locks at once through applyScannedBounds, with no second confirming
        // scan.
        if (xpScan.valid()) {
            profile55Active = false;
            chorusProfileActive = false;
            pMineProfileActive = false;
            mineType = "XP Mine";
            topY = xpScan.topY;
            bottomY = xpScan.bottomY;
            floorY = xpScan.bottomY - 1;
            verticalReady = true;
            applyScannedBounds(xpScan.bounds, floorY, px, py, pz, client, "XP Mine");
            return;
        }

        // Priority is PMine, then purple glass (55), then light gray glass (chorus). On a switch
        // the candidate is cleared so that bounds counted under another profile cannot confirm
        // this one.
        if (pMineDetected) {
            if (!pMineProfileActive) {
                clearProfileCandidate();
            }

            pMineProfileActive = true;
            profile55Active = false;
            chorusProfileActive = false;
        } else if (purple55Scan.valid()) {
            if (!profile55Active) {
                clearProfileCandidate();
            }

            profile55Active = true;
            chorusProfileActive = false;
            pMineProfileActive = false;
        } else if (chorusScan.valid()) {
            if (!chorusProfileActive) {
                clearProfileCandidate();
            }

            chorusProfileActive = true;
            profile55Active = false;
            pMineProfileActive = false;
        }

        // PMine uses a fixed vertical profile; only its horizontal bounds need two agreeing scans
        // before they lock.
        if (pMineProfileActive) {
            applyPMineVerticalProfile();

            if (detected && isInsideLockedMine(px, py, pz)) {
                status = "Locked";
                fullStatus = "PMine profile locked; using cached horizontal boundaries";
                confidence = Math.max(confidence, 98);
                return;
            }

            Bounds profileBounds = detectProfileBounds(client, px, py, pz);

            if (profileBounds.valid()) {
                // Wall labels and openSide are refreshed on every scan that finds bounds, even
                // before they lock.
                applyProfileSideInfo(client, profileBounds, px, py, pz);

                // All four edges must lie within 1 block of the stored candidate; top and bottom
                // are fixed here, so they are not compared.
                boolean sameProfileCandidate =
                        Math.abs(profileBounds.minX - candidateMinX) <= 1
                                && Math.abs(profileBounds.maxX - candidateMaxX) <= 1
                                && Math.abs(profileBounds.minZ - candidateMinZ) <= 1
                                && Math.abs(profileBounds.maxZ - candidateMaxZ) <= 1;

                if (sameProfileCandidate) {
                    candidateHits++;
                } else {
                    candidateMinX = profileBounds.minX;
                    candidateMaxX = profileBounds.maxX;
                    candidateMinZ = profileBounds.minZ;
                    candidateMaxZ = profileBounds.maxZ;
                    // These match applyPMineVerticalProfile, so applyCandidate leaves the vertical
                    // profile unchanged.
                    candidateTop = 199;
                    candidateBottom = 1;
                    candidateHits = 1;
                }

                // The second consecutive agreeing scan locks the bounds with floorY 0.
                if (candidateHits >= 2) {
                    applyCandidate(0);
                    mineType = "PMine";
                    confidence = 99;
                    status = "Locked";
                    fullStatus = "PMine barrier roof and horizontal boundaries ready";
                } else {
                    status = "Bounds";
                    fullStatus = "PMine profile ready; verifying horizontal boundaries";
                    confidence = 85;
                }
            } else {
                status = "Profile";
                fullStatus = "PMine vertical profile ready; searching barrier walls";
                confidence = 80;
            }

            // While a profile is active, generic floor detection never runs.
            return;
        }

        // Chorus uses a fixed top of 300, bottom of -61 and floor of -62; its candidate below uses
        // the same values so the lock does not move them.
        if (chorusProfileActive) {
            applyChorusVerticalProfile();

            if (detected && isInsideLockedMine(px, py, pz)) {
                status = "Locked";
                fullStatus = "Chorus Mine profile locked; using cached horizontal boundaries";
                confidence = Math.max(confidence, 95);
                return;
            }

            Bounds profileBounds = detectProfileBounds(client, px, py, pz);

            if (profileBounds.valid()) {
                applyProfileSideInfo(client, profileBounds, px, py, pz);

                boolean sameProfileCandidate =
                        Math.abs(profileBounds.minX - candidateMinX) <= 1
                                && Math.abs(profileBounds.maxX - candidateMaxX) <= 1
                                && Math.abs(profileBounds.minZ - candidateMinZ) <= 1
                                && Math.abs(profileBounds.maxZ - candidateMaxZ) <= 1;

                if (sameProfileCandidate) {
                    candidateHits++;
                } else {
                    candidateMinX = profileBounds.minX;
                    candidateMaxX = profileBounds.maxX;
                    candidateMinZ = profileBounds.minZ;
                    candidateMaxZ = profileBounds.maxZ;
                    candidateTop = 300;
                    candidateBottom = -61;
                    candidateHits = 1;
                }

                if (candidateHits >= 2) {
                    applyCandidate(-62);
                    mineType = "Chorus Mine";
                    confidence = 98;
                    status = "Locked";
                    fullStatus = "Chorus Mine profile and horizontal boundaries ready";
                } else {
                    status = "Bounds";
                    fullStatus = "Chorus Mine profile ready; verifying horizontal boundaries";
                    confidence = 80;
                }
            } else {
                status = "Profile";
                fullStatus = "Chorus Mine depth ready; searching horizontal boundaries";
                confidence = 75;
            }

            return;
        }

        // The 55 profile has fixed bottom and floor values, but its top is the most recently found
        // ring layer.
        if (profile55Active) {
            apply55VerticalProfile();

            if (detected && isInsideLockedMine(px, py, pz)) {
                // While inside the locked mine, the ring is searched again within 16 blocks of py.
                // When no ring is found, the last known top is kept.
                int ringTop = find55DeepslateTileRingY(client, new Bounds(minX, maxX, minZ, maxZ), py);

                if (ringTop != Integer.MIN_VALUE) {
                    detected55PlayableTopY = ringTop;
                    topY = ringTop;
                }

                status = "Locked";
                fullStatus = "55 Mine profile locked; using cached horizontal boundaries";
                confidence = Math.max(confidence, 95);
                return;
            }

            Bounds profileBounds = detectProfileBounds(client, px, py, pz);

            if (profileBounds.valid()) {
                applyProfileSideInfo(client, profileBounds, px, py, pz);

                boolean sameProfileCandidate =
                        Math.abs(profileBounds.minX - candidateMinX) <= 1
                                && Math.abs(profileBounds.maxX - candidateMaxX) <= 1
                                && Math.abs(profileBounds.minZ - candidateMinZ) <= 1
                                && Math.abs(profileBounds.maxZ - candidateMaxZ) <= 1;

                if (sameProfileCandidate) {
                    candidateHits++;
                } else {
                    candidateMinX = profileBounds.minX;
                    candidateMaxX = profileBounds.maxX;
                    candidateMinZ = profileBounds.minZ;
                    candidateMaxZ = profileBounds.maxZ;

                    // The ring is searched only when the candidate changes; repeat hits reuse the
                    // stored candidateTop.
                    int ringTop = find55DeepslateTileRingY(client, profileBounds, py);

                    if (ringTop != Integer.MIN_VALUE) {
                        detected55PlayableTopY = ringTop;
                    }

                    candidateTop = detected55PlayableTopY;
                    candidateBottom = -61;
                    candidateHits = 1;
                }

                if (candidateHits >= 2) {
                    // The mine type was already set by apply55VerticalProfile, so only confidence
                    // and status change here.
                    applyCandidate(-62);
                    confidence = 98;
                    status = "Locked";
                    fullStatus = "55 Mine profile and horizontal boundaries ready";
                } else {
                    status = "Bounds";
                    fullStatus = "55 Mine profile ready; verifying horizontal boundaries";
                    confidence = 80;
                }
            } else {
                status = "Profile";
                fullStatus = "55 Mine depth ready; searching horizontal boundaries";
                confidence = 75;
            }

            return;
        }

        if (detected && isInsideLockedMine(px, py, pz)) {
            status = confidence >= 80 ? "Locked" : "Detected";
            fullStatus = "Using cached mine boundaries";
            return;
        }

        // Generic path: a barrier floor must be found first, then its bounds, then at least two
        // walls.
        FloorResult floor = detectFloor(client, px, py, pz);

        if (!floor.found) {
            status = "Floor";
            fullStatus = "Searching for barrier floor";
            confidence = 0;
            mineType = "Unknown";
            return;
        }

        Bounds bounds = detectFloorBounds(client, px, py, pz, floor.y);

        if (!bounds.valid()) {
            status = "Bounds";
            fullStatus = "Tracing mine floor boundaries";
            confidence = 15;
            return;
        }

        // Each side keeps at most one merged run, so runs holds between 0 and 4 entries.
        List<WallRun> runs = new ArrayList<>();

        addRun(runs, measureWallAtSide(client, bounds, floor.y, Side.NORTH));
        addRun(runs, measureWallAtSide(client, bounds, floor.y, Side.SOUTH));
        addRun(runs, measureWallAtSide(client, bounds, floor.y, Side.EAST));
        addRun(runs, measureWallAtSide(client, bounds, floor.y, Side.WEST));

        if (runs.size() < 2) {
            status = "Walls";
            fullStatus = "Searching for mine walls";
            confidence = 20;
            return;
        }

        // Taking the median keeps one unusually tall or short side from setting the top.
        int wallTop = medianTop(runs);
        // The interior starts one block above the barrier floor.
        int foundBottom = floor.y + 1;

        SideState north = classifySide(client, bounds, foundBottom, wallTop, Side.NORTH);
        SideState south = classifySide(client, bounds, foundBottom, wallTop, Side.SOUTH);
        SideState east = classifySide(client, bounds, foundBottom, wallTop, Side.EAST);
        SideState west = classifySide(client, bounds, foundBottom, wallTop, Side.WEST);

        northWall = north.label;
        southWall = south.label;
        eastWall = east.label;
        westWall = west.label;

        // openSide becomes "Unknown" when no side classifies as "Open".
        Side detectedOpen = chooseOpenSide(north, south, east, west);
        openSide = detectedOpen == null ? "Unknown" : detectedOpen.display;

        // Both probes look from 2 blocks below to 3 blocks above the wall top.
        FroglightResult froglights = detectVerdantBorder(client, bounds, wallTop);
        GlassResult glass = detectGlassTop(client, bounds, wallTop);

        int foundTop;

        // A froglight ring also sets the top to its own layer; glass only changes the type name.
        if (froglights.found) {
            mineType = "XP Mine";
            foundTop = froglights.y;
        } else {
            mineType = glass.found ? "Normal Mine" : "Mine";
            foundTop = wallTop;
        }

        // The interior must be at least 8 blocks tall; for example, a floor at 10 (bottom 11)
        // needs a top of at least 19.
        if (foundTop <= foundBottom || foundTop - foundBottom < REQUIRED_HEIGHT) {
            status = "Invalid";
            fullStatus = "Detected mine shape is too small";
            confidence = 10;
            return;
        }

        int solidWalls = countSolid(north, south, east, west);
        int openWalls = countOpen(north, south, east, west);

        int foundConfidence = calculateConfidence(
                floor,
                bounds,
                solidWalls,
                openWalls,
                froglights,
                glass,
                foundTop,
                foundBottom,
                py
        );

        // All six values must match within 1 block; any difference restarts the candidate count at
        // 1.
        boolean sameCandidate =
                Math.abs(foundTop - candidateTop) <= 1
                        && Math.abs(foundBottom - candidateBottom) <= 1
                        && Math.abs(bounds.minX - candidateMinX) <= 1
                        && Math.abs(bounds.maxX - candidateMaxX) <= 1
                        && Math.abs(bounds.minZ - candidateMinZ) <= 1
                        && Math.abs(bounds.maxZ - candidateMaxZ) <= 1;

        if (sameCandidate) {
            candidateHits++;
        } else {
            candidateTop = foundTop;
            candidateBottom = foundBottom;
            candidateMinX = bounds.minX;
            candidateMaxX = bounds.maxX;
            candidateMinZ = bounds.minZ;
            candidateMaxZ = bounds.maxZ;
            candidateHits = 1;
        }

        // The first lock needs two consecutive agreeing scans. Once locked, a differing scan only
        // restarts the count, so the lock moves after the new shape has been seen twice in a row.
        if (!detected) {
            if (candidateHits >= 2) {
                applyCandidate(floor.y);
            }
        } else if (sameCandidate || candidateHits >= 3) {
            applyCandidate(floor.y);
        }

        // Confidence is updated even when this scan did not change the lock.
        confidence = foundConfidence;

        if (detected) {
            // The thresholds are 80 and above for Locked, 55 and above for Detected, and Low below
            // that.
            status = confidence >= 80 ? "Locked" : confidence >= 55 ? "Detected" : "Low";
            fullStatus = confidence >= 80
                    ? "Mine locked and ready"
                    : confidence >= 55
                    ? "Mine detected"
                    : "Mine detected with low confidence";
        } else {
            status = "Verify";
            fullStatus = "Verifying mine boundaries";
        }
    }

    /**
     * Copies the candidate into the locked fields. The floor is passed in because the candidate
     * has no floor value.
     */
    private static void applyCandidate(int foundFloorY) {
        topY = candidateTop;
        bottomY = candidateBottom;
        floorY = foundFloorY;

        minX = candidateMinX;
        maxX = candidateMaxX;
        minZ = candidateMinZ;
        maxZ = candidateMaxZ;

        detected = true;
        verticalReady = true;
    }

    /**
     * Fixed PMine vertical profile: top 199, bottom 1, floor 0.
     */
    private static void applyPMineVerticalProfile() {
        mineType = "PMine";
        topY = 199;
        bottomY = 1;
        floorY = 0;
        verticalReady = true;
    }

    /**
     * Finds the layer within 16 blocks of playerY, clamped by method_31607 and method_31600, whose
     * sampled perimeter holds the most class_2246.field_28896 states. The step is span/12, so a
     * 60-block side samples every 5 blocks, giving 13 points per edge. A layer needs at least 4
     * hits; ties keep the lower layer because the loop climbs and needs strictly more hits.
     * Returns Integer.MIN_VALUE when no layer qualifies or the bounds are invalid.
     */
    private static int find55DeepslateTileRingY(class_310 client, Bounds b, int playerY) {
        if (client.field_1687 == null || !b.valid()) {
            return Integer.MIN_VALUE;
        }

        int minY = Math.max(client.field_1687.method_31607(), playerY - 16);
        int maxY = Math.min(client.field_1687.method_31600(), playerY + 16);

        int bestY = Integer.MIN_VALUE;
        int bestHits = 0;

        for (int y = minY; y <= maxY; y++) {
            int hits = 0;
            int stepX = Math.max(1, (b.maxX - b.minX) / 12);
            int stepZ = Math.max(1, (b.maxZ - b.minZ) / 12);

            for (int x = b.minX; x <= b.maxX; x += stepX) {
                if (client.field_1687.method_8320(new class_2338(x, y, b.minZ)).method_27852(class_2246.field_28896)) {
                    hits++;
                }

                if (client.field_1687.method_8320(new class_2338(x, y, b.maxZ)).method_27852(class_2246.field_28896)) {
                    hits++;
                }
            }

            for (int z = b.minZ; z <= b.maxZ; z += stepZ) {
                if (client.field_1687.method_8320(new class_2338(b.minX, y, z)).method_27852(class_2246.field_28896)) {
                    hits++;
                }

                if (client.field_1687.method_8320(new class_2338(b.maxX, y, z)).method_27852(class_2246.field_28896)) {
                    hits++;
                }
            }

            if (hits >= 4 && hits > bestHits) {
                bestHits = hits;
                bestY = y;
            }
        }

        return bestY;
    }

    /**
     * Uses whatever ring top was last stored, or 300 before any ring is found.
     */
    private static void apply55VerticalProfile() {
        mineType = "55 Mine";
        topY = detected55PlayableTopY;
        bottomY = -61;
        floorY = -62;
        verticalReady = true;
    }

    private static void applyChorusVerticalProfile() {
        mineType = "Chorus Mine";
        topY = 300;
        bottomY = -61;
        floorY = -62;
        verticalReady = true;
    }

    /**
     * Scans layers from top to bottom in a 96-block radius for one glass color, then flood-fills
     * the 4-connected clusters on each layer. A cluster needs at least 8 blocks and spans of at
     * least 4 on both axes. The kept cluster has the smallest score: its squared horizontal
     * distance from (px, pz), zero when inside, plus 0.05 per block of height difference. A
     * cluster containing the position 10 layers away scores 0.5; one 3 blocks away on the same
     * layer scores 9. sample() only uses whether the result is valid.
     */
    private static ProfileScan scanColoredGlassProfile(class_310 client, int px, int py, int pz, boolean purple) {
        int radius = 96;
        int minY = Math.max(client.field_1687.method_31607(), py - 48);
        int maxY = Math.min(client.field_1687.method_31600(), py + 48);

        class_2338.class_2339 pos = new class_2338.class_2339();
        ProfileScan best = ProfileScan.invalid();
        double bestDistance = Double.MAX_VALUE;

        for (int y = maxY; y >= minY; y--) {
            Set<Long> glass = new HashSet<>();

            for (int x = px - radius; x <= px + radius; x++) {
                for (int z = pz - radius; z <= pz + radius; z++) {
                    pos.method_10103(x, y, z);
                    class_2680 state = client.field_1687.method_8320(pos);
                    boolean match = purple ? isPurpleStainedGlass(state) : isLightGrayStainedGlass(state);

                    if (match) {
                        glass.add(xzKey(x, z));
                    }
                }
            }

            // With fewer than 8 matches on a layer, no cluster can reach the 8-block minimum.
            if (glass.size() < 8) {
                continue;
            }

            Set<Long> remaining = new HashSet<>(glass);

            // Flood-fill each connected glass cluster on this layer
            while (!remaining.isEmpty()) {
                // Any remaining key can serve as the seed, because the fill removes its whole
                // cluster.
                long seed = remaining.iterator().next();
                ArrayDeque<Long> queue = new ArrayDeque<>();
                queue.add(seed);
                remaining.remove(seed);

                int minXc = unpackX(seed);
                int maxXc = minXc;
                int minZc = unpackZ(seed);
                int maxZc = minZc;
                int count = 0;

                while (!queue.isEmpty()) {
                    long key = queue.removeFirst();
                    int x = unpackX(key);
                    int z = unpackZ(key);
                    count++;

                    minXc = Math.min(minXc, x);
                    maxXc = Math.max(maxXc, x);
                    minZc = Math.min(minZc, z);
                    maxZc = Math.max(maxZc, z);

                    long[] near = {
                            xzKey(x - 1, z),
                            xzKey(x + 1, z),
                            xzKey(x, z - 1),
                            xzKey(x, z + 1)
                    };

                    for (long n : near) {
                        // remove() returns true only for a key not yet taken, so each column joins
                        // exactly one cluster.
                        if (remaining.remove(n)) {
                            queue.addLast(n);
                        }
                    }
                }

                if (count < 8 || maxXc - minXc < 4 || maxZc - minZc < 4) {
                    continue;
                }

                Bounds b = new Bounds(minXc, maxXc, minZc, maxZc);

                // Distance along each axis from the position to the cluster's box, or 0 when the
                // position lies within the box on that axis.
                double dx = px < minXc ? minXc - px : px > maxXc ? px - maxXc : 0;
                double dz = pz < minZc ? minZc - pz : pz > maxZc ? pz - maxZc : 0;
                double distance = dx * dx + dz * dz + Math.abs(py - y) * 0.05D;

                // A strict comparison keeps the earlier, higher layer when scores tie.
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new ProfileScan(true, b, y, count);
                }
            }
        }

        return best;
    }

    /**
     * Coarse probe on a 4-block grid: 25 × 25 columns on up to 23 layers (py-40 to py+48), about
     * 14,000 reads at most. It stops at the first froglight.
     */
    private static boolean hasNearbyVerdantFroglight(class_310 client, int px, int py, int pz) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        int minY = Math.max(client.field_1687.method_31607(), py - 40);
        int maxY = Math.min(client.field_1687.method_31600(), py + 48);

        for (int y = minY; y <= maxY; y += 4) {
            for (int dx = -48; dx <= 48; dx += 4) {
                for (int dz = -48; dz <= 48; dz += 4) {
                    pos.method_10103(px + dx, y, pz + dz);
                    if (isVerdantFroglight(client.field_1687.method_8320(pos))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Searches a 145 × 145 column area from py+192 down to py-384. The first layer from the top
     * with at least 8 froglights spanning at least 4 on both axes gives the outer box and the top.
     * A second pass inside that box finds the lowest layer with any froglight. The interior is the
     * box shrunk by 2 on each side, from one layer below the top ring to one layer above the
     * bottom ring.
     */
    private static XpScan scanXpMine(class_310 client, int px, int py, int pz) {
        int radius = 72;
        int worldBottom = client.field_1687.method_31607();
        int worldTop = client.field_1687.method_31600();
        int yStart = Math.min(worldTop, py + 192);
        int yEnd = Math.max(worldBottom, py - 384);

        class_2338.class_2339 pos = new class_2338.class_2339();

        int outerMinX = 0;
        int outerMaxX = 0;
        int outerMinZ = 0;
        int outerMaxZ = 0;
        int topFroglightY = Integer.MIN_VALUE;

        for (int y = yStart; y >= yEnd; y--) {
            int minXf = Integer.MAX_VALUE;
            int maxXf = Integer.MIN_VALUE;
            int minZf = Integer.MAX_VALUE;
            int maxZf = Integer.MIN_VALUE;
            int found = 0;

            for (int x = px - radius; x <= px + radius; x++) {
                for (int z = pz - radius; z <= pz + radius; z++) {
                    pos.method_10103(x, y, z);

                    if (isVerdantFroglight(client.field_1687.method_8320(pos))) {
                        found++;
                        minXf = Math.min(minXf, x);
                        maxXf = Math.max(maxXf, x);
                        minZf = Math.min(minZf, z);
                        maxZf = Math.max(maxZf, z);
                    }
                }
            }

            if (found < 8 || maxXf - minXf < 4 || maxZf - minZf < 4) {
                continue;
            }

            outerMinX = minXf;
            outerMaxX = maxXf;
            outerMinZ = minZf;
            outerMaxZ = maxZf;
            topFroglightY = y;
            break;
        }

        if (topFroglightY == Integer.MIN_VALUE) {
            return XpScan.invalid();
        }

        int bottomFroglightY = topFroglightY;

        // Layers without froglights do not stop this loop, so the lowest froglight in the column
        // range wins even across gaps.
        for (int y = topFroglightY; y >= yEnd; y--) {
            boolean foundAtY = false;

            // The break only leaves the z loop; the !foundAtY test ends the x loop.
            for (int x = outerMinX; x <= outerMaxX && !foundAtY; x++) {
                for (int z = outerMinZ; z <= outerMaxZ; z++) {
                    pos.method_10103(x, y, z);

                    if (isVerdantFroglight(client.field_1687.method_8320(pos))) {
                        bottomFroglightY = y;
                        foundAtY = true;
                        break;
                    }
                }
            }
        }

        // For example, an outer box of 100..130 gives an interior of 102..128.
        Bounds inner = new Bounds(outerMinX + 2, outerMaxX - 2, outerMinZ + 2, outerMaxZ - 2);

        if (!inner.valid()) {
            return XpScan.invalid();
        }

        return new XpScan(true, inner, topFroglightY - 1, bottomFroglightY + 1);
    }

    private static void rememberProfileBounds(Bounds b) {
        if (!b.valid()) {
            return;
        }

        candidateMinX = b.minX;
        candidateMaxX = b.maxX;
        candidateMinZ = b.minZ;
        candidateMaxZ = b.maxZ;
    }


    /**
     * A zeroed candidate can never match valid bounds: a span of at least 6 means minX and maxX
     * can't both lie within 1 of 0, so the next count starts at 1.
     */
    private static void clearProfileCandidate() {
        candidateMinX = 0;
        candidateMaxX = 0;
        candidateMinZ = 0;
        candidateMaxZ = 0;
        candidateTop = 0;
        candidateBottom = 0;
        candidateHits = 0;
    }

    /**
     * Locks the given bounds in one step. The caller must set topY and bottomY first, because they
     * are copied into the candidate before applyCandidate copies them back.
     */
    private static void applyScannedBounds(
            Bounds b,
            int foundFloorY,
            int px,
            int py,
            int pz,
            class_310 client,
            String type
    ) {
        candidateMinX = b.minX;
        candidateMaxX = b.maxX;
        candidateMinZ = b.minZ;
        candidateMaxZ = b.maxZ;

        candidateTop = topY;
        candidateBottom = bottomY;

        applyProfileSideInfo(client, b, px, py, pz);
        applyCandidate(foundFloorY);

        mineType = type;
        confidence = 99;
        status = "Locked";
        fullStatus = type + " bounds detected from Verdant Froglights";
    }

    // Packs x into the high and z into the low 32 bits
    private static long xzKey(int x, int z) {
        // Masking z to its low 32 bits keeps it clear of the shifted x, so the XOR works like an
        // OR. For example, x = -1 and z = 5 give 0xFFFFFFFF00000005.
        return (((long) x) << 32) ^ (z & 0xffffffffL);
    }

    /**
     * The arithmetic shift restores the sign of x; the int cast in unpackZ keeps the low 32 bits,
     * which restores z.
     */
    private static int unpackX(long key) {
        return (int) (key >> 32);
    }

    private static int unpackZ(long key) {
        return (int) key;
    }

    /**
     * Tests each face at py, at the row or column of the sampled position. The first face that is
     * not closed, checked in the order west, east, north, south, becomes openSide.
     */
    private static void applyProfileSideInfo(class_310 client, Bounds b, int px, int py, int pz) {
        boolean westClosed = isVerticalBarrierBoundary(client, b.minX, py, pz, -1, 0);
        boolean eastClosed = isVerticalBarrierBoundary(client, b.maxX, py, pz, 1, 0);
        boolean northClosed = isVerticalBarrierBoundary(client, px, py, b.minZ, 0, -1);
        boolean southClosed = isVerticalBarrierBoundary(client, px, py, b.maxZ, 0, 1);

        westWall = westClosed ? "Solid" : "Open";
        eastWall = eastClosed ? "Solid" : "Open";
        northWall = northClosed ? "Solid" : "Open";
        southWall = southClosed ? "Solid" : "Open";

        if (!westClosed) {
            openSide = "West";
        } else if (!eastClosed) {
            openSide = "East";
        } else if (!northClosed) {
            openSide = "North";
        } else if (!southClosed) {
            openSide = "South";
        } else {
            openSide = "Unknown";
        }
    }

    /**
     * Tries layers near py first (offsets 0, ±2, ±4 and so on up to ±24) and finds an edge in all
     * four directions on each. A layer is skipped if any edge distance is under 1 or the box is
     * invalid. The smallest area seen so far is kept, and the search returns as soon as a box
     * spans at least 8 on both axes. For example, px 100 and pz 200 with edges 5 west, 9 east, 4
     * north and 7 south give 95..109 by 196..207, which returns at once. If no layer qualifies,
     * the zero bounds fail valid().
     */
    private static Bounds detectProfileBounds(class_310 client, int px, int py, int pz) {
        Bounds limits = new Bounds(px - MAX_HORIZONTAL_SCAN, px + MAX_HORIZONTAL_SCAN, pz - MAX_HORIZONTAL_SCAN, pz + MAX_HORIZONTAL_SCAN);
        int[] offsets = {0, -2, 2, -4, 4, -6, 6, -8, 8, -12, 12, -16, 16, -24, 24};
        Bounds best = new Bounds(0, 0, 0, 0);
        int bestArea = Integer.MAX_VALUE;

        for (int offset : offsets) {
            int sampleY = py + offset;

            if (sampleY < client.field_1687.method_31607() || sampleY > client.field_1687.method_31600()) {
                continue;
            }

            int west = findProfileMineEdge(client, px, sampleY, pz, -1, 0, limits);
            int east = findProfileMineEdge(client, px, sampleY, pz, 1, 0, limits);
            int north = findProfileMineEdge(client, px, sampleY, pz, 0, -1, limits);
            int south = findProfileMineEdge(client, px, sampleY, pz, 0, 1, limits);

            if (west < 1 || east < 1 || north < 1 || south < 1) {
                continue;
            }

            Bounds candidate = new Bounds(px - west, px + east, pz - north, pz + south);

            if (!candidate.valid()) {
                continue;
            }

            int area = (candidate.maxX - candidate.minX + 1) * (candidate.maxZ - candidate.minZ + 1);

            if (area < bestArea) {
                best = candidate;
                bestArea = area;
            }

            if (candidate.maxX - candidate.minX >= REQUIRED_HEIGHT && candidate.maxZ - candidate.minZ >= REQUIRED_HEIGHT) {
                return best;
            }
        }

        return best;
    }

    /**
     * Scans 81 columns downward from py. Every barrier whose patch score is at least 5 of 13 votes
     * for its Y, with no stop at the first hit. A Y scores the sum of its patch scores plus 8 per
     * voting column. For example, 30 columns each scoring 13 at Y 40 give 390 + 240 = 630. Ties go
     * to the lower Y.
     */
    private static FloorResult detectFloor(class_310 client, int px, int py, int pz) {
        Map<Integer, Integer> votes = new HashMap<>();
        Map<Integer, Integer> opportunities = new HashMap<>();

        int minY = client.field_1687.method_31607();
        class_2338.class_2339 pos = new class_2338.class_2339();

        for (int dx = -FLOOR_SAMPLE_RADIUS; dx <= FLOOR_SAMPLE_RADIUS; dx += 2) {
            for (int dz = -FLOOR_SAMPLE_RADIUS; dz <= FLOOR_SAMPLE_RADIUS; dz += 2) {
                int x = px + dx;
                int z = pz + dz;

                for (int y = py; y >= minY && py - y <= MAX_VERTICAL_SCAN; y--) {
                    pos.method_10103(x, y, z);

                    if (!isBarrier(client.field_1687.method_8320(pos))) {
                        continue;
                    }

                    int patch = horizontalFloorPatchScore(client, x, y, z);

                    if (patch >= 5) {
                        opportunities.merge(y, 1, Integer::sum);
                        votes.merge(y, patch, Integer::sum);
                    }
                }
            }
        }

        // With no votes, no floor is reported.
        if (votes.isEmpty()) {
            return new FloorResult(false, 0, 0, 0);
        }

        int bestY = 0;
        int bestScore = -1;

        int totalScore = 0;

        for (Map.Entry<Integer, Integer> entry : votes.entrySet()) {
            int score = entry.getValue();
            totalScore += score;

            int samples = opportunities.getOrDefault(entry.getKey(), 0);
            score += samples * 8;

            if (score > bestScore || score == bestScore && entry.getKey() < bestY) {
                bestScore = score;
                bestY = entry.getKey();
            }
        }

        return new FloorResult(true, bestY, Math.max(1, bestScore), Math.max(1, totalScore));
    }

    /**
     * Counts barriers among 13 points on layer y: the center, the four neighbors at distance 1 and
     * at distance 2, and the four diagonals. The result ranges from 0 to 13.
     */
    private static int horizontalFloorPatchScore(class_310 client, int x, int y, int z) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        int score = 0;
        int[][] offsets = {{0, 0}, {-1, 0}, {1, 0}, {0, -1}, {0, 1}, {-2, 0}, {2, 0}, {0, -2}, {0, 2}, {-1, -1},
                {-1, 1}, {1, -1}, {1, 1}};

        for (int[] offset : offsets) {
            pos.method_10103(x + offset[0], y, z + offset[1]);

            if (isBarrier(client.field_1687.method_8320(pos))) {
                score++;
            }
        }

        return score;
    }

    /**
     * Allows 6 blocks of slack horizontally and above topY, but only 2 blocks below floorY.
     */
    private static boolean isInsideLockedMine(int x, int y, int z) {
        return x >= minX - LOCK_MARGIN
                && x <= maxX + LOCK_MARGIN
                && z >= minZ - LOCK_MARGIN
                && z <= maxZ + LOCK_MARGIN
                && y >= floorY - 2
                && y <= topY + LOCK_MARGIN;
    }

    /**
     * First walks the barrier floor outward in four directions, then narrows each edge using a
     * layer that looks like mine content. Any direction without a local edge keeps its floor edge.
     * The narrowed box is used only if it is still valid.
     */
    private static Bounds detectFloorBounds(class_310 client, int px, int py, int pz, int y) {
        int west = traceBarrierFloor(client, px, pz, y, -1, 0);
        int east = traceBarrierFloor(client, px, pz, y, 1, 0);
        int north = traceBarrierFloor(client, px, pz, y, 0, -1);
        int south = traceBarrierFloor(client, px, pz, y, 0, 1);

        // For example, px 50 with 12 barrier steps west and 14 east gives minX 38 and maxX 64.
        Bounds floorBounds = new Bounds(px - west, px + east, pz - north, pz + south);
        int sampleY = findLocalMineLayer(client, px, py, pz, y, floorBounds);

        if (sampleY == Integer.MIN_VALUE) {
            return floorBounds;
        }

        int localWest = findLocalMineEdge(client, px, sampleY, pz, -1, 0, floorBounds);
        int localEast = findLocalMineEdge(client, px, sampleY, pz, 1, 0, floorBounds);
        int localNorth = findLocalMineEdge(client, px, sampleY, pz, 0, -1, floorBounds);
        int localSouth = findLocalMineEdge(client, px, sampleY, pz, 0, 1, floorBounds);

        int foundMinX = localWest >= 0 ? px - localWest : floorBounds.minX;
        int foundMaxX = localEast >= 0 ? px + localEast : floorBounds.maxX;
        int foundMinZ = localNorth >= 0 ? pz - localNorth : floorBounds.minZ;
        int foundMaxZ = localSouth >= 0 ? pz + localSouth : floorBounds.maxZ;

        Bounds local = new Bounds(foundMinX, foundMaxX, foundMinZ, foundMaxZ);

        return local.valid() ? local : floorBounds;
    }

    /**
     * Walks down from py, clamped to the range from floor+1 to the lesser of the world top and
     * max(py+4, floor+160), toward floor+1. The first layer with a mass ratio of at least 0.45
     * wins; otherwise the best layer wins if its ratio reaches 0.22. With both direction
     * components 0, localMineMassRatio shifts x and z together, so the samples lie on a diagonal
     * through the column.
     */
    private static int findLocalMineLayer(class_310 client, int px, int py, int pz, int floor, Bounds limits) {
        int minY = floor + 1;
        int maxY = Math.min(client.field_1687.method_31600(), Math.max(py + 4, floor + 160));
        int startY = Math.min(maxY, Math.max(minY, py));
        int bestY = Integer.MIN_VALUE;
        double bestRatio = 0.0D;

        for (int y = startY; y >= minY; y--) {
            double ratio = localMineMassRatio(client, px, y, pz, 0, 0, limits);

            if (ratio > bestRatio) {
                bestRatio = ratio;
                bestY = y;
            }

            if (ratio >= 0.45D) {
                return y;
            }
        }

        return bestRatio >= 0.22D ? bestY : Integer.MIN_VALUE;
    }

    /**
     * Walks outward until the mine content ends and returns the distance to its last block, or -1
     * if nothing qualifies. The checks run in order: an open shaft at distance 4 or more (given
     * mass before or behind it), then a glass divider, then mine mass, which clears any gap. A
     * barrier wall returns its own distance. After mass has been seen, 3 low steps in a row end
     * the walk; mass at 0..9 and gaps at 10, 11 and 12 return 9.
     */
    private static int findLocalMineEdge(
            class_310 client,
            int px,
            int y,
            int pz,
            int dx,
            int dz,
            Bounds limits
    ) {
        // Distance from the start to the limits box in the direction of travel.
        int maxDistance = dx < 0 ? px - limits.minX : dx > 0 ? limits.maxX - px : dz < 0 ? pz - limits.minZ : limits.maxZ - pz;

        if (maxDistance <= 1) {
            return -1;
        }

        int gapRun = 0;
        int gapStart = -1;
        boolean sawMineMass = false;

        for (int d = 0; d <= maxDistance; d++) {
            int x = px + dx * d;
            int z = pz + dz * d;
            double ratio = localMineMassRatio(client, x, y, z, dx, dz, limits);

            if (d >= 4 && isOpenShaftSeparator(client, x, y, z, dx, dz) && (sawMineMass || hasMineMassBehind(client, x, y, z, dx, dz, limits))) {
                return Math.max(0, d - 1);
            }

            if (isGlassDivider(client, x, y, z, dx, dz)) {
                return Math.max(0, d - 1);
            }

            if (ratio >= LOCAL_EDGE_SOLID_RATIO) {
                sawMineMass = true;
                gapRun = 0;
                gapStart = -1;
                continue;
            }

            if (isVerticalBarrierBoundary(client, x, y, z, dx, dz)) {
                return d;
            }

            // Empty space before any mine content is crossed without counting as a gap.
            if (!sawMineMass) {
                continue;
            }

            if (gapRun == 0) {
                gapStart = d;
            }

            gapRun++;

            if (gapRun >= LOCAL_EDGE_GAP_RUN) {
                return Math.max(0, gapStart - 1);
            }
        }

        return -1;
    }

    /**
     * Same walk as findLocalMineEdge, except that after mass has been seen, a single step with a
     * ratio of at most 0.05 (at most 1 of 21 samples) ends it. Ratios between 0.05 and 0.18
     * neither end the walk nor count as mass.
     */
    private static int findProfileMineEdge(
            class_310 client,
            int px,
            int y,
            int pz,
            int dx,
            int dz,
            Bounds limits
    ) {
        int maxDistance = dx < 0 ? px - limits.minX : dx > 0 ? limits.maxX - px : dz < 0 ? pz - limits.minZ : limits.maxZ - pz;

        if (maxDistance <= 1) {
            return -1;
        }

        boolean sawMineMass = false;

        for (int d = 0; d <= maxDistance; d++) {
            int x = px + dx * d;
            int z = pz + dz * d;
            double ratio = localMineMassRatio(client, x, y, z, dx, dz, limits);

            if (d >= 4 && isOpenShaftSeparator(client, x, y, z, dx, dz) && (sawMineMass || hasMineMassBehind(client, x, y, z, dx, dz, limits))) {
                return Math.max(0, d - 1);
            }

            if (isGlassDivider(client, x, y, z, dx, dz)) {
                return Math.max(0, d - 1);
            }

            if (ratio >= LOCAL_EDGE_SOLID_RATIO) {
                sawMineMass = true;
                continue;
            }

            if (isVerticalBarrierBoundary(client, x, y, z, dx, dz)) {
                return d;
            }

            if (sawMineMass && ratio <= 0.05D) {
                return Math.max(0, d - 1);
            }
        }

        return -1;
    }

    /**
     * Looks 1 to 6 blocks back toward the start for mine content or a barrier wall, skipping
     * points outside the limits. This lets a shaft count as a separator when the walk began in
     * empty space.
     */
    private static boolean hasMineMassBehind(
            class_310 client,
            int x,
            int y,
            int z,
            int dx,
            int dz,
            Bounds limits
    ) {
        for (int back = 1; back <= 6; back++) {
            int bx = x - dx * back;
            int bz = z - dz * back;

            if (bx < limits.minX || bx > limits.maxX || bz < limits.minZ || bz > limits.maxZ) {
                continue;
            }

            if (localMineMassRatio(client, bx, y, bz, dx, dz, limits) >= LOCAL_EDGE_SOLID_RATIO) {
                return true;
            }

            if (isVerticalBarrierBoundary(client, bx, y, bz, dx, dz)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Requires this column and the next one outward to both be tall open columns.
     */
    private static boolean isOpenShaftSeparator(
            class_310 client,
            int x,
            int y,
            int z,
            int dx,
            int dz
    ) {
        for (int width = 0; width < OPEN_SHAFT_MIN_WIDTH; width++) {
            int sx = x + dx * width;
            int sz = z + dz * width;

            if (!isTallOpenColumn(client, sx, y, sz)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Counts a state as open when method_26215 is true or its method_26227 state reports
     * method_15769 false. Near the world limits, fewer than 16 levels can be sampled, which fails
     * the check.
     */
    private static boolean isTallOpenColumn(class_310 client, int x, int y, int z) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        int half = OPEN_SHAFT_MIN_HEIGHT / 2;
        int open = 0;
        int samples = 0;

        for (int oy = -half; oy <= half; oy++) {
            int sy = y + oy;

            if (sy < client.field_1687.method_31607() || sy > client.field_1687.method_31600()) {
                continue;
            }

            pos.method_10103(x, sy, z);
            class_2680 state = client.field_1687.method_8320(pos);
            samples++;

            if (state.method_26215() || !state.method_26227().method_15769()) {
                open++;
            }
        }

        return samples >= OPEN_SHAFT_MIN_HEIGHT && (double) open / samples >= OPEN_SHAFT_OPEN_RATIO;
    }

    /**
     * Samples a line across the direction of travel: 7 sideways offsets by 3 heights, skipping
     * points outside the limits. Returns the share that isMineContent accepts, or 0 when no point
     * was sampled.
     */
    private static double localMineMassRatio(
            class_310 client,
            int x,
            int y,
            int z,
            int dx,
            int dz,
            Bounds limits
    ) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        int solid = 0;
        int samples = 0;

        for (int side = -LOCAL_EDGE_HALF_WIDTH; side <= LOCAL_EDGE_HALF_WIDTH; side += 2) {
            for (int oy = -1; oy <= 1; oy++) {
                int sx = dx == 0 ? x + side : x;
                int sz = dz == 0 ? z + side : z;

                if (sx < limits.minX || sx > limits.maxX || sz < limits.minZ || sz > limits.maxZ) {
                    continue;
                }

                pos.method_10103(sx, y + oy, sz);
                class_2680 state = client.field_1687.method_8320(pos);
                samples++;

                if (isMineContent(state)) {
                    solid++;
                }
            }
        }

        return samples == 0 ? 0.0D : (double) solid / samples;
    }

    /**
     * Samples 5 sideways offsets at y-3, y-1, y+1 and y+3, 20 points in all, without any limits.
     * At least 9 barriers (0.45) mark a wall.
     */
    private static boolean isVerticalBarrierBoundary(
            class_310 client,
            int x,
            int y,
            int z,
            int dx,
            int dz
    ) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        int hits = 0;
        int samples = 0;

        for (int side = -4; side <= 4; side += 2) {
            int sx = dx == 0 ? x + side : x;
            int sz = dz == 0 ? z + side : z;

            for (int oy = -3; oy <= 3; oy += 2) {
                pos.method_10103(sx, y + oy, sz);
                samples++;

                if (isBarrier(client.field_1687.method_8320(pos))) {
                    hits++;
                }
            }
        }

        return samples > 0 && (double) hits / samples >= 0.45D;
    }

    /**
     * Mine content is anything not method_26215, not a barrier, not a ladder, and with
     * method_26216 true.
     */
    private static boolean isMineContent(class_2680 state) {
        return !state.method_26215()
                && !isBarrier(state)
                && !isLadder(state)
                && state.method_26216();
    }

    /**
     * Returns the distance to the last barrier in an unbroken run from the start. It is 0 both
     * when only the start is a barrier and when the start is not one.
     */
    private static int traceBarrierFloor(class_310 client, int x, int z, int y, int dx, int dz) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        int last = 0;

        for (int d = 0; d <= MAX_HORIZONTAL_SCAN; d++) {
            pos.method_10103(x + dx * d, y, z + dz * d);

            if (!isBarrier(client.field_1687.method_8320(pos))) {
                break;
            }

            last = d;
        }

        return last;
    }

    /**
     * Probes five columns on the face: the face coordinate is fixed, and the other axis is the
     * center plus the sample offsets, clamped into the box. Runs shorter than 8 are dropped, and
     * the rest merge into one run from the lowest bottom to the highest top. Returns null when no
     * run qualifies.
     */
    private static WallRun measureWallAtSide(class_310 client, Bounds b, int floor, Side side) {
        int bestBottom = Integer.MAX_VALUE;
        int bestTop = Integer.MIN_VALUE;

        for (int offset : sampleOffsets()) {
            int x = side == Side.WEST ? b.minX : side == Side.EAST ? b.maxX : clamp(centerX(b) + offset, b.minX, b.maxX);
            int z = side == Side.NORTH ? b.minZ : side == Side.SOUTH ? b.maxZ : clamp(centerZ(b) + offset, b.minZ, b.maxZ);

            WallRun run = verticalBarrierRun(client, x, floor + 1, z);

            if (run == null || run.height() < REQUIRED_HEIGHT) {
                continue;
            }

            bestBottom = Math.min(bestBottom, run.bottom);
            bestTop = Math.max(bestTop, run.top);
        }

        return bestTop == Integer.MIN_VALUE ? null : new WallRun(bestBottom, bestTop);
    }

    /**
     * Starts at the first barrier at or above startY and allows single-block gaps. Two consecutive
     * non-barriers end the run. Returns null if no barrier appears within 256 blocks.
     */
    private static WallRun verticalBarrierRun(class_310 client, int x, int startY, int z) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        int first = Integer.MIN_VALUE;
        int last = Integer.MIN_VALUE;
        int misses = 0;
        int maxY = Math.min(client.field_1687.method_31600(), startY + MAX_VERTICAL_SCAN);

        for (int y = startY; y <= maxY; y++) {
            pos.method_10103(x, y, z);

            if (isBarrier(client.field_1687.method_8320(pos))) {
                if (first == Integer.MIN_VALUE) {
                    first = y;
                }

                last = y;
                misses = 0;
            } else if (first != Integer.MIN_VALUE) {
                misses++;

                if (misses >= 2) {
                    break;
                }
            }
        }

        return first == Integer.MIN_VALUE ? null : new WallRun(first, last);
    }

    /**
     * Samples five columns on the face every yStep blocks. A barrier share of 45% or more gives
     * "Wall"; otherwise an open or ladder share of 70% or more gives "Open"; otherwise "Partial".
     * With bottom 11 and top 71, yStep is 6, giving 11 levels × 5 columns = 55 samples.
     */
    private static SideState classifySide(class_310 client, Bounds b, int bottom, int top, Side side) {
        int barrier = 0;
        int open = 0;
        int samples = 0;

        class_2338.class_2339 pos = new class_2338.class_2339();
        int yStep = Math.max(2, (top - bottom) / 10);

        for (int offset : sampleOffsets()) {
            int x = side == Side.WEST ? b.minX : side == Side.EAST ? b.maxX : clamp(centerX(b) + offset, b.minX, b.maxX);
            int z = side == Side.NORTH ? b.minZ : side == Side.SOUTH ? b.maxZ : clamp(centerZ(b) + offset, b.minZ, b.maxZ);

            for (int y = bottom; y <= top; y += yStep) {
                pos.method_10103(x, y, z);
                class_2680 state = client.field_1687.method_8320(pos);

                samples++;

                if (isBarrier(state)) {
                    barrier++;
                } else if (isOpenMineSpace(state) || isLadder(state)) {
                    open++;
                }
            }
        }

        double barrierRatio = samples == 0 ? 0.0D : (double) barrier / samples;
        double openRatio = samples == 0 ? 0.0D : (double) open / samples;

        if (barrierRatio >= 0.45D) {
            return new SideState(side, "Wall", barrierRatio, openRatio);
        }

        if (openRatio >= 0.70D) {
            return new SideState(side, "Open", barrierRatio, openRatio);
        }

        return new SideState(side, "Partial", barrierRatio, openRatio);
    }

    /**
     * Picks the "Open" side with the highest open ratio. Ties keep the earlier argument, which
     * sample() passes in the order north, south, east, west.
     */
    private static Side chooseOpenSide(SideState... states) {
        SideState best = null;

        for (SideState state : states) {
            if (!state.label.equals("Open")) {
                continue;
            }

            if (best == null || state.openRatio > best.openRatio) {
                best = state;
            }
        }

        return best == null ? null : best.side;
    }

    /**
     * Checks the perimeter on 6 layers around expectedTop. Ties keep the lower layer, and at least
     * 4 hits are needed. With no hits, y stays at expectedTop.
     */
    private static FroglightResult detectVerdantBorder(class_310 client, Bounds b, int expectedTop) {
        int bestY = expectedTop;
        int bestHits = 0;
        int bestSamples = 0;

        for (int y = expectedTop - 2; y <= expectedTop + 3; y++) {
            int hits = 0;
            int samples = 0;

            for (class_2338 pos : perimeterSamples(b, y)) {
                samples++;

                if (isVerdantFroglight(client.field_1687.method_8320(pos))) {
                    hits++;
                }
            }

            if (hits > bestHits) {
                bestHits = hits;
                bestSamples = samples;
                bestY = y;
            }
        }

        boolean found = bestHits >= 4 && bestSamples > 0;
        return new FroglightResult(found, bestY, bestHits, bestSamples);
    }

    /**
     * Samples a grid over the whole box, stepping width/8 and length/8 with a minimum of 2, on the
     * same 6 layers. At least 4 glass hits count as found.
     */
    private static GlassResult detectGlassTop(class_310 client, Bounds b, int expectedTop) {
        int bestY = expectedTop;
        int bestHits = 0;
        int bestSamples = 0;

        for (int y = expectedTop - 2; y <= expectedTop + 3; y++) {
            int hits = 0;
            int samples = 0;
            int xStep = Math.max(2, width(b) / 8);
            int zStep = Math.max(2, length(b) / 8);

            class_2338.class_2339 pos = new class_2338.class_2339();

            for (int x = b.minX; x <= b.maxX; x += xStep) {
                for (int z = b.minZ; z <= b.maxZ; z += zStep) {
                    pos.method_10103(x, y, z);
                    samples++;

                    if (isGlass(client.field_1687.method_8320(pos))) {
                        hits++;
                    }
                }
            }

            if (hits > bestHits) {
                bestHits = hits;
                bestSamples = samples;
                bestY = y;
            }
        }

        return new GlassResult(bestHits >= 4, bestY, bestHits, bestSamples);
    }

    /**
     * Corner points come from both loops, so they are counted twice. When the step does not divide
     * the span, the far edge line is skipped.
     */
    private static List<class_2338> perimeterSamples(Bounds b, int y) {
        List<class_2338> out = new ArrayList<>();
        int xStep = Math.max(1, width(b) / 12);
        int zStep = Math.max(1, length(b) / 12);

        for (int x = b.minX; x <= b.maxX; x += xStep) {
            out.add(new class_2338(x, y, b.minZ));
            out.add(new class_2338(x, y, b.maxZ));
        }

        for (int z = b.minZ; z <= b.maxZ; z += zStep) {
            out.add(new class_2338(b.minX, y, z));
            out.add(new class_2338(b.maxX, y, z));
        }

        return out;
    }

    private static int[] sampleOffsets() {
        return new int[]{-BOUNDARY_SAMPLE_SPREAD, -5, 0, 5, BOUNDARY_SAMPLE_SPREAD};
    }

    private static void addRun(List<WallRun> runs, WallRun run) {
        if (run != null) {
            runs.add(run);
        }
    }

    /**
     * For an even count, this returns the upper middle value: tops 60, 61, 63 and 70 give 63. The
     * list must not be empty; sample() only calls this with at least 2 runs.
     */
    private static int medianTop(List<WallRun> runs) {
        List<Integer> values = new ArrayList<>();

        for (WallRun run : runs) {
            values.add(run.top);
        }

        Collections.sort(values);
        return values.get(values.size() / 2);
    }

    private static int countSolid(SideState... states) {
        int count = 0;

        for (SideState state : states) {
            if (state.label.equals("Wall")) {
                count++;
            }
        }

        return count;
    }

    private static int countOpen(SideState... states) {
        int count = 0;

        for (SideState state : states) {
            if (state.label.equals("Open")) {
                count++;
            }
        }

        return count;
    }

    /**
     * Starts at 20 and adds up to 20 for the floor share, 15 for valid bounds, 10 per solid wall
     * up to 30, 10 for exactly one open side, 10 for froglights or glass, and 5 when playerY lies
     * within 2 blocks of the span. The maximum of 110 is clamped to 100. bestVotes includes the
     * column bonus but totalVotes does not, so the share can pass 20; for example, 630 × 20 / 500
     * = 25.2 is capped at 20.
     */
    private static int calculateConfidence(
            FloorResult floor,
            Bounds bounds,
            int solidWalls,
            int openWalls,
            FroglightResult frogs,
            GlassResult glass,
            int top,
            int bottom,
            int playerY
    ) {
        int value = 20;

        if (floor.totalVotes > 0) {
            value += Math.min(20, (int) Math.round(floor.bestVotes * 20.0D / floor.totalVotes));
        }

        if (bounds.valid()) {
            value += 15;
        }

        value += Math.min(30, solidWalls * 10);

        if (openWalls == 1) {
            value += 10;
        }

        if (frogs.found || glass.found) {
            value += 10;
        }

        if (playerY >= bottom - 2 && playerY <= top + 2) {
            value += 5;
        }

        return Math.max(0, Math.min(100, value));
    }

    /**
     * True as soon as a profile sets its vertical values, even before any horizontal lock.
     */
    public static boolean isReady() {
        return detected || verticalReady;
    }

    public static boolean hasHorizontalBounds() {
        return detected;
    }

    public static String getMineType() {
        return mineType;
    }

    public static int getTopY() {
        return topY;
    }

    public static int getBottomY() {
        return bottomY;
    }

    public static int getMinX() {
        return minX;
    }

    public static int getMaxX() {
        return maxX;
    }

    public static int getMinZ() {
        return minZ;
    }

    public static int getMaxZ() {
        return maxZ;
    }

    public static boolean containsHorizontal(int x, int z, int margin) {
        return detected && isInsideLockedHorizontal(x, z, margin);
    }

    /**
     * Maps a placeholder key to text. Keys with a prefix carry comma-separated arguments after the
     * colon. Unknown keys, a null key, client or field_1724 all give null. Data that is not ready
     * yet gives an empty string. The prefixes do not shadow each other; for example,
     * "mine.positionbar.z:" does not start with "mine.positionbar:".
     */
    public static String resolve(String key, class_310 client) {
        if (key == null || client == null || client.field_1724 == null) {
            return null;
        }

        if (key.startsWith("mine.depthbar:")) {
            return depthBar(key.substring("mine.depthbar:".length()), client);
        }

        if (key.startsWith("mine.positionbar:")) {
            return positionBar(key.substring("mine.positionbar:".length()), client, false);
        }

        if (key.startsWith("mine.positionbar.z:")) {
            return positionBar(key.substring("mine.positionbar.z:".length()), client, true);
        }

        if (key.startsWith("mine.map.small.row:")) {
            return presetMapRow(key.substring("mine.map.small.row:".length()), client, 9, 5, "outline", "░");
        }

        if (key.startsWith("mine.map.medium.row:")) {
            return presetMapRow(key.substring("mine.map.medium.row:".length()), client, 15, 7, "outline", "░");
        }

        if (key.startsWith("mine.map.large.row:")) {
            return presetMapRow(key.substring("mine.map.large.row:".length()), client, 21, 9, "outline", "░");
        }

        if (key.startsWith("mine.map.outline.row:")) {
            return presetMapRow(key.substring("mine.map.outline.row:".length()), client, 15, 7, "outline", " ");
        }

        if (key.startsWith("mine.map.filled.row:")) {
            return presetMapRow(key.substring("mine.map.filled.row:".length()), client, 15, 7, "filled", "█");
        }

        if (key.startsWith("mine.map.row:")) {
            return mineMapRow(key.substring("mine.map.row:".length()), client);
        }

        if (key.startsWith("mine.map:")) {
            return mineMap(key.substring("mine.map:".length()), client);
        }

        return switch (key) {
            case "mine.detected" -> String.valueOf(detected);
            case "mine.status" -> status;
            case "mine.status.full", "mine.full_status" -> fullStatus;
            case "mine.type" -> mineType;
            case "mine.name", "mine.display_name" ->
                    detected ? MineNameManager.currentName(client) : "";
            case "mine.confidence" -> String.valueOf(confidence);
            case "mine.open_side", "mine.openside" -> openSide;
            case "mine.wall.north" -> northWall;
            case "mine.wall.south" -> southWall;
            case "mine.wall.east" -> eastWall;
            case "mine.wall.west" -> westWall;
            case "mine.top" -> verticalReady ? String.valueOf(topY) : "";
            case "mine.bottom" -> verticalReady ? String.valueOf(bottomY) : "";
            case "mine.floor" -> verticalReady ? String.valueOf(floorY) : "";
            case "mine.height" -> verticalReady ? String.valueOf(height()) : "";
            case "mine.width" -> detected ? String.valueOf(width()) : "";
            case "mine.length" -> detected ? String.valueOf(length()) : "";
            // The product is computed as a long; 2000 × 2000 × 1000 would overflow an int.
            case "mine.volume" -> detected ? String.valueOf((long) width() * length() * height()) : "";
            case "mine.centerx" -> detected ? formatNumber((minX + maxX) / 2.0D) : "";
            case "mine.centerz" -> detected ? formatNumber((minZ + maxZ) / 2.0D) : "";
            // Read live from field_1724 on every call, not from the cached scan.
            case "mine.current", "mine.y" -> String.valueOf(client.field_1724.method_31478());
            case "mine.depth" -> verticalReady ? String.valueOf(depth(client)) : "";
            case "mine.depth.percent", "mine.depthpercent" -> verticalReady ? formatPercent(depthPercent(client)) : "";
            case "mine.distance.bottom", "mine.blocks_to_bottom" -> verticalReady ? String.valueOf(distanceToBottom(client)) : "";
            case "mine.distance.top", "mine.blocks_to_top" -> verticalReady ? String.valueOf(distanceToTop(client)) : "";
            case "mine.distance.wall" -> detected ? String.valueOf(distanceToNearestWall(client)) : "";
            case "mine.distance.open" -> detected ? String.valueOf(distanceToOpenSide(client)) : "";
            case "mine.center_distance" -> detected ? formatNumber(distanceToCenter(client)) : "";
            case "mine.depthbar" -> depthBar("15", client);
            case "mine.positionbar" -> positionBar("15", client, false);
            case "mine.positionbar.z" -> positionBar("15", client, true);
            // The bare map keys return usage hints instead of a map.
            case "mine.map" -> "Use mine.map.row(1,15,7) through row 7";
            case "mine.map.small" -> "Use mine.map.small.row(1) through row 5";
            case "mine.map.medium" -> "Use mine.map.medium.row(1) through row 7";
            case "mine.map.large" -> "Use mine.map.large.row(1) through row 9";
            case "mine.map.outline" -> "Use mine.map.outline.row(1) through row 7";
            case "mine.map.filled" -> "Use mine.map.filled.row(1) through row 7";
            // For example: "XP Mine | 30/60 down | 50% | open East".
            case "mine.stats" -> detected
                    ? mineType + " | " + depth(client) + "/" + height() + " down | " + formatPercent(depthPercent(client)) + "% | open " + openSide
                    : status;
            default -> null;
        };
    }

    /**
     * The arguments are size (3 to 60, default 15), track, marker, top label and bottom label. At
     * 50% depth and size 15, the marker lands at round(0.5 × 14) = 7.
     */
    private static String depthBar(String raw, class_310 client) {
        if (!verticalReady) {
            return "";
        }

        String[] args = split(raw);
        int size = parseSize(args, 0, 15, 3, 60);
        String track = arg(args, 1, "━");
        String marker = arg(args, 2, "●");
        String top = arg(args, 3, "T");
        String bottom = arg(args, 4, "B");
        int index = markerIndex(depthPercent(client) / 100.0D, size);
        return top + "[" + makeTrack(size, index, track, marker) + "]" + bottom;
    }

    /**
     * Places the marker along the playable range on one axis, with the X axis labeled W/E and the
     * Z axis N/S by default.
     */
    private static String positionBar(String raw, class_310 client, boolean zAxis) {
        if (!detected) {
            return "";
        }

        String[] args = split(raw);
        int size = parseSize(args, 0, 15, 3, 60);
        String track = arg(args, 1, "━");
        String marker = arg(args, 2, "●");
        String low = arg(args, 3, zAxis ? "N" : "W");
        String high = arg(args, 4, zAxis ? "S" : "E");

        double value = zAxis
                ? normalized(client.field_1724.method_31479(), playableMinZ(), playableMaxZ())
                : normalized(client.field_1724.method_31477(), playableMinX(), playableMaxX());

        return low + "[" + makeTrack(size, markerIndex(value, size), track, marker) + "]" + high;
    }

    /**
     * Builds a full argument string (row, width, height, marker, empty, style) and passes it on. A
     * row that does not parse falls back to 1.
     */
    private static String presetMapRow(String rawRow, class_310 client, int width, int height, String style, String empty) {
        int row = 1;

        try {
            row = Integer.parseInt(rawRow.trim());
        } catch (Exception ignored) {
        }

        return mineMapRow(row + "," + width + "," + height + ",●," + empty + "," + style, client);
    }

    /**
     * Renders every row in one string, separated by " /".
     */
    private static String mineMap(String raw, class_310 client) {
        if (!detected) {
            return "";
        }

        MapOptions options = parseMapOptions(raw);
        StringBuilder out = new StringBuilder();

        for (int row = 0; row < options.height; row++) {
            if (row > 0) {
                out.append(" /");
            }

            out.append(buildMapRow(row, options, client));
        }

        return out.toString();
    }

    /**
     * The first argument is a 1-based row clamped to 1..64; the remaining arguments are joined
     * again and parsed as map options. A row past the map height gives an empty string.
     */
    private static String mineMapRow(String raw, class_310 client) {
        if (!detected) {
            return "";
        }

        String[] args = split(raw);
        int requestedRow = parseSize(args, 0, 1, 1, 64) - 1;
        StringBuilder rebuilt = new StringBuilder();

        for (int i = 1; i < args.length; i++) {
            if (i > 1) {
                rebuilt.append(',');
            }

            rebuilt.append(args[i]);
        }

        MapOptions options = parseMapOptions(rebuilt.toString());

        if (requestedRow < 0 || requestedRow >= options.height) {
            return "";
        }

        return buildMapRow(requestedRow, options, client);
    }

    /**
     * Width is clamped to 5..31 and height to 3..15. An unknown style becomes "outline". When the
     * empty argument is missing, "filled" uses a full block and "box" uses a space.
     */
    private static MapOptions parseMapOptions(String raw) {
        String[] args = split(raw);

        int width = parseSize(args, 0, 15, 5, 31);
        int height = parseSize(args, 1, 7, 3, 15);
        String marker = arg(args, 2, "●");
        String empty = arg(args, 3, "░");
        String style = arg(args, 4, "outline").trim().toLowerCase(Locale.ROOT);

        if (!style.equals("outline") && !style.equals("filled") && !style.equals("dot") && !style.equals("box")) {
            style = "outline";
        }

        if (style.equals("filled") && (args.length <= 3 || args[3].isEmpty())) {
            empty = "█";
        }

        if (style.equals("box") && (args.length <= 3 || args[3].isEmpty())) {
            empty = " ";
        }

        return new MapOptions(width, height, marker, empty, style);
    }

    /**
     * Draws one map row. The marker cell is where the position falls within the playable range;
     * for a width of 15 and the midpoint, that is column 7. In outline and box styles, the top and
     * bottom rows draw corners and horizontal lines. An open side removes its border: north and
     * south rows blank their corners, while west and east blank only the side bars of middle rows.
     */
    private static String buildMapRow(int row, MapOptions options, class_310 client) {
        int mx = markerIndex(normalized(client.field_1724.method_31477(), playableMinX(), playableMaxX()), options.width);
        int mz = markerIndex(normalized(client.field_1724.method_31479(), playableMinZ(), playableMaxZ()), options.height);

        boolean north = row == 0;
        boolean south = row == options.height - 1;

        boolean openNorth = openSide.equals("North");
        boolean openSouth = openSide.equals("South");
        boolean openWest = openSide.equals("West");
        boolean openEast = openSide.equals("East");

        String left;
        String right;

        if (north) {
            left = openNorth ? " " : "┌";
            right = openNorth ? " " : "┐";
        } else if (south) {
            left = openSouth ? " " : "└";
            right = openSouth ? " " : "┘";
        } else {
            left = openWest ? " " : "│";
            right = openEast ? " " : "│";
        }

        StringBuilder out = new StringBuilder(left);

        for (int col = 0; col < options.width; col++) {
            if (row == mz && col == mx) {
                out.append(options.marker);
                continue;
            }

            boolean topOrBottom = north || south;

            if (options.style.equals("outline") || options.style.equals("box")) {
                if (topOrBottom) {
                    boolean open = north && openNorth || south && openSouth;
                    out.append(open ? options.empty : "─");
                } else {
                    out.append(options.empty);
                }
            } else {
                out.append(options.empty);
            }
        }

        out.append(right);
        return out.toString();
    }


    /**
     * A closed side leaves out its boundary block, while an open side keeps it. The min and max
     * guards keep the range from inverting when the bounds are narrow.
     */
    private static int playableMinX() {
        return openSide.equals("West") ? minX : Math.min(maxX, minX + 1);
    }

    private static int playableMaxX() {
        return openSide.equals("East") ? maxX : Math.max(playableMinX(), maxX - 1);
    }

    private static int playableMinZ() {
        return openSide.equals("North") ? minZ : Math.min(maxZ, minZ + 1);
    }

    private static int playableMaxZ() {
        return openSide.equals("South") ? maxZ : Math.max(playableMinZ(), maxZ - 1);
    }

    private static String makeTrack(int size, int markerIndex, String track, String marker) {
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < size; i++) {
            out.append(i == markerIndex ? marker : track);
        }

        return out.toString();
    }

    /**
     * The -1 limit keeps trailing empty fields, so "15,,x" keeps an empty second argument, which
     * arg() then replaces with its fallback.
     */
    private static String[] split(String raw) {
        return raw == null || raw.isBlank() ? new String[0] : raw.split(",", -1);
    }

    /**
     * Missing, blank or non-numeric input uses the fallback, and the result is clamped to the
     * range from min to max.
     */
    private static int parseSize(String[] args, int index, int fallback, int min, int max) {
        int value = fallback;

        try {
            if (args.length > index && !args[index].isBlank()) {
                value = Integer.parseInt(args[index].trim());
            }
        } catch (Exception ignored) {
        }

        return Math.max(min, Math.min(max, value));
    }

    /**
     * Only an empty argument falls back; a single space passes through, so callers can ask for
     * blank cells.
     */
    private static String arg(String[] args, int index, String fallback) {
        return args.length > index && !args[index].isEmpty() ? args[index] : fallback;
    }

    /**
     * Maps 0..1 onto the slots 0 to size-1 and rounds to the nearest slot.
     */
    private static int markerIndex(double normalized, int size) {
        return Math.max(0, Math.min(size - 1, (int) Math.round(normalized * (size - 1))));
    }

    /**
     * A range of zero or less gives 0; otherwise the result is clamped to 0..1.
     */
    private static double normalized(double value, double min, double max) {
        if (max <= min) {
            return 0.0D;
        }

        return Math.max(0.0D, Math.min(1.0D, (value - min) / (max - min)));
    }

    /**
     * Unlike width and length, height is topY minus bottomY, without adding 1, and it is never
     * less than 1.
     */
    private static int height() {
        return Math.max(1, topY - bottomY);
    }

    private static int width() {
        return Math.max(1, maxX - minX + 1);
    }

    private static int length() {
        return Math.max(1, maxZ - minZ + 1);
    }

    private static int width(Bounds b) {
        return Math.max(1, b.maxX - b.minX + 1);
    }

    private static int length(Bounds b) {
        return Math.max(1, b.maxZ - b.minZ + 1);
    }

    private static int centerX(Bounds b) {
        return (b.minX + b.maxX) / 2;
    }

    private static int centerZ(Bounds b) {
        return (b.minZ + b.maxZ) / 2;
    }

    /**
     * Blocks below topY, clamped to 0..height().
     */
    private static int depth(class_310 client) {
        return Math.max(0, Math.min(height(), topY - client.field_1724.method_31478()));
    }

    private static int distanceToBottom(class_310 client) {
        return Math.max(0, client.field_1724.method_31478() - bottomY);
    }

    private static int distanceToTop(class_310 client) {
        return Math.max(0, topY - client.field_1724.method_31478());
    }

    /**
     * With topY 100, bottomY 40 and y 70, depth is 30 of 60, which gives 50%.
     */
    private static double depthPercent(class_310 client) {
        return Math.max(0.0D, Math.min(100.0D, depth(client) * 100.0D / height()));
    }

    /**
     * Nearest distance to a locked edge, leaving out the open side.
     */
    private static int distanceToNearestWall(class_310 client) {
        int x = client.field_1724.method_31477();
        int z = client.field_1724.method_31479();
        int best = Integer.MAX_VALUE;

        if (!openSide.equals("West")) {
            best = Math.min(best, Math.abs(x - minX));
        }

        if (!openSide.equals("East")) {
            best = Math.min(best, Math.abs(maxX - x));
        }

        if (!openSide.equals("North")) {
            best = Math.min(best, Math.abs(z - minZ));
        }

        if (!openSide.equals("South")) {
            best = Math.min(best, Math.abs(maxZ - z));
        }

        return best == Integer.MAX_VALUE ? 0 : Math.max(0, best);
    }

    /**
     * Distance to the edge named by openSide, or 0 when the open side is unknown.
     */
    private static int distanceToOpenSide(class_310 client) {
        int x = client.field_1724.method_31477();
        int z = client.field_1724.method_31479();

        return switch (openSide) {
            case "West" -> Math.max(0, x - minX);
            case "East" -> Math.max(0, maxX - x);
            case "North" -> Math.max(0, z - minZ);
            case "South" -> Math.max(0, maxZ - z);
            default -> 0;
        };
    }

    /**
     * Uses the double-valued method_23317 and method_23321, so the result keeps fractions of a
     * block.
     */
    private static double distanceToCenter(class_310 client) {
        double dx = client.field_1724.method_23317() - (minX + maxX) / 2.0D;
        double dz = client.field_1724.method_23321() - (minZ + maxZ) / 2.0D;
        return Math.sqrt(dx * dx + dz * dz);
    }

    private static boolean containsHorizontal(Bounds b, int x, int z, int margin) {
        return b != null
                && b.valid()
                && x >= b.minX - margin
                && x <= b.maxX + margin
                && z >= b.minZ - margin
                && z <= b.maxZ + margin;
    }

    /**
     * At least 6 of the 21 sampled points must be glass (6/21 = 0.29; 5/21 = 0.24). Unlike
     * localMineMassRatio, no limits are applied.
     */
    private static boolean isGlassDivider(class_310 client, int x, int y, int z, int dx, int dz) {
        class_2338.class_2339 pos = new class_2338.class_2339();
        int glass = 0;
        int samples = 0;

        for (int side = -LOCAL_EDGE_HALF_WIDTH; side <= LOCAL_EDGE_HALF_WIDTH; side += 2) {
            int sx = dx == 0 ? x + side : x;
            int sz = dz == 0 ? z + side : z;

            for (int oy = -1; oy <= 1; oy++) {
                pos.method_10103(sx, y + oy, sz);
                samples++;

                if (isGlass(client.field_1687.method_8320(pos))) {
                    glass++;
                }
            }
        }

        return samples > 0 && (double) glass / samples >= 0.28D;
    }

    /**
     * Samples a 5 × 5 grid at y 203. Both tests come down to at least 12 barriers of 25, since
     * 12/25 = 0.48. Returns false when y 203 lies outside the world limits.
     */
    private static boolean hasPMineBarrierRoof(class_310 client, int px, int pz) {
        int roofY = 203;

        if (roofY < client.field_1687.method_31607() || roofY > client.field_1687.method_31600()) {
            return false;
        }

        class_2338.class_2339 pos = new class_2338.class_2339();
        int barrier = 0;
        int samples = 0;

        for (int dx = -4; dx <= 4; dx += 2) {
            for (int dz = -4; dz <= 4; dz += 2) {
                pos.method_10103(px + dx, roofY, pz + dz);
                samples++;

                if (isBarrier(client.field_1687.method_8320(pos))) {
                    barrier++;
                }
            }
        }

        return barrier >= 12 && (double) barrier / samples >= 0.48D;
    }

    private static boolean isBarrier(class_2680 state) {
        return state.method_27852(class_2246.field_10499);
    }

    private static boolean isGlass(class_2680 state) {
        // Accepts plain "glass" and any registry path ending in "_stained_glass", so every stained
        // glass color matches.
        String path = class_7923.field_41175.method_10221(state.method_26204()).method_12832();
        return path.equals("glass") || path.endsWith("_stained_glass");
    }

    private static boolean isPurpleStainedGlass(class_2680 state) {
        return state.method_27852(class_2246.field_10399);
    }

    private static boolean isLightGrayStainedGlass(class_2680 state) {
        // Either of two block constants counts as a match.
        return state.method_27852(class_2246.field_9996) || state.method_27852(class_2246.field_10129);
    }

    private static boolean isVerdantFroglight(class_2680 state) {
        return class_7923.field_41175.method_10221(state.method_26204()).method_12832().equals("verdant_froglight");
    }

    private static boolean isLadder(class_2680 state) {
        return class_7923.field_41175.method_10221(state.method_26204()).method_12832().equals("ladder");
    }

    private static boolean isOpenMineSpace(class_2680 state) {
        return state.method_26215() || !state.method_26216();
    }

    /**
     * One decimal in Locale.ROOT with a trailing ".0" removed: 50.0 gives "50" and 33.33 gives
     * "33.3".
     */
    private static String formatPercent(double value) {
        return String.format(Locale.ROOT, "%.1f", value).replaceAll("\\.0$", "");
    }

    private static String formatNumber(double value) {
        return String.format(Locale.ROOT, "%.1f", value).replaceAll("\\.0$", "");
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static boolean isInsideLockedHorizontal(int x, int z, int margin) {
        return detected && x >= minX - margin && x <= maxX + margin && z >= minZ - margin && z <= maxZ + margin;
    }

    /**
     * Same as reset() except for the status text, and lastWorld is kept so the current world is
     * not treated as new. lastScan is not touched, so the rescan still waits for the next
     * interval.
     */
    private static void clearDetectionForRescan() {
        detected = false;
        verticalReady = false;
        profile55Active = false;
        chorusProfileActive = false;
        pMineProfileActive = false;
        detected55PlayableTopY = 300;
        status = "Scanning";
        fullStatus = "Left cached mine; rescanning";
        mineType = "Unknown";
        openSide = "Unknown";
        confidence = 0;
        candidateHits = 0;
        floorY = topY = bottomY = 0;
        minX = maxX = minZ = maxZ = 0;
        candidateTop = candidateBottom = candidateMinX = candidateMaxX = candidateMinZ = candidateMaxZ = 0;
        westWall = eastWall = northWall = southWall = "Unknown";
    }

    /**
     * Returns every cached value to its starting state and forgets the world, so the next scan
     * starts fresh.
     */
    private static void reset() {
        detected = false;
        verticalReady = false;
        profile55Active = false;
        chorusProfileActive = false;
        pMineProfileActive = false;
        detected55PlayableTopY = 300;
        status = "Scanning";
        fullStatus = "Starting mine scan";
        mineType = "Unknown";
        openSide = "Unknown";
        confidence = 0;
        candidateHits = 0;
        floorY = topY = bottomY = 0;
        minX = maxX = minZ = maxZ = 0;
        candidateTop = candidateBottom = candidateMinX = candidateMaxX = candidateMinZ = candidateMaxZ = 0;
        westWall = eastWall = northWall = southWall = "Unknown";
        lastWorld = null;
    }
}
