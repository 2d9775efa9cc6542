/*
 * Fetches the department list for one id on a background thread and fills the list passed in,
 * which the caller owns and reads after the task ends. The request URL is the application's
 * department endpoint with InId appended. A successful response is parsed by Gson into a
 * DepartmentWrapper, and its output data supplies the departments.
 */
package com.milevel.camuapp.ui.whoisfree;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.whoisfree.Department;
import com.milevel.camuapp.core.models.whoisfree.DepartmentWrapper;
import com.milevel.camuapp.util.Strings;

import java.util.List;

public class DepartmentLoader extends AsyncTask<Void, Void, Void> {

    public static final String TAG = "DepartmentLoader";
    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    public List<Department> departmentsList;
    public String InId;

    /**
     * The list is filled in place, so the caller must keep a reference to this same instance; InId
     * is appended to the URL as given.
     */
    public DepartmentLoader(List<Department> departmentsList, String InId) {
        this.departmentsList = departmentsList;
        this.InId = InId;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // Every exception, including a JSON parse failure or a null output in the wrapper, is
        // logged. The list is then left empty rather than partially filled.
        try {
            HttpRequest request = HttpRequest.get(
                    bootstrapApplication.getURL_GET_DEPT() + InId
            ).header("token", "YOUR_API_TOKEN");

            // Cleared before the status check, so a non-OK response also leaves the list empty.
            departmentsList.clear();
            if (request.ok()) {
                /* Parse response as JSON */
                Gson gson = new GsonBuilder().create();
                final DepartmentWrapper wrapper = gson.fromJson(
                        Strings.toString(request.buffer()),
                        DepartmentWrapper.class
                );

                for (Department department : wrapper.getOutput().getData()) {
                    departmentsList.add(department);
                }
            } else {
                request.code();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to load departments", e);
            departmentsList.clear();
        }
        // Always null; results arrive only through the shared list.
        return null;
    }

}
