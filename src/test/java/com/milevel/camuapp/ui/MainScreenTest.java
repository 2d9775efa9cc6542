package com.milevel.camuapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.milevel.camuapp.PhoneHost;
import com.milevel.camuapp.R;
import com.milevel.camuapp.SignInSetup;
import com.milevel.camuapp.ui.schedule.ScheduleListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's jobs, each from the sign-in as a phone runs it, against the stand-in school
 * server in this process: the Home schedule and tasks, My Tasks, My Classes, class and period
 * attendance, the dashboard, events and birthdays, and the checks the main screen keeps.
 */
@RunWith(PhoneHost.ProcessPerTest.class)
@Config(shadows = PhoneHost.AccountService.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainScreenTest {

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
    public void homeShowsTheChosenDaysPeriodsAndTasksAndKeepsATasksNewStatus() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapTab("Home");

        ListView list = pageList(ScheduleListFragment.class);
        at.host.runUntil("today's periods", () -> row(list, "Period 3 | Grade 7 | A") != null);
        assertTrue(texts(list).contains("Period 1 | Grade 6 | A"));
        assertTrue(texts(list).contains("Mathematics - MAT | MID | Room 6A"));
        assertTrue(texts(list).contains("Submit the Grade 6 term report cards (Yet to accept)"));
        assertFalse(texts(list).contains("Return the library books of 6 A (Completed)"));
        assertEquals(View.VISIBLE, row(list, "Period 3 | Grade 7 | A").findViewById(R.id.txtCanceledPeriod).getVisibility());
        assertEquals(View.GONE, row(list, "Period 1 | Grade 6 | A").findViewById(R.id.txtCanceledPeriod).getVisibility());

        // Another day of this month on the day strip: the cancellation was for today only.
        LocalDate today = LocalDate.now();
        int otherDay = today.getDayOfMonth() > 1 ? today.getDayOfMonth() - 1 : 2;
        tapDay(otherDay);
        at.host.runUntil("the periods of day " + otherDay, () -> row(list, "Period 3 | Grade 7 | A") != null
                && row(list, "Period 3 | Grade 7 | A").findViewById(R.id.txtCanceledPeriod).getVisibility() == View.GONE);
        assertTrue(texts(list).contains("Science - SCI | MID | Science Lab"));

        // The task's status: accept it in the dialog and save.
        clickRow(list, "Submit the Grade 6 term report cards (Yet to accept)");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        at.host.runUntil("the accepted task", () -> row(list, "Submit the Grade 6 term report cards (Accepted)") != null);
        assertEquals("1", task("TSK-101").get("Status").getAsString());
    }

    @Test
    public void myTasksCountsPendingAndAllAndKeepsAConfirmedStatus() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem("My Tasks");
        ListView list = taskList();
        at.host.runUntil("the pending tasks", () -> row(list, "Set up the science fair stall") != null);
        assertEquals("( 2 )", at.text(R.id.tvPendingCount).toString().trim());
        assertEquals("( 4 )", at.text(R.id.tvAllCount).toString().trim());
        assertTrue(texts(list).contains("Submit the Grade 6 term report cards"));
        assertFalse(texts(list).contains("Return the library books of 6 A"));

        // Cancel in the confirm dialog restores the choice; Save sends it.
        row(list, "Set up the science fair stall").findViewById(R.id.rBCompleted).performClick();
        at.host.turn();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(PhoneHost.visibleTexts(confirm.getWindow().getDecorView()).contains("Set up the science fair stall"));
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        at.host.turn();
        assertTrue(((android.widget.RadioButton) row(list, "Set up the science fair stall").findViewById(R.id.rBAccepted)).isChecked());
        assertEquals("1", task("TSK-102").get("Status").getAsString());

        row(list, "Set up the science fair stall").findViewById(R.id.rBCompleted).performClick();
        at.host.turn();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        at.host.runUntil("the completed task out of the pending ones", () -> row(list, "Set up the science fair stall") == null);
        assertEquals("2", task("TSK-102").get("Status").getAsString());

        // After a reload the task shows as completed among all tasks.
        at.top().onBackPressed();
        at.host.runUntil("the main screen", () -> at.top() instanceof MainActivity);
        at.tapDrawerItem("My Tasks");
        ListView reloaded = taskList();
        at.host.runUntil("the reloaded tasks", () -> row(reloaded, "Submit the Grade 6 term report cards") != null);
        assertEquals("( 1 )", at.text(R.id.tvPendingCount).toString().trim());
        at.click(R.id.linearLayoutAll);
        at.host.runUntil("all tasks", () -> row(reloaded, "Set up the science fair stall") != null);
        assertTrue(((android.widget.RadioButton) row(reloaded, "Set up the science fair stall").findViewById(R.id.rBCompleted)).isChecked());
    }

    @Test
    public void aStatusTheServerRefusesIsNotKept() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem("My Tasks");
        ListView list = taskList();
        at.host.runUntil("the pending tasks", () -> row(list, "Set up the science fair stall") != null);
        at.click(R.id.linearLayoutAll);
        at.host.runUntil("all tasks", () -> row(list, "Return the library books of 6 A") != null);

        // A completed task is closed on the server.
        row(list, "Return the library books of 6 A").findViewById(R.id.rBDeclined).performClick();
        at.host.turn();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String failed = at.app.getString(R.string.msg_error_while_saving);
        at.host.runUntil("the error message", () -> PhoneHost.visibleTexts(at.top()).contains(failed));
        assertTrue(((android.widget.RadioButton) row(list, "Return the library books of 6 A").findViewById(R.id.rBCompleted)).isChecked());
        assertEquals("2", task("TSK-103").get("Status").getAsString());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The list of the main screen's page showing this fragment. */
    private ListView pageList(Class<? extends Fragment> page) {
        at.host.runUntil("the page " + page.getSimpleName(), () -> fragment(page) != null && fragment(page).getView() != null);
        return (ListView) fragment(page).getView().findViewById(android.R.id.list);
    }

    private Fragment fragment(Class<? extends Fragment> type) {
        for (Fragment fragment : ((MainActivity) at.top()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private ListView taskList() {
        at.host.runUntil("My Tasks", () -> at.top() instanceof com.milevel.camuapp.ui.task.TaskActivity && at.view(android.R.id.list) != null);
        return (ListView) at.view(android.R.id.list);
    }

    /** Each row of the list as the list draws it. */
    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.addAll(PhoneHost.visibleTexts(row));
        }
        return texts;
    }

    /** The row showing this text, or null. */
    private static View row(ListView list, String text) {
        for (View row : rows(list)) {
            if (PhoneHost.visibleTexts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** Taps the row showing this text as a finger does. */
    private void clickRow(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (PhoneHost.visibleTexts(row).contains(text)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                at.host.turn();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps a day of the Home tab's day strip. */
    private void tapDay(int dayOfMonth) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) at.view(R.id.date_listener_ranger)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (PhoneHost.visibleTexts(strip.getChildAt(i)).contains(String.valueOf(dayOfMonth))) {
                strip.getChildAt(i).performClick();
                at.host.turn();
                return;
            }
        }
        throw new AssertionError("no day " + dayOfMonth + " on the strip");
    }

    private JsonObject task(String id) {
        synchronized (at.server.store()) {
            return at.server.store().findOne("tasks", "_id", id);
        }
    }
}
