/*
 * Drives the main screen end to end under Robolectric, one process per test: each test signs in
 * through a fresh SignInSetup, steps through tabs, drawer entries, popups and dialogs, and then
 * checks both what the screen shows and what the server's store holds. With the looper paused,
 * nothing posted to the main thread runs until `at.host.turn()`, `runUntil` or `settle` is called,
 * so every tap is followed by one of these before its result is read. Reads and writes to
 * `at.server.store()` are wrapped in `synchronized` blocks on the store. The private helpers at
 * the end find rows, tiles, days and dialogs by their visible text and tap them the way a finger
 * would, failing with an AssertionError when the target is absent.
 */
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

    /**
     * Holds the sign-in driver for the current test; `setUp` replaces it before each test and
     * `tearDown` stops it, so no state carries from one test to the next.
     */
    private SignInSetup at;

    @Before
    public void setUp() {
        // Built before each test so every test starts signed out, against a freshly seeded store.
        at = new SignInSetup();
    }

    @After
    public void tearDown() {
        // Stops the driver even when the test failed, so the next test can start its own.
        at.stop();
    }

    @Test
    public void homeShowsTheChosenDaysPeriodsAndTasksAndKeepsATasksNewStatus() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapTab("Home");

        ListView list = pageList(ScheduleListFragment.class);
        // Period 3 is the last row checked for, so waiting for it means the whole day's list has
        // loaded before the assertions below read it.
        at.host.runUntil("today's periods", () -> row(list, "Period 3 | Grade 7 | A") != null);
        assertTrue(texts(list).contains("Period 1 | Grade 6 | A"));
        assertTrue(texts(list).contains("Mathematics - MAT | MID | Room 6A"));
        assertTrue(texts(list).contains("Submit the Grade 6 term report cards (Yet to accept)"));
        // A task that is already completed is not listed on Home, while a task still waiting to be
        // accepted is.
        assertFalse(texts(list).contains("Return the library books of 6 A (Completed)"));
        // The cancelled-period label is shown per row: visible on the cancelled period and gone on
        // a period that runs normally.
        assertEquals(View.VISIBLE, row(list, "Period 3 | Grade 7 | A").findViewById(R.id.txtCanceledPeriod).getVisibility());
        assertEquals(View.GONE, row(list, "Period 1 | Grade 6 | A").findViewById(R.id.txtCanceledPeriod).getVisibility());
        clickRow(list, "Period 3 | Grade 7 | A");
        AlertDialog cancelled = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping a cancelled period opens a dialog that carries the reason rather than the
        // attendance popup.
        assertTrue(PhoneHost.visibleTexts(cancelled.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("This period is cancelled", "Science lab under maintenance")));
        cancelled.dismiss();

        // Another day of this month on the day strip: the cancellation was for today only.
        LocalDate today = LocalDate.now();
        // Picks another day of the current month so the strip needs no month change: on the 15th
        // this gives the 14th, and on the 1st it gives the 2nd.
        int otherDay = today.getDayOfMonth() > 1 ? today.getDayOfMonth() - 1 : 2;
        tapDay(otherDay);
        // The wait needs both conditions, because until the new day has loaded, the list can still
        // show Period 3 with its cancelled label.
        at.host.runUntil("the periods of day " + otherDay, () -> row(list, "Period 3 | Grade 7 | A") != null
                && row(list, "Period 3 | Grade 7 | A").findViewById(R.id.txtCanceledPeriod).getVisibility() == View.GONE);
        assertTrue(texts(list).contains("Science - SCI | MID | Science Lab"));

        // The task's status: accept it in the dialog and save.
        clickRow(list, "Submit the Grade 6 term report cards (Yet to accept)");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Chooses the first status in the dialog's list; the task's row then reads "Accepted" and
        // the stored status becomes "1".
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        at.host.runUntil("the accepted task", () -> row(list, "Submit the Grade 6 term report cards (Accepted)") != null);
        assertEquals("1", task("TSK-101").get("Status").getAsString());

        // A period offers its attendance and its teaching plan.
        clickRow(list, "Period 1 | Grade 6 | A");
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // An ordinary period offers exactly two entries, attendance and the teaching plan.
        assertEquals(2, popup.getMenu().size());
        pick(popup, "Teaching plan");
        at.host.runUntil("the teaching plan", () -> at.top() instanceof com.milevel.camuapp.ui.TeachingPlan.ShowTeachingPlanListActivity);
        // The plan screen gets the tapped period as a serializable "period" extra, and its id
        // shows which row was tapped.
        assertEquals("PER-GV-1", ((com.milevel.camuapp.core.models.Schedule) at.top().getIntent().getSerializableExtra("period")).getPeriodId());
    }

    @Test
    public void myTasksCountsPendingAndAllAndKeepsAConfirmedStatus() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem("My Tasks");
        ListView list = taskList();
        at.host.runUntil("the pending tasks", () -> row(list, "Set up the science fair stall") != null);
        // The counts are shown in brackets with spaces around them, and they are trimmed before
        // comparing: 2 pending tasks out of 4 in total.
        assertEquals("( 2 )", at.text(R.id.tvPendingCount).toString().trim());
        assertEquals("( 4 )", at.text(R.id.tvAllCount).toString().trim());
        assertTrue(texts(list).contains("Submit the Grade 6 term report cards"));
        // The task that is already completed is not among the pending ones.
        assertFalse(texts(list).contains("Return the library books of 6 A"));

        // Cancel in the confirm dialog restores the choice; Save sends it.
        row(list, "Set up the science fair stall").findViewById(R.id.rBCompleted).performClick();
        // The confirm dialog only appears once the click's posted work has run.
        at.host.turn();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(PhoneHost.visibleTexts(confirm.getWindow().getDecorView()).contains("Set up the science fair stall"));
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        at.host.turn();
        // Cancelling puts the radio back on the earlier status, and the store still holds "1", so
        // nothing was sent.
        assertTrue(((android.widget.RadioButton) row(list, "Set up the science fair stall").findViewById(R.id.rBAccepted)).isChecked());
        assertEquals("1", task("TSK-102").get("Status").getAsString());

        row(list, "Set up the science fair stall").findViewById(R.id.rBCompleted).performClick();
        at.host.turn();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Once the save is confirmed, the now-completed task leaves the pending list without a
        // reload.
        at.host.runUntil("the completed task out of the pending ones", () -> row(list, "Set up the science fair stall") == null);
        assertEquals("2", task("TSK-102").get("Status").getAsString());

        // After a reload the task shows as completed among all tasks.
        at.top().onBackPressed();
        at.host.runUntil("the main screen", () -> at.top() instanceof MainActivity);
        at.tapDrawerItem("My Tasks");
        ListView reloaded = taskList();
        at.host.runUntil("the reloaded tasks", () -> row(reloaded, "Submit the Grade 6 term report cards") != null);
        // The pending count drops from 2 to 1 because one pending task was completed.
        assertEquals("( 1 )", at.text(R.id.tvPendingCount).toString().trim());
        // Switches the list from pending to all tasks, where completed tasks appear too.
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
        // After the refusal the row shows the stored status again, and the store keeps "2".
        assertTrue(((android.widget.RadioButton) row(list, "Return the library books of 6 A").findViewById(R.id.rBCompleted)).isChecked());
        assertEquals("2", task("TSK-103").get("Status").getAsString());
    }

    @Test
    public void aStatusSavedAfterMyTasksWasLeftIsKept() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem("My Tasks");
        ListView list = taskList();
        at.host.runUntil("the pending tasks", () -> row(list, "Set up the science fair stall") != null);
        // The save cannot reach the store while this block holds the store's lock, so the screen
        // is left before the request has finished.
        synchronized (at.server.store()) { // the server is slow: the save is still on the way
            row(list, "Set up the science fair stall").findViewById(R.id.rBCompleted).performClick();
            at.host.turn();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            at.top().onBackPressed();
            at.host.runUntil("the main screen", () -> at.top() instanceof MainActivity);
        }
        // Once the lock is released, the pending save reaches the store.
        at.host.runUntil("the status saved", () -> "2".equals(task("TSK-102").get("Status").getAsString()));
        // Runs all remaining queued work, including the late response, so the check below shows
        // that the late response neither closes nor replaces the main screen.
        at.host.settle();
        assertTrue(at.top() instanceof MainActivity);
    }

    @Test
    public void myClassesListsTheClassesAndTheirPopupOpensAttendance() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapTab("My Classes");
        ListView list = pageList(MyClassListFragment.class);
        at.host.runUntil("the classes", () -> row(list, "Grade 7 - A") != null);
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("Grade 6 - A", "Grade 6 - B")));

        clickRow(list, "Grade 6 - B");
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        List<String> entries = new ArrayList<>();
        // Collects every title in menu order so the assertion below checks both which entries
        // exist and their order.
        for (int i = 0; i < popup.getMenu().size(); i++) {
            entries.add(popup.getMenu().getItem(i).getTitle().toString());
        }
        // Greenvale takes day attendance only; anita may see the dues of a class.
        assertEquals(java.util.Arrays.asList("Day attendance", "Outstanding dues", "Assignments", "Exam list",
                "Weekly timetable", "Teaching progress"), entries);

        pick(popup, "Day attendance");
        // Waits for the sheet to open, listing a student of Grade 6 B.
        ListView sheet = openSheet("Rohan Mehta");
        assertEquals("Grade 6 - B | MID", at.text(R.id.txtClassName).toString());
        assertEquals("Day attendance", at.text(R.id.txtAttType).toString());
        // Arjun Nair has exited: not on the sheet, not counted.
        assertFalse(texts(sheet).contains("Arjun Nair"));
        // The total counts only the students listed on the sheet.
        assertEquals("Total: 2", at.text(R.id.txtTotal).toString());
    }

    @Test
    public void theClassPopupFollowsTheInstitutesAttendanceTypesAndThePermissions() {
        // The office unlocks Suresh Pillai, who teaches Riverside's one class and may not see its dues.
        synchronized (at.server.store()) {
            // Clears the lock and the failed-attempt count on the staff record before sign-in, so
            // this account can sign in.
            JsonObject suresh = at.server.store().findOne("staff", "_id", "STF-2002");
            suresh.addProperty("locked", false);
            suresh.addProperty("failedAttempts", 0);
        }
        // The five-argument sign-in first selects the institute by its code and name, then signs
        // in as that institute's staff member.
        at.signInToMain("River", "Riverside College of Science", "suresh.pillai", "Suresh@123", "Suresh Pillai");
        at.tapTab("My Classes");
        ListView list = pageList(MyClassListFragment.class);
        at.host.runUntil("the class", () -> row(list, "Semester 1 - A") != null);

        clickRow(list, "Semester 1 - A");
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            entries.add(popup.getMenu().getItem(i).getTitle().toString());
        }
        // At this institute the morning and afternoon sessions take the place of day attendance,
        // and there is no dues entry because this user lacks that permission.
        assertEquals(java.util.Arrays.asList("Morning session", "Afternoon session", "Assignments", "Exam list",
                "Weekly timetable", "Teaching progress"), entries);
        pick(popup, "Afternoon session");
        openSheet("Farhan Ali");
        // The session chosen in the popup decides the attendance kind shown on the sheet.
        assertEquals("Afternoon attendance", at.text(R.id.txtAttType).toString());
    }

    @Test
    public void dayAttendanceIsSavedAndShownAgainWithItsCounts() {
        ListView sheet = dayAttendanceOf6A();
        // All four students start out marked present before any row is tapped.
        assertEquals("Present: 4", at.text(R.id.txtPresent).toString());

        // Tapping a row switches that student to absent, and the counts update at once, before any
        // save.
        clickRow(sheet, "Diya Patel");
        assertEquals("Absent: 1", at.text(R.id.txtAbsent).toString());
        at.click(R.id.btnSave);
        // The "recorded by" line appears only once the sheet has been saved.
        at.host.runUntil("the saved sheet", () -> at.shown(R.id.txtRecordedBy));

        assertEquals("Recorded by Anita Rao", at.text(R.id.txtRecordedBy).toString());
        assertEquals("Present: 3", at.text(R.id.txtPresent).toString());
        // Opened again from My Classes, the sheet shows what was saved.
        at.top().finish();
        at.host.runUntil("the main screen", () -> at.top() instanceof MainActivity);
        ListView classes = pageList(MyClassListFragment.class);
        clickRow(classes, "Grade 6 - A");
        pick(ShadowPopupMenu.getLatestPopupMenu(), "Day attendance");
        ListView reopened = openSheet("Diya Patel");
        at.host.runUntil("the saved marks", () -> at.shown(R.id.txtRecordedBy));
        assertEquals("A", mark(reopened, "Diya Patel"));
        assertEquals("P", mark(reopened, "Aarav Sharma"));
        assertEquals("Absent: 1", at.text(R.id.txtAbsent).toString());
        // Passing null as the period matches a record for any period, which is how day attendance
        // is looked up.
        JsonObject record = attendance("CLS-GV-6A", LocalDate.now(), "DayAtt", null);
        assertEquals("STF-1001", record.get("StaffId").getAsString());
        // One mark is stored per listed student (4), and only the student tapped is stored as
        // absent.
        assertEquals(4, record.getAsJsonArray("marks").size());
        assertEquals(java.util.Arrays.asList("STU-3002"), absentees(record));
    }

    @Test
    public void theSheetOutlivesATurnOfThePhoneWithItsDateDialogOpen() {
        dayAttendanceOf6A();
        // Opens the date picker so that the screen is recreated while a dialog is showing.
        at.click(R.id.txtDate);
        at.host.turn();
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());

        android.app.Activity before = at.top();
        // Recreating the activity is how a turn of the phone reaches the screen.
        before.recreate();
        // Waits for a new instance of the attendance screen, not the old one, that has reloaded
        // its sheet.
        at.host.runUntil("the sheet again", () -> at.top() != before && at.top() instanceof com.milevel.camuapp.ui.Attendance.AttendanceActivity
                && at.view(android.R.id.list) != null && row((ListView) at.view(android.R.id.list), "Kavya Reddy") != null);
    }

    @Test
    public void aFailedSaveLeavesTheMarks() {
        ListView sheet = dayAttendanceOf6A();
        clickRow(sheet, "Kavya Reddy");
        // The office declares today a holiday while the sheet is open.
        JsonObject holiday = new JsonObject();
        holiday.addProperty("InId", "INS-GVPS");
        holiday.addProperty("Name", "Rain holiday");
        holiday.addProperty("HlTyp", "Holiday");
        holiday.addProperty("HldDtFrom", LocalDate.now() + "T00:00:00.000Z");
        holiday.addProperty("HldDtTo", LocalDate.now() + "T00:00:00.000Z");
        synchronized (at.server.store()) {
            at.server.store().insert("holidays", "HOL", holiday);
        }

        at.click(R.id.btnSave);
        String failed = at.app.getString(R.string.attendance_not_saved);
        // The expected message is the app's failure string, a newline, then the server's reason
        // built from today's ISO date and the holiday's name.
        String message = failed + "\n" + LocalDate.now() + " is a holiday: Rain holiday";
        at.host.runUntil("the failure", () -> at.shown(R.id.core_ui_crouton) && message.contentEquals(at.text(R.id.core_ui_crouton)));
        // The refused save leaves the sheet as it was: the tapped student is still absent and the
        // counts are unchanged.
        assertEquals("A", mark(sheet, "Kavya Reddy"));
        assertEquals("Absent: 1", at.text(R.id.txtAbsent).toString());
        // No attendance record was stored for today.
        assertEquals(null, attendance("CLS-GV-6A", LocalDate.now(), "DayAtt", null));
    }

    @Test
    public void periodAttendanceOfAnElectiveListsItsStudentsAndCoversContinuousPeriods() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapTab("Home");
        // Keeps the tapped day, because the stored records are looked up by it further down.
        LocalDate day = tapTheLastFrenchDay();
        ListView sheet = periodSheet("Period 4 | Grade 6 | A", "Aarav Sharma");
        // The elective's sheet lists only its own students, so a class member not taking French is
        // left out, and the total is 2.
        assertTrue(texts(sheet).contains("Ishaan Gupta"));
        assertFalse(texts(sheet).contains("Diya Patel"));
        assertEquals("Total: 2", at.text(R.id.txtTotal).toString());
        clickRow(sheet, "Ishaan Gupta");
        at.click(R.id.btnSave);

        // The other unrecorded period of the day in this class is offered.
        at.host.runUntil("the continuous periods", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && PhoneHost.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Continuous periods"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's first checkbox is Period 1; ticking it and applying stores the same marks
        // for that period too.
        android.widget.CheckBox first = (android.widget.CheckBox) ((ViewGroup) dialog.findViewById(R.id.periodList)).getChildAt(0);
        assertTrue(first.getText().toString().startsWith("Period 1"));
        first.setChecked(true);
        dialog.findViewById(R.id.btnApply).performClick();
        at.host.runUntil("the saved sheet", () -> at.shown(R.id.txtRecordedBy));

        assertEquals("A", mark(sheet, "Ishaan Gupta"));
        // One of the two elective students stays present after the save.
        assertEquals("Present: 1", at.text(R.id.txtPresent).toString());
        JsonObject french = attendance("CLS-GV-6A", day, "PerAtt", "PER-GV-4");
        // The period record stores the elective's subject id along with one mark per listed
        // student.
        assertEquals("SUB-GV-FRE", french.get("SubjId").getAsString());
        assertEquals(2, french.getAsJsonArray("marks").size());
        // Period 1, covered as a continuous period, gets a record with the same absentee.
        assertEquals(java.util.Arrays.asList("STU-3003"), absentees(attendance("CLS-GV-6A", day, "PerAtt", "PER-GV-1")));
    }

    @Test
    public void periodAttendanceOfABatchSubjectListsOnlyTheBatch() {
        at.signInToMain("vikram.iyer", "Vikram@123", "Vikram Iyer");
        at.tapTab("Home");
        // 7 A's period 1 (English) is taken by language lab batch 1: Ananya and Meher, not Vivaan.
        ListView sheet = periodSheet("Period 1 | Grade 7 | A", "Ananya Iyer");
        assertTrue(texts(sheet).contains("Meher Singh"));
        assertFalse(texts(sheet).contains("Vivaan Joshi"));
        assertEquals("Total: 2", at.text(R.id.txtTotal).toString());
        clickRow(sheet, "Meher Singh");
        at.click(R.id.btnSave);
        at.host.runUntil("the saved sheet", () -> at.shown(R.id.txtRecordedBy));

        assertEquals("A", mark(sheet, "Meher Singh"));
        assertEquals("P", mark(sheet, "Ananya Iyer"));
        assertEquals("Present: 1", at.text(R.id.txtPresent).toString());
        JsonObject record = attendance("CLS-GV-7A", LocalDate.now(), "PerAtt", "PER-GV-1");
        // The record stores the batch id, and only the batch's two students have marks.
        assertEquals("BAT-7A-1", record.get("BatID").getAsString());
        assertEquals(2, record.getAsJsonArray("marks").size());
        assertEquals(java.util.Arrays.asList("STU-3010"), absentees(record));
    }

    @Test
    public void attendanceOfAPastDayNeedsThePermission() {
        at.signInToMain("vikram.iyer", "Vikram@123", "Vikram Iyer");
        at.tapTab("Home");
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // If yesterday falls in the previous month, the strip is moved back one month first; for
        // example, on the 1st, yesterday is the last day of the month before.
        if (yesterday.getMonthValue() != LocalDate.now().getMonthValue()) {
            at.click(R.id.prev_date);
            at.host.turn();
        }
        tapDay(yesterday.getDayOfMonth());
        ListView list = pageList(ScheduleListFragment.class);
        at.host.runUntil("yesterday's periods", () -> row(list, "Period 2 | Grade 6 | A") != null);
        clickRow(list, "Period 2 | Grade 6 | A");
        pick(ShadowPopupMenu.getLatestPopupMenu(), "Attendance");

        String refusal = "Attendance of a past day needs the permission to enter attendance any time";
        // The sheet still opens, but with the refusal shown on it.
        at.host.runUntil("the refusal", () -> at.top() instanceof com.milevel.camuapp.ui.Attendance.AttendanceActivity
                && PhoneHost.visibleTexts(at.top()).contains(refusal));
        // Without the permission, saving is disabled, the date cannot be changed, and no record is
        // stored.
        assertFalse(at.view(R.id.btnSave).isEnabled());
        assertFalse(at.view(R.id.txtDate).hasOnClickListeners());
        assertEquals(null, attendance("CLS-GV-6A", yesterday, "PerAtt", "PER-GV-2"));
    }

    @Test
    public void anElectiveWhoseStudentsCannotBeLoadedListsNobody() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapTab("Home");
        tapTheLastFrenchDay();
        // The request for French's students fails (the server has no such address); its subjects load.
        com.milevel.camuapp.BootstrapApplication.getInstance().URL_ELECTIVE_SUBJECT_STUDENTS = "/electives/unavailable";
        ListView list = pageList(ScheduleListFragment.class);
        at.host.runUntil("Period 4", () -> row(list, "Period 4 | Grade 6 | A") != null);
        clickRow(list, "Period 4 | Grade 6 | A");
        pick(ShadowPopupMenu.getLatestPopupMenu(), "Attendance");
        // A filled total shows that the sheet has finished loading, even when it lists nobody.
        at.host.runUntil("the loaded sheet", () -> at.top() instanceof com.milevel.camuapp.ui.Attendance.AttendanceActivity
                && at.view(R.id.txtTotal) != null && at.text(R.id.txtTotal).length() > 0);

        // When the students cannot be loaded, no class member is listed and saving stays disabled.
        assertFalse(texts((ListView) at.view(android.R.id.list)).contains("Diya Patel"));
        assertFalse(at.view(R.id.btnSave).isEnabled());
    }

    @Test
    public void dashboardTilesOpenTheirScreensAndACustomDashboardItsPage() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapTab("Dashboard");
        // Pairs each standard tile with the activity class that tapping it must bring to the
        // front.
        Object[][] tiles = {
                {"Outstanding dues", com.milevel.camuapp.ui.dues.OutstandingDuesActivity.class},
                {"Admission summary", com.milevel.camuapp.ui.admission.AdmissionActivity.class},
                {"Attendance summary", com.milevel.camuapp.ui.Attendance.AttendanceDashboardActivity.class},
                {"Enquiry", EnquiryActivity.class},
        };
        for (Object[] tile : tiles) {
            tapTile((String) tile[0]);
            // Each tile is checked in turn, returning to the main screen before the next one.
            at.host.runUntil(tile[0] + "'s screen", () -> ((Class<?>) tile[1]).isInstance(at.top()));
            at.top().finish();
            at.host.runUntil("the main screen", () -> at.top() instanceof MainActivity);
        }

        // A custom dashboard tile opens a web view instead of a native screen.
        tapTile("Class strength");
        at.host.runUntil("the web view", () -> at.top() instanceof WebViewActivity);
        android.webkit.WebView web = SignInSetup.views(at.top().getWindow().getDecorView(), android.webkit.WebView.class).get(0);
        // The web view loads the server's base URL followed by the custom-dashboard path and the
        // dashboard's id.
        assertEquals(at.server.baseUrl() + "/customdshboards/view/CDB-GV-1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aFailedDashboardLoadShowsItsToast() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapTab("Dashboard");
        tapTile("Enquiry");
        at.host.runUntil("the enquiry screen", () -> at.top() instanceof EnquiryActivity);
        // From here on every request fails, including the dashboard reload that happens when the
        // main screen returns.
        at.server.stop();

        // Back on the dashboard it loads again, fails, and says so the next time it is shown.
        at.top().finish();
        at.host.runUntil("the main screen", () -> at.top() instanceof MainActivity);
        // After the failed load, the custom tile is gone and the standard tiles remain.
        at.host.runUntil("the standard tiles only", () -> tileView("Enquiry") != null && tileView("Class strength") == null);
        // Leaving the tab and showing it again is what makes the earlier failure show as a toast.
        at.tapTab("Home");
        at.tapTab("Dashboard");
        String failed = at.app.getString(R.string.loading_dashboards_failed_msg);
        at.host.runUntil("the toast", () -> failed.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eventsAndHolidaysListsHolidaysEventsAndBirthdaysAroundTodayByDate() {
        // Lakshmi Menon's birthday is the day after tomorrow.
        LocalDate birthday = LocalDate.now().plusDays(2);
        synchronized (at.server.store()) {
            // Only the month and day of the birth date matter for the list, so any past year
            // works; this date falls two days from now.
            at.server.store().findOne("staff", "_id", "STF-1003").addProperty("DOB", LocalDate.of(1992, birthday.getMonth(), birthday.getDayOfMonth()).toString());
        }
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapTab("Events & Holidays");
        ListView list = pageList(com.milevel.camuapp.ui.events.EventsAndBirthdaysFragment.class);
        at.host.runUntil("the events", () -> row(list, "Lakshmi Menon") != null);

        List<String> texts = texts(list);
        assertTrue(texts.contains("SEN (Staff)"));
        // Birthday rows show a two-digit day and an English three-letter month.
        assertTrue(texts.contains("Birthday: " + new java.text.SimpleDateFormat("dd MMM", java.util.Locale.ENGLISH)
                .format(java.sql.Date.valueOf(birthday))));
        assertFalse(texts.contains("Mid-term break"));
        // In date order: the exhibition 3 days ago, the birthday, Founders' Day in 4 days, the
        // sports meet in 12.
        assertInOrder(texts, "Science Exhibition", "Lakshmi Menon", "Founders' Day", "Annual Sports Meet");

        // Around the 28th of December the list reads on into January: Meher Singh's birthday on
        // 22 Dec before Ishaan Gupta's on 8 Jan.
        com.milevel.camuapp.ui.events.EventsAndBirthdaysFragment events =
                (com.milevel.camuapp.ui.events.EventsAndBirthdaysFragment) fragment(com.milevel.camuapp.ui.events.EventsAndBirthdaysFragment.class);
        // Moves the fragment's calendar to late December of this year, and the refresh reloads the
        // list from that date, so it spans the turn of the year.
        events.calendar.set(LocalDate.now().getYear(), java.util.Calendar.DECEMBER, 28);
        events.onRefresh();
        at.host.runUntil("the list around 28 December", () -> row(list, "Meher Singh") != null && row(list, "Ishaan Gupta") != null);
        assertInOrder(texts(list), "Meher Singh", "Ishaan Gupta");
    }

    /**
     * Checks that the names appear in the given order; since `last` starts at -1 and a missing
     * name's index is also -1, a missing name fails too. With a duplicate, only its first position
     * counts.
     */
    private static void assertInOrder(List<String> texts, String... names) {
        int last = -1;
        for (String name : names) {
            int index = texts.indexOf(name);
            assertTrue(name + " in date order in " + texts, index > last);
            last = index;
        }
    }

    @Test
    public void theLicenceMessageOfSignInShowsInADialogThatOnlyItsButtonCloses() {
        // Signs in at the second institute with an account whose sign-in carries a licence
        // message.
        at.signInToMain("River", "Riverside College of Science", "meera.nair", "Meera@123", "Meera Nair");

        at.host.runUntil("the licence message", () -> dialogWith(R.id.tVDesc) != null);
        Dialog licence = dialogWith(R.id.tVDesc);
        assertEquals("The licence fee of Riverside College of Science is overdue. Please ask the office to renew it.",
                ((TextView) licence.findViewById(R.id.tVDesc)).getText().toString());
        // The dialog cannot be dismissed by back or by an outside touch; only its button closes
        // it.
        assertFalse(shadowOf(licence).isCancelable());
        licence.findViewById(R.id.tVUpdate).performClick();
        at.host.turn();
        assertFalse(licence.isShowing());
        // Closing the dialog records the staff id and the time of the last notice in the session
        // preferences.
        String log = com.milevel.camuapp.BootstrapApplication.getInstance().getSessionSharedPreferences().getString("camuLicenceAlertLog", null);
        assertTrue(log, log.contains("\"staffId\":\"STF-2001\"") && log.contains("lastNotify"));
    }

    @Test
    public void aForcedUpdateShowsTheUpdateDialogThatLeadsToTheStore() {
        synchronized (at.server.store()) {
            // Turns on the forced update in the server's settings before sign-in reads them.
            at.server.store().settings("appVersion").addProperty("forceUpdate", true);
        }
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");

        at.host.runUntil("the update dialog", () -> dialogWith(R.id.tVCancel) != null);
        Dialog update = dialogWith(R.id.tVCancel);
        assertFalse(shadowOf(update).isCancelable());
        // The update button sends an intent out of the app, which is recorded as the last entry of
        // `at.host.outside`, and the dialog stays open.
        update.findViewById(R.id.tVUpdate).performClick();
        at.host.turn();
        assertEquals("https://play.google.com/store/apps/details?id=com.milevel.camuapp",
                at.host.outside.get(at.host.outside.size() - 1).getDataString());
        assertTrue(update.isShowing());
        // Cancelling a forced update leaves the main screen instead of letting the user go on.
        update.findViewById(R.id.tVCancel).performClick();
        at.host.turn();
        assertFalse(at.top() instanceof MainActivity);
    }

    @Test
    public void aPushOpensTheScreenItNames() throws Exception {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        // Pairs each push's click action with the activity class its notification must open.
        Object[][] pushes = {
                {"TASK", com.milevel.camuapp.ui.task.TaskActivity.class},
                {"ENQDASH", EnquiryActivity.class},
                {"ADMDASH", com.milevel.camuapp.ui.admission.AdmissionActivity.class},
                {"RECEIPT", com.milevel.camuapp.ui.dues.OutstandingDuesActivity.class},
                {"MY_VISITOR", com.milevel.camuapp.ui.myvisitor.MyVisitorActivity.class},
                {"PAYMENT", com.milevel.camuapp.ui.payment.PaymentActivity.class},
        };
        for (Object[] push : pushes) {
            tapNotification(push("click_action", (String) push[0]));
            at.host.runUntil(push[0] + "'s screen", () -> ((Class<?>) push[1]).isInstance(at.top()));
            at.top().finish();
            at.host.runUntil("the main screen", () -> at.top() instanceof MainActivity);
        }

        // A new-message push opens the main screen itself, on its messages page, at index 3 of the
        // pager.
        tapNotification(push("click_action", "NEW_MSG"));
        at.host.runUntil("the messages page", () -> at.top() instanceof MainActivity
                && ((androidx.viewpager.widget.ViewPager) at.view(R.id.pager)).getCurrentItem() == 3);

        // A group message while the main screen is in front: its notification opens the group's chat.
        android.app.ActivityManager.RunningTaskInfo front = new android.app.ActivityManager.RunningTaskInfo();
        front.topActivity = at.top().getComponentName();
        shadowOf((android.app.ActivityManager) at.app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(front));
        com.google.firebase.messaging.RemoteMessage group = push("code", "GRP_MSG");
        // The group id in the push's data tells the app which group's chat to open.
        group.getData().put("GrpID", "GRP-1");
        tapNotification(group);
        at.host.runUntil("the group's chat", () -> at.top() instanceof com.milevel.camuapp.ui.GroupChat.View.MessageListActivity);
        assertEquals("GRP-1", at.top().getIntent().getStringExtra("GrpID"));
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** The list of the main screen's page showing this fragment. */
    private ListView pageList(Class<? extends Fragment> page) {
        // The fragment's view may only be created after the page has been selected, so the wait
        // covers both the fragment and its view.
        at.host.runUntil("the page " + page.getSimpleName(), () -> fragment(page) != null && fragment(page).getView() != null);
        return (ListView) fragment(page).getView().findViewById(android.R.id.list);
    }

    private Fragment fragment(Class<? extends Fragment> type) {
        // Expects the main screen on top; with another activity in front, the cast throws.
        for (Fragment fragment : ((MainActivity) at.top()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /** A shown dialog holding this view, or null. */
    private static Dialog dialogWith(int id) {
        // Dismissed dialogs are still listed among the shown ones, so each is checked again for
        // whether it is showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** A push of the school server as Firebase hands it to the app. */
    private static com.google.firebase.messaging.RemoteMessage push(String key, String value) {
        // Each push carries a title, a body and the institute id, plus the one key and value that
        // decide what the app does with it.
        return new com.google.firebase.messaging.RemoteMessage.Builder("camu@fcm.googleapis.com")
                .addData("title", "Camu").addData("body", "Something new").addData("InId", "INS-GVPS")
                .addData(key, value).build();
    }

    /** Hands the push to the app's messaging service and taps the notification it posts. */
    private void tapNotification(com.google.firebase.messaging.RemoteMessage message) throws Exception {
        android.app.NotificationManager manager = (android.app.NotificationManager) at.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Takes a snapshot first, so only the notification posted for this message is found below.
        List<android.app.Notification> before = shadowOf(manager).getAllNotifications();
        org.robolectric.Robolectric.buildService(com.milevel.camuapp.CamuFirebaseMessagingService.class).create().get()
                .onMessageReceived(message);
        List<android.app.Notification> posted = new ArrayList<>(shadowOf(manager).getAllNotifications());
        posted.removeAll(before);
        // Exactly one new notification must appear; its content intent is then sent, as a tap
        // would send it.
        assertEquals(1, posted.size());
        posted.get(0).contentIntent.send();
        at.host.turn();
    }

    /** The dashboard tile with this name, scrolled into view, or null. */
    private View tileView(String name) {
        androidx.recyclerview.widget.RecyclerView grid = (androidx.recyclerview.widget.RecyclerView)
                fragment(com.milevel.camuapp.ui.dashboard.MyDashboardFragment.class).getView().findViewById(R.id.list);
        // A RecyclerView only lays out rows near the visible area, so every position is scrolled
        // to in turn and the children laid out are searched. The loop returns null when there is
        // no adapter or no tile matches.
        for (int position = 0; grid.getAdapter() != null && position < grid.getAdapter().getItemCount(); position++) {
            grid.scrollToPosition(position);
            at.host.turn();
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (PhoneHost.visibleTexts(grid.getChildAt(i)).contains(name)) {
                    return grid.getChildAt(i);
                }
            }
        }
        return null;
    }

    private void tapTile(String name) {
        at.host.runUntil("the tile " + name, () -> tileView(name) != null);
        // The click listener sits on the tile's card view rather than on the row itself.
        tileView(name).findViewById(R.id.cardView).performClick();
        at.host.turn();
    }

    /** Signs in as anita and opens the day attendance of 6 A from My Classes. */
    private ListView dayAttendanceOf6A() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapTab("My Classes");
        ListView list = pageList(MyClassListFragment.class);
        at.host.runUntil("the classes", () -> row(list, "Grade 6 - A") != null);
        clickRow(list, "Grade 6 - A");
        pick(ShadowPopupMenu.getLatestPopupMenu(), "Day attendance");
        // Every student of 6 A starts out present on this sheet.
        return openSheet("Kavya Reddy");
    }

    /** Taps the popup's entry with this title. */
    private void pick(PopupMenu popup, String title) {
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (title.contentEquals(popup.getMenu().getItem(i).getTitle())) {
                // Calls the listener the app set on the popup, the same way choosing the item
                // does; a title that is not found throws.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                at.host.turn();
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /** Opens the attendance of a Home period and waits for its sheet listing this student. */
    private ListView periodSheet(String period, String student) {
        ListView list = pageList(ScheduleListFragment.class);
        at.host.runUntil(period, () -> row(list, period) != null);
        clickRow(list, period);
        pick(ShadowPopupMenu.getLatestPopupMenu(), "Attendance");
        return openSheet(student);
    }

    /** Waits for the attendance sheet listing this student. */
    private ListView openSheet(String student) {
        // Both the attendance screen and a row for the named student must be present, so the sheet
        // has loaded.
        at.host.runUntil("the attendance sheet", () -> at.top() instanceof com.milevel.camuapp.ui.Attendance.AttendanceActivity
                && at.view(android.R.id.list) != null && row((ListView) at.view(android.R.id.list), student) != null);
        return (ListView) at.view(android.R.id.list);
    }

    /** The present/absent mark of a student's row. */
    private static String mark(ListView sheet, String student) {
        return ((TextView) row(sheet, student).findViewById(R.id.txtMark)).getText().toString();
    }

    /** French (an elective of 6 A) is on Mondays, Wednesdays and Fridays: taps the last such day on Home. */
    private LocalDate tapTheLastFrenchDay() {
        LocalDate day = LocalDate.now();
        // Steps back from today until it reaches a Monday, Wednesday or Friday that is not a
        // holiday: day values above 5 are weekends, and even values are Tuesday and Thursday. From
        // a Sunday (7) it steps to Saturday (6) and then stops on Friday (5).
        while (day.getDayOfWeek().getValue() > 5 || day.getDayOfWeek().getValue() % 2 == 0 || holiday(day)) {
            day = day.minusDays(1);
        }
        // When the day found lies in the previous month, the strip is moved back a month before
        // the day is tapped.
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
            at.click(R.id.prev_date);
            at.host.turn();
        }
        tapDay(day.getDayOfMonth());
        return day;
    }

    /** Whether the school is closed that day. */
    private boolean holiday(LocalDate day) {
        synchronized (at.server.store()) {
            // The first 10 characters of each stored date are its ISO day, which compares as text
            // in date order; the range includes both its start and end days.
            return !at.server.store().find("holidays", h -> "INS-GVPS".equals(stubs.server.Store.text(h, "InId"))
                    && stubs.server.Store.text(h, "HldDtFrom").substring(0, 10).compareTo(day.toString()) <= 0
                    && stubs.server.Store.text(h, "HldDtTo").substring(0, 10).compareTo(day.toString()) >= 0).isEmpty();
        }
    }

    /** The attendance record the server holds for the class, day, kind and period, or null. */
    private JsonObject attendance(String classId, LocalDate day, String attType, String periodId) {
        synchronized (at.server.store()) {
            // Matches on class, ISO day and kind, and on the period only when one is given; the
            // first match is returned.
            List<JsonObject> found = at.server.store().find("attendance", a -> classId.equals(stubs.server.Store.text(a, "classId"))
                    && day.toString().equals(stubs.server.Store.text(a, "date"))
                    && attType.equals(stubs.server.Store.text(a, "AttType"))
                    && (periodId == null || periodId.equals(stubs.server.Store.text(a, "PeriodId"))));
            return found.isEmpty() ? null : found.get(0);
        }
    }

    private static List<String> absentees(JsonObject record) {
        List<String> absent = new ArrayList<>();
        for (com.google.gson.JsonElement mark : record.getAsJsonArray("marks")) {
            // A mark counts as absent when its present flag is false, and the student ids are kept
            // in the stored order.
            if (!mark.getAsJsonObject().get("present").getAsBoolean()) {
                absent.add(mark.getAsJsonObject().get("StuID").getAsString());
            }
        }
        return absent;
    }

    private ListView taskList() {
        // Waits until the task screen is on top and its list exists.
        at.host.runUntil("My Tasks", () -> at.top() instanceof com.milevel.camuapp.ui.task.TaskActivity && at.view(android.R.id.list) != null);
        return (ListView) at.view(android.R.id.list);
    }

    /** Each row of the list as the list draws it. */
    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Asking the adapter for each row with no view to reuse builds every row, including
            // rows scrolled off screen that the ListView has no child for.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            // Gathers the visible texts of every row into one list, in row order.
            texts.addAll(PhoneHost.visibleTexts(row));
        }
        return texts;
    }

    /** The row showing this text, or null. */
    private static View row(ListView list, String text) {
        for (View row : rows(list)) {
            // Matches a row that shows this exact text as one of its own texts, and returns the
            // first such row.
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
                // Passes the row's position and adapter id to the list's item click, the same way
                // a finger tap reaches the listener; if no row matches, it throws.
                list.performItemClick(row, i, adapter.getItemId(i));
                at.host.turn();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps a day of the Home tab's day strip. */
    private void tapDay(int dayOfMonth) {
        // The day strip is the first child of this container, holding one view per day.
        ViewGroup strip = (ViewGroup) ((ViewGroup) at.view(R.id.date_listener_ranger)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Compares the whole text of each day view, so day 1 does not match day 11 or 21.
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
            // Looks the task up by its id under the store's lock.
            return at.server.store().findOne("tasks", "_id", id);
        }
    }
}
