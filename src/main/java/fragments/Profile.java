/*
 * Shows the signed-in employee's profile and lets them pick a profile picture. onCreateView binds
 * the views, fills name and code from SessionManager, shows a blocking progress dialog and starts
 * ProfileHandler, which POSTs the employee code as JSON off the main thread; its onPostExecute
 * fills the remaining fields from the reply and dismisses that dialog. Tapping the picture opens a
 * chooser and then a system image picker, and onActivityResult stores the chosen image through
 * DatabaseHandler, reads the record back and displays its bitmap. The one Dialog instance is
 * shared by check_dialog, onCreateView and the task, and onDestroy cancels a running task.
 */
package fragments;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import api.BaseBuilder;

import com.mirivia.si.DatabaseHandler;
import com.mirivia.si.NetworkConnection;
import com.mirivia.si.R;
import com.mirivia.si.SessionManager;
import com.mirivia.si.Utilities;

import model.UserProfileDataModel;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends Fragment {

    /**
     * Tag for Log output and for Utilities.logError calls from every method here.
     */
    private static final String TAG = "Profile";
    /**
     * Source of the employee name and code; created in onCreateView, so it is null before the view
     * exists.
     */
    private SessionManager Session;
    /**
     * Bound in onCreateView; tvUsername and tvECode are filled from the session, while email,
     * mobile, zone, unit, role and designation come from the server reply.
     */
    TextView tvUsername, tvECode, tvDept, tvEmail, tvMobile, tvZone, tvUnit, tvRole, tvDesignation;
    /**
     * The single progress dialog: check_dialog configures and shows it, and each outcome branch of
     * the request dismisses it.
     */
    Dialog dialog;
    /**
     * Kept so onDestroy can cancel the request; it stays null when the device was offline and no
     * task was started.
     */
    ProfileHandler profileHandler;
    /**
     * Content type given to RequestBody.create for the profile request.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    ProgressBar progressBar;
    ImageView imgUserPicture;
    /**
     * Stores the chosen picture's record and reads it back for display.
     */
    DatabaseHandler db;
    /**
     * Request code passed to startActivityForResult in openGallery and matched in onActivityResult
     * to recognise the picker's result.
     */
    public static final int PERMISSIONS_REQUEST_GALLERY_CODE = 101;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public Profile() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the screen and starts the profile request; the outer catch covers inflation and
     * binding failures, in which case rootView may be returned as null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.fragment_profile, container, false);
            // These need a Context, so they are created here, where getActivity() is available,
            // rather than in field initialisers.
            Session = new SessionManager(getActivity());
            db = new DatabaseHandler(getActivity());
            dialog = new Dialog(getActivity());
            tvUsername = (TextView) rootView.findViewById(R.id.tvUsername);
            tvECode = (TextView) rootView.findViewById(R.id.tvECode);
            tvDept = (TextView) rootView.findViewById(R.id.tvDept);
            tvEmail = (TextView) rootView.findViewById(R.id.tvEmailData);
            tvMobile = (TextView) rootView.findViewById(R.id.tvMobileData);
            tvZone = (TextView) rootView.findViewById(R.id.tvZoneData);
            tvUnit = (TextView) rootView.findViewById(R.id.tvUnitData);
            tvRole = (TextView) rootView.findViewById(R.id.tvRoleData);
            tvDesignation = (TextView) rootView.findViewById(R.id.tvDesignationData);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            imgUserPicture = (ImageView) rootView.findViewById(R.id.imgUserPicture);

            // Shows whatever picture Utilities already holds before the user picks a new one.
            Utilities.setProfilePicture(getActivity(), imgUserPicture);

            imgUserPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelection();
                }
            });

            // Concatenating with an empty string turns a null name into the text "null" instead of
            // throwing.
            tvUsername.setText("" + Session.get_employeeName());
            tvECode.setText("Ecode : " + Session.get_employeeCode());

            // The request body is a single-key object, e.g. {"EmployeeCode":"<code>"}.
            JSONObject jsonParams = new JSONObject();
            try {
                // The dialog is shown before the network check, which is why the offline branch
                // and both catches dismiss it.
                check_dialog();
                jsonParams.put("EmployeeCode", Session.get_employeeCode());
                if (NetworkConnection.isNetworkConnected(getActivity())) {
                    profileHandler = new ProfileHandler();
                    // Argument order matters: doInBackground reads args[0] as the URL and args[1]
                    // as the JSON body.
                    profileHandler.execute(BaseBuilder.Profile, String.valueOf(jsonParams));
                } else {
                    dialog.dismiss();
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.internet));
                }

            } catch (JSONException e) {
                dialog.dismiss();
                e.printStackTrace();
            } catch (Exception e) {
                dialog.dismiss();
                Utilities.logError(getActivity(), TAG, "onCreateView", e.getMessage(), getResources().getString(R.string.something_went_wrong));
            }
        } catch (Exception e) {
            Utilities.logError(getActivity(), TAG, "onCreateView", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
        return rootView;
    }

    /**
     * Offers a two-item list; only the library choice leads anywhere, by calling openGallery.
     */
    private void imageSelection() {
        try {
            final CharSequence[] items = {"Choose from Library", "Cancel"};

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Add Profile Picture!");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // Items are matched by their label text, so renaming a label means changing
                    // both the array and these comparisons.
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
     * <h1>openGallery</h1>
     * <p>
     * The method <b>openGallery</b> is used to open the gallery to select a image from storage unit.
     */
    private void openGallery() {
        try {
            Log.i(TAG, "openGallery");
            Intent photoPicker = new Intent();
            photoPicker.setType("image/*");
            photoPicker.setAction(Intent.ACTION_GET_CONTENT);
            // The result comes back to this fragment's onActivityResult tagged with
            // PERMISSIONS_REQUEST_GALLERY_CODE.
            startActivityForResult(Intent.createChooser(photoPicker, "Select Image"), PERMISSIONS_REQUEST_GALLERY_CODE);
        } catch (Exception excp) {
            Utilities.logError(getActivity(), TAG, "openGallery", excp.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
    }

    /**
     * Handles only RESULT_OK for the gallery request code; a cancel under any request code shows
     * an alert, and any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case PERMISSIONS_REQUEST_GALLERY_CODE: {
                        // With no returned Intent nothing is stored or shown.
                        if (data != null) {
                            Uri selectedImage = data.getData();
                            // The content URI is saved as a string because the display step later
                            // parses it back with Uri.parse.
                            String uri = selectedImage.toString();
                            String imagePath = getRealPathFromURI(selectedImage);

                            // An empty path means getRealPathFromURI could not resolve the file,
                            // for example when the provider has no DATA column or its value is
                            // null.
                            if (imagePath.isEmpty())
                                Utilities.showMessageAlertDialog(getActivity(), "Unable to get the selected image");
                            else {
                                String employeeName = Session.get_employeeName();
                                String filePath = getRealPathFromURI(selectedImage);
                                UserProfileDataModel dataModel = new UserProfileDataModel();
                                dataModel.setImageName(employeeName);
                                dataModel.setImagePath(filePath);
                                dataModel.setImageURI(uri);
                                // The picture shown comes from the record read back at the next
                                // step, not directly from the selection.
                                db.insertProfileImage(dataModel);

                                Log.i(TAG, "imagePath: " + filePath);


                                UserProfileDataModel model = db.getProfileImage();

                                System.out.println("Image URI ::" + model.getImageURI());

                                // Decodes the full image through the content resolver; a failure
                                // to open or decode it lands in the catch below.
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(model.getImageURI()));

                                System.out.println("bitmap ::" + bitmap);

                                imgUserPicture.setImageBitmap(bitmap);

                            }
                        }
                        break;
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Utilities.showMessageAlertDialog(getActivity(), "Image selection has been cancelled");
            }
        } catch (Exception excp) {
            Utilities.logError(getActivity(), TAG, "onActivityResult", excp.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
    }

    /**
     * Resolves a content URI to a file path by querying MediaStore's DATA column and reading the
     * first row. Returns "" when there is no cursor, no row, a null value, or
     * getColumnIndexOrThrow throws IllegalArgumentException; other exceptions reach the caller.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String result = "";
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                try {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // A row whose DATA value is null gives no path either.
                    if (cursor.moveToFirst() && !cursor.isNull(column_index)) {
                        result = cursor.getString(column_index);
                    }
                } finally {
                    // Closing in finally releases the cursor even when the column lookup throws.
                    cursor.close();
                }
            }
        } catch (IllegalArgumentException ex) {
            Utilities.logError(getActivity(), TAG, "getRealPathFromURI", ex.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
        return result;
    }

    /**
     * Turns the shared dialog into a bare spinner: non-cancelable so Back cannot close it while
     * the request is pending, with a transparent window and a tinted indeterminate drawable.
     */
    private void check_dialog() {
        dialog.setContentView(R.layout.progressbar);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffb600"), PorterDuff.Mode.MULTIPLY);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A reply that arrives after this screen is gone is dropped: a cancelled task calls
        // onCancelled instead of onPostExecute.
        if (profileHandler != null) profileHandler.cancel(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs the profile request; an inner (non-static) class so onPostExecute can update the
     * fragment's views and dialog directly.
     */
    public class ProfileHandler extends AsyncTask<String, String, String> {
        /**
         * Each task builds its own client, so every profile request runs on a fresh OkHttpClient.
         */
        OkHttpClient client = new OkHttpClient();
        protected String doInBackground(String... args) {
            RequestBody body = RequestBody.create(JSON, args[1]);
            Request.Builder request = new Request.Builder();
            request.url(args[0]);
            request.post(body);
            Request req = request.build();
            String serverAPI = null;
            try {
                // execute() blocks this background thread; the body is read whatever the HTTP
                // status, and any exception, including a missing body, leaves the result null.
                serverAPI = client.newCall(req).execute().body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return serverAPI;
        }

        /**
         * Runs on the main thread; a null result means the request itself failed.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (result == null) {
                    dialog.dismiss();
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The key is spelled "ReponseCode" and must match the server exactly; a
                        // missing key throws JSONException, handled below.
                        int responseCode = jsonObject.getInt("ReponseCode");
                        jsonObject.getString("ResponseMessage");
                        // ResponseValue is itself a JSON string, parsed again as an object when
                        // the code is 200.
                        String responseValue = jsonObject.getString("ResponseValue");

                        // Only 200 fills the fields; every other code shows the generic error
                        // alert.
                        if (responseCode == 200) {
                            JSONObject responseObject = new JSONObject(responseValue);

                            // Each getString throws on a missing key, so fields set before the
                            // failing one keep their new text while the catch dismisses the
                            // dialog.
                            tvEmail.setText(responseObject.getString("email"));
                            tvMobile.setText(responseObject.getString("mobile"));
                            tvZone.setText(responseObject.getString("Zone"));
                            tvUnit.setText(responseObject.getString("Unit"));
                            tvRole.setText(responseObject.getString("Role"));
                            tvDesignation.setText(responseObject.getString("Designation"));

                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (JSONException e) {
                        dialog.dismiss();
                        Utilities.logError(getActivity(), TAG, "Profile", e.getMessage(), getActivity().getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        dialog.dismiss();
                        Utilities.logError(getActivity(), TAG, "Profile", e.getMessage(), getActivity().getString(R.string.something_went_wrong));
                    }
                }
            } catch (Exception e) {
                Utilities.logError(getActivity(), TAG, "Profile", e.getMessage(), getActivity().getString(R.string.something_went_wrong));
            }
        }
    }
}
