/*
 * Shows a student's profile screen. The header is filled from a Student passed in the launching
 * intent, then a background loader fetches that student's profile and progress record over HTTP.
 * When it finishes, a five-tab pager is built from the results. Control runs onCreate →
 * initLoader/forceLoad → StudentProfileAsyncLoader.loadInBackground on a worker thread →
 * onLoadFinished on the main thread, which stores studentProfile and studentProgress for the tab
 * fragments and the public setters. postData separately turns a daily attendance list into
 * per-month percentages and reads studentProgress, so it needs progress data loaded or set first.
 */
package com.milevel.camuapp.ui.StudentProfile;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.Student;
import com.milevel.camuapp.core.models.studentprofile.ExamSchdlData;
import com.milevel.camuapp.core.models.studentprofile.JsonEntity;
import com.milevel.camuapp.core.models.studentprofile.StudentProfile;
import com.milevel.camuapp.core.models.studentprofile.StudentProgressStatus;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.utils.SlidingTabLayout;
import com.milevel.camuapp.util.CircleTransformPicasso;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;

/**
 * Serves as the callback for its own loader and as the interaction listener for every profile tab
 * fragment, so each fragment can call back into this activity directly.
 */
public class StudentProfileActivity extends BootstrapFragmentActivity implements LoaderManager.LoaderCallbacks<StudentProfileActivity.StudentProfileData>,
		ProfileBillingFragment.OnFragmentInteractionListener,
		ContactInfoFragment.OnFragmentInteractionListener,
		ProfileExSchdlFragment.OnFragmentInteractionListener,
		ElectivesFragment.OnFragmentInteractionListener,
		AttendanceFragment.OnFragmentInteractionListener, SwipeRefreshLayout.OnRefreshListener {
	private final String TAG = "StudentProfleActivity";
	private CharSequence titles[];
	public AttendanceFragment.ProfileData profileData;
	public LinearLayout progressLayout, linearLayout;
	public SlidingTabLayout profileTabLayout;
	public List<JsonEntity> jsonList;
	/**
	 * Month slot indexes 0–11 into days, present and data; for example an attendance entry for
	 * "Mar" is counted in slot MAR = 2.
	 */
	public final int	JAN	= 0; 
	public final int	FEB	= 1;
	public final int	MAR	= 2;
	public final int	APR	= 3;
	public final int	MAY	= 4;
	public final int	JUN	= 5;
	public final int	JUL	= 6;
	public final int	AUG	= 7;
	public final int	SEP	= 8;
	public final int	OCT	= 9;
	public final int	NOV	= 10;
	public final int	DEC	= 11;
	/**
	 * days counts attendance entries per month and present counts those marked present, both
	 * indexed by the month constants above.
	 */
	public int[] days = new int[12];
	public int[] present = new int[12];
	public Student student;
	public StudentProfile studentProfile;
	public ExamSchdlData examSchdlData;
	public StudentProgressStatus studentProgress;
	/**
	 * Holds the raw response text of the last postData call, or that text followed by a marker
	 * string when the call failed.
	 */
	public StringBuilder json = new StringBuilder();
	public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
	/**
	 * Attendance percentage per month, 0–100, written by postData.
	 */
	private float[] data = new float[12];
	/**
	 * Created when the activity is instantiated, so its Runnables run on that thread's looper.
	 */
	private Handler handler = new Handler();
	/**
	 * Must equal the number of entries in titles built in onLoadFinished, which is five.
	 */
	private int numTabs = 5;
	public SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_profile);
		setTitle(R.string.student_profile);
		
		// progressLayout is shown by onCreateLoader and hidden again by onLoadFinished.
		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
		linearLayout = (LinearLayout) findViewById(R.id.linearElectiveList);
		// Without a "stud" extra, student stays null: the header is left unfilled and the loader
		// returns null, which ends in the failure toast.
		if (getIntent() != null && getIntent().getExtras() != null) {
			examSchdlData = (ExamSchdlData) getIntent().getExtras().getSerializable(
					"examSchdlData");
			student = (Student) getIntent().getExtras().getSerializable("stud");
		}
		if (student != null) {
			ImageView img = (ImageView) findViewById(R.id.iv_avatar);
			TextView tvName = (TextView) findViewById(R.id.txtName);
			TextView tvRollNo = (TextView) findViewById(R.id.txtRollNo);
			tvName.setText(student.getFNa() + " " + student.getLNa());
			tvRollNo.setText(student.getAplnNum());
			// The avatar URL is the configured avatar base plus the photo id; with no id the
			// default drawable is loaded instead, and both are cropped to a circle.
			if (student.getPhotoImgID() != null) {
				Picasso.with(BootstrapApplication.getInstance())
						.load(bootstrapApplication.getUrlGetAvatar()+ student.getPhotoImgID())
						.placeholder(R.drawable.default_profile)
						.transform(new CircleTransformPicasso()).into(img);
			} else {
				Picasso.with(BootstrapApplication.getInstance())
						.load(R.drawable.default_profile)
						.placeholder(R.drawable.default_profile)
						.transform(new CircleTransformPicasso()).into(img);
			}
		}
		// AsyncTaskLoader does not start work by itself, so forceLoad is what actually triggers
		// loadInBackground for loader id 0.
		getLoaderManager().initLoader(0, null, this).forceLoad();
	}

	// Fetches daily attendance and computes the monthly attendance percentage into data[]
	public void postData(String url, String studentID, String inid, String acadyr) {
		// Clears the buffer so text from an earlier call does not prefix this response.
		json.setLength(0);
		DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("token", "YOUR_POST_TOKEN");
		InputStream inputStream = null;
		try {
			// The body carries the institution id and academic year from studentProgress plus the
			// student id, for example {"InId":"…","AcYr":"…","StuID":"…"}. If either object is
			// null this throws and lands in the catch below.
			String JsonString = String.format(
					"{\"%s\":\"%s\",\"%s\":\"%s\",\"%s\":\"%s\"}", "InId",
					studentProgress.getInId(), "AcYr", studentProgress.getAcYr(), "StuID",
					student.get_id());
			StringEntity ssg = new StringEntity(JsonString);
			ssg.setContentType(new BasicHeader("Content-Type", "application/json"));
			httppost.setEntity(ssg);
			// A blocking network call; on Android it has to run off the main thread.
			inputStream = httpclient.execute(httppost).getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 8);
			String line = null;
			while ((line = reader.readLine()) != null) {
				json.append(line + "\n");
			}
			JsonParser jsonParser = new JsonParser();
			// Expects the shape {"output":{"data":[…]}}. Any other shape throws and is handled by
			// the catch.
			JsonArray jsonArray = jsonParser.parse(json.toString()).getAsJsonObject()
					.getAsJsonObject("output").getAsJsonArray("data");
			Gson gson = new Gson();
			Type listType = new TypeToken<List<JsonEntity>>() {
			}.getType();
			jsonList = (List<JsonEntity>) gson.fromJson(jsonArray, listType);
			// Each entry counts toward its month by an exact, case-sensitive three-letter name.
			// Entries with any other month text are skipped.
			for (JsonEntity list : jsonList) {
				if (list.getMonths().equals("Jan")) {
					days[JAN]++;
					if (list.isPresent()) {
						present[JAN]++;
					}
				} else if (list.getMonths().equals("Feb")) {
					days[FEB]++;
					if (list.isPresent()) {
						present[FEB]++;
					}
				} else if (list.getMonths().equals("Mar")) {
					days[MAR]++;
					if (list.isPresent()) {
						present[MAR]++;
					}
				} else if (list.getMonths().equals("Apr")) {
					days[APR]++;
					if (list.isPresent()) {
						present[APR]++;
					}
				} else if (list.getMonths().equals("May")) {
					days[MAY]++;
					if (list.isPresent()) {
						present[MAY]++;
					}
				} else if (list.getMonths().equals("Jun")) {
					days[JUN]++;
					if (list.isPresent()) {
						present[JUN]++;
					}
				} else if (list.getMonths().equals("Jul")) {
					days[JUL]++;
					if (list.isPresent()) {
						present[JUL]++;
					}
				} else if (list.getMonths().equals("Aug")) {
					days[AUG]++;
					if (list.isPresent()) {
						present[AUG]++;
					}
				} else if (list.getMonths().equals("Sep")) {
					days[SEP]++;
					if (list.isPresent()) {
						present[SEP]++;
					}
				} else if (list.getMonths().equals("Oct")) {
					days[OCT]++;
					if (list.isPresent()) {
						present[OCT]++;
					}
				} else if (list.getMonths().equals("Nov")) {
					days[NOV]++;
					if (list.isPresent()) {
						present[NOV]++;
					}
				} else if (list.getMonths().equals("Dec")) {
					days[DEC]++;
					if (list.isPresent()) {
						present[DEC]++;
					}
				}
			}
			// For example, 18 present out of 20 days gives (18/20)*100 = 90.0. A month with no
			// entries gets 0 instead of dividing by zero.
			for (int i = 0; i < 12; i++) {
				if (days[i] != 0) {
					data[i] = ((float) present[i] / days[i]) * 100;
				} else {
					data[i] = 0.0f;
				}
			}
			for (int i = 0; i < 12; i++) {
				String.valueOf(data[i]);
			}
		} catch (Exception e) {
			json.append("Nothing   :(");
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception squish) {
			}
			// Releases the connections of this per-call client whether or not the request
			// succeeded.
			httpclient.getConnectionManager().shutdown();
		}
	}

	@Override
	public Loader<StudentProfileData> onCreateLoader(int id, Bundle args) {			
		progressLayout.setVisibility(View.VISIBLE);		
		return new StudentProfileAsyncLoader(this, student);
	}

	@Override
	public void onRefresh() {
		 // One second after a swipe the refresh layout is disabled; no reload is started here.
		 handler.postDelayed(new Runnable() {
		        @Override public void run() {
		            mSwipeRefreshLayout.setEnabled(false);
		        }
		    }, 1000);
	}

	/**
	 * Gson mapping for the "output" object of the profile response.
	 */
	public class StudentProfileOutput {
		private StudentProfileData data;

		public StudentProfileData getData() {
			return data;
		}

		public void setData(StudentProfileData data) {
			this.data = data;
		}
	}

	/**
	 * Gson mapping for "output.data": the progress record and the profile, passed to
	 * onLoadFinished.
	 */
	public class StudentProfileData {
		public StudentProgressStatus progress;
		public StudentProfile student;

		public StudentProgressStatus getProgress() {
			return progress;
		}

		public StudentProfile getStudent() {
			return student;
		}

		public void setProgress(StudentProgressStatus progress)
		{
			this.progress = progress;
		}

		public void setStudent(StudentProfile student)
		{
			this.student = student;
		}

	}

	/**
	 * Top-level Gson mapping of the profile response,
	 * {"output":{"data":{"progress":…,"student":…}}}.
	 */
	public class StudentProfileWrapper {
		private StudentProfileOutput output;

		public StudentProfileOutput getOutput() {
			return output;
		}

		public void setOutput(StudentProfileOutput output) {
			this.output = output;
		}
	}

	/**
	 * Static, so the loader keeps no reference to the activity across its background work.
	 */
	public static class StudentProfileAsyncLoader extends
			AsyncTaskLoader<StudentProfileData> {
		public Context context;
		public BootstrapApplication bootstrapApplication;
		public Student _stu;
		/**
		 * Kept between loads, so a later failed or non-OK request returns the last successful
		 * result instead of null.
		 */
		public StudentProfileData profile;
		public StudentProfileAsyncLoader(Context getContext, Student _stud) {
			super(getContext);
			_stu = _stud;
			bootstrapApplication = BootstrapApplication.getInstance();
		}

		@Override
		public StudentProfileData loadInBackground() {
			// Returns null with no network or no student, and onLoadFinished then shows the
			// failure toast.
			if (NetworkUtil.isInternetAvailable() && _stu != null) {
				try {
					// GET on the profile base URL + "/" + student id, sending the token header.
					HttpRequest req = HttpRequest.get(bootstrapApplication
							.getUrlGetStudentProfile() + "/" + _stu.get_id())
							.contentType("application/json").header("token",
									"YOUR_API_TOKEN");
					// A non-OK status skips parsing and returns the stored profile unchanged.
					if (req.ok()) {
						Gson gson = new GsonBuilder().create();
						String buffer = Strings.toString(req.buffer());
						StudentProfileWrapper out = gson.fromJson(buffer,
								StudentProfileWrapper.class);
						// Each level is checked so that a missing "output" or "data" keeps the
						// previous profile instead of throwing.
						if (out != null && out.getOutput() != null
								&& out.getOutput().getData() != null)
							profile = out.getOutput().getData();
					}
					return profile;
				} catch (HttpRequest.HttpRequestException e) {
					e.printStackTrace();
					FirebaseCrashlytics.getInstance().recordException(e);
					return profile;
				}
			}
			return null;
		}
	}

	@Override
	public void onLoaderReset(Loader<StudentProfileData> loader) {

	}

	@Override
	public void onLoadFinished(Loader<StudentProfileData> arg0, StudentProfileData data) {		
		progressLayout.setVisibility(View.GONE);	
		if (data != null) {
			studentProfile = data.getStudent();
			studentProgress = data.getProgress();

			profileTabLayout = (SlidingTabLayout) findViewById(R.id.profileSlidingTab);
			ViewPager mViewPager = (ViewPager) findViewById(R.id.profilePager);
			profileTabLayout.setDistributeEvenly(true);
			titles = new String[]{getResources().getString(R.string.prof_contact_title), 
					getResources().getString(R.string.prof_attdnc_title), 
					getResources().getString(R.string.prof_electives_title),
					getResources().getString(R.string.prof_acad_title), 
					getResources().getString(R.string.prof_billing_title)};
			// The adapter receives the student from the intent together with the loaded progress
			// and profile, and hands them to the five tabs.
			mViewPager.setAdapter(new ProfilePagerAdapter(getSupportFragmentManager(), titles,
					numTabs, student, studentProgress, studentProfile));
			profileTabLayout.setSelectedIndicatorColors(getResources().getColor(
					R.color.colorPrimary));
			profileTabLayout.setCustomTabView(R.layout.profile_custom_tab,
					R.id.profile_tab_title);
			profileTabLayout.setCustomTitleTextSelector(
					R.color.profile_slidingtab_selector);
			profileTabLayout.setViewPager(mViewPager);
			// Here student is non-null, because the loader only returns data when its student was
			// set. For example "A123, Sem 3 | B", or "A123, Sem 3" when the section name is null.
			if (studentProgress != null) {
				TextView rollTV = (TextView) findViewById(R.id.txtRollNo);
				String secName = studentProgress.getSecName() != null ?
						" | " + studentProgress.getSecName() : "";
				rollTV.setText(student.getAplnNum() + ", " + 
						studentProgress.getSemName() + secName);
			}
		} else {
			Toast.makeText(StudentProfileActivity.this,
					"Loading Student Profile Data failed!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

	}

	/**
	 * Lets the attendance tab hand its data back to the activity.
	 */
	public void setProfileData(AttendanceFragment.ProfileData mData) {
		profileData = mData;
	}

	/**
	 * Fragments can replace the shared profile; later readers such as the adapter see the new
	 * value.
	 */
	public void setstudentProfile(StudentProfile stu) {
		studentProfile = stu;
	}
	/**
	 * Replaces the shared progress record that postData reads for the institution id and academic
	 * year.
	 */
	public void setstudentProgress(StudentProgressStatus stuPr) {
		studentProgress = stuPr;
	}

}
