// Stand-in for the institution's school server (which can't be had here): sign-in and the start
// of the main screen.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubs.server.Router.Access;

import static stubs.server.Request.text;

/**
 * The calls of the login screen (institute search and config, Google client id, login) and of the
 * main screen's start (permissions, push token, app version, institute locale, attendance types,
 * crash report, institute logo, staff photo), plus logout. Paths, bodies and answer fields are
 * the ones the app's code sends and parses (BootstrapAuthenticatorActivity, SearchInstitutionFragment,
 * MainActivity, BootstrapService, AppVersionValidator, FirebaseToken, LogoutService).
 */
final class SignInRoutes {

    /** Failed password attempts after which the account is locked (the app shows "(n/3)"). */
    static final int MAX_ATTEMPTS = 3;

    private final Store store;
    private final Sessions sessions;
    private final SchoolServer server;
    /** Pictures drawn from the seed, by attachment id, colour and shape. */
    private final Map<String, byte[]> pictures = new HashMap<>();

    private SignInRoutes(Store store, Sessions sessions, SchoolServer server) {
        this.store = store;
        this.sessions = sessions;
        this.server = server;
    }

    static void register(Router router, Store store, Sessions sessions, SchoolServer server) {
        SignInRoutes routes = new SignInRoutes(store, sessions, server);
        // Before sign-in
        router.exact("POST", "/domain-mapping/search-institute", Access.PUBLIC, routes::searchInstitute);
        router.exact("POST", "/domain-mapping/get-config", Access.PUBLIC, routes::institutionConfig);
        router.exact("POST", "/external/auth/get_external_auth_config", Access.PUBLIC, routes::externalAuthConfig);
        router.exact("POST", "/mobile.login.do", Access.PUBLIC, routes::login);
        // MainActivity.onResume asks before its sign-in check has finished
        router.exact("POST", "/appversion/validateversion", Access.PUBLIC, routes::validateVersion);
        // MainActivity.onCreate uploads the last crash before its sign-in check (re-login after a crash)
        router.exact("POST", "/appcrash/log", Access.PUBLIC, routes::crashLog);
        // The institute logo is shown (Picasso) as soon as an institute is chosen; other
        // attachments need the session (checked in the handler)
        router.prefix("GET", "/Attachment/getAttachment/", Access.PUBLIC, routes::attachment);
        // Signed in
        router.exact("POST", "/resources/getAndroidPermission", Access.SESSION, routes::permissions);
        router.exact("GET", "/logout", Access.SESSION, routes::logout);
        router.exact("POST", "/mobusr", Access.SESSION, routes::pushToken);
        router.exact("POST", "/instlocale/getByInId", Access.SESSION, routes::institutionLocale);
        router.prefix("GET", "/institute/getAttendanceType/", Access.SESSION, routes::attendanceType);
        router.prefix("GET", "/image/getImage/", Access.SESSION, routes::staffPhoto);
    }

    // ---- institute search and config --------------------------------------------------------

    /** {"queryString"} -> output.data = institutes whose name or code contains it (any case). */
    private Response searchInstitute(Request request) {
        String query = text(request.json(), "queryString");
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        if (!needle.isEmpty()) {
            for (JsonObject institution : store.find("institutions", i -> contains(i, "insNm", needle) || contains(i, "insCd", needle))) {
                JsonObject item = institutionData(institution);
                item.addProperty("studUrl", server.baseUrl());
                item.addProperty("type", Store.text(institution, "type"));
                found.add(item);
            }
        }
        return Response.data(found);
    }

    /** {"InId"} -> output.data = {mainDomain, instData{staffUrl, InId, insCd, insLgo, insNm}}; no instData for an unknown id. */
    private Response institutionConfig(Request request) {
        String inId = text(request.json(), "InId");
        JsonObject data = new JsonObject();
        data.addProperty("mainDomain", server.baseUrl());
        JsonObject institution = store.findOne("institutions", "InId", inId);
        if (institution != null) {
            data.add("instData", institutionData(institution));
        }
        return Response.data(data);
    }

    /** The fields both institute answers share; the staff address is this server's own. */
    private JsonObject institutionData(JsonObject institution) {
        JsonObject data = new JsonObject();
        data.addProperty("InId", Store.text(institution, "InId"));
        data.addProperty("insCd", Store.text(institution, "insCd"));
        data.addProperty("insNm", Store.text(institution, "insNm"));
        data.addProperty("insLgo", attachmentUrl(Store.text(institution, "logoId")));
        data.addProperty("staffUrl", server.baseUrl());
        return data;
    }

    private String attachmentUrl(String attachmentId) {
        return attachmentId == null ? null : server.baseUrl() + "/Attachment/getAttachment/" + attachmentId;
    }

    /** {"typ","aPackage"} -> {"config":{"google":{"id"}}} (read at top level), 404 for an unknown app. */
    private Response externalAuthConfig(Request request) {
        JsonObject body = request.json();
        String typ = text(body, "typ");
        String aPackage = text(body, "aPackage");
        List<JsonObject> found = store.find("externalAuth",
                e -> e.has("config") && equal(Store.text(e, "typ"), typ) && equal(Store.text(e, "aPackage"), aPackage));
        if (found.isEmpty()) {
            return Response.error(404, "No external sign-in configured for app " + aPackage);
        }
        JsonObject answer = new JsonObject();
        answer.add("config", found.get(0).get("config").deepCopy());
        return Response.json(200, answer);
    }

    // ---- login and logout --------------------------------------------------------------------

    /**
     * {"name","pwd","dtype","v","t","authSrc","package"}. Three forms: user name (or e-mail) and
     * password; Microsoft (authSrc "ms", name = the user principal name, t = the access token);
     * Google (t = the id token, name = the e-mail). Success: 200, output.data = the Login, and a
     * session cookie. Failure: 401 with {"S":"1","Retry":"n"} after a wrong password (n of
     * MAX_ATTEMPTS), {"S":"0"} when the account is locked, or only a message for an unknown user.
     */
    private Response login(Request request) {
        JsonObject body = request.json();
        String name = text(body, "name");
        String pwd = text(body, "pwd");
        String token = text(body, "t");
        boolean microsoft = "ms".equalsIgnoreCase(text(body, "authSrc"));
        boolean google = !microsoft && token != null;
        if (name == null || name.trim().isEmpty()) {
            return loginRefused(null, "Enter your user name");
        }
        name = name.trim();
        JsonObject staff;
        if (microsoft || google) {
            if (token == null) {
                return loginRefused(null, "The sign-in token is missing");
            }
            // The Google id token / Microsoft access token cannot be verified here (neither
            // service can be reached): the stand-in accepts any token and trusts the e-mail / UPN,
            // which must belong to a staff member of the seed.
            final String account = name;
            List<JsonObject> found = store.find("staff",
                    s -> account.equalsIgnoreCase(Store.text(s, "email")) || account.equalsIgnoreCase(Store.text(s, "upn")));
            staff = found.isEmpty() ? null : found.get(0);
            if (staff == null) {
                return loginRefused(null, "No staff account uses " + name);
            }
            if (Store.flag(staff, "locked")) {
                return loginRefused(lockedAnswer(staff), "The account is locked");
            }
        } else {
            staff = store.findOneIgnoreCase("staff", "userName", name);
            if (staff == null) {
                staff = store.findOneIgnoreCase("staff", "email", name);
            }
            if (staff == null) {
                return loginRefused(null, "Wrong user name or password");
            }
            if (Store.flag(staff, "locked")) {
                return loginRefused(lockedAnswer(staff), "The account is locked");
            }
            if (pwd == null || !pwd.equals(Store.text(staff, "password"))) {
                int attempts = Store.number(staff, "failedAttempts", 0) + 1;
                staff.addProperty("failedAttempts", attempts);
                if (attempts >= MAX_ATTEMPTS) {
                    staff.addProperty("locked", true);
                    return loginRefused(lockedAnswer(staff), "Too many failed attempts: the account is locked");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("S", "1");
                answer.addProperty("Retry", String.valueOf(attempts));
                return loginRefused(answer, "Wrong user name or password");
            }
        }
        staff.addProperty("failedAttempts", 0);
        staff.addProperty("lastLogin", System.currentTimeMillis());
        // A new sign-in replaces the session the device had
        sessions.close(request.cookie(Sessions.COOKIE));
        Sessions.Session session = sessions.open(Store.text(staff, "_id"), name);
        return Response.data(loginData(staff, name))
                .header("Set-Cookie", Sessions.COOKIE + "=" + session.id + "; Path=/; HttpOnly");
    }

    private static JsonObject lockedAnswer(JsonObject staff) {
        JsonObject answer = new JsonObject();
        answer.addProperty("S", "0");
        answer.addProperty("Retry", String.valueOf(Store.number(staff, "failedAttempts", 0)));
        return answer;
    }

    /** 401 with the app's LoginErrorWrapper fields (S, Retry) when given, and a message. */
    private static Response loginRefused(JsonObject answer, String message) {
        JsonObject refused = answer == null ? new JsonObject() : answer;
        refused.addProperty("msg", message);
        return Response.json(401, refused);
    }

    /** The Login model: field names exactly as core/models/Login.java has them. */
    private JsonObject loginData(JsonObject staff, String loginName) {
        JsonObject institution = store.findOne("institutions", "InId", Store.text(staff, "InId"));
        JsonObject login = new JsonObject();
        login.addProperty("Id", Store.text(staff, "_id"));
        login.addProperty("ImageUrl", Store.text(staff, "ImageUrl"));
        login.addProperty("InId", Store.text(staff, "InId"));
        // The name the staff member signed in with: the app re-sends it (with the stored password
        // or a fresh token) when it signs in again silently
        login.addProperty("Name", loginName);
        login.addProperty("OrgName", Store.text(institution, "insNm"));
        login.addProperty("Type", Store.text(staff, "Type"));
        login.addProperty("Uname", Store.text(staff, "Uname"));
        login.addProperty("isFE", Store.flag(staff, "isFE"));
        login.addProperty("staffType", Store.text(staff, "staffType"));
        JsonArray institutes = new JsonArray();
        for (String inId : Store.texts(staff, "institutes")) {
            JsonObject other = store.findOne("institutions", "InId", inId);
            if (other != null) {
                JsonObject item = new JsonObject();
                item.addProperty("_id", inId);
                item.addProperty("Name", Store.text(other, "insNm"));
                item.addProperty("isRgltn", Store.flag(other, "isRgltn"));
                institutes.add(item);
            }
        }
        login.add("institutes", institutes);
        login.addProperty("ReceiptImgID", Store.text(institution, "logoId"));
        // Always sent (the app reads it unchecked): the staff member's own licence message, else
        // the institution's, else none
        JsonObject alert = Store.object(staff, "camuAlt");
        if (alert == null) {
            alert = Store.object(institution, "camuAlt");
        }
        JsonObject camuAlt = new JsonObject();
        String msg = Store.text(alert, "msg");
        camuAlt.add("msg", msg == null ? JsonNull.INSTANCE : new JsonPrimitive(msg));
        camuAlt.addProperty("isOverDue", Store.flag(alert, "isOverDue"));
        login.add("camuAlt", camuAlt);
        return login;
    }

    /** GET: ends the session and expires its cookie. */
    private Response logout(Request request) {
        JsonObject staff = request.staff();
        sessions.close(request.session().id);
        JsonObject data = new JsonObject();
        data.addProperty("Id", Store.text(staff, "_id"));
        data.addProperty("signedOut", true);
        return Response.data(data).header("Set-Cookie", Sessions.COOKIE + "=; Path=/; Max-Age=0; HttpOnly");
    }

    // ---- after sign-in -----------------------------------------------------------------------

    /** {"id","resperm":[{"Code"}]} -> output.data.resperm = the asked codes the staff member holds. */
    private Response permissions(Request request) {
        JsonObject staff = request.staff();
        JsonObject body = request.json();
        String id = text(body, "id");
        if (id != null && !isSignedInAs(staff, request.session(), id)) {
            return Response.error(403, "Permissions can only be read for the signed-in staff member");
        }
        Set<String> held = new LinkedHashSet<>(Store.texts(staff, "permissions"));
        List<String> asked = new ArrayList<>();
        JsonElement resperm = body.get("resperm");
        if (resperm != null && resperm.isJsonArray()) {
            for (JsonElement item : resperm.getAsJsonArray()) {
                String code = item.isJsonObject() ? Store.text(item.getAsJsonObject(), "Code") : null;
                if (code != null) {
                    asked.add(code);
                }
            }
        } else {
            asked.addAll(held);
        }
        JsonArray granted = new JsonArray();
        for (String code : asked) {
            if (held.contains(code)) {
                JsonObject item = new JsonObject();
                item.addProperty("Code", code);
                granted.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("resperm", granted);
        return Response.data(data);
    }

    private static boolean isSignedInAs(JsonObject staff, Sessions.Session session, String id) {
        return id.equalsIgnoreCase(session.loginName) || id.equalsIgnoreCase(Store.text(staff, "userName"))
                || id.equalsIgnoreCase(Store.text(staff, "email")) || id.equalsIgnoreCase(Store.text(staff, "upn"))
                || id.equals(Store.text(staff, "_id"));
    }

    /** {"Id","InId","regId","dtype"}: keeps the device's push token on the staff member. */
    private Response pushToken(Request request) {
        JsonObject staff = request.staff();
        JsonObject body = request.json();
        String id = text(body, "Id");
        String regId = text(body, "regId");
        if (id != null && !id.equals(Store.text(staff, "_id"))) {
            return Response.error(403, "A push token can only be registered for the signed-in staff member");
        }
        if (regId == null) {
            return Response.error(400, "regId is missing");
        }
        JsonArray devices = staff.has("pushDevices") && staff.get("pushDevices").isJsonArray()
                ? staff.getAsJsonArray("pushDevices") : new JsonArray();
        staff.add("pushDevices", devices);
        JsonObject device = null;
        for (JsonElement element : devices) {
            if (element.isJsonObject() && regId.equals(Store.text(element.getAsJsonObject(), "regId"))) {
                device = element.getAsJsonObject();
            }
        }
        if (device == null) {
            device = new JsonObject();
            device.addProperty("regId", regId);
            devices.add(device);
        }
        device.addProperty("dtype", text(body, "dtype"));
        device.addProperty("InId", text(body, "InId") != null ? text(body, "InId") : Store.text(staff, "InId"));
        device.addProperty("updated", System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("Id", Store.text(staff, "_id"));
        data.addProperty("regId", regId);
        data.addProperty("devices", devices.size());
        return Response.data(data);
    }

    /** {"v"} -> output.data = {latestAppVer, isForceUpdate}: forced when v is below minAppVer or the seed forces it. */
    private Response validateVersion(Request request) {
        String version = text(request.json(), "v");
        JsonObject settings = store.settings("appVersion");
        String latest = Store.text(settings, "latestAppVer");
        String minimum = Store.text(settings, "minAppVer");
        boolean forced = Store.flag(settings, "forceUpdate")
                || (minimum != null && compareVersions(version, minimum) < 0);
        JsonObject data = new JsonObject();
        data.addProperty("latestAppVer", latest);
        data.addProperty("isForceUpdate", forced);
        return Response.data(data);
    }

    /** Compares dotted version numbers ("334", "3.3.4"); a missing version counts as oldest. */
    static int compareVersions(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        String[] left = a.trim().split("\\.");
        String[] right = b.trim().split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? parse(left[i]) : 0;
            long r = i < right.length ? parse(right[i]) : 0;
            if (l != r) {
                return Long.compare(l, r);
            }
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** {"InId"} -> output.data = {cs} (currency symbol) of that institution. */
    private Response institutionLocale(Request request) {
        request.staff();
        String inId = text(request.json(), "InId");
        JsonObject institution = store.findOne("institutions", "InId", inId);
        if (institution == null) {
            return Response.error(404, "No institution " + inId);
        }
        JsonObject locale = Store.object(institution, "locale");
        JsonObject data = new JsonObject();
        data.addProperty("cs", Store.text(locale, "cs"));
        return Response.data(data);
    }

    /** GET .../<InId or "staff"> -> output.data = {PerAtt, Dayorder, AttenTy[{Code, Text}]}; "staff" = the staff member's institution. */
    private Response attendanceType(Request request) {
        JsonObject staff = request.staff();
        String inId = request.rest.isEmpty() || "staff".equals(request.rest) ? Store.text(staff, "InId") : request.rest;
        JsonObject institution = store.findOne("institutions", "InId", inId);
        if (institution == null) {
            return Response.error(404, "No institution " + inId);
        }
        JsonObject attendance = Store.object(institution, "attendance");
        JsonObject data = new JsonObject();
        data.addProperty("PerAtt", attendance == null ? "false" : String.valueOf(Store.flag(attendance, "PerAtt")));
        data.addProperty("Dayorder", Store.flag(attendance, "Dayorder"));
        JsonElement types = attendance == null ? null : attendance.get("AttenTy");
        data.add("AttenTy", types != null && types.isJsonArray() ? types.deepCopy() : new JsonArray());
        return Response.data(data);
    }

    /** {"appVersion","typ","errorLog"}: stores the crash report (with the staff member when signed in). */
    private Response crashLog(Request request) {
        JsonObject body = request.json();
        JsonObject report = new JsonObject();
        report.addProperty("appVersion", text(body, "appVersion"));
        report.addProperty("typ", text(body, "typ"));
        report.addProperty("errorLog", text(body, "errorLog"));
        Sessions.Session session = request.session();
        report.addProperty("staffId", session == null ? null : session.staffId);
        report.addProperty("received", System.currentTimeMillis());
        store.insert("crashReports", "crash", report);
        JsonObject data = new JsonObject();
        data.addProperty("_id", Store.text(report, "_id"));
        return Response.data(data);
    }

    // ---- pictures ----------------------------------------------------------------------------

    /** GET .../<id>: an attachment's bytes; attachments not marked public need the session. */
    private Response attachment(Request request) {
        JsonObject attachment = store.findOne("attachments", "_id", request.rest);
        if (attachment == null) {
            return Response.error(404, "No attachment " + request.rest);
        }
        if (!Store.flag(attachment, "public") && request.session() == null) {
            return Response.error(401, "Not signed in or the session has ended: sign in again");
        }
        return picture(attachment);
    }

    /** GET /image/getImage/<ImageUrl>: the staff photo the main screen's drawer header shows. */
    private Response staffPhoto(Request request) {
        JsonObject attachment = store.findOne("attachments", "_id", request.rest);
        if (attachment == null) {
            return Response.error(404, "No image " + request.rest);
        }
        return picture(attachment);
    }

    /** Stored bytes ("data", base64) when the attachment has them, else the seed's shape drawn as PNG. */
    private Response picture(JsonObject attachment) {
        String contentType = Store.text(attachment, "contentType");
        String data = Store.text(attachment, "data");
        if (data != null) {
            return Response.bytes(contentType == null ? "application/octet-stream" : contentType, Base64.getDecoder().decode(data));
        }
        String fill = Store.text(attachment, "fill");
        String shape = Store.text(attachment, "shape");
        byte[] png = pictures.computeIfAbsent(Store.text(attachment, "_id") + "|" + fill + "|" + shape,
                key -> Png.shape(fill, shape, 96));
        return Response.bytes("image/png", png);
    }

    // ---- helpers -----------------------------------------------------------------------------


    private static boolean contains(JsonObject record, String field, String lowerNeedle) {
        String value = Store.text(record, field);
        return value != null && value.toLowerCase(Locale.ROOT).contains(lowerNeedle);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
