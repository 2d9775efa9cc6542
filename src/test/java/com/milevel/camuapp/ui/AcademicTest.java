/*
 * Drives the academic screens end to end under Robolectric, each test in a fresh process with the
 * main looper paused. Each test starts from a sign-in through SignInSetup and moves on by tapping
 * visible text, drawer items, tabs, popup menus and dialogs. A java.util.logging handler on the
 * stubs.server logger collects each call the server answered. Tests count the loads of a path from
 * it and wait for a reload before reading filter lists. Checks compare visible texts, list rows
 * built by their adapters, and records in the server's store, which some tests change while a
 * screen is open. The helpers at the end find a text and tap it as a finger would.
 */
package com.milevel.camuapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.google.gson.JsonObject;
import com.milevel.camuapp.PhoneHost;
import com.milevel.camuapp.R;
import com.milevel.camuapp.SignInSetup;
import com.milevel.camuapp.ui.Attendance.AttendanceDashboardActivity;
import com.milevel.camuapp.ui.Attendance.PeriodicAttendanceDetailsActivity;
import com.milevel.camuapp.ui.Attendance.StaffUnrecordedAttendanceDetailActivity;
import com.milevel.camuapp.ui.NotificationPreferences.NotificationPreferencesActivity;
import com.milevel.camuapp.ui.StaffAttendance.StaffAttendanceDashboardActivity;
import com.milevel.camuapp.ui.StudentProfile.ExamResultActivity;
import com.milevel.camuapp.ui.StudentProfile.StudentProfileActivity;
import com.milevel.camuapp.ui.TeachingPlan.ShowTeachingPlanListActivity;
import com.milevel.camuapp.ui.TeachingPlan.TeachingPlanProgressForClass;
import com.milevel.camuapp.ui.WeeklyTimetable.WeeklyTimetableListActivity;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.ui.whoisfree.WhoisfreeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import stubs.server.Store;

/**
 * Student search and profile, timetable, teaching plan, who is free, attendance summary, staff
 * attendance and notification preferences, each job from the sign-in as a phone runs it, against
 * the stand-in school server in this process.
 */
@RunWith(PhoneHost.ProcessPerTest.class)
@Config(shadows = PhoneHost.AccountService.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AcademicTest {

    private SignInSetup at;
    /** The calls the stand-in answered ("GET /path -> 200"), from its log. */
    private final List<String> calls = new ArrayList<>();
    /**
     * Keeps each message logged by the server's logger. publish can run on the server's threads
     * while the test reads the list, so every use of calls locks on it.
     */
    private final Handler callLog = new Handler() {
        @Override
        public void publish(LogRecord record) {
            synchronized (calls) {
                calls.add(record.getMessage());
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void setUp() {
        at = new SignInSetup();
        // The handler is attached before anything is asked of the server, so every call of the
        // test is counted.
        Logger.getLogger("stubs.server").addHandler(callLog);
    }

    @After
    public void tearDown() {
        // Detached before the server stops, so this test's handler does not stay on the shared
        // logger.
        Logger.getLogger("stubs.server").removeHandler(callLog);
        at.stop();
    }

    // ---- student search and profile ------------------------------------------------------------

    @Test
    public void searchesAStudentAndShowsTheProfileTabs() {
        openStudentSearch();
        at.type(R.id.txtSearch, "shar");
        at.click(R.id.btnSearch);
        // Four letters are sent, the shortest search that reaches the server. Each result line
        // joins several of the student's fields with commas.
        waitFor("Aarav Sharma");
        assertTrue(texts().contains("GV2026001, Grade 6, A, MID, Active"));
        // A student whose name does not match the letters is left out of the results.
        assertFalse(texts().contains("Diya Patel"));

        tap("Aarav Sharma");
        at.host.runUntil("the profile", () -> at.top() instanceof StudentProfileActivity && texts().contains("Contact"));
        // The class line may appear after the profile screen itself, so it gets its own wait.
        waitFor("GV2026001, Grade 6 | A");
        // The address lines sit in one text view, joined by newlines.
        assertTrue(texts().containsAll(List.of("12 Lake View Road,\nBengaluru 560034,\nKarnataka,\nIndia", "9900000001", "Rakesh Sharma")));

        tap("Attendance");
        waitFor("75.0%");
        // The percentage is days present over days counted: 3 of 4 gives 75.0%. Each month is
        // listed with its own counts.
        assertTrue(texts().containsAll(List.of("3 of 4 days present", "Jul", "1 of 2 days present", "Aug", "Dec")));

        tap("Electives");
        waitFor("Second language");
        assertTrue(texts().contains("French - FRE"));

        // The class's exam schedules and marks as the exam marks screens keep them (seed dates are days from today).
        tap("Academic");
        waitFor("Unit test 1");
        assertTrue(texts().contains("Mid-term examination"));
        tap("Unit test 1");
        at.host.runUntil("the exam result", () -> at.top() instanceof ExamResultActivity && texts().contains("18 / 20"));
        // The expected range is built with the screen's own date format from today minus 60 and
        // minus 58 days, so the check holds on whatever day the test runs.
        CamuSimpleDateFormat display = new CamuSimpleDateFormat("dd-MMM-yyyy");
        String range = display.format(java.sql.Date.valueOf(LocalDate.now().minusDays(60))) + " - "
                + display.format(java.sql.Date.valueOf(LocalDate.now().minusDays(58)));
        assertTrue(texts().containsAll(List.of("Unit test 1", range, "Mathematics - MAT", "French - FRE", "16 / 20")));
        // Finishing the result screen brings back the profile underneath it.
        at.top().finish();
        at.host.runUntil("the profile again", () -> at.top() instanceof StudentProfileActivity);

        // The office's bill lines of the student that are still unpaid.
        tap("Billing");
        // The total, 15,000.00, is the sum of the two unpaid lines, 12,000.00 and 3,000.00. A paid
        // line is not listed.
        waitFor("\u20b9 15,000.00");
        assertTrue(texts().containsAll(List.of("Term 2 tuition", "\u20b9 12,000.00", "10-Oct-2026", "Bus fee, term 2", "\u20b9 3,000.00")));
        assertFalse(texts().contains("Term 1 tuition"));
    }

    @Test
    public void aSearchOfFewerThanFourLettersAsksNothingOfTheServer() {
        openStudentSearch();
        // Cleared once the search screen is up, so only calls made by the short search could be
        // counted.
        calls.clear();
        at.type(R.id.txtSearch, "sha");
        at.click(R.id.btnSearch);
        at.host.settle();
        // Three letters are refused on the phone with a toast, and no searchlight call reaches the
        // server.
        assertEquals(at.app.getString(R.string.please_enter_more_characters), ShadowToast.getTextOfLatestToast());
        assertFalse(called("/student/searchlight"));
        assertFalse(texts().contains("Aarav Sharma"));
    }

    @Test
    public void aStudentWithoutElectivesShowsNoElectives() {
        openStudentSearch();
        at.type(R.id.txtSearch, "kavya");
        at.click(R.id.btnSearch);
        waitFor("Kavya Reddy");
        tap("Kavya Reddy");
        at.host.runUntil("the profile", () -> at.top() instanceof StudentProfileActivity && texts().contains("Electives"));
        tap("Electives");
        // A student with no electives shows this empty text in place of rows.
        waitFor("No electives for this student");
    }

    private void openStudentSearch() {
        MainActivity main = at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        // The search is a menu item of the main screen, clicked through Robolectric's activity
        // shadow, not through a view.
        shadowOf(main).clickMenuItem(R.id.search);
        at.host.runUntil("the student search", () -> at.top() instanceof StudentsListActivity && at.shown(R.id.txtSearch));
    }


    // ---- weekly timetable and teaching plan -------------------------------------------------------

    @Test
    public void showsTheWeeklyTimetableOfAClass() {
        openMyClassAction("Grade 6 - A", "Weekly timetable");
        at.host.runUntil("the timetable", () -> at.top() instanceof WeeklyTimetableListActivity && texts().contains("Mathematics - MAT"));
        // Monday of the current week. getDayOfWeek gives 1 for Monday up to 7 for Sunday, so on a
        // Wednesday 3 - 1 = 2 days are subtracted.
        LocalDate monday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1);
        ListView list = (ListView) at.top().findViewById(android.R.id.list);
        // The rows are built by the adapter, not read from the screen, so days scrolled out of
        // sight are checked too.
        List<List<String>> rows = allRows(list);
        String firstDay = new CamuSimpleDateFormat("EEEE, MMM-dd-yyyy").format(java.sql.Date.valueOf(monday));
        // The first row opens with the day header, then the first period's start and end times,
        // subject, period name, teacher and room, in that order.
        assertEquals(List.of(firstDay, "09:00 AM", "09:45 AM", "Mathematics - MAT", "Period 1", "Anita Rao", "Room 6A"), rows.get(0).subList(0, 7));
        assertTrue(rows.get(2).containsAll(List.of("Science - SCI", "Period 3", "Lakshmi Menon", "Science Lab")));
        // Period 4 is French on Monday, Wednesday and Friday, German on the other weekdays; Sunday has no science.
        assertEquals(List.of("French - FRE", "German - GER", "French - FRE", "German - GER", "French - FRE", "German - GER"),
                column(rows, "Period 4"));
        // Period 1 appears on all seven days and Period 3 on six. Seven day headers mean the list
        // covers a full week.
        assertEquals(7, column(rows, "Period 1").size());
        assertEquals(6, column(rows, "Period 3").size());
        assertEquals(7, dayHeaders(rows));
    }

    @Test
    public void showsTheTeachingProgressPerSubject() {
        openMyClassAction("Grade 6 - A", "Teaching progress");
        at.host.runUntil("the progress", () -> at.top() instanceof TeachingPlanProgressForClass && texts().contains("Mathematics - MAT"));
        ListView list = (ListView) at.top().findViewById(android.R.id.list);
        // rowTexts gives every text of the row in order, so the subject and its two figures are
        // checked by position.
        assertEquals(List.of("Mathematics - MAT", "120", "255"), rowTexts(list, "Mathematics - MAT"));
        assertEquals(List.of("English - ENG", "45", "90"), rowTexts(list, "English - ENG"));
    }

    @Test
    public void updatesThePeriodTeachingPlan() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapTab("Home");
        // The Home tab lists the day's periods. Tapping one opens a popup menu of actions, and one
        // of them opens the plan.
        waitFor("Period 1 | Grade 6 | A");
        tap("Period 1 | Grade 6 | A");
        choosePopupItem("Teaching plan");
        at.host.runUntil("the teaching plan", () -> at.top() instanceof ShowTeachingPlanListActivity && texts().contains("Introduction to integers"));
        // Completed and pending add up to 100: 47.06 + 52.94 here, and 64.71 + 35.29 after the
        // change below.
        assertSummary("2/5", "47.06 %", "52.94 %", "13 %");
        ListView list = (ListView) at.top().findViewById(android.R.id.list);
        assertTrue(rowTexts(list, "Introduction to integers").containsAll(List.of("Integers", "40.0min", "45min", "Completed", "06-Jul-2026")));
        assertTrue(rowTexts(list, "Multiplication and division").containsAll(List.of("45.0min", "45min", "Pending", "09-Jul-2026")));
        assertTrue(rowTexts(list, "Comparing fractions").contains("Unplanned"));
        // A contrast of at least 3 means each status label stays readable on its coloured fill.
        assertTrue(statusContrast(list, "Introduction to integers") >= 3 && statusContrast(list, "Multiplication and division") >= 3);

        // Each floating button filters the list in place. turn runs the redraw before the titles
        // are read: two unplanned sub-chapters, three planned, five in all.
        at.click(R.id.fabAction_unPlanned);
        at.host.turn();
        assertEquals(List.of("Proper and improper fractions", "Comparing fractions"), titles(list));
        at.click(R.id.fabAction_planned);
        at.host.turn();
        assertEquals(List.of("Introduction to integers", "Addition and subtraction", "Multiplication and division"), titles(list));
        at.click(R.id.fabAction_all);
        at.host.turn();
        assertEquals(5, titles(list).size());

        tap("Proper and improper fractions");
        // Tapping a sub-chapter opens a dialog with its status, a remark field and a button that
        // changes the status.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Pending", ((TextView) dialog.findViewById(R.id.status)).getText().toString());
        ((EditText) dialog.findViewById(android.R.id.input)).setText("Worksheet 4 given");
        dialog.findViewById(R.id.changeStatus).performClick();
        // Marking it done moves the count from 2/5 to 3/5 once the server has answered.
        at.host.runUntil("the completed sub-chapter", () -> "3/5".contentEquals(at.text(R.id.txtSubChapsCompleted)));
        assertSummary("3/5", "64.71 %", "35.29 %", "9 %");
        // The server's record of that sub-chapter gets a Tick, the period it was taught in, and
        // the remark typed.
        JsonObject saved = at.server.store().findOne("teachingPlanPeriods", "SubChapId", "SC-MAT-2-1");
        assertTrue(saved.has("Tick"));
        assertEquals("Period 1", saved.getAsJsonArray("MultiplePeriod").get(0).getAsJsonObject().get("PerNm").getAsString());
        assertEquals("Worksheet 4 given", saved.getAsJsonArray("remarks").get(0).getAsJsonObject().get("Remarks").getAsString());

        tap("Proper and improper fractions");
        Dialog again = ShadowDialog.getLatestDialog();
        // Reopening loads the saved remark, and the button now offers to undo the completion.
        at.host.runUntil("the saved remark", () -> "Worksheet 4 given".contentEquals(((TextView) again.findViewById(R.id.remarks)).getText()));
        assertEquals("Mark as pending", ((TextView) again.findViewById(R.id.changeStatus)).getText().toString());
        again.findViewById(R.id.changeStatus).performClick();
        at.host.runUntil("the pending sub-chapter", () -> "2/5".contentEquals(at.text(R.id.txtSubChapsCompleted)));
        // Undoing brings back 2/5, and the server's record loses its Tick.
        assertFalse(at.server.store().findOne("teachingPlanPeriods", "SubChapId", "SC-MAT-2-1").has("Tick"));
    }

    /**
     * Both the texts and the chart are checked, so they cannot disagree. The chart value is the
     * completed text without " %", e.g. "47.06 %" becomes 47.06, compared within 0.01.
     */
    private void assertSummary(String subChapters, String completed, String pending, String variance) {
        assertEquals(subChapters, at.text(R.id.txtSubChapsCompleted).toString());
        assertEquals(completed, at.text(R.id.txtCompleted).toString());
        assertEquals(pending, at.text(R.id.txtPending).toString());
        assertEquals(variance, at.text(R.id.txtVariance).toString());
        PieData pie = ((PieChart) at.view(R.id.chartVariance)).getData();
        assertEquals(Float.parseFloat(completed.replace(" %", "")), pie.getDataSet().getEntries().get(0).getValue(), 0.01f);
        assertEquals(at.app.getString(R.string.sub_chapters_completed) + " : " + subChapters, pie.getDataSet().getLabel());
    }

    /**
     * The My Classes tab lists the classes. Tapping one shows a popup of actions, and the one with
     * this title is chosen.
     */
    private void openMyClassAction(String className, String action) {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapTab("My Classes");
        waitFor(className);
        tap(className);
        choosePopupItem(action);
    }

    /** Taps the item of the popup menu the app showed last. */
    private void choosePopupItem(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // An item counts only with the exact title and only while visible. Its click listener
            // is called through the popup's shadow, and turn then lets the opened screen start.
            if (title.contentEquals(menu.getItem(i).getTitle()) && menu.getItem(i).isVisible()) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
                at.host.turn();
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    /** The texts of the list row that shows this text. */
    private static List<String> rowTexts(ListView list, String text) {
        // The first row that holds the text is returned, so the text should be unique in the list.
        for (List<String> row : allRows(list)) {
            if (row.contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The contrast ratio of the status label of the row with this text against its fill. */
    private static double statusContrast(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row is built for each position. Its status background must be a
            // GradientDrawable, or the cast fails.
            View row = list.getAdapter().getView(i, null, list);
            if (PhoneHost.visibleTexts(row).contains(text)) {
                TextView status = row.findViewById(R.id.txtStatus);
                double label = Color.luminance(status.getCurrentTextColor()) + 0.05;
                double fill = Color.luminance(((GradientDrawable) status.getBackground()).getColor().getDefaultColor()) + 0.05;
                // The usual contrast-ratio formula: each colour's luminance plus 0.05, the larger
                // divided by the smaller. Black on white gives 1.05 / 0.05 = 21.
                return Math.max(label, fill) / Math.min(label, fill);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The first text of each row. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (List<String> row : allRows(list)) {
            // A row's first text is its title. A row with no visible text would throw here.
            titles.add(row.get(0));
        }
        return titles;
    }

    /** The texts of every row of a list, each built by its adapter. */
    private static List<List<String>> allRows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        // getView with a null convertView builds a new row for every position, including rows off
        // the screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(PhoneHost.visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The subject of each row of this period, in the list's order. */
    private static List<String> column(List<List<String>> rows, String period) {
        List<String> subjects = new ArrayList<>();
        for (List<String> row : rows) {
            if (row.contains(period)) {
                // The subject text sits just before the period label. In the first timetable row
                // "Period 1" is at index 4, so index 3, the subject, is taken.
                subjects.add(row.get(row.indexOf(period) - 1));
            }
        }
        return subjects;
    }

    /** The rows that open a day ("Monday, Dec-14-2026"). */
    private static int dayHeaders(List<List<String>> rows) {
        int count = 0;
        for (List<String> row : rows) {
            // A row counts when its first text is a capitalised word ending in "day" followed by a
            // comma, as day headers are. A subject text such as "Mathematics - MAT" does not
            // match.
            count += row.get(0).matches("[A-Z][a-z]+day, .*") ? 1 : 0;
        }
        return count;
    }

    // ---- who is free ---------------------------------------------------------------------------

    @Test
    public void findsWhoIsFreeAndOpensTheirScheduleAndAMessageToThem() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem("Who is free");
        at.host.runUntil("who is free", () -> at.top() instanceof WhoisfreeActivity && at.shown(R.id.label_date));
        at.click(R.id.label_date);
        // The month is given from 1 here. pickDate turns it into the picker's month, counted from
        // 0.
        pickDate(2026, 12, 9);
        at.click(R.id.label_time);
        pickTime(10, 0);
        // The date label shows the day without a leading zero and the month in capitals.
        assertEquals("9-DEC-2026", at.text(R.id.label_date).toString());
        at.click(R.id.btnSearch);
        waitFor("Lakshmi Menon");
        // Staff on leave are listed with their leave type and approval state. Staff who are busy
        // at that time are not listed.
        assertTrue(texts().containsAll(List.of("Medical leave ( Pending approval )", "Rahul Das", "Casual leave ( Approved )")));
        assertFalse(texts().contains("Anita Rao") || texts().contains("Vikram Iyer"));

        at.click(R.id.select_dept);
        chooseDialogItem("SEN");
        at.click(R.id.btnSearch);
        // A department choice takes effect only with a new search. That search drops staff of
        // other departments.
        at.host.runUntil("the senior school's free staff", () -> !texts().contains("Rahul Das") && texts().contains("Lakshmi Menon"));

        tap("Lakshmi Menon");
        waitFor("Lakshmi Menon");
        // The schedule rows arrive after the name is shown, so the wait is on their count.
        at.host.runUntil("her periods", () -> allRows((ListView) at.top().findViewById(android.R.id.list)).size() == 3);
        // Each row holds start time, end time, period with class, then subject with department.
        assertEquals(List.of(List.of("09:00 AM", "09:45 AM", "Period 1, Grade 6, B", "Science - SCI, MID"),
                List.of("10:50 AM", "11:35 AM", "Period 3, Grade 6, A", "Science - SCI, MID"),
                List.of("11:40 AM", "12:25 PM", "Period 4, Grade 7, A", "Social Studies - SOC, MID")),
                allRows((ListView) at.top().findViewById(android.R.id.list)));
        at.top().onBackPressed();
        // Back returns to the results, which are still shown without a new search.
        waitFor("Medical leave ( Pending approval )");

        ListView list = (ListView) at.top().findViewById(android.R.id.list);
        // The message button of the first result row. The recipient check further down confirms
        // whose row it is.
        list.getChildAt(0).findViewById(R.id.action_message).performClick();
        at.host.runUntil("the message to her", () -> at.shown(R.id.edit_subject));
        assertEquals("Lakshmi Menon", at.text(R.id.text_staff).toString());
        at.click(R.id.fabSendMsg);
        // Sending with no subject and no message is refused with this toast.
        assertEquals(at.app.getString(R.string.enter_subject_and_message), ShadowToast.getTextOfLatestToast());
        at.type(R.id.edit_subject, "Cover for period 2");
        at.type(R.id.edit_message, "Could you take Grade 7 A in period 2 on Wednesday?");
        at.click(R.id.fabSendMsg);

        // After sending, the app returns to the search, with the earlier results still listed and
        // a toast.
        at.host.runUntil("the list again", () -> "Message Sent".equals(ShadowToast.getTextOfLatestToast())
                && at.shown(R.id.btnSearch) && texts().contains("Medical leave ( Pending approval )"));
        // The store is locked while it is read, because the server's threads may write to it at
        // the same time.
        synchronized (at.server.store()) {
            List<JsonObject> sent = at.server.store().find("messages", m -> "STF-1001".equals(Store.text(m, "FromId"))
                    && "Cover for period 2".equals(Store.text(m, "Subj")));
            // Exactly one message from the signed-in staff id has this subject. It carries the
            // typed body and one recipient, the staff member chosen.
            assertEquals(1, sent.size());
            assertEquals("Could you take Grade 7 A in period 2 on Wednesday?", Store.text(sent.get(0), "Body"));
            assertEquals(1, sent.get(0).getAsJsonArray("to").size());
            assertEquals("STF-1003", Store.text(sent.get(0).getAsJsonArray("to").get(0).getAsJsonObject(), "ToId"));
        }
    }

    private void pickDate(int year, int month, int day) {
        // turn lets the earlier click open the picker before the latest dialog is taken.
        at.host.turn();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Dialog months count from 0, so month - 1 turns 12 into 11.
        dialog.updateDate(year, month - 1, day);
        // The positive button fires the app's date listener, and the turn after it lets the screen
        // react to the new date.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.turn();
    }

    private void pickTime(int hour, int minute) {
        at.host.turn();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set directly, and its positive button passes the time to the app's
        // listener.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.turn();
    }

    /** Taps the row with this text in the list of the dialog shown last. */
    private void chooseDialogItem(String text) {
        at.host.turn();
        // The dialog may be an AndroidX or a platform AlertDialog, and each is cast to its own
        // class to reach its list.
        ListView list = ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()
                : ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // Items are matched by their string form. performItemClick runs the dialog's item
                // listener as a tap would.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                at.host.turn();
                return;
            }
        }
        throw new AssertionError("no dialog item " + text);
    }


    // ---- attendance summary --------------------------------------------------------------------

    @Test
    public void showsTheAttendanceSummaryOfADayAndType() {
        openAttendanceSummary();
        // The first summary load must land and its progress view must hide before the filter is
        // touched.
        at.host.runUntil("today's summary", () -> count(SUMMARY) > 0 && !at.shown(R.id.progressLayout));

        pickFilterDate(2026, 12, 14, R.id.att_typLst);
        at.click(R.id.enterprise);
        // Choosing a department reloads the attendance types. The count taken before the choice
        // lets the wait see the new load.
        int typeLoads = count(TYPES);
        chooseListItem(R.id.deptLst, "SCH | Middle School");
        waitForFilterList(TYPES, typeLoads, R.id.att_typLst);
        at.click(R.id.att_typ);
        chooseListItem(R.id.att_typLst, "Day attendance");
        at.click(R.id.filter);
        // The summary texts change once the filtered load lands. Waiting on one of them before
        // reading the rest keeps the checks off a half-updated screen.
        at.host.runUntil("the day's summary", () -> "2/3".contentEquals(at.text(R.id.txtAttRcrdValue)));
        assertEquals("3/3", at.text(R.id.txtBoysCnt).toString());
        assertEquals("1/3", at.text(R.id.txtGirlsCnt).toString());
        assertEquals("SCH | Middle School | Day attendance | 14-Dec-2026", at.text(R.id.txtTodayDt).toString());
        // The chart's first entry is compared exactly, with a delta of 0.
        assertEquals(4f, ((PieChart) at.view(R.id.presentChart)).getData().getDataSet().getEntries().get(0).getValue(), 0f);
        RecyclerView cards = (RecyclerView) at.view(R.id.attdncRecycler);
        // All three cards are bound through the adapter, so cards out of sight are read too.
        assertEquals(3, cards.getAdapter().getItemCount());
        assertTrue(recyclerRows(cards).get(0).containsAll(List.of("Grade 6, A", "75%", "4")));
        assertTrue(recyclerRows(cards).get(1).containsAll(List.of("Grade 6, B", "50%", "2")));
        // Grade 7 A has no attendance that day: no percentage, no counts
        assertTrue(recyclerRows(cards).get(2).containsAll(List.of("Grade 7, A", "0%", "-/-")));

        // Founders' Day, a Greenvale holiday four days from today (seed-main.json)
        LocalDate holiday = LocalDate.now().plusDays(4);
        pickFilterDate(holiday.getYear(), holiday.getMonthValue(), holiday.getDayOfMonth(), R.id.att_typLst);
        at.click(R.id.filter);
        // On a holiday the summary is replaced by the holiday message in the nodata view.
        at.host.runUntil("the holiday", () -> at.app.getString(R.string.msg_err_holiday).contentEquals(at.text(R.id.nodata)));

        pickFilterDate(2026, 5, 11, R.id.att_typLst);
        at.click(R.id.filter);
        // A date outside every academic year gives the academic-year message.
        at.host.runUntil("no academic year", () -> at.app.getString(R.string.msg_err_acyr).contentEquals(at.text(R.id.nodata)));

        at.click(R.id.imgAttdncAppDrawer);
        int loads = count(SUMMARY);
        at.click(R.id.clrFilter);
        // Clearing the filter reloads the summary, so the wait needs a load count above the one
        // taken before the click. The date returns to today's and the department choice to All.
        at.host.runUntil("today's summary again", () -> count(SUMMARY) > loads && !at.shown(R.id.progressLayout));
        assertEquals(AttendanceDashboardActivity.getTodayDate(), at.text(R.id.txtDate).toString());
        assertEquals("All", at.text(R.id.enterprise).toString());
    }

    @Test
    public void aDatePickedAfterThePhoneTurnsIsTaken() {
        openAttendanceSummary();
        at.host.runUntil("today's summary", () -> count(SUMMARY) > 0 && !at.shown(R.id.progressLayout));
        at.click(R.id.imgAttdncAppDrawer);
        at.click(R.id.txtDate);
        at.host.turn();
        // The phone turns while the date picker is open: the screen and the picker are made anew
        Activity before = at.top();
        // recreate rebuilds the activity as a turn of the phone would. The picker is built again,
        // and the date picked in it must reach the new screen.
        before.recreate();
        // The wait lasts until the top activity is a different instance from the one recreated.
        at.host.runUntil("the screen made anew", () -> at.top() != before);
        pickDate(2026, 12, 14);
        at.host.runUntil("the picked date", () -> "14-Dec-2026".contentEquals(at.text(R.id.txtDate)));
    }

    @Test
    public void showsThePeriodAttendanceSummaryDownToAStaffMembersUnrecordedClasses() {
        openPeriodAttendanceSummary();
        // This institute takes period attendance, so the date pick waits for the period list and
        // the first period is used.
        pickFilterDate(2026, 12, 14, R.id.perNmLst);
        at.click(R.id.filter);
        at.host.runUntil("the period's summary", () -> "1/2".contentEquals(at.text(R.id.txtClsCount)));
        assertEquals("1/2", at.text(R.id.txtBoysCnt).toString());
        assertEquals("2/2", at.text(R.id.txtGirlsCnt).toString());
        assertEquals("Greenfield Academy", at.text(R.id.txtInstituteNm).toString());
        assertEquals("All | Period 1 | 14-Dec-2026", at.text(R.id.txtTodayDt).toString());

        at.click(R.id.btnDtls);
        // The details open on the staff who did not record the period, so a staff member who did
        // record it is absent.
        at.host.runUntil("the unrecorded classes", () -> at.top() instanceof PeriodicAttendanceDetailsActivity && texts().contains("Priya Kulkarni"));
        assertTrue(texts().containsAll(List.of("SCH | PRI | Grade 4, B | Environmental Studies", "14-Dec-2026")));
        assertFalse(texts().contains("Arjun Bose"));
        at.click(R.id.switchRecorded);
        // The recorded switch shows the recorded classes, with their percentage, and hides the
        // staff who did not record.
        at.host.runUntil("the recorded class", () -> texts().contains("75%"));
        assertFalse(texts().contains("Priya Kulkarni"));
        at.click(R.id.switchUnrecorded);
        waitFor("Priya Kulkarni");
        // The first recycler list under the window holds the staff rows. The details button is
        // tapped in every row that shows her name.
        RecyclerView rows = SignInSetup.views(at.top().getWindow().getDecorView(), RecyclerView.class).get(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (PhoneHost.visibleTexts(rows.getChildAt(i)).contains("Priya Kulkarni")) {
                rows.getChildAt(i).findViewById(R.id.btnDtls).performClick();
            }
        }
        at.host.runUntil("her unrecorded classes", () -> at.top() instanceof StaffUnrecordedAttendanceDetailActivity && texts().contains("08-Dec-2026"));
        assertTrue(texts().containsAll(List.of("Priya Kulkarni", "STF-3001", "Primary School")));
        // Rows are read through the adapter. Each holds date, period and class with subject, and
        // only unrecorded periods of this staff member appear.
        List<List<String>> classes = recyclerRows((RecyclerView) at.view(R.id.clsList));
        assertTrue(classes.contains(List.of("14-Dec-2026", "Period 1", "SCH | PRI | Grade 4 | B | Environmental Studies")));
        assertTrue(classes.contains(List.of("09-Dec-2026", "Period 3", "SCH | PRI | Grade 4 | A | Hindi")));
        // her Period 1 of 10 December is recorded (seed-academic.json)
        assertFalse(classes.contains(List.of("10-Dec-2026", "Period 1", "SCH | PRI | Grade 4 | B | Environmental Studies")));
        // No class of another subject leaks into her list.
        assertFalse(classes.toString().contains("Mathematics"));
    }

    @Test
    public void aPeriodWithNoRecordedClassesShowsNone() {
        openPeriodAttendanceSummary();
        pickFilterDate(2026, 12, 14, R.id.perNmLst);
        at.click(R.id.perNm);
        // This period has no recorded class, so the counts read 0/0 and both staff show as not
        // having recorded.
        chooseListItem(R.id.perNmLst, "Period 2");
        at.click(R.id.filter);
        at.host.runUntil("the period's summary", () -> "2/2".contentEquals(at.text(R.id.txtClsCount)));
        assertEquals("0/0", at.text(R.id.txtBoysCnt).toString());
        at.click(R.id.btnDtls);
        at.host.runUntil("the details", () -> at.top() instanceof PeriodicAttendanceDetailsActivity
                && texts().containsAll(List.of("Arjun Bose", "Priya Kulkarni")));
        at.click(R.id.switchRecorded);
        // With nothing recorded, the recorded view shows its empty message.
        waitFor(at.app.getString(R.string.no_recorded_classes));
    }

    @Test
    public void aDateWithFewerDepartmentsShowsAll() {
        openAttendanceSummary();
        at.host.runUntil("today's summary", () -> count(SUMMARY) > 0 && !at.shown(R.id.progressLayout));
        at.click(R.id.imgAttdncAppDrawer);
        at.click(R.id.enterprise);
        int typeLoads = count(TYPES);
        chooseListItem(R.id.deptLst, "SCH | Middle School");
        waitForFilterList(TYPES, typeLoads, R.id.att_typLst);
        // Before its academic year Greenvale has no classes, so that date lists no department
        synchronized (at.server.store()) {
            // Every class of the signed-in institute is removed from the store under its lock, so
            // the next department load finds none.
            for (JsonObject cls : at.server.store().find("classes", c -> "INS-GVPS".equals(Store.text(c, "InId")))) {
                at.server.store().collection("classes").remove(cls);
            }
        }
        pickFilterDate(2026, 5, 11, R.id.att_typLst);
        // With no department returned for the new date, the department shown falls back to All.
        assertEquals("All", at.text(R.id.enterprise).toString());
    }

    @Test
    public void aQuickSecondChoiceOfTheInstituteListsEachEntryOnce() {
        openAttendanceSummary();
        at.host.runUntil("today's summary", () -> count(SUMMARY) > 0 && !at.shown(R.id.progressLayout));
        at.click(R.id.imgAttdncAppDrawer);
        chooseInstituteTwiceQuickly("Greenfield Academy");
        at.host.runUntil("both period loads", () -> count(PERIODS) == 2);
        at.host.settle();
        // Two overlapping loads must not list entries twice: one All and one department, then
        // three periods.
        assertEquals(List.of("All", "SCH | Primary School"), items(R.id.deptLst));
        assertEquals(List.of("Period 1", "Period 2", "Period 3"), items(R.id.perNmLst));

        int typeLoads = count(TYPES);
        chooseInstituteTwiceQuickly("Greenvale Public School");
        // Each of the two taps starts a type load, and both must have been answered before the
        // list is compared.
        at.host.runUntil("both type loads", () -> count(TYPES) == typeLoads + 2);
        at.host.settle();
        assertEquals(List.of("Day attendance"), items(R.id.att_typLst));
    }

    /** Taps the institute in the filter, and again before its lists have come: the two loads overlap. */
    private void chooseInstituteTwiceQuickly(String name) {
        ListView institutes = (ListView) at.view(R.id.instituteLst);
        // The index is looked up once. Both taps click that row, and the second tap comes before
        // the first load is answered because no turn runs between them.
        int index = items(R.id.instituteLst).indexOf(name);
        for (int tap = 0; tap < 2; tap++) {
            at.click(R.id.institute);
            institutes.performItemClick(institutes.getAdapter().getView(index, null, institutes), index, index);
        }
    }

    /**
     * Server paths counted by count. The number of loads of each one is how the tests tell that a
     * list or the summary was fetched again.
     */
    private static final String TYPES = "/institute/getAttendanceType";
    private static final String PERIODS = "/period/getByInId";
    private static final String SUMMARY = "/SubjectStaffMap/getAllSections";
    private static final String PERIOD_SUMMARY = "/attendance/get_att_by_periodId";

    /** Opens the filter drawer and picks the date; the drawer's lists reload for it. */
    private void pickFilterDate(int year, int month, int day, int listId) {
        at.click(R.id.imgAttdncAppDrawer);
        at.click(R.id.txtDate);
        // A period list reloads when the list given is the period list, and the attendance-type
        // list reloads otherwise. The count is taken before the pick, so only the new load
        // satisfies the wait.
        String path = listId == R.id.perNmLst ? PERIODS : TYPES;
        int loads = count(path);
        pickDate(year, month, day);
        waitForFilterList(path, loads, listId);
    }

    /** Waits until the drawer's list of attendance types or periods has been loaded again. */
    private void waitForFilterList(String path, int loadsBefore, int listId) {
        // The list counts as reloaded when its call count has risen, the filter button is enabled
        // and the list is not empty.
        at.host.runUntil("the filter's list", () -> count(path) > loadsBefore && at.view(R.id.filter).isEnabled()
                && ((ListView) at.view(listId)).getAdapter().getCount() > 0);
    }

    /**
     * Opens the summary (Greenvale's day attendance first) and picks Greenfield Academy in the
     * filter: it takes period attendance only, so the filter offers its periods.
     */
    private void openPeriodAttendanceSummary() {
        openAttendanceSummary();
        at.host.runUntil("today's summary", () -> count(SUMMARY) > 0 && !at.shown(R.id.progressLayout));
        at.click(R.id.imgAttdncAppDrawer);
        at.click(R.id.institute);
        chooseListItem(R.id.instituteLst, "Greenfield Academy");
        // A count of 0 before means the first period load is enough. The later check makes sure no
        // period summary was asked for yet.
        waitForFilterList(PERIODS, 0, R.id.perNmLst);
        assertEquals("Period 1", at.text(R.id.perNm).toString());
        // An institute that takes period attendance hides the attendance-type choice.
        assertFalse(at.shown(R.id.attTypLayout));
        assertEquals(0, count(PERIOD_SUMMARY));
    }

    private void openAttendanceSummary() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem("Attendance summary");
        at.host.runUntil("the attendance summary", () -> at.top() instanceof AttendanceDashboardActivity && at.shown(R.id.attdncSummary));
    }

    /** Taps the row with this text in one of the filter drawer's lists. */
    private void chooseListItem(int listId, String text) {
        ListView list = (ListView) at.view(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched by their string form, and performItemClick runs the list's item
            // listener. The turn lets the filter react.
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                at.host.turn();
                return;
            }
        }
        throw new AssertionError("no item " + text + " in the list");
    }

    /** The items of one of the filter drawer's lists. */
    private List<String> items(int listId) {
        List<String> items = new ArrayList<>();
        ListView list = (ListView) at.view(listId);
        // Read from the adapter, so the items out of sight are included.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    /** The texts of every row of a recycler list, each bound by its adapter. */
    private static List<List<String>> recyclerRows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a new holder bound to it, whatever is laid out on the screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(PhoneHost.visibleTexts(holder.itemView));
        }
        return rows;
    }

    // ---- staff attendance ------------------------------------------------------------------------

    @Test
    public void showsTheStaffAttendanceOfADay() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem("Staff attendance");
        at.host.runUntil("staff attendance", () -> at.top() instanceof StaffAttendanceDashboardActivity && at.shown(R.id.datEditText));
        assertEquals("Greenvale Public School", at.text(R.id.tittleTextView).toString());
        // Whole months from the first of this month to the target month. The loop presses next or
        // previous that many times, so three months ahead gives three taps on next.
        int months = (int) java.time.temporal.ChronoUnit.MONTHS.between(LocalDate.now().withDayOfMonth(1), LocalDate.of(2026, 12, 1));
        for (int i = 0; i < Math.abs(months); i++) {
            at.click(months > 0 ? R.id.nextMonth : R.id.prevMonth);
            at.host.turn();
        }
        // Days are tapped by their two-digit label in the calendar.
        tap("09");
        at.host.runUntil("the day's figures", () -> texts().contains("STF-1003 - Lakshmi Menon"));
        // The present chart's first entry as a whole number. A chart with no data gives null, so
        // the assert fails with a plain mismatch.
        assertEquals("3", ((PieChart) at.view(R.id.presentChart)).getData() == null ? null
                : String.valueOf((int) ((PieChart) at.view(R.id.presentChart)).getData().getDataSet().getEntries().get(0).getValue()));
        assertTrue(texts().containsAll(List.of("STF-1002 - Vikram Iyer", "09:14", "(14 min late)", "STF-1004 - Rahul Das", "(31 min late)",
                "Medical leave", "STF-1001 - Anita Rao")));
        tap("10");
        at.host.runUntil("the next day", () -> !texts().contains("(14 min late)") && texts().contains("STF-1001 - Anita Rao"));

        at.click(R.id.tittleTextView);
        chooseDialogItem("Riverside College of Science");
        // Just after another institute is picked, the screen shows no attendance, so the day is
        // tapped again to load that institute's staff.
        at.host.runUntil("no attendance at Riverside that day", () -> texts().contains(at.app.getString(R.string.whoops)));
        tap("09");
        at.host.runUntil("Riverside's staff", () -> texts().contains("STF-2002 - Suresh Pillai"));
        assertTrue(texts().contains("Casual leave"));
        assertFalse(texts().contains("STF-1001 - Anita Rao"));
    }

    @Test
    public void theInstitutePickerOfStaffAttendanceOutlivesATurnOfThePhone() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem("Staff attendance");
        at.host.runUntil("staff attendance", () -> at.top() instanceof StaffAttendanceDashboardActivity && at.shown(R.id.datEditText));
        at.click(R.id.tittleTextView);
        at.host.turn();
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(before.isShowing());

        // After recreate the institute picker must be shown again as a new dialog, and a choice in
        // it must still change the title.
        at.top().recreate();
        at.host.runUntil("the institutes again", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        chooseDialogItem("Riverside College of Science");
        at.host.runUntil("Riverside", () -> "Riverside College of Science".contentEquals(at.text(R.id.tittleTextView)));
    }

    // ---- notification preferences ------------------------------------------------------------------

    @Test
    public void savesNotificationPreferencesAndKeepsMandatoryOnesOn() {
        at.signInToMain("vikram.iyer", "Vikram@123", "Vikram Iyer");
        at.tapDrawerItem("Notification preferences");
        at.host.runUntil("the preferences", () -> at.top() instanceof NotificationPreferencesActivity && texts().contains("Fee reminders"));
        assertTrue(preference("Events and holidays").isChecked());

        preference("Events and holidays").performClick();
        // Turning a preference off is saved in the staff record, as its key in the
        // notificationsOff list.
        at.host.runUntil("the saved choice", () -> Store.texts(at.server.store().findOne("staff", "_id", "STF-1002"), "notificationsOff").contains("NK-GV-EVT"));

        preference("Leave requests").performClick();
        at.host.turn();
        // A mandatory preference refuses with a toast and stays on, and the server's list keeps
        // only the earlier key.
        assertEquals("This notification is mandatory.", ShadowToast.getTextOfLatestToast());
        assertTrue(preference("Leave requests").isChecked());
        assertEquals(List.of("NK-GV-EVT"), Store.texts(at.server.store().findOne("staff", "_id", "STF-1002"), "notificationsOff"));

        at.top().finish();
        at.host.runUntil("the main screen", () -> at.top() instanceof MainActivity);
        at.tapDrawerItem("Notification preferences");
        at.host.runUntil("the preferences again", () -> at.top() instanceof NotificationPreferencesActivity && texts().contains("Fee reminders"));
        // Reopening the screen reads the saved choices back from the server.
        assertFalse(preference("Events and holidays").isChecked());
        assertTrue(preference("Messages").isChecked());
    }

    @Test
    public void aPreferenceTurnedOffStaysOffWhenThePhoneTurns() {
        at.signInToMain("vikram.iyer", "Vikram@123", "Vikram Iyer");
        at.tapDrawerItem("Notification preferences");
        at.host.runUntil("the preferences", () -> at.top() instanceof NotificationPreferencesActivity && texts().contains("Fee reminders"));

        preference("Messages").performClick();
        at.host.runUntil("the saved choice", () -> Store.texts(at.server.store().findOne("staff", "_id", "STF-1002"), "notificationsOff").contains("NK-GV-MSG"));
        at.top().recreate();
        at.host.runUntil("the preferences again", () -> texts().contains("Fee reminders"));
        // After recreate the switch must still be off, so the rebuilt screen reads the saved state
        // and not the layout default.
        assertFalse(preference("Messages").isChecked());
    }

    @Test
    public void aPreferenceTheServerDoesNotSaveTurnsBackAndSaysSo() {
        at.signInToMain("vikram.iyer", "Vikram@123", "Vikram Iyer");
        at.tapDrawerItem("Notification preferences");
        at.host.runUntil("the preferences", () -> at.top() instanceof NotificationPreferencesActivity && texts().contains("Fee reminders"));
        // The institution makes fee reminders mandatory while the list is shown.
        at.server.store().findOne("notificationKinds", "_id", "NK-GV-FEE").addProperty("Must", true);

        preference("Fee reminders").performClick();
        String failed = at.app.getString(R.string.msg_error_while_saving);
        // The server refuses the change because the kind became mandatory. The app shows the error
        // toast and turns the switch back on.
        at.host.runUntil("the toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(preference("Fee reminders").isChecked());
    }

    /** The switch of the preference row with this name. */
    private CompoundButton preference(String name) {
        // Only rows laid out on the screen are searched, unlike allRows, which builds every row.
        ListView list = (ListView) at.top().findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (PhoneHost.visibleTexts(list.getChildAt(i)).contains(name)) {
                return (CompoundButton) list.getChildAt(i).findViewById(R.id.switch1);
            }
        }
        throw new AssertionError("no preference " + name);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private List<String> texts() {
        return PhoneHost.visibleTexts(at.top());
    }

    private void waitFor(String text) {
        // The text itself also names the wait in runUntil.
        at.host.runUntil(text, () -> texts().contains(text));
    }

    /** True when the stand-in answered a call whose path starts with this. */
    private boolean called(String path) {
        return count(path) > 0;
    }

    /** How many calls whose path starts with this the stand-in answered. */
    private int count(String path) {
        int count = 0;
        synchronized (calls) {
            for (String call : calls) {
                // A call counts when the log line is the server's prefix, one method word, then a
                // path starting with this one. quote keeps characters in the path from being read
                // as regex.
                if (call.matches("stand-in server: \\w+ " + java.util.regex.Pattern.quote(path) + ".*")) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The shown text view with this text, or null. */
    private TextView shownText(String text) {
        for (TextView view : SignInSetup.views(at.top().getWindow().getDecorView(), TextView.class)) {
            // Only views shown on the screen count, and their texts are compared after trimming.
            if (view.isShown() && view.getText() != null && text.equals(view.getText().toString().trim())) {
                return view;
            }
        }
        return null;
    }

    /** Taps the shown text as a finger would (scrolling a list to it): its list row, or its nearest clickable view. */
    private void tap(String text) {
        TextView label = shownText(text);
        // A text that is not shown is first looked for through each ListView's adapter. The list
        // is scrolled to a matching row only, and then the label is sought again.
        for (ListView list : SignInSetup.views(at.top().getWindow().getDecorView(), ListView.class)) {
            for (int i = 0; label == null && list.isShown() && i < list.getAdapter().getCount(); i++) {
                if (PhoneHost.visibleTexts(list.getAdapter().getView(i, null, list)).contains(text)) {
                    list.setSelection(i);
                    at.host.turn();
                    label = shownText(text);
                }
            }
        }
        // Recycler lists have no row texts to check first, so they are scrolled one position at a
        // time until the text is shown.
        for (RecyclerView list : SignInSetup.views(at.top().getWindow().getDecorView(), RecyclerView.class)) {
            for (int i = 0; label == null && list.isShown() && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                at.host.turn();
                label = shownText(text);
            }
        }
        if (label == null) {
            throw new AssertionError("no text " + text + " on " + texts());
        }
        // Walks up from the label. A clickable ancestor gets the click, and a row inside an
        // AdapterView gets an item click at its position. The label itself is clicked only if it
        // is clickable or it has no ViewGroup parent.
        View view = label;
        while (true) {
            ViewParent parent = view.getParent();
            if (view.isClickable() && view != label) {
                view.performClick();
                break;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            }
            if (view.isClickable() || !(parent instanceof ViewGroup)) {
                view.performClick();
                break;
            }
            view = (View) parent;
        }
        // turn lets whatever the tap started run before the next step.
        at.host.turn();
    }
}
