/*
 * Forwards any completed Google Play services Task to MainActivity.onSignOutComplete, and offers a
 * static helper that starts a given activity class from a MainActivity.
 */
package com.milevel.camuapp.ui;

import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class TaskCompleteListener implements OnCompleteListener
{

    public static void launchActivity(MainActivity activity, Class activityClass)
    {
        activity.startActivity(new Intent(activity, activityClass));
    }

    @Override
    public void onComplete(Task task)
    {
        MainActivity.onSignOutComplete(task);
    }
}
