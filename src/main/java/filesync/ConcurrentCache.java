/*
 * Exposes one shared, thread-safe map through the static instance field.
 */
package filesync;

import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentCache {

    public static final ConcurrentCache instance = new ConcurrentCache();
    public final ConcurrentHashMap entries = new ConcurrentHashMap();
}
