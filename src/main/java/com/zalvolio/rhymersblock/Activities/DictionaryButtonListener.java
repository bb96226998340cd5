/*
 * Handles a tap on the dictionary button of the new-rhyme screen. Accounts with the pro bundle get
 * DictionaryLookupActivity, and everyone else is sent to ProVersionActivity.
 */
package com.zalvolio.rhymersblock.Activities;

import android.content.Intent;
import android.view.View;

import app.session.SessionManager;

public class DictionaryButtonListener implements View.OnClickListener {

    public final AddNewRhymeActivity activity;

    public DictionaryButtonListener(AddNewRhymeActivity addNewRhymeActivity) {

        this.activity = addNewRhymeActivity;
    }

    @Override
    public void onClick(View v) {

        //Free access if all access bundle is present, otherwise they'll see a paywall.
        if (SessionManager.INSTANCE.hasProBundle()) {

            Intent intent = new Intent(this.activity, DictionaryLookupActivity.class);

            // The "mode" extra tells DictionaryLookupActivity which lookup to run;
            // ThesaurusButtonListener sends the thesaurus value here instead, so this one selects
            // numbered definitions.
            intent.putExtra("mode", DictionaryLookupActivity.DictionaryLookupMode.DictionaryLookupModeDictionary);

            this.activity.startActivity(intent);
        }
        else {

            Intent proIntent = new Intent(this.activity, ProVersionActivity.class);

            this.activity.startActivity(proIntent);
        }
    }
}
