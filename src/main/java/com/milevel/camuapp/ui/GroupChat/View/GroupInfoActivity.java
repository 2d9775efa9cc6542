/*
 * Shows the admins and students of one group. The GroupDetail comes in as the serializable extra
 * "chatGrupDt" and is passed to GroupInfoPresenterImpl with a GetGrupChatInfoIntractorImpl. The
 * activity implements ProgressView and MsgGroupInfoRecyclerViews, which are the callbacks the
 * presenter uses to toggle the progress bar and hand over the two lists. If the extra is missing,
 * no request is made and both lists stay empty.
 */
package com.milevel.camuapp.ui.GroupChat.View;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.ui.GroupChat.Adapter.GroupAdminInformationAdapter;
import com.milevel.camuapp.ui.GroupChat.Adapter.GroupStuInfoAdapter;
import com.milevel.camuapp.ui.GroupChat.Model.GroupDetail;
import com.milevel.camuapp.ui.GroupChat.Model.GrupAdminInfo;
import com.milevel.camuapp.ui.GroupChat.Model.GrupStuInfos;
import com.milevel.camuapp.ui.GroupChat.Presenter.GroupInfoPresenterImpl;

import java.util.List;

public class GroupInfoActivity extends AppCompatActivity implements MainContract.ProgressView, MainContract.MsgGroupInfoRecyclerViews {

    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private ProgressBar mprogressBar;
    private RecyclerView recyclerView,stuInfoDtls;
    private MainContract.MsgChatInfoPresenter msgChatInfoPresenter;
    private GroupDetail chatGroupDt;
    private GroupAdminInformationAdapter groupInformationAdapter;
    private GroupStuInfoAdapter groupStuInfoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);

        mprogressBar = (ProgressBar) findViewById(R.id.mprogressBar);
        recyclerView = (RecyclerView) findViewById(R.id.adminRecyclerView);
        stuInfoDtls = (RecyclerView) findViewById(R.id.stuInfoDtls);

        // Every step of the extras chain is checked, so a launch without extras just leaves
        // chatGroupDt null.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("chatGrupDt")) {
            chatGroupDt = (GroupDetail) getIntent().getExtras().getSerializable("chatGrupDt");
        }

        msgChatInfoPresenter = new GroupInfoPresenterImpl(this, new GetGrupChatInfoIntractorImpl());

        // The presenter is created either way, but a request goes out only when a group was passed
        // in.
        if (chatGroupDt != null) {

            msgChatInfoPresenter.getgrupInfoReq(chatGroupDt);

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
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
     * A null list leaves the admin RecyclerView without an adapter. On a later call, the adapter
     * and layout manager are replaced instead of updated.
     */
    @Override
    public void adminListRecyclerView(List<GrupAdminInfo> gradminInfo) {
        if (gradminInfo != null) {
            groupInformationAdapter = new GroupAdminInformationAdapter(bootstrapApplication.getApplicationContext(), gradminInfo);
            recyclerView.setAdapter(groupInformationAdapter);
            // Fixed size is declared because changes to the adapter's contents do not resize the
            // view.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(bootstrapApplication.getApplicationContext()));
        }
    }

    @Override
    public void stutentListInfoRecyclerView(List<GrupStuInfos> grStuInfos) {
        if (grStuInfos != null) {
            groupStuInfoAdapter = new GroupStuInfoAdapter(bootstrapApplication.getApplicationContext(),grStuInfos);
            stuInfoDtls.setAdapter(groupStuInfoAdapter);
            stuInfoDtls.setHasFixedSize(true);
            stuInfoDtls.setLayoutManager(new LinearLayoutManager(bootstrapApplication.getApplicationContext()));
        }
    }
}
