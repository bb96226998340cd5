package app.text;

public class StringFormatter {
    /** Upper-cases the first character; null and "" come back unchanged. */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
