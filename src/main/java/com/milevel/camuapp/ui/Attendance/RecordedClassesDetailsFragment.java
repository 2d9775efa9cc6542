/*
 * Lists recorded class attendance as cards in a vertical RecyclerView through
 * RecordedAttendanceRecyclerAdapter. A message view is shown instead when the list is empty. The
 * list reaches the fragment only through newInstance and is read once, when the view is built.
 * Between onAttach and onDetach, a host implementing OnFragmentInteractionListener receives URIs
 * from onButtonPressed.
 */
package com.milevel.camuapp.ui.Attendance;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.attendance.RecordedClassData;

import java.util.ArrayList;
import java.util.List;

/**
 * The "recorded" tab of PeriodicAttendanceDetailsActivity: one card per class whose period
 * attendance was recorded, with its boys/girls present counts.
 */
public class RecordedClassesDetailsFragment extends Fragment {

    /**
     * Defaults to an empty list so onCreateView can call isEmpty and build the adapter without a
     * null check when no data was given.
     */
    private List<RecordedClassData> rcrdData = new ArrayList<>();
    private OnFragmentInteractionListener mListener;

    public RecordedClassesDetailsFragment() {
    }

    /**
     * The list is kept on the instance, not in the arguments; the host builds a
     * new fragment from fresh data whenever it switches tabs or reloads.
     */
    public static RecordedClassesDetailsFragment newInstance(List<RecordedClassData> rcrdData) {
        RecordedClassesDetailsFragment fragment = new RecordedClassesDetailsFragment();
        if (rcrdData != null) {
            // Null is ignored, so the empty default stays and the empty message is shown.
            fragment.rcrdData = rcrdData;
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_class_details, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.classDetailsRecycler);
        TextView empty = (TextView) view.findViewById(android.R.id.empty);
        // A RecyclerView lays out nothing without a layout manager; this one stacks the cards top
        // to bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RecordedAttendanceRecyclerAdapter(getActivity(), rcrdData));
        // RecyclerView has no built-in empty view, so the message text and its visibility are set
        // here by hand.
        empty.setText(R.string.no_recorded_classes);
        // Checked only once, when the view is created, so the message won't hide or reappear if
        // the list changes later. For example, an empty list shows the message and a list of three
        // records hides it.
        empty.setVisibility(rcrdData.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            // Left null when the host doesn't implement the interface, so callbacks are dropped.
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so no callback reaches a host the fragment has left.
        mListener = null;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
