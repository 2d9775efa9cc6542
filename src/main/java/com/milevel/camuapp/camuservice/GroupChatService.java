package com.milevel.camuapp.camuservice;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.events.LoadGroupListEvent;
import com.milevel.camuapp.events.LoadMessageListEvent;
import com.milevel.camuapp.persistence.AppDatabase;
import com.milevel.camuapp.persistence.GroupChatMessageDao;
import com.milevel.camuapp.persistence.GroupChatsMsg;
import com.milevel.camuapp.ui.GroupChat.Model.GroupChatPushResponse;
import com.milevel.camuapp.ui.GroupChat.Model.GroupChatPushResponseWrapper;
import com.milevel.camuapp.ui.GroupChat.Model.SendMessageRequest;
import com.milevel.camuapp.util.NetworkUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Sends the group-chat messages that were saved locally while there was no network (rows of
 * groupchatsmsg with sentToServer 'N'). It sends them when started and again whenever the
 * network comes back, each as /grpchat/sendMsg does for a message sent at once, and marks each
 * row sent from the server's answer. The groups that got messages out are announced with
 * LoadMessageListEvent and LoadGroupListEvent on the app bus.
 */
public class GroupChatService extends QueueSendingService {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void sendQueue() {
        final Set<String> sentGroups = sendMessages();
        if (!sentGroups.isEmpty()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (String grpID : sentGroups) {
                        bootstrapApplication.getBus().post(new LoadMessageListEvent(grpID));
                    }
                    bootstrapApplication.getBus().post(new LoadGroupListEvent());
                }
            });
        }
    }

    /**
     * Sends every queued row while the network is there and the user is logged in. A row that
     * fails stays queued for the next run.
     *
     * @return the ids of the groups of which at least one message went out
     */
    private Set<String> sendMessages() {
        Set<String> sentGroups = new LinkedHashSet<>();
        if (!NetworkUtil.isInternetAvailable() || bootstrapApplication.getLogin() == null
                || bootstrapApplication.getLogin().getId() == null) {
            return sentGroups;
        }
        GroupChatMessageDao dao = AppDatabase.getDatabase(getApplicationContext()).groupChatMessageDao();
        List<GroupChatsMsg> pendingQueues = dao.getPendingQueues();
        if (pendingQueues == null) {
            return sentGroups;
        }
        Gson gson = new Gson();
        for (GroupChatsMsg queued : pendingQueues) {
            if (queued.getGrpID() == null) {
                continue;
            }
            try {
                String json = gson.toJson(buildRequest(queued), SendMessageRequest.class);
                HttpRequest response = HttpRequest.post(bootstrapApplication.getURL_POST_GROUP_CHAT_SENT_MSG())
                        .header("token", "YOUR_API_TOKEN")
                        .contentType("application/json")
                        .send(json);
                if (response.ok()) {
                    GroupChatPushResponseWrapper wrapper = gson.fromJson(response.body(), GroupChatPushResponseWrapper.class);
                    if (wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null) {
                        GroupChatPushResponse pushResponse = wrapper.getOutput().getData();
                        dao.updateCompletedQueueByID(pushResponse.getId(), pushResponse.get_id());
                        sentGroups.add(queued.getGrpID());
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return sentGroups;
    }

    /**
     * The same request GetGroupChatsIntractorImpl builds for a message sent at once; MsgID is the
     * local row id, which the server's answer echoes back.
     */
    private SendMessageRequest buildRequest(GroupChatsMsg queued) {
        SendMessageRequest request = new SendMessageRequest();
        request.setGrpID(queued.getGrpID());
        request.setMsg(queued.getMsg());
        request.setInId(bootstrapApplication.getLogin().getInId());
        request.setCrBy(bootstrapApplication.getLogin().getId());
        request.setSndTyp("SF");
        request.setMsgID(String.valueOf(queued.getId()));
        if (queued.getAttch() != null) {
            request.setAttUrl(queued.getAttch().getAttUrl());
            request.setAttTyp(queued.getAttch().getAttTyp());
            request.setAttDur(queued.getAttch().getAttDur());
        }
        request.setCrAt(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date()));
        return request;
    }
}
