/*
 * Shows the admission summary (admitted, vacancies, capacity, pending) for the current date and
 * lets the user switch institute and program. A background loader first fetches the user's
 * institute list once, then posts the dashboard query for the chosen institute. onLoadFinished
 * fills the four counts and the two selection buttons. Choosing an institute reruns the loader.
 * Choosing a program, or finishing a load, posts a JSON institute query on the bus, which
 * InstituteFragment subscribes to. The fields institutes, institutePosition, programs and position
 * are shared between the loader thread and the UI callbacks, and bus events reach this fragment
 * only between onResume and onPause.
 */
package com.milevel.camuapp.ui.admission;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.admission.DashBoardData;
import com.milevel.camuapp.core.models.admission.DashBoardPostQuery;
import com.milevel.camuapp.core.models.admission.DashBoardProgram;
import com.milevel.camuapp.core.models.admission.DashBoardWrapper;
import com.milevel.camuapp.core.models.admission.InstituteListWrapper;
import com.milevel.camuapp.core.models.admission.InstitutePostQuery;
import com.milevel.camuapp.core.models.admission.Institutes;
import com.milevel.camuapp.events.DashBoardInstituteSelectedEvent;
import com.milevel.camuapp.events.DashBoardProgramSelectedEvent;
import com.milevel.camuapp.events.InstituteDashBoardSelectionEvent;
import com.milevel.camuapp.events.ShowGroupSelectionFrameEvent;
import com.milevel.camuapp.events.ShowinstituteSelectionFrameEvent;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Primary Dash Board
 * 
 */
public class DashBoardFragment extends Fragment implements
		LoaderManager.LoaderCallbacks<DashBoardData> {

	public static final String TAG = "DashBoardFragment";
	/**
	 * Bootstrap application instance
	 */
	public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

	/**
	 * Bus instance which helps sending Event to other Fragments
	 */
	public Bus bus = BootstrapApplication.getInstance().getBus();

	/**
	 * Json parser instance
	 */
	public Gson gson = new Gson();

	/**
	 * Date formatter for sending date value to API
	 */
	public DateFormat outputFormat = new CamuSimpleDateFormat("yyyy-MM-dd");

	/**
	 * Date formatter for displaying date value to UI
	 */
	public DateFormat displayFormat = new CamuSimpleDateFormat("MMM yyyy");

	/**
	 * Program selection button
	 */
	public TextView groupSelection;

	/**
	 * Institute selection button
	 */
	public TextView instituteSelection;

	/**
	 * Text view instance for displaying admission details
	 */
	public TextView admission, vacancies, capacity, pending;

	/**
	 * Program list that holds the program for the current dashboard
	 */
	public List<DashBoardProgram> programs;

	/**
	 * Institue list that holds the institute for the current user
	 */
	public List<Institutes> institutes;

	/**
	 * Position that keep track of selected program
	 */
	public int position = -1;

	/**
	 * Position that keep track of selected Insitute
	 */
	public int institutePosition = -1;

	/**
	 * Number of institutes for the current user
	 */
	public int instituteCount = 0;

	/**
	 * Down arrow image for the Selection button
	 */
	private Drawable downArrowIcon;

	/**
	 * Academic years of the current dashboard
	 */
	public String[] AcYrs;

	/**
	 * Primary constructor
	 * 
	 * @return DashBoardFragment
	 */
	public static DashBoardFragment getInstance() {
		// The argument bundle is empty; nothing in this fragment reads arguments.
		DashBoardFragment fragment = new DashBoardFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host to be AdmissionActivity. The subtitle reads as the
		// admission_summary text followed by the current month and year in parentheses, formatted
		// with displayFormat.
		if (((AdmissionActivity) getActivity()).getSupportActionBar() != null) {
			((AdmissionActivity) getActivity()).getSupportActionBar()
					.setSubtitle(
							getResources().getText(R.string.admission_summary)
									+ " " + "(" + " "
									+ displayFormat.format(new Date()) + " "
									+ ")");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loader id 0 is the one that restartLoader reruns on refresh and on institute selection,
		// so all three paths run the same background load.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The refresh item (R.id.action_refresh) in this menu is handled in onOptionsItemSelected.
		inflater.inflate(R.menu.dashboard_actions, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_admission_dashboard,
				container, false);
		// These four views are kept in fields because onLoadFinished and resetSummaryDetails write
		// into them after each load.
		admission = (TextView) view.findViewById(R.id.admission);
		vacancies = (TextView) view.findViewById(R.id.vacancies);
		capacity = (TextView) view.findViewById(R.id.capacity);
		pending = (TextView) view.findViewById(R.id.pending);
		instituteSelection = (TextView) view
				.findViewById(R.id.instituteSelection);
		instituteSelection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectionInstitute();
			}
		});
		groupSelection = (TextView) view.findViewById(R.id.groupSelection);
		groupSelection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelection();
			}
		});
		// define down arrow image
		downArrowIcon = new IconicsDrawable(getContext()).icon(
				CamuIcon.Icon.cmu_down).color(
				ContextCompat.getColor(getContext(), R.color.colorWhite))
				.sizePx(
						(int) getContext().getResources().getDimension(
								R.dimen.default_selection_btn_icon_size));
		// downArrowIcon must exist before onLoadFinished calls prepareSelection, which it does
		// because views are created before a load can finish. The two icons below are only
		// decoration for fixed image views.
		IconicsDrawable highschoolIcon = new IconicsDrawable(getContext())
				.icon(CamuIcon.Icon.cmu_high_school)
				.color(ContextCompat.getColor(getContext(), R.color.colorWhite))
				.sizePx(
						(int) getResources().getDimension(
								R.dimen.icon_height_24));
		
		IconicsDrawable homeIcon = new IconicsDrawable(getContext())
		.icon(CamuIcon.Icon.cmu_home)
		.color(ContextCompat.getColor(getContext(), R.color.colorWhite))
		.sizePx(
				(int) getResources().getDimension(
						R.dimen.icon_height_24));
		
		ImageView highschoolImage = (ImageView)view.findViewById(R.id.imgVHighSchool);
		highschoolImage.setImageDrawable(highschoolIcon);

		ImageView instituteImage = (ImageView)view.findViewById(R.id.icon_home);
		instituteImage.setImageDrawable(homeIcon);
		return view;
	}

	@Subscribe
	public void onInstituteSelectedEvent(
			DashBoardInstituteSelectedEvent instituteSelectedEvent) {
		// The index refers to the institutes list, so this handler expects that list to be loaded
		// already.
		institutePosition = instituteSelectedEvent.getPosition();
		institutes.get(institutePosition).getName();
		instituteSelection.setText(institutes.get(institutePosition).getName());
		// Restarting the loader makes getDashboardData skip the institute fetch, because
		// institutes is already set. It then uses the new institutePosition, but only when there
		// is more than one institute.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_refresh:
			// Reruns the full dashboard load for the current institute.
			getLoaderManager().restartLoader(0, null, this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with register in onResume; events posted while the fragment is paused are not
		// delivered here.
		bus.unregister(this);
	}

	@Subscribe
	public void onProgramSelectedEvent(
			DashBoardProgramSelectedEvent dashBoardProgramSelectedEvent) {
		// Unlike an institute change, a program change does not reload the dashboard. It only
		// posts a new institute query for the chosen program index.
		position = dashBoardProgramSelectedEvent.getPosition();
		programs.get(position).getName();
		groupSelection.setText(programs.get(position).getName());
		bus.post(new InstituteDashBoardSelectionEvent(
				getPostQueryInstitute(position)));

	}

	@Override
	public void onResume() {
		super.onResume();
		bus.register(this);
	}

	@Override
	public Loader<DashBoardData> onCreateLoader(int arg0, Bundle arg1) {
		return new AsyncTaskLoader<DashBoardData>(getActivity()) {

			@Override
			public void onStartLoading() {
				super.onStartLoading();
				// forceLoad on every start makes each start or restart fetch from the network
				// instead of reusing a previous result.
				forceLoad();
			}

			@Override
			public DashBoardData loadInBackground() {
				// Every failure path returns null, and onLoadFinished turns null into "--" values.
				if (NetworkUtil.isInternetAvailable()) {
					try {
						// getActivity() is null once the fragment is detached; in that case
						// nothing is fetched.
						if (getActivity() != null) {
							return getDashboardData(getPostQuery());
						}
					} catch (Exception e) {
						// This also catches the cause rethrown by getDashboardData for HTTP
						// errors.
						return null;
					}
				} else {
					NetworkUtil
							.showNetworkNotAvailable(DashBoardFragment.this
									.getActivity());
				}
				return null;
			}

		};
	}

	@Override
	public void onLoadFinished(Loader<DashBoardData> loader, DashBoardData data) {
		((AdmissionActivity) getActivity())
				.setSupportProgressBarIndeterminateVisibility(false);
		// position is reset because the programs list is replaced below, and the first program
		// becomes the shown selection.
		position = 0;
		if (data != null && institutes != null) {
			AcYrs = data.getAcYrs();
			programs = data.getPrograms();
			if (programs != null && programs.size() > 0) {
				// With one program the button shows its name but is disabled; with none it shows
				// "--".
				prepareSelection(programs.size(), groupSelection, programs
						.get(0).getName());
			} else {
				prepareSelection(0, groupSelection, "--");
			}
			// This call relies on institutes being non-null, which the outer check guarantees.
			prepareSelection(instituteCount, instituteSelection,
					getInstituteName());
			// intiate initial value for Institute data
			if (programs != null && programs.size() > 0) {
				// Sends the query for the first program so the institute list matches the default
				// selection. It uses the current institutePosition.
				bus.post(new InstituteDashBoardSelectionEvent(
						getPostQueryInstitute(0)));
			}
			// Null counts show as "--" through setText.
			setText(data.getAdmitted(), admission);
			setText(data.getVacancies(), vacancies);
			setText(data.getSancStrength(), capacity);
			setText(data.getPendApps(), pending);
			animate();
		} else {
			resetSummaryDetails();
		}
	}

	@Override
	public void onLoaderReset(Loader<DashBoardData> arg0) {

	}

	/**
	 * animate admission details
	 */
	private void animate() {
		// Bounces all four count views, including after a reset to "--".
		YoYo.with(Techniques.BounceIn).playOn(admission);
		YoYo.with(Techniques.BounceIn).playOn(vacancies);
		YoYo.with(Techniques.BounceIn).playOn(capacity);
		YoYo.with(Techniques.BounceIn).playOn(pending);
	}

	/************************ Private Methods ***********************************************/

	/**
	 * Return admission dash board details
	 * 
	 * @param query
	 * @return {@link DashBoardData}
	 * @throws Exception
	 */
	private DashBoardData getDashboardData(DashBoardPostQuery query)
			throws Exception {
		// The institute list is fetched only while institutes is null. Once it is loaded, it and
		// instituteCount stay for the fragment's lifetime, and institutePosition resets to 0 only
		// on that first fetch.
		String url = bootstrapApplication.getURL_ADMISSION_DASHBOARD();
		try {
			// the institute list is fetched once per user
			if (institutes == null) {
				if (bootstrapApplication != null) {
					// The institute id of the logged-in user is appended directly to the list URL.
					if (bootstrapApplication.getLogin().getInId() != null) {
						HttpRequest request = HttpRequest.get(
								bootstrapApplication.getURL_ADMISSION_LIST_INSTITUTE()
										+ bootstrapApplication.getLogin().getInId()).header(
								"token", "YOUR_API_TOKEN");
						// The status is read before the body is buffered and parsed; a response
						// that is not ok leaves institutes null, so the next load tries again.
						request.code();
						if (request.ok()) {
							Gson gson = new GsonBuilder().create();
							InstituteListWrapper wrapper = gson.fromJson(
									Strings.toString(request.buffer()),
									InstituteListWrapper.class);
							if (wrapper != null
									&& wrapper.getInstitute() != null) {
								institutes = wrapper.getInstitute();
								instituteCount = institutes.size();
								institutePosition = 0;
							}
						}
					}
				}
			}
			// If instituteCount is 0, no dashboard request is sent and the method returns null.
			// With exactly one institute, index 0 is used whatever institutePosition holds.
			if (instituteCount > 0) {
				if (instituteCount == 1) {
					query.setInId(institutes.get(0).get_id());
				} else {
					query.setInId(institutes.get(institutePosition).get_id());
				}
				HttpRequest request = HttpRequest.post(url).header("token",
						"YOUR_API_TOKEN").contentType("application/json")
						.send(gson.toJson(query));
				request.code();
				if (request.ok()) {
					Gson gson = new GsonBuilder().create();
					DashBoardWrapper wrapper = gson.fromJson(
							Strings.toString(request.buffer()),
							DashBoardWrapper.class);
					// getOutput() is dereferenced without a check. A NullPointerException from it
					// lands in the general catch, is recorded, and null is returned.
					if (wrapper != null && wrapper.getOutput().getData() != null) {
						return wrapper.getOutput().getData();
					}
				}
			}

		} catch (HttpRequest.HttpRequestException e) {
			// HTTP failures are unwrapped and rethrown to loadInBackground. Any other exception is
			// sent to Crashlytics and ends in a null result.
			throw e.getCause();
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return null;
	}

	/**
	 * Gets the selected institute name to display in selection button
	 * 
	 * @return institute name
	 */
	private String getInstituteName() {
		// -1 means no institute has been chosen, so the first is shown; either branch needs at
		// least one institute in the list.
		return (institutePosition == -1 ? institutes.get(0) : institutes
				.get(institutePosition)).getName();
	}

	/**
	 * Get the current date for the dashboard
	 * 
	 * @return {@link DashBoardPostQuery}
	 */
	private DashBoardPostQuery getPostQuery() {
		// Only the date is set here; getDashboardData adds the institute id before sending.
		DashBoardPostQuery query = new DashBoardPostQuery();
		query.setCurrDt(outputFormat.format(new Date()));
		return query;
	}

	/**
	 * Json string values for post method based on institute
	 * 
	 * @return String
	 */
	private String getPostQueryInstitute(int position) {
		// The institute comes from the institutePosition field and the program from the argument.
		// For example, position 2 gives the id and academic year of programs[2], paired with the
		// selected institute.
		InstitutePostQuery query = new InstitutePostQuery();
		query.setInId(institutes.get(institutePosition).get_id());
		query.setPrID(programs.get(position).get_id());
		query.setAcYr(programs.get(position).getAcYr());
		return gson.toJson(query);
	}

	/**
	 * Prepare the values for Selection box
	 * 
	 * @param itemCount
	 * @param textView
	 * @param text
	 */
	private void prepareSelection(int itemCount, TextView textView, String text) {
		// Example: 3 items give arrow, enabled, so tapping opens the chooser. 1 or 0 items give no
		// arrow, disabled. The text is set in both branches.
		if (itemCount > 1) {
			textView.setText(text);
			textView.setCompoundDrawablesRelative(null, null, downArrowIcon,
					null);
			textView.setEnabled(true);
		} else {
			textView.setText(text);
			textView.setCompoundDrawablesRelative(null, null, null, null);
			textView.setEnabled(false);
		}
	}

	/**
	 * Reset dash board details
	 */
	private void resetSummaryDetails() {
		// Only the program button is reset; the institute button keeps its last state.
		setText(null, admission);
		setText(null, vacancies);
		setText(null, capacity);
		setText(null, pending);
		animate();
		prepareSelection(0, groupSelection, "--");
	}

	/**
	 * Helper method used to set text for the dashboard details
	 * 
	 * @param text
	 * @param textView
	 */
	private void setText(String text, TextView textView) {
		// The "--" placeholder marks a missing value, as opposed to a real zero.
		if (text != null) {
			textView.setText(text);
		} else {
			textView.setText("--");
		}
	}

	/**
	 * The item selection options with program names
	 */
	private void showSelection() {
		// Names are added in list order, so an index chosen from this list maps directly back to
		// programs. Nothing is posted before programs has been loaded.
		ArrayList<String> items = new ArrayList<String>();
		if (programs != null) {
			for (DashBoardProgram programs : programs) {
				items.add(programs.getName());
				programs.getName();
			}
			bus.post(new ShowGroupSelectionFrameEvent(items, position,
					getResources().getString(R.string.select_department)));
		}
	}

	/**
	 * Institute selection options with institute names
	 */
	private void showSelectionInstitute() {
		// The current institutePosition, which may be -1, is passed as the preselected index.
		ArrayList<String> items = new ArrayList<String>();
		if (institutes != null) {
			for (Institutes institute : institutes) {
				items.add(institute.getName());
				institute.getName();
			}
			bus.post(new ShowinstituteSelectionFrameEvent(items,
					institutePosition, getResources().getString(
							R.string.select_institute)));
		}
	}

}
