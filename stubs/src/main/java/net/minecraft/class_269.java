// Stand-in of Minecraft's Scoreboard (not Minecraft code): objectives, display slots, scores and teams.
package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_269 {
    private final Map<String, class_266> objectives = new HashMap<>();
    private final Map<class_8646, class_266> slots = new EnumMap<>(class_8646.class);
    private final Map<class_266, Map<String, class_9011>> scores = new HashMap<>();
    private final Map<String, class_268> teams = new HashMap<>(), teamOf = new HashMap<>();

    public class_266 objective(String name) { return objectives.computeIfAbsent(name, class_266::new); }
    public void setSlot(class_8646 slot, class_266 objective) { slots.put(slot, objective); }
    public void setScore(class_266 objective, String holder, int value, class_2561 display) { scores.computeIfAbsent(objective, o -> new LinkedHashMap<>()).put(holder, new class_9011(holder, value, display, null)); }
    public void removeScore(class_266 objective, String holder) { scores.getOrDefault(objective, new HashMap<>()).remove(holder); }
    public class_268 team(String name) { return teams.computeIfAbsent(name, class_268::new); }
    public void join(String holder, class_268 team) { teamOf.put(holder, team); }

    public class_268 method_1164(String holder) { return teamOf.get(holder); }
    public class_266 method_1189(class_8646 slot) { return slots.get(slot); }
    public Collection<class_9011> method_1184(class_266 objective) { return scores.getOrDefault(objective, Map.of()).values(); }
}
