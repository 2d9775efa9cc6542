/*
 * Declares the injection module that the app's activities, fragments and adapters are injected
 * from, and builds a shared Otto event bus and a LogoutService. Only classes named in injects may
 * be injected through the graph; injecting one that is missing fails at runtime. Two classes are
 * both called ScheduleListFragment, so the one in the whoisfree package is written fully qualified
 * beside the imported schedule one. complete=false lets the module pass Dagger's check although
 * provideLogoutService takes a Context and an AccountManager that it never provides. Both provides
 * methods are singletons, so all injected classes share one bus and one LogoutService per graph.
 */
package com.milevel.camuapp;

import android.accounts.AccountManager;
import android.content.Context;

import com.milevel.camuapp.authenticator.BootstrapAuthenticatorActivity;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.ui.Attendance.AttendanceActivity;
import com.milevel.camuapp.ui.Attendance.AttendanceDashboardActivity;
import com.milevel.camuapp.ui.Attendance.AttendanceListFragment;
import com.milevel.camuapp.ui.Attendance.AttendanceSummaryAdapter;
import com.milevel.camuapp.ui.Attendance.PeriodicAttendanceDetailsActivity;
import com.milevel.camuapp.ui.Attendance.StaffUnrecordedAttendanceDetailActivity;
import com.milevel.camuapp.ui.BusAttendnace.BusAttendanceActivity;
import com.milevel.camuapp.ui.EnquiryActivity;
import com.milevel.camuapp.ui.GroupChat.View.GroupChatActivity;
import com.milevel.camuapp.ui.GroupChat.View.GroupChatImageAttachActivity;
import com.milevel.camuapp.ui.GroupChat.View.GroupchatDetailsActivity;
import com.milevel.camuapp.ui.GroupChat.View.MessageListActivity;
import com.milevel.camuapp.ui.MainActivity;
import com.milevel.camuapp.ui.Messages.MessageComposeActivity;
import com.milevel.camuapp.ui.Messages.MessageComposeFragment;
import com.milevel.camuapp.ui.Messages.MessageListFragment;
import com.milevel.camuapp.ui.Messages.MessageStaffActivity;
import com.milevel.camuapp.ui.Messages.MessageStaffAdapter;
import com.milevel.camuapp.ui.Messages.MessageStaffFragment;
import com.milevel.camuapp.ui.Messages.MessageViewActivity;
import com.milevel.camuapp.ui.MyClassListFragment;
import com.milevel.camuapp.ui.NotificationPreferences.NotificationPreferencesActivity;
import com.milevel.camuapp.ui.NotifyPrefListFragment;
import com.milevel.camuapp.ui.StaffAttendance.StaffAttendanceDashboardActivity;
import com.milevel.camuapp.ui.StaffAttendance.StaffAttendanceFragment;
import com.milevel.camuapp.ui.StudentListFragment;
import com.milevel.camuapp.ui.StudentProfile.StudentProfileActivity;
import com.milevel.camuapp.ui.TeachingPlan.ShowTeachingPlanListActivity;
import com.milevel.camuapp.ui.TeachingPlan.TeachingPlanListFragment;
import com.milevel.camuapp.ui.TeachingPlan.TeachingPlanProgressForClass;
import com.milevel.camuapp.ui.UserActivity;
import com.milevel.camuapp.ui.UserListFragment;
import com.milevel.camuapp.ui.WebViewActivity;
import com.milevel.camuapp.ui.WeeklyTimetable.WeeklyTimetableListActivity;
import com.milevel.camuapp.ui.admission.AdmissionActivity;
import com.milevel.camuapp.ui.admission.DashBoardFragment;
import com.milevel.camuapp.ui.admission.InstituteAdapter;
import com.milevel.camuapp.ui.admission.InstituteFragment;
import com.milevel.camuapp.ui.appointment.AppointmentSearchFragment;
import com.milevel.camuapp.ui.appointment.BookAppointmentActivity;
import com.milevel.camuapp.ui.assignment.AdhocAssignmentFragment;
import com.milevel.camuapp.ui.assignment.AssignmentActivity;
import com.milevel.camuapp.ui.assignment.AssignmentFragment;
import com.milevel.camuapp.ui.assignment.AssignmentMainFragment;
import com.milevel.camuapp.ui.assignment.CarouselFragment;
import com.milevel.camuapp.ui.assignment.NewAssignmentFragment;
import com.milevel.camuapp.ui.assignment.StudentAssignmentActivity;
import com.milevel.camuapp.ui.assignment.StudentFragment;
import com.milevel.camuapp.ui.billing.BillingActivity;
import com.milevel.camuapp.ui.communication.CategoryFragment;
import com.milevel.camuapp.ui.communication.CommunicationMessageTypeActivity;
import com.milevel.camuapp.ui.communication.CommunicationMessageTypeFragment;
import com.milevel.camuapp.ui.communication.ReadStatusActivity;
import com.milevel.camuapp.ui.communication.SentMessageFragment;
import com.milevel.camuapp.ui.dashboard.MyDashboardFragment;
import com.milevel.camuapp.ui.dues.BillArrearAdapter;
import com.milevel.camuapp.ui.dues.BillArrearsListFragment;
import com.milevel.camuapp.ui.dues.DuesClassAdapter;
import com.milevel.camuapp.ui.dues.OutstandingDuesActivity;
import com.milevel.camuapp.ui.dues.OutstandingDuesCategoryActivity;
import com.milevel.camuapp.ui.dues.OutstandingDuesForClassFragment;
import com.milevel.camuapp.ui.dues.OutstandingDuesFragment;
import com.milevel.camuapp.ui.enquiry.AllEnquiry;
import com.milevel.camuapp.ui.enquiry.FollowUpSchedule;
import com.milevel.camuapp.ui.exams.ExamListActivity;
import com.milevel.camuapp.ui.exams.ExamListFragment;
import com.milevel.camuapp.ui.exams.ExamResultEntryFragment;
import com.milevel.camuapp.ui.gatepass.GatePassManagementActivity;
import com.milevel.camuapp.ui.leave.LeaveActivity;
import com.milevel.camuapp.ui.leave.LeaveDeptFragment;
import com.milevel.camuapp.ui.messManagement.MessManagementActivity;
import com.milevel.camuapp.ui.myvisitor.MyVisitorActivity;
import com.milevel.camuapp.ui.myvisitor.MyVisitorFragment;
import com.milevel.camuapp.ui.payment.PaymentActivity;
import com.milevel.camuapp.ui.payment.PaymentFragment;
import com.milevel.camuapp.ui.schedule.ScheduleListFragment;
import com.milevel.camuapp.ui.sms.SmsActivity;
import com.milevel.camuapp.ui.task.TaskActivity;
import com.milevel.camuapp.ui.task.TaskFragment;
import com.milevel.camuapp.ui.visitor.VisitorListAdapter;
import com.milevel.camuapp.ui.visitor.VisitorListFragment;
import com.milevel.camuapp.ui.visitor.VisitorManagementActivity;
import com.milevel.camuapp.ui.whoisfree.WhoisfreeActivity;
import com.milevel.camuapp.ui.whoisfree.WhoisfreeFragment;
import com.squareup.otto.Bus;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module to provide a bus
 */
@dagger.Module(complete = false, injects = {BootstrapApplication.class, BootstrapAuthenticatorActivity.class, MainActivity.class,
        UserActivity.class, UserListFragment.class, ScheduleListFragment.class, AttendanceActivity.class, AttendanceDashboardActivity.class,
        StudentProfileActivity.class, MyClassListFragment.class, WeeklyTimetableListActivity.class, StudentListFragment.class,
        ShowTeachingPlanListActivity.class, TeachingPlanProgressForClass.class, AssignmentFragment.class, AssignmentActivity.class,
        MessageListFragment.class, MessageViewActivity.class, StudentFragment.class, NewAssignmentFragment.class, CarouselFragment.class,
        StudentAssignmentActivity.class, WhoisfreeActivity.class, WhoisfreeFragment.class,
        com.milevel.camuapp.ui.whoisfree.ScheduleListFragment.class, MessageComposeActivity.class, ExamListActivity.class,
        ExamListFragment.class, ExamResultEntryFragment.class, BillingActivity.class, LeaveActivity.class, LeaveDeptFragment.class,
        TaskActivity.class, TaskFragment.class, PaymentActivity.class, PaymentFragment.class, OutstandingDuesActivity.class,
        OutstandingDuesFragment.class, OutstandingDuesForClassFragment.class, DuesClassAdapter.class,
        BillArrearsListFragment.class, BillArrearAdapter.class,AdmissionActivity.class,DashBoardFragment.class,
        InstituteFragment.class,InstituteAdapter.class,AttendanceSummaryAdapter.class,MessageStaffActivity.class,MessageStaffFragment.class,
        MessageStaffAdapter.class,VisitorManagementActivity.class,VisitorListFragment.class,VisitorListAdapter.class,
        BookAppointmentActivity.class,AppointmentSearchFragment.class,SmsActivity.class,TeachingPlanListFragment.class,AttendanceListFragment.class,
        MessageComposeFragment.class,AssignmentMainFragment.class, EnquiryActivity.class,FollowUpSchedule.class,AllEnquiry.class,
        NotifyPrefListFragment.class, NotificationPreferencesActivity.class,
        AdhocAssignmentFragment.class,MyVisitorActivity.class,MyVisitorFragment.class, OutstandingDuesCategoryActivity.class,
        CommunicationMessageTypeActivity.class,CommunicationMessageTypeFragment.class,CategoryFragment.class,SentMessageFragment.class,
        PeriodicAttendanceDetailsActivity.class, StaffUnrecordedAttendanceDetailActivity.class,StaffAttendanceDashboardActivity.class,StaffAttendanceFragment.class,
        GroupChatActivity.class, MessageListActivity.class, GroupchatDetailsActivity.class, GroupChatImageAttachActivity.class,
        BusAttendanceActivity.class,ReadStatusActivity.class, MyDashboardFragment.class, WebViewActivity.class,MessManagementActivity.class,
        GatePassManagementActivity.class})
public class BootstrapModule {

    /**
     * Singleton otto Bus
     *
     * @return new Bus() singleton
     */
    @Provides
    @Singleton
    public Bus provideOttoBus() {
        // Otto's no-argument Bus enforces the main thread, so register, unregister and post on it
        // must happen on the UI thread. Each call builds a fresh bus; sharing comes only from
        // @Singleton, which makes the graph call this once and hand that instance to every class
        // injecting Bus. Calling this method directly instead of injecting gives a separate bus,
        // whose subscribers never receive events posted on the injected one.
        return new Bus();
    }

    // One LogoutService per graph, built on first request with the Context and AccountManager the
    // graph supplies at that moment. Neither parameter type is bound in this module, so another
    // module in the same graph must provide both, or linking LogoutService fails; complete=false
    // only lets this module pass its own check.
    @Provides
    @Singleton
    public LogoutService provideLogoutService(Context context, AccountManager accountManager) {
        // Arguments reach the constructor in the order Context, AccountManager. Code that needs
        // the service should inject it rather than call this method, because a direct call
        // bypasses the singleton and yields a separate instance.
        return new LogoutService(context, accountManager);
    }

}
