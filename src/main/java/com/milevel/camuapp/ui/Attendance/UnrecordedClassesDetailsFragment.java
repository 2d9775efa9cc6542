/*
 * Shows a period's unrecorded classes as a list, with a header line and an empty text. newInstance
 * keeps the class list in a field and the period name, date and institution id in the fragment
 * arguments. onCreateView reads both and hands the list and institution id to
 * UnrecordedAttendanceRecyclerAdapter, which builds the rows. An interaction listener is taken
 * from the host when attached and dropped when detached.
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
import com.milevel.camuapp.core.models.attendance.UnrecordedClassData;

import java.util.ArrayList;
import java.util.List;

/**
 * The "unrecorded" tab of PeriodicAttendanceDetailsActivity: the classes of a period whose
 * attendance is missing, with the staff member responsible. A row opens that staff member's
 * unrecorded classes (the adapter starts StaffUnrecordedAttendanceDetailActivity).
 */
public class UnrecordedClassesDetailsFragment extends Fragment {

    private static final String ARG_PERIOD = "periodNm";
    private static final String ARG_DATE = "date";
    private static final String ARG_INID = "InId";

    /**
     * Starts empty, so a fragment built through the empty constructor rather than newInstance
     * shows only the empty text.
     */
    private List<UnrecordedClassData> unRcrdData = new ArrayList<>();
    private OnFragmentInteractionListener mListener;

    public UnrecordedClassesDetailsFragment() {
    }

    public static UnrecordedClassesDetailsFragment newInstance(List<UnrecordedClassData> unRcrdData, String periodNm, String date, String InId) {
        UnrecordedClassesDetailsFragment fragment = new UnrecordedClassesDetailsFragment();
        // A null list keeps the empty default, so the isEmpty check in onCreateView never meets
        // null.
        if (unRcrdData != null) {
            fragment.unRcrdData = unRcrdData;
        }
        Bundle args = new Bundle();
        args.putString(ARG_PERIOD, periodNm);
        args.putString(ARG_DATE, date);
        args.putString(ARG_INID, InId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_class_details, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.classDetailsRecycler);
        TextView empty = (TextView) view.findViewById(android.R.id.empty);
        TextView header = (TextView) view.findViewById(R.id.classDetailsHeader);
        Bundle args = getArguments();
        // Each argument is read separately and may be null; a missing bundle makes all three null.
        String inId = args != null ? args.getString(ARG_INID) : null;
        String periodNm = args != null ? args.getString(ARG_PERIOD) : null;
        String date = args != null ? args.getString(ARG_DATE) : null;
        // When both period name and date are null, the header keeps the visibility set in its
        // layout.
        if (periodNm != null || date != null) {
            header.setVisibility(View.VISIBLE);
            // The separator appears only when both parts exist: period "P1" with date "D" gives
            // "P1 | D", and "P1" alone gives "P1".
            header.setText((periodNm != null ? periodNm : "") + (periodNm != null && date != null ? " | " : "") + (date != null ? date : ""));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new UnrecordedAttendanceRecyclerAdapter(getActivity(), unRcrdData, inId));
        empty.setText(R.string.no_unrecorded_classes);
        // The recycler stays in place either way; only the empty text is shown or hidden, from the
        // list passed in.
        empty.setVisibility(unRcrdData.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null, and onButtonPressed
        // then does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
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
