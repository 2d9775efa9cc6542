/*
 * Uploads an image chosen through an intent as a multipart file and announces the result on an
 * Otto event bus. Constructing an instance resolves the intent's content URI to a file path
 * through MediaStore and immediately starts the upload, so callers only create it and subscribe to
 * ImageUploadEvent. The upload runs in an AsyncTask that shows a progress dialog, parses the JSON
 * reply with Gson, and stores the returned id, name and path in fields that postSuccessEvent
 * copies into the event. Failures inside the task produce an event with isUploaded false. Further
 * helpers downscale a bitmap to a JPEG file and decode a bitmap from the intent's URI.
 */
package com.milevel.camuapp.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.visitor.VisitorImageWrapper;
import com.milevel.camuapp.events.ImageUploadEvent;
import com.squareup.otto.Bus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

public class ImageUpload {

    public static final int IMAGE_PICKER_SELECT = 179;

    private static String TAG = "ImageUpload";

    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

    private Activity activity;
    private Intent imageIntent;
    /**
     * filePath, fileName and fileID are written by the upload task (filePath also by
     * compressBitmapAndStore) and read by postSuccessEvent.
     */
    private String filePath;
    private String fileName;
    private String fileID;
    private String postURL;
    private Bus eventBus;

    /**
     * The constructor has a side effect: it starts the network upload, so the activity must be
     * able to show a dialog at construction time.
     */
    public ImageUpload(Activity activity, Bus eventBus, String postURL, Intent imageIntent){
        this.activity = activity;
        this.eventBus = eventBus;
        this.postURL = postURL;
        this.imageIntent = imageIntent;
        // getFilePath can return null; the upload task then fails while building the File, and an
        // error event is posted.
        uploadPicture(getFilePath(imageIntent, activity));
    }

    /**
     * Images wider than 800 pixels shrink to a third in both dimensions, keeping the aspect ratio;
     * for example 2400x1800 becomes 800x600, while 800x600 stays unchanged. The result is written
     * as JPEG at quality 95 to path.
     */
    private void compressBitmapAndStore(Bitmap bitmap, String path) {
        filePath = path;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > 800) {
            width = width/3;
            height = height/3;
        }

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The JPEG is encoded into memory first, so the file is opened only once the bytes are
        // ready.
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, bytes);

        File file = new File(path);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // If the file cannot be opened, nothing is written, yet filePath has already been set to
        // path.
        if (fos == null)
            return;

        try {
            fos.write(bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @SneakyThrows
    private Bitmap getBitmapFromUri(Intent data, Context context){
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            Uri imageUri = data.getData();
            imageUri.toString();
            parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(data.getData(), "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // BitmapFactory.decodeFileDescriptor returns null when the data cannot be decoded as
            // an image.
            Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
            return image;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    private void postErrorEvent(){
        ImageUploadEvent imageUploadEvent = new ImageUploadEvent();
        imageUploadEvent.setIsUploaded(false);
        eventBus.post(imageUploadEvent);
    }

    private void postSuccessEvent(){
        ImageUploadEvent imageUploadEvent = new ImageUploadEvent();
        imageUploadEvent.setIsUploaded(true);
        imageUploadEvent.setFileID(fileID);
        imageUploadEvent.setFileName(fileName);
        imageUploadEvent.setFilePath(filePath);
        eventBus.post(imageUploadEvent);
    }

    /**
     * Looks up the MediaStore DATA column for the URI; returns null when the provider gives no
     * cursor, no rows or no such column. The finally block closes the cursor on every exit from
     * the try.
     */
    public String getFilePath(Intent data, Context context){
        Uri uri = data.getData();
        uri.toString();
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        Cursor cursor = context.getContentResolver().query( uri, filePathColumn, null, null, null);
        if (cursor != null) {
            try {
                // Move to first row
                if (!cursor.moveToFirst())
                    return null;
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex < 0)
                    return null;
                return cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public void uploadPicture(String path){
        new AsyncTask<Void,Void,Boolean>(){
            VisitorImageWrapper response;
            // response and dialog belong to this single run of the anonymous task.
            ProgressDialog dialog;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(activity);
                // A cancelable dialog can be dismissed with back, but that does not cancel the
                // upload itself.
                dialog.setCancelable(true);
                dialog.setMessage(activity.getString(R.string.saving));
                dialog.show();
            }
            @Override
            public Boolean doInBackground(Void... params) {
                try {
                    HttpRequest request = HttpRequest.post(postURL)
                            .header("token", "YOUR_API_TOKEN");
                    File f = new File(path);
                    // The file is sent as the multipart field "file", with its own name as the
                    // filename.
                    request.part("file", f.getName(), f);
                    // ok() completes the request and checks for HTTP 200; any other status skips
                    // parsing and returns false.
                    if (request.ok()){
                        String body = Strings.toString(request.buffer());
                        response = new Gson().fromJson(body, VisitorImageWrapper.class);
                        // A null anywhere in the output.data chain throws, which is caught and
                        // reported as a failed upload; the fields are set only after a successful
                        // parse.
                        fileID = response.getOutput().getData().get_id();
                        filePath = path;
                        fileName = f.getName();
                        return true;
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPostExecute(Boolean uploaded) {
                super.onPostExecute(uploaded);
                // onPostExecute runs on the main thread, so the event is posted from there.
                if (uploaded)
                    postSuccessEvent();
                else
                    postErrorEvent();
                // The dialog is dismissed only after the event has been posted.
                dialog.dismiss();
            }
        }.execute();
    }


}
