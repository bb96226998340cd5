/*
 * Displays one chat's messages and sends new ones, keeping a local database and a Parse backend in
 * step. onCreate reads the Chat from the intent and loads its stored messages into the shared
 * messages list. It binds that list to ChatMessageAdapter and then pages in older messages with
 * loadOlderMessages, first from the local database and then from a Parse query. Text and image
 * messages go through createMessage, which stores and shows them at once; images are scaled,
 * cached as JPEG and uploaded by uploadAndSend before sendMessage posts them to the postMessage
 * cloud function. pendingGuids is shared with the adapter to mark messages still in flight, and
 * SyncManager notifications, handled in update, reload the chat through refreshConversation.
 */
package com.zalvolio.rhymersblock.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.zalvolio.rhymersblock.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import app.listeners.AttachmentPickerClickListener;
import app.listeners.ChatAccessibilityDelegate;
import app.listeners.ChatEventListener;
import app.listeners.ChatInfoClickListener;
import app.listeners.ChatScrollListener;
import app.listeners.MarkReadRunnable;
import app.listeners.MentionSuggestionListener;
import app.listeners.MentionTextWatcher;
import app.listeners.PasscodeGuardActivity;
import app.listeners.SendMessageListener;
import app.listeners.SingleChatCloseListener;

import app.model.Chat;
import app.model.Message;
import app.model.ThemeSettings;

import app.database.ConversationDataManager;
import app.database.DatabaseHelper;

import app.session.SessionManager;
import app.session.SyncManager;

import app.ui.lists.ChatMessageAdapter;
import app.ui.lists.MentionListAdapter;

import app.billing.ImageUtils;
import app.billing.ResultCallback;
import app.billing.ViewStyler;

import ads.MentionHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Shows all the messages in a chat.
 */
public class  SingleChatActivity extends PasscodeGuardActivity implements Observer {
    public RecyclerView chatRecyclerView;
    public RecyclerView mentionList;
    public ChatMessageAdapter chatAdapter;
    public MentionListAdapter mentionAdapter;

    //Layouts
    public RelativeLayout containerLayout;
    public RelativeLayout headerContainer;
    public RelativeLayout dividerLineTopHeader;

    //Views
    public ImageView addSendMessageImage;
    public ImageView infoImage;
    public ImageView backImage;
    public TextView chatTitle;
    public TextView sendMessageText;
    public EditText sendMessageEdit;

    //Object
    public ResultCallback resultCallback;
    public MentionHelper mentionHelper;

    /**
     * Request codes matched in onActivityResult: a result with pendingRequestCode carries a picked
     * image URI in its intent, while one with cameraRequestCode means a photo was written to
     * photoPath.
     */
    public int pendingRequestCode = 0x01;
    public int cameraRequestCode = 0x02;
    /**
     * File path a camera photo is written to. It is kept across recreation through
     * onSaveInstanceState and onCreate, because onActivityResult reads the photo from here and not
     * from the result intent.
     */
    public String photoPath = null;

    public Chat chatDetails;
    /**
     * Messages in display order, oldest first: loadOlderMessages puts pages in front and
     * createMessage appends. refreshMessages hands this same list object to the adapter and skips
     * binding while it is null.
     */
    public List<Message> messages = null;
    /**
     * True while a page of older messages is loading, so further calls return early; both the
     * local and the remote branch reset it.
     */
    public boolean loadingOlder = false;
    /**
     * Checked before jumping to the bottom after older messages load; while true, the list is left
     * where the user scrolled it.
     */
    public boolean userScrolling = false;
    /**
     * When true, refreshConversation neither scrolls to the newest message nor starts marking
     * messages read.
     */
    public boolean refreshing = false;
    /**
     * Guids of messages still being uploaded or posted. refreshMessages passes this same set to
     * the adapter as deliveredIds, so adds and removes show up on the next redraw.
     */
    public HashSet<String> pendingGuids = new HashSet<>();
    public boolean childActivityOpened = false;
    public Semaphore sendLock = new Semaphore(1);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        //An image was picked
        if (requestCode == pendingRequestCode) {
            // Only a successful pick is handled; the picked image's URI comes from the result
            // intent.
            if (resultCode == RESULT_OK) {
                Uri photo = intent.getData();
                try {
                    // Glide loads the image asynchronously and delivers the decoded bitmap to
                    // onResourceReady, which sends it as an attachment.
                    RequestBuilder<Bitmap> glideRequest = Glide.with(this).asBitmap();
                    glideRequest.load(photo);
                    glideRequest.into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            Bitmap image = resource;

                            sendBitmapAttachment(image);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //A photo was taken into photoPath
        else if (requestCode == cameraRequestCode) {
            // The photo is read from photoPath rather than from the result intent.
            try {
                RequestBuilder<Bitmap> glideRequest = Glide.with(this).asBitmap();
                glideRequest.load(photoPath);
                glideRequest.into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Bitmap image = resource;
                        sendBitmapAttachment(image);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales the image to 800 pixels wide keeping its aspect ratio, writes it as a quality-100
     * JPEG to a uniquely named cache file, and passes the file path on to be sent. For example,
     * 1600x1200 gives scale 0.5 and a size of 800x600, and a 400x300 image is scaled up by 2 to
     * the same size. Any exception is printed and nothing is sent.
     */
    public void sendBitmapAttachment(Bitmap image) {
        try {

            float width = 800;
            float scale = width / image.getWidth();
            float height = (image.getHeight() * scale);

            Bitmap resizedImage = ImageUtils.scaleBitmap(image, (int) width, (int) height);

            //Save
            File avatarFile = new File(getCacheDir(), UUID.randomUUID().toString() + "_msg_attach.jpg");
            FileOutputStream out = new FileOutputStream(avatarFile);
            resizedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

            // The local path becomes both attachmentUrl and the message text until a successful
            // upload replaces them with the remote URL.
            Message newMessage = createMessage(null, avatarFile.getPath());
            uploadAndSend(newMessage);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a message that carries an attachment, so attachmentUrl must be non-null. An http URL
     * is posted as is; otherwise the local file is first uploaded to Parse. The guid is marked
     * pending before either path starts.
     */
    public void uploadAndSend(final Message message) {
        //Add to pending list first
        pendingGuids.add(message.guid);

        //Online URL
        if (message.attachmentUrl.startsWith("http")) {
            sendMessage(message);
        }
        else {
            //File, upload first
            try {
                // Reads the whole cached file into memory and uploads it under a name built from
                // the message guid.
                byte[] avatarData = Files.readAllBytes(new File(message.attachmentUrl).toPath());
                final ParseFile parseFile = new ParseFile(message.guid + "_msg_attach.jpg", avatarData, "image/jpg");
                parseFile.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            //Update record and local db
                            message.attachmentUrl = parseFile.getUrl();
                            message.message = parseFile.getUrl();
                            ConversationDataManager.saveMessage(message);

                            sendMessage(message);
                        }
                        else {
                            //Error, stop
                            pendingGuids.remove(message.guid);
                            // The pending mark was just dropped, so this redraw clears it; the
                            // message itself stays stored with its local path.
                            refreshMessages();
                        }
                    }
                });
            }
            catch (Exception e) {
                // A read or setup failure also drops the pending mark, but without a redraw.
                e.printStackTrace();

                //Error, stop
                pendingGuids.remove(message.guid);
            }
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only photoPath is saved, since a camera result can arrive after the activity has been
        // recreated.
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_chat);

        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        chatRecyclerView = (RecyclerView) findViewById(R.id.rv_chats);

        mentionList = (RecyclerView) findViewById(R.id.rv_mention_user);
        containerLayout           = (RelativeLayout) findViewById(R.id.container);
        headerContainer           = (RelativeLayout) findViewById(R.id.header_container);
        RelativeLayout sendMessageContainer = (RelativeLayout) findViewById(R.id.send_message_container);
        dividerLineTopHeader      = (RelativeLayout) findViewById(R.id.divider_line_top_header);
        addSendMessageImage       = (ImageView) findViewById(R.id.add_iv_send_message);
        infoImage                 = (ImageView) findViewById(R.id.info);
        backImage                 = (ImageView) findViewById(R.id.back);
        chatTitle                 = (TextView) findViewById(R.id.chat_title);
        sendMessageText           = (TextView) findViewById(R.id.tv_send_message);
        sendMessageEdit           = (EditText) findViewById(R.id.et_send_message);


        //Setup adapter and list
        chatAdapter = new ChatMessageAdapter(this, new ChatEventListener(this));
        chatRecyclerView.setHasFixedSize(true);
        LinearLayoutManager messagesLayoutManager = new LinearLayoutManager(
                getApplicationContext());
        chatRecyclerView.setLayoutManager(messagesLayoutManager);
        chatRecyclerView.setAdapter(chatAdapter);

        mentionAdapter = new MentionListAdapter(this, new MentionSuggestionListener(this));
        mentionList.setHasFixedSize(true);
        final LinearLayoutManager mentionLayoutManager = new LinearLayoutManager(
                getApplicationContext());
        mentionList.setLayoutManager(mentionLayoutManager);
        mentionList.setAdapter(mentionAdapter);

        //Get passed chat (from intent)
        chatDetails = (Chat) getIntent().getSerializableExtra("chatDetails");
        if (chatDetails != null) {
            //Set title
            chatTitle.setText(chatDetails.getDisplayName());
        }

        //Get all messages
        messages = ConversationDataManager.getMessages(chatDetails, 0);
        // refreshMessages binds the stored messages, then the list is scrolled to the newest one.
        // Older pages are requested after that, because loadOlderMessages pages back from
        // messages.get(0).
        refreshMessages();
        //Scroll to bottom when first loaded
        chatRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);

        loadOlderMessages();

        //What if this user already left this chat?
        if (chatDetails.hasLeft()) {
            disableInput();
        }

        /** -------------------------------------------------------------------- */

        mentionHelper = new MentionHelper(this, mentionList, chatRecyclerView, sendMessageEdit, mentionAdapter, chatDetails.getActiveMembers());

        mentionList.setHasFixedSize(true);

        /** Listeners */
        sendMessageText.setOnClickListener(new SendMessageListener(this));

        chatRecyclerView.addOnScrollListener(new ChatScrollListener(this));

        sendMessageEdit.setAccessibilityDelegate(new ChatAccessibilityDelegate(this));

        //Text Changed Handler
        sendMessageEdit.addTextChangedListener(new MentionTextWatcher(this));

        /** Listeners. */
        backImage.setOnClickListener(new SingleChatCloseListener(this));
        infoImage.setOnClickListener(new ChatInfoClickListener(this));
        addSendMessageImage.setOnClickListener(new AttachmentPickerClickListener(this, this));

        /** -------------------------------------------------------------------- */

        //Observe for new messages
        SyncManager.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with addObserver in onCreate; otherwise SyncManager would keep a reference to this
        // finished activity and keep calling update.
        SyncManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is answered. On a grant, the stored resultCallback is invoked with
        // both arguments null; an empty or denied result shows a toast instead.
        if (requestCode == 100) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (resultCallback != null) {
                    resultCallback.onResult(null, null);
                }
            } else {
                Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restyles the views from the current ThemeSettings on each resume, so a theme chosen on
        // another screen shows on return. It then reloads the message list and the chat record.
        ViewStyler.getInstance().setBackgroundHex(containerLayout, ThemeSettings.getCurrent().backgroundColor);
        ViewStyler.getInstance().setBackgroundHex(headerContainer, ThemeSettings.getCurrent().headerColor);
        ViewStyler.getInstance().setBackgroundHex(dividerLineTopHeader, ThemeSettings.getCurrent().accentColor);
        ViewStyler.getInstance().tintImage(addSendMessageImage, ThemeSettings.getCurrent().accentColor);
        this.getApplicationContext();
        ViewStyler.getInstance().tintImage(infoImage, ThemeSettings.getCurrent().iconColor);
        this.getApplicationContext();
        ViewStyler.getInstance().tintImage(backImage, ThemeSettings.getCurrent().iconColor);
        this.getApplicationContext();
        ViewStyler.getInstance().styleTextViewColor(chatTitle, ThemeSettings.getCurrent().titleColor, ThemeSettings.getCurrent().headerFont, ThemeSettings.getCurrent().titleStyle, this.getApplicationContext());
        ViewStyler.getInstance().styleTextViewColor(sendMessageText, ThemeSettings.getCurrent().sendTextColor, ThemeSettings.getCurrent().headerFont, ThemeSettings.getCurrent().bodyStyle, this.getApplicationContext());
        ViewStyler.getInstance().styleStatusBar(this);


        refreshMessages();
        refreshConversation();
    }

    /**
     * Builds a message from the current user for this chat, stores it locally as unread, appends
     * it to messages and shows it before anything is sent; the caller then sends it. A non-empty
     * attachmentUrl takes precedence over text and also becomes the message body.
     */
    public Message createMessage(String text, String attachmentUrl) {
        final Message message = new Message();
        message.userId = SessionManager.PreferenceKeys.getCurrentUser().objectId;
        message.chatGuid = chatDetails != null ? chatDetails.guid : null;
        message.chat = chatDetails;

        //First message will have same guid as conversation
        message.guid = messages.isEmpty() ? chatDetails.guid : UUID.randomUUID().toString();

        if (!TextUtils.isEmpty(attachmentUrl)) {
            message.attachmentUrl = attachmentUrl;
            message.message = attachmentUrl;
        }
        else {
            message.message = text;
        }
        // isFirst is true only when the list was empty, the same case in which the message reuses
        // the conversation guid; sendMessage starts a sync when such a message posts.
        message.isFirst = messages.isEmpty();

        //Save to local db
        message.timestamp = new Date().getTime();
        // unread stays true until sendMessage gets a successful reply.
        message.unread = true;
        ConversationDataManager.saveMessage(message);

        messages.add(message);
        refreshMessages();
        if (!messages.isEmpty()) {
            chatRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
        }

        return message;
    }

    /**
     * Observer callback: only a notification whose source class is exactly SyncManager triggers
     * refreshConversation.
     */
    @Override
    public void update(Observable o, Object arg) {
        //Sync manager changed
        if (o.getClass() == SyncManager.class) {

            refreshConversation();
        }
    }

    /**
     * Loads the messages older than the first loaded one
     */
    public void loadOlderMessages() {
        // Each guard returns without loading: a load already running, a chat without objectId (the
        // remote query needs it), no messages to page back from, a top message that is the first
        // of the conversation, or a top message with no timestamp to compare against.
        if (loadingOlder) {
            return;
        }
        else if (chatDetails == null || TextUtils.isEmpty(chatDetails.objectId)) {
            return;
        }
        else if (messages == null || messages.isEmpty()) {
            return;
        }

        Message topMessage = messages.get(0);
        if (topMessage.isFirst) {
            return;
        }

        if (topMessage.timestamp == 0) {
            return;
        }

        // Set before the lookup; the local branch clears it right away and the remote branch
        // clears it in its callback, whether or not the query succeeds.
        loadingOlder = true;
        final List<Message> newItems;

        //First try local db
        List<Message> localMessages = ConversationDataManager.getMessages(chatDetails, topMessage.timestamp);
        // The local lookup is bounded by the top message's timestamp. Appending the current list
        // to the returned page and making that the new list puts the page in front.
        newItems = localMessages;
        if (newItems.size() > 0) {
            newItems.addAll(messages);
            this.messages = localMessages;

            //Normal local db refresh
            this.loadingOlder = false;
            refreshMessages();
            if (!userScrolling) {
                chatRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }
        else {
            //Not found, go query online
            ParseObject chatObj = new ParseObject("Conversation");
            // The conversation is matched through a pointer built from its objectId alone.
            chatObj.setObjectId(chatDetails.objectId);

            ParseQuery<ParseObject> messageQuery = ParseQuery.getQuery("Message");
            // NETWORK_ONLY bypasses the query cache, so each page comes from the server.
            messageQuery.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ONLY);
            messageQuery.setLimit(SyncManager.largeBatchSize);

            messageQuery.whereEqualTo("conversation", chatObj);
            messageQuery.whereLessThan("date", new Date(topMessage.timestamp));

            // Newest first, so the page is the one right before the top message; it is reversed
            // below to keep the list oldest-first.
            messageQuery.orderByDescending("date");
            messageQuery.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> messageObjs, ParseException e) {
                    loadingOlder = false;

                    if (e == null) {
                        Collections.reverse(messageObjs);
                        ArrayList<Message> newItems = new ArrayList<Message>();
                        for (ParseObject messageObj : messageObjs) {
                            // Each fetched message is also saved locally, so a later request for
                            // the same range is met by the local branch.
                            Message message = new Message(messageObj, chatDetails.guid);
                            message.chat = chatDetails;
                            newItems.add(message);
                            ConversationDataManager.saveMessage(message);
                        }

                        //Add new items and resume
                        ArrayList<Message> mergedList = new ArrayList<>();
                        // Fetched messages go in front of the existing ones in a new list, which
                        // then replaces messages.
                        mergedList.addAll(newItems);
                        mergedList.addAll(messages);
                        messages = mergedList;
                        refreshMessages();
                        if (!userScrolling) {
                            chatRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                        }
                    }
                    else {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Rebinds the adapter to the current chat, pending set and message list, and sets
     * selectedMessage to the newest non-deleted message the current user stored in this
     * conversation before redrawing. Does nothing while messages is null.
     */
    public void refreshMessages() {
        chatAdapter.chat = chatDetails;
        chatAdapter.deliveredIds = pendingGuids;
        if (messages != null) {
            chatAdapter.messages = messages;
            String conversationGuid = chatAdapter.chat.guid;
            Message lastMessage;
            //Latest stored message of this conversation for the current user
            synchronized (DatabaseHelper.getInstance()) {
                // The query runs while holding the lock on the DatabaseHelper instance; if no row
                // matches or anything throws, selectedMessage becomes null.
                String userId = SessionManager.PreferenceKeys.getCurrentUser().objectId;
                String query = "SELECT * FROM messages WHERE deleted = 0 AND user = ? AND conversation = ? ORDER BY date DESC LIMIT 1";
                lastMessage = null;
                try {
                    SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
                    Cursor cursor = db.rawQuery(query, new String[]{userId, conversationGuid});
                    if (cursor.moveToNext()) {
                        lastMessage = ConversationDataManager.messageFromCursor(cursor);
                        cursor.close();
                    }
                    else {
                        cursor.close();
                        db.close();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            chatAdapter.selectedMessage = lastMessage;
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts a stored message through the postMessage cloud function with its guid, text, first
     * flag and the chat's member ids; attachmentUrl and conversationId are added only when they
     * are set. The guid stays pending until the reply arrives, whatever its outcome.
     */
    public void sendMessage(final Message message) {
        pendingGuids.add(message.guid);
        refreshMessages();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("guid", message.guid);
        params.put("message", message.message);
        params.put("isFirst", message.isFirst);
        params.put("members", chatDetails.memberIds);
        if (!TextUtils.isEmpty(message.attachmentUrl)) {
            params.put("attachmentUrl", message.attachmentUrl);
        }
        if (!TextUtils.isEmpty(chatDetails.objectId)) {
            params.put("conversationId", chatDetails.objectId);
        }

        ParseCloud.callFunctionInBackground("postMessage", params, new FunctionCallback<ParseObject>() {
            @Override
            public void done(ParseObject resultObj, ParseException e) {
                pendingGuids.remove(message.guid);

                if (e == null) {
                    // On success the message is stored with unread false and becomes the chat's
                    // lastMessageGuid; on failure it stays unread.
                    message.unread = false;
                    ConversationDataManager.saveMessage(message);

                    chatDetails.lastMessageGuid = message.guid;
                    ConversationDataManager.saveConversation(chatDetails);

                    if (message.isFirst) {
                        //First message sent, start the sync
                        SyncManager.getInstance().startSync();
                    }
                }
                else {
                    e.printStackTrace();
                }

                // Redraws in both cases so the pending mark disappears.
                refreshMessages();
            }
        });
    }

    /**
     * Reloads this chat from the local database and applies it to the screen: title, info button,
     * input state and message list. If the stored record has a newer updatedTime, the whole list
     * is replaced with getMessages(chatDetails, 0), which drops pages added by loadOlderMessages.
     */
    public void refreshConversation() {
        if (chatDetails != null) {
            //Fresh data from db
            Chat refreshedChat = ConversationDataManager.getConversationByGuid(chatDetails.guid);
            if (refreshedChat != null) {
                //Conversation was updated, reload its messages
                if (refreshedChat.updatedTime > chatDetails.updatedTime) {
                    messages = ConversationDataManager.getMessages(chatDetails, 0);
                }

                chatDetails = refreshedChat;
            }

            //Deleted
            if (chatDetails.deleted) {
                // finish() does not return, so the rest of this method still runs for a deleted
                // chat.
                finish();
            }

            //This user left the chat
            if (chatDetails.hasLeft())
                disableInput();

            //Update title
            if (chatDetails != null) {
                chatTitle.setText(chatDetails.getDisplayName());
            }

            //Show, hide info button
            infoImage.setVisibility((!chatDetails.hasLeft() && !TextUtils.isEmpty(chatDetails.objectId)) ? View.VISIBLE : View.GONE);

            refreshMessages();

            // Unless refreshing is set, jumps to the newest message and starts marking messages
            // read on a new thread.
            if (!refreshing) {
                chatRecyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);

                //Register unread
                new Thread(new MarkReadRunnable(this)).start();
            }
        }
    }

    /**
     * Puts the screen into a left-chat state. The field shows a notice and is disabled, the send
     * text is disabled, and the attachment and info buttons are hidden while keeping their space.
     */
    public void disableInput() {
        sendMessageEdit.setText("You left this chat.");
        sendMessageEdit.setEnabled(false);
        sendMessageText.setEnabled(false);
        addSendMessageImage.setVisibility(View.INVISIBLE);
        infoImage.setVisibility(View.INVISIBLE);
    }
}
