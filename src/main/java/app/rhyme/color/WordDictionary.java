/*
 * Loads the dictionary asset of words and pronunciations into a word-to-entry map and the shared
 * SearchTree, and scores how well one entry rhymes with another. Each pronunciation is turned into
 * one int per phoneme token by a small state machine, with a stress offset packed above bit 14 of
 * marked codes. Loading starts on a background task from the constructor and runs once through
 * ensureLoaded. scoreAgainst reads those packed codes, comparing them exactly or through
 * isCompatible, and leaves its result in the target entry's score field.
 */
package app.rhyme.color;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalvolio.rhymersblock.Global.RBApplication;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WordDictionary {

    public static WordDictionary instance = null;

    /**
     * One rule of the phoneme state machine: in state, reading input, go to nextState and emit
     * output; '\0' stands for the end of the token.
     */
    public class Transition {
        public int state = 1;
        public char input;
        public int output;
        public int nextState;

        public Transition(int iState, char cInput, int iOutput, int iNextState) {
            state = iState;
            input = cInput;
            output = iOutput;
            nextState = iNextState;
        }
    }

    private Set<WordEntry> results = new HashSet<WordEntry>();
    // Maps each word to its WordEntry
    public Map<String, WordEntry> entries = new HashMap<String, WordEntry>();


    /**
     * Creates the singleton on first call; its constructor starts loading in the background, so
     * entries and the tree may still be empty right after this returns.
     */
    public static WordDictionary getInstance() {
        if (instance == null) {
            instance = new WordDictionary();
        }

        return instance;
    }


    public WordDictionary() {
        // Loading runs on AsyncTask's shared executor; a caller that needs the data calls
        // ensureLoaded, which waits on this object's lock until a running load finishes.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                ensureLoaded();
            }
        });
    }

    // Transition rules of the phoneme state machine
    public List<Transition> rules = null;

    // Whether the dictionary has been loaded
    public boolean loaded = false;

    /**
     * Turns a space-separated phoneme string into one code per token. The leading letters of each
     * token drive the state machine below to a code, and a trailing 1 or 2 sets a stress offset
     * that is packed above bit 14 of a marked code. Every token must be non-empty, since its last
     * character is read.
     */
    public final PhoneticCode encodeWord(String word) {
        int rulesLength;
        int ruleState;
        char ruleInput;
        int state = 1;
        int output = 0;
        int number;
        int offset = 1;
        PhoneticCode phoneticCode = new PhoneticCode();
        Integer[] arrStorage;
        String[] arrSplitString;
        ArrayList<Integer> arrTempStorage = new ArrayList<Integer>();

        arrSplitString = word.split(" ");

        for(String s: arrSplitString) {
            char cSyllableCount = s.charAt(s.length()-1);

            if(Character.isDigit(cSyllableCount)) {
                int temp = Character.getNumericValue(cSyllableCount);
                number = temp;
            } else {
                number = 0;
            }

            // offset stays set until a marked code consumes it, so the stress of a token whose
            // code is not marked carries over to the next marked code.
            if(number==1) {
                offset = 2;
            }

            if(number==2) {
                offset = 3;
            }

            // Apply the transition rules to the word.
            int index = 0;

            // Build the transition table on first use.
            if (rules == null) {
                // The table is filled on the first call and reused afterwards; an output of 57
                // means more input is needed, and every other output ends in state 13.
                rules = new ArrayList<Transition>();

                rules.add(new Transition(1, 'A', 57, 2));
                rules.add(new Transition(1, 'B', 7, 13));
                rules.add(new Transition(1, 'C', 8, 13));
                rules.add(new Transition(1, 'D', 57, 3));
                rules.add(new Transition(1, 'E', 57, 4));
                rules.add(new Transition(1, 'F', 12, 13));
                rules.add(new Transition(1, 'G', 13, 13));
                rules.add(new Transition(1, 'H', 14, 13));
                rules.add(new Transition(1, 'I', 57, 6));
                rules.add(new Transition(1, 'J', 18, 13));
                rules.add(new Transition(1, 'K', 19, 13));
                rules.add(new Transition(1, 'L', 20, 13));
                rules.add(new Transition(1, 'M', 22, 13));
                rules.add(new Transition(1, 'N', 57, 7));
                rules.add(new Transition(1, 'O', 57, 8));
                rules.add(new Transition(1, 'P', 35, 13));
                rules.add(new Transition(1, 'R', 52, 13));
                rules.add(new Transition(1, 'S', 57, 10));
                rules.add(new Transition(1, 'T', 57, 9));
                rules.add(new Transition(1, 'U', 57, 11));
                rules.add(new Transition(1, 'V', 45, 13));
                rules.add(new Transition(1, 'W', 46, 13));
                rules.add(new Transition(1, 'Y', 47, 13));
                rules.add(new Transition(1, 'Z', 57, 12));
                rules.add(new Transition(2, 'O', 31, 13));
                rules.add(new Transition(2, 'A', 3, 13));
                rules.add(new Transition(2, 'H', 5, 13));
                rules.add(new Transition(2, 'X', 5, 13));
                rules.add(new Transition(2, 'E', 1, 13));
                rules.add(new Transition(2, 'Y', 17, 13));
                rules.add(new Transition(2, 'W', 30, 13));
                rules.add(new Transition(3, '\0', 9, 13));
                rules.add(new Transition(3, 'H', 41, 13));
                rules.add(new Transition(4, 'H', 10, 13));
                rules.add(new Transition(4, 'Y', 4, 13));
                rules.add(new Transition(4, 'R', 44, 13));
                rules.add(new Transition(4, 'M', 23, 13));
                rules.add(new Transition(4, 'N', 57, 5));
                rules.add(new Transition(5, '\0', 24, 13));
                rules.add(new Transition(5, 'G', 25, 13));
                rules.add(new Transition(4, 'L', 21, 13));
                rules.add(new Transition(6, 'Y', 11, 13));
                rules.add(new Transition(6, 'H', 16, 13));
                rules.add(new Transition(7, '\0', 27, 13));
                rules.add(new Transition(7, 'G', 25, 13));
                rules.add(new Transition(8, 'W', 32, 13));
                rules.add(new Transition(8, 'Y', 28, 13));
                rules.add(new Transition(10, '\0', 39, 13));
                rules.add(new Transition(10, 'H', 38, 13));
                rules.add(new Transition(9, '\0', 42, 13));
                rules.add(new Transition(9, 'H', 40, 13));
                rules.add(new Transition(11, 'W', 33, 13));
                rules.add(new Transition(11, 'H', 34, 13));
                rules.add(new Transition(12, '\0', 49, 13));
                rules.add(new Transition(12, 'H', 48, 13));
                rules.add(new Transition(1, '\0', 57, 13));
            }

            char input; // input character
            int iPos = 0; // character index

            // Iterate over the state machine
            List<Transition> r = rules;
            rulesLength = r.size();
            Transition t;
            // Each token restarts from state 1.
            state = 1;

            // Apply the rules we have defined.
            outer_loop:
            while (state != 13) {
                //Get the character to read
                if (iPos < s.length()) {
                    input = s.charAt(iPos);
                } else {
                    input = '\0';
                }

                // Find the rule for the current state and character.
                for (index = 0; index < rulesLength; ++index) {
                    t = r.get(index);
                    ruleState = t.state;
                    ruleInput = t.input;

                    // The first rule in list order whose state and input both match is taken. For
                    // "DH": state 1 reads 'D' (output 57, state 3, advance), then state 3 reads
                    // 'H' and emits 41; for "D" alone, state 3 reads '\0' past the end and emits
                    // 9.
                    if (ruleState == state && ruleInput == input) {
                        state = t.nextState;
                        output = t.output;

                        // 57 means no code yet, so the next character is read.
                        if (output != 57) {
                            break outer_loop;
                        } else {
                            ++iPos;
                            continue outer_loop;
                        }
                    }
                }
            }

            // Characters after the one that produced the code are not read by the machine, so
            // "AH1" is coded from "AH" alone, giving 5.
            int code = output;

            PhoneticCode.Entry codeEntry = (PhoneticCode.Entry) PhoneticCode.table().get(code);
            // Marked codes carry the stress offset above bit 14.
            if (codeEntry.marked) {
                // Example: a marked code 5 after a token ending in 1 becomes 5 | (2 << 14) =
                // 32773; with no pending stress it gets 1 << 14. Every marked code therefore has a
                // nonzero value above bit 14, which is what scoreAgainst and isCompatible test
                // for.
                code |= offset << 14;
                offset = 1;
            }

            arrTempStorage.add(code);
        }

        arrStorage = arrTempStorage.toArray(new Integer[0]);
        int[] codeList = null;

        if (arrStorage == null) {
            codeList = null;
        } else if (arrStorage.length == 0) {
            codeList = new int[0];
        } else {
            codeList = new int[arrStorage.length];

            for (int index = 0; index < arrStorage.length; index++)
                codeList[index] = arrStorage[index];
        }

        phoneticCode.values = codeList;
        phoneticCode.length = arrTempStorage.size();

        return phoneticCode;
    }


    /**
     * Being synchronized, concurrent callers wait and the load runs once; loaded is set even when
     * loadDictionary caught an error, so a failed load is not retried.
     */
    public synchronized void ensureLoaded() {
        if (loaded) {
            // Already loaded.
            return;
        }
        loadDictionary();
        loaded = true;
    }

    /**
     * Each non-empty line is read as word, class character, weight, then the phoneme tokens. The
     * entry is put in entries under its word, so a later line for the same word replaces the
     * earlier one in the map while both stay in the tree, and is inserted into
     * SearchTree.instance.
     */
    public void loadDictionary() {

        try {
            results = new HashSet<WordEntry>();
            entries = new HashMap<String, WordEntry>();

            String contents = null;
            try {
                // If the asset cannot be opened, contents stays null and the split below throws,
                // which the outer catch reports, so nothing is loaded.
                InputStream file = RBApplication.appContext.getAssets().open("dictionary/dict.txt");
                byte[] data = new byte[file.available()];
                file.read(data);
                file.close();
                contents = new String(data, StandardCharsets.UTF_8);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String[] lines = contents.split("\\r?\\n");

            for (String line : lines) {
                if(line.length() > 0){
                    line = line.replaceAll("\\\\", "");
                    String[] words = line.split("\\s+");
                    // Get the word.
                    String word = words[0];
                    // Word class character.
                    char stress = words[1].charAt(0);
                    // Weight of the word.
                    float weight = Float.valueOf(words[2]);

                    // A line with exactly three fields gives no phoneme tokens and is skipped
                    // below; one with fewer throws at the field reads, and the outer catch then
                    // ends loading for all later lines.
                    String[] temp = new String[Math.min(words.length, words.length) - 3];
                    System.arraycopy(words, 3, temp, 0, temp.length);

                    String phonemes = TextUtils.join(" ",temp);
                    if ((phonemes == null) || (phonemes.length() == 0)) {
                        // Skip entries without a pronunciation.
                        continue;
                    }

                    // Skip words of an unknown class.
                    if (charClass(stress) == 16) {
                        continue;
                    }

                    // Apply the transition rules to the word.
                    PhoneticCode codes = encodeWord(phonemes);
                    if (codes.length == 0) {
                        continue;
                    }

                    WordEntry entry = new WordEntry();
                    entry.word = word;
                    entry.weight = weight;
                    entry.codes = codes;
                    entries.put(word, entry);

                    if (SearchTree.instance == null) {
                        SearchTree.instance = new SearchTree();
                    }

                    // Insert this word into the dictionary search tree
                    SearchTree.instance.insert(entry);

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes into target.score how closely target's codes rhyme with subject's, in additive passes
     * aligned from the last code; ScoreComparator then sorts on this field. For two identical
     * three-code words whose middle code alone is stressed: stressed pass +1000, unstressed pass
     * +100 twice, compatible suffix 3 x 200, exact suffix 3 x 300, 2700 in all before the weight
     * term.
     */
    public final void scoreAgainst(WordEntry subject, WordEntry target, boolean isPerfect) {
        int subjectCode;
        int targetCode;

        target.score = 0;

        // Stressed codes ---------------------------------------------
        PhoneticCode subCode = subject.codes;
        PhoneticCode tarCode = target.codes;

        int[] subCodes = subCode.values;
        int[] tarCodes = tarCode.values;

        int i = subCode.length - 1;
        int j = tarCode.length;
        int tempScore;

        // Pairs the k-th stressed code from the end of the target with the k-th from the end of
        // the subject. Target stressed codes beyond the subject's cost 800 each; extra subject
        // stressed codes cost nothing, as the loop follows the target.
        while (--j >= 0) {
            // Jump to the next stressed code in the subject.
            while (i >= 0 && ((subCodes[i] >> 14) == 0))
                i--;
            // Jump to the next stressed code in the target.
            while (j >= 0 && ((tarCodes[j] >> 14) == 0))
                j--;

            if (i >= 0)
                subjectCode = subCodes[i];
            else
                subjectCode = 0;

            if (j >= 0)
                targetCode = tarCodes[j];
            else
                targetCode = 0;

            if (i >= 0 && j >= 0) {
                if (subjectCode >> 14 != 0 && targetCode >> 14 != 0) {
                    tempScore = target.score;
                    // Equality here includes the stress bits, so the same base code with different
                    // stress offsets falls to the isCompatible test and gets 500.
                    if (subjectCode == targetCode) {
                        target.score = tempScore + 1000;

                    } else if (isCompatible(subjectCode, targetCode)) {
                        target.score = tempScore + 500;

                    } else {
                        target.score = tempScore - 1500;
                    }
                }
            } else
            if (j >= 0) {
                // Penalize a stressed target code that the subject has no counterpart for.
                if ((targetCode >> 14) != 0) {
                    target.score -= 800;
                }
            }
            i--;
        }

        // Unstressed codes ------------------------------------------------------
        subCode = subject.codes;
        tarCode = target.codes;

        subCodes = subCode.values;
        tarCodes = tarCode.values;

        i = subCode.length - 1;
        j = tarCode.length;
        // Pairs unstressed codes of both words from the end, skipping stressed subject codes and
        // letting each stressed target code pass without moving the subject index; a pair scores
        // 100 if equal, 50 if compatible, 0 otherwise, and scoring stops once the subject runs
        // out.
        while (--j >= 0) {
            while (i >= 0) {
                subjectCode = subCodes[i];
                targetCode = tarCodes[j];
                if ((subjectCode >> 14) != 0)
                    i--;
                else if ((targetCode >> 14) != 0)
                    break;
                else {
                    if (subjectCode == targetCode)
                        target.score = target.score + 100;
                    else if (isCompatible(subjectCode, targetCode))
                        target.score = target.score + 50;
                    i--;
                    break;
                }
            }
        }

        // Perfect rhymes ----------------------------------------------------
        if (isPerfect) {
            tempScore = target.score;
            // Example: weight 1.5 adds 150; weight 0.5 adds 50 and then loses 2000.
            target.score = (int) (100.0f * target.weight + tempScore);
            if (target.weight < 1.0f)
                target.score = target.score - 2000;
        }

        subCode = subject.codes;
        tarCode = target.codes;

        subCodes = subCode.values;
        tarCodes = tarCode.values;

        int matchCount = 0;
        i = subCode.length - 1;
        j = tarCode.length - 1;
        // Counts the run of compatible codes at the same distance from the end, stopping at the
        // first mismatch, 200 each; stress bits are ignored through isCompatible.
        while ((i >= 0) && (j >= 0)) {
            if (isCompatible(subCodes[i], tarCodes[j])) {
                matchCount++;
            } else {
                break;
            }
            i--;
            j--;
        }

        target.score = target.score + 200 * matchCount;

        subCode = subject.codes;
        tarCode = target.codes;

        subCodes = subCode.values;
        tarCodes = tarCode.values;

        matchCount = 0;
        i = subCode.length - 1;
        j = tarCode.length;
        // Same run but with exact equality, stress bits included, 300 each; a code that differs
        // from its partner only in stress ends this run.
        while ((i >= 0) && (--j >= 0)) {
            if ((subCodes[i]) == (tarCodes[j])) {
                matchCount++;
            } else {
                break;
            }
            i--;
        }

        target.score = target.score + 300 * matchCount;
    }

    /**
     * Compares the base codes held in the low 14 bits, so a stressed code and its unstressed form
     * are compatible, e.g. 32773 and 5. Besides equal codes, true is returned only for the fixed
     * pairs below.
     */
    public final boolean isCompatible(int morpheme1, int morpheme2) {
        if ((morpheme1 >> 14) != 0)
            morpheme1 = (morpheme1 & 16383);
        if ((morpheme2 >> 14) != 0)
            morpheme2 = (morpheme2 & 16383);

       /*
        * Same code.
        */
        if (morpheme1 == morpheme2) {
            return true;
        }

        // This group is checked in the given argument order only, so (48, 17) returns true while
        // (17, 48) returns false; the later pairs are listed both ways.
        if ((morpheme1 == 38 && (morpheme2 == 48 || morpheme2 == 47)) ||
                (morpheme1 == 48 && (morpheme2 == 38 || morpheme2 == 17)) ||
                (morpheme1 == 47 && (morpheme2 == 48 || morpheme2 == 38 || morpheme2 == 17)) ||
                (morpheme1 == 17 && morpheme2 == 47)) {
            return true;
        }

        if ((morpheme1 == 18 && morpheme2 == 12)
                || (morpheme1 == 12 && morpheme2 == 18)) {
            return true;
        }
        if ((morpheme1 == 26 && morpheme2 == 21)
                || (morpheme1 == 21 && morpheme2 == 26)) {
            return true;
        }
        if ((morpheme1 == 34 && morpheme2 == 6)
                || (morpheme1 == 6 && morpheme2 == 34)) {
            return true;
        }
        if ((morpheme1 == 41 && morpheme2 == 8)
                || (morpheme1 == 8 && morpheme2 == 41)) {
            return true;
        }

        if ((morpheme1 == 11 && morpheme2 == 44)
                || (morpheme1 == 44 && morpheme2 == 11)) {
            return true;
        }

        return false;
    }

    /**
     * Maps the class character of a dictionary line to a class number; some letters differ by case
     * ('P' gives 10, 'p' gives 2) and some do not ('H' and 'h' both give 3). Every other character
     * gives 16, which loadDictionary treats as unknown and skips.
     */
    public int charClass(char cChar) {
        switch (cChar) {
            case 'A':
                return 7;
            case 'h':
            case 'H':
                return 3;

            case 'D':
                return 13;

            case 'C':
                return 9;

            case 'P':
                return 10;
            case 'p':
                return 2;
            case 'o':
                return 15;

            case '!':
                return 11;

            case 'V':
                return 4;
            case 'v':
                return 8;

            case 'T':
            case 't':
                return 5;

            case 'I':
                return 14;
            case 'i':
                return 6;

            case 'R':
                return 12;

            case 'S':
            case 'L':
            case 'N':
                return 1;

            default:
                return 16;
        }

    }

}
