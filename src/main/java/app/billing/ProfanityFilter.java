/*
 * Masks listed profanity in user text by replacing the vowels of each matching word with
 * asterisks, unless the session has curses enabled.
 */
package app.billing;

import app.session.SessionManager;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfanityFilter {

    // the list of bad words to mask
    public static String[] badWords = new String[]{
            "fuck",
            "shit",
            "bitch",
            "cunt",
            "asshole",
            "nigger",
            "nigga",
            "cock",
            "blowjob",
            "bullshit",
            "faggot",
            "bitches",
            "fucker",
            "fuckers",
            "fucking",
            "cunts",
            "assholes",
            "niggers",
            "niggas",
            "cocks",
            "dick",
            "kike",
            "kyke",
            "motherfucker",
            "motherfuckers",
            "motherfucking",
            "prick",
            "pussy",
            "pussies",
            "slut",
            "spic",
            "tits",
            "whore",
            "whores",
            "douche",
            "douchebag"
    };

    /** Masks the vowels of profanity words unless curses are enabled */
    public static String maskProfanity(String sentence) {

        if (sentence == null)
            return null;

        if (SessionManager.INSTANCE.isCursesEnabled())
            return sentence;

        // Arrays.asList wraps the public array without copying it, so edits to badWords show up on
        // the next call.
        List<String> badWordList = Arrays.asList(badWords);

        // Each mask swaps one character for one, so positions found in the original sentence stay
        // valid in the builder.
        StringBuilder nt = new StringBuilder(sentence);
        String sentenceToDecrypt = sentence;

        // the regex expression to find all words
        String regex = "('\\w+)|(\\w+'\\w+)|(\\w+')|(\\w+)";

        // create a Pattern based on the regex expression
        Pattern p = Pattern.compile(regex);

        // Words with an apostrophe match as one token, so "don't" is a single word. A token is
        // masked only when it equals a list entry ignoring case. Because \w also takes in digits
        // and underscores, those characters become part of the token.
        Matcher m = p.matcher(sentenceToDecrypt);
        while (m.find()) {
            String nextWord = sentenceToDecrypt.substring(m.start(), m.end());

            if (badWordList.contains(nextWord.toLowerCase())) {
                int startPos = m.start();

                while (startPos < m.end()) {
                    // Vowels are compared in lower case, so "Douche" becomes "D**ch*"; y is left
                    // as it is.
                    char character = Character.toLowerCase(sentenceToDecrypt.charAt(startPos));

                    if (character == 'a' || character == 'e' ||
                            character == 'i' || character == 'o' ||
                            character == 'u') {
                        nt.replace(startPos, startPos + 1, "*");
                    }

                    startPos++;
                }
            }
        }

        return nt.toString();
    }
}
