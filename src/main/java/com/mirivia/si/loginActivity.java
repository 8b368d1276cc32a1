/*
 * Login screen that checks the typed ID and password, builds a JSON login request and posts it on
 * a background thread through LoginHandler. An ID or password that is empty after trimming stops
 * the request with a dialog, and so does having no network. A response whose ReponseCode is 200
 * has its nested ResponseValue stored through SessionManager.LoginDetails, and then MainActivity
 * replaces this screen. Every other outcome hides the progress bar and shows a message dialog. The
 * forgot-password link replaces this screen with ForgotPassword.
 */
package com.mirivia.si;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import api.BaseBuilder;

import com.google.android.gms.common.api.GoogleApiClient;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class loginActivity extends Activity {

        EditText Uid, Upwd;
        Button SignIn;
        private TextView fPwd;
        /**
         * Made visible when a request starts and hidden again on every result path in
         * onPostExecute.
         */
        ProgressBar progressBar;
        /**
         * Created in onCreate and written by LoginHandler once a login succeeds.
         */
        SessionManager Session;
        private GoogleApiClient client;
        private static final String TAG = loginActivity.class.getSimpleName();
        /**
         * Content type for the login request body built in doInBackground.
         */
        public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_login);
                Session  = new SessionManager(this);

                Uid = (EditText) findViewById(R.id.edUserId);
                Upwd = (EditText) findViewById(R.id.edPassword);
                SignIn = (Button) findViewById(R.id.btnSignIn);
                fPwd=(TextView)findViewById(R.id.fPwd);
                progressBar= (ProgressBar) findViewById(R.id.progressBar);

                fPwd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        Intent intent1 =new Intent(loginActivity.this,ForgotPassword.class);
                        startActivity(intent1);
                        // Finishing means pressing back from ForgotPassword does not return to
                        // this screen.
                        finish();

                    }
                });

                SignIn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                    String userID = Uid.getText().toString().trim();
                    String password = Upwd.getText().toString().trim();

                    // Checks run in order (ID, then password, then network), so at most one dialog
                    // is shown per tap; whitespace-only input counts as empty because of the trim.
                    if (userID.equals("")) {
                        Utilities.showMessageAlertDialog(loginActivity.this, getResources().getString(R.string.userId_empty));
                    } else if (password.equals("")) {
                        Utilities.showMessageAlertDialog(loginActivity.this, getResources().getString(R.string.pwd_empty));
                    }else {
                        if (NetworkConnection.isNetworkConnected(loginActivity.this)) {
                            progressBar.setVisibility(View.VISIBLE);
                            String url = BaseBuilder.Login;
                            // The device's Android ID is sent in the "Mode" field of the request.
                            String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            JSONObject jsonObject = new JSONObject();

                            try {
                                // The ID fills both EmployeeCode and LoginID; EmployeeName,
                                // RoleID, FinYear and UserSessionCode go out as fixed empty or
                                // zero values.
                                jsonObject.put("EmployeeCode", Uid.getText().toString().trim());
                                jsonObject.put("EmployeeName", "");
                                jsonObject.put("LoginID", Uid.getText().toString().trim());
                                jsonObject.put("LoginPassword", Upwd.getText().toString().trim());
                                jsonObject.put("RoleID", 0);
                                jsonObject.put("Mode", androidID);
                                jsonObject.put("FinYear", 0);
                                jsonObject.put("UserSessionCode", "");

                            } catch (JSONException e) {
                                progressBar.setVisibility(View.INVISIBLE);
                                e.printStackTrace();
                            }

                            // Argument order matters: index 0 is the URL and index 1 is the JSON
                            // text, as read by doInBackground.
                            new LoginHandler().execute(url, String.valueOf(jsonObject));

                        } else {
                            Utilities.showMessageAlertDialog(loginActivity.this, getResources().getString(R.string.internet));
                        }

                    }
                }
                    });

        }
        /**
         * Inner, non-static class, so onPostExecute can reach the activity's progress bar, Session
         * and startActivity.
         */
        public class LoginHandler extends AsyncTask<String, String, String> {
                /**
                 * Each task creates its own OkHttpClient, and each tap on Sign In starts a new
                 * task.
                 */
                OkHttpClient client = new OkHttpClient();

                @Override
                protected String doInBackground(String... params) {
                    RequestBody body = RequestBody.create(JSON, params[1]);
                    Request.Builder builder = new Request.Builder();
                    builder.url(params[0]);
                    builder.post(body);
                    Request request = builder.build();

                    try {
                        // A blocking call, acceptable here because doInBackground runs off the
                        // main thread.
                        Response response = client.newCall(request).execute();
                        return response.body().string();
                    } catch (Exception ex) {
                        // Any network or read failure becomes null, which onPostExecute reports as
                        // a generic error.
                        ex.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // Runs on the UI thread, so views and dialogs can be touched directly.
                    if (s == null) {
                        progressBar.setVisibility(View.INVISIBLE);
                        Utilities.showMessageAlertDialog(loginActivity.this, getResources().getString(R.string.something_went_wrong));
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getInt and getString throw JSONException when a key is missing, and
                            // that lands in the generic-error branch below.
                            int ReponseCode = jsonObject.getInt("ReponseCode");
                            String ResponseMessage = jsonObject.getString("ResponseMessage");
                            String ResponseValue = jsonObject.getString("ResponseValue");

                            // For example, a reply with ReponseCode 200 leads to the session being
                            // saved, while any other code, such as 401, shows the
                            // invalid-credentials message.
                            if (ReponseCode == 200) {
                                // ResponseValue is itself JSON text and is parsed a second time
                                // only on success.
                                JSONObject jsonValue = new JSONObject(ResponseValue);
                                String EmployeeCode = jsonValue.getString("EmployeeCode");
                                String EmployeeName = jsonValue.getString("EmployeeName");
                                String RoleID = jsonValue.getString("RoleID");
                                String FinYear = jsonValue.getString("FinYear");
                                String UserSessionCode = jsonValue.getString("UserSessionCode");

                                // Saved before MainActivity starts, so the session details are
                                // already stored when it opens.
                                Session.LoginDetails(EmployeeCode, EmployeeName, RoleID, FinYear, UserSessionCode);
                                progressBar.setVisibility(View.INVISIBLE);

                                Intent intent = new Intent(loginActivity.this, MainActivity.class);
                                startActivity(intent);
                                // Finishing removes the login screen, so back from MainActivity
                                // does not return here.
                                finish();
                            } else {
                                progressBar.setVisibility(View.INVISIBLE);
                                Utilities.showMessageAlertDialog(loginActivity.this, getResources().getString(R.string.invalid_credentials));
                            }
                        } catch (JSONException ex) {
                            progressBar.setVisibility(View.INVISIBLE);
                            Utilities.showMessageAlertDialog(loginActivity.this, getResources().getString(R.string.something_went_wrong));
                        } catch (Exception ex) {
                            progressBar.setVisibility(View.INVISIBLE);
                            Utilities.showMessageAlertDialog(loginActivity.this, getResources().getString(R.string.something_went_wrong));
                        }
                    }
                }
            }

    }
