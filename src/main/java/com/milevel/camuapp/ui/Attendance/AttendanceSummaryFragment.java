/*
 * Shows attendance summary rows in a ListView through AttendanceSummaryAdapter, with a text view
 * that appears when there are no rows. newInstance stores the list on the instance, and
 * onCreateView hands it to the adapter. Between onAttach and onDetach, a host that implements
 * OnFragmentInteractionListener receives the URIs passed to onButtonPressed.
 */
package com.milevel.camuapp.ui.Attendance;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.attendance.AttendanceSummaryData;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-section attendance summary (present/absent, boys/girls) of the attendance dashboard, listed
 * with AttendanceSummaryAdapter.
 */
public class AttendanceSummaryFragment extends Fragment {

    /**
     * Starts empty so the adapter never gets null, even when newInstance received null or the
     * no-argument constructor built the fragment.
     */
    private List<AttendanceSummaryData> summaryData = new ArrayList<>();
    private OnFragmentInteractionListener mListener;

    public AttendanceSummaryFragment() {
    }

    public static AttendanceSummaryFragment newInstance(List<AttendanceSummaryData> summaryData) {
        AttendanceSummaryFragment fragment = new AttendanceSummaryFragment();
        if (summaryData != null) {
            // The caller's list is kept by reference; a null argument leaves the empty default in
            // place.
            fragment.summaryData = summaryData;
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_summary, container, false);
        ListView listView = (ListView) view.findViewById(android.R.id.list);
        TextView empty = (TextView) view.findViewById(android.R.id.empty);
        // The ListView then shows this TextView by itself whenever the adapter has no rows, so no
        // manual visibility handling is needed.
        listView.setEmptyView(empty);
        listView.setAdapter(new AttendanceSummaryAdapter(inflater, summaryData));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            // Stays null if the host doesn't implement the interface, and onButtonPressed then
            // does nothing.
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a host it has left.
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
