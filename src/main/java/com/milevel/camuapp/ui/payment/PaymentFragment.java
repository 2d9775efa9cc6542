/*
 * Shows the payments of one selected institute, filtered by a status tab and an optional date
 * range, and downloads their attachments. The loader turns the shared filter state (statusCode,
 * selectedInstitute, fromDate/toDate) into a JSON body, posts it, and parses the reply;
 * onLoadFinished then writes the row count into the selected tab's label. The tab menu, the
 * calendar dialog, the clear menu item and the institute dialog each change that state and then
 * reload. Attachment taps and institute picks arrive as Otto bus events, which reach this fragment
 * only between onResume and onPause. Setup order matters: onCreate reads the institutes,
 * onCreateView builds the tabs and picks a default institute, and onActivityCreated sets activity
 * before it builds the calendar dialog.
 */
package com.milevel.camuapp.ui.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.CamuHorizontalOption;
import com.milevel.camuapp.core.models.Institute;
import com.milevel.camuapp.core.models.PaymentAttch;
import com.milevel.camuapp.core.models.payment.PaymentData;
import com.milevel.camuapp.core.models.payment.PaymentPostQuery;
import com.milevel.camuapp.core.models.payment.PaymentWrapper;
import com.milevel.camuapp.events.InstituteSelectionEvent;
import com.milevel.camuapp.ui.Attendance.SelectionDialog;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.ui.utils.CamuHorizontalOptionsMenu;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.ui.utils.SlidingTabLayout;
import com.milevel.camuapp.util.DownloadUtil;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.PermissionRequester;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.timessquare.CalendarPickerView;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PaymentFragment extends ItemListFragment<PaymentData> {
  public static final String TAG = "PaymentFragment";

  /**
   * Starts at 8, the code the Pending tab maps to, because Pending is the default tab; -1 means no
   * status is sent at all.
   */
  private int statusCode=8;
  private CamuHorizontalOptionsMenu mCamuHorizontalOptionsMenu;
  public View dateSelection;
  private AlertDialog theDialog;
  private String currentFilterString;
  private CamuHorizontalOption selectedFilterOption;
  public TextView textDate;
  public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
  private List<Institute> institutes;
  private boolean dateSelected;
  private int instituteSelection;
  private LinearLayout institueSelectionLayout;
  private Institute selectedInstitute;
  private TextView tittleTextView;
  private Bus eventBus;
  private SelectionDialog dialog;
  public Bus bus = bootstrapApplication.getBus();
  public PaymentAdapter adapter;
  /**
   * Kept so that onRequestPermissionsResult can retry the download of the last tapped attachment.
   */
  private PaymentAttch paymentAttch;
  /**
   * Null until onActivityCreated; the cast there requires the host to be a PaymentActivity.
   */
  public PaymentActivity activity;

  /**
   * yyyy-MM-dd strings go into the query and are parsed back in setDate; displayFormat is used
   * only for the on-screen label.
   */
  public DateFormat outputFormat = new CamuSimpleDateFormat("yyyy-MM-dd");
  public DateFormat displayFormat = new CamuSimpleDateFormat("dd-MMM-yyyy");

  private void showSnackBar(LinearLayout layout, String msg, String actionText) {
    // The action listener is empty, but Snackbar shows an action button only when it is given a
    // listener, so the OK button still appears.
    Snackbar snackbar = Snackbar
        .make(layout, msg, Snackbar.LENGTH_LONG)
        .setAction(actionText, new View.OnClickListener() {
          @Override
          public void onClick(View view) {


          }
        });
    snackbar.show();
  }

  public String fromDate;
  public String toDate;

  /**
   * Android 13 and later need the two media permissions, older versions the two external storage
   * ones. The download starts only when both are granted. Otherwise only the first missing one is
   * requested, and the grant callback calls this method again so that the second is asked next.
   * For example, on Android 13 with images granted but audio missing, only audio is requested.
   */
  private void checkStoragePermission(final Activity activity, PaymentAttch paymentAttch){
    PermissionRequester permissionRequester = null;
    PermissionRequester permissionRequester2 = null;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      permissionRequester = new PermissionRequester(activity, android.Manifest.permission.READ_MEDIA_IMAGES);
      permissionRequester2 = new PermissionRequester(activity, android.Manifest.permission.READ_MEDIA_AUDIO);
    }else{
      permissionRequester = new PermissionRequester(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
      permissionRequester2 = new PermissionRequester(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    if(permissionRequester.hasPermission() && permissionRequester2.hasPermission()) {
      DownloadUtil.initDownload(activity, paymentAttch.getAtchUrl(), paymentAttch.getAtchNm(),
          activity.getResources().getString(R.string.is_downloading), false);
      // The confirmation snackbar is anchored to the institute layout, which can be GONE when
      // there is only one institute.
      showSnackBar(institueSelectionLayout,
          paymentAttch.getAtchNm() + " " + getResources().getString(R.string.is_downloading),
          getResources().getString(R.string.ok));
    }else if(!permissionRequester.hasPermission()) {
      permissionRequester.openGetPermissiondialog();
    }else if(!permissionRequester2.hasPermission()) {
      permissionRequester2.openGetPermissiondialog();
    }
  }

  /**
   * The arguments bundle is empty; onCreate calls getArguments but reads nothing from it.
   */
  public static PaymentFragment getInstance() {
    PaymentFragment fragment = new PaymentFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getArguments();
    // When there is no login or no institute list, institutes stays null, and the institute
    // methods below then do nothing.
    if (bootstrapApplication.getLogin() != null
        && bootstrapApplication.getLogin().getInstitutes() != null) {
      institutes = bootstrapApplication.getLogin().getInstitutes();
    }
  }

  @Override
  public void configureList(Activity activity, ListView listView) {
    super.configureList(activity, listView);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setEmptyText(R.string.no_payments);
    activity = (PaymentActivity) getActivity();
    setHasOptionsMenu(true);
    // Must come after activity is assigned, because initCalenderView inflates through
    // activity.getLayoutInflater.
    initCalenderView();
  }

  /**
   * A LinkedHashMap keeps insertion order, so the tabs appear Pending, Approved, Processed, All,
   * and the keys double as the tags handled in onOptionSelected.
   */
  private Map<String, String> horizontalMenuOptions = new LinkedHashMap<String, String>();

  /**
   * Runs from onCreateView and again on every institute change; re-putting the same four keys
   * keeps the map at four entries.
   */
  private void initHorizontalMenu() {
    horizontalMenuOptions.put("PENDING", getString(R.string.pending));
    horizontalMenuOptions.put("APPROVED", getString(R.string.approved));
    horizontalMenuOptions.put("PROCESSED", getString(R.string.processed));
    horizontalMenuOptions.put("ALL", getString(R.string.show_all));
    mCamuHorizontalOptionsMenu.distributeEvenly(false);
    mCamuHorizontalOptionsMenu.setOptions(horizontalMenuOptions);
    mCamuHorizontalOptionsMenu.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

      @Override
      public int getIndicatorColor(int position) {
        return ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorPrimary);
      }

    });
    mCamuHorizontalOptionsMenu.setOptionViewOnClickListener(new CamuHorizontalOptionsMenu.OptionViewOnClickListener() {
      @Override
      public void onOptionSelected(CamuHorizontalOption camuHorizontalOption) {
        // Each tag maps to a status code (PENDING 8, APPROVED 10, PROCESSED 9, ALL -1) and stores
        // the plain label that setFilterCount later extends with the count.
        switch (camuHorizontalOption.getTag()) {
          case "PENDING":
            statusCode = 8;
            currentFilterString = getString(R.string.pending);
            refreshWithProgress();
            break;
          case "APPROVED":
            statusCode = 10;
            currentFilterString = getString(R.string.approved);
            refreshWithProgress();
            break;
          case "PROCESSED":
            statusCode = 9;
            currentFilterString = getString(R.string.processed);
            refreshWithProgress();
            break;
          case "ALL":
            statusCode = -1;
            currentFilterString =  getString(R.string.show_all);
            refreshWithProgress();
            break;
          default:
            break;
        }
      }
    });

    // Set pending as default on initial load
    currentFilterString = getString(R.string.pending);
    // Only the tab selection is reset here; statusCode is not touched, so callers that return to
    // Pending must also set it to 8.
    selectedFilterOption = new CamuHorizontalOption();
    selectedFilterOption.setLabel(currentFilterString);
    selectedFilterOption.setTag("PENDING");
    mCamuHorizontalOptionsMenu.setSelectedOption(selectedFilterOption, false);
  }

  @Override
  public SingleTypeAdapter<PaymentData> createAdapter(List<PaymentData> items) {
    // Keeps the adapter in a field as well as returning it; the adapter gets eventBus, which
    // onCreateView assigns.
    return adapter = new PaymentAdapter(getActivity().getLayoutInflater(),
        items, getActivity(), eventBus);
  }

  @Override
  public int getErrorMessage(Exception exception) {
    return R.string.error_loading_payment;
  }

  @Override
  public Loader<List<PaymentData>> onCreateLoader(int id, Bundle args) {
    // The loader is seeded with the current items. When offline it shows a notice and returns
    // those same items unchanged, and without an activity the old list is also kept. Any failure
    // is rethrown as a RuntimeException so ThrowableLoader can report it.
    return new ThrowableLoader<List<PaymentData>>(getActivity(), items) {
      @Override
      public List<PaymentData> loadData() {
        List<PaymentData> latest = PaymentFragment.this.items;
        if (!NetworkUtil.isInternetAvailable()) {
          NetworkUtil.showNetworkNotAvailable(getActivity());
          return latest;
        }
        try {
          if (getActivity() != null) {
            latest = getPaymentList(getPostQuery());
          }
          return latest;
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    };
  }

  /**
   * The institute id is always set, so selectedInstitute must be chosen first. The status goes in
   * as a string only when it is not -1, and the dates only after a range was picked. Gson leaves
   * out null fields by default, so unset filters do not appear. For example, the Approved tab with
   * no dates gives only the institute id and status "10".
   */
  private String getPostQuery() {
    PaymentPostQuery q = new PaymentPostQuery();
    q.setInId(selectedInstitute.get_id());

    if(statusCode != -1) {
      q.setStatusCode(statusCode + "");
    }
    if(isDateSelected()) {
      q.setFromDt(fromDate);
      q.setToDt(toDate);
    }

    Gson gson = new Gson();
    return gson.toJson(q);
  }

  /**
   * Any status other than 200 OK, and a 200 reply without data, both give an empty list. A request
   * failure is unwrapped to its underlying cause, so the loader sees the I/O error itself.
   */
  private List<PaymentData> getPaymentList(String query) throws Exception {
    try {
      HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_PAYMENT())
          .header("token", "YOUR_API_TOKEN").contentType("application/json")
          .send(query);
      if (request.ok()) {
        PaymentWrapper home = new GsonBuilder().create()
            .fromJson(Strings.toString(request.buffer()), PaymentWrapper.class);
        if (home != null && home.getOutput().getData() != null) {
          return home.getOutput().getData();
        }

        return Collections.emptyList();
      }
    } catch (HttpRequest.HttpRequestException e) {
      throw e.getCause();
    }
    return Collections.emptyList();
  }

  @Override
  public LogoutService getLogoutService() {
    return null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registering and unregistering as a pair means bus events such as attachment taps are handled
    // only while the fragment is resumed.
    bus.register(this);
    getActivity().setTitle(R.string.payment_approval);
  }

  @Override
  public void onPause() {
    super.onPause();
    bus.unregister(this);
  }

  /**
   * The picker allows dates from one year back to two months ahead, preselects today and lets the
   * user pick a range.
   */
  private void initCalenderView() {
    final Calendar maxCal = Calendar.getInstance();
    maxCal.add(Calendar.MONTH, 2);

    final Calendar minCal = Calendar.getInstance();
    minCal.add(Calendar.YEAR, -1);

    LayoutInflater inflater = activity.getLayoutInflater();
    View view = inflater.inflate(R.layout.dialog_calender_payment, null, false);

    final CalendarPickerView calenderView = (CalendarPickerView) view.findViewById(R.id.calendar_view);
    calenderView.init(minCal.getTime(), maxCal.getTime()).withSelectedDate(new Date())
        .inMode(CalendarPickerView.SelectionMode.RANGE);

    theDialog = new AlertDialog.Builder(getActivity())
        .setView(view)
        .setNeutralButton(R.string.set_date,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog,
                                  int which) {
                // The first selected date sets both ends, and each later date overwrites toDate,
                // so the last date ends the range. Picking a single day gives equal from and to
                // dates. If no date is selected, the previous filter stays as it was.
                int i = 0;
                for (Date date : calenderView.getSelectedDates()) {
                  if (i == 0) {
                    fromDate = outputFormat.format(date);
                    toDate = fromDate;
                    setDateSelected(true);
                  } else {
                    toDate = outputFormat.format(date);
                  }
                  i++;
                }
                if (isDateSelected()) {
                  setDate(fromDate, toDate);
                }
                // Reloads without the progress indicator, unlike the tab and clear actions.
                refresh();
                dialog.dismiss();
              }
            }).create();

    theDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {

        // Called only once the dialog is shown, so the calendar can fit its size to the dialog
        // window.
        calenderView.fixDialogDimens();
      }
    });

  }

  public boolean isDateSelected() {
    return dateSelected;
  }

  public void setDateSelected(boolean dateSelected) {
    this.dateSelected = dateSelected;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.billing_actions, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int menuId = item.getItemId();
    switch (menuId) {
      case R.id.action_clear:
        onClear();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Clearing the range sets fromDate and toDate to null; getPostQuery skips them anyway because
   * dateSelected is false.
   */
  private void onClear() {
    setDateSelected(false);
    fromDate = null;
    toDate = null;
    textDate.setText(R.string.select_date_range);
    refreshWithProgress();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_payment, container, false);
    mCamuHorizontalOptionsMenu = (CamuHorizontalOptionsMenu) view.findViewById(R.id.camuHOptMenuPayment);
    initHorizontalMenu();

    dateSelection = view.findViewById(R.id.layoutDateSelection);
    tittleTextView = (TextView) view.findViewById(R.id.tittleTextView);
    institueSelectionLayout = (LinearLayout) view.findViewById(R.id.lLInstitutionWrapper);

    // The adapter posts attachment taps on this bus; onResume registers this fragment on it.
    eventBus = bootstrapApplication.getBus();

    IconicsDrawable downArrow = new IconicsDrawable(getActivity()).icon(CamuIcon.Icon.cmu_down)
        .color(ContextCompat.getColor(getActivity(), R.color.colorWhite))
        .sizePx((int) getActivity().getResources().getDimension(R.dimen.default_selection_btn_icon_size));

    IconicsDrawable highSchool = new IconicsDrawable(getActivity()).icon(CamuIcon.Icon.cmu_high_school)
        .color(ContextCompat.getColor(getActivity(), R.color.colorWhite))
        .sizePx((int) getResources().getDimension(R.dimen.icon_height_24));

    IconicsDrawable calendarIcon = new IconicsDrawable(getActivity()).icon(CamuIcon.Icon.cmu_calendar)
        .color(ContextCompat.getColor(getActivity(), R.color.colorWhite))
        .sizePx((int) getResources().getDimension(R.dimen.icon_height_18));

    ((ImageView) view.findViewById(R.id.imgVHighSchool)).setImageDrawable(highSchool);
    ((ImageView) view.findViewById(R.id.imgVCalendar)).setImageDrawable(calendarIcon);

    tittleTextView.setCompoundDrawablesRelative(null, null, downArrow, null);
    tittleTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showInstitutesSelection();
      }

    });
    // Needs tittleTextView and the layout found above, and institutes read in onCreate.
    showInstituteSelectionLayout();

    dateSelection.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onDateSelection();
      }

    });

    // setDate and onClear write to textDate, so it must be set before either one runs.
    textDate = (TextView) view.findViewById(R.id.textDate);
    return view;
  }

  /**
   * Builds the dialog only if it is missing, and never shows a second copy over one that is
   * already open.
   */
  private void onDateSelection() {
    if (theDialog == null) {
      initCalenderView();
      theDialog.show();
    } else if (!theDialog.isShowing()) {
      theDialog.show();
    }
  }

  /**
   * Parses the stored yyyy-MM-dd values back into dates and shows one date when both ends format
   * to the same text, otherwise "from to to". If parsing fails, the label stays as it was.
   */
  private void setDate(String from, String to) {
    Date fromDate = null;
    Date toDate = null;
    try {
      fromDate = outputFormat.parse(from);
      toDate = outputFormat.parse(to);
      String fromDt = displayFormat.format(fromDate);
      String toDt = displayFormat.format(toDate);
      if (!fromDt.equals(toDt)) {
        textDate.setText(fromDt + " " + getString(R.string.to) + " " + toDt);
      } else {
        textDate.setText(fromDt);
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onLoadFinished(Loader<List<PaymentData>> loader, List<PaymentData> items) {
    super.onLoadFinished(loader, items);
    // Reads the selection back from the menu, since the user may have switched tabs since the last
    // load.
    selectedFilterOption = mCamuHorizontalOptionsMenu.getSelectedOption();
    ListAdapter listAdapter = getListView().getAdapter();
    int count = listAdapter.getCount();
    // The count comes from the list's adapter, so a reload that kept the old items shows the old
    // count.
    setFilterCount(count);
  }

  private void setFilterCount(int count) {
    if (selectedFilterOption != null) {
      // With 3 rows on the Approved tab, the label becomes the Approved text followed by " (3)".
      selectedFilterOption.setLabel(currentFilterString + " (" + count + ")");
      mCamuHorizontalOptionsMenu.setSelectedOption(selectedFilterOption, false);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Only the first grant result is checked. The download uses the attachment saved by the last
    // onEvent call; the check asks for the other permission still missing, else downloads.
    if (requestCode == PermissionRequester.PERMISSION_REQUEST_CODE) {
      // If request is cancelled, the result arrays are empty.
      if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        checkStoragePermission(activity, paymentAttch);
      }
    }
  }

  @Subscribe
  public void onEvent(PaymentAttch paymentAttch) {
    // Saved before the permission check, because a permission dialog may interrupt the download.
    this.paymentAttch = paymentAttch;
    checkStoragePermission(activity, paymentAttch);
  }

  @Subscribe
  public void onInstituteSelectionEvent(InstituteSelectionEvent event) {
    // The position is an index into institutes, in the same order as the names built in
    // showInstitutesSelection.
    instituteSelection = event.getPosition();
    // The tabs go back to Pending below, so the list does too
    statusCode = 8;
    selectedInstitute = institutes.get(instituteSelection);
    // Rebuilding the menu puts the tab selection back on Pending and sets its label again without
    // a count.
    initHorizontalMenu();
    tittleTextView.setText(selectedInstitute.getName());
    refresh();
  }

  private void showDialog(int id, int selected, String[] list) {
    // A new dialog is created for each opening and initialized with the current selection index,
    // so the list opens on the institute already chosen.
    dialog = SelectionDialog.getInstance();
    dialog.initialize(id, selected, list);
    FragmentManager fm = getActivity().getSupportFragmentManager();
    dialog.show(fm, SelectionDialog.TAG);
  }

  private void showInstitutesSelection() {
    if (institutes != null && institutes.size() > 0) {
      // Names are copied in list order, so a position in the dialog matches the same index in
      // institutes.
      String[] instituteList = new String[institutes.size()];
      int i = 0;
      for (Institute clss : institutes) {
        instituteList[i++] = clss.getName();
      }
      // 5 identifies the institute selection dialog
      showDialog(5, instituteSelection, instituteList);
    }
  }

  private void showInstituteSelectionLayout() {
    // The selector row is shown only when there is more than one institute; with exactly one, that
    // institute is still selected silently.
    if (institutes != null && institutes.size() > 1) {
      institueSelectionLayout.setVisibility(View.VISIBLE);
    } else {
      institueSelectionLayout.setVisibility(View.GONE);
    }

    // Defaults to the first institute only when none is chosen yet, so an earlier pick survives
    // when the view is created again.
    if (institutes != null && institutes.size() > 0 && selectedInstitute == null) {
      instituteSelection = 0;
      selectedInstitute = institutes.get(instituteSelection);
    }
    if (selectedInstitute != null) {
      tittleTextView.setText(selectedInstitute.getName());
    }
  }
}
