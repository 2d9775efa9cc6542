/*
 * Runs a visitor-registration form. When the view is built it posts three code groups and fills
 * the category, gender and ID-proof spinners, keeping code-to-text maps so that a chosen text can
 * be turned back into its code. A student search opens a pick list that fills the visitor name and
 * student id, and a captured or picked photo is shrunk to a JPEG file and uploaded so that its id
 * goes with the profile. Next validates the form, posts the profile, then posts a
 * BookAppointmentEvent on the activity's bus and clears the form.
 */
package com.milevel.camuapp.ui.visitor;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.kevinsawicki.wishlist.Toaster;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.Student;
import com.milevel.camuapp.core.models.visitor.CCode;
import com.milevel.camuapp.core.models.visitor.PostQueryForAddVisitor;
import com.milevel.camuapp.core.models.visitor.VisitorImageWrapper;
import com.milevel.camuapp.ui.utils.CamuSimpleDateFormat;
import com.milevel.camuapp.util.DateUtils;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.PermissionRequester;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitorAddFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = VisitorAddFragment.class.getSimpleName();
    /**
     * The one shared instance that getInstance hands out; each call overwrites its listFragment
     * and arguments, and addVisitor's completion checks this instance's visibility rather than the
     * current object.
     */
    private static final VisitorAddFragment fragment = new VisitorAddFragment();
    public VisitorAppointmentFragment details = new VisitorAppointmentFragment();
    /**
     * Server day format used for the add-visitor query's forDate field.
     */
    public DateFormat outputFormat = new CamuSimpleDateFormat("yyyy-MM-dd");
    public DateFormat displayFormat = new CamuSimpleDateFormat("dd-MMM-yyyy");
    /**
     * Twelve-hour in-time format with spaced separators, used both for the label set in
     * onViewCreated and for the query built by getPostQuery.
     */
    public DateFormat timeFormat = new CamuSimpleDateFormat("hh : mm aa");
    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * Backing lists for the category, gender, proof and age spinners; onViewCreated puts a
     * resource prompt string at index 0 of each, and server or age values follow it.
     */
    private List<String> categoryString;
    private List<String> genderString;
    private List<String> nationalidString;
    private List<String> ageInteger;
    private List<String> students;
    private VisitorManagementActivity activity;
    private TextView addVisitor, inTime, imageClick;
    private EditText visitorName;
    private EditText phoneNo;
    private Spinner categorySpinner, genderSpinner, ageSpinner, proofSpinner;
    private StaffSelectionDialog dialog;
    private AutoCompleteTextView studentTextView;
    private ImageView imageView;
    /**
     * Server code lists filled by getVisitorCategory; each CCode supplies the text shown in a
     * spinner and the code that is sent back.
     */
    private List<CCode> categoryList;
    private CategoryResponse categoryResponse;
    private List<CCode> genderList;
    private List<CCode> nationalidList;
    /**
     * Group names posted by postVisitorCode to fetch the spinner options; onViewCreated fills it
     * with three entries.
     */
    private List<String> code;
    private String phNo;
    private Gson gson = new Gson();
    /**
     * Code-to-text maps; the spinner listeners scan them by value to recover the code of the
     * selected text, so if two codes share one text the last match in HashMap iteration order
     * wins.
     */
    private Map<String, String> categoryHash = new HashMap<>();
    private Map<String, String> genderHash = new HashMap<>();
    private Map<String, String> nationalidHash = new HashMap<>();
    /**
     * Selected category code, null until an item whose text is in categoryHash is chosen; the
     * prompt entry is not in the map, so Next keeps rejecting the form while it is selected.
     */
    private String visitorCategory;
    /**
     * Server and display formats for the date of birth picked in getDobDate.
     */
    public CamuSimpleDateFormat serverDateTimeFormat = DateUtils.getServerDateTimeFormat();
    public CamuSimpleDateFormat displayDateFormat = DateUtils.getDisplayDateFormat();
    private VisitorListFragment listFragment;
    private String name;
    private ArrayList<Student> studentArrayList = new ArrayList<>();
    private LinearLayout dob_layout;
    private EditText address;
    private TextView nextTextView, cancelTextView;
    private EditText company_EditText, proofno_EditText;
    private EditText vehicleno_EditText;
    private TextView dobTextView;
    /**
     * Codes of the selected gender and ID-proof type, set by the spinner listeners and sent in the
     * profile query.
     */
    private String gender, naionalId;
    /**
     * Text of the selected age item, which is the prompt string when index 0 is selected;
     * resetFields sets it back to null.
     */
    private String age;
    /**
     * Today's day, month and year, used only as the date picker's starting date.
     */
    private int fYear, fMonth, fDay;
    /**
     * Parses the day-month-year string built in onDateSet; single-digit parts such as a month of 3
     * still parse under this pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    private Date pDate;
    private String gDate;
    public TextView staffName;
    public String staffID;
    private EditText mailidEditText, purposeEditText;
    private String studentId;
    /**
     * Date of birth in server format, null until a date is picked, sent as dob.
     */
    private String serDate;
    /**
     * Set from the profile response when the server reports the phone number as a duplicate;
     * checked in onPostExecute to keep the form open.
     */
    private boolean dual_phoneno = false;
    /**
     * Names queued with the new-visitor button; index i always matches the i-th row view in
     * visitornameLayout, because add and delete touch both at the same index.
     */
    private List<AddVisitor> addVisitorList;
    private LinearLayout visitornameLayout;

    public DatePicker dobPicker;
    private TextView dob_textView;
    /**
     * Path of the last JPEG written by compressBitmapAndStore, which uploadPicture then sends;
     * resetImageSelection clears it.
     */
    private String filePath;
    /**
     * fVisName holds a name from a student pick, the first queued visitor or the server reply, and
     * "" means none; gVisName holds the typed name captured at Next, used when fVisName is empty.
     */
    private String fVisName, gVisName;
    private String imageID;
    /**
     * Uploaded image id and name; replaced by uploadPicture on a successful upload and emptied by
     * resetImageSelection.
     */
    private VisitorImg visitorProImg = new VisitorImg();

    /**
     * Server id of the saved visitor profile, handed on in the appointment event.
     */
    private String visitorId;
    private AppCompatButton searchButton, newVisitorButton;
    private String studentName;

    /**
     * Request code for the camera intent started in onCameraSelection.
     */
    private static final int CAMERA_IMAGE_SELECT = 180;

    /**
     * The activity's bus, set in onViewCreated, registered in onResume and unregistered in
     * onPause.
     */
    private Bus eventBus;

    /**
     * Posts the JSON from getPostQuery to the new-visitor URL in the background; when the task
     * finishes and the shared instance is visible, it pops back to the list, which restarts at
     * page 1 with the current date and reloads.
     */
    private void addVisitor(final String postQuery) {
        if (postQuery == null) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                NetworkUtil.showProgressMsg(activity);
            }

            @Override
            protected Boolean doInBackground(Void... arg0) {
                // Both the connectivity check and the no-network message run on the background
                // thread.
                if (NetworkUtil.isInternetAvailable()) {
                    try {
                        HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_NEW_VISITOR()).header("token",
                                "YOUR_API_TOKEN").contentType("application/json").send(postQuery);
                        if (request.ok()) {
                            // The body is read but its text is not kept; only request.ok() decides
                            // the true result.
                            Strings.toString(request.buffer());
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    NetworkUtil.showNetworkNotAvailable(activity);
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // The completion step does not check result, so the return to the list also
                // follows a failed post.
                if (fragment.isVisible()) {
                    getFragmentManager().popBackStack();
                    listFragment.pageNo = 1;
                    listFragment.setCurrentDate();
                    listFragment.refresh();
                }
            }
        }.execute();
    }

    /**
     * Returns true when a field is missing, not when all are valid: it checks name, then phone,
     * then whether the staff label still shows its placeholder text, and toasts the first one that
     * fails.
     */
    private boolean checkFields() {
        if (visitorName.getText().toString().equals("")) {
            Toaster.showShort(activity, R.string.please_enter_name);
            return true;
        } else if (phoneNo.getText().toString().equals("")) {
            Toaster.showShort(activity, R.string.enter_phoneno);
            return true;
        } else if (staffName.getText().toString().equals(getResources().getString(R.string.staff_name))) {
            Toaster.showShort(activity, R.string.enter_staff_name);
            return true;
        }
        return false;
    }

    /**
     * Records filePath1 in filePath so that uploadPicture can send it, then scales the bitmap to a
     * third in each dimension when it is wider than 800 px, for example 2400x1800 becomes 800x600,
     * while a width of exactly 800 keeps its size. The result is written as a JPEG at quality 85.
     */
    private void compressBitmapAndStore(Bitmap bm, String filePath1) {
        filePath = filePath1;
        int nh;
        int nw;
        if (bm.getWidth() > 800 ) {
            nw = bm.getWidth() / 3;
            nh = bm.getHeight() / 3;
        } else {
            nw = bm.getWidth();
            nh = bm.getHeight();
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bm, nw, nh, false);
        ByteArrayOutputStream bbos = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, bbos);
        File file = new File(filePath);
        try {
            // createNewFile returns false when the file already exists; the FileOutputStream below
            // then truncates and rewrites it anyway.
            file.createNewFile();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // Each I/O failure is only printed, and if the stream cannot be opened nothing is written
        // even though filePath is already set.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (fos != null) {
            try {
                fos.write(bbos.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the result URI read-only through the activity's content resolver and decodes the full
     * image; the descriptor is closed once the bitmap has been decoded.
     */
    private Bitmap getBitmapFromUri(Intent data, Context context) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(data.getData(), "r");
        Bitmap image = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Timestamp used to name saved photos, with seconds as the finest unit, so two photos saved
     * within the same second get the same file name.
     */
    private String getDateString() {
        CamuSimpleDateFormat dateFormat = new CamuSimpleDateFormat("dd-MM-yy-HH-mm-ss");
        return dateFormat.format(new Date());
    }

    /**
     * Opens a date picker that starts on today; when a date is set, it is rebuilt as a
     * day-month-year string, parsed, shown in display format and stored in server format in
     * serDate.
     */
    private void getDobDate() {
        Calendar calendar = Calendar.getInstance();
        fDay = calendar.get(Calendar.DAY_OF_MONTH);
        fYear = calendar.get(Calendar.YEAR);
        fMonth = calendar.get(Calendar.MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int m, int d) {

                // The picker's month is zero-based, so m + 1 turns a picked month index of 2 into
                // 3.
                gDate = d + "-" + (m + 1) + "-" + year;
                try {
                    pDate = dateFormat.parse(gDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dobTextView.setText(displayDateFormat.format(pDate));
                serDate = serverDateTimeFormat.format(pDate);
            }
        }, fYear, fMonth, fDay);
        datePickerDialog.show();
    }

    /**
     * Returns the shared static instance rather than a new fragment, after pointing it at the list
     * fragment it must refresh and giving it an empty argument bundle.
     */
    public static VisitorAddFragment getInstance(VisitorListFragment listFragment) {
        fragment.listFragment = listFragment;
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Builds the add-visitor JSON: institution id from the login, today's date and the current
     * time taken at the moment of the call, form text, fVisName as the visitor name, and the staff
     * and image ids.
     */
    private String getPostQuery() {
        PostQueryForAddVisitor query = new PostQueryForAddVisitor();
        query.setInId(bootstrapApplication.getLogin().getInId());
        query.setForDate(outputFormat.format(new Date()));
        query.setAdrs(address.getText().toString());
        query.setInTime(timeFormat.format(new Date()));
        query.setPhoneNo(phoneNo.getText().toString());
        query.setPurpose(purposeEditText.getText().toString());
        query.setVstrNm(fVisName);
        query.setVstngStNm(staffName.getText().toString());
        query.setVstngStfId(staffID);
        query.setPhotoImgID(imageID);
        return gson.toJson(query);
    }

    /**
     * Searches students by the typed name in the background and then always opens the pick dialog;
     * the boolean result is never read, and the previous results are kept whenever the request
     * fails.
     */
    private void getStudentData() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                NetworkUtil.showProgressMsg(activity);
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (NetworkUtil.isInternetAvailable()) {
                    try {
                        // The GET path is base URL, encoded name and institution id; Uri.encode
                        // escapes the name, so a space becomes %20 and a slash inside it cannot
                        // add a path segment.
                        HttpRequest request = HttpRequest.get(bootstrapApplication.getUrlGetSearchStudents() + "/" + Uri.encode(name) + "/" + bootstrapApplication.getLogin().getInId()).contentType("application/json").header("token", "YOUR_API_TOKEN");
                        if (request.ok()) {
                            String response = Strings.toString(request.buffer());

                            Gson gson = new GsonBuilder().create();
                            StudentWrapper wrapper = gson.fromJson(response, StudentWrapper.class);
                            if (getActivity() != null && wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null) {
                                // Gson builds List fields as ArrayList, so this cast holds for a
                                // Gson-parsed list.
                                studentArrayList = (ArrayList<Student>) wrapper.getOutput().getData();
                            }
                        }
                    } catch (HttpRequest.HttpRequestException exception) {
                        // The wrapped cause is rethrown, caught by the inner IOException handler,
                        // and recorded a second time.
                        try {
                            FirebaseCrashlytics.getInstance().recordException(exception);
                            throw exception.getCause();
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                        }
                    }
                } else {
                    NetworkUtil.showNetworkNotAvailable(activity);
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                NetworkUtil.hideProgressMsg(activity);
                setStudData();
            }

        }.execute();
    }

    /**
     * Posts the code-group request, then appends each returned item's text to the matching spinner
     * list after its prompt and maps code to text. Every call appends, since the lists are never
     * cleared. After the task, adapters and selection listeners are attached even when the request
     * failed, leaving only the prompt entries.
     */
    @SuppressLint("StaticFieldLeak")
    private void getVisitorCategory(final String postQuery) {
        if (postQuery == null) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                NetworkUtil.showProgressMsg(activity);
            }

            @Override
            protected Boolean doInBackground(Void... arg0) {
                if (NetworkUtil.isInternetAvailable()) {
                    try {
                        HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_POST_VISITOR_CATEGORY_CODE()).header("token",
                                "YOUR_API_TOKEN").contentType("application/json").send(postQuery);

                        if (request.ok()) {
                            String response = Strings.toString(request.buffer());

                            Gson gson = new GsonBuilder().create();
                            CategoryWrapper wrapper = gson.fromJson(response, CategoryWrapper.class);
                            // Each group is read only when present, so a reply missing one group
                            // leaves that spinner with its prompt alone.
                            if (getActivity() != null && wrapper != null && wrapper.getOutput() != null &&
                                    wrapper.getOutput().getData() != null) {
                                if (getActivity() != null && wrapper.getOutput().getData().getCategory() != null) {
                                    categoryList = wrapper.getOutput().getData().getCategory();
                                    for (int i = 0; i < categoryList.size(); i++) {
                                        categoryString.add(categoryList.get(i).getText());
                                        categoryHash.put(categoryList.get(i).getCode(), categoryList.get(i).getText());
                                    }
                                }
                                if (getActivity() != null && wrapper.getOutput().getData().getGender() != null) {
                                    genderList = wrapper.getOutput().getData().getGender();
                                    for (int i = 0; i < genderList.size(); i++) {
                                        genderString.add(genderList.get(i).getText());
                                        genderHash.put(genderList.get(i).getCode(), genderList.get(i).getText());
                                    }
                                }
                                if (getActivity() != null && wrapper.getOutput().getData().getNationalId() != null) {
                                    nationalidList = wrapper.getOutput().getData().getNationalId();
                                    for (int i = 0; i < nationalidList.size(); i++) {
                                        nationalidString.add(nationalidList.get(i).getText());
                                        nationalidHash.put(nationalidList.get(i).getCode(), nationalidList.get(i).getText());
                                    }
                                }
                            }
                            // True follows any OK response, even when its data part is missing.
                            return true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    NetworkUtil.showNetworkNotAvailable(activity);
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                NetworkUtil.hideProgressMsg(activity);
                setCategoryAdapter();
                setGenderAdapter();
                setNaionalIdAdapter();

                categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Reverse lookup: finds the code whose text equals the selected item and
                        // keeps it in visitorCategory.
                        for (Map.Entry entry : categoryHash.entrySet()) {
                            if (entry.getValue().equals(parent.getItemAtPosition(position))) {
                                System.out.println(entry.getKey());
                                // The Vendor and Others check compares display text, not codes;
                                // disabling the student field also makes Next skip the
                                // student-name check, because that check only runs while the field
                                // is enabled.
                                if (parent.getItemAtPosition(position).equals("Vendor") || parent.getItemAtPosition(position).equals("Others")) {
                                    studentTextView.setEnabled(false);
                                    studentTextView.setHint("");
                                    studentTextView.setBackground(getResources().getDrawable(R.drawable.edittextnoteditablebg));
                                } else {
                                    studentTextView.setEnabled(true);
                                    studentTextView.setBackground(getResources().getDrawable(R.drawable.edittextbg));
                                }
                                visitorCategory = (String) entry.getKey();
                            }
                        }
                    }


                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Same reverse lookup for gender; the prompt item matches no entry, so the
                        // last chosen gender code is kept.
                        for (Map.Entry entry : genderHash.entrySet()) {
                            if (entry.getValue().equals(parent.getItemAtPosition(position))) {
                                System.out.println(entry.getKey());
                                gender = (String) entry.getKey();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                proofSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Reverse lookup for the ID-proof type; the result is sent as idTyp.
                        for (Map.Entry entry : nationalidHash.entrySet()) {
                            if (entry.getValue().equals(parent.getItemAtPosition(position))) {
                                naionalId = (String) entry.getKey();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                ageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Stores the selected item text as is, including the prompt at index 0.
                        age = ageSpinner.getSelectedItem().toString();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

        }.execute();
    }

    /**
     * Clears any earlier image first, then launches the camera only when all three permissions are
     * held; otherwise it asks for the first missing one in the order read storage, storage,
     * camera, so the user may need several taps. On API 33 and later both storage requesters ask
     * for READ_MEDIA_IMAGES.
     */
    private void onCameraSelection() {
        resetImageSelection();
        PermissionRequester storagePermissionRequester;
        PermissionRequester readStoragePermissionRequester;
        PermissionRequester cameraPermissionRequester;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            readStoragePermissionRequester = new PermissionRequester(activity, android.Manifest.permission.READ_MEDIA_IMAGES);
            storagePermissionRequester = new PermissionRequester(activity, android.Manifest.permission.READ_MEDIA_IMAGES);
            cameraPermissionRequester = new PermissionRequester(activity, android.Manifest.permission.CAMERA);
        } else {
            storagePermissionRequester = new PermissionRequester(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            readStoragePermissionRequester = new PermissionRequester(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            cameraPermissionRequester = new PermissionRequester(activity, android.Manifest.permission.CAMERA);
        }
        if (storagePermissionRequester.hasPermission() && readStoragePermissionRequester.hasPermission() && cameraPermissionRequester.hasPermission()) {
            // The photo comes back through onActivityResult, which handles any result that carries
            // data without checking this request code.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_IMAGE_SELECT);
        } else if (!readStoragePermissionRequester.hasPermission()) {
            readStoragePermissionRequester.openGetPermissiondialog();
        } else if (!storagePermissionRequester.hasPermission()) {
            storagePermissionRequester.openGetPermissiondialog();
        } else if (!cameraPermissionRequester.hasPermission()) {
            cameraPermissionRequester.openGetPermissiondialog();
        }
    }

    /**
     * JSON asking for the three code groups of the logged-in institution.
     */
    private String postVisitorCode() {
        PostVisitorCode visitorCode = new PostVisitorCode();
        visitorCode.setInId(bootstrapApplication.getLogin().getInId());
        visitorCode.setCode(code);
        return gson.toJson(visitorCode);
    }

    /**
     * Runs after a profile is accepted. Only text fields, the chosen name and student id, the age
     * selection and the image are reset; the category, gender, proof and staff choices keep their
     * values.
     */
    private void resetFields() {
        studentTextView.setText("");
        visitorName.setText("");
        if (address.getText().toString().length() > 0) address.setText("");
        if (phoneNo.getText().toString().length() > 0) phoneNo.setText("");
        if (dobTextView.getText().toString().length() > 0) dobTextView.setText("");
        if (company_EditText.getText().toString().length() > 0) company_EditText.setText("");
        if (proofno_EditText.getText().toString().length() > 0) proofno_EditText.setText("");
        if (vehicleno_EditText.getText().toString().length() > 0) vehicleno_EditText.setText("");
        if (mailidEditText.getText().toString().length() > 0) mailidEditText.setText("");
        // Setting a new adapter brings the age spinner back to its prompt entry.
        setAgeAdapter();
        age = null;
        imageView.setImageResource(R.drawable.default_profile);
        resetImageSelection();
        // An empty fVisName makes sendDataPostQuery fall back to the typed name and leave out the
        // student id.
        fVisName = "";
        studentId = null;
        // Shows the tap-to-add-photo label again; onActivityResult hides it once an image is
        // shown.
        imageClick.setVisibility(View.VISIBLE);
    }

    /**
     * A fresh VisitorImg has no image id, so sendDataPostQuery leaves out the image until an
     * upload sets one.
     */
    private void resetImageSelection() {
        visitorProImg = new VisitorImg();
        filePath = null;
    }

    /**
     * Builds the profile JSON from the form and the spinner codes. The image is attached only when
     * an upload produced an id. When fVisName is empty the typed name from gVisName is sent
     * without a student id; otherwise fVisName is sent with studentId, which is still null when
     * the name came from the queued list instead of a student pick.
     */
    private String sendDataPostQuery() {
        VisitorProfileDetails query = new VisitorProfileDetails();
        query.setInId(bootstrapApplication.getLogin().getInId());
        query.setVctg(visitorCategory);
        query.setAddr(address.getText().toString());
        query.setAge(age);
        query.setCmpny(company_EditText.getText().toString());
        query.setDob(serDate);
        query.setPhNo(phoneNo.getText().toString());
        query.setVehNo(vehicleno_EditText.getText().toString());
        query.setIdNo(proofno_EditText.getText().toString());
        query.setGen(gender);
        query.setIdTyp(naionalId);
        query.setEmail(mailidEditText.getText().toString());
        query.setUserId(bootstrapApplication.getLogin().getId());
        if (visitorProImg != null && visitorProImg.getImgId() != null) {
            query.setImg(visitorProImg);
        }
        if ("".equals(fVisName)) {
            query.setVnm(gVisName);
        } else {
            query.setVnm(fVisName);
            query.setStudId(studentId);
        }
        return gson.toJson(query);
    }

    /**
     * Posts the profile in the background and reads back the saved visitor's id, name and phone
     * plus the duplicate-phone flag; the completion step then keeps the form open or hands the
     * visitor on.
     */
    private void sendProfileData(final String postQuery) {
        if (postQuery == null) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                NetworkUtil.showProgressMsg(activity);
            }

            @Override
            @SuppressLint("WrongThread")
            protected Boolean doInBackground(Void... arg0) {
                if (NetworkUtil.isInternetAvailable()) {
                    try {
                        HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_POST_CREATE_VISITORPROFILE()).header("token",
                                "YOUR_API_TOKEN").contentType("application/json").send(postQuery);
                        if (request.ok()) {
                            // Cleared before parsing so that a duplicate flag from an earlier
                            // attempt cannot block this one.
                            dual_phoneno = false;
                            String response = Strings.toString(request.buffer());
                            Gson gson = new GsonBuilder().create();
                            ProfileWrapper wrapper = gson.fromJson(response, ProfileWrapper.class);
                            if (getActivity() != null && wrapper != null && wrapper.getOutput() != null && wrapper.getOutput().getData() != null) {
                                if (wrapper.getOutput().getData().getVisitrDocs() != null) {
                                    // Each document overwrites the three fields, so with two
                                    // documents the second one's id, name and phone are kept.
                                    for (int i = 0; i < wrapper.getOutput().getData().getVisitrDocs().size(); i++) {
                                        visitorId = wrapper.getOutput().getData().getVisitrDocs().get(i).get_id();
                                        fVisName = wrapper.getOutput().getData().getVisitrDocs().get(i).getVnm();
                                        phNo = wrapper.getOutput().getData().getVisitrDocs().get(i).getPhNo();
                                    }
                                }
                                // The flag is only raised here, never lowered, so a false reply
                                // leaves the value cleared above.
                                if (wrapper.getOutput().getData().isDupl_phNo() == true) {
                                    dual_phoneno = wrapper.getOutput().getData().isDupl_phNo();
                                }

                            }
                            // True follows any OK response, even one with no visitor documents, in
                            // which case the fields from the last run are sent.
                            return true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    NetworkUtil.showNetworkNotAvailable(activity);
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                NetworkUtil.hideProgressMsg(activity);
                // On a duplicate phone number the form stays open with the phone field focused,
                // and on a failed request it stays open too. Otherwise the collected id, name and
                // phone are handed on the bus and the form is cleared.
                if (dual_phoneno == true) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.enter_phoneno), Toast.LENGTH_SHORT).show();
                    phoneNo.requestFocus();
                } else if (!result) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.pls_try_again), Toast.LENGTH_SHORT).show();
                } else {
                    BookAppointmentEvent event = new BookAppointmentEvent();
                    event.setPhno(phNo);
                    event.setVisitorName(fVisName);
                    event.setVisitorId(visitorId);
                    // The first queued added name and its row are dropped, and the remaining names
                    // travel with the event.
                    if (addVisitorList.size() > 0) {
                        addVisitorList.remove(0);
                        visitornameLayout.removeViewAt(0);
                        event.setAddvis(addVisitorList);
                    }
                    // The event is filled before resetFields runs, so clearing fVisName and the
                    // ids afterwards does not change what the event holds.
                    eventBus.post(event);
                    resetFields();
                }
            }
        }.execute();
    }

    /**
     * Shared adapter setup for the four spinners; each wraps its backing list with the platform's
     * simple spinner layouts.
     */
    private void setAgeAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, ageInteger);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ageSpinner.setAdapter(adapter);
    }

    private void setCategoryAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, categoryString);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
    }

    private void setGenderAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, genderString);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(adapter);
    }

    private void setNaionalIdAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, nationalidString);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        proofSpinner.setAdapter(adapter);
    }

    private List<VisitorDocs> studentDocs;

    /**
     * Clears the search text and shows a dialog listing studentArrayList, which still holds
     * earlier results when the last search failed. An empty list shows a toast, and the empty
     * dialog opens anyway. A pick shows the student summary, copies the father's name into the
     * form when present and stores the student id.
     */
    private void setStudData() {
        studentTextView.setText("");
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.student_listview);
        dialog.setTitle("Select Name");
        final ListView listView = (ListView) dialog.findViewById(R.id.stud_listView);
        listView.setAdapter(new CustomAdapter(getActivity(), studentArrayList));
        if (studentArrayList.size() == 0) {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_student_found), Toast.LENGTH_SHORT).show();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Student val = (Student) listView.getItemAtPosition(position);
                studentTextView.setText(val.getFNa() + ", " + val.getSemName() + ", " + val.getSecName() + ", " + val.getDeptCode());
                // When the father's name is null, fVisName and the name field keep their earlier
                // values, while studentId still changes.
                if (val.getFatNa() != null) {
                    fVisName = val.getFatNa();
                    visitorName.setText(val.getFatNa());
                }
                studentId = val.get_id();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Dismisses the staff dialog if it is already showing, then shows it under its tag on the
     * activity's fragment manager.
     */
    private void showStaffSelection() {
        if (dialog.isVisible()) {
            dialog.dismiss();
        }
        dialog.show(activity.getSupportFragmentManager(), StaffSelectionDialog.TAG);
    }

    /**
     * Looks up the file path in the MediaStore DATA column for the result URI; it returns null
     * when there is no cursor, no row or no such column, and onActivityResult then falls back to a
     * path under Pictures.
     */
    public String getPicturePath(Intent data, Context context) {
        Uri uriData = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uriData, filePathColumn, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String pathImage = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            return pathImage;
        } else {
            return null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is cast to VisitorManagementActivity here and again in onViewCreated; the
        // bus and the staff dialog show both rely on that type.
        activity = (VisitorManagementActivity) getActivity();
        activity.setTitle(R.string.add_visitor);
        setHasOptionsMenu(false);
        // Starts with an empty image, so no image id is sent until an upload succeeds.
        visitorProImg = new VisitorImg();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only becomes true when a picture was actually shown, which is the condition for hiding
        // the tap-to-add-photo label.
        boolean isImageSet = false;
        if (data != null) {
            // A URI result is shown through Picasso, then decoded at full size, shrunk and saved
            // at the MediaStore path, or under the Pictures folder when there is none. An
            // IOException from opening the URI skips both storing and
            // upload.
            if (data.getData() != null) {
                Picasso
                        .with(activity)
                        .load(data.getData())
                        .centerCrop()
                        .fit()
                        .into(imageView);
                isImageSet = true;
                try {
                    String picturePath = getPicturePath(data, activity);
                    if (picturePath == null) {
                        picturePath = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + getDateString() + ".jpg";
                    }
                    compressBitmapAndStore(getBitmapFromUri(data, activity), picturePath);
                    uploadPicture(filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (data.getExtras() != null && data.getExtras().get("data") != null) {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                imageView.setImageBitmap(photo);
                isImageSet = true;
                compressBitmapAndStore(photo, Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + getDateString() + ".jpg");
                uploadPicture(filePath);
            }
        }
        if (isImageSet) {
            imageClick.setVisibility(View.GONE);
        }
    }

    // Handles clicks on the form's buttons and fields
    @Override
    public void onClick(View v) {
        // Dispatches on view id; only views registered in onViewCreated with this listener reach
        // here.
        switch (v.getId()) {
            case R.id.cancel_textView:
                getActivity().onBackPressed();
                break;
            case R.id.dob_layout:
                getDobDate();
                break;
            // Uses the text typed in the student field as the search term; setStudData clears that
            // field once the results arrive.
            case R.id.search:
                name = studentTextView.getText().toString();
                getStudentData();
                break;
            case R.id.dob_textView:
                getDobDate();
                break;
            // Queues the currently typed name: a row showing it is added to visitornameLayout and
            // an entry to addVisitorList at the same index, and fVisName becomes the first queued
            // name.
            case R.id.newVisitor:
                visitornameLayout.setVisibility(View.VISIBLE);
                View addView = getLayoutInflater().inflate(R.layout.edittext_layout, null);
                TextView editText = (TextView) addView.findViewById(R.id.vistrname_TextView);
                ImageView deleteButton = (ImageView) addView.findViewById(R.id.delete_imgView);
                editText.requestFocus();
                AddVisitor addVisitor = new AddVisitor();
                addVisitor.setVnam(visitorName.getText().toString());
                addVisitorList.add(addVisitor);
                editText.setText(visitorName.getText().toString());
                // Every pass assigns index 0, so fVisName always ends as the first queued name,
                // whatever the list size.
                for (int i = 0; i < addVisitorList.size(); i++) {
                    fVisName = addVisitorList.get(0).getVnam();
                }
                deleteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The row's index in its container is removed from addVisitorList too,
                        // keeping both aligned. Deleting B from A, B, C removes index 1 and
                        // fVisName stays A; deleting A makes B the new fVisName, and an emptied
                        // list sets it to "".
                        View parentRow = (View) v.getParent();
                        ViewGroup container = (ViewGroup) parentRow.getParent();
                        final int position = container.indexOfChild(parentRow);
                        container.removeViewAt(position);
                        addVisitorList.remove(position);
                        if (position == 0) {
                            fVisName = addVisitorList.isEmpty() ? "" : addVisitorList.get(0).getVnam();
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 16, 0, 16);
                visitornameLayout.addView(addView, params);
                break;
            // Captures the typed name, then validates in order: category, then the student name
            // only while that field is enabled, then visitor name, then phone. The first failure
            // shows a toast and focuses the field, and a missing category also opens its
            // drop-down; the profile is sent only when all four pass.
            case R.id.next_textView:
                gVisName = visitorName.getText().toString();
                if (visitorCategory == null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.enter_visitor_category), Toast.LENGTH_SHORT).show();
                    categorySpinner.requestFocusFromTouch();
                    categorySpinner.performClick();
                } else if ((studentTextView.isEnabled()) && (studentTextView.getText().toString().length() == 0)) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.enter_student_name), Toast.LENGTH_SHORT).show();
                    studentTextView.requestFocus();
                } else if (visitorName.getText().toString().length() == 0) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.enter_visitor_name), Toast.LENGTH_SHORT).show();
                    visitorName.requestFocus();
                } else if (phoneNo.getText().toString().length() == 0) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.enter_phoneno), Toast.LENGTH_SHORT).show();
                    phoneNo.requestFocus();
                } else {
                    sendProfileData(sendDataPostQuery());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts fVisName as "", which sendDataPostQuery reads as no chosen name.
        fVisName = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitor_add, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registration in onResume, so bus events reach this fragment only while it is
        // resumed.
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
    }

    /**
     * Binds the form views and takes the bus, builds the code groups and the prompt-first spinner
     * lists, fills ages 1 to 65, wires click handlers and icons, and starts the code-group fetch
     * when there is a network and a login with an institution id.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        visitorName = (EditText) view.findViewById(R.id.name);
        address = (EditText) view.findViewById(R.id.address);
        staffName = (TextView) view.findViewById(R.id.staff_name);
        phoneNo = (EditText) view.findViewById(R.id.phone_no);
        addVisitor = (TextView) view.findViewById(R.id.add_visitor);
        inTime = (TextView) view.findViewById(R.id.inTime);
        imageView = (ImageView) view.findViewById(R.id.add_image);
        categorySpinner = (Spinner) view.findViewById(R.id.category_spinner);
        genderSpinner = (Spinner) view.findViewById(R.id.gender_spinner);
        proofSpinner = (Spinner) view.findViewById(R.id.proof_spinner);
        studentTextView = (AutoCompleteTextView) view.findViewById(R.id.stud_textView);
        cancelTextView = (TextView) view.findViewById(R.id.cancel_textView);
        nextTextView = (TextView) view.findViewById(R.id.next_textView);
        ageSpinner = (Spinner) view.findViewById(R.id.age_spinner);
        company_EditText = (EditText) view.findViewById(R.id.company_EditText);
        proofno_EditText = (EditText) view.findViewById(R.id.proofno_EditText);
        vehicleno_EditText = (EditText) view.findViewById(R.id.vehicleno_EditText);
        dobTextView = (TextView) view.findViewById(R.id.dob_textView);
        dob_layout = (LinearLayout) view.findViewById(R.id.dob_layout);
        dobPicker = (DatePicker) view.findViewById(R.id.dobpicker);
        mailidEditText = (EditText) view.findViewById(R.id.mailid_EditText);
        activity = (VisitorManagementActivity) getActivity();
        searchButton = (AppCompatButton) view.findViewById(R.id.search);
        newVisitorButton = (AppCompatButton) view.findViewById(R.id.newVisitor);
        visitornameLayout = (LinearLayout) view.findViewById(R.id.nameLayout);

        eventBus = activity.getBus();
        code = new ArrayList<>();
        code.add("VISITOR_CATEGORY");
        code.add("SEX");
        code.add("NATIDTYPE");
        categoryString = new ArrayList<>();
        categoryString.add(getResources().getString(R.string.category_name));
        genderString = new ArrayList<>();
        genderString.add(getResources().getString(R.string.gender));
        nationalidString = new ArrayList<>();
        nationalidString.add(getResources().getString(R.string.proof_type));
        ageInteger = new ArrayList<>();
        ageInteger.add(getResources().getString(R.string.age));
        students = new ArrayList<>();
        // Ages 1 to 65 follow the prompt, so index i holds age i and the list has 66 entries.
        for (int i = 1; i <= 65; i++) {
            ageInteger.add(String.valueOf(i));
        }
        setAgeAdapter();
        cancelTextView.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
        dobTextView.setOnClickListener(this);
        dob_layout.setOnClickListener(this);
        // The code-group request needs a login with an institution id; otherwise only the
        // no-network message is shown and the spinners keep just their prompts.
        if (NetworkUtil.isInternetAvailable() && bootstrapApplication.getLogin() != null && bootstrapApplication.getLogin().getInId() != null) {
            getVisitorCategory(postVisitorCode());
        } else {
            NetworkUtil.showNetworkNotAvailable(activity);
        }
        addVisitorList = new ArrayList<AddVisitor>();

        IconicsDrawable drawable1 = new IconicsDrawable(getActivity()).icon(CamuIcon.Icon.cmu_search)
                .color(ContextCompat.getColor(getActivity(), R.color.colorAccent)).sizePx((int) getActivity().getResources().getDimension(R.dimen.default_selection_btn_icon_size));
        searchButton.setCompoundDrawablesRelative(null, null, drawable1, null);
        searchButton.setOnClickListener(this);
        newVisitorButton.setOnClickListener(this);

        IconicsDrawable drawable2 = new IconicsDrawable(getActivity()).icon(CamuIcon.Icon.cmu_students)
                .color(ContextCompat.getColor(getActivity(), R.color.grey_100)).sizeDp(148);
        imageView.setImageDrawable(drawable2);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCameraSelection();
            }
        });
        imageClick = (TextView) view.findViewById(R.id.image_click);
        imageClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCameraSelection();
            }
        });
        // The in-time label shows the time the view was built, while getPostQuery takes a fresh
        // time when it is sent.
        inTime.setText(getString(R.string.in_time) + " - " + timeFormat.format(new Date()));
    }

    /**
     * Gson target for the profile reply, shaped as an object with output and then data holding the
     * visitor documents and the duplicate-phone flag.
     */
    public class ProfileWrapper {
        private ProfileOutput output;

        private ProfileWrapper() {}

        public ProfileOutput getOutput() {
            return output;
        }

        public void setOutput(ProfileOutput output) {
            this.output = output;
        }
    }

    /**
     * Middle level of the profile reply, holding its data.
     */
    public class ProfileOutput {
        private VisitorProfileData data;

        private ProfileOutput() {}

        public VisitorProfileData getData() {
            return data;
        }

        public void setData(VisitorProfileData data) {
            this.data = data;
        }
    }

    /**
     * Gson target for the code-group reply, shaped as an object with output and then data holding
     * the category, gender and national-id lists.
     */
    public class CategoryWrapper {
        private CategoryOutput output;

        private CategoryWrapper() {}

        public CategoryOutput getOutput() {
            return output;
        }

        public void setOutput(CategoryOutput output) {
            this.output = output;
        }
    }

    /**
     * Middle level of the code-group reply, holding the CategoryResponse.
     */
    public class CategoryOutput {
        private CategoryResponse data;

        private CategoryOutput() {}

        public CategoryResponse getData() {
            return data;
        }

        public void setData(CategoryResponse data) {
            this.data = data;
        }
    }

    /**
     * Gson target for the student search reply, shaped as an object with output and then data
     * holding a list of students.
     */
    public class StudentWrapper {
        private StudentOutput output;

        private StudentWrapper() {}

        public StudentOutput getOutput() {
            return output;
        }

        public void setOutput(StudentOutput output) {
            this.output = output;
        }
    }

    /**
     * Middle level of the student reply; its list is read straight into studentArrayList.
     */
    public class StudentOutput {
        private List<Student> data;

        private StudentOutput() {}

        public List<Student> getData() {
            return data;
        }

        public void setData(List<Student> data) {
            this.data = data;
        }

    }

    /**
     * Uploads the file at picturePath as the multipart part named file and, on an OK reply,
     * replaces visitorProImg with a new one carrying the returned attachment id and name. Any
     * exception, including a reply without an attachment, makes the task return false. The
     * cancelable progress dialog is closed in onPostExecute whatever the result.
     */
    public void uploadPicture(final String picturePath) {

        new AsyncTask<Void, Void, Boolean>() {
            public ProgressDialog dialog;
            public VisitorImageWrapper response;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = new ProgressDialog(activity);
                dialog.setCancelable(true);
                dialog.setMessage(getString(R.string.saving));
                dialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_ATTACHMENT()).header("token", "YOUR_API_TOKEN");
                    File file = new File(picturePath);
                    request.part("file", file.getName(), file);
                    if (request.ok()) {
                        String requestBody = Strings.toString(request.buffer());
                        // visitorProImg is replaced on the background thread before parsing, so an
                        // OK reply without data leaves an image with no id, and sendDataPostQuery
                        // then leaves it out.
                        visitorProImg = new VisitorImg();
                        response = new Gson().fromJson(requestBody, VisitorImageWrapper.class);

                        if (response != null && response.getOutput() != null && response.getOutput().getData() != null) {
                            visitorProImg.setImgId(response.getOutput().getData().get_id());
                            visitorProImg.setImgNm(response.getOutput().getData().getAttch().getName());
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                dialog.dismiss();
            }
        }.execute();

    }
}
