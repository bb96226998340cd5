/*
 * Applies the same pro-bundle check as DictionaryButtonListener. Pro holders get
 * DictionaryLookupActivity in thesaurus mode, and others go to ProVersionActivity.
 */
package com.zalvolio.rhymersblock.Activities;

import android.content.Intent;
import android.view.View;

import app.session.SessionManager;

public class ThesaurusButtonListener implements View.OnClickListener {

    public final AddNewRhymeActivity activity;


    public ThesaurusButtonListener(AddNewRhymeActivity addNewRhymeActivity) {

        this.activity = addNewRhymeActivity;
    }

    @Override
    public void onClick(View v) {

        //Free access if all access bundle is present, otherwise they'll see a paywall.
        if (SessionManager.INSTANCE.hasProBundle()) {

            Intent intent = new Intent(this.activity, DictionaryLookupActivity.class);

            // This mode sends DictionaryTextWatcher down its non-dictionary branch, which lists
            // comma-separated synonyms instead of numbered definitions.
            intent.putExtra("mode", DictionaryLookupActivity.DictionaryLookupMode.DictionaryLookupModeThesaurus);

            this.activity.startActivity(intent);
        }
        else {

            Intent proIntent = new Intent(this.activity, ProVersionActivity.class);

            this.activity.startActivity(proIntent);
        }
    }
}
