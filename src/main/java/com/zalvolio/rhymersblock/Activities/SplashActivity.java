/*
 * Launch screen that prepares theme fonts, records the launch time and then routes the user
 * onward. Unless SessionManager asks it to abort, a runnable posted with no delay opens
 * PasscodeActivity when a passcode is enabled in my_prefs. Otherwise it opens MainActivity and,
 * 500 ms later, passes the launch intent's data extra to openMessageNotification, which starts a
 * sync and may open the inbox.
 */
package com.zalvolio.rhymersblock.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.listeners.PasscodeGuardActivity;

import app.session.SessionManager;
import app.session.SyncManager;

import org.json.JSONObject;

import app.billing.ThemeFontManager;

public class SplashActivity extends PasscodeGuardActivity {

    public static final int UNSET_FLAG = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeFontManager.getInstance(this.getApplicationContext());

        // When this returns true, onCreate stops here, with no timestamp written and no routing.
        if (SessionManager.PreferenceKeys.shouldAbortLaunch()) {
            return;
        }

        SharedPreferences prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_app_resume", System.currentTimeMillis());
        editor.apply();

        try {

            Handler handler = new Handler();
            // Posting with a zero delay runs the routing only after onCreate has returned.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    boolean passcode = getSharedPreferences("my_prefs", Context.MODE_PRIVATE).getBoolean("passcode", false);
                    if (passcode) {
                        Intent intent = new Intent(SplashActivity.this, PasscodeActivity.class);
                        intent.putExtra("activityPurpose", 3);
                        intent.putExtra("appStart", true);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);

                        //Handle notification click information
                        Handler handler = new Handler();
                        // openMessageNotification starts the inbox from MainActivity.instance, so
                        // it runs 500 ms after MainActivity was started. This activity finishes at
                        // once, but its intent extras remain readable in the delayed runnable.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = getIntent().getExtras();

                                if (bundle != null) {
                                    for (String key : bundle.keySet()) {
                                        int flag = UNSET_FLAG;
                                        Log.d("Splash", key + " : " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
                                    }

                                    openMessageNotification(bundle.getString("data"));
                                }
                            }
                        }, 500);

                        finish();
                    }
                }
            }, 0);
        }
        catch (Exception splashExcp) {
        }
    }

    /**
     * Parses a notification payload such as {"type":"message","alert":"hi"}. A sync starts
     * whenever the JSON parses. The inbox opens only when both type and alert are non-empty, on
     * the messages tab when type is message. A missing key leaves that value null, so no inbox
     * opens; unparseable JSON is only logged.
     */
    void openMessageNotification(String message) {
        if (message != null) {
            // Extract the body.
            Log.d("Splash", "Message Notification Body: " + message);

            try {
                JSONObject messageJson = new JSONObject(message);
                String type = null;
                String alert = null;

                try {
                    type = messageJson.getString("type");
                    alert = messageJson.getString("alert");
                }
                catch (Exception jsonException) {
                    jsonException.printStackTrace();
                }

                SyncManager.getInstance().startSync();

                if (!TextUtils.isEmpty(alert) && !TextUtils.isEmpty(type)) {
                    Log.d("Splash", messageJson.getString("alert"));

                    //Just open the inbox for activities and messages
                    Intent openIntent = new Intent(MainActivity.instance, InboxActivity.class);

                    //Messages tab
                    if (type.equals("message")) {
                        openIntent.putExtra("defaultToMessagesMode", true);
                    }

                    MainActivity.instance.startActivity(openIntent);
                }
            }
            catch (Exception e) {
                Log.d("Splash", e.getMessage());
            }
        }
    }
}
