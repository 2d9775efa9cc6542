/*
 * Runs the group chat's network calls on AsyncTasks. getGroupChats posts the group set earlier by
 * sentGroupChatsReq, together with the logged-in staff id, parses the reply into GroupChatsMsg
 * items and hands them to the listener. sendChatMsgs posts the request last built by
 * sendMessageRequest or sentAttachMentRequest, then records the server's ids in the local
 * database. Callers must set the group before fetching and build a request before sending, because
 * both tasks read fields this object keeps between calls. Results reach listeners in onPostExecute
 * on the main thread.
 */
package com.milevel.camuapp.ui.GroupChat.View;

import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.persistence.AppDatabase;
import com.milevel.camuapp.persistence.GroupChatsMsg;
import com.milevel.camuapp.ui.GroupChat.Model.GroupChatPushResponse;
import com.milevel.camuapp.ui.GroupChat.Model.GroupChatPushResponseWrapper;
import com.milevel.camuapp.ui.GroupChat.Model.GroupDetail;
import com.milevel.camuapp.ui.GroupChat.Model.SendMessageRequest;
import com.milevel.camuapp.util.NetworkUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class GetGroupChatsIntractorImpl implements MainContract.GetGroupChatsIntrator, MainContract.SendChatMessageIntrator {

    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private GroupDetail chatGroup;
    /**
     * inId and grupId are copied from chatGroup at the start of each fetch; if no group is set,
     * they keep their earlier values.
     */
    private String inId, grupId, sendMsgGrupId;
    private SendMessageRequest sendMessageRequest;
    private String staffId;
    private String inID;
    private String sendMsg;
    private GrupChatsWrapper grupChatsWrapper;
    /**
     * Starts as an empty list and is replaced only by a non-null parsed list, so it is never null
     * and holds the last successful fetch.
     */
    private List<GroupChatsMsg> mGroupChatsData = new ArrayList<>();

    @Override
    public void getGroupChats(final OnGroupChatsFinishedListener onGroupChatsFinishedListener) {
        // If no group was set, chatGroup.getDelAt() below throws inside the try; the exception is
        // printed and sent to Crashlytics, and the task still returns 1.
        if (chatGroup != null) {
            inId = chatGroup.getInId();
            grupId = chatGroup.get_id();
        }
        try {
            final AsyncTask<String, Integer, Integer> queueTask = new AsyncTask<String, Integer, Integer>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();

                }


                // Fetches the chats of the group from the server.
                @Override
                public Integer doInBackground(String... params) {
                    boolean isServerAvailable = NetworkUtil.isInternetAvailable();

                    if (isServerAvailable) {
                        try {
                            if (bootstrapApplication != null && bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getId() != null) {
                                JSONObject json = new JSONObject();
                                // String.valueOf turns a null id into the text "null" rather than
                                // leaving the field out.
                                json.put("InId", String.valueOf(inId));
                                json.put("DelAt", String.valueOf(chatGroup.getDelAt()));
                                json.put("GrpID", String.valueOf(grupId));
                                json.put("stfID", String.valueOf(bootstrapApplication.getLogin().getId()));
                                HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_GET_CHATS_BY_GROUPID());
                                HttpRequest response = request.header("token", "YOUR_API_TOKEN").contentType("application/json").send(json.toString());

                                //if response ok then read the data to model.
                                if (response.ok()) {


                                    final GsonBuilder gsonBuilder = new GsonBuilder();
                                    final Gson gson = gsonBuilder.create();

                                    String sSatffInfo = response.body();
                                    grupChatsWrapper = gson.fromJson(sSatffInfo, GrupChatsWrapper.class);
                                    // The list is replaced only when the wrapper, its output and
                                    // its data are all present; a failed or empty reply leaves the
                                    // previous list in place.
                                    if (grupChatsWrapper != null && grupChatsWrapper.getOutput() != null && grupChatsWrapper.getOutput().getData() != null)
                                        mGroupChatsData = grupChatsWrapper.getOutput().getData();

                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        // A result of 1 means only that the network check passed; HTTP errors and
                        // exceptions also return 1.
                        return 1;
                    } else {
                        return 0;
                    }

                }

                @Override
                public void onPostExecute(Integer result) {
                    super.onPostExecute(result);
                    // No network available
                    if (result == 0) {
                        onGroupChatsFinishedListener.onCheckChatsNetwork();
                    }

                    // Since mGroupChatsData is never null, onFinished runs for every result; with
                    // no network it follows onCheckChatsNetwork and delivers the previous or
                    // initial empty list.
                    if (mGroupChatsData != null)
                        onGroupChatsFinishedListener.onFinished(mGroupChatsData);
                }
            };

            //call to execute the task
            queueTask.execute();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendChatMsgs(final OnSendChatMessageFinishedListener onSendChatMessageFinishedListener) {
        final SendMessageRequest pendingRequest = sendMessageRequest;
        try {
            final AsyncTask<String, Integer, Integer> queueTask = new AsyncTask<String, Integer, Integer>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();

                }


                // Sends the message and marks the queued message as completed.
                @Override
                public Integer doInBackground(String... params) {
                    boolean isServerAvailable = NetworkUtil.isInternetAvailable();

                    if (isServerAvailable) {
                        try {
                            Gson gson = new Gson();
                            // The request is taken when sendChatMsgs is called, so a later build
                            // call does not change what this task sends.
                            String json = gson.toJson(pendingRequest, SendMessageRequest.class);
                            HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_POST_GROUP_CHAT_SENT_MSG());
                            HttpRequest response = request.header("token", "YOUR_API_TOKEN").contentType("application/json").send(json);

                            //if response ok then read the data to model.
                            if (response.ok()) {
                                AppDatabase db = AppDatabase.getDatabase(bootstrapApplication.getApplicationContext());

                                String sSatffInfo = response.body();
                                GroupChatPushResponseWrapper pushResponseWrapper = new Gson().fromJson(sSatffInfo, GroupChatPushResponseWrapper.class);
                                // A reply without output or data throws here, and the catch turns
                                // that into -1 before any database write.
                                GroupChatPushResponse pushResponse = pushResponseWrapper.getOutput().getData();

                                // The database write runs on the background thread, before 1 is
                                // returned.
                                db.groupChatMessageDao().updateCompletedQueueByID(pushResponse.getId(), pushResponse.get_id());
                                return 1;
                            } else {
                                return 2;
                            }


                        } catch (Exception e) {
                            return -1;
                        }

                    } else {
                        return 0;
                    }

                }

                @Override
                public void onPostExecute(Integer result) {
                    // Results are 0 for no network, 1 for saved, 2 for a non-OK HTTP status and -1
                    // for an exception; only 0 is reported, so 2 and -1 reach no listener.
                    super.onPostExecute(result);

                    // No network available
                    if (result == 0) {
                        onSendChatMessageFinishedListener.onCheckSentMsgNetwork();
                    }
                }
            };

            //call to execute the task
            queueTask.execute();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void sendMessageRequest(String grupId, String sendMsg, String msgId) {
        // A null group id or text builds nothing, leaving the previous request in
        // sendMessageRequest for the next sendChatMsgs.
        if (grupId != null && sendMsg != null) {


            // staffId and inID are refreshed only when the login has both ids; otherwise the
            // values from an earlier call, or null, are sent.
            if (bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getInId() != null && bootstrapApplication.getLogin().getId() != null) {
                staffId = bootstrapApplication.getLogin().getId();
                inID = bootstrapApplication.getLogin().getInId();
            }
            // Each call creates a new request object instead of editing the old one, so a send
            // task already started keeps the request it captured.
            sendMessageRequest = new SendMessageRequest();
            sendMessageRequest.setGrpID(grupId);
            sendMessageRequest.setMsg(sendMsg);
            sendMessageRequest.setInId(inID);
            sendMessageRequest.setCrBy(staffId);
            sendMessageRequest.setSndTyp("SF");
            sendMessageRequest.setMsgID(msgId);
            // CrAt holds only the time of day in the device locale's short format, for example
            // 3:07 PM, with no date.
            String currentTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
            sendMessageRequest.setCrAt(currentTime);


        }
    }

    @Override
    public void sentAttachMentRequest(String grupId, String attachmentUrl, String msg, String attachType, String attachDur, String msgId) {
        if (bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getInId() != null && bootstrapApplication.getLogin().getId() != null) {
            staffId = bootstrapApplication.getLogin().getId();
            inID = bootstrapApplication.getLogin().getInId();
        }
        // Builds the same request as sendMessageRequest, adding the attachment URL, type and
        // duration; unlike it, this builds even when the group id or text is null.
        sendMessageRequest = new SendMessageRequest();

        sendMessageRequest.setGrpID(grupId);
        sendMessageRequest.setMsg(msg);
        sendMessageRequest.setInId(inID);
        sendMessageRequest.setCrBy(staffId);
        sendMessageRequest.setSndTyp("SF");
        sendMessageRequest.setAttUrl(attachmentUrl);
        sendMessageRequest.setAttTyp(attachType);
        sendMessageRequest.setAttDur(attachDur);
        String currentTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
        sendMessageRequest.setCrAt(currentTime);
        sendMessageRequest.setMsgID(msgId);

    }

    @Override
    public void sentGroupChatsReq(GroupDetail groupDt) {
        // Only stores the group; getGroupChats reads it the next time it runs.
        chatGroup = groupDt;
    }

    /**
     * Gson target for the fetch reply, shaped {"output":{"data":[...]}}, with GroupChatsOutput
     * holding the message list.
     */
    public class GrupChatsWrapper {
        public GroupChatsOutput output;

        private GrupChatsWrapper() {
        }

        public GroupChatsOutput getOutput() {
            return output;
        }

        public void setOutput(GroupChatsOutput output) {
            this.output = output;
        }
    }

    public class GroupChatsOutput {
        public List<GroupChatsMsg> data;

        private GroupChatsOutput() {
        }

        public List<GroupChatsMsg> getData() {
            return data;
        }

        public void setData(List<GroupChatsMsg> data) {
            this.data = data;
        }
    }
}
