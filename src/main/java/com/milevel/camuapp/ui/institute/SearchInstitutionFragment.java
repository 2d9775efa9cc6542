/*
 * Lets the user search institutes by name: text typed into the search field is sent to the
 * searchInstitution API, the JSON reply is parsed with Gson into the wrapper classes below, and
 * the results fill a RecyclerView through InstituteAdapter. Tapping a row posts that record on the
 * app's Otto bus; this fragment is registered on the bus from onCreateView until onDestroyView,
 * receives it in onEvent, writes the name into the field and clears the list. The editable flag
 * keeps that written text from starting a search, and isTyping allows one delayed search to be
 * scheduled at a time until a reply arrives. A progress spinner, a no-result message and a typing
 * hint are toggled around each request.
 */
package com.milevel.camuapp.ui.institute;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.retrofitAPI.ApiClient;
import com.milevel.camuapp.retrofitAPI.ApiService;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchInstitutionFragment extends Fragment {

    public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    private Bus eventBus;
    public EditText searchIns_et;
    public RecyclerView instituteRecyclerview;
    public List<InstituteData> instituteDataArrayList;
    public InstituteAdapter instituteAdapter;
    public CircularProgressIndicator pb_loading;
    public TextView noData_tv;
    public TextView typingalert_tv;
    /**
     * Set to false only by onEvent, and set back to true at the end of the next afterTextChanged.
     */
    public boolean editable = true;
    /**
     * True from the moment a delayed search is scheduled until a request gets a reply or fails.
     */
    public boolean isTyping = false;

    /**
     * Runs the delayed search and the delayed first display of results on the thread that built
     * the fragment.
     */
    public Handler handler = new Handler();

    // get Institute from API
    private void getInstitute(String s) {
        noData_tv.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        JsonObject jsObj = new JsonObject();
        // The request body has a single field, for example {"queryString":"abc"} for the text abc.
        jsObj.addProperty("queryString",s);
        Call<JsonObject> call = apiService.searchInstitution(jsObj);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                // Any reply, successful or not, clears isTyping so that the next edit of 4 or more
                // characters can schedule a new search.
                isTyping = false;
                typingalert_tv.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // The body is turned back into a string and parsed into InstituteWrapper,
                    // which expects the shape {"output":{"data":[...]}}.
                    String str = response.body().toString();
                    final InstituteWrapper instituteWrapper = new Gson().fromJson(str, InstituteWrapper.class);
                    // s is the query this request was sent with; results are shown only for
                    // queries longer than 2 characters with a non-empty data list, and anything
                    // else shows the no-result message.
                    if (s.length() > 2 && instituteWrapper.getOutput().getData() != null && instituteWrapper.getOutput().getData().size() != 0) {
                        typingalert_tv.setVisibility(View.GONE);
                        // When no rows are listed yet, the first results appear 800 ms later with
                        // the spinner still showing; when rows are already listed they are
                        // replaced at once. Either way a new adapter is bound to the reply's list,
                        // which becomes the fragment's list.
                        if (instituteDataArrayList.size() == 0){
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pb_loading.setVisibility(View.GONE);
                                    noData_tv.setVisibility(View.GONE);
                                    instituteDataArrayList = instituteWrapper.getOutput().getData();
                                    instituteAdapter = new InstituteAdapter(getActivity(),instituteDataArrayList,eventBus);
                                    instituteRecyclerview.setAdapter(instituteAdapter);
                                }
                            }, 800);
                        } else {
                            pb_loading.setVisibility(View.GONE);
                            noData_tv.setVisibility(View.GONE);
                            instituteDataArrayList = instituteWrapper.getOutput().getData();
                            instituteAdapter = new InstituteAdapter(getActivity(),instituteDataArrayList,eventBus);
                            instituteRecyclerview.setAdapter(instituteAdapter);
                        }
                    } else {
                        pb_loading.setVisibility(View.GONE);
                        // Without an attached activity the message keeps its previous text but is
                        // still made visible.
                        if (getActivity() != null) {
                            noData_tv.setText(getActivity().getResources().getString(R.string.no_result_found));
                        }
                        noData_tv.setVisibility(View.VISIBLE);
                    }
                }  else {
                    pb_loading.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        noData_tv.setText(getActivity().getResources().getString(R.string.no_result_found));
                    }
                    noData_tv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed call shows the throwable's message in the no-data view when there is
                // one; otherwise the view keeps its previous text.
                isTyping = false;
                pb_loading.setVisibility(View.GONE);
                noData_tv.setVisibility(View.VISIBLE);
                if (t.getMessage() != null){
                    noData_tv.setText(t.getMessage());
                }
            }
        });
    }

    //initialize views
    private void init(View view) {
        // Starting empty means the first successful reply takes the 800 ms delayed path in
        // onResponse.
        instituteDataArrayList = new ArrayList<>();
        searchIns_et = view.findViewById(R.id.searchIns_et);
        searchIns_et.setText("");
        noData_tv = view.findViewById(R.id.noData_tv);
        typingalert_tv = view.findViewById(R.id.typingalert_tv);
        pb_loading = view.findViewById(R.id.pb_loading);
        instituteRecyclerview = view.findViewById(R.id.institute_Recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        instituteRecyclerview.setLayoutManager(layoutManager);
        searchIns_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Exactly 3 characters search at once, without checking isTyping; typing "abc"
                // sends a request for "abc".
                if (!editable.toString().isEmpty() && editable.length() > 2 && editable.length() < 4 && SearchInstitutionFragment.this.editable){
                    noData_tv.setVisibility(View.GONE);
                    typingalert_tv.setVisibility(View.GONE);
                    getInstitute(editable.toString());
                } else if (editable.length() >= 4 && SearchInstitutionFragment.this.editable && !isTyping){
                    isTyping = true;
                    typingalert_tv.setVisibility(View.GONE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getInstitute(editable.toString());
                        }
                    }, 1000);
                } else if (editable.length() <= 2){
                    if (instituteDataArrayList.size() != 0){
                        instituteAdapter.clearInstitute();
                    }
                    noData_tv.setVisibility(View.GONE);
                    typingalert_tv.setVisibility(View.VISIBLE);
                } else {
                    typingalert_tv.setVisibility(View.GONE);
                    if (!isTyping && instituteDataArrayList.size() != 0) {
                        instituteAdapter.clearInstitute();
                    }
                }
                // Resetting the flag here limits the suppression from onEvent to the single text
                // change caused by its setText.
                SearchInstitutionFragment.this.editable = true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_institution, container, false);
        // Registering here, paired with unregistering in onDestroyView, means bus events reach
        // onEvent only while the view exists.
        eventBus = bootstrapApplication.getBus();
        eventBus.register(this);
        init(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        eventBus.unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(InstituteData objInstituteAPI) {
        editable = false;
        searchIns_et.setText(objInstituteAPI.getInsNm());
        searchIns_et.setSelection(searchIns_et.getText().length());
        // A non-empty list always comes with an adapter, because the list only gets items when an
        // adapter is created for it in onResponse.
        if (instituteDataArrayList.size() != 0){
            instituteAdapter.clearInstitute();
        }
    }

    //Used for retrieving Institute Data
    public class InstituteData{
        /**
         * Gson matches JSON keys to these field names exactly, so this field is filled from a key
         * spelled InId.
         */
        private String InId;
        private String insCd;
        private String insLgo;
        private String insNm;
        private String staffUrl;
        private String studUrl;
        private String type;

        public String getInId() {
            return InId;
        }

        public String getInsCd() {
            return insCd;
        }

        public String getInsLgo() {
            return insLgo;
        }

        public String getInsNm() {
            return insNm;
        }

        public String getStaffUrl() {
            return staffUrl;
        }

        public String getStudUrl() {
            return studUrl;
        }

        public String getType() {
            return type;
        }

        public void setInId(String inId) {
            InId = inId;
        }

        public void setInsCd(String insCd) {
            this.insCd = insCd;
        }

        public void setInsLgo(String insLgo) {
            this.insLgo = insLgo;
        }

        public void setInsNm(String insNm) {
            this.insNm = insNm;
        }

        public void setStaffUrl(String staffUrl) {
            this.staffUrl = staffUrl;
        }

        public void setStudUrl(String studUrl) {
            this.studUrl = studUrl;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Holds the data array of the reply's output object; data stays null when the key is absent,
     * which getInstitute checks before using it.
     */
    public class Institute{
        public List<InstituteData> data;

        private Institute() {
        }

        public List<InstituteData> getData() {
            return data;
        }

        public void setData(List<InstituteData> data) {
            this.data = data;
        }
    }

    /**
     * Top level of the search reply; output is filled from the JSON key of the same name.
     */
    public class InstituteWrapper{
        public Institute output ;

        private InstituteWrapper() {
        }

        public Institute getOutput() {
            return output;
        }
    }
}
