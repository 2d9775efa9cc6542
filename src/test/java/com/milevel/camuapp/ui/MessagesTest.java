/*
 * Drives the app's inbox, staff messaging, communication, SMS and group chat screens end to end
 * under Robolectric, checking each outcome on screen and in the JSON documents the server keeps.
 * Each test signs in through the SignInSetup harness `at`, acts on views of the top activity, then
 * waits with at.host.runUntil, turn or settle, because the main looper is paused and posted UI
 * work waits until it is run. Server data lives in collections such as "messages", "chatMessages",
 * "attachments" and "staff". The test reads and writes them inside synchronized blocks on the
 * store object, and holds that lock on purpose to stall the server mid-action. The private helpers
 * at the end open screens, find rows and snapshot the stores.
 */
package com.milevel.camuapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milevel.camuapp.CamuFirebaseMessagingService;
import com.milevel.camuapp.PhoneHost;
import com.milevel.camuapp.R;
import com.milevel.camuapp.SignInSetup;
import com.milevel.camuapp.camuservice.GroupChatService;
import com.milevel.camuapp.core.models.messages.Message;
import com.milevel.camuapp.core.models.messages.MessageStaffs;
import com.milevel.camuapp.persistence.AppDatabase;
import com.milevel.camuapp.persistence.GroupChatsMsg;
import com.milevel.camuapp.ui.GroupChat.Adapter.MsgListAdapter;
import com.milevel.camuapp.ui.GroupChat.View.ChatGroupFragment;
import com.milevel.camuapp.ui.GroupChat.View.ChatProfileDetailActivity;
import com.milevel.camuapp.ui.GroupChat.View.GroupChatActivity;
import com.milevel.camuapp.ui.GroupChat.View.GroupChatImageAttachActivity;
import com.milevel.camuapp.ui.GroupChat.View.GroupchatDetailsActivity;
import com.milevel.camuapp.ui.GroupChat.View.MessageListActivity;
import com.milevel.camuapp.ui.Messages.MessageListFragment;
import com.milevel.camuapp.ui.Messages.MessageStaffActivity;
import com.milevel.camuapp.ui.Messages.MessageStaffFragment;
import com.milevel.camuapp.ui.Messages.MessageViewActivity;
import com.milevel.camuapp.ui.assignment.AssignmentAndExamTest;
import com.milevel.camuapp.ui.communication.CommunicationMessageTypeActivity;
import com.milevel.camuapp.ui.communication.ReadStatusActivity;
import com.milevel.camuapp.ui.communication.SentMessageFragment;
import com.milevel.camuapp.ui.sms.SmsActivity;
import com.milevel.camuapp.ui.sms.SmsLogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import stubs.server.Store;

/**
 * Messages, communication, SMS and group chat, each job from the start as a phone runs it, against
 * the stand-in school server in this process.
 */
@RunWith(PhoneHost.ProcessPerTest.class)
@Config(shadows = PhoneHost.AccountService.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessagesTest {

    /**
     * Per-test harness that gives the app context, the looper host, the server and its store, the
     * top activity and view lookups; every test and helper goes through it.
     */
    private SignInSetup at;

    @Before
    public void setUp() {
        // A new harness for each test, so no signed-in session or screen from an earlier test is
        // reused; tearDown stops it.
        at = new SignInSetup();
    }

    @After
    public void tearDown() {
        // Runs after every test, including one whose assertion failed, so whatever the harness
        // started is stopped each time.
        at.stop();
    }

    @Test
    public void inboxPagesShowsUnreadBoldAndOpensAMessageThatIsMarkedReadAndPlays() {
        MessageListFragment inbox = openInbox();
        ListView list = inbox.getListView();
        // The first page holds 20 messages; the wrapped adapter is counted, so views the list adds
        // around it are not included.
        assertEquals(20, inbox.getListAdapter().getWrappedAdapter().getCount());
        Message newest = (Message) list.getItemAtPosition(0);
        assertEquals("Exam duty roster", newest.getSubj());
        // The subject style marks read state: the newest message at row 0 is unread and drawn
        // bold, while the one at row 2 is read and drawn normal.
        assertEquals(Typeface.BOLD, ((TextView) list.getChildAt(0).findViewById(R.id.subject)).getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, ((TextView) list.getChildAt(2).findViewById(R.id.subject)).getTypeface().getStyle());

        // To the end of the list: "load more" shows and brings the last 3 of 23
        loadMore(inbox);
        // The second page brings only 3 more, 20 + 3 = 23, so the inbox holds 23 messages in all.
        at.host.runUntil("the second page", () -> inbox.getListAdapter().getWrappedAdapter().getCount() == 23);
        loadMore(inbox);
        // A third request finds nothing more; the button's text turns into msg_thats_all_floks
        // instead of the button vanishing, and the count stays at 23.
        at.host.runUntil("the end of the inbox", () -> at.app.getString(R.string.msg_thats_all_floks)
                .contentEquals(((TextView) at.view(R.id.btnLoadMore)).getText()));
        assertEquals(23, inbox.getListAdapter().getWrappedAdapter().getCount());

        // Vikram Iyer writes meanwhile (from his phone); pulling the list down starts again with it on top
        synchronized (at.server.store()) {
            JsonObject message = new JsonObject();
            message.addProperty("FromId", "STF-1002");
            message.addProperty("Subj", "Bus duty change");
            message.addProperty("Body", "Please take my bus duty on Thursday.");
            message.addProperty("MsgType", "C");
            message.addProperty("SentDt", System.currentTimeMillis());
            JsonObject to = new JsonObject();
            // Addressed to STF-1001, the signed-in staff member whose sent messages the other
            // tests look up with lastMessageFrom, so it belongs in this inbox.
            to.addProperty("ToId", "STF-1001");
            to.addProperty("ToIdType", "StaffId");
            message.add("to", new JsonArray());
            message.getAsJsonArray("to").add(to);
            at.server.store().insert("messages", "MSG", message);
        }
        // onRefresh is called directly on the fragment instead of through a swipe gesture; the
        // result is the same reload path.
        inbox.onRefresh();
        // A count of 20 rather than 24 shows that refresh starts paging again from the first page
        // instead of adding to the 23 already shown.
        at.host.runUntil("the new message on top", () -> inbox.getListAdapter().getWrappedAdapter().getCount() == 20
                && "Bus duty change".equals(((Message) list.getItemAtPosition(0)).getSubj()));

        // The message with a recording: voice icon, opened, read on the server, played from the server
        int position = positionOf(list, "Fee reminder");
        // setSelection plus a looper turn brings the row into the laid-out children; the child
        // index is then the adapter position minus the first visible position.
        list.setSelection(position);
        at.host.turn();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, row.findViewById(R.id.voiceImageView).getVisibility());
        list.performItemClick(row, position, position);
        at.host.runUntil("the message", () -> at.top() instanceof MessageViewActivity);
        assertEquals("Fee reminder", at.text(R.id.tv_subject).toString());
        assertEquals("Fee reminder: please see the note on the staff board (12).", at.text(R.id.tv_content).toString());
        assertEquals("Rahul Das", at.text(R.id.tv_from).toString());
        // Opening the message sets the "read" flag on its receiver entry for STF-1001 in MSG-012
        // on the server, not only in the list.
        at.host.runUntil("the read mark on the server", () -> Store.flag(receiver("MSG-012", "STF-1001"), "read"));

        String audioUrl = at.server.baseUrl() + "/MsgAudios/getAttachment/att-voice-001";
        // ShadowMediaPlayer only prepares sources it has media info for; this registers the
        // attachment URL with a 1000 ms duration and no preparation delay, so play can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        at.view(R.id.playImageView).performClick();
        at.host.runUntil("the recording playing", () -> at.view(R.id.pauseImageView).isShown());
        // The activity's mediaPlayer field is read directly so its shadow can show which source it
        // was given.
        MediaPlayer player = ((MessageViewActivity) at.top()).mediaPlayer;
        assertEquals(DataSource.toDataSource(audioUrl), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void loadMoreTappedOfflineBringsTheNextPageOnceTheNetworkIsBack() {
        MessageListFragment inbox = openInbox();
        // With no active network the load-more request cannot run; the button returns to its
        // btn_load_more text and the first page of 20 stays as it was.
        network(false);
        loadMore(inbox);
        at.host.runUntil("the offline load", () -> at.app.getString(R.string.btn_load_more)
                .contentEquals(((TextView) at.view(R.id.btnLoadMore)).getText()));
        assertEquals(20, inbox.getListAdapter().getWrappedAdapter().getCount());

        network(true);
        // The same button works once the network is back; the earlier failure must not leave
        // paging stuck.
        loadMore(inbox);
        at.host.runUntil("the second page", () -> inbox.getListAdapter().getWrappedAdapter().getCount() == 23);
    }

    @Test
    public void replyFromTheMessageViewIsStoredForItsReceiver() {
        openMessage("Exam duty roster");

        reply("Roster", "I can take the Monday slot.");

        at.host.runUntil("the sent message", () -> "Message Sent".equals(crouton()));
        // Success is shown with the core_ui_crouton_success background colour, and the text alone
        // is not enough to tell success from failure.
        assertEquals(at.app.getColor(R.color.core_ui_crouton_success), croutonColour());
        JsonObject sent = lastMessageFrom("STF-1001");
        assertEquals("I can take the Monday slot.", Store.text(sent, "Body"));
        assertEquals("Roster", Store.text(sent, "Subj"));
        // The reply has one receiver, STF-1003;
        // aReplyThatFailsIsShownAsAFailureAndKeepsThePaneOpen removes that staff record to make
        // the send fail.
        assertEquals("STF-1003", Store.text(sent.getAsJsonArray("to").get(0).getAsJsonObject(), "ToId"));
        // The compose pane closes only after a successful send; the failure test checks that it
        // stays open.
        at.host.runUntil("the reply pane closed", () -> !at.view(R.id.fragment_message_compose).isShown());
    }

    @Test
    public void aReplyThatFailsIsShownAsAFailureAndKeepsThePaneOpen() {
        openMessage("Exam duty roster");
        // Lakshmi Menon leaves the school while the reply is typed
        synchronized (at.server.store()) {
            // Removing the receiver's staff document from the store makes the server refuse the
            // reply, which gives the failing path.
            at.server.store().collection("staff").remove(at.server.store().findOne("staff", "_id", "STF-1003"));
        }

        reply("", "I can take the Monday slot.");

        at.host.runUntil("the failure", () -> "Message not sent".equals(crouton()));
        assertEquals(at.app.getColor(R.color.core_ui_crouton_error), croutonColour());
        // settle lets all pending work finish, so the pane check and the empty store lookup cannot
        // pass just because the send has not run yet.
        at.host.settle();
        assertTrue(at.view(R.id.fragment_message_compose).isShown());
        assertTrue(storedWithBody("I can take the Monday slot.").isEmpty());
    }

    @Test
    public void anEmptyReplyIsNotSent() {
        openMessage("Exam duty roster");

        reply("Roster", "");

        // An empty body is refused on the phone with the enter_message toast, before any request
        // is made.
        assertEquals(at.app.getString(R.string.enter_message), ShadowToast.getTextOfLatestToast());
        at.host.settle();
        // Checked after settle: no message with subject "Roster" reached the store, so nothing was
        // sent later in the background either.
        assertTrue(at.server.store().find("messages", m -> "Roster".equals(Store.text(m, "Subj"))).isEmpty());
    }

    @Test
    public void messageStaffSearchesPicksSeveralRemovesOneAndSendsToEach() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem(at.app.getString(R.string.menu_staff_messaging));
        at.host.runUntil("the staff search", () -> at.top() instanceof MessageStaffActivity && at.view(R.id.editTextSearch) != null);

        at.type(R.id.editTextSearch, "ra");
        at.click(R.id.buttonSearch);
        // Two letters are too few to search; the screen asks for more with the
        // enter_more_characters toast and shows no results.
        assertEquals(at.app.getString(R.string.enter_more_characters), ShadowToast.getTextOfLatestToast());
        pickStaff("lakshmi", "Lakshmi");
        pickStaff("Rahul", "Rahul");
        pickStaff("vikram", "Vikram");
        // The counter label is the staff string, " : ", then the number picked, so three picks
        // read "staff : 3" in whatever language the string resource holds.
        assertEquals(at.app.getString(R.string.staff) + " : 3", at.text(R.id.count).toString());

        // Open the picked list and take Lakshmi Menon off it
        at.click(R.id.linearLayout);
        at.host.turn();
        ListView picked = (ListView) at.view(R.id.selectedList);
        // Row 0 of the picked list is the first staff member picked ("lakshmi"); its remove button
        // takes that entry off and the counter drops to 2.
        picked.getChildAt(0).findViewById(R.id.remove).performClick();
        at.host.turn();
        assertEquals(at.app.getString(R.string.staff) + " : 2", at.text(R.id.count).toString());

        at.click(R.id.send);
        at.host.runUntil("the message dialog", () -> dialogView(R.id.message) != null);
        ((TextView) dialogView(R.id.message)).setText("Please collect the new timetable.");
        dialogView(R.id.layoutSendMessage).performClick();

        at.host.runUntil("the sent message", () -> at.app.getString(R.string.message_sent).equals(crouton()));
        JsonObject sent = lastMessageFrom("STF-1001");
        assertEquals("Please collect the new timetable.", Store.text(sent, "Body"));
        // Two receivers, STF-1004 and STF-1002, for the two picks left; the removed first pick
        // gets no entry.
        assertEquals(2, sent.getAsJsonArray("to").size());
        assertNotNull(receiver(Store.text(sent, "_id"), "STF-1004"));
        assertNotNull(receiver(Store.text(sent, "_id"), "STF-1002"));
    }

    @Test
    public void theMessageDialogToStaffOutlivesATurnOfThePhone() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem(at.app.getString(R.string.menu_staff_messaging));
        at.host.runUntil("the staff search", () -> at.top() instanceof MessageStaffActivity && at.view(R.id.editTextSearch) != null);
        pickStaff("vikram", "Vikram");
        at.click(R.id.send);
        at.host.runUntil("the message dialog", () -> dialogView(R.id.message) != null);

        Activity before = at.top();
        // recreate() rebuilds the activity as a configuration change such as rotation would; the
        // wait needs a new instance and the dialog shown again.
        before.recreate();
        at.host.runUntil("the screen and the dialog made anew", () -> at.top() != before && at.top() instanceof MessageStaffActivity
                && dialogView(R.id.message) != null);
    }

    @Test
    public void groupChatListsGroupsWithLastMessageAndUnreadSearchesAndReloadsOnAPush() {
        openGroups();
        // Four groups are listed; later steps check the last-message line and unread badge of
        // single rows.
        assertEquals(4, groupList().getAdapter().getItemCount());
        View english = groupRow("Grade 6 A English");
        // The last-message line is the sender's name, " : ", then the message text.
        assertEquals("Aarav Sharma : Can I send it by e-mail?", ((TextView) english.findViewById(R.id.message_view)).getText().toString());
        assertEquals("1", ((TextView) english.findViewById(R.id.unReadCnt)).getText().toString());
        assertEquals("2", ((TextView) groupRow("Grade 6 A Mathematics").findViewById(R.id.unReadCnt)).getText().toString());
        // A group with no unread messages hides its badge (GONE) instead of showing 0.
        assertEquals(View.GONE, groupRow("Greenvale staff room").findViewById(R.id.unReadCnt).getVisibility());

        ((SearchView) at.view(R.id.searchGroup)).setQuery("MATH", false);
        // The search is not case sensitive: "MATH" keeps only the Mathematics group, and clearing
        // the query brings back all four.
        at.host.runUntil("the search result", () -> groupList().getAdapter().getItemCount() == 1);
        assertNotNull(groupRow("Grade 6 A Mathematics"));
        ((SearchView) at.view(R.id.searchGroup)).setQuery("", false);
        at.host.runUntil("all groups again", () -> groupList().getAdapter().getItemCount() == 4);

        // Rahul Das writes in the staff room; the push for it reaches the open list
        postInGroup("GRP-GV-STAFF", "STF-1004", "Rahul Das", "Staff photo at 3 pm.");
        // The push is handed over while GroupChatActivity is reported as the top activity, so the
        // open list reloads and the new message becomes the staff room's last line with an unread
        // count of 1.
        push("GRP-GV-STAFF", GroupChatActivity.class);
        at.host.runUntil("the new last message", () -> groupRow("Greenvale staff room") != null
                && "Rahul Das : Staff photo at 3 pm.".contentEquals(((TextView) groupRow("Greenvale staff room").findViewById(R.id.message_view)).getText()));
        assertEquals("1", ((TextView) groupRow("Greenvale staff room").findViewById(R.id.unReadCnt)).getText().toString());

        // Pull to refresh after Vikram Iyer writes in English
        postInGroup("GRP-GV-6A-ENG", "STF-1002", "Vikram Iyer", "Reading test on Friday.");
        fragment(ChatGroupFragment.class).onRefresh();
        // The English group had 1 unread before this post, so the refreshed badge must read 2; the
        // wait fails if refresh does not fetch counts again.
        at.host.runUntil("the refreshed list", () -> groupRow("Grade 6 A English") != null
                && "2".contentEquals(((TextView) groupRow("Grade 6 A English").findViewById(R.id.unReadCnt)).getText()));
    }

    @Test
    public void anInboxPushWhileTheGroupsAreOpenIsNotified() {
        openGroups();
        // The messaging service is made to see GroupChatActivity on top of the task, so this
        // checks that an inbox push (click_action NEW_MSG) still posts a notification while the
        // groups are open.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(at.app, GroupChatActivity.class);
        shadowOf((ActivityManager) at.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        NotificationManager notifications = (NotificationManager) at.app.getSystemService(Context.NOTIFICATION_SERVICE);
        int before = shadowOf(notifications).getAllNotifications().size();

        Robolectric.buildService(CamuFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("camu@fcm").addData("click_action", "NEW_MSG")
                        .addData("title", "New message").addData("body", "Bus duty change").build());

        // Exactly one notification more than before the push.
        assertEquals(before + 1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void chatShowsHistoryWithDateHeadersPagesOlderAndSendsTextAtOnce() {
        openChat("Grade 6 A Mathematics");
        List<GroupChatsMsg> shown = chatItems();
        // The chat opens at its newest message, "Maths message 110", at the end of the list.
        assertEquals("Maths message 110", shown.get(shown.size() - 1).getMsg());
        // The first load shows 100 of the group's 110 messages; date headers, which have a
        // non-null date, are not counted.
        assertEquals(100, messagesIn(shown));
        assertTrue(shown.get(0).getDate() != null);
        // Five date headers are mixed in with the messages, and the list starts with a header.
        assertEquals(5, shown.stream().filter(m -> m.getDate() != null).count());

        // Up to the top: the older 10 come from the phone's store
        RecyclerView list = (RecyclerView) at.view(R.id.group_chats_recycler_view);
        list.scrollToPosition(0);
        // After scrolling to position 0, a further upward pixel of scroll triggers the load of
        // older messages; per the comment above, they come from the phone's store.
        list.scrollBy(0, -1);
        at.host.runUntil("the older messages", () -> messagesIn(chatItems()) == 110);
        // After the older load, the first real message is "Maths message 1", so all 110 are shown
        // in order.
        assertEquals("Maths message 1", chatItems().stream().filter(m -> m.getDate() == null).findFirst().get().getMsg());

        at.type(R.id.editmsg, "Homework is page 12.");
        at.click(R.id.sendmsg);
        // The typed message is added to the list and the field cleared at once, before the server
        // has answered.
        assertEquals("Homework is page 12.", chatItems().get(chatItems().size() - 1).getMsg());
        assertEquals("", at.text(R.id.editmsg).toString());
        at.host.runUntil("the message on the server", () -> lastChat("GRP-GV-6A-MAT") != null
                && "Homework is page 12.".equals(Store.text(lastChat("GRP-GV-6A-MAT"), "Msg")));
        assertEquals("STF-1001", Store.text(lastChat("GRP-GV-6A-MAT"), "CrBy"));
        // Once the server accepts it, the local row's sentToServer becomes "Y" and takes the
        // server's _id, so a later load does not show the message twice.
        at.host.runUntil("the row marked sent", () -> "Y".equals(localMessage("Homework is page 12.").getSentToServer()));
        assertEquals(Store.text(lastChat("GRP-GV-6A-MAT"), "_id"), localMessage("Homework is page 12.").get_id());

        // An empty message is not sent
        at.click(R.id.sendmsg);
        at.host.settle();
        assertEquals("Homework is page 12.", Store.text(lastChat("GRP-GV-6A-MAT"), "Msg"));
    }

    @Test
    public void aMessageSentOfflineGoesOutWhenTheNetworkIsBack() {
        openChat("Grade 6 A English");
        network(false);

        at.type(R.id.editmsg, "Sent from the bus.");
        at.click(R.id.sendmsg);
        at.host.settle();

        assertEquals("Sent from the bus.", chatItems().get(chatItems().size() - 1).getMsg());
        // Offline the message is shown at once but stored with sentToServer "N", and the server's
        // last English message is unchanged.
        assertEquals("N", localMessage("Sent from the bus.").getSentToServer());
        assertEquals("Can I send it by e-mail?", Store.text(lastChat("GRP-GV-6A-ENG"), "Msg"));

        // The network comes back: the app's queue service (started by the app) sends it
        Intent started = shadowOf(at.app).getNextStartedService();
        // getNextStartedService hands out recorded start intents one at a time, so the loop skips
        // other services until GroupChatService's or until none are left.
        while (started != null && !GroupChatService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(at.app).getNextStartedService();
        }
        assertNotNull(started);
        // Robolectric records startService calls without creating the service, so the test creates
        // it with the recorded intent; it is that instance that reacts to the connectivity
        // broadcast.
        Robolectric.buildService(GroupChatService.class, started).create();
        network(true);
        at.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        at.host.runUntil("the message on the server", () -> "Sent from the bus.".equals(Store.text(lastChat("GRP-GV-6A-ENG"), "Msg")));
        at.host.runUntil("the row marked sent", () -> "Y".equals(localMessage("Sent from the bus.").getSentToServer()));
        // The queued message is sent exactly once, even though the reconnect and the app's own
        // work could both try to send it.
        assertEquals(1, at.server.store().find("chatMessages", m -> "Sent from the bus.".equals(Store.text(m, "Msg"))).size());
    }

    @Test
    public void aMessageSentBeforeTheFirstLoadFinishedIsShownAndSent() {
        openGroups();
        // Holding the store's lock stalls the chat's first load, so the message is typed and sent
        // before the history arrives.
        synchronized (at.server.store()) { // the server is slow: the chat's first load waits
            groupRow("Greenvale staff room").performClick();
            at.host.runUntil("the chat screen", () -> at.top() instanceof MessageListActivity);
            at.type(R.id.editmsg, "Who has the projector key?");
            at.click(R.id.sendmsg);
            at.host.turn();
        }

        // After the lock is released, the list must hold both the early message and the history;
        // the first load must not replace what was sent before it finished.
        at.host.runUntil("the chat with the message", () -> ((RecyclerView) at.view(R.id.group_chats_recycler_view)).getAdapter() != null
                && chatItems().stream().anyMatch(m -> "Who has the projector key?".equals(m.getMsg())));
        at.host.runUntil("the message on the server", () -> "Who has the projector key?".equals(Store.text(lastChat("GRP-GV-STAFF"), "Msg")));
        // A message from the group's history, proof that the first load also completed.
        assertTrue(chatItems().stream().anyMatch(m -> "Salary slips are in the office.".equals(m.getMsg())));
    }

    @Test
    public void afterASendTheChatStillTakesOthersMessages() {
        openChat("Grade 6 A English");
        at.type(R.id.editmsg, "Noted.");
        at.click(R.id.sendmsg);
        // The own message is confirmed sent before another member posts, so the later load has
        // both.
        at.host.runUntil("the row marked sent", () -> "Y".equals(localMessage("Noted.").getSentToServer()));
        postInGroup("GRP-GV-6A-ENG", "STF-1002", "Vikram Iyer", "Next class is in the library.");

        // A look at the members and back to the chat
        at.view(R.id.messageChatToolbar).performClick();
        at.host.runUntil("the members", () -> at.top() instanceof GroupchatDetailsActivity);
        // Going back to the chat from the members screen makes it reload, and the other member's
        // message must come in last.
        at.top().onBackPressed();

        at.host.runUntil("Vikram's message", () -> at.top() instanceof MessageListActivity
                && "Next class is in the library.".equals(chatItems().get(chatItems().size() - 1).getMsg()));
        // Only one "Noted." row after the reload: the sent row and the server's copy are merged,
        // not shown twice.
        assertEquals(1, chatItems().stream().filter(m -> "Noted.".equals(m.getMsg())).count());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void groupMembersShowStaffAndStudentsWithTheCount() {
        openChat("Grade 6 A Mathematics");

        at.view(R.id.messageChatToolbar).performClick();

        // The member count label reads "4" for this group, and both staff and students appear in
        // the list.
        at.host.runUntil("the members", () -> at.top() instanceof GroupchatDetailsActivity && "4".contentEquals(at.text(R.id.stud_cnt)));
        List<String> texts = PhoneHost.visibleTexts(at.top());
        assertTrue(texts.toString(), texts.contains("Anita Rao") && texts.contains("Lakshmi Menon"));
        assertTrue(texts.toString(), texts.contains("Aarav Sharma") && texts.contains("6A01"));

        // The group's name is seen as the screen opens: the picture changes without it
        at.host.settle();
        // After settle the full group title shows the group's name.
        TextView name = (TextView) at.view(R.id.grpTitleFull);
        assertEquals("Grade 6 A Mathematics", name.getText().toString());
        Bitmap withName = picture();
        name.setVisibility(View.INVISIBLE);
        // NATIVE graphics mode makes drawing produce real pixels, so hiding the name changing the
        // drawn screen proves the name was drawn where it can be seen.
        assertFalse("the group's name is hidden", withName.sameAs(picture()));
    }

    @Test
    public void aLeftGroupShowsNoInputBar() {
        openChat("Sports day 2025");

        // The input bar (msgtype) is GONE for a group the user has left, while its history is
        // still shown.
        assertEquals(View.GONE, at.view(R.id.msgtype).getVisibility());
        assertEquals("Thanks everyone for sports day!", chatItems().get(1).getMsg());
    }

    @Test
    public void communicationToAStaffCategoryBySmsAndAppMessageShowsInTheSentList() {
        startCommunication();
        at.click(R.id.nextTextView);
        // Next with no message type chosen gives the choosemessagetype toast and stays on the
        // screen.
        assertEquals(at.app.getString(R.string.choosemessagetype), ShadowToast.getTextOfLatestToast());
        at.click(R.id.smsTextView);
        at.click(R.id.camumsgTextView);
        // Choosing SMS and app message disables the voice message choice.
        assertFalse(((CheckBox) at.view(R.id.voicemsgCheckbox)).isEnabled());
        at.click(R.id.nextTextView);

        at.host.runUntil("the audience", () -> at.view(R.id.staffRadioButton) != null);
        at.click(R.id.staffRadioButton);
        at.host.runUntil("the staff categories", () -> categoryRow("Teaching") != null);
        // The category row's count label is cut down to its digits, so it can be compared with the
        // selected-count label and the number of receivers.
        String shown = ((TextView) categoryRow("Teaching").findViewById(R.id.categoryCount)).getText().toString().replaceAll("\\D", "");
        tapCategory("Teaching");
        assertEquals(at.app.getString(R.string.groupselected) + " : " + shown, at.text(R.id.selectedCountTextView).toString());
        at.click(R.id.categoryNextTextView);

        sendFromTheForm("Staff meeting", "Meeting in the library at 3 pm today.");
        JsonObject sent = lastMessageFrom("STF-1001");
        assertEquals("Meeting in the library at 3 pm today.", Store.text(sent, "Body"));
        // The stored MsgType for SMS together with an app message is "SC"; the class test below
        // stores "C" for an app message alone.
        assertEquals("SC", Store.text(sent, "MsgType"));
        assertEquals(shown, String.valueOf(sent.getAsJsonArray("to").size()));
        // The Teaching category yields two receivers, STF-1002 and STF-1003, matching the count
        // shown on its row.
        assertEquals(2, sent.getAsJsonArray("to").size());
        assertNotNull(receiver(Store.text(sent, "_id"), "STF-1002"));
        assertNotNull(receiver(Store.text(sent, "_id"), "STF-1003"));
    }

    @Test
    public void communicationToClassesReachesTheirStudentsAndShowsInTheSentList() {
        startCommunication();
        at.click(R.id.camumsgTextView);
        at.click(R.id.nextTextView);

        at.host.runUntil("the classes", () -> categoryRow("A | Grade 7") != null);
        // The student audience is chosen by default and lists four classes.
        assertTrue(((RadioButton) at.view(R.id.studentRadioButton)).isChecked());
        assertEquals(4, ((ListView) at.view(R.id.categoryListView)).getCount());
        at.click(R.id.categoryNextTextView);
        // Next with no class selected gives the select_class toast.
        assertEquals(at.app.getString(R.string.select_class), ShadowToast.getTextOfLatestToast());
        tapCategory("A | Grade 6");
        tapCategory("B | Grade 6");
        tapCategory("A | Grade 7");
        assertEquals(at.app.getString(R.string.classselected) + " : 3", at.text(R.id.selectedCountTextView).toString());
        at.click(R.id.categoryNextTextView);

        at.host.runUntil("the message form", () -> at.view(R.id.messageEditText) != null && at.view(R.id.messageEditText).isShown());
        assertEquals("All", at.text(R.id.categoryTextView).toString());
        // The form shows "All" as the category and 3 as the count of classes chosen.
        assertEquals("3", at.text(R.id.countTextView).toString());
        sendFromTheForm("Sports day", "Sports day is on Saturday; come in house colours.");
        JsonObject sent = lastMessageFrom("STF-1001");
        assertEquals("Sports day is on Saturday; come in house colours.", Store.text(sent, "Body"));
        assertEquals("C", Store.text(sent, "MsgType"));
        List<String> to = new ArrayList<>();
        for (JsonElement receiver : sent.getAsJsonArray("to")) {
            // Every receiver is a student; choosing classes sends to their students, not to the
            // classes themselves.
            assertEquals("StudentId", Store.text(receiver.getAsJsonObject(), "ToIdType"));
            to.add(Store.text(receiver.getAsJsonObject(), "ToId"));
        }
        // Sorted because the order of receivers in the stored array is not what the test checks,
        // only the set of ten students.
        Collections.sort(to);
        assertEquals(List.of("STU-3001", "STU-3002", "STU-3003", "STU-3004", "STU-3005", "STU-3006", "STU-3007", "STU-3008", "STU-3009", "STU-3010"), to);
    }

    @Test
    public void aSentCommunicationShowsWhoReadIt() {
        openCommunication();
        ListView list = fragment(SentMessageFragment.class).getListView();
        int position = positionOf(list, "Exam schedule");
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        at.host.runUntil("the message", () -> at.top() instanceof MessageViewActivity);
        // A message the user sent themselves opens without the reply button.
        assertEquals(View.GONE, at.view(R.id.fabReply).getVisibility());

        at.click(R.id.seenCntImg);

        at.host.runUntil("who read it", () -> at.top() instanceof ReadStatusActivity && at.view(R.id.readCountTextView) != null
                && (at.app.getString(R.string.read) + " : 1").contentEquals(at.text(R.id.readCountTextView)));
        assertEquals(at.app.getString(R.string.not_read) + " : 1", at.text(R.id.unreadCountTextView).toString());
        List<String> texts = PhoneHost.visibleTexts(at.top());
        assertTrue(texts.toString(), texts.contains("Vikram Iyer") && texts.contains("Lakshmi Menon") && texts.contains(at.app.getString(R.string.not_read)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void smsLogShowsDeliveryAndSendsToAStaffCategory() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem(at.app.getString(R.string.menu_sms));
        at.host.runUntil("the SMS log", () -> at.top() instanceof SmsActivity && fragment(SmsLogFragment.class) != null
                && fragment(SmsLogFragment.class).getListView() != null && fragment(SmsLogFragment.class).getListView().getCount() == 2);
        ListView log = fragment(SmsLogFragment.class).getListView();
        // Position 1 of the SMS log is the older of its two messages; the log lists newest first.
        assertEquals("The office closes early on Friday.", ((Message) log.getItemAtPosition(1)).getBody());

        log.performItemClick(log.getChildAt(1), 1, 1);
        at.host.runUntil("the delivery status", () -> dialogView(android.R.id.list) != null
                && PhoneHost.visibleTexts(dialogView(android.R.id.list)).contains("Delivered: 1"));
        ShadowDialog.getLatestDialog().dismiss();
        at.host.turn();

        at.click(R.id.fabCompose);
        at.host.runUntil("the SMS form", () -> at.view(R.id.editTextMsg) != null && at.view(R.id.editTextMsg).isShown()
                && "Greenvale Public School".contentEquals(at.text(R.id.txtInstitute)));
        at.type(R.id.editTextMsg, "Fire drill at 11.");
        at.click(R.id.fabSendMsg);
        // The send is refused with the sms_please_select_staff_cat toast until a staff category is
        // chosen.
        assertEquals(at.app.getString(R.string.sms_please_select_staff_cat), ShadowToast.getTextOfLatestToast());
        at.host.settle();
        at.click(R.id.btnStaffCatry);
        at.host.runUntil("the staff categories", () -> choices() != null && choices().getCount() == 3);
        ListView categories = choices();
        // Three categories are offered; each label is the name then the staff count in brackets,
        // and the chosen one becomes the category button's text.
        assertEquals("Non-teaching ( 1 )", categories.getItemAtPosition(2).toString());
        categories.performItemClick(categories.getChildAt(2), 2, 2);
        at.host.turn();
        assertEquals("Non-teaching ( 1 )", at.text(R.id.btnStaffCatry).toString());

        // A string of 161 NUL chars with each NUL replaced by 'a' gives 161 letters, one past 160,
        // to drive the length counter's other colour.
        String long161 = new String(new char[161]).replace('\0', 'a');
        at.type(R.id.editTextMsg, long161);
        assertEquals("161", at.text(R.id.txtMsgLength).toString());
        at.host.turn();
        // Screen rectangles come from a laid-out window, which NATIVE graphics mode gives; the
        // counter must not sit under the send button.
        assertFalse("the counter is under the send button", Rect.intersects(onScreen(at.view(R.id.txtMsgLength)), onScreen(at.view(R.id.fabSendMsg))));
        assertEquals(at.app.getColor(R.color.colorPrimary), ((TextView) at.view(R.id.txtMsgLength)).getCurrentTextColor());
        at.type(R.id.editTextMsg, "Fire drill at 11.");
        // At 161 characters the counter shows colorPrimary, and at the 17 of "Fire drill at 11."
        // it shows accent.
        assertEquals(at.app.getColor(R.color.accent), ((TextView) at.view(R.id.txtMsgLength)).getCurrentTextColor());
        at.click(R.id.fabSendMsg);

        at.host.runUntil("the log with the new SMS", () -> fragment(SmsLogFragment.class) != null && fragment(SmsLogFragment.class).isResumed()
                && fragment(SmsLogFragment.class).getListView().getCount() == 3
                && "Fire drill at 11.".equals(((Message) fragment(SmsLogFragment.class).getListView().getItemAtPosition(0)).getBody()));
        JsonObject sent = lastMessageFrom("STF-1001");
        // The stored SMS has MsgType "S" and one receiver, STF-1004, the only staff member in the
        // category picked.
        assertEquals("S", Store.text(sent, "MsgType"));
        assertEquals(1, sent.getAsJsonArray("to").size());
        assertNotNull(receiver(Store.text(sent, "_id"), "STF-1004"));

        // The form opened again has no category chosen, and sends nothing until one is
        at.click(R.id.fabCompose);
        at.host.runUntil("the SMS form again", () -> at.view(R.id.editTextMsg) != null && at.view(R.id.editTextMsg).isShown());
        at.type(R.id.editTextMsg, "Second drill at 12.");
        at.click(R.id.fabSendMsg);
        assertEquals(at.app.getString(R.string.sms_please_select_staff_cat), ShadowToast.getTextOfLatestToast());
        at.host.settle();
        // The newest stored message from STF-1001 is still the first SMS, so the reopened form
        // sent nothing without a category.
        assertEquals(Store.text(sent, "_id"), Store.text(lastMessageFrom("STF-1001"), "_id"));
    }

    @Test
    public void leavingTheSmsFormWhileItsCategoriesLoadIsQuiet() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem(at.app.getString(R.string.menu_sms));
        at.host.runUntil("the SMS log", () -> at.top() instanceof SmsActivity && fragment(SmsLogFragment.class) != null
                && fragment(SmsLogFragment.class).getListView() != null && fragment(SmsLogFragment.class).getListView().getCount() == 2);
        // What the app's threads throw, instead of the app's crash handler ending the test's process
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        // The default handler collects errors from the app's threads, so a late callback after
        // leaving fails the assertion below instead of ending the process.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));

        // The lock stalls the staff category request, so the form is left while it is still
        // waiting.
        synchronized (at.server.store()) { // the server is slow: the staff categories wait
            at.click(R.id.fabCompose);
            at.host.runUntil("the SMS form", () -> at.view(R.id.editTextMsg) != null && at.view(R.id.editTextMsg).isShown());
            at.top().onBackPressed();
            at.host.runUntil("the SMS log again", () -> fragment(SmsLogFragment.class) != null && fragment(SmsLogFragment.class).isResumed());
        }
        // settle lets the stalled request finish after the lock is released, so a crash from its
        // callback is caught before the assertion.
        at.host.settle();

        assertTrue(thrown.toString(), thrown.isEmpty());
    }

    @Test
    public void anSmsSentAsTheFormIsLeftIsSentAndShown() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem(at.app.getString(R.string.menu_sms));
        at.host.runUntil("the SMS log", () -> at.top() instanceof SmsActivity && fragment(SmsLogFragment.class) != null
                && fragment(SmsLogFragment.class).getListView() != null && fragment(SmsLogFragment.class).getListView().getCount() == 2);
        at.click(R.id.fabCompose);
        at.host.runUntil("the SMS form", () -> at.view(R.id.editTextMsg) != null && at.view(R.id.editTextMsg).isShown());
        at.click(R.id.btnStaffCatry);
        at.host.runUntil("the staff categories", () -> choices() != null && choices().getCount() == 3);
        choices().performItemClick(choices().getChildAt(2), 2, 2);
        at.host.turn();
        at.type(R.id.editTextMsg, "Fire drill at 11.");

        // The lock stalls the SMS request, so the form is left before the server answers.
        synchronized (at.server.store()) { // the server is slow: the SMS waits
            at.click(R.id.fabSendMsg);
            at.top().onBackPressed();
            at.host.runUntil("the SMS log again", () -> fragment(SmsLogFragment.class) != null && fragment(SmsLogFragment.class).isResumed());
        }

        // The send still completes after the form is gone, and the message_sent strip shows on the
        // log screen.
        at.host.runUntil("the sent message", () -> at.app.getString(R.string.message_sent).equals(crouton()));
        assertEquals("Fire drill at 11.", Store.text(lastMessageFrom("STF-1001"), "Body"));
    }

    @Test
    public void aLongPressOnASenderShowsTheirProfileAndTheirMessages() {
        openChat("Grade 6 A Mathematics");

        // The Profile menu item opens the sender's profile, which includes the class and a linked
        // name.
        chooseFromSender("Aarav Sharma", R.id.Profile);
        at.host.runUntil("the profile", () -> at.top() instanceof ChatProfileDetailActivity
                && PhoneHost.visibleTexts(at.top()).contains("Aarav Sharma"));
        List<String> texts = PhoneHost.visibleTexts(at.top());
        assertTrue(texts.toString(), texts.contains("Grade 6 A") && texts.contains("Rakesh Sharma"));
        at.top().onBackPressed();
        at.host.runUntil("the chat", () -> at.top() instanceof MessageListActivity);

        chooseFromSender("Aarav Sharma", R.id.Messages);
        // The Messages item opens the same profile screen with a list of the sender's 28 messages.
        at.host.runUntil("Aarav's messages", () -> at.top() instanceof ChatProfileDetailActivity
                && views(RecyclerView.class).stream().anyMatch(r -> r.getAdapter() != null && r.getAdapter().getItemCount() == 28));
    }

    @Test
    public void aVoiceNoteIsUploadedSentAndPlaysFromTheServer() {
        openChat("Grade 6 A English");
        // The person allows the microphone and storage
        shadowOf(at.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO);
        at.host.runUntil("the record button", () -> at.view(R.id.audio).isShown());

        at.click(R.id.audio);
        at.host.runUntil("recording", () -> at.view(R.id.audio_rec).isShown());
        // The chat records into the newest file of its folder; the test fills that file as the
        // microphone would.
        File recording = newestRecording();
        speak(recording, 4000);
        // Tapping the recording indicator stops recording and starts the upload and send.
        at.click(R.id.audio_rec);

        at.host.runUntil("the voice note on the server", () -> lastChat("GRP-GV-6A-ENG").has("Attch"));
        JsonObject attach = lastChat("GRP-GV-6A-ENG").getAsJsonObject("Attch");
        assertEquals("AUDIO", Store.text(attach, "AttTyp"));
        // The 4000 ms duration set by speak is stored as "00:04", whole seconds in mm:ss form.
        assertEquals("00:04", Store.text(attach, "AttDur"));
        JsonObject file = at.server.store().findOne("attachments", "_id", Store.text(attach, "AttUrl"));
        assertEquals(recording.getName(), Store.text(file, "name"));
        // The server's attachment keeps the file's name and its bytes Base64-encoded, compared
        // here with the file written by speak.
        assertEquals(Base64.getEncoder().encodeToString(bytes(recording)), Store.text(file, "data"));
        GroupChatsMsg shown = chatItems().get(chatItems().size() - 1);
        assertEquals(Store.text(attach, "AttUrl"), shown.getAttch().getAttUrl());
        at.host.runUntil("the voice note shown", () -> PhoneHost.visibleTexts(at.top()).contains("00:04"));
        // No pending rows are left in the local queue once the voice note is sent.
        at.host.runUntil("the row marked sent", () -> AppDatabase.getDatabase(at.app).groupChatMessageDao().getPendingQueues().isEmpty());
    }

    @Test
    public void aPictureWithACaptionIsUploadedAndSent() throws Exception {
        File picture = boardPicture();
        pickPicture(Uri.fromFile(picture));
        ((TextView) at.view(R.id.editmsg)).setText("Today's board");
        at.click(R.id.sendmsg);

        at.host.runUntil("the picture on the server", () -> lastChat("GRP-GV-6A-ENG").has("Attch"));
        JsonObject sent = lastChat("GRP-GV-6A-ENG");
        assertEquals("Today's board", Store.text(sent, "Msg"));
        assertEquals("IMAGE", Store.text(sent.getAsJsonObject("Attch"), "AttTyp"));
        JsonObject file = at.server.store().findOne("attachments", "_id", Store.text(sent.getAsJsonObject("Attch"), "AttUrl"));
        // The stored attachment's data equals the PNG's bytes in Base64.
        assertEquals(Base64.getEncoder().encodeToString(bytes(picture)), Store.text(file, "data"));
        at.host.runUntil("the chat with the picture", () -> at.top() instanceof MessageListActivity
                && "Today's board".equals(chatItems().get(chatItems().size() - 1).getMsg()));
    }

    @Test
    public void aPictureAnotherAppNamesWithAFolderIsSentUnderItsOwnName() throws Exception {
        File picture = boardPicture();
        AssignmentAndExamTest.Gallery.picked = picture.getAbsolutePath();
        // The gallery provider reports a display name that contains a folder part.
        AssignmentAndExamTest.Gallery.named = "Term 2/board.png";
        Robolectric.setupContentProvider(AssignmentAndExamTest.Gallery.class, MediaStore.AUTHORITY);
        Uri picked = Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/7");
        // Reading the content URI returns the PNG's bytes, so the upload has content to send.
        shadowOf(at.app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(bytes(picture)));
        pickPicture(picked);
        at.click(R.id.sendmsg);

        at.host.runUntil("the picture on the server", () -> lastChat("GRP-GV-6A-ENG").has("Attch"));
        JsonObject file = at.server.store().findOne("attachments", "_id", Store.text(lastChat("GRP-GV-6A-ENG").getAsJsonObject("Attch"), "AttUrl"));
        // Only the last part of the reported name, "board.png", is kept as the stored file name.
        assertEquals("board.png", Store.text(file, "name"));
        assertEquals(Base64.getEncoder().encodeToString(bytes(picture)), Store.text(file, "data"));
    }

    @Test
    public void communicationVoiceClipsAreUploadedRetriedDeletedAndSent() {
        startCommunication();
        at.click(R.id.voicemsgTextView);
        // Choosing voice message disables the SMS choice.
        assertFalse(((CheckBox) at.view(R.id.smsCheckbox)).isEnabled());
        at.click(R.id.nextTextView);
        at.host.runUntil("the audience", () -> at.view(R.id.staffRadioButton) != null);
        at.click(R.id.staffRadioButton);
        at.host.runUntil("the staff categories", () -> categoryRow("Non-teaching") != null);
        tapCategory("Non-teaching");
        at.click(R.id.categoryNextTextView);
        at.host.runUntil("the message form", () -> at.view(R.id.recordslayout) != null && at.view(R.id.recordslayout).isShown());
        // The person allows the microphone and storage
        shadowOf(at.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        at.type(R.id.subjectEditText, "Fee reminder");

        // The first clip's upload fails without the network, then is retried
        File first = record(3000);
        network(false);
        // With the network off the first clip's upload fails and a retry button shows on its row.
        voiceRow(0).findViewById(R.id.stopButton).performClick();
        at.host.runUntil("the retry button", () -> voiceRow(0).findViewById(R.id.retryButton).isShown());
        network(true);
        voiceRow(0).findViewById(R.id.retryButton).performClick();
        // The retry succeeds once the network is back, confirmed by the audio_save_success strip.
        at.host.runUntil("the first clip saved", () -> at.app.getString(R.string.audio_save_success).equals(crouton()));
        assertNotNull(voiceUpload(first));

        // A second clip, uploaded and then deleted
        File second = record(2000);
        voiceRow(1).findViewById(R.id.stopButton).performClick();
        // The wait also needs the latest dialog closed, so the remove tap below is not blocked by
        // the upload's dialog.
        at.host.runUntil("the second clip saved", () -> voiceUpload(second) != null && !ShadowDialog.getLatestDialog().isShowing());
        voiceRow(1).findViewById(R.id.cancelImageView).performClick();
        at.host.turn();
        // Removing the second clip leaves one row in the clips layout.
        assertEquals(1, ((ViewGroup) at.view(R.id.layout)).getChildCount());

        shadowOf(at.top()).clickMenuItem(R.id.action_send);

        at.host.runUntil("the sent list with it", () -> fragment(SentMessageFragment.class) != null && fragment(SentMessageFragment.class).isResumed()
                && "Fee reminder".equals(((Message) fragment(SentMessageFragment.class).getListView().getItemAtPosition(0)).getSubj()));
        JsonObject sent = lastMessageFrom("STF-1001");
        // Only the first clip is sent; its AttchID is the _id of its upload and its 3000 ms reads
        // "00:03".
        assertEquals(1, sent.getAsJsonArray("audio").size());
        JsonObject clip = sent.getAsJsonArray("audio").get(0).getAsJsonObject();
        assertEquals(Store.text(voiceUpload(first), "_id"), Store.text(clip, "AttchID"));
        assertEquals("00:03", Store.text(clip, "Duration"));
        assertNotNull(receiver(Store.text(sent, "_id"), "STF-1004"));
    }

    @Test
    public void deletingAClipWhoseUploadFailedKeepsTheSavedOne() {
        startVoiceMessageToNonTeachingStaff();
        at.type(R.id.subjectEditText, "Fee reminder");

        // The first clip's upload fails without the network; the second one is saved
        record(3000);
        network(false);
        voiceRow(0).findViewById(R.id.stopButton).performClick();
        at.host.runUntil("the retry button", () -> voiceRow(0).findViewById(R.id.retryButton).isShown());
        network(true);
        File second = record(2000);
        voiceRow(1).findViewById(R.id.stopButton).performClick();
        at.host.runUntil("the second clip saved", () -> voiceUpload(second) != null && !ShadowDialog.getLatestDialog().isShowing());

        // Row 0 is the clip whose upload failed; removing it must keep the saved second clip in
        // the message.
        voiceRow(0).findViewById(R.id.cancelImageView).performClick();
        at.host.turn();
        shadowOf(at.top()).clickMenuItem(R.id.action_send);

        at.host.runUntil("the sent list with it", () -> fragment(SentMessageFragment.class) != null && fragment(SentMessageFragment.class).isResumed()
                && "Fee reminder".equals(((Message) fragment(SentMessageFragment.class).getListView().getItemAtPosition(0)).getSubj()));
        JsonArray audio = lastMessageFrom("STF-1001").getAsJsonArray("audio");
        assertEquals(1, audio.size());
        // The one audio entry is the second clip's upload.
        assertEquals(Store.text(voiceUpload(second), "_id"), Store.text(audio.get(0).getAsJsonObject(), "AttchID"));
    }

    @Test
    public void aClipSavedAfterTheFormWasLeftIsShownAsSaved() {
        startVoiceMessageToNonTeachingStaff();
        File clip = record(3000);

        // The lock stalls the upload, so the form is left before the clip is saved.
        synchronized (at.server.store()) { // the server is slow: the upload waits
            voiceRow(0).findViewById(R.id.stopButton).performClick();
            at.top().onBackPressed();
            at.host.runUntil("the audience again", () -> at.view(R.id.categoryListView) != null && at.view(R.id.categoryListView).isShown());
        }

        // The save finishes after leaving, and the audio_save_success strip still shows.
        at.host.runUntil("the clip saved", () -> at.app.getString(R.string.audio_save_success).equals(crouton()));
        assertNotNull(voiceUpload(clip));
    }

    @Test
    public void aReceivedVoiceNotePlaysFromTheServer() {
        openChat("Greenvale staff room");
        // The staff room has one voice note, so one SeekBar is found in the chat.
        at.host.runUntil("the voice note", () -> views(SeekBar.class).size() == 1);
        View row = views(SeekBar.class).get(0);
        // Climbs from the seek bar through its parents until one holds the play button, taken as
        // the voice note's row.
        while (row.findViewById(R.id.playImageView) == null) {
            row = (View) row.getParent();
        }
        // Chat attachments are played from /Attachment/getAttachment/, a different path from the
        // inbox's /MsgAudios/.
        String audioUrl = at.server.baseUrl() + "/Attachment/getAttachment/att-voice-001";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Keeps every MediaPlayer the app creates, so the one used can be checked after the chat
        // closes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        row.findViewById(R.id.playImageView).performClick();

        View playing = row;
        at.host.runUntil("the voice note playing", () -> playing.findViewById(R.id.pauseImageView).isShown());
        assertTrue(PhoneHost.visibleTexts(at.top()).contains("Rahul Das"));

        // Leaving the chat stops the voice note and frees its player
        at.top().onBackPressed();
        at.host.runUntil("the chat closed", () -> !(at.top() instanceof MessageListActivity));
        // Leaving the chat releases the player: its shadow's state is END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void draggingAVoiceNoteBeforePlayingItKeepsTheChatOpen() {
        openChat("Greenvale staff room");
        at.host.runUntil("the voice note", () -> views(SeekBar.class).size() == 1);
        SeekBar bar = views(SeekBar.class).get(0);
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // A drag from x = 1 to the bar's middle, with events 50 ms apart, as a finger makes.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        at.host.settle();
        // The bar moves without the note being played, and the chat stays open.
        assertTrue(bar.getProgress() > 0);
        assertTrue(at.top() instanceof MessageListActivity);
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** A small picture in the phone's storage. */
    private File boardPicture() throws Exception {
        // An 8 by 8 ARGB picture written as PNG into the app's external files folder; PNG is
        // lossless, so the quality value has no effect.
        File picture = new File(at.app.getExternalFilesDir(null), "board.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /** Opens the English chat, taps attach and has the gallery hand back this picture. */
    private void pickPicture(Uri picked) {
        openChat("Grade 6 A English");
        // Grants the media permissions before the attach button is looked for.
        shadowOf(at.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        at.host.runUntil("the attach button", () -> at.view(R.id.msgtype).findViewById(R.id.imgAttach).isShown());

        at.view(R.id.msgtype).findViewById(R.id.imgAttach).performClick();
        // The attach tap starts an ACTION_PICK request; the test answers it with RESULT_OK and the
        // given URI as the gallery would.
        Intent picker = shadowOf(at.top()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(at.top()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        at.host.runUntil("the picture screen", () -> at.top() instanceof GroupChatImageAttachActivity);
    }

    /** Taps record and speaks for this long; returns the recording's file. */
    private File record(long millis) {
        // Tapping record creates the clip's file; the turn lets the tap run before the folder is
        // read.
        at.click(R.id.recordslayout);
        at.host.turn();
        // Clips go to a "voices" folder on external storage when it is mounted, otherwise under
        // the app's files folder.
        File folder = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : at.app.getFilesDir(), "voices");
        File newest = null;
        for (File file : folder.listFiles()) {
            // Keeps the file with the latest lastModified; with equal times the one listed later
            // wins, because of the >= test.
            newest = newest == null || file.lastModified() >= newest.lastModified() ? file : newest;
        }
        speak(newest, millis);
        return newest;
    }

    private View voiceRow(int index) {
        // Rows of the clips layout are in recording order, so index 0 is the first clip.
        return ((ViewGroup) at.view(R.id.layout)).getChildAt(index);
    }

    /** The stand-in's stored upload of this recording, or null. */
    private JsonObject voiceUpload(File recording) {
        synchronized (at.server.store()) {
            // Matches the file's name and its whole content, so a stored file with the same name
            // but other bytes is not taken.
            List<JsonObject> found = at.server.store().find("attachments", a -> recording.getName().equals(Store.text(a, "name"))
                    && Base64.getEncoder().encodeToString(bytes(recording)).equals(Store.text(a, "data")));
            return found.isEmpty() ? null : found.get(0);
        }
    }

    /** Long-presses the name on a message from this sender and picks this item of the menu. */
    private void chooseFromSender(String sender, int item) {
        RecyclerView list = (RecyclerView) at.view(R.id.group_chats_recycler_view);
        View name = null;
        // Scans the visible rows from the last to the first and stops at the first match, so the
        // lowest message of that sender on screen is used.
        for (int i = list.getChildCount() - 1; i >= 0 && name == null; i--) {
            TextView label = list.getChildAt(i).findViewById(R.id.name);
            name = label != null && sender.contentEquals(label.getText()) ? label : null;
        }
        assertNotNull("no message of " + sender + " on screen", name);
        // A long press on the name opens a popup whose content holds a ListView of MenuItems.
        name.performLongClick();
        at.host.turn();
        PopupWindow popup = shadowOf(at.app).getLatestPopupWindow();
        ListView items = SignInSetup.views(popup.getContentView(), ListView.class).get(0);
        for (int i = 0; i < items.getCount(); i++) {
            // Clicks the menu entry whose item id is the one asked for; if none matches, nothing
            // is clicked.
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == item) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        at.host.turn();
    }

    private Bitmap picture() {
        View screen = at.top().getWindow().getDecorView();
        // The decor view must already be laid out: createBitmap throws for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The view's rectangle in screen coordinates, from its on-screen position and its size.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private <T extends View> List<T> views(Class<T> type) {
        // Every view of this type under the top activity's window, as SignInSetup.views finds
        // them.
        return SignInSetup.views(at.top().getWindow().getDecorView(), type);
    }

    /** The file the chat records into (the newest in its folder). */
    private File newestRecording() {
        // The chat records into a "Groupchats" folder named under the app's package in the public
        // Documents folder.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                at.app.getPackageName() + "/Groupchats");
        File newest = null;
        for (File file : folder.listFiles()) {
            newest = newest == null || file.lastModified() >= newest.lastModified() ? file : newest;
        }
        return newest;
    }

    /** The microphone's part: sound in the recording file, of this length. */
    private static void speak(File recording, long millis) {
        try (FileOutputStream out = new FileOutputStream(recording)) {
            // The content is a short marker text, not real audio; the upload test only compares
            // bytes.
            out.write(("voice of " + millis + " ms").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Registers the duration for this file's path with ShadowMediaMetadataRetriever, so the
        // app reads millis, for example "4000", as the clip's length.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(recording.getPath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
    }

    private static byte[] bytes(File file) {
        try {
            // Wraps IOException in AssertionError so callers and lambdas can read a file without a
            // checked exception.
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in as Anita Rao and opens Communication from the drawer; waits for the sent list. */
    private void openCommunication() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem(at.app.getString(R.string.menu_communication));
        // Waits until the sent list has at least one row, so tests can open a sent message at
        // once.
        at.host.runUntil("the sent list", () -> at.top() instanceof CommunicationMessageTypeActivity
                && fragment(SentMessageFragment.class) != null && fragment(SentMessageFragment.class).getListView() != null
                && fragment(SentMessageFragment.class).getListView().getCount() > 0);
    }

    /** Types the subject and message on the message form, sends and waits for the sent list with it on top. */
    private void sendFromTheForm(String subject, String body) {
        at.host.runUntil("the message form", () -> at.view(R.id.messageEditText) != null && at.view(R.id.messageEditText).isShown());
        at.type(R.id.subjectEditText, subject);
        at.type(R.id.messageEditText, body);
        // Send is a menu item on the form's activity, clicked through its shadow.
        shadowOf(at.top()).clickMenuItem(R.id.action_send);
        // The wait ends only when the sent list is resumed again with this subject on top, so the
        // send has fully gone through.
        at.host.runUntil("the sent list with it", () -> fragment(SentMessageFragment.class) != null && fragment(SentMessageFragment.class).isResumed()
                && fragment(SentMessageFragment.class).getListView().getCount() > 0
                && subject.equals(((Message) fragment(SentMessageFragment.class).getListView().getItemAtPosition(0)).getSubj()));
    }

    /** Opens Communication and taps compose; waits for the message types. */
    private void startCommunication() {
        openCommunication();
        at.click(R.id.fabCompose);
        // Waits for the message type screen's next button to show.
        at.host.runUntil("the message types", () -> at.view(R.id.nextTextView) != null && at.view(R.id.nextTextView).isShown());
    }

    /** A new voice message to the non-teaching staff, at its form, with the microphone and storage allowed. */
    private void startVoiceMessageToNonTeachingStaff() {
        startCommunication();
        at.click(R.id.voicemsgTextView);
        at.click(R.id.nextTextView);
        at.host.runUntil("the audience", () -> at.view(R.id.staffRadioButton) != null);
        at.click(R.id.staffRadioButton);
        at.host.runUntil("the staff categories", () -> categoryRow("Non-teaching") != null);
        tapCategory("Non-teaching");
        at.click(R.id.categoryNextTextView);
        at.host.runUntil("the message form", () -> at.view(R.id.recordslayout) != null && at.view(R.id.recordslayout).isShown());
        // Grants the microphone and storage permissions only once the form is shown, before any
        // recording.
        shadowOf(at.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private View categoryRow(String name) {
        ListView list = (ListView) at.view(R.id.categoryListView);
        // Only the laid-out children are searched, so a category scrolled out of view is not
        // found; returns null when the list is absent.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.categoryName)).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void tapCategory(String name) {
        ListView list = (ListView) at.view(R.id.categoryListView);
        View row = categoryRow(name);
        // Converts the child index into an adapter position: first visible 3 and child 2 give
        // position 3 + 2 = 5.
        int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
        list.performItemClick(row, position, position);
        // The turn lets the list and the selected-count label update before the next step.
        at.host.turn();
    }

    /** Signs in as Anita Rao and opens Group chat from the drawer; waits for the groups. */
    private void openGroups() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem(at.app.getString(R.string.menu_group_chat));
        // Waits until the group list's adapter has at least one group.
        at.host.runUntil("the groups", () -> at.top() instanceof GroupChatActivity && groupList() != null
                && groupList().getAdapter() != null && groupList().getAdapter().getItemCount() > 0);
    }

    /** Opens the group with this name from the group list; waits for its messages. */
    private void openChat(String name) {
        openGroups();
        at.host.runUntil(name, () -> groupRow(name) != null);
        // The row is clicked as found on screen, so the group must be among the visible rows.
        groupRow(name).performClick();
        // Waits until the chat screen's list has an adapter, the point where its first messages
        // are set.
        at.host.runUntil("the messages", () -> at.top() instanceof MessageListActivity
                && ((RecyclerView) at.view(R.id.group_chats_recycler_view)).getAdapter() != null);
    }

    private RecyclerView groupList() {
        return (RecyclerView) at.view(R.id.groupRecyclerView);
    }

    private View groupRow(String name) {
        RecyclerView list = groupList();
        // Searches visible rows only, matching the group name exactly; null when none match.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.group_name)).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** What the open chat's list holds, date headers included. */
    @SuppressWarnings("unchecked")
    private List<GroupChatsMsg> chatItems() {
        MsgListAdapter chat = (MsgListAdapter) ((RecyclerView) at.view(R.id.group_chats_recycler_view)).getAdapter();
        try {
            // The adapter's private dataList field is read by reflection, since it holds headers
            // and messages in display order.
            Field field = MsgListAdapter.class.getDeclaredField("dataList");
            field.setAccessible(true);
            // A copy of the list, so later changes by the adapter do not alter what the caller
            // checks.
            return new ArrayList<>((List<GroupChatsMsg>) field.get(chat));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static long messagesIn(List<GroupChatsMsg> items) {
        // Date headers have a non-null date and real messages a null one, so this counts messages
        // only.
        return items.stream().filter(m -> m.getDate() == null).count();
    }

    /** The phone's stored row of the message with this text. */
    private GroupChatsMsg localMessage(String text) {
        // The pending queue is searched first, so a message not yet sent is found there.
        for (GroupChatsMsg message : AppDatabase.getDatabase(at.app).groupChatMessageDao().getPendingQueues()) {
            if (text.equals(message.getMsg())) {
                return message;
            }
        }
        // Then the stored messages of the three groups the tests use; the first row with this text
        // in either search is returned.
        for (String group : new String[]{"GRP-GV-6A-MAT", "GRP-GV-6A-ENG", "GRP-GV-STAFF"}) {
            for (GroupChatsMsg message : AppDatabase.getDatabase(at.app).groupChatMessageDao().getAllMsg(group)) {
                if (text.equals(message.getMsg())) {
                    return message;
                }
            }
        }
        // Fails the test if no stored row has this text.
        throw new AssertionError("no stored message " + text);
    }

    /** The newest message the server holds for a group. */
    private JsonObject lastChat(String group) {
        synchronized (at.server.store()) {
            JsonObject last = null;
            for (JsonObject message : at.server.store().find("chatMessages", m -> group.equals(Store.text(m, "GrpID")))) {
                // The newest message is the one with the highest seq, parsed as a long; null when
                // the group has no messages.
                if (last == null || Long.parseLong(Store.text(message, "seq")) > Long.parseLong(Store.text(last, "seq"))) {
                    last = message;
                }
            }
            return last;
        }
    }

    /** Another member writes in a group (from their own phone). */
    private void postInGroup(String group, String staffId, String name, String text) {
        synchronized (at.server.store()) {
            JsonObject message = new JsonObject();
            message.addProperty("GrpID", group);
            message.addProperty("Msg", text);
            message.addProperty("CrBy", staffId);
            message.addProperty("SndTyp", "SF");
            message.addProperty("SndID", staffId);
            message.addProperty("SntBy", name);
            message.addProperty("CrAt", System.currentTimeMillis());
            // The new seq is one past the group's highest, so lastChat returns this message next;
            // the group must already hold a message, or lastChat returns null. Java monitors are
            // reentrant, so lastChat's own lock on the store is taken again here.
            message.addProperty("seq", Long.parseLong(Store.text(lastChat(group), "seq")) + 1);
            at.server.store().insert("chatMessages", "GCM", message);
        }
    }

    /** The push the server sends for a group message, handed to the app's messaging service while this screen is on top. */
    private void push(String group, Class<?> onTop) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The task is set before the service is built, so the service sees this activity as the
        // one on top when it handles the push.
        task.topActivity = new ComponentName(at.app, onTop);
        shadowOf((ActivityManager) at.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        CamuFirebaseMessagingService service =
                Robolectric.buildService(CamuFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("camu@fcm")
                .addData("code", "GRP_MSG").addData("GrpID", group).addData("InId", "INS-GVPS")
                .addData("title", "New message").addData("body", "New message").build());
        at.host.turn();
    }

    /** The phone's network on or off. */
    private void network(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) at.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Off means no active network; on is a connected Wi-Fi network.
        shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Searches staff by these letters and taps the row whose name starts so. */
    private void pickStaff(String letters, String firstName) {
        at.type(R.id.editTextSearch, letters);
        // The phone's window keeps the typing field focused (Robolectric's activity needs telling)
        shadowOf(at.top()).setCurrentFocus(at.view(R.id.editTextSearch));
        at.click(R.id.buttonSearch);
        // Waits for the staff member in the search results, matched by first name.
        at.host.runUntil(firstName + " in the list", () -> staffRow(firstName) >= 0);
        ListView list = fragment(MessageStaffFragment.class).getListView();
        int position = staffRow(firstName);
        // The click uses the adapter position and its child, so the row must be laid out on
        // screen.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        at.host.turn();
    }

    private int staffRow(String firstName) {
        MessageStaffFragment staff = fragment(MessageStaffFragment.class);
        // Returns -1 while the fragment or its list is not there yet, so the caller's wait keeps
        // going.
        ListView list = staff == null ? null : staff.getListView();
        for (int i = 0; list != null && i < list.getCount(); i++) {
            // Items that are not MessageStaffs are skipped; FoNa must equal the first name
            // exactly.
            if (list.getItemAtPosition(i) instanceof MessageStaffs && firstName.equals(((MessageStaffs) list.getItemAtPosition(i)).FoNa)) {
                return i;
            }
        }
        return -1;
    }

    /** The list of the choice dialog on top, or null. */
    private ListView choices() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog counts, so a dismissed one from an earlier step gives null.
        return dialog instanceof AlertDialog && dialog.isShowing()
                ? ((AlertDialog) dialog).getListView() : null;
    }

    /** A view of the dialog on top, or null. */
    private View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or it was dismissed, so waits keep polling until it shows.
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
    }

    /** Opens the inbox and taps the message with this subject. */
    private void openMessage(String subject) {
        MessageListFragment inbox = openInbox();
        ListView list = inbox.getListView();
        int position = positionOf(list, subject);
        list.setSelection(position);
        // setSelection with a turn brings the row into the laid-out children before it is clicked.
        at.host.turn();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        // Also waits for the subject on the opened message, not only for the activity.
        at.host.runUntil("the message", () -> at.top() instanceof MessageViewActivity && subject.contentEquals(at.text(R.id.tv_subject)));
    }

    /** Taps reply, types the subject and message and taps send. */
    private void reply(String subject, String body) {
        at.click(R.id.fabReply);
        at.host.runUntil("the reply pane", () -> at.view(R.id.edit_message) != null && at.view(R.id.edit_message).isShown());
        at.type(R.id.edit_subject, subject);
        at.type(R.id.edit_message, body);
        at.click(R.id.fabSendMsg);
        // The turn runs the send tap, so the empty-body toast is already shown when the caller
        // checks it.
        at.host.turn();
    }

    /** The text of the message strip the screen shows, or null. */
    private String crouton() {
        View view = at.view(R.id.core_ui_crouton);
        // The strip is a TextView; null while no strip is shown.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private int croutonColour() {
        // The strip's background must be a ColorDrawable, whose colour tells success from failure.
        return ((ColorDrawable) at.view(R.id.core_ui_crouton).getBackground()).getColor();
    }

    private List<JsonObject> storedWithBody(String body) {
        synchronized (at.server.store()) {
            // Messages in the store with exactly this body.
            return at.server.store().find("messages", m -> body.equals(Store.text(m, "Body")));
        }
    }

    /** The newest stored message this staff member sent. */
    private JsonObject lastMessageFrom(String staffId) {
        synchronized (at.server.store()) {
            List<JsonObject> sent = at.server.store().find("messages", m -> staffId.equals(Store.text(m, "FromId")));
            // The last match as the store's find returns it; with no match, get(-1) throws.
            return sent.get(sent.size() - 1);
        }
    }

    /** Signs in as Anita Rao and taps the Messages tab; waits for the first page. */
    private MessageListFragment openInbox() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapTab(at.app.getString(R.string.messages));
        // Waits until the wrapped adapter has at least one message, so the first page has loaded.
        at.host.runUntil("the inbox", () -> fragment(MessageListFragment.class) != null
                && fragment(MessageListFragment.class).getListAdapter() != null
                && fragment(MessageListFragment.class).getListAdapter().getWrappedAdapter().getCount() > 0);
        return fragment(MessageListFragment.class);
    }

    /** Scrolls the inbox to its end as a finger does and taps "load more". */
    private void loadMore(MessageListFragment inbox) {
        ListView list = inbox.getListView();
        // The scroll reaches the list's last row, where the load-more button shows.
        list.smoothScrollToPosition(list.getCount() - 1);
        at.host.runUntil("the load-more button", () -> at.view(R.id.btnLoadMore).isShown());
        at.click(R.id.btnLoadMore);
    }

    private static int positionOf(ListView list, String subject) {
        for (int i = 0; i < list.getCount(); i++) {
            // Items that are not Messages are skipped; the first with an equal subject wins.
            if (list.getItemAtPosition(i) instanceof Message && subject.equals(((Message) list.getItemAtPosition(i)).getSubj())) {
                return i;
            }
        }
        // Fails the test if the subject is not in the list.
        throw new AssertionError("no message " + subject);
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Null while the top activity is not a FragmentActivity, such as during screen changes.
        if (!(at.top() instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment fragment : ((FragmentActivity) at.top()).getSupportFragmentManager().getFragments()) {
            // The first fragment of this type among the top activity's fragments is returned.
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The stored receiver entry of a message for this staff member. */
    private JsonObject receiver(String messageId, String staffId) {
        synchronized (at.server.store()) {
            // The message must exist, since findOne's result is used at once; its "to" entries are
            // then searched for this staff id.
            for (JsonElement to : at.server.store().findOne("messages", "_id", messageId).getAsJsonArray("to")) {
                if (staffId.equals(Store.text(to.getAsJsonObject(), "ToId"))) {
                    return to.getAsJsonObject();
                }
            }
        }
        // Null when the message has no entry for this staff member.
        return null;
    }
}
