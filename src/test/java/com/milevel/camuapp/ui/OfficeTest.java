package com.milevel.camuapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.milevel.camuapp.PhoneHost;
import com.milevel.camuapp.R;
import com.milevel.camuapp.SignInSetup;
import com.milevel.camuapp.ui.billing.BillingActivity;
import com.milevel.camuapp.ui.dues.OutstandingDuesActivity;
import com.milevel.camuapp.ui.dues.OutstandingDuesCategoryActivity;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import stubs.server.Store;

/**
 * The office's jobs (outstanding dues, a class's dues, bulk receipting, payment approval, leave
 * approval, admission summary, enquiry), each from the start as a phone runs it, against the
 * stand-in school server in this process.
 */
@RunWith(PhoneHost.ProcessPerTest.class)
@Config(shadows = PhoneHost.AccountService.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OfficeTest {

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
    public void outstandingDuesPerInstitutionForARangeWithExitedStudentsThenByCategory() {
        openFromDrawer("Outstanding dues", OutstandingDuesActivity.class);
        at.host.runUntil("the institutions", () -> row("Greenvale Public School") != null && row("Riverside College of Science") != null);

        pickRange(R.id.layoutDateSelection, day(2026, Calendar.OCTOBER, 1), day(2026, Calendar.OCTOBER, 31));

        at.host.runUntil("October's dues", () -> rowHas("Greenvale Public School", "39,500.00"));
        assertTrue(rowHas("Greenvale Public School", "12,000.00"));
        assertTrue(rowHas("Riverside College of Science", "0.00"));
        at.host.runUntil("the header totals", () -> at.text(R.id.outstanding).toString().contains("39,500.00")
                && at.text(R.id.collection).toString().contains("12,000.00"));
        assertEquals("01-Oct-2026 to 31-Oct-2026", at.text(R.id.textDate).toString());

        shadowOf(at.top()).clickMenuItem(R.id.inc_exit);
        at.host.runUntil("the dues with exited students", () -> rowHas("Greenvale Public School", "51,500.00"));
        assertEquals("Overdues incl. exited students", at.text(R.id.inc_exit_lbl).toString());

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
        Calendar last = (Calendar) first.clone();
        last.add(Calendar.DAY_OF_MONTH, 10);

        pickRange(R.id.layoutDateSelection, day(2026, Calendar.OCTOBER, 1), day(2026, Calendar.OCTOBER, 31));
        at.host.runUntil("October's dues", () -> rowHas("Greenvale Public School", "39,500.00"));

        pickRange(R.id.layoutDateSelection, first.getTime(), last.getTime());

        at.host.runUntil("the empty range", () -> at.text(R.id.textDate).toString().contains(" to ")
                && rowHas("Greenvale Public School", "₹ 0.00") && rowHas("Riverside College of Science", "₹ 0.00"));
        at.host.runUntil("zero totals", () -> at.text(R.id.outstanding).toString().equals("₹ 0.00")
                && at.text(R.id.collection).toString().equals("₹ 0.00"));
    }

    @Test
    public void aClassDuesListsItsStudentsWithExitedInRedThenOneStudentsBills() {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapTab("My Classes");
        at.host.runUntil("the class Grade 6 - B", () -> row("Grade 6 - B") != null);
        tapRow("Grade 6 - B");
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem dues = null;
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if ("Outstanding dues".contentEquals(popup.getMenu().getItem(i).getTitle())) {
                dues = popup.getMenu().getItem(i);
            }
        }
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(dues);

        at.host.runUntil("the class's students with dues", () -> at.top() instanceof OutstandingDuesActivity
                && row("Rohan Mehta") != null && row("Arjun Nair (Exited)") != null);
        assertTrue(rowHas("Rohan Mehta", "₹ 500.00") && rowHas("Rohan Mehta", "Library"));
        assertTrue(rowHas("Arjun Nair (Exited)", "₹ 12,000.00"));
        assertEquals(at.top().getColor(R.color.red_400), ((TextView) row("Arjun Nair (Exited)").findViewById(R.id.name)).getCurrentTextColor());
        assertFalse(at.top().getColor(R.color.red_400) == ((TextView) row("Rohan Mehta").findViewById(R.id.name)).getCurrentTextColor());
        assertEquals(null, row("Sneha Kulkarni"));
        assertEquals("B, Grade 6, MID", at.text(R.id.tVDueHeader).toString());

        tapRow("Arjun Nair (Exited)");
        at.host.runUntil("the student's bill lines", () -> row("Term 2 tuition") != null);
        assertTrue(rowHas("Term 2 tuition", "₹ 12,000.00"));
    }

    @Test
    public void bulkReceiptingMarksAStudentsOverduePaidAndTheListsAndTotalsFollow() {
        openFromDrawer("Bulk receipting", BillingActivity.class);
        at.host.runUntil("the departments with defaulters", () -> rowHas("Middle School", "6 defaulters"));
        assertEquals(null, row("Senior School"));

        tapRow("Middle School");
        at.host.runUntil("the defaulters", () -> row("Aarav Sharma") != null && row("Diya Patel") != null && row("Rohan Mehta") != null);
        assertTrue(rowHas("Aarav Sharma", "₹ 15,000.00") && rowHas("Aarav Sharma", "School, Middle School, Grade 6, A"));
        assertTrue(rowHas("Diya Patel", "₹ 12,000.00"));

        row("Aarav Sharma").findViewById(R.id.markPaidBtn).performClick();
        at.host.turn();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        at.host.runUntil("the paid student", () -> rowHas("Aarav Sharma", "Paid") && !row("Aarav Sharma").findViewById(R.id.markPaidBtn).isShown());
        for (String id : new String[]{"BS-5002", "BS-5003"}) {
            JsonObject bill = at.server.store().findOne("billSchedules", "_id", id);
            assertTrue(Store.flag(bill, "paid"));
            assertEquals("STF-1001", Store.text(bill, "paidBy"));
        }
        assertFalse(Store.flag(at.server.store().findOne("billSchedules", "_id", "BS-5004"), "paid"));

        pullToRefresh();
        at.host.runUntil("the list without the paid student", () -> row("Aarav Sharma") == null && row("Diya Patel") != null);
        at.top().onBackPressed();
        pullToRefresh();
        at.host.runUntil("one defaulter less", () -> rowHas("Middle School", "5 defaulters"));
        at.top().onBackPressed();
        at.host.runUntil("the main screen", () -> at.top() instanceof MainActivity);

        // Today's collection on the receipts summary
        at.tapDrawerItem("Outstanding dues");
        at.host.runUntil("today's collection", () -> at.top() instanceof OutstandingDuesActivity
                && rowHas("Greenvale Public School", "₹ 15,000.00"));
    }

    // ---- helpers ------------------------------------------------------------------------------

    private void openFromDrawer(String item, Class<? extends Activity> screen) {
        at.signInToMain("anita.rao", "Anita@123", "Anita Rao");
        at.tapDrawerItem(item);
        at.host.runUntil(item, () -> screen.isInstance(at.top()));
    }

    /** Pulls the screen's list down to refresh it, as a finger does. */
    private void pullToRefresh() {
        at.host.turn();
        SwipeRefreshLayout swipe = SignInSetup.views(at.top().getWindow().getDecorView(), SwipeRefreshLayout.class).get(0);
        try {
            Method setRefreshing = SwipeRefreshLayout.class.getDeclaredMethod("setRefreshing", boolean.class, boolean.class);
            setRefreshing.setAccessible(true);
            setRefreshing.invoke(swipe, true, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        at.host.turn();
    }

    /** Opens the date-range dialog, taps the two days and its "set date" button. */
    private void pickRange(int dateButton, Date from, Date to) {
        at.click(dateButton);
        at.host.turn();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CalendarPickerView calendar = SignInSetup.views(dialog.getWindow().getDecorView(), CalendarPickerView.class).get(0);
        calendar.selectDate(from);
        calendar.selectDate(to);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        at.host.turn();
    }

    private static Date day(int year, int month, int day) {
        return new GregorianCalendar(year, month, day).getTime();
    }

    /** The shown list row (of any list view of the screen) that holds this text. */
    private View row(String text) {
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
        View row = row(text);
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        at.host.turn();
    }

    /** Whether the row holding text also shows a text containing part. */
    private boolean rowHas(String text, String part) {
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

    private List<String> recyclerTexts() {
        List<String> texts = new ArrayList<>();
        for (RecyclerView list : SignInSetup.views(at.top().getWindow().getDecorView(), RecyclerView.class)) {
            texts.addAll(PhoneHost.visibleTexts(list));
        }
        return texts;
    }
}
