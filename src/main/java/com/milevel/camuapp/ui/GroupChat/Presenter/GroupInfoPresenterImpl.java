/*
 * Loads a group's members for the group info screen. getgrupInfoReq shows progress, hands the
 * group to the interactor, then asks for the data with this presenter as the listener. onFinished
 * passes the admin list and the student list to the view and hides progress.
 */
package com.milevel.camuapp.ui.GroupChat.Presenter;

import com.milevel.camuapp.ui.GroupChat.Model.GroupDetail;
import com.milevel.camuapp.ui.GroupChat.Model.GrupInfoData;
import com.milevel.camuapp.ui.GroupChat.View.GetGrupChatInfoIntractorImpl;
import com.milevel.camuapp.ui.GroupChat.View.MainContract;

public class GroupInfoPresenterImpl implements MainContract.MsgChatInfoPresenter, MainContract.GetGrupChatInfoIntrator.OnGrupInfoFinishedListener {

    public MainContract.ProgressView progressView;
    public MainContract.GetGrupChatInfoIntrator getGrupChatInfoIntrator;
    public MainContract.MsgGroupInfoRecyclerViews msgGroupInfoRecyclerViews;


    /**
     * The type bound makes A implement both view interfaces, so one activity object serves as both
     * the progress view and the list view.
     */
    public <A extends MainContract.ProgressView & MainContract.MsgGroupInfoRecyclerViews> GroupInfoPresenterImpl(A activity, GetGrupChatInfoIntractorImpl getGrupChatInfoIntrator) {
        this.progressView = activity;
        this.getGrupChatInfoIntrator = getGrupChatInfoIntrator;
        this.msgGroupInfoRecyclerViews = activity;
    }

    @Override
    public void onDestroyMsgChat() {

    }

    @Override
    public void getgrupInfoReq(GroupDetail groupDetail) {

        if (progressView != null) {
            progressView.showProgressView();
        }

        // sentGrupInfoReq runs first, so the interactor already holds the group when getGrupInfo
        // is called.
        getGrupChatInfoIntrator.sentGrupInfoReq(groupDetail);
        getGrupChatInfoIntrator.getGrupInfo(this);
    }

    @Override
    public void onFinished(GrupInfoData grupInfoData) {

        // Results reach the view only while progressView is non-null; it is set once in the
        // constructor and never cleared in this class.
        if (progressView != null) {

            msgGroupInfoRecyclerViews.adminListRecyclerView(grupInfoData.getAdmnID());
            msgGroupInfoRecyclerViews.stutentListInfoRecyclerView(grupInfoData.getStuIDs());

            progressView.hideProgressView();
        }

    }
}
