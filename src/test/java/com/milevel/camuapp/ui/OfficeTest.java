/*
 * Drives the office screens of the app end to end under Robolectric. Each test signs in, opens a
 * screen from the drawer or from a class's popup menu, acts through real views and dialogs, and
 * waits with at.host.runUntil until the expected rows or figures appear. Some tests change the
 * server's store in the middle of a test, or read it back afterwards to check what an action
 * saved. The helpers at the bottom find list rows by their visible text and tap them, and they
 * drive the date pickers, confirmations, permission prompts and pull-to-refresh that the screens
 * use.
 */
package com.milevel.camuapp.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.milevel.camuapp.PhoneHost;
import com.milevel.camuapp.R;
import com.milevel.camuapp.SignInSetup;
import com.milevel.camuapp.ui.admission.AdmissionActivity;
import com.milevel.camuapp.ui.billing.BillingActivity;
import com.milevel.camuapp.ui.dues.OutstandingDuesActivity;
import com.milevel.camuapp.ui.dues.OutstandingDuesCategoryActivity;
import com.milevel.camuapp.ui.leave.LeaveActivity;
import com.milevel.camuapp.ui.payment.PaymentActivity;
import com.squareup.timessquare.CalendarPickerView;

import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import stubs.server.Store;

/**
 * The office's jobs (outstanding dues, a class's dues, bulk receipting, payment approval, leave
 * approval, admission summary, enquiry), each from the start as a phone runs it, against the
 * stand-in school server in this process.
 */
@RunWith(PhoneHost.ProcessPerTest.class)
@Config(shadows = PhoneHost.AccountService.class, qualifiers = "w400dp-h2400dp")
@LooperMode(LooperMode.Mode.PAUSED)
public class OfficeTest {

    /**
     * The harness that every test and helper goes through. It gives the host used to advance and
     * wait (turn, runUntil), the server whose store the tests read and change, and at.top(), the
     * activity in front.
     */
    private SignInSetup at;

    @Before
    public void setUp() {
        // A new harness for each test. Because the looper is paused, nothing posted to the main
        // looper runs until the test advances it, which is why each action below is followed by a
        // turn or a runUntil.
        at = new SignInSetup();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, because JUnit calls @After in both
        // cases.
        at.stop();
    }

    @Test
    public void outstandingDuesPerInstitutionForARangeWithExitedStudentsThenByCategory() {
        openFromDrawer("Outstanding dues", OutstandingDuesActivity.class);
        // Waits for both institutions so that the range picked next acts on a loaded list.
        at.host.runUntil("the institutions", () -> row("Greenvale Public School") != null && row("Riverside College of Science") != null);

        pickRange(R.id.layoutDateSelection, day(2026, Calendar.OCTOBER, 1), day(2026, Calendar.OCTOBER, 31));

        // For the month, the first institution shows 39,500.00 outstanding and 12,000.00
        // collected, and the second shows 0.00. The header totals therefore equal the first row's
        // figures: 39,500.00 + 0.00.
        at.host.runUntil("October's dues", () -> rowHas("Greenvale Public School", "39,500.00"));
        assertTrue(rowHas("Greenvale Public School", "12,000.00"));
        assertTrue(rowHas("Riverside College of Science", "0.00"));
        at.host.runUntil("the header totals", () -> at.text(R.id.outstanding).toString().contains("39,500.00")
                && at.text(R.id.collection).toString().contains("12,000.00"));
        assertEquals("01-Oct-2026 to 31-Oct-2026", at.text(R.id.textDate).toString());

        // The inc_exit menu item adds students who have left. The first institution's overdue
        // rises from 39,500.00 to 51,500.00, and the header label changes to say that exited
        // students are included.
        shadowOf(at.top()).clickMenuItem(R.id.inc_exit);
        at.host.runUntil("the dues with exited students", () -> rowHas("Greenvale Public School", "51,500.00"));
        assertEquals("Overdues incl. exited students", at.text(R.id.inc_exit_lbl).toString());

        // The category screen lists with a RecyclerView, not a ListView, so its texts are read
        // with recyclerTexts instead of row. Its three categories show 48,500.00, 6,000.00 and
        // 500.00.
        tapRow("Greenvale Public School");
        at.host.runUntil("the overdues by category", () -> at.top() instanceof OutstandingDuesCategoryActivity
                && recyclerTexts().containsAll(List.of("Tuition fee", "₹ 48,500.00", "Transport fee", "₹ 6,000.00", "Library", "₹ 500.00")));
        assertEquals("Greenvale Public School", at.text(R.id.name).toString());
    }

    @Test
    public void aDateRangeWithNoDuesShowsNothingOwedOrCollected() {
        openFromDrawer("Outstanding dues", OutstandingDuesActivity.class);
        at.host.runUntil("the institutions", () -> row("Greenvale Public School") != null);
        // The picker's first days: a year back, before any bill of the seed falls due or is paid
        Calendar first = Calendar.getInstance();
        first.add(Calendar.YEAR, -1);
        first.add(Calendar.DAY_OF_MONTH, 1);
        // The clone lets days be added to last without moving first; together they span ten days.
        Calendar last = (Calendar) first.clone();
        last.add(Calendar.DAY_OF_MONTH, 10);

        // A month with dues is picked and loaded first. The later wait for zeros then sees the
        // figures change, instead of passing on a list that has not filled in yet.
        pickRange(R.id.layoutDateSelection, day(2026, Calendar.OCTOBER, 1), day(2026, Calendar.OCTOBER, 31));
        at.host.runUntil("October's dues", () -> rowHas("Greenvale Public School", "39,500.00"));

        pickRange(R.id.layoutDateSelection, first.getTime(), last.getTime());

        // " to " shows only once a range is set. Both rows and both header figures must read ₹
        // 0.00, the header ones exactly, by equals.
        at.host.runUntil("the empty range", () -> at.text(R.id.textDate).toString().contains(" to ")
                && rowHas("Greenvale Public School", "₹ 0.00") && rowHas("Riverside College of Science", "₹ 0.00"));
        at.host.runUntil("zero totals", () -> at.text(R.id.outstanding).toString().equals("₹ 0.00")
                && at.text(R.id.collection).toString().equals("₹ 0.00"));

        // Clear drops the range, and the label then shows today alone. It is formatted in English
        // so the month abbreviation does not depend on the machine's locale.
        shadowOf(at.top()).clickMenuItem(R.id.action_clear);
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(new Date());
        at.host.runUntil("today again", () -> at.text(R.id.textDate).toString().equals(today));
    }

    /**
     * Reaches the dues from a class instead of the drawer. The class row opens a popup menu whose
     * "Outstanding dues" item leads to the dues screen, which then lists only that class's
     * students who owe.
     */
    @Test
    public void aClassDuesListsItsStudentsWithExitedInRedThenOneStudentsBills() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapTab("My Classes");
        at.host.runUntil("the class Grade 6 - B", () -> row("Grade 6 - B") != null);
        tapRow("Grade 6 - B");
        // Robolectric keeps the popup shown last. The loop keeps the last item whose title
        // matches, and dues stays null if none does.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem dues = null;
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if ("Outstanding dues".contentEquals(popup.getMenu().getItem(i).getTitle())) {
                dues = popup.getMenu().getItem(i);
            }
        }
        // Calls the popup's listener directly with the item, as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(dues);

        at.host.runUntil("the class's students with dues", () -> at.top() instanceof OutstandingDuesActivity
                && row("Rohan Mehta") != null && row("Arjun Nair (Exited)") != null);
        assertTrue(rowHas("Rohan Mehta", "₹ 500.00") && rowHas("Rohan Mehta", "Library"));
        assertTrue(rowHas("Arjun Nair (Exited)", "₹ 12,000.00"));
        // An exited student's name is drawn in red_400 and a current student's is not. A student
        // of the class who owes nothing has no row.
        assertEquals(at.top().getColor(R.color.red_400), ((TextView) row("Arjun Nair (Exited)").findViewById(R.id.name)).getCurrentTextColor());
        assertFalse(at.top().getColor(R.color.red_400) == ((TextView) row("Rohan Mehta").findViewById(R.id.name)).getCurrentTextColor());
        assertEquals(null, row("Sneha Kulkarni"));
        assertEquals("B, Grade 6, MID", at.text(R.id.tVDueHeader).toString());

        // Tapping the exited student lists that student's bill lines, here one term's tuition of
        // 12,000.00.
        tapRow("Arjun Nair (Exited)");
        at.host.runUntil("the student's bill lines", () -> row("Term 2 tuition") != null);
        assertTrue(rowHas("Term 2 tuition", "₹ 12,000.00"));
    }

    @Test
    public void bulkReceiptingMarksAStudentsOverduePaidAndTheListsAndTotalsFollow() {
        openFromDrawer("Bulk receipting", BillingActivity.class);
        // Only departments that have defaulters are listed, so a department with none has no row.
        at.host.runUntil("the departments with defaulters", () -> rowHas("Middle School", "6 defaulters"));
        assertEquals(null, row("Senior School"));

        tapRow("Middle School");
        at.host.runUntil("the defaulters", () -> row("Aarav Sharma") != null && row("Diya Patel") != null && row("Rohan Mehta") != null);
        assertTrue(rowHas("Aarav Sharma", "₹ 15,000.00") && rowHas("Aarav Sharma", "School, Middle School, Grade 6, A"));
        assertTrue(rowHas("Diya Patel", "₹ 12,000.00"));

        // Mark paid asks for confirmation first. The turn lets the dialog show before its positive
        // button is tapped.
        row("Aarav Sharma").findViewById(R.id.markPaidBtn).performClick();
        at.host.turn();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        at.host.runUntil("the paid student", () -> rowHas("Aarav Sharma", "Paid") && !row("Aarav Sharma").findViewById(R.id.markPaidBtn).isShown());
        // Paying this student's overdue sets paid and paidBy on two bill schedules, while a third
        // schedule stays unpaid.
        for (String id : new String[]{"BS-5002", "BS-5003"}) {
            JsonObject bill = at.server.store().findOne("billSchedules", "_id", id);
            assertTrue(Store.flag(bill, "paid"));
            assertEquals("STF-1001", Store.text(bill, "paidBy"));
        }
        assertFalse(Store.flag(at.server.store().findOne("billSchedules", "_id", "BS-5004"), "paid"));

        // The row reads Paid only until the list reloads. A refresh drops the student, and back on
        // the departments a refresh takes the count from 6 to 5 defaulters.
        pullToRefresh();
        at.host.runUntil("the list without the paid student", () -> row("Aarav Sharma") == null && row("Diya Patel") != null);
        at.top().onBackPressed();
        pullToRefresh();
        at.host.runUntil("one defaulter less", () -> rowHas("Middle School", "5 defaulters"));
        at.top().onBackPressed();
        at.host.runUntil("the main screen", () -> at.top() instanceof MainActivity);

        // Today's collection on the receipts summary
        at.tapDrawerItem("Outstanding dues");
        // The 15,000.00 just received now shows as collection on the dues screen, under its
        // default range of today.
        at.host.runUntil("today's collection", () -> at.top() instanceof OutstandingDuesActivity
                && rowHas("Greenvale Public School", "₹ 15,000.00"));
    }

    /**
     * Approves one pending request and checks the tab counts and the saved record. It then
     * downloads another request's attachment and compares the bytes with what the store holds.
     */
    @Test
    public void paymentApprovalCountsApprovesARequestAndDownloadsItsAttachment() throws Exception {
        openFromDrawer("Payment approval", PaymentActivity.class);
        at.host.runUntil("the pending requests", () -> option("Pending (2)") != null
                && row("Science lab chemicals") != null && row("Sports day refreshments") != null);
        assertTrue(rowHas("Science lab chemicals", "Requested by : Lakshmi Menon") && rowHas("Science lab chemicals", "₹ 4,500.00"));
        assertEquals("Greenvale Public School", at.text(R.id.tittleTextView).toString());

        row("Sports day refreshments").findViewById(R.id.approveBtn).performClick();
        at.host.turn();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The approved row shows all 3,200.00 approved and 0.00 pending, and its action buttons
        // are hidden.
        at.host.runUntil("the approved request", () -> rowHas("Sports day refreshments", "Approved : ₹ 3,200.00   Pending : ₹ 0.00")
                && !row("Sports day refreshments").findViewById(R.id.actionLayout).isShown());
        // The approval saved status "10", an approved amount of 3200 and decidedBy on the record.
        JsonObject approved = at.server.store().findOne("pettyCash", "_id", "PC-7002");
        assertEquals("10", Store.text(approved, "Stus"));
        assertEquals(3200, Store.number(approved, "AprvdAmnt", 0));
        assertEquals("STF-1001", Store.text(approved, "decidedBy"));

        // Tabs are matched by their label's start, so "Approved" finds the tab whatever its count.
        // The counts move from Pending (2) to Pending (1), and Approved now holds 2.
        option("Approved").performClick();
        at.host.runUntil("two approved", () -> option("Approved (2)") != null && row("Library books") != null && row("Sports day refreshments") != null);
        option("Pending").performClick();
        at.host.runUntil("one pending", () -> option("Pending (1)") != null && row("Sports day refreshments") == null);

        // The attachment: the phone asks for each storage permission in turn, then downloads
        View attachment = (View) SignInSetup.views(row("Science lab chemicals"), TextView.class).stream()
                .filter(t -> "lab-quote.pdf".contentEquals(t.getText())).findFirst().get().getParent();
        // The attachment is the parent of the TextView showing the file name. get() fails the test
        // if no such text is shown.
        attachment.performClick();
        at.host.turn();
        DownloadManager downloads = (DownloadManager) at.app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Each pass grants the permission asked for last. There are at most three passes, and the
        // loop stops as soon as a download request is queued.
        for (int asked = 0; asked < 3 && shadowOf(downloads).getRequestCount() == 0; asked++) {
            allowAskedPermission();
        }
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = null;
        // The download's id is not known here, so ids 0 to 999 are tried until the shadow returns
        // a request.
        for (long id = 0; request == null && id < 1000; id++) {
            request = shadowOf(downloads).getRequest(id);
        }
        Uri uri = shadowOf(request).getUri();
        assertEquals(at.server.baseUrl() + "/Attachment/getAttachment/att-pc-7001", uri.toString());
        // Fetches the same URL with the headers the app put on its request. It expects status 200
        // and the stored attachment, base64-decoded, byte for byte.
        HttpURLConnection fetch = (HttpURLConnection) new URL(uri.toString()).openConnection();
        for (Pair<String, String> header : shadowOf(request).getRequestHeaders()) {
            fetch.setRequestProperty(header.first, header.second);
        }
        assertEquals(200, fetch.getResponseCode());
        byte[] stored = Base64.getDecoder().decode(Store.text(at.server.store().findOne("attachments", "_id", "att-pc-7001"), "data"));
        assertArrayEquals(stored, fetch.getInputStream().readAllBytes());
    }

    /**
     * Narrows the requests to a month, clears the range from the options menu, then switches to
     * the second institution.
     */
    @Test
    public void paymentRequestsOfADateRangeAndAnotherInstitute() {
        openFromDrawer("Payment approval", PaymentActivity.class);
        at.host.runUntil("the pending requests", () -> option("Pending (2)") != null);
        option("All").performClick();
        // All counts requests of every status: 5 in total, and 2 within the November range.
        at.host.runUntil("every request", () -> option("All (5)") != null);

        pickRange(R.id.layoutDateSelection, day(2026, Calendar.NOVEMBER, 1), day(2026, Calendar.NOVEMBER, 30));
        at.host.runUntil("November's requests", () -> option("All (2)") != null
                && row("Science lab chemicals") != null && row("Annual day decoration") != null && row("Library books") == null);

        // Clear, in the screen's options menu, drops the range
        Menu menu = shadowOf(at.top()).getOptionsMenu();
        assertTrue("no Clear in the options menu", menu.findItem(R.id.action_clear) != null && menu.findItem(R.id.action_clear).isVisible());
        // performIdentifierAction runs the item's action as a tap on it would. Afterwards the
        // count returns to 5 and the label shows the select_date_range prompt.
        menu.performIdentifierAction(R.id.action_clear, 0);
        at.host.runUntil("every request again", () -> option("All (5)") != null
                && at.app.getString(R.string.select_date_range).contentEquals(at.text(R.id.textDate)));

        // Tapping the title opens a dialog listing the institutes. Item 1 is the second one; its
        // single pending request shows, and the first institution's requests do not.
        at.click(R.id.tittleTextView);
        at.host.turn();
        ListView institutes = SignInSetup.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        institutes.performItemClick(institutes.getChildAt(1), 1, 1);
        at.host.runUntil("Riverside's pending requests", () -> option("Pending (1)") != null
                && row("Physics lab equipment") != null && row("Lab glassware") == null);
        assertEquals("Riverside College of Science", at.text(R.id.tittleTextView).toString());
    }

    /**
     * The server refuses an approval of a request that was already decided elsewhere. The screen
     * reports the error and keeps the row as it was.
     */
    @Test
    public void aPaymentTheServerRefusesStaysPendingWithAnError() {
        openFromDrawer("Payment approval", PaymentActivity.class);
        at.host.runUntil("the pending requests", () -> row("Science lab chemicals") != null);
        // Meanwhile another approver rejects it at the office
        at.server.store().findOne("pettyCash", "_id", "PC-7001").addProperty("Stus", "11");

        row("Science lab chemicals").findViewById(R.id.approveBtn).performClick();
        at.host.turn();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);

        at.host.runUntil("the error", () -> PhoneHost.visibleTexts(at.top()).contains("Error while saving, please try again"));
        assertTrue(rowHas("Science lab chemicals", "Pending") && row("Science lab chemicals").findViewById(R.id.actionLayout).isShown());
        // The store still reads "11", so the refused approval changed nothing.
        assertEquals("11", Store.text(at.server.store().findOne("pettyCash", "_id", "PC-7001"), "Stus"));
    }

    @Test
    public void leaveApprovalApprovesAStudentsRequestThatThenLeavesThePendingList() {
        openFromDrawer("Leave approval", LeaveActivity.class);
        // A class is listed only when it has pending leave. Its label is department, grade and
        // section, with a student count; a class with none has no row.
        at.host.runUntil("the classes with pending leave", () -> rowHas("MID, Grade 6, A", "2 students") && rowHas("MID, Grade 7, A", "1 student"));
        assertEquals(null, row("MID, Grade 6, B"));

        tapRow("MID, Grade 6, A");
        at.host.runUntil("the students' requests", () -> row("Diya Patel") != null && row("Kavya Reddy") != null);
        assertTrue(rowHas("Diya Patel", "Sick leave") && rowHas("Diya Patel", "14-Dec-2026 - 15-Dec-2026 (Full day)")
                && rowHas("Diya Patel", "Fever") && rowHas("Diya Patel", "Submitted"));
        // A student of the class with no pending request has no row.
        assertEquals(null, row("Aarav Sharma"));

        row("Diya Patel").findViewById(R.id.approveBtn).performClick();
        at.host.turn();
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        at.host.runUntil("the approved request", () -> rowHas("Diya Patel", "Approved")
                && !row("Diya Patel").findViewById(R.id.actionLayout).isShown());
        // The approval saved StatusCode "A" and decidedBy on the leave record.
        JsonObject leave = at.server.store().findOne("leaveRequests", "_id", "LV-8001");
        assertEquals("A", Store.text(leave, "StatusCode"));
        assertEquals("STF-1001", Store.text(leave, "decidedBy"));

        // After a refresh only requests still pending remain. Back on the class list, a refresh
        // takes the count from 2 students to 1.
        pullToRefresh();
        at.host.runUntil("the pending requests only", () -> row("Diya Patel") == null && row("Kavya Reddy") != null);
        at.top().onBackPressed();
        pullToRefresh();
        at.host.runUntil("one student less", () -> rowHas("MID, Grade 6, A", "1 student"));
    }

    @Test
    public void admissionSummaryTotalsAndDepartmentsForTheChosenProgramAndInstitute() {
        openFromDrawer("Admission summary", AdmissionActivity.class);
        // Totals: 10 admitted of a capacity of 270 leaves 260 vacancies. The 6 pending are shown
        // apart and do not reduce the vacancies.
        at.host.runUntil("Greenvale's totals", () -> "10".contentEquals(at.text(R.id.admission)) && "6".contentEquals(at.text(R.id.pending))
                && "270".contentEquals(at.text(R.id.capacity)) && "260".contentEquals(at.text(R.id.vacancies)));
        assertEquals("Greenvale Public School", at.text(R.id.instituteSelection).toString());
        assertEquals("School", at.text(R.id.groupSelection).toString());
        // Each department row gives admitted, capacity, pending and vacancies, for example 120 - 7
        // = 113 and 80 - 2 = 78.
        at.host.runUntil("the School's departments", () -> rowShows("Middle School", "7", "120", "3", "113") && rowShows("Senior School", "2", "80", "1", "78"));
        // Each figure stands apart from its label: "Admitted 7", not "Admitted7"
        for (int id : new int[]{R.id.admission, R.id.capacity, R.id.pending, R.id.vacancies}) {
            // The label is the sibling just before the figure in the same line.
            View figure = row("Middle School").findViewById(id);
            ViewGroup line = (ViewGroup) figure.getParent();
            View label = line.getChildAt(line.indexOfChild(figure) - 1);
            // The figure's text must start to the right of where the label's text ends, each
            // measured inside its padding, so the two never touch.
            assertTrue(figure.getLeft() + figure.getPaddingLeft() > label.getRight() - label.getPaddingRight());
        }

        at.click(R.id.groupSelection);
        // In the Boarding group the vacancies are again capacity less admitted: 40 - 1 = 39 and 30
        // - 0 = 30.
        pickInSelectionFrame("Boarding");
        at.host.runUntil("the Boarding's departments", () -> rowShows("Middle School", "1", "40", "2", "39") && rowShows("Senior School", "0", "30", "0", "30"));

        at.click(R.id.instituteSelection);
        pickInSelectionFrame("Riverside College of Science");
        // For the second institute, Physics has 60 - 3 = 57 vacancies, which match the institute's
        // totals. Its group selector shows Undergraduate and is disabled.
        at.host.runUntil("Riverside's totals", () -> "3".contentEquals(at.text(R.id.admission)) && "57".contentEquals(at.text(R.id.vacancies))
                && rowShows("Physics", "3", "60", "2", "57"));
        assertEquals("Undergraduate", at.text(R.id.groupSelection).toString());
        assertFalse(at.view(R.id.groupSelection).isEnabled());
    }

    @Test
    public void admissionSummaryRefreshShowsAnAdmissionMadeMeanwhile() {
        openFromDrawer("Admission summary", AdmissionActivity.class);
        at.host.runUntil("the School's departments", () -> "10".contentEquals(at.text(R.id.admission)) && rowShows("Middle School", "7", "120", "3", "113"));
        // Meanwhile the office admits a pending applicant of the School's middle school
        at.server.store().find("admissionApplications", a -> "APR-GV-SCH".equals(Store.text(a, "PrID"))
                && "DEP-GV-MID".equals(Store.text(a, "DeptID")) && "Pending".equals(Store.text(a, "status"))).get(0).addProperty("status", "Admitted");

        // Refresh reloads the figures. One applicant moved from pending to admitted, so the totals
        // go 10→11 admitted, 6→5 pending and 260→259 vacancies, and Middle School goes 7→8, 3→2
        // and 113→112.
        shadowOf(at.top()).clickMenuItem(R.id.action_refresh);

        at.host.runUntil("the new figures", () -> "11".contentEquals(at.text(R.id.admission)) && "5".contentEquals(at.text(R.id.pending))
                && "259".contentEquals(at.text(R.id.vacancies)) && rowShows("Middle School", "8", "120", "2", "112"));
    }

    @Test
    public void enquiryChartsForADateThenPullToRefresh() {
        openFromDrawer("Enquiry", EnquiryActivity.class);
        EnquiryActivity enquiry = (EnquiryActivity) at.top();

        pickDate(2026, Calendar.DECEMBER, 1);

        // The pie series holds one count per status in the order Active, Lost, Application issued,
        // Application submitted. The bar series holds five follow-up figures.
        at.host.runUntil("the day's enquiries", () -> values(enquiry).equals(List.of(3.0, 1.0, 1.0, 1.0)));
        assertEquals(List.of("Active", "Lost", "Application issued", "Application submitted"), categories(enquiry));
        assertEquals(List.of(1.0, 1.0, 0.0, 0.0, 1.0), followUps(enquiry));
        assertEquals("01-Dec-2026", at.text(R.id.buttonDate).toString());

        // Meanwhile the office logs another enquiry of that day, to be followed up in three weeks
        JsonObject logged = new JsonObject();
        // The store's insert takes the collection, the prefix "ENQ" and these fields: institute,
        // enquiry date, status and next follow-up.
        logged.addProperty("InId", "INS-GVPS");
        logged.addProperty("EnqDt", "2026-12-01");
        logged.addProperty("status", "Active");
        logged.addProperty("nextFollowUp", "2026-12-22");
        at.server.store().insert("enquiries", "ENQ", logged);
        pullToRefresh();

        // After the refresh, Active goes from 3 to 4 and the third follow-up bar from 0 to 1.
        // Every other value is unchanged.
        at.host.runUntil("the refreshed charts", () -> values(enquiry).equals(List.of(4.0, 1.0, 1.0, 1.0))
                && followUps(enquiry).equals(List.of(1.0, 1.0, 1.0, 0.0, 1.0)));
    }

    @Test
    public void anEnquiryDateWithNoneShowsEmptyCharts() {
        openFromDrawer("Enquiry", EnquiryActivity.class);
        EnquiryActivity enquiry = (EnquiryActivity) at.top();
        pickDate(2026, Calendar.DECEMBER, 2);
        // Going from a day with two active enquiries to a day with none shows the charts emptied,
        // not merely never filled. values gives an empty list, not zeros, while there is no
        // series.
        at.host.runUntil("the 2nd's enquiries", () -> values(enquiry).equals(List.of(2.0, 0.0, 0.0, 0.0)));

        pickDate(2026, Calendar.NOVEMBER, 30);

        // A day with no enquiries still yields all four categories and all five bars, each at 0.
        at.host.runUntil("no enquiries", () -> values(enquiry).equals(List.of(0.0, 0.0, 0.0, 0.0))
                && followUps(enquiry).equals(List.of(0.0, 0.0, 0.0, 0.0, 0.0)));
        assertEquals("30-Nov-2026", at.text(R.id.buttonDate).toString());
    }

    // ---- helpers ------------------------------------------------------------------------------

    private void openFromDrawer(String item, Class<? extends Activity> screen) {
        // Every drawer test signs in as the same staff account. The wait ends once the front
        // activity is of the given class.
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem(item);
        at.host.runUntil(item, () -> screen.isInstance(at.top()));
    }

    /** Taps a button of the dialog shown (the app's confirmations are AppCompat dialogs, its date ranges platform ones). */
    private void tapDialogButton(int which) {
        // Takes the dialog shown last. The AppCompat AlertDialog and the platform AlertDialog each
        // have their own getButton, hence the branch.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which) : ((AlertDialog) dialog).getButton(which);
        button.performClick();
        // Lets the work started by the click run before the caller goes on.
        at.host.turn();
    }

    /** The option (tab) of the payment screen whose label starts with this text. */
    private View option(String label) {
        // The tabs are the children of the first child of camuHOptMenuPayment. The first tab with
        // any visible text starting with label wins, and null is returned if none matches.
        ViewGroup strip = (ViewGroup) ((ViewGroup) at.view(R.id.camuHOptMenuPayment)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            for (String text : PhoneHost.visibleTexts(strip.getChildAt(i))) {
                if (text.startsWith(label)) {
                    return strip.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The phone's permission dialog: the staff member allows what the app asked for last. */
    private void allowAskedPermission() {
        // Grants the permissions in the shadow application as well as reporting them to the
        // activity. A new int array is all zeros, which is PERMISSION_GRANTED for each permission
        // asked.
        ShadowActivity.PermissionsRequest asked = shadowOf(at.top()).getLastRequestedPermission();
        shadowOf(at.app).grantPermissions(asked.requestedPermissions);
        at.top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        at.host.turn();
    }

    /** Picks the named item of the admission screen's selection frame. */
    private void pickInSelectionFrame(String name) {
        // Waits until the selection frame is shown and holds the named row, then taps it.
        at.host.runUntil("the selection " + name, () -> at.shown(R.id.selectionFrame) && row(name) != null);
        tapRow(name);
    }

    /** Whether the row holding the department's name shows these admitted, capacity, pending and vacancies figures. */
    private boolean rowShows(String name, String admitted, String capacity, String pending, String vacancies) {
        View row = row(name);
        // The row's visible texts must equal this list exactly and in this order, labels
        // alternating with figures, so any extra or missing text fails the match.
        return row != null && PhoneHost.visibleTexts(row).equals(List.of(name, "Admitted", admitted, "Capacity", capacity,
                "Pending", pending, "Vacancies", vacancies));
    }

    /** Taps the date button, sets the day in the picker and taps OK. */
    private void pickDate(int year, int month, int day) {
        at.click(R.id.buttonDate);
        at.host.turn();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the day in the dialog directly; month is zero-based, like the Calendar constants
        // callers pass.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.turn();
    }

    /**
     * Stays empty while the activity has no pie series, so a wait comparing against a list of
     * numbers keeps waiting until the chart is loaded.
     */
    private static List<Double> values(EnquiryActivity enquiry) {
        List<Double> values = new ArrayList<>();
        for (int i = 0; enquiry.series != null && i < enquiry.series.getItemCount(); i++) {
            values.add(enquiry.series.getValue(i));
        }
        return values;
    }

    /**
     * Reads the category names of the same series. It is called only after values has matched,
     * when the series exists.
     */
    private static List<String> categories(EnquiryActivity enquiry) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < enquiry.series.getItemCount(); i++) {
            names.add(enquiry.series.getCategory(i));
        }
        return names;
    }

    /**
     * Takes the Y values of the first XY series only, and returns an empty list while there is
     * none.
     */
    private static List<Double> followUps(EnquiryActivity enquiry) {
        List<Double> values = new ArrayList<>();
        if (enquiry.xySeries != null && enquiry.xySeries.getSeriesCount() > 0) {
            XYSeries bars = enquiry.xySeries.getSeriesAt(0);
            for (int i = 0; i < bars.getItemCount(); i++) {
                values.add(bars.getY(i));
            }
        }
        return values;
    }

    /** Pulls the screen's list down to refresh it, as a finger does. */
    private void pullToRefresh() {
        // Lets pending work settle before the first SwipeRefreshLayout of the window is looked up.
        at.host.turn();
        SwipeRefreshLayout swipe = SignInSetup.views(at.top().getWindow().getDecorView(), SwipeRefreshLayout.class).get(0);
        try {
            // What the layout calls once the pull is long enough (its spinner's animation is not drawn here)
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            // mListener is private, so reflection is needed to reach it. If the field is missing
            // or access fails, the exception becomes an AssertionError, so the test fails and
            // reports the cause.
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Runs the work the refresh posted.
        at.host.turn();
    }

    /** Opens the date-range dialog, taps the two days and its "set date" button. */
    private void pickRange(int dateButton, Date from, Date to) {
        at.click(dateButton);
        at.host.turn();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The range calendar is the first CalendarPickerView in the dialog. The first selectDate
        // gives the range's start and the second its end.
        CalendarPickerView calendar = SignInSetup.views(dialog.getWindow().getDecorView(), CalendarPickerView.class).get(0);
        calendar.selectDate(from);
        calendar.selectDate(to);
        // The neutral button is the dialog's set-date button; tapDialogButton then turns the host.
        tapDialogButton(DialogInterface.BUTTON_NEUTRAL);
    }

    private static Date day(int year, int month, int day) {
        // Gives midnight of that day in the default time zone. The month is zero-based, so callers
        // pass Calendar.OCTOBER, not 10.
        return new GregorianCalendar(year, month, day).getTime();
    }

    /** The shown list row (of any list view of the screen) that holds this text. */
    private View row(String text) {
        // Searches only the rows each ListView currently holds as children, that is, rows laid out
        // on screen. The first match across all the lists wins, and null is returned when nothing
        // holds the text.
        for (ListView list : SignInSetup.views(at.top().getWindow().getDecorView(), ListView.class)) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (PhoneHost.visibleTexts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** Taps the list row that holds this text. */
    private void tapRow(String text) {
        // Expects the row to exist. The position comes from the view and the id from the adapter,
        // which is what a real tap hands to the item click listener.
        View row = row(text);
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        at.host.turn();
    }

    /** Whether the row holding text also shows a text containing part. */
    private boolean rowHas(String text, String part) {
        // part may sit anywhere inside one shown text. A missing row counts as not having it, so
        // waits keep waiting until the row appears.
        View row = row(text);
        if (row == null) {
            return false;
        }
        for (String shown : PhoneHost.visibleTexts(row)) {
            if (shown.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the texts of every RecyclerView in the window, in the order found, for screens that
     * list with RecyclerView instead of ListView.
     */
    private List<String> recyclerTexts() {
        List<String> texts = new ArrayList<>();
        for (RecyclerView list : SignInSetup.views(at.top().getWindow().getDecorView(), RecyclerView.class)) {
            texts.addAll(PhoneHost.visibleTexts(list));
        }
        return texts;
    }
}
