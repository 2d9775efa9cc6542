/*
 * Shows one person's profile inside group chat. onCreate reads a ProfileInfoRequest from the
 * proInfoReq intent extra and hands it to a GetProfileInfoPresenterImpl, which loads the profile
 * while the progress bar hides the content. When the presenter calls setDataToRecyclerView, the
 * content shows the name, department and avatar, and then either a list of messages or the
 * parents' names. Back and the toolbar's up arrow both close the screen.
 */
package com.milevel.camuapp.ui.GroupChat.View;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.AWSFileServices;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.Constants;
import com.milevel.camuapp.ui.GroupChat.Adapter.MsgListAdapter;
import com.milevel.camuapp.ui.GroupChat.Model.GroupChatProfileInfo;
import com.milevel.camuapp.ui.GroupChat.Model.ProfileInfoRequest;
import com.milevel.camuapp.ui.GroupChat.Presenter.GetProfileInfoPresenterImpl;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

public class ChatProfileDetailActivity extends AppCompatActivity implements MainContract.ProfileInfoView {

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private ImageView propic;
    private TextView name;
    private TextView dept;
    private TextView msgsLabel;
    private View div1, div2, div3, div4;
    private TextView parLabel;
    private TextView fatNa, motNa;
    private ProfileInfoRequest profileInfoRequest;
    private LinearLayout contentLayout;
    private MainContract.GetProfileInfoPresenter presenter;
    private BootstrapApplication bootstrapApplication;
    private Constants constant;
    private AWSFileServices awsFileServices;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupchat_profile_container);

        constant = new Constants();
        bootstrapApplication = BootstrapApplication.getInstance();
        propic = findViewById(R.id.propic);
        name = findViewById(R.id.prof_name);
        dept = findViewById(R.id.dept);
        msgsLabel = findViewById(R.id.msgslabel);
        parLabel = findViewById(R.id.par_label);
        fatNa = findViewById(R.id.fat_na);
        motNa = findViewById(R.id.mot_na);
        div1 = findViewById(R.id.div1);
        div2 = findViewById(R.id.div2);
        div3 = findViewById(R.id.div3);
        div4 = findViewById(R.id.div4);
        contentLayout = findViewById(R.id.content_layout);
        progressBar = findViewById(R.id.mprogressBar);
        recyclerView = findViewById(R.id.msg_list_view);
        toolbar = findViewById(R.id.toolbar);
        // Built with the GROUPCHAT label and its own event bus; its only use here is being passed
        // to MsgListAdapter when messages are shown.
        awsFileServices = new AWSFileServices("GROUPCHAT", getApplicationContext(), new Bus());

        // Without this extra, profileInfoRequest stays null and the interactor is built with null.
        if (getIntent() != null && getIntent().getSerializableExtra("proInfoReq") != null) {
            profileInfoRequest = (ProfileInfoRequest) getIntent().getSerializableExtra("proInfoReq");
        }
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        presenter = new GetProfileInfoPresenterImpl(this, new GetProfileInfoIntractorImpl(profileInfoRequest));
        // The request is sent first and showProgress then hides the content; setDataToRecyclerView
        // calls hideProgress to reveal it.
        presenter.requestDataFromServer();
        showProgress();

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act like Back; returning true marks the navigation handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        // Lets the messages' adapter release its audio player.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        // showProgress and hideProgress toggle the progress bar and contentLayout as a pair, so
        // only one of them is visible.
        contentLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Left empty, so this screen shows no notice when the network is missing.
     */
    @Override
    public void checkNetWorkAvailable() {

    }

    @Override
    public void setDataToRecyclerView(GroupChatProfileInfo profileInfo) {
        hideProgress();

        name.setText(profileInfo.getFNa() + " " + profileInfo.getLNa());
        dept.setText(profileInfo.getDept());

        // The avatar URL is the configured avatar base followed by the photo ID; default_profile
        // shows until the image loads.
        Picasso.with(BootstrapApplication.getInstance()).load(bootstrapApplication.getUrlGetAvatar() + profileInfo.getPhotoImgID()).placeholder(R.drawable.default_profile).
                into(propic);

        // A non-null message list chooses the messages layout: its label and two dividers show,
        // the parents section is hidden, and the list is bound to a MsgListAdapter.
        if (profileInfo.getMsgs() != null) {
            msgsLabel.setVisibility(View.VISIBLE);
            div1.setVisibility(View.VISIBLE);
            div2.setVisibility(View.VISIBLE);

            parLabel.setVisibility(View.GONE);
            fatNa.setVisibility(View.GONE);
            motNa.setVisibility(View.GONE);
            div3.setVisibility(View.GONE);
            div4.setVisibility(View.GONE);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Besides the messages, the adapter gets the RecyclerView, the file service and this
            // activity; onDestroy detaches it from the RecyclerView.
            MsgListAdapter msgListAdapter = new MsgListAdapter(bootstrapApplication.getApplicationContext(), profileInfo.getMsgs(), null, recyclerView, awsFileServices, this);
            recyclerView.setAdapter(msgListAdapter);


        } else {
            msgsLabel.setVisibility(View.GONE);
            div1.setVisibility(View.GONE);
            div2.setVisibility(View.GONE);
            // With no messages, a non-null father's name shows the parents section with both
            // names. Otherwise every parents view is hidden too, leaving only the name, department
            // and photo.
            if (profileInfo.getFatNa() != null) {
                parLabel.setVisibility(View.VISIBLE);
                fatNa.setVisibility(View.VISIBLE);
                motNa.setVisibility(View.VISIBLE);

                div3.setVisibility(View.VISIBLE);
                div4.setVisibility(View.VISIBLE);
                fatNa.setText(profileInfo.getFatNa());
                motNa.setText(profileInfo.getMotNa());
            } else {
                parLabel.setVisibility(View.GONE);
                fatNa.setVisibility(View.GONE);
                motNa.setVisibility(View.GONE);
                div3.setVisibility(View.GONE);
                div4.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }
}
