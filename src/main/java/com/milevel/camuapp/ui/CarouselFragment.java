/*
 * Hosts the page carousel. The layout is inflated first, and views are injected once the activity
 * exists. That step also cancels notification 1 and connects the adapter and title indicator to
 * the pager. The page field keeps the selected page across pause and resume for this instance
 * only.
 */
package com.milevel.camuapp.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.InjectView;
import butterknife.Views;

import com.milevel.camuapp.R;
import com.viewpagerindicator.TitlePageIndicator;

public class CarouselFragment extends Fragment {

    @InjectView(R.id.vp_pages)
    public ViewPager pager;

    @InjectView(R.id.tpi_header)
    public TitlePageIndicator indicator;

    /**
     * Position 1 is the schedule page in the adapter, so the carousel opens there by default.
     */
    public int page = 1;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_carousel, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection must run before the pager and indicator are used below, or both fields would
        // still be null.
        Views.inject(this, getView());
        // cancel notification
        NotificationManager nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(1);

        // The child fragment manager is used because the pages are nested inside this fragment.
        pager.setAdapter(new BootstrapPagerAdapter(getResources(), getChildFragmentManager()));
        indicator.setViewPager(pager);
        pager.setCurrentItem(page);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here so onResume returns to the same page; the value is not written to a Bundle,
        // so a recreated fragment starts again at 1.
        page = pager.getCurrentItem();
    }

    @Override
    public void onResume() {
        super.onResume();
        pager.setCurrentItem(page);
    }

}
