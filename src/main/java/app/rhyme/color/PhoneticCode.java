package app.rhyme.color;

import java.util.ArrayList;
import java.util.List;

/**
 * A pronunciation as phoneme codes, one per ARPAbet token, in the code space of
 * WordDictionary.encodeWord. A marked code (a vowel) carries its stress offset from bit 14 up.
 */
public class PhoneticCode {

    public int[] values;
    public int length;
    // values reversed, built on first use by the rhyme search
    public int[] reversedCodes;

    public static class Entry {
        // a vowel, which takes the stress offset
        public final boolean marked;

        Entry(boolean marked) {
            this.marked = marked;
        }
    }

    // The codes encodeWord gives to the vowels AE, AA, EY, AH/AX, EH, IY, IH, AY, OY, AW, AO, OW,
    // UW, UH and ER.
    private static final int[] VOWELS = {1, 3, 4, 5, 10, 11, 16, 17, 28, 30, 31, 32, 33, 34, 44};

    private static List<Entry> table;

    /**
     * One entry for each code from 0 to 57 (57 is the state machine's "no code").
     */
    public static synchronized List<Entry> table() {
        if (table == null) {
            table = new ArrayList<>();
            for (int code = 0; code <= 57; code++) {
                boolean marked = false;
                for (int vowel : VOWELS) {
                    marked |= vowel == code;
                }
                table.add(new Entry(marked));
            }
        }
        return table;
    }
}
