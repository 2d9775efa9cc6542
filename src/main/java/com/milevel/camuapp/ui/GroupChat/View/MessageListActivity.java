/*
 * Shows one group's chat: it reads the group from the launching intent, asks the presenter for its
 * messages, stores them in the local database and lists them oldest to newest with date header
 * rows in a RecyclerView. Text and recorded audio are first saved locally as unsent messages and
 * added to the list, then sent through the presenter only when the network is up. Audio is
 * recorded to a file, uploaded through AWSFileServices, and the upload-success event on the bus
 * builds the audio message. masterMsgList keeps the newest message at index 0 and is reversed for
 * display, and isMsgSending makes incoming list results be ignored from building a local message
 * until the next reload.
 */
package com.milevel.camuapp.ui.GroupChat.View;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.AWSFileServices;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.events.ConfigReceivedEvent;
import com.milevel.camuapp.events.FileUploadSuccessEvent;
import com.milevel.camuapp.persistence.AppDatabase;
import com.milevel.camuapp.persistence.Attach;
import com.milevel.camuapp.persistence.GroupChatsMsg;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.GroupChat.Adapter.MsgListAdapter;
import com.milevel.camuapp.ui.GroupChat.Model.GroupDetail;
import com.milevel.camuapp.ui.GroupChat.Model.ProfileInfoRequest;
import com.milevel.camuapp.ui.GroupChat.Presenter.MessageChatsPresenterImpl;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.PermissionRequester;
import com.milevel.camuapp.util.RandomFileNameGenerator;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Serves as the presenter's view through four callbacks: progress, list results, missing network
 * and failed send.
 */
public class MessageListActivity extends BootstrapFragmentActivity implements MainContract.ProgressView,
	MainContract.GetGroupChatsRecyclerViews,MainContract.NetworkCheckAvailable,MainContract.MessageNotSend{
	private RecyclerView groupChatsRecyclerView;
	/**
	 * Built in onCreate; every server request for this screen goes through it.
	 */
	private MainContract.GetMsgChatsPresenter mGetMsgChatsPresenter;
	public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
	private MediaRecorder mediaRecorder;
	/**
	 * Stays null when the intent carries neither launch form, and then no messages are requested.
	 */
	private GroupDetail chatGroupDt;
	/**
	 * Group key for the database reads in getIncomeMsgChatsRecyclerView and loadData.
	 */
	private String GrpID = null;
	private Context mcontext;
	private File recordedFile;
	private TextView groupNm;
	private Toolbar toolbar;
	private ImageView groupImage,mSentMsg,mAudioRecord,mAudioRecordRed,mAttach;
	private EditText mMsgTypePart;
	private String txtMessage;
	private View mdivider;
	private CardView sendMsgViews;
	/**
	 * Null until the first list result arrives; the send paths and onResume test it to choose
	 * between appending and reloading.
	 */
	private MsgListAdapter mMsgListAdapter;
	private ProgressBar mprogressBar;
	private AWSFileServices awsFileServices;
	/**
	 * Rebuilt from the database on each full load, then grown by loadData pages and by messages
	 * sent from this screen.
	 */
	private List<GroupChatsMsg> masterMsgList;
	private boolean isRecording = false;
	/**
	 * Reset to 0 on each full load and raised by 100 for each older page.
	 */
	private int currentOffset = 0;
	private boolean loading = false;
	private boolean isMsgSending = false;
	private final String ATTCH_TYP = "GROUPCHAT";
	/**
	 * The only request code onRequestPermissionsResult reacts to.
	 */
	private final int PERMISSION_REQUEST_CODE = 101;

	/**
	 * A long press on a message opens a popup whose two items both open ChatProfileDetailActivity
	 * with the same request, differing only in its type.
	 */
	private RecyclerItemLongClickListener recyclerItemLongClickListener = new RecyclerItemLongClickListener() {
		@Override
		public void onLongClick(ProfileInfoRequest profileInfoRequest, View view) {
			PopupMenu popupmenu = new PopupMenu(mcontext, view);
			popupmenu.getMenuInflater().inflate(R.menu.popup_menu, popupmenu.getMenu());
			popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					switch (item.getItemId()) {
					case R.id.Profile:
						Intent in = new Intent(getApplicationContext(), ChatProfileDetailActivity.class);
						// The type is written onto the request object handed in by the adapter
						// before it goes into the intent.
						profileInfoRequest.setType("PROF");
						in.putExtra("proInfoReq", profileInfoRequest);
						startActivity(in);
						return true;
					case R.id.Messages:
						Intent ut = new Intent(getApplicationContext(), ChatProfileDetailActivity.class);
						profileInfoRequest.setType("MSG");
						ut.putExtra("proInfoReq", profileInfoRequest);
						startActivity(ut);
						return true;
					default:
						return false;
					}
				}
			});
			popupmenu.show();
		}
	};

	// Reloads the message list when a "RELOAD_MSG_LIST" broadcast arrives
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Cleared before the reload so getIncomeMsgChatsRecyclerView accepts the result;
			// onResume reloads only once an adapter exists.
			isMsgSending = false;
			onResume();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_chat);
		Injector.inject(this);
		sendMsgViews = findViewById(R.id.msgtype);
		// The bus is fetched and registered before AWSFileServices is built, because the service
		// gets the same bus and the upload and config events arrive through it.
		eventBus = bootstrapApplication.getBus();
		mcontext = this;
		eventBus.register(this);
		awsFileServices = new AWSFileServices(ATTCH_TYP,getApplicationContext(),eventBus);
		groupNm = (TextView) findViewById(R.id.groupNm);
		toolbar = findViewById(R.id.messageChatToolbar);
		groupImage = (ImageView)findViewById(R.id.groupImg);
		mMsgTypePart = findViewById(R.id.editmsg);
		mSentMsg = findViewById(R.id.sendmsg);
		mAudioRecord = findViewById(R.id.audio);
		mAudioRecordRed = findViewById(R.id.audio_rec);
		mAttach = findViewById(R.id.imgAttach);
		mdivider = findViewById(R.id.divider);
		mprogressBar = findViewById(R.id.mprogressBar);
		groupChatsRecyclerView = findViewById(R.id.group_chats_recycler_view);

		// Two launch forms: separate extras, where both GrpID and InId must be present, or a
		// serialized GroupDetail under "chatGrupDt".
		if (getIntent() != null && getIntent().getExtras() != null && (getIntent().getExtras().containsKey("GrpID") && getIntent().getExtras().containsKey("InId"))){
			chatGroupDt = new GroupDetail(getIntent().getStringExtra("GrpID"),
					getIntent().getStringExtra("InId"),
					getIntent().getStringExtra("title"),
					getIntent().getStringExtra("GpImId"));
			GrpID = getIntent().getStringExtra("GrpID");
		}else if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("chatGrupDt")){
			chatGroupDt = (GroupDetail) getIntent().getExtras().getSerializable("chatGrupDt");
			GrpID = chatGroupDt.get_id();
		}
		PermissionRequester mediaPermission = null;
		PermissionRequester storagePermission = null;
		// From API 33 the media read permissions are used; below it, the external storage read and
		// write permissions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mediaPermission = new PermissionRequester(this, READ_MEDIA_IMAGES);
			storagePermission = new PermissionRequester(this, READ_MEDIA_AUDIO);
		}else{
			mediaPermission = new PermissionRequester(this, READ_EXTERNAL_STORAGE);
			storagePermission = new PermissionRequester(this, WRITE_EXTERNAL_STORAGE);
		}
		// When both are missing, only the media dialog is opened here.
		if(!storagePermission.hasPermission() || !mediaPermission.hasPermission() ) {
			if(!mediaPermission.hasPermission()) {
				mediaPermission.openGetPermissiondialog();
			}else if(!storagePermission.hasPermission())
				storagePermission.openGetPermissiondialog();
		}


		if(toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setHomeButtonEnabled(true); // for back button
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);

			// The avatar URL is the base avatar URL followed by the group image id, with a default
			// picture until it loads.
			if (chatGroupDt != null && chatGroupDt.getGpImId() != null) {
				final RequestCreator profileRequest = Picasso.with(BootstrapApplication.getInstance()).load(bootstrapApplication.getUrlGetAvatar() +
						chatGroupDt.getGpImId()).placeholder(R.drawable.default_profile);
				profileRequest.into(groupImage);
			}
		}
		if(chatGroupDt != null) {
			groupNm.setText(chatGroupDt.getGrpNm());
			groupNm.setEllipsize(TextUtils.TruncateAt.END);
			// A group the user has left gets no input card, so nothing can be sent.
			if(chatGroupDt.isLeft())
				sendMsgViews.setVisibility(View.GONE);
			else
				sendMsgViews.setVisibility(View.VISIBLE);
		}

		// Tapping the toolbar opens the group details, passing the GroupDetail when it is known.
		toolbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(MessageListActivity.this, GroupchatDetailsActivity.class);
				if(chatGroupDt != null)
					in.putExtra("chatGrupDt",chatGroupDt);
				startActivity(in);
			}
		});

		// The presenter gets this activity as its view; this request leads to the first
		// getIncomeMsgChatsRecyclerView call, which builds the adapter.
		mGetMsgChatsPresenter = new MessageChatsPresenterImpl(this,new GetGroupChatsIntractorImpl());
		if(chatGroupDt != null)
			mGetMsgChatsPresenter.getMsgChatsReq(chatGroupDt);

		mMsgTypePart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			mMsgTypePart.setFocusableInTouchMode(true);
			mMsgTypePart.requestFocus();
			InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(mMsgTypePart,InputMethodManager.SHOW_IMPLICIT);
			}
		});

		// The buttons swap on the edge between empty and non-empty text: typing the first
		// character shows the send button, and clearing the field brings back attach and record.
		mMsgTypePart.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				if(charSequence.length() == 0) {
					msgEnterState();
				}
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if(editable.length() == 0) {
					msgNotEnterState();
				}

			}
		});
		mSentMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The message is saved locally before any network call, so it is kept with
				// sentToServer "N" when offline.
				txtMessage = mMsgTypePart.getText().toString();
				if (TextUtils.isEmpty(txtMessage))
					return;
				if(chatGroupDt != null && chatGroupDt.get_id() != null) {
					AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
					GroupChatsMsg constructMsgToSava = constructMessgeForLocalSave();
					// constructMessgeForLocalSave sets isMsgSending, so list results are ignored
					// until the next reload.
					db.groupChatMessageDao().addMsg(constructMsgToSava);
					// The id is read back from the database after the insert and goes with the
					// send request as currentMsgID.
					String currentMsgID = String.valueOf(db.groupChatMessageDao().getLastMessageID(constructMsgToSava.GrpID));
					if (mMsgListAdapter != null) {
						// Kept in the loaded list too, so loading older messages keeps it shown.
						masterMsgList.add(0, constructMsgToSava);
						mMsgListAdapter.addLastSentMsg(constructMsgToSava);
						displayMessage();
					} else {
						// Sent before the first load finished: that load shows it from the local store.
						isMsgSending = false;
					}
					if(NetworkUtil.isInternetAvailable())
						mGetMsgChatsPresenter.getSendMessageRequest(chatGroupDt.get_id(), txtMessage, currentMsgID);
				}
				// Clearing the field fires afterTextChanged with length 0, which brings back the
				// attach and record buttons.
				mMsgTypePart.setText("");
					txtMessage = "";
			}
		});

		mAttach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkStoragePermission(false);
			}
		});

		mAudioRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isRecording)
					intializeRecording();
			}
		});

		mAudioRecordRed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isRecording)
					stopAudioRecording();
			}
		});
	}
	/**
	 * With isforrecord true it only checks and requests the permission; with false and the
	 * permission held, it opens the image picker with request code 100, handled in
	 * onActivityResult.
	 */
	private void checkStoragePermission(boolean isforrecord){
		PermissionRequester mediaRequester = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mediaRequester = new PermissionRequester(this,READ_MEDIA_IMAGES);
		} else {
			mediaRequester = new PermissionRequester(this,WRITE_EXTERNAL_STORAGE);
		}
		if(mediaRequester.hasPermission() && !isforrecord){
			Intent in = new Intent(Intent.ACTION_PICK);
			in.setType("image/*");
			startActivityForResult(in,100);
		}
		if(!mediaRequester.hasPermission()){
			mediaRequester.openGetPermissiondialog();
		}
	}
	/**
	 * Opens the dialog only when RECORD_AUDIO is missing; intializeRecording builds the recorder
	 * right after this returns.
	 */
	private void checkPermission() {
		PermissionRequester permissionRequester = new PermissionRequester(this,RECORD_AUDIO);
		if(!permissionRequester.hasPermission()) {
			permissionRequester.openGetPermissiondialog();
		}
	}
	/**
	 * Sets up a MediaRecorder for the mic with a 3GPP container and AAC audio, then creates the
	 * output file and starts only if the directory exists and the file is new; any other outcome
	 * or exception releases the recorder.
	 */
	private void intializeRecording(){
		try {
			checkStoragePermission(true);
			checkPermission();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			//record file path
			String pathLocation = "";
			// On API 33 and above the file goes under the public Documents directory; on API 29 to 32,
			// under the app's own external files directory; below that, under the external storage root.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				pathLocation = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) +
						File.separator + getApplicationContext().getPackageName() + File.separator + "Groupchats/";
			} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				pathLocation = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) +
						File.separator + "Groupchats/";
			} else {
				pathLocation =  Environment.getExternalStorageDirectory().toString() +
						File.separator + getApplicationContext().getPackageName() + File.separator + "Groupchats/";
			}
			// The file name is six generated characters plus ".mp3", placed under the Groupchats
			// folder chosen above.
			final String randomfile = RandomFileNameGenerator.generateVoiceFilename(6);
			recordedFile = new File(pathLocation + randomfile + ".mp3");

			File sampleDir = new File(pathLocation);

			if(!sampleDir.exists())
				sampleDir.mkdirs();
			// createNewFile returns false when a file with that name already exists, so a name
			// clash ends in releaseRecorder, not in recording.
			if(sampleDir.exists() && recordedFile.createNewFile()) {
				mediaRecorder.setOutputFile(recordedFile.getPath());
				startAudioRecording();
			} else
				releaseRecorder();
		}catch (Exception e) { e.printStackTrace(); releaseRecorder();}
	}
	/**
	 * prepare runs before the buttons swap, so if it throws the UI is untouched; the flag is set
	 * before start so the red button can stop it, and is reset on failure.
	 */
	private void startAudioRecording(){
		try {
			mediaRecorder.prepare();
			final Animation mscale = AnimationUtils.loadAnimation(this, R.anim.blinking_animation);
			mAudioRecord.setVisibility(View.INVISIBLE);
			mAudioRecordRed.setVisibility(View.VISIBLE);
			mAudioRecordRed.startAnimation(mscale);
			isRecording = true;
			mediaRecorder.start();
		}catch (Exception e){
			isRecording = false;
			e.printStackTrace();
			releaseRecorder();
		}
	}
	private void stopAudioRecording(){
		try {
			// Cleared first so a second tap on the red button does nothing while this runs.
			isRecording = false;
			mediaRecorder.stop();
			// getAudioDuration runs before uploadFile is called, so if the duration cannot be read
			// no upload starts and the catch releases the recorder. The result comes back as a
			// FileUploadSuccessEvent.
			awsFileServices.uploadFile(recordedFile,ATTCH_TYP,getAudioDuration(recordedFile.toString()));
			mediaRecorder.release();
			mediaRecorder = null;
			mAudioRecordRed.clearAnimation();
			mAudioRecordRed.setVisibility(View.INVISIBLE);
			mAudioRecord.setVisibility(View.VISIBLE);
		}catch (Exception e){
			e.printStackTrace();
			releaseRecorder();
		}
	}
	/**
	 * Handles a null recorder, so each failure path can call it; it also restores the mic button.
	 */
	private void releaseRecorder(){
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		mAudioRecordRed.clearAnimation();
		mAudioRecordRed.setVisibility(View.INVISIBLE);
		mAudioRecord.setVisibility(View.VISIBLE);
	}
	/**
	 * Turns the file's duration metadata into a zero-padded "mm:ss" string. For 125000 ms: seconds
	 * = 125000 % 60000 / 1000 = 5, padded to "05"; minutes = 2, padded to "02"; result "02:05".
	 * Minutes with three or more digits are not padded.
	 */
	private String getAudioDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		String out = "";
		final long audioDurationInMillis;
		try {
			retriever.setDataSource(path);
			String time = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// Long.parseLong throws if the duration metadata cannot be read. The retriever is
			// released and the exception propagates into stopAudioRecording's catch.
			audioDurationInMillis = Long.parseLong(time);
		} catch (RuntimeException e) {
			try {
				retriever.release();
			} catch (IOException ignored) { }
			throw e;
		}
		final String seconds = String.valueOf((audioDurationInMillis % 60000 / 1000));
		final String minutes = String.valueOf(audioDurationInMillis / 60000);
		if(seconds.length() == 1)
			out = (minutes.length() == 1 ? "0" : "") + minutes + ":" + "0" + seconds;
		else out = (minutes.length() == 1 ? "0" : "") + minutes + ":" + seconds;
		// Release is also needed on success; an IOException here is rethrown unchecked.
		try {
			retriever.release();
		} catch (IOException e) { throw new RuntimeException(e); }
		return out;
	}

	/**
	 * Once config arrives, the idle buttons are re-evaluated, since attach and record need a
	 * complete AWS config.
	 */
	@Subscribe
	public void onConfig(final ConfigReceivedEvent event){
		msgNotEnterState();
	}
	/**
	 * Works like the text send but adds an audio attachment; an event without a file key is
	 * ignored.
	 */
	@Subscribe
	public void onSuccessfulFileUpload(final FileUploadSuccessEvent event) {
		if (event.getFileKey() != null) {
			final String attFileKey = event.getFileKey();
			AppDatabase db = AppDatabase.getDatabase(this);
			final GroupChatsMsg constructAudioMsgToSava = constructAudioMsgForLocalSave(event);
			db.groupChatMessageDao().addMsg(constructAudioMsgToSava);
			// The local id read back after the insert goes with the attachment request, matching
			// the text send.
			final String currentMsgID = String.valueOf(db.groupChatMessageDao().getLastMessageID(constructAudioMsgToSava.GrpID));
			if (mMsgListAdapter != null) {
				masterMsgList.add(0, constructAudioMsgToSava);
				mMsgListAdapter.addLastSentMsg(constructAudioMsgToSava);
				displayMessage();
			} else {
				isMsgSending = false;
			}
			if(NetworkUtil.isInternetAvailable())
				mGetMsgChatsPresenter.getSentMessageAttachMentReq(chatGroupDt.get_id(),attFileKey,null,"AUDIO",event.getAttDur(),currentMsgID);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Shows a toast only for code 101 and judges only the first result; other codes are
		// ignored here.
		if (requestCode == PERMISSION_REQUEST_CODE) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, getApplicationContext().getResources().getString(R.string.perm_granted),
					Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, getApplicationContext().getResources().getString(R.string.perm_denied), Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onPause() { super.onPause(); }
	@Override
	public void onResume() {
		super.onResume();
		if(chatGroupDt != null) {
			// Reloads once the first list has built the adapter. A send made before the screen
			// was left has had its answer, so lists are taken again.
			if(mMsgListAdapter != null) {
				isMsgSending = false;
				mGetMsgChatsPresenter.getMsgChatsReq(chatGroupDt);
			}
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// The receiver is registered only between onStart and onStop, so broadcasts sent while
		// stopped are not received; onResume reloads on return.
		LocalBroadcastManager.getInstance(MessageListActivity.this).registerReceiver(mMessageReceiver,
			new IntentFilter("RELOAD_MSG_LIST"));
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(MessageListActivity.this).unregisterReceiver(mMessageReceiver);
	}
	@Override
	public void onDestroy() {
		// Lets the adapter release its audio player.
		groupChatsRecyclerView.setAdapter(null);
		super.onDestroy();
	}
	/**
	 * Loads the next 100 older messages from the database at the raised offset, appends them after
	 * the loaded ones, and returns the whole list reversed with date headers, not just the new
	 * page. The first call reads at offset 100.
	 */
	private List<GroupChatsMsg> loadData(){
		currentOffset += 100;
		List<GroupChatsMsg> localDbData = AppDatabase.getDatabase(getApplicationContext()).groupChatMessageDao().getNextMsg(GrpID, currentOffset);
		final ArrayList<GroupChatsMsg> loadNextLoadingMsg = new ArrayList<>();
		masterMsgList.addAll(masterMsgList.size(),localDbData);
		loadNextLoadingMsg.addAll(masterMsgList);
		Collections.reverse(loadNextLoadingMsg);
		List<GroupChatsMsg> msgListWithDateHeader = constructMsgList(loadNextLoadingMsg);
		return msgListWithDateHeader;
	}
	@Override
	public void getIncomeMsgChatsRecyclerView(List<GroupChatsMsg> msgChatList) {
		AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
		if(!isMsgSending ) {
			for (GroupChatsMsg msg : msgChatList) {
				db.groupChatMessageDao().addMsgToGrp(msg);
			}
			masterMsgList = db.groupChatMessageDao().getAllMsg(GrpID);
			currentOffset = 0;
			msgChatList.clear();
			msgChatList.addAll(masterMsgList);
			Collections.reverse(msgChatList);
			List<GroupChatsMsg> msgListWithDateHeader = constructMsgList(msgChatList);
			groupChatsRecyclerView.setHasFixedSize(true);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(bootstrapApplication.getApplicationContext());
			// Stacking from the end keeps a short list against the input area, where the newest
			// message sits.
			linearLayoutManager.setStackFromEnd(true);
			groupChatsRecyclerView.setLayoutManager(linearLayoutManager);

			mMsgListAdapter =
				new MsgListAdapter(bootstrapApplication.getApplicationContext(), msgListWithDateHeader, recyclerItemLongClickListener,
					groupChatsRecyclerView, awsFileServices, MessageListActivity.this);
			mMsgListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					// The next page is added after a one-second delay on this thread's Handler,
					// and then the adapter's loading state is reset.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mMsgListAdapter.addmsg(loadData());
							mMsgListAdapter.setLoading();
						}

					}, 1000);
				}
			});
			groupChatsRecyclerView.setAdapter(mMsgListAdapter);
			groupChatsRecyclerView.scrollToPosition(mMsgListAdapter.getItemCount() - 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 is the image picker started in checkStoragePermission; the picker's result
		// intent is passed as the selector of the intent for GroupChatImageAttachActivity, with
		// the group id.
		if (requestCode == 100 && resultCode == RESULT_OK) {
				data.getData();
				try {
					if (data.getData() != null) {
						Intent in = new Intent(getApplicationContext(),GroupChatImageAttachActivity.class);
						if(chatGroupDt != null && chatGroupDt.get_id() != null) {
							in.putExtra("GroupId",chatGroupDt.get_id());
							in.setSelector(data);
							startActivity(in);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

	/**
	 * Inserts a header row before the first message of each display date, changing the list it
	 * gets and returning it. After an insert at i, index i + 1 is the same message, whose date now
	 * matches. [A day1, B day1, C day2] becomes [H1, A, B, H2, C]. Messages with no creation time
	 * get no header and leave the current date unchanged.
	 */
	private List<GroupChatsMsg> constructMsgList(List<GroupChatsMsg> messageList){
		String crdate = null;
		for (int i = 0; i < messageList.size(); i++) {
			GroupChatsMsg mMsgSentAt = messageList.get(i);
			if(mMsgSentAt.getCrAt() != null) {
				if(!DateUtils.formatDateForDisplay(mMsgSentAt.getCrAt()).equals(crdate)) {
					GroupChatsMsg mMsgDate = new GroupChatsMsg();
					crdate = DateUtils.formatDateForDisplay(mMsgSentAt.getCrAt());
					mMsgDate.setDate(crdate);
					messageList.add(i,mMsgDate);
				}
			}
		}
		return messageList;
	}
	/**
	 * Builds a pending text message from txtMessage with the server-format creation time,
	 * display-format send time, sender "SF" and sentToServer "N". It sets isMsgSending and needs
	 * chatGroupDt to be set.
	 */
	private GroupChatsMsg constructMessgeForLocalSave(){
		isMsgSending = true;
		GroupChatsMsg chatsMsg = new GroupChatsMsg();
		String date = DateUtils.getServerDateTimeFormat().format(new Date());
		chatsMsg.setCrAt(date);
		chatsMsg.setCrBy(bootstrapApplication.getLogin().getId());
		DateFormat time = DateUtils.getDisplayTimrFormat();
		chatsMsg.setSntBy(bootstrapApplication.getLogin().getUname());
		chatsMsg.setSntTm(time.format(new Date()));
		chatsMsg.setMsg(txtMessage);
		chatsMsg.setSndTyp("SF");
		chatsMsg.setSndID(bootstrapApplication.getLogin().getId());
		chatsMsg.setGrpID(chatGroupDt.get_id());
		chatsMsg.setSentToServer("N");
		return chatsMsg;
	}
	/**
	 * Like the text message, but the attachment holds the uploaded file key as its URL, type AUDIO
	 * and the event's duration; the local file path is kept too.
	 */
	private GroupChatsMsg constructAudioMsgForLocalSave(final FileUploadSuccessEvent event){
		isMsgSending = true;
		GroupChatsMsg chatsMsg = new GroupChatsMsg();
		chatsMsg.setMsg(txtMessage);
		chatsMsg.setSndTyp("SF");
		chatsMsg.setSndID(bootstrapApplication.getLogin().getId());
		chatsMsg.setCrBy(bootstrapApplication.getLogin().getId());
		chatsMsg.setGrpID(chatGroupDt.get_id());
		String date = DateUtils.getServerDateTimeFormat().format(new Date());
		chatsMsg.setCrAt(date);
		DateFormat time = DateUtils.getDisplayTimrFormat();
		chatsMsg.setSntBy(bootstrapApplication.getLogin().getUname());
		chatsMsg.setSntTm(time.format(new Date()));
		Attach attach = new Attach();
		attach.setAttUrl(event.getFileKey());
		attach.setAttTyp("AUDIO");
		attach.setAttDur(event.getAttDur());
		chatsMsg.setAttch(attach);
		chatsMsg.setSentToServer("N");
		chatsMsg.setLocalPath(event.getLocalFileKey());
		return chatsMsg;
	}
	/**
	 * Returns length letters, each picked at random from the 26 lowercase letters.
	 */
	private String generateVoiceFilename(int length){
		final String alphabet = "abcdefghijklmnopqrstuvwxyz";
		final int n = alphabet.length();
		final Random r = new Random();
		final StringBuilder stringBuilder = new StringBuilder(length);
		for (int i = 0; i < length; i++)
			stringBuilder.append(alphabet.charAt(r.nextInt(n)));
			return stringBuilder.toString();
	}

	@Override
	public void showProgressView() { mprogressBar.setVisibility(View.VISIBLE); }

	@Override
	public void hideProgressView() { mprogressBar.setVisibility(View.GONE);
	  }

	@Override
	public void isNetworkAvailable() {
		NetworkUtil.showNetworkNotAvailable(MessageListActivity.this);
	}

	@Override
	public void msgNotSnd() {
		Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.msg_not_sent),
		Toast.LENGTH_SHORT).show();
	}

	/**
	 * The idle state shows attach, record and divider only when the AWS config has a bucket name,
	 * region code and URL; otherwise only the send button shows.
	 */
	public void msgNotEnterState(){
		if(awsFileServices.getConfig() != null && awsFileServices.getConfig().getBucketName() != null &&
		awsFileServices.getConfig().getBucketRegionCode() != null &&
		awsFileServices.getConfig().getUrl() != null) {
			mSentMsg.setVisibility(View.GONE);
			mAttach.setVisibility(View.VISIBLE);
			mAudioRecord.setVisibility(View.VISIBLE);
			mdivider.setVisibility(View.VISIBLE);
		}else {
			mSentMsg.setVisibility(View.VISIBLE);
			mAttach.setVisibility(View.GONE);
			mAudioRecord.setVisibility(View.GONE);
			mdivider.setVisibility(View.GONE);
		}
	}
	public void msgEnterState(){
		mSentMsg.setVisibility(View.VISIBLE);
		mAttach.setVisibility(View.GONE);
		mAudioRecord.setVisibility(View.GONE);
		mdivider.setVisibility(View.GONE);
	}
	/**
	 * Scrolls to the last position, where the newest message sits because the list is reversed for
	 * display; needs the adapter to exist.
	 */
	public void displayMessage(){
		groupChatsRecyclerView.scrollToPosition(mMsgListAdapter.getItemCount()-1);
	}
	private void displayLastInsertedMessage(){
	}
}
