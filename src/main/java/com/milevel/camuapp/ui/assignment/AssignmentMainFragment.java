/*
 * Shows a header plus a three-option horizontal menu, and swaps a child fragment into
 * fragment_container whenever an option is picked. The context saved in onAttach is used while
 * building the menu in onCreateView, and the fragment lifecycle runs onAttach first. onViewCreated
 * then selects option "1" and fills the header from the enterprise names. Every child fragment is
 * built from those same names, so setEnterpriseNames has to be called before the view is created
 * for the header and children to see them.
 */
package com.milevel.camuapp.ui.assignment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.CamuHorizontalOption;
import com.milevel.camuapp.core.models.EnterpriseNames;
import com.milevel.camuapp.ui.utils.CamuHorizontalOptionsMenu;
import com.milevel.camuapp.ui.utils.SlidingTabLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public class AssignmentMainFragment extends Fragment {

    private TextView tVAssignmentHeader;
    /**
     * Supplied only through setEnterpriseNames and may stay null; it is handed unchanged to
     * whichever child fragment is created.
     */
    private EnterpriseNames enterpriseNames;
    private CamuHorizontalOptionsMenu mCamuHorizontalOptionsMenu;

    /**
     * Set in onAttach; both loadHorizontalMenus and the tab colorizer read it to resolve strings
     * and colours.
     */
    private Context context;

    /**
     * Set true in onAttach; the option listener swaps child fragments only while this is true.
     */
    public boolean isattached = false;



    public static AssignmentMainFragment newInstance() {
        AssignmentMainFragment fragment = new AssignmentMainFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.isattached = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_assignment_main, container, false);
        tVAssignmentHeader = (TextView) rootView.findViewById(R.id.tVAssignmentHeader);
        loadHorizontalMenus(rootView);
        return rootView;
    }

    private void loadHorizontalMenus(View rootView) {
        getChildFragmentManager().beginTransaction();
        // LinkedHashMap keeps insertion order, so the options appear as 1, 2, 3. The keys are the
        // tags the selection switch below matches on.
        Map<String, String> menusMap = new LinkedHashMap<>();
        menusMap.put("1", context.getString(R.string.assignments));
        menusMap.put("2", context.getString(R.string.new_assignment));
        menusMap.put("3", context.getString(R.string.adhoc_asssignment));
        mCamuHorizontalOptionsMenu = (CamuHorizontalOptionsMenu) rootView.findViewById(R.id.camuHorizontalOptionsMenu);
        mCamuHorizontalOptionsMenu.distributeEvenly(true);
        mCamuHorizontalOptionsMenu.setOptions(menusMap);
        mCamuHorizontalOptionsMenu.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                // Every tab position gets the same indicator colour.
                return ContextCompat.getColor(AssignmentMainFragment.this.context, R.color.colorPrimary);
            }
        });
        mCamuHorizontalOptionsMenu.setOptionViewOnClickListener(new CamuHorizontalOptionsMenu.OptionViewOnClickListener() {
            @Override
            public void onOptionSelected(CamuHorizontalOption selectedOption) {
                Fragment fragment = null;
                // Tags "1", "2" and "3" map to the list, new and ad hoc screens. Any other tag
                // falls back to the list screen, so fragment is never null past this switch.
                switch (selectedOption.getTag()) {
                    case "1":
                        fragment = AssignmentFragment.getInstance(enterpriseNames);
                        break;
                    case "2":
                        fragment = NewAssignmentFragment.getInstance(enterpriseNames);
                        break;
                    case "3":
                        fragment = AdhocAssignmentFragment.getInstance(enterpriseNames);
                        break;
                    default:
                        fragment = AssignmentFragment.getInstance(enterpriseNames);
                        break;
                }
                if (isattached) {
                    // Without an activity the child fragment manager cannot run a transaction, so
                    // the selection is ignored.
                    if (getActivity() == null) {
                        return;
                    }

                    if (fragment != null) {
                        // replace removes whatever child is currently in fragment_container before
                        // adding the new one, so only one child screen shows at a time.
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.fragment_container, fragment)
                                .commit();
                    }
                } else {
                    newInstance();

                }

            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Preselects the first option so the list screen is the starting state.
        mCamuHorizontalOptionsMenu.setSelectedKey("1", true);

        if (enterpriseNames != null) {
            // The header is written only when all three parts are present. For example, parts A, B
            // and C become "A, B, C". Otherwise the layout's own header text stays.
            if (enterpriseNames.getSecCode() != null && enterpriseNames.getSemName() != null && enterpriseNames.getDeptCode() != null) {
                tVAssignmentHeader.setText(String.format("%s, %s, %s", enterpriseNames.getSecCode(), enterpriseNames.getSemName(), enterpriseNames.getDeptCode()));
            }
        }
    }


    /**
     * Takes effect only for views created and options selected after this call.
     */
    public void setEnterpriseNames(EnterpriseNames enterpriseNames) {
        this.enterpriseNames = enterpriseNames;
    }


}
