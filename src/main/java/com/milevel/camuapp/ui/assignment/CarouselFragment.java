/*
 * Hosts a ViewPager filled by AssignmentPagerAdapter for the class given to newInstance, and
 * remembers which page was showing. onPause records the page in a field, onSaveInstanceState
 * stores it under PAGE, onCreate restores it, and onViewCreated selects it once the adapter is
 * set.
 */
package com.milevel.camuapp.ui.assignment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.EnterpriseNames;

/**
 * Pager form of the assignment screen: the three pages of AssignmentPagerAdapter (assignments,
 * new assignment, ad-hoc assignment) for the class given to newInstance, swiped with titles.
 */
public class CarouselFragment extends Fragment {

    public static final String NAME = "name";
    private static final String PAGE = "page";

    public ViewPager pager;
    /**
     * Opens on the assignment list until a page is saved in onPause.
     */
    public int page = 0;
    private EnterpriseNames enterpriseNames;

    public static CarouselFragment newInstance(EnterpriseNames enterpriseNames) {
        CarouselFragment fragment = new CarouselFragment();
        Bundle args = new Bundle();
        args.putSerializable(NAME, enterpriseNames);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            enterpriseNames = (EnterpriseNames) getArguments().getSerializable(NAME);
        // A saved page wins over the default; without a saved state the pager opens on page 0.
        if (savedInstanceState != null)
            page = savedInstanceState.getInt(PAGE, page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assignment_carousel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = (ViewPager) view.findViewById(R.id.vp_assignment_pages);
        // The child fragment manager makes the page fragments belong to this fragment.
        pager.setAdapter(new AssignmentPagerAdapter(getResources(), getChildFragmentManager(), enterpriseNames));
        // Selected only after the adapter is set, since the pager has no pages before that.
        pager.setCurrentItem(page);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Kept so that a view built again later reopens on the same page.
        page = pager.getCurrentItem();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no view there is no pager, so nothing is saved and the default page is used.
        if (pager != null)
            outState.putInt(PAGE, pager.getCurrentItem());
    }
}
