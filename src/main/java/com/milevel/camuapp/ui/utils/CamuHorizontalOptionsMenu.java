package com.milevel.camuapp.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.milevel.camuapp.core.models.CamuHorizontalOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A scrollable row of options shown like the tabs of a {@link SlidingTabLayout}, without a
 * ViewPager: one option per entry of the map given to {@link #setOptions(Map)} (key = tag, value =
 * label, in the map's order). Tapping an option selects it and tells the listener, unless clicks
 * are disabled.
 */
public class CamuHorizontalOptionsMenu extends SlidingTabLayout {

    /**
     * Told which option was selected.
     */
    public interface OptionViewOnClickListener {
        void onOptionSelected(CamuHorizontalOption option);
    }

    private final List<CamuHorizontalOption> options = new ArrayList<CamuHorizontalOption>();
    private OptionViewOnClickListener optionViewOnClickListener;
    private boolean optionClickDisabled;
    private int selectedPosition = -1;

    public CamuHorizontalOptionsMenu(Context context) {
        super(context);
    }

    public CamuHorizontalOptionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CamuHorizontalOptionsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param distributeEvenly true gives all options the same share of the width; applies to the
     *                         options set afterwards
     */
    public void distributeEvenly(boolean distributeEvenly) {
        setDistributeEvenly(distributeEvenly);
    }

    /**
     * Replaces the options: one per entry, the key its tag and the value its label. Nothing is
     * selected afterwards.
     */
    public void setOptions(Map<String, String> tagToLabel) {
        tabStrip.removeAllViews();
        options.clear();
        selectedPosition = -1;
        tabStrip.onViewPagerPageChanged(-1, 0f);
        if (tagToLabel == null) {
            return;
        }
        int position = 0;
        for (Map.Entry<String, String> entry : tagToLabel.entrySet()) {
            CamuHorizontalOption option = new CamuHorizontalOption();
            option.setTag(entry.getKey());
            option.setLabel(entry.getValue());
            option.setPosition(position);
            options.add(option);

            final int optionPosition = position;
            addTab(entry.getValue(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!optionClickDisabled) {
                        select(optionPosition, true);
                    }
                }
            });
            position++;
        }
    }

    /**
     * @param disable true makes taps on the options do nothing; they can still be selected in
     *                code
     */
    public void disableOptionClick(boolean disable) {
        optionClickDisabled = disable;
    }

    public void setOptionViewOnClickListener(OptionViewOnClickListener optionViewOnClickListener) {
        this.optionViewOnClickListener = optionViewOnClickListener;
    }

    /**
     * Selects the option with the given tag; nothing happens when there is none.
     *
     * @param notifyListener true also tells the listener
     */
    public void setSelectedKey(String tag, boolean notifyListener) {
        int position = findPosition(tag, -1);
        if (position >= 0) {
            select(position, notifyListener);
        }
    }

    /**
     * Selects the option with the tag of the given one (or, when it has no tag, the one at its
     * position) and shows the given label on it when it has one.
     *
     * @param notifyListener true also tells the listener
     */
    public void setSelectedOption(CamuHorizontalOption selectedOption, boolean notifyListener) {
        if (selectedOption == null) {
            return;
        }
        int position = findPosition(selectedOption.getTag(), selectedOption.getPosition());
        if (position < 0) {
            return;
        }
        CamuHorizontalOption option = options.get(position);
        if (selectedOption.getLabel() != null && option != selectedOption) {
            option.setLabel(selectedOption.getLabel());
        }
        TextView title = getTabTitleView(tabStrip.getChildAt(position));
        if (title != null) {
            title.setText(option.getLabel());
        }
        select(position, notifyListener);
    }

    /**
     * @return the selected option, or null when none is selected
     */
    public CamuHorizontalOption getSelectedOption() {
        if (selectedPosition >= 0 && selectedPosition < options.size()) {
            return options.get(selectedPosition);
        }
        return null;
    }

    private int findPosition(String tag, int fallbackPosition) {
        if (tag != null) {
            for (int i = 0; i < options.size(); i++) {
                if (tag.equals(options.get(i).getTag())) {
                    return i;
                }
            }
            return -1;
        }
        if (fallbackPosition >= 0 && fallbackPosition < options.size()) {
            return fallbackPosition;
        }
        return -1;
    }

    private void select(int position, boolean notifyListener) {
        selectedPosition = position;
        selectTab(position);
        if (notifyListener && optionViewOnClickListener != null) {
            optionViewOnClickListener.onOptionSelected(options.get(position));
        }
    }
}
