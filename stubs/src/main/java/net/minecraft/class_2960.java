// Stand-in of Minecraft's Identifier (not Minecraft code).
package net.minecraft;

public record class_2960(String namespace, String path) {
    public static class_2960 method_60655(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) throw new IllegalArgumentException("Bad identifier " + namespace + ":" + path);
        return new class_2960(namespace, path);
    }
    public static class_2960 method_60656(String path) { return method_60655("minecraft", path); }
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        // A leading colon leaves an empty namespace, which fails here, unlike Minecraft, where
        // ":stone" reads as minecraft:stone.
        String ns = colon < 0 ? "minecraft" : id.substring(0, colon), path = id.substring(colon + 1);
        return valid(ns, false) && valid(path, true) ? new class_2960(ns, path) : null;
    }
    private static boolean valid(String s, boolean path) { return !s.isEmpty() && s.chars().allMatch(c -> c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || path && c == '/'); }
    public String method_12832() { return path; }
    public String method_12836() { return namespace; }
    @Override public String toString() { return namespace + ":" + path; }
}
