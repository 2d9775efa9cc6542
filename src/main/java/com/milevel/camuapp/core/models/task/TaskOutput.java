package com.milevel.camuapp.core.models.task;

import java.util.List;

/**
 * output of the own-tasks answer: data lists the tasks.
 */
public class TaskOutput {
    public List<TaskData> data;

    public List<TaskData> getData() {
        return data;
    }

    public void setData(List<TaskData> data) {
        this.data = data;
    }
}
