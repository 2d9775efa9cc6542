package com.milevel.camuapp.ui.enquiry;

import android.content.Context;
import android.graphics.Canvas;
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

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Chart of the enquiries by status (active, lost, application issued, application submitted).
 * The host EnquiryActivity gets the chart's category series and view through setSeries and
 * setAllEnquiryChart; each download refills the series and repaints the chart, which draws the
 * series' values as bars, one per category, labelled with the category names.
 */
public class AllEnquiry extends Fragment {

    private OnFragmentInteractionListener mListener;

    private Context context;

    private GraphicalView mChart;

    /**
     * Filled by EnquiryActivity; read again on every draw.
     */
    private CategorySeries series;

    private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();

    private XYMultipleSeriesRenderer mRenderer;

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
        mRenderer = getRenderer();
        // The bars follow the category series: its values and names are taken over on every draw,
        // so a refill of the series shows on the next repaint.
        mChart = new GraphicalView(context, new BarChart(mDataset, mRenderer, BarChart.Type.DEFAULT)) {
            @Override
            protected void onDraw(Canvas canvas) {
                mDataset.clear();
                mDataset.addSeries(series.toXYSeries());
                mRenderer.getXTextLabels().clear();
                for (int i = 0; i < series.getItemCount(); i++) {
                    mRenderer.addXTextLabel(i + 1, series.getCategory(i));
                }
                mRenderer.setXAxisMax(Math.max(series.getItemCount(), 1) + 0.5);
                super.onDraw(canvas);
            }
        };
        if (context instanceof EnquiryActivity) {
            ((EnquiryActivity) context).setSeries(series);
            ((EnquiryActivity) context).setAllEnquiryChart(mChart);
        }
    }

    private XYMultipleSeriesRenderer getRenderer() {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setChartTitle(getString(R.string.office_enquiry_status));
        renderer.setChartTitleTextSize(16);
        renderer.setAxisTitleTextSize(12);
        renderer.setLabelsTextSize(11);
        renderer.setLegendTextSize(12);
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setMargins(new int[]{30, 40, 15, 10});
        renderer.setXAxisMin(0.5);
        renderer.setYAxisMin(0);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setBarSpacing(0.5);
        renderer.setShowGrid(true);
        // Only the category names label the x axis.
        renderer.setXLabels(0);
        renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);

        SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
        seriesRenderer.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        renderer.addSeriesRenderer(seriesRenderer);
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
