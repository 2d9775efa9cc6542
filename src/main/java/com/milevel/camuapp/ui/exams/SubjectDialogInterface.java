/*
 * Contract for a host that exposes its subject list, a current position, a changed flag and a
 * change notification.
 */
package com.milevel.camuapp.ui.exams;

import com.milevel.camuapp.core.models.exams.ExamSubjects;

import java.util.List;

public interface SubjectDialogInterface {
    boolean isDataChanged();
    void setDataChanged(boolean isDataChanged);
    List<ExamSubjects> getSubjects();
    int getPosition();
    void setPosition(int position);
    void onDataSetChanged();
}
