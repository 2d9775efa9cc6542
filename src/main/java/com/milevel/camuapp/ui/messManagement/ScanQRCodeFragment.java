/*
 * Runs a canteen scanning screen. When its view is created it asks the server for the logged-in
 * staff member's facility and today's meal timings, fills a meal-timing dropdown, and starts a
 * ZXing camera view if the camera permission is held. Each scanned text is split on commas and
 * checked against its field count, the selected meal window and the facility. It is then rejected
 * with a bottom-sheet error, confirmed through a warning dialog, or sent to the server, whose
 * reply is shown as an error or posted on the activity's Otto bus. facId, facNme, mealTmList,
 * objMealTm and permCafQR are written by the first request, the dropdown and the scan handler, and
 * read by the student lookup. handleResult stops the camera at its end; the dropdown, the error
 * sheet's button and the warning dialog's No button start it again.
 */
package com.milevel.camuapp.ui.messManagement;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.Result;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.retrofitAPI.ApiClient;
import com.milevel.camuapp.retrofitAPI.ApiService;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.PermissionRequester;
import com.squareup.otto.Bus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives decoded QR results from the scanner view through handleResult, which is registered
 * again on every resume and before every camera start.
 */
public class ScanQRCodeFragment extends Fragment implements ZXingScannerView.ResultHandler {

    private TextView dateTv, cafNmeTv, camera_info_tv, not_fac_tv;
    private Button scanQrCode_btn;
    /**
     * Holds the most recently shown error sheet, which onErrorOkayClick dismisses.
     */
    public Dialog infoDialog;

    public CircularProgressIndicator progress_img;
    private Bus eventBus;
    public MessManagementActivity activity;
    /**
     * Only permission results carrying this code change the camera views in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CAMERA = 101;
    private ZXingScannerView zXingScannerView;
    /**
     * Set once in the constructor; currentDay is sent as "day" in both server requests.
     */
    public String currentDate, currentDay;
    public BootstrapApplication bootstrapApplication;
    /**
     * Timings from the facility reply, in the same order as the labels in mSpinnerList, so a
     * dropdown position indexes both lists.
     */
    public List<MealTm> mealTmList;
    private AutoCompleteTextView mealTm_spinner;
    public ArrayList<String> mSpinnerList;
    /**
     * The meal timing that scans are checked against: its _id, start and end times and name are
     * read by handleResult and getStuMealDtls.
     */
    public MealTm objMealTm;
    public int selectedItem = 0;
    /**
     * Stay empty until getMessDtls receives a non-empty facility name; handleResult rejects every
     * scan while facId is empty.
     */
    public String facId = "", facNme = "";
    public TextInputLayout mealTm_tv;
    /**
     * Raw text of the last permanent-style scan, split again by getStuMealDtls to pick the student
     * id and code id.
     */
    public String permCafQR = "";

    public CamuSimpleDateFormat displayFormat = new CamuSimpleDateFormat("dd MMM yyyy");
    public CamuSimpleDateFormat dayFormat = new CamuSimpleDateFormat("EEE");

    /**
     * Day names are uppercased before being sent, so the server sees the same case whatever the
     * formatter returns.
     */
    public ScanQRCodeFragment() {
        this.currentDate = displayFormat.format(new Date());
        this.currentDay = dayFormat.format(new Date()).toUpperCase();
        this.bootstrapApplication = BootstrapApplication.getInstance();
    }

    public static ScanQRCodeFragment newInstance() {
        return new ScanQRCodeFragment();
    }

    /**
     * Gson target for the facility reply, whose fields are filled by name from JSON shaped like
     * {"output":{"data":{...}}}.
     */
    public class MealTmWrapper {
        public MealOutput output;

        private MealTmWrapper() {}

        public MealOutput getOutput() {
            return output;
        }
    }

    public class MealOutput {
        public MealData data;

        private MealOutput() {}

        public MealData getData() {
            return data;
        }
    }

    /**
     * Facility identity plus the list of meal timings served there.
     */
    public class MealData {
        public String facCde, facId, facNme;
        public List<MealTm> aMealTms;

        private MealData() {}

        public String getFacCde() {
            return facCde;
        }

        public String getFacId() {
            return facId;
        }

        public String getFacNme() {
            return facNme;
        }

        public List<MealTm> getaMealTms() {
            return aMealTms;
        }
    }

    /**
     * Gson target for the student lookup reply; its data carries either an error code or the
     * student's meal details.
     */
    public class MealStuWrapper {
        public MealStuOutput output;

        private MealStuWrapper() {}

        public MealStuOutput getOutput() {
            return output;
        }
    }

    public class MealStuOutput {
        public MealStuData data;

        private MealStuOutput() {}

        public MealStuData getData() {
            return data;
        }
    }

    /**
     * Posts institution id, staff id and day. The reply decides whether the scanning views or the
     * no-facility message is shown, and then fills the timing dropdown.
     */
    private void getMessDtls() {
        progress_img.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        JsonObject inputFields = new JsonObject();
        inputFields.addProperty("InId", bootstrapApplication.getLogin().getInId());
        inputFields.addProperty("stfId", bootstrapApplication.getLogin().getId());
        inputFields.addProperty("day", currentDay);

        apiService.getMessDtls(inputFields).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The reply can arrive after the fragment is detached, when its views and activity
                // can no longer be used, so the callback returns early.
                if (!isAdded()) {
                    return;
                }
                progress_img.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    String jsonString = response.body().toString();
                    MealTmWrapper mealTmWrapper = new Gson().fromJson(jsonString, MealTmWrapper.class);
                    // An empty facility name counts the same as a missing facility.
                    if (mealTmWrapper.getOutput().getData() != null && mealTmWrapper.getOutput().getData().getFacNme() != null && !mealTmWrapper.getOutput().getData().getFacNme().isEmpty()) {
                        cafNmeTv.setText(mealTmWrapper.getOutput().getData().getFacNme());
                        facId = mealTmWrapper.getOutput().getData().getFacId();
                        facNme = mealTmWrapper.getOutput().getData().getFacNme();

                        cafNmeTv.setVisibility(View.VISIBLE);
                        mealTm_tv.setVisibility(View.VISIBLE);
                        camera_info_tv.setVisibility(View.VISIBLE);
                        scanQrCode_btn.setVisibility(View.VISIBLE);
                        zXingScannerView.setVisibility(View.VISIBLE);
                        dateTv.setVisibility(View.VISIBLE);

                        // Now that the scanning views are visible, starts the scanner or asks for
                        // the permission.
                        openCameraPermission();
                    } else {
                        not_fac_tv.setVisibility(View.VISIBLE);
                        mealTm_spinner.setVisibility(View.GONE);
                        cafNmeTv.setVisibility(View.GONE);
                        cafNmeTv.setVisibility(View.GONE);
                        mealTm_tv.setVisibility(View.GONE);
                        camera_info_tv.setVisibility(View.GONE);
                        scanQrCode_btn.setVisibility(View.GONE);
                        zXingScannerView.setVisibility(View.GONE);
                        dateTv.setVisibility(View.GONE);
                        // Releases the camera that onCreateView may already have started.
                        zXingScannerView.stopCamera();
                    }

                    // Handled apart from the facility check, so timings are filled even when no
                    // facility name came back.
                    if (mealTmWrapper.getOutput().getData() != null && mealTmWrapper.getOutput().getData().getaMealTms() != null && mealTmWrapper.getOutput().getData().getaMealTms().size() != 0) {
                        mealTmList = mealTmWrapper.getOutput().getData().getaMealTms();

                        if (mealTmList != null && mealTmList.size() > 0) {
                            int i = 0;

                            // Each label is name, start and end time, for example "Lunch 12:00 PM
                            // - 2:00 PM", and is inserted at the same index as its timing.
                            for (MealTm mealTm : mealTmList) {
                                mSpinnerList.add(i, mealTmList.get(i).getMlNm() + " " + mealTmList.get(i).getMlFt() + " - " + mealTmList.get(i).getMlTt());
                                i++;
                            }

                            ArrayAdapter<String> mSpinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, mSpinnerList);
                            mSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            mealTm_spinner.setAdapter(mSpinnerAdapter);

                            // Restores the position saved by the dropdown if it is in range, else
                            // the first timing; for example, a saved 3 with two timings falls back
                            // to 0.
                            Integer mealSelectedTiming = bootstrapApplication.getSharedPreferences().getInt("MEAL_TIMING", 0);

                            if (mealSelectedTiming != null && mealTmList.size() > mealSelectedTiming) {
                                objMealTm = mealTmList.get(mealSelectedTiming);
                                // Passing false sets the text without filtering, so the dropdown
                                // list does not pop open.
                                mealTm_spinner.setText(mSpinnerAdapter.getItem(mealSelectedTiming), false);
                            } else {
                                objMealTm = mealTmList.get(0);
                                mealTm_spinner.setText(mSpinnerAdapter.getItem(0), false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failures only hide the progress indicator and show the throwable's
                // message.
                if (!isAdded()) {
                    return;
                }
                progress_img.setVisibility(View.GONE);
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The code argument is either a plain QR id from a three-field scan or a type tag from a
     * permanent scan. The request always carries institution, facility, selected timing id and
     * day.
     */
    private void getStuMealDtls(String code) {
        progress_img.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        JsonObject inputFields = new JsonObject();
        inputFields.addProperty("InId", bootstrapApplication.getLogin().getInId());
        inputFields.addProperty("facId", facId);
        inputFields.addProperty("mlTmId", objMealTm._id);
        inputFields.addProperty("day", currentDay);

        // Both permanent tags take their ids from permCafQR. Four fields put the student id in the
        // fourth field and send the whole text as qrCdId; five fields put the student id in the
        // second field and qrCdId in the fifth. Any other field count adds no qrType, stuId or
        // qrCdId.
        if (code.equalsIgnoreCase("PERM_CAFETERIA_QR") || code.equalsIgnoreCase("PERM_CAF_QRCODE")) {
            String[] strings = permCafQR.split(",");
            if (strings.length == 4) {
                inputFields.addProperty("qrType", code);
                inputFields.addProperty("stuId", strings[3]);
                inputFields.addProperty("qrCdId", permCafQR);
            } else if (strings.length == 5) {
                inputFields.addProperty("qrType", code);
                inputFields.addProperty("stuId", strings[1]);
                inputFields.addProperty("qrCdId", strings[4]);
            }
        } else {
            // Any other code is itself the QR id.
            inputFields.addProperty("qrCdId", code);
        }

        String s = inputFields.toString();

        apiService.getStuMealDtls(inputFields).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) {
                    return;
                }
                progress_img.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    String jsonString = response.body().toString();
                    MealStuWrapper mealStuWrapper = new Gson().fromJson(jsonString, MealStuWrapper.class);

                    // Each known error code maps to its own message; codes compare without regard
                    // to case. A reply whose data has no code is the success case.
                    if (mealStuWrapper.getOutput() != null && mealStuWrapper.getOutput().getData() != null && mealStuWrapper.getOutput().getData().getCode() != null && !mealStuWrapper.getOutput().getData().getCode().isEmpty() && mealStuWrapper.getOutput().getData().getCode().equalsIgnoreCase("INVALID_QR_CODE")) {
                        showError(getResources().getString(R.string.THIS_QR_CODE_EXPIRED));
                    } else if (mealStuWrapper.getOutput() != null && mealStuWrapper.getOutput().getData() != null && mealStuWrapper.getOutput().getData().getCode() != null && !mealStuWrapper.getOutput().getData().getCode().isEmpty() && mealStuWrapper.getOutput().getData().getCode().equalsIgnoreCase("MEAL_ALDY_SVRD")) {
                        showError(getResources().getString(R.string.MEAL_ALREADY_SERVED));
                    } else if (mealStuWrapper.getOutput() != null && mealStuWrapper.getOutput().getData() != null && mealStuWrapper.getOutput().getData().getCode() != null && !mealStuWrapper.getOutput().getData().getCode().isEmpty() && mealStuWrapper.getOutput().getData().getCode().equalsIgnoreCase("STU_NOT_ALCD")) {
                        // Facility-related messages append the facility name kept from
                        // getMessDtls.
                        showError(getResources().getString(R.string.STUDENT_NOT_ALLOCATED_IN) + " " + facNme);
                    } else if (mealStuWrapper.getOutput() != null && mealStuWrapper.getOutput().getData() != null && mealStuWrapper.getOutput().getData().getCode() != null && !mealStuWrapper.getOutput().getData().getCode().isEmpty() && mealStuWrapper.getOutput().getData().getCode().equalsIgnoreCase("STU_NOT_FND")) {
                        showError(getResources().getString(R.string.STUDENT_NOT_FOUND));
                    } else if (mealStuWrapper.getOutput() != null && mealStuWrapper.getOutput().getData() != null && mealStuWrapper.getOutput().getData().getCode() != null && !mealStuWrapper.getOutput().getData().getCode().isEmpty() && mealStuWrapper.getOutput().getData().getCode().equalsIgnoreCase("MEAL_NOT_FND")) {
                        showError(getResources().getString(R.string.MEAL_NOT_FOUND) + " " + facNme);
                    } else if (mealStuWrapper.getOutput() != null && mealStuWrapper.getOutput().getData() != null && mealStuWrapper.getOutput().getData().getCode() != null && !mealStuWrapper.getOutput().getData().getCode().isEmpty() && mealStuWrapper.getOutput().getData().getCode().equalsIgnoreCase("FAC_NOT_FND")) {
                        showError(getResources().getString(R.string.FACILITY_NOT_FOUND));
                    } else if (mealStuWrapper.getOutput() != null && mealStuWrapper.getOutput().getData() != null && mealStuWrapper.getOutput().getData().getCode() != null && !mealStuWrapper.getOutput().getData().getCode().isEmpty() && mealStuWrapper.getOutput().getData().getCode().equalsIgnoreCase("STU_PERM_QRCDE_NOT_FND")) {
                        showError(getResources().getString(R.string.STUDENT_PERMANENT_QR_CODE_NOT_FOUND));
                    } else if (mealStuWrapper.getOutput() != null && mealStuWrapper.getOutput().getData() != null && mealStuWrapper.getOutput().getData().getCode() == null) {

                        // The meal label is built the same way as the dropdown text and attached
                        // before the data is posted to bus subscribers. The camera is not
                        // restarted on this path, since handleResult already stopped it.
                        MealStuData mealStuData = mealStuWrapper.getOutput().getData();
                        mealStuData.setMealTm(objMealTm.getMlNm() + " " + objMealTm.getMlFt() + " - " + objMealTm.getMlTt());
                        eventBus.post(mealStuData);
                    } else if (mealStuWrapper.getOutput() != null && mealStuWrapper.getOutput().getData() != null && mealStuWrapper.getOutput().getData().getCode() != null && !mealStuWrapper.getOutput().getData().getCode().isEmpty() && mealStuWrapper.getOutput().getData().getCode().equalsIgnoreCase("YOU_ARE_NOT_ELIGIBLE_FOR_FOOD")) {
                        showError(getResources().getString(R.string.YOU_ARE_NOT_ELIGIBLE_FOR_FOOD));
                    } else {
                        // Reached for a missing output or data, an empty code or an unlisted code.
                        showError(getResources().getString(R.string.pls_try_again));
                    }
                } else {
                    // Any non-success HTTP status is shown with the facility-not-found message.
                    showError(getResources().getString(R.string.FACILITY_NOT_FOUND));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                progress_img.setVisibility(View.GONE);
                // Like getMessDtls, a failed call shows only the throwable's message, with no
                // error sheet.
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * With the permission granted, replaces the prompt with the scanner and starts it, logging a
     * RuntimeException from startCamera instead of crashing. Without it, opens this app's system
     * settings page, where the user can grant the permission.
     */
    void onScanButtonClick(View view) {
        PermissionRequester permissionRequester = new PermissionRequester(getActivity(), Manifest.permission.CAMERA);
        if (permissionRequester.hasPermission()) {
            camera_info_tv.setVisibility(View.GONE);
            scanQrCode_btn.setVisibility(View.GONE);
            zXingScannerView.setVisibility(View.VISIBLE);
            zXingScannerView.setResultHandler(ScanQRCodeFragment.this);
            try {
                zXingScannerView.startCamera();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else {
            // Send the user to the app settings to grant the camera permission
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", requireContext().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * Closing the error sheet resumes scanning, or asks again for the permission if it was
     * withdrawn meanwhile.
     */
    void onErrorOkayClick(View view) {
        infoDialog.dismiss();
        PermissionRequester permissionRequester = new PermissionRequester(getActivity(), Manifest.permission.CAMERA);
        if (permissionRequester.hasPermission()) {
            zXingScannerView.setResultHandler(ScanQRCodeFragment.this);
            try {
                zXingScannerView.startCamera();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else {
            permissionRequester.openGetPermissiondialog();
        }
    }

    /**
     * Shown for a permanent code scanned outside the selected meal window. Yes continues the
     * lookup with the given type tag; No resumes scanning without a lookup.
     */
    private void mealTimeWarningDialog(String mlNme, String code) {
        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(getResources().getString(R.string.MEAL_WARNING))
                .setMessage(mlNme + " " + getResources().getString(R.string.MEAL_TIME_OVER))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getStuMealDtls(code);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionRequester permissionRequester = new PermissionRequester(getActivity(), Manifest.permission.CAMERA);
                        if (permissionRequester.hasPermission()) {
                            zXingScannerView.setResultHandler(ScanQRCodeFragment.this);
                            zXingScannerView.startCamera();
                        } else {
                            permissionRequester.openGetPermissiondialog();
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MessManagementActivity, or this cast throws; the event bus comes from
        // that activity.
        activity = (MessManagementActivity) getActivity();
        eventBus = activity.getBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scan_qrcode, container, false);

        // Autofocus is set before any camera start.
        zXingScannerView = (ZXingScannerView) view.findViewById(R.id.zXingScannerView);
        zXingScannerView.setAutoFocus(true);
        progress_img = (CircularProgressIndicator) view.findViewById(R.id.progress_img);
        scanQrCode_btn = (Button) view.findViewById(R.id.scanQrCode_btn);
        dateTv = (TextView) view.findViewById(R.id.dateTv);
        cafNmeTv = (TextView) view.findViewById(R.id.cafNmeTv);
        not_fac_tv = (TextView) view.findViewById(R.id.not_fac_tv);
        mealTm_tv = (TextInputLayout) view.findViewById(R.id.mealTm_tv);
        mealTm_spinner = (AutoCompleteTextView) view.findViewById(R.id.mealTm_spinner);

        // The date is fixed when the fragment is constructed, not when the view is created.
        dateTv.setText(currentDate + " - Today");
        camera_info_tv = (TextView) view.findViewById(R.id.camera_info_tv);

        String camera_info_msg = getString(R.string.turn_camera_info);
        // Html.fromHtml lets markup in the string resource render as styled text.
        Spanned styledText = Html.fromHtml(camera_info_msg);
        camera_info_tv.setText(styledText);

        // Created before the request so the reply can add to them.
        mSpinnerList = new ArrayList<>();
        mealTmList = new ArrayList<>();
        // Without a login no request is made, so facId stays empty and timings stay empty, and
        // each scan ends with an error sheet.
        if (bootstrapApplication != null && bootstrapApplication.getLogin() != null) {
            getMessDtls();
        }

        // Starts the camera at once, before the facility reply arrives; the reply may stop it
        // again.
        openCameraPermission();

        scanQrCode_btn.setOnClickListener(this::onScanButtonClick);

        // Position i indexes mealTmList because labels were inserted in the same order. The choice
        // is saved for later restores and scanning is restarted.
        mealTm_spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                objMealTm = mealTmList.get(i);
                if (objMealTm != null) {
                    SharedPreferences.Editor editor = bootstrapApplication.getSharedPreferences().edit();
                    editor.putInt("MEAL_TIMING", i);
                    editor.apply();
                }
                PermissionRequester permissionRequester = new PermissionRequester(getActivity(), Manifest.permission.CAMERA);
                if (permissionRequester.hasPermission()) {
                    zXingScannerView.setResultHandler(ScanQRCodeFragment.this);
                    try {
                        zXingScannerView.startCamera();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                } else {
                    permissionRequester.openGetPermissiondialog();
                }
            }
        });

        return view;
    }

    /**
     * Either asks for the camera permission or swaps the prompt for the running scanner.
     */
    private void openCameraPermission() {
        PermissionRequester permissionRequester = new PermissionRequester(getActivity(), Manifest.permission.CAMERA);
        if (!permissionRequester.hasPermission()) {
            permissionRequester.openGetPermissiondialog();
        } else {
            camera_info_tv.setVisibility(View.GONE);
            scanQrCode_btn.setVisibility(View.GONE);
            zXingScannerView.setVisibility(View.VISIBLE);
            zXingScannerView.setResultHandler(this);
            zXingScannerView.startCamera();
        }
    }

    /**
     * Stops listening to the bus and releases the camera while the fragment is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this);
        zXingScannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (eventBus != null)
            eventBus.register(this);
        // Re-registers the handler but does not start the camera; one of the start paths must run
        // for scanning to resume.
        zXingScannerView.setResultHandler(this);
    }

    /**
     * On denial, hides the scanner and shows the prompt and button, which leads to the settings
     * page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array is treated as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                zXingScannerView.setVisibility(View.GONE);
                camera_info_tv.setVisibility(View.VISIBLE);
                scanQrCode_btn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds a new sheet for each error. Outside touches do not close it, so scanning resumes
     * through the OK button, which restarts the camera.
     */
    private void showError(String errorMsg) {
        infoDialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
        View view = getLayoutInflater().inflate(R.layout.fragment_info_dialogue, null);
        infoDialog.setContentView(view);
        infoDialog.setCanceledOnTouchOutside(false);
        Button okayBtn = view.findViewById(R.id.okay_btn);
        TextView errorTv = view.findViewById(R.id.schedule_error_msg_tv);
        errorTv.setText(errorMsg);
        okayBtn.setOnClickListener(this::onErrorOkayClick);
        infoDialog.show();
    }

    /**
     * Called by the scanner with each decoded result. It ends by stopping the camera, so each scan
     * is handled once until scanning is restarted.
     */
    @Override
    public void handleResult(Result result) {
        // If no timing was chosen yet, tries the saved position, with both bounds checked against
        // the list.
        if (objMealTm == null) {
            Integer mealSelectedTiming = bootstrapApplication.getSharedPreferences().getInt("MEAL_TIMING", 0);
            if (mealSelectedTiming != null && mealTmList != null && !mealTmList.isEmpty() && mealSelectedTiming >= 0 && mealSelectedTiming < mealTmList.size()) {
                objMealTm = mealTmList.get(mealSelectedTiming);
            }
        }
        if (objMealTm != null) {
            // The raw text is stored on the selected timing before any checks.
            objMealTm.setQrCode(result.getText());
            // A scan is handled only with non-empty text and a known facility.
            if (result.getText() != null && !result.getText().isEmpty() && !facId.isEmpty()) {

                String checkMealTime = result.getText();
                String[] strings = checkMealTime.split(",");

                long startTime = 0, endTime = 0, currentTime = 0;

                // Get the current time
                Calendar calendar = Calendar.getInstance();
                // Formatting the time as "h:mm a" and parsing it back puts the current time on the
                // same base day as the parsed meal times, so only times of day are compared; for
                // example, 1:30 PM lies inside 12:00 PM - 2:00 PM.
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.getDefault());

                String currentTimeString = sdf.format(calendar.getTime());

                try {
                    // Parse the times to Date objects

                    Date currentTimeDate = sdf.parse(currentTimeString);
                    Date startTimeDate = sdf.parse(objMealTm.getMlFt());
                    Date endTimeDate = sdf.parse(objMealTm.getMlTt());

                    // Convert Date objects to milliseconds
                    currentTime = currentTimeDate.getTime();
                    startTime = startTimeDate.getTime();
                    endTime = endTimeDate.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Goes straight on when inside the window, when there are fewer than three fields,
                // or when the third field is not PERM_CAF_QRCODE. Only a PERM_CAF_QRCODE third
                // field outside the window reaches the warning dialog.
                if ((startTime <= currentTime && currentTime <= endTime) || strings.length < 3 || !strings[2].equalsIgnoreCase("PERM_CAF_QRCODE")) {
                    // For four fields the first field is passed as the type tag, and the whole
                    // text is kept for the lookup.
                    if (strings.length == 4) {
                        permCafQR = result.getText();
                        getStuMealDtls(strings[0]);
                    } else if (strings.length == 3) {
                        if (!strings[1].equalsIgnoreCase(objMealTm._id + "")) {
                            showError(getResources().getString(R.string.MEAL_NOT_AVAILABLE_IN_THIS_TIME));
                        } else {
                            if (strings[2].equalsIgnoreCase(facId)) {
                                getStuMealDtls(strings[0]);
                            } else {
                                showError(getResources().getString(R.string.MEAL_NOT_AVAILABLE_IN_THIS) + " " + facNme);
                            }
                        }
                    } else if (strings.length == 5) {
                        permCafQR = result.getText();
                        getStuMealDtls(strings[2]);
                    } else {
                        showError(getResources().getString(R.string.MEAL_NOT_AVAILABLE_IN_THIS));
                    }
                } else {
                    // Only reached with at least three fields, so strings[2] exists here.
                    permCafQR = result.getText();
                    mealTimeWarningDialog(objMealTm.getMlNm(), strings[2]);
                }
            } else {
                showError(getResources().getString(R.string.QR_CODE_IS_NO_MORE_VALID));
            }
        } else {
            showError(getResources().getString(R.string.SELECT_VALID_MEAL_TIMING));
        }
        // Stops the camera after every handled result; scanning restarts only from a dialog
        // button, the dropdown or the scan button.
        zXingScannerView.stopCamera();
    }
}
