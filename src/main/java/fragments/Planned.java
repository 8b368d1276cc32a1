/*
 * Shows an employee's planned schedule in one of three views, a month grid, a week list or a day
 * list, switched by three tab buttons that toggle which layout is visible and restyle themselves.
 * Each view posts a JSON body with the session's employee code and a Status of month, week or date
 * to the same Calendar_planned endpoint. The post runs through its own AsyncTask, whose
 * onPostExecute parses the reply into model objects and hands them to an adapter. Month navigation
 * keeps its position in the mToday array, while week and day navigation keep signed offsets from
 * the current week or date; the arrow buttons step these and the tab buttons reset them to zero.
 * Pending tasks are cancelled when the fragment is destroyed.
 */
package fragments;

import Adapters.DayAdapter;
import Adapters.MonthAdapter;
import Adapters.WeekAdapter;

import android.graphics.Color;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import api.BaseBuilder;

import com.mirivia.si.NetworkConnection;
import com.mirivia.si.R;
import com.mirivia.si.ReusableComponents;
import com.mirivia.si.SessionManager;
import com.mirivia.si.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import model.DayPlanned;
import model.MonthPlanned;
import model.WeekPlanned;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references and navigation state are package-private fields so the anonymous listeners and
 * the inner AsyncTask classes can read and update them directly. Every view field is looked up in
 * onCreateView before any listener is registered.
 */
public class Planned extends Fragment {

    GridView mGridView;
    /**
     * Created once when the fragment object is built and never moved afterwards, so monthLayout
     * always resets the month view to the month in which this instance was created, not the month
     * at the time of a click.
     */
    Calendar mCalendar=Calendar.getInstance();
    /**
     * Month (0-11) and year of the month last requested. CalenderView stores them and MonthHandler
     * reads them later on the main thread to build the grid, because the month request body
     * carries neither.
     */
    int mmMonth,mmYear;
    /**
     * Position of the month view: index 0 is the day of the month, index 1 the month as Calendar
     * counts it (0 for January to 11 for December), and index 2 the year. monthLayout fills it,
     * and the month arrows step index 1 and carry into index 2.
     */
    int[] mToday=new int[3];
    TextView CurrentMonth,CurrentWeek,CurrentDay;
    ProgressBar progressBar,WeekProgressBar,DayProgressBar;
    private SessionManager Session;
    ReusableComponents reusableComponents=new ReusableComponents();
    ImageButton month_btnArrowleft,month_btnArrowright;
    ImageButton week_btnArrowleft,week_btnArrowright;
    ImageButton day_btnArrowleft,day_btnArrowright;
    LinearLayout month_layout,week_layout,day_layout;
    Button month,week,day;
    TextView EmptyView;
    RecyclerView week_interactions,day_interactions;


    /**
     * The most recently started task for each view is kept in these fields so onDestroy can cancel
     * it.
     */
    MonthHandler monthHandler;
    WeekHandler weekHandler;
    DayHandler dayHandler;
    /**
     * Filled with the display's metrics in CalenderView before each month request and passed on to
     * MonthAdapter; it is null until the first month request.
     */
    DisplayMetrics metrics=null;
    /**
     * Source of the month header label. The month arrows overwrite it with a d-M-yyyy string that
     * DateSet parses.
     */
    String CurrentDate = reusableComponents.currentDateddmmyyyy();
    /**
     * Signed offsets from the current week and from today's date: the left arrows make them larger
     * and the right arrows smaller. week_Fragment and DateFragment set them back to 0 when their
     * tab is chosen.
     */
    int weekfromToday =0,datefromToday =0;
    private static final String TAG = "Planned";


    public Planned() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stays null if inflation throws. The catch below then logs the error, and null is
        // returned as the fragment's view.
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_planned, container, false);
            // Must be created before monthLayout runs below, because CalenderView reads the
            // employee code from it for the first month request.
            Session = new SessionManager(getActivity());


            CurrentMonth = (TextView) view.findViewById(R.id.current_month);
            CurrentWeek = (TextView) view.findViewById(R.id.current_week);
            CurrentDay = (TextView) view.findViewById(R.id.current_day);
            EmptyView=(TextView)view.findViewById(R.id.emptyTV);
            mGridView = (GridView) view.findViewById(R.id.gridview);

            month_layout=(LinearLayout)view.findViewById(R.id.month_layout);
            week_layout=(LinearLayout)view.findViewById(R.id.week_layout);
            day_layout=(LinearLayout)view.findViewById(R.id.day_layout);

            month_btnArrowleft = (ImageButton) view.findViewById(R.id.month_btnArrow_left);
            month_btnArrowright = (ImageButton) view.findViewById(R.id.month_btnArrow_right);
            week_btnArrowleft = (ImageButton) view.findViewById(R.id.week_btnArrow_left);
            week_btnArrowright = (ImageButton) view.findViewById(R.id.week_btnArrow_right);
            day_btnArrowleft = (ImageButton) view.findViewById(R.id.day_btnArrow_left);
            day_btnArrowright = (ImageButton) view.findViewById(R.id.day_btnArrow_right);

            month =(Button)view.findViewById(R.id.month_btn);
            week =(Button)view.findViewById(R.id.week_btn);
            day =(Button)view.findViewById(R.id.day_btn);

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            WeekProgressBar= (ProgressBar) view.findViewById(R.id.weekprogressBar);
            DayProgressBar= (ProgressBar) view.findViewById(R.id.DayprogressBar);

            week_interactions=(RecyclerView)view.findViewById(R.id.week_interactions);
            day_interactions=(RecyclerView)view.findViewById(R.id.day_interactions);


            // Draws the month view first, so the fragment opens on the month tab with the current
            // month loaded. This needs the buttons, header and progress bar found above.
            monthLayout(view);
            // Final copy of the root view for the month listener, whose onClick parameter is also
            // named view and refers to the clicked button instead.
            final View finalFragment = view;
            month.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The week and day replies can leave the shared empty-state text showing, and
                    // the month reply never sets it, so it is hidden here.
                    EmptyView.setVisibility(View.GONE);
                    month_layout.setVisibility(View.VISIBLE);
                    week_layout.setVisibility(View.GONE);
                    day_layout.setVisibility(View.GONE);
                    month.setTextColor(Color.WHITE);
                    month.setBackgroundColor(getActivity().getResources().getColor(R.color.yellow));
                    week.setTextColor(getActivity().getResources().getColor(R.color.light_font));
                    week.setBackground(getActivity().getResources().getDrawable(R.drawable.planned_edit_rounded_corners));
                    day.setTextColor(getActivity().getResources().getColor(R.color.light_font));
                    day.setBackground(getActivity().getResources().getDrawable(R.drawable.planned_edit_rounded_corners));
                    // Reloads from mCalendar, so coming back to the month tab returns to the month
                    // the fragment was created in, not the one last browsed with the arrows.
                    monthLayout(finalFragment);
                }
            });
            week.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    month_layout.setVisibility(View.GONE);
                    week_layout.setVisibility(View.VISIBLE);
                    day_layout.setVisibility(View.GONE);
                    month.setTextColor(getActivity().getResources().getColor(R.color.light_font));
                    month.setBackground(getActivity().getResources().getDrawable(R.drawable.planned_edit_rounded_corners));
                    week.setTextColor(Color.WHITE);
                    week.setBackgroundColor(getActivity().getResources().getColor(R.color.yellow));
                    day.setTextColor(getActivity().getResources().getColor(R.color.light_font));
                    day.setBackground(getActivity().getResources().getDrawable(R.drawable.planned_edit_rounded_corners));

                    // Resets the week offset to 0 and requests the current Monday-to-Sunday week.
                    week_Fragment();
                }
            });
            day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    month_layout.setVisibility(View.GONE);
                    week_layout.setVisibility(View.GONE);
                    day_layout.setVisibility(View.VISIBLE);
                    month.setTextColor(getActivity().getResources().getColor(R.color.light_font));
                    month.setBackground(getActivity().getResources().getDrawable(R.drawable.planned_edit_rounded_corners));
                    week.setTextColor(getActivity().getResources().getColor(R.color.light_font));
                    week.setBackground(getActivity().getResources().getDrawable(R.drawable.planned_edit_rounded_corners));
                    day.setTextColor(Color.WHITE);
                    day.setBackgroundColor(getActivity().getResources().getColor(R.color.yellow));
                    // Resets the day offset to 0 and requests today's entries.
                    DateFragment();
                }
            });

            month_btnArrowright.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runtime.getRuntime().gc();
                    // Moves one month back. Going below January (0) wraps to December (11) of the
                    // previous year: for example, mToday[1]=0 becomes -1, so it is set to 11 and
                    // mToday[2] drops by one.
                    mToday[1]=mToday[1]-1;
                    if(mToday[1]==-1){
                        mToday[1]=11;
                        mToday[2]=mToday[2]-1;
                    }
                    // Here view is the arrow button itself, not the fragment root. The grid's
                    // month comes from mToday[1] and mToday[2], which CalenderView stores in
                    // mmMonth and mmYear for MonthAdapter.
                    CalenderView(view,mToday[0],mToday[1],mToday[2]);
                    // First of the month, so the label never rolls over into the following month
                    CurrentDate="1-"+(mToday[1]+1)+"-"+mToday[2];
                    // Example: mToday[1]=11 builds "1-12-<year>", which DateSet shows as "December
                    // <year>" using mToday[2] as the year.
                    DateSet(CurrentMonth,CurrentDate,mToday[2]);
                }
            });

            month_btnArrowleft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Runtime.getRuntime().gc();
                    // Moves one month forward. Passing December (11) wraps to January (0) of the
                    // next year, raising mToday[2] by one.
                    mToday[1]=mToday[1]+1;
                    if(mToday[1]==12){
                        mToday[1]=0;
                        mToday[2]=mToday[2]+1;
                    }
                    Log.e("down date", mToday[0] + "-" + mToday[1] + "-" + mToday[2]);
                    CalenderView(view,mToday[0],mToday[1],mToday[2]);
                    // First of the month, so the label never rolls over into the following month
                    CurrentDate="1-"+(mToday[1]+1)+"-"+mToday[2];
                    DateSet(CurrentMonth,CurrentDate,mToday[2]);
                }
            });

            week_btnArrowleft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Steps one week forward. On each click the offset is applied afresh to the
                    // Monday of the week containing the current time, not to the week last shown.
                    weekfromToday++;
                    Calendar calendar = new GregorianCalendar();
                    // Moves to Monday of the current week. The week is set to start on Monday
                    // first, so on a Sunday this goes six days back in every locale.
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    // Adds the offset in whole weeks, so the week steps across the year's end
                    // without going back a year.
                    calendar.add(Calendar.WEEK_OF_YEAR, weekfromToday);
                    // dff gives the start label and sdf the request's start date; df and sd below
                    // give the end label and the end date.
                    SimpleDateFormat dff = new SimpleDateFormat("MMM dd");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String startd = sdf.format(calendar.getTime());
                    String startdd = dff.format(calendar.getTime());
                    SimpleDateFormat df = new SimpleDateFormat("dd");
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                    // The end date is the Sunday six days after the Monday start. Example: a week
                    // starting on the 28th of a 30-day month ends on the 4th, so the label shows
                    // the start month and day followed by /04, with no second month name.
                    calendar.add(Calendar.DATE, 6);
                    String weekd = sd.format(calendar.getTime());
                    String d =df.format(calendar.getTime());
                    CurrentWeek.setText(startdd+"/"+d);
                    // Sends both dates as yyyy-MM-dd; the reply fills week_interactions.
                    WeekAPI(startd,weekd);

                }
            });

            week_btnArrowright.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Steps one week back. This is the same Monday-plus-offset computation as the
                    // left arrow and week_Fragment, so a change to the date range has to be made
                    // in all three places.
                    weekfromToday--;
                    Calendar calendar = new GregorianCalendar();
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                    calendar.add(Calendar.WEEK_OF_YEAR, weekfromToday);
                    SimpleDateFormat dff = new SimpleDateFormat("MMM dd");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String startd = sdf.format(calendar.getTime());
                    String startdd = dff.format(calendar.getTime());
                    SimpleDateFormat df = new SimpleDateFormat("dd");
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                    calendar.add(Calendar.DATE, 6);
                    String weekd = sd.format(calendar.getTime());
                    String d =df.format(calendar.getTime());
                    CurrentWeek.setText(startdd+"/"+d);
                    WeekAPI(startd,weekd);

                }
            });

            day_btnArrowleft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Steps one day forward. The offset is added to the current time on each
                    // click, so Calendar.add handles month and year ends; for example, offset 1 on
                    // the last day of a month gives the 1st of the next month.
                    datefromToday++;
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, datefromToday);
                    SimpleDateFormat dfff = new SimpleDateFormat("MMMM dd");
                    SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd");
                    String strtd = sdff.format(cal.getTime());
                    String strtdd = dfff.format(cal.getTime());
                    CurrentDay.setText(strtdd);
                    DayAPI(strtd);
                }
            });
            day_btnArrowright.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Steps one day back, with the same offset arithmetic and formatting as the
                    // left arrow and DateFragment.
                    datefromToday--;
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, datefromToday);
                    SimpleDateFormat dfff = new SimpleDateFormat("MMMM dd");
                    SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd");
                    String strtd = sdff.format(cal.getTime());
                    String strtdd = dfff.format(cal.getTime());
                    CurrentDay.setText(strtdd);
                    DayAPI(strtd);
                }
            });
        }catch(Exception e){
            // Any failure while finding views or wiring listeners ends up here. Listeners after
            // the failing statement are then never registered.
            Utilities.logError(getActivity(),TAG,"onCreateView",e.getMessage(),getResources().getString(R.string.something_went_wrong));
        }
        return view;
    }
    /*Week API Call*/
    private void WeekAPI(String startd, String weekd) {

        try {
            System.out.println("week dates ::"+startd+":::"+weekd);
            // The spinner is shown before the request and hidden again in each branch below, and
            // in each branch of WeekHandler.onPostExecute.
            WeekProgressBar.setVisibility(View.VISIBLE);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("EmployeeCode", Session.get_employeeCode());
            jsonBody.put("StartDate", startd);
            jsonBody.put("EndDate",weekd);
            // Status selects the week query on the shared endpoint; the month and day requests
            // send month and date instead.
            jsonBody.put("Status","week");
            System.out.println(String.valueOf(jsonBody));
            if(NetworkConnection.isNetworkConnected(getActivity())) {
                weekHandler = new WeekHandler();
                // params[0] is the URL and params[1] the JSON body. Each handler's doInBackground
                // reads them in this order.
                weekHandler.execute(BaseBuilder.Calendar_planned, String.valueOf(jsonBody));
            }else{
                WeekProgressBar.setVisibility(View.GONE);
                Utilities.showMessageAlertDialog(getActivity(),getResources().getString(R.string.internet));
            }
        }catch(JSONException e){
            WeekProgressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /*Day API Call*/
    private void DayAPI(String strtd) {

        try {
            // Shown before the request; hidden in the branches below or by
            // DayHandler.onPostExecute.
            DayProgressBar.setVisibility(View.VISIBLE);
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("EmployeeCode", Session.get_employeeCode());
            // The day request names its date startDate, with a lower-case s unlike the week's
            // StartDate, and sends no end date.
            jsonBody.put("startDate", strtd);
            jsonBody.put("Status","date");
            if(NetworkConnection.isNetworkConnected(getActivity())) {
                dayHandler = new DayHandler();
                dayHandler.execute(BaseBuilder.Calendar_planned, String.valueOf(jsonBody));

            }else{
                DayProgressBar.setVisibility(View.GONE);
                Utilities.showMessageAlertDialog(getActivity(),getResources().getString(R.string.internet));
            }
        }catch(JSONException e){
            DayProgressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /*Get Date and Day*/
    private void DateFragment() {
        // Always restarts from today, discarding any offset from earlier day arrow clicks.
        datefromToday =0;
        Calendar cal = new GregorianCalendar();
        SimpleDateFormat dfff = new SimpleDateFormat("MMMM dd");
        SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd");
        String strtd = sdff.format(cal.getTime());
        String strtdd = dfff.format(cal.getTime());
        CurrentDay.setText(strtdd);
        DayAPI(strtd);
    }

    /*Get week from date of week*/
    private void week_Fragment(){
        // Restarts from the current week. With offset 0, the WEEK_OF_YEAR add below leaves the
        // Monday unchanged.
        weekfromToday=0;
        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Same Monday start as the week arrow listeners. The first day of the week is set before
        // DAY_OF_WEEK, as in those listeners.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.add(Calendar.WEEK_OF_YEAR, weekfromToday);
        SimpleDateFormat dff = new SimpleDateFormat("MMM dd");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startd = sdf.format(calendar.getTime());
        String startdd = dff.format(calendar.getTime());
        SimpleDateFormat df = new SimpleDateFormat("dd");
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        calendar.add(Calendar.DATE, 6);
        String weekd = sd.format(calendar.getTime());
        String d =df.format(calendar.getTime());
        CurrentWeek.setText(startdd+"/"+d);
        WeekAPI(startd,weekd);
    }



    /*Month View Generate*/
    private void monthLayout(View view) {
        try{
        // Restyles the tab buttons itself because it also runs at startup, before any tab button
        // has been clicked.
        month.setTextColor(Color.WHITE);
        month.setBackgroundColor(getActivity().getResources().getColor(R.color.yellow));
        week.setTextColor(getActivity().getResources().getColor(R.color.light_font));
        week.setBackground(getActivity().getResources().getDrawable(R.drawable.planned_edit_rounded_corners));
        day.setTextColor(getActivity().getResources().getColor(R.color.light_font));
        day.setBackground(getActivity().getResources().getDrawable(R.drawable.planned_edit_rounded_corners));
        // Resets mToday from mCalendar, dropping any month reached with the arrows.
        mToday[0] = mCalendar.get(Calendar.DATE);
        mToday[1] = mCalendar.get(Calendar.MONTH);
        mToday[2] = mCalendar.get(Calendar.YEAR);
        SimpleDateFormat sd = new SimpleDateFormat("MMMM");
        String s=sd.format(mCalendar.getTime());
        // The header is built directly from mCalendar here, while the month arrows rebuild it
        // through DateSet.
        CurrentMonth.setText(s+"  "+mToday[2]);
        CalenderView(view,mToday[0], mToday[1], mToday[2]);
        }catch(Exception e){
            Log.e(TAG,e.getMessage());
        }
    }

    /*Generate Month Dates View*/
    private void CalenderView(View view,int date, int month, int year){
        // Stored before the request so MonthHandler.onPostExecute can pass them to MonthAdapter.
        // They hold the values of the most recent call when a reply is processed.
        mmMonth=month;
        mmYear=year;
        try {
            // A failure reading the display metrics is only printed, and the request is still sent
            // with whatever metrics then holds.
            metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonBody = new JSONObject();
        try {
            progressBar.setVisibility(View.VISIBLE);
            jsonBody.put("EmployeeCode", Session.get_employeeCode());
            // Unlike the week and day bodies, this body carries no dates, so the same request is
            // sent for every month. The chosen month reaches the grid only through mmMonth and
            // mmYear.
            jsonBody.put("Status","month");
            if(NetworkConnection.isNetworkConnected(getActivity())) {
                monthHandler = new MonthHandler();
                monthHandler.execute(BaseBuilder.Calendar_planned, String.valueOf(jsonBody));
            }else{
                progressBar.setVisibility(View.GONE);
                Utilities.showMessageAlertDialog(getActivity(),getResources().getString(R.string.internet));
            }
        }catch(JSONException e){
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /*Parsing*/
    private void DateSet(TextView Datesetter,String DateFormat,int Year){
        // The pattern dd-MM-yyyy also parses the single-digit day and month in strings like
        // "1-3-<year>", because SimpleDateFormat accepts fewer digits for numeric fields that are
        // separated by delimiters.
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date d = f.parse(DateFormat);
            SimpleDateFormat s= new SimpleDateFormat("MMMM");
            String date=s.format(d);
            // Only the month name is taken from the parsed date; the year printed comes from the
            // Year argument.
            Datesetter.setText(date+"  "+Year);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
    }

    /** Month schedule request **/
    public class MonthHandler extends AsyncTask<String, String, String> {
        /**
         * Each task instance builds its own client. An AsyncTask can execute only once, so
         * CalenderView makes a new MonthHandler, and with it a new client, for every request.
         */
        OkHttpClient client = new OkHttpClient();


        /**
         * Runs off the main thread. It posts params[1] as JSON to params[0] and returns the reply
         * body whatever its HTTP status. It returns null when the call or reading the body throws.
         */
        protected String doInBackground(String... params) {
            RequestBody body = RequestBody.create(JSON, params[1]);
            Request.Builder builder = new Request.Builder()
                    .url(params[0])
                    .post(body);
            Request request = builder.build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the main thread after doInBackground. A null result means no reply body could be
         * read, and the user gets the generic error dialog.
         */
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            System.out.println("month Response : "+s);
            if (s== null) {
                progressBar.setVisibility(View.GONE);
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
            }else {
                try {
                    JSONObject monthobj = new JSONObject(s);
                    // All three fields are read before the code is checked. A reply missing any of
                    // them, or whose ResponseValue is not an array, lands in the JSONException
                    // branch with the same error dialog.
                    int code = monthobj.getInt("ReponseCode");
                    String Message = monthobj.getString("ResponseMessage");
                    JSONArray monthlistArray = monthobj.getJSONArray("ResponseValue");

                    // Only a code of 200 inside the body counts as success; any other value shows
                    // the generic error and leaves the previous grid in place.
                    if (code == 200) {

                        List<MonthPlanned> plannedArrayList = new ArrayList<MonthPlanned>();
                        for (int i = 0; i < monthlistArray.length(); i++) {
                            JSONObject rescontent = monthlistArray.getJSONObject(i);
                            MonthPlanned monthPlanned = new MonthPlanned();
                            // Each entry must carry both SISchedulerID and ScheduledDate, or
                            // getString throws and no new grid is set for this reply.
                            monthPlanned.setSISchedulerID(rescontent.getString("SISchedulerID"));
                            monthPlanned.setScheduledDate(rescontent.getString("ScheduledDate"));
                            plannedArrayList.add(monthPlanned);
                        }
                        progressBar.setVisibility(View.GONE);
                        // A new adapter replaces the old one on each reply. The month reply leaves
                        // EmptyView untouched.
                        MonthAdapter gridView = new MonthAdapter(getActivity(), plannedArrayList, mmMonth, mmYear,metrics);
                        mGridView.setAdapter(gridView);


                    }else{
                        progressBar.setVisibility(View.GONE);
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }
        }
    }

    /** Week schedule request **/
    public class WeekHandler extends AsyncTask<String, String, String> {
        /**
         * Same request code as MonthHandler; only onPostExecute differs.
         */
        OkHttpClient client = new OkHttpClient();


        protected String doInBackground(String... params) {
            RequestBody body = RequestBody.create(JSON, params[1]);
            Request.Builder builder = new Request.Builder()
                    .url(params[0])
                    .post(body);
            Request request = builder.build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the main thread and hides WeekProgressBar in each branch, whatever the outcome.
         */
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s== null) {
                WeekProgressBar.setVisibility(View.GONE);
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
            }else {
                try {
                    JSONObject weekobj = new JSONObject(s);
                    int code = weekobj.getInt("ReponseCode");
                    String Message = weekobj.getString("ResponseMessage");
                    JSONArray weeklistArray = weekobj.getJSONArray("ResponseValue");

                    if (code == 200) {

                        // Each entry needs SISchedulerID, Zone, Unit, Area and ScheduledDate. If
                        // any key is missing, the whole week is dropped through the JSONException
                        // branch.
                        List<WeekPlanned> weekPlannedArrayList = new ArrayList<WeekPlanned>();
                        for (int i = 0; i < weeklistArray.length(); i++) {
                            JSONObject rescontent = weeklistArray.getJSONObject(i);
                            WeekPlanned wpl = new WeekPlanned();
                            wpl.setSISchedulerID(rescontent.getString("SISchedulerID"));
                            wpl.setZone(rescontent.getString("Zone"));
                            wpl.setUnit(rescontent.getString("Unit"));
                            wpl.setArea(rescontent.getString("Area"));
                            wpl.setScheduledDate(rescontent.getString("ScheduledDate"));
                            weekPlannedArrayList.add(wpl);
                        }
                        WeekProgressBar.setVisibility(View.GONE);
                        WeekAdapter weekAdapter = new WeekAdapter(getActivity(), weekPlannedArrayList);
                        // The layout manager and animator are set again on every reply, together
                        // with a new adapter.
                        LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext());
                        week_interactions.setLayoutManager(llm);
                        week_interactions.setItemAnimator(new DefaultItemAnimator());
                        week_interactions.setAdapter(weekAdapter);
                        // EmptyView is shared with the day list, so whichever of the two replies
                        // arrives last decides whether it shows.
                        if(weekPlannedArrayList.size() > 0){
                            EmptyView.setVisibility(View.GONE);
                        }else{
                            EmptyView.setVisibility(View.VISIBLE);
                        }

                    }else{
                        WeekProgressBar.setVisibility(View.GONE);
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    WeekProgressBar.setVisibility(View.GONE);
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }
        }
    }

    /** Day schedule request **/
    public class DayHandler extends AsyncTask<String, String, String> {
        /**
         * Same request code as the other two handlers, each with its own client.
         */
        OkHttpClient client = new OkHttpClient();


        protected String doInBackground(String... params) {
            RequestBody body = RequestBody.create(JSON, params[1]);
            Request.Builder builder = new Request.Builder()
                    .url(params[0])
                    .post(body);
            Request request = builder.build();
            try {
                Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the main thread and hides DayProgressBar in each branch, whatever the outcome.
         */
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s== null) {
                DayProgressBar.setVisibility(View.GONE);
                Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
            }else {
                try {
                    JSONObject dayobj = new JSONObject(s);
                    int code = dayobj.getInt("ReponseCode");
                    String Message = dayobj.getString("ResponseMessage");
                    JSONArray daylistArray = dayobj.getJSONArray("ResponseValue");

                    if (code == 200) {

                        // Reads the same five keys as the week reply, parsed into DayPlanned
                        // objects; one bad entry drops the whole day through the JSONException
                        // branch.
                        List<DayPlanned> dayPlannedArrayList = new ArrayList<DayPlanned>();
                        for (int i = 0; i < daylistArray.length(); i++) {
                            JSONObject rescontent = daylistArray.getJSONObject(i);
                            DayPlanned dpl = new DayPlanned();
                            dpl.setSISchedulerID(rescontent.getString("SISchedulerID"));
                            dpl.setZone(rescontent.getString("Zone"));
                            dpl.setUnit(rescontent.getString("Unit"));
                            dpl.setArea(rescontent.getString("Area"));
                            dpl.setScheduledDate(rescontent.getString("ScheduledDate"));
                            dayPlannedArrayList.add(dpl);
                        }
                        DayProgressBar.setVisibility(View.GONE);
                        DayAdapter dayAdapter = new DayAdapter(getActivity(), dayPlannedArrayList);
                        LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext());
                        day_interactions.setLayoutManager(llm);
                        day_interactions.setItemAnimator(new DefaultItemAnimator());
                        day_interactions.setAdapter(dayAdapter);
                        // Uses the same shared EmptyView as the week list.
                        if(dayPlannedArrayList.size() > 0){
                            EmptyView.setVisibility(View.GONE);
                        }else{
                            EmptyView.setVisibility(View.VISIBLE);
                        }

                    }else{
                        DayProgressBar.setVisibility(View.GONE);
                        Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    DayProgressBar.setVisibility(View.GONE);
                    Utilities.showMessageAlertDialog(getActivity(), getResources().getString(R.string.something_went_wrong));
                }
            }
        }
    }

    /**
     * Content type of every request body built in the three handlers' doInBackground.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A reply that arrives after this screen is gone is dropped: a cancelled task calls
        // onCancelled instead of onPostExecute.
        if (monthHandler != null) monthHandler.cancel(true);
        if (weekHandler != null) weekHandler.cancel(true);
        if (dayHandler != null) dayHandler.cancel(true);
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
