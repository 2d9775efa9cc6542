/*
 * Drives the group list fragment. onRefreshBtn and grupChatRequestDataFromServer both show
 * progress and ask the interactor for the group list, with this presenter as the listener. The
 * interactor reports back through onFinished with the list, or through onCheckNetwork or
 * onCheckDataAvailable; each of these updates the fragment and hides progress.
 */
package com.milevel.camuapp.ui.GroupChat.Presenter;

import com.milevel.camuapp.ui.GroupChat.Model.GroupDetail;
import com.milevel.camuapp.ui.GroupChat.View.ChatGroupFragment;
import com.milevel.camuapp.ui.GroupChat.View.GetGroupNmIntractorImpl;
import com.milevel.camuapp.ui.GroupChat.View.MainContract;

import java.util.List;

public class MainPresenterImpl implements MainContract.presenter, MainContract.GetGrupNmIntractor.OnFinishedListener {



    private MainContract.MainChatGroupView mainChatGroupView;
    private MainContract.GetGrupNmIntractor getGrupChatInfoIntractor;



    public MainPresenterImpl(ChatGroupFragment mainView, GetGroupNmIntractorImpl getGroupNmIntractor) {
        this.mainChatGroupView = mainView;
        this.getGrupChatInfoIntractor = getGroupNmIntractor;

    }

    @Override
    public void onDestroy() {
        // Clearing the view makes later callbacks skip the fragment, because every view call in
        // this class is guarded by a null check.
        mainChatGroupView = null;
    }

    @Override
    public void onRefreshBtn() {
        if (mainChatGroupView != null) {
            mainChatGroupView.showProgress();
        }

        // The request is still made when the view is null; only the progress display is skipped.
        getGrupChatInfoIntractor.getGrupChatArrayList(this);
    }

    @Override
    public void grupChatRequestDataFromServer() {

        if (mainChatGroupView != null) {
            mainChatGroupView.showProgress();
        }
        getGrupChatInfoIntractor.getGrupChatArrayList(this);
    }

    @Override
    public void onCheckNetwork() {
        if (mainChatGroupView != null) {
            mainChatGroupView.checkNetWorkAvailable();
            mainChatGroupView.hideProgress();
        }
    }

    @Override
    public void onCheckDataAvailable() {
        if (mainChatGroupView != null) {
            mainChatGroupView.checkDataAvailable();
            mainChatGroupView.hideProgress();
        }
    }

    @Override
    public void onFinished(List<GroupDetail> moviesArrayList) {


        if (mainChatGroupView != null) {

            mainChatGroupView.setDataToRecyclerView(moviesArrayList);
            mainChatGroupView.hideProgress();


        }
    }
}
