/*
 * Drives the app's assignment and exam screens end to end under Robolectric. Each test signs in,
 * opens My Classes, taps a class and picks an entry from its popup menu, then checks what the
 * screens show and what the in-process server's store holds afterwards. A new SignInSetup is built
 * before each test and stopped after it. Every step that starts work is followed by at.host.turn
 * or at.host.runUntil, so the paused main looper runs the queued callbacks before the next
 * assertion. The helpers find rows and dialog entries by their visible text, so a lookup only
 * matches views that are shown.
 */
package com.milevel.camuapp.ui.assignment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TimePicker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milevel.camuapp.PhoneHost;
import com.milevel.camuapp.R;
import com.milevel.camuapp.SignInSetup;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubs.server.Store;

/**
 * Assignments and exams of a class, each job from the start (sign in, My Classes tab, a class,
 * its popup), against the stand-in school server in this process.
 */
@RunWith(PhoneHost.ProcessPerTest.class)
@Config(shadows = PhoneHost.AccountService.class, qualifiers = "w411dp-h1600dp")
@LooperMode(LooperMode.Mode.PAUSED)
public class AssignmentAndExamTest {

    /**
     * Rebuilt in setUp and stopped in tearDown, so each test gets its own SignInSetup; through it
     * the tests reach the host, the app context and the server's store.
     */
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
    public void homeworkListsTheClassAssignmentsBySubjectAndStatus() {
        // The default view of the homework list is the assignments already due; the upcoming ones
        // appear only after radioButton1 is chosen below.
        openFromMyClasses("Grade 6 - A", R.id.action_homework);

        // runUntil keeps turning the looper until the condition holds; the first argument is the
        // label it uses to describe what it waited for.
        at.host.runUntil("the assignments due", () -> shows("Fractions worksheet") && shows("Essay: my favourite book"));
        assertTrue(shows("MAT - Mathematics"));
        // Due dates are shown as day(-2) in dd-MMM-yyyy, followed by the time. Calendar.add rolls
        // back across a month boundary, so the expected text is right even early in a month.
        assertTrue(shows(day(-2) + ", 15:30"));
        assertTrue(shows("25%"));
        // This assignment is only in the upcoming filter, so it must be absent from the due list.
        assertFalse(shows("Decimals practice"));

        at.click(R.id.radioButton1);
        at.host.runUntil("the upcoming assignments", () -> shows("Decimals practice") && shows("Greetings in French") && !shows("Fractions worksheet"));
        // Upcoming rows carry due dates in the future, here five days ahead.
        assertTrue(shows(day(5)));

        // The subject picker reads its entries from the session preferences under
        // AssignmentFragment.SUBJECTS, so the test waits for that key before tapping the subject
        // button.
        at.host.runUntil("the class's subjects", () -> subjectsLoaded(AssignmentFragment.SUBJECTS));
        at.click(R.id.subjectButton);
        pick("MAT - Mathematics");
        // Picking a subject narrows the current filter: the French assignment disappears while the
        // Mathematics one stays.
        at.host.runUntil("the upcoming Mathematics assignments", () -> shows("Decimals practice") && !shows("Greetings in French"));

        // radioButton3 shows due and upcoming together, still narrowed to Mathematics, which is
        // why the essay stays hidden.
        at.click(R.id.radioButton3);
        at.host.runUntil("every Mathematics assignment", () -> shows("Fractions worksheet") && shows("Decimals practice"));
        assertFalse(shows("Essay: my favourite book"));
    }

    @Test
    public void checkingAnAssignmentKeepsVerificationRatingAndRemark() throws Exception {
        openFromMyClasses("Grade 6 - A", R.id.action_homework);
        at.host.runUntil("the assignments due", () -> shows("Fractions worksheet"));
        clickRow("Fractions worksheet");
        // Tapping the row starts StudentAssignmentActivity; waiting on both the activity type and
        // a student row makes sure its list has loaded.
        at.host.runUntil("the students", () -> at.top() instanceof StudentAssignmentActivity && shows("Diya Patel (GV2026002)"));
        // Joining all texts and using String.contains matches the description even inside a longer
        // text view, whereas a list contains needs an exact element.
        assertTrue(String.join("\n", PhoneHost.visibleTexts(at.top())).contains("Solve the ten sums on the worksheet and show each step."));
        assertTrue(shows("Neat work"));

        // Captured before any looper turn, while this row view is still the one bound to the
        // student; later steps look the row up again because the list may rebind its children.
        View diya = row("Diya Patel (GV2026002)");
        diya.findViewById(R.id.viewAns).performClick();
        at.host.turn();
        Dialog answer = ShadowDialog.getLatestDialog();
        // The answer dialog shows the student's submitted text in an EditText.
        assertEquals("1) 5/6  2) 3/8", ((EditText) answer.findViewById(R.id.viewAsignmentAns)).getText().toString());
        ((android.app.AlertDialog) answer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        diya.findViewById(R.id.tVVerify).performClick();
        // Verification round-trips to the server, so the row is found afresh until it shows
        // "Verified".
        at.host.runUntil("Diya verified", () -> PhoneHost.visibleTexts(row("Diya Patel (GV2026002)")).contains("Verified"));
        RatingBar rating = row("Diya Patel (GV2026002)").findViewById(R.id.rating);
        // Calling the listener directly with fromUser true behaves like a user drag; setRating
        // would report fromUser false.
        rating.getOnRatingBarChangeListener().onRatingChanged(rating, 3f, true);
        row("Diya Patel (GV2026002)").findViewById(R.id.remarkTextView).performClick();
        at.host.turn();
        // The remark dialog is an android.app.AlertDialog, so the framework shadow's latest dialog
        // is used here.
        android.app.AlertDialog remark = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.remarkEditText)).setText("Show the steps");
        remark.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.turn();
        // One save sends the verification, the rating and the remark together, which the store
        // checks below confirm.
        at.click(R.id.btnSaveStatus);

        at.host.runUntil("the saved status", () -> shows(at.app.getString(R.string.assignment_status_saved)));
        at.host.runUntil("the students as saved", () -> shows("Show the steps"));
        JsonObject saved = submission("HWA-GV-6A-01", "STU-3002");
        assertTrue(Store.flag(saved, "verified"));
        // The 3f rating is kept as the text "3.0".
        assertEquals("3.0", Store.text(saved, "Rtng"));
        assertEquals("Show the steps", Store.text(saved, "Rmrk"));

        // The attachment of a submitted answer: the phone's download manager fetches it from the stand-in
        shadowOf(at.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        // Tapping a row's root layout expands that row's attachments only; the next line checks
        // that the other row stays collapsed.
        row("Aarav Sharma (GV2026001)").findViewById(R.id.rootRelativeLayout).performClick();
        at.host.runUntil("Aarav's attachment", () -> shows("aarav-fractions.txt"));
        assertFalse(PhoneHost.visibleTexts(row("Diya Patel (GV2026002)")).contains("diya-fractions.png"));
        View attachmentTitle = null;
        // Scans every TextView of the row for the attachment title; the last match wins.
        for (android.widget.TextView title : SignInSetup.views(row("Aarav Sharma (GV2026001)"), android.widget.TextView.class)) {
            if ("aarav-fractions.txt".contentEquals(title.getText())) {
                attachmentTitle = title;
            }
        }
        attachmentTitle.performClick();
        DownloadManager downloads = (DownloadManager) at.app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // Tapping the title queues a DownloadManager request, and the newest one is at index
        // getRequestCount() - 1.
        DownloadManager.Request request = shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1);
        String url = shadowOf(request).getUri().toString();
        assertEquals(at.server.baseUrl() + "/Attachment/getAttachment/att-hw-3001-fractions", url);
        // Fetching the same URL straight from the server checks that the download points at the
        // stored file content.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("Fractions worksheet\n1) 1/2 + 1/3 = 5/6\n2) 3/4 - 1/8 = 5/8\n", new String(in.readAllBytes(), "UTF-8"));
        }

        // Each row shows its own attachments
        row("Diya Patel (GV2026002)").findViewById(R.id.rootRelativeLayout).performClick();
        // Expanding a second row keeps the first one's attachments shown.
        at.host.runUntil("Diya's attachment too", () -> shows("diya-fractions.png") && shows("aarav-fractions.txt"));

        // Back on the list, then open again: the percentage verified and the kept remark
        at.top().onBackPressed();
        // After back, the list recomputes the share of verified submissions; one student was
        // verified above, and the list shows 50%.
        at.host.runUntil("the list with half verified", () -> at.top() instanceof AssignmentActivity && shows("50%"));
        clickRow("Fractions worksheet");
        // Reopening loads the remark and the verification from the server, not from the earlier
        // screen.
        at.host.runUntil("the students again", () -> at.top() instanceof StudentAssignmentActivity && shows("Show the steps"));
        assertTrue(PhoneHost.visibleTexts(row("Diya Patel (GV2026002)")).contains("Verified"));
    }

    @Test
    public void assignsATrackerItemWithADueDateAndTime() {
        openFromMyClasses("Grade 6 - A", R.id.action_homework);
        // The new-assignment screen is reached through the screen's horizontal options menu, not
        // the class popup.
        tapOption("New assignment");
        // NewAssignmentFragment keeps its subjects under its own preferences key.
        at.host.runUntil("the class's subjects", () -> subjectsLoaded(NewAssignmentFragment.SUBJECTS));
        at.click(R.id.subjectButton);
        pick("MAT - Mathematics");
        // Choosing a subject loads its tracker items; each row also shows its chapter and topic
        // path.
        at.host.runUntil("the Mathematics tracker", () -> shows("Fractions worksheet") && shows("Decimals practice") && shows("Ratio word problems"));
        assertTrue(shows("Ratio and proportion / Word problems"));

        // Due in four days at 9:05
        clickRow("Ratio word problems");
        // Due date four days ahead, taken from the device clock like the app's own date labels.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 4);
        // Tapping a tracker row opens an androidx AlertDialog wrapping a CalendarPickerView;
        // selectDate sets the day before confirming.
        androidx.appcompat.app.AlertDialog calendar = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((CalendarPickerView) calendar.findViewById(R.id.calendar_view)).selectDate(due.getTime());
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.turn();
        androidx.appcompat.app.AlertDialog time = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The time dialog echoes the chosen date in dd-MMM-yyyy.
        assertEquals(day(4), ((android.widget.TextView) time.findViewById(R.id.dueDate)).getText().toString());
        TimePicker picker = time.findViewById(R.id.timePicker);
        picker.setHour(9);
        picker.setMinute(5);
        // txtAssignTime assigns with the picked hour and minute; txtAssignWithoutTime below skips
        // the time.
        time.findViewById(R.id.txtAssignTime).performClick();

        at.host.runUntil("the success message", () -> shows(at.app.getString(R.string.sucessfully_assigned)));
        // assignmentOf fails unless exactly one server assignment refers to this homework id.
        JsonObject assigned = assignmentOf("HW-GV-MAT-03");
        assertEquals("CLS-GV-6A", Store.text(assigned, "classId"));
        // The server keeps the due date as yyyy-MM-dd and the time as hour:minute, with the hour
        // not zero-padded: 9 and 5 give "9:05".
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(due.getTime()), Store.text(assigned, "assgnDueDt"));
        assertEquals("9:05", Store.text(assigned, "endTme"));

        // A due date already past, without time: the server declines
        clickRow("Decimals practice");
        // Three days in the past, which the server refuses.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DAY_OF_MONTH, -3);
        calendar = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((CalendarPickerView) calendar.findViewById(R.id.calendar_view)).selectDate(past.getTime());
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.turn();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtAssignWithoutTime).performClick();
        at.host.runUntil("the failure message", () -> shows(at.app.getString(R.string.failed_to_assign)));
        // Still exactly one record for this homework, so the refused request added none.
        assertEquals(1, at.server.store().find("hwAssignments", a -> "HW-GV-MAT-02".equals(Store.text(a, "hmipId"))).size());

        tapOption("Assignments");
        at.host.runUntil("the assignments due", () -> shows("Fractions worksheet"));
        at.click(R.id.radioButton1);
        // The new assignment is listed among the upcoming ones with its date and time joined by ",
        // ".
        at.host.runUntil("the new assignment among the upcoming", () -> shows("Ratio word problems") && shows(day(4) + ", 9:05"));
    }

    @Test
    public void adHocAssignmentWithAnAttachedFileIsCreatedAndListed() throws Exception {
        openFromMyClasses("Grade 6 - A", R.id.action_homework);
        // The ad-hoc screen validates on submit instead of disabling its button.
        tapOption("Ad-hoc assignment");

        // Nothing filled in yet
        at.click(R.id.btnAdhocAssign);
        at.host.runUntil("what is missing", () -> shows(at.app.getString(R.string.adhoc_fill_required)));
        // Besides the general message, the title field carries its own error text.
        assertEquals(at.app.getString(R.string.adhoc_enter_title), String.valueOf(((EditText) at.view(R.id.edtAdhocTitle)).getError()));

        // AdhocAssignmentFragment also loads subjects under its own preferences key.
        at.host.runUntil("the class's subjects", () -> subjectsLoaded(AdhocAssignmentFragment.SUBJECTS));
        at.click(R.id.subjectButton);
        pick("MAT - Mathematics");
        at.type(R.id.edtAdhocTitle, "Measure your room");
        at.type(R.id.edtAdhocContent, "Find the area of your room in square metres.");
        at.click(R.id.txtAdhocDueDate);
        at.host.turn();
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 6);
        // DatePickerDialog and Calendar both count months from zero, so Calendar.MONTH is passed
        // through unchanged.
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.turn();
        at.click(R.id.txtAdhocDueTime);
        at.host.turn();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(14, 0);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.turn();
        // Both picked values are shown back on the form before attaching.
        assertTrue(shows(day(6)) && shows("14:00"));

        // The gallery hands back a picture; the app uploads it to the stand-in
        byte[] picture = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGPQqDiBFTEMLQkAAtVaAcSRe60AAAAASUVORK5CYII=");
        File file = new File(at.app.getCacheDir(), "room-plan.png");
        Files.write(file.toPath(), picture);
        // Static, so the provider instance that Robolectric creates sees the path set here.
        Gallery.picked = file.getAbsolutePath();
        // Registering Gallery under MediaStore.AUTHORITY routes the app's media query for the
        // returned URI to it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(at.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        at.click(R.id.btnAdhocAttach);
        // Waits for the host to record the gallery launch, then drops that record so it does not
        // stay in the list.
        at.host.runUntil("the gallery", () -> !at.host.outside.isEmpty());
        at.host.outside.remove(0);
        // The result must answer the exact intent the activity started for result, so it is taken
        // from the shadow's record.
        Intent gallery = shadowOf(at.top()).getNextStartedActivityForResult().intent;
        shadowOf(at.top()).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/7")));
        at.host.runUntil("the attached file", () -> shows("room-plan.png"));

        at.click(R.id.btnAdhocAssign);
        at.host.runUntil("the success message", () -> shows(at.app.getString(R.string.sucessfully_assigned)));
        // The created homework is found by its title; exactly one must exist.
        List<JsonObject> created = at.server.store().find("homework", h -> "Measure your room".equals(Store.text(h, "Title")));
        assertEquals(1, created.size());
        assertEquals("SUB-GV-MAT", Store.text(created.get(0), "SubID"));
        JsonObject attachment = created.get(0).getAsJsonArray("Attachments").get(0).getAsJsonObject();
        assertEquals("room-plan.png", Store.text(attachment, "attchName"));
        // The file id is whatever follows the last '/' of the stored url: a url ending in "/abc"
        // gives "abc".
        String fileId = Store.text(attachment, "url").substring(Store.text(attachment, "url").lastIndexOf('/') + 1);
        try (InputStream in = new URL(at.server.baseUrl() + "/Attachment/getAttachment/" + fileId).openStream()) {
            // The uploaded bytes must come back unchanged from the server.
            assertArrayEquals(picture, in.readAllBytes());
        }
        // The homework's _id is what the class assignment refers to as hmipId.
        JsonObject assigned = assignmentOf(Store.text(created.get(0), "_id"));
        assertEquals("CLS-GV-6A", Store.text(assigned, "classId"));
        assertEquals("14:00", Store.text(assigned, "endTme"));

        tapOption("Assignments");
        at.host.runUntil("the assignments due", () -> shows("Fractions worksheet"));
        at.click(R.id.radioButton1);
        at.host.runUntil("the new assignment among the upcoming", () -> shows("Measure your room") && shows(day(6) + ", 14:00"));
    }

    @Test
    public void examMarksAreEnteredSavedAndFinalized() {
        // R.id.action_exam_list opens the exam schedules of the class instead of its homework.
        openFromMyClasses("Grade 6 - A", R.id.action_exam_list);
        at.host.runUntil("the class's exam schedules", () -> shows("Mid-term examination") && shows("Unit test 1"));
        // Schedules show their date range in dd-MM-yyyy, joined by two spaces, "to", two spaces.
        assertTrue(shows(dayNumeric(-10) + "  to  " + dayNumeric(-4)));

        clickRow("Mid-term examination");
        // Tapping a schedule opens a dialog of its subjects; seeing the last one means the list
        // has loaded.
        at.host.runUntil("the subjects of the schedule", () -> dialogShows("Written - French (FRE)"));
        pick("Written - Mathematics (MAT)");
        at.host.runUntil("the students", () -> shows("Kavya Reddy") && shows("Ishaan Gupta"));
        // The header line carries the subject's date, maximum and pass marks, separated by three
        // spaces.
        assertTrue(shows("Date: " + day(-9) + "   Max: 50   Pass: 18"));
        // Students are keyed by roll number here; this one is listed but marked ineligible, and a
        // student of another state is not listed at all.
        assertTrue(PhoneHost.visibleTexts(row("6A04")).contains("Ineligible"));
        assertFalse(shows("Rohan Mehta"));

        // Aarav 42, Diya absent, Ishaan 37, entered one after the other
        assertEquals("Aarav Sharma", at.text(R.id.txtStudentName).toString());
        // Marks are entered one student at a time; btnNextStudent stores the current entry and
        // moves on in list order.
        at.type(R.id.edtMark, "42");
        at.click(R.id.btnNextStudent);
        assertEquals("Diya Patel", at.text(R.id.txtStudentName).toString());
        // Ticking absent stands in place of a mark for that student.
        at.click(R.id.chkAbsent);
        at.click(R.id.btnNextStudent);
        at.type(R.id.edtMark, "37");
        at.click(R.id.btnNextStudent);
        assertEquals("Kavya Reddy", at.text(R.id.txtStudentName).toString());
        // The fourth student is ineligible, so the mark field is disabled when their turn comes.
        assertFalse(at.view(R.id.edtMark).isEnabled());

        // Search filters the list by name; the entered mark stays on the row.
        at.type(R.id.edtSearch, "ish");
        at.host.runUntil("the search result", () -> shows("Ishaan Gupta") && !shows("Aarav Sharma"));
        assertTrue(PhoneHost.visibleTexts(row("6A03")).contains("37"));
        // Clearing the search brings every student back.
        at.type(R.id.edtSearch, "");
        at.host.runUntil("every student", () -> shows("Aarav Sharma") && shows("Kavya Reddy"));

        at.click(R.id.btnSave);
        at.host.runUntil("the saved marks", () -> shows(at.app.getString(R.string.exam_marks_saved)));
        // examResult fails unless exactly one result exists for the subject.
        JsonObject result = examResult("EXSUB-GV-6A-MID-MAT");
        assertEquals("42", Store.text(mark(result, "STU-3001"), "Mark"));
        assertTrue(Store.flag(mark(result, "STU-3002"), "IsAbs"));
        assertEquals("37", Store.text(mark(result, "STU-3003"), "Mark"));
        // The ineligible student gets no mark entry, so mark returns null.
        assertNull(mark(result, "STU-3004"));
        // Saving alone leaves the result status unset; only finalizing sets it.
        assertNull(Store.text(result, "RsltStus"));

        // After saving, the marks are reloaded and btnFinalize becomes enabled.
        at.host.runUntil("the marks loaded again", () -> at.view(R.id.btnFinalize).isEnabled());
        at.click(R.id.btnFinalize);
        at.host.turn();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.runUntil("the finalized marks", () -> shows(at.app.getString(R.string.exam_result_finalized)));
        // Once finalized, the status is "F" and saving is disabled.
        assertEquals("F", Store.text(examResult("EXSUB-GV-6A-MID-MAT"), "RsltStus"));
        assertFalse(at.view(R.id.btnSave).isEnabled());
    }

    @Test
    public void aMarkAboveTheMaximumIsRefusedAndAnEmptyMarkLeavesTheStudentWithout() {
        openExamSubject("Mid-term examination", "Written - Mathematics (MAT)");

        // 55 is above the maximum of 50, so the entry is refused and the same student stays
        // current.
        at.type(R.id.edtMark, "55");
        at.click(R.id.btnNextStudent);
        assertEquals("Aarav Sharma", at.text(R.id.txtStudentName).toString());
        assertTrue(shows("Enter a mark from 0 to 50."));

        // An empty mark moves on without recording anything for that student.
        at.type(R.id.edtMark, "");
        at.click(R.id.btnNextStudent);
        assertEquals("Diya Patel", at.text(R.id.txtStudentName).toString());
        at.type(R.id.edtMark, "30");
        at.click(R.id.btnNextStudent);

        // Finalizing needs every eligible student's mark or absence: the ones without are shown
        at.click(R.id.btnFinalize);
        // Finalizing with gaps lists the students still lacking a mark or absence: here the first
        // and third, two in all, while the second's 30 counts.
        at.host.runUntil("the students without marks", () -> shows("2 students have no marks yet.") && !shows("Diya Patel"));
        assertTrue(shows("Aarav Sharma") && shows("Ishaan Gupta"));
        // A refused finalize writes nothing to the store.
        assertTrue(at.server.store().find("examResults", r -> "EXSUB-GV-6A-MID-MAT".equals(Store.text(r, "SubExID"))).isEmpty());
    }

    @Test
    public void aSubjectPickedOfflineDoesNotKeepThePreviousSubjectsStudents() {
        openExamSubject("Mid-term examination", "Written - Mathematics (MAT)");

        // The active network is set to null only while the subject is picked, then restored, so
        // the subject load fails offline.
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) at.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        at.click(R.id.btnSubject);
        pick("Written - French (FRE)");
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // The Mathematics students are not offered for saving as French marks
        assertFalse(shows("Aarav Sharma"));
        // With no students for the new subject, saving stays disabled.
        assertFalse(at.view(R.id.btnSave).isEnabled());
    }

    @Test
    public void aFinalizedResultOrOnePastItsCutOffCannotBeChangedWithoutThePermission() {
        openExamSubject("Unit test 1", "Written - Mathematics (MAT)");
        // This schedule's Mathematics result is already finalized, so the screen loads read-only
        // with the stored marks.
        at.host.runUntil("the finalized marks", () -> shows(at.app.getString(R.string.exam_result_finalized)) && shows("18"));
        // Every editing control is disabled at once.
        assertFalse(at.view(R.id.btnSave).isEnabled() || at.view(R.id.btnFinalize).isEnabled()
                || at.view(R.id.edtMark).isEnabled() || at.view(R.id.chkAbsent).isEnabled());

        at.click(R.id.btnSubject);
        pick("Written - French (FRE)");
        // The French result is not finalized but is past its cut-off; both messages are joined by
        // a newline into one text.
        at.host.runUntil("the French marks past the cut-off", () -> shows(at.app.getString(R.string.exam_cut_off_past)
                + "\n" + at.app.getString(R.string.exam_result_not_finalized)) && shows("16"));
        // Past the cut-off, saving and entering marks stay disabled.
        assertFalse(at.view(R.id.btnSave).isEnabled() || at.view(R.id.edtMark).isEnabled());
    }

    @Test
    public void aFinalizedResultIsChangedWithThePermission() {
        // Another teacher account, whose class result is finalized but editable.
        openFromMyClasses("vikram.iyer", "Vikram@123", "Vikram Iyer", "Grade 7 - A", R.id.action_exam_list);
        at.host.runUntil("the class's exam schedules", () -> shows("Mid-term examination"));
        clickRow("Mid-term examination");
        // Opening the schedule goes straight to the English marks, with no subject dialog awaited.
        at.host.runUntil("the finalized English marks", () -> shows(at.app.getString(R.string.exam_result_finalized_editable)) && shows("Ananya Iyer"));

        // The stored mark fills the field, and typing replaces it.
        assertEquals("41", at.text(R.id.edtMark).toString());
        at.type(R.id.edtMark, "44");
        at.click(R.id.btnSave);

        at.host.runUntil("the saved marks", () -> shows(at.app.getString(R.string.exam_marks_saved)));
        JsonObject result = examResult("EXSUB-GV-7A-MID-ENG");
        assertEquals("44", Store.text(mark(result, "STU-3008"), "Mark"));
        // Editing a finalized result keeps its status "F".
        assertEquals("F", Store.text(result, "RsltStus"));
    }

    @Test
    public void anAssignmentWhoseStudentsHaveAllLeftHasNoStudentsToCheck() {
        // On the server's side: every student of Grade 7 A has left the school
        synchronized (at.server.store()) {
            for (JsonObject student : at.server.store().find("students", s -> "CLS-GV-7A".equals(Store.text(s, "classId")))) {
                // Every Grade 7 A student is set to "Exited" before the app loads anything.
                student.addProperty("StudStatus", "Exited");
            }
        }
        openFromMyClasses("Grade 7 - A", R.id.action_homework);
        at.host.runUntil("the assignment", () -> shows("Plant cell diagram"));
        // With no students, the assignment's percentage is 0%.
        assertTrue(shows("0%"));

        clickRow("Plant cell diagram");
        at.host.runUntil("no students", () -> at.top() instanceof StudentAssignmentActivity
                && shows(at.app.getString(R.string.assignment_no_students)));
        // Nothing can be saved when the list has no students.
        assertFalse(at.view(R.id.btnSaveStatus).isEnabled());
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Signs in as Anita Rao, opens My Classes, taps the class and picks this entry of its popup. */
    private void openFromMyClasses(String className, int action) {
        // The default teacher account used by most tests.
        openFromMyClasses("anita.rao", "Anita@123", "Anita Rao", className, action);
    }

    private void openFromMyClasses(String user, String password, String name, String className, int action) {
        // Signs in with the given account and waits for the main screen showing the name.
        at.signInToMain(user, password, name);
        at.tapTab("My Classes");
        at.host.runUntil(className + " in My Classes", () -> shows(className));
        clickRow(className);
        // Tapping the class row pops up a PopupMenu; the shadow keeps the latest one.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup);
        // The menu item's listener is called directly with the item for the requested action, as a
        // tap on it would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
        at.host.turn();
    }

    /** As Anita Rao: Grade 6 A's exam list, the schedule and the subject picked, until its students show. */
    private void openExamSubject(String schedule, String subject) {
        // Shared start of the exam tests: it returns once the first student's row is shown.
        openFromMyClasses("Grade 6 - A", R.id.action_exam_list);
        at.host.runUntil("the class's exam schedules", () -> shows(schedule));
        clickRow(schedule);
        at.host.runUntil("the subjects of the schedule", () -> dialogShows(subject));
        pick(subject);
        at.host.runUntil("the students", () -> shows("Aarav Sharma"));
    }

    /** Taps the option of the assignment screen's menu with this label. */
    private void tapOption(String label) {
        // Searches the TextViews inside the options menu for an exact label match.
        for (android.widget.TextView option : SignInSetup.views(at.view(R.id.camuHorizontalOptionsMenu), android.widget.TextView.class)) {
            if (label.contentEquals(option.getText())) {
                View tab = option;
                // The label itself may not be clickable, so the walk climbs to the nearest
                // clickable ancestor and clicks that.
                while (!tab.isClickable()) {
                    tab = (View) tab.getParent();
                }
                tab.performClick();
                at.host.turn();
                return;
            }
        }
        // Fails the test when no option has this label.
        throw new AssertionError("no option " + label);
    }

    /** What the server holds of the class assignment of this homework. */
    private JsonObject assignmentOf(String homeworkId) {
        // Matches the class assignment whose hmipId is the homework id, and asserts that exactly
        // one exists.
        List<JsonObject> found = at.server.store().find("hwAssignments", a -> homeworkId.equals(Store.text(a, "hmipId")));
        assertEquals(1, found.size());
        return found.get(0);
    }

    private boolean shows(String text) {
        // Exact match against the texts shown in the top activity; substrings do not count.
        return PhoneHost.visibleTexts(at.top()).contains(text);
    }

    /** The shown row (a list's child) with this text. */
    private View row(String text) {
        // Every ListView in the top window is searched, but only lists that are shown, and only
        // their laid-out children.
        for (ListView list : SignInSetup.views(at.top().getWindow().getDecorView(), ListView.class)) {
            for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
                if (PhoneHost.visibleTexts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        // The failure message lists everything shown, which helps trace a wrong screen.
        throw new AssertionError("no row " + text + " in " + PhoneHost.visibleTexts(at.top()));
    }

    /** Taps the shown list row with this text. */
    private void clickRow(String text) {
        View row = row(text);
        ListView list = (ListView) row.getParent();
        // A child's index differs from its adapter position when the list is scrolled, so the
        // position is asked of the list.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        at.host.turn();
    }

    /** Picks the entry with this label in the dialog shown. */
    private void pick(String label) {
        // A turn first, so a dialog opened by the previous step is shown before it is read.
        at.host.turn();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = ((androidx.appcompat.app.AlertDialog) dialog).getListView();
        // The child index is used as the item position, which matches the adapter position while
        // the first visible child is item 0.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (PhoneHost.visibleTexts(list.getChildAt(i)).contains(label)) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                at.host.turn();
                return;
            }
        }
        throw new AssertionError("no " + label + " in the dialog");
    }

    private boolean subjectsLoaded(String key) {
        // The fragments store their subjects in the session preferences under their key; a
        // non-null value means the list has arrived.
        return com.milevel.camuapp.BootstrapApplication.getInstance().getSessionSharedPreferences().getString(key, null) != null;
    }

    /** Today plus days as the exam list shows dates (dd-MM-yyyy). */
    private static String dayNumeric(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        // Numeric day-month-year, as the exam list shows; day(int) uses the month abbreviation
        // instead.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(date.getTime());
    }

    /** Whether the dialog shown lists this label. */
    private boolean dialogShows(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // False while no dialog exists or the latest one is dismissed, so runUntil keeps waiting.
        return dialog != null && dialog.isShowing() && PhoneHost.visibleTexts(dialog.getWindow().getDecorView()).contains(label);
    }

    /** Today plus days as the lists show dates (dd-MMM-yyyy). */
    private static String day(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        // The English locale keeps month abbreviations such as "Mar" fixed whatever the device
        // locale.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(date.getTime());
    }

    /**
     * The phone's picture gallery (MediaStore), which hands back the file of a picked picture, or,
     * when named, only that display name.
     */
    public static class Gallery extends ContentProvider {
        /**
         * The absolute path returned in the DATA column.
         */
        public static String picked;
        /**
         * When set, queries return only a display name and no path.
         */
        public static String named;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // named takes precedence: the cursor then has only the DISPLAY_NAME column.
            if (named != null) {
                MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
                cursor.addRow(new Object[]{named});
                return cursor;
            }
            // Otherwise one row with the file path in MediaStore's DATA column, whatever the URI,
            // projection or selection.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picked});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not served: insert returns no URI, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** What the server holds of the marks of a schedule's subject. */
    private JsonObject examResult(String subjectId) {
        // Finds the result by its schedule subject id and asserts that exactly one exists.
        List<JsonObject> found = at.server.store().find("examResults", r -> subjectId.equals(Store.text(r, "SubExID")));
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static JsonObject mark(JsonObject result, String studentId) {
        // Scans the result's marks array for the student; null when absent, which the tests assert
        // for ineligible students.
        for (JsonElement element : result.getAsJsonArray("marks")) {
            if (studentId.equals(Store.text(element.getAsJsonObject(), "StuID"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** What the server holds of a student's submission. */
    private JsonObject submission(String assignmentId, String studentId) {
        // Holds the store's lock while reading, so the submissions array is not read while the
        // server changes it.
        synchronized (at.server.store()) {
            // Looks up the class assignment by its _id, then scans its submissions for the
            // student.
            JsonObject assignment = at.server.store().findOne("hwAssignments", "_id", assignmentId);
            for (JsonElement element : assignment.getAsJsonArray("submissions")) {
                if (studentId.equals(Store.text(element.getAsJsonObject(), "StuID"))) {
                    return element.getAsJsonObject();
                }
            }
        }
        // Null when the student has no submission on that assignment.
        return null;
    }
}
