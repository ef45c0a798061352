/*
 * Renders a Map as one line of text between braces, with the entry separator and the key-value
 * separator taken from an Options pair. format walks the entry set once and appends each key and
 * value through StringBuilder.append, so null keys or values print as null.
 */
package formatting;

import java.util.Map;

/**
 * 로그용으로 Map 내용을 "{키=값, 키=값}" 형태의 한 줄 텍스트로 만든다.
 */
public final class DataFormatter {

    /** 구분자 설정. */
    public static final class Options {
        public final String entrySeparator;
        public final String keyValueSeparator;

        public Options(String entrySeparator, String keyValueSeparator) {
            this.entrySeparator = entrySeparator;
            this.keyValueSeparator = keyValueSeparator;
        }
    }

    public static final Options DEFAULT_OPTIONS = new Options(", ", "=");

    private DataFormatter() {
    }

    public static String format(Map map, Options options) {
        // A null map yields the bare text null, without braces, while an empty map yields {}.
        if (map == null) {
            return "null";
        }
        // A null options argument falls back to ", " and "=", so a map holding a→1 and b→2 renders
        // as {a=1, b=2}, in the map's own iteration order.
        Options opts = (options == null) ? DEFAULT_OPTIONS : options;
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Object o : map.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (!first) {
                sb.append(opts.entrySeparator);
            }
            first = false;
            sb.append(entry.getKey()).append(opts.keyValueSeparator).append(entry.getValue());
        }
        return sb.append('}').toString();
    }
}
