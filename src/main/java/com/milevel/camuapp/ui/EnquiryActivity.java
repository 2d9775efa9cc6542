/*
 * Shows enquiry status charts for a chosen date. onResume, a pull to refresh or a picked date each
 * start DownloadTask. The task posts the institution id and the date, parses the reply into an
 * EnquiryWrapper, then refills the shared series and xySeries and repaints both charts. The charts
 * and datasets come in only through the setters and are used with no null check once data arrives.
 */
package com.milevel.camuapp.ui;

import android.app.DatePickerDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.GsonBuilder;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.enquiry.EnquiryWrapper;
import com.milevel.camuapp.ui.enquiry.AllEnquiry;
import com.milevel.camuapp.ui.enquiry.FollowUpSchedule;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;

public class EnquiryActivity extends BootstrapFragmentActivity implements FollowUpSchedule.OnFragmentInteractionListener,
		AllEnquiry.OnFragmentInteractionListener, SwipeRefreshLayout.OnRefreshListener, DatePickerDialog.OnDateSetListener {

	public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

	private Button buttonDate;
	private DatePickerDialog datePickerDialog;
	/**
	 * Static, so it is shared by all instances; onCreate replaces it each time, and it holds the
	 * last picked date.
	 */
	private static Calendar calendar;
	/**
	 * Sent as the todt value. It starts as today in DateUtils' display format and, after a pick,
	 * holds the dd-MMM-yyyy form.
	 */
	public String sDate = "";
	private CamuSimpleDateFormat inputDateFormat = new CamuSimpleDateFormat("dd-MM-yyyy");
	private CamuSimpleDateFormat displayDateFormat = new CamuSimpleDateFormat("dd-MMM-yyyy");
	public GraphicalView allEnquiryChart, followUpchart;
	public CategorySeries series;
	public XYMultipleSeriesDataset xySeries;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Clears and refills the series object in place, so a chart already bound to it shows the new
	 * values after repaint. The Active count is always added; Lost, Issued and Submitted are added
	 * only when present. Example: Active "12" with Lost null gives a single Active entry of 12.0.
	 */
	private CategorySeries getSeries(EnquiryWrapper followUpDataWrapper) {
		series.clear();
		series.add(getString(R.string.active), Double.parseDouble(followUpDataWrapper.getOutput().getData().getStatus().getEnq_Active()));

		if (followUpDataWrapper.getOutput().getData().getStatus().getEnq_Lost() != null) {
			series.add(getString(R.string.lost), Double.parseDouble(followUpDataWrapper.getOutput().getData().getStatus().getEnq_Lost()));
		}

		if (followUpDataWrapper.getOutput().getData().getStatus().getEnq_Appln_Issued() != null) {
			series.add(getString(R.string.application_issued), Double.parseDouble(followUpDataWrapper.getOutput().getData().getStatus().getEnq_Appln_Issued()));
		}

		if (followUpDataWrapper.getOutput().getData().getStatus().getEnq_Appln_Submitted() != null) {
			series.add(getString(R.string.application_submitted), Double.parseDouble(followUpDataWrapper.getOutput().getData().getStatus().getEnq_Appln_Submitted()));
		}

		return series;
	}

	/**
	 * Builds one five-point series in this order: the 7-day, 14-day and above-14-day follow-up
	 * counts, a fixed 0, then the no-follow-up count. xySeries is cleared first, so it holds only
	 * this series.
	 */
	private XYMultipleSeriesDataset getXySeries(EnquiryWrapper enquiryWrapper) {
		xySeries.clear();
		CategorySeries series = new CategorySeries(getString(R.string.no_of_followups));
		series.add(Double.parseDouble(enquiryWrapper.getOutput().getData().getActive().getFollow7dayscount()));
		series.add(Double.parseDouble(enquiryWrapper.getOutput().getData().getActive().getFollow14dayscount()));
		series.add(Double.parseDouble(enquiryWrapper.getOutput().getData().getActive().getFollowAbove14dayscount()));
		series.add(0);
		series.add(Double.parseDouble(enquiryWrapper.getOutput().getData().getActive().getNoFollowups()));

		xySeries.addSeries(series.toXYSeries());
		return xySeries;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_enquiry);
		setTitle(R.string.title_enquiry);

		buttonDate = (Button) findViewById(R.id.buttonDate);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.colorPrimaryDark,
				R.color.colorAccent
		);

		IconicsDrawable icon = new IconicsDrawable(getApplicationContext()).icon(CamuIcon.Icon.cmu_calendar)
				.color(ContextCompat.getColor(getApplicationContext(), R.color.colorSecondaryText2))
				.sizePx((int) getApplicationContext().getResources().getDimension(R.dimen.default_selection_btn_icon_size));

		calendar = Calendar.getInstance();

		sDate = DateUtils.getDisplayDateFormat().format(new Date());

		buttonDate.setText(sDate);
		buttonDate.setCompoundDrawablesRelative(icon, null, null, null);

		buttonDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Ignores taps while a picker is already open, so repeated taps cannot stack
				// dialogs.
				if (datePickerDialog != null && datePickerDialog.isShowing()) {
					return;
				}

				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);

				// The activity is both context and date listener. The picker opens on the
				// calendar's date, which is today or the last pick.
				datePickerDialog = new DatePickerDialog(EnquiryActivity.this, EnquiryActivity.this, year, month, day);

				datePickerDialog.show();
			}
		});
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Handles the callback only while the picker view is visible on screen.
		if (view.isShown()) {
			try {
				// DatePicker months start at 0, hence the +1; day 5 with month index 2 becomes
				// "5-3-" followed by the year, which is parsed with dd-MM-yyyy.
				calendar.setTime(inputDateFormat.parse(day + "-" + (month + 1) + "-" + year));
				buttonDate.setText(displayDateFormat.format(calendar.getTime()));
				sDate = displayDateFormat.format(calendar.getTime());

				// A picked date triggers a download only when online; unlike onResume, nothing is
				// shown when offline.
				if (NetworkUtil.isInternetAvailable()) {
					new EnquiryActivity.DownloadTask().execute();
				}
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

	}

	public class DownloadTask extends AsyncTask<String, Void, EnquiryWrapper> {

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			mSwipeRefreshLayout.setRefreshing(true);
		}

		@Override
		public EnquiryWrapper doInBackground(String... params) {
			EnquiryWrapper enquiryWrapper = null;
			// Builds the JSON body by string formatting; InId falls back to "0" when absent from
			// the session preferences.
			String data = String.format("{\"%s\":\"%s\",\"%s\":\"%s\"}",
					"InId", bootstrapApplication.getSessionSharedPreferences().getString("InId", "0"),
					"todt", sDate);
			try {
				final HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_GET_ENQUIRY_STATUS())
						.contentType("application/json")
						.header("token", "fa")
						.send(data);

				// A response that is not ok gives null, which onPostExecute treats as no data.
				if (request.ok()) {
					enquiryWrapper =
							new GsonBuilder().create().fromJson(Strings.toString(request.buffer()), EnquiryWrapper.class);
				} else {
					return null;
				}
			} catch (Exception e) {
				// Any failure while sending or parsing is recorded in Crashlytics and also ends as
				// null.
				FirebaseCrashlytics.getInstance().recordException(e);
				return null;
			}

			if (enquiryWrapper != null) {
				return enquiryWrapper;
			}

			return null;
		}

		@Override
		public void onPostExecute(EnquiryWrapper enquiryWrapper) {
			mSwipeRefreshLayout.setRefreshing(false);
			// The charts change only when the reply has data; otherwise they keep their previous
			// values and only the spinner stops.
			if (enquiryWrapper != null && enquiryWrapper.getOutput().getData() != null) {
				getSeries(enquiryWrapper);
				getXySeries(enquiryWrapper);
				allEnquiryChart.repaint();
				YoYo.with(Techniques.ZoomIn).duration(700).playOn(allEnquiryChart);

				followUpchart.repaint();
				YoYo.with(Techniques.ZoomIn).duration(700).playOn(followUpchart);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Unlike the other triggers, refresh starts a download without checking the network first.
		new DownloadTask().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads, so returning to the screen refreshes the charts; offline, a notice
		// is shown instead.
		if (NetworkUtil.isInternetAvailable()) {
			new DownloadTask().execute();
		} else {
			NetworkUtil.showNetworkNotAvailable(this);
		}
	}

	/**
	 * Must be set before a download returns data, because onPostExecute repaints this chart
	 * without a null check.
	 */
	public void setAllEnquiryChart(GraphicalView allEnquiryChart) {
		this.allEnquiryChart = allEnquiryChart;
	}

	public void setFollowUpchart(GraphicalView followUpchart) {
		this.followUpchart = followUpchart;
	}

	/**
	 * getSeries clears and fills this object, so it must be set before the first successful
	 * download.
	 */
	public void setSeries(CategorySeries series) {
		this.series = series;
	}

	/**
	 * getXySeries clears this dataset, so it must also be set before a download returns data.
	 */
	public void setXySeries(XYMultipleSeriesDataset xySeries) {
		this.xySeries = xySeries;
	}
}
