package app.listeners;

import android.text.TextUtils;

import android.widget.EditText;

public final class EditTextUtils {

    /**
     * getText() must not be null here, because toString() is called on it.
     */
    public static boolean isEmpty(EditText view) {
        // Convert the underlying Editable to simple String
        String text = view.getText().toString();
        // Perform the empty check.
        return TextUtils.isEmpty(text);
    }
}
