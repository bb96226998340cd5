package com.zalvolio.rhymersblock.Utils;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import app.billing.BillingManager;

public class RBBackupAgent extends BackupAgentHelper {

    @Override
    public void onCreate() {
        BillingManager bm = BillingManager.instance;
        // These are SharedPreferences file names, not keys. Each whole file is backed up under
        // "my_prefs".
        String[] keysList = {"RB_Purchased", "RB_Consumables", "rbExc"};

        SharedPreferencesBackupHelper prefs = new SharedPreferencesBackupHelper(this, keysList);
        addHelper("my_prefs", prefs);

    }
}
