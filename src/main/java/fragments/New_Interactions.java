/*
 * Builds a form for starting an interaction: the user picks a zone, unit and area from cascading
 * spinners filled by server calls, then a date and start and end times, and adds partners found by
 * a live server search to a local table listed below the form. Five AsyncTask subclasses each
 * fetch one endpoint and apply the JSON reply on the main thread, sharing the fragment's fields
 * and one progress dialog. A zone choice loads units and a unit choice loads areas, with id lists
 * kept index-aligned to each spinner. Logging the interaction checks the times, derives a shift
 * code, saves the form to the session and moves on.
 */
package fragments;

import Adapters.PartnerAdapter;
import Adapters.Partner_List_Adapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import api.BaseBuilder;

import com.mirivia.si.DatabaseHandler;
import com.mirivia.si.MainActivity;
import com.mirivia.si.NetworkConnection;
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

/**
 * Fields hold the form state between listener calls and task replies. The tasks touch them only in
 * onPostExecute, so they are read and written on the main thread.
 */
public class New_Interactions extends Fragment{
    private static final String TAG = "New_Interactions";

    /**
     * Created in onCreateView; it receives the transaction id and, at the end, the saved form
     * values.
     */
    private SessionManager Session;

    DatabaseHandler db;
    RecyclerView list_partners;
    ProgressBar progressBar;

    /**
     * One shared progress dialog. check_dialog shows it before a zone, unit or area request, and
     * the matching handler's reply dismisses it.
     */
    Dialog dialog;

    ZoneHandler zoneHandler;
    UnitHandler unitHandler;
    AreaHandler areaHandler;
    TransactionHandler transactionHandler;

    Spinner Spinner_zone,Spinner_unit,Spinner_area;
    /**
     * Static, so the static DepartureDatePicker can write the picked date into Default_date
     * without holding the fragment.
     */
    static TextView Default_date,timeStart,timeEnd;
    AutoCompleteTextView partner = null;
    Button add_interaction,log_interaction;
    EditText Partner_Count;

    /**
     * Set by the time pickers' callbacks. log_interaction parses the visible texts again instead
     * of reading these.
     */
    Date inTime,outTime;
    /**
     * AM or PM marker shared by both time pickers; each callback sets it before building its text.
     */
    String format;

    PartnerHandler partnerHandler;

    /**
     * Copied from the partner picked in the drop-down and written out by AddPartner; they stay
     * null until the first pick.
     */
    String PartnerName,PartnerTypeId,PartnerCode,PartnerType;

    /**
     * Latest search results. Each PartnerHandler reply clears and refills it, and the drop-down
     * click handler searches it by name.
     */
    List<Partner_List> partner_list = new ArrayList<>();

    /**
     * The names hold the "Select" placeholder, and the ids stay empty, until the matching spinner
     * reports a selection.
     */
    String Zone_value="Select",Zone_Id ="";
    String Unit_Value="Select",Unit_Id="";
    String Area_Value="Select",Area_Id="";
    /**
     * Shift code chosen by log_interaction from the start time and saved through addExtraInfo.
     */
    String Shift="";

    /**
     * Four parallel lists with one entry per row of the local partner table, rebuilt in place by
     * ShowPartnerDB and handed to the list adapter.
     */
    List<String> Partner_ID = new ArrayList<>();
    List<String> Partner_TYPEID = new ArrayList<>();
    List<String> Partner_CODE = new ArrayList<>();
    List<String> Partner_Name = new ArrayList<>();

    /**
     * Ids parallel to each spinner's entries: index 0 is the empty id for the "Select" entry and
     * index i matches spinner position i, so a selection's id is read with the same index.
     */
    List<String> list_zone_Id = new ArrayList<>();
    List<String> list_unit_Id = new ArrayList<>();
    List<String> list_area_Id = new ArrayList<>();

    /**
     * Media type for every POST body built by the handlers.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null if inflation throws, and null is then returned.
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_new_interactions, container, false);

            Session = new SessionManager(getActivity());

            dialog = new Dialog(getActivity());

            timeStart = (TextView) view.findViewById(R.id.timeStart);
            timeEnd = (TextView) view.findViewById(R.id.timeEnd);
            Default_date = (TextView) view.findViewById(R.id.Default_date);
            Spinner_zone = (Spinner) view.findViewById(R.id.Spinner_zone);
            Spinner_unit = (Spinner) view.findViewById(R.id.Spinner_unit);
            Spinner_area = (Spinner) view.findViewById(R.id.Spinner_area);
            partner = (AutoCompleteTextView) view.findViewById(R.id.edFilter);
            progressBar = (ProgressBar) view.findViewById(R.id.progressLoading);
            add_interaction = (Button) view.findViewById(R.id.add_interaction);
            log_interaction = (Button) view.findViewById(R.id.log_interaction);
            Partner_Count = (EditText) view.findViewById(R.id.partner_count);
            list_partners = (RecyclerView) view.findViewById(R.id.list_partners);

            // Starts the zone request. Its reply sets the zone adapter later on the main thread,
            // after all the listeners below are attached.
            SpinnerMethods();
            DefaultDate();

            // Fills the partner list and count from the local table.
            ShowPartnerDB();

            // Fetches a transaction id for this session in the background.
            TransactionAPI();

            partner.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            partner.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change that leaves text starts a new search task and replaces
                    // partnerHandler with it. Clearing the text sends nothing, and the drop-down
                    // keeps its last adapter.
                    if (s.toString().length() > 0) {
                        CallPartnerAPI(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            partner.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // As we click on this search view need to clear the text which is previously populated
                    partner.setText("");
                }
            });

            // Runs when a drop-down entry is chosen; the fields it stores are the ones
            // add_interaction checks and AddPartner inserts.
            partner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // As we select one option from the options, need it as input in searchview
                    Partner_List list = null;
                    // Finds the picked entry by comparing its trimmed text with each trimmed name.
                    // If names repeat, the last match's fields remain; with no match, the fields
                    // keep their earlier values.
                    for (int i = 0; i < partner_list.size(); i++) {
                        list = partner_list.get(i);

                        String selectedsupplierName = parent.getItemAtPosition(position).toString();
                        String Pname = selectedsupplierName.trim();

                        if (Pname.equals(list.getPartnerName().trim())) {
                            // setText fires the TextWatcher, so a match also starts a search for
                            // the full name.
                            partner.setText(list.getPartnerName());
                            PartnerName = list.getPartnerName();
                            PartnerTypeId = list.getPartnerTypeId();
                            PartnerCode = list.getPartnerCode();
                            PartnerType = list.getPartnerType();

                        }
                    }

                    // The position counts in the filtered drop-down, not in partner_list, so the
                    // text shows the name whose fields were stored above.
                    partner.setText(PartnerName);
                    // Puts the cursor after the name.
                    partner.setSelection(partner.getText().length());


                    // Hide the keyboard
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

                }
            });

            // Both time pickers work the same way and differ only in which TextView and Date field
            // they write.
            timeStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Use the current time as the default values for the picker
                    final Calendar c = Calendar.getInstance();
                    // The picker opens on the current time in 12-hour mode, since the last
                    // constructor argument below is false.
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int minute = c.get(Calendar.MINUTE);

                    // Create a new instance of TimePickerDialog and show it
                    new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {

                            // Turns the picker's 0 to 23 hour into 12-hour text: 0 becomes 12 AM,
                            // 12 stays 12 PM, 15 becomes 3 PM and 9 stays 9 AM.
                            if (selectedHour == 0) {
                                selectedHour += 12;
                                format = "AM";
                            } else if (selectedHour == 12) {
                                format = "PM";
                            } else if (selectedHour > 12) {
                                selectedHour -= 12;
                                format = "PM";
                            } else {
                                format = "AM";
                            }

                            // Pads minutes below ten, so 5 becomes "05". The hour is not padded,
                            // giving text such as "9:05 AM", which the "hh" pattern still parses.
                            String curTime = (selectedMinute < 10 ? "0"+selectedMinute : selectedMinute).toString();


                            timeStart.setText(selectedHour + ":" + curTime + " " + format);

                            // The AM/PM marker is parsed in English, as the text above writes
                            // it, whatever the device's locale.
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa", Locale.ENGLISH);

                            try{
                                // The parsed Date carries only the time of day, so it compares
                                // correctly with other times parsed by the same pattern. A parse
                                // failure only prints the trace and leaves inTime unchanged.
                                inTime = sdf.parse(timeStart.getText().toString().trim());
                            }catch (ParseException e){
                                e.printStackTrace();
                            }

                        }
                    }, hour, minute, false).show();
                }
            });


            timeEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Use the current time as the default values for the picker
                    final Calendar c = Calendar.getInstance();
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int minute = c.get(Calendar.MINUTE);

                    // Create a new instance of TimePickerDialog and show it
                    new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {

                            // Same 24-to-12-hour conversion as the start picker, writing the
                            // shared format field.
                            if (selectedHour == 0) {
                                selectedHour += 12;
                                format = "AM";
                            } else if (selectedHour == 12) {
                                format = "PM";
                            } else if (selectedHour > 12) {
                                selectedHour -= 12;
                                format = "PM";
                            } else {
                                format = "AM";
                            }

                            // Formatting out going time
                            String curTime = (selectedMinute < 10 ? "0"+selectedMinute : selectedMinute).toString();

                            timeEnd.setText(selectedHour + ":" + curTime +" "+ format);

                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa", Locale.ENGLISH);

                            try{
                                // On failure outTime keeps its earlier value.
                                outTime = sdf.parse(timeEnd.getText().toString().trim());
                            }catch (ParseException e){
                                e.printStackTrace();
                            }

                        }
                    }, hour, minute, false).show();
                }
            });

            Default_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // Shown through the activity's framework fragment manager, because
                        // DepartureDatePicker extends the framework DialogFragment, not the
                        // support one.
                        DialogFragment newFragment = new DepartureDatePicker();
                        newFragment.show(getActivity().getFragmentManager(),"datePicker");
                    }catch (Exception e){
                        Utilities.logError(getActivity(), TAG, "showDepartureDatePicker", e.getMessage(), getResources().getString(R.string.something_went_wrong));
                    }
                }
            });

            Spinner_zone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // The name and id are read at the same index i. If the id list is shorter,
                        // the catch shows an alert and Zone_Id keeps its old value, while
                        // Zone_value is already updated.
                        Zone_value = adapterView.getItemAtPosition(i).toString().trim();
                        Zone_Id = list_zone_Id.get(i).toString();
                    } catch (Exception e) {
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                    // Back on "Select", the unit spinner is reset to a single "Select" entry with
                    // no request. Index 0 of list_unit_Id is the empty id either way, from this
                    // add on an empty list or from an earlier unit reply, so position 0 maps to
                    // "".
                    if (Zone_value.equalsIgnoreCase("Select")) {
                        List<String> list = new ArrayList<String>();
                        list.add("Select");
                        list_unit_Id.add("");
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item1, list);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                        Spinner_unit.setAdapter(dataAdapter);
                    } else {

                        // Otherwise the zone id is posted as {"ZoneId": id}. The reply refills the
                        // unit spinner, and the progress dialog stays up until that reply arrives.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            if (NetworkConnection.isNetworkConnected(getActivity())) {
                                check_dialog();

                                jsonObject.put("ZoneId", Zone_Id);

                                unitHandler = new UnitHandler();
                                unitHandler.execute(BaseBuilder.unit, String.valueOf(jsonObject));

                            } else {
                                dialog.dismiss();
                                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.internet));
                            }
                        } catch (Exception e) {
                            dialog.dismiss();
                            Utilities.logError(getActivity(), TAG, "onSpinnermethods Unit", e.getMessage(), getResources().getString(R.string.something_went_wrong));
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            Spinner_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    try {
                        Unit_Value = adapterView.getItemAtPosition(i).toString().trim();
                        Unit_Id = list_unit_Id.get(i).toString();
                    } catch (Exception e) {
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                    // Unlike the zone check, this comparison is case-sensitive. A reset here
                    // leaves Spinner_area with one "Select" entry, and index 0 of list_area_Id is
                    // the empty id.
                    if (Unit_Value.equals("Select")) {
                        List<String> list = new ArrayList<String>();
                        list.add("Select");
                        list_area_Id.add("");
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item1, list);
                        dataAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                        Spinner_area.setAdapter(dataAdapter);
                    } else {

                        JSONObject jsonObject = new JSONObject();
                        try {
                            if (NetworkConnection.isNetworkConnected(getActivity())) {
                                check_dialog();

                                // Posts {"UnitId": id}; AreaHandler's reply fills the area
                                // spinner.
                                jsonObject.put("UnitId", Unit_Id);
                                areaHandler = new AreaHandler();
                                areaHandler.execute(BaseBuilder.area, String.valueOf(jsonObject));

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

            Spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    try {
                        Area_Value = adapterView.getItemAtPosition(i).toString().trim();
                        // Only the area name and id are stored, and nothing cascades from here.
                        // SaveSessions later passes Area_Id on to the session.
                        Area_Id = list_area_Id.get(i).toString().trim();
                    } catch (Exception e) {
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });


            add_interaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // AddPartner saves the PartnerName, PartnerTypeId, PartnerCode and PartnerType
                    // set by the last dropdown pick, so the text must still be that pick's name.
                    String Pname = partner.getText().toString().trim();

                    if (Pname.equals("")) {
                        Toast.makeText(getActivity(), "Search value is empty", Toast.LENGTH_SHORT).show();
                    } else if (PartnerName == null || !Pname.equals(PartnerName.trim())) {
                        Toast.makeText(getActivity(), "Select a partner from the list", Toast.LENGTH_SHORT).show();
                    } else {
                        AddPartner(view);
                    }
                }
            });

            // Validates the times, derives Shift and hands off to SaveSessions. Each failure shows
            // an alert and saves nothing.
            log_interaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Uses the same pattern and English locale as the pickers, so picker text
                    // parses back to comparable times of day.
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa", Locale.ENGLISH);

                    try{
                        // These locals shadow the fields and are parsed again from the visible
                        // text. If either text does not parse, the ParseException below shows
                        // the generic error.
                        Date inTime = sdf.parse(timeStart.getText().toString().trim());
                        Date outTime = sdf.parse(timeEnd.getText().toString().trim());

                        // For example, 9:00 AM to 8:00 AM fails here, while 9:00 AM to 9:00 AM is
                        // caught by the equality branch.
                        if (outTime.before(inTime)){

                            // Time validation
                            Utilities.showMessageAlertDialog(getActivity(),getResources().getString(R.string.timeValidation));
                        }else if (outTime.equals(inTime)) {
                            // Time validation
                            Utilities.showMessageAlertDialog(getActivity(),"Start and End Time are equal");
                        }else{
                            // Shift A
                            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm aaa", Locale.ENGLISH);
                            // The four bounds are parsed from fixed text onto the same base day as
                            // inTime, so only times of day are compared.
                            Date ShiftA_StartTime = null,ShiftA_EndTime = null,ShiftB_StartTime = null,ShiftB_EndTime = null;
                            try {
                               ShiftA_StartTime = sdf1.parse("02:01 PM");
                               ShiftA_EndTime = sdf1.parse("10:01 PM");

                               // Shift B
                               ShiftB_StartTime = sdf1.parse("12:01 PM");
                               ShiftB_EndTime = sdf1.parse("06:01 AM");
                            }
                            catch (java.text.ParseException e){
                                e.printStackTrace();
                            }catch (Exception e){
                                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                            }


                            // The shift code depends only on the start time. For example, 5:00 AM
                            // gives "13", 1:30 PM gives "11", 3:00 PM gives "12" and 10:30 PM
                            // gives "13".
                            if (inTime.before(ShiftB_EndTime)){
                                Shift = "13";
                            }else if (inTime.before(ShiftA_StartTime)){
                                Shift = "11";
                            }else if (inTime.before(ShiftA_EndTime)){
                                Shift = "12";
                            }else if (inTime.before(ShiftB_StartTime)){
                                Shift = "13";
                            }else {
                                Shift = "13";
                            }

                            // SaveSessions still checks the three spinners, so a valid time range
                            // alone does not move on.
                            SaveSessions();
                        }

                    }catch (java.text.ParseException e){
                        e.printStackTrace();
                        Utilities.showMessageAlertDialog(getActivity(),getResources().getString(R.string.something_went_wrong));
                    }catch (Exception e){
                        Utilities.showMessageAlertDialog(getActivity(),getResources().getString(R.string.something_went_wrong));
                    }


                }
            });
        }catch (Exception e){
            // Any failure while wiring the screen is logged and shown, and whatever view was
            // inflated is still returned.
            Utilities.logError(getActivity(), TAG, "onCreateView", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
        return view;
    }

    /**
     * Posts the session code with ProcessID "1". TransactionHandler stores the returned id in the
     * session, or shows invalid_credentials on a non-200 code.
     */
    private void TransactionAPI(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserSessionCode", Session.get_userSessionCode());
            jsonObject.put("ProcessID","1");

            transactionHandler = new TransactionHandler();
            transactionHandler.execute(BaseBuilder.UserTransaction, String.valueOf(jsonObject));
        }catch (Exception e){
            Utilities.logError(getActivity(), TAG, "onTransaction API", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
    }


    /**
     * Alerts and resets the end text to 09:00 PM when outTime is before inTime. isTimeAfter
     * reports true for equal times, and for unset ones after its own alert, so those cases pass
     * here.
     */
    private void Timevalidations(){

        if (!isTimeAfter(inTime, outTime)){
            Utilities.showMessageAlertDialog(getActivity(),getResources().getString(R.string.timeValidation));
            timeEnd.setText("09:00 PM");
        }
    }

    /**
     * Compares outTime with 2:00 PM on the same base day and only shows a toast: "Error" when the
     * end is later, "Continue" otherwise. Nothing is stored.
     */
    private void ShiftTimeValidations(){

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aaa", Locale.ENGLISH);
        Date ShiftA_EndTime = null;
        try {
            ShiftA_EndTime = sdf.parse("02:00 PM");
        }catch (ParseException e){
            e.printStackTrace();
        }catch (Exception e){
            Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
        }

        if (outTime.after(ShiftA_EndTime)){
            System.out.println("outTime :: "+outTime+":ShiftA_EndTime:"+ShiftA_EndTime);
            Toast.makeText(getActivity(),"Error",Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(getActivity(),"Continue",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns whether outTime is not before inTime, so equal times count as after; for example,
     * 9:00 AM and 9:00 AM gives true. When either is null, it resets the end text, asks for a
     * start time and still returns true, as it also does after any exception.
     */
    boolean isTimeAfter(Date inTime, Date outTime){
        try{
            if (inTime != null && outTime != null){
                return !outTime.before(inTime);
            }else {
                timeEnd.setText("09:00 PM");
                Utilities.showMessageAlertDialog(getActivity(), "Select Start Time");
            }
        }catch (Exception e){
            timeEnd.setText("09:00 PM");
            Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
        }
        return true;
    }

    /**
     * Reports the first of zone, unit and area still on "Select" and saves nothing; for example, a
     * chosen zone with the unit on "Select" gives "Select Unit value". Once all three are set, the
     * form goes to the session and navigateFragments is called with 3.
     */
    private void SaveSessions(){
        if (Zone_value.equalsIgnoreCase("Select")){
            Utilities.showMessageAlertDialog(getActivity(),"Select Zone value");
        }else if (Unit_Value.equalsIgnoreCase("Select")){
            Utilities.showMessageAlertDialog(getActivity(),"Select Unit value");
        }else if (Area_Value.equalsIgnoreCase("Select")){
            Utilities.showMessageAlertDialog(getActivity(),"Select Area Value");
        }else {
            // Stores the visible date and time texts, not the parsed Dates.
            Session.addInfo(Zone_value, Unit_Value, Area_Value, Area_Id, Default_date.getText().toString().trim(), timeStart.getText().toString().trim(), timeEnd.getText().toString().trim());
            Session.addExtraInfo(Zone_Id,Unit_Id,Shift);
            ((MainActivity) getActivity()).navigateFragments(3, "");
        }
    }

    /**
     * Reloads every row of the local partner table into the four parallel lists, shows the row
     * count and sets a fresh adapter on the RecyclerView. The same list objects are cleared and
     * refilled, so the new adapter gets the current rows.
     */
    public void ShowPartnerDB() {
        try {
            List<String[]> list = new ArrayList<String[]>();
            list = db.getQueryData(getActivity(), "select * from " + db.TABLE_PARTNER);

            Partner_ID.clear();
            Partner_Name.clear();
            Partner_CODE.clear();
            Partner_TYPEID.clear();

            for (int i = 0; i < list.size(); i++) {
                // Each row array is read by position, so indexes 0 to 3 follow the table's column
                // order.
                Partner_ID.add(list.get(i)[0]);
                Partner_TYPEID.add(list.get(i)[1]);
                Partner_CODE.add(list.get(i)[2]);
                Partner_Name.add(list.get(i)[3]);
            }

            // Both branches write the row count, so an empty table shows 0.
            if (list.size() > 0){
                Partner_Count.setText(""+list.size());
            }else {
                Partner_Count.setText(""+list.size());
            }

            Partner_List_Adapter adapter = new Partner_List_Adapter(getActivity(), Partner_ID,Partner_TYPEID,Partner_CODE,Partner_Name, New_Interactions.this, "1");
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            list_partners.setLayoutManager(mLayoutManager);
            list_partners.setItemAnimator(new DefaultItemAnimator());
            list_partners.setAdapter(adapter);
            list_partners.invalidate();

        } catch (Exception ex) {
            // A failed query or view update shows the generic alert and leaves the lists filled
            // only up to the point of failure.
            Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
        }
    }

    /**
     * On insert, clears the search text, hides the keyboard using the clicked view's window token,
     * and reloads the list and count through ShowPartnerDB.
     */
    private void AddPartner(View view) {
        try{
            // When db.Checkdata reports true for PartnerCode, nothing is inserted and the
            // PartnerAdded alert is shown.
            if (db.Checkdata(getActivity(), db.TABLE_PARTNER, PartnerCode, db.PARTNER_CODE)){
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.PartnerAdded));
            }else {
                // Values pair with column names by position: PartnerTypeId goes to PARTNER_ID,
                // PartnerType to PARTNER_TYPE, PartnerCode to PARTNER_CODE and PartnerName to
                // PARTNER_NAME.
                db.insertintoTable(getActivity(),db.TABLE_PARTNER,new String[]{db.PARTNER_ID, db.PARTNER_TYPE,db.PARTNER_CODE, db.PARTNER_NAME},new String[]{PartnerTypeId,PartnerType,PartnerCode,PartnerName});
                // Clearing the text sends no search, because the watcher skips empty text.
                partner.setText("");
               ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                Toast.makeText(getActivity(), "Partner Added Sucessfully", Toast.LENGTH_SHORT).show();
                ShowPartnerDB();
            }
        }catch (Exception e){
            Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
        }

    }

    /**
     * Shows the small progress bar and posts the search text. PartnerHandler hides the bar in its
     * success, null-reply, error-code and JSON-error paths.
     */
    private void CallPartnerAPI(String Search){
        try {
            progressBar.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("PartnerName",Search);
            // PartnerTypeId is sent as the number 1, while zone and unit ids are sent as strings.
            jsonObject.put("PartnerTypeId",1);

            partnerHandler = new PartnerHandler();
            partnerHandler.execute(BaseBuilder.Partner_Search, String.valueOf(jsonObject));

        } catch (JSONException e) {
            // Only a JSON failure while building the body is caught here; the bar is hidden
            // because no task will run.
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Runs one partner search. doInBackground posts the JSON body and returns the raw reply text,
     * or null on any failure. onPostExecute, on the main thread, turns that text into the
     * drop-down's entries.
     */
    public class PartnerHandler extends AsyncTask<String, String, String> {
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... params) {

            RequestBody body = RequestBody.create(JSON, params[1]);
            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            builder.post(body);
            Request requesr = builder.build();

            try {
                // execute blocks this background thread until the reply arrives.
                Response response = client.newCall(requesr).execute();
                // The body is read fully as text; any network or read error falls through to
                // return null.
                return response.body().string();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            System.out.println("Login Response : "+s);
            // Null means the request failed, so the bar is hidden and the generic alert is shown.
            if (s == null){
                progressBar.setVisibility(View.GONE);
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
            }else {
                try{
                    JSONObject jsonObject = new JSONObject(s);
                    // The reply must hold ReponseCode, ResponseMessage and a ResponseValue array
                    // under exactly these keys; otherwise JSONException leads to the generic
                    // alert.
                    int OperationCode = jsonObject.getInt("ReponseCode");
                    String ResponseMessage = jsonObject.getString("ResponseMessage");
                    JSONArray jsonArray = jsonObject.getJSONArray("ResponseValue");

                    if (OperationCode == 200){
                        List<String> list = new ArrayList<String>();
                        // Results replace the previous search's list, so the click handler only
                        // matches names from the latest reply.
                        partner_list.clear();

                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject json_data = jsonArray.getJSONObject(i);

                            Partner_List list1 = new Partner_List();
                            list1.setPartnerTypeId(json_data.getString("PartnerTypeId"));
                            list1.setPartnerType(json_data.getString("PartnerType"));
                            list1.setPartnerName(json_data.getString("PartnerName"));
                            list1.setPartnerCode(json_data.getString("PartnerCode"));

                            partner_list.add(list1);
                        }
                        progressBar.setVisibility(View.GONE);
                        try {
                            PartnerAdapter adapter = new PartnerAdapter(getActivity(), partner_list);
                            // A threshold of 1 lets the drop-down open after one character. The
                            // adapter's filter then runs on the current text, lowercased, so the
                            // entries reflect what is typed now.
                            partner.setThreshold(1);
                            partner.setAdapter(adapter);
                            adapter.getFilter().filter(partner.getText().toString().trim().toLowerCase());

                        }catch (Exception e){
                            Utilities.logError(getActivity(), TAG, "Partner Handler", e.getMessage(), getActivity().getString(R.string.something_went_wrong));
                        }

                    }else {
                        progressBar.setVisibility(View.GONE);
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                }catch (JSONException e){
                    progressBar.setVisibility(View.GONE);
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }catch (Exception e){
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }

        }
    }

    /**
     * Writes today's date into Default_date as dd/MM/yyyy, with day and month zero-padded. Adding
     * zero days leaves the calendar at now.
     */
    private void DefaultDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 0);


        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String currentDate = sdf.format(c.getTime());
        Default_date.setText(currentDate);

    }

    /**
     * Loads zones when the network is up and shows the shared dialog until ZoneHandler's reply.
     * Offline, it shows the internet alert, and the zone spinner gets no entries from here.
     */
    private void SpinnerMethods(){

        try {
            if (NetworkConnection.isNetworkConnected(getActivity())) {
                check_dialog();

                zoneHandler = new ZoneHandler();
                zoneHandler.execute(BaseBuilder.zone);
            } else {
                dialog.dismiss();
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.internet));
            }
        } catch (Exception e) {
            dialog.dismiss();
            Utilities.logError(getActivity(), TAG, "onSpinnermethods", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
    }


    /**
     * Reuses the one Dialog instance. Each call sets the progress layout again, makes the dialog
     * non-cancelable so a back press cannot close it, clears its background and tints its spinner
     * before showing it.
     */
    private void check_dialog() {
        dialog.setContentView(R.layout.progressbar);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This local ProgressBar is the dialog's own, not the fragment's progressBar field.
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#ffb600"), PorterDuff.Mode.MULTIPLY);
        dialog.show();
    }

    /**
     * Fetches the transaction id: posts the JSON body and, on a 200 code, stores ResponseValue in
     * the session.
     */
    public class TransactionHandler extends AsyncTask<String, String, String> {
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... params) {

            RequestBody body = RequestBody.create(JSON, params[1]);
            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            builder.post(body);
            Request requesr = builder.build();

            try {
                Response response = client.newCall(requesr).execute();
                return response.body().string();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null){
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
            }else {
                try{
                    JSONObject jsonObject = new JSONObject(s);
                    int OperationCode = jsonObject.getInt("ReponseCode");
                    String ResponseMessage = jsonObject.getString("ResponseMessage");
                    // Here ResponseValue is read as a string, unlike the arrays in the other
                    // replies.
                    String TransactionId = jsonObject.getString("ResponseValue");

                    if (OperationCode == 200){
                        Session.TransactionId(TransactionId);
                    }else {
                        // Any other code shows invalid_credentials rather than the generic
                        // message.
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.invalid_credentials));
                    }
                }catch (JSONException e){
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }catch (Exception e){
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }

        }
    }


    /**
     * Loads the zone list with a plain GET to params[0]. Only one parameter is passed, since no
     * body is built.
     */
    public class ZoneHandler extends AsyncTask<String, String, String> {
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... params) {

            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            Request requesr = builder.build();

            try {
                Response response = client.newCall(requesr).execute();
                return response.body().string();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            List<String> list = new ArrayList<String>();
            if (s == null){
                dialog.dismiss();
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
            }else {
                try{
                    list.clear();
                    list_zone_Id.clear();

                    JSONObject jsonObject = new JSONObject(s);
                    int OperationCode = jsonObject.getInt("ReponseCode");
                    String ResponseMessage = jsonObject.getString("ResponseMessage");
                    JSONArray jsonArray = jsonObject.getJSONArray("ResponseValue");
                    if (OperationCode == 200){
                        // Names and list_zone_Id are rebuilt together: "Select" with the empty id
                        // first, then one name and id per reply entry. For example, two zones give
                        // names [Select, A, B] and ids ["", idA, idB].
                        list.add("Select");
                        list_zone_Id.add("");

                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject json_data = jsonArray.getJSONObject(i);
                            list.add(json_data.getString("ZoneName"));
                            list_zone_Id.add(json_data.getString("Id"));
                        }

                        try {
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item1, list);
                            dataAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                            // When the spinner reports position 0, "Select", its listener resets
                            // the unit spinner without a request.
                            Spinner_zone.setAdapter(dataAdapter);
                        }catch (Exception e){
                            Utilities.logError(getActivity(), TAG, "zone Handler", e.getMessage(), getActivity().getString(R.string.something_went_wrong));
                        }
                        dialog.dismiss();
                    }else {
                        dialog.dismiss();
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                }catch (JSONException e){
                    dialog.dismiss();
                    e.printStackTrace();
                }catch (Exception e){
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }

        }
    }

    /**
     * Loads the units of the chosen zone: posts {"ZoneId": id} and refills the unit spinner and
     * list_unit_Id, index-aligned, with "Select" and the empty id first.
     */
    public class UnitHandler extends AsyncTask<String, String, String> {
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... params) {

            RequestBody body = RequestBody.create(JSON, params[1]);
            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            builder.post(body);
            Request requesr = builder.build();

            try {
                Response response = client.newCall(requesr).execute();
                return response.body().string();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            List<String> list = new ArrayList<String>();
            if (s == null){
                dialog.dismiss();
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
            }else {
                try{
                    list.clear();
                    // Clearing here drops the extra empty ids that zone resets appended.
                    list_unit_Id.clear();

                    JSONObject jsonObject = new JSONObject(s);
                    int OperationCode = jsonObject.getInt("ReponseCode");
                    String ResponseMessage = jsonObject.getString("ResponseMessage");
                    JSONArray jsonArray = jsonObject.getJSONArray("ResponseValue");

                    if (OperationCode == 200){
                        list.add("Select");
                        list_unit_Id.add("");

                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject json_data = jsonArray.getJSONObject(i);

                            list.add(json_data.getString("UnitName"));
                            list_unit_Id.add(json_data.getString("Id"));
                        }
                        try {
                            // The dialog is dismissed before the adapter is set, so a failure
                            // while setting it still leaves no dialog up.
                            dialog.dismiss();
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item1, list);
                            dataAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                            Spinner_unit.setAdapter(dataAdapter);

                        }catch (Exception e){
                            dialog.dismiss();
                            Utilities.logError(getActivity(), TAG, "Unit Handler", e.getMessage(), getActivity().getString(R.string.something_went_wrong));
                        }

                    }else {
                        dialog.dismiss();
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                }catch (JSONException e){
                    dialog.dismiss();
                    e.printStackTrace();
                }catch (Exception e){
                    dialog.dismiss();
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }

        }
    }

    /**
     * Loads the areas of the chosen unit the same way UnitHandler loads units: posts {"UnitId":
     * id} and rebuilds the area names and list_area_Id, with "Select" and the empty id first.
     */
    public class AreaHandler extends AsyncTask<String, String, String> {
        OkHttpClient client = new OkHttpClient();
        @Override
        protected String doInBackground(String... params) {

            RequestBody body = RequestBody.create(JSON, params[1]);
            Request.Builder builder = new Request.Builder();
            builder.url(params[0]);
            builder.post(body);
            Request requesr = builder.build();

            try {
                Response response = client.newCall(requesr).execute();
                return response.body().string();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            List<String> list = new ArrayList<String>();
            if (s == null){
                dialog.dismiss();
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
            }else {
                try{
                    list.clear();
                    list_area_Id.clear();

                    JSONObject jsonObject = new JSONObject(s);
                    int OperationCode = jsonObject.getInt("ReponseCode");
                    String ResponseMessage = jsonObject.getString("ResponseMessage");
                    JSONArray jsonArray = jsonObject.getJSONArray("ResponseValue");

                    if (OperationCode == 200){

                        list.add("Select");
                        // Keeps position 0 of Spinner_area mapped to the empty id, which
                        // SaveSessions never stores because it rejects "Select".
                        list_area_Id.add("");

                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject json_data = jsonArray.getJSONObject(i);

                            list.add(json_data.getString("AreaName"));
                            list_area_Id.add(json_data.getString("Id"));
                        }
                        try {
                            dialog.dismiss();
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item1, list);
                            dataAdapter.setDropDownViewResource(R.layout.spinner_list_item);
                            Spinner_area.setAdapter(dataAdapter);
                        }catch (Exception e){
                            Utilities.logError(getActivity(), TAG, "Area Handler", e.getMessage(), getActivity().getString(R.string.something_went_wrong));
                        }
                    }else {
                        dialog.dismiss();
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                }catch (JSONException e){
                    // A malformed reply dismisses the dialog and is logged through
                    // Utilities.logError, unlike the zone handler, which only prints it.
                    dialog.dismiss();
                    Utilities.logError(getActivity(), TAG, "onSpinnermethods Area", e.getMessage(), getResources().getString(R.string.something_went_wrong));
                }catch (Exception e){
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }

        }
    }

    /**
     * As a static nested class it holds no reference to the fragment, so it reaches the form only
     * through the static Default_date field.
     */
    public static class DepartureDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener{
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // These values make the picker open on today.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Moves the calendar two days back for the minimum below. Year, month and day were
            // read before this, so the picker still opens on today.
            c.add(Calendar.DAY_OF_MONTH, -2);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog mdatePicker = new DatePickerDialog(getActivity(), this, year, month, day);
            // The range runs from two days ago, at the current time of day, to one second before
            // now; for example, opened on the 10th, the days from the 8th through the 10th can be
            // chosen.
            mdatePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            mdatePicker.getDatePicker().setMinDate(c.getTimeInMillis());

            return mdatePicker;

        }

        /**
         * Rebuilds the picked day as a Date and writes it to Default_date as dd/MM/yyyy, the same
         * form DefaultDate uses.
         */
        public void onDateSet(DatePicker view, int year, int month, int day){
            try {
                SimpleDateFormat initDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);

                // So that to identify the day of week
                SimpleDateFormat daysDateFormat = new SimpleDateFormat("EEEE", Locale.UK);

                // The month is zero-based, so one is added. For example, day 3 of month index 2
                // builds "<year>-3-3", which "yyyy-MM-dd" still parses, and it is shown as
                // "03/03/<year>".
                String dateString = year + "-" + (month+1) + "-" + day;
                Date date = initDateFormat.parse(dateString);

                String formattedDate = dateFormat.format(date);

                Default_date.setText(formattedDate);
            } catch (Exception e){
                Utilities.logError(getActivity(), TAG, "DepartureDatePicker OnDateSet", e.getMessage(), getResources().getString(R.string.something_went_wrong));
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Every task that was started is cancelled here, whichever of them are null, so no reply
        // reaches this fragment after it is gone.
        if (transactionHandler != null) transactionHandler.cancel(true);
        if (zoneHandler != null) zoneHandler.cancel(true);
        if (unitHandler != null) unitHandler.cancel(true);
        if (areaHandler != null) areaHandler.cancel(true);
        if (partnerHandler != null) partnerHandler.cancel(true);
    }
    @Override
    public void onStop() {
        super.onStop();

        // Only these three tasks are cancelled on stop. They share one try, so if a handler is
        // still null its call throws into the empty catch, and the calls after it are skipped.
        try{
            transactionHandler.cancel(true);
            zoneHandler.cancel(true);
            partnerHandler.cancel(true);
        }catch (Exception e){
        }

    }
}
