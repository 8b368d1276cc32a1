/*
 * Fetches the current employee's interactions from a server when the view is built and shows them
 * in two lists, one for interactor approvals and one for CC employees. onCreateView inflates the
 * layout and builds a JSON body from the session's employee code and a fixed module id. If a
 * network is available, it starts ListInteractionsHandler with the endpoint URL and that body. The
 * task posts the body off the main thread and hands the raw reply text to onPostExecute, which
 * parses it, splits entries by their Accordion group into the two RecyclerViews and toggles the
 * section and empty-state views.
 */
package fragments;

import Adapters.List_InteractionsAdapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import api.BaseBuilder;

import com.mirivia.si.DatabaseHandler;
import com.mirivia.si.NetworkConnection;
import com.mirivia.si.R;
import com.mirivia.si.SessionManager;
import com.mirivia.si.Utilities;

import java.util.ArrayList;
import java.util.List;

import model.ListInteraction;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class List_View_Interactions extends Fragment {

    /**
     * Used as the tag for every Utilities.logError call in this class.
     */
    private static final String TAG = "List_View_Interactions";

    /*http json post request*/
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created in onCreateView; supplies the employee code that goes into the request as
     * RequestorCode.
     */
    private SessionManager Session;

    public static final int PERMISSIONS_REQUEST_GALLERY_CODE = 101;
    /**
     * Set only when a request is actually started; it stays null on the offline path, which is why
     * onDestroy checks it before cancelling.
     */
    ListInteractionsHandler listInteractionsHandler;
    ProgressBar progressBar;
    /**
     * list_interactions shows the approval entries and list_interactions1 the CC entries; both get
     * adapters only after a reply with code 200.
     */
    RecyclerView list_interactions, list_interactions1;
    List_InteractionsAdapter list_InteractionsAdapter;
    TextView emptyTV;
    /**
     * Wrappers for the two sections; each is hidden when its list comes back empty and shown
     * otherwise.
     */
    LinearLayout approvalLL, ccLL;
    DatabaseHandler db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts as null so that if inflation itself throws, the outer catch logs it and null is
        // returned.
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.fragment_list_view_interactions, container, false);
            Session = new SessionManager(getActivity());
            db = new DatabaseHandler(getActivity());
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            emptyTV = (TextView) rootView.findViewById(R.id.emptyTV);
            list_interactions = (RecyclerView) rootView.findViewById(R.id.list_interactions);
            list_interactions1 = (RecyclerView) rootView.findViewById(R.id.list_interactions1);
            approvalLL = (LinearLayout) rootView.findViewById(R.id.Interactor_ll);
            ccLL = (LinearLayout) rootView.findViewById(R.id.CC_ll);
            JSONObject Json = new JSONObject();
            try {
                // Shown before the request; it is hidden again on the offline branch, in the JSON
                // catch below, or by the result handling in onPostExecute.
                progressBar.setVisibility(View.VISIBLE);
                Json.put("RequestorCode", Session.get_employeeCode());
                Json.put("ModuleId", "1");
                if (NetworkConnection.isNetworkConnected(getActivity())) {
                    listInteractionsHandler = new ListInteractionsHandler();
                    String data = Json.toString();
                    // Argument order matters: doInBackground reads the URL as params[0] and the
                    // JSON text as params[1].
                    listInteractionsHandler.execute(BaseBuilder.ListInteractions, String.valueOf(data));
                } else {
                    // No task is created here, so no request is made and the user only sees the
                    // internet message.
                    progressBar.setVisibility(View.GONE);
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.internet));
                }
            } catch (org.json.JSONException e) {
                progressBar.setVisibility(View.GONE);
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Any other failure while building the view, inflation included, is only logged with
            // the generic message; no dialog is shown from here.
            Utilities.logError(getActivity(), TAG, "onCreateView", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A reply that arrives after this screen is gone is dropped: a cancelled task calls
        // onCancelled instead of onPostExecute.
        if (listInteractionsHandler != null) listInteractionsHandler.cancel(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Inner (non-static) task, so onPostExecute can reach the fragment's views and getActivity();
     * its result is the raw reply text, or null when the call failed.
     */
    public class ListInteractionsHandler extends AsyncTask<String, String, String> {
        /**
         * Each task instance builds its own client.
         */
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {
            // Stays null unless the body is read, and onPostExecute treats null as a failed
            // request.
            String results = null;
            RequestBody body = RequestBody.create(JSON, params[1]);
            Request.Builder localBuilder = new Request.Builder();
            localBuilder.url(params[0]);
            localBuilder.post(body);

            Request request = localBuilder.build();
            try {
                // The blocking execute() is allowed here because doInBackground runs on a worker
                // thread; a reply with any HTTP status still yields its body text, and only a
                // thrown exception leaves results null.
                Response response = client.newCall(request).execute();
                results = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Null means the request threw in doInBackground, so only the generic error dialog
                // is shown.
                if (result == null) {
                    progressBar.setVisibility(View.GONE);
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                } else {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        // The reply must hold an int ReponseCode, a ResponseMessage and a
                        // ResponseValue array; a missing key or wrong type throws JSONException
                        // and lands in the catch below. ResponseValue is read before the status
                        // check, so even non-200 replies need it.
                        int Status = jObj.getInt("ReponseCode");
                        // The value is discarded; this call only requires that the key be present.
                        jObj.getString("ResponseMessage");
                        JSONArray response = jObj.getJSONArray("ResponseValue");

                        if (Status == 200) {

                            List<ListInteraction> InteractionsList = new ArrayList<ListInteraction>();
                            List<ListInteraction> InteractionsList1 = new ArrayList<ListInteraction>();
                            // Each ResponseValue element is a group with an Accordion name and a
                            // FilteredInteractionsList. Names are matched ignoring case, and
                            // groups with any other name are skipped. Groups sharing a name append
                            // to the same list: for example, "interactor approval" with 2 items
                            // plus "CC Employees" with 1 gives sizes 2 and 1.
                            for (int i = 0; i < response.length(); i++) {

                                JSONObject listObj = response.getJSONObject(i);
                                String Accordion = listObj.getString("Accordion");
                                if (Accordion.equalsIgnoreCase("Interactor Approval")) {
                                    JSONArray FilteredInteractionsList = listObj.getJSONArray("FilteredInteractionsList");
                                    for (int j = 0; j < FilteredInteractionsList.length(); j++) {
                                        JSONObject FilteredInteractionsListobj = FilteredInteractionsList.getJSONObject(j);
                                        ListInteraction listbean = new ListInteraction();
                                        // Every field is read with getString, so one entry missing
                                        // a key throws JSONException and abandons the whole reply,
                                        // not just that entry.
                                        listbean.setInteractionCode(FilteredInteractionsListobj.getString("InteractionCode"));
                                        listbean.setRequestorCode(FilteredInteractionsListobj.getString("RequestorCode"));
                                        listbean.setRequestorName(FilteredInteractionsListobj.getString("RequestorName"));
                                        listbean.setZone(FilteredInteractionsListobj.getString("Zone"));
                                        listbean.setUnit(FilteredInteractionsListobj.getString("Unit"));
                                        listbean.setArea(FilteredInteractionsListobj.getString("Area"));
                                        listbean.setStatus(FilteredInteractionsListobj.getString("Status"));
                                        listbean.setAccordion(FilteredInteractionsListobj.getString("Accordion"));
                                        listbean.setSIDate(FilteredInteractionsListobj.getString("SIDate"));
                                        InteractionsList.add(listbean);
                                    }
                                } else if (Accordion.equalsIgnoreCase("CC Employees")) {
                                    JSONArray FilteredInteractionsList = listObj.getJSONArray("FilteredInteractionsList");
                                    for (int j = 0; j < FilteredInteractionsList.length(); j++) {
                                        JSONObject FilteredInteractionsListobj = FilteredInteractionsList.getJSONObject(j);
                                        ListInteraction listbean = new ListInteraction();
                                        // Same field copy as the approval branch, but into the CC
                                        // list.
                                        listbean.setInteractionCode(FilteredInteractionsListobj.getString("InteractionCode"));
                                        listbean.setRequestorCode(FilteredInteractionsListobj.getString("RequestorCode"));
                                        listbean.setRequestorName(FilteredInteractionsListobj.getString("RequestorName"));
                                        listbean.setZone(FilteredInteractionsListobj.getString("Zone"));
                                        listbean.setUnit(FilteredInteractionsListobj.getString("Unit"));
                                        listbean.setArea(FilteredInteractionsListobj.getString("Area"));
                                        listbean.setStatus(FilteredInteractionsListobj.getString("Status"));
                                        listbean.setAccordion(FilteredInteractionsListobj.getString("Accordion"));
                                        listbean.setSIDate(FilteredInteractionsListobj.getString("SIDate"));
                                        InteractionsList1.add(listbean);
                                    }
                                }

                            }
                            // Hidden before the view updates, so the bar goes away even if the
                            // block below throws.
                            progressBar.setVisibility(View.GONE);
                            try {
                                // Each section follows its own list. For example, 0 approvals and
                                // 3 CC entries hide approvalLL, show ccLL and hide emptyTV; 0 and
                                // 0 hide both sections and show emptyTV.
                                if (InteractionsList.size() <= 0)
                                    approvalLL.setVisibility(View.GONE);
                                else
                                    approvalLL.setVisibility(View.VISIBLE);

                                if (InteractionsList1.size() <= 0)
                                    ccLL.setVisibility(View.GONE);
                                else
                                    ccLL.setVisibility(View.VISIBLE);

                                if (InteractionsList.size() > 0 || InteractionsList1.size() > 0) {
                                    emptyTV.setVisibility(View.GONE);
                                } else {
                                    emptyTV.setVisibility(View.VISIBLE);
                                }

                                // Each RecyclerView gets its own LinearLayoutManager, because a
                                // layout manager already attached to one RecyclerView cannot be
                                // attached to another.
                                list_InteractionsAdapter = new List_InteractionsAdapter(getActivity(), InteractionsList);
                                RecyclerView.LayoutManager itemLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
                                list_interactions.setLayoutManager(itemLayoutManager);
                                list_interactions.setItemAnimator(new DefaultItemAnimator());
                                list_interactions.setAdapter(list_InteractionsAdapter);
                                // The list does not take part in nested scrolling with its parent.
                                list_interactions.setNestedScrollingEnabled(false);

                                // The field is reassigned, so afterwards it refers to the CC
                                // adapter; the approval adapter is still held by
                                // list_interactions.
                                list_InteractionsAdapter = new List_InteractionsAdapter(getActivity(), InteractionsList1);
                                RecyclerView.LayoutManager itemLayoutManager1 = new LinearLayoutManager(getActivity().getApplicationContext());
                                list_interactions1.setLayoutManager(itemLayoutManager1);
                                list_interactions1.setItemAnimator(new DefaultItemAnimator());
                                list_interactions1.setAdapter(list_InteractionsAdapter);
                                list_interactions1.setNestedScrollingEnabled(false);
                            } catch (Exception e) {
                                // A failure while wiring the lists is only logged; the progress
                                // bar was already hidden above.
                                Utilities.logError(getActivity(), TAG, "List Interactions", e.getMessage(), getActivity().getString(R.string.something_went_wrong));
                            }
                        } else {
                            // A non-200 code gets the same generic dialog as a null reply, and the
                            // ResponseValue content is not used.
                            progressBar.setVisibility(View.GONE);
                            Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (org.json.JSONException e) {
                        progressBar.setVisibility(View.GONE);
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                }

            } catch (Exception e) {
                // Any other exception is only logged; this path does not touch the progress bar or
                // show a dialog.
                Utilities.logError(getActivity(), TAG, "List Interactions", e.getMessage(), getActivity().getString(R.string.something_went_wrong));
            }
        }
    }
}
