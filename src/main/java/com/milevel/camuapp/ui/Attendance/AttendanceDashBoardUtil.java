/*
 * Fetches attendance dashboard lookup data from the server: academic years, attendance types,
 * courses, departments, enterprises, periods and programs. Each loader checks connectivity, sends
 * an HTTP request with a token header, deserialises the JSON body into a wrapper type with one
 * shared Gson, and unwraps the payload. The GET loaders return null when offline, on a response
 * that is not ok, when the payload lacks data or when an exception is thrown. The two POST loaders
 * return an empty list in those cases, so callers must handle both outcomes.
 */
package com.milevel.camuapp.ui.Attendance;

import android.app.Activity;

import com.google.gson.Gson;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.assignment.AttendanceTypeData;
import com.milevel.camuapp.core.models.assignment.AttendanceTypeWrapper;
import com.milevel.camuapp.core.models.attendance.AcademicYearData;
import com.milevel.camuapp.core.models.attendance.AcademicYearWrapper;
import com.milevel.camuapp.core.models.attendance.CourseData;
import com.milevel.camuapp.core.models.attendance.CourseWrapper;
import com.milevel.camuapp.core.models.attendance.DepartmentData;
import com.milevel.camuapp.core.models.attendance.DepartmentWrapper;
import com.milevel.camuapp.core.models.attendance.Enterprise;
import com.milevel.camuapp.core.models.attendance.EnterpriseWrapper;
import com.milevel.camuapp.core.models.attendance.PeriodAttendanceCode;
import com.milevel.camuapp.core.models.attendance.PeriodAttendanceWrapper;
import com.milevel.camuapp.core.models.attendance.ProgramData;
import com.milevel.camuapp.core.models.attendance.ProgramWrapper;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class AttendanceDashBoardUtil {

    public static final String TAG = "AttendanceDashBoardUtil";
    /**
     * A single Gson instance is reused by all loaders; Gson keeps no per-call state and can be
     * shared between threads.
     */
    private static Gson gson = new Gson();

    /**
     * GETs academic years from url and returns the data list from the wrapper's output, or null
     * when offline, on a response that is not ok, when the data is absent, or on any exception.
     */
    public static List<AcademicYearData> loadAcademicYear(
            Activity activity, String url) {
        // When offline no request is made; the activity is asked to show a network notice and null
        // is returned.
        if (NetworkUtil.isInternetAvailable()) {
            try {
                // Every request carries the same token header; the url is used exactly as the
                // caller passes it.
                HttpRequest request = HttpRequest.get(url)
                        .header("token",
                                "YOUR_API_TOKEN");

                // Only a response the request reports as ok is parsed; any other status falls
                // through to the null return.
                if (request.ok()) {
                    String responseString = Strings.toString(request
                            .buffer());
                    AcademicYearWrapper academicYearWrapper = gson
                            .fromJson(
                                    responseString,
                                    AcademicYearWrapper.class);

                    // A null output object would throw inside this check; the catch below then
                    // turns it into a null result like the other failures.
                    if (academicYearWrapper != null
                            && academicYearWrapper.getOutput()
                                                  .getData() != null) {
                        return academicYearWrapper.getOutput()
                                                  .getData();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            NetworkUtil.showNetworkNotAvailable(activity);
        }
        return null;
    }

    /**
     * Same flow as loadAcademicYear, but unwraps a single AttendanceTypeData object rather than a
     * list.
     */
    public static AttendanceTypeData loadAttendanceType(
            Activity activity, String url) {

        if (NetworkUtil.isInternetAvailable()) {
            try {
                HttpRequest request = HttpRequest.get(url)
                        .header("token",
                                "YOUR_API_TOKEN");

                if (request.ok()) {
                    String responseString = Strings.toString(request
                            .buffer());
                    AttendanceTypeWrapper attendanceTypeWrapper = gson
                            .fromJson(responseString,
                                      AttendanceTypeWrapper.class);

                    if (attendanceTypeWrapper != null
                            && attendanceTypeWrapper.getOutput()
                                                    .getData() != null) {
                        return attendanceTypeWrapper.getOutput()
                                                    .getData();

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            NetworkUtil.showNetworkNotAvailable(activity);
        }
        return null;
    }

    /**
     * GETs courses; unlike the output/data shape above, the course list sits directly on the
     * wrapper via getoCourse. Returns null on every failure path.
     */
    public static List<CourseData> loadCourses(Activity activity, String url) {
        if (NetworkUtil.isInternetAvailable()) {
            try {
                HttpRequest request = HttpRequest.get(url)
                        .header("token",
                        "YOUR_API_TOKEN");

                if (request.ok()) {
                    String responseString = Strings.toString(request
                            .buffer());
                    CourseWrapper courseWrapper = gson
                            .fromJson(
                                    responseString,
                                    CourseWrapper.class);

                    if (courseWrapper != null && courseWrapper
                            .getoCourse() != null) {
                        return courseWrapper.getoCourse();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            NetworkUtil.showNetworkNotAvailable(activity);
        }
        return null;
    }

    /**
     * GETs departments, read directly from the wrapper via getoDepts; returns null on every
     * failure path.
     */
    public static List<DepartmentData> loadDepartments(
            Activity activity, String url) {
        if (NetworkUtil.isInternetAvailable()) {
            try {
                HttpRequest request = HttpRequest.get(url)
                        .header("token",
                                "YOUR_API_TOKEN");

                if (request.ok()) {
                    String responseString = Strings.toString(request.buffer());

                    DepartmentWrapper departmentWrapper = gson
                            .fromJson(responseString,
                                      DepartmentWrapper.class);

                    if (departmentWrapper != null
                            && departmentWrapper.getoDepts() != null) {

                        return departmentWrapper.getoDepts();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            NetworkUtil.showNetworkNotAvailable(activity);
        }
        return null;
    }

    /**
     * POSTs requestData as a JSON body and returns the enterprise list. Every failure yields an
     * empty list instead of null, including being offline, a response that is not ok, missing
     * output or data, or an exception.
     */
    public static List<Enterprise> loadEnterprises(
            Activity activity, String url, JSONObject requestData) {
        if (NetworkUtil.isInternetAvailable()) {
            try {
                // The body is the JSON text of requestData; a null requestData throws here and
                // ends in the empty-list return after the catch.
                HttpRequest request = HttpRequest.post(url)
                        .header("token",
                        "YOUR_API_TOKEN")
                        .contentType("application/json")
                        .send(requestData.toString());

                if (request.ok()) {
                    // POST responses are read with body(), while the GET loaders decode buffer()
                    // through Strings.toString.
                    String responseString = request.body();
                    EnterpriseWrapper enterpriseWrapper = gson
                            .fromJson(
                                    responseString,
                                    EnterpriseWrapper.class);
                    // Unlike the GET loaders, output is null-checked before data, so a missing
                    // output returns an empty list instead of going through the catch.
                    if (enterpriseWrapper != null
                            && enterpriseWrapper.getOutput() != null
                            && enterpriseWrapper.getOutput().getData() != null) {

                        return enterpriseWrapper.getOutput().getData();
                    }
                    return Collections.emptyList();
                }
                return Collections.emptyList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            NetworkUtil.showNetworkNotAvailable(activity);
            return Collections.emptyList();
        }
        // Reached only after an exception, since every other path has already returned.
        return Collections.emptyList();
    }

    /**
     * Mirror of loadEnterprises for period attendance codes: POSTs requestData as JSON and returns
     * an empty list on any failure.
     */
    public static List<PeriodAttendanceCode> loadPeriods(
            Activity activity, String url, JSONObject requestData) {
        if (NetworkUtil.isInternetAvailable()) {
            try {
                HttpRequest request = HttpRequest.post(url)
                        .header("token", "YOUR_API_TOKEN")
                                                 .contentType(
                                                         "application/json")
                        .send(requestData.toString());

                if (request.ok()) {
                    String responseString = request.body();
                    PeriodAttendanceWrapper wrapper = gson.fromJson(
                            responseString,
                            PeriodAttendanceWrapper.class);
                    if (wrapper != null
                            && wrapper.getOutput() != null
                            && wrapper.getOutput().getData() != null) {
                        return wrapper.getOutput().getData();
                    }
                    return Collections.emptyList();
                }
                return Collections.emptyList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            NetworkUtil.showNetworkNotAvailable(activity);
            return Collections.emptyList();
        }
        // Reached only when the request or parsing threw.
        return Collections.emptyList();
    }

    /**
     * GETs programs, read directly from the wrapper via getProgram; returns null on every failure
     * path, as the other GET loaders do.
     */
    public static List<ProgramData> loadPrograms(Activity activity, String url) {
        if (NetworkUtil.isInternetAvailable()) {
            try {
                HttpRequest request = HttpRequest.get(url)
                        .header("token",
                                "YOUR_API_TOKEN");

                if (request.ok()) {
                    String responseString = Strings.toString(request
                            .buffer());
                    ProgramWrapper programWrapper = gson
                            .fromJson(responseString,
                                      ProgramWrapper.class);
                    if (programWrapper != null && programWrapper
                            .getProgram() != null) {

                        return programWrapper.getProgram();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            NetworkUtil.showNetworkNotAvailable(activity);
        }
        return null;
    }
}
