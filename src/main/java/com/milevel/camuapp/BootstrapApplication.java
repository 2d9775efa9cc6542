/*
 * Serves as the process-wide Android Application: onCreate stores the single instance in a static
 * field, enables crash reporting, installs a process-wide uncaught-exception handler, opens a
 * plain and an encrypted preference store, moves any old plain session into the encrypted one,
 * registers a persistent cookie store as the default CookieHandler, runs injection and icon-font
 * setup, and starts three background services. Other code then reaches shared state through
 * getInstance(): the event bus, the current Login, the institution locale, the dashboard menu list
 * and two selected dates. Every URL getter builds its result by joining the server base from
 * getUrlServer() with a relative endpoint path. The base is read from preferences on each call, so
 * a changed domain takes effect on the next call. getLoginType picks the sign-in kind from which
 * token the encrypted session store holds.
 */
package com.milevel.camuapp;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.Iconics;
import com.milevel.camuapp.authenticator.BootstrapAuthenticatorActivity;
import com.milevel.camuapp.authenticator.LoginUtil;
import com.milevel.camuapp.camuservice.BusAttendanceGpsTrackingService;
import com.milevel.camuapp.camuservice.BusAttendanceService;
import com.milevel.camuapp.camuservice.GroupChatService;
import com.milevel.camuapp.core.http.PersistentCookieStore;
import com.milevel.camuapp.core.models.CamuSharedPreference;
import com.milevel.camuapp.core.models.DrawerMenuItem;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.core.models.InstitutionLocale;
import com.milevel.camuapp.core.models.Login;
import com.milevel.camuapp.ui.MainActivity;
import com.securepreferences.SecurePreferences;
import com.squareup.otto.Bus;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Android creates the Application before any activity or service of the process, calling
 * attachBaseContext and then onCreate, so the fields set up there are ready for every other
 * component.
 */
public class BootstrapApplication extends Application {

	/**
	 * Absolute endpoint, unlike the relative paths below; no getter in this class prefixes it with
	 * getUrlServer().
	 */
	public static final String MS_GRAPH_ROOT_ENDPOINT =
			"https://graph.microsoft.com/v1.0/me";
	/**
	 * Preference key that getLoginType looks up in the encrypted session store; a value there with
	 * no Google token gives MS_SIGN_IN.
	 */
	public final static String MS_TOKEN = "ms_token";
	/**
	 * Companion key to MS_TOKEN; nothing in this class reads it.
	 */
	public final static String MS_AUTHORITY = "ms_authority";

	public static final String IsShowPrivacyPolicy = "IS_SHOW_PRIVACY_POLICY";
	/**
	 * These static paths, through GET_INSTITUTE_CONFIG, have no getter here, so a caller must
	 * prepend getUrlServer() itself; the instance paths further down are each wrapped by a getter
	 * that does the join.
	 */
	public final static String GET_STU_GATE_PASS = "/get-stu-gate-pass-checkout-list";
	public final static String SAVE_GATE_PASS_CHK_IN_OUT = "/save-gate-pass-checkin-checkout";
	public static final String ERROR_LOG = "/appcrash/log";
	public static final String GET_STU_MEAL_DETAILS = "/mess-management/get-stu-meal-dtls";
	public static final String GET_MESS_DETAILS = "/mess-management/get-staff-facility-dtls";
	public static final String UPDATE_STU_SRV_STS = "/mess-management/update-stu-srv-status";
	public static final String SEARCH_INSTITUTION = "/domain-mapping/search-institute";
	public static final String GET_INSTITUTE_CONFIG = "/domain-mapping/get-config";
	/**
	 * Assigned at the start of onCreate and never cleared, so getInstance() returns null only if
	 * called before onCreate has run.
	 */
	private static BootstrapApplication instance;
	/**
	 * Created in onCreate and used as the backing store of the default CookieManager; it stays
	 * null before onCreate, which is why clearCookies checks it.
	 */
	public PersistentCookieStore cookieStore;
	private static final String TAG = "BootstrapApplication";
	/**
	 * Public instance paths can be overwritten by any caller, and each getter reads its field at
	 * call time, so a change affects every URL built afterwards. A path ending in "/" gives a URL
	 * ending in "/", so whatever a caller appends becomes a further path segment.
	 */
	public String URL_POST_EXAM_RESULT = "/ExamResult";
	public String URL_TRANSPORT_ROUTE = "/transportroute/getByInId/";
	public String URL_TRANSPORT_POINTS = "/transportroute/startRoute/";
	public String URL_TRACKING_POINTS = "/transportroute/onTracking";
	public String URl_TRACKING_UPDATE = "/transportroute/updateRouteStatus";
	public String URL_BILL = "/billingSchedule/cumulativeOfOverdues/";
	public String URL_BILL_ACK = "/billingSchedule/bulkPay/";
	public String URL_BILL_DEPTS = "/billingSchedule/findDeptsWithDefaulters/";
	public String URL_FETCH_TASK = "/TaskMgmt/fetchOwnTasks/";
	public String URL_MANIPULATE_TASK = "/TaskMgmt/manipulateTask/";
	public String URL_LEAVE_DEPT = "/Leave/getleavesApproval/";
	public String URL_LEAVE_FETCH_STUDENTS = "/Leave/fetchSubmittedStudLeaves";
	public String URL_LEAVE_STATUS_CHANGE = "/Leave/stusChng";
	public String URL_LOGIN = "/mobile.login.do";
	public String URL_GET_SCHEDULE = "/Schedule/getByFacIDandDateforAndroid";
	public String URL_ATTENDANCE = "/attendance/getAttendance";
	public String URL_BATCH_ATTENDANCE = "/batchattendance/fetch";
	public String URL_GET_ENTERPRISE_NAMES = "/entresolve/";
	public String URL_SAVE_ATTENDANCE = "/attendance";
	public String URL_BATCH_SAVE_ATTENDANCE = "/batchattendance/save";
	public String URL_BATCH_BULK_SAVE_ATTENDANCE = "/batchattendance/createBulkBatchAttendances";
	public String URL_CREATE_BULK_ATTENDANCE = "/attendance/bulkCreateAttendance";
	public String URL_ATTENDANCE_TYPE = "/institute/getAttendanceType/";
	public String URL_GET_MY_CLASSES = "/SubjectStaffMap/getSubjectsByStaff";
	public String URL_GET_WEEKLY_TIMETABLE_FOR_ENTERPRISE = "/Schedule/getschedulebysection/currentweek";
	public String URL_GET_SEARCH_STUDENTS = "/student/searchlight";
	public String URL_GET_STUDENT_PROFILE = "/student/getstudentprofile";
	public String URL_GET_TEACHPLAN_BY_SUBJECT = "/TeachingPlan/getTeachingPlanForSectionBySubject";
	public String URL_POST_TEACHPLAN_UPDATE = "/TeachingPlan/markComplete";
	public String URL_GET_REMARKS = "/TeachingPlan/fetchRemarks";
	public String URL_GET_TEACHPLAN_STATUS_FOR_CLASS = "/TeachingPlan/getTeachingPlanStatusForSection";
	public String URL_GET_AVATAR = "/image/getImage/";
	public String URL_GET_ENQUIRY_STATUS = "/Enquiry/searchEnquiriesByInId";
	public String URL_POST_ASSIGN_TEACHINGPLAN_PRIOD = "/TeachingPlan/assignperiod/";
	public String URL_UPDATE_ASSIGNMENT_STATUS = "/stuHWassignment/updateassnstatus";
	public String URL_ASSIGNMENT = "/stuHWassignment/assnmtbySection";
	public String URL_GET_CHAPTER = "/homeworkassigment/chaptersearch";
	public String URL_GET_SUBJECTS_FOR_CLASS = "/SubjectStaffMap/searchforstaffsubject";
	public String URL_GET_NEW_ASSIGNMENT = "/homeworkassigment/Trackertitlesearch";
	public String URL_GET_STUDENTS_ASSIGNMENT = "/stuHWassignment/getAssmStudentbyId";
	/**
	 * Holds the same path as URL_UPDATE_ASSIGNMENT_STATUS, so getURL_DELETE_ASSIGNMENT and
	 * getURL_UPDATE_ASSIGNMENT_STATUS return equal strings while both fields keep their defaults.
	 */
	public String URL_DELETE_ASSIGNMENT = "/stuHWassignment/updateassnstatus";
	public String URL_ASSIGN_ASSIGNMENT = "/stuHWassignment";
	public String URL_ADHOC_ASSIGNMENT = "/homeworkassigment";
	public String URL_ATTACHMENT_UPLOAD = "/hwAttachment";
	public String URL_EVENTS_HOLIDAYS_BIRTDAYS = "/SubjectStaffMap/getBDayHDayListByStaff";
	public String URL_ELECTIVE_SUBJECT = "/subjectclassmap/srchelecsubj";
	public String URL_ELECTIVE_SUBJECT_STUDENTS = "/electives/getStudentBySubject";
	public String URL_ASSIGNMENT_DETAIL = "/homeworkassigment/edit/";
	public String URL_MESSAGE_SEND = "/MyMessage/sendMsg/";
	public String URL_ELECTIVE_STUDENT = "/Electives/getElectivesperStu";
	public String URL_EXAM_LIST = "/ScheduleExam/getSchdlsBySection";
	public String URL_LIST_OF_SUBJECTS = "/ScheduleExam/getSchdlById/";
	public String URL_LIST_STUDENTS = "/ExamResult/getExRsltForEdtng";
	public String URL_GET_WHOISFREE = "/schedule/whoisfree";
	/**
	 * Static, so it is shared by every instance. setDashboardList stores the caller's list object
	 * itself, and later changes made through either reference are seen through getDashboardList.
	 */
	private static List<DrawerMenuItem> dashboardMenuList = new ArrayList<DrawerMenuItem>();
	/**
	 * Both dates default to the moment the Application object was constructed, and keep that value
	 * until their setters are called.
	 */
	private Date scheduleDate = new Date();
	private Date gatePassDate = new Date();
	/**
	 * Has no setter; getEnterpriseNamesMap hands out this same map, so callers fill and read it in
	 * place.
	 */
	private HashMap<String, EnterpriseNames> enterpriseNamesMap = new HashMap<String, EnterpriseNames>();
	/**
	 * One Otto event bus for the whole process; built with the default constructor, it expects
	 * register, unregister and post to be called on the main thread.
	 */
	private Bus bus = new Bus();
	/**
	 * Default preferences; the "domainpref" key here decides the server base for every URL getter.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Encrypted store built in onCreate from the package name and "user_session"; it holds the
	 * session copied by checkAndRemoveOldSessionPreference and the sign-in tokens read by
	 * getLoginType.
	 */
	private SharedPreferences sessionSharedPreferences;
	private Login login;
	private InstitutionLocale institutionLocale;
	/**
	 * Private paths are reachable only through their getters; a few of them also have setters near
	 * the end of the class.
	 */
	private String URL_PAYMENT = "/pettycash/fetchByStatus";
	private String URL_PAYMENT_STATUS_CHANGE = "/pettycash/stusChng";
	private String URL_PERMISSION = "/resources/getAndroidPermission";
	private String URL_OUTSTANDINGDUES = "/billingSchedule/outstandingDues";
	private String URL_OUTSTANDINGDUESCATEGORY = "/billingSchedule/overDuesCatgry";
	private String URL_DUES_FOR_CLASS = "/billingSchedule/outStBillsForAndroid";
	private String URL_GET_DEPT = "/getdeptbyInId/";
	private String URL_ADMISSION_DASHBOARD = "/application/admissionSumryForAndroid";
	private String URL_ADMISSION_INSTITUTE = "/application/AdmissionSumrydashboardForAndroid";
	private String URL_ADMISSION_LIST_INSTITUTE = "/institutes/";
	private String URL_ATTENDANCE_SUMMARY = "/SubjectStaffMap/getAllSections";
	private String URL_PROGRAM_BY_INSTITUTE = "/program/searchbyinst/";
	private String URL_COURSE_BY_PRID = "/course/searchbyprog/";
	private String URL_AcYr_by_CrID = "/getAcyrbycrse/";
	private String URL_DEPT_BY_CRID = "/getdeptbycrse/";
	private String URL_STAFF_SEARCH = "/staff/searchbynameInID/";
	private String URL_VISITOR_SEARCH_CURRENT = "/visitor/searchbyCurDate";
	private String URL_EDIT_VISITOR = "/visitor/edit";
	private String URL_UPDATE_VISITOR = "/visitor/update";
	private String URL_NEW_VISITOR = "/visitor/create";
	private String URL_VISITOR_SEARCH = "/visitor/search";
	private String URL_VISITOR_IMAGE_UPLOAD = "/Image";
	/**
	 * Same path as URL_STAFF_SEARCH, so getURL_TEACH_STAFF_SEARCH and getURL_STAFF_SEARCH build
	 * equal URLs.
	 */
	private String URL_TEACH_STAFF_SEARCH = "/staff/searchbynameInID/";
	private String URL_DEPT_BY_INST = "/department/getbyinst/";
	private String URL_ACYR_BY_INST = "/getAcyrbyinst/";
	private String URL_APPOINTMENT_VISITOR_SEARCH = "/appmnt/search";
	private String URL_ATTACHMENT = "/Attachment";
	private String URL_SEARCH_STAFF_BY_ADMIN_CAT = "/staff/searchbyteachadmincatry/";
	private String URL_APPOINTMENT_CREATE = "/appmnt/create";
	private String URL_APPOINTMENT_LOG = "/appmnt/showallappts/";
	private String URL_SENT_MSG ="/MyMessage/SentMsg/";
	private String URL_GET_STAFFCOUNT_BY_EMPCAT="/staff/getStaffCountByEmpCategory";
	private String URL_SEND_BULK_MSG = "/MyMessage/sendBulkMsg/";
	private String URL_POST_SMS_STATUS = "/messagestatus/getMessageStatus";
	private String URL_POST_INSTITUTION_LOCALE = "/instlocale/getByInId";
	private String URL_POST_VALIDATE_APP_VERSION = "/appversion/validateversion";
	private String URL_GET_ATTENDANCELOG = "/attendance/getDtaForStupage";
	private String URL_EXAMRESULT_STUDENT = "/Examresult/getDtaForStuprofile";
	private String URL_SELECTED_EXAM = "/Examresult/getSelectedExam";
	private String URL_POST_VISITOR_CATEGORY_CODE = "/domain/get_visitor_category";
	private String URL_POST_CANCEL_APPOINTMENT = "/visitors/cancel_appointment";
	private String URL_GET_NOTIFY_PREFERENCES = "/staff/getStafNotificPreferences";
	private String URL_POST_UPDATE_NOTIFY_PREFERENCES = "/staff/updateStafNotificPreferences";
	private String URL_POST_PROFILE_BILLING = "/billingSchedule/outStBillsForAndroidProfile";
	private String URL_POST_GET_MYVISITOR = "/visitors/view_history";
	private String URL_GET_ATTACHMENT = "/Attachment/getAttachment/";
	private String URL_POST_CHANGE_MEETING_STATUS = "/visitor/changemeetsts";
	private String URL_POST_ATTDNC_ENTERPRISE = "/attendance/getEnterprise";
	private String URL_POST_SMS = "/MyMessage/splitMultipleRecordReq";
	/**
	 * Shares its path with URL_GET_VOICEMESSAGE, but each has its own setter, so the two can
	 * differ once either is changed.
	 */
	private String URL_GET_Audio = "/MsgAudios/getAttachment/";
	private String URL_POST_GETPERIODCODES = "/period/getByInId";
	private String URL_POST_GETPERIODSATTENDANCEDATA = "/attendance/get_att_by_periodId";
	private String URL_POST_SENT_MSG="/MyMessage/SentMsg";
	private String URL_POST_STAFF_UNRECORDED_ATTDNC = "/attendance/getUnrecordedAttdncForStaff";
	private String URL_POST_GET_AWSCONFIGURATION = "/centralreportstore/get_config";
	private String URL_INITIALIZE_FILE_UPLOAD = "/centralreportstore/initialize_file_upload";
	private String URL_GET_GROUP_LIST_BY_STAFFID = "/grpchat/getGrpLstByStffID";
	private String URL_GET_CHAT_INFO = "/grpchat/getGroupInfo";
	private String URL_GET_CHATS_BY_GROUPID = "/grpchat/getChatsByGrpID";
	private String URL_POST_GROUP_CHAT_SENT_MSG = "/grpchat/sendMsg";
	private String URL_GET_PROFILE_INFO = "/grpchat/getProfileById";
	private String URL_GET_ROUTE_LIST = "/transportroute/getRouteListByInId";
	private String URL_GET_ROUTE_Dtls = "/busattendance/getPsngrListByRtId";
	private String URL_POST_SAVE_STATUS = "/busattendance/saveStatus";
	private String URL_POST_FINISH_TRIP = "/busattendance/finishTrip";
	private String URL_POST_CANCEL_TRIP = "/busattendance/cancelTrip";
	private String URL_POST_SAVE_GPS_LOCATION = "/busattendance/gpsTracting";
	private String URL_POST_CREATE_FACE_INDEX = "/student_face/index_face";
	private String URL_POST_REQ_APPOINTMENT = "/visitors/req_appointmnt";
	private String URL_POST_CREATE_VISITORPROFILE = "/visitors/create";
	private String URL_POST_GET_CAMU_MSG_STS="/MyMessage/getReadStatus";
	private String URL_POST_FINALIZE_EXAM_RESULT ="/Examresult/finalizemarks";
	private String URL_GET_GOOGLE_AUTH_CONFIG = "/external/auth/get_external_auth_config";
	private String URL_GET_LOG_OUT = "/logout";
	private String URL_GET_CUSTOM_DASHBOARD = "/customdshboards";
	/**
	 * This and the two voice-message paths below are public, so they can be read or replaced
	 * directly as well as through their getters.
	 */
	public String URL_GET_STAFF_ATTENDANCE = "/staffattendance/getStaffAttendanceForMobileDasboard";

	public String URL_POST_VOICEMESSAGE = "/MsgAudios";
	public String URL_GET_VOICEMESSAGE = "/MsgAudios/getAttachment/";

	/**
	 * Moves a session saved in the plain "session" store into the encrypted store. The move
	 * happens only when both "Name" and "Pwd" are present; otherwise the old store is left
	 * untouched. Any exception is caught and ignored, so startup goes on whatever happens here.
	 */
	private void checkAndRemoveOldSessionPreference() {

		try {
			// Plain preference file that holds a session from before the encrypted store was used.
			SharedPreferences existingPreferences = getSharedPreferences("session", Context.MODE_PRIVATE);
			String Name = existingPreferences.getString("Name", null);
			// Name is read first and Pwd checked inline; a store missing either one is treated as
			// having no session to move.
			if (Name != null && existingPreferences.getString("Pwd", null) != null) {

				// getSessionSharedPreferences() must already be non-null, which is why onCreate
				// calls this method only after assigning sessionSharedPreferences.
				SharedPreferences.Editor encData = getSessionSharedPreferences().edit();
				encData.putString("Id", existingPreferences.getString("Id", null));
				encData.putString("ImageUrl", existingPreferences.getString("ImageUrl", null));
				encData.putString("InId", existingPreferences.getString("InId", null));
				encData.putString("Name", existingPreferences.getString("Name", null));
				encData.putString("Pwd", existingPreferences.getString("Pwd", null));
				encData.putString("OrgName", existingPreferences.getString("OrgName", null));
				encData.putString("Type", existingPreferences.getString("Type", null));
				encData.putString("Uname", existingPreferences.getString("Uname", null));
				// Flags missing from the old store are written as false, while missing string keys
				// are passed on as null.
				encData.putBoolean("isFE", existingPreferences.getBoolean("isFE", false));
				encData.putBoolean("isOverDue", existingPreferences.getBoolean("isOverDue", false));
				encData.putString("msg", existingPreferences.getString("msg", null));
				encData.putString("staffType", existingPreferences.getString("staffType", null));
				encData.putString("institutes", existingPreferences.getString("institutes", null));
				// The permission entry's key comes from the MainActivity.permission constant, so
				// it moves under whatever name that constant holds.
				encData.putString(MainActivity.permission, existingPreferences.getString(MainActivity.permission, null));
				// The copy is applied before the old store is cleared, so the session values are
				// handed to the new store first; both writes go through apply() and finish in the
				// background.
				encData.apply();
				existingPreferences.edit().clear().apply();

			}

		} catch (Exception e) {
		}

	}

	/**
	 * Returns the instance stored in onCreate; services, activities and the nested handler all
	 * reach shared state through it.
	 */
	public static BootstrapApplication getInstance() {

		return instance;
	}

	/**
	 * Builds a new RootModule on each call; onCreate calls it once and passes the result to
	 * Injector.init.
	 */
	private Object getRootModule() {

		return new RootModule();

	}

	/**
	 * MultiDex.install needs the base context that super.attachBaseContext has just attached, so
	 * the order of these two lines matters.
	 */
	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	/**
	 * No-argument constructor used when Android creates the Application; the base context is
	 * attached later by the framework.
	 */
	public BootstrapApplication() {
	}

	/**
	 * Attaches the given context at once, which also runs MultiDex.install, but does not run
	 * onCreate, so instance, preferences and cookies stay unset until onCreate is called.
	 */
	public BootstrapApplication(Context context) {
		attachBaseContext(context);
	}

	/**
	 * Same as the Context constructor, using the target context of the instrumentation.
	 */
	public BootstrapApplication(Instrumentation instrumentation) {
		attachBaseContext(instrumentation.getTargetContext());
	}

	/**
	 * Removes every cookie from the persistent store; it does nothing when onCreate has not yet
	 * created the store.
	 */
	public void clearCookies() {

		if (cookieStore != null) {
			cookieStore.removeAll();
		}
	}

	/**
	 * Always returns the one bus created with this object, so subscribers and posters across the
	 * app share it.
	 */
	public Bus getBus() {

		return bus;
	}

	/**
	 * Returns the static list, which is shared by all instances and starts empty.
	 */
	public List<DrawerMenuItem> getDashboardList() {

		return dashboardMenuList;
	}

	/**
	 * Returns the live map, not a copy, so entries added by one caller are seen by all.
	 */
	public HashMap<String, EnterpriseNames> getEnterpriseNamesMap() {

		return enterpriseNamesMap;
	}

	public Date getGatePassDate() {

		return gatePassDate;
	}

	public InstitutionLocale getInstitutionLocale() {

		return institutionLocale;
	}

	/**
	 * Null until setLogin is called; nothing in this class fills it.
	 */
	public Login getLogin() {

		return login;
	}

	/**
	 * Each step depends on those before it: the instance is published first, crash reporting and
	 * the exception handler come next, then the preferences that later steps read, then cookies,
	 * injection, icons and services.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		// Set first so that anything started later in onCreate, including the services and the
		// handler, can call getInstance().
		instance = this;
		// Firebase has to be initialised before the Crashlytics instance is fetched on the next
		// line.
		FirebaseApp.initializeApp(this);
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

		// Replaces any default handler installed before this point; from here on an uncaught
		// exception on any thread goes to ExceptionHandler, which records it to Crashlytics
		// itself.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Must be assigned before checkAndRemoveOldSessionPreference, which writes into this
		// store.
		sessionSharedPreferences = new SecurePreferences(this, this.getPackageName(), "user_session");
		checkAndRemoveOldSessionPreference();

		cookieStore = new PersistentCookieStore(this);
		// Installed as the process default, so requests made through java.net's HTTP stack store
		// and send cookies through the persistent store; ACCEPT_ALL keeps cookies from any host.
		CookieHandler.setDefault(new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL));

		// Runs after preferences and cookies are set up, so anything built during injection can
		// already use them.
		Injector.init(getRootModule(), this);// all injection happen here for the first time.



		//add iconics library for  iconics
		Iconics.init(getApplicationContext());

		//for your own icon fonts you have to register them
		Iconics.registerFont(new CamuIcon());

		// startService can throw, for example when the app is started in the background on newer
		// Android versions; an exception from one call skips the starts after it, and onCreate
		// still goes on.
		try {
			startService(new Intent(this, BusAttendanceService.class));
			startService(new Intent(this, GroupChatService.class));
			startService(new Intent(this, BusAttendanceGpsTrackingService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Passes the stored domain, or an empty string when none is saved; getUrlServer, by
		// contrast, falls back to the app_default_domain resource.
		LoginUtil.setDomainValueAsHttps(sharedPreferences.getString("domainpref", ""));

	}

	/**
	 * Writes the static field through an instance method, so the new list is seen from every
	 * instance.
	 */
	public void setDashboardList(List<DrawerMenuItem> dashboardMenuList) {

		BootstrapApplication.dashboardMenuList = dashboardMenuList;
	}

	/**
	 * Stores the given Date object itself; changing that object later also changes what
	 * getGatePassDate returns.
	 */
	public void setGatePassDate(Date gatePassDate) {

		this.gatePassDate = gatePassDate;
	}

	/**
	 * Replaces the locale for the whole process; null is accepted and is what getInstitutionLocale
	 * then returns.
	 */
	public void setInstitutionLocale(InstitutionLocale institutionLocale) {

		this.institutionLocale = institutionLocale;
	}

	/**
	 * The stored Login is what getLogin returns to every caller until it is replaced.
	 */
	public void setLogin(Login login) {

		this.login = login;
	}

	public Date getScheduleDate() {

		return this.scheduleDate;
	}

	/**
	 * Stores the Date reference as given, so a caller that changes it afterwards also changes this
	 * value.
	 */
	public void setScheduleDate(Date scheduleDate) {

		this.scheduleDate = scheduleDate;
	}

	/**
	 * Null before onCreate; callers such as getLoginType rely on onCreate having run.
	 */
	public SharedPreferences getSessionSharedPreferences() {
		return sessionSharedPreferences;
	}

	/**
	 * Returns the default preferences that hold "domainpref".
	 */
	public SharedPreferences getSharedPreferences() {

		return this.sharedPreferences;
	}

	/**
	 * With a stored domain D, this returns D followed by "/attendance/getAttendance"; each getter
	 * below works the same way with its own path.
	 */
	public String getUrlAttendance() {
		return getUrlServer() + this.URL_ATTENDANCE;
	}

	/**
	 * Built from the public URL_GET_AVATAR field, so it follows any change to that field, unlike
	 * getURL_GET_AVATAR further down.
	 */
	public String getUrlGetAvatar() {
		return getUrlServer() + this.URL_GET_AVATAR;
	}

	public String getUrlGetEnterpriseNames() {
		return getUrlServer() + this.URL_GET_ENTERPRISE_NAMES;
	}

	/**
	 * Named getUL_POST_GETPERIODCODES, but it joins the server with URL_POST_GETPERIODCODES like
	 * the others.
	 */
	public String getUL_POST_GETPERIODCODES() {
		return getUrlServer() + this.URL_POST_GETPERIODCODES;
	}

	public String getURL_ACYR_BY_INST() {
		return getUrlServer() + this.URL_ACYR_BY_INST;
	}


	public String getURL_ADHOC_ASSIGNMENT() {
		return getUrlServer() + this.URL_ADHOC_ASSIGNMENT;
	}

	public String getURL_ADMISSION_DASHBOARD() {
		return getUrlServer() + this.URL_ADMISSION_DASHBOARD;
	}

	public String getURL_ADMISSION_INSTITUTE() {
		return getUrlServer() + this.URL_ADMISSION_INSTITUTE;
	}

	public String getURL_ADMISSION_LIST_INSTITUTE() {
		return getUrlServer() + this.URL_ADMISSION_LIST_INSTITUTE;
	}

	public String getURL_APPOINTMENT_CREATE() {
		return getUrlServer() + this.URL_APPOINTMENT_CREATE;
	}

	public String getURL_APPOINTMENT_LOG() {
		return getUrlServer() + this.URL_APPOINTMENT_LOG;
	}

	public String getURL_APPOINTMENT_VISITOR_SEARCH() {
		return getUrlServer() + this.URL_APPOINTMENT_VISITOR_SEARCH;
	}

	public String getURL_ASSIGNMENT() {
		return getUrlServer() + this.URL_ASSIGNMENT;
	}

	public String getURL_ASSIGNMENT_DETAIL() {
		return getUrlServer() + this.URL_ASSIGNMENT_DETAIL;
	}

	public String getURL_ASSIGN_ASSIGNMENT() {
		return getUrlServer() + this.URL_ASSIGN_ASSIGNMENT;
	}

	public String getURL_ATTACHMENT() {
		return getUrlServer() + this.URL_ATTACHMENT;
	}

	public String getURL_ATTACHMENT_UPLOAD() {
		return getUrlServer() + this.URL_ATTACHMENT_UPLOAD;
	}

	public String getURL_ATTENDANCE_SUMMARY() {
		return getUrlServer() + this.URL_ATTENDANCE_SUMMARY;
	}

	public String getURL_ATTENDANCE_TYPE() {
		return getUrlServer() + this.URL_ATTENDANCE_TYPE;
	}

	public String getURL_EVENTS_HOLIDAYS_BIRTDAYS() {
		return getUrlServer() + this.URL_EVENTS_HOLIDAYS_BIRTDAYS;
	}

	public String getURL_AcYr_by_CrID() {
		return getUrlServer() + this.URL_AcYr_by_CrID;
	}

	public String getURL_BATCH_ATTENDANCE() {
		return getUrlServer() + this.URL_BATCH_ATTENDANCE;
	}

	public String getURL_BATCH_BULK_SAVE_ATTENDANCE() {
		return getUrlServer() + this.URL_BATCH_BULK_SAVE_ATTENDANCE;
	}

	public String getURL_BATCH_SAVE_ATTENDANCE() {
		return getUrlServer() + this.URL_BATCH_SAVE_ATTENDANCE;
	}

	public String getURL_BILL() {
		return getUrlServer() + this.URL_BILL;
	}

	public String getURL_BILL_ACK() {
		return getUrlServer() + this.URL_BILL_ACK;
	}

	public String getURL_BILL_DEPTS() {
		return getUrlServer() + this.URL_BILL_DEPTS;
	}

	public String getURL_COURSE_BY_PRID() {
		return getUrlServer() + this.URL_COURSE_BY_PRID;
	}

	public String getURL_CREATE_BULK_ATTENDANCE() {
		return getUrlServer() + this.URL_CREATE_BULK_ATTENDANCE;
	}

	public String getURL_DELETE_ASSIGNMENT() {
		return getUrlServer() + this.URL_DELETE_ASSIGNMENT;
	}

	public String getURL_DEPT_BY_CRID() {
		return getUrlServer() + this.URL_DEPT_BY_CRID;
	}

	public String getURL_DEPT_BY_INST() {
		return getUrlServer() + this.URL_DEPT_BY_INST;
	}

	public String getURL_DUES_FOR_CLASS() {
		return getUrlServer() + this.URL_DUES_FOR_CLASS;
	}

	public String getURL_EDIT_VISITOR() {
		return getUrlServer() + this.URL_EDIT_VISITOR;
	}

	public String getURL_ELECTIVE_STUDENT() {
		return getUrlServer() + this.URL_ELECTIVE_STUDENT;
	}

	public String getURL_ELECTIVE_SUBJECT() {
		return getUrlServer() + this.URL_ELECTIVE_SUBJECT;
	}

	public String getURL_ELECTIVE_SUBJECT_STUDENTS() {
		return getUrlServer() + this.URL_ELECTIVE_SUBJECT_STUDENTS;
	}

	public String getURL_EXAMRESULT_STUDENT() {
		return getUrlServer() + this.URL_EXAMRESULT_STUDENT;
	}

	public String getURL_EXAM_LIST() {
		return getUrlServer() + this.URL_EXAM_LIST;
	}

	public String getURL_FETCH_TASK() {
		return getUrlServer() + this.URL_FETCH_TASK;
	}

	public String getURL_GET_ATTENDANCELOG() {
		return getUrlServer() + this.URL_GET_ATTENDANCELOG;
	}

	public String getURL_GET_CHAPTER() {
		return getUrlServer() + this.URL_GET_CHAPTER;
	}

	public String getURL_GET_DEPT() {
		return getUrlServer() + this.URL_GET_DEPT;
	}

	public String getURL_GET_ENQUIRY_STATUS() {
		return getUrlServer() + this.URL_GET_ENQUIRY_STATUS;
	}

	public String getURL_GET_NEW_ASSIGNMENT() {
		return getUrlServer() + this.URL_GET_NEW_ASSIGNMENT;
	}

	public String getURL_GET_REMARKS() {
		return getUrlServer() + this.URL_GET_REMARKS;
	}

	public String getURL_GET_WHOISFREE() {
		return getUrlServer() + this.URL_GET_WHOISFREE;
	}

	public String getURL_GET_STUDENTS_ASSIGNMENT() {
		return getUrlServer() + this.URL_GET_STUDENTS_ASSIGNMENT;
	}

	public String getURL_GET_SUBJECTS_FOR_CLASS() {
		return getUrlServer() + this.URL_GET_SUBJECTS_FOR_CLASS;
	}

	public String getURL_LEAVE_DEPT() {
		return getUrlServer() + this.URL_LEAVE_DEPT;
	}

	public String getURL_LEAVE_FETCH_STUDENTS() {
		return getUrlServer() + this.URL_LEAVE_FETCH_STUDENTS;
	}

	public String getURL_LEAVE_STATUS_CHANGE() {
		return getUrlServer() + this.URL_LEAVE_STATUS_CHANGE;
	}

	public String getURL_LIST_OF_SUBJECTS() {
		return getUrlServer() + this.URL_LIST_OF_SUBJECTS;
	}

	public String getURL_LIST_STUDENTS() {
		return getUrlServer() + this.URL_LIST_STUDENTS;
	}

	public String getURL_MANIPULATE_TASK() {
		return getUrlServer() + this.URL_MANIPULATE_TASK;
	}

	public String getURL_MESSAGE_SEND() {
		return getUrlServer() + this.URL_MESSAGE_SEND;
	}

	/**
	 * The path is a literal here, not a field, so it cannot be changed at runtime.
	 */
	public String getURL_Messages() {
		return getUrlServer() + "/MyMessage/InboxMsg/";
	}

	public String getURL_NEW_VISITOR() {
		return getUrlServer() + this.URL_NEW_VISITOR;
	}

	public String getURL_Notify_Preferences() {
		return getUrlServer() + this.URL_GET_NOTIFY_PREFERENCES;
	}

	public String getURL_OUTSTANDINGDUES() {
		return getUrlServer() + this.URL_OUTSTANDINGDUES;
	}

	public String getURL_OUTSTANDINGDUESCATEGORY() {
		return getUrlServer() + this.URL_OUTSTANDINGDUESCATEGORY;
	}

	public String getURL_PAYMENT() {
		return getUrlServer() + this.URL_PAYMENT;
	}

	public String getURL_PAYMENT_STATUS_CHANGE() {
		return getUrlServer() + this.URL_PAYMENT_STATUS_CHANGE;
	}

	public String getURL_PERMISSION() {
		return getUrlServer() + this.URL_PERMISSION;
	}

	public String getURL_POST_ATTDNC_ENTERPRISE() {
		return getUrlServer() + this.URL_POST_ATTDNC_ENTERPRISE;
	}

	public String getURL_POST_CANCEL_APPOINTMENT() {
		return getUrlServer() + this.URL_POST_CANCEL_APPOINTMENT;
	}

	public String getURL_POST_CANCEL_TRIP() {
		return getUrlServer() + this.URL_POST_CANCEL_TRIP;
	}

	public String getURL_POST_CHANGE_MEETING_STATUS() {
		return getUrlServer() + this.URL_POST_CHANGE_MEETING_STATUS;
	}

	public String getURL_POST_CREATE_FACE_INDEX() {
		return getUrlServer() + this.URL_POST_CREATE_FACE_INDEX;
	}

	public String getURL_POST_CREATE_VISITORPROFILE() {
		return getUrlServer() + this.URL_POST_CREATE_VISITORPROFILE;
	}

	public String getURL_POST_EXAM_RESULT() {
		return getUrlServer() + this.URL_POST_EXAM_RESULT;
	}

	public String getURL_POST_FINALIZE_EXAM_RESULT() {
		return getUrlServer() + this.URL_POST_FINALIZE_EXAM_RESULT;
	}

	public String getURL_POST_FINISH_TRIP() {
		return getUrlServer() + this.URL_POST_FINISH_TRIP;
	}

	public String getURL_POST_GETPERIODSATTENDANCEDATA() {
		return getUrlServer() + this.URL_POST_GETPERIODSATTENDANCEDATA;
	}

	public String getURL_POST_GET_AWSCONFIGURATION() {
		return getUrlServer() + this.URL_POST_GET_AWSCONFIGURATION;
	}

	public String getURL_POST_GET_CAMU_MSG_STS() {
		return getUrlServer() + this.URL_POST_GET_CAMU_MSG_STS;
	}

	public String getURL_POST_GET_MYVISITOR() {
		return getUrlServer() + this.URL_POST_GET_MYVISITOR;
	}

	public String getURL_POST_GROUP_CHAT_SENT_MSG() {
		return getUrlServer() + this.URL_POST_GROUP_CHAT_SENT_MSG;
	}

	public String getURL_POST_INSTITUTION_LOCALE() {
		return getUrlServer() + this.URL_POST_INSTITUTION_LOCALE;
	}

	public String getURL_POST_PROFILE_BILLING() {
		return getUrlServer() + this.URL_POST_PROFILE_BILLING;
	}

	public String getURL_POST_REQ_APPOINTMENT() {
		return getUrlServer() + this.URL_POST_REQ_APPOINTMENT;
	}

	public String getURL_POST_SAVE_GPS_LOCATION() {
		return getUrlServer() + this.URL_POST_SAVE_GPS_LOCATION;
	}

	public String getURL_POST_SAVE_STATUS() {
		return getUrlServer() + this.URL_POST_SAVE_STATUS;
	}

	public String getURL_POST_SENT_MSG() {
		return getUrlServer() + this.URL_POST_SENT_MSG;
	}

	public String getURL_POST_SMS() {
		return getUrlServer() + this.URL_POST_SMS;
	}

	public String getURL_POST_SMS_STATUS() {
		return getUrlServer() + this.URL_POST_SMS_STATUS;
	}

	public String getURL_POST_STAFF_UNRECORDED_ATTDNC() {
		return getUrlServer() + this.URL_POST_STAFF_UNRECORDED_ATTDNC;
	}

	public String getURL_POST_UPDATE_NOTIFY_PREFERENCES() {
		return getUrlServer() + this.URL_POST_UPDATE_NOTIFY_PREFERENCES;
	}

	public String getURL_POST_VALIDATE_APP_VERSION() {
		return getUrlServer() + this.URL_POST_VALIDATE_APP_VERSION;
	}

	public String getURL_POST_VISITOR_CATEGORY_CODE() {
		return getUrlServer() + this.URL_POST_VISITOR_CATEGORY_CODE;
	}

	public String getURL_PROGRAM_BY_INSTITUTE() {
		return getUrlServer() + this.URL_PROGRAM_BY_INSTITUTE;
	}

	/**
	 * The method name differs from its field: it joins the server with
	 * URL_POST_ASSIGN_TEACHINGPLAN_PRIOD.
	 */
	public String getURL_SAVE_TEACHING_PLAN_PRIOD() {
		return getUrlServer() + this.URL_POST_ASSIGN_TEACHINGPLAN_PRIOD;
	}

	public String getURL_SEARCH_STAFF_BY_ADMIN_CAT() {
		return getUrlServer() + this.URL_SEARCH_STAFF_BY_ADMIN_CAT;
	}

	public String getURL_SELECTED_EXAM() {
		return getUrlServer() + this.URL_SELECTED_EXAM;
	}

	public String getURL_SEND_BULK_MSG() {
		return getUrlServer() + this.URL_SEND_BULK_MSG;
	}

	public String getURL_SENT_MSG() {
		return getUrlServer() + this.URL_SENT_MSG;
	}

	public String getURL_STAFF_SEARCH() {
		return getUrlServer() + this.URL_STAFF_SEARCH;
	}

	public String getURL_TEACH_STAFF_SEARCH() {
		return getUrlServer() + this.URL_TEACH_STAFF_SEARCH;
	}

	public String getURL_TRACKING_POINTS() {
		return getUrlServer() + this.URL_TRACKING_POINTS;
	}

	public String getURL_TRANSPORT_POINTS() {
		return getUrlServer() + this.URL_TRANSPORT_POINTS;
	}

	public String getURL_TRANSPORT_ROUTE() {
		return getUrlServer() + this.URL_TRANSPORT_ROUTE;
	}

	public String getURL_UPDATE_ASSIGNMENT_STATUS() {
		return getUrlServer() + this.URL_UPDATE_ASSIGNMENT_STATUS;
	}

	/**
	 * Literal path; the result has no trailing slash, so nothing is split off from what a caller
	 * appends.
	 */
	public String getURL_UPDATE_MOBILE_REGID() {
		return getUrlServer() + "/mobusr";
	}

	public String getURL_UPDATE_VISITOR() {
		return getUrlServer() + this.URL_UPDATE_VISITOR;
	}

	/**
	 * Literal path with a trailing slash, so the caller's suffix becomes its own path segment.
	 */
	public String getURL_UpdateMessageFlag() {
		return getUrlServer() + "/MyMessage/MsgRead/";
	}

	public String getURL_VISITOR_IMAGE_UPLOAD() {
		return getUrlServer() + this.URL_VISITOR_IMAGE_UPLOAD;
	}

	public String getURL_VISITOR_SEARCH() {

		return getUrlServer() + this.URL_VISITOR_SEARCH;
	}

	public String getURL_VISITOR_SEARCH_CURRENT() {

		return getUrlServer() + this.URL_VISITOR_SEARCH_CURRENT;
	}

	public String getURl_TRACKING_UPDATE() {
		return getUrlServer() + this.URl_TRACKING_UPDATE;
	}

	public String getUrlGetMyClasses() {

		return getUrlServer() + this.URL_GET_MY_CLASSES;
	}

	public String getUrlGetSchedule() {

		return getUrlServer() + this.URL_GET_SCHEDULE;
	}

	public String getUrlGetSearchStudents() {

		return getUrlServer() + this.URL_GET_SEARCH_STUDENTS;
	}

	public String getUrlGetStudentProfile() {

		return getUrlServer() + this.URL_GET_STUDENT_PROFILE;
	}

	public String getUrlGetTeachplanBySubject() {

		return getUrlServer() + this.URL_GET_TEACHPLAN_BY_SUBJECT;
	}

	public String getUrlGetTeachplanStatusForClass() {

		return getUrlServer() + this.URL_GET_TEACHPLAN_STATUS_FOR_CLASS;
	}

	public String getUrlGetWeeklyTimetableForEnterprise() {

		return getUrlServer() + this.URL_GET_WEEKLY_TIMETABLE_FOR_ENTERPRISE;
	}

	public String getUrlLogin() {

		return getUrlServer() + this.URL_LOGIN;
	}

	/**
	 * Literal path; unlike URL_POST_TEACHPLAN_UPDATE, it cannot be replaced at runtime.
	 */
	public String getUrlPostTeachplanUnMarkComplete() {

		return getUrlServer() + "/TeachingPlan/unMarkComplete/";
	}

	public String getUrlPostTeachplanUpdate() {

		return getUrlServer() + this.URL_POST_TEACHPLAN_UPDATE;
	}

	public String getUrlSaveAttendance() {
		return getUrlServer() + this.URL_SAVE_ATTENDANCE;
	}

	/**
	 * Reads "domainpref" on every call, so each URL getter follows the latest saved domain; with
	 * no saved value it returns the app_default_domain resource. The value is used as stored and
	 * every path begins with "/", so the domain must not end in a slash. sharedPreferences is set
	 * only in onCreate, so no URL getter works before then.
	 */
	public String getUrlServer() {
		return this.sharedPreferences.getString("domainpref",getResources().getString(R.string.app_default_domain));
	}

	/**
	 * Shares its default path with getURL_GET_VOICEMESSAGE, but each reads its own field, so
	 * setURL_GET_Audio affects only this one.
	 */
	public String getURL_GET_Audio() {
		return getUrlServer() + this.URL_GET_Audio;
	}

	public String getURL_POST_VOICEMESSAGE() {
		return getUrlServer() + this.URL_POST_VOICEMESSAGE;
	}

	public String getURL_GET_VOICEMESSAGE() {
		return getUrlServer() + this.URL_GET_VOICEMESSAGE;
	}

	public String getURL_INITIALIZE_FILE_UPLOAD() {

		return getUrlServer() + this.URL_INITIALIZE_FILE_UPLOAD;
	}

	public String getURL_GET_GROUPCHAT_LIST_BY_STAFFID() {

		return getUrlServer() + this.URL_GET_GROUP_LIST_BY_STAFFID;
	}

	public String getURL_GET_CHAT_INFO() {

		return getUrlServer() + this.URL_GET_CHAT_INFO;
	}

	public String getURL_GET_CHATS_BY_GROUPID() {

		return getUrlServer() + this.URL_GET_CHATS_BY_GROUPID;
	}

	public String getURL_GET_PROFILE_INFO() {

		return getUrlServer() + this.URL_GET_PROFILE_INFO;
	}

	public String getURL_GET_ROUTE_LIST() {

		return getUrlServer() + this.URL_GET_ROUTE_LIST;
	}

	public String getURL_GET_ROUTE_Dtls() {

		return getUrlServer() + this.URL_GET_ROUTE_Dtls;
	}

	public String getURL_GET_STAFFCOUNT_BY_EMPCAT() {

		return getUrlServer() + this.URL_GET_STAFFCOUNT_BY_EMPCAT;
	}

	/**
	 * Uses a literal equal to the default URL_GET_AVATAR, so it keeps that path even if the public
	 * field is changed.
	 */
	public String getURL_GET_AVATAR() {

		return getUrlServer() + "/image/getImage/";
	}

	public String getURL_GET_ATTACHMENT() {

		return getUrlServer() + this.URL_GET_ATTACHMENT;
	}

	public String getURL_GET_GOOGLE_AUTH_CONFIG() {

		return getUrlServer() + this.URL_GET_GOOGLE_AUTH_CONFIG;
	}

	public String getURL_GET_LOG_OUT() {

		return getUrlServer() + this.URL_GET_LOG_OUT;
	}

	public String getURL_GET_CUSTOM_DASHBOARD() {

		return getUrlServer() + this.URL_GET_CUSTOM_DASHBOARD;
	}

	public String getURL_GET_STAFF_ATTENDANCE() {

		return getUrlServer() + this.URL_GET_STAFF_ATTENDANCE;
	}

	/**
	 * Setters replace the path for this instance only; each getter picks up the new value on its
	 * next call.
	 */
	public void setURL_GET_Audio(String s) {
		this.URL_GET_Audio = s;
	}

	public void setURL_GET_VOICEMESSAGE(String s) {
		this.URL_GET_VOICEMESSAGE = s;
	}

	public void setURL_POST_CANCEL_APPOINTMENT(String s) {
		this.URL_POST_CANCEL_APPOINTMENT = s;
	}

	public void setURL_POST_SENT_MSG(String s) {
		this.URL_POST_SENT_MSG = s;
	}

	public void setURL_POST_SMS(String s) {
		this.URL_POST_SMS = s;
	}

	public void setURL_POST_VISITOR_CATEGORY_CODE(String s) {
		this.URL_POST_VISITOR_CATEGORY_CODE = s;
	}

	public void setURL_POST_VOICEMESSAGE(String s) {
		this.URL_POST_VOICEMESSAGE = s;
	}


	/**
	 * The order of checks decides the result: a Google token wins even if a Microsoft token is
	 * also stored; with neither, the login is NORMAL.
	 */
	public BootstrapAuthenticatorActivity.LOGINTYPE getLoginType() {

		// Goes through getInstance() instead of this; after onCreate both refer to the same
		// object.
		if (BootstrapApplication.getInstance().getSessionSharedPreferences().getString("GoogleSignInToken", null) != null)
		{
			return BootstrapAuthenticatorActivity.LOGINTYPE.GOOGLE_SIGN_IN;
		}else if (BootstrapApplication.getInstance().getSessionSharedPreferences().getString(MS_TOKEN, null) !=null)
		{
			return BootstrapAuthenticatorActivity.LOGINTYPE.MS_SIGN_IN;
		}
		else {
			return BootstrapAuthenticatorActivity.LOGINTYPE.NORMAL;
		}
	}


	/**
	 * An inner class, so getApplicationContext() here calls the enclosing Application's method.
	 */
	public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable e) {

			// Recorded first, so the crash reaches Crashlytics before the process is ended below.
			FirebaseCrashlytics.getInstance().recordException(e);

			CamuSharedPreference camuSharedPreference = new CamuSharedPreference();
			// The full stack trace is saved as text through the preference helper, so it outlives
			// the process that is about to end.
			camuSharedPreference.setException(getApplicationContext(), Log.getStackTraceString(e));
			// Sets the crash flag and starts the authenticator activity before the process is
			// killed.
			notifyDialog();

			// Ends the process at once; System.exit on the next line is reached only if
			// killProcess returns.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);   //terminates the entire process. just exit
		}

		/**
		 * Saves the crash flag and brings up BootstrapAuthenticatorActivity in a new task. Any
		 * exception is caught and printed, after which control returns to uncaughtException.
		 */
		public void notifyDialog() {

			try {
				CamuSharedPreference camuSharedPreference = new CamuSharedPreference();
				// Saved before the activity is started, so the flag is already stored when the new
				// screen reads its state.
				camuSharedPreference.setAppCrashed(getApplicationContext(), Boolean.TRUE);
				Intent intent = new Intent(BootstrapApplication.getInstance(), BootstrapAuthenticatorActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not
				// an activity, as the Application context here is.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplicationContext().startActivity(intent);
				((Activity) getApplicationContext()).finishAffinity();
				// When reached, the process ends here with status 0, so the kill in
				// uncaughtException runs only if an earlier step in this block threw.
				System.exit(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
