/*
 * Holds one TaskData reference in a public field, set by the constructor and returned by the
 * getter.
 */
package com.milevel.camuapp.events;

import com.milevel.camuapp.core.models.task.TaskData;

public class TaskStatusChangedinTaskEvent {

    public TaskData data;

    public TaskStatusChangedinTaskEvent(TaskData data) {
        this.data = data;
    }

    public TaskData getData() {
        return data;
    }
}
