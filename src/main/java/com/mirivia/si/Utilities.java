/*
 * Static helpers for telling the user about errors and for showing the profile picture. logError
 * writes a technical line to the log and then shows the user-facing text through
 * showMessageAlertDialog, a one-button dialog built from a custom layout. setProfilePicture loads
 * the stored profile image record from DatabaseHandler and checks its name against the logged-in
 * employee name from SessionManager. It then chooses between the saved file and a placeholder.
 */
package com.mirivia.si;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import model.UserProfileDataModel;

public class Utilities {

    private static final String TAG = Utilities.class.getSimpleName();

    /**
     * Only message reaches the dialog; the log entry uses activityName as its tag and functionname
     * + " : " + Error as its text, so technical detail stays out of the user's view.
     */
    public static void logError(Context context, String activityName, String functionname, String Error, String message) {
        Log.e(activityName, functionname + " : " + Error);
        showMessageAlertDialog(context, message);
    }

    public static void showMessageAlertDialog(Context context, String message) {
        try {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.prompt_message, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(dialogView);
            // The dialog is built before the OK listener is set so that the final reference can be
            // captured and cancelled when OK is tapped.
            final AlertDialog alertDialog = builder.create();
            TextView lblMessage = (TextView) dialogView.findViewById(R.id.lblMessage);
            lblMessage.setText(message);
            Button btnOK = (Button) dialogView.findViewById(R.id.btnOK);
            btnOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });

            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.i(TAG, "error message: " + ex.getMessage());
        }
    }

    public static void setProfilePicture(Context context, ImageView imgProfile) {
        if (imgProfile != null) {
            try {
                SessionManager session = new SessionManager(context);

                DatabaseHandler databaseHandler = new DatabaseHandler(context);
                UserProfileDataModel userProfileDataModel = databaseHandler.getProfileImage();

                File imagePath = new File(userProfileDataModel.getImagePath());
                String imgName = userProfileDataModel.getImageName();
                // The file is used only when the stored image name equals the session's employee
                // name, ignoring case ("abc" matches "ABC"); otherwise the placeholder is shown
                // even if the file exists.
                if (session.get_employeeName().equalsIgnoreCase(imgName)) {
                    if (imagePath.exists()) {
                        imgProfile.setImageBitmap(BitmapFactory.decodeFile(imagePath.getAbsolutePath()));
                    } else {
                        imgProfile.setImageResource(R.mipmap.image_placeholder);
                    }
                } else {
                    imgProfile.setImageResource(R.mipmap.image_placeholder);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.i(TAG, "error message: " + ex.getMessage());
            }
        }
    }
}
