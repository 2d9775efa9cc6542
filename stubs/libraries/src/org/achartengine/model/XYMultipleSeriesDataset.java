/*
 * Stand-in for achartengine's XYMultipleSeriesDataset: only the members this app calls (and those
 * the stand-in bar chart reads). The series a chart draws, read again on every draw, so refilling
 * the dataset and repainting the view shows the new values.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

    private final List<XYSeries> series = new ArrayList<XYSeries>();

    public synchronized void addSeries(XYSeries s) {
        series.add(s);
    }

    public synchronized void clear() {
        series.clear();
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
