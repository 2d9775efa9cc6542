/*
 * Shows the logged-in user's tasks with a Pending/All switch and lets the user change a task's
 * status after confirming it. A loader posts the user id to the fetch endpoint and hands the
 * parsed list to onLoadFinished, which stores it as the adapter's original data and reapplies the
 * current filter and counts. Status taps in TaskAdapter arrive as bus events while the fragment is
 * resumed. A dialog confirms each change, a background request posts it, and the stored status is
 * set from the outcome before the filter is reapplied to redraw the rows.
 */
package com.milevel.camuapp.ui.task;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.task.TaskData;
import com.milevel.camuapp.core.models.task.TaskWrapper;
import com.milevel.camuapp.events.TaskStatusSelectionEvent;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class TaskFragment extends ItemListFragment<TaskData> implements
  SwipeRefreshLayout.OnRefreshListener {

  public static final String TAG = "TaskFragment";
  private TaskActivity taskActivity;
  public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
  public Bus bus = bootstrapApplication.getBus();
  public static final String SHOW = "show_all";
  /**
   * 0 shows pending tasks and 1 shows all tasks; the value is kept so reloads and status changes
   * reapply the same view.
   */
  private int selectedFilter = 0;
  /**
   * List from the last finished load, used for the counts.
   */
  private List<TaskData> taskDataList;

  public TextView tvPendingCount;
  public TextView tvAllCount;
  public TextView tvPending;
  public TextView tvAll;
  public LinearLayout linearLayoutPending;
  public LinearLayout linearLayoutAll;

  public TaskAdapter adapter;

  public TaskFragment() {

  }

  private void bindXmlView(View v) {
    tvAllCount = (TextView) v.findViewById(R.id.tvAllCount);
    tvPendingCount = (TextView) v.findViewById(R.id.tvPendingCount);
    tvAll = (TextView) v.findViewById(R.id.tvAll);
    tvPending = (TextView) v.findViewById(R.id.tvPending);
    linearLayoutAll = (LinearLayout) v.findViewById(R.id.linearLayoutAll);
    linearLayoutPending = (LinearLayout) v.findViewById(R.id.linearLayoutPending);
  }

  @Override
  public SingleTypeAdapter<TaskData> createAdapter(List<TaskData> items) {
    adapter= new TaskAdapter(getActivity().getLayoutInflater(), items, getActivity());
    return adapter;
  }

  /**
   * Sends the JSON body to the task-change endpoint on a background thread. The task's status is
   * written only after the reply: newStatus on success, oldStatus on any failure or exception.
   */
  private void postStatus(final String postQuery,
                          final TaskData taskData,
                          final String oldStatus,
                          final String newStatus) {
    new AsyncTask<Void, Void, Boolean>() {


      @Override
      public void onPreExecute() {
        super.onPreExecute();
        // Uses the activity cached in onActivityCreated, so this must not run before that
        // callback.
        NetworkUtil.showProgressMsg(taskActivity);
      }

      @Override
      public Boolean doInBackground(Void... params) {

        try {
          HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_MANIPULATE_TASK())
            .header("token", "YOUR_API_TOKEN")
            .contentType("application/json");

          request.send(postQuery);
          // Any non-success HTTP code counts as failure; exceptions are reported to Crashlytics
          // and also count as failure.
          if (request.ok()) {
            return true;
          } else {
            return false;
          }
        } catch (Exception e) {
          FirebaseCrashlytics.getInstance().recordException(e);
          return false;
        }
      }

      @Override
      public void onPostExecute(final Boolean success) {
        super.onPostExecute(success);
        NetworkUtil.hideProgressMsg(taskActivity);
        // The progress message is hidden first. After that, nothing else runs if the fragment is
        // detached, because getString needs an attached fragment.
        if (!isAdded()) {
          return;
        }
        if (success) {
          taskData.setStatus(newStatus);
          NetworkUtil.showSuccessMsg(taskActivity, getString(R.string.status_successfully_saved), "");
        } else {
          taskData.setStatus(oldStatus);
          NetworkUtil.showErrorMsg(taskActivity, getString(R.string.msg_error_while_saving), "");
        }
        // Reapplying the filter redraws every row from the stored statuses and removes the task
        // from the pending view once it is completed or declined.
        onTaskFilterSelected(selectedFilter);
      }
    }.execute();
  }

  /**
   * Posts {"MyID": userId} to the fetch endpoint and parses the reply into a TaskWrapper. A
   * non-success reply or missing data yields an empty list, and request failures are rethrown as
   * their underlying IOException.
   */
  public List<TaskData> getTaskList(String userId) throws IOException {
    try {
      String task_query = "{\"MyID\":\"" + userId + "\"}";

      HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_FETCH_TASK())
        .header("token", "YOUR_API_TOKEN")
        .contentType("application/json");

      request.send(task_query);
      if (request.ok()) {

        Gson gson = new GsonBuilder().create();
        TaskWrapper taskWrapper = gson.fromJson(Strings.toString(request.buffer()), TaskWrapper.class);

        if (taskWrapper != null && taskWrapper.getOutput().getData() != null) {
          return taskWrapper.getOutput().getData();
        } else {
          return Collections.emptyList();
        }
      }
    } catch (final HttpRequest.HttpRequestException exception) {
      throw exception.getCause();
    }
    return Collections.emptyList();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(false);
    taskActivity = (TaskActivity) getActivity();
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
  }

  @Override
  public Loader<List<TaskData>> onCreateLoader(int i, Bundle bundle) {
    // Loading starts from the current items so an offline reload keeps what is already shown; any
    // failure during fetching yields an empty list.
    return new ThrowableLoader<List<TaskData>>(getActivity(), items) {
      @Override
      public List<TaskData> loadData() {
        List<TaskData> tasks = TaskFragment.this.items;
        if (NetworkUtil.isInternetAvailable()) {
          try {
            if (getActivity() != null) {
              // Requires a logged-in user, since the login's id is read directly.
              tasks = getTaskList(bootstrapApplication.getLogin().getId());
            }
            return tasks;
          } catch (Exception e) {
            return Collections.emptyList();
          }
        } else {
          NetworkUtil.showNetworkNotAvailable(getActivity());
          return tasks;
        }
      }
    };
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_task_list, container, false);
    // Views must be bound here before onTaskFilterSelected or setPendingCount use them.
    bindXmlView(view);
    return view;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_refresh:
        refresh();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    bus.unregister(this);
  }

  @Override
  public void onRefresh() {
    refresh();
  }

  @Override
  public void onResume() {
    super.onResume();
    bus.register(this);
    getActivity().setTitle(R.string.task_management);
  }

  /**
   * Filter 0 passes a single space, which is neither empty nor show_all, so TaskAdapter keeps only
   * tasks whose status is not 2 or 3; filter 1 shows all tasks. The chosen tab gets the accent
   * background with white text, and the other gets a white background with secondary text. Any
   * other value only stores the choice. Filtering finishes asynchronously, while the counts are
   * set at once from taskDataList.
   */
  public void onTaskFilterSelected(int what) {
    selectedFilter = what;
    switch (what) {
      case 0:
        adapter.getFilter().filter(" ");
        setPendingCount(taskDataList);
        linearLayoutPending.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        tvPending.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
        tvPendingCount.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
        linearLayoutAll.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
        tvAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorSecondaryText2));
        tvAllCount.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorSecondaryText2));
        break;
      case 1:
        adapter.getFilter().filter(SHOW);
        setPendingCount(taskDataList);
        linearLayoutAll.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        tvAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
        tvAllCount.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
        linearLayoutPending.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
        tvPending.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorSecondaryText2));
        tvPendingCount.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorSecondaryText2));
        break;
    }
  }

  @Subscribe
  public void onTaskStatusSelectionEvent(final TaskStatusSelectionEvent event) {

    // The list adapter wraps the TaskAdapter, and the event position indexes its filtered items,
    // so the task found here is the tapped row.
    final TaskData taskData = (TaskData) ((SingleTypeAdapter) getListAdapter().getWrappedAdapter())
      .getItem(event.getPosition());
    final int status;
    final int text;
    int[] texts = {R.string.accepted, R.string.completed, R.string.declined};

    // Status 1, 2 and 3 pick the accepted, completed and declined titles from texts, so the new
    // status must fall in that range.
    status = Integer.parseInt(event.getNewStatus());

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    text = texts[status - 1];
    builder.setTitle(getString(text));
    builder.setMessage(taskData.getTitle());
    builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (NetworkUtil.isInternetAvailable()) {
          PostQuery postQuery = new PostQuery();
          postQuery.set_id(taskData.get_id());
          postQuery.setChangeTo(event.getNewStatus());
          String jsonStirng = new Gson().toJson(postQuery);
          postStatus(jsonStirng, taskData, event.getPreviousStatus(), event.getNewStatus());
        } else {
          NetworkUtil.showNetworkNotAvailable(getActivity());
        }
      }
    });
    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The tapped radio button is already checked on screen, so restoring the old status and
        // reapplying the filter redraws the row as it was.
        taskData.setStatus(event.getPreviousStatus());
        onTaskFilterSelected(selectedFilter);
      }
    });
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // A swipe-down calls onRefresh, which reloads through refresh, the same as the refresh menu
    // item.
    mSwipeRefreshLayout.setOnRefreshListener(this);
  }

  @Override
  public void onLoadFinished(Loader<List<TaskData>> loader, List<TaskData> items) {
    super.onLoadFinished(loader, items);
    // The adapter filters from this list, so it must be set before the filter is reapplied.
    adapter.setOriginalData(items);
    onTaskFilterSelected(selectedFilter);
    taskDataList = items;
    // onTaskFilterSelected above counted the previous taskDataList, so the counts are recomputed
    // here from the new items.
    setPendingCount(items);
  }

  /**
   * Statuses 0 and 1 count as pending; for example, tasks with statuses 0, 1, 2 and 3 give labels
   * "( 2 )" and "( 4 ) ". A null list shows zero for both, and a non-numeric status throws.
   */
  private void setPendingCount(List<TaskData> items) {
    int fullCount = 0;
    int pendingCount = 0;
    if (items != null) {
      for (TaskData taskData : items) {
        fullCount++;
        int i = Integer.parseInt(taskData.getStatus());
        if (i == 0 || i == 1) {
          pendingCount++;
        }
      }
    }
    tvPendingCount.setText("( "+ String.valueOf(pendingCount) + " )");
    tvAllCount.setText("( " + String.valueOf(fullCount) + " )" + " ");
  }

  @Override
  public int getErrorMessage(Exception exception) {
    return R.string.error_loading_leave;
  }

  @Override
  public LogoutService getLogoutService() {
    return null;
  }

  /**
   * Request body for a status change; Gson uses the field names _id and ChangeTo as the JSON keys.
   */
  public class PostQuery {
    public String _id;

    public String ChangeTo;

    private PostQuery() {
    }

    public String get_id() {
      return _id;
    }

    public void set_id(String _id) {
      this._id = _id;
    }

    public String getChangeTo() {
      return ChangeTo;
    }

    public void setChangeTo(String changeTo) {
      ChangeTo = changeTo;
    }
  }
}
