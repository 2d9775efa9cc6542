/*
 * Wraps the app's HTTP backend calls and turns JSON responses into model lists, cached lookups and
 * session-preference entries. Most methods build an HttpRequest from a URL on the shared
 * BootstrapApplication, read the body, check ok(), parse it with Gson into a wrapper shaped like
 * {"output":{"data":...}}, and return the inner data or an empty list. Some requests pass through
 * execute, which calls configure to add timeouts, user agent, content type and header credentials;
 * many others set only a token header themselves.
 * Institution/programme/course/department/semester/section names are fetched per six-part key and
 * cached in the application's enterprise-names map, which getEnterprise and getMyClasses share.
 * HttpRequestException is unwrapped to its cause and, through @SneakyThrows, rethrown without a
 * throws clause.
 */
package com.milevel.camuapp.core;

import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.core.models.InstitutionLocale;
import com.milevel.camuapp.core.models.MyClassRawOutputWrapper;
import com.milevel.camuapp.core.models.NotifyPref;
import com.milevel.camuapp.core.models.Schedule;
import com.milevel.camuapp.core.models.ScheduleWrapper;
import com.milevel.camuapp.core.models.Student;
import com.milevel.camuapp.core.models.assignment.AssignmentModel;
import com.milevel.camuapp.core.models.assignment.AssignmentWrapper;
import com.milevel.camuapp.core.models.assignment.AttendanceTypeWrapper;
import com.milevel.camuapp.core.models.assignment.HomeWorkDetailsWrapper;
import com.milevel.camuapp.core.models.assignment.NewAssignmentWrapper;
import com.milevel.camuapp.core.models.assignment.NewAssignments;
import com.milevel.camuapp.core.models.assignment.StudentAssignmentWrapper;
import com.milevel.camuapp.core.models.assignment.StudentModel;
import com.milevel.camuapp.core.models.assignment.SubChapterWrapper;
import com.milevel.camuapp.core.models.assignment.SubjectsData;
import com.milevel.camuapp.core.models.messages.Message;
import com.milevel.camuapp.core.models.messages.MessagePagingReqst;
import com.milevel.camuapp.core.models.messages.MessageWrapper;
import com.milevel.camuapp.core.models.staff.Staff;
import com.milevel.camuapp.core.models.staff.StaffWrapper;
import com.milevel.camuapp.core.models.task.TaskData;
import com.milevel.camuapp.core.models.task.TaskWrapper;
import com.milevel.camuapp.core.models.timetable.TimetableDay;
import com.milevel.camuapp.core.models.timetable.TimetableWrapper;
import com.milevel.camuapp.core.models.whoisfree.WhoisfreeModel;
import com.milevel.camuapp.core.models.whoisfree.WhoisfreeWrapper;
import com.milevel.camuapp.ui.MainActivity;
import com.milevel.camuapp.util.Ln;
import com.milevel.camuapp.util.Strings;

import java.io.IOException;
import java.io.Reader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import lombok.SneakyThrows;

public class BootstrapService {

    /**
     * Thirty seconds in milliseconds (30 * 1000 = 30000), applied separately by configure as both
     * connect and read timeout.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Set only by the API-key constructor; configure dereferences it, so execute and getChapter
     * need an instance built with that constructor.
     */
    private UserAgentProvider userAgentProvider;

    /**
     * GSON instance
     */
    public static final Gson GSON = new GsonBuilder().setDateFormat(
            "yyyy-MM-dd").create();

    /**
     * Each constructor sets these three fields: the username/password constructor fills the first
     * two, the API-key constructor fills apiKey, and the no-argument constructor leaves all three
     * null.
     */
    private final String username;
    private final String password;
    private final String apiKey;
    /**
     * Resolved when the instance is created; it supplies every endpoint URL, the login, the
     * session preferences and the locale setter used below.
     */
    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * Cache of enterprise names keyed by "InId/PrID/CrID/DeptID/SemID/SecID"; it is the
     * application's map, so entries outlive this service instance and are seen by every instance.
     */
    public HashMap<String, EnterpriseNames> map = bootstrapApplication.getEnterpriseNamesMap();
    public final String TAG = "BOOTSTRAPSERVICE";

    /**
     * Create service with the given user credentials
     *
     * @param username
     * @param password
     */
    public BootstrapService(final String username, final String password) {
        this.username = username;
        this.password = password;
        this.apiKey = null;
    }

    /**
     * Create service with the given API key and user agent provider
     *
     * @param apiKey
     * @param userAgentProvider
     */
    public BootstrapService(final String apiKey, final UserAgentProvider userAgentProvider) {
        this.userAgentProvider = userAgentProvider;
        this.username = null;
        this.password = null;
        this.apiKey = apiKey;
    }

    public BootstrapService() {
        this.username = null;
        this.password = null;
        this.apiKey = null;
    }

    /**
     * Adds the key, application-id and token headers to the request and returns the same object,
     * so configure can end with this call.
     */
    private HttpRequest addCredentialsTo(final HttpRequest request) {
        request.header("X-Parse-REST-API-Key", "YOUR_PARSE_REST_API_KEY");
        request.header("X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID");
        request.header("token", "YOUR_API_TOKEN");

        return request;
    }

    /**
     * template method performs any configuration on the HttpRequest needed to
     * make it ready to send
     *
     * @param request
     * @return request
     */
    private HttpRequest configure(HttpRequest request) {
        // Timeouts and the user agent go on before anything is sent; the content type is added
        // only for POST and PUT, judged by the connection's request method.
        request.connectTimeout(TIMEOUT).readTimeout(TIMEOUT);
        request.userAgent(userAgentProvider.get());

        if (isPostOrPut(request)) {
            request.contentType("application/json");
        }

        return addCredentialsTo(request);

    }

    /**
     * Reads the method from the underlying connection rather than tracking it separately, so it
     * reflects whatever HttpRequest.get/post chose.
     */
    private boolean isPostOrPut(HttpRequest request) {
        return request.getConnection().getRequestMethod().equals("POST")
                || request.getConnection().getRequestMethod().equals("PUT");
    }

    @SneakyThrows
    private <V> V fromJson(final HttpRequest request, final Class<V> type) {
        final Reader reader = request.bufferedReader();
        try {
            return GSON.fromJson(reader, type);
        } catch (JsonParseException e) {
            throw new JsonException(e);
        } finally {
            try {
                reader.close();
            } catch (IOException closeException) {
                // Ignored
            }
        }
    }

    /**
     * Configures the request, then asks ok(), which is where the response status gets read. A
     * non-ok status becomes an IOException carrying the numeric code, so callers that go through
     * here only ever see successful responses.
     */
    @SneakyThrows
    public HttpRequest execute(HttpRequest request) {
        request = configure(request);

        if (request.ok())
            return request;

        throw new IOException("Unexpected response code: " + request.code());
    }


    /**
     * {@link IOException} that wraps a {@link JsonParseException}
     */
    public static class JsonException extends IOException {

        /**
         * Fixed serialization id, so serialized instances keep matching this class's id.
         */
        private static final long serialVersionUID = 3774706606129390273L;

        /**
         * The parse message is kept as this exception's message, and initCause attaches the
         * original so its stack trace stays reachable.
         */
        public JsonException(JsonParseException e) {
            super(e.getMessage());
            initCause(e);
        }
    }

    /**
     * Gson target for a response whose list sits under "results"; the private constructor is no
     * obstacle because Gson builds instances reflectively.
     */
    public static class UsersWrapper {
        private List<User> results;

        private UsersWrapper() {
        }
    }

    public static class NewsWrapper {
        private List<News> results;

        private NewsWrapper() {
        }
    }

    public static class CheckInWrapper {
        private List<CheckIn> results;

        private CheckInWrapper() {
        }
    }

    /**
     * Null wrapper or null results both collapse to an empty list. A transport failure is
     * unwrapped so the caller sees the underlying exception rather than HttpRequestException.
     */
    @SneakyThrows
    public List<User> getUsers() {
        try {
            final HttpRequest request = execute(HttpRequest.get("https://api.parse.com/1/users"));
            UsersWrapper usersWrapper = fromJson(request, UsersWrapper.class);
            if (usersWrapper != null && usersWrapper.results != null) {
                return usersWrapper.results;
            }
            return Collections.emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    @SneakyThrows
    public List<News> getNews() {
        try {
            final HttpRequest request = execute(HttpRequest.get("https://api.parse.com/1/classes/News"));
            NewsWrapper newsWrapper = fromJson(request, NewsWrapper.class);
            if (newsWrapper != null && newsWrapper.results != null) {
                return newsWrapper.results;
            }
            return Collections.emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    @SneakyThrows
    public List<CheckIn> getCheckIns() {
        try {
            final HttpRequest request = execute(HttpRequest.get("https://api.parse.com/1/classes/Locations"));
            CheckInWrapper checkInWrapper = fromJson(request, CheckInWrapper.class);
            if (checkInWrapper != null && checkInWrapper.results != null) {
                return checkInWrapper.results;
            }
            return Collections.emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * Always returns the immutable empty list without a network call, so callers cannot add to the
     * result.
     */
    @SneakyThrows
    public List<TimeSlots> getMySchedule() {
        try {
            List<TimeSlots> mySchedule = Collections.emptyList();
            return mySchedule;
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * Posts a paging request built from the logged-in user's id and the requested page, then
     * returns the messages under output.data. This request does not pass through execute, so it
     * carries only the content type, token and no-cache settings set here, and a non-ok status
     * yields an empty list rather than an exception.
     */
    @SneakyThrows
    public List<Message> getMessages(int requestPage) {
        Ln.w(bootstrapApplication.getURL_Messages());
        HttpRequest messageRequest =
                null;
        try {
            MessagePagingReqst messagePagingReqst = new MessagePagingReqst();
            messagePagingReqst.setFromId(bootstrapApplication.getLogin().getId());
            messagePagingReqst.setCurrentPage(requestPage);
            Gson gson = new Gson();
            // For example, page 2 for the user whose login id is "u1" serializes the two values
            // set above into a single JSON object that becomes the POST body.
            String json = gson.toJson(messagePagingReqst);

            messageRequest = HttpRequest.post(bootstrapApplication.getURL_Messages())
                    .contentType("application/json")
                    .header("token", "YOUR_API_TOKEN")
                    .useCaches(false)
                    .send(json);

            // The body is buffered into a string before ok() is checked, so the same text is
            // available both for logging and for parsing.
            String messageResponse = Strings.toString(messageRequest.buffer());

            Ln.w("Message response=%s", Strings.toString(messageRequest.buffer()));

            if (messageRequest.ok()) {
                MessageWrapper messageWrapper = new GsonBuilder().create().fromJson(messageResponse, MessageWrapper.class);
                if (messageWrapper != null && messageWrapper.getOutput() != null &&
                        messageWrapper.getOutput().getData() != null) {
                    return messageWrapper.getOutput().getData();
                }
            }
            return Collections.emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }

    }

    /**
     * Searches staff by name within an enterprise. Because execute throws on a non-ok status, the
     * code after it runs only for successful responses.
     */
    @SneakyThrows
    public List<Staff> getStaffWithNameSearch(String name, String enterpriseCode) {
        Ln.w(bootstrapApplication.getURL_Messages());
        HttpRequest staffRequest =
                null;
        try {

            // The URL-encoded name and the enterprise code are appended after the messages URL,
            // separated by "/".
            staffRequest = execute(HttpRequest.get(bootstrapApplication.getURL_Messages() + URLEncoder.encode(name, "UTF-8") + "/" + enterpriseCode));

            String staffResponse = Strings.toString(staffRequest.buffer());

            Ln.w("Staff response=%s", Strings.toString(staffRequest.buffer()));

            if (staffRequest.ok()) {
                StaffWrapper staffWrapper = new GsonBuilder().create().fromJson(staffResponse, StaffWrapper.class);
                if (staffWrapper != null && staffWrapper.getStaff() != null) {
                    return staffWrapper.getStaff();
                }
            }
            return Collections.emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * Marks one message as read and reports only whether the server answered ok; the response body
     * is not read.
     */
    @SneakyThrows
    public Boolean updateMessageReadFlag(String messageId) throws IOException {
        try {
            // Builds the body by formatting, e.g. messageId "42" gives {"MsgId":"42"}; the id is
            // inserted unescaped, so a quote inside it changes the JSON.
            String json = String.format("{\"%s\":\"%s\"}", "MsgId", messageId);
            HttpRequest messageFlagUpdateRequest = HttpRequest.post(bootstrapApplication.getURL_UpdateMessageFlag())
                    .contentType("application/json");
            messageFlagUpdateRequest.header("token", "YOUR_API_TOKEN");
            messageFlagUpdateRequest.send(json);

            return messageFlagUpdateRequest.ok();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }



    /**
     * The status argument is sent as the raw JSON body. There are three outcomes: the response
     * text on ok, an empty string when HttpRequestException is thrown, and null when the server
     * answers with a non-ok status.
     */
    public String changeMeetingStatus(String status) {
        try {
            HttpRequest messageRequest =
                    HttpRequest.post(bootstrapApplication.getURL_POST_CHANGE_MEETING_STATUS())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(status);
            if (messageRequest.ok())
                return Strings.toString(messageRequest.buffer());

        } catch (HttpRequest.HttpRequestException e) {
            return "";
        }
        return null;
    }



    /**
     * Fetches notification preferences at "<prefs URL>/<myId>" and walks output.data.Notis through
     * the inner wrapper classes below. A null at any of the three levels gives an empty list.
     */
    @SneakyThrows
    public List<NotifyPref> getNotifyPrefs(String myId) {
        HttpRequest notesRequest =
                null;
        try {
            notesRequest = execute(HttpRequest.get(bootstrapApplication.getURL_Notify_Preferences() + "/"
                    + myId));
            String prefsResponse = Strings.toString(notesRequest.buffer());

            if (notesRequest.ok()) {


                Gson gson = new GsonBuilder().create();
                NotifyPrefWrapper notifyPrefWrapper = gson.fromJson(prefsResponse, NotifyPrefWrapper.class);

                if (notifyPrefWrapper != null && notifyPrefWrapper.getOutput() != null &&
                        notifyPrefWrapper.getOutput().getData() != null) {
                    return notifyPrefWrapper.getOutput().getData().getNotis();
                }
            }
            return Collections.emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * Merges the day's schedule with teacher tasks into one list. Task entries are plain Schedule
     * objects flagged setTask(true) that hold a TaskData and have none of the enterprise names.
     */
    @SneakyThrows
    public List<Schedule> getSchedule(String myId, String compareDate, boolean isTeacher) {
        ArrayList<Schedule> taskList = new ArrayList<>();
        try {
            Gson gson = new GsonBuilder().create();
            // Path is "<schedule URL>/<myId>/<compareDate>/<login InId>"; going through execute
            // means a non-ok status throws here, before the task request is touched.
            HttpRequest scheduleRequest =
                    execute(HttpRequest.get(bootstrapApplication.getUrlGetSchedule() + "/" + myId + "/" + compareDate
                            + "/" + bootstrapApplication.getLogin().getInId()));
            String schedulerResponse = Strings.toString(scheduleRequest.buffer());
            // The task request is always created and its response is always read, but a body is
            // sent only for teachers.
            HttpRequest taskRequest =
                    HttpRequest.post(bootstrapApplication.getURL_FETCH_TASK())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json");

            if (isTeacher) {

                // For example myId "7" and compareDate "2020-01-31" give {"MyID":"7",
                // "CompareDt":"2020-01-31", "Mob":"true"}; the values are concatenated without
                // escaping.
                String inputValue = "{\"MyID\":\"" + myId + "\", \"CompareDt\":\"" + compareDate +
                        "\", \"Mob\":\"true\"}";
                taskRequest = taskRequest.send(inputValue);
            }
            String taskResponse = Strings.toString(taskRequest.buffer());

            if (scheduleRequest.ok()) {

                ScheduleWrapper scheduleWrapper = gson.fromJson(schedulerResponse, ScheduleWrapper.class);
                if (scheduleWrapper != null && scheduleWrapper.getOutput() != null &&
                        scheduleWrapper.getOutput().getData() != null) {
                    for (Schedule schedule : scheduleWrapper.getOutput().getData()) {
                        // Regular entries are flagged as non-tasks first, so the flag is set even
                        // when the name lookup fails and the entry is skipped.
                        schedule.setTask(false);
                        EnterpriseNames enterpriseNames = getEnterprise(schedule.getInId(), schedule.getPrID(), schedule.getCrID(), schedule.getDeptID(), schedule.getSemID(), schedule.getSecID());
                        // When no names can be resolved, the entry stays in the list with its name
                        // fields untouched; only the enrichment is skipped.
                        if (enterpriseNames == null) continue;
                        schedule.setInstName(enterpriseNames.getInCode());
                        schedule.setDeptName(enterpriseNames.getDeptCode());
                        schedule.setPrgName(enterpriseNames.getPrCode());
                        schedule.setCourseName(enterpriseNames.getCrCode());
                        schedule.setSemName(enterpriseNames.getSemName());
                        schedule.setSecName(enterpriseNames.getSecCode());
                    }
                    // The tasks are appended to this same list that Gson created, so it must be
                    // mutable; it is returned even when the task request failed, leaving only
                    // schedule entries.
                    List<Schedule> scheduleList = scheduleWrapper.getOutput().getData();
                    if (isTeacher && taskRequest.ok()) {
                        TaskWrapper taskWrapper = gson.fromJson(taskResponse, TaskWrapper.class);
                        if (taskWrapper != null && taskWrapper.getOutput() != null &&
                                taskWrapper.getOutput().getData() != null) {
                            Schedule schedule;
                            for (TaskData taskData : taskWrapper.getOutput().getData()) {
                                schedule = new Schedule();
                                schedule.setTask(true);
                                schedule.setTaskData(taskData);
                                scheduleList.add(schedule);
                            }

                        }
                    }
                    return scheduleList;
                }
            } else {
                // Reached only when the schedule request did not report ok. Tasks are then
                // returned on their own, whatever isTeacher is, and a non-ok task response falls
                // through to the empty list.
                if (taskRequest.ok()) {
                    TaskWrapper taskWrapper = gson.fromJson(taskResponse, TaskWrapper.class);
                    if (taskWrapper != null && taskWrapper.getOutput() != null &&
                            taskWrapper.getOutput().getData() != null) {
                        Schedule schedule;
                        for (TaskData taskData : taskWrapper.getOutput().getData()) {
                            schedule = new Schedule();
                            schedule.setTask(true);
                            schedule.setTaskData(taskData);
                            taskList.add(schedule);
                        }
                    }
                    return taskList;
                }

            }

            return Collections.emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }

    }

    /**
     * Returns the names for one six-part class key, using the shared map as a cache. On a miss it
     * fetches "<names URL>/in/pr/cr/dp/sm/sc", e.g. "1/2/3/4/5/6". A result is cached only when it
     * has an InCode, so a parsed object without InCode is still returned but fetched again on the
     * next call. A non-ok response returns null.
     */
    public EnterpriseNames getEnterprise(String in, String pr, String cr, String dp, String sm, String sc) {
        Gson gson = new GsonBuilder().create();
        String url = in + "/" + pr + "/" + cr + "/" + dp + "/" + sm + "/" + sc;
        EnterpriseNames enterpriseName = null;
        if (map.get(url) == null) {
            // This request gets only the token header, not the timeouts or other headers that
            // configure would add.
            HttpRequest names = HttpRequest.get(bootstrapApplication.getUrlGetEnterpriseNames() + url);
            names.header("token", "YOUR_API_TOKEN");
            if (names.ok()) {
                enterpriseName = gson.fromJson(names.body(), EnterpriseNames.class);
                if (enterpriseName != null && enterpriseName.getInCode() != null) {
                    map.put(url, enterpriseName);
                    return enterpriseName;
                }
            }
            return enterpriseName;
        }
        return map.get(url);
    }

    /**
     * Posts {"InId":"<inId>"} and, on success, stores the returned locale on the application. The
     * result is true only when locale data was stored; a non-ok status or missing data gives
     * false.
     */
    @SneakyThrows
    public boolean getInstitutionLocale(String inId) {
        try {
            String json = String.format("{\"%s\":\"%s\"}", "InId", inId);
            HttpRequest localeRequest = HttpRequest.post(bootstrapApplication.getURL_POST_INSTITUTION_LOCALE())
                    .contentType("application/json");
            localeRequest.header("token", "YOUR_API_TOKEN");
            localeRequest.send(json);
            if (localeRequest.ok()) {
                String localeResponse = Strings.toString(localeRequest.buffer());
                LocaleWrapper localeNameWrapper = new GsonBuilder().create().fromJson(localeResponse, LocaleWrapper.class);
                // Only the wrapper itself is null-checked here; its output is dereferenced
                // directly.
                if (localeNameWrapper != null && localeNameWrapper.getOutput().getData() != null) {
                    bootstrapApplication.setInstitutionLocale(localeNameWrapper.getOutput().getData());
                    return true;
                }
            }
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
        return false;
    }

    /**
     * Looks up free staff at "<URL>/<timetableName>/<weekDay>/<timeSlot>"; the three segments are
     * appended without URL encoding, unlike the name in the student search.
     */
    @SneakyThrows
    public List<WhoisfreeModel> getWhoisfree(String timetableName, String weekDay, String timeSlot) {
        try {
            HttpRequest whoisfreeRequest = null;
            bootstrapApplication.getURL_GET_WHOISFREE();
            whoisfreeRequest =
                    execute(HttpRequest.get(bootstrapApplication.getURL_GET_WHOISFREE() + "/" + timetableName + "/"
                            + weekDay + "/" + timeSlot));

            if (whoisfreeRequest.ok()) {
                String getSubjectsForClass = Strings.toString(whoisfreeRequest.buffer());
                WhoisfreeWrapper whoisfreeWrapper = new GsonBuilder().create().fromJson(getSubjectsForClass, WhoisfreeWrapper.class);
                // Returns output.data exactly as Gson produced it, which can be null when the
                // response lacks it.
                return whoisfreeWrapper.getOutput().getData();
            }
            return Collections.emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * Only the name is URL-encoded; searchType is appended raw as the last path segment.
     */
    @SneakyThrows
    public List<Student> getStudents(String searchType, String name) {
        try {
            HttpRequest studentRequest =
                    execute(HttpRequest.get(bootstrapApplication.getUrlGetSearchStudents() + "/"
                            + URLEncoder.encode(name, "UTF-8") + "/" + searchType));
            String studentResponse = Strings.toString(studentRequest.buffer());

            if (studentRequest.ok()) {
                StudentWrapper studentWrapper = new GsonBuilder().create().fromJson(studentResponse, StudentWrapper.class);
                if (studentWrapper != null && studentWrapper.getOutput().getData() != null)
                    return studentWrapper.getOutput().getData();
            }
            return Collections.emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * Loads the institution's attendance settings into session preferences. InId comes from those
     * preferences and defaults to "staff" when absent, and it is appended directly to the URL with
     * no "/" in between.
     */
    @SneakyThrows
    public void getAttendanceType(MainActivity activity) {
        try {
            SharedPreferences sharedPreferences = bootstrapApplication.getSessionSharedPreferences();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String inId = sharedPreferences.getString("InId", "staff");
            HttpRequest request = execute(HttpRequest.get(bootstrapApplication.
                    getURL_ATTENDANCE_TYPE() + inId));
            if (request.ok()) {
                Gson gson = new GsonBuilder().create();

                String response = Strings.toString(request.buffer());
                try {
                    AttendanceTypeWrapper attendanceTypeWrapper = gson.fromJson(response, AttendanceTypeWrapper.class);
                    // Both values are written only after the parse succeeded. A
                    // JsonSyntaxException is caught and ignored, leaving the previous "attinst"
                    // and "PerAtt" in place.
                    editor.putString("attinst", response);
                    editor.putString("PerAtt", attendanceTypeWrapper.getOutput().getData().getPerAtt());
                    editor.apply();
                } catch (JsonSyntaxException e) {

                }

            }
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * Resolves each raw class row into EnterpriseNames, reusing the shared cache or fetching on a
     * miss, and stamps the row's academic year on it. Rows whose names cannot be fetched, or that
     * lack an InCode, are left out.
     */
    @SneakyThrows
    public List<EnterpriseNames> getMyClasses(String myId, String mode) {
        try {
            ArrayList<EnterpriseNames> enterpriseNamesList = new ArrayList<>();
            HttpRequest request = execute(HttpRequest.get(bootstrapApplication.getUrlGetMyClasses() + "/" + myId
                    + "/" + mode));
            String response = Strings.toString(request.buffer());

            if (request.ok()) {
                Gson gson = new GsonBuilder().create();
                MyClassRawOutputWrapper myClassRawWrapper = gson.fromJson(response, MyClassRawOutputWrapper.class);

                if (myClassRawWrapper != null && myClassRawWrapper.getOutput().getData() != null) {

                    for (int i = 0; i < myClassRawWrapper.getOutput().getData().size(); i++) {
                        String url = myClassRawWrapper.getOutput().getData().get(i).getInId()
                                + "/" + myClassRawWrapper.getOutput().getData().get(i).getPrID()
                                + "/" + myClassRawWrapper.getOutput().getData().get(i).getCrID()
                                + "/" + myClassRawWrapper.getOutput().getData().get(i).getDeptID()
                                + "/" + myClassRawWrapper.getOutput().getData().get(i).getSemID()
                                + "/" + myClassRawWrapper.getOutput().getData().get(i).getSecID();
                        // Cached objects are shared, so the setAcYr calls below change the cached
                        // instance itself; two rows with the same key add the same object twice,
                        // and both show the later row's year.
                        EnterpriseNames enterpriseNames = map.get(url);
                        if (enterpriseNames == null) {
                            HttpRequest names = HttpRequest.get(bootstrapApplication.getUrlGetEnterpriseNames() + url);
                            names.header("token", "YOUR_API_TOKEN");
                            if (names.ok()) {
                                enterpriseNames = gson.fromJson(names.body(), EnterpriseNames.class);
                                if (enterpriseNames != null && enterpriseNames.getInCode() != null) {
                                    map.put(url, enterpriseNames);
                                    enterpriseNames.setAcYr(myClassRawWrapper.getOutput().getData().get(i).getAcYr());
                                    enterpriseNamesList.add(enterpriseNames);
                                }
                            }
                        } else {
                            enterpriseNames.setAcYr(myClassRawWrapper.getOutput().getData().get(i).getAcYr());
                            enterpriseNamesList.add(enterpriseNames);
                        }

                        // The list is re-sorted after every row, so it is always ordered by
                        // SemName + "_" + SecCode; e.g. "Sem1_A" sorts before "Sem1_B", and both
                        // sort before "Sem2_A".
                        if (enterpriseNamesList.size() > 0) {// sort by semester name, then section code
                            Collections.sort(enterpriseNamesList, new Comparator<EnterpriseNames>() {
                                @Override
                                public int compare(EnterpriseNames lhs, EnterpriseNames rhs) {
                                    return (lhs.SemName+"_"+lhs.SecCode).compareTo(rhs.SemName+"_"+rhs.SecCode);
                                }
                            });
                        }
                    }
                }
                // An ok response with no data returns the empty ArrayList created above; the
                // immutable empty list is returned only when the response is not ok.
                return enterpriseNamesList;
            }
            return Collections.emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            e.toString();
            // Records the transport failure in Crashlytics before rethrowing its cause, so the
            // crash report keeps the wrapper exception.
            FirebaseCrashlytics.getInstance().recordException(e);
            throw e.getCause();
        }
    }

    /**
     * The first argument is used as the complete request URL. Before returning the students, this
     * call also fetches the assignment details for AssignId, which saves them to session
     * preferences as a side effect.
     */
    @SneakyThrows
    public List<StudentModel> getStudents(String studentsJsonInput, String AssignId, String ClassId) {
        try {
            HttpRequest studentsRequest = HttpRequest.get(studentsJsonInput);
            studentsRequest.header("token", "YOUR_API_TOKEN");
            String students = Strings.toString(studentsRequest.buffer());
            if (studentsRequest.ok()) {
                StudentAssignmentWrapper studentAssignmentWrapper = new GsonBuilder().create().fromJson(students, StudentAssignmentWrapper.class);
                getAssignmentDetails(bootstrapApplication.getURL_ASSIGNMENT_DETAIL() + AssignId);

                if (studentAssignmentWrapper != null)
                    return studentAssignmentWrapper.getOutput().getData().getStudents();
            }
            return Collections.emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * Fetches one assignment's details and, when the body parses to a non-null wrapper, saves the
     * raw JSON text under "assignm_detail"; parsing here only serves as the check.
     */
    private void getAssignmentDetails(String assignmentUrl) {
        HttpRequest detailsRequest =
                null;
        detailsRequest = HttpRequest.get(assignmentUrl).header("token", "YOUR_API_TOKEN");
        String details;
        details = Strings.toString(detailsRequest.buffer());
        detailsRequest.code();
        if (detailsRequest.ok()) {
            Gson res = new GsonBuilder().create();
            HomeWorkDetailsWrapper requestWrapper = res.fromJson(details, HomeWorkDetailsWrapper.class);
            if (requestWrapper != null)
                bootstrapApplication.getSessionSharedPreferences().edit().putString("assignm_detail", details).apply();
        }
    }

    /**
     * Posts the given JSON as the query and copies the returned assignments into a new mutable
     * list. An ok response with no data yields that list empty, while a non-ok response yields the
     * immutable empty list.
     */
    @SneakyThrows
    public List<AssignmentModel> getAssignments(String resourceJsonInput) {
        try {
            HttpRequest request =
                    HttpRequest.post(bootstrapApplication.getURL_ASSIGNMENT())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(resourceJsonInput);
            String assignments = "";

            assignments = Strings.toString(request.buffer());
            List<AssignmentModel> assignmentMetaArray = new ArrayList<>();
            if (request.ok()) {
                Gson res = new GsonBuilder().create();
                AssignmentWrapper assignmentWrapper = res.fromJson(assignments, AssignmentWrapper.class);
                if (assignmentWrapper != null && assignmentWrapper.getOutput().getData() != null) {
                    for (AssignmentModel assignment : assignmentWrapper.getOutput().getData().getAssignment()) {
                        assignmentMetaArray.add(assignment);
                    }
                }
                return assignmentMetaArray;
            }

            return Collections.emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    /**
     * Unlike most methods here, there is no try block, so HttpRequestException reaches the caller
     * as it is instead of being unwrapped to its cause.
     */
    public List<NewAssignments> getAssignmentsNew(String resourceJsonInput) {
        HttpRequest request =
                HttpRequest.post(bootstrapApplication.getURL_GET_NEW_ASSIGNMENT()).contentType("application/json");
        request.header("token", "YOUR_API_TOKEN");
        request.send(resourceJsonInput);
        String assignments = "";
        if (request.ok()) {
            assignments = Strings.toString(request.buffer());
            Gson res = new GsonBuilder().create();
            NewAssignmentWrapper assignmentWrapper = res.fromJson(assignments, NewAssignmentWrapper.class);
            return assignmentWrapper.getOutput().getData();

        }

        return Collections.emptyList();
    }

    /**
     * Clears "subjects" before the request, so a failed call cannot leave an earlier class's
     * subjects behind. The raw response is stored and returned on ok; the result is "" when
     * HttpRequestException is thrown and null on a non-ok status.
     */
    public String getSubjectsForClass(String searchInputString) {
        try {
            SharedPreferences sharedPreferences = bootstrapApplication.getSessionSharedPreferences();
            sharedPreferences.edit().putString("subjects", null).apply();

            HttpRequest getSubjectsRequest =
                    HttpRequest.post(bootstrapApplication.getURL_GET_SUBJECTS_FOR_CLASS())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json")
                            .send(searchInputString);
            if (getSubjectsRequest.ok()) {
                String response = Strings.toString(getSubjectsRequest.buffer());
                sharedPreferences.edit().putString("subjects", response).apply();
                return response;
            }
        } catch (HttpRequest.HttpRequestException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            return "";
        }
        return null;
    }

    /**
     * subjectPos must be a valid index into subjectsDataList, or get throws
     * IndexOutOfBoundsException before any request is built. The request goes through configure,
     * which needs userAgentProvider, and the token header is set again after configure has added
     * its own.
     */
    public SubChapterWrapper getChapter(int subjectPos, List<SubjectsData> subjectsDataList) {
        HttpRequest request =
                configure(HttpRequest.get(bootstrapApplication.getURL_GET_CHAPTER() + "/" + subjectsDataList.get(subjectPos).getSubjId()))

                        .header("token", "YOUR_CHAPTER_TOKEN");
        if (request.ok()) {
            String jsonBody = Strings.toString(request.buffer());

            // Parsed with a plain Gson rather than the date-formatted GSON; the result is null
            // only when the request is not ok or the body is empty.
            SubChapterWrapper subChapterWrapper = new Gson().fromJson(jsonBody, SubChapterWrapper.class);
            return subChapterWrapper;
        }
        return null;
    }

    @SneakyThrows
    public List<TimetableDay> getTimetable(EnterpriseNames enterpriseNames) {
        try {
            // Builds the six-id body, e.g. ids 1..6 give
            // {"InId":"1","PrID":"2","CrID":"3","DeptID":"4","SemID":"5","SecID":"6"}. The
            // "DeptID" value comes from getDepID.
            String jsonInput = String.format("{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"}",
                    "InId", enterpriseNames.getInId(), "PrID", enterpriseNames.getPrID(),
                    "CrID", enterpriseNames.getCrID(), "DeptID", enterpriseNames.getDepID(),
                    "SemID", enterpriseNames.getSemID(), "SecID", enterpriseNames.getSecID());
            // The timetable is posted to the attendance URL, with only the content type and token
            // set here.
            HttpRequest request =
                    HttpRequest.post(bootstrapApplication.getUrlAttendance()).contentType("application/json");
            request.header("token", "YOUR_API_TOKEN");
            request.send(jsonInput);
            if (request.ok()) {
                String jsonOutput = Strings.toString(request.buffer());
                Gson gson = new GsonBuilder().create();
                TimetableWrapper timetableWrapper = gson.fromJson(jsonOutput, TimetableWrapper.class);
                if (timetableWrapper != null && timetableWrapper.getOutput() != null &&
                        timetableWrapper.getOutput().getData() != null) {
                    return timetableWrapper.getOutput().getData();
                }
            }

            return Collections.emptyList();
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }

    }

    /**
     * Innermost level of the preferences response; Gson fills Notis by field name, matching
     * {"output":{"data":{"Notis":[...]}}}.
     */
    public class Data {
        public List<NotifyPref> Notis;

        public List<NotifyPref> getNotis() {
            return Notis;
        }
    }

    /**
     * Middle "data" level of the preferences response. It is an inner class, so Gson builds it
     * without an enclosing BootstrapService instance.
     */
    public class Output {
        public Data data;

        public Data getData() {
            return data;
        }
    }

    /**
     * Top "output" level read by getNotifyPrefs; every level may be null when the JSON lacks that
     * key, which is why the caller checks each one.
     */
    public class NotifyPrefWrapper {
        public Output output;

        public Output getOutput() {
            return output;
        }
    }

    /**
     * Holds the "data" object of the locale response; Gson fills the private field reflectively
     * despite the private constructor.
     */
    public class LocaleOutput {
        private InstitutionLocale data;

        private LocaleOutput() {
        }

        public InstitutionLocale getData() {
            return data;
        }

    }

    /**
     * Top level of the locale response, shaped {"output":{"data":{...}}}, read by
     * getInstitutionLocale.
     */
    public class LocaleWrapper {
        private LocaleOutput output;

        private LocaleWrapper() {
        }

        public LocaleOutput getOutput() {
            return output;
        }
    }

    /**
     * "data" level of the student search response, holding the Student list that
     * getStudents(searchType, name) returns.
     */
    public class StudentOutput {
        public List<Student> data;

        public List<Student> getData() {
            return data;
        }

        public void setData(List<Student> data) {
            this.data = data;
        }
    }

    /**
     * Top "output" level of the student search response; the setters allow a wrapper to be built
     * by hand as well as by Gson.
     */
    public class StudentWrapper {
        public StudentOutput output;

        public StudentOutput getOutput() {
            return output;
        }

        public void setOutput(StudentOutput output) {
            this.output = output;
        }
    }
}
