/*
 * Posts one schedule period, assigned to a teaching-plan sub-chapter, to the server in the
 * background and reports the outcome through OnUpdateCompleted. The constructor captures the
 * sub-chapter, the schedule and the callback. doInBackground copies the schedule's identifiers and
 * timing into a PostQueryAssignTeachingPlanPriod holding a single TPMultiplePeriod, serialises it
 * with Gson and sends it as a JSON POST. Any exception is printed, recorded with Crashlytics and
 * treated as failure. onPostExecute hands the callback 0 for an OK response and -1 otherwise.
 */
package com.milevel.camuapp.ui.TeachingPlan;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.Schedule;
import com.milevel.camuapp.core.models.teachingplan.PostQueryAssignTeachingPlanPriod;
import com.milevel.camuapp.core.models.teachingplan.TPMultiplePeriod;
import com.milevel.camuapp.core.models.teachingplan.TPSubChapter;
import com.milevel.camuapp.util.DateUtils;

import java.text.DateFormat;
import java.util.ArrayList;

class SaveAssignPriod extends AsyncTask<Void,Integer,Integer> {

    private TPSubChapter _subC;
    private Schedule _schedule;
    private OnUpdateCompleted _callback;
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();

    private DateFormat outputFormat;
   public SaveAssignPriod(TPSubChapter subC, Schedule schedule,OnUpdateCompleted callback)
    {
        _subC = subC;
        _schedule = schedule;
        _callback = callback;
        outputFormat = DateUtils.getServerDateFormat();

    }

    @Override
    public Integer doInBackground(Void... params) {
        // Stays false unless the POST completes with an OK response, so an exception anywhere
        // below makes the task report -1.
        boolean result =false;
        try {
            com.milevel.camuapp.core.models.teachingplan.PostQueryAssignTeachingPlanPriod periodModel = new com.milevel.camuapp.core.models.teachingplan.PostQueryAssignTeachingPlanPriod();
            periodModel.setInId(_schedule.getInId());
            periodModel.setSecID(_schedule.getSecID());
            periodModel.setAcadYr(_schedule.getAcYr());
            periodModel.setPrID(_schedule.getPrID());
            periodModel.setCrID(_schedule.getCrID());
            periodModel.setDeptID(_schedule.getDeptID());
            periodModel.setSemID(_schedule.getSemID());
            periodModel.setSubjId(_schedule.getSubID());
            periodModel.setSubChapId(_subC.get_id());
            // The user id is set only when the application, its login and the login id are all
            // present; otherwise the model keeps its default.
            if(bootstrapApplication!=null && bootstrapApplication.getLogin()!=null && bootstrapApplication.getLogin().getId()!=null){
                periodModel.setUserID(bootstrapApplication.getLogin().getId());
            }
            periodModel.setTyp("A");

            SharedPreferences settings = bootstrapApplication.getSessionSharedPreferences();


            // fetchall is the inverse of the session's isFE flag, which defaults to false, so a
            // missing flag sends fetchall true.
            if(settings.getBoolean("isFE", false))
            {
                periodModel.setFetchall(false);
            }
            else
            {
                periodModel.setFetchall(true);
            }

            TPMultiplePeriod periods = new TPMultiplePeriod();
            periods.setStart(_schedule.getStart());
            periods.setFrTime(_schedule.getFrTime());
            periods.setToTime(_schedule.getToTime());
            periods.setPerNm(_schedule.getPerNm());
            // A duration starting with '0' is sent unchanged; any other is read as hours before
            // the first colon and minutes after the last colon and sent as "0:" plus the total
            // minutes, e.g. "1:30" gives 60 + 30 and is sent as "0:90". An empty string throws at
            // charAt and a non-numeric part throws NumberFormatException, both ending in -1; a
            // null duration leaves sltDur unset.
            if(_schedule.getSltDur()!=null) {
                String firstChar = Character.toString(_schedule.getSltDur().charAt(0));
                if (firstChar.equals("0")) {
                    periods.setSltDur(_schedule.getSltDur());
                }
                if(!firstChar.equals("0")) {

                    String hours = _schedule.getSltDur();
                    String hrs = hours.substring(0, hours.indexOf(':'));
                    String minutes = hours.substring(hours.lastIndexOf(':') + 1);
                    int hrs2 = Integer.parseInt(hrs);
                    int hrs2InMin = hrs2 * 60;
                    int min = Integer.parseInt(minutes);

                    int totalDur = hrs2InMin + min;


                    periods.setSltDur("0:"+Integer.valueOf(totalDur).toString());
                }
            }
            // The model takes a list of periods, but this task puts exactly one period in it.
            ArrayList<TPMultiplePeriod> multiperiodList = new ArrayList<TPMultiplePeriod>();
            multiperiodList.add(periods);

            periodModel.setMultiplePeriod(multiperiodList);
            Gson gson = new Gson();
            String content  = gson.toJson(periodModel);

            HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_SAVE_TEACHING_PLAN_PRIOD()).contentType("application/json");
            request.header("token","YOUR_API_TOKEN");
            request.send(content);
            // result records whether the response status counts as OK.
            result = request.ok();


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result ? 0:-1;
    }

    @Override
    public void onPostExecute(Integer status) {
        // Runs on the main thread after doInBackground; the callback is invoked without a null
        // check, so it must be supplied.
        _callback.onUpdateCompleted(status);
    }


}
