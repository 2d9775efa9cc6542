/*
 * Fetches the profile of one group-chat member, described by the ProfileInfoRequest given at
 * construction, and passes it to a listener. getProfileInfo does nothing when that request is
 * null. Otherwise an AsyncTask builds a JSON query keyed by student or staff id, posts it and
 * keeps the raw body. onPostExecute then parses the body on the main thread through
 * GroupchatProfileInfoWrapper and GroupchatProfileInfoOutput. onFinished fires only when every
 * level parses; all failures stay silent.
 */
package com.milevel.camuapp.ui.GroupChat.View;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.core.Constants;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.ui.GroupChat.Model.GroupChatProfileInfo;
import com.milevel.camuapp.ui.GroupChat.Model.ProfileInfoRequest;

import org.json.JSONObject;

public class GetProfileInfoIntractorImpl implements MainContract.GetProfileInfoIntractor {

    private ProfileInfoRequest profileInfoRequest;
    private BootstrapApplication bootstrapApplication;
    private Constants constants;

    public GetProfileInfoIntractorImpl(ProfileInfoRequest profileInfoRequest) {
        this.profileInfoRequest = profileInfoRequest;
        constants = new Constants();
        bootstrapApplication = BootstrapApplication.getInstance();
    }

    /**
     * Outer level of the reply; the expected shape is {"output":{"data":{...}}}.
     */
    public class GroupchatProfileInfoWrapper {
        public GroupchatProfileInfoOutput output;

        public GroupchatProfileInfoOutput getOutput() {
            return this.output;
        }

        public void setOutput(GroupchatProfileInfoOutput output) {
            this.output = output;
        }
    }

    public class GroupchatProfileInfoOutput {
        public GroupChatProfileInfo data;

        public GroupChatProfileInfo getData() {
            return this.data;
        }

        public void setData(GroupChatProfileInfo data) {
            this.data = data;
        }
    }

    /**
     * No network check happens here; a request failure simply leaves the body null.
     */
    public void getProfileInfo(final OnGetProfileInfoFinishedListener onGetProfileInfoFinishedListener) {
        if (profileInfoRequest != null) {
            try {
                new AsyncTask<String, Integer, Integer>() {
                    // Fields of the anonymous task carry the query and the body from the
                    // background step to onPostExecute; both stay null when nothing is built or
                    // received.
                    public String getProfileInfoQuery = null;
                    public String response = null;

                    public void onPreExecute() {
                        super.onPreExecute();
                    }

                    public Integer doInBackground(String... params) {
                        try {
                            // missing values are sent as the text "null"
                            if (profileInfoRequest.getStudID() != null) {
                                getProfileInfoQuery = new JSONObject()
                                        .put("InId", String.valueOf(profileInfoRequest.getInId()))
                                        .put("StudID", String.valueOf(profileInfoRequest.getStudID()))
                                        .put("GrpId", String.valueOf(profileInfoRequest.getGrpId()))
                                        .put("type", String.valueOf(profileInfoRequest.getType()))
                                        .toString();
                            }
                            // Runs after the student branch, so when both ids are set the staff
                            // query replaces the student query.
                            if (profileInfoRequest.getStaffID() != null) {
                                getProfileInfoQuery = new JSONObject()
                                        .put("InId", String.valueOf(profileInfoRequest.getInId()))
                                        .put("StaffID", String.valueOf(profileInfoRequest.getStaffID()))
                                        .put("GrpId", String.valueOf(profileInfoRequest.getGrpId()))
                                        .put("type", String.valueOf(profileInfoRequest.getType()))
                                        .toString();
                            }
                            // Posts the query with a token header; the body is kept only when the
                            // response is ok.
                            HttpRequest send = HttpRequest.post(bootstrapApplication.getURL_GET_PROFILE_INFO()).header("token", "YOUR_API_TOKEN").contentType("application/json").send(getProfileInfoQuery);
                            if (send.ok()) {
                                response = send.body();
                            }
                            // Both paths return 1, so onPostExecute judges success from response
                            // alone.
                            return 1;
                        } catch (Exception e) {
                            return 1;
                        }
                    }

                    public void onPostExecute(Integer result) {
                        super.onPostExecute(result);
                        // With a null body Gson returns null, so a failed request ends without any
                        // callback.
                        GroupchatProfileInfoWrapper wrapper = new Gson().fromJson(response, GroupchatProfileInfoWrapper.class);
                        if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null) {
                            GroupChatProfileInfo data = wrapper.getOutput().getData();
                            onGetProfileInfoFinishedListener.onFinished(data);
                        }
                    }
                }.execute();
            } catch (Exception e) {
            }
        }
    }
}
