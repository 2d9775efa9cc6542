// Stand-in for the institution's school server (which can't be had here): file uploads that the
// app sends to the storage address the server hands out.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

import stubs.server.Router.Access;

/**
 * The upload of AWSFileServices: POST /centralreportstore/initialize_file_upload names the files
 * and gets, for each, a key, a presigned PUT address and a read address; here both are this
 * server's own (PUT /upload/{key}, read through /Attachment/getAttachment/{key}). The bytes are kept
 * in the store's "attachments" collection (base64 "data"), where any part's routes find them by key.
 */
final class FileRoutes {

    private final Store store;
    private final SchoolServer server;

    private FileRoutes(Store store, SchoolServer server) {
        this.store = store;
        this.server = server;
    }

    static void register(Router router, Store store, Sessions sessions, SchoolServer server) {
        FileRoutes routes = new FileRoutes(store, server);
        router.exact("POST", "/centralreportstore/initialize_file_upload", Access.SESSION, routes::initializeUpload);
        // The presigned address carries its own key and is called without the session (as S3 is)
        router.prefix("PUT", "/upload/", Access.PUBLIC, routes::upload);
    }

    /** {"files":[{"name"}],"attachmentFor"} -> output.data.attachments = [{name,fileKey,fileID,tags,presignedPutURL,fileGetURL}]. */
    private Response initializeUpload(Request request) {
        JsonObject body = request.json();
        JsonElement files = body.get("files");
        if (files == null || !files.isJsonArray() || files.getAsJsonArray().size() == 0) {
            return Response.error(400, "Name the files to upload");
        }
        JsonArray attachments = new JsonArray();
        for (JsonElement file : files.getAsJsonArray()) {
            String name = file.isJsonObject() ? Store.text(file.getAsJsonObject(), "name") : null;
            JsonObject record = new JsonObject();
            record.addProperty("name", name);
            record.addProperty("attachmentFor", Store.text(body, "attachmentFor"));
            record.addProperty("staffId", request.session().staffId);
            record.addProperty("public", true);
            record.addProperty("uploaded", false);
            String key = Store.text(store.insert("attachments", "file", record), "_id");
            JsonObject answer = new JsonObject();
            answer.addProperty("name", name);
            answer.addProperty("fileKey", key);
            answer.addProperty("fileID", key);
            answer.addProperty("tags", "attachmentFor=" + Store.text(body, "attachmentFor"));
            answer.addProperty("presignedPutURL", server.baseUrl() + "/upload/" + key);
            answer.addProperty("fileGetURL", server.baseUrl() + "/Attachment/getAttachment/" + key);
            attachments.add(answer);
        }
        JsonObject data = new JsonObject();
        data.add("attachments", attachments);
        return Response.data(data);
    }

    /** PUT /upload/{key} with the raw bytes: only a key handed out before, once. */
    private Response upload(Request request) {
        JsonObject record = store.findOne("attachments", "_id", request.rest);
        if (record == null || Store.flag(record, "uploaded") || !record.has("uploaded")) {
            return Response.error(403, "No upload is expected at this address");
        }
        record.addProperty("contentType", contentType(Store.text(record, "name")));
        record.addProperty("data", Base64.getEncoder().encodeToString(request.body));
        record.addProperty("size", request.body.length);
        record.addProperty("uploaded", true);
        return Response.bytes("text/plain", new byte[0]);
    }

    /** The content type of a stored file, by the ending of its name. */
    static String contentType(String name) {
        String lower = name == null ? "" : name.toLowerCase(java.util.Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".pdf")) {
            return "application/pdf";
        } else if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (lower.endsWith(".m4a") || lower.endsWith(".aac") || lower.endsWith(".mp4")) {
            return "audio/mp4";
        } else if (lower.endsWith(".3gp")) {
            return "audio/3gpp";
        }
        return "application/octet-stream";
    }
}
