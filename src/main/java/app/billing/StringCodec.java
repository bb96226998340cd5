package app.billing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Inner step of the storage encoding of the purchase records and the ban flag: UTF-8 text as
 * Base64. PayloadCodec is applied on top.
 */
public class StringCodec {
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
