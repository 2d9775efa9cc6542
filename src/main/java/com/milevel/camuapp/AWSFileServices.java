/*
 * Fetches an upload configuration from the server and uploads or downloads chat attachments.
 * Construction starts a background POST for the configuration, which is stored in a shared field
 * and announced with ConfigReceivedEvent. An upload runs in two steps: a POST to the initialize
 * endpoint returns a file key, a presigned PUT URL, a tag string and a get URL, and then the file
 * body is sent to that URL through the Retrofit S3 client. The result reaches subscribers as a
 * FileUploadSuccessEvent, and on failure every field of that event is null. Downloads are queued
 * with the system DownloadManager, and a picked file's path can be read back through MediaStore.
 */
package com.milevel.camuapp;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.gson.Gson;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.events.ConfigReceivedEvent;
import com.milevel.camuapp.events.FileUploadSuccessEvent;
import com.milevel.camuapp.retrofitAPI.ApiClient;
import com.milevel.camuapp.retrofitAPI.ApiService;
import com.milevel.camuapp.ui.GroupChat.Model.AWSConfig;
import com.milevel.camuapp.ui.GroupChat.Model.DownloadResponse;
import com.milevel.camuapp.util.FileUtilities;
import com.squareup.otto.Bus;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance keeps the file, type, duration, intent and config of the latest request in shared
 * fields; each uploadFile call overwrites them. An upload task keeps the file it was created with,
 * and reads the other current values when it executes.
 */
public class AWSFileServices {

    /**
     * Used for toasts, string resources, the package name and the content resolver.
     */
    private Context context;
    /**
     * Set by each uploadFile overload before a task is created, because the task copies it when it
     * is constructed.
     */
    private File file;

    //Upload
    private String attchTyp, attDur;
    /**
     * Receives ConfigReceivedEvent after every configuration attempt and FileUploadSuccessEvent
     * after every upload attempt.
     */
    private Bus eventBus;

    /**
     * Only the Intent overload of uploadFile assigns this, and getFilePath reads it.
     */
    private Intent fileIntent;
    /**
     * Written from a background thread by GetAWSConfiguration, and stays null until that request
     * succeeds.
     */
    private AWSConfig config;


    /**
     * The configuration request starts at once, so getConfig may still return null right after
     * construction.
     */
    public AWSFileServices(String attchTyp, Context context, Bus bus) {
        this.attchTyp = attchTyp;
        this.context = context;
        this.eventBus = bus;
        setAWSConfigs();
    }



    /**
     * THREAD_POOL_EXECUTOR lets this task run alongside upload tasks instead of queueing behind
     * them on the default serial executor.
     */
    private void setAWSConfigs(){
        new GetAWSConfiguration().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * An event whose fields are all null is how subscribers learn of a failed upload. It is
     * reached from onPostExecute, from the Retrofit callbacks and from a null Intent.
     */
    private void uploadingFailed(){
        eventBus.post(new FileUploadSuccessEvent(null,null,null,null,null));
        Toast.makeText(context,context.getString(R.string.pls_try_again),Toast.LENGTH_SHORT).show();
    }


    /**
     * Gson maps the configuration response through output, then data, then config.
     */
    public class AWSConfigWrapper {
        public AWSOutput output;

        public AWSOutput getOutput() {
            return output;
        }

        public void setOutput(AWSOutput output) {
            this.output = output;
        }
    }

    public class AWSOutput {
        public AWSData data;

        public AWSData getData() {
            return data;
        }

        public void setData(AWSData data) {
            this.data = data;
        }
    }

    public class AWSData {
        public AWSConfig config;

        public AWSConfig getConfig() {
            return config;
        }

        public void setConfig(AWSConfig config) {
            this.config = config;
        }
    }

    /**
     * One entry of the initialize response. presignedPutURL and fileGetURL have no setters because
     * Gson fills fields directly by reflection.
     */
    public class AWSKeyAttchs{
        private String tags, fileKey, name, fileID, fileGetURL,presignedPutURL;

        public String getFileGetURL() {
            return fileGetURL;
        }

        public String getFileID() {
            return fileID;
        }

        public String getFileKey() {
            return fileKey;
        }

        public String getName() {
            return name;
        }

        public String getPresignedPutURL() {
            return presignedPutURL;
        }

        public String getTags() {
            return tags;
        }

        public void setFileID(String fileID) {
            this.fileID = fileID;
        }

        public void setFileKey(String fileKey) {
            this.fileKey = fileKey;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }
    }

    /**
     * Gson maps the initialize response through output, then data, then attachments.
     */
    public class AWSFileKeyData{
        private List<AWSKeyAttchs> attachments;

        public List<AWSKeyAttchs> getAttachments() {
            return attachments;
        }

        public void setAttachments(List<AWSKeyAttchs> attachments) {
            this.attachments = attachments;
        }
    }

    public class AWSFileKeyOutput{
        private AWSFileKeyData data;

        public AWSFileKeyData getData() {
            return data;
        }

        public void setData(AWSFileKeyData data) {
            this.data = data;
        }
    }

    public class AWSFileKeyWrapper{
        private AWSFileKeyOutput output;

        public AWSFileKeyOutput getOutput() {
            return output;
        }

        public void setOutput(AWSFileKeyOutput output) {
            this.output = output;
        }
    }

    /**
     * Runs the configuration POST off the main thread and reports the outcome on the main thread
     * in onPostExecute.
     */
    public class GetAWSConfiguration extends AsyncTask<String, Integer, Integer> {

        public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

        /**
         * Returns 1 only when the server answered OK and the response held output.data.config;
         * any exception here yields 0.
         */
        @Override
        public Integer doInBackground(String... _params) {
            int success = 0;
            try {
                JSONObject postBody = new JSONObject();
                // String.valueOf on a null attchTyp yields the text "null", so the key is still
                // sent.
                postBody.put("attachmentFor", String.valueOf(attchTyp));

                HttpRequest req = HttpRequest.post(bootstrapApplication.getURL_POST_GET_AWSCONFIGURATION()).contentType("application/json")
                        .header("token", "YOUR_API_TOKEN")
                        .send(postBody.toString());

                if (req.ok()) {
                    Gson gson = new Gson();
                    AWSConfigWrapper configWrapper = gson.fromJson(req.body(), AWSConfigWrapper.class);
                    // A response that lacks output or data throws NullPointerException here, the
                    // handler below catches it, and success stays 0.
                    config = configWrapper.getOutput().getData().getConfig();
                    success = 1;

                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            return success;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // doInBackground always returns a boxed 0 or 1, so unboxing cannot fail.
            int val = result.intValue();
            try {
                // On success nothing is shown to the user, and only a failure shows a toast.
                if (val == 1)
                {

                }
                else
                {
                    Toast.makeText(context,context.getString(R.string.pls_try_again),Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // This is posted whether or not loading worked, so subscribers must check getConfig
            // for null.
            eventBus.post(new ConfigReceivedEvent());
        }
    }


    /**
     * Returns null before the configuration task finishes, or if it failed.
     */
    public AWSConfig getConfig() {
        return config;
    }

    public DownloadResponse downloadFileWithDownloader(String fileurl,int _pos) {
        BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

        DownloadResponse attchment = new DownloadResponse();
        long download_id = -1;


        try {
            File direct = new File(Environment.getExternalStorageDirectory()
                    + "/" + context.getPackageName()+"/Groupchat");



            String fileName = fileurl.substring(fileurl.lastIndexOf("/")+1, fileurl.length());
            DownloadManager mgr = (DownloadManager) bootstrapApplication.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileurl));
            // Sends the app's server URL as the Referer header with the download request.
            request.addRequestHeader("Referer", bootstrapApplication.getUrlServer());
            // Lets the media scanner index the finished file.
            request.allowScanningByMediaScanner();
            request.setDestinationInExternalPublicDir(context.getPackageName()+"/Groupchats", fileName);
            // The local path is computed here to match the DownloadManager destination, before the
            // download has started.
            attchment.setLocalPath(Environment.getExternalStorageDirectory() + "/" + context.getPackageName()+"/Groupchats/"+fileName);
            // When the service is unavailable, nothing is queued and the returned id stays -1.
            if (mgr != null) {
                download_id = mgr.enqueue(request);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        attchment.setAdapterPosition(_pos);
        attchment.setDownloadREfID(download_id);
        return attchment;
    }

    //Upload Execute

    public void uploadFile(File newFile,String attachmentType,String audioDuration){
        // Only this overload sets the audio duration.
        this.file = newFile;
        this.attchTyp = attachmentType;
        this.attDur = audioDuration;
        new InitializeUpload().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * attDur keeps whatever an earlier call set, or null if none did.
     */
    public void uploadFile(File newFile,String attachmentType){
        this.file = newFile;
        this.attchTyp = attachmentType;
        new InitializeUpload().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null Intent reports failure at once. Otherwise the picked URI is resolved to a filesystem
     * path through FileUtilities.
     */
    public void uploadFile(Intent data, String attachmentType) {
        // Get the URI and resolve the real path of the picked file
        if(data != null) {
            fileIntent = data;
        } else {
            uploadingFailed();
            return;
        }
        this.attchTyp = attachmentType;
        String sfileName = FileUtilities.getPath(context, data.getData());
        file =new File(sfileName);
        new InitializeUpload().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }




    /**
     * doInBackground asks the server for upload targets. onPostExecute then starts the
     * asynchronous PUT of the file and turns its outcome into events.
     */
    public class InitializeUpload extends AsyncTask<String, Integer, Integer> {
        public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();


        /**
         * fileToUploadName and preAssignedPutURL start as null so onPostExecute can tell whether
         * the server supplied them.
         */
        public String fileToUploadName = null, preAssignedPutURL = null, amzTag = "",fileGetURL = "";
        /**
         * This field initializer runs when uploadFile calls the constructor, which is why each
         * overload assigns file first.
         */
        private final File taskFile = file;
        private ApiService apiService;

        @Override
        public Integer doInBackground(String... _params) {
            int success = 0;
            try {
                JSONObject postBody = new JSONObject();
                JSONArray files = new JSONArray();
                // For a file named clip.m4a and type audio, the body is
                // {"files":[{"name":"clip.m4a"}],"attachmentFor":"audio"}.
                files.put(new JSONObject().put("name", taskFile.getName()));
                postBody.put("files", files);
                postBody.put("attachmentFor", String.valueOf(attchTyp));
                HttpRequest req = HttpRequest.post(bootstrapApplication.getURL_INITIALIZE_FILE_UPLOAD())
                        .contentType("application/json")
                        .header("token", "YOUR_API_TOKEN")
                        .send(postBody.toString());

                if (req.ok()) {
                    Gson gson = new Gson();
                    AWSFileKeyWrapper Wrapper = gson.fromJson(req.body(),AWSFileKeyWrapper.class);
                    // Only the first attachment is used, matching the single file named in the
                    // request body; an empty list throws IndexOutOfBoundsException, which the
                    // handler below catches and reports as a failure.
                    fileToUploadName = Wrapper.getOutput().getData().getAttachments().get(0).getFileKey();
                    preAssignedPutURL = Wrapper.getOutput().getData().getAttachments().get(0).getPresignedPutURL();
                    fileGetURL = Wrapper.getOutput().getData().getAttachments().get(0).getFileGetURL();
                    amzTag = Wrapper.getOutput().getData().getAttachments().get(0).getTags();
                    success = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return success;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            int val = result.intValue();
            try {
                // The exists check also catches a file removed between the initialize request and
                // this upload.
                if(val == 1 && fileToUploadName != null && taskFile.exists() && preAssignedPutURL !=null){
                    // The body is built from the file's raw bytes.
                    RequestBody fBody = RequestBody.create(MediaType.parse("multipart/form-data"), taskFile);
                    //Call to UploadService
                    ApiClient.getS3Client().create(ApiService.class).uploadFileToS3(preAssignedPutURL, amzTag, fBody).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // Only a successful HTTP status reports success, carrying the key, the
                            // duration, the absolute path, the name and the get URL. Any other
                            // status counts as a failure.
                            if(response.isSuccessful()){
                                eventBus.post(new FileUploadSuccessEvent(fileToUploadName,attDur,taskFile.getAbsolutePath(),taskFile.getName(),fileGetURL));
                                Toast.makeText(context,context.getString(R.string.upload_success),Toast.LENGTH_SHORT).show();
                            }else
                                uploadingFailed();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Network errors and request errors during the PUT land here.
                            uploadingFailed();
                        }
                    });
                }else {
                    // Reached when the initialize step failed, returned no key or URL, or the file
                    // no longer exists.
                    uploadingFailed();
                }
            } catch (Exception e) {
                // An exception thrown while building the upload request is only printed, so no
                // failure event is posted for it.
                e.printStackTrace();
            }
        }
    }


    /**
     * Requires an earlier uploadFile(Intent) call. It reads the DATA column of the first row for
     * the picked URI and returns null when the resolver gives no cursor.
     */
    public String getFilePath(){
        Uri selectedFile = fileIntent.getData();
        String[] filePath = {MediaStore.Files.FileColumns.DATA};
        Cursor c = context.getContentResolver().query(selectedFile, filePath, null, null, null);
        if(c != null){
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePath[0]);
            String picturePath = c.getString(columnIndex);
            // The cursor is closed before returning, on the path where a value is read.
            c.close();
            return picturePath;
        }else{
            return null;
        }
    }





}
