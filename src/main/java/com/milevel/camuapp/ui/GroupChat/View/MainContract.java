/*
 * Groups the view, presenter and interactor interfaces for the group chat screens into one
 * namespace. Views are implemented by activities. Presenters accept requests from those views.
 * Interactors report back through their nested OnFinished listener interfaces, which a presenter
 * implements and passes in. Some views show progress and lists through these callbacks instead of
 * querying data themselves.
 */
package com.milevel.camuapp.ui.GroupChat.View;

import com.milevel.camuapp.persistence.GroupChatsMsg;
import com.milevel.camuapp.ui.GroupChat.Model.GroupChatProfileInfo;
import com.milevel.camuapp.ui.GroupChat.Model.GroupDetail;
import com.milevel.camuapp.ui.GroupChat.Model.GrupAdminInfo;
import com.milevel.camuapp.ui.GroupChat.Model.GrupInfoData;
import com.milevel.camuapp.ui.GroupChat.Model.GrupStuInfos;

import java.util.List;

public interface MainContract {

    /**
     * Callbacks for the screen that lists chat groups: progress, the group list, and the no-data
     * and no-network states.
     */
    interface MainChatGroupView {

        void showProgress();

        void hideProgress();

        void setDataToRecyclerView(List<GroupDetail> groupChatsArrayList);

        void checkDataAvailable();

        void checkNetWorkAvailable();
    }

    interface presenter {

        void onDestroy();

        void grupChatRequestDataFromServer();

        void onRefreshBtn();

    }

    /**
     * The group list is fetched asynchronously; exactly one listener method is expected to report
     * the outcome.
     */
    interface GetGrupNmIntractor {

        interface OnFinishedListener {
            void onFinished(List<GroupDetail> groupChatsArrayList);

            void onCheckDataAvailable();

            void onCheckNetwork();
        }

        void getGrupChatArrayList(OnFinishedListener onFinishedListener);
    }

    //ChatProfile Details
    interface ProfileInfoView {

        void showProgress();

        void hideProgress();

        void setDataToRecyclerView(GroupChatProfileInfo groupChats);

        void checkNetWorkAvailable();
    }

    interface GetProfileInfoPresenter {

        void onDestroy();

        void requestDataFromServer();
    }

    /**
     * The profile info fetch reports either the loaded data or the absence of a network.
     */
    interface GetProfileInfoIntractor {

        interface OnGetProfileInfoFinishedListener {

            void onFinished(GroupChatProfileInfo groupChatProfileInfo);

            void onNetworkNotAvailble();
        }

        void getProfileInfo(OnGetProfileInfoFinishedListener onGetProfileInfoFinishedListener);
    }


    interface MessageNotSend {
        void msgNotSnd();
    }

    //Chats Message View
    interface GetGroupChatsRecyclerViews {

        void getIncomeMsgChatsRecyclerView(List<GroupChatsMsg> grupChtMsgData);

    }

    /**
     * Chat messages are requested with sentGroupChatsReq for a group and delivered through
     * OnGroupChatsFinishedListener.
     */
    interface GetGroupChatsIntrator {

        interface OnGroupChatsFinishedListener {

            void onFinished(List<GroupChatsMsg> groupChatMsgArrayList);

            void onCheckChatsNetwork();
        }

        void getGroupChats(OnGroupChatsFinishedListener onGroupChatsFinishedListener);

        void sentGroupChatsReq(GroupDetail groupDetailData);
    }

    //GrupChat View

    interface MsgGroupInfoRecyclerViews {

        void adminListRecyclerView(List<GrupAdminInfo> grAdminInfocAr);

        void stutentListInfoRecyclerView(List<GrupStuInfos> grbChtMsgData);
    }

    /**
     * getgrupInfoReq is the only call the info activities make; they never call onDestroyMsgChat.
     */
    interface MsgChatInfoPresenter {

        void onDestroyMsgChat();

        void getgrupInfoReq(GroupDetail chatGrupInfo);

    }

    interface GetGrupChatInfoIntrator {

        interface OnGrupInfoFinishedListener {

            void onFinished(GrupInfoData grupDetailInfoAr);
        }

        void getGrupInfo(OnGrupInfoFinishedListener onGrupInfoFinishedListener);

        void sentGrupInfoReq(GroupDetail groupDetailData);
    }

    /**
     * Implemented by the group info activities, which set their progress bar to VISIBLE or GONE in
     * these methods.
     */
    interface ProgressView {
        void showProgressView();
        void hideProgressView();

    }

    interface NetworkCheckAvailable{
        void isNetworkAvailable();
    }

    /**
     * Plain text sends and attachment sends are separate requests, and the outcome goes to the
     * listener as success, a not-sent alert, or no network.
     */
    interface SendChatMessageIntrator {

        interface OnSendChatMessageFinishedListener {
            void onFinished();

            void msgNotSentAlart();
            void onCheckSentMsgNetwork();
        }

        void sendMessageRequest(String sendTo, String message, String messageType);

        void sendChatMsgs(OnSendChatMessageFinishedListener onSendChatMessageFinishedListener);

        void sentAttachMentRequest(String sendTo, String message, String messageType, String attachUrl, String fileKey, String msgId);
    }

    interface GetMsgChatsPresenter {

        void getMsgChatsReq(GroupDetail sentTo);

        void getSendMessageRequest(String sentTo, String message, String messageType);

        /**
         * The image attach screen calls this with the group id, the uploaded file key, the
         * caption, "IMAGE", null and the local message id, in that order.
         */
        void getSentMessageAttachMentReq(String sentTo, String message, String messageType, String attachUrl, String fileKey, String msgId);
    }
}
