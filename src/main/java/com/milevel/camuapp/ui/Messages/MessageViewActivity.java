/*
 * Shows one message passed in the launching intent under "message": its subject, body, sender,
 * relative send time, avatar, and one playable row per audio attachment. It also marks the message
 * read on a background thread. All audio rows share a single MediaPlayer, so only one attachment
 * plays at a time. The current* fields track the row whose controls the player is driving, and
 * updateSeekBar polls that row's seek bar through mHandler and mRunnable while playback runs. A
 * reply button opens a compose fragment in a pane inside the layout, and Back or a successful send
 * reported on the application's event bus closes that pane.
 */
package com.milevel.camuapp.ui.Messages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.BootstrapService;
import com.milevel.camuapp.core.models.messages.Message;
import com.milevel.camuapp.events.MessageViewComposeEvent;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.communication.ReadStatusActivity;
import com.milevel.camuapp.util.NetworkUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class MessageViewActivity extends BootstrapFragmentActivity {

    public TextView timeTextView;
    public LinearLayout layout;
    public Toolbar toolbar;
    public FloatingActionButton mFABReply;
    /**
     * Container for the reply fragment; its visibility is what onBackPressed checks to decide
     * whether the reply pane is open.
     */
    public View fragment_message_compose;
    public TextView title;
    public TextView content;
    public TextView from;
    public TextView tv_date;
    public ImageView profilepic;
    public ImageView seenCntImg;
    public Bus bus = BootstrapApplication.getInstance().getBus();
    /**
     * Set only in onCreate from the intent extras; the rest of onCreate and all the click handlers
     * read it from here.
     */
    private Message msgItem;
    public com.milevel.camuapp.BootstrapApplication bootstrapApplication =com.milevel.camuapp.BootstrapApplication.getInstance();
    /**
     * One player for every audio row; each play click resets and reloads it, and onBackPressed or
     * onDestroy release it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Creates the player on first use and then keeps returning the same instance, so every audio
     * row drives one player.
     */
    private MediaPlayer getMediaPlayer(){
        if (mediaPlayer==null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Controls of the row the player last started, or of the first row clicked before any playback
     * began; a new play click puts these back to idle before the new row takes over.
     */
    private SeekBar currentSeekBar;
    private ImageView currentPlayImg;
    private ImageView currentPauseImg;
    private Chronometer currentChronometer;
    private ProgressBar currentProgressBsr;

    /**
     * Copies the player position in milliseconds onto the current row's seek bar and reposts
     * itself every 100 ms; once playback is no longer running it stops reposting, so the loop ends
     * by itself until onPrepared starts it again.
     */
    private void updateSeekBar() {
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            currentSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            mHandler.postDelayed(mRunnable, 100);
        }
    }

    /**
     * Hides the given row's loading spinner and shows the failure notice; used by the error
     * listener and by each exception case of a play attempt.
     */
    private void showAudioError(ProgressBar progressBsr) {
        progressBsr.setVisibility(View.GONE);
        NetworkUtil.showErrorMsg(MessageViewActivity.this, "Unable to play audio", "");
    }
    @Override
    public void onBackPressed() {
        // While the reply pane is shown, Back only closes it and the activity stays open.
        if (fragment_message_compose.getVisibility() != View.GONE) {
            hideMessageReplyView();
        }else
        {
            // Leaving the screen releases the player and cancels the pending poll so the runnable
            // does not fire against a released player.
            if (mediaPlayer!=null) {
                mediaPlayer.release();
                mHandler.removeCallbacks(mRunnable);
            }
            super.onBackPressed();
        }
    }

    /**
     * Must run after setContentView, since each lookup searches the layout set there; onCreate
     * calls it before any of these fields are used.
     */
    public void bindXmlView(){
        seenCntImg = (ImageView)findViewById(R.id.seenCntImg);
        timeTextView=(TextView)findViewById(R.id.timeTextView);
        layout=(LinearLayout)findViewById(R.id.layout);
        fragment_message_compose = findViewById(R.id.fragment_message_compose);
        mFABReply = (FloatingActionButton) findViewById(R.id.fabReply);
        tv_date = (TextView) findViewById(R.id.tv_date);
        from = (TextView) findViewById(R.id.tv_from);
        content = (TextView) findViewById(R.id.tv_content);
        title = (TextView) findViewById(R.id.tv_subject);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        profilepic = (ImageView) findViewById(R.id.profilepic);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_message);
        bindXmlView();
        // The message and the showSeen flag come only from the extras; without extras msgItem
        // stays null and no read flag is sent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            msgItem=(Message)getIntent().getExtras().getSerializable("message");
            // The read status icon appears only when the caller passes showSeen as true; otherwise
            // it is removed from the layout.
            if (getIntent().getExtras().containsKey("showSeen") && getIntent().getExtras().getBoolean("showSeen") ) {
                seenCntImg.setVisibility(View.VISIBLE);
                seenCntImg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                ImageView view = (ImageView) v;
                                //overlay is black with transparency of 0x77 (119)
                                view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                                view.invalidate();
                                break;
                            }
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL: {
                                ImageView view = (ImageView) v;
                                view.getDrawable().clearColorFilter();
                                view.invalidate();
                                break;
                            }
                        }
                        // Returning false leaves the touch unconsumed, so the click listener set
                        // later on this icon still opens the read status screen.
                        return false;
                    }

                });
            }else{
                seenCntImg.setVisibility(View.GONE);
            }
            // Runs for every message opened with extras, whether or not the read status icon is
            // shown.
            updateReadFlag();
        }
        if (msgItem!=null && msgItem.getAudio()!=null) {
            // Each audio attachment gets its own row inflated from audio_layout and appended to
            // layout in list order.
            for (int i = 0; i < msgItem.getAudio().size(); i++) {
                View v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.audio_layout, null);
                final ImageView playImageView = (ImageView) v.findViewById(R.id.playImageView);
                final ImageView pauseImageView = (ImageView) v.findViewById(R.id.pauseImageView);
                final SeekBar seekBar = (SeekBar) v.findViewById(R.id.seek_bar);
                final Chronometer chronometer = (Chronometer) v.findViewById(R.id.chronometer);
                TextView textViewDuration = (TextView) v.findViewById(R.id.durationtxt);
                final ProgressBar progressBsr = (ProgressBar) v.findViewById(R.id.progress_loading);
                progressBsr.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

                // Until the row is played, it shows the attachment's stored duration text instead
                // of the running chronometer.
                textViewDuration.setText(msgItem.getAudio().get(i).getDuration());
                chronometer.setVisibility(View.GONE);
                final int finalI = i;
                final TextView durationtxt = textViewDuration;
                // Each pass replaces mHandler and mRunnable; every runnable only calls
                // updateSeekBar, which reads the current* fields, so whichever pair is kept drives
                // the polling for all rows.
                mHandler = new Handler();
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updateSeekBar();
                    }
                };
                seekBar.setProgress(0);
                playImageView.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onClick(View v) {
                        // Playback streams from the server, so without a connection only the
                        // network notice is shown.
                        if (!NetworkUtil.isInternetAvailable()) {
                            NetworkUtil.showNetworkNotAvailable(MessageViewActivity.this);
                        } else {
                            MediaPlayer mediaPlayer = getMediaPlayer();

                            // Before any row has played, the current* fields are null and fall
                            // back to this row's controls, so the reset steps below always have
                            // views to act on.
                            currentSeekBar = currentSeekBar == null ? seekBar : currentSeekBar;
                            currentPlayImg = currentPlayImg == null ? playImageView : currentPlayImg;
                            currentPauseImg = currentPauseImg == null ? pauseImageView : currentPauseImg;
                            currentChronometer = currentChronometer == null ? chronometer : currentChronometer;
                            currentProgressBsr = currentProgressBsr == null ? progressBsr : currentProgressBsr;


                            // This row's chronometer replaces its duration text and its spinner
                            // shows while loading, while the previously current row's seek bar,
                            // icons and chronometer go back to idle.
                            chronometer.setVisibility(View.VISIBLE);
                            durationtxt.setVisibility(View.GONE);
                            currentSeekBar.setProgress(0);
                            progressBsr.setVisibility(View.VISIBLE);
                            currentPlayImg.setVisibility(View.VISIBLE);
                            currentPauseImg.setVisibility(View.GONE);

                            currentChronometer.stop();
                            try {
                                // reset returns the shared player to its idle state so a new
                                // source can be set even if another attachment was loaded or
                                // playing; the URL is the audio endpoint followed by the
                                // attachment ID.
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(bootstrapApplication.getURL_GET_Audio()+msgItem.getAudio().get(finalI).getAttchID());
                                // Preparation runs asynchronously; only when it finishes does
                                // playback start and this row become the current one.
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        int duration = mediaPlayer.getDuration();

                                        mediaPlayer.start();
                                        progressBsr.setVisibility(View.GONE);
                                        playImageView.setVisibility(View.GONE);
                                        pauseImageView.setVisibility(View.VISIBLE);
                                        // Setting the base to the current elapsed time makes the
                                        // chronometer count up from 0:00 alongside the audio.
                                        chronometer.setBase(SystemClock.elapsedRealtime());
                                        chronometer.start();
                                        // The seek bar range is the track length in milliseconds,
                                        // so progress maps directly to player positions; for a
                                        // 90000 ms track, halfway is progress 45000.
                                        seekBar.setMax(duration);
                                        currentProgressBsr = progressBsr;
                                        currentSeekBar = seekBar;
                                        currentPlayImg = playImageView;
                                        currentPauseImg = pauseImageView;
                                        currentChronometer = chronometer;
                                        // Starts the 100 ms polling loop now that the player
                                        // reports it is playing.
                                        updateSeekBar();
                                        // On completion this row returns to idle: play icon back,
                                        // chronometer stopped, seek bar at zero.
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
                                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer mp, int what, int extra) {
                                        showAudioError(progressBsr);
                                        // Returning true marks the error as handled, so
                                        // MediaPlayer does not go on to call the completion
                                        // listener.
                                        return true;
                                    }
                                });
                                // Failures during asynchronous preparation reach the error
                                // listener; the catch blocks below cover failures thrown at once
                                // by reset, setDataSource or prepareAsync.
                                mediaPlayer.prepareAsync();

                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                showAudioError(progressBsr);

                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                                showAudioError(progressBsr);

                            } catch (IOException e) {
                                e.printStackTrace();
                                showAudioError(progressBsr);
                            }
                            // Attached again on each play click, and ignores any seek bar that is
                            // not the current row's, so dragging an inactive row leaves the player
                            // alone.
                            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                public boolean isPaused = false;

                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    if (seekBar != currentSeekBar) {
                                        return;
                                    }
                                    // Only user drags move the player; progress set by
                                    // updateSeekBar passes through without seeking.
                                    if (mediaPlayer != null && fromUser) {
                                        mediaPlayer.seekTo(progress);
                                    }
                                    seekBar.setProgress(progress);
                                    // Makes the chronometer read the player position: at 30000 ms
                                    // the base is 30 seconds in the past and the display shows
                                    // 0:30.
                                    chronometer.setBase(SystemClock.elapsedRealtime() - mediaPlayer.getCurrentPosition());
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                    if (seekBar != currentSeekBar) {
                                        return;
                                    }
                                    // True only when playback is paused part way into the track;
                                    // paused at 5000 ms gives true, while a playing player or one
                                    // at position 0 gives false.
                                    isPaused = !mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() > 1 ? true : false;
                                    try {
                                        // Playback runs during the drag so the user hears the
                                        // position being dragged to.
                                        mediaPlayer.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    if (seekBar != currentSeekBar) {
                                        return;
                                    }
                                    try {
                                        // Restores the state from before the drag: a track that
                                        // was paused goes back to paused, otherwise it keeps
                                        // playing.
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
                            // Pauses the shared player, freezes this row's chronometer and shows
                            // the play icon again.
                            pauseImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playImageView.setVisibility(View.VISIBLE);
                                    pauseImageView.setVisibility(View.GONE);
                                    progressBsr.setVisibility(View.GONE);
                                    chronometer.stop();
                                    mediaPlayer.pause();
                                }
                            });
                        }
                    }
                });
                // Every attachment gets a row here, whether or not it is ever played.
                layout.addView(v);
        }
        }
        // The subject is set only when present; otherwise the layout's own text stays.
        if (msgItem!=null && msgItem.getSubj()!=null) {
            title.setText(msgItem.getSubj());
        }
        content.setText(msgItem.getBody());
        from.setText(msgItem.getSentBy());
        if (msgItem.getToday()) {
            // getSentDt is read as epoch milliseconds and shown relative to now, such as "3 hours
            // ago", while the time of day goes in timeTextView.
            tv_date.setText(DateUtils.getRelativeTimeSpanString(Long.valueOf(msgItem.getSentDt())));

            timeTextView.setText(msgItem.getSentTm());
        }else
        {
            tv_date.setText(DateUtils.getRelativeTimeSpanString(Long.valueOf(msgItem.getSentDt())));

            timeTextView.setText(msgItem.getSentTm());
        }
        // Messages marked as coming from communication cannot be replied to, so the reply button
        // is hidden for them.
        if (msgItem!=null && msgItem.isFromCommunication()) {
            mFABReply.setVisibility(View.GONE);
        }else {
            mFABReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchMessageReply();
                }
            });

            mFABReply.setImageDrawable(new IconicsDrawable(this).icon(CamuIcon.Icon.cmu_reply).color(Color.WHITE).sizeDp(24));
        }
        // With a photo ID the avatar loads from the avatar endpoint with the default picture as
        // placeholder; without one the default picture is used directly.
        if (msgItem.getPhotoImgID()!= null) {
            String serverImageUrl = BootstrapApplication.getInstance().getURL_GET_AVATAR() +msgItem.getPhotoImgID();
            Picasso.with(BootstrapApplication.getInstance())
                    .load(serverImageUrl).placeholder(R.drawable.default_profile)
                    .into(profilepic);
        } else {
            Picasso.with(BootstrapApplication.getInstance()).load(R.drawable.default_profile).placeholder(R.drawable.default_profile).into(profilepic);
        }

        // The toolbar repeats the sender and the relative send time.
        getSupportActionBar().setTitle(msgItem.getSentBy());
        getSupportActionBar().setSubtitle(DateUtils.getRelativeTimeSpanString(Long.valueOf(msgItem.getSentDt())));
        // Opens the list of readers for this message, passing its ID as msgId.
        seenCntImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(getApplicationContext(), ReadStatusActivity.class);
                intent.putExtra("msgId", msgItem.get_id());
                startActivity(intent);
            }
        });
    }

    @Subscribe
    public void onMessageComposeEvent(MessageViewComposeEvent event) {
        // A failed reply is shown as an error and keeps the pane open with the text typed.
        if (!"Message Sent".equals(event.getMessage())) {
            NetworkUtil.showErrorMsg(MessageViewActivity.this, event.getMessage(), "");
            return;
        }
        // Only the exact text "Message Sent" counts as success; that text is shown to the user
        // before the pane closes.
        NetworkUtil.showSuccessMsg(MessageViewActivity.this, event.getMessage(),"");
        hideMessageReplyView();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so compose events reach this activity only
        // while it is in the foreground.
        bus.unregister(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);

    }
    @Override
    public void onDestroy() {
        // Cancels any pending poll before releasing the player, and clears the field so later null
        // checks see no player.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private void launchMessageReply() {
        // After a 300 ms delay, a fresh compose fragment for this message replaces whatever the
        // container held.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = new MessageComposeFragment();
                ((MessageComposeFragment)fragment).setMsgItem(msgItem);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_message_compose, fragment)
                        .commit();
                mFABReply.setVisibility(View.GONE);
                fragment_message_compose.setVisibility(View.VISIBLE);
                // The pane is made visible before the zoom-in animation plays on it.
                YoYo.with(Techniques.ZoomInUp).duration(300).playOn(fragment_message_compose);

            }
        }, 300);
    }

    private void hideMessageReplyView() {
        // Reverses launchMessageReply after the same 300 ms delay: the reply button returns and
        // the container is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFABReply.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.ZoomOutDown).duration(300).playOn(fragment_message_compose);
                fragment_message_compose.setVisibility(View.GONE);

            }
        }, 300);
    }
    public void updateReadFlag(){
        // Sends the read flag off the main thread; an IOException yields false, and onPostExecute
        // does nothing with the result.
        AsyncTask<String, Void, Boolean> sentTask = new AsyncTask<String, Void, Boolean>() {
            @Override
            public Boolean doInBackground(String... params) {
                try {
                    new BootstrapService().updateMessageReadFlag(msgItem.get_id()  );
                } catch (IOException e) {
                    return false;
                }
                return true;
            }

            @Override
            public void onPostExecute(Boolean authSuccess) {

            }
        };
        // The three null arguments are not read by doInBackground, which takes the ID from
        // msgItem.
        sentTask.execute((String) null, (String) null, (String) null);
    }
}
