/*
 * Describes BootstrapModule to the Dagger 1 runtime through plain code: which classes may have
 * their fields injected, and how to build a Bus and a LogoutService. The graph takes a module
 * instance, using newModule when it was given none, then calls getBindings to register the two
 * provides-bindings. The linker then calls attach on each binding to resolve its inputs before any
 * get. Both bindings keep the same module instance and delegate to its methods. Both are
 * singletons, so each object is built at most once per graph.
 */
package com.milevel.camuapp;

import android.accounts.AccountManager;
import android.content.Context;

import com.milevel.camuapp.authenticator.LogoutService;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

/**
 * A manifest of {@code @Provides} methods for BootstrapModule.
 */
public final class BootstrapModule$$ModuleAdapter extends ModuleAdapter<BootstrapModule> {
  /**
   * Member-injection keys, one per class in the module's injects list. The "members/" prefix marks
   * a key for filling the fields of an existing object rather than for constructing one. Keep this
   * list in step with the annotation on BootstrapModule when a screen is added or removed.
   */
  private static final String[] INJECTS = { "members/com.milevel.camuapp.BootstrapApplication", "members/com.milevel.camuapp.authenticator.BootstrapAuthenticatorActivity", "members/com.milevel.camuapp.ui.MainActivity", "members/com.milevel.camuapp.ui.UserActivity", "members/com.milevel.camuapp.ui.UserListFragment", "members/com.milevel.camuapp.ui.schedule.ScheduleListFragment", "members/com.milevel.camuapp.ui.Attendance.AttendanceActivity", "members/com.milevel.camuapp.ui.Attendance.AttendanceDashboardActivity", "members/com.milevel.camuapp.ui.StudentProfile.StudentProfileActivity", "members/com.milevel.camuapp.ui.MyClassListFragment", "members/com.milevel.camuapp.ui.WeeklyTimetable.WeeklyTimetableListActivity", "members/com.milevel.camuapp.ui.StudentListFragment", "members/com.milevel.camuapp.ui.TeachingPlan.ShowTeachingPlanListActivity", "members/com.milevel.camuapp.ui.TeachingPlan.TeachingPlanProgressForClass", "members/com.milevel.camuapp.ui.assignment.AssignmentFragment", "members/com.milevel.camuapp.ui.assignment.AssignmentActivity", "members/com.milevel.camuapp.ui.Messages.MessageListFragment", "members/com.milevel.camuapp.ui.Messages.MessageViewActivity", "members/com.milevel.camuapp.ui.assignment.StudentFragment", "members/com.milevel.camuapp.ui.assignment.NewAssignmentFragment", "members/com.milevel.camuapp.ui.assignment.CarouselFragment", "members/com.milevel.camuapp.ui.assignment.StudentAssignmentActivity", "members/com.milevel.camuapp.ui.whoisfree.WhoisfreeActivity", "members/com.milevel.camuapp.ui.whoisfree.WhoisfreeFragment", "members/com.milevel.camuapp.ui.whoisfree.ScheduleListFragment", "members/com.milevel.camuapp.ui.Messages.MessageComposeActivity", "members/com.milevel.camuapp.ui.exams.ExamListActivity", "members/com.milevel.camuapp.ui.exams.ExamListFragment", "members/com.milevel.camuapp.ui.exams.ExamResultEntryFragment", "members/com.milevel.camuapp.ui.billing.BillingActivity", "members/com.milevel.camuapp.ui.leave.LeaveActivity", "members/com.milevel.camuapp.ui.leave.LeaveDeptFragment", "members/com.milevel.camuapp.ui.task.TaskActivity", "members/com.milevel.camuapp.ui.task.TaskFragment", "members/com.milevel.camuapp.ui.payment.PaymentActivity", "members/com.milevel.camuapp.ui.payment.PaymentFragment", "members/com.milevel.camuapp.ui.dues.OutstandingDuesActivity", "members/com.milevel.camuapp.ui.dues.OutstandingDuesFragment", "members/com.milevel.camuapp.ui.dues.OutstandingDuesForClassFragment", "members/com.milevel.camuapp.ui.dues.DuesClassAdapter", "members/com.milevel.camuapp.ui.dues.BillArrearsListFragment", "members/com.milevel.camuapp.ui.dues.BillArrearAdapter", "members/com.milevel.camuapp.ui.admission.AdmissionActivity", "members/com.milevel.camuapp.ui.admission.DashBoardFragment", "members/com.milevel.camuapp.ui.admission.InstituteFragment", "members/com.milevel.camuapp.ui.admission.InstituteAdapter", "members/com.milevel.camuapp.ui.Attendance.AttendanceSummaryAdapter", "members/com.milevel.camuapp.ui.Messages.MessageStaffActivity", "members/com.milevel.camuapp.ui.Messages.MessageStaffFragment", "members/com.milevel.camuapp.ui.Messages.MessageStaffAdapter", "members/com.milevel.camuapp.ui.visitor.VisitorManagementActivity", "members/com.milevel.camuapp.ui.visitor.VisitorListFragment", "members/com.milevel.camuapp.ui.visitor.VisitorListAdapter", "members/com.milevel.camuapp.ui.appointment.BookAppointmentActivity", "members/com.milevel.camuapp.ui.appointment.AppointmentSearchFragment", "members/com.milevel.camuapp.ui.sms.SmsActivity", "members/com.milevel.camuapp.ui.TeachingPlan.TeachingPlanListFragment", "members/com.milevel.camuapp.ui.Attendance.AttendanceListFragment", "members/com.milevel.camuapp.ui.Messages.MessageComposeFragment", "members/com.milevel.camuapp.ui.assignment.AssignmentMainFragment", "members/com.milevel.camuapp.ui.EnquiryActivity", "members/com.milevel.camuapp.ui.enquiry.FollowUpSchedule", "members/com.milevel.camuapp.ui.enquiry.AllEnquiry", "members/com.milevel.camuapp.ui.NotifyPrefListFragment", "members/com.milevel.camuapp.ui.NotificationPreferences.NotificationPreferencesActivity", "members/com.milevel.camuapp.ui.assignment.AdhocAssignmentFragment", "members/com.milevel.camuapp.ui.myvisitor.MyVisitorActivity", "members/com.milevel.camuapp.ui.myvisitor.MyVisitorFragment", "members/com.milevel.camuapp.ui.dues.OutstandingDuesCategoryActivity", "members/com.milevel.camuapp.ui.communication.CommunicationMessageTypeActivity", "members/com.milevel.camuapp.ui.communication.CommunicationMessageTypeFragment", "members/com.milevel.camuapp.ui.communication.CategoryFragment", "members/com.milevel.camuapp.ui.communication.SentMessageFragment", "members/com.milevel.camuapp.ui.Attendance.PeriodicAttendanceDetailsActivity", "members/com.milevel.camuapp.ui.Attendance.StaffUnrecordedAttendanceDetailActivity", "members/com.milevel.camuapp.ui.StaffAttendance.StaffAttendanceDashboardActivity", "members/com.milevel.camuapp.ui.StaffAttendance.StaffAttendanceFragment", "members/com.milevel.camuapp.ui.GroupChat.View.GroupChatActivity", "members/com.milevel.camuapp.ui.GroupChat.View.MessageListActivity", "members/com.milevel.camuapp.ui.GroupChat.View.GroupchatDetailsActivity", "members/com.milevel.camuapp.ui.GroupChat.View.GroupChatImageAttachActivity", "members/com.milevel.camuapp.ui.BusAttendnace.BusAttendanceActivity", "members/com.milevel.camuapp.ui.communication.ReadStatusActivity", "members/com.milevel.camuapp.ui.dashboard.MyDashboardFragment", "members/com.milevel.camuapp.ui.WebViewActivity", "members/com.milevel.camuapp.ui.messManagement.MessManagementActivity", "members/com.milevel.camuapp.ui.gatepass.GatePassManagementActivity" };
  /**
   * Empty, so no class gets static field injection from this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  /**
   * Empty, so the module pulls in no other modules, and the Context and AccountManager that
   * LogoutService needs must be bound by some other module in the graph.
   */
  private static final Class<?>[] INCLUDES = {  };

  public BootstrapModule$$ModuleAdapter() {
    // The three booleans are overrides, complete and library. complete=false lets the graph accept
    // this module even though it does not bind Context or AccountManager.
    super(BootstrapModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  /**
   * Registers one binding per provides method, keyed by the fully qualified type name. Because
   * overrides is false, another module contributing the same key is rejected as a duplicate rather
   * than replacing this one.
   */
  @Override public void getBindings(BindingsGroup map, BootstrapModule module) {
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideOttoBusProvidesAdapter(module));
    map.contributeProvidesBinding("com.milevel.camuapp.authenticator.LogoutService", new ProvideLogoutServiceProvidesAdapter(module));
  }

  /**
   * Supplies the instance the bindings below delegate to when the graph was built from the module
   * class rather than from an instance.
   */
  @Override public BootstrapModule newModule() {
    return new BootstrapModule();
  }

  /**
   * Singleton otto Bus
   *
   * @return new Bus() singleton
   */
  public static final class ProvideOttoBusProvidesAdapter extends ProvidesBinding<Bus>  {
    /**
     * Module whose provideOttoBus builds the bus; it is set once in the constructor and never
     * replaced.
     */
    private final BootstrapModule module;

    public ProvideOttoBusProvidesAdapter(BootstrapModule module) {
      // true marks the binding as a singleton, so the linker caches the first Bus and every later
      // request shares it. The last two strings name the providing method, which Dagger uses when
      // describing this binding.
      super("com.squareup.otto.Bus", true, "com.milevel.camuapp.BootstrapModule", "provideOttoBus");
      this.module = module;
      // Not a library binding, matching the library=false passed for the whole module.
      setLibrary(false);
    }

    /**
     * There is no attach or getDependencies here, because the Bus needs no inputs, so get works
     * without linking anything.
     */
    @Override public Bus get() {
      return module.provideOttoBus();
    }
  }

  /**
   * Binding for LogoutService, which needs a Context and an AccountManager from the graph. attach
   * must run before get, since get dereferences both fields and they are null until then.
   */
  public static final class ProvideLogoutServiceProvidesAdapter extends ProvidesBinding<LogoutService>  {
    private final BootstrapModule module;
    /**
     * Filled by attach with whatever binding the graph holds for android.content.Context.
     */
    private Binding<Context> context;
    private Binding<AccountManager> accountManager;

    public ProvideLogoutServiceProvidesAdapter(BootstrapModule module) {
      // Also a singleton, so there is one LogoutService per graph, built from the inputs available
      // at its first request.
      super("com.milevel.camuapp.authenticator.LogoutService", true, "com.milevel.camuapp.BootstrapModule", "provideLogoutService");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // Requested by string key. BootstrapModule.class is the requester named if no binding exists
      // for the key, and this class loader is used to find the type.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", BootstrapModule.class, getClass().getClassLoader());
      accountManager = (Binding<AccountManager>) linker.requestBinding("android.accounts.AccountManager", BootstrapModule.class, getClass().getClassLoader());
    }

    /**
     * Reports both inputs as construction dependencies, not member-injection ones, so the graph
     * links and checks them before this binding is used.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(accountManager);
    }

    @Override public LogoutService get() {
      // Reads the current value of each input binding, then passes both to the module method; with
      // the singleton cache this runs once per graph.
      return module.provideLogoutService(context.get(), accountManager.get());
    }
  }
}
