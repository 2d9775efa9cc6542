package com.milevel.camuapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.google.gson.JsonObject;
import com.milevel.camuapp.PhoneHost;
import com.milevel.camuapp.R;
import com.milevel.camuapp.SignInSetup;
import com.milevel.camuapp.ui.StudentProfile.ExamResultActivity;
import com.milevel.camuapp.ui.StudentProfile.StudentProfileActivity;
import com.milevel.camuapp.ui.TeachingPlan.ShowTeachingPlanListActivity;
import com.milevel.camuapp.ui.TeachingPlan.TeachingPlanProgressForClass;
import com.milevel.camuapp.ui.WeeklyTimetable.WeeklyTimetableListActivity;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;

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
        Logger.getLogger("stubs.server").addHandler(callLog);
    }

    @After
    public void tearDown() {
        Logger.getLogger("stubs.server").removeHandler(callLog);
        at.stop();
    }

    // ---- student search and profile ------------------------------------------------------------

    @Test
    public void searchesAStudentAndShowsTheProfileTabs() {
        openStudentSearch();
        at.type(R.id.txtSearch, "shar");
        at.click(R.id.btnSearch);
        waitFor("Aarav Sharma");
        assertTrue(texts().contains("GV2026001, Grade 6, A, MID, Active"));
        assertFalse(texts().contains("Diya Patel"));

        tap("Aarav Sharma");
        at.host.runUntil("the profile", () -> at.top() instanceof StudentProfileActivity && texts().contains("Contact"));
        waitFor("GV2026001, Grade 6 | A");
        assertTrue(texts().containsAll(List.of("12 Lake View Road,\nBengaluru 560034,\nKarnataka,\nIndia", "9900000001", "Rakesh Sharma")));

        tap("Attendance");
        waitFor("75.0%");
        assertTrue(texts().containsAll(List.of("3 of 4 days present", "Jul", "1 of 2 days present", "Aug", "Dec")));

        tap("Electives");
        waitFor("Second language");
        assertTrue(texts().contains("French - FRE"));

        tap("Academic");
        waitFor("Unit Test 1");
        assertTrue(texts().contains("Half-yearly"));
        tap("Unit Test 1");
        at.host.runUntil("the exam result", () -> at.top() instanceof ExamResultActivity && texts().contains("22 / 25"));
        assertTrue(texts().containsAll(List.of("Unit Test 1", "20-Jul-2026 - 22-Jul-2026", "Mathematics", "18 / 25")));
        at.top().finish();
        at.host.runUntil("the profile again", () -> at.top() instanceof StudentProfileActivity);

        tap("Billing");
        waitFor("\u20b9 16,500.00");
        assertTrue(texts().containsAll(List.of("Tuition fee, term 2", "\u20b9 12,000.00", "31-Oct-2026", "Bus fee, term 3", "\u20b9 4,500.00")));
        assertFalse(texts().contains("Tuition fee, term 1"));
    }

    @Test
    public void aSearchOfFewerThanFourLettersAsksNothingOfTheServer() {
        openStudentSearch();
        calls.clear();
        at.type(R.id.txtSearch, "sha");
        at.click(R.id.btnSearch);
        at.host.settle();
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
        waitFor("No electives for this student");
    }

    private void openStudentSearch() {
        MainActivity main = at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        shadowOf(main).clickMenuItem(R.id.search);
        at.host.runUntil("the student search", () -> at.top() instanceof StudentsListActivity && at.shown(R.id.txtSearch));
    }


    // ---- weekly timetable and teaching plan -------------------------------------------------------

    @Test
    public void showsTheWeeklyTimetableOfAClass() {
        openMyClassAction("Grade 6 - A", "Weekly timetable");
        at.host.runUntil("the timetable", () -> at.top() instanceof WeeklyTimetableListActivity && texts().contains("Mathematics - MAT"));
        LocalDate monday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1);
        ListView list = (ListView) at.top().findViewById(android.R.id.list);
        List<List<String>> rows = allRows(list);
        String firstDay = new CamuSimpleDateFormat("EEEE, MMM-dd-yyyy").format(java.sql.Date.valueOf(monday));
        assertEquals(List.of(firstDay, "09:00 AM", "09:45 AM", "Mathematics - MAT", "Period 1", "Anita Rao", "Room 6A"), rows.get(0).subList(0, 7));
        assertTrue(rows.get(2).containsAll(List.of("Science - SCI", "Period 3", "Lakshmi Menon", "Science Lab")));
        // Period 4 is French on Monday, Wednesday and Friday, German on the other weekdays; Sunday has no science.
        assertEquals(List.of("French - FRE", "German - GER", "French - FRE", "German - GER", "French - FRE", "German - GER"),
                column(rows, "Period 4"));
        assertEquals(7, column(rows, "Period 1").size());
        assertEquals(6, column(rows, "Period 3").size());
        assertEquals(7, dayHeaders(rows));
    }

    @Test
    public void showsTheTeachingProgressPerSubject() {
        openMyClassAction("Grade 6 - A", "Teaching progress");
        at.host.runUntil("the progress", () -> at.top() instanceof TeachingPlanProgressForClass && texts().contains("Mathematics - MAT"));
        ListView list = (ListView) at.top().findViewById(android.R.id.list);
        assertEquals(List.of("Mathematics - MAT", "120", "255"), rowTexts(list, "Mathematics - MAT"));
        assertEquals(List.of("English - ENG", "45", "90"), rowTexts(list, "English - ENG"));
    }

    @Test
    public void updatesThePeriodTeachingPlan() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapTab("Home");
        waitFor("Period 1 | Grade 6 | A");
        tap("Period 1 | Grade 6 | A");
        choosePopupItem("Teaching plan");
        at.host.runUntil("the teaching plan", () -> at.top() instanceof ShowTeachingPlanListActivity && texts().contains("Introduction to integers"));
        assertSummary("2/5", "47.06 %", "52.94 %", "13 %");
        ListView list = (ListView) at.top().findViewById(android.R.id.list);
        assertTrue(rowTexts(list, "Introduction to integers").containsAll(List.of("Integers", "40.0min", "45min", "Completed", "06-Jul-2026")));
        assertTrue(rowTexts(list, "Multiplication and division").containsAll(List.of("45.0min", "45min", "Pending", "09-Jul-2026")));
        assertTrue(rowTexts(list, "Comparing fractions").contains("Unplanned"));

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
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Pending", ((TextView) dialog.findViewById(R.id.status)).getText().toString());
        ((EditText) dialog.findViewById(android.R.id.input)).setText("Worksheet 4 given");
        dialog.findViewById(R.id.changeStatus).performClick();
        at.host.runUntil("the completed sub-chapter", () -> "3/5".contentEquals(at.text(R.id.txtSubChapsCompleted)));
        assertSummary("3/5", "64.71 %", "35.29 %", "9 %");
        JsonObject saved = at.server.store().findOne("teachingPlanPeriods", "SubChapId", "SC-MAT-2-1");
        assertTrue(saved.has("Tick"));
        assertEquals("Period 1", saved.getAsJsonArray("MultiplePeriod").get(0).getAsJsonObject().get("PerNm").getAsString());
        assertEquals("Worksheet 4 given", saved.getAsJsonArray("remarks").get(0).getAsJsonObject().get("Remarks").getAsString());

        tap("Proper and improper fractions");
        Dialog again = ShadowDialog.getLatestDialog();
        at.host.runUntil("the saved remark", () -> "Worksheet 4 given".contentEquals(((TextView) again.findViewById(R.id.remarks)).getText()));
        assertEquals("Mark as pending", ((TextView) again.findViewById(R.id.changeStatus)).getText().toString());
        again.findViewById(R.id.changeStatus).performClick();
        at.host.runUntil("the pending sub-chapter", () -> "2/5".contentEquals(at.text(R.id.txtSubChapsCompleted)));
        assertFalse(at.server.store().findOne("teachingPlanPeriods", "SubChapId", "SC-MAT-2-1").has("Tick"));
    }

    private void assertSummary(String subChapters, String completed, String pending, String variance) {
        assertEquals(subChapters, at.text(R.id.txtSubChapsCompleted).toString());
        assertEquals(completed, at.text(R.id.txtCompleted).toString());
        assertEquals(pending, at.text(R.id.txtPending).toString());
        assertEquals(variance, at.text(R.id.txtVariance).toString());
        PieData pie = ((PieChart) at.view(R.id.chartVariance)).getData();
        assertEquals(Float.parseFloat(completed.replace(" %", "")), pie.getDataSet().getEntries().get(0).getValue(), 0.01f);
        assertEquals(at.app.getString(R.string.sub_chapters_completed) + " : " + subChapters, pie.getDataSet().getLabel());
    }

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
        for (List<String> row : allRows(list)) {
            if (row.contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The first text of each row. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (List<String> row : allRows(list)) {
            titles.add(row.get(0));
        }
        return titles;
    }

    /** The texts of every row of a list, each built by its adapter. */
    private static List<List<String>> allRows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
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
                subjects.add(row.get(row.indexOf(period) - 1));
            }
        }
        return subjects;
    }

    /** The rows that open a day ("Monday, Dec-14-2026"). */
    private static int dayHeaders(List<List<String>> rows) {
        int count = 0;
        for (List<String> row : rows) {
            count += row.get(0).matches("[A-Z][a-z]+day, .*") ? 1 : 0;
        }
        return count;
    }

    // ---- helpers -------------------------------------------------------------------------------

    private List<String> texts() {
        return PhoneHost.visibleTexts(at.top());
    }

    private void waitFor(String text) {
        at.host.runUntil(text, () -> texts().contains(text));
    }

    /** True when the stand-in answered a call whose path starts with this. */
    private boolean called(String path) {
        synchronized (calls) {
            for (String call : calls) {
                if (call.matches("stand-in server: \\w+ " + java.util.regex.Pattern.quote(path) + ".*")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The shown text view with this text, or null. */
    private TextView shownText(String text) {
        for (TextView view : SignInSetup.views(at.top().getWindow().getDecorView(), TextView.class)) {
            if (view.isShown() && view.getText() != null && text.equals(view.getText().toString().trim())) {
                return view;
            }
        }
        return null;
    }

    /** Taps the shown text as a finger would (scrolling a list to it): its list row, or its nearest clickable view. */
    private void tap(String text) {
        TextView label = shownText(text);
        for (ListView list : SignInSetup.views(at.top().getWindow().getDecorView(), ListView.class)) {
            for (int i = 0; label == null && list.isShown() && i < list.getAdapter().getCount(); i++) {
                if (PhoneHost.visibleTexts(list.getAdapter().getView(i, null, list)).contains(text)) {
                    list.setSelection(i);
                    at.host.turn();
                    label = shownText(text);
                }
            }
        }
        if (label == null) {
            throw new AssertionError("no text " + text + " on " + texts());
        }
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
        at.host.turn();
    }
}
