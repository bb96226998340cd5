/*
 * Rebuilds the lookup result text on every keystroke by asking the activity's extJWNL dictionary
 * for the typed string under each part of speech. The activity's mode picks the output: dictionary
 * mode prints each lemma with numbered sense glosses, and any other mode prints the other lemmas
 * of each sense as one comma-separated line. Both branches read the activity's dictionary,
 * posLabels map and dictResultText. Only onTextChanged does any work.
 */
package com.zalvolio.rhymersblock.Activities;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.data.POS;
import net.sf.extjwnl.data.Synset;
import net.sf.extjwnl.data.Word;

public class DictionaryTextWatcher implements TextWatcher {

    public final DictionaryLookupActivity activity;

    public DictionaryTextWatcher(DictionaryLookupActivity dictionaryLookupActivity) {
        this.activity = dictionaryLookupActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        //Query the local dictionary.
        if (this.activity.mode == DictionaryLookupActivity.DictionaryLookupMode.DictionaryLookupModeDictionary) {

            // The query is the whole current field text, not just the changed span.
            String searchString = charSequence.toString();

            try {

                List<POS> allParts = POS.getAllPOS();

                StringBuilder mainBuilder = new StringBuilder();

                for (POS pos : allParts) {

                    // A null result means there is no entry for this part of speech, so that
                    // section is left out; if no part of speech matches, the view is set to empty
                    // text.
                    IndexWord index = this.activity.dictionary.getIndexWord(pos, searchString);

                    if (index != null) {

                        String posLabel = this.activity.posLabels.get(pos);

                        //Print the word and the part of speech it is.
                        mainBuilder.append(index.getLemma() + " (" + posLabel + ")\n\n");

                        // Numbering restarts for each part of speech, e.g. two noun senses print
                        // as 1. and 2., then the verb senses start again at 1.
                        int j = 0;

                        //Print out a list of numbered senses.
                        for (Synset sense : index.getSenses()) {

                            j++;

                            mainBuilder.append(j + ". " + sense.getGloss() + "\n\n");
                        }

                        //Space out into sections.
                        mainBuilder.append("\n\n");
                    }
                }

                //Finally, display the text.
                this.activity.dictResultText.setText(mainBuilder.toString());
            }
            catch (Exception e) {

                // A failed lookup is only printed, so the view keeps its previous text, but the
                // scroll to the top below still runs.
                e.printStackTrace();
            }
        }
        else {

            String searchString = charSequence.toString();

            try {

                List<POS> allParts = POS.getAllPOS();

                StringBuilder mainBuilder = new StringBuilder();

                for (POS pos : allParts) {

                    IndexWord index = this.activity.dictionary.getIndexWord(pos, searchString);

                    if (index != null) {

                        String posLabel = this.activity.posLabels.get(pos);

                        mainBuilder.append(posLabel + "\n\n");

                        // count restarts in each section, so the first kept lemma gets no
                        // separator and later ones are joined as "a, b, c".
                        int count = 0;

                        //Just print out all the synonyms as one comma separated list.
                        for (Synset sense : index.getSenses()) {

                            for (Word word : sense.getWords()) {

                                String lemma = word.getLemma();

                                // Lemmas equal to the lowercased query are skipped so the word
                                // does not list itself; a synonym shared by several senses prints
                                // once per sense.
                                if (lemma.equals(searchString.toLowerCase()) == false) {

                                    count++;

                                    if (count > 1) {

                                        mainBuilder.append(", ");
                                    }

                                    mainBuilder.append(lemma);
                                }
                            }
                        }

                        mainBuilder.append("\n\n");
                    }
                }

                //Finally, display the text.
                this.activity.dictResultText.setText(mainBuilder.toString());
            }
            catch (Exception e) {

                e.printStackTrace();
            }
        }

        //Scroll the result to the top whenever it is updated.
        this.activity.dictResultText.scrollTo(0, 0);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
