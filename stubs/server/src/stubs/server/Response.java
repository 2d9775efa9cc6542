// Stand-in for the institution's school server (which can't be had here): one answer.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Status, content type, body and extra headers (Set-Cookie) of an answer. Most answers have the
 * shape the app parses, {"output":{"data":...}}; errors are {"output":{"error":{"msg":...}}}.
 */
public final class Response {

    /** Writes JSON nulls too, so the app sees every field the answer has. */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final byte[] body;
    final List<String[]> headers = new ArrayList<>();

    Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** Any JSON with this status. */
    public static Response json(int status, JsonElement json) {
        return new Response(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** 200 with {"output":{"data": data}}. */
    public static Response data(JsonElement data) {
        JsonObject output = new JsonObject();
        output.add("data", data);
        JsonObject answer = new JsonObject();
        answer.add("output", output);
        return json(200, answer);
    }

    /** An error with this status: {"output":{"error":{"msg": message}}}. */
    public static Response error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("msg", message);
        JsonObject output = new JsonObject();
        output.add("error", error);
        JsonObject answer = new JsonObject();
        answer.add("output", output);
        return json(status, answer);
    }

    /** 200 with {"output":{"errors": errors, "data": data}}: the answer of screens that read errors beside the data. */
    public static Response withErrors(JsonElement errors, JsonElement data) {
        JsonObject output = new JsonObject();
        output.add("errors", errors);
        output.add("data", data == null ? JsonNull.INSTANCE : data);
        JsonObject answer = new JsonObject();
        answer.add("output", output);
        return json(200, answer);
    }

    /** Raw bytes (pictures). */
    public static Response bytes(String contentType, byte[] body) {
        return new Response(200, contentType, body);
    }

    /** Adds a header, e.g. Set-Cookie. */
    public Response header(String name, String value) {
        headers.add(new String[]{name, value});
        return this;
    }
}
