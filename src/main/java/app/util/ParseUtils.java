package app.util;

import com.parse.ParseObject;

import org.json.JSONObject;

public class ParseUtils {
    /**
     * A null value is sent as JSON null, so a cleared field is cleared on the server too (remove
     * sends nothing for a key that a new ParseObject does not hold).
     */
    public static void putField(ParseObject object, String key, Object value) {
        if (value == null) {
            object.put(key, JSONObject.NULL);
        } else {
            object.put(key, value);
        }
    }
}
