/*
 * Loads the details of one selected group chat on a background thread and passes them to a
 * listener. Callers first store the group with sentGrupInfoReq, and getGrupInfo then copies that
 * group's ids into a SentGrupChatReq. Gson serializes the request as the POST body, and the reply
 * is read through GrupInfoWrapper and GrupInfoOutput into a GrupInfoData. The listener's
 * onFinished is the only callback and fires only when parsed data exists; a missing network or a
 * failed request produces no call.
 */
package com.milevel.camuapp.ui.GroupChat.View;

import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.ui.GroupChat.Model.GroupDetail;
import com.milevel.camuapp.ui.GroupChat.Model.GrupAdminInfo;
import com.milevel.camuapp.ui.GroupChat.Model.GrupInfoData;
import com.milevel.camuapp.ui.GroupChat.Model.GrupStuInfos;
import com.milevel.camuapp.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class GetGrupChatInfoIntractorImpl implements MainContract.GetGrupChatInfoIntrator{

    private BootstrapApplication bootstrapApplication;
    private GrupInfoWrapper grupInfoWrapper;
    private GrupInfoData grupInfoData;
    /**
     * Set by sentGrupInfoReq; must be set before getGrupInfo, or the request is not rebuilt.
     */
    private GroupDetail mGroupDetail;
    private List<GrupStuInfos> grupStuInfos;
    private List<GrupAdminInfo> grupAdminInfos;
    /**
     * Rebuilt on each getGrupInfo only when a group is stored; otherwise it stays null or holds
     * the previous group's ids.
     */
    private SentGrupChatReq sentGrupChatReq;

    public GetGrupChatInfoIntractorImpl(){
        bootstrapApplication = BootstrapApplication.getInstance();
        grupStuInfos = new ArrayList<>();
        grupAdminInfos = new ArrayList<>();
    }

    /**
     * Field names are capitalised exactly as the JSON keys Gson writes, for example
     * {"InId":"5","GrpId":"a1",...}; default Gson leaves null fields out of the output.
     */
    public class SentGrupChatReq{
        public String InId;
        public String GrpId;
        public String PrId;
        public String CrId;
        public String DeptID;
        public String SemID;
        public String SecID;
        public String AcYr;
        public String SubjID;

        public String getInId() {
            return InId;
        }

        public String getGrpId() {
            return GrpId;
        }

        public String getPrId() {
            return PrId;
        }

        public String getCrId() {
            return CrId;
        }

        public String getDeptID() {
            return DeptID;
        }

        public String getSemID() {
            return SemID;
        }

        public String getSecID() {
            return SecID;
        }

        public String getAcYr() {
            return AcYr;
        }

        public String getSubjID() {
            return SubjID;
        }

        public void setInId(String inId) {
            InId = inId;
        }

        public void setGrpId(String grpId) {
            GrpId = grpId;
        }

        public void setPrId(String prId) {
            PrId = prId;
        }

        public void setCrId(String crId) {
            CrId = crId;
        }

        public void setDeptID(String deptID) {
            DeptID = deptID;
        }

        public void setSemID(String semID) {
            SemID = semID;
        }

        public void setSecID(String secID) {
            SecID = secID;
        }

        public void setAcYr(String acYr) {
            AcYr = acYr;
        }

        public void setSubjID(String subjID) {
            SubjID = subjID;
        }
    }

    /**
     * Middle level of the reply; the expected shape is {"output":{"data":{...}}}.
     */
    public class GrupInfoOutput{
        private GrupInfoData data;

        private GrupInfoOutput() {}

        public GrupInfoData getData() {
            return data;
        }

        public void setData(GrupInfoData data) {
            this.data = data;
        }
    }

    public class GrupInfoWrapper{
        private GrupInfoOutput output;

        public GrupInfoOutput getOutput() {
            return output;
        }

        public void setOutput(GrupInfoOutput output) {
            this.output = output;
        }
    }

    /**
     * The request is built on the calling thread before the task starts, so the background step
     * reads a fully filled object.
     */
    @Override
    public void getGrupInfo(final OnGrupInfoFinishedListener onGrupInfoFinishedListener) {

        if (mGroupDetail != null) {
            sentGrupChatReq = new SentGrupChatReq();
            sentGrupChatReq.setInId(mGroupDetail.getInId());
            // The group id comes from the group's _id value rather than from a getter named after
            // GrpId.
            sentGrupChatReq.setGrpId(mGroupDetail.get_id());
            sentGrupChatReq.setPrId(mGroupDetail.getPrId());
            sentGrupChatReq.setCrId(mGroupDetail.getCrId());
            sentGrupChatReq.setDeptID(mGroupDetail.getDeptID());
            sentGrupChatReq.setSemID(mGroupDetail.getSemID());
            sentGrupChatReq.setSecID(mGroupDetail.getSecID());
            sentGrupChatReq.setAcYr(mGroupDetail.getAcYr());
            sentGrupChatReq.setSubjID(mGroupDetail.getSubjID());
        }

        try {
            // The Integer result only marks whether the network was available; onPostExecute
            // decides from grupInfoData instead.
            new AsyncTask<String, Integer, Integer>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Integer doInBackground(String... params) {
                    boolean networkFlag = NetworkUtil.isInternetAvailable();
                    if (networkFlag) {
                        try {
                            // Serializes the request field by field using the field names as keys.
                            String req = new Gson().toJson(sentGrupChatReq,SentGrupChatReq.class);
                            HttpRequest request;
                            request = HttpRequest.post(bootstrapApplication.getURL_GET_CHAT_INFO())
                                    .header("token", "YOUR_API_TOKEN")
                                    .contentType("application/json")
                                    .send(req);

                            if (request.ok()) {
                                Gson gson = new GsonBuilder().create();
                                String response = request.body();
                                grupInfoWrapper = gson
                                        .fromJson(response, GrupInfoWrapper.class);

                                if (grupInfoWrapper!= null && grupInfoWrapper.getOutput() != null && grupInfoWrapper.getOutput() != null)
                                {
                                    // grupInfoData is replaced only when the reply contains data,
                                    // so an empty reply keeps the earlier value.
                                    if (grupInfoWrapper.getOutput().getData() != null ){
                                        grupInfoData = grupInfoWrapper.getOutput().getData();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Logged and swallowed; whether the listener fires then depends on
                            // data left in grupInfoData.
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else {
                        // NETWORK NOT AVAILABLE
                        return 0;
                    }
                    return 1;
                }

                @Override
                protected void onPostExecute(Integer taskStatusCode) {
                    super.onPostExecute(taskStatusCode);

                    // Only non-null data reaches the listener; after a failure nothing is called
                    // unless an earlier call on this instance already filled grupInfoData.
                    if (grupInfoData != null && !grupInfoData.equals("")){
                        onGrupInfoFinishedListener.onFinished(grupInfoData);
                    }
                }
            }.execute();
        } catch (Exception e) {
            // Catches only failures while creating or starting the task.
            e.printStackTrace();
        }
    }

    @Override
    public void sentGrupInfoReq(GroupDetail mGroupDetail_item) {
        // Only stores the group; the request is sent by a later getGrupInfo call.
        mGroupDetail = mGroupDetail_item;
    }
}
