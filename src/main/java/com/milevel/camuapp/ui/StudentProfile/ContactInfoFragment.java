/*
 * Builds label and value rows from the StudentProfile passed in the fragment's arguments, with no
 * network access. Everything happens in onCreateView, which first keeps the inflater that addRow
 * uses, then fills three sections. join drops empty parts so names and addresses have no stray
 * separators, and date turns server datetimes into display dates.
 */
package com.milevel.camuapp.ui.StudentProfile;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.studentprofile.StudentProfile;
import com.milevel.camuapp.util.DateUtils;

import java.text.ParseException;
import java.util.Date;

/**
 * The "Contact" tab of the student profile (argument "studentprofile"): admission details, the
 * student's contact details and address, and the father's contact details.
 */
public class ContactInfoFragment extends Fragment {

    public static final String ARG_PROFILE = "studentprofile";

    private OnFragmentInteractionListener mListener;
    /**
     * Kept by onCreateView so addRow can inflate rows; addRow only works after it is set.
     */
    private LayoutInflater inflater;

    public ContactInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_contact_info, container, false);
        LinearLayout admission = (LinearLayout) view.findViewById(R.id.admissionDetails);
        LinearLayout contact = (LinearLayout) view.findViewById(R.id.contactDetails);
        LinearLayout father = (LinearLayout) view.findViewById(R.id.fatherDetails);
        TextView empty = (TextView) view.findViewById(android.R.id.empty);
        // Missing arguments or a missing key both lead to the placeholder, with the content
        // hidden.
        StudentProfile profile = getArguments() != null ? (StudentProfile) getArguments().getSerializable(ARG_PROFILE) : null;
        if (profile == null) {
            empty.setVisibility(View.VISIBLE);
            view.findViewById(R.id.contactContent).setVisibility(View.GONE);
            return view;
        }
        empty.setVisibility(View.GONE);
        // For example, parts "A", null and "B" give "A B", with no double space.
        String name = join(" ", profile.getInit(), profile.getFNa(), profile.getLNa());
        addRow(admission, R.string.label_name, name);
        addRow(admission, R.string.label_application_no, profile.getAplnNum());
        addRow(admission, R.string.label_admission_date, date(profile.getAdmDt()));
        addRow(admission, R.string.label_year_of_admission, profile.getYrOfAdm());
        addRow(admission, R.string.label_gender, profile.getSex());
        addRow(admission, R.string.label_date_of_birth, date(profile.getCnBDT()));

        addRow(contact, R.string.label_mobile, profile.getCnAdMob());
        addRow(contact, R.string.label_phone, profile.getCnAdTel());
        addRow(contact, R.string.label_email, profile.getCnEmail());
        // The city and pin are joined first, and an empty result is dropped by the outer join.
        // Parts "a", "", ("c", null), "s", "n" give "a,\nc,\ns,\nn".
        addRow(contact, R.string.label_address, join(",\n", profile.getCnAdL1(), profile.getCnAdL2(),
                join(" ", profile.getCnAdCty(), profile.getCnAdPin()), profile.getCnAdStat(), profile.getCnAdCn()));

        addRow(father, R.string.label_name, profile.getFatNa());
        addRow(father, R.string.label_mobile, profile.getFatAdMob());
        addRow(father, R.string.label_phone, profile.getFatAdTel());
        addRow(father, R.string.label_email, profile.getFatEmail());
        return view;
    }

    private void addRow(LinearLayout parent, int label, String value) {
        View row = inflater.inflate(R.layout.list_item_profile_field, parent, false);
        ((TextView) row.findViewById(R.id.fieldLabel)).setText(label);
        ((TextView) row.findViewById(R.id.fieldValue)).setText(TextUtils.isEmpty(value) ? "-" : value);
        parent.addView(row);
    }

    private static String join(String separator, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // The literal text "null" is treated like an empty part and skipped.
            if (TextUtils.isEmpty(part) || "null".equals(part)) {
                continue;
            }
            // The separator goes only between kept parts, never at the start or end.
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Server datetimes are shown as display dates; anything else is shown as it came.
     */
    private static String date(String serverDateTime) {
        // Returns null rather than "" so the row falls through to "-" in addRow.
        if (TextUtils.isEmpty(serverDateTime)) {
            return null;
        }
        try {
            Date date = DateUtils.getServerDateTimeFormat().parse(serverDateTime);
            return DateUtils.getDisplayDateFormat().format(date);
        } catch (ParseException e) {
            // Text that does not parse as a server datetime is shown unchanged rather than
            // dropped.
            return serverDateTime;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
