package app.util;

import com.parse.ParseObject;

public class ParseUtils {
    /**
     * A null value removes the key, so a cleared field is cleared on the server too.
     */
    public static void putField(ParseObject object, String key, Object value) {
        if (value == null) {
            object.remove(key);
        } else {
            object.put(key, value);
        }
    }
}
