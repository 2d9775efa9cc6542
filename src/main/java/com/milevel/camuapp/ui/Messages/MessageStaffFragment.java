/*
 * Lets the user search staff by name, pick results into a bottom pane and send all of them one
 * message. A search of three or more characters reloads the inherited loader, whose background
 * work calls getStaffList against the staff search endpoint. Tapping a result marks it and adds it
 * to the pane's adapter, which shares selectedList with this fragment. The pane slides open or
 * closed, tracked by slideOpen, and the send controls open SendMessageDialog. Bus events for back
 * press, staff removal and message sending arrive only between onResume and onPause; the send
 * event posts the selection as JSON from an AsyncTask.
 */
package com.milevel.camuapp.ui.Messages;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.kevinsawicki.wishlist.Keyboard;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.nineoldandroids.animation.Animator;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.authenticator.LogoutService;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.messages.MessageSendData;
import com.milevel.camuapp.core.models.messages.MessageStaffWrapper;
import com.milevel.camuapp.core.models.messages.MessageStaffs;
import com.milevel.camuapp.core.models.messages.ToID;
import com.milevel.camuapp.events.MessageStaffBackPressedEvent;
import com.milevel.camuapp.events.SendMessageForStaffEvent;
import com.milevel.camuapp.events.StaffRemovedEvent;
import com.milevel.camuapp.ui.ItemListFragment;
import com.milevel.camuapp.ui.ThrowableLoader;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also serves as the animator listener for the slide-out animation, so the pane's list can be
 * hidden once that animation finishes.
 */
public class MessageStaffFragment extends ItemListFragment<MessageStaffs> implements Animator.AnimatorListener {

    /**
     * Identifying tag for logging
     */
    private static final String TAG = MessageStaffFragment.class.getSimpleName();
    public Button buttonSearch;

    public MessageStaffActivity activity;
    private EditText editTextSearch;
    public FrameLayout selectedFrame;
    public FrameLayout card_viewStaffList;
    public ImageView send;
    public TextView send_t;
    public ListView selectedListView;

    /**
     * Last accepted search text. While it is empty, a load returns an empty list without making a
     * request; it is set only by the search button after its length check.
     */
    public String searchText="";
    public MessageStaffSelectedAdapter adapter;
    public LinearLayout linearLayout;
    public TextView count;
    public TextView noData;
    /**
     * Selected staff in pick order. This same list object is handed to
     * MessageStaffSelectedAdapter, so a change made through either side shows in both.
     */
    public ArrayList<MessageStaffs> selectedList = new ArrayList<>();
    /**
     * Created once with the fragment and reused; showDialog re-initialises it with the current
     * selection before each show.
     */
    public SendMessageDialog dialog = new SendMessageDialog();
    private MessageStaffAdapter messageStaffAdapter;

    private BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
    /**
     * Factory that attaches an empty arguments bundle.
     */
    public static MessageStaffFragment getInstance() {
        MessageStaffFragment fragment = new MessageStaffFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
    public Bus eventBus;


    /**
     * Caches the host as MessageStaffActivity and takes its bus, so only that activity can host
     * this fragment. The bus has to be set here, before onResume registers on it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity=(MessageStaffActivity)getActivity();
        eventBus=activity.getBus();

        ((MessageStaffActivity) getActivity()).setTitle(R.string.title_message_staff);

        setHasOptionsMenu(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader<List<MessageStaffs>> onCreateLoader(int id, Bundle args) {
        // Paths without a request error return this empty list; a request error is thrown to the loader.
        final List<MessageStaffs> initialStaffList = Collections.emptyList();
        return new ThrowableLoader<List<MessageStaffs>>(getActivity(), items) {

            @Override
            public List<MessageStaffs> loadData() {
                // With no network the user is told, and an empty list is returned, so the list
                // shows its no-staff text rather than an error.
                if (NetworkUtil.isInternetAvailable()) {
                    try {
                        // The activity check covers a load that runs after the fragment is
                        // detached. Any exception from getStaffList is wrapped unchecked because
                        // loadData declares none.
                        return getActivity() != null ? getStaffList() : initialStaffList;
                    } catch (final Exception e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    NetworkUtil.showNetworkNotAvailable(getActivity());
                    return initialStaffList;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_staff, container, false) ;
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The item comes from the wrapped adapter because the list adapter wraps it. Tapping the
        // same staff twice marks it again, but adapter.add ignores an id it already holds, so the
        // pane lists each staff once.
        MessageStaffs current=((SingleTypeAdapter<MessageStaffs>) getListAdapter().getWrappedAdapter()).getItem(position);
        current.setSelected(true);
        messageStaffAdapter.notifyDataSetChanged();
        adapter.add(((SingleTypeAdapter<MessageStaffs>) getListAdapter().getWrappedAdapter()).getItem(position));

        // When the pane is closed, this pulse on its header is the only visible sign that a staff
        // was added.
        if(!slideOpen)
            YoYo.with(Techniques.Pulse).playOn(linearLayout);

        //hide keyboard
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window of whatever view has focus to drop the keyboard, then moves focus to the
        // list so the search box does not reopen it.
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        l.requestFocus();
        setStaffCount();

        showEmptyText();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(R.string.no_staffs);
        initLayout(view);
    }

    /**
     * Binds the search box, the search button and the bottom-pane views, and wires their click
     * handlers. It must run before any method that touches count, noData or adapter.
     */
    private void initLayout(View view) {
        editTextSearch = ((EditText) view.findViewById(R.id.editTextSearch));

        editTextSearch.requestFocus();
        IconicsDrawable searchIcon = new IconicsDrawable(getActivity())
                .icon(CamuIcon.Icon.cmu_search)
                .color(ContextCompat.getColor(getActivity(), R.color.colorAccent))
                .sizePx((int) (getActivity().getResources().getDimension(R.dimen.default_selection_btn_icon_size)));

        IconicsDrawable sendIcon = new IconicsDrawable(getActivity())
                .icon(CamuIcon.Icon.cmu_send_button)
                .color(ContextCompat.getColor(getActivity(), R.color.colorWhite))
                .sizePx((int) (getResources().getDimension(R.dimen.icon_height_24)));

        buttonSearch = ((Button) view.findViewById(R.id.buttonSearch));
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least three characters are needed: "abc" starts a search, while "ab" only
                // shows a toast.
                if(editTextSearch.getText().length()>2) {
                    searchText = editTextSearch.getText().toString();
                    Keyboard.hideSoftInput(v);

                    // Reloads with progress, so the next loadData reads the new searchText.
                    onSearch();
                }else{
                    Toaster.showShort(activity,R.string.enter_more_characters);
                }
            }
        });
        buttonSearch.setCompoundDrawablesRelative(null,null,searchIcon,null);

        // Bottom Pane
        selectedFrame=(FrameLayout) view.findViewById(R.id.selected_pane);
        card_viewStaffList=(FrameLayout) view.findViewById(R.id.card_viewStaffList);
        send=(ImageView) selectedFrame.findViewById(R.id.send);
        send_t=(TextView) selectedFrame.findViewById(R.id.send_t);
        selectedListView=(ListView) selectedFrame.findViewById(R.id.selectedList);
        linearLayout=(LinearLayout) selectedFrame.findViewById(R.id.linearLayout);
        count=(TextView) linearLayout.findViewById(R.id.count);
        noData=(TextView) selectedFrame.findViewById(R.id.empty);

        send.setImageDrawable(sendIcon);

         linearLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // The header toggles the pane by checking whether the list is GONE, the state
                    // onAnimationEnd sets after a slide-out.
                    if (selectedListView.getVisibility()==View.GONE)
                        openSlider();
                    else {
                        closeSlider();
                    }
                }
        });

        // Gives the adapter selectedList itself, so adds and removes made through the adapter
        // change this fragment's list.
        adapter=new MessageStaffSelectedAdapter(getActivity(),selectedList,bootstrapApplication);
        selectedListView.setAdapter(adapter);

        setStaffCount();
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        send_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

    }

    /**
     * Shows the selection size after the localized staff label. With three picked, the text is
     * that label followed by " : 3".
     */
    private void setStaffCount() {
        int size=selectedList.size();
        count.setText(getResources().getString(R.string.staff)+" : "+size);
    }

    /**
     * The dialog opens only when at least one staff is picked; otherwise a toast asks the user to
     * select staff.
     */
    private void showDialog() {
        if (selectedList != null && selectedList.size()>0) {
            dialog.init(getActivity(), selectedList);
            dialog.show(getFragmentManager(), SendMessageDialog.TAG);
        } else {
            Toaster.showShort(activity,R.string.message_select_staff);
        }
    }

    /**
     * The empty note shows only while the pane is open and nothing is picked. bringToFront keeps
     * it above the selected list inside the frame.
     */
    private void showEmptyText(){
        if(selectedList.size()==0 && slideOpen){
            noData.setVisibility(View.VISIBLE);
        }else{
            noData.setVisibility(View.GONE);
        }

        noData.bringToFront();
    }
    /**
     * Search staff matching the current search text
     *
     * @return list of matching staff, empty if there is no search text or the request fails
     * @throws HttpRequest.HttpRequestException
     * @throws UnsupportedEncodingException
     */
    private List<MessageStaffs> getStaffList() throws HttpRequest.HttpRequestException, UnsupportedEncodingException {

        // Without search text no request is made, so the first load after creation yields an empty
        // list.
        if (searchText.equals("")) {
            return Collections.emptyList();
        }
        else {
            try {

                // The request path is the search base URL, the URL-encoded text, a slash and the
                // login's InId. For example, the text "x y" becomes the base followed by "x+y/"
                // and the InId.
                String inId=bootstrapApplication.getLogin().getInId();

                final HttpRequest request = HttpRequest.get(bootstrapApplication.getURL_STAFF_SEARCH()+
                        URLEncoder.encode(searchText, "UTF-8")+"/"+inId)
                        .header("token","YOUR_API_TOKEN");
                int code = request.code();

                // A non-OK status returns an empty list instead of failing. A body that parses to
                // null, or has no staff array, also yields an empty list.
                if (request.ok()) {
                    MessageStaffWrapper staffWrapper = new GsonBuilder().create().fromJson(Strings.toString(request.buffer()),MessageStaffWrapper.class);
                    return staffWrapper != null && staffWrapper.getStaff()!= null ? staffWrapper.getStaff() : Collections.<MessageStaffs>emptyList();
                } else
                    return Collections.emptyList();

            } catch (HttpRequest.HttpRequestException e) {
                // Rethrown here, then passed on by the loader so its error message is shown.
                throw e;
            }
        }

    }

    /**
     * Keeps the result adapter so selection marks can later be refreshed and cleared from this
     * fragment.
     */
    @Override
    public SingleTypeAdapter<MessageStaffs> createAdapter(List<MessageStaffs> items) {
        messageStaffAdapter = new MessageStaffAdapter(getActivity().getLayoutInflater(), items);
        return messageStaffAdapter;
    }

    @Override
    public int getErrorMessage(Exception exception) {
        return R.string.error_loading_staff;
    }


    @Override
    public LogoutService getLogoutService() {
        return null;
    }

    public void onSearch(){
        refreshWithProgress();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregisters to match the register in onResume, so no bus events reach a paused fragment.
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        eventBus.register(this);
    }

    /**
     * True from openSlider until closeSlider. It turns false as soon as the slide-out starts, so
     * the list can still be visible while this is false.
     */
    public boolean slideOpen=false;
    public boolean isSlideOpen(){
        return slideOpen;
    }

    @Subscribe
    public void onBackPressedActivity(MessageStaffBackPressedEvent event){
        closeSlider();
    }


    @Subscribe
    public void onStaffRemovedEvent(StaffRemovedEvent event){
        // Clears the mark in the result list, then drops the staff from selectedList, the pane
        // adapter and the dialog, and refreshes the count.
        if(messageStaffAdapter!=null) {
            messageStaffAdapter.removeSelectionForStaff(event.getStaffID());
        }
        // Because the adapter shares selectedList, a removal started from the pane's remove button
        // has already taken the staff out, so this loop finds no match. The break right after the
        // removal stops the for-each before it can hit a ConcurrentModificationException.
        int pos=0;
        for(MessageStaffs current:selectedList){
            if(event.getStaffID().equals(current.get_id())) {
                selectedList.remove(pos);
                adapter.remove(current);
                break;
            }
            pos++;
        }
        if(dialog!=null)
            dialog.removeStaff(event.getStaffID());

        setStaffCount();
    }


    @Override
    public void onAnimationEnd(Animator animator) {
        // Runs once the slide-out finishes: the list is hidden and the header shown again, which
        // lets the header click reopen the pane.
        selectedListView.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // INVISIBLE keeps the header's space in the layout while the list slides down. The empty
        // note is hidden so it does not linger over the animation.
        linearLayout.setVisibility(View.INVISIBLE);
        noData.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    public void openSlider(){
        // The list is made visible first so the slide-in has something to show. slideOpen is set
        // before showEmptyText because the note depends on it.
        selectedListView.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(150).playOn(selectedFrame);
        YoYo.with(Techniques.SlideInUp).duration(150).playOn(selectedListView);

        slideOpen=true;
        showEmptyText();
    }
    public void closeSlider(){
        slideOpen=false;
        // Only this slide-out registers the fragment as listener, so the onAnimation callbacks run
        // for closing and never for opening or the pulse.
        YoYo.with(Techniques.SlideOutDown).withListener(this).duration(150).playOn(selectedListView);
    }

    @Subscribe
    public void onsendMessage(SendMessageForStaffEvent event){

        // When nothing is selected, nothing is sent and the pane is left as it is.
        if (selectedList != null && selectedList.size() <= 0) {
            Toaster.showShort(activity, R.string.message_select_staff);
            return;
        }

        MessageSendData data= new MessageSendData();
        data.setFromId(bootstrapApplication.getLogin().getId());
        // Sender and recipients are both typed as staff ids, and the message text fills both body
        // and subject.
        data.setFrmIdType("StaffId");
        data.setToIdType("StaffId");
        data.setMsgType("C");
        data.setBox("2");
        data.setBody(event.getMessage());
        data.setSubj(event.getMessage());
        data.setSentBy(bootstrapApplication.getLogin().getName());

        // One ToID is built per selected staff, in selection order.
        ArrayList<ToID> toIDS = new ArrayList<>();

        for (MessageStaffs current : selectedList) {
            ToID toID = new ToID(current.get_id());
            toIDS.add(toID);
        }

        data.setSelectedNames(toIDS);

        // The JSON is built on the main thread before the task starts, so the background work only
        // sends it.
        final Gson gson = new Gson();
        final String query = gson.toJson(data, MessageSendData.class);

        if (NetworkUtil.isInternetAvailable()) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    NetworkUtil.showProgressMsg(activity);
                }

                @Override
                public Boolean doInBackground(Void... params) {
                    try {
                        final HttpRequest request = HttpRequest
                                .post(bootstrapApplication.getURL_MESSAGE_SEND())
                                .header("token","YOUR_API_TOKEN")
                                .contentType("application/json")
                                .send(query);
                        int code = request.code();
                        if (request.ok()) {
                            Strings.toString(request.buffer());
                        }
                        return request.ok();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    return false;
                }

                @Override
                public void onPostExecute(Boolean response) {
                    super.onPostExecute(response);
                    // Runs on the main thread. The progress message is hidden before the success
                    // or error message appears.
                    NetworkUtil.hideProgressMsg(activity);
                    if (response) {

                        NetworkUtil.showSuccessMsg(activity, R.string.message_sent, "");
                    } else {
                        NetworkUtil.showErrorMsg(activity, R.string.message_not_sent, "");
                    }
                }
            }.execute();
        } else {
            NetworkUtil.showNetworkNotAvailable(activity);
        }

        // The pane closes as soon as the send starts or the offline notice shows, not when the
        // result arrives.
        closeSlider();
    }
}
