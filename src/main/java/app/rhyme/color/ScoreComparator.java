/*
 * Orders WordEntry objects by their score field, highest first, so sorting a list with it puts the
 * best scores at the front; equal scores compare as 0.
 */
package app.rhyme.color;

import java.util.Comparator;
import java.util.Objects;

public class ScoreComparator implements Comparator {
    public final WordDictionary dictionary;

    /**
     * Creates a new instance.
     *
     * @param dictionary The {@code WordDictionary} whose entries are compared.
     */
    public ScoreComparator(WordDictionary dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public int compare(Object o1, Object o2) {
        WordEntry e1 = (WordEntry) o1;
        WordEntry e2 = (WordEntry) o2;
        // Throws NullPointerException if built without a dictionary, which is otherwise never
        // read.
        Objects.requireNonNull(dictionary);

        int v = 0;

        int x = e1.score;
        int y = e2.score;
        if (x < y)
            v = 1;
        else if (x > y)
            v = -1;

        return v;
    }
}
