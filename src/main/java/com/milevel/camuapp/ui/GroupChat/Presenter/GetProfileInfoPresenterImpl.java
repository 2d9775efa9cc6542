/*
 * Connects the profile detail activity to its interactor. requestDataFromServer asks the
 * interactor for profile info, passing this presenter as the listener, and onFinished hands the
 * result to the activity's view to display.
 */
package com.milevel.camuapp.ui.GroupChat.Presenter;

import com.milevel.camuapp.ui.GroupChat.Model.GroupChatProfileInfo;
import com.milevel.camuapp.ui.GroupChat.View.ChatProfileDetailActivity;
import com.milevel.camuapp.ui.GroupChat.View.MainContract;

public class GetProfileInfoPresenterImpl implements MainContract.GetProfileInfoPresenter,MainContract.GetProfileInfoIntractor.OnGetProfileInfoFinishedListener{

    private ChatProfileDetailActivity groupChatProfileActivity;
    private MainContract.GetProfileInfoIntractor getProfileInfoIntractor;
    private MainContract.ProfileInfoView profileInfoView;


    public GetProfileInfoPresenterImpl(ChatProfileDetailActivity activity,MainContract.GetProfileInfoIntractor getProfileInfoIntractor) {
        this.groupChatProfileActivity =  activity;
        this.getProfileInfoIntractor = getProfileInfoIntractor;
        // The activity is stored twice, as the concrete activity and as the ProfileInfoView that
        // receives results, so the activity class must implement that interface.
        this.profileInfoView = activity;
    }

    @Override
    public void onDestroy() {

    }


    @Override
    public void requestDataFromServer() {
        getProfileInfoIntractor.getProfileInfo(this);

    }

    @Override
    public void onFinished(GroupChatProfileInfo grpChatInfo) {
        profileInfoView.setDataToRecyclerView(grpChatInfo);

    }

    @Override
    public void onNetworkNotAvailble() {

    }
}
