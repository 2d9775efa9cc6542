/*
 * Downloads files through the system DownloadManager into the public Download folder and can open
 * them in another app. initDownload picks storage or media read permissions by API level and goes
 * on only if checkPermissions finds them all granted; otherwise a request starts and the call must
 * be repeated after the grant. For viewing, an existing file opens at once. Otherwise the download
 * is enqueued and a receiver waits for its completion, unregisters itself and opens the file
 * through a content or file URI chosen by API level.
 */
package com.milevel.camuapp.util;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;

import java.io.File;

public class DownloadUtil {
    private static final String TAG = "DownloadUtil";
    /**
     * Request code sent with permission requests; the activity receives the result under this
     * value.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 123;
    public static BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

    //permission needed to show or download
    public static boolean checkPermissions(Context context, String... requiredPermissions){
        // Below API 23, or with a null context or permission list, it returns true without
        // checking, since those versions grant permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && requiredPermissions != null) {
            for (String permission : requiredPermissions) {
                // The context must be an Activity, because it is cast for the request.
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, permission)) {
                        ActivityCompat.requestPermissions((Activity)context, requiredPermissions,
                                PERMISSIONS_REQUEST_CODE
                        );
                    } else {
                        ActivityCompat.requestPermissions((Activity)context, requiredPermissions,
                                PERMISSIONS_REQUEST_CODE);
                    }
                    // Returns at the first missing permission after requesting the whole set, so
                    // work starts only on a later call.
                    return false;
                }
            }
        }
        return true;
    }

    //to download a file into the public Download folder
    private static long downloadFile(String downloadURL, String fileName, String desc) {
        Uri uri = Uri.parse(downloadURL);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.addRequestHeader("Referer", bootstrapApplication.getUrlServer());
        request.setDescription(desc);
        request.allowScanningByMediaScanner();
        request.setTitle(fileName);
        String mimeType = getMimeTypeFromFileName(fileName);
        request.setMimeType(mimeType);
        // Saves under fileName in the public Downloads directory, the folder viewDownloadedFile
        // checks for an existing copy.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        DownloadManager dwManager = (DownloadManager) bootstrapApplication.getSystemService(Context.DOWNLOAD_SERVICE);

        if (dwManager != null) {
            // Returns the DownloadManager id used to match the completion broadcast, or -1 when
            // the service is unavailable.
            return dwManager.enqueue(request);
        } else return -1;
    }

    //to receive the dl events
    private static BroadcastReceiver getDownloadReceiver(Activity activity, ProgressBar pb, File file, long downID) {

        BroadcastReceiver onComplete = new BroadcastReceiver() {
            public void onReceive(Context ctxt, Intent intent) {
                long refID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completion broadcasts may come from other downloads, so only this id is handled;
                // unregistering here makes the receiver act once.
                if (refID == downID) {
                    activity.unregisterReceiver(this);
                    pb.setVisibility(View.INVISIBLE);
                    viewDownloadedFile(file);
                }

            }
        };


        return onComplete;
    }

    //to get type of file
    private static String getMimeTypeFromFileName(String name) {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mymime = mimeTypeMap
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(name));

        if (mymime == null)
            mymime = "*/*";

        return mymime;
    }

    //initiating the download
    public static void initDownload(Activity activity, String downloadURL, String fileName, String desc, boolean isImgVideoOrPdf) {
        String[] requiredPermissions = null;
        // From API 33, per-media read permissions replace the storage permissions, so the set
        // depends on the version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requiredPermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO};
        } else{
            requiredPermissions = new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        if (DownloadUtil.checkPermissions(activity, requiredPermissions)) {
            // Files meant for viewing are downloaded and then opened; other files are only
            // enqueued, with the system notification as feedback.
            if(isImgVideoOrPdf) {
                DownloadUtil.viewDownloadedFile(activity, downloadURL,fileName, desc);
            }else{
                DownloadUtil.downloadFile(downloadURL,fileName, desc);
            }
        }
    }

    //Begin Download and View File
    private static void viewDownloadedFile(Activity activity, String downloadURL, String fileName, String desc) {

        //Check whether the file was already downloaded
        File f = new File(Environment.getExternalStorageDirectory() + "/Download/", fileName);

        // An existing copy is opened without downloading it again.
        if (f.exists()) {
            viewDownloadedFile(f);
        } else {

            //Progress Bar
            ProgressBar pb = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall);
            pb.setVisibility(View.VISIBLE);
            // The receiver is registered after enqueueing, with the returned id, and stays
            // registered until that download completes.
            long downID = downloadFile(downloadURL, fileName, desc);

            //To receive the dl events
            BroadcastReceiver broadcastReceiver = getDownloadReceiver(activity, pb, f, downID);
            //opens the file once the download is completed
            activity.registerReceiver(broadcastReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    //view method
    private static void viewDownloadedFile(File file) {
        //Intent to view dl files
        File newfile = new File(String.valueOf(file));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri data;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24, file URIs shared with other apps are rejected, so a content URI is
            // used; the authority must match a provider declared in the manifest.
            data = FileProvider.getUriForFile(bootstrapApplication, bootstrapApplication.getPackageName() + ".my.package.name.provider", newfile);
            // Lets the viewing app read the content URI; setFlags replaces earlier flags, and
            // NEW_TASK is added below.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.parse("file://" + newfile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }


        String mimetype = getMimeTypeFromFileName(newfile.getName());


        intent.setDataAndType(data, mimetype);

        try {
            // Starting an activity from the application context needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            bootstrapApplication.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // When no app can open the type, a toast is shown instead of a crash.
            Toast.makeText(bootstrapApplication, bootstrapApplication.getResources().getString(R.string.cantopenfile), Toast.LENGTH_LONG).show();
        }
    }
}
