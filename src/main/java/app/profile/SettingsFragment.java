/*
 * Builds the settings screen. onViewCreated binds the inflated views to public fields and attaches
 * a click listener to each action row, each listener holding this fragment as its host. onResume,
 * which the lifecycle runs after onViewCreated and again on every return, repaints labels, icons,
 * switch thumbs and backgrounds from the ThemeSettings singleton. It also shows the sign-out row
 * only for a non-anonymous session and reflects the "passcode" preference in the passcode rows.
 * initSwitches, called from both, syncs the four toggles with SessionManager and installs
 * listeners that flip the stored values when the user changes them.
 */
package app.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.util.Objects;

import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.listeners.ColorUtils;
import app.model.ThemeSettings;
import app.session.SessionManager;
import com.zalvolio.rhymersblock.R;

public class SettingsFragment extends Fragment {

    public static final int defaultFlag = 0;

    /**
     * These fields stay null until onViewCreated assigns them, and onResume and initSwitches
     * dereference them without checks, so both rely on onViewCreated running first. If the layout
     * lacks one of these ids, its field stays null and onResume throws NullPointerException.
     */
    public RelativeLayout rlMainContainer,headerContainer, rlSeparator,rlSignOut,rlLineSeparator1,rlLineSeparator2,rlLineSeparator3,rlLineSeparator4,rlLineSeparator5,rlLineSeparator6,rlLineSeparator7,rlLineSeparator8,rlLineSeparator9,rlLineSeparator10;
    public TextView activityTitle, titleGeneral, titleFeedback, titleLookFeel, titleLegal, titlePrivacy, titleExtras, tvSignOut,tvShowCurses,tvShowRhymeBar,tvHighlightRhyme,tvAutocorrect,tvThemes,tvFont,tvSendFeedback,tvRateStore,tvPrivacyPolicy,tvTermsConditions,tvRefreshes,tvPromotions,tvRhymerPro,tvChangePasscode,tvTurnPasscode,tvBlocked;
    public LinearLayout llScrollContainer;
    public ImageView ivThemes, ivFont, ivSendFeedback, ivPrivacy, ivTerms, ivPro;
    public SwitchCompat switchShowCurses, switchShowRhymeBar, switchHighlightRhyme, switchAutocorrect;
    public RelativeLayout rlThemes, rlFont, rlShowCurses, rlShowRhymeBar, rlHighlightRhyme, rlAutocorrect, rlSendFeedback, rlRateStore, rlPrivacy, rlTerms, rlPro, rlRefreshes, rlPromotions, rlChangePasscode, rlTurnPasscode, rlBlockedList;
    /**
     * Mirrors the "passcode" preference as read in the latest onResume; true means the
     * change-passcode row is visible and the toggle reads "Turn Off Passcode". It is public,
     * readable by any code holding this fragment as host.
     */
    public boolean passcodeEnabled = false;

    /**
     * Inflates with a null parent, so the root element's layout_* attributes are not turned into
     * layout params. The returned view is the one later passed to onViewCreated as v.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, null);
    }

    /**
     * ThemeSettings is read afresh on every resume, so theme values changed while another screen
     * was in front are applied when this one returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The screen title uses titleTextColor with the emphasis font, while the six section
        // headings below share sectionColor, the regular font and the heading style.
        ViewStyler.getInstance().styleTextViewColor(activityTitle, ThemeSettings.getInstance().titleTextColor, ThemeSettings.getInstance().emphasisFont, ThemeSettings.getInstance().headingStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(titleGeneral, ThemeSettings.getInstance().sectionColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().headingStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(titleFeedback, ThemeSettings.getInstance().sectionColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().headingStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(titleLookFeel, ThemeSettings.getInstance().sectionColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().headingStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(titleLegal, ThemeSettings.getInstance().sectionColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().headingStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(titlePrivacy, ThemeSettings.getInstance().sectionColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().headingStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(titleExtras, ThemeSettings.getInstance().sectionColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().headingStyle,getContext());
        // The sign-out label takes buttonTextColor with the emphasis font; its row, rlSignOut, is
        // filled with primaryColor further down.
        ViewStyler.getInstance().styleTextViewColor(tvSignOut, ThemeSettings.getInstance().buttonTextColor, ThemeSettings.getInstance().emphasisFont, ThemeSettings.getInstance().headingStyle,getContext());
        // Each thumb color is parsed from a new builder holding "#" followed by primaryColor.
        // PorterDuff SRC_ATOP draws that color only where the thumb drawable is already opaque, so
        // the thumb keeps its shape and takes the theme color.
        switchShowCurses.getThumbDrawable().setColorFilter(ColorUtils.appendAndParseColor(new StringBuilder("#"),ThemeSettings.getInstance().primaryColor), PorterDuff.Mode.SRC_ATOP);
        switchShowRhymeBar.getThumbDrawable().setColorFilter(ColorUtils.appendAndParseColor(new StringBuilder("#"),ThemeSettings.getInstance().primaryColor), PorterDuff.Mode.SRC_ATOP);
        switchHighlightRhyme.getThumbDrawable().setColorFilter(ColorUtils.appendAndParseColor(new StringBuilder("#"),ThemeSettings.getInstance().primaryColor), PorterDuff.Mode.SRC_ATOP);
        switchAutocorrect.getThumbDrawable().setColorFilter(ColorUtils.appendAndParseColor(new StringBuilder("#"),ThemeSettings.getInstance().primaryColor), PorterDuff.Mode.SRC_ATOP);
        // These sixteen row labels share textColor, the regular font and the body style. Together
        // with the title, headings and sign-out label above, all 24 TextView fields get styled on
        // each resume.
        ViewStyler.getInstance().styleTextViewColor(tvShowCurses, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(tvShowRhymeBar, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(tvHighlightRhyme, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(tvAutocorrect, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(tvThemes, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(tvFont, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(tvSendFeedback, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(tvRateStore, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(tvPrivacyPolicy, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(tvTermsConditions, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(tvRefreshes, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(tvPromotions, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(tvRhymerPro, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(tvChangePasscode, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(tvBlocked, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,getContext());
        ViewStyler.getInstance().styleTextViewColor(tvTurnPasscode, ThemeSettings.getInstance().textColor, ThemeSettings.getInstance().regularFont, ThemeSettings.getInstance().bodyStyle,getContext());
        // rlSeparator takes accentColor, the header takes headerColor, both outer containers take
        // backgroundColor, and the sign-out row takes primaryColor.
        ViewStyler.getInstance().setBackgroundHex(rlSeparator, ThemeSettings.getInstance().accentColor);
        ViewStyler.getInstance().setBackgroundHex(headerContainer, ThemeSettings.getInstance().headerColor);
        ViewStyler.getInstance().setBackgroundHex(rlMainContainer, ThemeSettings.getInstance().backgroundColor);
        ViewStyler.getInstance().setBackgroundHex(llScrollContainer, ThemeSettings.getInstance().backgroundColor);
        ViewStyler.getInstance().setBackgroundHex(rlSignOut, ThemeSettings.getInstance().primaryColor);
        // All ten line separators use sectionColor; rlLineSeparator9 is also shown or hidden
        // below, together with the change-passcode row.
        ViewStyler.getInstance().setBackgroundHex(rlLineSeparator1, ThemeSettings.getInstance().sectionColor);
        ViewStyler.getInstance().setBackgroundHex(rlLineSeparator2, ThemeSettings.getInstance().sectionColor);
        ViewStyler.getInstance().setBackgroundHex(rlLineSeparator3, ThemeSettings.getInstance().sectionColor);
        ViewStyler.getInstance().setBackgroundHex(rlLineSeparator4, ThemeSettings.getInstance().sectionColor);
        ViewStyler.getInstance().setBackgroundHex(rlLineSeparator5, ThemeSettings.getInstance().sectionColor);
        ViewStyler.getInstance().setBackgroundHex(rlLineSeparator6, ThemeSettings.getInstance().sectionColor);
        ViewStyler.getInstance().setBackgroundHex(rlLineSeparator7, ThemeSettings.getInstance().sectionColor);
        ViewStyler.getInstance().setBackgroundHex(rlLineSeparator8, ThemeSettings.getInstance().sectionColor);
        ViewStyler.getInstance().setBackgroundHex(rlLineSeparator9, ThemeSettings.getInstance().sectionColor);
        ViewStyler.getInstance().setBackgroundHex(rlLineSeparator10, ThemeSettings.getInstance().sectionColor);
        // Icons are tinted with primaryColor, except ivPro, which takes accentColor.
        ViewStyler.getInstance().tintImage(ivThemes, ThemeSettings.getInstance().primaryColor);
        ViewStyler.getInstance().tintImage(ivFont, ThemeSettings.getInstance().primaryColor);
        ViewStyler.getInstance().tintImage(ivSendFeedback, ThemeSettings.getInstance().primaryColor);
        ViewStyler.getInstance().tintImage(ivPrivacy, ThemeSettings.getInstance().primaryColor);
        ViewStyler.getInstance().tintImage(ivTerms, ThemeSettings.getInstance().primaryColor);
        ViewStyler.getInstance().tintImage(ivPro, ThemeSettings.getInstance().accentColor);
        // All sixteen row containers declared together among the fields get itemBackgroundColor,
        // which sets them apart from the backgroundColor containers.
        ViewStyler.getInstance().setBackgroundHex(rlShowCurses, ThemeSettings.getInstance().itemBackgroundColor);
        ViewStyler.getInstance().setBackgroundHex(rlShowRhymeBar, ThemeSettings.getInstance().itemBackgroundColor);
        ViewStyler.getInstance().setBackgroundHex(rlHighlightRhyme, ThemeSettings.getInstance().itemBackgroundColor);
        ViewStyler.getInstance().setBackgroundHex(rlAutocorrect, ThemeSettings.getInstance().itemBackgroundColor);
        ViewStyler.getInstance().setBackgroundHex(rlFont, ThemeSettings.getInstance().itemBackgroundColor);
        ViewStyler.getInstance().setBackgroundHex(rlThemes, ThemeSettings.getInstance().itemBackgroundColor);
        ViewStyler.getInstance().setBackgroundHex(rlSendFeedback, ThemeSettings.getInstance().itemBackgroundColor);
        ViewStyler.getInstance().setBackgroundHex(rlRateStore, ThemeSettings.getInstance().itemBackgroundColor);
        ViewStyler.getInstance().setBackgroundHex(rlPrivacy, ThemeSettings.getInstance().itemBackgroundColor);
        ViewStyler.getInstance().setBackgroundHex(rlTerms, ThemeSettings.getInstance().itemBackgroundColor);
        ViewStyler.getInstance().setBackgroundHex(rlPro, ThemeSettings.getInstance().itemBackgroundColor);
        ViewStyler.getInstance().setBackgroundHex(rlRefreshes, ThemeSettings.getInstance().itemBackgroundColor);
        ViewStyler.getInstance().setBackgroundHex(rlPromotions, ThemeSettings.getInstance().itemBackgroundColor);
        ViewStyler.getInstance().setBackgroundHex(rlChangePasscode, ThemeSettings.getInstance().itemBackgroundColor);
        ViewStyler.getInstance().setBackgroundHex(rlTurnPasscode, ThemeSettings.getInstance().itemBackgroundColor);
        ViewStyler.getInstance().setBackgroundHex(rlBlockedList, ThemeSettings.getInstance().itemBackgroundColor);

        // GONE, unlike INVISIBLE, removes the sign-out row from layout, so an anonymous session
        // leaves no empty gap. The check runs on every resume, so a sign-in made elsewhere shows
        // the row on return.
        if(SessionManager.INSTANCE.isNotAnonymous())
            rlSignOut.setVisibility(View.VISIBLE);
        else
            rlSignOut.setVisibility(View.GONE);

        // The passcode flag is read straight from the activity's private "my_prefs" file rather
        // than through SessionManager. If the key has never been written, it counts as false and
        // the toggle shows as off.
        SharedPreferences preferences = getActivity().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        boolean passcode = preferences.getBoolean("passcode", false);

        // Example: passcode true shows the change-passcode row and its separator, labels the
        // toggle "Turn Off Passcode" and sets passcodeEnabled. Passcode false hides both with
        // GONE, labels the toggle "Turn On Passcode" and clears the flag.
        if(passcode) {
            rlChangePasscode.setVisibility(View.VISIBLE);
            rlLineSeparator9.setVisibility(View.VISIBLE);
            tvTurnPasscode.setText("Turn Off Passcode");
            passcodeEnabled = true;
        }else
        {
            rlChangePasscode.setVisibility(View.GONE);
            rlLineSeparator9.setVisibility(View.GONE);
            tvTurnPasscode.setText("Turn On Passcode");
            passcodeEnabled = false;
        }

        // Resyncs the switches on every resume, so values changed while the screen was away
        // replace stale checked states. On first display this runs right after the call in
        // onViewCreated, which does no harm because syncing never writes.
        initSwitches();
    }

    /**
     * Binds views and listeners once per created view. It must finish before onResume, whose
     * styling dereferences every field assigned here.
     */
    @Override
    public void onViewCreated(View v,Bundle savedInstanceState) {

        // Fails fast with NullPointerException if no font manager is returned for this context.
        // The ThemeSettings call discards its result and runs only for whatever effect getInstance
        // has on first use, before onResume reads that singleton.
        Objects.requireNonNull(ThemeFontManager.getInstance(getContext()));
        ThemeSettings.getInstance();

        // Each cast must match the view type declared for that id in fragment_settings; otherwise
        // ClassCastException is thrown here.
        rlMainContainer = (RelativeLayout) v.findViewById(R.id.rl_main_container);
        headerContainer = (RelativeLayout) v.findViewById(R.id.header_container);
        activityTitle = (TextView) v.findViewById(R.id.activityTitle);
        rlSeparator = (RelativeLayout) v.findViewById(R.id.rl_separator);
        titleGeneral = (TextView) v.findViewById(R.id.title_general);
        titleFeedback = (TextView) v.findViewById(R.id.title_feedback);
        titleLookFeel = (TextView) v.findViewById(R.id.title_look_feel);
        titleLegal = (TextView) v.findViewById(R.id.title_legal);
        titlePrivacy = (TextView) v.findViewById(R.id.title_privacy);
        titleExtras = (TextView) v.findViewById(R.id.title_extras);
        tvSignOut = (TextView) v.findViewById(R.id.tv_signout);
        rlLineSeparator1 = (RelativeLayout) v.findViewById(R.id.rl_line_separator_1);
        rlLineSeparator2 = (RelativeLayout) v.findViewById(R.id.rl_line_separator_2);
        rlLineSeparator3 = (RelativeLayout) v.findViewById(R.id.rl_line_separator_3);
        rlLineSeparator4 = (RelativeLayout) v.findViewById(R.id.rl_line_separator_4);
        rlLineSeparator5 = (RelativeLayout) v.findViewById(R.id.rl_line_separator_5);
        rlLineSeparator6 = (RelativeLayout) v.findViewById(R.id.rl_line_separator_6);
        rlLineSeparator7 = (RelativeLayout) v.findViewById(R.id.rl_line_separator_7);
        rlLineSeparator8 = (RelativeLayout) v.findViewById(R.id.rl_line_separator_8);
        rlLineSeparator9 = (RelativeLayout) v.findViewById(R.id.rl_line_separator_9);
        rlLineSeparator10 = (RelativeLayout) v.findViewById(R.id.rl_line_separator_10);
        tvShowCurses = (TextView) v.findViewById(R.id.tv_show_curses);
        tvShowRhymeBar = (TextView) v.findViewById(R.id.tv_show_rhyme_bar);
        tvHighlightRhyme = (TextView) v.findViewById(R.id.tv_highlight_rhyme);
        tvAutocorrect = (TextView) v.findViewById(R.id.tv_autocorrect);
        tvThemes = (TextView) v.findViewById(R.id.tv_themes);
        tvFont = (TextView) v.findViewById(R.id.tv_font);
        tvSendFeedback = (TextView) v.findViewById(R.id.tv_send_us_feedback);
        tvRateStore = (TextView) v.findViewById(R.id.tv_rate_store);
        tvPrivacyPolicy = (TextView) v.findViewById(R.id.tv_privacy_policy);
        tvTermsConditions = (TextView) v.findViewById(R.id.tv_terms_conditions);
        tvRhymerPro = (TextView) v.findViewById(R.id.tv_rhymer_pro);
        tvPromotions = (TextView) v.findViewById(R.id.tv_promotions);
        tvRefreshes = (TextView) v.findViewById(R.id.tv_refreshes);
        rlThemes = (RelativeLayout) v.findViewById(R.id.rl_themes);
        rlFont = (RelativeLayout) v.findViewById(R.id.rl_font);
        llScrollContainer = (LinearLayout) v.findViewById(R.id.ll_sv_container);
        rlSignOut = (RelativeLayout) v.findViewById(R.id.rl_sign_out);
        rlShowCurses = (RelativeLayout) v.findViewById(R.id.rl_show_curses);
        rlShowRhymeBar = (RelativeLayout) v.findViewById(R.id.rl_show_rhyme_bar);
        rlHighlightRhyme = (RelativeLayout) v.findViewById(R.id.rl_highlight_rhyme);
        rlAutocorrect = (RelativeLayout) v.findViewById(R.id.rl_autocorrect_enabled);
        rlPro = (RelativeLayout) v.findViewById(R.id.rl_pro);
        rlRefreshes = (RelativeLayout) v.findViewById(R.id.rl_refreshes);
        rlPromotions = (RelativeLayout) v.findViewById(R.id.rl_promotions);
        rlChangePasscode = (RelativeLayout) v.findViewById(R.id.rl_change_passcode);
        rlTurnPasscode = (RelativeLayout) v.findViewById(R.id.rl_turn_passcode);
        rlBlockedList = (RelativeLayout) v.findViewById(R.id.rl_blocked_list);
        switchShowCurses = (SwitchCompat) v.findViewById(R.id.switch_show_curses);
        switchShowRhymeBar = (SwitchCompat) v.findViewById(R.id.switch_show_rhymebar);
        switchHighlightRhyme = (SwitchCompat) v.findViewById(R.id.switch_highlight_rhyme);
        switchAutocorrect = (SwitchCompat) v.findViewById(R.id.switch_autocorrect);
        rlSendFeedback = (RelativeLayout) v.findViewById(R.id.rl_send_feedback);
        rlRateStore = (RelativeLayout) v.findViewById(R.id.rl_rate_store);
        rlPrivacy = (RelativeLayout) v.findViewById(R.id.rl_privacy);
        rlTerms = (RelativeLayout) v.findViewById(R.id.rl_terms);
        ivThemes = (ImageView) v.findViewById(R.id.iv_themes);
        ivFont = (ImageView) v.findViewById(R.id.iv_font);
        ivSendFeedback = (ImageView) v.findViewById(R.id.iv_send_us_feedback);
        ivPrivacy = (ImageView) v.findViewById(R.id.iv_privacy_policy);
        ivTerms = (ImageView) v.findViewById(R.id.iv_terms_conditions);
        ivPro = (ImageView) v.findViewById(R.id.iv_pro);
        tvChangePasscode = (TextView) v.findViewById(R.id.tv_change_passcode);
        tvTurnPasscode = (TextView) v.findViewById(R.id.tv_turn_passcode);
        tvBlocked = (TextView) v.findViewById(R.id.tv_blocked);

        switchShowCurses = (SwitchCompat) v.findViewById(R.id.switch_show_curses);
        switchShowRhymeBar = (SwitchCompat) v.findViewById(R.id.switch_show_rhymebar);
        switchHighlightRhyme = (SwitchCompat) v.findViewById(R.id.switch_highlight_rhyme);
        switchAutocorrect = (SwitchCompat) v.findViewById(R.id.switch_autocorrect);

        // Tapping the sign-out row opens the themed confirmation dialog that
        // DeleteDialogClickListener builds from this fragment's activity.
        rlSignOut.setOnClickListener(new DeleteDialogClickListener(this));

        // Each action row's listener receives this fragment as its host. The four switch rows get
        // no click listener here; their switches are wired in initSwitches.
        rlPro.setOnClickListener(new ProVersionClickListener(this));
        rlRefreshes.setOnClickListener(new PurchaseRefreshClickListener(this));
        rlPromotions.setOnClickListener(new PurchasePromotionClickListener(this));
        rlTurnPasscode.setOnClickListener(new PasscodeClickListener(this));
        rlBlockedList.setOnClickListener(new BlockedListClickListener(this));
        rlChangePasscode.setOnClickListener(new ChangePasscodeClickListener(this));
        rlFont.setOnClickListener(new OpenFontSelectionClickListener(this));
        rlThemes.setOnClickListener(new OpenThemesClickListener(this));
        rlSendFeedback.setOnClickListener(new SendFeedbackClickListener(this));
        rlRateStore.setOnClickListener(new RateStoreClickListener(this));
        rlPrivacy.setOnClickListener(new OpenPrivacyPolicyClickListener(this));
        rlTerms.setOnClickListener(new TosLinkListener(this));

        // Runs the first sync before onResume, so the switches hold the stored values from the
        // moment the view exists.
        initSwitches();
    }

    /**
     * For each of the four switches, detaches the listener, sets the checked state from
     * SessionManager, then attaches a listener that writes user changes back, so the sync never
     * writes.
     */
    public void initSwitches(){

        // setChecked calls onCheckedChanged whenever the state changes, and the toggle listener
        // would then flip the stored value. Example: if the stored value is true while the switch
        // shows off, setChecked(true) with the listener attached would write !true = false. The
        // switch would end up on and the setting off.
        switchHighlightRhyme.setOnCheckedChangeListener(null);
        switchHighlightRhyme.setChecked(SessionManager.INSTANCE.isHighlightRhymeEnabled());

        switchHighlightRhyme
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 final boolean isChecked) {
                        // Writes the negation of the stored value instead of isChecked, which is
                        // correct only while the switch already mirrors storage, as the sync above
                        // ensures. Example: stored false and the user turns the switch on, so the
                        // listener writes !false = true, matching isChecked.
                        SessionManager.INSTANCE.setHighlightRhymeEnabled(!SessionManager.INSTANCE.isHighlightRhymeEnabled());
                    }
                });

        // The curses switch repeats the detach, set and reattach order, taking its state from
        // isCursesEnabled.
        switchShowCurses.setOnCheckedChangeListener(null);
        switchShowCurses.setChecked(SessionManager.INSTANCE.isCursesEnabled());

        switchShowCurses
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 final boolean isChecked) {
                        // Unlike the highlight switch, this one writes through an editor on
                        // SessionManager's preferences under "curses_enabled". It uses the same
                        // flip rule: with the stored value true and the user turning the switch
                        // off, it writes false.
                        boolean enabled = !SessionManager.INSTANCE.isCursesEnabled();
                        SharedPreferences.Editor editor = SessionManager.INSTANCE.getPreferences().edit();
                        editor.putBoolean("curses_enabled", enabled);
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so the UI thread does not block on the write.
                        editor.apply();
                    }
                });

        // The rhyme-bar switch follows the same detach, set and reattach order, with its state
        // taken from isRhymeBarShown.
        switchShowRhymeBar.setOnCheckedChangeListener(null);
        switchShowRhymeBar.setChecked(SessionManager.INSTANCE.isRhymeBarShown());

        switchShowRhymeBar
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 final boolean isChecked) {
                        // Stored under "show_rhyme_bar" through the same editor path, negating the
                        // value isRhymeBarShown reports rather than reading isChecked.
                        boolean shown = !SessionManager.INSTANCE.isRhymeBarShown();
                        SharedPreferences.Editor editor = SessionManager.INSTANCE.getPreferences().edit();
                        editor.putBoolean("show_rhyme_bar", shown);
                        editor.apply();
                    }
                });

        switchAutocorrect.setOnCheckedChangeListener(null);
        switchAutocorrect.setChecked(SessionManager.INSTANCE.isAutocorrectEnabled());

        switchAutocorrect
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 final boolean isChecked) {
                        // Autocorrect follows the same pattern under "autocorrect_enabled"; like
                        // the others, it ignores isChecked and relies on the earlier sync having
                        // matched the switch to the stored value.
                        boolean enabled = !SessionManager.INSTANCE.isAutocorrectEnabled();
                        SharedPreferences.Editor editor = SessionManager.INSTANCE.getPreferences().edit();
                        editor.putBoolean("autocorrect_enabled", enabled);
                        editor.apply();
                    }
                });

    }

}
