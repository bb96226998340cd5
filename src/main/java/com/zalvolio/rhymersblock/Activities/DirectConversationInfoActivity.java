/*
 * Shows the options screen for a two-person chat that arrives as the "conversation" intent extra.
 * onCreate binds the views, and populateViews fills the switches, participant names and block
 * label from that Chat. onCreate then hands the rows and switches to listener classes. onResume
 * restyles every view from ThemeSettings each time the screen comes back. The static
 * setConversationOptions sends changes to the Parse cloud function "setConversationOptions". On
 * success it applies them to the local Chat, saves it, and starts a sync. The static
 * deleteConversation finds the current user's "ConvoUsers" row for the chat, sets deletedChat on
 * it, and saves it through DirectConversationSaveCallback.
 */
package com.zalvolio.rhymersblock.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.billing.DialogFactory;
import app.billing.ProgressOverlay;
import app.billing.ResultCallback;
import app.billing.ViewStyler;
import app.database.ConversationDataManager;
import app.listeners.BlockToggleListener;
import app.listeners.BlockChatParticipantListener;
import app.listeners.CloseInfoListener;
import app.listeners.ColorUtils;
import listeners.DeleteChatListener;
import listeners.NotificationsToggleListener;
import app.listeners.OpenFirstUserListener;
import app.listeners.OpenSecondUserListener;
import app.listeners.PasscodeGuardActivity;
import app.model.Chat;
import app.model.ThemeSettings;
import app.model.User;
import app.session.SyncManager;

public class DirectConversationInfoActivity extends PasscodeGuardActivity {
  public RelativeLayout container;
  public RelativeLayout headerContainer;
  public RelativeLayout rl_line_separator_4;
  public RelativeLayout rl_line_separator_3;
  public RelativeLayout divider_line_top_header;
  public RelativeLayout rl_notifications_enabled;
  public RelativeLayout rl_read_receipts;
  public RelativeLayout rl_participant_one;
  public RelativeLayout rl_participant_two;
  public RelativeLayout rl_block;
  public RelativeLayout rl_delete_chat;
  /**
   * Set from the intent in onCreate before populateViews reads it. The listeners get this activity
   * and may read it from here.
   */
  public Chat conversation;
  public ImageView back;
  public ImageView iv_participant_one;
  public ImageView iv_participant_two;
  public RelativeLayout rl_line_separator_1;
  public RelativeLayout rl_line_separator_2;
  public TextView title_options;
  public TextView title_participants;
  public TextView tv_notifications_enabled;
  public TextView tv_read_receipts;
  public TextView tv_participant_one;
  public TextView tv_participant_two;
  public TextView tv_block;
  public TextView tv_delete_chat;
  public TextView chat_title;

  /**
   * The checked state shows the inverse of the Chat's disabled flags, as set in populateViews.
   */
  public SwitchCompat switch_notifications;
  public SwitchCompat switch_read_receipts;


  public DirectConversationInfoActivity() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(com.zalvolio.rhymersblock.R.layout.activity_direct_conversation_info);
    this.container = this.findViewById(com.zalvolio.rhymersblock.R.id.container);
    this.headerContainer = this.findViewById(com.zalvolio.rhymersblock.R.id.header_container);
    RelativeLayout rl_conversation_layout = this.findViewById(com.zalvolio.rhymersblock.R.id.send_message_container);
    this.divider_line_top_header = this.findViewById(com.zalvolio.rhymersblock.R.id.divider_line_top_header);
    this.back = this.findViewById(com.zalvolio.rhymersblock.R.id.back);
    this.rl_line_separator_1 = this.findViewById(com.zalvolio.rhymersblock.R.id.rl_line_separator_1);
    this.rl_line_separator_2 = this.findViewById(com.zalvolio.rhymersblock.R.id.rl_line_separator_2);
    this.rl_line_separator_4 = this.findViewById(com.zalvolio.rhymersblock.R.id.rl_line_separator_4);
    // The field named rl_line_separator_3 is bound to the view id rl_line_separator_5.
    this.rl_line_separator_3 = this.findViewById(com.zalvolio.rhymersblock.R.id.rl_line_separator_5);
    this.title_options = this.findViewById(com.zalvolio.rhymersblock.R.id.title_options);
    this.title_participants = this.findViewById(com.zalvolio.rhymersblock.R.id.title_participants);
    this.tv_notifications_enabled = this.findViewById(com.zalvolio.rhymersblock.R.id.tv_notifications_enabled);
    this.tv_read_receipts = this.findViewById(com.zalvolio.rhymersblock.R.id.tv_read_receipts);
    this.tv_participant_one = this.findViewById(com.zalvolio.rhymersblock.R.id.tv_participant_one);
    this.tv_participant_two = this.findViewById(com.zalvolio.rhymersblock.R.id.tv_participant_two);
    this.tv_block = this.findViewById(com.zalvolio.rhymersblock.R.id.tv_block);
    this.tv_delete_chat = this.findViewById(com.zalvolio.rhymersblock.R.id.tv_delete_chat);
    this.chat_title = this.findViewById(com.zalvolio.rhymersblock.R.id.chat_title);
    this.rl_notifications_enabled = this.findViewById(com.zalvolio.rhymersblock.R.id.rl_notifications_enabled);
    this.rl_read_receipts = this.findViewById(com.zalvolio.rhymersblock.R.id.rl_read_receipts);
    this.rl_participant_one = this.findViewById(com.zalvolio.rhymersblock.R.id.rl_participant_one);
    this.rl_participant_two = this.findViewById(com.zalvolio.rhymersblock.R.id.rl_participant_two);
    this.rl_block = this.findViewById(com.zalvolio.rhymersblock.R.id.rl_block);
    this.rl_delete_chat = this.findViewById(com.zalvolio.rhymersblock.R.id.rl_delete_chat);
    this.switch_notifications = this.findViewById(com.zalvolio.rhymersblock.R.id.switch_notifications);
    this.switch_read_receipts = this.findViewById(com.zalvolio.rhymersblock.R.id.switch_read_receipts);
    this.iv_participant_one = this.findViewById(com.zalvolio.rhymersblock.R.id.iv_participant_one);
    this.iv_participant_two = this.findViewById(com.zalvolio.rhymersblock.R.id.iv_participant_two);
    Intent intent = this.getIntent();
    // The extra must be present and hold at least two members, because populateViews dereferences
    // it and its members at once.
    this.conversation = (Chat) intent.getSerializableExtra("conversation");
    // Runs before the listeners are attached, so setting the switches here does not fire the
    // checked-change listeners.
    this.populateViews();
    this.rl_participant_one.setOnClickListener(new OpenFirstUserListener(this, this));
    this.rl_participant_two.setOnClickListener(new OpenSecondUserListener(this, this));
    this.back.setOnClickListener(new CloseInfoListener(this));
    this.tv_block.setOnClickListener(new BlockChatParticipantListener(this));
    this.tv_delete_chat.setOnClickListener(new DeleteChatListener(this));
    this.switch_notifications.setOnCheckedChangeListener(new NotificationsToggleListener(this, this));
    this.switch_read_receipts.setOnCheckedChangeListener(new BlockToggleListener(this, this));
  }

  /**
   * Styling lives here rather than in onCreate, so a theme changed on another screen is applied on
   * return.
   */
  @Override
  public void onResume() {
    super.onResume();
    ViewStyler.getInstance().setBackgroundHex(this.container, ThemeSettings.getInstance().containerColor);
    ViewStyler.getInstance().setBackgroundHex(this.headerContainer, ThemeSettings.getInstance().headerColor);
    ViewStyler.getInstance().setBackgroundHex(this.divider_line_top_header, ThemeSettings.getInstance().primaryColor);
    ViewStyler.getInstance().tintImage(this.back, ThemeSettings.getInstance().backIconColor);
    ViewStyler.getInstance().setBackgroundHex(this.rl_line_separator_1, ThemeSettings.getInstance().separatorColor);
    ViewStyler.getInstance().setBackgroundHex(this.rl_line_separator_2, ThemeSettings.getInstance().separatorColor);
    ViewStyler.getInstance().setBackgroundHex(this.rl_line_separator_4, ThemeSettings.getInstance().separatorColor);
    ViewStyler.getInstance().setBackgroundHex(this.rl_line_separator_3, ThemeSettings.getInstance().separatorColor);
    ViewStyler.getInstance().setBackgroundHex(this.rl_notifications_enabled, ThemeSettings.getInstance().surfaceColor);
    ViewStyler.getInstance().setBackgroundHex(this.rl_read_receipts, ThemeSettings.getInstance().surfaceColor);
    ViewStyler.getInstance().setBackgroundHex(this.rl_participant_one, ThemeSettings.getInstance().surfaceColor);
    ViewStyler.getInstance().setBackgroundHex(this.rl_participant_two, ThemeSettings.getInstance().surfaceColor);
    ViewStyler.getInstance().setBackgroundHex(this.rl_block, ThemeSettings.getInstance().surfaceColor);
    ViewStyler.getInstance().setBackgroundHex(this.rl_delete_chat, ThemeSettings.getInstance().surfaceColor);
    // Each text view takes a colour, font and style from ThemeSettings. The section titles use
    // accentColor with headingFont, the chat title uses titleColor, the rows use bodyColor and
    // bodyFont, and the block and delete actions use primaryColor.
    ViewStyler viewStyler = ViewStyler.getInstance();
    TextView textView = this.title_options;
    String color = ThemeSettings.getInstance().accentColor;
    String style = ThemeSettings.getInstance().bodyStyle;
    String font = ThemeSettings.getInstance().headingFont;
    Context context = this.getApplicationContext();
    viewStyler.styleTextViewColor(textView, color, font, style, context);
    viewStyler = ViewStyler.getInstance();
    textView = this.title_participants;
    color = ThemeSettings.getInstance().accentColor;
    style = ThemeSettings.getInstance().bodyStyle;
    font = ThemeSettings.getInstance().headingFont;
    context = this.getApplicationContext();
    viewStyler.styleTextViewColor(textView, color, font, style, context);
    this.title_options = this.findViewById(com.zalvolio.rhymersblock.R.id.title_options);
    this.title_participants = this.findViewById(com.zalvolio.rhymersblock.R.id.title_participants);
    viewStyler = ViewStyler.getInstance();
    textView = this.chat_title;
    color = ThemeSettings.getInstance().titleColor;
    style = ThemeSettings.getInstance().textStyle;
    font = ThemeSettings.getInstance().headingFont;
    context = this.getApplicationContext();
    viewStyler.styleTextViewColor(textView, color, font, style, context);
    viewStyler = ViewStyler.getInstance();
    textView = this.tv_notifications_enabled;
    color = ThemeSettings.getInstance().bodyColor;
    style = ThemeSettings.getInstance().bodyStyle;
    font = ThemeSettings.getInstance().bodyFont;
    context = this.getApplicationContext();
    viewStyler.styleTextViewColor(textView, color, font, style, context);
    viewStyler = ViewStyler.getInstance();
    textView = this.tv_read_receipts;
    color = ThemeSettings.getInstance().bodyColor;
    style = ThemeSettings.getInstance().bodyStyle;
    font = ThemeSettings.getInstance().bodyFont;
    context = this.getApplicationContext();
    viewStyler.styleTextViewColor(textView, color, font, style, context);
    viewStyler = ViewStyler.getInstance();
    textView = this.tv_participant_one;
    color = ThemeSettings.getInstance().bodyColor;
    style = ThemeSettings.getInstance().bodyStyle;
    font = ThemeSettings.getInstance().bodyFont;
    context = this.getApplicationContext();
    viewStyler.styleTextViewColor(textView, color, font, style, context);
    viewStyler = ViewStyler.getInstance();
    textView = this.tv_participant_two;
    color = ThemeSettings.getInstance().bodyColor;
    style = ThemeSettings.getInstance().bodyStyle;
    font = ThemeSettings.getInstance().bodyFont;
    context = this.getApplicationContext();
    viewStyler.styleTextViewColor(textView, color, font, style, context);
    viewStyler = ViewStyler.getInstance();
    textView = this.tv_block;
    color = ThemeSettings.getInstance().primaryColor;
    style = ThemeSettings.getInstance().textStyle;
    font = ThemeSettings.getInstance().bodyFont;
    context = this.getApplicationContext();
    viewStyler.styleTextViewColor(textView, color, font, style, context);
    viewStyler = ViewStyler.getInstance();
    textView = this.tv_delete_chat;
    color = ThemeSettings.getInstance().primaryColor;
    style = ThemeSettings.getInstance().textStyle;
    font = ThemeSettings.getInstance().bodyFont;
    context = this.getApplicationContext();
    viewStyler.styleTextViewColor(textView, color, font, style, context);
    // SRC_ATOP paints switchColor only over the thumb drawable's opaque pixels, so its shape is
    // kept while its colour changes. The colour is built by ColorUtils from a "#" builder and the
    // theme value.
    this.switch_read_receipts.getThumbDrawable().setColorFilter(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().switchColor), PorterDuff.Mode.SRC_ATOP);
    this.switch_notifications.getThumbDrawable().setColorFilter(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().switchColor), PorterDuff.Mode.SRC_ATOP);
    ViewStyler.getInstance().tintImage(this.iv_participant_one, ThemeSettings.getInstance().primaryColor);
    ViewStyler.getInstance().tintImage(this.iv_participant_two, ThemeSettings.getInstance().primaryColor);
    ViewStyler.getInstance().styleStatusBar(this);
  }

  /**
   * Needs members at indices 0 and 1; fewer than two members throws IndexOutOfBoundsException. For
   * example, if getOtherUser returns a user whose name is "x", the block row reads "Block 'x'".
   */
  public void populateViews() {
    this.switch_notifications.setChecked(!this.conversation.notificationsDisabled);
    this.switch_read_receipts.setChecked(!this.conversation.readReceiptsDisabled);
    this.tv_participant_one.setText(this.conversation.members.get(0).name);
    this.tv_participant_two.setText(this.conversation.members.get(1).name);
    this.tv_block.setText(new StringBuilder("Block '").append(this.conversation.getOtherUser().name).append("'").toString());
  }

  /**
   * A null name or flag, or a null user list, means "leave unchanged". Those parameters fall back
   * to the Chat's current values or to empty id lists, and only non-null values are written back
   * locally after success. For example, name null and notificationsDisabled true send the existing
   * name and true. On success the local Chat then keeps its name and sets notificationsDisabled to
   * true.
   */
  public static void setConversationOptions(final Activity activity, final Chat conversation, final String name, Boolean notificationsDisabled, Boolean readReceiptsDisabled, final ArrayList<User> usersAdded, final ArrayList<User> usersRemoved, final ResultCallback callback) {
    HashMap<String, Object> params = new HashMap();
    params.put("conversationId", conversation.objectId);
    params.put("name", name != null ? name : conversation.name);
    params.put("notificationsDisabled", notificationsDisabled != null ? notificationsDisabled : conversation.notificationsDisabled);
    params.put("readReceiptsDisabled", readReceiptsDisabled != null ? readReceiptsDisabled : conversation.readReceiptsDisabled);
    // Only objectIds are sent. With usersAdded null, whoAdded goes out as an empty list rather
    // than being left out.
    ArrayList<String> whoAdded = new ArrayList();
    if (usersAdded != null) {
      for (User user : usersAdded) {
        whoAdded.add(user.objectId);
      }
    }

    params.put("whoAdded", whoAdded);
    ArrayList<String> whoRemoved = new ArrayList();
    if (usersRemoved != null) {
      for (User user : usersRemoved) {
        whoRemoved.add(user.objectId);
      }
    }

    params.put("whoRemoved", whoRemoved);
    // The overlay shown here is hidden first thing in the callback, on both the success and the
    // error path.
    ProgressOverlay.showOverlayAsync(activity);
    ParseCloud.callFunctionInBackground("setConversationOptions", params, new FunctionCallback<Object>() {
      @Override
      public void done(Object object, ParseException error) {
        Object result = object;
        ParseException e = error;
        // The callback may run after the activity has gone, and the overlay, the dialog and the
        // caller's callback all receive that same activity.
        ProgressOverlay.hideOverlayForActivity(activity);
        if (e == null) {
          // Local fields change only after the server accepted the call, so a failure leaves the
          // Chat as it was.
          if (name != null) {
            conversation.name = name;
          }

          if (notificationsDisabled != null) {
            conversation.notificationsDisabled = notificationsDisabled;
          }

          if (readReceiptsDisabled != null) {
            conversation.readReceiptsDisabled = readReceiptsDisabled;
          }

          // Changes go into a copy that is handed to setMembers. A user who leaves stays in the
          // member list with a leftTimes entry, as the sync stores them, so the messages they
          // sent still find their sender. Removals are applied before additions.
          ArrayList<User> members = new ArrayList(conversation.members);
          if (usersRemoved != null) {
            for (User user : usersRemoved) {
              // Records the removal time in epoch milliseconds, keyed by objectId. A user removed
              // again gets a new time that replaces the old one.
              conversation.leftTimes.put(user.objectId, (new Date()).getTime());
            }
          }

          if (usersAdded != null) {
            for (User user : usersAdded) {
              conversation.addedTimes.put(user.objectId, (new Date()).getTime());
              // Skips users already present by the list's contains check, so adding an existing
              // member only refreshes their addedTimes entry.
              if (!members.contains(user)) {
                members.add(user);
              }
            }
          }

          // The Chat is saved locally before the sync starts, so the sync works from the updated
          // record.
          conversation.setMembers(members);
          ConversationDataManager.saveConversation(conversation);
          SyncManager.getInstance().startSync();
          if (callback != null) {
            // On success the callback gets the changed Chat and a null error. On failure it gets
            // null and the exception.
            callback.onResult(conversation, e);
          }
        } else {
          e.printStackTrace();
          DialogFactory.createAlertDialog(activity, "Error", "Could not save changes. Please try again later.");
          if (callback != null) {
            callback.onResult(null, e);
          }
        }

      }
    });
  }

  /**
   * Marks the chat deleted for the current user only, by flagging that user's "ConvoUsers" row.
   * The Conversation object itself is not touched here.
   */
  public static void deleteConversation(final Activity activity, final Chat conversation) {
    ProgressOverlay.showOverlayAsync(activity);
    // An unsaved ParseObject with only its objectId set serves as a pointer for the query's
    // equality match, so the Conversation is not fetched.
    ParseObject conversationObject = new ParseObject("Conversation");
    conversationObject.setObjectId(conversation.objectId);
    ParseQuery<ParseObject> query = new ParseQuery("ConvoUsers");
    query.whereEqualTo("user", ParseUser.getCurrentUser());
    query.whereEqualTo("conversation", conversationObject);
    // The callback is a SaveState subclass, so the activity and chat travel with it to the save
    // step.
    query.getFirstInBackground(new SaveState(activity, conversation) {
      @Override
      public void done(ParseObject object, ParseException error) {
        ParseObject result = object;
        ParseException e = error;
        // A missing row is treated like an error. getFirstInBackground reports no match as an
        // exception, and the null check covers the case of a null result.
        if (e == null && result != null) {
          result.put("deletedChat", true);
          // Passing this hands over the SaveState instance, not the outer activity. The success
          // path does not hide the overlay here, so it stays up while the save runs.
          result.saveInBackground(new DirectConversationSaveCallback(this));
        } else {
          // The failure path calls hideOverlayForActivity before showing the alert, like the
          // callback in setConversationOptions.
          ProgressOverlay.hideOverlayForActivity(activity);
          DialogFactory.createAlertDialog(activity, "Error", "Could not save changes. Please try again later.");
        }

      }
    });
  }

  /**
   * The delete query's callback: DirectConversationSaveCallback reads the screen (activity) and
   * the conversation (chat) from it.
   */
  public abstract static class SaveState implements GetCallback<ParseObject> {
    public final Activity activity;
    public final Chat chat;

    /**
     * Both fields are final, so the screen and chat a save reports to are fixed when the query
     * starts.
     */
    public SaveState(Activity activity, Chat chat) {
      this.activity = activity;
      this.chat = chat;
    }
  }
}
