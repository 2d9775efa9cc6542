package com.milevel.camuapp.events;

import com.milevel.camuapp.ui.myvisitor.MyVisitorModel;

/**
 * Posted from a row of the my-visitors list: actionName says what was tapped ("R", "RJ" reject,
 * "C" confirm), myVisitorModel is the row's visitor.
 */
public class MyVisitorListEvent {

    private String actionName;
    private int position;
    private MyVisitorModel myVisitorModel;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public MyVisitorModel getMyVisitorModel() {
        return myVisitorModel;
    }

    public void setMyVisitorModel(MyVisitorModel myVisitorModel) {
        this.myVisitorModel = myVisitorModel;
    }
}
