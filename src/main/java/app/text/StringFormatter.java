package app.text;

/**
 * Small text helpers for labels built in code.
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    /**
     * The text with its first letter upper-cased; "pixel" becomes "Pixel", "" stays "".
     */
    public static String capitalize(String text) {
        if (text.isEmpty() || Character.isUpperCase(text.charAt(0))) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
