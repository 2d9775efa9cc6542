/*
 * Holds, in one process-wide instance, the state a communication message is built from across
 * several screens. That state covers which channels are chosen, whether the audience is students
 * or staff, the selectable class and staff-category lists, and the audio lists. Screens write
 * fields through the setters. getInstance creates the instance on first use, and removoeInstance
 * swaps in a fresh one, discarding everything. getFinalQuery reads the channel flags and the
 * selected entries and serializes either a StudentCategoryRequest or a StaffCategoryRequest to
 * JSON with Gson. The two getSelected…List string methods build display text from the same
 * selections.
 */
package com.milevel.camuapp.ui.communication;

import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.core.models.CCode;
import com.milevel.camuapp.core.models.EnterpriseNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommunicationSingleTon {
    /**
     * Shared instance, which stays null until the first getInstance call.
     */
    private static CommunicationSingleTon communicationSingleTon;
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private boolean isChecked = false;
    /**
     * Replaced as a whole by setEnterpriseNamesList. The entries' isSelected flags drive
     * getSelectedEnterpriseList and getSelectedStudentList.
     */
    private List<EnterpriseNames> enterpriseNamesList = new ArrayList<>();
    /**
     * Staff categories. Their isSelected flags drive the staff selection methods and the emptCats
     * codes in the staff request.
     */
    private List<CCode> cCodeList = new ArrayList<>();
    private boolean isSms;
    private boolean isCamuMsg;
    private boolean isVoice;
    private String categoryType;
    private String msgBody;
    /**
     * The last message-type code computed by getFinalQuery. It persists between calls, so it is
     * reused when no flag combination matches.
     */
    private String msgType;
    private int selectedStudentCount;
    private int selectedStaffCount;
    private String msgSubject;
    /**
     * Audio lists held here for other screens; getFinalQuery does not read them.
     */
    private List<AudioData> pathList = new ArrayList<>();
    private List<SendRequestAudio> sendList = new ArrayList<>();
    private List<SendRequestAudio> sendRequestAudioList = new ArrayList<>();

    /**
     * Public, so instances can be made outside getInstance. The assignments repeat the field
     * defaults, while the lists keep their initializers.
     */
    public CommunicationSingleTon() {
        bootstrapApplication = BootstrapApplication.getInstance();
        msgBody = null;
        isSms = false;
        isCamuMsg = false;
        isVoice = false;
        categoryType = null;
        msgType = null;
        selectedStaffCount = 0;
        selectedStudentCount = 0;
        msgSubject = null;
    }

    public static CommunicationSingleTon getInstance() {
        if (communicationSingleTon == null) {
            communicationSingleTon = new CommunicationSingleTon();
        }
        return communicationSingleTon;
    }

    /**
     * Replaces the shared instance instead of nulling it, so later getInstance calls get an empty
     * state at once and never null.
     */
    public static void removoeInstance() {
        communicationSingleTon = new CommunicationSingleTon();
    }

    public String getCategoryType() {
        return categoryType;
    }

    /**
     * Returns the immutable empty list only when the setter stored null. Otherwise it returns the
     * stored list itself, so edits made through it change the shared state.
     */
    public List<EnterpriseNames> getEnterpriseNamesList() {
        if (this.enterpriseNamesList != null) {
            return this.enterpriseNamesList;
        }
        return Collections.emptyList();
    }

    /**
     * categoryType must be set before this call. "student" builds a StudentCategoryRequest and any
     * other value builds a StaffCategoryRequest. Body, subject and audio come from
     * CommunicationComposeFragment's static fields, not from this object's msgBody, msgSubject or
     * audio lists. The sender name and ids come from the application's login object.
     */
    public String getFinalQuery() {
        String json = null;
        if (categoryType.equals("student")) {
            StudentCategoryRequest studentCategoryRequest = new StudentCategoryRequest();

            // The first match wins. SMS alone gives S, SMS with in-app gives SC, and in-app or
            // voice without SMS gives C. Trace with sms and in-app on and voice off: branch one
            // fails on in-app, two fails on sms, three fails on voice, and four yields SC. With no
            // flag set, msgType keeps its earlier value, which is null on a fresh instance.
            if (isSms() && !isCamuMsg()) {
                msgType = "S";
            } else if (isCamuMsg() && !isSms() && !isVoice()) {
                msgType = "C";
            } else if (isVoice() && !isCamuMsg()) {
                msgType = "C";

            } else if (isSms() && isCamuMsg()) {
                msgType = "SC";
            } else if (isCamuMsg() && isVoice()) {
                msgType = "C";
            }

            studentCategoryRequest.setMsgType(msgType);
            studentCategoryRequest.setBody(CommunicationComposeFragment.msgBody);
            studentCategoryRequest.setSentBy(bootstrapApplication.getLogin().getName());
            studentCategoryRequest.setToIdType("StudentId");
            studentCategoryRequest.setFromId(bootstrapApplication.getLogin().getId());
            studentCategoryRequest.setBox("2");
            studentCategoryRequest.setStudType("ALL");
            studentCategoryRequest.setFrmIdType("StaffId");
            // Only selected classes are sent, each reduced to its six id fields.
            studentCategoryRequest.setStudClasses(getSelectedEnterpriseList());
            studentCategoryRequest.setAudio(CommunicationComposeFragment.sendRequestAudioList);
            studentCategoryRequest.setSubj(CommunicationComposeFragment.msgSubject);


            json = new Gson().toJson(studentCategoryRequest);

        } else {
            StaffCategoryRequest staffCategoryRequest = new StaffCategoryRequest();
            staffCategoryRequest.setFromId(bootstrapApplication.getLogin().getId());
            staffCategoryRequest.setInId(bootstrapApplication.getLogin().getInId());
            staffCategoryRequest.setFrmIdType("StaffId");
            // Only the codes of the selected categories are sent.
            staffCategoryRequest.setEmptCats(getSelectedCCodeListCodes());

            // Same flag-to-code mapping as the student branch.
            if (isSms() && !isCamuMsg()) {
                msgType = "S";
            } else if (isCamuMsg() && !isSms() && !isVoice()) {
                msgType = "C";
            } else if (isVoice() && !isCamuMsg()) {
                msgType = "C";

            } else if (isSms() && isCamuMsg()) {
                msgType = "SC";
            } else if (isCamuMsg() && isVoice()) {
                msgType = "C";
            }

            staffCategoryRequest.setBox("2");
            staffCategoryRequest.setBody(CommunicationComposeFragment.msgBody);
            staffCategoryRequest.setSentBy(bootstrapApplication.getLogin().getName());
            staffCategoryRequest.setInstID(bootstrapApplication.getLogin().getInId());
            staffCategoryRequest.setMsgType(msgType);
            staffCategoryRequest.setAudio(CommunicationComposeFragment.sendRequestAudioList);
            staffCategoryRequest.setSubj(CommunicationComposeFragment.msgSubject);



            // Gend, RealToId, studType and ToIdType are never set on this path. Gson leaves null
            // fields out by default, so those keys are absent from the staff JSON.
            json = new Gson().toJson(staffCategoryRequest);
        }
        return json;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public String getMsgSubject() {
        return msgSubject;
    }

    public List<AudioData> getPathList() {
        return pathList;
    }

    /**
     * Returns a new list on each call, holding the same CCode objects in list order.
     */
    public List<CCode> getSelectedCCodeList() {
        List<CCode> cCodes = new ArrayList<>();
        for (CCode cCode : cCodeList) {
            if (cCode.isSelected()) {
                cCodes.add(cCode);
            }
        }

        return cCodes;
    }

    /**
     * Same filter as getSelectedCCodeList, but it keeps only each selected entry's code string.
     */
    public List<String> getSelectedCCodeListCodes() {
        List<String> cCodes = new ArrayList<>();
        for (CCode cCode : cCodeList) {
            if (cCode.isSelected()) {
                cCodes.add(cCode.getCode());
            }
        }

        return cCodes;
    }

    /**
     * Copies inId, prID, crID, deptID, semID and secID of each selected entry into a new
     * StudentMsgData, keeping list order. Unselected entries add nothing.
     */
    public List<StudentMsgData> getSelectedEnterpriseList() {
        List<StudentMsgData> studentMsgDataList = new ArrayList<>();
        for (EnterpriseNames enterpriseNames : enterpriseNamesList) {
            StudentMsgData studentMsgData = new StudentMsgData();
            if (enterpriseNames.isSelected()) {
                studentMsgData.setInId(enterpriseNames.getInId());
                studentMsgData.setPrID(enterpriseNames.getPrID());
                studentMsgData.setCrID(enterpriseNames.getCrID());
                studentMsgData.setDeptID(enterpriseNames.getDeptID());
                studentMsgData.setSemID(enterpriseNames.getSemID());
                studentMsgData.setSecID(enterpriseNames.getSecID());
                studentMsgDataList.add(studentMsgData);

            }
        }
        return studentMsgDataList;
    }

    public int getSelectedStaffCount() {
        return selectedStaffCount;
    }

    /**
     * Returns "All" as soon as it meets a selected entry whose text is All, even if other entries
     * were selected before it. Otherwise it returns the selected texts joined by ", ", or null
     * when none is selected. Example: selected A and B build "A, B, ", and the regex strips the
     * trailing separator to give "A, B". Each text must be non-null, since equals is called on it.
     */
    public String getSelectedStaffList() {

        String categoryList = null;
        String categoryStringList = "";


        for (CCode cCode : getcCodeList()) {
            if (cCode.getText().equals("All") && cCode.isSelected()) {
                categoryList = "All";
                break;

            } else if (cCode.isSelected()) {
                categoryStringList += cCode.getText() + ", ";
                categoryList = categoryStringList.replaceAll(", $", "");

            }
        }
        return categoryList;
    }

    public int getSelectedStudentCount() {
        return selectedStudentCount;
    }

    /**
     * Works like getSelectedStaffList, but each item reads secCode | semName, and classList is
     * reassigned on every pass, not only on selected entries. A non-empty list with nothing
     * selected therefore yields an empty string, and null comes back only for an empty list.
     * Example: one selected entry with secCode A and semName S1 gives "A | S1".
     */
    public String getSelectedStudentList() {

        String classList = null;
        String classStringList = "";


        for (EnterpriseNames enterpriseNames : getEnterpriseNamesList()) {
            if (enterpriseNames.getSemName().equals("All") && enterpriseNames.isSelected()) {
                classList = "All";
                break;

            } else if (enterpriseNames.isSelected()) {
                classStringList += enterpriseNames.getSecCode() + " | " + enterpriseNames.getSemName() + ", ";

            }
            classList = classStringList.replaceAll(", $", "");
        }
        return classList;
    }

    public List<SendRequestAudio> getSendList() {
        return sendList;
    }

    public List<SendRequestAudio> getSendRequestAudioList() {
        return sendRequestAudioList;
    }

    public List<CCode> getcCodeList() {
        return cCodeList;
    }

    public boolean isCamuMsg() {
        return isCamuMsg;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isSms() {
        return isSms;
    }

    public boolean isVoice() {
        return isVoice;
    }

    public void setCamuMsg(boolean camuMsg) {
        isCamuMsg = camuMsg;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Stores the caller's list itself, so later selection changes on its entries are seen by the
     * selection methods and getFinalQuery.
     */
    public void setEnterpriseNamesList(List<EnterpriseNames> enterpriseNamesList) {
        this.enterpriseNamesList = enterpriseNamesList;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public void setMsgSubject(String msgSubject) {
        this.msgSubject = msgSubject;
    }

    public void setPathList(List<AudioData> pathList) {
        this.pathList = pathList;
    }


    public void setSelectedStaffCount(int selectedStaffCount) {
        this.selectedStaffCount = selectedStaffCount;
    }

    public void setSelectedStudentCount(int selectedStudentCount) {
        this.selectedStudentCount = selectedStudentCount;
    }

    public void setSendList(List<SendRequestAudio> sendList) {
        this.sendList = sendList;
    }

    public void setSendRequestAudioList(List<SendRequestAudio> sendRequestAudioList) {
        this.sendRequestAudioList = sendRequestAudioList;
    }

    public void setSms(boolean sms) {
        isSms = sms;
    }

    public void setVoice(boolean voice) {
        isVoice = voice;
    }


    /**
     * Stores the caller's list itself, so selection changes on its entries show up in the staff
     * request and in the display string.
     */
    public void setcCodeList(List<CCode> cCodeList) {
        this.cCodeList = cCodeList;
    }


    /**
     * Request body for staff audiences. Gson names JSON keys after the fields, so capitalized
     * names such as Body and MsgType are the keys sent, and renaming a field changes the payload.
     * isStaffMsg defaults to true and isStudMsg to false.
     */
    public class StaffCategoryRequest {

        private String Body;
        private String Box;
        private String FrmIdType;
        private String FromId;
        private String Gend;
        private String InId;
        private String InstID;
        private String MsgType;
        private String RealToId;
        private String SentBy;
        private String studType;
        private boolean isStudMsg = false;
        private String ToIdType;
        private boolean isStaffMsg = true;
        private List<String> emptCats;
        private List<SendRequestAudio> audio;
        private String Subj;

        /**
         * Private, so only the enclosing class creates it. As a non-static inner class, each
         * instance belongs to a CommunicationSingleTon.
         */
        private StaffCategoryRequest() {
        }

        public List<SendRequestAudio> getAudio() {
            return audio;
        }

        public String getBody() {
            return Body;
        }

        public String getBox() {
            return Box;
        }

        public List<String> getEmptCats() {
            return emptCats;
        }

        public String getFrmIdType() {
            return FrmIdType;
        }

        public String getFromId() {
            return FromId;
        }

        public String getGend() {
            return Gend;
        }

        public String getInId() {
            return InId;
        }

        public String getInstID() {
            return InstID;
        }

        public String getMsgType() {
            return MsgType;
        }

        public String getRealToId() {
            return RealToId;
        }

        public String getSentBy() {
            return SentBy;
        }

        public String getStudType() {
            return studType;
        }

        public String getSubj() {
            return Subj;
        }

        public String getToIdType() {
            return ToIdType;
        }

        public boolean isStaffMsg() {
            return isStaffMsg;
        }

        public boolean isStudMsg() {
            return isStudMsg;
        }

        public void setAudio(List<SendRequestAudio> audio) {
            this.audio = audio;
        }

        public void setBody(String body) {
            Body = body;
        }

        public void setBox(String box) {
            Box = box;
        }

        public void setEmptCats(List<String> emptCats) {
            this.emptCats = emptCats;
        }

        public void setFrmIdType(String frmIdType) {
            FrmIdType = frmIdType;
        }

        public void setFromId(String fromId) {
            FromId = fromId;
        }

        public void setGend(String gend) {
            Gend = gend;
        }

        public void setInId(String inId) {
            InId = inId;
        }

        public void setInstID(String instID) {
            InstID = instID;
        }

        public void setMsgType(String msgType) {
            MsgType = msgType;
        }

        public void setRealToId(String realToId) {
            RealToId = realToId;
        }

        public void setSentBy(String sentBy) {
            SentBy = sentBy;
        }

        public void setStaffMsg(boolean staffMsg) {
            isStaffMsg = staffMsg;
        }

        public void setStudMsg(boolean studMsg) {
            isStudMsg = studMsg;
        }

        public void setStudType(String studType) {
            this.studType = studType;
        }

        public void setSubj(String subj) {
            Subj = subj;
        }

        public void setToIdType(String toIdType) {
            ToIdType = toIdType;
        }
    }

    /**
     * Student counterpart of StaffCategoryRequest. Its two flags are reversed, it has no
     * institution fields, and studClasses takes the place of emptCats. Field names again become
     * the JSON keys.
     */
    public class StudentCategoryRequest {

        private String Body;
        private String Box;
        private String FrmIdType;
        private String FromId;
        private String MsgType;
        private String SentBy;
        private String studType;
        private boolean isStudMsg = true;
        private String ToIdType;
        private boolean isStaffMsg = false;
        private List<StudentMsgData> studClasses;
        private List<SendRequestAudio> audio;
        private String Subj;


        private StudentCategoryRequest() {
        }

        public List<SendRequestAudio> getAudio() {
            return audio;
        }

        public String getBody() {
            return Body;
        }

        public String getBox() {
            return Box;
        }


        public String getFrmIdType() {
            return FrmIdType;
        }

        public String getFromId() {
            return FromId;
        }

        public String getMsgType() {
            return MsgType;
        }

        public String getSentBy() {
            return SentBy;
        }

        public List<StudentMsgData> getStudClasses() {
            return studClasses;
        }

        public String getStudType() {
            return studType;
        }

        public String getSubj() {
            return Subj;
        }

        public String getToIdType() {
            return ToIdType;
        }

        public boolean isStaffMsg() {
            return isStaffMsg;
        }

        public boolean isStudMsg() {
            return isStudMsg;
        }

        public void setAudio(List<SendRequestAudio> audio) {
            this.audio = audio;
        }

        public void setBody(String body) {
            Body = body;
        }

        public void setBox(String box) {
            Box = box;
        }


        public void setFrmIdType(String frmIdType) {
            FrmIdType = frmIdType;
        }

        public void setFromId(String fromId) {
            FromId = fromId;
        }

        public void setMsgType(String msgType) {
            MsgType = msgType;
        }

        public void setSentBy(String sentBy) {
            SentBy = sentBy;
        }

        public void setStaffMsg(boolean staffMsg) {
            isStaffMsg = staffMsg;
        }

        public void setStudClasses(List<StudentMsgData> studClasses) {
            this.studClasses = studClasses;
        }

        public void setStudMsg(boolean studMsg) {
            isStudMsg = studMsg;
        }

        public void setStudType(String studType) {
            this.studType = studType;
        }

        public void setSubj(String subj) {
            Subj = subj;
        }

        public void setToIdType(String toIdType) {
            ToIdType = toIdType;
        }
    }

}
