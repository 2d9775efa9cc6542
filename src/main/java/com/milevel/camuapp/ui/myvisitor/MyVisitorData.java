/*
 * Holds a list of MyVisitorModel items, with a getter and setter for it.
 */
package com.milevel.camuapp.ui.myvisitor;

import java.util.List;

public class MyVisitorData {
    public List<MyVisitorModel> data;

    public List<MyVisitorModel> getData() {
        return data;
    }

    public void setData(List<MyVisitorModel> data) {
        this.data = data;
    }
}
