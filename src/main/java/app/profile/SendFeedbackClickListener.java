/*
 * Builds a feedback email and lets the user pick a mail app to send it. The body starts with two
 * blank lines for the user's own text. Below them come the device name, the version "1.0.1" with
 * build number 37 in parentheses, and the current user's formatted username.
 */
package app.profile;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.parse.ParseUser;

import app.text.CommentTextFormatter;
import app.text.StringFormatter;

public class SendFeedbackClickListener implements View.OnClickListener {
    public final SettingsFragment settingsFragment;
    public SendFeedbackClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }
    @Override
    public void onClick(View v) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@writers.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Rhymer's Block");
        StringBuilder descriptionSB = new StringBuilder();
        descriptionSB.append("\n\n");
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // When the model already starts with the manufacturer, only the model is used, so the
        // brand is not repeated. For example, manufacturer "acme" with model "acme X1" gives "Acme
        // X1", and model "X1" gives "Acme X1".
        descriptionSB.append(
                model.startsWith(manufacturer) ? StringFormatter.capitalize(model)
                        : StringFormatter.capitalize(manufacturer) + " " + model)
                .append("\n").append("1.0.1").append(" (");
        descriptionSB.append(37).append(")\n");
        descriptionSB.append(CommentTextFormatter.formatUsername(ParseUser.getCurrentUser().getUsername()));
        emailIntent.putExtra(Intent.EXTRA_TEXT, descriptionSB.toString());
        // createChooser shows the app picker on every tap instead of using a default mail app.
        settingsFragment.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }
}
