/*
 * Shows planned-day schedule rows in a RecyclerView and lets the user accept one. Tapping a row's
 * accept button posts the employee code and that row's scheduler ID as JSON to the server, then
 * stores the returned schedule in the session and opens another screen. The click handler, the
 * background task and check_dialog share one Dialog: the click shows it before the request starts,
 * and onPostExecute dismisses it on every outcome. The Activity passed in must be a MainActivity
 * for the final navigation step to work; with any other Activity the cast fails and the generic
 * error alert appears instead.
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

import api.BaseBuilder;

import com.mirivia.si.MainActivity;
import com.mirivia.si.NetworkConnection;
import com.mirivia.si.R;
import com.mirivia.si.SessionManager;
import com.mirivia.si.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import model.DayPlanned;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DayAdapter extends RecyclerView.Adapter<DayAdapter.ActionListHolder> {
    /**
     * Log tag passed to Utilities.logError so errors from this adapter can be told apart in the
     * log.
     */
    private static final String TAG = DayAdapter.class.getSimpleName();
    /**
     * Content type of the request body built in Day_PlannedHandler.doInBackground.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Activity context;
    /**
     * Supplies the employee code for the request and receives the accepted schedule in
     * onPostExecute; created once per adapter.
     */
    private SessionManager Session;

    private List<DayPlanned> actionListDayModel;
    LinearLayout rootView;
    /**
     * Loaded once from assets in the constructor and shared by every holder, instead of reading
     * the font file for each row.
     */
    Typeface tf_light;
    String c_light = "c_light.ttf";

    /**
     * One progress dialog for the whole adapter, so the click handler, check_dialog and the task
     * all show and dismiss the same instance.
     */
    final Dialog dialog;

    public DayAdapter(Activity context, List<DayPlanned> actionListDayModel) {
        this.context = context;
        this.actionListDayModel = actionListDayModel;
        this.tf_light = Typeface.createFromAsset(context.getAssets(), c_light);
        Session = new SessionManager(context);
        this.dialog = new Dialog(context);
    }

    @Override
    public ActionListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_week_items, parent, false);
        return new ActionListHolder(view);
    }

    @Override
    public void onBindViewHolder(ActionListHolder holder, int position) {
        try {

            // Final so the click listener captures this row's model and sends the scheduler ID of
            // the row as it was when bound.
            final DayPlanned actionListdayModel = actionListDayModel.get(position);

            holder.tvRefNo.setText(actionListdayModel.getSISchedulerID());
            holder.unit.setText(actionListdayModel.getUnit());
            holder.zone.setText(actionListdayModel.getZone());
            holder.area.setText(actionListdayModel.getArea());


            holder.accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsonSubmit = new JSONObject();
                    try {
                        jsonSubmit.put("EmployeeCode",Session.get_employeeCode());
                        jsonSubmit.put("SISchedulerID",""+actionListdayModel.getSISchedulerID());

                        // An offline tap shows the connection message and never shows the progress
                        // dialog, so nothing needs dismissing on that path.
                        if(NetworkConnection.isNetworkConnected(context)){
                            // The dialog goes up before execute and is not cancelable, which
                            // blocks further taps while the request runs.
                            check_dialog();
                            // params[0] is the URL and params[1] the JSON text, the order
                            // doInBackground reads them in.
                            new Day_PlannedHandler().execute(BaseBuilder.Week_Planned, String.valueOf(jsonSubmit));
                        } else{
                            Utilities.showMessageAlertDialog(context,context.getResources().getString(R.string.internet));
                        }
                    } catch (JSONException e) {
                        // Dismissing here covers the case where check_dialog already showed the
                        // dialog before a later step threw.
                        dialog.dismiss();
                        Utilities.logError(context, TAG, "onDay Adapter", e.getMessage(),
                                context.getResources().getString(R.string.something_went_wrong));
                    } catch (Exception e) {
                        dialog.dismiss();
                        Utilities.logError(context, TAG, "onDay Adapter", e.getMessage(),
                                context.getResources().getString(R.string.something_went_wrong));
                    }
                }
            });

        } catch(Exception e) {
            // Any bind error, such as a null list entry, is logged and the row keeps whatever the
            // recycled holder last showed.
            Utilities.logError(context, TAG, "onListInteraction Adapter", e.getMessage(),
                    context.getResources().getString(R.string.something_went_wrong));
        }
    }

    @Override
    public int getItemCount() {
        // Reads the size live from the caller's list, so changes to that list show up after a
        // notify call.
        return actionListDayModel.size();
    }

    public class ActionListHolder extends RecyclerView.ViewHolder {



        /**
         * weekdate only gets its font here; onBindViewHolder sets no text on it.
         */
        public TextView  zone, area, tvRefNo,weekdate, unit;

        public Button accept;

        public ActionListHolder(View view) {
            super(view);
            try {
                weekdate = (TextView) view.findViewById(R.id.weekdate);
                tvRefNo = (TextView) view.findViewById(R.id.tvRefNo);
                zone = (TextView) view.findViewById(R.id.zone);
                unit = (TextView) view.findViewById(R.id.unit);
                area = (TextView) view.findViewById(R.id.area);

                accept = (Button) view.findViewById(R.id.accept);

                // Fonts are set once per holder here rather than on every rebind.
                weekdate.setTypeface(tf_light);
                tvRefNo.setTypeface(tf_light);
                zone.setTypeface(tf_light);
                unit.setTypeface(tf_light);
                area.setTypeface(tf_light);

                // rootView is an adapter field, so each new holder overwrites it and it ends up
                // pointing at the last holder created.
                rootView = (LinearLayout) view.findViewById(R.id.rootView);
            } catch (Exception e) {
                Utilities.logError(context, TAG, "ActionListHolder WeekAdapter", e.getMessage(),
                        context.getString(R.string.something_went_wrong));
            }
        }
    }
    /**
     * Turns a server timestamp in "yyyy-MM-dd'T'HH:mm:ss" form into "dd/MM/yyyy", dropping the
     * time. It returns null when the text does not match. parse(String) reads only a leading
     * match, so trailing text such as fractional seconds is ignored. Both formats use the default
     * time zone, so the day is not shifted.
     */
    public String parseDate(String inputDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(inputDate);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
    public class Day_PlannedHandler extends AsyncTask<String, String,String> {
        /**
         * Each tap creates a new handler, and with it a new client.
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
                // This blocking call runs in doInBackground, off the main thread. Any exception,
                // including a network failure, makes the method return null, which onPostExecute
                // treats as failure.
                Response response = client.newCall(request).execute();
                return response.body().string();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("Planned day res : "+result);
            // A null result means the request failed in doInBackground; the else branch shows the
            // generic error and clears the dialog.
            if (result != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // All three keys must be present. A missing key throws JSONException and leads
                    // to the error alert, even when the code is 200.
                    int resCode = jsonObject.getInt("ReponseCode");
                    String resMsg = jsonObject.getString("ResponseMessage");
                    JSONArray jsonArray = jsonObject.getJSONArray("ResponseValue");
                    if (resCode == 200) {
                        // Each array entry is written to Session in turn, in array order, with
                        // that entry's values.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            String SISchedulerID = object.getString("SISchedulerID");

                            String ZoneId = object.getString("ZoneId");

                            String Zone = object.getString("Zone");

                            String UnitId = object.getString("UnitId");

                            String Unit = object.getString("Unit");

                            String AreaId = object.getString("AreaId");

                            String Area = object.getString("Area");

                            String scheduled = object.getString("ScheduledDate");
                            // If the date text does not parse, this is null, the trim call below
                            // throws, and the generic catch shows the error alert.
                            String ScheduledDate = parseDate(scheduled);

                            String StartTime = object.getString("StartTime");

                            String EndTime = object.getString("EndTime");

                            Session.addInfo(Zone, Unit, Area, AreaId,ScheduledDate.toString().trim(),StartTime,EndTime);
                            Session.addExtraInfo(ZoneId,UnitId,"11");
                            Session.SchedulerID(SISchedulerID);
                        }

                        // The dialog is dismissed before navigating so the progress spinner is not
                        // left over the next screen.
                        dialog.dismiss();

                        ((MainActivity) context).
                                navigateFragments(6, "");
                    } else {
                        // Every non-200 code gets the same generic message; resMsg is not shown to
                        // the user.
                        dialog.dismiss();
                        Utilities.showMessageAlertDialog(context,
                                context.getResources().getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    Utilities.showMessageAlertDialog(context,
                            context.getResources().getString(R.string.something_went_wrong));
                } catch (Exception e) {
                    dialog.dismiss();
                    Utilities.showMessageAlertDialog(context,
                            context.getResources().getString(R.string.something_went_wrong));
                }

            } else{
                dialog.dismiss();
                Utilities.showMessageAlertDialog(context,
                        context.getResources().getString(R.string.something_went_wrong));
            }
        }
    }



    private void check_dialog() {
        // This must run before setContentView, because Android rejects window features requested
        // after content is set. So it runs only on the first tap, while the dialog has no content.
        if (dialog.getWindow().peekDecorView() == null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The content is set again on every tap, so the progress layout is rebuilt each time the
        // dialog is shown.
        dialog.setContentView(R.layout.progressbar);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        // Tints the spinner's indeterminate drawable with MULTIPLY, blending the color with the
        // drawable's own pixels.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffb600"), PorterDuff.Mode.MULTIPLY);
        dialog.show();
    }
}
