/*
 * Handles the result of fetching the current user to read its isBanned flag. On success it stores
 * the flag under "rbExc", encoded by StringCodec and then PayloadCodec, which
 * SessionManager.isBanned decodes in the reverse order. It restarts the main activity when the
 * fresh flag differs from the ban state the caller passed in.
 */
package app.session;

import android.content.Intent;
import android.content.SharedPreferences;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.zalvolio.rhymersblock.Activities.MainActivity;
import com.zalvolio.rhymersblock.Global.RBApplication;

import app.codec.PayloadCodec;
import app.billing.StringCodec;

public class BanCheckCallback implements GetCallback<ParseUser> {
    public final SessionManager session;

    /**
     * Ban state the caller believed before the fetch; a mismatch with the server flag triggers the
     * relaunch.
     */
    public final boolean wasBanned;

    public BanCheckCallback(SessionManager session, boolean wasBanned) {
        this.session = session;
        this.wasBanned = wasBanned;
    }

    @Override
    public void done(ParseUser parseObject, ParseException th) {
        // On an error or a null user nothing is stored and no relaunch happens.
        if (((ParseException) th) == null && parseObject != null) {
            boolean z = ((ParseUser) parseObject).getBoolean("isBanned");
            try {
                String b = PayloadCodec.encode(StringCodec.encode(String.valueOf(z)));
                SharedPreferences.Editor edit = SessionManager.INSTANCE.getPrefs().edit();
                edit.putString("rbExc", b);
                edit.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (wasBanned != z) {
                Intent intent = new Intent(RBApplication.appContext, MainActivity.class);
                intent.addFlags(872415232);
                RBApplication.appContext.startActivity(intent);
            }
        }
    }
}
