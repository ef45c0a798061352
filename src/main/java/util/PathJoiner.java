/*
 * Static helpers that join strings, either into a StringBuilder the caller supplies or into a new
 * one.
 */
package util;

/**
 * 경로/문자열 이어붙이기 도우미 (StringBuilder 호출을 한곳에 모은 것).
 */
public final class PathJoiner {
    private PathJoiner() {
    }

    /**
     * Appends to the caller's builder, so the builder still holds the added text after the call.
     * appendAndBuild behaves the same way.
     */
    public static String join(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String join(String base, String part) {
        return base + part;
    }

    public static StringBuilder start(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder builderOf(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static String appendAndBuild(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
