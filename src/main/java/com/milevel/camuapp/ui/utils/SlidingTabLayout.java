package com.milevel.camuapp.ui.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrollable row of tabs for a ViewPager: one tab per page, titled with the adapter's page
 * titles; a tap selects the page and an indicator under the tabs follows the pager.
 * <p>
 * Tabs are plain TextViews unless {@link #setCustomTabView(int, int)} names a layout; the
 * indicator colour comes from {@link #setSelectedIndicatorColors(int...)} or a
 * {@link TabColorizer}. The selected tab is marked selected, so a colour selector given to
 * {@link #setCustomTitleTextSelector(int)} tells it apart.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator colour of each tab.
     */
    public interface TabColorizer {

        /**
         * @return the colour of the indicator under the tab at position
         */
        int getIndicatorColor(int position);
    }

    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    private final int titleOffset;

    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private ColorStateList titleTextColors;

    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageChangeListener = new InternalViewPagerListener();

    final SlidingTabStrip tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The tabs scroll, no scroll bar is shown, and few tabs still fill the width.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);

        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * @param distributeEvenly true gives all tabs the same share of the width
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Sets the indicator colours, taken in turn for the tabs.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Builds each tab from a layout.
     *
     * @param layoutResId layout of one tab
     * @param textViewId  id of the TextView in it that shows the title
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * @param colorStateListRes colour state list for the titles; the selected tab is in the
     *                          selected state
     */
    public void setCustomTitleTextSelector(int colorStateListRes) {
        titleTextColors = ContextCompat.getColorStateList(getContext(), colorStateListRes);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView title = getTabTitleView(tabStrip.getChildAt(i));
            if (title != null && titleTextColors != null) {
                title.setTextColor(titleTextColors);
            }
        }
    }

    /**
     * Shows one tab per page of the pager's adapter and follows the pager.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();

        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            addTab(adapter.getPageTitle(i), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        markSelected(viewPager.getCurrentItem());
    }

    /**
     * Adds a tab at the end of the row.
     *
     * @return the tab's view
     */
    View addTab(CharSequence title, OnClickListener onClickListener) {
        View tabView = null;
        TextView tabTitleView = null;

        if (tabViewLayoutId != 0) {
            tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);
        }
        if (tabView == null) {
            tabView = createDefaultTabView(getContext());
        }
        if (tabTitleView == null && tabView instanceof TextView) {
            tabTitleView = (TextView) tabView;
        }

        if (distributeEvenly) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            }
            lp.width = 0;
            lp.weight = 1;
            tabView.setLayoutParams(lp);
        }

        if (tabTitleView != null) {
            tabTitleView.setText(title);
            if (titleTextColors != null) {
                tabTitleView.setTextColor(titleTextColors);
            }
        }
        tabView.setOnClickListener(onClickListener);
        tabStrip.addView(tabView);
        return tabView;
    }

    /**
     * @return the TextView showing the title of the given tab
     */
    TextView getTabTitleView(View tabView) {
        if (tabViewLayoutId != 0) {
            View title = tabView.findViewById(tabViewTextViewId);
            if (title instanceof TextView) {
                return (TextView) title;
            }
        }
        return tabView instanceof TextView ? (TextView) tabView : null;
    }

    /**
     * Moves the indicator to the tab at position, marks that tab selected and scrolls it into
     * view.
     */
    void selectTab(final int position) {
        tabStrip.onViewPagerPageChanged(position, 0f);
        markSelected(position);
        scrollToTab(position, 0);
        // Before the first layout the tabs have no position yet: scroll again once they have.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToTab(position, 0);
            }
        });
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);

        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void markSelected(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                // Leave part of the previous tab in view.
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            markSelected(position);
        }
    }
}
