/*
 * Composes an outgoing message (SMS, in-app message and/or voice clips) for recipients chosen
 * earlier, and keeps the draft in CommunicationSingleTon across screens. onCreateView restores the
 * text fields, voice rows and uploaded-attachment list from the singleton. The same data is
 * written back only when a SaveCommunicationComposeFragmentDataEvent asking to save arrives on the
 * Otto bus, and the fragment listens only between onResume and onPause. Tapping the record row
 * adds a row to layout and records into a new file. The stop button ends recording and runs
 * sendAudioTask, which uploads the file and appends the server's attachment to
 * sendRequestAudioList. Rows are looked up by their position in layout and that position indexes
 * pathList, so the two must stay in step; all rows share one static MediaPlayer.
 */
package com.milevel.camuapp.ui.communication;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.events.SaveCommunicationComposeFragmentDataEvent;
import com.milevel.camuapp.util.NetworkUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CommunicationComposeFragment extends Fragment {

    /**
     * Set in onCreateView by casting the host activity, so hosting this fragment elsewhere throws
     * ClassCastException; it is the context for the upload result messages.
     */
    private CommunicationMessageTypeActivity activity;
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private Bus bus = bootstrapApplication.getBus();
    private TextView messageTypeTextView;
    private TextView categoryTextView;
    /**
     * Static, so it always points at the view from the most recent onCreateView. It is filled from
     * getMsgSubject and saved back with setMsgSubject, while onEvent(String) copies it into
     * msgBody.
     */
    public static EditText messageEditText;
    private TextView recordTextView;
    /**
     * Created by initializeMediaRecord and released then set to null by stopAudioRecording or
     * abortAudioRecording, so it is non-null only while a recording is set up or running.
     */
    public static MediaRecorder mediaRecorder;
    /**
     * Both strings are filled only by onEvent(String): msgSubject from subjectEditText and msgBody
     * from messageEditText.
     */
    public static String msgSubject;
    public static String msgBody;
    /**
     * These three are overwritten each time createPlayLayout builds a row, so they belong to the
     * newest row; mRunnable only calls updateSeekBar, which works on currentSeekBar.
     */
    private ProgressBar mProgressBar;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Controls of the row that most recently started playing, set in onPrepared, so the next play
     * tap can reset that row before another clip starts.
     */
    private SeekBar currentSeekBar;
    private ImageView currentPlayImg;
    private ImageView currentPauseImg;

    private Chronometer currentChronometer;

    private TextView CTextView;
    private TextView countTextView;
    private TextView countTittleTextView;
    public static EditText subjectEditText;

    /**
     * Holds the storage directory at first and then the full path of the new recording. A
     * non-retry upload sends this file, and a retry overwrites it with the failed row's path.
     */
    private String voiceStoragePath;
    private File recodingAudioFile;
    private TextView voiceMsgTittle;
    /**
     * Container of the voice rows. New rows are appended at the end, so the newest one is always
     * the last child, and sendAudioTask relies on that.
     */
    public static LinearLayout layout;
    public static LinearLayout recordLayout;
    private RelativeLayout mRelativeLayout;
    /**
     * Matched against requestCode in onRequestPermissionsResult.
     */
    private final static int PERMISSION_REQUEST_CODE = 1;
    /**
     * A single static player shared by every row. createPlayLayout releases it and sets it to
     * null, and getMediaPlayer creates it again on the next play tap.
     */
    public static MediaPlayer mediaPlayer;
    private UploadWrapper uploadWrapper;
    private ProgressDialog progressDialog;
    public static ScrollView scrollView;
    /**
     * One entry per successful upload, in upload order. It is replaced with a fresh list in
     * onCreate and may then be swapped for the singleton's saved list.
     */
    public static List<SendRequestAudio> sendRequestAudioList = new ArrayList<>();
    /**
     * One AudioData per voice row, in row order: the path, the duration text and, after upload,
     * the server attachment.
     */
    private List<AudioData> pathList = new ArrayList<>();
    /**
     * Set by a row's retry button, read by sendAudioTask to pick the row and file, and reset in
     * onPostExecute whatever the result.
     */
    private int retryIndex = 0;
    private boolean isRetry = false;
    private Animation animation;

    /**
     * Alphabet for generateVoiceFilename; with 26 letters and length 6 there are 26^6 =
     * 308,915,776 possible names.
     */
    public final static String AB = "abcdefghijklmnopqrstuvwxyz";
    public static Random rnd = new Random();
    /**
     * True from the start of a new recording until stop or abortAudioRecording, and false once a
     * playback row is built.
     */
    public static boolean musicFlag = false;


    public CommunicationComposeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears uploads left in the static list by an earlier instance; onCreateView may replace
        // it with the singleton's saved list.
        sendRequestAudioList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_communication_compose_mail_layout, container, false);

        messageTypeTextView = (TextView)view.findViewById(R.id.messagetypeTextView);
        categoryTextView = (TextView)view.findViewById(R.id.categoryTextView);
        messageEditText = (EditText) view.findViewById(R.id.messageEditText);
        recordLayout = (LinearLayout) view.findViewById(R.id.recordslayout);
        voiceMsgTittle = (TextView) view.findViewById(R.id.voicemessagetittle);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        recordTextView = (TextView)view.findViewById(R.id.recordTextView);
        layout = (LinearLayout) view.findViewById(R.id.layout);
        // Throws ClassCastException if the host is not CommunicationMessageTypeActivity.
        activity = ((CommunicationMessageTypeActivity) getActivity());
        CTextView = (TextView) view.findViewById(R.id.cTextView) ;
        countTextView = (TextView) view.findViewById(R.id.countTextView);
        countTittleTextView = (TextView) view.findViewById(R.id.countSelectionTittle);
        subjectEditText = (EditText) view.findViewById(R.id.subjectEditText);
        // Tints the subject field's underline gray with SRC_IN, which keeps the drawable's shape
        // but takes on the gray color.
        subjectEditText.getBackground().setColorFilter(Color.GRAY , PorterDuff.Mode.SRC_IN);
        mRelativeLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        // Cleared first so that only a matching category and recipient selection below puts text
        // here.
        categoryTextView.setText("");
        // The saved body goes into subjectEditText and the saved subject into messageEditText.
        // onEvent(SaveCommunicationComposeFragmentDataEvent) writes them back the same way, so a
        // save and restore cycle keeps each field's text.
        if((CommunicationSingleTon.getInstance().getMsgBody() != null) && (CommunicationSingleTon.getInstance().getMsgBody().length() > 0)){
            subjectEditText.setText(CommunicationSingleTon.getInstance().getMsgBody());
        }
        if((CommunicationSingleTon.getInstance().getMsgSubject() != null) && (CommunicationSingleTon.getInstance().getMsgSubject().length() > 0)){
            messageEditText.setText(CommunicationSingleTon.getInstance().getMsgSubject());
        }

        // Adopts the singleton's list, so rows rebuilt below line up with its entries, and new
        // recordings are added to whatever list is returned here.
        pathList = CommunicationSingleTon.getInstance().getPathList();

        // The second clause requires isVoice too, so rows are rebuilt whenever isVoice is true,
        // whether or not isCamuMsg is set.
        if((CommunicationSingleTon.getInstance().isVoice())  ||
                (CommunicationSingleTon.getInstance().isCamuMsg() && CommunicationSingleTon.getInstance().isVoice())){
            if((pathList != null) && (pathList.size() > 0)) {
                // Each saved clip becomes a row in playback state, in list order, which keeps row
                // i matched with pathList entry i.
                generatePlayLayouts();
            }

            // Restored only when non-empty; otherwise the fresh list from onCreate stays.
            if((CommunicationSingleTon.getInstance().getSendList() != null) && (CommunicationSingleTon.getInstance().getSendList().size() > 0)){
                sendRequestAudioList = CommunicationSingleTon.getInstance().getSendList();
            }
        }
        getMessageType();
        // The student branch is taken only when the category equals the studentsmallcase string.
        // Any other non-null category shows staff labels, list and count.
        if((CommunicationSingleTon.getInstance().getCategoryType() != null) && (CommunicationSingleTon.getInstance().getSelectedEnterpriseList() != null)){
            if(CommunicationSingleTon.getInstance().getCategoryType().equals(getResources().getString(R.string.studentsmallcase))) {
                CTextView.setText(getResources().getString(R.string.studentt));
                categoryTextView.setText(CommunicationSingleTon.getInstance().getSelectedStudentList());
                countTittleTextView.setText(getResources().getString(R.string.classselected));
                countTextView.setText(String.valueOf(CommunicationSingleTon.getInstance().getSelectedStudentCount()));
            }
            else{
                CTextView.setText(getResources().getString(R.string.staffs));
                categoryTextView.setText(CommunicationSingleTon.getInstance().getSelectedStaffList());
                countTittleTextView.setText(getResources().getString(R.string.groupselected));
                countTextView.setText(String.valueOf(CommunicationSingleTon.getInstance().getSelectedStaffCount()));
            }
        }

        // Without all three permissions, a tap only asks for them. Nothing starts recording after
        // they are granted, so the user must tap again, and the recheck then passes.
        recordLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                if (!checkPermission()) {
                    requestPermission();
                } else {
                    // A null path tells createPlayLayout to create a new file and start recording.
                    createPlayLayout(null,null);
                }
            }
        });

        return view;
    }


    /**
     * Recording needs all three permissions at once; one denial makes this false.
     */
    private boolean checkPermission() {
        int record = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        int read = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int write = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return record == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asked through the host activity, with all three permissions in a single request.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first result is read and the value is not used, so nothing changes here
                // whatever the user answers.
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
                break;
        }
    }

    /**
     * Builds rows in pathList order using each entry's saved path and duration text, all in
     * playback state because the path is non-null.
     */
    private void generatePlayLayouts() {
        for (AudioData audioData : pathList) {
            createPlayLayout(audioData.getPath(), audioData.getDur());
        }
    }

    /**
     * With a null path, creates a new file and starts recording into it; with a path, builds a
     * playback row for that file. Any exception brings back the record row with an error message.
     */
    private void createPlayLayout(String filePath , String duration) {

        try {

            layout.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.GONE);
                // Releasing and clearing the shared player stops any clip in progress before a
                // recording or a new row starts; getMediaPlayer makes a new one on the next play
                // tap.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = null;
                if((filePath != null) && (filePath.length() >0)){
                    recodingAudioFile = new File(filePath);
                }
                else {
                    // Uses the external storage root when it is mounted for writing, otherwise the
                    // app's private files directory.
                    if (hasSDCard()) {
                        voiceStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    } else
                        voiceStoragePath = getActivity().getFilesDir().toString();
                    // mkdir creates only the last level; the parent directory chosen above already
                    // exists.
                    File file = new File(voiceStoragePath + File.separator + "voices");
                    if (!file.exists())
                        file.mkdir();
                    // Gives a path such as <root>/voices/qwerty.mp3. The recorder set up in
                    // initializeMediaRecord writes THREE_GPP output into this file.
                    voiceStoragePath = voiceStoragePath + File.separator + "voices/" + generateVoiceFilename(6) + ".mp3";
                    recodingAudioFile = new File(voiceStoragePath);

                    // The result of createNewFile is not checked; the exists test below decides
                    // whether a row is built.
                    recodingAudioFile.createNewFile();
                }
                if (recodingAudioFile.exists()) {
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View addView = inflater.inflate(R.layout.voicemessagelayout, null);
                    final ImageView playImageView = (ImageView) addView.findViewById(R.id.playImageView);
                    final Button retryButton = (Button) addView.findViewById(R.id.retryButton);
                    final ImageView cancelImageView = (ImageView) addView.findViewById(R.id.cancelImageView);
                    final ImageView voiceImageView = (ImageView) addView.findViewById(R.id.voiceImageView);
                    final Button stopButton = (Button) addView.findViewById(R.id.stopButton);
                    final ImageView pauseImageView = (ImageView) addView.findViewById(R.id.pauseImageView);
                    final Chronometer chronometer = (Chronometer) addView.findViewById(R.id.chronometer);
                    final SeekBar seekBar = (SeekBar) addView.findViewById(R.id.seekbar);
                    final TextView txtDur = (TextView) addView.findViewById(R.id.durationtxt);
                    // Overwritten for each new row, so these fields always belong to the newest
                    // row.
                    mProgressBar = (ProgressBar) addView.findViewById(R.id.progressBar);
                    mHandler = new Handler();
                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            updateSeekBar();

                        }
                    };


                    if (filePath == null) {
                        // New recording: blink the voice icon and start recording
                        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blinking_animation);
                        voiceImageView.startAnimation(animation);

                        musicFlag = true;
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        chronometer.start();
                        // mediaPlayer was set to null a few lines up, so this test always passes
                        // and a new recorder is configured, which also adds the row's pathList
                        // entry.
                        if(mediaPlayer == null) {
                            initializeMediaRecord();
                        }
                        // On failure this throws a RuntimeException before addView runs, so no
                        // half-built row is left, and the catch at the end of this method restores
                        // the record row.
                        startAudioRecording();
                        seekBar.setProgress(0);
                    } else {
                        // A saved clip: show its stored duration text, play button, seek bar and
                        // delete button, and hide the recording controls.
                        musicFlag =false;
                        mProgressBar.setVisibility(View.GONE);
                        voiceImageView.setVisibility(View.GONE);
                        stopButton.setVisibility(View.GONE);
                        txtDur.setVisibility(View.VISIBLE);
                        txtDur.setText(duration);
                        chronometer.setVisibility(View.GONE);
                        playImageView.setVisibility(View.VISIBLE);
                        seekBar.setVisibility(View.VISIBLE);
                        cancelImageView.setVisibility(View.VISIBLE);
                    }
                    retryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button's parent is the row view, and that row's position in its
                            // container is used as the pathList index for the retry.
                            isRetry = true;
                            View parentView = (View) v.getParent();
                            retryIndex = ((ViewGroup) parentView.getParent()).indexOfChild(parentView);
                            // Hidden while the upload runs; onPostExecute shows it again if this
                            // retry also fails.
                            v.setVisibility(View.GONE);
                            new sendAudioTask().execute();
                        }
                    });

                    playImageView.setOnClickListener(new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onClick(View v) {

                            View parentView = (View) v.getParent();
                            int index = ((ViewGroup) parentView.getParent()).indexOfChild(parentView);
                            // This local reference to the shared player shadows the field inside
                            // this listener and the callbacks created below.
                            final MediaPlayer mediaPlayer = getMediaPlayer();
                            // On the first play tap nothing was active yet, so this row's own
                            // controls are used as the previous ones and are simply reset.
                            currentSeekBar = (currentSeekBar == null) ? seekBar : currentSeekBar;
                            currentPlayImg = (currentPlayImg == null) ? playImageView : currentPlayImg;
                            currentPauseImg = (currentPauseImg == null) ? pauseImageView : currentPauseImg;
                            currentChronometer = (currentChronometer == null) ? chronometer : currentChronometer;

                            // Reset the previously active item's controls
                            currentSeekBar.setProgress(0);
                            currentPlayImg.setVisibility(View.VISIBLE);
                            currentPauseImg.setVisibility(View.GONE);
                            currentChronometer.stop();
                            // Hides this row's stored duration text for good; from now on the
                            // chronometer shows elapsed time instead.
                            txtDur.setVisibility(View.GONE);
                            currentChronometer.setVisibility(View.VISIBLE);

                            try {
                                // reset returns the player to its idle state, which setDataSource
                                // needs even if another clip is playing or finished.
                                mediaPlayer.reset();
                                // The row's position in layout picks the file from pathList, so
                                // the two must be in the same order.
                                mediaPlayer.setDataSource(pathList.get(index).getPath());
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // The seek bar's max is set to the clip length in
                                        // milliseconds, so progress equals the playback position;
                                        // a 15000 ms clip gives a 0 to 15000 range.
                                        int duration = mediaPlayer.getDuration();
                                        mediaPlayer.start();
                                        playImageView.setVisibility(View.GONE);
                                        pauseImageView.setVisibility(View.VISIBLE);
                                        stopButton.setVisibility(View.GONE);
                                        chronometer.setBase(SystemClock.elapsedRealtime());
                                        seekBar.setMax(duration);
                                        // This row becomes the active one, so the next play tap on
                                        // any row resets these controls first.
                                        currentSeekBar = seekBar;
                                        currentPlayImg = playImageView;
                                        currentPauseImg = pauseImageView;
                                        currentChronometer = chronometer;
                                        chronometer.start();
                                        // Starts the polling loop: updateSeekBar posts itself
                                        // every 50 ms while the player is playing.
                                        updateSeekBar();

                                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {

                                                chronometer.stop();
                                                playImageView.setVisibility(View.VISIBLE);
                                                pauseImageView.setVisibility(View.GONE);
                                                seekBar.setProgress(0);
                                            }
                                        });
                                    }
                                });
                                // Returns at once; onPrepared starts playback and updates the
                                // controls when the player is ready.
                                mediaPlayer.prepareAsync();


                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        // Remembers whether playback was paused when the drag began, so it can be
                        // paused again when the drag ends.
                        public boolean isPaused = false;

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Only drags by the user seek. Progress set by updateSeekBar arrives
                            // with fromUser false, so it does not seek.
                            if (fromUser) {
                                try {
                                    seekBar.setProgress(progress);
                                    // These calls use the shared mediaPlayer field; a null player
                                    // throws and is caught below. The chronometer base is moved
                                    // back by the position, so seeking to 12000 ms sets the base
                                    // 12 s before now and it shows 00:12.
                                    mediaPlayer.seekTo(progress);
                                    chronometer.setBase(SystemClock.elapsedRealtime() - mediaPlayer.getCurrentPosition());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            // Treated as paused only if playback has advanced past 1 ms and is
                            // stopped; a clip that never started counts as not paused.
                            if (mediaPlayer != null && !mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() > 1) {
                                isPaused = true;
                            } else {
                                isPaused = false;
                            }
                            try {
                                // Playback runs during the drag whether or not it was paused
                                // before.
                                mediaPlayer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            try {
                                // A paused clip is paused again after the drag; in every other
                                // case playback continues, even for a clip that had not been
                                // started.
                                if (isPaused) {
                                    mediaPlayer.pause();
                                } else {
                                    mediaPlayer.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });

                    stopButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Switches the row from recording to playback controls and shows the
                            // record row again, so another clip can be recorded.
                            mProgressBar.setVisibility(View.GONE);
                            seekBar.setVisibility(View.VISIBLE);
                            musicFlag =false;
                            voiceImageView.clearAnimation();
                            playImageView.setVisibility(View.VISIBLE);
                            recordLayout.setVisibility(View.VISIBLE);
                            recordTextView.setVisibility(View.VISIBLE);
                            stopButton.setVisibility(View.GONE);
                            voiceImageView.setVisibility(View.GONE);
                            cancelImageView.setVisibility(View.VISIBLE);
                            chronometer.stop();
                            // The recorder is stopped and released before the upload, so the file
                            // is finished when its duration is measured.
                            stopAudioRecording();
                            // A non-retry upload: it sends the file at voiceStoragePath and
                            // updates the last row's pathList entry.
                            new sendAudioTask().execute();
                            // Posted so the scroll runs after layout has placed the new row,
                            // letting it reach the true bottom.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });
                        }
                    });

                    cancelImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View parentView = (View)v.getParent();
                            int index = ((ViewGroup)parentView.getParent()).indexOfChild(parentView);
                            // The same index is removed from pathList and layout, which hold one
                            // entry per row in the same order. The send list holds only the clips
                            // uploaded, in upload order, so the row's own upload is removed.
                            sendRequestAudioList.remove(pathList.get(index).getUpload());
                            pathList.remove(index);
                            ((ViewGroup)parentView.getParent()).removeViewAt(index);
                            recordTextView.setVisibility(View.VISIBLE);
                            // Stops the shared player even when the clip playing belongs to
                            // another row.
                            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                                mediaPlayer.stop();
                            }
                            Toast.makeText(getActivity(),getResources().getString(R.string.deletevoicemsg),Toast.LENGTH_SHORT).show();
                        }
                    });

                    // Pauses the shared player and this row's chronometer. updateSeekBar stops
                    // posting itself because the player is no longer playing.
                    pauseImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pauseImageView.setVisibility(View.GONE);
                            playImageView.setVisibility(View.VISIBLE);
                            chronometer.stop();
                            mediaPlayer.pause();

                        }
                    });

                    LinearLayout.MarginLayoutParams marginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels, so these are 16 px above and below each row.
                    marginParams.setMargins(0, 16, 0, 16);
                    layout.addView(addView, marginParams);
                } else {
                    // Reached when the file could not be created or found; the record row comes
                    // back so the user can try again.
                    recordLayout.setVisibility(View.VISIBLE);
                    NetworkUtil.showErrorMsg(getActivity(), "Network not available. please try again", "");
                }

        }
        catch (Exception e) {
            // Runs for any exception in this method, including the one rethrown by
            // abortAudioRecording, so the record row becomes usable again.
            recordLayout.setVisibility(View.VISIBLE);
            NetworkUtil.showErrorMsg(getActivity(), "Recording audio failed please try again", "");
            e.printStackTrace();
        }
    }

    /**
     * Reads the duration in milliseconds from the file's metadata and formats it as mm:ss. Missing
     * or non-numeric metadata makes parseLong throw, and the retriever is released before
     * rethrowing. It is called on sendAudioTask's background thread, where any throw becomes
     * result 1.
     */
    private String getAudioDuration(String filePath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        long millSecond;
        try {
            mmr.setDataSource(filePath);
            millSecond = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            try {
                mmr.release();
            } catch (IOException ignored) {
            }
            throw e;
        }
        // Worked example: 75500 ms gives min "1" and second "15", so the text is "01:15". 65000 ms
        // gives second "5", which is padded to "01:05". A one-digit minute gets a leading "0", so
        // 600000 ms gives "10:00".
        String second=String.valueOf((millSecond%(60 * 1000))/1000);
        // Minutes are not capped, so 6000000 ms gives "100:00".
        String min=String.valueOf(millSecond/(60*1000));
        if(min.length() == 1)
            min = "0"+min;
        String dur;
        if(second.length() == 1)
            dur = min+":"+"0"+second;
        else
            dur = min+":"+second;

        try {
            // Released on the success path as well; a failure here is rethrown unchecked.
            mmr.release();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return dur;
    }

    /**
     * Creates the shared player when createPlayLayout has cleared it; otherwise returns the
     * existing one.
     */
    private MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    /**
     * Stops and releases the player passed in, swallowing runtime errors such as stop on a player
     * that never started; if stop throws, release is skipped as well.
     */
    private void stopAudioPlay(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (RuntimeException stopException) {
            //Do nothing.
        }
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only mount or no external storage counts as absent.
     */
    private boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        Boolean hasSDCard = status.equals(Environment.MEDIA_MOUNTED);
        if (hasSDCard) { // There is SDCard.
            System.out.println("There is SDCard");
            return true;
        } else {
            System.out.println("There is no SDCard");
            return false;
        }
    }

    /**
     * prepare must follow the configuration in initializeMediaRecord and come before start.
     */
    private void startAudioRecording() {

        try {
            // A failure releases the recorder, drops its pathList entry and is rethrown, so
            // createPlayLayout restores the record button.
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            abortAudioRecording(e);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            abortAudioRecording(e);
        }
    }

    /**
     * Undoes initializeMediaRecord: releases the recorder, removes the pathList entry it appended
     * last and rethrows unchecked so createPlayLayout's catch runs.
     */
    private void abortAudioRecording(Exception e) {
        mediaRecorder.release();
        mediaRecorder = null;
        musicFlag = false;
        pathList.remove(pathList.size() - 1);
        throw new RuntimeException(e);
    }

    /**
     * Finishes the file so it can be measured and uploaded; mediaRecorder is null afterwards, so
     * another recording needs initializeMediaRecord first.
     */
    private void stopAudioRecording() {
        try{
            // stop throws when no audio was captured. The recorder is still released afterwards.
            mediaRecorder.stop();
        }
        catch (RuntimeException stopException) {
            //Do nothing.
        }
        finally {
            mediaRecorder.release();
            mediaRecorder = null;
        }

    }

    /**
     * The setters run in the order MediaRecorder needs: source, then output format, then encoder,
     * then output file. The pathList entry is added here with "00:00", and a non-retry upload
     * replaces it with the measured duration.
     */
    private void initializeMediaRecord() {
        mediaRecorder = new MediaRecorder();

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(recodingAudioFile.getPath());
        AudioData audioData = new AudioData();
        audioData.setDur("00:00");
        audioData.setPath(recodingAudioFile.toString());
        pathList.add(audioData);
    }

    /**
     * Runs on the main thread, first from onPrepared and then every 50 ms through mRunnable. It
     * stops posting itself once the player is paused, finished or cleared.
     */
    private void updateSeekBar(){
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            currentSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            mHandler.postDelayed(mRunnable,50);
        }

    }

    /**
     * Sets the label and which inputs show from the SMS, in-app and voice flags; the first
     * matching branch wins. For example, SMS with voice but no in-app flag matches the first
     * branch, so recording is hidden. All three flags set matches the fourth branch, which also
     * hides recording, and no flags leaves the layout as inflated.
     */
    private void getMessageType(){

        if((CommunicationSingleTon.getInstance().isSms() && (!CommunicationSingleTon.getInstance().isCamuMsg()))){
            messageTypeTextView.setText(getResources().getString(R.string.sms));
            voiceMsgTittle.setVisibility(View.GONE);
            recordLayout.setVisibility(View.GONE);
            subjectEditText.setVisibility(View.GONE);
            messageEditText.requestFocus();
        }
        else if((CommunicationSingleTon.getInstance().isCamuMsg()) && (!CommunicationSingleTon.getInstance().isSms() && (!CommunicationSingleTon.getInstance().isVoice()))){
            messageTypeTextView.setText(getResources().getString(R.string.camumessage));
            voiceMsgTittle.setVisibility(View.GONE);
            recordLayout.setVisibility(View.GONE);
            subjectEditText.setVisibility(View.VISIBLE);
            subjectEditText.requestFocus();
        }
        else if(CommunicationSingleTon.getInstance().isVoice() && !CommunicationSingleTon.getInstance().isCamuMsg()){
            messageTypeTextView.setText(getResources().getString(R.string.voicemessage));
            voiceMsgTittle.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.VISIBLE);
            subjectEditText.setVisibility(View.VISIBLE);
            subjectEditText.requestFocus();
            recordLayout.requestFocus();
        }
        else if(CommunicationSingleTon.getInstance().isSms() && (CommunicationSingleTon.getInstance().isCamuMsg())){
            messageTypeTextView.setText(getResources().getString(R.string.sms) + ", "+getResources().getString(R.string.camumessage));
            voiceMsgTittle.setVisibility(View.GONE);
            recordLayout.setVisibility(View.GONE);
            subjectEditText.setVisibility(View.GONE);
            messageEditText.requestFocus();
        }
        else if(CommunicationSingleTon.getInstance().isCamuMsg() && (CommunicationSingleTon.getInstance().isVoice())){
            messageTypeTextView.setText(getResources().getString(R.string.camumessage)+ ", "+ getResources().getString(R.string.voicemessage));
            voiceMsgTittle.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.VISIBLE);
            subjectEditText.setVisibility(View.VISIBLE);
            subjectEditText.requestFocus();
            recordLayout.requestFocus();
        }
    }

    @Subscribe
    public void onEvent(SaveCommunicationComposeFragmentDataEvent event) {
        // The stored lists are the ones this fragment keeps adding to and removing from, so the
        // singleton sees later changes only if it keeps these same references.
        if (event.isDoSave()) {
            CommunicationSingleTon.getInstance().setMsgBody(subjectEditText.getText().toString());
            CommunicationSingleTon.getInstance().setMsgSubject(messageEditText.getText().toString());
            CommunicationSingleTon.getInstance().setPathList(pathList);
            CommunicationSingleTon.getInstance().setSendList(sendRequestAudioList);
        }
    }

    /**
     * Builds a name of the given length from random letters of AB. No uniqueness check is made
     * here, and createNewFile does not fail on an existing file.
     */
    private String generateVoiceFilename(int length) {
        final StringBuilder result = new StringBuilder(length);

        for(int i = 0; i < length; ++i)
            result.append(AB.charAt(rnd.nextInt(AB.length())));

        return result.toString();
    }

    /**
     * Otto delivers by event type, so any String posted on the bus triggers this; its content is
     * ignored and only the two fields are captured.
     */
    @Subscribe
    public void onEvent(String event) {
        msgBody = messageEditText.getText().toString();
        msgSubject = subjectEditText.getText().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the two calls paired, so events
        // arrive only while the fragment is resumed.
        bus.register(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    /**
     * Results: -1 means no network, 1 means a failed upload, and 0 otherwise. On 0 the
     * server's attachment id is appended to sendRequestAudioList.
     */
    public class sendAudioTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Runs on the main thread before the upload. onPostExecute dismisses the dialog for
         * results -1, 0 and 1.
         */
        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getActivity().getResources().getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        public Integer doInBackground(String... message) {
            // Without network, nothing is sent and no duration is measured; a later retry measures
            // it.
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    // A multipart POST to the voice message URL with a token header; the parts
                    // below carry duration, type and file.
                    HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_POST_VOICEMESSAGE()).
                            header("token", "YOUR_API_TOKEN");

                    String duration;
                    if(isRetry){
                        // A retry uses the failed row's stored path; its duration is measured here,
                        // as an upload that failed without the network never measured it.
                        voiceStoragePath = pathList.get(retryIndex).getPath();
                        duration = getAudioDuration(voiceStoragePath);
                    }
                    else {
                        // Store the real duration of the latest recording
                        duration = getAudioDuration(voiceStoragePath);
                        // The newest recording is the last row, so its entry is replaced by a new
                        // AudioData with the measured duration; a new recording has no upload yet,
                        // so nothing is lost.
                        String filePath = pathList.get(layout.getChildCount() - 1).getPath();
                        AudioData audioData = new AudioData();
                        audioData.setPath(filePath);
                        audioData.setDur(duration);
                        pathList.set(layout.getChildCount() - 1, audioData);
                    }
                    // For a non-retry this is the file of the most recent recording; for a retry
                    // it is the failed row's path.
                    File bitmapFile = new File(voiceStoragePath);
                    request.part("duration", duration);
                    request.part("type", "audio/mp3");
                    request.part("file", bitmapFile.getName(), bitmapFile);

                    // Any response that is not ok gives result 1, which shows the retry button on
                    // the row.
                    if (request.ok()) {
                        String responseBody = request.body();
                        // Gson maps the response onto UploadWrapper, reading output.data._id and
                        // output.data.attch. An unexpected body makes the getters below throw,
                        // which the catch turns into result 1.
                        uploadWrapper = new Gson().fromJson(responseBody, UploadWrapper.class);
                        List<UploadData> sendAudioList = new ArrayList<>();
                        // The list holds exactly one element, so the loop body runs once per
                        // upload.
                        sendAudioList.add(uploadWrapper.getOutput().getData());
                        for (int i = 0; i < sendAudioList.size(); i++) {
                            SendRequestAudio sendRequestAudio = new SendRequestAudio();
                            sendRequestAudio.setAttchID(sendAudioList.get(i).get_id());
                            sendRequestAudio.setAttchName(sendAudioList.get(i).getAttch().getName());
                            sendRequestAudio.setDuration(sendAudioList.get(i).getAttch().getDuration());
                            // The attachment is added to the send list and stored on its row,
                            // which lets the cancel button remove this exact entry.
                            sendRequestAudioList.add(sendRequestAudio);
                            pathList.get(isRetry ? retryIndex : layout.getChildCount() - 1).setUpload(sendRequestAudio);
                        }
                    } else {
                        return 1;
                    }

                } catch (Exception uploadEx) {
                    // Any failure, including an unreadable duration or a malformed response, is
                    // reported as a failed upload.
                    uploadEx.printStackTrace();
                    return 1;
                }
            } else {
                return -1;
            }
            return 0;
        }

        @Override
        public void onPostExecute(Integer result) {
            // On failure the record row is shown again and the retry button appears on the row
            // that failed: the retry row, or else the last row.
            if (result == -1 || result == 1) {
                progressDialog.dismiss();
                NetworkUtil.showErrorMsg(activity, R.string.audio_save_err, "");
                recordLayout.setVisibility(View.VISIBLE);
                ViewGroup root;
                View view;
                if(isRetry){
                    view = layout.getChildAt(retryIndex);
                }
                else {
                  root = layout;
                  view = root.getChildAt(root.getChildCount() - 1);
                }
               Button retryButton = (Button) view.findViewById(R.id.retryButton);
                retryButton.setVisibility(View.VISIBLE);

            }
            if (result == 0) {
                progressDialog.dismiss();
                NetworkUtil.showSuccessMsg(activity, R.string.audio_save_success, "");
            }
            // Reset for every result, so the next stop button upload is not treated as a retry.
            isRetry = false;
            retryIndex = 0;
        }
    }

    /**
     * Top of the upload response; Gson fills the fields by name, so renaming output, data, _id or
     * attch breaks parsing.
     */
    public class UploadWrapper {
        public UploadOutput output;

        public UploadOutput getOutput() {
            return output;
        }

        public void setOutput(UploadOutput output) {
            this.output = output;
        }
    }

    /**
     * Holds the data object inside output.
     */
    public class UploadOutput {
        public UploadData data;

        public UploadData getData() {
            return data;
        }

        public void setData(UploadData data) {
            this.data = data;
        }
    }

    /**
     * The stored attachment: _id becomes the send entry's attachment id, and attch supplies its
     * name and duration.
     */
    public class UploadData {
        public String _id;
        public MessageAudio attch;

        public MessageAudio getAttch() {
            return attch;
        }

        public String get_id() {
            return _id;
        }

        public void setAttch(MessageAudio attch) {
            this.attch = attch;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

    }




}
