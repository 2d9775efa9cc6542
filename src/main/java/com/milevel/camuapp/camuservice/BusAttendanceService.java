package com.milevel.camuapp.camuservice;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.busattendance.BusAttendanceUpdateRequest;
import com.milevel.camuapp.persistence.AppDatabase;
import com.milevel.camuapp.persistence.BusAttendanceUpdateQueue;
import com.milevel.camuapp.persistence.BusAttendanceUpdateQueueDao;
import com.milevel.camuapp.util.NetworkUtil;

import java.util.List;

/**
 * Sends the passengers' pick/drop statuses that were queued locally (busattendanceupdatequeue rows
 * with sentToServer 'N') to /busattendance/saveStatus, all pending rows in one
 * BusAttendanceUpdateRequest. It sends them when started and again whenever the network comes
 * back; rows the server accepted are marked sent and cleared, the others stay queued.
 */
public class BusAttendanceService extends QueueSendingService {

    /**
     * Posts every pending row while the network is there. The rows carry their own route,
     * attendance, institution and sender ids, so no login is needed to send them.
     */
    @Override
    protected void sendQueue() {
        if (!NetworkUtil.isInternetAvailable()) {
            return;
        }
        BusAttendanceUpdateQueueDao dao = AppDatabase.getDatabase(getApplicationContext()).busAttendanceUpdateQueueDao();
        List<BusAttendanceUpdateQueue> pendingQueues = dao.getPendingQueues();
        if (pendingQueues == null || pendingQueues.isEmpty()) {
            return;
        }
        try {
            BusAttendanceUpdateRequest request = new BusAttendanceUpdateRequest();
            request.setPassengerList(pendingQueues);
            String json = new Gson().toJson(request, BusAttendanceUpdateRequest.class);
            HttpRequest response = HttpRequest.post(bootstrapApplication.getURL_POST_SAVE_STATUS())
                    .header("token", "YOUR_API_TOKEN")
                    .contentType("application/json")
                    .send(json);
            if (response.ok()) {
                for (BusAttendanceUpdateQueue sent : pendingQueues) {
                    dao.updateCompletedQueueByID(sent.id);
                }
                dao.clearCompletedQueues();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
