package com.milevel.camuapp.ui.enquiry;

import android.content.Context;
import android.graphics.Color;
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
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Chart of the enquiries by status (active, lost, application issued, application submitted).
 * The host EnquiryActivity gets the chart's category series and view through setSeries and
 * setAllEnquiryChart; each download refills the series and repaints the chart, which draws the
 * series' values as a pie, one slice per category, labelled with the category names.
 */
public class AllEnquiry extends Fragment {

    private OnFragmentInteractionListener mListener;

    private Context context;

    private GraphicalView mChart;

    /**
     * Filled by EnquiryActivity; read again on every draw.
     */
    private CategorySeries series;

    public AllEnquiry() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        series = new CategorySeries(getString(R.string.office_enquiry_status));
        mChart = ChartFactory.getPieChartView(context, series, getRenderer());
        if (context instanceof EnquiryActivity) {
            ((EnquiryActivity) context).setSeries(series);
            ((EnquiryActivity) context).setAllEnquiryChart(mChart);
        }
    }

    private DefaultRenderer getRenderer() {
        DefaultRenderer renderer = new DefaultRenderer();
        renderer.setChartTitle(getString(R.string.office_enquiry_status));
        renderer.setChartTitleTextSize(16);
        renderer.setLabelsTextSize(12);
        renderer.setLabelsColor(Color.DKGRAY);
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setShowLabels(true);
        renderer.setDisplayValues(true);

        // One colour per category, in the order EnquiryActivity adds them: active, lost,
        // application issued, application submitted.
        int[] colors = {R.color.colorPrimary, R.color.office_reject, R.color.colorAccent, R.color.office_approve};
        for (int color : colors) {
            SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setColor(ContextCompat.getColor(context, color));
            renderer.addSeriesRenderer(seriesRenderer);
        }
        return renderer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The chart view is built once in onCreate; a new view of this fragment gets it again.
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
