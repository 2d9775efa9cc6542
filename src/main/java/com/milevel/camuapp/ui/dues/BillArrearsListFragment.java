/*
 * Lists the bills of one student's dues record, which getInstance hands in directly, so nothing is
 * fetched. The loader returns that record's bills; if the fragment is detached or the record or
 * its bills are null, it returns the current items instead, and it returns an empty list on any
 * exception. Rows are drawn by BillArrearAdapter, and each resume sets the screen title and the
 * student-name subtitle.
 */
package com.milevel.camuapp.ui.dues;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.content.Loader;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.models.dues.DuesClassBill;
import com.milevel.camuapp.core.models.dues.DuesClassData;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;

import java.util.Collections;
import java.util.List;

/**
 * Fragment to display the bills of a student's outstanding dues
 */
public class BillArrearsListFragment extends ItemListFragment<DuesClassBill> {

    /**
     * TAG
     */
    public static final String TAG = "BillArrearsListFragment";

    /**
     * Kept in a plain field and not in the arguments bundle, so a fragment recreated by the system
     * has null here, lists its current items and gets no subtitle.
     */
    private DuesClassData billData;

    /**
     * Create instance of this fragment with the given bill data
     *
     * @param billData bill data
     * @return fragment instance
     */
    public static BillArrearsListFragment getInstance(DuesClassData billData) {
        BillArrearsListFragment fragment = new BillArrearsListFragment();
        fragment.billData = billData;
        return fragment;
    }

    @Override
    public SingleTypeAdapter<DuesClassBill> createAdapter(List<DuesClassBill> items) {
        return new BillArrearAdapter(getActivity().getLayoutInflater(), items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public Loader<List<DuesClassBill>> onCreateLoader(int id, Bundle args) {
        // The loader is seeded with the current items, which also serve as the fallback result of
        // loadData.
        return new ThrowableLoader<List<DuesClassBill>>(getActivity(), items) {
            @Override
            public List<DuesClassBill> loadData() {
                List<DuesClassBill> billData = BillArrearsListFragment.this.items;
                try {
                    // A detached fragment or a missing record or bill list takes the fallback
                    // branch and returns the current items.
                    if (getActivity() != null && BillArrearsListFragment.this.billData != null && BillArrearsListFragment.this.billData.getBills() != null) {
                        return BillArrearsListFragment.this.billData.getBills();
                    } else {
                        return billData;
                    }
                } catch (Exception e) {
                    // Any exception while reading the bills produces an empty list, not a thrown
                    // error.
                    return Collections.emptyList();
                }
            }
        };
    }

    @Override
    public int getErrorMessage(Exception exception) {
        return R.string.error_loading_bill;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dues_bill, container, false);
    }

    @Override
    public LogoutService getLogoutService() {
        return null;
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title and subtitle are set on every resume. This needs a BootstrapFragmentActivity host;
        // the subtitle is the student's name and is set only when bill data is present.
        getActivity().setTitle(R.string.outstanding_dues);
        if (billData != null) {
            ((BootstrapFragmentActivity) getActivity()).getSupportActionBar().setSubtitle(billData.getStuNm());
        }
    }
}
