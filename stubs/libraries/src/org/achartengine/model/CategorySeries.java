/*
 * Stand-in for achartengine's CategorySeries: only the members this app calls (and those the
 * stand-in pie chart reads). A titled list of values, each with an optional category name;
 * toXYSeries() numbers the values from 1.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

    private final String title;
    private final List<String> categories = new ArrayList<String>();
    private final List<Double> values = new ArrayList<Double>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void add(String category, double value) {
        categories.add(category);
        values.add(value);
    }

    /** Adds a value without a category name (named by its position, from 1). */
    public void add(double value) {
        add(String.valueOf(values.size() + 1), value);
    }

    public void clear() {
        categories.clear();
        values.clear();
    }

    public int getItemCount() {
        return values.size();
    }

    public String getCategory(int index) {
        return categories.get(index);
    }

    public double getValue(int index) {
        return values.get(index);
    }

    /** The values as points (1, v0), (2, v1), ... under the same title. */
    public XYSeries toXYSeries() {
        XYSeries xy = new XYSeries(title);
        for (int i = 0; i < values.size(); i++) {
            xy.add(i + 1, values.get(i));
        }
        return xy;
    }
}
