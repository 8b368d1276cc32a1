/*
 * Builds a form whose header text comes from the session and whose six spinners are filled from
 * server replies, each parsed into a list of names and a matching list of ids. Loading runs as a
 * chain. The location reply starts the category request, that reply starts risk potential, and
 * that one starts situation, while one shared progress dialog stays up until the last reply or an
 * error. Picking a category or sub category requests the level below it. The action-plan button
 * checks the inputs, stores the chosen names and ids in the session, empties the gallery image
 * table and moves to another fragment.
 */
package fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import api.BaseBuilder;

import com.mirivia.si.DatabaseHandler;
import com.mirivia.si.Interactions;
import com.mirivia.si.MainActivity;
import com.mirivia.si.NetworkConnection;
import com.mirivia.si.R;
import com.mirivia.si.SessionManager;
import com.mirivia.si.Utilities;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inner task classes are non-static, so their onPostExecute methods write this fragment's
 * spinners, id lists and dialog directly. The listeners and Validations read those same fields,
 * and all of them run on the main thread.
 */
public class view_interactions extends Fragment {
    private static final String TAG =  view_interactions.class.getSimpleName();

    /**
     * Content type for the POST bodies sent by the location, category, sub category and sub sub
     * category tasks. The risk potential and situation tasks send GET requests with no body.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    //Spinners
    Spinner spin_location, spin_category, spin_sub_category, spin_sub_sub_category, spin_risk_potential, spin_situation;
    /**
     * The names hold their spinner's placeholder and the ids stay empty until a spinner listener
     * reports a selection. That happens once an adapter is set on that spinner.
     */
    String location_value = "Location :-", location_value_id = "", category_value = "Category :-", category_value_id = ""; // spin location , category
    //Spinner get value
    String sub_category_value_id = "", switch_status = "Closed";
    /**
     * Each id is copied from its spinner's id list at the selected position, so it is empty while
     * that spinner's placeholder row is chosen.
     */
    String sub_sub_category_value_id = "", risk_potential_value_id = "", situation_value_id = "";
    //Progress Dialog
    Dialog dialog;
    //Text
    TextView zoneValue, unitValue, areaValue, dateValue, TimeStartValue, TimeEndValue, InteractionSize;
    Button action_plan, Partner;
    Switch mySwitch;
    EditText Observes_People, Observation;
    RelativeLayout subInteraction_lv;
    //Session
    private SessionManager Session;
    //Sqlite
    DatabaseHandler db;
    //Spinners
    //Location
    LocationHandler locationHandler;
    //category
    CategoryHandler categoryHandler;
    //sub category
    SubCategoryHandler subCategoryHandler;
    //sub_sub category
    SubSubCategoryHandler subsubCategoryHandler;
    //risk potential
    RiskPotentialHandler riskPotentialHandler;
    //Situation
    SituationHandler situationHandler;

    /**
     * Each list runs in step with its spinner's adapter. Index 0 is the empty id for the
     * placeholder row, and index i+1 is the Id of the i-th ResponseValue entry. A spinner position
     * can therefore be used directly as an index into these lists.
     */
    List<String> list_Loc_Id = new ArrayList<>(); // location
    List<String> list_category_Id = new ArrayList<>();
    List<String> list_Sub_category_Id = new ArrayList<>();
    List<String> list_Sub_Sub_category_Id = new ArrayList<>();
    List<String> list_RiskPotential_Id = new ArrayList<>();
    List<String> list_Situation_Id = new ArrayList<>();

    //Spinner get value
    String  sub_category_value = "Sub Category :-",  sub_sub_category_value = "";
    /**
     * These placeholders must match, ignoring case, the first row each handler inserts, because
     * Validations treats an unchanged placeholder as nothing chosen. sub_sub_category_value
     * instead starts empty, since that level is optional.
     */
    String  Risk_Potential_value = "Risk Potential :-", Situation_value = "Situation :-";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, binds views, fills the header, starts the spinner loading chain, shows
     * the interaction count and only then attaches listeners. Everything is inside one try, so if
     * inflation throws the method returns null. A later failure is only logged and leaves the
     * steps after it undone.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootview = null;
        try {
            rootview = inflater.inflate(R.layout.fragment_view_interactions, container, false);
            // db, Session and dialog must exist before AddTextValues, SpinLocationValue and
            // InteractionDB run below, because all three use them.
            db = new DatabaseHandler(getActivity());
            Session = new SessionManager(getActivity());
            dialog = new Dialog(getActivity());
            zoneValue = (TextView) rootview.findViewById(R.id.Tvzone);
            unitValue = (TextView) rootview.findViewById(R.id.Tvunit);
            areaValue = (TextView) rootview.findViewById(R.id.Tvarea);
            dateValue = (TextView) rootview.findViewById(R.id.Tvdate);
            TimeStartValue = (TextView) rootview.findViewById(R.id.TvTimestart);
            TimeEndValue = (TextView) rootview.findViewById(R.id.TvTimeEnd);
            InteractionSize = (TextView) rootview.findViewById(R.id.etInteraction);
            mySwitch = (Switch) rootview.findViewById(R.id.mySwitch);
            spin_location = (Spinner) rootview.findViewById(R.id.spin_location);
            spin_category = (Spinner) rootview.findViewById(R.id.spin_category);
            spin_sub_category = (Spinner) rootview.findViewById(R.id.spin_sub_category);
            spin_sub_sub_category = (Spinner) rootview.findViewById(R.id.spin_sub_sub_category);
            spin_risk_potential = (Spinner) rootview.findViewById(R.id.spin_risk_potential);
            spin_situation = (Spinner) rootview.findViewById(R.id.spin_situation);
            action_plan = (Button) rootview.findViewById(R.id.action_plan);
            Partner = (Button) rootview.findViewById(R.id.partner);
            Observes_People = (EditText) rootview.findViewById(R.id.Observes_People);
            Observation = (EditText) rootview.findViewById(R.id.Observation);
            subInteraction_lv = (RelativeLayout) rootview.findViewById(R.id.subInteraction_lv);

            /* Header text values */
            AddTextValues();
            /* Spinner Values */
            SpinLocationValue();
            /* Interaction count */
            InteractionDB();
            //-----------------------CLick Events Start ---------------------------//
                /* Spinner Clicks */
            spin_location.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // The row text and the id at the same position are taken together. Nothing
                    // else is requested for a location, so this listener only records the choice.
                    try {
                        location_value = adapterView.getItemAtPosition(position).toString().trim();
                        location_value_id = list_Loc_Id.get(position).toString().trim();
                    } catch (Exception e) {
                        // A position with no matching entry in list_Loc_Id makes get throw, which
                        // lands here and shows the generic alert.
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Besides recording the category, this listener drives the sub category spinner. The
            // placeholder row resets it to a single placeholder, and any real row requests that
            // category's sub categories.
            spin_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    try {
                        category_value = adapterView.getItemAtPosition(position).toString().trim();
                        category_value_id = list_category_Id.get(position).toString().trim();
                    } catch (Exception e) {
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                    // Because the spinner reports a selection once an adapter is set, this branch
                    // also runs right after CategoryHandler fills the list, which is what gives
                    // the sub category spinner its first placeholder row.
                    if (category_value.equalsIgnoreCase("Category :-")) {
                        try {
                            List<String> subCategoryList = new ArrayList<>();
                            subCategoryList.add("Sub Category :-");
                            // Every path that fills list_Sub_category_Id leaves an empty string at
                            // index 0. The placeholder row at position 0 therefore always reads an
                            // empty id.
                            list_Sub_category_Id.add("");
                            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, subCategoryList);
                            spinnerAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                            spin_sub_category.setAdapter(spinnerAdapter);
                        } catch (Exception e) {
                            Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The sub sub category listener below posts to the same
                            // BaseBuilder.SubCategory address with "SSC", so ParentGroup is what
                            // tells the two requests apart. Parent carries the chosen category's
                            // id.
                            jsonObject.put("Parent", category_value_id);
                            jsonObject.put("ParentGroup", "SC");
                            if (NetworkConnection.isNetworkConnected(getActivity())) {
                                // check_dialog shows the non-cancelable progress dialog, and
                                // SubCategoryHandler dismisses it once the reply has been handled.
                                check_dialog();
                                subCategoryHandler = new SubCategoryHandler();
                                subCategoryHandler.execute(BaseBuilder.SubCategory,
                                        String.valueOf(jsonObject));
                            } else {
                                // Without a network nothing is sent and the sub category spinner
                                // keeps whatever rows it had before.
                                dialog.dismiss();
                                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.internet));
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                            Utilities.logError(getActivity(), TAG, "onSpinnermethods Area", e.getMessage(), getResources().getString(R.string.something_went_wrong));
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Mirrors the category listener one level down: its placeholder resets the sub sub
            // category spinner, and a real row requests its children.
            spin_sub_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    try {
                        sub_category_value = adapterView.getItemAtPosition(position).toString().trim();
                        sub_category_value_id = list_Sub_category_Id.get(position).toString().trim();
                    } catch (Exception e) {
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                    // The lower-case text still matches the "Sub Category :-" row inserted by
                    // SubCategoryHandler and by the placeholder branch above, because
                    // equalsIgnoreCase ignores case.
                    if (sub_category_value.equalsIgnoreCase("sub category :-")) {
                        try {
                            List<String> subSubCategoryList = new ArrayList<>();
                            subSubCategoryList.add("Sub Sub Category :-");
                            // As with sub categories, index 0 of list_Sub_Sub_category_Id is empty
                            // in every path that fills it.
                            list_Sub_Sub_category_Id.add("");
                            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, subSubCategoryList);
                            spinnerAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                            spin_sub_sub_category.setAdapter(spinnerAdapter);
                        } catch (Exception e) {
                            Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Parent is the chosen sub category's id, and the reply reaches
                            // spin_sub_sub_category through SubSubCategoryHandler.
                            jsonObject.put("Parent", sub_category_value_id);
                            jsonObject.put("ParentGroup", "SSC");
                            if (NetworkConnection.isNetworkConnected(getActivity())) {
                                check_dialog();
                                subsubCategoryHandler = new SubSubCategoryHandler();
                                subsubCategoryHandler.execute(BaseBuilder.SubCategory,
                                        String.valueOf(jsonObject));
                            } else {
                                dialog.dismiss();
                                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.internet));
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                            Utilities.logError(getActivity(), TAG, "onSpinnermethods Area", e.getMessage(), getResources().getString(R.string.something_went_wrong));
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            spin_sub_sub_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    try {
                        // Until this listener first fires, sub_sub_category_value keeps its
                        // initial empty string, and Validations saves that as the name.
                        sub_sub_category_value = adapterView.getItemAtPosition(position).toString().trim();
                        sub_sub_category_value_id = list_Sub_Sub_category_Id.get(position).toString().trim();
                    } catch (Exception e) {
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Only records the choice. Validations later refuses the form while
            // Risk_Potential_value is still its placeholder.
            spin_risk_potential.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    try {
                        Risk_Potential_value = adapterView.getItemAtPosition(position).toString().trim();
                        risk_potential_value_id = list_RiskPotential_Id.get(position).toString().trim();
                    } catch (Exception e) {
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Only records the choice. Validations refuses the form while Situation_value is still
            // "Situation :-" in any case.
            spin_situation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    try {
                        Situation_value = adapterView.getItemAtPosition(position).toString().trim();
                        situation_value_id = list_Situation_Id.get(position).toString().trim();
                    } catch (Exception e) {
                        // A failed lookup here goes to Utilities.logError, while the other spinner
                        // listeners call showMessageAlertDialog.
                        Utilities.logError(getActivity(), TAG, "spin_situation", e.getMessage(), getResources().getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The field starts as "Closed" and changes only when the switch is toggled. It is
            // passed last to Session.CategoriesInfo.
            mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        switch_status = "Open";
                    } else {
                        switch_status = "Closed";
                    }
                }
            });
            // Validations either reports the first failing check or saves the selections and
            // navigates on.
            action_plan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Validations();
                }
            });
            // The cast requires the host activity to be MainActivity; any other host would throw
            // ClassCastException here.
            Partner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) getActivity()).navigateFragments(2, "");
                }
            });
            // Tapping this layout opens the Interactions activity through gotoIntent.
            subInteraction_lv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoIntent();

                }
            });

        } catch (Exception e) {
            // A setup failure is only logged, and the view is still returned, so the screen can
            // appear without listeners that were not yet attached.
            Utilities.logError(getActivity(), TAG, "onCreateView", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
        //-----------------------CLick Events End ---------------------------//
        return rootview;

    }

    /**
     * Explicit intent with no extras, so Interactions receives no data from this screen.
     */
    private void gotoIntent() {
        Intent gotoServiceTemplate = new Intent(getActivity(),Interactions.class);
        startActivity(gotoServiceTemplate);
    }

    /* Interaction */
    private void InteractionDB() {
        // The empty list is replaced at once by the query result, and only its size is used. Every
        // row of TableInteractions is loaded just to count it.
        List<String[]> Info_Details = new ArrayList<>();
        Info_Details = db.getQueryData(getActivity(), "select * from " + "TableInteractions");
        System.out.println("Interaction_Details.size() : "+Info_Details.size());
        // Up to three rows the label counts toward three: 0 rows give "0/3" and 2 give "2/3".
        // Above three, both sides show the count, so 5 rows give "5/5".
        if (Info_Details.size() <= 3) {
            InteractionSize.setText(Info_Details.size() + "/3");
        } else {
            InteractionSize.setText(Info_Details.size() + "/" + Info_Details.size());
        }
    }
    /* Button Click */
    private void Validations() {
        // Checks run in a fixed order and only the first failure is shown, one message per tap.
        // The order is location, people count, category, sub category, risk potential, situation,
        // then observation text.
        if (location_value.equalsIgnoreCase("Location :-")) {
            Utilities.showMessageAlertDialog(getActivity(), "Select Location");
        } else if (Observes_People.getText().toString().trim().equals("")) {
            Utilities.showMessageAlertDialog(getActivity(), "Please enter no of observation");
        } else if (category_value.equalsIgnoreCase("Category :-")) {
            Utilities.showMessageAlertDialog(getActivity(), "Select Category");
        } else if (sub_category_value.equalsIgnoreCase("sub Category :-")) {
            Utilities.showMessageAlertDialog(getActivity(), "Select sub category");
        } else if (Risk_Potential_value.equalsIgnoreCase("risk potential :-")) {
            Utilities.showMessageAlertDialog(getActivity(), "Select risk potential");
        } else if (Situation_value.equalsIgnoreCase("situation :-")) {
            Utilities.showMessageAlertDialog(getActivity(), "Select situation");
        } else if (Observation.getText().toString().trim().equals("")){
            Utilities.showMessageAlertDialog(getActivity(), "Please enter observation");
        } else {
            // Sub sub category is optional. Its placeholder name becomes empty before saving,
            // which pairs with the empty id that the placeholder row carries.
            if (sub_sub_category_value.equalsIgnoreCase("Sub Sub Category :-")) {
                sub_sub_category_value = "";
            }
            // Names and the two trimmed text fields are stored in one call with switch_status
            // last. The matching ids follow in a second call, in the same order as the names.
            Session.CategoriesInfo( location_value, Observes_People.getText().toString().trim(), category_value,
                    sub_category_value, sub_sub_category_value, Risk_Potential_value, Situation_value,
                    Observation.getText().toString().trim(), switch_status);

            Session.CategoriesExtraInfo(location_value_id, category_value_id, sub_category_value_id,
                    sub_sub_category_value_id, risk_potential_value_id, situation_value_id);

            /* clean the table image */
            db.deleteAll(getActivity(),"TableGalleryImage");
            ((MainActivity) getActivity()).navigateFragments(4, "");
        }

    }

    //------------------------JSon Spinner Start--------------------------------//
        /* Location spinner*/
    /* Location Values*/
    private void SpinLocationValue() {
        // Starts the loading chain. Categories, risk potentials and situations are requested only
        // after a successful reply before them, so a failure here leaves those spinners without
        // adapters as well.
        try {
            JSONObject jsonObject = new JSONObject();
            // ParentId is the area id held in the session, and the reply's AreaName entries become
            // the location rows.
            jsonObject.put("ParentId", Session.get_Area_Id());
            System.out.println("Area ID ::"+Session.get_Area_Id());
            if (NetworkConnection.isNetworkConnected(getActivity())) {
                check_dialog();
                locationHandler = new LocationHandler();
                locationHandler.execute(BaseBuilder.Loc_sub_area,String.valueOf(jsonObject));
            } else {
                // With no network nothing is sent, so none of the chained spinners get an adapter.
                dialog.dismiss();
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.internet));
            }
        } catch (Exception e) {
            // JSONObject.put or the session lookup failing lands here, and the dialog is closed
            // before logging.
            dialog.dismiss();
            Utilities.logError(getActivity(), TAG, "onSpinnerLocation", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
    }
    /* Text Value */
    private void AddTextValues() {
        // Copies zone, unit, area, date and start and end times from the session into the header.
        // These values are for display only, and Validations never reads them back.
        try {
            zoneValue.setText(Session.get_Zone_value());
            unitValue.setText(Session.get_Unit_value());
            areaValue.setText(Session.get_Area_value());
            dateValue.setText(Session.get_defaultdate());
            TimeStartValue.setText(Session.get_TimeStart());
            TimeEndValue.setText(Session.get_TimeEnd());
        } catch (Exception e) {
            Utilities.logError(getActivity(),TAG,"onSetText",e.getMessage(),getResources().getString(R.string.something_went_wrong));
        }
    }
    /* --progress dialog-- */
    private void check_dialog() {
        // Reuses the single dialog field, setting its content view again on every call. Because it
        // is not cancelable, back presses and outside touches leave it up, and only the dismiss
        // calls in the handlers and error branches close it.
        dialog.setContentView(R.layout.progressbar);
        dialog.setCancelable(false);
        // A transparent window background leaves only the progress bar visible over the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ProgressBar progressBar = (ProgressBar)dialog.findViewById(R.id.progressBar);
        // Tints the indeterminate drawable with a fixed color using MULTIPLY mode.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffb600"), PorterDuff.Mode.MULTIPLY);
        dialog.show();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every task that was started is cancelled here, whichever of them are null, so no reply
        // reaches this fragment after it is gone.
        if (locationHandler != null) locationHandler.cancel(true);
        if (categoryHandler != null) categoryHandler.cancel(true);
        if (subCategoryHandler != null) subCategoryHandler.cancel(true);
        if (subsubCategoryHandler != null) subsubCategoryHandler.cancel(true);
        if (riskPotentialHandler != null) riskPotentialHandler.cancel(true);
        if (situationHandler != null) situationHandler.cancel(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels run in the order the chain creates the tasks. The first handler that is still
        // null throws, and the empty catch then skips the rest. onDestroy repeats the cancels with
        // null checks.
        try {
            //Location
            locationHandler.cancel(true);
            //category
            categoryHandler.cancel(true);
            //sub category
            subCategoryHandler.cancel(true);
            //sub_sub category
            subsubCategoryHandler.cancel(true);
            //risk potential
            riskPotentialHandler.cancel(true);
            //Situation
            situationHandler.cancel(true);
        } catch (Exception e) {
        }
    }

    //-------------------Spinner handlers -------------------------//
    /* Location  */
    public class LocationHandler extends AsyncTask<String, String, String> {
        /**
         * An AsyncTask can be executed only once, which is why every request creates a new handler
         * instance, each with its own client.
         */
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the address and params[1] the JSON text, as passed by
            // SpinLocationValue.
            RequestBody body = RequestBody.create(JSON, params[1]);

            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            builder.post(body);
            Request request = builder.build();
            try {
                // Runs synchronously on the background thread. The body is returned whatever the
                // HTTP status, and the JSON result code decides success.
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // null stands for any failure to reach the server or read the body, and onPostExecute
            // treats it as an error.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Names go into this local list while ids go into list_Loc_Id, both appended in the
            // same order so that positions line up.
            List<String> spinnerArray = new ArrayList<>();
            if (result == null) {
                dialog.dismiss();
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
            } else {
                try {
                    /* To clear the spinner and array list */
                    spinnerArray.clear();
                    // Clearing before rebuilding keeps list_Loc_Id exactly as long as the adapter
                    // built below.
                    list_Loc_Id.clear();
                    JSONObject JsonResponse = new JSONObject(result);
                    // The result code is read from "ReponseCode". The ResponseMessage string and
                    // the ResponseValue array must also be present, since a missing key throws
                    // JSONException before the code is checked.
                    int resultcode = JsonResponse.getInt("ReponseCode");
                    JsonResponse.getString("ResponseMessage");
                    JSONArray ResponseValue  = JsonResponse.getJSONArray("ResponseValue");
                    if (resultcode == 200) {
                        // For a ResponseValue of [{AreaName:"A",Id:"12"}] the rows become
                        // ["Location :-","A"] and list_Loc_Id becomes ["","12"]. Choosing row 1
                        // then sets location_value_id to "12".
                        spinnerArray.add("Location :-");
                        list_Loc_Id.add("");
                        for(int i = 0; i < ResponseValue.length(); i++){
                            JSONObject object = ResponseValue.getJSONObject(i);
                            spinnerArray.add(object.getString("AreaName"));
                            list_Loc_Id.add(object.getString("Id"));
                        }
                        try {
                            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity() , R.layout.spinner_item,spinnerArray);
                            spinnerAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                            spin_location.setAdapter(spinnerAdapter);
                        } catch (Exception e) {
                            dialog.dismiss();
                            Utilities.logError(getActivity(),TAG,"LocationHandler Handler",e.getMessage(),getActivity().getString(R.string.something_went_wrong));
                        }
                        // Only a 200 reply moves the chain on. Categories are requested next with
                        // ParentId fixed at "0", independent of the chosen location.
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("ParentId","0");
                            if ( NetworkConnection.isNetworkConnected(getActivity())) {
                                // The dialog is still showing from SpinLocationValue. check_dialog
                                // sets it up again and keeps it up for the category request.
                                check_dialog();
                                categoryHandler = new CategoryHandler();
                                categoryHandler.execute(BaseBuilder.Category,String.valueOf(jsonObject));
                            } else {
                                dialog.dismiss();
                                Utilities.showMessageAlertDialog(getActivity(),getResources().getString(R.string.internet));
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                            Utilities.logError(getActivity(), TAG, "onCategorySpinner",e.getMessage(),getResources().getString(R.string.something_went_wrong));
                        }
                    } else {
                        // A non-200 code stops the chain here, closing the dialog and showing the
                        // generic alert.
                        dialog.dismiss();
                        Utilities.showMessageAlertDialog(getActivity(),getResources().getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    // JSON errors and any other exception end the same way and also stop the
                    // chain.
                    dialog.dismiss();
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                } catch (Exception e) {
                    dialog.dismiss();
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }
        }
    }
    /* Category  */
    public class CategoryHandler extends AsyncTask<String, String, String> {
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {

            // Same POST shape as the location task, carrying the ParentId body built in
            // LocationHandler.
            RequestBody body = RequestBody.create(JSON, params[1]);

            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            builder.post(body);
            Request request = builder.build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            List<String> spinnerArray = new ArrayList<>();
            if (result == null) {
                dialog.dismiss();
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
            } else {
                try {
                    /* To clear the spinner and array list */
                    spinnerArray.clear();
                    // Cleared and rebuilt with an empty id at index 0, so positions match the rows
                    // set below.
                    list_category_Id.clear();
                    JSONObject JsonResponse = new JSONObject(result);
                    int resultcode = JsonResponse.getInt("ReponseCode");
                    JsonResponse.getString("ResponseMessage");
                    JSONArray ResponseValue  = JsonResponse.getJSONArray("ResponseValue");
                    if (resultcode == 200) {
                        spinnerArray.add("Category :-");
                        list_category_Id.add("");
                        for(int i = 0; i < ResponseValue.length(); i++){
                            JSONObject object = ResponseValue.getJSONObject(i);
                            // Category names come from the "Category" key, which the sub category
                            // and sub sub category handlers also read.
                            spinnerArray.add(object.getString("Category"));
                            list_category_Id.add(object.getString("Id"));
                        }
                        try {
                            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item,spinnerArray);
                            spinnerAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                            spin_category.setAdapter(spinnerAdapter);
                        } catch (Exception e) {
                            dialog.dismiss();
                            Utilities.logError(getActivity(),TAG,"CategoryHandler Handler",e.getMessage(),getActivity().getString(R.string.something_went_wrong));
                        }
                        // Next link in the chain is risk potential, fetched by GET. Only the
                        // address is passed, so the task never reads a params[1].
                        try {
                            if ( NetworkConnection.isNetworkConnected(getActivity())) {
                                check_dialog();
                                riskPotentialHandler = new RiskPotentialHandler();
                                riskPotentialHandler.execute(BaseBuilder.RiskPotential);
                            } else {
                                dialog.dismiss();
                                Utilities.showMessageAlertDialog(getActivity(),getResources().getString(R.string.internet));
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                            Utilities.logError(getActivity(), TAG, "onRiskpotentialSpinner",e.getMessage(),getResources().getString(R.string.something_went_wrong));
                        }
                    } else {
                        // A non-200 category reply ends the chain, so risk potential and situation
                        // are never requested.
                        dialog.dismiss();
                        Utilities.showMessageAlertDialog(getActivity(),getResources().getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                } catch (Exception e) {
                    dialog.dismiss();
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }
        }
    }
    /* Sub Category  */
    public class SubCategoryHandler extends AsyncTask<String, String, String> {
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {

            // The body comes from the category listener, carrying the category id as Parent and
            // "SC" as ParentGroup.
            RequestBody body = RequestBody.create(JSON, params[1]);

            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            builder.post(body);
            Request request = builder.build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            List<String> spinnerArray = new ArrayList<>();
            if (result == null) {
                dialog.dismiss();
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
            } else {
                try {
                    /* To clear the spinner and array list */
                    spinnerArray.clear();
                    // Cleared and rebuilt with an empty id at index 0, which keeps the placeholder
                    // row's id empty.
                    list_Sub_category_Id.clear();
                    JSONObject JsonResponse = new JSONObject(result);
                    int resultcode = JsonResponse.getInt("ReponseCode");
                    JsonResponse.getString("ResponseMessage");
                    JSONArray ResponseValue  = JsonResponse.getJSONArray("ResponseValue");
                    if (resultcode == 200) {
                        // The sub category listener and Validations both compare against this
                        // placeholder text.
                        spinnerArray.add("Sub Category :-");
                        list_Sub_category_Id.add("");
                        for(int i = 0; i < ResponseValue.length(); i++){
                            JSONObject object = ResponseValue.getJSONObject(i);
                            // For [{Category:"X",Id:"31"}] the rows become ["Sub Category :-","X"]
                            // and the ids become ["","31"].
                            spinnerArray.add(object.getString("Category"));
                            list_Sub_category_Id.add(object.getString("Id"));
                        }
                        try {
                            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity() , R.layout.spinner_item,spinnerArray);
                            spinnerAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                            spin_sub_category.setAdapter(spinnerAdapter);
                        } catch (Exception e) {
                            dialog.dismiss();
                            Utilities.logError(getActivity(),TAG,"SubCategoryHandler Handler",e.getMessage(),getActivity().getString(R.string.something_went_wrong));
                        }
                        // This request was started from a listener, not the chain, so a successful
                        // reply closes the dialog here.
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        Utilities.showMessageAlertDialog(getActivity(),getResources().getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                } catch (Exception e) {
                    dialog.dismiss();
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }
        }
    }
    /* Sub Sub Category */
    public class SubSubCategoryHandler extends AsyncTask<String, String, String> {
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {

            // The body comes from the sub category listener, carrying the sub category id as
            // Parent and "SSC" as ParentGroup.
            RequestBody body = RequestBody.create(JSON, params[1]);

            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            builder.post(body);
            Request request = builder.build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            List<String> spinnerArray = new ArrayList<>();
            if (result == null) {
                dialog.dismiss();
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
            } else {
                try {
                    /* To clear the spinner and array list */
                    spinnerArray.clear();
                    // Rebuilt with an empty id at index 0, so choosing the placeholder yields an
                    // empty sub_sub_category_value_id.
                    list_Sub_Sub_category_Id.clear();
                    JSONObject JsonResponse = new JSONObject(result);
                    int resultcode = JsonResponse.getInt("ReponseCode");
                    JsonResponse.getString("ResponseMessage");
                    JSONArray ResponseValue  = JsonResponse.getJSONArray("ResponseValue");
                    if (resultcode == 200) {
                        // Validations turns this placeholder into an empty name before saving.
                        spinnerArray.add("Sub Sub Category :-");
                        list_Sub_Sub_category_Id.add("");
                        for(int i = 0; i < ResponseValue.length(); i++){
                            JSONObject object = ResponseValue.getJSONObject(i);
                            spinnerArray.add(object.getString("Category"));
                            list_Sub_Sub_category_Id.add(object.getString("Id"));
                        }
                        try {
                            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item,spinnerArray);
                            spinnerAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                            spin_sub_sub_category.setAdapter(spinnerAdapter);
                        } catch (Exception e) {
                            dialog.dismiss();
                            Utilities.logError(getActivity(),TAG,"SubSubCategory Handler",e.getMessage(),getActivity().getString(R.string.something_went_wrong));
                        }
                        // Like SubCategoryHandler, this task closes the dialog itself on success.
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        Utilities.showMessageAlertDialog(getActivity(),getResources().getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                } catch (Exception e) {
                    dialog.dismiss();
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }
        }
    }

    /* RiskPotential  */
    public class RiskPotentialHandler extends AsyncTask<String, String, String> {
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {

            // A GET with no body; only params[0], the BaseBuilder.RiskPotential address, is used.
            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            Request request = builder.build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            List<String> spinnerArray = new ArrayList<>();
            if (result == null) {
                dialog.dismiss();
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
            } else {
                try {
                    /* To clear the spinner and array list */
                    spinnerArray.clear();
                    // Cleared and rebuilt in step with the rows, with an empty id at index 0.
                    list_RiskPotential_Id.clear();
                    JSONObject JsonResponse = new JSONObject(result);
                    int resultcode = JsonResponse.getInt("ReponseCode");
                    JsonResponse.getString("ResponseMessage");
                    JSONArray ResponseValue  = JsonResponse.getJSONArray("ResponseValue");
                    if (resultcode == 200) {
                        spinnerArray.add("Risk Potential :-");
                        list_RiskPotential_Id.add("");
                        for(int i = 0; i < ResponseValue.length(); i++){
                            JSONObject object = ResponseValue.getJSONObject(i);
                            // Names come from "RiskPotential" and ids from "Id".
                            spinnerArray.add(object.getString("RiskPotential"));
                            list_RiskPotential_Id.add(object.getString("Id"));
                        }
                        try {
                            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item,spinnerArray);
                            spinnerAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                            // The adapter is set before the situation request, so risk potential
                            // rows are usable even if that request fails.
                            spin_risk_potential.setAdapter(spinnerAdapter);
                        } catch (Exception e) {
                            dialog.dismiss();
                            Utilities.logError(getActivity(),TAG,"RiskPotential Handler",e.getMessage(),getActivity().getString(R.string.something_went_wrong));
                        }
                        try {
                            // Situations are the last request in the chain, and the dialog stays
                            // up until SituationHandler finishes.
                            if ( NetworkConnection.isNetworkConnected(getActivity())) {
                                check_dialog();
                                situationHandler = new SituationHandler();
                                situationHandler.execute(BaseBuilder.Situation);
                            } else {
                                dialog.dismiss();
                                Utilities.showMessageAlertDialog(getActivity(),getResources().getString(R.string.internet));
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                            Utilities.logError(getActivity(), TAG, "onSituationSpinner",e.getMessage(),getResources().getString(R.string.something_went_wrong));
                        }
                    } else {
                        // A non-200 reply stops the chain before situations are requested.
                        dialog.dismiss();
                        Utilities.showMessageAlertDialog(getActivity(),getResources().getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                } catch (Exception e) {
                    dialog.dismiss();
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }
        }
    }
    /* situationHandler  */
    public class SituationHandler extends AsyncTask<String, String, String> {
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {

            // A GET with no body, using only the BaseBuilder.Situation address.
            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            Request request = builder.build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            List<String> spinnerArray = new ArrayList<>();
            if (result == null) {
                dialog.dismiss();
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
            } else {
                try {
                    /* To clear the spinner list */
                    spinnerArray.clear();
                    // Cleared and rebuilt in step with the rows, with an empty id at index 0.
                    list_Situation_Id.clear();
                    JSONObject JsonResponse = new JSONObject(result);
                    int resultcode = JsonResponse.getInt("ReponseCode");
                    JsonResponse.getString("ResponseMessage");
                    JSONArray ResponseValue  = JsonResponse.getJSONArray("ResponseValue");
                    if (resultcode == 200) {
                        spinnerArray.add("Situation :-");
                        list_Situation_Id.add("");
                        for(int i = 0; i < ResponseValue.length(); i++){
                            JSONObject object = ResponseValue.getJSONObject(i);
                            // Names come from "Situation" and ids from "Id".
                            spinnerArray.add(object.getString("Situation"));
                            list_Situation_Id.add(object.getString("Id"));
                        }
                        try {
                            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity() , R.layout.spinner_item,spinnerArray);
                            spinnerAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                            spin_situation.setAdapter(spinnerAdapter);
                        } catch (Exception e) {
                            dialog.dismiss();
                            Utilities.logError(getActivity(),TAG,"Situation Handler",e.getMessage(),getActivity().getString(R.string.something_went_wrong));
                        }
                        // Success here closes the dialog that has been up since SpinLocationValue.
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        Utilities.showMessageAlertDialog(getActivity(),getResources().getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    // As in CategoryHandler, a JSON error closes the dialog and shows the generic
                    // alert.
                    dialog.dismiss();
                    e.printStackTrace();
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                } catch (Exception e) {
                    dialog.dismiss();
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }
        }
    }
}
