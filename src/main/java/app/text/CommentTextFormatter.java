package app.text;

/**
 * Text clean-up for what users type and what the server sends.
 */
public class CommentTextFormatter {
    /** Null becomes "", so callers can compare and trim. */
    public static String normalize(String text) {
        return text == null ? "" : text;
    }

    /** Curly quotes become straight ones and U+FFFC object replacement characters are dropped. */
    public static String format(String text) {
        return normalize(text)
                .replace("\u2019", "'")
                .replace("\u2018", "'")
                .replace("\u201c", "\"")
                .replace("\u201d", "\"")
                .replace("\ufffc", "");
    }

    /** The username line of the feedback mail. */
    public static String formatUsername(String username) {
        return "Username: " + normalize(username);
    }
}
