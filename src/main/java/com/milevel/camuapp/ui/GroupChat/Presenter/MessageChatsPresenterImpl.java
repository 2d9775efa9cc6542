/*
 * Sits between the message list screen and the group chats interactor, which also serves as the
 * send interactor. getMsgChatsReq loads a group's messages, and onFinished passes them to the list
 * view. The send methods hand text or attachment details to the interactor, then call sendChatMsgs
 * with this presenter as the listener. The interactor can call back to report a failed send or ask
 * for a network check, which this presenter forwards to the activity.
 */
package com.milevel.camuapp.ui.GroupChat.Presenter;

import com.milevel.camuapp.persistence.GroupChatsMsg;
import com.milevel.camuapp.ui.GroupChat.Model.GroupDetail;
import com.milevel.camuapp.ui.GroupChat.View.GetGroupChatsIntractorImpl;
import com.milevel.camuapp.ui.GroupChat.View.GroupChatImageAttachActivity;
import com.milevel.camuapp.ui.GroupChat.View.MainContract;
import com.milevel.camuapp.ui.GroupChat.View.MessageListActivity;

import java.util.List;

public class MessageChatsPresenterImpl implements MainContract.GetMsgChatsPresenter, MainContract.GetGroupChatsIntrator.OnGroupChatsFinishedListener
        , MainContract.SendChatMessageIntrator.OnSendChatMessageFinishedListener {

    private MainContract.ProgressView mprogressView;
    private MainContract.GetGroupChatsIntrator mGetGroupChatsIntrator;
    private MainContract.GetGroupChatsRecyclerViews mGetGroupChatsRecyclerViews;
    private MainContract.SendChatMessageIntrator mSendChatMessageIntrator;
    private MainContract.NetworkCheckAvailable networkCheckAvailable;
    private MainContract.MessageNotSend mMessageNotSend;

    public MessageChatsPresenterImpl(MessageListActivity messageListActivity, GetGroupChatsIntractorImpl getGroupChatsIntractor) {
        this.mprogressView = messageListActivity;
        this.mGetGroupChatsIntrator = getGroupChatsIntractor;
        this.mGetGroupChatsRecyclerViews = messageListActivity;
        this.mSendChatMessageIntrator = getGroupChatsIntractor;
        this.networkCheckAvailable = messageListActivity;
        this.mMessageNotSend = messageListActivity;

    }

    /**
     * Sets only the send interactor, so an instance built this way supports only the two send
     * methods; its view fields stay null, and the null-checked callbacks do nothing.
     */
    public MessageChatsPresenterImpl(GroupChatImageAttachActivity groupChatImageAttachActivity, GetGroupChatsIntractorImpl getGroupChatsIntractor) {
        this.mSendChatMessageIntrator = getGroupChatsIntractor;
    }

    @Override
    public void getMsgChatsReq(GroupDetail groupDetail) {

       if (mprogressView != null) {
           mprogressView.showProgressView();
       }

        mGetGroupChatsIntrator.sentGroupChatsReq(groupDetail);
        mGetGroupChatsIntrator.getGroupChats(this);
    }

    @Override
    public void getSendMessageRequest(String id, String msg, String email) {
        // Text is handed over only when both id and msg are non-null, yet sendChatMsgs is called
        // either way; for example, with msg null the interactor is asked to send without a new
        // request being set.
        if (id != null && msg != null) {
            mSendChatMessageIntrator.sendMessageRequest(id,msg,email);
        }
        mSendChatMessageIntrator.sendChatMsgs(this);
    }

    @Override
    public void getSentMessageAttachMentReq(String id, String attUrl, String attNm,String attTyp,String attDur,String email) {

        // Unlike the text path, attachment details are passed on with no null check before
        // sendChatMsgs.
        mSendChatMessageIntrator.sentAttachMentRequest(id,attUrl,attNm,attTyp,attDur,email);
        mSendChatMessageIntrator.sendChatMsgs(this);
    }

    @Override
    public void msgNotSentAlart() {
        if (mMessageNotSend != null) {

            mMessageNotSend.msgNotSnd();
        }
    }

    @Override
    public void onCheckChatsNetwork() {

        if (networkCheckAvailable != null) {

            networkCheckAvailable.isNetworkAvailable();
        }

    }

    @Override
    public void onCheckSentMsgNetwork() {
        if (networkCheckAvailable != null) {

            networkCheckAvailable.isNetworkAvailable();
        }
    }

    @Override
    public void onFinished(List<GroupChatsMsg> moviesArrayList) {
        // The list reaches the view only while mprogressView is set, which holds for the activity
        // constructor and not for the attachment one.
        if (mprogressView != null) {

            mGetGroupChatsRecyclerViews.getIncomeMsgChatsRecyclerView(moviesArrayList);
            mprogressView.hideProgressView();

        }
    }

    @Override
    public void onFinished() {

    }
}
