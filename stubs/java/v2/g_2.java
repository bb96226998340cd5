// Stand-in for the alert-dialog library behind this obfuscated name (not served): a themed dialog
// built from a builder (b_2) holding the context, style, colours, message and buttons (a_2). Style 3
// shows it as a sheet at the bottom of the screen. A button calls its listener with the dialog and
// its index; a colour of -1 means the default one.
package v2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class g_2 extends Dialog {

    public static final int STYLE_BOTTOM_SHEET = 3;
    public static final int BUTTON_POSITIVE = 3;

    /** The builder the dialog is made from. */
    public b_2 l;
    /** The message view, there once the dialog is shown. */
    public TextView v;

    public g_2(Context context, b_2 builder) {
        super(context);
        l = builder;
    }

    public g_2(Context context, int themeResId, b_2 builder) {
        super(context, themeResId);
        l = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(l.c);
        background.setCornerRadius(pad);
        content.setBackground(background);
        v = new TextView(context);
        v.setText(l.f);
        v.setTextColor(l.g);
        v.setTextSize(17);
        v.setPadding(0, 0, 0, pad);
        content.addView(v);
        List<a_2> buttons = l.p;
        for (int i = 0; i < buttons.size(); i++) {
            final a_2 button = buttons.get(i);
            final int which = i;
            TextView view = new TextView(context);
            view.setText(button.text);
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, pad / 2 + pad / 4, pad, pad / 2 + pad / 4);
            view.setTextColor(button.textColor == -1 ? l.g : button.textColor);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(pad);
            shape.setColor(button.backgroundColor == -1 || button.type != BUTTON_POSITIVE ? Color.TRANSPARENT : button.backgroundColor);
            view.setBackground(shape);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (button.listener != null) {
                        button.listener.onClick(g_2.this, which);
                    }
                }
            });
            content.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(content);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (l.l == STYLE_BOTTOM_SHEET) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /** What the dialog shows: a = context, l = style, c = background, g = text colour, f = message, p = buttons, h = theme. */
    public static class b_2 {
        public Context a;
        public int l;
        public int c = Color.WHITE;
        public int g = Color.BLACK;
        public CharSequence f;
        public ArrayList<a_2> p = new ArrayList<>();
        public int h;

        public b_2(Context context) {
            a = context;
        }
    }

    /** A button: its text, colours, type (3 = positive, 1 = default), alignment and listener. */
    public static class a_2 {
        public final Context context;
        public final String text;
        public final int textColor;
        public final int backgroundColor;
        public final int type;
        public final int alignment;
        public final DialogInterface.OnClickListener listener;

        public a_2(Context context, String text, int textColor, int backgroundColor, int type, int alignment, DialogInterface.OnClickListener listener) {
            this.context = context;
            this.text = text;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.type = type;
            this.alignment = alignment;
            this.listener = listener;
        }
    }
}
