package com.milevel.camuapp.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.milevel.camuapp.ui.StudentProfile.StudentProfileActivity;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link PerformanceChartFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link PerformanceChartFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PerformanceChartFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private GraphicalView mChart;
    private Context context;

    private XYMultipleSeriesDataset mDataset;

    public StudentProfileActivity activity;


        /**
     * Applies the title, axis limits, labels and bar spacing to the chart renderer.
     *
    * @param mRenderer renderer to configure
    */
    private void chartSettings(XYMultipleSeriesRenderer mRenderer){

        mRenderer.setChartTitle("Attendance Performance");
        // The range 0.5–13.5 leaves half a unit before the first bar. The 12 bars sit at x =
        // 1..12, because CategorySeries.toXYSeries numbers values from 1.
        mRenderer.setXAxisMin(0.5);
        mRenderer.setXAxisMax(13.5);
        mRenderer.setYAxisMin(0);
        // The y range 0–100 matches percentage values.
        mRenderer.setYAxisMax(100);
        // One label per month position. These positions must match the x values of the 12 bars.
        mRenderer.addXTextLabel(1, "1");
        mRenderer.addXTextLabel(2, "2");
        mRenderer.addXTextLabel(3, "3");
        mRenderer.addXTextLabel(4, "4");
        mRenderer.addXTextLabel(5, "5");
        mRenderer.addXTextLabel(6, "6");
        mRenderer.addXTextLabel(7, "7");
        mRenderer.addXTextLabel(8, "8");
        mRenderer.addXTextLabel(9, "9");
        mRenderer.addXTextLabel(10, "10");
        mRenderer.addXTextLabel(11, "11");
        mRenderer.addXTextLabel(12, "12");
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);

        mRenderer.setBarSpacing(0.5);

        //Setting titles for x and y axis
        mRenderer.setXTitle("MONTHS");
        mRenderer.setYTitle("PERCENTAGE");
        mRenderer.setShowGrid(false); // hide the grid
        // Zero automatic x labels, so only the month text labels above are drawn.
        mRenderer.setXLabels(0);
    }

    /**
     * Builds the XYMultipleSeriesDataset with a single "Attendance" series
     * holding 12 zero values, one per month.
     *
     * @return mDataset
     */
    private XYMultipleSeriesDataset getDatasetForChart() {

        // Each call replaces mDataset with a new dataset.
        mDataset = new XYMultipleSeriesDataset();

        // Series renderers are matched to series by index. This array needs one entry per color in
        // getRenderer.
        String[] subjectsList = new String[] {"Attendance"};
        for(int i=0;i<subjectsList.length;i++)
        {
            CategorySeries series = new CategorySeries(subjectsList[i]);

            //one zero value for each month
            for(int j = 0; j < 12; j++) {
                // Every month starts at 0, so all 12 bars are drawn empty.
                series.add(0);
            }
            mDataset.addSeries(series.toXYSeries());
        }

        return mDataset;

    }

    /**
     * this method will return an instance of XYMultipleSeriesRenderer
     * and it carries information about the chart such as title, label color, axis etc details
     *
     * @return renderer
     */
    public XYMultipleSeriesRenderer getRenderer()
    {
        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        //Setting the charts various properties.
        mRenderer.setAxisTitleTextSize(16);
        mRenderer.setChartTitleTextSize(20);
        mRenderer.setLabelsTextSize(15);
        mRenderer.setLegendTextSize(15);
        mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.GRAY);
        mRenderer.setMarginsColor(Color.GRAY);
        // The margins are given in the order top, left, bottom, right.
        mRenderer.setMargins(new int[] { 30, 40, 15, 5 });

        // There is one color per series in getDatasetForChart. Add a color whenever a series is
        // added.
        int[] subjectColors = new int[] {Color.parseColor("#76EE00")};

        // using for loop we will set different color for different series
        for(int i=0; i<subjectColors.length; i++)
        {
            SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
            renderer.setColor(subjectColors[i]);
            mRenderer.addSeriesRenderer(renderer);

        }

        chartSettings(mRenderer);

        return mRenderer;
    }

    public PerformanceChartFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PerformanceChartFragment.
     */
    public static PerformanceChartFragment newInstance(String param1, String param2) {
        PerformanceChartFragment fragment = new PerformanceChartFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity context)

    {
        super.onAttach(context);
        // The context is kept because onCreate builds the chart with it. onAttach always runs
        // before onCreate.
        this.context = context;
        // The host must be a StudentProfileActivity. This cast runs before the listener check and
        // throws for any other activity.
        activity = (StudentProfileActivity)context;
        try {
            mListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            // The exception is rethrown with the host's name so the failing activity is clear.
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    public void onButtonPressed(Uri uri) {
        // mListener is null after onDetach, so later presses do nothing.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }


        // The chart view is built once, here. onCreateView returns this same view instead of
        // inflating a layout.
        mChart = ChartFactory.getBarChartView(context, getDatasetForChart(), getRenderer(), BarChart.Type.DEFAULT);
        mChart.setBackgroundColor(Color.MAGENTA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        return mChart;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener stops the fragment from holding on to the detached activity.
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
