/*
 * Loads the group chats of the signed-in staff member from the server on a background thread and
 * hands them to a listener. getGrupChatArrayList copies the institution and staff ids from the
 * application's login into fields. An AsyncTask then posts them as JSON and parses the reply
 * through the nested GroupNmWarpper, GroupNameOutput and ChatGroupData classes into
 * groupDetailList. Back on the main thread, the listener is told the network is missing, or
 * receives a non-empty list, or is told no data is available.
 */
package com.milevel.camuapp.ui.GroupChat.View;

import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.ui.GroupChat.Model.GroupDetail;
import com.milevel.camuapp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Each instance keeps its ids and list in fields, so results from one call remain visible to the
 * next call on the same instance.
 */
public class GetGroupNmIntractorImpl implements MainContract.GetGrupNmIntractor {
    /**
     * Application singleton that supplies the current login and the endpoint URL.
     */
    private BootstrapApplication bootstrapApplication;
    private GroupNmWarpper groupNmWarpper;
    /**
     * Starts empty and is replaced only when a reply carries a non-null grpLst; its size alone
     * decides which success callback fires.
     */
    private List<GroupDetail> groupDetailList;
    /**
     * Stays null, or keeps a value from an earlier call, when the login is missing either id.
     */
    private String staffId;
    private String inId;

    public GetGroupNmIntractorImpl() {
        bootstrapApplication = BootstrapApplication.getInstance();
        groupDetailList = new ArrayList<>();
    }

    /**
     * Innermost level of the reply; Gson matches field names to JSON keys, so the expected shape
     * is {"output":{"data":{"grpLst":[...]}}}.
     */
    public class ChatGroupData{
        public List<GroupDetail> grpLst;

        private ChatGroupData() {}

        public List<GroupDetail> getGrpLst() {
            return grpLst;
        }

        public void setGrpLst(List<GroupDetail> grpLst) {
            this.grpLst = grpLst;
        }
    }

    public class GroupNameOutput{
        public ChatGroupData data;

        private GroupNameOutput() {}

        public ChatGroupData getData() {
            return data;
        }

        public void setData(ChatGroupData data) {
            this.data = data;
        }
    }

    public class GroupNmWarpper{
        private GroupNameOutput output;

        public GroupNameOutput getOutput() {
            return output;
        }

        public void setOutput(GroupNameOutput output) {
            this.output = output;
        }
    }

    @Override
    public void getGrupChatArrayList(final OnFinishedListener onFinishedListener) {
        // Ids are copied only when the login and both ids exist; otherwise the earlier field
        // values are sent.
        if (bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getInId() != null&&
                bootstrapApplication.getLogin().getId() != null){

            staffId = bootstrapApplication.getLogin().getId();
            inId = bootstrapApplication.getLogin().getInId();
        }
        try {
            // doInBackground runs off the main thread and returns 0 when there is no network, else
            // 1, even after an HTTP or parse failure; onPostExecute runs on the main thread.
            new AsyncTask<String, Integer, Integer>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Integer doInBackground(String... params) {
                    boolean networkFlag = NetworkUtil.isInternetAvailable();
                    if (networkFlag) {
                        try {
                            // missing ids are sent as the text "null"
                            JSONObject payLod = new JSONObject();
                            payLod.put("InId", String.valueOf(inId));
                            payLod.put("stfID", String.valueOf(staffId));
                            HttpRequest request;

                            // The body is the two-key payload, for example
                            // {"InId":"5","stfID":"12"}, posted with a token header.
                            request = HttpRequest.post(bootstrapApplication.getURL_GET_GROUPCHAT_LIST_BY_STAFFID())
                                    .header("token", "YOUR_API_TOKEN")
                                    .contentType("application/json")
                                    .send(payLod.toString());

                            if (request.ok()) {
                                Gson gson = new GsonBuilder().create();
                                String response = request.body();
                                groupNmWarpper = gson
                                        .fromJson(response, GroupNmWarpper.class);

                                if (groupNmWarpper != null && groupNmWarpper.getOutput() != null && groupNmWarpper.getOutput() != null)
                                {
                                    // A non-null but empty list still replaces the field, which
                                    // leads to onCheckDataAvailable.
                                    if (groupNmWarpper.getOutput().getData() != null && groupNmWarpper.getOutput().getData().getGrpLst() != null){
                                        groupDetailList = groupNmWarpper.getOutput().getData().getGrpLst();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // The exception is logged and swallowed, so the task still returns 1
                            // and the list check decides the callback.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    } else {
                        // NETWORK NOT AVAILABLE
                        return 0;
                    }
                    return 1;
                }

                @Override
                protected void onPostExecute(Integer taskStatusCode) {
                    super.onPostExecute(taskStatusCode);
                    // The list check below still runs after this, so with an empty list the
                    // listener also receives onCheckDataAvailable.
                    if (taskStatusCode == 0) {
                        onFinishedListener.onCheckNetwork();
                    }
                    // For example, a reply holding three groups calls onFinished with those three;
                    // an empty or unparsed reply calls onCheckDataAvailable.
                    if (groupDetailList.size()>0)
                    {
                        onFinishedListener.onFinished(groupDetailList);
                    }else {
                        onFinishedListener.onCheckDataAvailable();
                    }
                }
            }.execute();
        } catch (NullPointerException e) {
            // Only failures while creating or starting the task land here; background errors are
            // caught inside doInBackground.
            e.printStackTrace();
        }
    }
}
