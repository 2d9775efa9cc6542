/*
 * Callback that receives an integer status when an update task finishes.
 */
package com.milevel.camuapp.ui.TeachingPlan;

interface OnUpdateCompleted {
    void onUpdateCompleted(Integer  status);
}
