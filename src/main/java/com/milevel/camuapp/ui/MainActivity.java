/*
 * Main staff screen. It waits for account authentication, then builds a navigation drawer from a
 * bundled JSON menu filtered by stored permission codes and a five-tab pager. On tablets it also
 * shows a side panel with a horizontal menu that hosts teaching plan, assignment and attendance
 * fragments. onCreate lays out the views, injects dependencies and starts checkAuth. Its success
 * callback restores the Login from session preferences when needed, starts background lookups and
 * calls initScreen, which onResume repeats if authentication finished but the screen was not
 * marked initialized. Drawer identifiers drive onDrawerMenuSelected, intent extras pick a pager
 * page or open a notification target, and Otto bus events toggle the tablet panel or raise a
 * blocking update dialog.
 */
package com.milevel.camuapp.ui;

import android.Manifest;
import android.accounts.AccountsException;
import android.accounts.OperationCanceledException;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.Views;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.BootstrapServiceProvider;
import com.milevel.camuapp.FirebaseToken;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.models.CamuHorizontalOption;
import com.milevel.camuapp.core.models.CamuLicenceAlt;
import com.milevel.camuapp.core.models.CamuSharedPreference;
import com.milevel.camuapp.core.models.DrawerMenuItem;
import com.milevel.camuapp.core.models.DrawerMenuWrapper;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.core.models.Institute;
import com.milevel.camuapp.core.models.Login;
import com.milevel.camuapp.core.models.Schedule;
import com.milevel.camuapp.core.models.permission.PermissionCode;
import com.milevel.camuapp.core.models.permission.PermissionResponseWrapper;
import com.milevel.camuapp.events.ListItemDeselectEvent;
import com.milevel.camuapp.events.PagerFragmentVisibleEvent;
import com.milevel.camuapp.events.UpdateNotificationEvent;
import com.milevel.camuapp.retrofitAPI.ApiClient;
import com.milevel.camuapp.retrofitAPI.ApiService;
import com.milevel.camuapp.retrofitAPI.FailedCallLog;
import com.milevel.camuapp.ui.Attendance.AttendanceDashboardActivity;
import com.milevel.camuapp.ui.Attendance.AttendanceListFragment;
import com.milevel.camuapp.ui.GroupChat.View.GroupChatActivity;
import com.milevel.camuapp.ui.Messages.MessageStaffActivity;
import com.milevel.camuapp.ui.NotificationPreferences.NotificationPreferencesActivity;
import com.milevel.camuapp.ui.StaffAttendance.StaffAttendanceDashboardActivity;
import com.milevel.camuapp.ui.TeachingPlan.TeachingPlanListFragment;
import com.milevel.camuapp.ui.admission.AdmissionActivity;
import com.milevel.camuapp.ui.appointment.BookAppointmentActivity;
import com.milevel.camuapp.ui.assignment.AssignmentMainFragment;
import com.milevel.camuapp.ui.billing.BillingActivity;
import com.milevel.camuapp.ui.communication.CommunicationMessageTypeActivity;
import com.milevel.camuapp.ui.dues.OutstandingDuesActivity;
import com.milevel.camuapp.ui.gatepass.GatePassManagementActivity;
import com.milevel.camuapp.ui.leave.LeaveActivity;
import com.milevel.camuapp.ui.messManagement.MessManagementActivity;
import com.milevel.camuapp.ui.myvisitor.MyVisitorActivity;
import com.milevel.camuapp.ui.payment.PaymentActivity;
import com.milevel.camuapp.ui.sms.SmsActivity;
import com.milevel.camuapp.ui.task.TaskActivity;
import com.milevel.camuapp.ui.utils.CamuHorizontalOptionsMenu;
import com.milevel.camuapp.ui.utils.PagerAdapter;
import com.milevel.camuapp.ui.utils.SlidingTabLayout;
import com.milevel.camuapp.ui.visitor.VisitorManagementActivity;
import com.milevel.camuapp.ui.whoisfree.WhoisfreeActivity;
import com.milevel.camuapp.util.AppVersionValidator;
import com.milevel.camuapp.util.CamuLicenceAlertUtil;
import com.milevel.camuapp.util.CircleTransformPicasso;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.PermissionUtil;
import com.milevel.camuapp.util.SafeAsyncTask;
import com.milevel.camuapp.util.UIUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Response;

public class MainActivity extends BootstrapFragmentActivity {
    /**
     * Version label sent as appVersion in the crash report and shown beside the logout drawer
     * item.
     */
    public final static String app_version = "334";
    /**
     * TAG used for logging
     */
    public static final String TAG = "MainActivity";
    /**
     * Includes the drawer codes that setMenuList treats specially and the group chat code that
     * onCreateOptionsMenu checks.
     */
    public static final String[] permissionCodes = new String[]{"anrd_whoisfree", "anrd_apprvstudlve", "anrd_apprvpaymnt", "anrd_seeoutstdngdues", "anrd_admsnsummry", "anrd_attndncsummry", "anrd_multistfmssgng", "anrd_vistormngmnt", "anrd_bulkrecptng", "anrd_busroute", "anrd_enquiry", "anrd_bookappnmnt", "anrd_sms", "anrd_seeoutstdngduesbycls", "anrd_notify_preference", "anrd_myvisitor", "anrd_communication", "anrd_stafattendance", "anrd_groupchat", "anrd_busattendance", "rp_allow_attnce_pastdate", "f_gatepass_management", "f_mess"};
    /**
     * Includes the student search code that onCreateOptionsMenu checks.
     */
    public static final String[] canPermissionCodes = new String[]{"anrd_canseeallclss", "andrd_canseeallsubjts", "andrd_caneditfinalizedmark", "andrd_caneditpostcutoffresult", "anrd_canseeallexschdl", "anrd_attend_infinitefinalization", "anrd_can_fin_attendnce", "andrd_can_search_student", "rp_msg_sms", "rp_send_camu_msg"};
    /**
     * Session-preferences key for the stored permission JSON. Class.toString adds a "class "
     * prefix, so the key reads "class com.milevel.camuapp.ui.MainActivity.permission". Renaming or
     * moving this class changes the key and loses stored values.
     */
    public static final String permission = MainActivity.class + ".permission";
    /**
     * Number of tabs in TabLayout
     */
    public static final int noOfTabs = 5;
    /**
     * Resolved when the class loads, so the application instance must exist by then; pagerTitles
     * and bus read it during field initialization.
     */
    public static BootstrapApplication app = BootstrapApplication.getInstance();
    /**
     * Static, so it is shared by every instance. onCreate sets it to the session preferences, and
     * the update dialog's Update button writes through it.
     */
    private static SharedPreferences pref;
    /**
     * Cleared once the rationale path or a denial has requested the permission. After that, a denial in
     * onRequestPermissionsResult no longer asks again.
     */
    public boolean askPermissions = true;
    public ViewPager pager;
    public PagerAdapter pagerAdapter;
    /**
     * Sliding Tab Layout Initialisation
     */
    public SlidingTabLayout tabs;
    /**
     * Order must match the pager tabs. initPager passes these to PagerAdapter with noOfTabs, and
     * onNewIntent maps a pageToGo title to its index here, so the dashboard title selects page 0
     * and the messages title page 3.
     */
    public CharSequence[] pagerTitles = {
            app.getResources().getString(R.string.pager_title_dashboard), //Dash board
            app.getResources().getString(R.string.home),
            app.getResources().getString(R.string.my_classes),
            app.getResources().getString(R.string.messages),
            app.getResources().getString(R.string.events_holidays),
    };
    /**
     * Set to this in onCreate; the background tasks and the update dialog buttons use it.
     */
    public MainActivity activity;
    public Menu menu;
    @Inject
    public LogoutService logoutService;
    @Inject
    public BootstrapServiceProvider serviceProvider;
    /**
     * Set at the end of initScreen. Together with userHasAuthenticated it decides whether onResume
     * builds the screen.
     */
    private boolean isViewInitialized;
    /**
     * Last NOTIF extra handled; onCreate and every onNewIntent reset it to null first.
     */
    private String launch_notif_activity;
    /**
     * Kept from onCreate so that setNavigationDrawer, which runs later from checkAuth, can restore
     * the header and drawer state.
     */
    private Bundle savedInstanceState;
    private CamuHorizontalOptionsMenu mCamuHorizontalOptionsMenu;
    private AccountHeader headerResult = null;
    /**
     * The navigation drawer; it stays null until initScreen runs, which is why onBackPressed
     * checks it.
     */
    private Drawer result = null;
    /**
     * Cache of the drawer menu asset text, filled on the first successful read.
     */
    private String sourceMenuJson;
    /**
     * Set just before initScreen in checkAuth's success callback.
     */
    private boolean userHasAuthenticated = false;
    private View layoutContentWrapper;
    private View progressBar;
    private Login login;
    /**
     * Created only in processTabletView. Each launch...Fragment method reuses it to mark the
     * selected horizontal option.
     */
    private CamuHorizontalOption mSelectedCamuOption;
    private FrameLayout rootLayout;
    private Bus bus = app.getBus();
    private View tabletWrapperView;
    private TeachingPlanListFragment mTeachingPlanListFragment;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Dialog updateNotificationDialog;

    /**
     * Null until the Microsoft client finishes its asynchronous creation, and it stays null if
     * creation fails.
     */
    private ISingleAccountPublicClientApplication mSingleAccountApp;

    /**
     * Non-cancelable crash notice; only its cancel text closes it, and that click also clears the
     * crashed flag.
     */
    private void CrashAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.crash_alert);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        TextView cancelTV = dialog.findViewById(R.id.cancel_tv);
        cancelTV.setOnClickListener(view -> onCrashAlertCancel(dialog, view));
        dialog.show();
    }

    /**
     * Non-cancelable privacy dialog whose text is HTML from resources; only the understood button
     * closes it.
     */
    private void PrivacyPolicy() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.privacy_policy_alert);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Clears the window background so that only the layout's own drawing shows.
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.setCancelable(false);

        TextView understoodTV = dialog.findViewById(R.id.understood_tv);
        TextView policyContentTV = dialog.findViewById(R.id.policy_content_tv);
        policyContentTV.setText(Html.fromHtml(getResources().getString(R.string.privacy_content)));
        policyContentTV.setMovementMethod(new ScrollingMovementMethod());
        // Replaces the scrolling method set just above. LinkMovementMethod extends
        // ScrollingMovementMethod, so the text still scrolls and its links become clickable.
        policyContentTV.setMovementMethod(LinkMovementMethod.getInstance());
        understoodTV.setOnClickListener(view -> onPrivacyPolicyUnderstood(dialog, view));
        dialog.show();
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so on older versions this does
     * nothing. 2324 is the request code that onRequestPermissionsResult filters on.
     */
    private void askNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A due rationale means the user denied the permission before, so askPermissions is
            // cleared and a later denial will not trigger another request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                askPermissions = false;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2324);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // Not granted and no rationale due: the request leaves askPermissions true, so one
                // denial can still trigger one retry. An already granted permission causes no
                // request.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2324);
            }
        }
    }

    private void checkAppUpdate() {
        AppVersionValidator.checkForAppUpdate();
    }

    /**
     * Looks up the authenticated service off the main thread and finishes startup in the success
     * callback.
     */
    private void checkAuth() {
        // Alias the anonymous task uses to finish this activity.
        final MainActivity _this = this;
        new SafeAsyncTask<Boolean>() {
            @Override
            public void onException(Exception e) {
                super.onException(e);
                // A cancelled account request finishes the activity. Other failures only reach the
                // base handler, and nothing here hides the progress bar for them.
                if (e instanceof OperationCanceledException) {
                    _this.finish();
                }
            }

            @Override
            public Boolean call() throws Exception {
                // getService may block while the account is resolved, hence the background thread;
                // any non-null service counts as authenticated.
                return serviceProvider.getService(MainActivity.this) != null;
            }

            @Override
            public void onSuccess(final Boolean authenticated) {
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, null);
                progressBar.setVisibility(View.GONE);
                layoutContentWrapper.setVisibility(View.VISIBLE);
                // Fades out the root layout's foreground overlay. The layout must define a
                // foreground drawable, or getForeground returns null and this call throws.
                rootLayout.getForeground().setAlpha(0);
                // Rebuilds the Login from the session preferences when the application holds none
                // or one without an id. Missing keys become null, and isOverDue defaults to false.
                if (MainActivity.app.getLogin() == null || MainActivity.app.getLogin().getId() == null) {
                    Login login = new Login();
                    SharedPreferences sharedPreferences = MainActivity.app.getSessionSharedPreferences();
                    login.setId(sharedPreferences.getString("Id", null));
                    login.setImageUrl(sharedPreferences.getString("ImageUrl", null));
                    login.setInId(sharedPreferences.getString("InId", null));
                    login.setName(sharedPreferences.getString("Name", null));
                    login.setorgName(sharedPreferences.getString("OrgName", null));
                    login.setType(sharedPreferences.getString("Type", null));
                    login.setUname(sharedPreferences.getString("Uname", null));
                    CamuLicenceAlt camuLicenceAlt = new CamuLicenceAlt();
                    camuLicenceAlt.setMsg(sharedPreferences.getString("msg", null));
                    camuLicenceAlt.setOverDue(sharedPreferences.getBoolean("isOverDue", false));
                    login.setCamuAlt(camuLicenceAlt);
                    // Institutes are stored as a JSON array; retrieveInstitutes turns a missing
                    // value into an empty list.
                    login.setInstitutes(retrieveInstitutes(sharedPreferences.getString("institutes", null)));
                    login.setStaffType(sharedPreferences.getString("staffType", null));
                    MainActivity.app.setLogin(login);

                }
                // Both lookups start after the Login is in place, because the locale task reads
                // its InId.
                setAttendanceType();

                getInstitutionLocale();
                // Token registration is skipped when offline.
                if (NetworkUtil.isInternetAvailable()) {
                    FirebaseToken.registerInBackground();
                }
                super.onSuccess(authenticated);
                // Set before initScreen so that onResume can retry the setup if this call does not
                // finish it.
                userHasAuthenticated = true;
                initScreen();
                // The notification permission is requested together with the privacy dialog, only
                // while the privacy preference says to show it.
                if (new CamuSharedPreference().IsShowPrivacyPolicy(getApplicationContext())) {
                    askNotificationPermission();
                    PrivacyPolicy();
                }
            }

        }.execute();
    }

    /**
     * Runs on each onCreate. Channels exist only from API 26, and creating a channel whose id
     * already exists is allowed.
     */
    private void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.CHANNEL_NAME);
            String CHANNEL_ID = getString(R.string.CHANNEL_ID);
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("CAMU Staff App");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    /**
     * Sends the stored exception text as a CRASH report with the app version. The reply is
     * ignored, and a failure is only logged through FailedCallLog. The crashed flag is not cleared
     * here, so the report repeats on each launch until the crash dialog's cancel is tapped.
     */
    private void errorLogAPI() {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        JsonObject form = new JsonObject();
        form.addProperty("appVersion", MainActivity.app_version);
        form.addProperty("typ", "CRASH");
        form.addProperty("errorLog", new CamuSharedPreference().getException(getApplicationContext()));
        retrofit2.Call<JsonObject> call = apiService.errorLogAPI(form);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                FailedCallLog.log(call);
            }
        });
    }

    /**
     * Skipped when offline; the task reads the current Login's InId in the background.
     */
    private void getInstitutionLocale() {
        if (NetworkUtil.isInternetAvailable()) {
            new MainActivity.InstitutionLocaleLoadingTask().execute();
        }
    }

    /**
     * Needs login, which initScreen sets before calling this.
     */
    private void initPager() {
        // Assigning ViewPager View and setting the adapter
        pager = findViewById(R.id.pager);
        tabs = findViewById(R.id.tabs);
        // Assiging the Sliding Tab Layout View
        tabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width
        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(getApplicationContext(), R.color.colorWhite);
            }
        });

        // A fresh adapter on the activity's fragment manager is built each time initScreen runs.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), pagerTitles, noOfTabs);

        // Assiging the ViewPager View and setting the adapter
        pager.setAdapter(null);
        pager.setAdapter(pagerAdapter);
        // Staff types other than TEACH and ADMIN&TEACH open the dashboard tab. For example "ADMIN"
        // gives page 0, while "TEACH", "ADMIN&TEACH" or a null type give page 1.
        if (login.getStaffType() != null && !login.getStaffType().equals("ADMIN&TEACH") && !login.getStaffType().equals("TEACH")) {
            pager.setCurrentItem(0, true);
        } else {
            //Setting current position to My Classes Fragment
            pager.setCurrentItem(1, true);
        }

        // Assiging the Sliding Tab Layout View
        tabs.setViewPager(pager);
    }

    /**
     * Order matters. login is read first for the drawer, profile and pager, and onNewIntent comes
     * after initPager because it does nothing while pager is null.
     */
    private void initScreen() {
        login = app.getLogin();
        setNavigationDrawer();
        setUserProfile();
        initPager();
        // Replays the launch intent so that its pageToGo or NOTIF extra is handled now that the
        // pager exists.
        onNewIntent(getIntent());
        isViewInitialized = true;
        showLicenceAlert();
    }


    /**
     * Builds the Microsoft single-account client from the raw msauth_config resource. Creation
     * finishes later on a callback, and errors are dropped, which leaves mSingleAccountApp null.
     */
    private void initializeMicrosoftLogin() {
        PublicClientApplication.createSingleAccountPublicClientApplication(this, R.raw.msauth_config,
                new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(ISingleAccountPublicClientApplication application) {
                        mSingleAccountApp = application;
                    }

                    @Override
                    public void onError(MsalException exception) {

                    }
                });
    }

    /**
     * Clearing the crashed flag stops errorLogAPI and CrashAlert from running on the next
     * onCreate.
     */
    void onCrashAlertCancel(Dialog dialog, View view) {
        dialog.dismiss();
        new CamuSharedPreference().setAppCrashed(getApplicationContext(),false);
    }

    /**
     * Stores false through setPrivacyPolicy before closing the dialog.
     */
    void onPrivacyPolicyUnderstood(Dialog dialog, View view) {
        new CamuSharedPreference().setPrivacyPolicy(getApplicationContext(),false);
        dialog.dismiss();
    }

    /**
     * LinkedHashMap keeps insertion order, so the options sit at positions 0, 1 and 2. These match
     * the positions the launch methods set for TEACH_PLAN, ASSIGNMENT and ATTENDANCE.
     */
    private void loadHorizontalMenus() {
        Map<String, String> options = new LinkedHashMap<String, String>();
        options.put("TEACH_PLAN", app.getResources().getString(R.string.menu_teaching_plan));
        options.put("ASSIGNMENT", app.getResources().getString(R.string.assignments));
        options.put("ATTENDANCE", app.getResources().getString(R.string.attendance));

        mCamuHorizontalOptionsMenu = findViewById(R.id.camuHorizontalOptionsMenu);
        mCamuHorizontalOptionsMenu.distributeEvenly(true);
        mCamuHorizontalOptionsMenu.setOptions(options);
        // Called with true; the launch methods change the selection through setSelectedOption
        // instead.
        mCamuHorizontalOptionsMenu.disableOptionClick(true);

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        mCamuHorizontalOptionsMenu.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
            }
        });
    }

    /**
     * Each navigate method opens one screen through TaskCompleteListener.launchActivity;
     * onDrawerMenuSelected maps drawer identifiers to them.
     */
    private void navigateMessManagement() {
        TaskCompleteListener.launchActivity(this, MessManagementActivity.class);
    }

    private void navigateToAdmissionSummary() {
        TaskCompleteListener.launchActivity(this, AdmissionActivity.class);
    }

    private void navigateToAttendanceSummary() {
        TaskCompleteListener.launchActivity(this, AttendanceDashboardActivity.class);
    }

    private void navigateToBookAppointment() {
        TaskCompleteListener.launchActivity(this, BookAppointmentActivity.class);
    }

    private void navigateToBulkReceipting() {
        TaskCompleteListener.launchActivity(this, BillingActivity.class);
    }

    private void navigateToCommunication() {
        TaskCompleteListener.launchActivity(this, CommunicationMessageTypeActivity.class);
    }

    private void navigateToEnquiry() {
        TaskCompleteListener.launchActivity(this, EnquiryActivity.class);
    }

    private void navigateToGatePassManagement() {
        TaskCompleteListener.launchActivity(this, GatePassManagementActivity.class);
    }

    private void navigateToGroupChat() {
        TaskCompleteListener.launchActivity(this, GroupChatActivity.class);
    }

    private void navigateToLeave() {
        TaskCompleteListener.launchActivity(this, LeaveActivity.class);
    }

    private void navigateToMultipleStaffMessage() {
        TaskCompleteListener.launchActivity(this, MessageStaffActivity.class);
    }

    private void navigateToMyVisitor() {
        TaskCompleteListener.launchActivity(this, MyVisitorActivity.class);
    }

    private void navigateToNotificationPreferences() {
        TaskCompleteListener.launchActivity(this, NotificationPreferencesActivity.class);
    }

    private void navigateToPayment() {
        TaskCompleteListener.launchActivity(this, PaymentActivity.class);
    }

    private void navigateToPaymentCollection() {
        TaskCompleteListener.launchActivity(this, OutstandingDuesActivity.class);
    }

    private void navigateToSms() {
        TaskCompleteListener.launchActivity(this, SmsActivity.class);
    }

    private void navigateToStaffAttendance() {
        TaskCompleteListener.launchActivity(this, StaffAttendanceDashboardActivity.class);
    }

    private void navigateToTask() {
        TaskCompleteListener.launchActivity(this, TaskActivity.class);
    }

    private void navigateToVisitorManagement() {
        TaskCompleteListener.launchActivity(this, VisitorManagementActivity.class);
    }

    private void navigateToWhoisfree() {
        TaskCompleteListener.launchActivity(this, WhoisfreeActivity.class);
    }

    /**
     * navigateToBus and navigateToBusAttendance open the same activity, so drawer identifiers 11
     * and 20 lead to one screen.
     */
    private void navigateToBus() {
        TaskCompleteListener.launchActivity(this, com.milevel.camuapp.ui.BusAttendnace.BusAttendanceActivity.class);
    }

    private void navigateToBusAttendance() {
        TaskCompleteListener.launchActivity(this, com.milevel.camuapp.ui.BusAttendnace.BusAttendanceActivity.class);
    }

    /**
     * Maps a NOTIF type to its screen. For example "TASK" opens TaskActivity, while an unlisted
     * type such as "OTHER" keeps the default intent and starts another MainActivity.
     */
    private void openNotifyActivity(String value) {
        Intent cls = new Intent(this, MainActivity.class);
        switch (value) {
            case "ENQDASH":
                cls = new Intent(this, EnquiryActivity.class);
                break;
            case "TASK":
                cls = new Intent(this, TaskActivity.class);
                break;
            case "ADMDASH":
                cls = new Intent(this, AdmissionActivity.class);
                break;
            case "RECEIPT":
                cls = new Intent(this, OutstandingDuesActivity.class);
                break;
            case "MY_VISITOR":
                cls = new Intent(this, MyVisitorActivity.class);
                break;
            case "PAYMENT":
                cls = new Intent(this, PaymentActivity.class);
                break;
        }
        startActivity(cls);
    }

    /**
     * Skipped when offline; nothing here uses the result of the lookup.
     */
    private void setAttendanceType() {
        if (NetworkUtil.isInternetAvailable()) {
            new AttendanceType().execute();
        }
    }

    /**
     * Builds drawer items from the drawer_menus.json asset and shows entries according to the
     * stored permission JSON. It returns null when no permission JSON is stored. Otherwise it also
     * stores the shown DASHBOARD entries through app.setDashboardList.
     */
    @Nullable
    private IDrawerItem[] setMenuList() {
        List<DrawerMenuItem> dashboardList = new ArrayList<>();
        final List<IDrawerItem> listItem = new ArrayList<>();
        Gson gson = new Gson();
        DrawerMenuWrapper drawerMenuWrapper = gson.fromJson(loadJSONMenuFromAsset(), DrawerMenuWrapper.class);
        List<DrawerMenuItem> drawerMenuItems = drawerMenuWrapper.getMenuItems();
        SharedPreferences prfs = app.getSessionSharedPreferences();
        PermissionResponseWrapper permissionResponseWrapper = null;
        // A parse failure is swallowed and leaves the wrapper null, so no entry's show flag
        // changes.
        if (prfs.getString(permission, null) != null) {
            try {
                permissionResponseWrapper = gson.fromJson(prfs.getString(permission, null), PermissionResponseWrapper.class);
            } catch (Exception ex) {
                //Do nothing
            }
            if (permissionResponseWrapper != null && permissionResponseWrapper.getOutput() != null && permissionResponseWrapper.getOutput().getData() != null && permissionResponseWrapper.getOutput().getData().getResperm() != null) {
                // An entry is switched on when any permission code equals its code. The past-date
                // attendance and bus attendance entries are switched off on each non-matching
                // code, so they end up shown only if some code matches: for example, codes [x,
                // rp_allow_attnce_pastdate] first hide that entry, then show it. Other entries
                // keep their asset show flag when nothing matches, and an empty code list changes
                // nothing.
                for (DrawerMenuItem drawerMenuItem : drawerMenuItems) {
                    for (PermissionCode resPerm : permissionResponseWrapper.getOutput().getData().getResperm()) {
                        if (resPerm.getCode().equals(drawerMenuItem.getCode())) {
                            drawerMenuItem.setShow(true);
                            break;
                        } else {
                            if (drawerMenuItem.getCode().equals("rp_allow_attnce_pastdate")) {
                                drawerMenuItem.setShow(false);
                            } else if (drawerMenuItem.getCode().equals("anrd_busattendance")) {
                                drawerMenuItem.setShow(false);
                            }
                        }
                    }
                }
            }

            // Every shown entry becomes a drawer item followed by a divider. Gate pass and mess
            // get fixed drawables, and the rest use the icon given in the asset. The asset pos
            // becomes the identifier that onDrawerMenuSelected switches on.
            for (DrawerMenuItem d : drawerMenuItems) {
                if (d.isShow() && d.getCode().equalsIgnoreCase("f_gatepass_management")) {
                    // getIdentifier returns 0 when the asset name has no string resource, and
                    // getString(0) then throws, so every shown name must exist in the string
                    // resources.
                    int id_title = getResources().getIdentifier(d.getName(), "string", getPackageName());
                    //ADD PRIMARY ITEM
                    PrimaryDrawerItem inst = new PrimaryDrawerItem()
                            .withName(id_title).withIcon(R.drawable.ic_idcard).withIdentifier(d.getPos());
                    listItem.add(inst);
                    listItem.add(new DividerDrawerItem());
                    d.setMenuName(getResources().getString(id_title));
                    if ("DASHBOARD".equals(d.getType())) {
                        dashboardList.add(d);
                    }
                } else if (d.isShow() && d.getCode().equalsIgnoreCase("f_mess")) {
                    int id_title = getResources().getIdentifier(d.getName(), "string", getPackageName());
                    PrimaryDrawerItem inst = new PrimaryDrawerItem()
                            .withName(id_title).withIcon(R.drawable.ic_cafe_icon).withIdentifier(d.getPos());
                    listItem.add(inst);
                    listItem.add(new DividerDrawerItem());
                    d.setMenuName(getResources().getString(id_title));
                    if ("DASHBOARD".equals(d.getType())) {
                        dashboardList.add(d);
                    }
                } else if (d.isShow()) {
                    int id_title = getResources().getIdentifier(d.getName(), "string", getPackageName());
                    //ADD PRIMARY ITEM
                    PrimaryDrawerItem inst = new PrimaryDrawerItem()
                            .withName(id_title).withIcon(d.getIcon()).withIdentifier(d.getPos());
                    listItem.add(inst);
                    listItem.add(new DividerDrawerItem());
                    d.setMenuName(getResources().getString(id_title));
                    if ("DASHBOARD".equals(d.getType())) {
                        dashboardList.add(d);
                    }
                }
            }
            // Replaces the dashboard list each time the drawer is built.
            app.setDashboardList(dashboardList);
            //ADD SEC INTEM
            listItem.add(new PrimaryDrawerItem().withIdentifier(-100).withName(getString(R.string.logout_action))
                    .withDescription(getString(R.string.label_version) + " " + app_version)
                    .withDescriptionTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText3))
                    .withIcon(CamuIcon.Icon.cmu_logout));
            // The array ends with the logout item, which has identifier -100 and the version text
            // as its description.
            return listItem.toArray(new IDrawerItem[listItem.size()]);
        }
        // No stored permissions gives null drawer items.
        return null;

    }

    /**
     * The title comes from the application's general preferences, not the session preferences used
     * elsewhere.
     */
    private void setNavigationDrawer() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SharedPreferences prfs = app.getInstance().getSharedPreferences();
        if (prfs.getString("instituteName", null) != null) {
            setTitle(prfs.getString("instituteName", null));
            toolbar.setTitle(prfs.getString("instituteName", null));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Initialize Drawer Account
        headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withSelectionListEnabledForSingleProfile(false)
                .withHeaderBackground(ContextCompat.getDrawable(this, R.drawable.left_menu_header_bg))
                .withTranslucentStatusBar(true)
                .withCompactStyle(true)
                .withSavedInstance(savedInstanceState).build();
        // setMenuList runs while this drawer is built, so the permission JSON must already be
        // stored when initScreen runs for the drawer to get items from it.
        result = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withDisplayBelowStatusBar(true)
                .withTranslucentStatusBar(true)
                .withActionBarDrawerToggleAnimated(true)
                .withAccountHeader(headerResult)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        if (drawerItem != null) {
                            // Forwards the clicked item's identifier, either an asset pos or -100
                            // for logout.
                            onDrawerMenuSelected(drawerItem.getIdentifier());
                        }
                        return false;
                    }
                })
                .addDrawerItems(setMenuList())
                .withSavedInstance(savedInstanceState)
                .withShowDrawerOnFirstLaunch(true)
                .build();
        result.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);
    }

    /**
     * Shows the user name as the profile name and the organisation name on the email line, as the
     * header profile at index 0.
     */
    private void setUserProfile() {
        IProfile profile = new ProfileDrawerItem()
                .withName(login.getUname())
                .withEmail(login.getOrgname());
        String imageUrl = login.getImageUrl();
        if (imageUrl != null && imageUrl.length() > 0) {
            // DrawerImageLoader.init sets a global loader that has Picasso load the avatar cropped
            // to a circle; it is installed only when there is an image URL.
            DrawerImageLoader.init(new DrawerImageLoader.IDrawerImageLoader() {
                @Override
                public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                    Picasso.with(imageView.getContext()).load(uri).transform(new CircleTransformPicasso()).placeholder(placeholder).into(imageView);
                }

                @Override
                public void cancel(ImageView imageView) {
                    Picasso.with(imageView.getContext()).cancelRequest(imageView);
                }

                @Override
                public Drawable placeholder(Context ctx) {
                    return null;
                }

                @Override
                public Drawable placeholder(Context ctx, String s) {
                    return null;
                }
            });
            // The icon URL is the avatar base URL followed by the stored image path.
            profile.withIcon(app.getURL_GET_AVATAR() + imageUrl);
        } else {
            profile.withIcon(R.drawable.default_profile);
        }

        headerResult.addProfile(profile, 0);
    }

    private void showLicenceAlert() {
        CamuLicenceAlertUtil.checkCamuLicenceAlert(this);
    }

    /**
     * Builds a blocking update dialog unless one is already showing. onPause dismisses it, and a
     * later event builds a fresh one.
     */
    private void showUpdateNotificationDialog() {
        if (updateNotificationDialog != null && updateNotificationDialog.isShowing())
            return;
        updateNotificationDialog = new Dialog(this);
        updateNotificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateNotificationDialog.setContentView(R.layout.dialog_update_notification);
        updateNotificationDialog.setCancelable(false);
        updateNotificationDialog.setCanceledOnTouchOutside(false);
        updateNotificationDialog.findViewById(R.id.tVCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel ends this activity rather than only closing the dialog.
                activity.finish();
            }
        });
        updateNotificationDialog.findViewById(R.id.tVUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks forceCheckUpdate in the session preferences, then opens the store page for
                // this package; the dialog stays open.
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("forceCheckUpdate", true);
                editor.apply();
                final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });
        // Skipped while the activity is finishing.
        if (!isFinishing())
            updateNotificationDialog.show();
    }

    /**
     * Signs out of Microsoft only when a token is stored and the client exists. Results are
     * ignored, and RestartAfterLogout continues without waiting for them.
     */
    final void signOutMicrosoftSignIn() {
        SharedPreferences prfs = BootstrapApplication.getInstance().getSessionSharedPreferences();
        String microsoftToken = prfs.getString("ms_token", null);
        if (microsoftToken != null && mSingleAccountApp != null) {
            mSingleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
                @Override
                public void onSignOut() {

                }

                @Override
                public void onError(@NonNull MsalException exception) {

                }
            });
        }

    }

    public boolean isTablet() {
        return UIUtils.isTablet(this);
    }

    /**
     * Tablet path. It deselects in MyClassListFragment, marks ASSIGNMENT at position 1, then after
     * 300 ms replaces fragment_details with an AssignmentMainFragment for the given names.
     * processTabletView must have run first, since it creates the option and the menu.
     */
    public void launchAssignmentFragment(final EnterpriseNames enterpriseNames) {
        ListItemDeselectEvent ListItemDeselectEvent = new ListItemDeselectEvent();
        ListItemDeselectEvent.setTargetClassName("MyClassListFragment");
        bus.post(ListItemDeselectEvent);
        mSelectedCamuOption.setTag("ASSIGNMENT");
        mSelectedCamuOption.setLabel(app.getResources().getString(R.string.assignments));
        mSelectedCamuOption.setPosition(1);
        mCamuHorizontalOptionsMenu.setSelectedOption(mSelectedCamuOption, false);

        // Handler() binds to the calling thread's looper, so these launch methods must be called
        // from a looper thread such as the main thread.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                AssignmentMainFragment assignmentMainFragment;
                assignmentMainFragment = AssignmentMainFragment.newInstance();
                assignmentMainFragment.setEnterpriseNames(enterpriseNames);
                final FragmentManager fragmentManager = getSupportFragmentManager();
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_details, assignmentMainFragment);
                fragmentTransaction.commit();
            }
        }, 300);
    }

    /**
     * Deselects the list other than the caller: a caller named ScheduleListFragment targets
     * MyClassListFragment, and any other name targets ScheduleListFragment. It then marks
     * ATTENDANCE at position 2 and, after 300 ms, shows an AttendanceListFragment set up with this
     * activity and the intent.
     */
    public void launchAttendanceFragment(final Intent intent, final String currentClazzName) {
        ListItemDeselectEvent listItemDeselectEvent = new ListItemDeselectEvent();
        if (currentClazzName.equals("ScheduleListFragment")) {
            listItemDeselectEvent.setTargetClassName("MyClassListFragment");
        } else {
            listItemDeselectEvent.setTargetClassName("ScheduleListFragment");
        }
        bus.post(listItemDeselectEvent);

        mSelectedCamuOption.setTag("ATTENDANCE");
        mSelectedCamuOption.setLabel(app.getResources().getString(R.string.attendance));
        mSelectedCamuOption.setPosition(2);
        mCamuHorizontalOptionsMenu.setSelectedOption(mSelectedCamuOption, false);

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                AttendanceListFragment ListFragment = new AttendanceListFragment();
                ListFragment.intiFragment(MainActivity.this, intent);

                final FragmentManager fragmentManager = getSupportFragmentManager();
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_details, ListFragment);
                fragmentTransaction.commit();
            }
        }, 300);
    }

    public void launchGroupchat() {
        TaskCompleteListener.launchActivity(this, GroupChatActivity.class);
    }

    /**
     * Same flow with TEACH_PLAN at position 0. The fragment is kept in mTeachingPlanListFragment
     * so that teachingPlanUpdateStatusClickHandler can forward clicks to it.
     */
    public void launchTeachingPlanUpdateFragment(final Schedule schedule) {
        ListItemDeselectEvent ListItemDeselectEvent = new ListItemDeselectEvent();
        ListItemDeselectEvent.setTargetClassName("MyClassListFragment");
        bus.post(ListItemDeselectEvent);
        mSelectedCamuOption.setTag("TEACH_PLAN");
        mSelectedCamuOption.setLabel(app.getResources().getString(R.string.menu_teaching_plan));
        mSelectedCamuOption.setPosition(0);
        mCamuHorizontalOptionsMenu.setSelectedOption(mSelectedCamuOption, false);

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                mTeachingPlanListFragment = new TeachingPlanListFragment();
                mTeachingPlanListFragment.intiFragment(schedule);

                final FragmentManager fragmentManager = getSupportFragmentManager();
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_details, mTeachingPlanListFragment);
                fragmentTransaction.commit();
            }
        }, 300);
    }

    /**
     * Reads the asset once and caches the text. A read failure returns null and leaves the cache
     * empty, so the next call tries again.
     */
    public String loadJSONMenuFromAsset() {
        if (sourceMenuJson == null) {
            String json = null;
            try {
                InputStream is = getAssets().open("drawer_menus.json");
                // Sizes the buffer from available() and fills it with a single read; the bytes
                // decode with the default charset.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer);
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
            sourceMenuJson = json;
        }
        return sourceMenuJson;
    }

    /**
     * After the default handling, finishAffinity also closes the other activities of this task
     * that share its affinity.
     */
    @Override
    public void onBackPressed() {
        //handle the back press :D close the drawer first and if the drawer is closed close the activity
        if (result != null && result.isDrawerOpen()) {
            result.closeDrawer();
        } else {
            super.onBackPressed();
            finishAffinity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Collection is turned off at start; checkAuth still logs a LOGIN event through this
        // instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
        createNotificationChannel();
        initializeMicrosoftLogin();

        // A crash recorded by an earlier run is reported and shown before the main layout is set.
        if (new CamuSharedPreference().getAppCrashed(getApplicationContext())) {
            errorLogAPI();
            CrashAlert();
        }

        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.main_activity);
        rootLayout = findViewById(R.id.rootLayout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        progressBar = findViewById(R.id.pb_loading);
        progressBar.setVisibility(View.VISIBLE);
        layoutContentWrapper = findViewById(R.id.layoutContentWrapper);

        // Must be set before the update dialog's Update button can write through pref.
        pref = app.getSessionSharedPreferences();

        tabletWrapperView = findViewById(R.id.tablet_wrapper_view);

        // Both injections come before checkAuth, whose background call uses the injected
        // serviceProvider.
        Views.inject(this);
        Injector.inject(this);

        activity = this;
        checkAuth();

        // Tablets show the side panel and build the horizontal menu; phones hide the panel.
        if (isTablet()) {
            processTabletView();
        } else {
            showTableView(false);
        }
        launch_notif_activity = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        this.menu = menu;
        inflater.inflate(R.menu.bootstrap, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        MenuItem groupchatMenuItem = menu.findItem(R.id.lnch_grpcht);

        // Search and group chat are visible only when PermissionUtil reports the matching code.
        if (PermissionUtil.isGotPermission(getApplicationContext(), "andrd_can_search_student")) {
            searchMenuItem.setVisible(true);
        } else {
            searchMenuItem.setVisible(false);
        }

        if (PermissionUtil.isGotPermission(getApplicationContext(), "anrd_groupchat")) {
            groupchatMenuItem.setVisible(true);
        } else {
            groupchatMenuItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Identifiers are the asset pos values, except -100, which setMenuList gives to logout. An
     * identifier with no case, such as 0, does nothing; for example pos 21 opens gate pass
     * management.
     */
    public void onDrawerMenuSelected(long value) {
        switch ((int) (value)) {
            case -100:
                // RestartAfterLogout runs after logout to sign out of external providers and restart
                // this activity.
                logoutService.logout(new RestartAfterLogout(this, this));
                break;
            case 2:
                navigateToWhoisfree();
                break;
            case 3:
                navigateToLeave();
                break;
            case 4:
                navigateToPayment();
                break;
            case 5:
                navigateToPaymentCollection();
                break;
            case 6:
                navigateToAdmissionSummary();
                break;
            case 7:
                navigateToAttendanceSummary();
                break;
            case 8:
                navigateToMultipleStaffMessage();
                break;
            case 10:
                navigateToBulkReceipting();
                break;
            case 9:
                navigateToVisitorManagement();
                break;
            case 1:
                navigateToTask();
                break;
            case 11:
                navigateToBus();
                break;
            case 12:
                navigateToEnquiry();
                break;
            case 13:
                navigateToBookAppointment();
                break;
            case 14:
                navigateToSms();
                break;
            case 15:
                navigateToNotificationPreferences();
                break;
            case 16:
                navigateToMyVisitor();
                break;
            case 17:
                navigateToCommunication();
                break;
            case 18:
                navigateToStaffAttendance();
                break;
            case 19:
                navigateToGroupChat();
                break;
            case 20:
                navigateToBusAttendance();
                break;
            case 21:
                navigateToGatePassManagement();
                break;
            case 22:
                navigateMessManagement();
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        launch_notif_activity = null;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (pager != null) {
                    // Select the requested pager page, or open the activity for a notification type
                    if (extras.containsKey("pageToGo")) {
                        // Selects the first tab whose title equals pageToGo; a title not in
                        // pagerTitles leaves the page unchanged. For example the messages title
                        // selects page 3.
                        int index = 0;
                        String title = extras.getString("pageToGo");
                        if (pagerTitles != null && pagerTitles.length > 0) {
                            for (CharSequence t : pagerTitles) {
                                if (t.equals(title) && index >= 0) {
                                    pager.setCurrentItem(index, true);
                                    break;
                                }
                                index++;
                            }
                        }
                    } else if (extras.containsKey("NOTIF")) {
                        // NOTIF is read only when there is no pageToGo extra; its value is kept
                        // and passed to openNotifyActivity.
                        String notifyType = extras.getString("NOTIF");
                        launch_notif_activity = notifyType;

                        if (launch_notif_activity != null) {
                            openNotifyActivity(launch_notif_activity);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.search:
                TaskCompleteListener.launchActivity(this, StudentsListActivity.class);
                return true;
            case R.id.lnch_grpcht:
                launchGroupchat();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Animates only when the requested state differs from the panel's current visibility, so a
     * repeated event does not replay the animation.
     */
    @Subscribe
    public void onPagerFragmentVisibleEvent(PagerFragmentVisibleEvent pagerFragmentVisibleEvent) {
        if (pagerFragmentVisibleEvent.isShowTabletView() && tabletWrapperView.getVisibility() != View.VISIBLE) {
            showTableView(true);
        } else if (!pagerFragmentVisibleEvent.isShowTabletView() && tabletWrapperView.getVisibility() == View.VISIBLE) {
            showTableView(false);
        }
    }

    /**
     * Closes the update dialog while paused; a later UpdateNotificationEvent builds it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (updateNotificationDialog != null && updateNotificationDialog.isShowing()) {
            updateNotificationDialog.dismiss();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied result asks again once while askPermissions is true. An empty result array does
        // nothing.
        if (requestCode == 2324) {
            // The first non-granted entry decides, and the entries after it are not checked.
            for (int gresult : grantResults) {
                if (gresult != PackageManager.PERMISSION_GRANTED) {
                    if (askPermissions) {
                        askPermissions = false;
                        askNotificationPermission();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Registers for bus events and checks for an app update on every resume. It builds the screen
     * here only when authentication has completed and initScreen has not finished.
     */
    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
        checkAppUpdate();
        if (userHasAuthenticated && !isViewInitialized) {
            initScreen();
        }
    }

    /**
     * Every UpdateNotificationEvent calls the dialog builder, whose isShowing guard prevents a
     * second dialog.
     */
    @Subscribe
    public void onUpdateNotificationEvent(final UpdateNotificationEvent updateNotificationEvent) {
        showUpdateNotificationDialog();
    }

    /**
     * Must run before the launch...Fragment methods, which use the option object and the menu set
     * up here.
     */
    public void processTabletView() {
        showTableView(true);
        mSelectedCamuOption = new CamuHorizontalOption();
        loadHorizontalMenus();
    }

    /**
     * Null input gives an empty list. Otherwise the Gson array is copied into an ArrayList, so the
     * result can grow, unlike the fixed-size Arrays.asList view.
     */
    public List<Institute> retrieveInstitutes(String jsonInsitutes) {
        List<Institute> institutes = new ArrayList<>();
        if (jsonInsitutes != null) {
            Institute[] instituteArray = new Gson().fromJson(jsonInsitutes, Institute[].class);
            List<Institute> instiList = Arrays.asList(instituteArray);
            institutes = new ArrayList<>(instiList);
        }
        return institutes;
    }

    /**
     * Waits 200 ms on a new thread, then on the UI thread zooms the tablet panel in or fades it
     * out over 300 ms. The visibility is set right after each animation starts.
     */
    public void showTableView(final boolean isShow) {
        new Thread() {
            public void run() {
                try {
                    // An interrupt only ends the wait early; the panel still changes.
                    sleep(200);
                } catch (InterruptedException e) {
                }
                runOnUiThread(new Runnable() {
                    public void run() { // UI code goes here
                        if (isShow) {
                            YoYo.with(Techniques.ZoomIn).duration(300).playOn(tabletWrapperView);
                            tabletWrapperView.setVisibility(View.VISIBLE);
                        } else {
                            YoYo.with(Techniques.FadeOut).duration(300).playOn(tabletWrapperView);
                            tabletWrapperView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Click target that forwards to the teaching plan fragment. mTeachingPlanListFragment is set
     * only by launchTeachingPlanUpdateFragment after its 300 ms delay.
     */
    public void teachingPlanUpdateStatusClickHandler(View view) {
        mTeachingPlanListFragment.updateStatusClickHandler(view);
    }

    /**
     * Background call that asks the service for the attendance type. The private constructor
     * limits creation to this activity, as in setAttendanceType. IO and account errors are
     * printed, and the task returns null.
     */
    public class AttendanceType extends AsyncTask<Void, Void, Void> {
        private AttendanceType() {
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                serviceProvider.getService(activity).getAttendanceType(activity);
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (AccountsException ex) {
                ex.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Same pattern for the institution locale, keyed by the current Login's InId, so
     * app.getLogin() must be set before execute.
     */
    public class InstitutionLocaleLoadingTask extends AsyncTask<Void, Void, Void> {
        private InstitutionLocaleLoadingTask() {
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                serviceProvider.getService(activity).getInstitutionLocale(app.getLogin().getInId());
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (AccountsException ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }
}
