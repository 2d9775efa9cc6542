package com.milevel.camuapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.milevel.camuapp.PhoneHost;
import com.milevel.camuapp.R;
import com.milevel.camuapp.SignInSetup;
import com.milevel.camuapp.core.models.messages.Message;
import com.milevel.camuapp.core.models.messages.MessageStaffs;
import com.milevel.camuapp.ui.Messages.MessageListFragment;
import com.milevel.camuapp.ui.Messages.MessageStaffActivity;
import com.milevel.camuapp.ui.Messages.MessageStaffFragment;
import com.milevel.camuapp.ui.Messages.MessageViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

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

    private SignInSetup at;

    @Before
    public void setUp() {
        at = new SignInSetup();
    }

    @After
    public void tearDown() {
        at.stop();
    }

    @Test
    public void inboxPagesShowsUnreadBoldAndOpensAMessageThatIsMarkedReadAndPlays() {
        MessageListFragment inbox = openInbox();
        ListView list = inbox.getListView();
        assertEquals(20, inbox.getListAdapter().getWrappedAdapter().getCount());
        Message newest = (Message) list.getItemAtPosition(0);
        assertEquals("Exam duty roster", newest.getSubj());
        assertEquals(Typeface.BOLD, ((TextView) list.getChildAt(0).findViewById(R.id.subject)).getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, ((TextView) list.getChildAt(2).findViewById(R.id.subject)).getTypeface().getStyle());

        // To the end of the list: "load more" shows and brings the last 3 of 23
        loadMore(inbox);
        at.host.runUntil("the second page", () -> inbox.getListAdapter().getWrappedAdapter().getCount() == 23);
        loadMore(inbox);
        at.host.runUntil("the end of the inbox", () -> at.app.getString(R.string.msg_thats_all_floks)
                .contentEquals(((TextView) at.view(R.id.btnLoadMore)).getText()));
        assertEquals(23, inbox.getListAdapter().getWrappedAdapter().getCount());

        // The message with a recording: voice icon, opened, read on the server, played from the server
        int position = positionOf(list, "Fee reminder");
        list.setSelection(position);
        at.host.turn();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, row.findViewById(R.id.voiceImageView).getVisibility());
        list.performItemClick(row, position, position);
        at.host.runUntil("the message", () -> at.top() instanceof MessageViewActivity);
        assertEquals("Fee reminder", at.text(R.id.tv_subject).toString());
        assertEquals("Fee reminder: please see the note on the staff board (12).", at.text(R.id.tv_content).toString());
        assertEquals("Rahul Das", at.text(R.id.tv_from).toString());
        at.host.runUntil("the read mark on the server", () -> Store.flag(receiver("MSG-012", "STF-1001"), "read"));

        String audioUrl = at.server.baseUrl() + "/MsgAudios/getAttachment/att-voice-001";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        at.view(R.id.playImageView).performClick();
        at.host.runUntil("the recording playing", () -> at.view(R.id.pauseImageView).isShown());
        MediaPlayer player = ((MessageViewActivity) at.top()).mediaPlayer;
        assertEquals(DataSource.toDataSource(audioUrl), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void replyFromTheMessageViewIsStoredForItsReceiver() {
        openMessage("Exam duty roster");

        reply("Roster", "I can take the Monday slot.");

        at.host.runUntil("the sent message", () -> "Message Sent".equals(crouton()));
        assertEquals(at.app.getColor(R.color.core_ui_crouton_success), croutonColour());
        JsonObject sent = lastMessageFrom("STF-1001");
        assertEquals("I can take the Monday slot.", Store.text(sent, "Body"));
        assertEquals("Roster", Store.text(sent, "Subj"));
        assertEquals("STF-1003", Store.text(sent.getAsJsonArray("to").get(0).getAsJsonObject(), "ToId"));
        at.host.runUntil("the reply pane closed", () -> !at.view(R.id.fragment_message_compose).isShown());
    }

    @Test
    public void aReplyThatFailsIsShownAsAFailureAndKeepsThePaneOpen() {
        openMessage("Exam duty roster");
        // Lakshmi Menon leaves the school while the reply is typed
        synchronized (at.server.store()) {
            at.server.store().collection("staff").remove(at.server.store().findOne("staff", "_id", "STF-1003"));
        }

        reply("", "I can take the Monday slot.");

        at.host.runUntil("the failure", () -> "Message not sent".equals(crouton()));
        assertEquals(at.app.getColor(R.color.core_ui_crouton_error), croutonColour());
        at.host.settle();
        assertTrue(at.view(R.id.fragment_message_compose).isShown());
        assertEquals("MSG-101", Store.text(lastMessageFrom("STF-1001"), "_id"));
    }

    @Test
    public void anEmptyReplyIsNotSent() {
        openMessage("Exam duty roster");

        reply("Roster", "");

        assertEquals(at.app.getString(R.string.enter_message), ShadowToast.getTextOfLatestToast());
        assertEquals("MSG-101", Store.text(lastMessageFrom("STF-1001"), "_id"));
    }

    @Test
    public void messageStaffSearchesPicksSeveralRemovesOneAndSendsToEach() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem(at.app.getString(R.string.menu_staff_messaging));
        at.host.runUntil("the staff search", () -> at.top() instanceof MessageStaffActivity && at.view(R.id.editTextSearch) != null);

        at.type(R.id.editTextSearch, "ra");
        at.click(R.id.buttonSearch);
        assertEquals(at.app.getString(R.string.enter_more_characters), ShadowToast.getTextOfLatestToast());
        pickStaff("lakshmi", "Lakshmi");
        pickStaff("Rahul", "Rahul");
        pickStaff("vikram", "Vikram");
        assertEquals(at.app.getString(R.string.staff) + " : 3", at.text(R.id.count).toString());

        // Open the picked list and take Lakshmi Menon off it
        at.click(R.id.linearLayout);
        at.host.turn();
        ListView picked = (ListView) at.view(R.id.selectedList);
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
        assertEquals(2, sent.getAsJsonArray("to").size());
        assertNotNull(receiver(Store.text(sent, "_id"), "STF-1004"));
        assertNotNull(receiver(Store.text(sent, "_id"), "STF-1002"));
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Searches staff by these letters and taps the row whose name starts so. */
    private void pickStaff(String letters, String firstName) {
        at.type(R.id.editTextSearch, letters);
        // The phone's window keeps the typing field focused (Robolectric's activity needs telling)
        shadowOf(at.top()).setCurrentFocus(at.view(R.id.editTextSearch));
        at.click(R.id.buttonSearch);
        at.host.runUntil(firstName + " in the list", () -> staffRow(firstName) >= 0);
        ListView list = fragment(MessageStaffFragment.class).getListView();
        int position = staffRow(firstName);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        at.host.turn();
    }

    private int staffRow(String firstName) {
        MessageStaffFragment staff = fragment(MessageStaffFragment.class);
        ListView list = staff == null ? null : staff.getListView();
        for (int i = 0; list != null && i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof MessageStaffs && firstName.equals(((MessageStaffs) list.getItemAtPosition(i)).FoNa)) {
                return i;
            }
        }
        return -1;
    }

    /** A view of the dialog on top, or null. */
    private View dialogView(int id) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
    }

    /** Opens the inbox and taps the message with this subject. */
    private void openMessage(String subject) {
        MessageListFragment inbox = openInbox();
        ListView list = inbox.getListView();
        int position = positionOf(list, subject);
        list.setSelection(position);
        at.host.turn();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        at.host.runUntil("the message", () -> at.top() instanceof MessageViewActivity && subject.contentEquals(at.text(R.id.tv_subject)));
    }

    /** Taps reply, types the subject and message and taps send. */
    private void reply(String subject, String body) {
        at.click(R.id.fabReply);
        at.host.runUntil("the reply pane", () -> at.view(R.id.edit_message) != null && at.view(R.id.edit_message).isShown());
        at.type(R.id.edit_subject, subject);
        at.type(R.id.edit_message, body);
        at.click(R.id.fabSendMsg);
        at.host.turn();
    }

    /** The text of the message strip the screen shows, or null. */
    private String crouton() {
        View view = at.view(R.id.core_ui_crouton);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private int croutonColour() {
        return ((android.graphics.drawable.ColorDrawable) at.view(R.id.core_ui_crouton).getBackground()).getColor();
    }

    /** The newest stored message this staff member sent. */
    private JsonObject lastMessageFrom(String staffId) {
        synchronized (at.server.store()) {
            List<JsonObject> sent = at.server.store().find("messages", m -> staffId.equals(Store.text(m, "FromId")));
            return sent.get(sent.size() - 1);
        }
    }

    /** Signs in as Anita Rao and taps the Messages tab; waits for the first page. */
    private MessageListFragment openInbox() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapTab(at.app.getString(R.string.messages));
        at.host.runUntil("the inbox", () -> fragment(MessageListFragment.class) != null
                && fragment(MessageListFragment.class).getListAdapter() != null
                && fragment(MessageListFragment.class).getListAdapter().getWrappedAdapter().getCount() > 0);
        return fragment(MessageListFragment.class);
    }

    /** Scrolls the inbox to its end as a finger does and taps "load more". */
    private void loadMore(MessageListFragment inbox) {
        ListView list = inbox.getListView();
        list.smoothScrollToPosition(list.getCount() - 1);
        at.host.runUntil("the load-more button", () -> at.view(R.id.btnLoadMore).isShown());
        at.click(R.id.btnLoadMore);
    }

    private static int positionOf(ListView list, String subject) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Message && subject.equals(((Message) list.getItemAtPosition(i)).getSubj())) {
                return i;
            }
        }
        throw new AssertionError("no message " + subject);
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        if (!(at.top() instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment fragment : ((FragmentActivity) at.top()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The stored receiver entry of a message for this staff member. */
    private JsonObject receiver(String messageId, String staffId) {
        synchronized (at.server.store()) {
            for (com.google.gson.JsonElement to : at.server.store().findOne("messages", "_id", messageId).getAsJsonArray("to")) {
                if (staffId.equals(Store.text(to.getAsJsonObject(), "ToId"))) {
                    return to.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
