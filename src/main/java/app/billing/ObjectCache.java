/*
 * Global static map caching objects under keys built from class name, an underscore and the id.
 */
package app.billing;

import java.util.HashMap;

public class ObjectCache {

    public static HashMap<String, Object> cache = new HashMap<>();

    /**
     * The cast is unchecked, so a wrong type fails at the caller's assignment; a missing key
     * returns null.
     */
    public static <T> T getCached(Class cls, String id) {
        String key = cls.getName() + "_" + id;
        return (T)cache.get(key);
    }

    public static void putCached(Class cls, String id, Object o) {
        String key = cls.getName() + "_" + id;
        cache.put(key, o);
    }

}
