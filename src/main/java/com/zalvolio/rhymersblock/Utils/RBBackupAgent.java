package com.zalvolio.rhymersblock.Utils;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import app.billing.BillingManager;

public class RBBackupAgent extends BackupAgentHelper {

    @Override
    public void onCreate() {
        BillingManager bm = BillingManager.instance;
        // The purchase records (RB_Purchased, RB_Consumables) and the ban flag (rbExc) are keys
        // of the preferences file my_prefs, which is backed up whole.
        String[] keysList = {"my_prefs"};

        SharedPreferencesBackupHelper prefs = new SharedPreferencesBackupHelper(this, keysList);
        addHelper("my_prefs", prefs);

    }
}
