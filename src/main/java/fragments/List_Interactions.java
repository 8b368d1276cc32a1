/*
 * Shows the signed-in employee's interactions in two lists, one for each approval accordion, with
 * a search box that filters both. onCreateView wires the views, fills the header from the session
 * and calls ListInteractions, which shows the shared progress dialog and starts
 * ListInteractionsHandler. That task posts the request on a worker thread, and its onPostExecute
 * dismisses the dialog on each outcome. On success it sorts the reply's items into two lists, sets
 * each section's visibility and gives each list its own adapter. Tapping the profile picture opens
 * a gallery chooser; the picked image is saved to the database, read back and shown.
 */
package fragments;

import Adapters.List_InteractionsAdapter;
import Adapters.List_InteractionsAdapter1;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import api.BaseBuilder;

import com.mirivia.si.DatabaseHandler;
import com.mirivia.si.MainActivity;
import com.mirivia.si.NetworkConnection;
import com.mirivia.si.R;
import com.mirivia.si.SessionManager;
import com.mirivia.si.Utilities;

import java.util.ArrayList;
import java.util.List;

import model.ListInteraction;
import model.UserProfileDataModel;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SearchView.OnQueryTextListener so that setupSearchView can register the fragment
 * itself as the search box's listener.
 */
public class List_Interactions extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Used as the tag for every Log.i and Utilities.logError call in this fragment.
     */
    private static final String TAG = List_Interactions.class.getSimpleName();
    TextView tvUsername, tvECode, tvDept,emptyTV;
    /**
     * One Dialog is created per view and reused: check_dialog fills and shows it, and each
     * completion path of the request dismisses it.
     */
    Dialog dialog;
    /**
     * The spinner in this fragment's layout, hidden when a request ends; it is distinct from the
     * spinner inside the dialog, which check_dialog looks up in a local variable.
     */
    ProgressBar progressBar;
    SearchView search;
    private SessionManager Session;
    DatabaseHandler db;
    /**
     * Both adapters stay null until the first reply with status 200 arrives, so anything using
     * them before then must allow for null.
     */
    List_InteractionsAdapter list_InteractionsAdapter;
    List_InteractionsAdapter1 list_InteractionsAdapter1;
    RecyclerView list_interactions,list_interactions1;
    /**
     * Kept in a field so onDestroy can cancel the request that is in flight.
     */
    ListInteractionsHandler listInteractionsHandler;
    Button planned, add_interaction;
    ImageView imgUserPicture;
    LinearLayout fwd_ll,area_ll;
    /**
     * Passed to startActivityForResult and checked in onActivityResult; any other request code is
     * ignored there.
     */
    public static final int PERMISSIONS_REQUEST_GALLERY_CODE = 101;
    /**
     * Content type for the request body that ListInteractionsHandler posts.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Inflates the layout and creates the session, database handler and dialog before anything
     * uses them, then starts the load. The whole body sits in one try, so a failure at any step is
     * logged and the rootView is returned as far as it got, which may be null if inflation failed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.fragment_list_interactions, container, false);
            Session = new SessionManager(getActivity());
            db = new DatabaseHandler(getActivity());
            // Must exist before ListInteractions runs at the end of this method, because
            // check_dialog configures and shows this dialog.
            dialog = new Dialog(getActivity());
            tvUsername = (TextView) rootView.findViewById(R.id.tvUsername);
            tvECode = (TextView) rootView.findViewById(R.id.tvECode);
            tvDept = (TextView) rootView.findViewById(R.id.tvDept);
            emptyTV = (TextView) rootView.findViewById(R.id.emptyTV);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            search = (SearchView) rootView.findViewById(R.id.search);
            list_interactions = (RecyclerView) rootView.findViewById(R.id.list_interactions);
            list_interactions1 = (RecyclerView) rootView.findViewById(R.id.list_interactions1);
            fwd_ll = (LinearLayout) rootView.findViewById(R.id.Forward_ll);
            area_ll = (LinearLayout) rootView.findViewById(R.id.area_ll);
            planned = (Button) rootView.findViewById(R.id.planned_interactions);
            add_interaction = (Button) rootView.findViewById(R.id.add_interaction);
            imgUserPicture = (ImageView) rootView.findViewById(R.id.imgUserPicture);
            Utilities.setProfilePicture(getActivity(),imgUserPicture);
            imgUserPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelection();
                }
            });

            // Registered before any adapter exists; typing before the list loads reaches
            // onQueryTextChange with null adapters.
            setupSearchView();
            // String concatenation turns the session value into text, so a null name shows as the
            // word null.
            tvUsername.setText("" + Session.get_employeeName());
            tvECode.setText("Ecode : " + Session.get_employeeCode());

            // Empties the three local tables before switching screens with index 5, so the next
            // screen does not see rows left from an earlier interaction.
            planned.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    db.deleteAll(getActivity(),"TableInteractions");
                    db.deleteAll(getActivity(),"PartnerTable");
                    db.deleteAll(getActivity(),"TableGalleryImage");
                    ((MainActivity) getActivity()).navigateFragments(5, "");
                }
            });
            // Unlike the planned button, this one first passes an empty string to
            // Session.SchedulerID, then clears the same three tables and navigates with index 2,
            // all inside a try that logs any failure.
            add_interaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Session.SchedulerID("");
                        db.deleteAll(getActivity(),"TableInteractions");
                        db.deleteAll(getActivity(),"PartnerTable");
                        db.deleteAll(getActivity(),"TableGalleryImage");
                        ((MainActivity) getActivity()).navigateFragments(2, "");
                    } catch (Exception e) {
                        Utilities.logError(getActivity(), TAG, "add interaction button", e.getMessage(), getResources().getString(R.string.something_went_wrong));
                    }
                }
            });
            // Runs last so that every view the reply touches already exists when onPostExecute
            // fires.
            ListInteractions();
        } catch (Exception e) {
            System.out.println("Coming here :");
            Utilities.logError(getActivity(), TAG, "onCreateView", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
        return rootView;
    }

    /**
     * Builds a body such as {"RequestorCode": <employee code>, "ModuleId": "1"}, with the module
     * id sent as a string, and shows the dialog before checking the network. Because of that
     * order, the offline path and the JSON error path must both dismiss the dialog themselves.
     */
    private void ListInteractions() {
        JSONObject userObj = new JSONObject();
        try {
            check_dialog();
            System.out.println("RequestorCode : :" + Session.get_employeeCode());
            userObj.put("RequestorCode", Session.get_employeeCode());
            userObj.put("ModuleId", "1");
            if (NetworkConnection.isNetworkConnected(getActivity())) {
                // A new task is made on each call because an AsyncTask instance can run only once.
                listInteractionsHandler = new ListInteractionsHandler();
                // The order matters: doInBackground reads params[0] as the URL and params[1] as
                // the JSON body.
                listInteractionsHandler.execute(BaseBuilder.ListInteractions, String.valueOf(userObj));
            } else {
                dialog.dismiss();
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.internet));
            }
        } catch (JSONException e) {
            dialog.dismiss();
            progressBar.setVisibility(View.GONE);
            Utilities.logError(getActivity(), TAG, "List Interactions", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
    }


    /**
     * The chosen row is matched by its label text, so renaming an entry in items also means
     * changing the equals checks below.
     */
    private void imageSelection() {
        try {
            final CharSequence[] items = {"Choose from Library", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
            Utilities.logError(getActivity(), TAG, "imageSelection", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
    }

    /**
     * Uses ACTION_GET_CONTENT with an image type inside a chooser. The fragment's own
     * startActivityForResult sends the result back to this fragment's onActivityResult.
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
     * Handles a gallery pick only when the result is OK, the code matches and data is non-null.
     * Any cancelled result shows the cancel alert, whatever its request code. The image is stored
     * with the employee's name as its name, along with the resolved path and the content URI. The
     * record is then read back with getProfileImage, and the bitmap is decoded from its stored URI
     * rather than from the file path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == PERMISSIONS_REQUEST_GALLERY_CODE) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        String imageURI = selectedImage.toString();
                        String imagePath = getRealPathFromURI(selectedImage);
                        // getRealPathFromURI returns an empty string whenever it finds no path,
                        // and that case stops here before anything is stored.
                        if (imagePath.isEmpty()) {
                            Utilities.showMessageAlertDialog(getActivity(), "Unable to get the selected image");
                        } else {
                            String imageName = Session.get_employeeName();
                            String realPathFromURI = getRealPathFromURI(selectedImage);
                            UserProfileDataModel imageModel = new UserProfileDataModel();
                            imageModel.setImageName(imageName);
                            imageModel.setImagePath(realPathFromURI);
                            imageModel.setImageURI(imageURI);
                            db.insertProfileImage(imageModel);
                            Log.i(TAG, "imagePath: " + imagePath);

                            // Reads back whatever record getProfileImage returns after the insert,
                            // and the picture shown comes from that record.
                            imageModel = db.getProfileImage();
                            System.out.println("Image URI ::"+imageModel.getImageURI());
                            Bitmap imgBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(imageModel.getImageURI()));
                            System.out.println("bitmap ::"+imgBitmap);
                              imgUserPicture.setImageBitmap(imgBitmap);
                        }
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
     * Asks the content resolver for the DATA column of the given URI and returns its first row's
     * value. The result is an empty string when the cursor is null, has no rows or holds null
     * there. It is also empty when the column is missing: getColumnIndexOrThrow then throws
     * IllegalArgumentException, the finally block still closes the cursor, and the catch logs it.
     * Any other exception goes up to the caller's own catch.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String filePath = "";
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                try {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // A row whose DATA value is null gives no path either.
                    if (cursor.moveToFirst() && !cursor.isNull(column_index)) {
                        filePath = cursor.getString(column_index);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (IllegalArgumentException e) {
            Utilities.logError(getActivity(), TAG, "getRealPathFromURI", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
        return filePath;
    }


    /**
     * Returning false lets SearchView keep its default handling; the submit button is off, but a
     * keyboard submit still arrives here.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Each change in the text filters both adapters with the same string, so the two lists always
     * show the same query.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        try {

            list_InteractionsAdapter.getFilter().filter(s);
            list_InteractionsAdapter1.getFilter().filter(s);
        } catch (Exception e) {
            // adapters are not set until the list has loaded
        }
        return false;
    }

    /**
     * Keeps the field expanded rather than shown as an icon, and makes this fragment receive every
     * text change.
     */
    private void setupSearchView() {
        search.setIconifiedByDefault(false);
        search.setOnQueryTextListener(this);
        search.setSubmitButtonEnabled(false);
        search.setQueryHint("Search");
    }

    /**
     * A non-static inner class, so onPostExecute can reach the fragment's views, dialog and
     * adapter fields; each instance builds its own OkHttpClient.
     */
    public class ListInteractionsHandler extends AsyncTask<String, String, String> {
        OkHttpClient client = new OkHttpClient();

        /**
         * Posts params[1] as the JSON body to params[0] as a blocking call on the worker thread.
         * Any exception becomes null, which onPostExecute treats as failure. An HTTP error status
         * does not throw, so its body is returned and judged by its own ReponseCode.
         */
        @Override
        protected String doInBackground(String... params) {
            RequestBody body = RequestBody.create(JSON, params[1]);
            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            builder.post(body);
            Request request = builder.build();
            try {
                Response response = client.newCall(request).execute();
                // string() reads the whole body into memory and closes it.
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the main thread. The three keys are read before the status is checked, so a
         * reply without any of them, even a non-200 one, ends in the JSONException branch. The key
         * is read as ReponseCode, spelled exactly as the server must send it.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result == null) {
                    dialog.dismiss();
                    progressBar.setVisibility(View.GONE);
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                } else {
                    JSONObject obj = new JSONObject(result);
                    int status_code = obj.getInt("ReponseCode");
                    String respMsg = obj.getString("ResponseMessage");
                    JSONArray list = obj.getJSONArray("ResponseValue");
                    if (status_code == 200) {
                        List<ListInteraction> fwd_interaction = new ArrayList<>();
                        List<ListInteraction> area_Interaction = new ArrayList<>();
                        // Each element's Accordion value is compared without regard to case, and
                        // elements with any other value are skipped. Two elements with the same
                        // value add to the same list. For example, a ResponseValue of "forward
                        // employee approval" with 3 items and "Area Incharge Approval" with 0
                        // gives 3 forward items and 0 area items, so area_ll and emptyTV are
                        // hidden and fwd_ll is shown.
                        for(int i=0;i<list.length();i++){
                            JSONObject listObj = list.getJSONObject(i);
                            String accordion = listObj.getString("Accordion");
                            if(accordion.equalsIgnoreCase("Forward Employee Approval")){
                                JSONArray fwd_listArray = listObj.getJSONArray("FilteredInteractionsList");
                                for (int j = 0; j < fwd_listArray.length(); j++) {
                                    JSONObject interObj = fwd_listArray.getJSONObject(j);
                                    ListInteraction listInteraction = new ListInteraction();
                                    // All nine keys must be present in every item; getString
                                    // throws on a missing key and drops the whole reply into the
                                    // JSONException branch. Numeric values are turned into
                                    // strings.
                                    listInteraction.setInteractionCode(interObj.getString("InteractionCode"));
                                    listInteraction.setRequestorCode(interObj.getString("RequestorCode"));
                                    listInteraction.setRequestorName(interObj.getString("RequestorName"));
                                    listInteraction.setZone(interObj.getString("Zone"));
                                    listInteraction.setUnit(interObj.getString("Unit"));
                                    listInteraction.setArea(interObj.getString("Area"));
                                    listInteraction.setStatus(interObj.getString("Status"));
                                    listInteraction.setAccordion(interObj.getString("Accordion"));
                                    listInteraction.setSIDate(interObj.getString("SIDate"));
                                    fwd_interaction.add(listInteraction);
                                }
                            } else if(accordion.equalsIgnoreCase("Area Incharge Approval")){
                                JSONArray area_listArray = listObj.getJSONArray("FilteredInteractionsList");
                                for (int j = 0; j < area_listArray.length(); j++) {
                                    JSONObject interObj = area_listArray.getJSONObject(j);
                                    ListInteraction listInteraction = new ListInteraction();
                                    listInteraction.setInteractionCode(interObj.getString("InteractionCode"));
                                    listInteraction.setRequestorCode(interObj.getString("RequestorCode"));
                                    listInteraction.setRequestorName(interObj.getString("RequestorName"));
                                    listInteraction.setZone(interObj.getString("Zone"));
                                    listInteraction.setUnit(interObj.getString("Unit"));
                                    listInteraction.setArea(interObj.getString("Area"));
                                    listInteraction.setStatus(interObj.getString("Status"));
                                    listInteraction.setAccordion(interObj.getString("Accordion"));
                                    listInteraction.setSIDate(interObj.getString("SIDate"));
                                    area_Interaction.add(listInteraction);
                                }
                            }
                        }
                        // Dismissed before the lists are built, so an error while wiring them does
                        // not leave the dialog on screen.
                        dialog.dismiss();
                        progressBar.setVisibility(View.GONE);
                        try {
                            // A size is never negative, so these checks are true only for an empty
                            // list.
                            if (fwd_interaction.size() <= 0){
                                fwd_ll.setVisibility(View.GONE);
                            } else {
                                fwd_ll.setVisibility(View.VISIBLE);
                            }

                            if (area_Interaction.size() <= 0){
                                area_ll.setVisibility(View.GONE);
                            } else {
                                area_ll.setVisibility(View.VISIBLE);
                            }

                            // The empty message shows only when both sections are hidden.
                            if (fwd_interaction.size() <= 0 && area_Interaction.size() <= 0){
                                emptyTV.setVisibility(View.VISIBLE);
                            } else {
                                emptyTV.setVisibility(View.GONE);
                            }

                            // Each successful reply replaces both adapters and layout managers,
                            // and onQueryTextChange then filters the new adapters.
                            list_InteractionsAdapter = new List_InteractionsAdapter(getActivity(), fwd_interaction);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
                            list_interactions.setLayoutManager(mLayoutManager);
                            list_interactions.setItemAnimator(new DefaultItemAnimator());
                            list_interactions.setAdapter(list_InteractionsAdapter);
                            // With nested scrolling off, the list does not take part in nested
                            // scrolling with its parent.
                            list_interactions.setNestedScrollingEnabled(false);

                            list_InteractionsAdapter1 = new List_InteractionsAdapter1(getActivity(), area_Interaction);
                            RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(getActivity().getApplicationContext());
                            list_interactions1.setLayoutManager(mLayoutManager1);
                            list_interactions1.setItemAnimator(new DefaultItemAnimator());
                            list_interactions1.setAdapter(list_InteractionsAdapter1);
                            list_interactions1.setNestedScrollingEnabled(false);

                        } catch (Exception e) {
                            // Errors while setting visibilities or adapters are logged here and do
                            // not reach the outer catches.
                            dialog.dismiss();
                            Utilities.logError(getActivity(), TAG, "List Interactions", e.getMessage(), getActivity().getString(R.string.something_went_wrong));
                        }
                    } else {
                        // Any status other than 200 gets the generic alert.
                        dialog.dismiss();
                        progressBar.setVisibility(View.GONE);
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                }
            } catch (JSONException j) {
                // Reached when the body is not valid JSON or lacks an expected key or array; any
                // failure while showing the alert is logged instead.
                try {
                    dialog.dismiss();
                    progressBar.setVisibility(View.GONE);
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                } catch (Exception e) {
                    Utilities.logError(getActivity(), TAG, "List Interactions", e.getMessage(), getActivity().getString(R.string.something_went_wrong));
                }

            } catch (Exception e) {
                // only failures while handling a missing response are logged
                if (result == null) {
                    Utilities.logError(getActivity(), TAG, "List Interactions", e.getMessage(), getActivity().getString(R.string.something_went_wrong));
                }
            }
        }
    }

    /**
     * Refills the shared dialog each time it is shown. Because it cannot be cancelled, only code
     * dismisses it. The spinner found inside it is a local that shadows the field, and it gets the
     * same colour filter with MULTIPLY on both SDK branches.
     */
    private void check_dialog() {
        dialog.setContentView(R.layout.progressbar);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        if (SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffb600"), PorterDuff.Mode.MULTIPLY);
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffb600"), PorterDuff.Mode.MULTIPLY);
        }
        dialog.show();
    }

    /**
     * The handler is still null if ListInteractions never started a task, for example when it took
     * the offline path. cancel(true) also interrupts the worker thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A reply that arrives after this screen is gone is dropped: a cancelled task calls
        // onCancelled instead of onPostExecute.
        if (listInteractionsHandler != null) listInteractionsHandler.cancel(true);
    }

    /**
     * Adds nothing beyond the Fragment default.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
