/*
 * Shows the user's conversations newest first and hides chats with blocked users. The fragment
 * registers with the sync manager in onCreate and unregisters in onDestroy. Each sync notification
 * and each onResume reloads the list from the local conversation store. loadMessages needs the
 * adapter that onViewCreated creates. Pull-to-refresh and a tap on the empty placeholder go to
 * separate listener classes, and tapping a chat opens it in a chat activity.
 */
package app.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvolio.rhymersblock.Activities.SingleChatActivity;
import com.zalvolio.rhymersblock.R;

import app.billing.ThemeFontManager;
import app.billing.ViewStyler;
import app.database.ConversationDataManager;
import app.database.DatabaseHelper;
import app.listeners.ColorUtils;
import app.model.Chat;
import app.model.ThemeSettings;
import app.session.SessionManager;
import app.session.SyncManager;
import app.ui.lists.ChatsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MessagesFragment extends Fragment implements Observer {
    // MARK: - Properties

    public RelativeLayout emptyContainer;
    public TextView emptyText;
    public RecyclerView messagesList;
    public ChatsAdapter adapter;
    public RelativeLayout separatorLayout;
    public SwipeRefreshLayout refreshLayout;

    // MARK: - Lifecycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and removing in onDestroy keeps sync notifications flowing for the
        // whole fragment lifetime, while its views may be created and destroyed in between.
        SyncManager.getInstance().addObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's layout parameters are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_messages, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SyncManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the list reflects changes made while another screen was in
        // front, then reapplies theme colors and fonts to the placeholder and separator.
        loadMessages();
        ViewStyler.getInstance().setBackgroundHex(emptyContainer, ThemeSettings.getInstance().backgroundColor);
        ViewStyler.getInstance().setBackgroundHex(separatorLayout, ThemeSettings.getInstance().separatorColor);
        ViewStyler.getInstance().styleTextViewColor(emptyText, ThemeSettings.getInstance().accentColor, ThemeSettings.getInstance().fontName, ThemeSettings.getInstance().fontSize, getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ThemeFontManager fontManager = ThemeFontManager.getInstance(getContext());
        ThemeSettings themeSettings = ThemeSettings.getInstance();
        DatabaseHelper dbHelp = new DatabaseHelper(getContext());

        emptyContainer = view.findViewById(R.id.container_new_message);
        emptyText = view.findViewById(R.id.new_message_tv);
        messagesList = view.findViewById(R.id.rv);
        separatorLayout = view.findViewById(R.id.rl_separator);
        refreshLayout = view.findViewById(R.id.swiperefresh_items);
        // The theme keeps colors as hex digits without "#", so a "#" is placed in front before the
        // accent color is parsed for the refresh spinner.
        refreshLayout.setColorSchemeColors(ColorUtils.appendAndParseColor(new StringBuilder("#"), ThemeSettings.getInstance().accentColor));
        refreshLayout.setOnRefreshListener(new MessagesRefreshListener(this));
        emptyContainer.setOnClickListener(new StartChatClickListener(this));

        // init adapter
        adapter = new ChatsAdapter(getContext(), new MessageListener() {
            @Override
            public void onChatSelected(Chat chat) {
                Intent intent = new Intent(getContext(), SingleChatActivity.class);
                intent.putExtra("chatDetails", chat);
                startActivity(intent);
            }
        });
        messagesList.setHasFixedSize(true);
        messagesList.setLayoutManager(new LinearLayoutManager(getContext()));
        messagesList.setAdapter(adapter);

        // Each setter replaces the listener set earlier in this method with a new instance of the
        // same class.
        refreshLayout.setOnRefreshListener(new MessagesRefreshListener(this));
        emptyContainer.setOnClickListener(new StartChatClickListener(this));

    }

    // MARK: - Actions

    public void loadMessages() {
        List<Chat> chats = ConversationDataManager.getAllConversations();

        // filter out blocked chats
        // NOTE: we cannot remove chats during iteration, so identify first and remove second
        List<Chat> blockedChats = new ArrayList<>();
        // A chat is dropped only when it has another user whose object id is in the session's
        // blocked set; chats with no other user always stay.
        for (Chat chat : chats) {
            if (chat.getOtherUser() != null && SessionManager.INSTANCE.getBlockedUserIds().contains(chat.getOtherUser().objectId)) {
                blockedChats.add(chat);
            }
        }
        chats.removeAll(blockedChats);

        Collections.sort(chats, new Comparator<Chat>() {
            @Override
            public int compare(Chat conv1, Chat conv2) {
                // Each chat sorts by its last message's timestamp, or by its own updated time when
                // it has no last message. The arguments are compared in reverse, so larger times
                // come first. For example, chats at 500 and 900 end up ordered 900, 500.
                long date1 = conv1.getLastMessage() != null ? conv1.getLastMessage().timestamp : conv1.updatedTime;
                long date2 = conv2.getLastMessage() != null ? conv2.getLastMessage().timestamp : conv2.updatedTime;
                return Long.compare(date2, date1);
            }
        });
        // The adapter gets its own copy of the list, so later changes to the local list do not
        // reach it.
        adapter.chats = new ArrayList<>(chats);
        adapter.notifyDataSetChanged();
    }

    // MARK: - Adapter Listener

    public interface MessageListener {
        /**
         * Callback the adapter uses to report a tapped chat.
         */
        void onChatSelected(Chat chat);
    }

    // MARK: - Observer

    @Override
    public void update(Observable o, Object arg) {
        // Only notifications from SyncManager trigger a reload. The exact class is compared, so a
        // subclass would not match.
        if(o.getClass() == SyncManager.class) {
            loadMessages();
        }
    }
}
