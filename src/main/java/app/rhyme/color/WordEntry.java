package app.rhyme.color;

/**
 * hashCode depends only on word, which must be set before the entry goes into a hash-based
 * collection.
 */
public class WordEntry {
    /* Pronunciation. */
    public PhoneticCode codes;
    public String word;
    /* Weight of the word. */
    public float weight;

    /* Score against the word it was compared with. */
    public int score;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WordEntry))
            return false;

        return word.equals(((WordEntry) obj).word);
    }

    @Override
    public int hashCode() {
        return word.hashCode();
    }
}
