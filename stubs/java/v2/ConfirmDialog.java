/*
 * Stand-in for the alert-dialog library behind v2.ConfirmDialog, which no registry serves: a
 * plain themed dialog (icon, message, a row of buttons) with the members the app calls. The
 * library's style codes are accepted and not interpreted; a colour of -1 means "not set".
 */
package v2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ConfirmDialog extends Dialog {

    public ConfirmDialogBuilder builder;
    // the message view, there once the dialog has been shown
    public TextView titleView;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void show() {
        if (titleView == null) {
            setContentView(buildContent());
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
    }

    private View buildContent() {
        Context context = getContext();
        int pad = dp(20);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(pad, pad, pad, pad);
        content.setBackground(rounded(builder.backgroundColor == -1 ? Color.WHITE : builder.backgroundColor));

        if (builder.icon != null) {
            ImageView iconView = new ImageView(context);
            if (builder.iconColor != -1) {
                iconView.setColorFilter(builder.iconColor);
            }
            iconView.setImageDrawable(builder.icon);
            content.addView(iconView, new LinearLayout.LayoutParams(dp(48), dp(48)));
        }

        titleView = new TextView(context);
        titleView.setText(builder.text);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(builder.textColor == -1 ? Color.BLACK : builder.textColor);
        titleView.setPadding(0, pad / 2, 0, pad);
        content.addView(titleView);

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < builder.buttons.size(); i++) {
            final DialogButton button = builder.buttons.get(i);
            final int which = i;
            TextView buttonView = new TextView(context);
            buttonView.setText(button.label);
            buttonView.setGravity(Gravity.CENTER);
            buttonView.setPadding(pad, pad / 2, pad, pad / 2);
            buttonView.setTextColor(button.textColor != -1 ? button.textColor : titleView.getCurrentTextColor());
            if (button.backgroundColor != -1) {
                buttonView.setBackground(rounded(button.backgroundColor));
            }
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.listener.onClick(ConfirmDialog.this, which);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(pad / 4, 0, pad / 4, 0);
            buttonRow.addView(buttonView, params);
        }
        content.addView(buttonRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return content;
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(dp(12));
        return shape;
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    public static class ConfirmDialogBuilder {
        public Context context;
        public int style;
        public int backgroundColor = -1;
        public int textColor = -1;
        public CharSequence text;
        public Drawable icon;
        public int iconColor = -1;
        public List<DialogButton> buttons = new ArrayList<>();
        public int themeResId;
    }

    public static class DialogButton {
        public final String label;
        public final int textColor;
        public final int backgroundColor;
        public final DialogInterface.OnClickListener listener;

        public DialogButton(Context context, String label, int textColor, int backgroundColor, int style, int size,
                            DialogInterface.OnClickListener listener) {
            this.label = label;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.listener = listener;
        }
    }
}
