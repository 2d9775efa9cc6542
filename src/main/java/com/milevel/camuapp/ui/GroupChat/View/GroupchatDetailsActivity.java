/*
 * Shows a group's details under a collapsing app bar: the group name, the teaching staff list, and
 * the student list with a count. It reads the same "chatGrupDt" GroupDetail extra as the simpler
 * group info screen and uses the same presenter and interactor pair. The presenter calls back
 * through ProgressView and MsgGroupInfoRecyclerViews, first to show and hide progress and then to
 * deliver the admin and student lists. Without the extra, the name, count and lists stay empty,
 * and no request is sent.
 */
package com.milevel.camuapp.ui.GroupChat.View;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.Injector;
import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.BootstrapFragmentActivity;
import com.milevel.camuapp.ui.GroupChat.Adapter.GroupAdminInformationAdapter;
import com.milevel.camuapp.ui.GroupChat.Adapter.GroupStuInfoAdapter;
import com.milevel.camuapp.ui.GroupChat.Model.GroupDetail;
import com.milevel.camuapp.ui.GroupChat.Model.GrupAdminInfo;
import com.milevel.camuapp.ui.GroupChat.Model.GrupStuInfos;
import com.milevel.camuapp.ui.GroupChat.Presenter.GroupInfoPresenterImpl;

import java.util.List;

public class GroupchatDetailsActivity extends BootstrapFragmentActivity implements MainContract.ProgressView, MainContract.MsgGroupInfoRecyclerViews {

    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private ProgressBar mprogressBar;
    private RecyclerView staffDtlsRecyclerView, stuDtlsRecyclerView;
    private MainContract.MsgChatInfoPresenter msgChatInfoPresenter;
    private GroupDetail chatGroupDt;
    private GroupAdminInformationAdapter groupInformationAdapter;
    private GroupStuInfoAdapter groupStuInfoAdapter;
    private AppBarLayout appBarLayout;
    private ImageView groupImage;
    private Toolbar toolbar;
    private TextView studentCntTxt;
    private TextView groupNm;
    private CollapsingToolbarLayout collapsingToolbarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupchat_details);

        // Injection runs before the views are looked up, as it does in the other
        // BootstrapFragmentActivity screens.
        Injector.inject(this);

        mprogressBar = (ProgressBar) findViewById(R.id.mprogressBar);
        toolbar = findViewById(R.id.toolbar);
        staffDtlsRecyclerView = (RecyclerView) findViewById(R.id.teach_staff_view);
        stuDtlsRecyclerView = (RecyclerView) findViewById(R.id.student_dtls_view);
        groupImage = (ImageView) findViewById(R.id.expandedImage);
        studentCntTxt = findViewById(R.id.stud_cnt);
        collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        groupNm = findViewById(R.id.grpTitleFull);
        appBarLayout = findViewById(R.id.app_bar);

        // The header image area starts collapsed, so the screen opens showing the lists, and the
        // user can drag it open.
        appBarLayout.setExpanded(false);

        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("chatGrupDt")) {
            chatGroupDt = (GroupDetail) getIntent().getExtras().getSerializable("chatGrupDt");
        }

        // The group name is set only while the toolbar exists, so it depends on the layout having
        // R.id.toolbar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (chatGroupDt != null) {
                groupNm.setText(chatGroupDt.getGrpNm());
            }


            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The action bar title is hidden, so the name appears only through the grpTitleFull
            // text view.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        msgChatInfoPresenter = new GroupInfoPresenterImpl(this, new GetGrupChatInfoIntractorImpl());

        // A null group means no request, so the progress bar and lists are never touched by the
        // presenter.
        if (chatGroupDt != null) {

            msgChatInfoPresenter.getgrupInfoReq(chatGroupDt);

        }

    }


    @Override
    public void showProgressView() {
        mprogressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressView() {
        mprogressBar.setVisibility(View.GONE);
    }

    /**
     * The staff list is filled from the admin callback; a null list is ignored and leaves the view
     * empty.
     */
    @Override
    public void adminListRecyclerView(List<GrupAdminInfo> gradminInfo) {
        if (gradminInfo != null) {
            groupInformationAdapter = new GroupAdminInformationAdapter(bootstrapApplication.getApplicationContext(), gradminInfo);
            staffDtlsRecyclerView.setAdapter(groupInformationAdapter);
            staffDtlsRecyclerView.setHasFixedSize(true);
            staffDtlsRecyclerView.setLayoutManager(new LinearLayoutManager(bootstrapApplication.getApplicationContext()));
            // Nested scrolling is turned off so this list scrolls together with the collapsing
            // layout instead of scrolling by itself.
            staffDtlsRecyclerView.setNestedScrollingEnabled(false);
        }
    }

    @Override
    public void stutentListInfoRecyclerView(List<GrupStuInfos> grStuInfos) {
        if (grStuInfos != null) {

            // The count is the size of the delivered list: 25 entries show "25" and an empty list
            // shows "0". A null list leaves the count text unchanged.
            studentCntTxt.setText(""+grStuInfos.size());

            groupStuInfoAdapter = new GroupStuInfoAdapter(bootstrapApplication.getApplicationContext(), grStuInfos);
            stuDtlsRecyclerView.setAdapter(groupStuInfoAdapter);
            stuDtlsRecyclerView.setHasFixedSize(true);
            stuDtlsRecyclerView.setLayoutManager(new LinearLayoutManager(bootstrapApplication.getApplicationContext()));
            stuDtlsRecyclerView.setNestedScrollingEnabled(false);
        }
    }
}
