/*
 * Drives a screen where an action plan and an open/closed status are added as interactions kept in
 * a local database, with photos attached from the camera or gallery, and where the stored set is
 * posted to a server. onCreateView binds the views, fills the header from SessionManager values,
 * loads stored images and the interaction count, and wires the buttons. The add button writes one
 * TableInteractions row built from session values plus the typed plan. Save and submit need at
 * least three counted rows; they build one JSON body from TableInteractions and PartnerTable,
 * which SubmitHandler posts off the main thread. Picked or captured images go into
 * TableGalleryImage, are Base64-encoded, and are uploaded through a Retrofit interface when the
 * network is up.
 */
package fragments;

import API_REQUEST.Common_Request;
import API_REQUEST.Common_Response;

import Adapters.GalleryAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import api.BaseBuilder;
import api.Base_Retrofit_Builder;

import com.google.gson.Gson;
import com.mirivia.si.DatabaseHandler;
import com.mirivia.si.Interactions;
import com.mirivia.si.MainActivity;
import com.mirivia.si.NetworkConnection;
import com.mirivia.si.R;
import com.mirivia.si.SessionManager;
import com.mirivia.si.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class ActionPlan extends Fragment {

    /**
     * Request code for the camera intent; onActivityResult uses it to choose the camera branch.
     */
    private static final int TAKE_PICTURE = 1;
    /**
     * File Uri passed to the camera as EXTRA_OUTPUT in takePhoto and read back in onActivityResult
     * to find the captured file; it is set only once a photo has been requested.
     */
    private Uri imageUri;
    private static final String TAG = "ActionPlan";
    /**
     * Request code used for the gallery chooser in openGallery, whatever its name says;
     * onActivityResult matches on it to choose the gallery branch.
     */
    public static final int PERMISSIONS_REQUEST_GALLERY_CODE = 101;
    /**
     * Content type of the OkHttp request body built in SubmitHandler.doInBackground.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    Dialog dialog;
    static Context context;
    DatabaseHandler db;
    private SessionManager Session;
    /**
     * InteractionSize is the counter label that InteractionDB fills, not a number.
     */
    TextView unitValue, zoneValue, areaValue, dateValue, TimeEndValue, TimeStartValue,InteractionSize;
    /**
     * switch_status mirrors the switch as "Open" or "Closed" and is stored with each new
     * interaction. ImageName is the timestamp name of the last camera photo, paired with imageUri.
     * option is the code SaveAPI sends as "Action". on_click becomes "yes" after "No" in the
     * repeat dialog.
     */
    String  ImageName = "", switch_status = "Closed",  option = "",on_click="no";
    GridView gridview;
    Button gallery, camera, interaction_Btn, save, submit;
    Switch mySwitch;
    EditText action_plan;
    RelativeLayout subInteraction_lv;
    /**
     * Intercation_Size caches the TableInteractions row count from the last InteractionDB call;
     * save and submit need it to be at least 3. submitInteraction counts replies that came back
     * with code 200.
     */
    int Intercation_Size=0,submitInteraction=0;
    /**
     * Parallel lists: the same index in both comes from one TableGalleryImage row, and
     * ShowGalleryDB refills both before building the grid adapter.
     */
    List<String> Image_Name = new ArrayList<>();
    List<String> Image_Uri = new ArrayList<>();
    ProgressBar Progress;
    SubmitHandler submitHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Starts as null so that, if inflation itself throws, the catch logs the error and null is
        // returned as the view.
        View ActionPlan = null;
        try {
            ActionPlan = inflater.inflate(R.layout.fragment_action_plan, container, false);
            // context, Session and db must be set before the helper calls below, because those
            // helpers read session values and query the database.
            context = getActivity();
            Session = new SessionManager(getActivity());
            db = new DatabaseHandler(getActivity());

            zoneValue = (TextView) ActionPlan.findViewById(R.id.Tvzone);
            unitValue = (TextView) ActionPlan.findViewById(R.id.Tvunit);
            areaValue = (TextView) ActionPlan.findViewById(R.id.Tvarea);
            dateValue = (TextView) ActionPlan.findViewById(R.id.Tvdate);
            TimeStartValue = (TextView) ActionPlan.findViewById(R.id.TvTimestart);
            TimeEndValue = (TextView) ActionPlan.findViewById(R.id.TvTimeEnd);
            mySwitch = (Switch) ActionPlan.findViewById(R.id.mySwitch);
            gallery = (Button) ActionPlan.findViewById(R.id.gallery);
            camera = (Button) ActionPlan.findViewById(R.id.camera);
            gridview = (GridView) ActionPlan.findViewById(R.id.gridView);
            interaction_Btn = (Button) ActionPlan.findViewById(R.id.interaction_Btn);
            save = (Button) ActionPlan.findViewById(R.id.save);
            submit = (Button) ActionPlan.findViewById(R.id.submit);
            action_plan = (EditText) ActionPlan.findViewById(R.id.action_plan);
            InteractionSize = (TextView) ActionPlan.findViewById(R.id.etInteraction);
            subInteraction_lv = (RelativeLayout) ActionPlan.findViewById(R.id.subInteraction_lv);
            Progress = (ProgressBar) ActionPlan.findViewById(R.id.progressBar);

             /*Text set in view text*/
            AddTextValues();

            /*Show gallery Image in view*/
            ShowGalleryDB();

            /*Inter Action Size*/
            InteractionDB();

           // The listener is attached after AddTextValues, so the setChecked call made there does
           // not reach it; AddTextValues sets switch_status itself for that reason.
           mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                   if (isChecked){
                       switch_status = "Open";
                   }
                   else{
                       switch_status = "Closed";
                   }
               }
           });

            /*gallery add method*/
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gallerySelection();
                }
            });

            /*Camera adding method*/
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    takePhoto(view);
                }
            });

            /*Add button */
            interaction_Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Once on_click is "yes", set by choosing "No" in the repeat dialog, this
                        // button only navigates onward; it neither checks the plan text nor saves
                        // another row.
                        if (on_click.equalsIgnoreCase("yes")){
                            ((MainActivity) getActivity()).navigateFragments(3, "");
                        }else if (action_plan.getText().toString().trim().equals("")){
                            // A plan that is empty or only whitespace blocks saving; the user gets
                            // an alert and nothing is written.
                            Utilities.showMessageAlertDialog(getActivity(),"Please enter Action plan");
                        }else {
                            // The row is saved before counting, so the count includes it: with two
                            // rows already stored, this makes three and the repeat dialog shows
                            // instead of navigating.
                            saveInteraction();
                            List<String[]> categoryList = new ArrayList<>();
                            // The count comes from a fresh query here, unlike save and submit,
                            // which rely on the value cached by InteractionDB.
                            categoryList = db.getQueryData(getActivity(), "select * from TableInteractions");
                            if (categoryList.size() >= 3) {
                                ShowIteractionDialog();
                            } else {
                                ((MainActivity) getActivity()).navigateFragments(3, "");
                            }
                        }
                    } catch (Exception e) {
                        Utilities.logError(getActivity(), TAG, "add Button", e.getMessage(), getResources().getString(R.string.something_went_wrong));
                    }
                }
            });

            /*Interaction save Activity*/
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the count cached by InteractionDB, which runs at view creation and
                    // after "No" in the repeat dialog, not a new query.
                    if (Intercation_Size>=3) {
                        // option must be set before SaveAPI runs, because SaveAPI copies it into
                        // the "Action" field; this button sends "I-D" and the submit button sends
                        // "I-S".
                        option = "I-D";
                        SaveAPI();
                    }else {
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.InteractionError));
                    }
                }
            });

            /*Interaction submit activity*/
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same three-row gate as save; only the action code sent differs.
                    if (Intercation_Size>=3) {
                        option = "I-S";
                        SaveAPI();
                    }else {
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.InteractionError));
                    }
                }
            });

            /*open the interactions list*/
           subInteraction_lv.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // Opens the Interactions activity when the counter row is tapped.
                   Intent Interaction_intent = new Intent(getActivity(), Interactions.class);
                   startActivity(Interaction_intent);
               }
           });


        } catch (Exception e) {
            Utilities.logError(getActivity(), TAG, "onCreateView", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
        return ActionPlan;
    }

    /**
     * Shown once three or more interactions are stored. "Yes" navigates onward through
     * MainActivity. "No" sets on_click so the add button later only navigates, refreshes the
     * counter, clears the plan text and keeps the user on this screen. The dialog cannot be
     * cancelled, so the user must choose one of the two buttons.
     */
    private void ShowIteractionDialog() {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Interactions");
        builder.setMessage("Are you sure want to add Interaction again ?");
        builder.setCancelable(false);
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Recorded before InteractionDB so that later taps on the add button skip
                // validation and saving.
                on_click="yes";
                InteractionDB();
                action_plan.setText("");
                dialog.cancel();
            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ((MainActivity) getActivity()).navigateFragments(3, "");
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Inserts one TableInteractions row. Column names and values are paired by position, 28 of
     * each, so adding a column means adding its name and its value at the same index. Every value
     * except the corrective action (the trimmed plan text) and the status (switch_status) is read
     * from the session. Exceptions are logged through Utilities.logError.
     */
    private void saveInteraction() {
        try {
            db.insertintoTable(getActivity(), "TableInteractions", new String[]{"Interactions_AreaLocation", "InteractionsSubAreaId", "Interactions_NoOfObservation", "InteractionsCategory", "Interactions_CategoryId", "InteractionsSubCategoryId", "Interactions_SubCategory", "InteractionsSubSubCategoryId", "Interactions_SubSubCategory", "InteractionsRiskPotentialId", "InteractionsRiskPotential", "Interactions_RiskSituationId", "InteractionsRiskSituation", "Interactions_ObservationDetails", "InteractionsCorrectiveAction", "InteractionsStatus", "Interactions_RequestorCode", "InteractionsZoneId", "Interactions_Zone", "InteractionsUnitId", "InteractionsUnit", "InteractionsAreaId", "Interactions_Area", "InteractionsSIDate", "Interactions_SIStartTime", "InteractionsSIEndTime", "Interactions_ShiftID", "Interactions_UserTransactionCode"},
                    new String[]{Session.get_Location_value(), Session.get_Location_value_id(), Session.get_Observes_People(), Session.get_Category_value(), Session.get_Category_value_id(), Session.get_Sub_category_value_id(), Session.get_Sub_category_value(), Session.get_Sub_sub_category_value_id(), Session.get_Sub_sub_category_value(), Session.get_Risk_potential_value_id(), Session.get_Risk_potential_value(), Session.get_Situation_value_id(), Session.get_Situation_value(), Session.get_Observation(), action_plan.getText().toString().trim(), switch_status, Session.get_employeeCode(), Session.get_Zone_id(), Session.get_Zone_value(), Session.get_Unit_id(), Session.get_Unit_value(), Session.get_Area_Id(), Session.get_Area_value(), Session.get_defaultdate(), Session.get_TimeStart(), Session.get_TimeEnd(), Session.get_Shift(),Session.get_TransactionId()});

            // Shown only when the insert call returns without throwing.
            Toast.makeText(getActivity(), "Interaction added sucessfully", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Utilities.logError(getActivity(), TAG, "save Interaction", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
    }


    /**
     * Returns true when the file at the given path is smaller than 1,500,000 bytes. File.length
     * returns 0 for a path that does not exist, so a missing file also gives true.
     */
    public boolean MaxSizeImage(String uri) {

        File file = new File(uri);
        long length = file.length();

        if (length < 1500000) {
            return true;
        }
        return false;

    }

    /**
     * Builds the request body from every TableInteractions and PartnerTable row plus header fields
     * from the session, then hands it to a new SubmitHandler. Each row is read by index starting
     * at 1, and index k matches the k-th column in saveInteraction's insert list; for example [15]
     * is the corrective action and [16] the status. Only those first 16 fields are sent for each
     * row. The code and date fields that are sent as empty strings are left for the server to
     * fill.
     */
    private void SaveAPI() {
        JSONArray JarrayInteraction_detail = new JSONArray();
        List<String[]> categoryList = new ArrayList<>();
        categoryList = db.getQueryData(getActivity(), "select * from TableInteractions");
        try {
            for (int i = 0; i < categoryList.size(); i++) {

                JSONObject json = new JSONObject();
                // The progress bar becomes visible only when at least one row exists; the error
                // paths here and SubmitHandler.onPostExecute hide it again.
                Progress.setVisibility(View.VISIBLE);
                // Empty codes mark each detail as new rather than as an update to an existing
                // record.
                json.put("InteractionCode", "");
                json.put("InteractionDetailCode", "");
                json.put("AreaLocation", categoryList.get(i)[1]);
                json.put("SubAreaId", categoryList.get(i)[2]);
                json.put("NoOfObservation", categoryList.get(i)[3]);
                json.put("Category", categoryList.get(i)[4]);
                json.put("CategoryId", categoryList.get(i)[5]);
                json.put("SubCategoryId", categoryList.get(i)[6]);
                json.put("SubCategory", categoryList.get(i)[7]);
                json.put("SubSubCategoryId", categoryList.get(i)[8]);
                json.put("SubSubCategory", categoryList.get(i)[9]);
                json.put("RiskPotentialId", categoryList.get(i)[10]);
                json.put("RiskPotential", categoryList.get(i)[11]);
                json.put("RiskSituationId", categoryList.get(i)[12]);
                json.put("RiskSituation", categoryList.get(i)[13]);
                json.put("ObservationDetails", categoryList.get(i)[14]);
                json.put("CorrectiveAction", categoryList.get(i)[15]);
                json.put("Status", categoryList.get(i)[16]);

                JarrayInteraction_detail.put(json);

            }
        } catch (Exception e) {
            Progress.setVisibility(View.GONE);
            Utilities.showMessageAlertDialog(getActivity(),getActivity().getResources().getString(R.string.something_went_wrong));
            e.printStackTrace();
        }

        JSONArray JarrayPartner_detail = new JSONArray();
        List<String[]> DrugList = new ArrayList<>();
        // Partner row arrays are read as [1] type, [2] code and [3] name; the type id is always
        // sent as "1".
        DrugList = db.getQueryData(getActivity(), "select * from PartnerTable");
        try {
            for (int i = 0; i < DrugList.size(); i++) {

                JSONObject json = new JSONObject();
                json.put("PartnerTypeId", "1");
                json.put("PartnerType", DrugList.get(i)[1]);
                json.put("PartnerName", DrugList.get(i)[3]);
                json.put("PartnerCode", DrugList.get(i)[2]);
                JarrayPartner_detail.put(json);

            }
        } catch (Exception e) {
            Progress.setVisibility(View.GONE);
            Utilities.showMessageAlertDialog(getActivity(),getActivity().getResources().getString(R.string.something_went_wrong));
            e.printStackTrace();
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("InteractionCode", "");
            jsonObj.put("FinancialYearId", "");
            jsonObj.put("FinancialYear", "20162017");
            jsonObj.put("RequestorCode", Session.get_employeeCode());
            jsonObj.put("RequestorName", "");
            jsonObj.put("ZoneId", Session.get_Zone_id());
            jsonObj.put("Zone", Session.get_Zone_value());
            jsonObj.put("UnitId", Session.get_Unit_id());
            jsonObj.put("Unit", Session.get_Unit_value());
            jsonObj.put("AreaId", Session.get_Area_Id());
            jsonObj.put("Area", Session.get_Area_value());
            // Session dates are stored in dd/MM/yyyy order and converted to yyyy-MM-dd for the
            // server. If the date cannot be parsed, parseDateToddMMyyyy returns null.
            jsonObj.put("SIDate", parseDateToddMMyyyy(Session.get_defaultdate()));
            jsonObj.put("SIStartTime", Session.get_TimeStart());
            jsonObj.put("SIEndTime", Session.get_TimeEnd());
            jsonObj.put("ShiftID", Session.get_Shift());
            jsonObj.put("SISchedulerID", Session.get_SID());

            // The shift letter is derived from the shift id: "11" gives "A", "12" gives "B", and
            // any other value, including an empty one, gives "C".
            if (Session.get_Shift().equalsIgnoreCase("11")){
                jsonObj.put("Shift", "A");
            }else if (Session.get_Shift().equalsIgnoreCase("12")){
                jsonObj.put("Shift", "B");
            }else {
                jsonObj.put("Shift", "C");
            }

            jsonObj.put("SISubmitedDate", "");
            jsonObj.put("InteractionDetailList", JarrayInteraction_detail);
            jsonObj.put("PartnerDetailList", JarrayPartner_detail);
            // "I-D" or "I-S", as set by whichever button called this method.
            jsonObj.put("Action", option);
            jsonObj.put("UserTransactionCode", Session.get_TransactionId());

            // A new task is created on each call because a single AsyncTask instance can only be
            // executed once. params[0] is the URL and params[1] is the JSON text.
            submitHandler = new SubmitHandler();
            String Url_Value = BaseBuilder.Save_or_Submit;
            submitHandler.execute(Url_Value,String.valueOf(jsonObj));
        } catch (JSONException e) {
            Progress.setVisibility(View.GONE);
            Utilities.showMessageAlertDialog(getActivity(),getActivity().getResources().getString(R.string.something_went_wrong));
            e.printStackTrace();
        }

        System.out.println("Save :: " + jsonObj);


    }

    // Posts the interaction JSON and shows the server's reply
    public class SubmitHandler extends AsyncTask<String, String, String> {

        /**
         * Each task creates its own client for its single request.
         */
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... params) {

            // Runs off the main thread. It posts params[1] as JSON to params[0] and returns the
            // raw response text. Any exception yields null, which onPostExecute turns into the
            // generic error alert. The HTTP status is not checked here: a non-2xx reply that has a
            // body is still returned and is judged by its JSON ReponseCode.
            RequestBody body = RequestBody.create(JSON, params[1]);
            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            builder.post(body);
            Request request = builder.build();

            try {
                okhttp3.Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null result means the request failed or threw before any reply text was read.
            if (result==null){
                Progress.setVisibility(View.GONE);
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
            }else {
                try {
                    JSONObject object = new JSONObject(result);

                    // The reply must be a JSON object with ReponseCode (spelled that way),
                    // ResponseMessage and ResponseValue. A missing key throws JSONException and
                    // shows the generic error. Only code 200 counts as success, and ResponseValue
                    // is the text shown to the user.
                    int ReponseCode = object.getInt("ReponseCode");
                    String ResponseMessage = object.getString("ResponseMessage");
                    String ResponseValue = object.getString("ResponseValue");
                    if (ReponseCode == 200) {
                        submitInteraction++;
                        Progress.setVisibility(View.GONE);
                        try {
                            LayoutInflater li = LayoutInflater.from(getActivity());
                            View promptsView = li.inflate(R.layout.prompt_message, null);
                            // The success prompt uses the prompt_message layout; its OK button
                            // closes the dialog and navigates through MainActivity.
                            final android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                                    getActivity());

                            // use the prompt message layout as the dialog's view
                            alertDialogBuilder.setView(promptsView);
                            final android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                            TextView TxtMsg;
                            Button btnOK;
                            TxtMsg = (TextView) promptsView.findViewById(R.id.lblMessage);
                            TxtMsg.setText(ResponseValue);
                            btnOK = (Button) promptsView.findViewById(R.id.btnOK);

                            // Navigation is done from the OK button, so the user sees the server
                            // message before leaving the screen.
                            btnOK.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    alertDialog.cancel();
                                    ((MainActivity) getActivity()).navigateFragments(201, "");
                                }
                            });
                            alertDialog.show();
                        } catch (Exception e) {
                            Progress.setVisibility(View.GONE);
                            e.printStackTrace();
                            Log.i(TAG, "error message: " + e.getMessage());
                        }
                    } else {
                        Progress.setVisibility(View.GONE);
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    Progress.setVisibility(View.GONE);
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }catch (Exception e) {
                    Progress.setVisibility(View.GONE);
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }
        }
    }
    //Api Interface

    public interface ImageUpload_Interface {
        /**
         * Retrofit endpoint used by imgUpload. The base URL comes from Base_Retrofit_Builder, and
         * the Common_Request is serialized as the POST body.
         */
        @POST("Common/UploadFile")
        Call<Common_Response> uploadImage(@Body Common_Request request);
    }

    /**
     * Refreshes the counter and the cached count from TableInteractions. Below three rows it shows
     * progress toward three, and from three up it shows count over count: 2 rows show "2/3", 3
     * show "3/3", 5 show "5/5".
     */
    private void InteractionDB() {
        List<String[]> categoryList = new ArrayList<>();
        categoryList = db.getQueryData(getActivity(), "select * from TableInteractions");
        if (categoryList.size() <=3){
            InteractionSize.setText(categoryList.size() + "/3");
        }else {
            InteractionSize.setText(categoryList.size() + "/"+categoryList.size());
        }
        Intercation_Size = categoryList.size();
    }

    /**
     * The camera writes the full-size image to a file in the external storage root, named by the
     * current time in milliseconds with no extension. imageUri and ImageName keep that location
     * for onActivityResult, which reads them when TAKE_PICTURE returns.
     */
    private void takePhoto(View view) {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ImageName = String.valueOf(System.currentTimeMillis());
        File photo = new File(Environment.getExternalStorageDirectory(), ImageName);
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        imageUri = Uri.fromFile(photo);
        System.out.println("imageUri action plan :: " + imageUri);
        startActivityForResult(i, TAKE_PICTURE);
    }


    /**
     * Clears both lists before reloading them, so repeated calls do not duplicate entries. Each
     * call builds a new GalleryAdapter that receives this fragment along with the lists.
     */
    public void ShowGalleryDB() {
        List<String[]> categoryList = new ArrayList<>();
        categoryList = db.getQueryData(getActivity(), "select * from TableGalleryImage");

        Image_Uri.clear();
        Image_Name.clear();

        for (int i = 0; i < categoryList.size(); i++) {
            Image_Uri.add(categoryList.get(i)[2]);
            Image_Name.add(categoryList.get(i)[3]);
        }
        GalleryAdapter adap = new GalleryAdapter(getActivity(), Image_Uri, Image_Name,this);
        gridview.setAdapter(adap);

    }

    /**
     * Items are matched by their label text, so renaming an entry in items means changing the
     * matching comparison too. Only the library choice opens a picker.
     */
    private void gallerySelection() {
        try {
            final CharSequence[] items = {"Choose from Library", "Cancel"};
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            builder.setTitle("Add Profile Picture!");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (items[item].equals("Choose from Library")) {
                        openGallery();
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            Utilities.logError(getActivity(), TAG, "gallerySelection", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
    }

    /**
     * Asks for any image through ACTION_GET_CONTENT wrapped in a chooser; the result returns under
     * PERMISSIONS_REQUEST_GALLERY_CODE.
     */
    private void openGallery() {
        try {
            Log.i(TAG, "openGallery");
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Image"), PERMISSIONS_REQUEST_GALLERY_CODE);
        } catch (Exception e) {
            Utilities.logError(getActivity(), TAG, "openGallery", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }

    }

    /**
     * Fills the header from the session and restores the switch: only a stored status equal to
     * "Open", in any letter case, checks it, and any other value shows it closed.
     */
    private void AddTextValues() {
        try {
            zoneValue.setText(Session.get_Zone_value());
            unitValue.setText(Session.get_Unit_value());
            areaValue.setText(Session.get_Area_value());
            dateValue.setText(Session.get_defaultdate());
            TimeStartValue.setText(Session.get_TimeStart());
            TimeEndValue.setText(Session.get_TimeEnd());
            if (Session.get_Switch_Status().equalsIgnoreCase("Open")){
                switch_status = "Open";
                mySwitch.setChecked(true);
            }else {
                switch_status = "Closed";
                mySwitch.setChecked(false);
            }

        } catch (Exception e) {
            Utilities.logError(getActivity(), TAG, "onSetText", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // RESULT_OK is dispatched by request code, RESULT_CANCELED shows an alert, and any
            // other result code is ignored.
            if (resultCode == Activity.RESULT_OK) {
                Uri path, uri;
                if (requestCode == PERMISSIONS_REQUEST_GALLERY_CODE) {
                    if (data != null) {
                        System.out.println("Data in gallery :" + data.getData().toString());
                        try {
                            // Tries to make a smaller JPEG in the SI folder first; if that throws,
                            // the original content Uri is used, so the bitmap below is decoded
                            // from one source or the other.
                            path = Uri.fromFile(new File(compressImage(data
                                    .getData().toString())));
                        } catch (Exception e) {
                            Log.e("Excep", e.getMessage());
                            path = data.getData();

                        }
                        // The original content Uri is kept as well, because the stored row and the
                        // path lookup use it rather than the compressed copy.
                        uri = data.getData();

                        String GalleryPathId = uri.toString();

                        // getRealPathFromURI returns an empty string when the media store has no
                        // file path for the Uri. In that case nothing is stored or uploaded.
                        if (getRealPathFromURI(uri).isEmpty()) {
                            Utilities.showMessageAlertDialog(getActivity(), "Unable to get the selected image");
                        } else {
                            String imageName = String.valueOf(System.currentTimeMillis());

                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), path);
                            System.gc();

                            String imagePath = getRealPathFromURI(uri);

                            // The row holds the original content Uri string, the resolved file
                            // path and the timestamp name, in that column order.
                            db.insertintoTable(getActivity(), "TableGalleryImage", new String[]{"TableGalleryImageURI", "TableGalleryImagePath", "TableGalleryImageName"}, new String[]{GalleryPathId, imagePath, imageName});

                            Log.i(TAG, "imagePath: " + imagePath);

                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // The decoded bitmap is re-encoded as a JPEG at quality 100 and then
                            // Base64-encoded, so the upload is the bitmap's pixels, not the
                            // original file bytes.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] b = baos.toByteArray();
                            String imageString = Base64.encodeToString(b, Base64.DEFAULT);

                            // The upload is attempted only while connected. The local row is
                            // written either way.
                            if (NetworkConnection.isNetworkConnected(getActivity())) {
                                imgUpload(imageString, ".JPG", imageName, imagePath);
                            }
                            // Refreshes the grid so the new row appears.
                            ShowGalleryDB();
                        }

                    }
                } else if (requestCode == TAKE_PICTURE) {
                    Uri path1;
                    path1 = imageUri;
                    ContentResolver cr = getActivity().getContentResolver();
                    try {
                        path = Uri.fromFile(new File(imageUri
                                .toString().replace("file://", "")));
                    } catch (Exception e) {
                        Log.e("Excep", e.getMessage());
                        path = data.getData();

                    }
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), path);
                    System.gc();

                    // Tells the ContentResolver that the captured file changed so that observers
                    // of that Uri are notified.
                    cr.notifyChange(path1, null);
                    try {
                        // For camera photos, the URI and path columns both hold the same bare file
                        // path, and the name is the ImageName chosen in takePhoto.
                        db.insertintoTable(getActivity(), "TableGalleryImage", new String[]{"TableGalleryImageURI", "TableGalleryImagePath", "TableGalleryImageName"}, new String[]{imageUri.toString().replace("file://", ""), imageUri.toString().replace("file://", ""), ImageName});

                        Bitmap image = BitmapFactory.decodeFile(imageUri.toString().replace("file://", ""));

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] b = baos.toByteArray();
                        String imageString = Base64.encodeToString(b, Base64.DEFAULT);

                        if (NetworkConnection.isNetworkConnected(getActivity())) {
                            imgUpload(imageString, ".JPG", ImageName, imageUri.toString().replace("file://", ""));
                        }
                        ShowGalleryDB();
                    } catch (Exception e) {
                        Utilities.logError(getActivity(), TAG, "onCameraView", e.getMessage(), "Failed to load");
                        Log.e("Camera", e.toString());
                    }
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Utilities.showMessageAlertDialog(getActivity(), "Image selection has been cancelled");
            }
        } catch (Exception e) {
            Utilities.logError(getActivity(), TAG, "onActivityResult", e.getMessage(), getResources().getString(R.string.something_went_wrong));

        }
    }

    /**
     * Resolves the content Uri to a file path and reads only the image bounds. It then works out a
     * target size within 612 by 816 that keeps the aspect ratio, decodes a subsampled bitmap,
     * draws it scaled into a bitmap of exactly that size, rotates the result to match the EXIF
     * orientation, writes it as a JPEG at quality 80 to a new path from getFilename, and returns
     * that path.
     */
    public String compressImage(String imageUri) {
        String filePath = "";
        try {
            // A failed lookup leaves filePath empty; the decode steps below then run on an empty
            // path.
            filePath = getRealPathFromURI(imageUri);

        } catch (Exception e) {
            Log.e("----------->", e.getMessage());
        }
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true,the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 816x612

        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        // Both ratios are width over height, and the limit ratio is 612/816 = 0.75. A 3000x4000
        // image has ratio 0.75, equal to the limit, so it becomes exactly 612x816.
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // Taller than the limit means height is the bound: 2000x4000 has ratio 0.5, so the
            // scale is 816/4000 = 0.204, giving 408x816. Wider means width is the bound: 4000x3000
            // has ratio about 1.33, so the scale is 612/4000 = 0.153, giving 612x459.
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // outWidth and outHeight now hold the size the decoder actually produced after sampling,
        // so these ratios map that decoded bitmap onto the exact target size.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        // The scale pivots on the centre, and the bitmap is drawn centred on that same point, so
        // after scaling it fills the target canvas from edge to edge.
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);

            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            // Only the three rotated orientations turn the matrix. Any other value, including the
            // undefined default, leaves it as identity, and createBitmap then just copies the
            // bitmap.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
            // For a 90 or 270 degree rotation the output's width and height swap; for example,
            // 612x459 becomes 459x612.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                    true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out = null;
        // Each call gets a new file name, so earlier compressed copies are not overwritten.
        String filename = getFilename();
        try {
            out = new FileOutputStream(filename);

//          write the compressed bitmap at the destination specified by filename.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * Returns 1 when the image already fits within the requested size. Otherwise it takes the
     * smaller of the rounded height and width ratios, then raises the value until the pixel count
     * divided by its square is no more than twice the requested area. For 4000x3000 toward
     * 612x459, both ratios round to 7. Then 12,000,000 / 49 is about 244,898, which is under the
     * cap of 561,816, so the result stays 7.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
//          calculate ratios of height and width to  requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

//          choose the smallest ratio as inSampleSize value, this will guarantee a final image with both dimensions larger
//          than or equal to the requested height and width
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
//      this offers some additional logic in case the image has a strange aspect ratio. For example, a panorama may have a
//      much larger width than height. In these cases the total pixels might still end up being too large to fit in memory.
        final float totalPixels = width * height;
        // The cap is twice the requested pixel count, so a strongly elongated image keeps being
        // sampled down until it fits that area.
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Creates an "SI" folder in the external storage root if it is missing. The returned path is
     * that folder plus the current time in milliseconds and ".jpg".
     */
    public String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "SI");
        if (!file.exists()) {
            file.mkdirs();
        }
        return (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Used by compressImage, which catches its exceptions. When the resolver returns no cursor,
     * the path portion of the Uri is returned. Otherwise the DATA column of the first row is read.
     */
    private String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Log.e("getRealPathFromURI", String.valueOf(contentUri));
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);

        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(index);
            cursor.close();
            return path;
        }
    }

    /**
     * Returns an empty string, never null, when no path can be found: when there is no cursor, no
     * row, or a null DATA value, or when getColumnIndexOrThrow throws IllegalArgumentException,
     * which is logged. onActivityResult relies on that empty-string check. The cursor is closed in
     * finally, even if reading it throws.
     */
    public String getRealPathFromURI(Uri uri) {
        String picturePath = "";
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                try {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // A row whose DATA value is null gives no path either.
                    if (cursor.moveToFirst() && !cursor.isNull(column_index)) {
                        picturePath = cursor.getString(column_index);
                    }
                } finally {
                    cursor.close();
                }
            }

        } catch (IllegalArgumentException e) {
            Utilities.logError(getActivity(), TAG, "getRealPathFromURI", e.getMessage(), getResources().getString(R.string.something_went_wrong));

        }
        return picturePath;
    }

    /**
     * Whatever its name says, this reads dd/MM/yyyy and writes yyyy-MM-dd. An unparseable input is
     * printed and yields null. SimpleDateFormat is lenient by default, so an out-of-range day or
     * month rolls over into the next month or year instead of failing.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputDateFormatPattern = "dd/MM/yyyy";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputDateFormatPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Static, so it uses no fragment state. The file path is sent in the FileType field and the
     * extension in FileExt. The call is queued asynchronously, and its outcome is only logged:
     * nothing is shown to the user and no stored row changes.
     */
    public static void imgUpload(String fileBytes, String fileExt, String ImageName, String ImagePath) {

        Common_Request request_upload = new Common_Request();
        request_upload.setFileName(ImageName);
        request_upload.setFileType(ImagePath);
        request_upload.setFileExt(fileExt);
        request_upload.setImageString(fileBytes);

        Base_Retrofit_Builder adapter = new Base_Retrofit_Builder();
        ImageUpload_Interface api_response =
                adapter.getRetrofitInstance(null, null).create(ImageUpload_Interface.class);

        Log.e("request", new Gson().toJson(request_upload));

        // Retrofit delivers these callbacks on the Android main thread after the request
        // completes.
        api_response.uploadImage(request_upload).enqueue(new Callback<Common_Response>() {
            @Override
            public void onResponse(Call<Common_Response> call, Response<Common_Response> response) {
                Log.e("Response--->", new Gson().toJson(response.body()));
                // Retrofit leaves the body null for a non-2xx reply, which lands in the "Server
                // Problem" log.
                if (response.body() != null) {
                    Common_Response call_response = response.body();
                    if (call_response == null) {
                        Log.e("Image : ", "Image Failed");
                    }

                } else {
                    Log.e("Image : ", "Server Problem");
                }
            }

            @Override
            public void onFailure(Call<Common_Response> call, Throwable t) {
                // Reached on network failures or when the reply cannot be converted to
                // Common_Response.
                Log.e("Image : ", new Gson().toJson(t.getMessage()));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void check_dialog() {
        dialog.setContentView(R.layout.progressbar);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ProgressBar progressbar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        progressbar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffb600"), PorterDuff.Mode.MULTIPLY);
        dialog.show();
    }


}
