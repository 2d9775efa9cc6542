/*
 * Binds each task to a list row: title, description, assigner, formatted assigned and target
 * dates, and a radio group showing the status. Status is a numeric string: 1, 2 and 3 mark
 * accepted, completed and declined, and any other number leaves the group unchecked. Tapping a
 * radio button for a different status posts a TaskStatusSelectionEvent on the app bus and does not
 * change the data. Filtering reads originalData, which the owner must set, and replaces the shown
 * items with either all tasks or only those not completed or declined.
 */
package com.milevel.camuapp.ui.task;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.task.TaskData;
import com.milevel.camuapp.events.TaskStatusSelectionEvent;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.squareup.otto.Bus;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that binds the task list item XML layout
 */
public class TaskAdapter extends SingleTypeAdapter<TaskData> implements Filterable {

  public Activity activity;
  public static final String TAG = "";
  private Bus bus;
  /**
   * Holds the full, unfiltered list; the filter reads from it, and the shown items become this
   * list or a subset of it.
   */
  public List<TaskData> originalData = new ArrayList();

  /**
   * Labels are read once at construction. The first three are shown before an action is taken, and
   * each of the last three replaces one of them once that status is reached.
   */
  private String accept;
  private String complete;
  private String decline;
  private String accepted;
  private String completed;
  private String declined;

  /**
   * Create a task list adapter
   *
   * @param inflater
   * @param items
   * @param activity
   */
  public TaskAdapter(final LayoutInflater inflater, final List<TaskData> items, Activity activity) {
    super(inflater, R.layout.list_item_task);

    setItems(items);
    this.activity = activity;
    this.bus = BootstrapApplication.getInstance().getBus();

    accept = activity.getString(R.string.task_action_accept);
    complete = activity.getString(R.string.task_action_complete);
    decline = activity.getString(R.string.task_action_decline);

    accepted = activity.getString(R.string.accepted);
    completed = activity.getString(R.string.completed);
    declined = activity.getString(R.string.declined);
  }

  /**
   * Reformats a year-month-day string into day, abbreviated month and year; an unparsable input
   * throws ParseException to the caller.
   */
  public static String getDate(String targetDt) throws ParseException {
    DateFormat inputFormat = new CamuSimpleDateFormat("yyyy-MM-dd");
    DateFormat outputFormat = new CamuSimpleDateFormat("dd-MMM-yyyy");
    return outputFormat.format(inputFormat.parse(targetDt));
  }

  /**
   * Resets the three radio labels (indices 6 to 8) so a recycled row does not keep a past-tense
   * label from an earlier task.
   */
  private void setPreActionLabel() {
    setText(6, accept);
    setText(7, complete);
    setText(8, decline);
  }

  @Override
  public int[] getChildViewIds() {
    // The order of this array sets the indices used by setText and view: 0 to 4 are the text
    // fields, 5 is the radio group and 6 to 8 are its three buttons.
    return new int[] {
      R.id.title, R.id.description, R.id.assignedBy, R.id.assignedDate,
      R.id.targetDate, R.id.rGTaskStatus, R.id.rBAccepted, R.id.rBCompleted, R.id.rBDeclined
    };
  }

  @Override
  public Filter getFilter() {
    return new Filter() {

      @Override
      public void publishResults(CharSequence constraint, FilterResults results) {

        setItems((List<TaskData>)results.values);
        notifyDataSetChanged();
      }

      @Override
      public FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // An empty or null constraint keeps only tasks whose status is neither 2 nor 3, which
        // leaves the pending ones.
        if (constraint == null || constraint.length() == 0) {
          if (originalData != null) {
            List<TaskData> list = new ArrayList<>();
            for (TaskData data : originalData) {
              if (!data.getStatus().toLowerCase().equals("2") &&
                      !data.getStatus().toLowerCase().equals("3")) {
                list.add(data);
              }
            }
            results.count = list.size();
            results.values = list;
          }
        } else if (constraint.toString().toLowerCase().equals("show_all")) {
          if (originalData != null) {
            results.count = originalData.size();
            // The full list object itself is published as the result.
            results.values = originalData;
          }
        } else {
          // Any other constraint shows only pending tasks (not completed or declined)
          if (originalData != null) {
            List<TaskData> list = new ArrayList<>();
            for (TaskData data : originalData) {
              if (!data.getStatus().toLowerCase().equals("2") &&
                      !data.getStatus().toLowerCase().equals("3")) {
                list.add(data);
              }
            }
            results.count = list.size();
            results.values = list;
          }
        }

        return results;
      }
    };
  }

  public void setOriginalData(List<TaskData> taskDataList) {
    this.originalData = taskDataList;
  }

  @Override
  public void update(final int position, final TaskData data) {
    String title = data.getTitle();
    setText(0, title);

    setText(1, data.getDescription());
    setText(2, activity.getString(R.string.assigned_by) + " : " + data.getName());
    // If either date fails to parse, the remaining date lines are skipped and keep their previous
    // text.
    try {
      setText(3, activity.getString(R.string.assigned_date) + " : "
              + getDate (data.getAssignedDt()));
      setText(4, getDate(data.getTargetDt()));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    // Status must be a numeric string; for example "2" checks the completed button and relabels it
    // with the completed text.
    int status = Integer.parseInt(data.getStatus());
    RadioGroup rg = (RadioGroup) view(5);

    setPreActionLabel();

    switch (status) {
      case 1:
        setText(6, accepted);
        rg.check(R.id.rBAccepted);
        break;

      case 2:
        setText(7, completed);
        rg.check(R.id.rBCompleted);
        break;

      case 3:
        setText(8, declined);
        rg.check(R.id.rBDeclined);
        break;

      case 0:
      default:
        setPreActionLabel();
        rg.clearCheck();
        break;
    }


    // Listeners are reattached on every bind so that each button captures this row's current
    // position and task.
    for (int i = 0, count = rg.getChildCount(); i < count; i++) {
      View view = rg.getChildAt(i);
      if (view instanceof RadioButton)
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Each button's tag holds the status it stands for, so tapping the button that matches
            // the current status does nothing.
            if (data.getStatus().equals(v.getTag())) {
              return;
            }
            // The position indexes the currently filtered items, and the bus subscriber decides
            // what happens to the task.
            TaskStatusSelectionEvent event = new TaskStatusSelectionEvent();
            event.setSelected(position);
            event.setPreviousStatus(data.getStatus());
            event.setNewStatus((String) v.getTag());
            event.setPosition(position);
            TaskAdapter.this.bus.post(event);
          }
        });
    }
  }
}
