package com.zalvolio.rhymersblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvolio.rhymersblock.Activities.AddParticipantsToChatActivity;
import com.zalvolio.rhymersblock.Activities.DirectConversationInfoActivity;
import com.zalvolio.rhymersblock.Activities.GroupConversationAdminActivity;
import com.zalvolio.rhymersblock.Activities.SingleChatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import app.database.ConversationDataManager;
import app.model.Chat;
import app.model.User;

public class ChatInfoTest extends InboxTestBase {

    /** The chat with the conversation's objectId opened from the list, then its info screen. */
    static <T extends Activity> T info(Class<T> type, Map<String, Object> conversation) {
        SingleChatActivity chat = start(SingleChatActivity.class,
                ChatTest.open(ConversationDataManager.getConversationByParseId((String) conversation.get("objectId"))));
        chat.infoImage.performClick();
        Intent intent = next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void directChatInfoSwitchesReceiptsAndNotificationsBlocksAndDeletes() throws Exception {
        User b = newUser("b");
        User a = newUser("a");
        Map<String, Object> conversation = chatFrom(b, "hi", a);
        signIn(a);
        sync();
        DirectConversationInfoActivity info = info(DirectConversationInfoActivity.class, conversation);
        assertEquals("Block 'b'", info.tv_block.getText().toString());

        info.switch_read_receipts.performClick();
        awaitServer(() -> Boolean.TRUE.equals(row(conversation, a).get("readReceiptsDisabled")));
        info.switch_notifications.performClick();
        awaitServer(() -> Boolean.TRUE.equals(row(conversation, a).get("notificationsDisabled")));
        await(() -> ConversationDataManager.getConversationByParseId((String) conversation.get("objectId")).notificationsDisabled);
        assertTrue(ConversationDataManager.getConversationByParseId((String) conversation.get("objectId")).readReceiptsDisabled);

        info.tv_block.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm.getWindow().getDecorView(), "Yes").performClick();
        awaitServer(() -> find("Blocked", "user", pointer("_User", a.objectId), "blocked", pointer("_User", b.objectId)).size() == 1);

        info.tv_delete_chat.performClick();
        await(info::isFinishing);
        assertEquals(Boolean.TRUE, row(conversation, a).get("deletedChat"));
        assertEquals(0, ConversationDataManager.getAllConversations().size());
    }

    @Test
    public void groupInfoRenamesSetsAPhotoAddsAParticipantAndLeaves() throws Exception {
        User b = newUser("b");
        User c = newUser("c");
        User d = newUser("d");
        User a = newUser("a");
        follow(d, a);
        Map<String, Object> conversation = chatFrom(a, "hey all", b, c);
        signIn(a);
        sync();
        GroupConversationAdminActivity info = info(GroupConversationAdminActivity.class, conversation);
        assertEquals(3, info.participantViews.size());

        info.conversationNameContainer.performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_foldername)).setText("Crew");
        rename.findViewById(R.id.okConfirmation).performClick();
        awaitServer(() -> "Crew".equals(find("Conversation", "objectId", conversation.get("objectId")).get(0).get("name")));
        await(() -> "Crew".contentEquals(info.conversationNameText.getText()));

        info.readReceiptsSwitch.performClick();
        awaitServer(() -> Boolean.TRUE.equals(row(conversation, a).get("readReceiptsDisabled")));

        info.groupPictureContainer.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_library).performClick();
        Intent picker = shadowOf(info).getNextStartedActivityForResult().intent;
        File png = new File(info.getCacheDir(), "group.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        await(() -> info.conversation.photoThumbnailUrl != null);
        Map<String, Object> saved = find("Conversation", "objectId", conversation.get("objectId")).get(0);
        assertNotNull(saved.get("photo"));
        assertEquals(View.GONE, info.addPhotoText.getVisibility());

        info.addParticipantText.performClick();
        AddParticipantsToChatActivity add = start(AddParticipantsToChatActivity.class, next());
        await(() -> add.participantsList.findViewHolderForAdapterPosition(0) != null);
        add.participantsList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        add.doneButton.performClick();
        awaitServer(() -> row(conversation, d).get("whenAdded") != null);
        await(() -> info.participantViews.size() == 4);

        info.blockContainer.performClick();
        await(info::isFinishing);
        assertNotNull(row(conversation, a).get("whenLeft"));
        // The sync that the leave starts writes the conversation again in the background.
        await(() -> ConversationDataManager.getConversationByParseId((String) conversation.get("objectId")).hasLeft());

        // The other members' sync brings all of it in.
        signIn(b);
        sync();
        Chat seen = ConversationDataManager.getConversationByParseId((String) conversation.get("objectId"));
        assertEquals("Crew", seen.name);
        assertNotNull(seen.photoThumbnailUrl);
        assertEquals(3, seen.getActiveMembers().size());
    }
}
