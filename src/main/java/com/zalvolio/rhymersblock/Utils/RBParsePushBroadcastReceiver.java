/*
 * Handles Parse push intents by parsing the JSON in com.parse.Data and starting a sync whenever
 * that JSON parses. If it has both "type" and "alert" and MainActivity.instance is set, a long
 * snackbar shows the alert with a VIEW action that opens InboxActivity, in messages mode when type
 * is "message". super.onReceive is never called, so the base receiver's handling is replaced
 * entirely.
 */
package com.zalvolio.rhymersblock.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.model.ThemeSettings;
import app.session.SyncManager;

import com.google.android.material.snackbar.Snackbar;
import com.parse.ParsePushBroadcastReceiver;
import com.zalvolio.rhymersblock.Activities.InboxActivity;
import com.zalvolio.rhymersblock.Activities.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RBParsePushBroadcastReceiver extends ParsePushBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject json;

        //Check if there is a message and if so, push the user to the right page
        try {
            String contents = intent.getExtras().getString("com.parse.Data");
            // Invalid JSON ends in the JSONException handler, which logs it without starting a
            // sync.
            json = new JSONObject(contents);
            String message = null;
            String messagesMode = null;
            try {
                // type is read first, so if it is missing, alert is never read. Either missing key
                // leaves a null that suppresses the snackbar.
                messagesMode = json.getString("type");
                message = json.getString("alert");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This sync runs even when no snackbar is shown.
            SyncManager.getInstance().startSync();
            if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(messagesMode) && MainActivity.instance != null) {
                Log.d("RBParsePushBroadcastReceiver", json.getString("alert"));
                final Snackbar snackbar = Snackbar.make(MainActivity.instance.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
                // actionColor is stored as hex without '#'.
                snackbar.setActionTextColor(Color.parseColor("#" + ThemeSettings.getInstance().actionColor));

                final String messageType = messagesMode;

                snackbar.setAction("VIEW", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // MainActivity.instance is read again at click time, not when the snackbar
                        // was built.
                        Intent inboxIntent = new Intent(MainActivity.instance, InboxActivity.class);
                        if (messageType.equals("message")) {
                            inboxIntent.putExtra("defaultToMessagesMode", true);
                        }
                        MainActivity.instance.startActivity(inboxIntent);
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }

        } catch (JSONException e) {
            Log.d("RBParsePushBroadcastReceiver", e.getMessage());
            return;
        }

    };

}
