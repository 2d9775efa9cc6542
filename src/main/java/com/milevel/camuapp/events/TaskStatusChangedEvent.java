/*
 * Carries one TaskData reference, set by the constructor and reachable through the public field or
 * the getter.
 */
package com.milevel.camuapp.events;

import com.milevel.camuapp.core.models.task.TaskData;

public class TaskStatusChangedEvent {

    public TaskData data;

    public TaskStatusChangedEvent(TaskData data) {
        this.data = data;
    }

    public TaskData getData() {
        return data;
    }
}
