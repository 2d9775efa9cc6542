/*
 * Runs the front-office screens from sign-in onward, and each test acts only as a phone user
 * would: through views, dialogs, picker buttons and results handed back to the activity. Every
 * test then checks what the screen shows and the records in the server's store. Steps that depend
 * on a server reply wait on a named condition over the views or the store, not on a fixed delay.
 * Lists are read by binding each adapter row into a fresh view or holder, so a check never depends
 * on which rows are laid out. The bus tests also drive the services the app starts, keeping one
 * instance per class in services for the whole test.
 */
package com.milevel.camuapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.milevel.camuapp.PhoneHost;
import com.milevel.camuapp.R;
import com.milevel.camuapp.SignInSetup;
import com.milevel.camuapp.persistence.AppDatabase;
import com.milevel.camuapp.ui.BusAttendnace.BusAttendanceActivity;
import com.milevel.camuapp.ui.appointment.BookAppointmentActivity;
import com.milevel.camuapp.ui.gatepass.GatePassManagementActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.milevel.camuapp.ui.messManagement.MessManagementActivity;
import com.milevel.camuapp.ui.messManagement.ScanQRCodeFragment;
import com.milevel.camuapp.ui.myvisitor.MyVisitorActivity;
import com.milevel.camuapp.ui.visitor.VisitorListFragment;
import com.milevel.camuapp.ui.visitor.VisitorManagementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

import com.squareup.timessquare.CalendarPickerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Store;

/**
 * Visitors, appointments, gate pass, mess and bus attendance, each job from the sign-in as a phone
 * runs it, against the stand-in school server in this process (seed-frontoffice.json).
 */
@RunWith(PhoneHost.ProcessPerTest.class)
@Config(shadows = PhoneHost.AccountService.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FrontOfficeTest {

    private SignInSetup at;
    /** The app's services the phone runs, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Before
    public void setUp() {
        // A new instance is made before every test and tearDown stops it, so the two must stay
        // paired for each test.
        at = new SignInSetup();
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when a test's assertion fails, so whatever setUp started is
        // stopped when a test breaks off midway too.
        at.stop();
    }

    @Test
    public void visitorListShowsTodaysVisitorsNotYetOutSearchesAndPagesOnScrolling() {
        openVisitors();
        // The same GridView object is kept for the whole test, so each later wait reads its
        // adapter as loads and searches replace the data.
        GridView grid = (GridView) at.view(android.R.id.list);
        // Page 1 holds the 10 newest of the 12 visitors of today; the one already out is not shown
        at.host.runUntil("page one", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        // gridTexts binds every adapter position, so this list holds all tiles in adapter order,
        // not just the ones laid out on screen.
        List<String> names = gridTexts(grid);
        assertTrue(names.toString(), names.contains("Kiran Stationers"));
        assertFalse(names.toString(), names.contains("Neha Bakers"));
        assertFalse(names.toString(), names.contains("Rakesh Sharma"));

        // Scrolling to the end loads page two (the first two visitors of the day)
        scrollToEnd(grid);
        // The wait is on a name that only page two holds, not on a count, so it cannot pass early
        // while page one is still the whole list.
        at.host.runUntil("page two", () -> gridTexts(grid).contains("Rakesh Sharma"));
        // Page one gave 9 tiles and page two adds 2, so the grid now counts 11.
        assertEquals(11, grid.getAdapter().getCount());
        // A visitor with an added companion shows both names in one tile, joined by a comma with
        // no space.
        assertTrue(gridTexts(grid).contains("Mahesh Patel,Seema Patel"));

        // Search by staff name
        at.type(R.id.staff, "Rahul");
        at.click(R.id.search);
        // Three tiles match the staff filter; containsAll leaves their order unchecked.
        at.host.runUntil("Rahul Das's visitors", () -> grid.getAdapter().getCount() == 3);
        assertTrue(gridTexts(grid).containsAll(List.of("Vijay Kulkarni", "Harpreet Singh", "Kiran Stationers")));

        // Search by visitor name (an added visitor's name finds the row too)
        at.type(R.id.staff, "");
        // The staff field is emptied first, so only the visitor-name filter applies; the lowercase
        // letters still find a capitalised name, so the search ignores case.
        at.type(R.id.visitor_name, "seema");
        at.click(R.id.search);
        at.host.runUntil("Seema's row", () -> grid.getAdapter().getCount() == 1);
        assertEquals(List.of("Mahesh Patel,Seema Patel"), gridTexts(grid));

        // A date range from yesterday finds yesterday's visitor who never left
        at.type(R.id.visitor_name, "sharma");
        // The date button opens an AlertDialog that holds a CalendarPickerView; the turn lets it
        // show before it is fetched as the latest alert.
        at.click(R.id.date);
        at.host.turn();
        AlertDialog calendar = ShadowAlertDialog.getLatestAlertDialog();
        CalendarPickerView picker = calendar.findViewById(R.id.calendar_view);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        picker.selectDate(yesterday.getTime());
        picker.selectDate(new Date());
        // On this dialog the neutral button, not the positive one, applies the chosen dates.
        calendar.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        at.host.turn();
        // The chosen dates on the button read dark on the light search bar
        assertTrue(Color.luminance(((TextView) at.view(R.id.date)).getCurrentTextColor()) < 0.3f);
        // The visitor-name field still holds the letters typed above, so this search applies both
        // the name filter and the date range; two results match.
        at.click(R.id.search);
        at.host.runUntil("both Sharmas", () -> grid.getAdapter().getCount() == 2);
        assertTrue(gridTexts(grid).containsAll(List.of("Rakesh Sharma", "Lata Sharma")));
    }

    @Test
    public void registersAWalkInVisitorWithPhotoAndBooksTheMeeting() throws Exception {
        openVisitors();
        GridView grid = (GridView) at.view(android.R.id.list);
        at.host.runUntil("the list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        // The phone number typed here is the key that finds the saved profile and appointment in
        // the store at the end of the test.
        fillVisitorForm("Kavya", "Prakash Reddy", "9900000099");
        // fillVisitorForm never types a name, so the name field was filled by picking the student
        // in the search dialog.
        assertEquals("Prakash Reddy", at.text(R.id.name).toString());

        // The photo: the camera's picture handed back as the device does
        shadowOf(at.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO);
        // The permissions are granted before the tap, so the screen can go on to the camera.
        at.click(R.id.add_image);
        at.host.turn();
        // The last intent recorded in host.outside is the one this tap sent out, and it must be a
        // capture request.
        Intent capture = at.host.outside.get(at.host.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The Pictures folder is created before the result arrives; mkdirs simply returns false if
        // it already exists.
        new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
        // A 64 by 48 bitmap of one colour, handed back under the "data" extra, which is where the
        // capture intent puts its small picture when no output file was given.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        // Kept so that the wait below can tell a new progress dialog from a dialog that was
        // already the latest.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(at.top()).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        at.host.runUntil("the upload's dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The same dialog object is then watched until it hides, which marks the upload as
        // finished.
        Dialog saving = ShadowDialog.getLatestDialog();
        at.host.runUntil("the upload done", () -> !saving.isShowing());

        // Next moves on to the appointment step; the form is ready once the request button exists
        // and is shown.
        at.click(R.id.next_textView);
        at.host.runUntil("the appointment form", () -> at.view(R.id.request_textView) != null && at.shown(R.id.request_textView));
        at.type(R.id.staffname_textView, "Vikram");
        at.click(R.id.search);
        // Only a pick from the search dialog sets a staff record; the field then reads first name,
        // comma, last name.
        pickFromList(R.id.staff_listView, "Vikram");
        assertEquals("Vikram, Iyer", at.text(R.id.staffname_textView).toString());
        at.type(R.id.purpose_edittext, "Class change");
        // The meeting day picked as the desk does: today, from the date picker
        at.click(R.id.appmntDate_textView);
        // No date is set on the picker, so the positive button accepts the date the dialog opened
        // with.
        at.host.turn();
        ((DatePickerDialog) ShadowDatePickerDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.turn();
        // Sending the request returns to the list, where the new visitor must be the first tile.
        at.click(R.id.request_textView);

        // Back on the list, with the new visitor
        at.host.runUntil("the new visitor listed first", () -> at.view(android.R.id.list) != null
                && gridTexts((GridView) at.view(android.R.id.list)).indexOf("Prakash Reddy") == 0);
        // The profile is looked up by the typed phone number; each assertion below ties a form
        // value to the key it is stored under, e.g. the "Driving licence" choice is kept as "DL".
        JsonObject profile = at.server.store().findOne("visitorProfiles", "phNo", "9900000099");
        assertEquals("Prakash Reddy", Store.text(profile, "vnm"));
        assertEquals("STU-3004", Store.text(profile, "studId"));
        assertEquals("PARENT", Store.text(profile, "vctg"));
        // The "Female" spinner choice is stored as the single letter F.
        assertEquals("F", Store.text(profile, "gen"));
        assertEquals("Reddy Traders", Store.text(profile, "cmpny"));
        assertEquals("KA01AB1234", Store.text(profile, "vehNo"));
        assertEquals("prakash@example.com", Store.text(profile, "email"));
        assertEquals("40", Store.text(profile, "age"));
        assertEquals("DL", Store.text(profile, "idTyp"));
        // startsWith allows a time after the day; updateDate took month 5, which is zero-based, so
        // the stored day reads 1985-06-20.
        assertTrue(Store.text(profile, "dob").startsWith("1985-06-20"));
        // The photo upload's id sits inside the profile's img object; the appointment below must
        // carry the same id as PhotoImgID, so both records point to one attachment.
        String imageId = Store.text(Store.object(profile, "img"), "imgId");
        assertNotNull(imageId);
        // The attachment record exists and its data is not empty, so the bitmap's upload reached
        // the server.
        assertTrue(Store.text(record("attachments", imageId), "data").length() > 0);
        JsonObject appointment = at.server.store().findOne("visitorAppointments", "PhoneNo", "9900000099");
        // The stored staff id is the one picked in the search dialog, not the letters that were
        // typed.
        assertEquals("STF-1002", Store.text(appointment, "VstngStfId"));
        assertEquals("Class change", Store.text(appointment, "Purpose"));
        assertEquals("P", Store.text(appointment, "MeetSts"));
        assertEquals(imageId, Store.text(appointment, "PhotoImgID"));
    }

    @Test
    public void theAppointmentFormKeepsARefusedRequestAndShowsTheLatestSearchAndInTime() {
        openVisitors();
        GridView grid = (GridView) at.view(android.R.id.list);
        at.host.runUntil("the list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        fillVisitorForm("Kavya", "Prakash Reddy", "9900000098");
        at.click(R.id.next_textView);
        at.host.runUntil("the appointment form", () -> at.view(R.id.request_textView) != null && at.shown(R.id.request_textView));

        // A name typed but not picked from the search: the server refuses the request
        at.type(R.id.staffname_textView, "Vikram");
        at.type(R.id.purpose_edittext, "Class change");
        // Only letters were typed and nothing was picked, so this request goes out without a
        // picked staff and is refused.
        at.click(R.id.request_textView);
        at.host.runUntil("the try-again toast", () -> at.app.getString(R.string.pls_try_again).equals(ShadowToast.getTextOfLatestToast()));
        // After the toast, the form must still be open with the purpose text kept, and nothing may
        // be stored under this phone number.
        at.host.settle();
        assertTrue(at.shown(R.id.request_textView));
        assertEquals("Class change", at.text(R.id.purpose_edittext).toString());
        assertEquals(null, at.server.store().findOne("visitorAppointments", "PhoneNo", "9900000098"));

        // A later search that finds nobody lists nobody
        at.click(R.id.search);
        pickFromList(R.id.staff_listView, "Vikram");
        at.type(R.id.staffname_textView, "Zubin");
        at.click(R.id.search);
        at.host.runUntil("no staff found", () -> at.app.getString(R.string.no_staffs_found).equals(ShadowToast.getTextOfLatestToast()));
        // The dialog from the last search is the latest one and its list is empty, so the earlier
        // search's rows are not carried over.
        assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.staff_listView)).getAdapter().getCount());

        // An in-time picked and Set shows on the form
        at.click(R.id.intime_textView);
        at.host.turn();
        AlertDialog inTime = ShadowAlertDialog.getLatestAlertDialog();
        // The in-time dialog holds its own TimePicker; setHour takes 0 to 23, so 4 is in the
        // morning.
        TimePicker picker = inTime.findViewById(R.id.inTimePicker);
        picker.setHour(4);
        picker.setMinute(5);
        inTime.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.turn();
        // Hour 4 and minute 5 show as zero-padded 12-hour text with AM.
        assertEquals("04:05 AM", at.text(R.id.intime_textView).toString());
    }

    @Test
    public void leavingTheAppointmentFormDuringAStaffSearchReturnsToTheVisitorForm() {
        openVisitors();
        GridView grid = (GridView) at.view(android.R.id.list);
        at.host.runUntil("the list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        fillVisitorForm("Kavya", "Prakash Reddy", "9900000097");
        at.click(R.id.next_textView);
        at.host.runUntil("the appointment form", () -> at.view(R.id.request_textView) != null && at.shown(R.id.request_textView));
        at.type(R.id.staffname_textView, "Vikram");
        // The click, the Back press and the wait all run while the test holds the store object's
        // monitor; the checks after the block see the app once that monitor is released.
        synchronized (at.server.store()) { // the server is slow: the search answers after Back
            at.click(R.id.search);
            at.top().onBackPressed();
            at.host.runUntil("the visitor form", () -> at.view(R.id.request_textView) == null && at.shown(R.id.next_textView));
        }
        // The settle after the block gives the late reply its turn; the visitor form must still be
        // the one shown.
        at.host.settle();
        assertTrue(at.shown(R.id.next_textView));
    }

    @Test
    public void theNextVisitorsAppointmentDoesNotTakeTheStaffPickedForTheLastOne() {
        openVisitors();
        GridView grid = (GridView) at.view(android.R.id.list);
        at.host.runUntil("the list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        fillVisitorForm("Kavya", "Prakash Reddy", "9900000096");
        at.click(R.id.next_textView);
        at.host.runUntil("the appointment form", () -> at.view(R.id.request_textView) != null && at.shown(R.id.request_textView));
        at.type(R.id.staffname_textView, "Vikram");
        at.click(R.id.search);
        pickFromList(R.id.staff_listView, "Vikram");
        at.type(R.id.purpose_edittext, "Class change");
        at.click(R.id.request_textView);
        // The list counts as back once its add button is shown again.
        at.host.runUntil("back on the list", () -> at.view(R.id.fabAddVisitor) != null && at.shown(R.id.fabAddVisitor));

        // The next visitor's form: a staff name typed but not picked is not Vikram
        fillVisitorForm("Kavya", "Prakash Reddy", "9900000095");
        at.click(R.id.next_textView);
        at.host.runUntil("the appointment form", () -> at.view(R.id.request_textView) != null && at.shown(R.id.request_textView));
        at.type(R.id.staffname_textView, "Lakshmi");
        at.type(R.id.purpose_edittext, "Fee query");
        at.click(R.id.request_textView);
        at.host.runUntil("the try-again toast", () -> at.app.getString(R.string.pls_try_again).equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is stored for the second phone number, so the earlier pick was not sent with
        // this request.
        assertEquals(null, at.server.store().findOne("visitorAppointments", "PhoneNo", "9900000095"));
    }

    @Test
    public void aPhoneAlreadyRegisteredKeepsTheFormWithItsToast() {
        openVisitors();
        GridView grid = (GridView) at.view(android.R.id.list);
        at.host.runUntil("the list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        // The number of profiles before the attempt; the same number afterwards means nothing was
        // added.
        int profiles = at.server.store().collection("visitorProfiles").size();
        // This phone number already belongs to a stored profile, so moving on from the form must
        // be refused.
        fillVisitorForm("Aarav", "Rakesh Sharma", "9900000005");
        at.click(R.id.next_textView);
        // The toast text is compared literally here, not through a string resource.
        at.host.runUntil("the toast", () -> "Please enter a phone number that is not already in use".equals(ShadowToast.getTextOfLatestToast()));
        at.host.settle();
        assertTrue(at.shown(R.id.next_textView));
        assertEquals("9900000005", at.text(R.id.phone_no).toString());
        assertEquals(profiles, at.server.store().collection("visitorProfiles").size());
    }

    @Test
    public void theAddFormFindsAStudentByFullName() {
        openVisitors();
        at.click(R.id.fabAddVisitor);
        at.host.runUntil("the add form with its categories", () -> at.view(R.id.category_spinner) != null
                && ((Spinner) at.view(R.id.category_spinner)).getCount() > 1);
        // A full name with a space, not just a first name, is typed into the student search.
        at.type(R.id.stud_textView, "Aarav Sharma");
        at.click(R.id.search);
        // The student's row shows the first name followed by a comma and the grade, so the pick
        // matches on that part of the row.
        pickFromList(R.id.stud_listView, "Aarav, Grade");
        assertEquals("Rakesh Sharma", at.text(R.id.name).toString());
    }

    @Test
    public void aVisitorsDetailsRecordTheExitAndCancelTheAppointment() {
        openVisitors();
        GridView grid = (GridView) at.view(android.R.id.list);
        at.host.runUntil("the list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);

        // The dialog's visible texts must include the name, phone, purpose, staff and meeting time
        // of that appointment.
        Dialog details = openDetails(grid, "Kiran Stationers");
        assertTrue(PhoneHost.visibleTexts(details.getWindow().getDecorView()).containsAll(
                List.of("Kiran Stationers", "9900000011", "Stationery delivery", "Rahul Das", "01:00 PM")));
        // Exit first waits for the stored out time, then for the dialog to close; the meeting
        // status becomes CO.
        details.findViewById(R.id.exit).performClick();
        at.host.runUntil("the out time kept", () -> Store.text(record("visitorAppointments", "APT-GV-11"), "OutTime") != null);
        at.host.runUntil("the dialog closed", () -> !details.isShowing());
        assertEquals("CO", Store.text(record("visitorAppointments", "APT-GV-11"), "MeetSts"));
        // A visitor who is out leaves the not-yet-out list, so 9 tiles become 8.
        at.host.runUntil("the list without him", () -> grid.getAdapter().getCount() == 8 && !gridTexts(grid).contains("Kiran Stationers"));

        Dialog other = openDetails(grid, "Deepak Joshi");
        other.findViewById(R.id.cancel_TextView).performClick();
        at.host.runUntil("the appointment cancelled", () -> "CN".equals(Store.text(record("visitorAppointments", "APT-GV-09"), "MeetSts")));
        at.host.runUntil("the dialog closed", () -> !other.isShowing());
        // Unlike exit, a cancelled visitor stays in the grid; gridRow binds a fresh tile each time
        // the condition is checked, so the marker's visibility is read after the update.
        at.host.runUntil("the cancel marker", () -> {
            View row = gridRow(grid, "Deepak Joshi");
            return row != null && row.findViewById(R.id.cancel_textView).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void visitorsOpenAgainFromTheMainScreenAPushBroughtOverThem() {
        openVisitors();
        GridView grid = (GridView) at.view(android.R.id.list);
        at.host.runUntil("the list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        // A tapped push opens the main screen over the visitor screen, which stays behind
        Activity first = at.top();
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from an application
        // context rather than from an activity.
        at.app.startActivity(new Intent(at.app, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        at.host.runUntil("the main screen", () -> at.top() instanceof MainActivity);
        at.host.settle();
        at.tapDrawerItem("Visitor management");
        // Comparing with the first instance proves a new VisitorManagementActivity was created
        // rather than the old one being brought forward.
        at.host.runUntil("a second visitor screen", () -> at.top() instanceof VisitorManagementActivity && at.top() != first);
        GridView again = (GridView) at.view(android.R.id.list);
        at.host.runUntil("its list", () -> again.getAdapter() != null && again.getAdapter().getCount() == 9);
    }

    @Test
    public void aVisitorPageThatFailsSaysSoAndIsTheOneAskedForAgain() {
        openVisitors();
        GridView grid = (GridView) at.view(android.R.id.list);
        at.host.runUntil("page one", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        // The fragment's isLoading and pageNo fields are read directly to check its paging state.
        VisitorListFragment list = ((VisitorManagementActivity) at.top()).visitorFragment;

        // The server out of reach: page two fails, the list tells so and keeps page one
        at.server.stop();
        scrollToEnd(grid);
        String failed = at.app.getString(R.string.error_loading_visitors);
        at.host.runUntil("the error toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Waiting for isLoading to drop shows that the failed load ends and the fragment leaves
        // its loading state.
        at.host.runUntil("the load done", () -> !list.isLoading);
        // pageNo stays at 1, so the next scroll asks for page two again, and page one's 9 tiles
        // are kept.
        assertEquals(1, list.pageNo);
        assertEquals(9, grid.getAdapter().getCount());
    }

    @Test
    public void myVisitorsAreConfirmedRejectedRescheduledAndFiltered() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem("My visitors");
        // Today's list holds four requests, in the order asserted next.
        at.host.runUntil("today's requests", () -> at.top() instanceof MyVisitorActivity && myVisitorNames().size() == 4);
        assertEquals(List.of("Rakesh Sharma", "Sunil Gupta", "Anil Mehta", "Deepak Joshi"), myVisitorNames());
        View rakesh = myVisitorRow("Rakesh Sharma");
        // A pending request shows both Confirm and Reject; a confirmed one shows the word
        // Confirmed instead.
        assertTrue(PhoneHost.visibleTexts(rakesh).containsAll(List.of("Parent of Aarav Sharma( 6A01 )", "Fee discussion", "Confirm", "Reject")));
        assertTrue(PhoneHost.visibleTexts(myVisitorRow("Sunil Gupta")).contains("Confirmed"));

        rakesh.findViewById(R.id.confirmTextView).performClick();
        // myVisitorRow binds a fresh row each time it is called, so the condition sees the status
        // after the server's reply.
        at.host.runUntil("Rakesh confirmed", () -> PhoneHost.visibleTexts(myVisitorRow("Rakesh Sharma")).contains("Confirmed"));
        // Confirming stores C; the rejection below stores RJ.
        assertEquals("C", Store.text(record("visitorAppointments", "APT-GV-01"), "MeetSts"));
        assertEquals("Meeting status changed", ShadowToast.getTextOfLatestToast());

        myVisitorRow("Anil Mehta").findViewById(R.id.rejectTextView).performClick();
        at.host.runUntil("Anil rejected", () -> PhoneHost.visibleTexts(myVisitorRow("Anil Mehta")).contains("Rejected"));
        assertEquals("RJ", Store.text(record("visitorAppointments", "APT-GV-05"), "MeetSts"));

        // Reschedule to tomorrow 3:30 PM: the request leaves today's list
        myVisitorRow("Deepak Joshi").findViewById(R.id.tscheduleTextView).performClick();
        at.host.turn();
        // Calendar.add rolls the month and year over, so tomorrow is right on the last day of a
        // month too.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        DatePickerDialog date = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, like DatePickerDialog's month, so it is passed through
        // unchanged.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.turn();
        TimePickerDialog time = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        // 15:30 on the time dialog is stored as 03:30 PM in MeetTime.
        time.updateTime(15, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.runUntil("Deepak moved", () -> !myVisitorNames().contains("Deepak Joshi"));
        JsonObject moved = record("visitorAppointments", "APT-GV-09");
        assertEquals("03:30 PM", Store.text(moved, "MeetTime"));
        // ForDate begins with tomorrow's day as yyyy-MM-dd; startsWith allows a time after it.
        assertTrue(Store.text(moved, "ForDate").startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime())));

        // The filter drawer: from yesterday to tomorrow, confirmed only (the rescheduled request too)
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // The drawer opens on a raw touch-down, so an ACTION_DOWN at (1, 1) is dispatched instead
        // of a click.
        at.view(R.id.drawerImage).dispatchTouchEvent(touch);
        at.host.turn();
        at.click(R.id.fDateTextView);
        at.host.turn();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        DatePickerDialog from = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        from.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.turn();
        at.click(R.id.tDateTextView);
        at.host.turn();
        DatePickerDialog to = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        to.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        to.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.turn();
        at.click(R.id.statusTextView);
        at.host.turn();
        ListView statuses = (ListView) at.view(R.id.statusListView);
        // Position 2 of the status list is the Confirmed entry, as the next assertion checks.
        statuses.performItemClick(null, 2, 2);
        assertEquals("Confirmed", at.text(R.id.statusTextView).toString());
        at.click(R.id.filterTextView);
        // The wait is on a visitor from yesterday, who only shows once the date range has been
        // applied.
        at.host.runUntil("the confirmed ones from yesterday to tomorrow", () -> myVisitorNames().contains("Lata Sharma"));
        // The filtered list keeps the confirmed requests from yesterday to tomorrow, the
        // rescheduled one included, and leaves out the rejected one.
        assertEquals(List.of("Rakesh Sharma", "Sunil Gupta", "Deepak Joshi", "Lata Sharma"), myVisitorNames());
        assertTrue(PhoneHost.visibleTexts(myVisitorRow("Deepak Joshi")).contains("Confirmed"));

        // Clear filter: today's requests, every status
        at.click(R.id.cFTextView);
        // Clearing goes back to today with every status; the rescheduled request has moved to
        // tomorrow, which leaves three names.
        at.host.runUntil("today's again", () -> myVisitorNames().equals(List.of("Rakesh Sharma", "Sunil Gupta", "Anil Mehta")));
    }

    @Test
    public void booksAnAppointmentWithAnAttachmentAndShowsItInTheLog() throws Exception {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem("Book appointment");
        at.host.runUntil("the search", () -> at.top() instanceof BookAppointmentActivity && at.view(R.id.appt_search_editText) != null);
        // Two letters are refused with a toast before any search runs; three letters are enough to
        // search here.
        at.type(R.id.appt_search_editText, "ku");
        at.click(R.id.appt_search_button);
        assertEquals(at.app.getString(R.string.please_enter_more_characters), ShadowToast.getTextOfLatestToast());
        at.type(R.id.appt_search_editText, "kum");
        at.click(R.id.appt_search_button);
        ListView found = (ListView) at.view(android.R.id.list);
        // Two visitors match the three letters.
        at.host.runUntil("the visitors found", () -> found.getAdapter().getCount() == 2);
        // Row 0 is bound through the adapter to read its texts, and the same view is then passed
        // as the clicked row.
        View suresh = found.getAdapter().getView(0, null, found);
        assertTrue(PhoneHost.visibleTexts(suresh).containsAll(List.of("Suresh Kumar", "9845012345", "Hebbal, Hebbal North, Yelahanka")));
        found.performItemClick(suresh, 0, 0);
        at.host.turn();
        // The chosen visitor shows as the name with the phone number in brackets.
        assertEquals("Suresh Kumar (9845012345)", at.text(R.id.appt_visitor_textView).toString());

        at.click(R.id.appt_type_textView);
        pickDialogItem("Personal meeting");
        at.click(R.id.appt_reason_textView);
        pickDialogItem("Fee concession");
        at.type(R.id.appt_staff_editText, "Lakshmi");
        at.click(R.id.appt_staff_search_button);
        // The staff search answers with an AlertDialog list, so the pick waits until that dialog
        // is showing.
        at.host.runUntil("the staff found", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        pickDialogItem("Lakshmi Menon");
        assertEquals("Lakshmi Menon", at.text(R.id.appt_staff_textView).toString());
        at.type(R.id.appt_comments_editText, "Second child");

        // An attachment picked from the gallery, as the device hands it back
        shadowOf(at.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        at.click(R.id.appt_addAttachment_button);
        at.host.turn();
        // The last intent recorded in host.outside must be a pick request.
        Intent pick = at.host.outside.get(at.host.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A small file in the cache directory gives the picked item a real path and a file name.
        File picture = new File(at.app.getCacheDir(), "fee-letter.jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0x11, 0x22, (byte) 0xFF, (byte) 0xD9});
        Uri picked = Uri.parse("content://com.android.gallery3d.provider/picasa/item/77");
        // A one-column cursor whose DATA column holds the file's path is registered for the
        // content URI, so a query on that URI finds the file.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{picture.getAbsolutePath()}});
        shadowOf(at.app.getContentResolver()).setCursor(picked, row);
        // The content URI is handed back as the result's data; the attachment row then shows the
        // file's own name.
        shadowOf(at.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        at.host.runUntil("the attachment row", () -> PhoneHost.visibleTexts(at.view(R.id.appt_attachments_layout)).contains("fee-letter.jpg"));

        // Create shows the log; the wait also needs the first item to begin with the new number,
        // 1002, before it is read.
        at.click(R.id.appt_create_button);
        at.host.runUntil("the appointment log", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(ShadowAlertDialog.getLatestAlertDialog().getListView() == null ? "" : ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0)).startsWith("No. 1002"));
        assertEquals("Appointment created", ShadowToast.getTextOfLatestToast());
        ListView log = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The log has two entries: the new booking and an earlier completed one.
        assertEquals(2, log.getAdapter().getCount());
        String entry = String.valueOf(log.getAdapter().getItem(0));
        assertTrue(entry, entry.contains("No. 1002 (Booked)") && entry.contains("Lakshmi Menon · Fee concession") && entry.contains("Second child"));
        assertTrue(String.valueOf(log.getAdapter().getItem(1)).contains("No. 1001 (Completed)"));
        // The booking is found by its number; the nested AppmntDtls array holds the meeting
        // details and the AttchIds array holds the attachment ids.
        JsonObject booked = at.server.store().findOne("appointments", "ApptNo", "1002");
        assertEquals("AVR-GV-01", Store.text(booked, "VtrId"));
        JsonObject meeting = booked.getAsJsonArray("AppmntDtls").get(0).getAsJsonObject();
        assertEquals("STF-1003", Store.text(meeting, "Staff"));
        assertEquals("RSN-GV-02", Store.text(meeting, "Rsn"));
        assertEquals("PERSONAL", Store.text(meeting, "Typ"));
        String attachmentId = Store.text(booked.getAsJsonArray("AttchIds").get(0).getAsJsonObject(), "AttchId");
        // The uploaded attachment is stored with its content type.
        assertEquals("image/jpeg", Store.text(record("attachments", attachmentId), "contentType"));
    }

    @Test
    public void gatePassesAreCheckedOutAndInWithTheirToasts() {
        // Signs in at another institution, chosen by the first two arguments; its staff get a
        // licence dialog, which is closed next.
        at.signInToMain("River", "Riverside College of Science", "meera.nair", "Meera@123", "Meera Nair");
        dismissLicenceAlert();
        at.tapDrawerItem("Gate pass");
        // Three passes today, each row read as name|roll|next action.
        at.host.runUntil("today's passes", () -> at.top() instanceof GatePassManagementActivity && gatePassRows().size() == 3);
        assertEquals(List.of("Nikhil Verma|PHY2601|Check out", "Pooja Menon|PHY2602|Check in", "Farhan Ali|PHY2603|Check out"), gatePassRows());

        // Roll-number search
        at.type(R.id.searchEt, "2602");
        // The search filters as the text changes; one turn is enough, with no button to press.
        at.host.turn();
        assertEquals(List.of("Pooja Menon|PHY2602|Check in"), gatePassRows());
        at.type(R.id.searchEt, "");
        at.host.turn();
        assertEquals(3, gatePassRows().size());

        // Nikhil goes out: the details, Mark check out, back to the list with the next action
        openGatePass("Nikhil Verma");
        // A pass whose next action is check out shows "Mark check out" on its details.
        assertEquals("Mark check out", at.text(R.id.chkInOut_btn).toString());
        assertEquals("PHY2601", at.text(R.id.stuRollNo_tv).toString());
        // Today's pass window starts at 12:00 AM; trim ignores any spacing around the text.
        assertEquals("12:00 AM", at.text(R.id.frChkDate_tv).toString().trim());
        at.click(R.id.chkInOut_btn);
        // The list is back once the details button is gone; the row's next action has flipped to
        // Check in.
        at.host.runUntil("back on the list", () -> at.view(R.id.chkInOut_btn) == null && gatePassRows().contains("Nikhil Verma|PHY2601|Check in"));
        assertEquals("Status marked", ShadowToast.getTextOfLatestToast());
        assertEquals("CHK_OUT", Store.text(record("gatePasses", "GP-RV-01"), "chkSts"));

        // Pooja comes back in
        openGatePass("Pooja Menon");
        assertEquals("Mark check in", at.text(R.id.chkInOut_btn).toString());
        at.click(R.id.chkInOut_btn);
        at.host.runUntil("Pooja back", () -> at.view(R.id.chkInOut_btn) == null);
        assertEquals("CHK_IN", Store.text(record("gatePasses", "GP-RV-02"), "chkSts"));

        // A pass the office withdrew meanwhile is invalid
        openGatePass("Farhan Ali");
        // The pass is removed from the store after its details opened, so the screen still shows
        // it while the server no longer has it.
        at.server.store().collection("gatePasses").remove(record("gatePasses", "GP-RV-03"));
        at.click(R.id.chkInOut_btn);
        at.host.runUntil("the invalid-pass toast", () -> "Invalid gate pass".equals(ShadowToast.getTextOfLatestToast()));
        // Back closes the details and returns to the list.
        at.top().onBackPressed();
        at.host.turn();

        // Tomorrow's pass on the month strip: not within its time today
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // When tomorrow falls in the next month, the strip is moved on one month before the day is
        // tapped.
        if (tomorrow.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            at.click(R.id.next_date);
        }
        tapStripDay(tomorrow.get(Calendar.DAY_OF_MONTH));
        at.host.runUntil("tomorrow's pass", () -> gatePassRows().equals(List.of("Farhan Ali|PHY2603|Check out")));
        openGatePass("Farhan Ali");
        // Tomorrow's pass has a window from 09:00 AM to 05:00 PM on that day, so marking it now is
        // refused.
        assertEquals("09:00 AM", at.text(R.id.frChkDate_tv).toString().trim());
        assertEquals("05:00 PM", at.text(R.id.toChkDate_tv).toString().trim());
        at.click(R.id.chkInOut_btn);
        at.host.runUntil("the time toast", () -> "Not within the gate pass time".equals(ShadowToast.getTextOfLatestToast()));
        // The refused mark leaves the pass's chkSts field unset.
        assertEquals(null, Store.text(record("gatePasses", "GP-RV-04"), "chkSts"));
    }

    @Test
    public void aDayWithoutPassesStaysEmptyWhenSearched() {
        at.signInToMain("River", "Riverside College of Science", "meera.nair", "Meera@123", "Meera Nair");
        dismissLicenceAlert();
        at.tapDrawerItem("Gate pass");
        at.host.runUntil("today's passes", () -> at.top() instanceof GatePassManagementActivity && gatePassRows().size() == 3);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 2);
        // Two days ahead may fall in the next month, so the strip is moved on one month first.
        if (later.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            at.click(R.id.next_date);
        }
        tapStripDay(later.get(Calendar.DAY_OF_MONTH));
        // A day without passes shows the empty-state text.
        at.host.runUntil("no passes that day", () -> at.shown(R.id.no_data_tv));
        at.type(R.id.searchEt, "2602");
        at.host.turn();
        // Searching on an empty day must not bring back rows from the earlier day.
        assertEquals(List.of(), gatePassRows());
    }

    @Test
    public void aGatePassLeftWhileItsMarkIsSentStaysOnTheList() {
        at.signInToMain("River", "Riverside College of Science", "meera.nair", "Meera@123", "Meera Nair");
        dismissLicenceAlert();
        at.tapDrawerItem("Gate pass");
        at.host.runUntil("today's passes", () -> at.top() instanceof GatePassManagementActivity && gatePassRows().size() == 3);
        openGatePass("Nikhil Verma");
        // Kept to compare with the top activity after the details close.
        GatePassManagementActivity screen = (GatePassManagementActivity) at.top();
        // Back is pressed before the server answers the mark
        synchronized (at.server.store()) {
            at.click(R.id.chkInOut_btn);
            screen.onBackPressed();
            // getContext returns null once the fragment is detached, which shows the details
            // closed while the mark was still unanswered.
            at.host.runUntil("the pass closed", () -> screen.gpCheckInOutFragment.getContext() == null);
        }
        // Once the monitor is released, the mark must reach the store.
        at.host.runUntil("the mark kept", () -> "CHK_OUT".equals(Store.text(record("gatePasses", "GP-RV-01"), "chkSts")));
        at.host.settle();
        // The same activity stays on top, so the late answer neither closed it nor replaced it.
        assertEquals(screen, at.top());
        at.host.runUntil("the list", () -> gatePassRows().size() == 3);
    }

    @Test
    public void messServesAScannedStudentsMealAndShowsTheErrors() {
        ScanQRCodeFragment scanner = openMess();
        // Locale.ENGLISH keeps the month abbreviation the same whatever the device's language.
        assertEquals(new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.ENGLISH).format(new Date()) + " - Today",
                at.text(R.id.dateTv).toString());
        AutoCompleteTextView timing = (AutoCompleteTextView) at.view(R.id.mealTm_spinner);
        // The first timing is selected when the screen opens.
        assertEquals("Breakfast 7:00 AM - 9:00 AM", timing.getText().toString());
        // Position 1 of the drop-down is the midday timing.
        chooseMealTiming(timing, 1);
        assertEquals("Lunch 12:00 PM - 2:00 PM", timing.getText().toString());

        // The code text has three comma-separated parts: a code, a meal timing id and a facility
        // id. It goes to the scanner's handler as a decoded result.
        scan(scanner, "MQR-4001-T,MLT-RV-LN,FAC-RV-01");
        at.host.runUntil("the meal details", () -> at.view(R.id.confirm_btn) != null && at.shown(R.id.confirm_btn));
        assertEquals("Nikhil Verma", at.text(R.id.stuNme_tv).toString());
        assertEquals("PHY2601", at.text(R.id.stuRollNo_tv).toString());
        assertEquals("Veg", at.text(R.id.mealTyNm_tv).toString());
        assertEquals("LN1-Rice, dal and curd", at.text(R.id.mealNm_tv).toString());
        at.click(R.id.confirm_btn);
        at.host.runUntil("back at the scanner", () -> at.view(R.id.confirm_btn) == null && at.view(R.id.zXingScannerView) != null);
        assertEquals("Meal served", ShadowToast.getTextOfLatestToast());
        // One serving record for the student, flagged served, with the chosen meal timing.
        JsonObject served = at.server.store().findOne("mealServings", "stuId", "STU-4001");
        assertTrue(Store.flag(served, "served"));
        assertEquals("MLT-RV-LN", Store.text(served, "mlTmId"));

        // Each error scan differs from the served one in a single part (the code's last letter,
        // the student number, the meal timing or the facility), so each message is tied to that
        // part.
        assertScanError(scanner, "MQR-4001-Y,MLT-RV-LN,FAC-RV-01", "This QR code has expired");
        assertScanError(scanner, "MQR-4002-T,MLT-RV-LN,FAC-RV-01", "Not eligible for food");
        assertScanError(scanner, "MQR-4003-T,MLT-RV-LN,FAC-RV-01", "Student not allocated to Riverside Hostel Mess");
        assertScanError(scanner, "MQR-9999-T,MLT-RV-LN,FAC-RV-01", "Student not found");
        assertScanError(scanner, "MQR-4001-T,MLT-RV-BF,FAC-RV-01", "Meal not available at this time");
        assertScanError(scanner, "MQR-4001-T,MLT-RV-LN,FAC-RV-09", "This meal is not served in Riverside Hostel Mess");

        // A permanent code outside its meal's time asks first; Yes serves it
        int outside = mealTimingNotNow();
        chooseMealTiming(timing, outside);
        // A permanent code has five comma-separated parts, a different layout from the daily code.
        scan(scanner, "PERM,STU-4001,PERM_CAF_QRCODE,INS-RVCS,PQR-4001");
        at.host.runUntil("the warning", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        androidx.appcompat.app.AlertDialog warning = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The warning is an AppCompat AlertDialog with a No button; its positive button goes on to
        // the meal details.
        assertEquals("No", warning.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.runUntil("the meal details", () -> at.view(R.id.confirm_btn) != null && at.shown(R.id.confirm_btn));
        at.click(R.id.confirm_btn);
        at.host.runUntil("back at the scanner", () -> at.view(R.id.confirm_btn) == null);
        // The ids follow the drop-down's order, so index 0, 1 or 2 matches the windows in
        // mealTimingNotNow.
        String mealId = new String[]{"MLT-RV-BF", "MLT-RV-LN", "MLT-RV-DN"}[outside];
        // Exactly one served record for that timing, so the warned scan was served once.
        assertEquals(1, at.server.store().find("mealServings", m -> mealId.equals(Store.text(m, "mlTmId")) && Store.flag(m, "served")).size());

        // The meal timing is remembered when the screen opens again
        at.top().onBackPressed();
        at.host.runUntil("the main screen", () -> at.top() instanceof MainActivity);
        at.tapDrawerItem("Mess");
        // The timing text must start with the name of the timing chosen before leaving the screen.
        at.host.runUntil("the remembered timing", () -> at.top() instanceof MessManagementActivity && at.view(R.id.mealTm_spinner) != null
                && at.text(R.id.mealTm_spinner).toString().startsWith(new String[]{"Breakfast", "Lunch", "Dinner"}[outside]));
    }

    @Test
    public void aMealAlreadyServedIsRefused() {
        ScanQRCodeFragment scanner = openMess();
        // Position 2 is the last of the three timings.
        chooseMealTiming((AutoCompleteTextView) at.view(R.id.mealTm_spinner), 2);
        scan(scanner, "MQR-4001-T,MLT-RV-DN,FAC-RV-01");
        at.host.runUntil("the meal details", () -> at.view(R.id.confirm_btn) != null && at.shown(R.id.confirm_btn));
        at.click(R.id.confirm_btn);
        at.host.runUntil("back at the scanner", () -> at.view(R.id.confirm_btn) == null);
        assertScanError(scanner, "MQR-4001-T,MLT-RV-DN,FAC-RV-01", "Meal already served");
        // Still only one serving for the student, so the refused scan wrote nothing.
        assertEquals(1, at.server.store().find("mealServings", m -> "STU-4001".equals(Store.text(m, "stuId"))).size());
    }

    @Test
    public void aScanAnsweredAfterTheMessScreenWasLeftIsDropped() {
        ScanQRCodeFragment scanner = openMess();
        chooseMealTiming((AutoCompleteTextView) at.view(R.id.mealTm_spinner), 1);
        // The scan and the Back press happen while the test holds the store object's monitor, so
        // the lookup's answer is handled only after the screen is gone.
        synchronized (at.server.store()) { // the server is slow: the student's lookup is still on the way
            scan(scanner, "MQR-4001-Y,MLT-RV-LN,FAC-RV-01");
            at.top().onBackPressed();
            at.host.runUntil("the main screen", () -> at.top() instanceof MainActivity);
        }
        // Gives the late reply its turn before checking the main screen is still on top.
        at.host.settle();
        assertTrue(at.top() instanceof MainActivity);
    }

    @Test
    public void busTripPicksPassengersAndSendsStatusesAndPositions() {
        openBusRoutes();
        // Each route row reads number|name|endpoints|button text; the second route's button reads
        // Resume trip.
        assertEquals(List.of("R1|Hebbal morning|Hebbal Circle - Greenvale School|Start trip",
                "R2|Yelahanka evening|Greenvale School - Yelahanka New Town|Resume trip"), routeRows());

        startTrip(0);
        // The counter reads picked/total: none of the four picked yet.
        assertEquals("0/4", at.text(R.id.countTxt).toString());
        assertTrue(PhoneHost.visibleTexts(at.view(R.id.camuHorizontalOptionsMenu)).containsAll(List.of("Hebbal Circle", "Sahakar Nagar")));
        // Starting the trip created a trip record for the route.
        JsonObject trip = at.server.store().findOne("busTrips", "RtID", "RT-GV-01");
        assertNotNull(trip);
        // The bus's position (the device's GPS fix) goes out at once
        at.host.runUntil("the position sent", () -> {
            // Services the app starts are driven inside the condition, because Robolectric only
            // records startService calls and runs none of them.
            runStartedServices();
            return !at.server.store().find("busPositions", p -> "RT-GV-01".equals(Store.text(p, "RtID")) && Store.text(p, "lat") != null).isEmpty();
        });
        JsonObject position = at.server.store().find("busPositions", p -> "RT-GV-01".equals(Store.text(p, "RtID"))).get(0);
        // The sent position equals the GPS fix set in openBusRoutes; stored as text, the longitude
        // reads 77.597.
        assertEquals("13.0358", Store.text(position, "lat"));
        assertEquals("77.597", Store.text(position, "lng"));

        // Picking one passenger at the first stop makes 1/4 and leaves one name still waiting
        // there.
        pick("Aarav Sharma");
        at.host.runUntil("the counter", () -> "1/4".contentEquals(at.text(R.id.countTxt)) && boardingNames().equals(List.of("Diya Patel")));
        // The status goes out through a started service, so services are run each time the
        // condition is checked.
        at.host.runUntil("the status sent", () -> {
            runStartedServices();
            return Store.object(trip.getAsJsonObject("statuses"), "STU-3001") != null;
        });
        // A pick-up is stored as P.
        assertEquals("P", Store.text(trip.getAsJsonObject("statuses").getAsJsonObject("STU-3001"), "sts"));
        // Once the status is sent, the app database's pending update queue must drain.
        at.host.runUntil("the queue emptied", () -> AppDatabase.getDatabase(at.app).busAttendanceUpdateQueueDao().getPendingQueues().isEmpty());

        // Resuming the trip shows what was kept
        at.top().onBackPressed();
        // The first route now offers Resume trip.
        at.host.runUntil("the route list", () -> routeRows().size() == 2 && routeRows().get(0).endsWith("Resume trip"));
        // startTrip reads Resume trip on the button and skips the confirmation dialog.
        startTrip(0);
        // The earlier pick is kept: 1/4 with the same name still waiting.
        at.host.runUntil("the kept count", () -> "1/4".contentEquals(at.text(R.id.countTxt)) && boardingNames().equals(List.of("Diya Patel")));

        // The evening (return) route drops: its second stop lists who is still on board
        at.top().onBackPressed();
        at.host.runUntil("the route list", () -> routeRows().size() == 2);
        // The evening route already counts one passenger of two.
        startTrip(1);
        assertEquals("1/2", at.text(R.id.countTxt).toString());
        // The stop's tab is found by its text among the menu's TextViews and clicked.
        for (TextView tab : SignInSetup.views(at.view(R.id.camuHorizontalOptionsMenu), TextView.class)) {
            if ("Yelahanka New Town".contentEquals(tab.getText())) {
                tab.performClick();
            }
        }
        at.host.runUntil("the stop's passengers", () -> boardingNames().equals(List.of("Vivaan Joshi")));
        RecyclerView stop = at.top().findViewById(R.id.currentPointsRecycler);
        RecyclerView.ViewHolder vivaan = stop.getAdapter().createViewHolder(stop, 0);
        stop.getAdapter().bindViewHolder(vivaan, 0);
        // On this route the pick button is hidden, so only drop is offered.
        assertEquals(View.GONE, vivaan.itemView.findViewById(R.id.pichBtn).getVisibility());
        vivaan.itemView.findViewById(R.id.dropBtn).performClick();
        // Dropping the one passenger still on board makes 2/2.
        at.host.runUntil("the drop counted", () -> "2/2".contentEquals(at.text(R.id.countTxt)));
        // The record is fetched once and its statuses are read again inside the wait, so the
        // server's writes must land on this same object.
        JsonObject evening = record("busTrips", "ATT-GV-02");
        at.host.runUntil("the drop sent", () -> {
            runStartedServices();
            return Store.object(evening.getAsJsonObject("statuses"), "STU-3009") != null;
        });
        // A drop is stored as D, together with a drop time.
        assertEquals("D", Store.text(evening.getAsJsonObject("statuses").getAsJsonObject("STU-3009"), "sts"));
        assertNotNull(Store.text(evening.getAsJsonObject("statuses").getAsJsonObject("STU-3009"), "dTime"));
    }

    @Test
    public void aBusStatusSentWhileOfflineArrivesWhenTheNetworkIsBack() {
        openBusRoutes();
        startTrip(0);
        JsonObject trip = at.server.store().findOne("busTrips", "RtID", "RT-GV-01");
        // Exactly one position reaches the server while the network is still up.
        at.host.runUntil("the first position", () -> {
            runStartedServices();
            return at.server.store().collection("busPositions").size() == 1;
        });

        // The active network is saved before it is cleared to null, so the same one can be
        // restored later.
        ConnectivityManager connectivity = (ConnectivityManager) at.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(13.0621);
        moved.setLongitude(77.5862);
        moved.setTime(System.currentTimeMillis());
        moved.setElapsedRealtimeNanos(java.util.concurrent.TimeUnit.SECONDS.toNanos(10)); // the GPS's next fix, 10 s on
        // The moved fix is fed to the location manager's listeners as the device's next position.
        shadowOf((LocationManager) at.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        pick("Diya Patel");
        at.host.runUntil("the counter", () -> "1/4".contentEquals(at.text(R.id.countTxt)));
        // The next position (every 10 s) is queued too
        at.host.runUntil("the position queued", () -> {
            runStartedServices();
            return !AppDatabase.getDatabase(at.app).busAttendanceGpsUpdateQueueDao().getPendingQueues().isEmpty();
        });
        // One more run handles any start left over before the counts are checked.
        runStartedServices();
        // Offline, the status stays queued: one pending update, no status on the trip, and still
        // only the first position on the server.
        assertEquals(1, AppDatabase.getDatabase(at.app).busAttendanceUpdateQueueDao().getPendingQueues().size());
        assertEquals(0, trip.getAsJsonObject("statuses").size());
        assertEquals(1, at.server.store().collection("busPositions").size());

        // The network comes back: the system tells the app, the queues go out
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // CONNECTIVITY_ACTION is broadcast by the test so the app hears that the network is back.
        at.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        at.host.runUntil("the queued status sent", () -> Store.object(trip.getAsJsonObject("statuses"), "STU-3002") != null
                && at.server.store().collection("busPositions").size() >= 2);
        assertEquals("P", Store.text(trip.getAsJsonObject("statuses").getAsJsonObject("STU-3002"), "sts"));
        at.host.runUntil("both queues emptied", () -> AppDatabase.getDatabase(at.app).busAttendanceUpdateQueueDao().getPendingQueues().isEmpty()
                && AppDatabase.getDatabase(at.app).busAttendanceGpsUpdateQueueDao().getPendingQueues().isEmpty());
        // The position queued offline arrives as the device gave it, with its own time
        JsonObject online = at.server.store().collection("busPositions").get(0).getAsJsonObject();
        // Index 0 was sent online at the start and index 1 is the queued one, which carries the
        // moved fix.
        JsonObject queued = at.server.store().collection("busPositions").get(1).getAsJsonObject();
        assertEquals("13.0621", Store.text(queued, "lat"));
        assertEquals("77.5862", Store.text(queued, "lng"));
        assertFalse(Store.text(online, "time").equals(Store.text(queued, "time")));
    }

    @Test
    public void aBusPositionQueuedBeforeAnyWasSentCarriesItsRoute() {
        openBusRoutes();
        ConnectivityManager connectivity = (ConnectivityManager) at.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The network is cleared before the trip starts, so even the first position is queued.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The evening trip resumed offline: its first position is queued at once
        RecyclerView routes = at.top().findViewById(R.id.routeListRecycler);
        // Row 1, the evening route, is bound into a fresh holder and its button clicked directly,
        // without startTrip's wait for the boarding points.
        RecyclerView.ViewHolder evening = routes.getAdapter().createViewHolder(routes, 0);
        routes.getAdapter().bindViewHolder(evening, 1);
        evening.itemView.findViewById(R.id.startTripBtn).performClick();
        at.host.runUntil("the position queued", () -> {
            runStartedServices();
            return !AppDatabase.getDatabase(at.app).busAttendanceGpsUpdateQueueDao().getPendingQueues().isEmpty();
        });

        shadowOf(connectivity).setActiveNetworkInfo(network);
        at.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Both the drained queue and at least one stored position are required before the fields
        // are compared.
        at.host.runUntil("the queued position sent", () -> AppDatabase.getDatabase(at.app).busAttendanceGpsUpdateQueueDao().getPendingQueues().isEmpty()
                && at.server.store().collection("busPositions").size() > 0);
        // It reaches the server with its route, like the positions sent online
        assertEquals(at.server.store().collection("busPositions").size(), at.server.store().find("busPositions", p -> "RT-GV-02".equals(Store.text(p, "RtID"))
                && "INS-GVPS".equals(Store.text(p, "InId")) && "R".equals(Store.text(p, "RtTyp")) && "STF-1002".equals(Store.text(p, "CrBy"))
                && Store.text(p, "FrDate") != null).size());
    }

    @Test
    public void aTripLeftBeforeItsPassengersArriveLeavesTheRouteList() {
        openBusRoutes();
        // The click, the wait and the Back press run while the test holds the store object's
        // monitor, so the passengers' reply is handled only after the trip screen is left.
        synchronized (at.server.store()) { // the server is slow: the trip's passengers are still on the way
            RecyclerView routes = at.top().findViewById(R.id.routeListRecycler);
            RecyclerView.ViewHolder evening = routes.getAdapter().createViewHolder(routes, 0);
            routes.getAdapter().bindViewHolder(evening, 1);
            evening.itemView.findViewById(R.id.startTripBtn).performClick();
            // The trip screen counts as open once its counter view exists, before the passengers
            // fill it.
            at.host.runUntil("the trip screen", () -> at.view(R.id.countTxt) != null);
            at.top().onBackPressed();
            at.host.turn();
        }
        at.host.settle();
        // After the late reply, the counter must be gone and both routes listed.
        at.host.runUntil("the route list", () -> at.view(R.id.countTxt) == null && routeRows().size() == 2);
    }

    // ---- helpers ------------------------------------------------------------------------------

    private void openVisitors() {
        // Opens the visitor screen from the drawer; each caller then waits for the first page on
        // its own.
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem("Visitor management");
        at.host.runUntil("the visitor screen", () -> at.top() instanceof VisitorManagementActivity);
    }

    /** From the visitor list: the add form, filled for a parent of the student found by these letters. */
    private void fillVisitorForm(String studentLetters, String father, String phone) {
        // The add form is ready once the category spinner holds more than one item, that is, once
        // the categories have loaded.
        at.click(R.id.fabAddVisitor);
        at.host.runUntil("the add form with its categories", () -> at.view(R.id.category_spinner) != null
                && ((Spinner) at.view(R.id.category_spinner)).getCount() > 1);
        // The category is chosen before the student search is run.
        select(R.id.category_spinner, "Parent");
        at.type(R.id.stud_textView, studentLetters);
        at.click(R.id.search);
        // The student row shows the typed letters, a comma and the grade, so the letters must be
        // the row's first name.
        pickFromList(R.id.stud_listView, studentLetters + ", Grade");
        at.type(R.id.phone_no, phone);
        select(R.id.gender_spinner, "Female");
        select(R.id.age_spinner, "40");
        select(R.id.proof_spinner, "Driving licence");
        at.type(R.id.proofno_EditText, "DL-0420");
        at.type(R.id.address, "4 Hill Street");
        at.type(R.id.company_EditText, "Reddy Traders");
        at.type(R.id.vehicleno_EditText, "KA01AB1234");
        at.type(R.id.mailid_EditText, "prakash@example.com");
        at.click(R.id.dob_textView);
        at.host.turn();
        DatePickerDialog dob = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // updateDate's month is zero-based, so 5 means June: 20 June 1985.
        dob.updateDate(1985, 5, 20);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.turn();
    }

    /**
     * Finds the item whose String.valueOf equals the text; a text that is not in the spinner fails
     * the test instead of leaving the old selection in place.
     */
    private void select(int spinnerId, String text) {
        Spinner spinner = (Spinner) at.view(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                // A turn follows each selection, so the spinner's selection callback runs before
                // the next field is filled.
                spinner.setSelection(i);
                at.host.turn();
                return;
            }
        }
        throw new AssertionError("no " + text + " in the list");
    }

    /** Waits for the picker dialog's list and taps its row showing this text. */
    private void pickFromList(int listId, String text) {
        // The latest dialog must be showing and must hold this list id, because an older dialog
        // can still be the latest while the search runs.
        at.host.runUntil("the list to pick from", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(listId) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter and its visible texts joined with spaces; a
            // substring match lets a short text find a row that shows more.
            View row = list.getAdapter().getView(i, null, list);
            if (String.join(" ", PhoneHost.visibleTexts(row)).contains(text)) {
                // performItemClick with the built row calls the list's item listener as a tap
                // would.
                list.performItemClick(row, i, i);
                at.host.turn();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the visitor's tile and waits for the details dialog. */
    private Dialog openDetails(GridView grid, String name) {
        // The position comes from gridTexts, which follows the adapter's order.
        View row = gridRow(grid, name);
        int position = gridTexts(grid).indexOf(name);
        grid.performItemClick(row, position, position);
        // The latest dialog could be an older one, so the wait also checks it has the exit button
        // and this visitor's name.
        at.host.runUntil("the details of " + name, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.exit) != null
                && name.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText()));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns null for a name not in the grid; the cancel-marker wait relies on that null.
     */
    private View gridRow(GridView grid, String name) {
        int position = gridTexts(grid).indexOf(name);
        // The tile is bound fresh through the adapter each time, so it shows the current data.
        return position < 0 ? null : grid.getAdapter().getView(position, null, grid);
    }

    /** Vikram's bus routes, the device's GPS at Hebbal Circle and the started services running. */
    private void openBusRoutes() {
        // Location permissions and an enabled GPS provider are set before signing in.
        shadowOf(at.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) at.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        at.signInToMain("vikram.iyer", "Vikram@123", "Vikram Iyer");
        // Runs whatever services the sign-in started, before any position exists.
        runStartedServices();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(13.0358);
        fix.setLongitude(77.597);
        fix.setTime(System.currentTimeMillis());
        // This fix is the position the bus tests later expect on the server.
        shadowOf(locations).simulateLocation(fix);
        at.tapDrawerItem("Bus route");
        at.host.runUntil("the routes", () -> at.top() instanceof BusAttendanceActivity && routeRows().size() == 2);
    }

    /** What the phone does with the services the app starts: creates each once and hands it every start. */
    private void runStartedServices() {
        // getNextStartedService removes each recorded start as it returns it, so the loop ends
        // when none are left.
        for (Intent started = shadowOf(at.app).getNextStartedService(); started != null; started = shadowOf(at.app).getNextStartedService()) {
            String name = started.getComponent().getClassName();
            try {
                // Each service class is built and created once per test and kept in services;
                // later starts reuse that instance, so its state carries over between starts.
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create());
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // Each start is delivered with flags 0 and the intent it came with.
            services.get(name).withIntent(started).startCommand(0, services.size());
        }
        at.host.turn();
    }

    private List<String> routeRows() {
        List<String> rows = new ArrayList<>();
        // Returns an empty list when no activity is on top or the recycler is missing, so waits
        // can call it before the screen exists.
        RecyclerView list = at.top() == null ? null : at.top().findViewById(R.id.routeListRecycler);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so every row is read whatever
            // is laid out on screen.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(String.join("|", PhoneHost.visibleTexts(holder.itemView)));
        }
        return rows;
    }

    /** Taps the route's trip button (confirming a new trip) and waits for its boarding points and counter. */
    private void startTrip(int position) {
        RecyclerView list = at.top().findViewById(R.id.routeListRecycler);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        // Read before the click: a new trip asks for confirmation, a resumed one does not.
        boolean resume = "Resume trip".contentEquals(((TextView) holder.itemView.findViewById(R.id.startTripBtn)).getText());
        holder.itemView.findViewById(R.id.startTripBtn).performClick();
        at.host.turn();
        if (!resume) {
            Dialog confirm = ShadowDialog.getLatestDialog();
            // For the first route the confirmation names 4 students.
            assertEquals("Start the trip for 4 students?", ((TextView) confirm.findViewById(R.id.txtMsg)).getText().toString());
            confirm.findViewById(R.id.btnYes).performClick();
        }
        // The trip is ready once the counter reads digits/digits and the stop menu holds at least
        // one tab.
        at.host.runUntil("the boarding points", () -> at.view(R.id.countTxt) != null && at.text(R.id.countTxt).toString().matches("\\d+/\\d+")
                && !SignInSetup.views(at.view(R.id.camuHorizontalOptionsMenu), TextView.class).isEmpty());
    }

    /** The passengers listed at the selected boarding point. */
    private List<String> boardingNames() {
        List<String> names = new ArrayList<>();
        RecyclerView list = at.top().findViewById(R.id.currentPointsRecycler);
        // Only a visible list counts, so a hidden list gives no names.
        for (int i = 0; list != null && list.getVisibility() == View.VISIBLE && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.txtNm)).getText().toString());
        }
        return names;
    }

    private void pick(String name) {
        RecyclerView list = at.top().findViewById(R.id.currentPointsRecycler);
        // The position comes from boardingNames, which follows the adapter's order.
        int position = boardingNames().indexOf(name);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.pichBtn).performClick();
        at.host.turn();
    }

    /** Riverside's mess screen with its facility, the camera allowed. */
    private ScanQRCodeFragment openMess() {
        // The camera permission is granted before the screen opens.
        shadowOf(at.app).grantPermissions(Manifest.permission.CAMERA);
        at.signInToMain("River", "Riverside College of Science", "meera.nair", "Meera@123", "Meera Nair");
        dismissLicenceAlert();
        at.tapDrawerItem("Mess");
        // The screen is ready once the facility name is shown and a meal timing is filled in.
        at.host.runUntil("the facility", () -> at.top() instanceof MessManagementActivity && at.view(R.id.cafNmeTv) != null
                && "Riverside Hostel Mess".contentEquals(at.text(R.id.cafNmeTv)) && at.text(R.id.mealTm_spinner).length() > 0);
        // The scanQRCodeFragment field is returned so tests can hand results straight to it.
        return ((MessManagementActivity) at.top()).scanQRCodeFragment;
    }

    /** Taps the meal timing at this position in the drop-down. */
    private void chooseMealTiming(AutoCompleteTextView timing, int position) {
        // setText with filter false sets the text without filtering the drop-down; the item
        // listener is then called by hand, because setText does not select an item.
        timing.setText(String.valueOf(timing.getAdapter().getItem(position)), false);
        timing.getOnItemClickListener().onItemClick(null, null, position, position);
        at.host.turn();
    }

    /** The camera's scanner hands the decoded code to the app. */
    private void scan(ScanQRCodeFragment scanner, String code) {
        // The Result carries the text, no raw bytes or result points, and the QR_CODE format.
        scanner.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        at.host.turn();
    }

    private void assertScanError(ScanQRCodeFragment scanner, String code, String message) {
        scan(scanner, code);
        // Waits for the fragment's infoDialog to show this message, then closes it with its okay
        // button so the next scan starts from the scanner.
        at.host.runUntil("the error sheet", () -> scanner.infoDialog != null && scanner.infoDialog.isShowing()
                && message.contentEquals(((TextView) scanner.infoDialog.findViewById(R.id.schedule_error_msg_tv)).getText()));
        scanner.infoDialog.findViewById(R.id.okay_btn).performClick();
        at.host.turn();
        assertFalse(scanner.infoDialog.isShowing());
    }

    /** The position of a meal timing of the seed whose window does not hold the time now. */
    private int mealTimingNotNow() {
        // Minutes since midnight, e.g. 13:10 gives 790.
        int minutes = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
        // The windows in minutes: 7:00 to 9:00 is 420 to 540, 12:00 to 14:00 is 720 to 840, 19:30
        // to 21:30 is 1170 to 1290.
        int[][] windows = {{7 * 60, 9 * 60}, {12 * 60, 14 * 60}, {19 * 60 + 30, 21 * 60 + 30}};
        for (int i = 0; i < windows.length; i++) {
            // A one-minute margin on each side keeps the current time out of the chosen window
            // even if the clock moves on; at 790, index 0 is returned because 790 > 541.
            if (minutes < windows[i][0] - 1 || minutes > windows[i][1] + 1) {
                return i;
            }
        }
        // The windows do not overlap, so at any minute at least one of them is clear by the
        // margin.
        throw new AssertionError("every meal timing holds the time now");
    }

    /** Closes the licence dialog Riverside's staff see after signing in. */
    private void dismissLicenceAlert() {
        // Pending work is settled first, so the licence dialog is already showing.
        at.host.settle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Both AppCompat and framework AlertDialogs are handled, and only those still showing
            // get their positive button pressed.
            if (dialog.isShowing() && dialog instanceof androidx.appcompat.app.AlertDialog) {
                ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            } else if (dialog.isShowing() && dialog instanceof AlertDialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        at.host.turn();
    }

    /** The gate pass rows as "name|roll|next action". */
    private List<String> gatePassRows() {
        List<String> rows = new ArrayList<>();
        RecyclerView list = at.top() == null ? null : at.top().findViewById(R.id.studentList_recyclerview);
        // A hidden or missing list gives no rows, so an empty day reads as empty even if the
        // adapter still holds old items.
        if (list == null || list.getAdapter() == null || list.getVisibility() != View.VISIBLE) {
            return rows;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.stuName_tv)).getText() + "|"
                    + ((TextView) holder.itemView.findViewById(R.id.stuRollNo_tv)).getText() + "|"
                    + ((TextView) holder.itemView.findViewById(R.id.checkInSts_tv)).getText());
        }
        return rows;
    }

    private void openGatePass(String name) {
        RecyclerView list = at.top().findViewById(R.id.studentList_recyclerview);
        // Stays -1 if no row starts with the name; when names repeat, the last match wins.
        int position = -1;
        List<String> rows = gatePassRows();
        for (int i = 0; i < rows.size(); i++) {
            // The bar after the name keeps a name from matching a longer name that begins the same
            // way.
            if (rows.get(i).startsWith(name + "|")) {
                position = i;
            }
        }
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        // Tapping the whole row opens the pass's details.
        holder.itemView.performClick();
        // The wait checks that the details show this student, not one opened earlier.
        at.host.runUntil("the pass of " + name, () -> at.view(R.id.chkInOut_btn) != null && at.shown(R.id.chkInOut_btn)
                && name.contentEquals(at.text(R.id.stuName_tv)));
    }

    private void tapStripDay(int day) {
        // The strip's first child holds one cell per day, and each cell's second child is its
        // day-of-month text.
        ViewGroup strip = (ViewGroup) ((ViewGroup) at.view(R.id.date_listener_ranger)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) strip.getChildAt(i);
            // The day is compared as its plain number text, e.g. 7 as "7".
            if (String.valueOf(day).contentEquals(((TextView) cell.getChildAt(1)).getText())) {
                cell.performClick();
                at.host.turn();
                return;
            }
        }
        throw new AssertionError("no day " + day + " on the strip");
    }

    /** Taps the item with this text in the list dialog shown. */
    private void pickDialogItem(String text) {
        // Waits for an AlertDialog that has a ListView, that is, a list dialog rather than a
        // message.
        at.host.runUntil("the list dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Needs an exact text match, unlike the substring match in pickFromList.
            if (text.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                at.host.turn();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private List<String> myVisitorNames() {
        List<String> names = new ArrayList<>();
        // Returns an empty list when no activity is on top or the list is missing, so waits can
        // call it while screens change.
        ListView list = at.top() == null ? null : at.top().findViewById(android.R.id.list);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.nameTextView)).getText().toString());
        }
        return names;
    }

    /** The bound row of the My visitors list showing this visitor, or null. */
    private View myVisitorRow(String name) {
        ListView list = at.top().findViewById(android.R.id.list);
        int position = myVisitorNames().indexOf(name);
        // Returns null when the visitor is not listed; otherwise a freshly bound row.
        return position < 0 ? null : list.getAdapter().getView(position, null, list);
    }

    private List<String> gridTexts(GridView grid) {
        List<String> names = new ArrayList<>();
        // Reads the name view of each tile bound through the adapter; a null adapter gives an
        // empty list.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private void scrollToEnd(GridView grid) {
        // Selecting the last tile and then scrolling past it brings the grid to its end.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        at.host.turn();
        // A 2000-pixel scroll with a duration of 0 ms.
        grid.smoothScrollBy(2000, 0);
        at.host.turn();
    }

    private JsonObject record(String collection, String id) {
        // Looks a record up by its _id field in the given collection.
        return at.server.store().findOne(collection, "_id", id);
    }
}
