/*
 * Lists admission figures per institute for the program chosen on the admission dashboard. A JSON
 * query arrives through a bus event and is stored in postQuery, and a refresh reruns the loader.
 * The loader posts that query and feeds the returned list to InstituteAdapter. Until a query
 * arrives, or when a request fails or the device is offline, the loader yields an empty list,
 * shown with the no_data text. Events are received only between onResume and onPause.
 */
package com.milevel.camuapp.ui.admission;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.loader.content.Loader;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.admission.InstituteData;
import com.milevel.camuapp.core.models.admission.InstituteWrapper;
import com.milevel.camuapp.events.InstituteDashBoardSelectionEvent;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.ui.utils.CamuNonScrollableListView;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.List;

/**
 * Student admission institute wise data
 */
public class InstituteFragment extends ItemListFragment<InstituteData> {

	public static final String TAG = "InstituteFragment";

	/**
	 * Bootstrap application instance
	 */
	public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

	/**
	 * Bus instance to receive the event from dash board
	 */
	public Bus bus = BootstrapApplication.getInstance().getBus();

	/**
	 * This string type post data is used for receiving the institute data from
	 * admission dash board
	 */
	public String postQuery;

	/**
	 * This is the primary constructor for InstituteFragment
	 * 
	 * @return instance for InstituteFragment
	 */
	public static InstituteFragment getInstance() {
		InstituteFragment fragment = new InstituteFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void configureList(Activity activity, ListView listView) {
		super.configureList(activity, listView);
		// Rows are display-only; disabling the list stops item selection.
		listView.setEnabled(false);
	}

	@Override
	public SingleTypeAdapter<InstituteData> createAdapter(
			List<InstituteData> items) {
		// Each load result is wrapped in an InstituteAdapter.
		return new InstituteAdapter(getActivity().getLayoutInflater(), items);
	}

	@Override
	public int getErrorMessage(Exception exception) {
		// The same message resource is returned for every exception type.
		return R.string.error_loading_institute_data;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Shown while no query has been received yet, since the loader then returns an empty list.
		setEmptyText(R.string.no_data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getArguments();
	}

	@Override
	public LogoutService getLogoutService() {
		return null;
	}

	@Override
	public Loader<List<InstituteData>> onCreateLoader(int id, final Bundle args) {
		// This shared empty list is returned when there is no query, when offline, or on any
		// exception, so failures show as an empty list.
		final List<InstituteData> initialItems = Collections.emptyList();
		return new ThrowableLoader<List<InstituteData>>(getActivity(),
				items) {

			@Override
			public List<InstituteData> loadData() {
				if (NetworkUtil.isInternetAvailable()) {
					try {
						if (getActivity() != null) {
							if (postQuery != null) {
								return getInstituteData(postQuery);
							} else {
								return initialItems;
							}
						} else {
							// When the fragment is detached, the items currently shown are
							// returned unchanged.
							return InstituteFragment.this.items;
						}
					} catch (Exception e) {
						return initialItems;
					}
				} else {
					NetworkUtil
							.showNetworkNotAvailable(InstituteFragment.this
									.getActivity());
					return initialItems;
				}
			}

		};
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.institute_actions, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_dashboard,
				container, false);
		// The layout's list with id android.R.id.list is a CamuNonScrollableListView and is stored
		// in the inherited listView field.
		listView = (CamuNonScrollableListView) view.findViewById(android.R.id.list);
		return view;
	}

	@Subscribe
	public void onInstituteDashboardSelectedEvent(
			InstituteDashBoardSelectionEvent programSelectedEvent) {
		// The query is stored before refreshing so the loader reads the new value; each event
		// replaces the previous query.
		postQuery = programSelectedEvent.getPostQuery();
		// Refreshing with progress bar
		refreshWithProgress();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_refresh:
			// Refresh reruns the loader with the last received query, or yields an empty list if
			// none has arrived.
			refreshWithProgress();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with register in onResume; a program chosen while this fragment is paused is not
		// received.
		bus.unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		bus.register(this);
	}

	/************************ Private Methods ***********************************************/

	/**
	 * Return institute data
	 * 
	 * @param query
	 * @return {@link InstituteData}
	 * @throws Exception
	 */
	private List<InstituteData> getInstituteData(String query) throws Exception {
		// The JSON query from the event is sent as the body without changes. An HTTP error
		// rethrows its cause, and loadData then turns it into an empty list.
		try {
			String url = bootstrapApplication.getURL_ADMISSION_INSTITUTE();
			url = bootstrapApplication.getURL_ADMISSION_INSTITUTE();
			HttpRequest request = HttpRequest.post(url)
					.header("token", "YOUR_API_TOKEN")
					.contentType("application/json").send(query);
			request.code();
			if (request.ok()) {
				Gson gson = new GsonBuilder().create();
				InstituteWrapper wrapper = gson.fromJson(
						Strings.toString(request.buffer()),
						InstituteWrapper.class);
				// A null getOutput() raises an exception that loadData catches, giving an empty
				// list.
				if (wrapper != null && wrapper.getOutput().getData() != null) {
					return wrapper.getOutput().getData();
				}
			}

		} catch (HttpRequest.HttpRequestException e) {
			throw e.getCause();
		}
		// Reached when the status is not ok or the response has no data.
		return Collections.emptyList();
	}

}
