/*
 * Shows a group chat in a RecyclerView and picks one of five row kinds for each message: sent
 * text, received text, sent audio, received audio or a date label. Messages live in a list held by
 * reference from the caller and also reachable statically, so setLocalPath can turn a position
 * into a message id and store a downloaded file path in the database. Text rows with an image
 * attachment either load a local file or fetch it remotely while starting a download, and a
 * broadcast receiver writes the path when that download finishes. All audio rows share one
 * MediaPlayer and a set of "current" view references, so only one clip plays at a time, and a
 * Handler loop moves the seek bar every 100 ms. A scroll listener set up in the constructor asks
 * for older messages near the top, and setLoading must be called afterwards so it can ask again.
 */
package com.milevel.camuapp.ui.GroupChat.Adapter;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.AWSFileServices;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.persistence.AppDatabase;
import com.milevel.camuapp.persistence.GroupChatsMsg;
import com.milevel.camuapp.ui.GroupChat.Model.AWSConfig;
import com.milevel.camuapp.ui.GroupChat.Model.DownloadResponse;
import com.milevel.camuapp.ui.GroupChat.Model.ProfileInfoRequest;
import com.milevel.camuapp.ui.GroupChat.View.OnLoadMoreListener;
import com.milevel.camuapp.ui.GroupChat.View.ProfileImageViewerActivity;
import com.milevel.camuapp.ui.GroupChat.View.RecyclerItemLongClickListener;
import com.milevel.camuapp.util.PermissionRequester;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so each value must stay distinct and be handled in both switches.
     */
    private static final int SEND_MESSAGE_VIEW = 0;
    private static final int INCOME_MESSAGE_VIEW = 1;
    private static final int AUDIO_SEND_MESSAGE_VIEW = 2;
    private static final int AUDIO_INCOME_MESSAGE_VIEW = 3;
    /**
     * Date rows take priority over every other type; a message with a non-empty date is shown only
     * as a label.
     */
    private static final int DATE_VIEW=4;

    /**
     * Static so the static setLocalPath can reach it. Every new adapter replaces it, so only the
     * most recently built adapter's list is seen by setLocalPath.
     */
    private static List<GroupChatsMsg> dataList ;
    /**
     * Used to register the download receiver, build Picasso instances, start the image viewer and
     * supply the player's data source.
     */
    private Context context;
    /**
     * When this is null, holders hide the sender name and set no long-click handlers.
     */
    private RecyclerItemLongClickListener recyclerItemLongClickListener;
    /**
     * Starts attachment downloads, and in the constructor supplies the config that holds the
     * storage base URL and bucket name.
     */
    private AWSFileServices awsFileServices;
    private AWSConfig config;
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * Rebuilt by setProfileInfoRequest on each long click and then passed to the long-click
     * listener, so it only holds the last pressed row's sender.
     */
    private ProfileInfoRequest profileInfoRequest;
    /**
     * A single player shared by every audio row. It is created on the first play tap, reused with
     * reset for later clips, and released when the adapter is detached.
     */
    private MediaPlayer currentMediaPlayer;
    /**
     * URL loaded into the shared player. A play tap compares its row's URL with this to choose
     * between resume and starting a new clip, and completion sets it back to null.
     */
    private String currentUrl;
    /**
     * These current* views belong to the row that last started a clip. The prepared, completion,
     * pause and seek callbacks update these views, whichever row's button was tapped.
     */
    private ImageView currentPlayImg;
    private   ImageView currentPauseImg;
    private   SeekBar currentSeekBar;
    private TextView curentDurTxt;
    private Chronometer currentChronometer;
    /**
     * Both are replaced on every audio bind. The runnable only calls updateSeekBar, so whichever
     * pair is current drives the polling loop.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Inflates row layouts and hosts the permission requests made from attachment taps.
     */
    private Activity activity;

    /**
     * Only the most recently started download is tracked. onDownloadComplete matches its id and
     * writes the path under downloadMsgID, so an earlier download started by another bind is not
     * written by this receiver.
     */
    private DownloadResponse downloadResponse;
    private long downloadMsgID;
    /**
     * Logged-in user's id, refreshed in getItemViewType and compared with each message's sender id
     * to tell sent rows from received ones.
     */
    private String staffId = "";

    /**
     * Despite its name, lastVisibleItem holds the first completely visible position from the
     * scroll listener.
     */
    private int lastVisibleItem, totalItemCount;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment older messages are requested until setLoading clears it, which keeps
     * the scroll listener from asking again on every scroll event.
     */
    private boolean isLoading;
    private RecyclerView mRecyclerView;
    /**
     * Older messages are requested once the first fully visible position is 30 or less; e.g.
     * scrolling up until row 25 is the top fully shown row triggers a request.
     */
    private int offsetThreshold = 30;
    /**
     * The RecyclerView must already have a LinearLayoutManager, because it is cast here, and
     * awsFileServices must be non-null because its config is read at once.
     */
    public MsgListAdapter(Context context, List<GroupChatsMsg> dataList, RecyclerItemLongClickListener recyclerItemLongClickListener, RecyclerView recyclerView, final AWSFileServices awsFileServices,Activity activity ) {
        this.context = context;
        // The caller's list object itself is kept, not copied, so add, addmsg and addDataToTop
        // change the caller's list too.
        this.dataList = dataList;
        this.recyclerItemLongClickListener = recyclerItemLongClickListener;
        this.isLoading = false;
        this.awsFileServices = awsFileServices;
        this.config = awsFileServices.getConfig();
        this.activity=activity;
        mRecyclerView=recyclerView;
        // Made final so the anonymous scroll listener below can read it on every scroll.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                // findFirstCompletelyVisibleItemPosition gives -1 when no row is fully visible,
                // and -1 also passes the threshold check below.
                lastVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                // Ask for older messages once the list is scrolled close to the top
                if (!isLoading && lastVisibleItem <=offsetThreshold) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is attached, so a listener added
                        // later is not called until setLoading has cleared the flag.
                        isLoading = true;
                    }

            }
        });

    }



    /**
     * Resumes the paused clip in place. It needs currentPauseImg and currentPlayImg to be set,
     * which holds because it is only called after a clip with the same URL was started.
     */
    private void resumeAudio() {

        currentPauseImg.setVisibility(View.VISIBLE);
        currentPlayImg.setVisibility(View.GONE);
        if (currentMediaPlayer != null) {
            currentMediaPlayer.start();
            updateSeekBar();
            // Rebases the chronometer so it shows the player position: at 12000 ms the base
            // becomes now minus 12000, and the display reads 00:12.
            currentChronometer.setBase(SystemClock.elapsedRealtime() - currentMediaPlayer.getCurrentPosition());
            currentChronometer.start();
        }
    }



    /**
     * Maps an adapter position to a message id in the latest adapter's list and stores the local
     * file path for that id through the database DAO. It does nothing when there is no list or the
     * position is past the end, and the message object in memory keeps its old local path.
     */
    public static void setLocalPath(int position, String localPath) {
        if (dataList != null && dataList.size() > position) {
          long msgID=dataList.get(position).getId();
            AppDatabase.getDatabase(BootstrapApplication.getInstance().getApplicationContext()).groupChatMessageDao().updateLocalFilePathByMsgID(msgID,localPath);
        }
    }


    /**
     * Builds a fresh request for the long-clicked row. Sender type "S" or "P" puts the sender id
     * in the student field, and any other type puts it in the staff field. The login's InId and
     * the message's group id are added, so a login must exist.
     */
    private void setProfileInfoRequest(int adapterPosition) {
        profileInfoRequest = new ProfileInfoRequest();
        if("S".equals(dataList.get(adapterPosition).getSndTyp()) ||
        "P".equals(dataList.get(adapterPosition).getSndTyp())){
            profileInfoRequest.setStudID(dataList.get(adapterPosition).getSndID());
        }else {
            profileInfoRequest.setStaffID(dataList.get(adapterPosition).getSndID());
        }
        profileInfoRequest.setInId(bootstrapApplication.getLogin().getInId());
        profileInfoRequest.setGrpId(dataList.get(adapterPosition).getGrpID());

    }

    /**
     * Appends without notifying the RecyclerView, so the caller must trigger a refresh itself.
     */
    public void add(GroupChatsMsg r) {

        dataList.add(r);
    }

    /**
     * Puts older messages in front of the current ones. Example: current [C, D] and dumyData [A,
     * B] end as [A, B, C, D].
     */
    public void addDataToTop(List<GroupChatsMsg> dumyData ) {
        // The copy is required because clear below empties the same list that is read back
        // afterwards.
        List<GroupChatsMsg> tampHold=new ArrayList<>();
        tampHold.addAll(dataList);
        dataList.clear();
        dataList.addAll(dumyData);
        // Inserting at size() is the same as appending, so the old messages come after the new
        // ones.
        dataList.addAll(dataList.size(),tampHold);
        // A full refresh is used because every existing row moves down by the number of added
        // messages.
        notifyDataSetChanged();
    }

    /**
     * Appends a message just sent and animates only the new last row, e.g. a list of 10 becomes 11
     * and position 10 is inserted.
     */
    public void addLastSentMsg(GroupChatsMsg r) {

        dataList.add(r);
        notifyItemInserted(dataList.size() - 1);
    }
    /**
     * Replaces the contents in place, so the list object shared with setLocalPath and the caller
     * stays the same. No change is notified here.
     */
    public void addmsg(List<GroupChatsMsg> lst) {
        dataList.clear();

        dataList.addAll(lst);
    }


    @Override
    public int getItemCount() {

        // A null list shows as an empty chat.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    /**
     * Checks run in this order: a date label first, then audio from this user, then audio from
     * others, then text from this user, otherwise received text. Example: an "AUDIO" attachment
     * whose sender id equals staffId gives AUDIO_SEND_MESSAGE_VIEW (2).
     */
    @Override
    public int getItemViewType(int position) {

        // staffId is refreshed on every call, and it keeps its previous value when the login or
        // its ids are missing.
        if (bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getInId() != null && bootstrapApplication.getLogin().getId() != null) {
            staffId = bootstrapApplication.getLogin().getId();
        }

        // Any non-empty date makes the row a label, whether or not the message also carries text
        // or an attachment.
        if(dataList.get(position).getDate() != null && !"".equals(dataList.get(position).getDate())){
            return DATE_VIEW;
        }else {
            // The attachment type must equal "AUDIO" exactly, in upper case.
            if (dataList != null && dataList.get(position).getAttch() != null && dataList.get(position).getAttch().getAttTyp() != null && dataList.get(position).getAttch().getAttTyp().equals("AUDIO")) {
                if (dataList != null && dataList.get(position).getSndID() != null && staffId.equals(dataList.get(position).getSndID())) {

                    return AUDIO_SEND_MESSAGE_VIEW;

                }

            }
            // Reached for audio sent by others, and also for audio whose sender id is null.
            if (dataList != null && dataList.get(position).getAttch() != null && dataList.get(position).getAttch().getAttTyp() != null && dataList.get(position).getAttch().getAttTyp().equals("AUDIO")) {

                return AUDIO_INCOME_MESSAGE_VIEW;


            }
            // Text and image messages are split by the same sender-id comparison used for audio.
            if (dataList != null && dataList.get(position).getSndID() != null && staffId.equals(dataList.get(position).getSndID())) {

                return SEND_MESSAGE_VIEW;

            } else {

                return INCOME_MESSAGE_VIEW;


            }
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type stored in the holder is used, so the row's type is not worked out again while
        // binding.
        switch (holder.getItemViewType()) {
            case SEND_MESSAGE_VIEW: {
                MsgChatsViewHolder msgHolder = (MsgChatsViewHolder) holder;

                // INVISIBLE rather than GONE keeps the name's space in the sent layout while
                // hiding it.
                msgHolder.txtNm.setVisibility(View.INVISIBLE);
                final GroupChatsMsg groupChatsMsg = dataList.get(position);

                if (groupChatsMsg != null) {

                    // An empty string or a single space counts as no text, and the text view is
                    // then removed from the layout.
                    if (groupChatsMsg.getMsg() != null && !groupChatsMsg.getMsg().equals("") && !groupChatsMsg.getMsg().equals(" ")) {
                        msgHolder.txtMsg.setVisibility(View.VISIBLE);
                        msgHolder.txtMsg.setText(groupChatsMsg.getMsg());
                        // Turns web addresses, email addresses and phone numbers in the text into
                        // tappable links.
                        Linkify.addLinks(msgHolder.txtMsg, Linkify.ALL);
                    } else {
                        msgHolder.txtMsg.setVisibility(View.GONE);
                    }

                    if (groupChatsMsg.getSntBy() != null) {
                        // Messages from sender type "P" are labelled with a "Parent of " prefix
                        // before the sender name.
                        if("P".equals(groupChatsMsg.getSndTyp())){
                            msgHolder.txtNm.setText("Parent of "+groupChatsMsg.getSntBy());

                        }else {
                            msgHolder.txtNm.setText(groupChatsMsg.getSntBy());
                        }

                    } else {
                        // Sender name and time fall back to " - " when missing.
                        msgHolder.txtNm.setText(" - ");
                    }
                    if (groupChatsMsg.getSntTm() != null) {
                        msgHolder.txtTime.setText(groupChatsMsg.getSntTm());

                    } else {
                        msgHolder.txtTime.setText(" - ");
                    }
                    // In sent rows the attachment is shown only when both a remote path and a
                    // configured base URL exist; otherwise the image view is removed.
                    if (groupChatsMsg.getAttch() != null && groupChatsMsg.getAttch().getAttUrl() != null
                            && config != null && config.getUrl() != null) {
                        msgHolder.attachImg.setVisibility(View.VISIBLE);
                        // With no local copy, a download is started for the attachment and the
                        // image is meanwhile loaded straight from the remote URL.
                        if (groupChatsMsg.getLocalPath() == null) {
                                String attchUrl=groupChatsMsg.getAttch().getAttUrl();
                                // Overwrites the tracked message id, so only the last bound
                                // attachment's download has its path written by
                                // onDownloadComplete.
                                downloadMsgID = groupChatsMsg.getId();
                              // The adapter position is passed along with the full remote URL, and
                              // the returned response carries the download id and the destination
                              // path.
                              downloadResponse=awsFileServices.downloadFileWithDownloader(config.getUrl() + "/" + config.getBucketName() + "/" + attchUrl,
                                      position);
                                // The same receiver object is registered on each such bind. It
                                // unregisters itself once the tracked download finishes.
                                context.registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                // A new Picasso instance is built with a downloader that adds a
                                // header to every connection, and the image is scaled to 150 by
                                // 150 pixels for the bubble.
                                new Picasso.Builder(context)
                                        .downloader(new UrlConnectionDownloader(context) {
                                            @Override
                                            public HttpURLConnection openConnection(Uri path) throws IOException {
                                                HttpURLConnection connection = super.openConnection(path);
                                                // The Referer header is set to the application's
                                                // server URL on each image request.
                                                connection.setRequestProperty("Referer", bootstrapApplication.getUrlServer());
                                                return connection;
                                            }
                                        })
                                        .build()
                                        .load(Uri.parse(config.getUrl()
                                                + "/"
                                                + config.getBucketName()
                                                + "/"
                                                + attchUrl).toString())
                                        .resize(150, 150)
                                        .into(msgHolder.attachImg);
                        }
                        // Checked separately from the branch above, so a known local file is
                        // always loaded from disk.
                        if (groupChatsMsg.getLocalPath() != null) {
                            msgHolder.attachImg.setVisibility(View.VISIBLE);
                            Picasso.with(BootstrapApplication.getInstance().getApplicationContext()).load("file://" + groupChatsMsg.getLocalPath())
                                    .resize(150, 150)
                                    .into(msgHolder.attachImg);
                        }


                        // Tapping the image opens a full-screen viewer, but only after the media
                        // or storage permissions are granted.
                        msgHolder.attachImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionRequester readPermissionRequester;
                                PermissionRequester writePermissionRequester;
                                // On Android 13 (TIRAMISU) and later the media-image and
                                // media-audio permissions are checked; older releases check
                                // external storage read and write.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    readPermissionRequester = new PermissionRequester(activity, Manifest.permission.READ_MEDIA_IMAGES);
                                    writePermissionRequester = new PermissionRequester(activity, Manifest.permission.READ_MEDIA_AUDIO);
                                } else {
                                    writePermissionRequester = new PermissionRequester(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    readPermissionRequester = new PermissionRequester(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                                }
                                // When something is missing, only the first missing permission is
                                // asked for, read before write, and the user has to tap again
                                // after granting it.
                                if (readPermissionRequester.hasPermission() && writePermissionRequester.hasPermission()) {
                                    String url = null;
                                    // A local file is preferred over the remote URL; when neither
                                    // is available, url stays null and is still passed on.
                                    if (groupChatsMsg.getLocalPath() != null) {
                                        url = "file://" + groupChatsMsg.getLocalPath();
                                    } else if (config != null && config.getUrl() != null) {
                                        url = config.getUrl() + "/" + config.getBucketName() + "/" + groupChatsMsg.getAttch().getAttUrl();
                                    }
                                    Intent imageIntent = new Intent(context,
                                            ProfileImageViewerActivity.class);
                                    // The viewer activity reads the image location from the
                                    // "imgId" extra.
                                    imageIntent.putExtra("imgId", url);
                                    // FLAG_ACTIVITY_NEW_TASK lets the activity start even when
                                    // context is not an Activity.
                                    imageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(
                                            imageIntent);
                                }else {
                                    if(!readPermissionRequester.hasPermission()){
                                        readPermissionRequester.openGetPermissiondialog();
                                    }else if (!writePermissionRequester.hasPermission()){
                                        writePermissionRequester.openGetPermissiondialog();
                                    }
                                }
                            }
                        });

                    } else {
                        msgHolder.attachImg.setVisibility(View.GONE);
                    }

                }
                break;
            }
            // Received text rows follow the same rules as sent ones, except that the sender name
            // is shown and config is only checked before a remote load.
            case INCOME_MESSAGE_VIEW: {
                MsgChatsViewHolder msgHolder = (MsgChatsViewHolder) holder;
                final GroupChatsMsg groupChatsMsg = dataList.get(position);
                msgHolder.txtNm.setVisibility(View.VISIBLE);
                if (groupChatsMsg != null) {
                    if (groupChatsMsg.getMsg() != null && !groupChatsMsg.getMsg().equals("") && !groupChatsMsg.getMsg().equals(" ")) {
                        msgHolder.txtMsg.setVisibility(View.VISIBLE);
                        msgHolder.txtMsg.setText(groupChatsMsg.getMsg());
                        Linkify.addLinks(msgHolder.txtMsg, Linkify.ALL);
                    } else {
                        msgHolder.txtMsg.setVisibility(View.GONE);
                    }
                    if (groupChatsMsg.getSntBy() != null) {
                        if("P".equals(groupChatsMsg.getSndTyp())){
                            msgHolder.txtNm.setText("Parent of "+groupChatsMsg.getSntBy());

                        }else {
                            msgHolder.txtNm.setText(groupChatsMsg.getSntBy());
                        }

                    } else {
                        msgHolder.txtNm.setText(" - ");
                    }
                    if (groupChatsMsg.getSntTm() != null) {
                        msgHolder.txtTime.setText(groupChatsMsg.getSntTm());
                    } else {
                        msgHolder.txtTime.setText(" - ");
                    }

                    // Unlike sent rows, the image view is shown whenever the message has a remote
                    // path, even if no base URL is configured. In that case no image is loaded
                    // unless a local copy exists.
                    if (groupChatsMsg.getAttch() != null && groupChatsMsg.getAttch().getAttUrl() != null) {
                        msgHolder.attachImg.setVisibility(View.VISIBLE);

                        if (groupChatsMsg.getLocalPath() == null) {
                            // The remote fetch and download happen only when a base URL is
                            // configured.
                            if (config != null && config.getUrl() != null) {
                                String imgUrl   =   groupChatsMsg.getAttch().getAttUrl();
                                downloadMsgID = groupChatsMsg.getId();
                                downloadResponse=awsFileServices.downloadFileWithDownloader(config.getUrl() + "/" + config.getBucketName() + "/" + imgUrl,
                                        position);
                                context.registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                new Picasso.Builder(context);
                                new Picasso.Builder(context)
                                        .downloader(new UrlConnectionDownloader(context) {
                                            @Override
                                            public HttpURLConnection openConnection(Uri path) throws IOException {
                                                HttpURLConnection connection = super.openConnection(path);
                                                connection.setRequestProperty("Referer", bootstrapApplication.getUrlServer());
                                                return connection;
                                            }
                                        })
                                        .build()
                                        .load(Uri.parse(config.getUrl()
                                                + "/"
                                                + config.getBucketName()
                                                + "/"
                                                + imgUrl).toString())
                                        .resize(150, 150)
                                        .into(msgHolder.attachImg);
                            }
                        }


                        // A local copy, when known, is always drawn from disk.
                        if (groupChatsMsg.getLocalPath() != null) {
                            Picasso.with(BootstrapApplication.getInstance().getApplicationContext()).load("file://" + groupChatsMsg.getLocalPath())
                                    .resize(150, 150)
                                    .into(msgHolder.attachImg);
                        }


                        msgHolder.attachImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionRequester readPermissionRequester;
                                PermissionRequester writePermissionRequester;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    readPermissionRequester = new PermissionRequester(activity, Manifest.permission.READ_MEDIA_IMAGES);
                                    writePermissionRequester = new PermissionRequester(activity, Manifest.permission.READ_MEDIA_AUDIO);
                                } else {
                                    writePermissionRequester = new PermissionRequester(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    readPermissionRequester = new PermissionRequester(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                                }
                                if (readPermissionRequester.hasPermission() && writePermissionRequester.hasPermission()) {
                                    // Same choice as for sent images: the local file first, then
                                    // the remote URL when config allows it, otherwise null.
                                    String url = groupChatsMsg.getLocalPath() != null ? "file://" + groupChatsMsg.getLocalPath() : (config != null && config.getUrl() != null ? config.getUrl() + "/" + config.getBucketName() + "/" + groupChatsMsg.getAttch().getAttUrl() : null);
                                    Intent imageIntent = new Intent(context,
                                            ProfileImageViewerActivity.class);
                                    imageIntent.putExtra("imgId", url);
                                    imageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(
                                            imageIntent);
                                }
                                else {
                                    if(!readPermissionRequester.hasPermission()){
                                        readPermissionRequester.openGetPermissiondialog();
                                    }else if (!writePermissionRequester.hasPermission()){
                                        writePermissionRequester.openGetPermissiondialog();
                                    }
                                }

                            }
                        });

                    } else {
                        msgHolder.attachImg.setVisibility(View.GONE);
                    }
                }

                break;
            }

            // The whole audio bind is inside a try. Any failure, such as a null attachment, a null
            // config or a malformed URL, clears the play button's listener so a recycled row
            // doesn't keep the previous message's clip.
            case AUDIO_SEND_MESSAGE_VIEW:


                try {
                    final AudioChatsViewHolder msgAudioHolder = (AudioChatsViewHolder) holder;
                    GroupChatsMsg groupChatsMsg = dataList.get(position);


                    // The name is kept INVISIBLE in sent audio rows so the layout keeps its space.
                    msgAudioHolder.sndNmTxt.setVisibility(View.INVISIBLE);
                    // The Handler is created on the thread that binds, and updateSeekBar posts to
                    // it.
                    mHandler = new Handler();


                    // This runnable only calls updateSeekBar, which posts it again while a clip is
                    // playing.
                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            updateSeekBar();
                        }
                    };
                    msgAudioHolder.timeTxt.setText(groupChatsMsg.getSntTm());
                    if("P".equals(groupChatsMsg.getSndTyp())){
                        msgAudioHolder.sndNmTxt.setText("Parent of "+groupChatsMsg.getSntBy());
                    }else {
                        msgAudioHolder.sndNmTxt.setText(groupChatsMsg.getSntBy());
                    }

                    // At rest the row shows the stored duration text; the chronometer appears only
                    // once the row's clip is started.
                    msgAudioHolder.chronometer.setVisibility(View.GONE);
                    msgAudioHolder.durTxt.setVisibility(View.VISIBLE);
                    msgAudioHolder.durTxt.setText(groupChatsMsg.getAttch().getAttDur());
                    // Sent audio is played from the locally stored file, or from the configured
                    // storage URL when there is no local copy
                    final String url = groupChatsMsg.getLocalPath() != null ? "file://" + groupChatsMsg.getLocalPath()
                            : new URL(config.getUrl() + "/" + config.getBucketName() + "/" + groupChatsMsg.getAttch().getAttUrl()).toString();

                    // The same play handler is installed for sent and received audio; only how the
                    // URL is chosen differs.
                    msgAudioHolder.playImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same URL as the loaded clip: it is resumed only when paused after
                            // its start (position over 1 ms), and a tap during playback does
                            // nothing. A different URL stops the old clip and starts this one.
                            if (url.toString().equals(currentUrl)) {
                                if (currentMediaPlayer != null && !currentMediaPlayer.isPlaying() && currentMediaPlayer.getCurrentPosition() > 1) {
                                    resumeAudio();

                                }
                            } else {
                                // The existing player is stopped and reset rather than released,
                                // so the one instance is reused.
                                if (currentMediaPlayer != null) {
                                    currentMediaPlayer.stop();
                                    currentMediaPlayer.reset();
                                } else {
                                    currentMediaPlayer = new MediaPlayer();
                                }
                                msgAudioHolder.durTxt.setVisibility(View.GONE);
                                // This row becomes the target of every playback callback from here
                                // on.
                                currentPauseImg = msgAudioHolder.pauseImg;
                                currentPlayImg = msgAudioHolder.playImg;
                                currentSeekBar = msgAudioHolder.seekBar;
                                currentChronometer = msgAudioHolder.chronometer;
                                curentDurTxt = msgAudioHolder.durTxt;
                                currentUrl = url.toString();

                                // The row is put into its starting state: progress 0, play icon
                                // shown until the clip is prepared, and the chronometer stopped
                                // and set to zero.
                                currentChronometer.setVisibility(View.VISIBLE);
                                if (currentSeekBar != null) {
                                    currentSeekBar.setProgress(0);
                                }
                                if (currentPauseImg != null) {
                                    currentPauseImg.setVisibility(View.GONE);
                                }
                                if (currentPlayImg != null) {
                                    currentPlayImg.setVisibility(View.VISIBLE);

                                }
                                if (currentChronometer != null) {
                                    currentChronometer.stop();
                                    currentChronometer.setBase(SystemClock.elapsedRealtime());
                                    currentChronometer.setVisibility(View.VISIBLE);

                                }
                                // Preparation is asynchronous; the icons switch and playback
                                // starts in onPrepared.
                                startNewAudio();
                            }

                        }
                    });

                    // Pauses the shared player and updates the current row's views, not
                    // necessarily this row's. A null player, before any clip was started, throws
                    // here. Polling stops on its own because updateSeekBar only reposts while
                    // playing.
                    msgAudioHolder.pauseImg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            currentMediaPlayer.pause();
                            currentChronometer.stop();
                            currentPlayImg.setVisibility(View.VISIBLE);
                            currentPauseImg.setVisibility(View.GONE);
                        }
                    });
                    // The seek bar's max is set to the clip length in milliseconds when the clip
                    // is prepared, so a progress value is a position in milliseconds.
                    msgAudioHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        // Whether playback was paused when the drag began, so onStopTrackingTouch
                        // can put that state back.
                        public boolean isPaused = false;

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean boolChanged) {
                            // Only drags by the user seek; the setProgress calls from
                            // updateSeekBar report false and are ignored.
                            if (boolChanged) {
                                try {
                                    currentSeekBar.setProgress(progress);
                                    currentMediaPlayer.seekTo(progress);
                                    // Example: dragging to 30000 puts the player at 30 s, and the
                                    // chronometer base becomes now minus 30000, so it reads 00:30.
                                    currentChronometer.setBase(SystemClock.elapsedRealtime() - currentMediaPlayer.getCurrentPosition());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            // Paused means not playing and already past the start, as in the
                            // play-button check.
                            isPaused = currentMediaPlayer != null && !currentMediaPlayer.isPlaying() && currentMediaPlayer.getCurrentPosition() > 1;
                            try {
                                // Playback runs during the drag so the seek can be heard; a
                                // failure here is printed and ignored.
                                currentMediaPlayer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            try {
                                // After the drag the player returns to its earlier state: paused
                                // if it was paused, otherwise playing.
                                if (isPaused) {
                                    currentMediaPlayer.pause();
                                } else {
                                    currentMediaPlayer.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    ((AudioChatsViewHolder) holder).playImg.setOnClickListener(null);
                    e.printStackTrace();
                }
                break;
            // Received audio is bound the same way as sent audio, except that the sender name is
            // visible and the clip is always streamed from the remote URL, even when a local path
            // is stored.
            case AUDIO_INCOME_MESSAGE_VIEW:


                try {
                    final AudioChatsViewHolder msgAudioHolder = (AudioChatsViewHolder) holder;
                    GroupChatsMsg groupChatsMsg = dataList.get(position);
                    // The sender name is shown only in received audio rows.
                    msgAudioHolder.sndNmTxt.setVisibility(View.VISIBLE);
                    mHandler = new Handler();


                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            updateSeekBar();
                        }
                    };
                    msgAudioHolder.timeTxt.setText(groupChatsMsg.getSntTm());
                    if("P".equals(groupChatsMsg.getSndTyp())){
                        msgAudioHolder.sndNmTxt.setText("Parent of "+groupChatsMsg.getSntBy());
                    }else {
                        msgAudioHolder.sndNmTxt.setText(groupChatsMsg.getSntBy());
                    }
                    msgAudioHolder.chronometer.setVisibility(View.GONE);
                    msgAudioHolder.durTxt.setVisibility(View.VISIBLE);
                    msgAudioHolder.durTxt.setText(groupChatsMsg.getAttch().getAttDur());
                    // Constructing a URL checks its syntax, and a malformed address goes to the
                    // catch below, which clears the play listener.
                    final String url = new URL(config.getUrl()
                            + "/"
                            + config.getBucketName()
                            + "/"
                            + groupChatsMsg.getAttch().getAttUrl()).toString();

                    // Same play logic as for sent audio, keyed on this row's remote URL.
                    msgAudioHolder.playImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on the loaded clip only resumes it when it is paused after its
                            // start.
                            if (url.toString().equals(currentUrl)) {
                                if (currentMediaPlayer != null && !currentMediaPlayer.isPlaying() && currentMediaPlayer.getCurrentPosition() > 1) {
                                    resumeAudio();

                                }
                            } else {
                                if (currentMediaPlayer != null) {
                                    currentMediaPlayer.stop();
                                    currentMediaPlayer.reset();
                                } else {
                                    currentMediaPlayer = new MediaPlayer();
                                }
                                msgAudioHolder.durTxt.setVisibility(View.GONE);
                                currentPauseImg = msgAudioHolder.pauseImg;
                                currentPlayImg = msgAudioHolder.playImg;
                                currentSeekBar = msgAudioHolder.seekBar;
                                currentChronometer = msgAudioHolder.chronometer;
                                curentDurTxt = msgAudioHolder.durTxt;
                                currentUrl = url.toString();

                                currentChronometer.setVisibility(View.VISIBLE);
                                if (currentSeekBar != null) {
                                    currentSeekBar.setProgress(0);
                                }
                                if (currentPauseImg != null) {
                                    currentPauseImg.setVisibility(View.GONE);
                                }
                                if (currentPlayImg != null) {
                                    currentPlayImg.setVisibility(View.VISIBLE);

                                }
                                if (currentChronometer != null) {
                                    currentChronometer.stop();
                                    currentChronometer.setBase(SystemClock.elapsedRealtime());
                                    currentChronometer.setVisibility(View.VISIBLE);

                                }
                                startNewAudio();
                            }

                        }
                    });

                    // Acts on the shared current views and player, the same as the pause handler
                    // for sent rows.
                    msgAudioHolder.pauseImg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            currentMediaPlayer.pause();
                            currentChronometer.stop();
                            currentPlayImg.setVisibility(View.VISIBLE);
                            currentPauseImg.setVisibility(View.GONE);
                        }
                    });
                    // Same seek behaviour as for sent rows, with the drag's paused state
                    // remembered per listener.
                    msgAudioHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        public boolean isPaused = false;

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean boolChanged) {
                            if (boolChanged) {
                                try {
                                    currentSeekBar.setProgress(progress);
                                    currentMediaPlayer.seekTo(progress);
                                    currentChronometer.setBase(SystemClock.elapsedRealtime() - currentMediaPlayer.getCurrentPosition());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            isPaused = currentMediaPlayer != null && !currentMediaPlayer.isPlaying() && currentMediaPlayer.getCurrentPosition() > 1;
                            try {
                                currentMediaPlayer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            try {
                                if (isPaused) {
                                    currentMediaPlayer.pause();
                                } else {
                                    currentMediaPlayer.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    ((AudioChatsViewHolder) holder).playImg.setOnClickListener(null);
                    e.printStackTrace();
                }
                break;

            // Date rows show only the message's date text.
            case DATE_VIEW:
                DateViewHolder dtHolder = (DateViewHolder) holder;
                GroupChatsMsg dateMsg = dataList.get(position);
                dtHolder.dtTxt.setText(dateMsg.getDate());
        }
    }

    /**
     * Listens for DownloadManager completion broadcasts. The extra defaults to -1 when missing.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadREfID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // Only the latest tracked download is matched. It requires downloadResponse to be set,
            // which happens before every registration.
            if (downloadResponse.getDownloadREfID() == downloadREfID) {
                // The path goes to the database under the tracked message id; the in-memory
                // message keeps its null local path.
                AppDatabase.getDatabase(BootstrapApplication.getInstance().getApplicationContext()).groupChatMessageDao().updateLocalFilePathByMsgID(downloadMsgID, downloadResponse.getLocalPath());
                // Unregisters after the matching broadcast; broadcasts for other downloads leave
                // the receiver registered.
                context.unregisterReceiver(this);
            }
        }
    };


    /**
     * Inflates one layout per view type with the activity's inflater. An unknown type would return
     * null, but getItemViewType only returns the five handled codes.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = null;

        switch (viewType) {
            case SEND_MESSAGE_VIEW:
                v = inflater.inflate(R.layout.send_msg_layout, parent, false);
                holder = new MsgChatsViewHolder(v);
                break;
            case INCOME_MESSAGE_VIEW:
                v = inflater.inflate(R.layout.income_msg_layout, parent, false);
                holder = new MsgChatsViewHolder(v);
                break;
            case AUDIO_SEND_MESSAGE_VIEW:
                v = inflater.inflate(R.layout.out_audio_msg_layout, parent, false);
                holder = new AudioChatsViewHolder(v);
                break;
            case AUDIO_INCOME_MESSAGE_VIEW:
                v = inflater.inflate(R.layout.in_audio_msg_layout, parent, false);
                holder = new AudioChatsViewHolder(v);
                break;
            case DATE_VIEW:
                v = inflater.inflate(R.layout.date_label, parent, false);
                holder = new DateViewHolder(v);
                break;
        }
        // Text rows of both directions share MsgChatsViewHolder, and both audio directions share
        // AudioChatsViewHolder; only the layout differs.
        return holder;
    }

    /**
     * Inner, non-static class so its handlers can reach the adapter's listener and
     * profileInfoRequest.
     */
    public class MsgChatsViewHolder extends RecyclerView.ViewHolder {
        public ImageView attachImg;
        public ImageView personImg;
        public LinearLayout layout;
        public TextView txtTime,txtMsg,txtNm;


        public MsgChatsViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            txtTime = (TextView) itemView.findViewById(R.id.txtime);
            txtMsg=(TextView)itemView.findViewById(R.id.txtIncomeMsg);

            txtNm=(TextView)itemView.findViewById(R.id.name);
            attachImg = (ImageView) itemView.findViewById(R.id.imgAttach);

            // Long-click handling is set up only when a listener exists; otherwise the name view
            // is removed.
            if (recyclerItemLongClickListener != null) {
                // Each holder creation replaces the adapter-wide request, which
                // setProfileInfoRequest rebuilds again on every long click.
                profileInfoRequest = new ProfileInfoRequest();
                this.txtNm.setVisibility(View.VISIBLE);
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // NO_POSITION means the holder has no adapter position, for example while its item
                        // is being removed.
                        if(getAdapterPosition() != RecyclerView.NO_POSITION) {
                            setProfileInfoRequest(getAdapterPosition());
                            recyclerItemLongClickListener.onLongClick(profileInfoRequest, txtNm);
                        }
                        // Returning false leaves the long click unconsumed, so other handling of
                        // the gesture still runs.
                        return false;
                    }
                });
                // Long-pressing the name does the same as long-pressing the row, but without the
                // NO_POSITION check.
                this.txtNm.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setProfileInfoRequest(getAdapterPosition());
                        recyclerItemLongClickListener.onLongClick(profileInfoRequest, txtNm);
                        return false;
                    }
                });
            }else {
                this.txtNm.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Holds the play and pause buttons, seek bar, name, time, stored duration and chronometer of
     * an audio row.
     */
    public class AudioChatsViewHolder extends RecyclerView.ViewHolder {
        public ImageView playImg;
        public ImageView pauseImg;
        public SeekBar seekBar;
        public TextView sndNmTxt,timeTxt,durTxt;
        public Chronometer chronometer;

        public AudioChatsViewHolder(View itemView) {
            super(itemView);
            playImg = (ImageView) itemView.findViewById(R.id.playImageView);
            pauseImg = (ImageView) itemView.findViewById(R.id.pauseImageView);
            seekBar = (SeekBar) itemView.findViewById(R.id.seekbar);

            // The thumb is tinted with colorPrimary and the track with colorPrimaryDark using
            // SRC_ATOP, which keeps each drawable's shape and replaces its color.
            seekBar.getThumb().setColorFilter(context.getResources().getColor(R.color.colorPrimary),
                    PorterDuff.Mode.SRC_ATOP);

            seekBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.colorPrimaryDark),
                    PorterDuff.Mode.SRC_ATOP);
            this.sndNmTxt=(TextView)itemView.findViewById(R.id.sndNm);
            this.timeTxt=(TextView)itemView.findViewById(R.id.time);
            this.durTxt=(TextView)itemView.findViewById(R.id.durationtxt);
            this.chronometer = (Chronometer)itemView.findViewById(R.id.chronometer);
            // Audio rows attach their long-click handlers only when a listener exists, and
            // otherwise remove the sender name.
            if(recyclerItemLongClickListener != null) {
                sndNmTxt.setVisibility(View.VISIBLE);
                sndNmTxt.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Both handlers pass sndNmTxt to the listener, whether the press was on
                        // the name or on the row.
                        profileInfoRequest = new ProfileInfoRequest();
                        setProfileInfoRequest(getAdapterPosition());
                        recyclerItemLongClickListener.onLongClick(profileInfoRequest, sndNmTxt);
                        return false;
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        profileInfoRequest = new ProfileInfoRequest();
                        setProfileInfoRequest(getAdapterPosition());
                        recyclerItemLongClickListener.onLongClick(profileInfoRequest, sndNmTxt);
                        return false;
                    }
                });
            }else {
                sndNmTxt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the single text view of a date label row.
     */
    public class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView dtTxt;


        public DateViewHolder(View itemView) {
            super(itemView);
            dtTxt = (TextView) itemView.findViewById(R.id.dtTxt);


        }
    }

    /**
     * Polling loop: while the shared player is playing, the seek bar takes its position in
     * milliseconds and the runnable is posted again 100 ms later, about ten updates a second.
     */
    private void updateSeekBar() {

        // The loop ends by itself once the clip is paused, completed or reset, because isPlaying
        // is then false.
        if (currentMediaPlayer != null && currentMediaPlayer.isPlaying()) {
            currentSeekBar.setProgress(currentMediaPlayer.getCurrentPosition());
            mHandler.postDelayed(mRunnable, 100);
        }
    }


    /**
     * Loads currentUrl into the shared player and starts it when ready. currentUrl and the
     * current* views must be set first, as the play handlers do. Errors are printed, and the row
     * is left showing the play icon.
     */
    private void startNewAudio() {
        try {
            if (currentMediaPlayer == null) {
                currentMediaPlayer = new MediaPlayer();
            }
            // Reset returns the player to its idle state, which setDataSource requires.
            currentMediaPlayer.reset();
            Map<String, String> header = new HashMap<>();
            // The Referer header value is the server URL followed by a CRLF, passed to the player
            // unchanged.
            header.put("Referer", bootstrapApplication.getUrlServer() + "\r\n");
            currentMediaPlayer.setDataSource(context, Uri.parse(currentUrl.toString()), header);


            // Runs once preparation ends; it starts playback, swaps the icons, sets the seek bar's
            // range and begins polling.
            currentMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    currentMediaPlayer.start();
                    currentPauseImg.setVisibility(View.VISIBLE);
                    currentPlayImg.setVisibility(View.GONE);

                    // The seek bar's max becomes the clip's length in milliseconds, so progress
                    // values and seekTo positions use the same unit.
                    currentSeekBar.setMax(mp.getDuration());
                    currentChronometer.setBase(SystemClock.elapsedRealtime());
                    currentChronometer.start();

                    updateSeekBar();

                }
            });

            // At the end of a clip the row goes back to rest: play icon, progress 0, chronometer
            // hidden and stored duration shown.
            currentMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    currentPlayImg.setVisibility(View.VISIBLE);
                    currentPauseImg.setVisibility(View.GONE);
                    currentSeekBar.setProgress(0);
                    // After reset the player must get a new data source before it can play again,
                    // which is why currentUrl is cleared below.
                    currentMediaPlayer.reset();

                    currentChronometer.stop();
                    currentChronometer.setBase(SystemClock.elapsedRealtime());
                    currentChronometer.setVisibility(View.GONE);
                    curentDurTxt.setVisibility(View.VISIBLE);
                    // With no current URL, the next play tap on this row takes the new-clip path
                    // and starts from the beginning.
                    currentUrl = null;


                }
            });
            // Returns at once; errors that happen during preparation are not caught by this try.
            currentMediaPlayer.prepareAsync();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
    /**
     * The list lets go of this adapter when a reload sets a new one or its screen closes, so the
     * shared player is released here and stops playing.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Setting the field to null makes the next play tap create a fresh player, and any pending
        // seek-bar update stops because its null check fails.
        if (currentMediaPlayer != null) {
            currentMediaPlayer.release();
            currentMediaPlayer = null;
        }
    }

    /**
     * Clears the loading flag so the next scroll near the top can request more; the caller invokes
     * it once older messages have been added.
     */
    public void setLoading() {
        isLoading = false;
    }

    /**
     * May be set after construction; requests made while it is null are skipped.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
