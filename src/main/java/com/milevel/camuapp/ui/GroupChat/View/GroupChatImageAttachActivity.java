/*
 * Shows one picked image with an optional caption and sends it to a group chat in two stages. On
 * send, the image is uploaded through AWSFileServices. When the upload result arrives on the Otto
 * bus, onSuccessfulFileUpload saves a local GroupChatsMsg pointing at a copy of the file, asks the
 * presenter to send it to the server when online, and closes the screen. The click handler and the
 * event handler share the fields txtMessage, imageDownloadUrl and groupId, so the send click has
 * to happen before a useful upload event.
 */
package com.milevel.camuapp.ui.GroupChat.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.milevel.camuapp.AWSFileServices;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.events.FileUploadSuccessEvent;
import com.milevel.camuapp.persistence.AppDatabase;
import com.milevel.camuapp.persistence.Attach;
import com.milevel.camuapp.persistence.GroupChatsMsg;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.GroupChat.Presenter.MessageChatsPresenterImpl;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.NetworkUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;

public class GroupChatImageAttachActivity extends BootstrapFragmentActivity {

    /**
     * Taken from the application singleton when the activity object is built, so the login and bus
     * are available before onCreate runs.
     */
    public BootstrapApplication bootstrapApplication =BootstrapApplication.getInstance();
    private Toolbar toolbar;
    private ImageView attachImg;
    private AWSFileServices awsFileServices;
    private ImageView sendBtn;
    private TextView msgText;
    private String txtMessage;
    /**
     * Built in onCreate with this activity as its view; used only after a successful upload.
     */
    private MainContract.GetMsgChatsPresenter mGetMsgChatsPresenter;
    private String groupId,imageDownloadUrl;
    private ProgressBar progressBar;
    private Bus eventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_image_attach);

        Injector.inject(this);

        // The activity is registered on the application-wide bus so it receives
        // FileUploadSuccessEvent; onPause unregisters it and onResume registers it again.
        eventBus = bootstrapApplication.getBus();
        eventBus.register(this);

        // groupId stays null when the launching intent carries no "GroupId" extra, and that null
        // is then stored in the saved message and passed to the presenter.
        if(getIntent().getStringExtra("GroupId")!=null){
            groupId = getIntent().getStringExtra("GroupId");
        }

        // The uploader gets the same bus this activity listens on, along with the "GROUPCHAT" tag
        // that is also passed on each upload.
        awsFileServices=new AWSFileServices("GROUPCHAT",getApplicationContext(),eventBus);


        toolbar = (Toolbar) findViewById(R.id.messageAttachToolbar);
        attachImg = (ImageView) findViewById(R.id.attach_img);
        sendBtn = (ImageView) findViewById(R.id.sendmsg) ;
        msgText = (TextView) findViewById(R.id.editmsg);
        progressBar = (ProgressBar) findViewById(R.id.mprogressBar);
        mGetMsgChatsPresenter = new MessageChatsPresenterImpl(this,new GetGroupChatsIntractorImpl());

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The picked image's result intent travels as the selector of the launching intent; its
        // data URI is used for the preview here, and the same intent object is handed to
        // uploadFile on send.
        Intent imageReturnedIntent = getIntent().getSelector();
        if(imageReturnedIntent.getData()!=null){
            Uri imageUri = imageReturnedIntent.getData();
            InputStream imageStream = null;
            try {
                imageStream = getContentResolver().openInputStream(
                        imageUri);
                // The full bitmap is decoded without sampling for the preview; if the URI cannot
                // be opened, the preview stays empty and sending is still possible.
                final Bitmap selectedImage = BitmapFactory
                        .decodeStream(imageStream);
                attachImg.setImageBitmap(selectedImage);
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } finally {
                // The stream is closed whether decoding succeeded or not, and a failure to close
                // is only printed.
                if (imageStream != null) {
                    try {
                        imageStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        msgText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus is granted only when the field is tapped, and then the soft keyboard is
                // requested; imm may be null, so it is checked first.
                msgText.setFocusableInTouchMode(true);
                msgText.requestFocus();

                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if(imm!=null){
                    imm.showSoftInput(msgText, InputMethodManager.SHOW_IMPLICIT);
                }

            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Send stays disabled for the whole upload, so one tap cannot start two uploads;
                // only a result without a file key re-enables it.
                sendBtn.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                txtMessage = msgText.getText().toString();

                // An empty caption becomes a single space before upload, so the stored message and
                // the server request never carry an empty text; both branches upload the same
                // intent.
                if (TextUtils.isEmpty(txtMessage)) {
                    txtMessage=" ";
                    awsFileServices.uploadFile(imageReturnedIntent,"GROUPCHAT");
                } else {
                    awsFileServices.uploadFile(imageReturnedIntent,"GROUPCHAT");
                }
            }
        });



    }

    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
    }


    //File Upload success events
    @Subscribe
    public void onSuccessfulFileUpload(final FileUploadSuccessEvent event) {

        // Events without a remote file key (a failed upload) enable send again, and the screen
        // stays open with the progress bar showing.
        if (event.getFileKey() != null) {
            // The remote key is kept in a field because constructMessgeForLocalSave reads it from
            // there for the attachment URL.
            imageDownloadUrl = event.getFileKey();
            AppDatabase appDatabase = AppDatabase.getDatabase(GroupChatImageAttachActivity.this);
            // copyToSentFolder returns null when the folder cannot be made or the copy fails, so
            // the saved row may have a null local path.
            GroupChatsMsg message = constructMessgeForLocalSave(copyToSentFolder(event.getLocalFileKey()));
            appDatabase.groupChatMessageDao().addMsg(message);
            // The last message ID for this group is read right after the insert, so it is taken to
            // be the ID of the row just added and is passed on as msgId.
            String msgId = String.valueOf(appDatabase.groupChatMessageDao().getLastMessageID(message.GrpID));

            // When there is no network, the row stays saved locally with sentToServer "N" and no
            // request is made, but the screen still closes.
            if (NetworkUtil.isInternetAvailable()) {
                mGetMsgChatsPresenter.getSentMessageAttachMentReq(groupId, imageDownloadUrl, txtMessage,"IMAGE",null,msgId);
            }

            progressBar.setVisibility(View.GONE);
            finish();
        } else {
            sendBtn.setEnabled(true);
        }
    }


    /**
     * One Date is formatted twice, in the server date-time format for crAt and in the display
     * format for sntTm, so both fields show the same moment. The sender fields come from the
     * current login, and the row is marked "SF" and not yet sent. txtMessage and imageDownloadUrl
     * must already be set.
     */
    private GroupChatsMsg constructMessgeForLocalSave(String fromPath) {
        DateFormat dateFormat = DateUtils.getServerDateTimeFormat();
        Date date = new Date();
        GroupChatsMsg  message = new GroupChatsMsg();
        message.setCrAt(dateFormat.format(date));
        DateFormat sdf = DateUtils.getDisplayTimrFormat();
        message.setSntBy(bootstrapApplication.getLogin().getUname());
        message.setCrBy(bootstrapApplication.getLogin().getId());
        message.setSntTm(sdf.format(date));
        message.setMsg(txtMessage);
        message.setSndTyp("SF");
        message.setGrpID(groupId);
        Attach attach=new Attach();
        attach.setAttTyp("IMAGE");
        attach.setAttUrl(imageDownloadUrl);
        message.setAttch(attach);
        message.setSndID(bootstrapApplication.getLogin().getId());
        message.setSentToServer("N");
        message.setLocalPath(fromPath);


        return message;
    }


    /**
     * The file is copied into <package>/Groupchats under the public Documents folder on API 33 and
     * above, or under the external storage root below that, keeping the source file name. For
     * example, /data/x/abc.jpg becomes …/Groupchats/abc.jpg, and an existing file with that name
     * is overwritten. The method returns the new absolute path, or null if mkdirs fails or the
     * copy throws.
     */
    private String copyToSentFolder(String fromPath) {
        File srcFile = new File(fromPath);
        File destFile;
        File destinationFolder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            destinationFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator
                    + getApplicationContext().getPackageName() + File.separator + "Groupchats");
        } else {
            destinationFolder = new File(Environment.getExternalStorageDirectory().toString() + File.separator
                    + getApplicationContext().getPackageName() + File.separator + "Groupchats");
        }

        if (destinationFolder.exists()) {
            destFile = new File(destinationFolder.getAbsolutePath() + File.separator + srcFile.getName());
            try {
                copyFileUsingStream(srcFile, destFile);
                return destFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            if (destinationFolder.mkdirs()) {
                destFile = new File(destinationFolder.getAbsolutePath() + File.separator + srcFile.getName());
                try {
                    copyFileUsingStream(srcFile, destFile);
                    return destFile.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        }
    }


    /**
     * The file is copied in 1024-byte chunks until read reports end of stream (-1). Both streams
     * are closed in finally, and an IOException from opening, reading or writing goes to the
     * caller.
     */
    private static void copyFileUsingStream(File source, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }


}
