/*
 * Shows a list of WeekPlanned items as RecyclerView rows, each with a reformatted scheduled date,
 * scheduler ID, unit, zone, area and an accept button. Tapping accept builds a JSON body from the
 * session's employee code and that row's scheduler ID, shows the shared progress dialog through
 * check_dialog, and starts Week_PlannedHandler. The handler POSTs the body to
 * BaseBuilder.Week_Planned on a background thread. If the reply carries code 200, it stores each
 * returned schedule entry in the SessionManager and asks MainActivity to navigate; otherwise it
 * shows an error alert. One Dialog instance serves every row, and each branch of onPostExecute
 * dismisses it.
 */
package Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirivia.si.MainActivity;
import com.mirivia.si.NetworkConnection;
import com.mirivia.si.R;
import com.mirivia.si.SessionManager;
import com.mirivia.si.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import api.BaseBuilder;
import model.WeekPlanned;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.ActionListHolder> {

    /**
     * Asset name of the font that the constructor loads once into tf_light; every row's text views
     * then use that Typeface.
     */
    String c_light = "c_light.ttf";
    private List<WeekPlanned> actionListWeekModel;
    private final Activity context;
    private static final String TAG = "WeekAdapter";
    /**
     * Each holder constructor reassigns this outer field, so it refers to the layout of the most
     * recently created row.
     */
    LinearLayout rootView;
    Typeface tf_light;
    private SessionManager Session;
    /**
     * Created once per adapter and reused by every accept tap, so only one request dialog exists
     * at a time.
     */
    final Dialog dialog;

    public WeekAdapter(Activity context, List<WeekPlanned> actionListWeekModel) {
        this.context = context;
        this.actionListWeekModel = actionListWeekModel;
        // Loaded before any holder is created, because ActionListHolder reads tf_light from the
        // enclosing adapter.
        tf_light = Typeface.createFromAsset(context.getAssets(), c_light);
        Session = new SessionManager(context);
        dialog = new Dialog(context);
    }

    @Override
    public ActionListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_week_items, parent, false);

        return new ActionListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ActionListHolder holder, final int position) {
        try {
            // The whole binding runs inside a try, so a failure on one row is logged through
            // Utilities.logError instead of crashing the list.
            final WeekPlanned actionListweekModel = actionListWeekModel.get(position);
            // Turns the server timestamp into the day of month and the short month name, such as
            // "07 - Mar". The value is null if the timestamp cannot be parsed.
            String date = parseDateToddMMyyyy(actionListweekModel.getScheduledDate());
            holder.weekdate.setText(date);
            holder.tvRefNo.setText(actionListweekModel.getSISchedulerID());
            holder.unit.setText(actionListweekModel.getUnit());
            holder.zone.setText(actionListweekModel.getZone());
            holder.area.setText(actionListweekModel.getArea());

            // A new listener replaces the old one on every bind, so a recycled button always acts
            // on the item currently bound to it.
            holder.accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("EmployeeCode", Session.get_employeeCode());
                        // Appending "" turns the ID into a string whatever type the getter
                        // returns.
                        jsonObject.put("SISchedulerID", actionListweekModel.getSISchedulerID() + "");
                        // When offline, the dialog is never shown and no request is sent; only the
                        // internet alert appears.
                        if (NetworkConnection.isNetworkConnected(context)) {
                            check_dialog();
                            // The order matters: doInBackground reads params[0] as the URL and
                            // params[1] as the request body.
                            new Week_PlannedHandler().execute(BaseBuilder.Week_Planned, String.valueOf(jsonObject));
                        } else {
                            Utilities.showMessageAlertDialog(context, context.getResources().getString(R.string.internet));
                        }
                    } catch (JSONException e) {
                        dialog.dismiss();
                        Utilities.logError(context, TAG, "onweek Adapter", e.getMessage(), context.getResources().getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        dialog.dismiss();
                        Utilities.logError(context, TAG, "onweek Adapter", e.getMessage(), context.getResources().getString(R.string.something_went_wrong));
                    }
                }
            });
        } catch (Exception e) {
            Utilities.logError(context, TAG, "onweek Adapter", e.getMessage(), context.getResources().getString(R.string.something_went_wrong));
        }
    }

    @Override
    public int getItemCount() {
        // The list is held by reference from the constructor, so its current size is reported each
        // time.
        return actionListWeekModel.size();
    }

    /**
     * Non-static, so the holder can read the adapter's tf_light and context and write its
     * rootView.
     */
    public class ActionListHolder extends RecyclerView.ViewHolder {

        public TextView weekdate, unit, zone, area, tvRefNo;
        public Button accept;

        public ActionListHolder(View view) {
            super(view);
            // If a view ID is missing, findViewById yields null and the next setTypeface throws.
            // The catch logs it, and fields after the failing line stay null.
            try {
                weekdate = (TextView) view.findViewById(R.id.weekdate);
                tvRefNo = (TextView) view.findViewById(R.id.tvRefNo);
                zone = (TextView) view.findViewById(R.id.zone);
                unit = (TextView) view.findViewById(R.id.unit);
                area = (TextView) view.findViewById(R.id.area);
                accept = (Button) view.findViewById(R.id.accept);
                weekdate.setTypeface(tf_light);
                tvRefNo.setTypeface(tf_light);
                zone.setTypeface(tf_light);
                unit.setTypeface(tf_light);
                area.setTypeface(tf_light);
                rootView= (LinearLayout) view.findViewById(R.id.rootView);

            } catch (Exception ex) {
                Utilities.logError(context, TAG, "ActionListHolder WeekAdapter", ex.getMessage(), context.getString(R.string.something_went_wrong));
            }
        }

    }

    /**
     * Expects "yyyy-MM-dd'T'HH:mm:ss" and returns the day and short month in the default locale,
     * or null if parsing fails.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
        String outputPattern = "dd - MMM";
        // New formatter instances on each call mean none is shared between threads.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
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
     * Same input format as above, but outputs a numeric dd/MM/yyyy. The handler uses this form for
     * the date it stores in the session.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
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
     * Content type for the JSON bodies that Week_PlannedHandler posts.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Non-static, so onPostExecute can reach dialog, Session and context. The network call runs
     * off the main thread, and onPostExecute runs back on it.
     */
    public class Week_PlannedHandler extends AsyncTask<String, String, String> {

        /**
         * Each tap creates a new handler, and with it a new OkHttpClient.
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
                okhttp3.Response response = client.newCall(request).execute();
                // The body is returned whatever the HTTP status. Any exception, including a
                // network failure, leads to the null return below.
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            System.out.println("Planned res : " + res);
            // Null here means the request itself failed, not that the server reported an error.
            if (res == null) {
                dialog.dismiss();
                Utilities.showMessageAlertDialog(context, context.getResources().getString(R.string.something_went_wrong));
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // The keys "ReponseCode", "ResponseMessage" and "ResponseValue" are all read
                    // before the code is checked. If any is missing, a JSONException is thrown and
                    // caught below, which shows the generic alert.
                    int Responsecode = jsonObject.getInt("ReponseCode");
                    String ResponseMessage = jsonObject.getString("ResponseMessage");
                    JSONArray jsonArray = jsonObject.getJSONArray("ResponseValue");
                    // Success is decided by the code field inside the JSON, not by the HTTP
                    // status.
                    if (Responsecode == 200) {
                        // Each array element is passed to the session in order. An empty array
                        // stores nothing, but the code still dismisses the dialog and navigates.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            String SISchedulerID = jsonObject.getString("SISchedulerID");
                            String ZoneId = jsonObject.getString("ZoneId");
                            String Zone = jsonObject.getString("Zone");
                            String UnitId = jsonObject.getString("UnitId");
                            String Unit = jsonObject.getString("Unit");
                            String AreaId = jsonObject.getString("AreaId");
                            String Area = jsonObject.getString("Area");
                            String ScheduledDate = jsonObject.getString("ScheduledDate");
                            // If the date cannot be parsed, parseDate returns null. Then
                            // Date.toString() throws, and the generic catch shows the alert
                            // instead of storing the entry.
                            String Date = parseDate(ScheduledDate);
                            String StartTime = jsonObject.getString("StartTime");
                            String EndTime = jsonObject.getString("EndTime");
                            Session.addInfo(Zone, Unit, Area, AreaId, Date.toString().trim(), StartTime, EndTime);
                            Session.addExtraInfo(ZoneId, UnitId, "11");
                            Session.SchedulerID(SISchedulerID);
                        }
                        // The dialog is dismissed before navigating. If the MainActivity cast
                        // fails, the generic catch dismisses again and shows the alert.
                        dialog.dismiss();
                        ((MainActivity) context).navigateFragments(6, "");
                    } else {
                        dialog.dismiss();
                        Utilities.showMessageAlertDialog(context, context.getResources().getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    Utilities.showMessageAlertDialog(context, context.getResources().getString(R.string.something_went_wrong));
                } catch (Exception e) {
                    dialog.dismiss();
                    Utilities.showMessageAlertDialog(context, context.getResources().getString(R.string.something_went_wrong));
                }
            }
        }
    }

    // Shows a non-cancelable, transparent progress dialog while the request runs.
    private void check_dialog() {
        // This must come before setContentView, or Android throws, so only the first tap asks.
        if (dialog.getWindow().peekDecorView() == null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(R.layout.progressbar);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ProgressBar mProgressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffb600"), android.graphics.PorterDuff.Mode.MULTIPLY);
        dialog.show();
    }
}
