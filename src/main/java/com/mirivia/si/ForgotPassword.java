/*
 * Asks for a user id and an e-mail address, checks them locally, then posts them through Retrofit
 * to the server's forgot-password endpoint. The submit click runs the checks and then CheckUserID,
 * whose callbacks lead to onSuccess or onAuthenticationFailure; both hide the progress bar and
 * show a dialog. The request in flight is kept in ForgorUserCall, so onDestroy can cancel it and
 * the callbacks can skip their work once it is cancelled. Only a success reply with the
 * password-emailed text uses this class's own dialog, which returns the user to loginActivity.
 */
package com.mirivia.si;

import API_REQUEST.AuthenticateUserRequest;
import API_REQUEST.Common_Response;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import api.Base_Retrofit_Builder;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

import java.util.Locale;

public class ForgotPassword extends Activity {

    private static final String TAG = ForgotPassword.class.getSimpleName();
    EditText edUserId, edUserEmailId;
    TextView back_page;
    ImageView btnSubmit;
    /**
     * Holds the latest request. Each submit replaces it, so onDestroy cancels only the most recent
     * call.
     */
    Call<Common_Response> ForgorUserCall = null;
    ProgressBar progressBar;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_forgot_password);
            getUIComponents();
            viewListeners();
        } catch (Exception e) {
            Utilities.logError(this, TAG, "onCreate", e.getMessage(),
                    getResources().getString(R.string.something_went_wrong));
        }
    }

    private void getUIComponents() {
        try {
            back_page = (TextView) findViewById(R.id.back_page);
            edUserId = (EditText) findViewById(R.id.edUserId);
            edUserEmailId = (EditText) findViewById(R.id.edUserEmailId);
            btnSubmit = (ImageView) findViewById(R.id.btnSubmit);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
        } catch (Exception e) {
            Utilities.logError(this, TAG, "getUIComponents", e.getMessage(),
                    getResources().getString(R.string.something_went_wrong));
        }
    }

    private void viewListeners() {
        try {
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The empty check runs first, so a blank field gets "Please fill all fields"
                    // rather than the e-mail format message.
                    if (edUserId.getText().toString().trim().equalsIgnoreCase("") ||
                            edUserEmailId.getText().toString().trim().equalsIgnoreCase("")) {
                        Utilities.showMessageAlertDialog(ForgotPassword.this, "Please fill all fields");
                    } else {
                        if (!edUserEmailId.getText().toString().trim().matches(emailPattern)) {
                            Utilities.showMessageAlertDialog(ForgotPassword.this, "Enter a valid Email-Id");
                        } else {
                            CheckUserID();
                        }
                    }
                }
            });

            back_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back starts loginActivity and finishes this screen, so it is not left on the
                    // back stack.
                    Intent callIntent = new Intent(ForgotPassword.this, loginActivity.class);
                    startActivity(callIntent);
                    finish();
                }
            });
        } catch (Exception e) {
            Utilities.logError(this, TAG, "viewListeners", e.getMessage(),
                    getResources().getString(R.string.something_went_wrong));
        }
    }


    /**
     * Sends the employee code and e-mail as an AuthenticateUserRequest. The progress bar stays
     * visible until one of the two callbacks hides it.
     */
    private void CheckUserID() {
        Base_Retrofit_Builder retrofitBuilder = new Base_Retrofit_Builder();
        Retrofit retrofitInstance = retrofitBuilder.getRetrofitInstance(null, null);
        try {
            progressBar.setVisibility(View.VISIBLE);
            AuthenticateUserRequest forgotPasswordRequest = new AuthenticateUserRequest();
            forgotPasswordRequest.setEmployeeCode(edUserId.getText().toString().trim());
            forgotPasswordRequest.setEmailID(edUserEmailId.getText().toString().trim());

            ForgotPwd_API apiService = retrofitInstance.create(ForgotPwd_API.class);
            ForgorUserCall = apiService.forgotPwd_API(forgotPasswordRequest);
            ForgorUserCall.enqueue(new Callback<Common_Response>() {
                @Override
                public void onResponse(Call<Common_Response> call, Response<Common_Response> response) {
                    // Skipped once onDestroy has cancelled the call, so no dialog is built for a
                    // closed activity. Retrofit delivers these callbacks on the Android main
                    // thread, which lets onSuccess touch views directly.
                    if (!ForgorUserCall.isCanceled()) {
                        // response.body() is null for a non-2xx HTTP reply, which onSuccess
                        // handles in its null branch.
                        onSuccess(response.body());
                    }
                }

                @Override
                public void onFailure(Call<Common_Response> call, Throwable t) {
                    if (!ForgorUserCall.isCanceled()) {
                        onAuthenticationFailure(t.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // The bar is hidden here because an exception before enqueue means no callback will
            // ever hide it.
            progressBar.setVisibility(View.INVISIBLE);
            Utilities.logError(this, TAG, "CheckUserID", e.getMessage(),
                    getResources().getString(R.string.something_went_wrong));
        }
    }

    /**
     * The outcome depends on the reply. A code 200 whose text contains "Your Password has been
     * emailed " goes to this class's dialog, which returns to login. Any other 200 text is passed
     * to Utilities.showMessageAlertDialog. A non-200 code shows "Invalid UserId", and a null body
     * shows the generic error.
     */
    private void onSuccess(Common_Response response) {
        progressBar.setVisibility(View.INVISIBLE);
        try {
            Gson json = new Gson();
            Log.i(TAG, "onSuccess: " + json.toJson(response));
            if (response != null) {
                if (response.getReponseCode() == 200) {
                    // contains is case-sensitive and includes the trailing space, so a reply
                    // worded differently falls through to the Utilities dialog.
                    if (response.getResponseValue().contains("Your Password has been emailed ")) {
                        showMessageAlertDialog(ForgotPassword.this, response.getResponseValue());
                    } else {
                        Utilities.showMessageAlertDialog(ForgotPassword.this, response.getResponseValue());
                    }
                } else {
                    Utilities.showMessageAlertDialog(ForgotPassword.this, "Invalid UserId");
                }
            } else {
                Log.i(TAG, "authenticateUserResponse == null");
                Utilities.showMessageAlertDialog(ForgotPassword.this,
                        getResources().getString(R.string.something_went_wrong));
            }
        } catch (Exception e) {
            Utilities.logError(this, TAG, "onSuccess", e.getMessage(),
                    getResources().getString(R.string.something_went_wrong));
        }
    }

    private void onAuthenticationFailure(String message) {
        progressBar.setVisibility(View.INVISIBLE);
        try {
            Log.i(TAG, "onAuthenticationFailure: " + message);
            if (message != null) {
                // Locale.ROOT keeps the upper-casing independent of the device language, so
                // "failed to connect to /host" still matches "FAILED TO CONNECT".
                if (message.toUpperCase(Locale.ROOT).contains("FAILED TO CONNECT")) {
                    Utilities.showMessageAlertDialog(ForgotPassword.this,
                            "Unable to connect. Please check your internet connection.");
                } else {
                    Utilities.showMessageAlertDialog(ForgotPassword.this, "Something went wrong");
                }
            } else {
                Utilities.showMessageAlertDialog(ForgotPassword.this, "Something went wrong");
            }
        } catch (Exception e) {
            Utilities.logError(this, TAG, "onAuthenticationFailure", e.getMessage(),
                    getResources().getString(R.string.something_went_wrong));
        }
    }

    @Override
    protected void onDestroy() {
        // A call still running is cancelled, so its callback shows nothing on this closed screen.
        if (ForgorUserCall != null) {
            ForgorUserCall.cancel();
        }
        super.onDestroy();
    }

    public interface ForgotPwd_API {

        /**
         * The path is relative to the base URL of the instance built by Base_Retrofit_Builder. The
         * request object is sent as the body through that instance's converter.
         */
        @POST("Common/GetUserDeatilsForgotPassword")
        Call<Common_Response> forgotPwd_API(@Body AuthenticateUserRequest forgotPasswordRequest);
    }


    /**
     * The OK button closes the dialog, opens loginActivity and finishes this activity, so the user
     * cannot stay on this screen after a successful reset.
     */
    public void showMessageAlertDialog(Context context, String message) {
        try {

            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
            View mView = layoutInflaterAndroid.inflate(R.layout.prompt_message, null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setView(mView);

            final AlertDialog alert = alertDialog.create();

            TextView lblMessage = (TextView) mView.findViewById(R.id.lblMessage);
            lblMessage.setText(message);

            Button dialogButton = (Button) mView.findViewById(R.id.btnOK);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent callIntent = new Intent(ForgotPassword.this, loginActivity.class);
                    // The dialog is cancelled before finish, so it does not stay attached to the
                    // closing activity's window.
                    alert.cancel();
                    startActivity(callIntent);
                    finish();
                }
            });

            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "error message: " + e.getMessage());
        }
    }
}
