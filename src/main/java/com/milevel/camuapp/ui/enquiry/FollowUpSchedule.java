/*
 * Builds one bar chart over a dataset that starts empty and shares that dataset and the chart view
 * with the host activity, which fills the dataset. The renderer sets up five fixed text-labelled
 * slots on a 0.5 to 5.5 axis. onAttach must run before onCreate, because building the renderer and
 * the chart both need the stored context.
 */
package com.milevel.camuapp.ui.enquiry;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.EnquiryActivity;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Bar chart of the active enquiries by the age of their follow-up: up to 7 days, up to 14 days,
 * above 14 days, an empty slot, and no follow-ups (x = 1..5, as EnquiryActivity fills them). The
 * host gets the dataset and the chart view through setXySeries and setFollowUpchart; each download
 * refills the dataset and repaints the chart.
 */
public class FollowUpSchedule extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; onButtonPressed does nothing while it is null.
     */
    private OnFragmentInteractionListener mListener;

    private Context context;

    private GraphicalView mChart;

    /**
     * Created with the fragment so it already exists when onCreate builds the chart over it and
     * passes it on.
     */
    private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();

    public FollowUpSchedule() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for chart creation and colour lookup; a host that does not implement the listener
        // fails here with ClassCastException.
        this.context = context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chart is built once and keeps drawing from mDataset, so refilling the dataset
        // changes what it shows.
        mChart = ChartFactory.getBarChartView(context, mDataset, getRenderer(), BarChart.Type.DEFAULT);
        // Only an EnquiryActivity host receives the dataset; with any other host the chart stays
        // empty.
        if (context instanceof EnquiryActivity) {
            ((EnquiryActivity) context).setXySeries(mDataset);
            ((EnquiryActivity) context).setFollowUpchart(mChart);
        }
    }

    private XYMultipleSeriesRenderer getRenderer() {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setChartTitle(getString(R.string.office_followup_schedule));
        renderer.setChartTitleTextSize(16);
        renderer.setAxisTitleTextSize(12);
        renderer.setLabelsTextSize(11);
        renderer.setLegendTextSize(12);
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);
        // The margins are given in the order top, left, bottom, right, in pixels.
        renderer.setMargins(new int[]{30, 40, 15, 10});
        // The axis runs from 0.5 to 5.5, leaving half a slot on each side of the bars at x = 1 and
        // x = 5.
        renderer.setXAxisMin(0.5);
        renderer.setXAxisMax(5.5);
        // The bars grow from zero, so small counts are not cut off by an automatic minimum.
        renderer.setYAxisMin(0);
        // The five bars stand at x = 1..5 (CategorySeries.toXYSeries numbers from 1).
        renderer.addXTextLabel(1, getString(R.string.office_followup_7_days));
        renderer.addXTextLabel(2, getString(R.string.office_followup_14_days));
        renderer.addXTextLabel(3, getString(R.string.office_followup_above_14_days));
        // Slot 4 gets an empty label, so anything drawn there has no caption.
        renderer.addXTextLabel(4, "");
        renderer.addXTextLabel(5, getString(R.string.office_no_followups));
        // Zero numeric labels, so only the text labels above show on the X axis.
        renderer.setXLabels(0);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        // The gap between bars is half a bar's width.
        renderer.setBarSpacing(0.5);
        renderer.setShowGrid(true);
        renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);

        // One series renderer, in the accent colour, for the single series the chart draws.
        SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
        seriesRenderer.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        renderer.addSeriesRenderer(seriesRenderer);
        return renderer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is reused across view creations, and a View can have only one parent, so it is
        // removed from its old parent before it is returned again.
        if (mChart.getParent() instanceof ViewGroup) {
            ((ViewGroup) mChart.getParent()).removeView(mChart);
        }
        return mChart;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Activities that contain this fragment implement it to hear of its interactions.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
