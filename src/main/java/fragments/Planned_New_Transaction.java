/*
 * Fills a screen with the zone, unit, area, date and start and end times held in SessionManager,
 * and lists the partners saved in the local PartnerTable in a RecyclerView. Each non-empty text
 * typed in the search box is posted to the partner search service through PartnerHandler. Its
 * reply refills partner_list and the drop-down, and picking an entry copies that entry's fields
 * into the Partner* fields, which add_interaction then writes to the table. The two time views
 * open 12-hour pickers whose text log_interaction later parses back to check the range and derive
 * a shift code. SaveSessions then stores those values with the shift and calls
 * MainActivity.navigateFragments with 3.
 */
package fragments;

import Adapters.PartnerAdapter;
import Adapters.Partner_List_Adapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import api.BaseBuilder;

import com.mirivia.si.DatabaseHandler;
import com.mirivia.si.MainActivity;
import com.mirivia.si.R;
import com.mirivia.si.SessionManager;
import com.mirivia.si.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.Partner_List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Planned_New_Transaction extends Fragment {
    private static final String TAG = Planned_New_Transaction.class.getSimpleName();
    private SessionManager Session;
    TextView unitValue, zoneValue, areaValue, dateValue, TimeStartValue, TimeEndValue;
    RecyclerView list_partners;
    EditText Partner_Count;
    DatabaseHandler db;
    Button log_interaction, add_interaction;
    ProgressBar Progress;
    Date inTime, outTime;
    /**
     * Written by log_interaction just before SaveSessions reads it, so it holds a code only after
     * a valid range has been logged.
     */
    String Shift = "";
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Holds only the most recently started search task, and that is the one onDestroy cancels.
     */
    PartnerHandler partnerHandler;
    AutoCompleteTextView partner = null;
    /**
     * Four parallel lists filled by ShowPartnerDB from the same table rows, so index i in each
     * list refers to the same saved partner.
     */
    List<String> Partner_ID = new ArrayList<>();
    List<String> Partner_TYPEID = new ArrayList<>();
    List<String> Partner_CODE = new ArrayList<>();
    List<String> Partner_Name = new ArrayList<>();
    /**
     * Holds the last accepted search reply; onItemClick looks up the chosen name here, so it must
     * match what the drop-down adapter was built from.
     */
    List<Partner_List> partner_list = new ArrayList<>();
    ProgressBar spinnerBar, progressBar;
    String PartnerName;
    String PartnerType;
    String PartnerTypeId;
    String PartnerCode;
    /**
     * Shared by both time pickers; each onTimeSet assigns it before building its text, so no value
     * carries over from one picker to the other.
     */
    String format;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        // All setup runs inside one try, so a failure part way through is logged and the view is
        // returned with only the listeners set before it; if inflation itself fails, null is
        // returned.
        try {
            v = inflater.inflate(R.layout.fragment_planned_new, container, false);
            Session = new SessionManager(getActivity());
            db = new DatabaseHandler(getActivity());
            zoneValue = v.findViewById(R.id.Tvzone);
            unitValue = v.findViewById(R.id.Tvunit);
            areaValue = v.findViewById(R.id.Tvarea);
            dateValue = v.findViewById(R.id.Default_date);
            TimeStartValue = v.findViewById(R.id.timeStart);
            TimeEndValue = v.findViewById(R.id.timeEnd);
            Progress = v.findViewById(R.id.progressBar);
            Partner_Count = v.findViewById(R.id.partner_count);
            list_partners = v.findViewById(R.id.list_partners);
            partner = v.findViewById(R.id.edFilter);
            progressBar = v.findViewById(R.id.progressLoading);
            add_interaction = v.findViewById(R.id.add_interaction);
            log_interaction = v.findViewById(R.id.log_interaction);
            // These two write into the views found above, so they must run after those lookups.
            AddTextValues();
            ShowPartnerDB();

            partner.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Empty text, as left by a tap on the box or after a partner is added, starts
                    // no search.
                    if (charSequence.toString().length() != 0) {
                        CallPartnerAPI(charSequence.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            partner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the box starts no request, because onTextChanged skips empty text.
                    partner.setText("");
                }
            });
            partner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    for (int i = 0; i < partner_list.size(); i++) {
                        Partner_List partner_list_value = partner_list.get(i);
                        // Matches by trimmed name. If two results share a name, the last one in
                        // partner_list wins; with no match, the Partner* fields keep the previous
                        // pick.
                        if (parent.getItemAtPosition(position).toString().trim().equals(partner_list_value.getPartnerName().trim())) {
                            partner.setText(partner_list_value.getPartnerName());
                            PartnerName = partner_list_value.getPartnerName();
                            PartnerTypeId = partner_list_value.getPartnerTypeId();
                            PartnerCode = partner_list_value.getPartnerCode();
                            PartnerType = partner_list_value.getPartnerType();
                        }
                    }
                    // The position counts in the filtered drop-down, not in partner_list, so the
                    // text shows the name whose fields were stored above. Setting text fires the
                    // TextWatcher again, so the chosen name is searched once more.
                    partner.setText(PartnerName);
                    partner.setText(PartnerName);
                    partner.setSelection(partner.getText().length());
                    // Hides the keyboard using whichever view currently has focus.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                }
            });
            add_interaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AddPartner uses the Partner* fields from the last dropdown pick, so the text
                    // must still be that pick's name.
                    if (partner.getText().toString().trim().equals("")) {
                        Toast.makeText(getActivity(), "Search value is empty", Toast.LENGTH_SHORT).show();
                    } else if (PartnerName == null || !partner.getText().toString().trim().equals(PartnerName.trim())) {
                        Toast.makeText(getActivity(), "Select a partner from the list", Toast.LENGTH_SHORT).show();
                    } else {
                        AddPartner(v);
                    }
                }
            });
            log_interaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pickers below write text such as "9:05 AM", which this pattern reads
                    // back even with a one-digit hour, since a colon follows the hour; "12:30 AM"
                    // parses as half past midnight.
                    final SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm aaa", Locale.ENGLISH);
                    Date inTime = null, outTime = null;
                    try {
                        inTime = dateFormatter.parse(TimeStartValue.getText().toString().trim());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    try {
                        outTime = dateFormatter.parse(TimeEndValue.getText().toString().trim());
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    // If either text failed to parse, its value is still null and the comparison
                    // throws, which the catch at the end of this block turns into the generic
                    // alert.
                    try {
                        // Only the time of day is compared, so a range crossing midnight, such as
                        // 10:00 PM to 02:00 AM, has its end before its start and gets the
                        // timeValidation message.
                        if (outTime.before(inTime)) {
                            Utilities.showMessageAlertDialog(getActivity(),
                                    getResources().getString(R.string.timeValidation));
                        } else if (outTime.equals(inTime)) {
                            Utilities.showMessageAlertDialog(getActivity(),
                                    "Start and End Time are equal");
                        } else {
                            Date ShiftA_StartTime = null;
                            Date ShiftA_EndTime = null;
                            Date ShiftB_EndTime = null;
                            SimpleDateFormat format1 = new SimpleDateFormat("hh:mm aaa", Locale.ENGLISH);
                            try {
                                ShiftA_StartTime = format1.parse("02:01 PM");
                                ShiftA_EndTime = format1.parse("10:01 PM");
                                ShiftB_EndTime = format1.parse("06:01 AM");

                            } catch (ParseException ex) {
                                ex.printStackTrace();
                            } catch (Exception e) {
                                Utilities.showMessageAlertDialog(getActivity(),
                                        getResources().getString(R.string.something_went_wrong));
                            }

                            // Both sides are time-of-day values parsed onto the same default day.
                            // A start before 06:01 AM gives "13", then before 02:01 PM "11",
                            // from 02:01 PM up to 10:00 PM "12", and the rest "13". For example,
                            // 05:00 AM gives "13", 09:30 AM "11", 05:00 PM "12" and 11:15 PM "13".
                            if (inTime.before(ShiftB_EndTime)) {
                                Shift = "13";
                            } else if (inTime.before(ShiftA_StartTime)) {
                                Shift = "11";
                            } else if (inTime.before(ShiftA_EndTime)) {
                                Shift = "12";
                            } else {
                                Shift = "13";
                            }
                            // Every branch above sets Shift before SaveSessions reads it.
                            SaveSessions();
                        }
                    } catch (Exception e) {
                        Utilities.showMessageAlertDialog(getActivity(),
                                getResources().getString(R.string.something_went_wrong));
                    }
                }
            });
            TimeStartValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens at the current local time, in 12-hour mode because the last
                    // argument is false.
                    final Calendar cldr = Calendar.getInstance();
                    int hour = cldr.get(Calendar.HOUR_OF_DAY);
                    int minutes = cldr.get(Calendar.MINUTE);
                    // time picker dialog
                    TimePickerDialog picker = new TimePickerDialog(getActivity(),
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker tp, int sHour, int sMinute) {
                                    // Converts the 24-hour picker values to 12-hour text: 0
                                    // becomes 12 AM, 12 stays 12 PM, 13 to 23 lose 12 and become
                                    // PM, and 1 to 11 stay AM, so 13:05 gives "1:05 PM".
                                    if (sHour == 0) {
                                        sHour += 12;
                                        format = "AM";
                                    } else if (sHour == 12) {
                                        format = "PM";
                                    } else if (sHour > 12) {
                                        sHour -= 12;
                                        format = "PM";
                                    } else {
                                        format = "AM";
                                    }

                                    String new_minute = "";
                                    // Pads minutes to two digits, so 9:05 shows as "9:05 AM" and
                                    // not "9:5 AM", which the "mm" field in log_interaction
                                    // expects.
                                    if (sMinute < 10) {
                                        new_minute = "0" + sMinute;
                                    } else {
                                        new_minute = String.valueOf(sMinute);
                                    }
                                    TimeStartValue.setText(sHour + ":" + new_minute + " " + format);
                                }
                            }, hour, minutes, false);
                    picker.show();
                }
            });
            TimeEndValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Calendar cldr = Calendar.getInstance();
                    int hour = cldr.get(Calendar.HOUR_OF_DAY);
                    int minutes = cldr.get(Calendar.MINUTE);
                    TimePickerDialog picker = new TimePickerDialog(getActivity(),
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker tp, int sHour, int sMinute) {
                                    // Same conversion as the start picker; both write through the
                                    // shared format field.
                                    if (sHour == 0) {
                                        sHour += 12;
                                        format = "AM";
                                    } else if (sHour == 12) {
                                        format = "PM";
                                    } else if (sHour > 12) {
                                        sHour -= 12;
                                        format = "PM";
                                    } else {
                                        format = "AM";
                                    }
                                    String new_minute = "";
                                    if (sMinute < 10) {
                                        new_minute = "0" + sMinute;
                                    } else {
                                        new_minute = String.valueOf(sMinute);
                                    }
                                    TimeEndValue.setText(sHour + ":" + new_minute + " " + format);
                                }
                            }, hour, minutes, false);
                    picker.show();
                }
            });
        } catch (Exception e) {
            Utilities.logError(
                    getActivity(),
                    TAG,
                    "onCreateView",
                    e.getMessage(),
                    getResources().getString(R.string.something_went_wrong));
        }
        return v;
    }

    /**
     * Runs one POST per search: params[0] is the URL and params[1] the JSON body text.
     * onPostExecute then turns the reply into drop-down entries on the main thread.
     */
    public class PartnerHandler extends AsyncTask<String, String, String> {
        /**
         * Each task builds its own client, so every keystroke search gets a new OkHttpClient.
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
                // An exception while calling or reading returns null, which onPostExecute shows as
                // the generic alert; a reply with a non-success HTTP status still returns its body
                // text for parsing.
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) {
                progressBar.setVisibility(View.GONE);
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    // The reply must carry ReponseCode, ResponseMessage and ResponseValue; a
                    // missing key throws JSONException and ends in the generic alert. Only code
                    // 200 replaces partner_list, so any other code leaves the earlier results in
                    // place.
                    int ReponseCode = jsonObj.getInt("ReponseCode");
                    jsonObj.getString("ResponseMessage");
                    JSONArray ResponseValue = jsonObj.getJSONArray("ResponseValue");
                    if (ReponseCode == 200) {
                        // Clearing first means the list holds only this reply; for example, three
                        // objects in ResponseValue give three entries. Each object must have all
                        // four keys, or JSONException ends the update part way through.
                        partner_list.clear();
                        for (int i = 0; i < ResponseValue.length(); i++) {
                            JSONObject o = ResponseValue.getJSONObject(i);
                            Partner_List datas = new Partner_List();
                            datas.setPartnerTypeId(o.getString("PartnerTypeId"));
                            datas.setPartnerType(o.getString("PartnerType"));
                            datas.setPartnerName(o.getString("PartnerName"));
                            datas.setPartnerCode(o.getString("PartnerCode"));
                            partner_list.add(datas);
                        }
                        progressBar.setVisibility(View.GONE);
                        try {
                            PartnerAdapter adapter = new PartnerAdapter(getActivity(), partner_list);
                            // A threshold of 1 shows the drop-down after one character. The filter
                            // uses the box's current text, which may have changed since this
                            // search was sent.
                            partner.setThreshold(1);
                            partner.setAdapter(adapter);
                            adapter.getFilter().filter(partner.getText().toString().trim());
                        } catch (Exception e) {
                            Utilities.logError(
                                    getActivity(),
                                    TAG,
                                    "Partner Handler",
                                    e.getMessage(),
                                    getActivity().getString(R.string.something_went_wrong));
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                } catch (Exception e) {
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }

        }
    }

    /**
     * Saves the displayed zone, unit, area, date and times with the session's area id, then the
     * zone and unit ids with Shift, all before navigating. The host must be a MainActivity, or the
     * cast throws ClassCastException.
     */
    private void SaveSessions() {
        Session.addInfo(
                zoneValue.getText().toString().trim(),
                unitValue.getText().toString().trim(),
                areaValue.getText().toString().trim(),
                Session.get_Area_Id(),
                dateValue.getText().toString().trim(),
                TimeStartValue.getText().toString().trim(),
                TimeEndValue.getText().toString().trim()
        );

        Session.addExtraInfo(
                Session.get_Zone_id(),
                Session.get_Unit_id(),
                Shift);
        ((MainActivity) getActivity()).navigateFragments(3, "");

    }

    /**
     * Copies the saved session values into the header and time views; if one lookup throws, the
     * later views stay unset and the error goes to Utilities.logError.
     */
    private void AddTextValues() {
        try {
            zoneValue.setText(Session.get_Zone_value());
            unitValue.setText(Session.get_Unit_value());
            areaValue.setText(Session.get_Area_value());
            dateValue.setText(Session.get_defaultdate());
            TimeStartValue.setText(Session.get_TimeStart());
            TimeEndValue.setText(Session.get_TimeEnd());
        } catch (Exception e) {
            Utilities.logError(
                    getActivity(),
                    TAG,
                    "onSetText",
                    e.getMessage(),
                    getResources().getString(R.string.something_went_wrong));
        }
    }

    /**
     * Reloads every saved partner from PartnerTable and builds a new adapter each time; it is
     * called at setup and after each insert by AddPartner.
     */
    public void ShowPartnerDB() {

        List<String[]> data = db.getQueryData(getActivity(), "select * from " + "PartnerTable");
        Partner_ID.clear();
        Partner_Name.clear();
        Partner_CODE.clear();
        Partner_TYPEID.clear();
        for (int i = 0; i < data.size(); i++) {

            // Takes the first four columns of each row, in table column order, into the parallel
            // lists.
            Partner_ID.add(data.get(i)[0]);
            Partner_TYPEID.add(data.get(i)[1]);
            Partner_CODE.add(data.get(i)[2]);
            Partner_Name.add(data.get(i)[3]);
        }

        // Shows the row count, so an empty table shows "0".
        if (data.size() > 0) {
            Partner_Count.setText("" + data.size());
        } else {
            Partner_Count.setText("" + data.size());
        }
        Partner_List_Adapter plAdapter = new Partner_List_Adapter(getActivity(), Partner_ID, Partner_TYPEID, Partner_CODE, Partner_Name, this, "2");
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity().getApplicationContext());
        list_partners.setLayoutManager(horizontalLayoutManagaer);
        list_partners.setItemAnimator(new DefaultItemAnimator());
        list_partners.setAdapter(plAdapter);
        list_partners.invalidate();
    }

    /**
     * The partner code is the duplicate key: if Checkdata finds PartnerCode in Partner_code, the
     * PartnerAdded alert shows and nothing is inserted. Otherwise the current pick is inserted,
     * with PartnerTypeId stored in the Partner_id column.
     */
    private void AddPartner(View view) {

        if (db.Checkdata(getActivity(), "PartnerTable", PartnerCode, "Partner_code")) {

            Utilities.showMessageAlertDialog(
                    getActivity(),
                    getResources().getString(R.string.PartnerAdded));

        } else {
            db.insertintoTable(getActivity(), "PartnerTable", new String[]{
                            "Partner_id",
                            "Partner_type",
                            "Partner_code",
                            "Partner_name"},
                    new String[]{PartnerTypeId,
                            PartnerType,
                            PartnerCode,
                            PartnerName});
            // Clearing the box starts no new search, and the reload below refreshes both the list
            // and the count.
            partner.setText("");
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
            Toast.makeText(getActivity(), "Partner Added Sucessfully", Toast.LENGTH_SHORT).show();
            ShowPartnerDB();
        }
    }

    /**
     * Called on each non-empty text change, so typing "ab" posts first
     * {"PartnerName":"a","PartnerTypeId":1} and then the same with "ab". Tasks started earlier
     * still run, and each one's reply can refill the drop-down.
     */
    private void CallPartnerAPI(String searchText) {
        try {
            // Shown here and hidden by onPostExecute on its success and most failure paths.
            progressBar.setVisibility(View.VISIBLE);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("PartnerName", searchText);
            jsonBody.put("PartnerTypeId", 1);
            partnerHandler = new PartnerHandler();
            partnerHandler.execute(BaseBuilder.Partner_Search, String.valueOf(jsonBody));
        } catch (JSONException e) {
            // Hides the bar again when the request body could not be built, since no task was
            // started.
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A reply that arrives after this screen is gone is dropped: a cancelled task calls
        // onCancelled instead of onPostExecute.
        if (partnerHandler != null) partnerHandler.cancel(true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
