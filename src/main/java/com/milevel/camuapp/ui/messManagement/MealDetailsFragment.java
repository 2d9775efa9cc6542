/*
 * Shows one student's meal record passed in by the host activity and lets staff confirm that the
 * meal was served. The host puts a MealStuData in the arguments under key MLTM. onCreateView fills
 * the text views, tints the meal type label and loads the photos with Picasso; if no data arrived,
 * it posts QRCODE on the host's Otto bus instead. Pressing confirm sends InId and mlStsId through
 * Retrofit. A reply whose nested output.data.code is MEAL_STS_UPDATED shows a toast and posts
 * QRCODE again, which the host answers by popping back to the scanner. The three inner classes
 * only mirror the JSON shape of that reply.
 */
package com.milevel.camuapp.ui.messManagement;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.milevel.camuapp.R;
import com.milevel.camuapp.retrofitAPI.ApiClient;
import com.milevel.camuapp.retrofitAPI.ApiService;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

public class MealDetailsFragment extends Fragment {

    public MessManagementActivity activity;
    private Bus eventBus;
    private TextView mealTyNm_tv;
    private TextView mealNm_tv;
    private CircularProgressIndicator progress_img;
    private Button confirm_btn;
    private MealStuData mealStuData;
    private TextView stuRollNo_tv;
    private TextView stuNme_tv;
    private ShapeableImageView mealImg;
    private ImageView profileImg;


    public MealDetailsFragment() {
        // Required empty public constructor
    }

    public static MealDetailsFragment newInstance() {
        return new MealDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MessManagementActivity, or it throws
        // ClassCastException; the bus is taken here so that onResume and onPause can register and
        // unregister on it.
        activity = (MessManagementActivity) getActivity();
        eventBus = activity.getBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meal_details, container, false);

        progress_img = view.findViewById(R.id.progress_img);
        mealNm_tv = view.findViewById(R.id.mealNm_tv);
        mealTyNm_tv = view.findViewById(R.id.mealTyNm_tv);
        confirm_btn = view.findViewById(R.id.confirm_btn);
        stuRollNo_tv = view.findViewById(R.id.stuRollNo_tv);
        stuNme_tv = view.findViewById(R.id.stuNme_tv);
        mealImg = view.findViewById(R.id.mealImg);
        profileImg = view.findViewById(R.id.profileImg);

        Bundle bundle = getArguments();

        if (bundle != null) {
            // This key must match the one MessManagementActivity.onStuMenuDetailsEvent uses when
            // it builds the arguments.
            mealStuData = (MealStuData) bundle.getSerializable("MLTM");

            if (mealStuData != null) {
                stuNme_tv.setText(mealStuData.getStuNme());
                stuRollNo_tv.setText(mealStuData.getStuRollNo());
                mealTyNm_tv.setText(mealStuData.getMlTyNme());
                mealTyNm_tv.setText(mealStuData.getMlTyNme());

                // mlTyCr must be a string Color.parseColor accepts, such as #FF5722; anything else
                // throws, and the view is never returned.
                int color = Color.parseColor(mealStuData.getMlTyCr());

                // View.setBackgroundTintList exists only from API 21, so older devices keep the
                // layout's own background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mealTyNm_tv.setBackgroundTintList(ColorStateList.valueOf(color));
                }

                // A null or empty photo URL falls back to the bundled default image; the
                // placeholder stays visible until the network load finishes.
                if (mealStuData.getStuPhoto() != null && !mealStuData.getStuPhoto().isEmpty()) {
                    Picasso.with(activity)
                            .load(mealStuData.getStuPhoto())
                            .placeholder(R.drawable.default_profile)
                            .into(profileImg);
                } else {
                    Picasso.with(activity)
                            .load(R.drawable.default_profile)
                            .placeholder(R.drawable.default_profile)
                            .into(profileImg);
                }

                if (mealStuData.getAtchUrl() != null && !mealStuData.getAtchUrl().isEmpty()) {
                    Picasso.with(activity)
                            .load(mealStuData.getAtchUrl())
                            .into(mealImg);

                    // Corners are rounded only when a meal image is loaded; 16 is a size in
                    // pixels, not dp.
                    ShapeAppearanceModel shapeAppearanceModel = mealImg.getShapeAppearanceModel()
                            .toBuilder()
                            .setAllCorners(CornerFamily.ROUNDED, 16)
                            .build();
                    mealImg.setShapeAppearanceModel(shapeAppearanceModel);
                }

                // A code M1 and a name Main Hall show as M1-Main Hall; a null part prints as the
                // text null.
                mealNm_tv.setText(mealStuData.getMsCde() + "-" + mealStuData.getMsNme());

            } else {
                // If no meal data, go back to QR code scanner
                eventBus.post("QRCODE");
            }
        } else {
            // If no bundle, go back to QR code scanner
            eventBus.post("QRCODE");
        }

        confirm_btn.setOnClickListener(this::handleConfirmClick);

        return view;
    }

    public void handleConfirmClick(View v) {
        updateStuSrvSts();
    }

    private void updateStuSrvSts() {
        // A new service proxy is built on each confirm press from the client that
        // ApiClient.getClient returns.
        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        JsonObject param = new JsonObject();
        param.addProperty("InId", mealStuData.getInId());
        param.addProperty("mlStsId", mealStuData.getMlStsId());

        // enqueue runs the request in the background and calls back later, possibly after the
        // fragment has left its activity, which is why the callbacks check getActivity or
        // getContext before showing a toast.
        apiService.updateStuSrvSts(param).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.pls_try_again), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (response.isSuccessful()) {

                    // The JsonObject body is turned back into text and parsed again by Gson into
                    // the inner wrapper classes.
                    String responseMessage = response.body().toString();
                    StudentMlStatusWrapper wrapper = new Gson().fromJson(responseMessage, StudentMlStatusWrapper.class);

                    // Each level is checked for null before the code is read. For a body
                    // {"output":{"data":{"code":"meal_sts_updated"}}}, the case-insensitive match
                    // succeeds; any other code or any missing level counts as a failure.
                    if (wrapper.getOutput() != null
                            && wrapper.getOutput().getData() != null
                            && wrapper.getOutput().getData().getCode() != null
                            && !wrapper.getOutput().getData().getCode().isEmpty()
                            && wrapper.getOutput().getData().getCode().equalsIgnoreCase("MEAL_STS_UPDATED")) {

                        // handle success
                        if (getContext() != null) {
                            Toast.makeText(getContext(), getContext().getString(R.string.meal_served), Toast.LENGTH_SHORT).show();
                        }

                        // The host's String subscriber pops the back stack, which returns to the
                        // scanner for the next student.
                        eventBus.post("QRCODE");
                    } else {
                        // error
                        if (getContext() != null) {
                            Toast.makeText(getContext(), getContext().getString(R.string.pls_try_again), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    // A non-2xx HTTP status gets the same retry toast as an unexpected code.
                    if (getContext() != null) {
                        Toast.makeText(getContext(), getContext().getString(R.string.pls_try_again), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so the fragment is on the bus only while it is
        // resumed.
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventBus.register(this);
    }


    /**
     * Gson fills the public output field by name from the JSON reply; StudentMLSts and
     * StudentMlData below hold the next two levels.
     */
    public class StudentMlStatusWrapper {
        public StudentMLSts output;

        private StudentMlStatusWrapper() {}

        public StudentMLSts getOutput() {
            return output;
        }
    }

    public class StudentMLSts {
        public StudentMlData data;

        private StudentMLSts() {}

        public StudentMlData getData() {
            return data;
        }
    }

    public class StudentMlData {
        public String code;

        private StudentMlData() {}

        public String getCode() {
            return code;
        }
    }
}
