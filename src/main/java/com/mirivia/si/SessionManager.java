/*
 * Stores login, navigation and selection values in one private SharedPreferences file, and routes
 * the user to the login or main screen. Each write method puts its group of keys through the one
 * editor made in the constructor and commits them together. Each getter reads one key back, with
 * an empty string when it was never written. LoginDetails sets the flag that checkLogin reads, and
 * LogoutUser clears the whole file, so every group stored here, not just the login data, is lost
 * on logout.
 */
package com.mirivia.si;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class SessionManager {

    /**
     * Opened once in the constructor; every getter reads from it.
     */
    SharedPreferences pref;
    /**
     * Shared by every write method, and each method commits its own batch, so no uncommitted puts
     * are left over for the next call.
     */
    SharedPreferences.Editor editor;
    /**
     * Used to open the preferences file and to start activities, so any kind of Context works.
     */
    Context _context;
    /**
     * Only this app can read the file.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    public static final String PREF_NAME = "HZLSI";
    // All Shared Preferences Keys
    public static final String IS_LOGIN = "IsLoggedIn";

    //Employees  details (make variable public to access from outside)
    public static final String employeeCode = "employeeCode";
    /**
     * Each key constant's value equals its name. Methods below take parameters with the same
     * names, which hide these fields, so writes and reads must qualify them as SessionManager.x to
     * use the key and not the passed value.
     */
    public static final String employeeName = "employeeName";
    public static final String roleID = "roleID";
    public static final String finYear = "finYear";
    public static final String userSessionCode = "userSessionCode";

    //Navigations session
    public static final String Zone_value="Zone_value";
    /**
     * Together with Zone_value, these keys down to TimeEnd are written by addInfo. Zone_id and
     * Unit_id come from addExtraInfo, SID from SchedulerID and TransactionId from TransactionId.
     */
    public static final String Unit_value="Unit_value";
    public static final String Area_value="Area_value";
    public static final String Area_Id="Area_Id";
    public static final String defaultdate="defaultdate";
    public static final String TimeStart="TimeStart";
    public static final String TimeEnd="TimeEnd";
    public static final String Zone_id = "Zone_id";
    public static final String Unit_id = "Unit_id";
    public static final String SID = "SID";
    public static final String TransactionId = "TransactionId";

    /**
     * Display values written together by CategoriesInfo.
     */
    public static final String Location_value = "Location_value";
    public static final String Observes_People = "Observes_People";
    public static final String Category_value = "Category_value";
    public static final String Sub_category_value = "Sub_category_value";
    public static final String Sub_sub_category_value = "Sub_sub_category_value";
    public static final String Risk_potential_value = "Risk_potential_value";
    public static final String Situation_value = "Situation_value";
    public static final String Observation = "Observation";
    public static final String Switch_Status = "Switch_Status";

    /**
     * Id counterparts written by CategoriesExtraInfo; Shift below belongs to addExtraInfo instead.
     */
    public static final String Location_value_id="Location_value_id";
    public static final String Category_value_id="Category_value_id";
    public static final String Sub_category_value_id="Sub_category_value_id";
    public static final String Sub_sub_category_value_id="Sub_sub_category_value_id";
    public static final String Risk_potential_value_id="Risk_potential_value_id";
    public static final String Situation_value_id="Situation_value_id";
    public static final String Shift = "Shift";

    // Constructor
    public SessionManager(Context context) {
        // The file is opened by name in private mode, and one editor is kept for every later
        // write.
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    /**
     * Check login method wil check user login status
     * If false it will redirect user to login page
     * Else it will open the main page
     */
    public void checkLogin() {
        // Check login status
        if (!this.isLoggedIn()) {
            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, loginActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            _context.startActivity(i);
        }
        else
        {
            // Both branches set CLEAR_TOP and NEW_TASK. NEW_TASK is what lets startActivity work
            // when _context is not an Activity.
            Intent i = new Intent(_context, MainActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Main Activity
            _context.startActivity(i);
        }
    }

    /**
     * A missing flag reads as false, so a file never written by LoginDetails, or cleared by
     * LogoutUser, counts as logged out.
     */
    private boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }
    /**
     * Clear session details
     * */
    public void LogoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // clear removes every key in this file, and commit writes synchronously, so the data is
        // gone before the login screen starts.
        editor.commit();
        // After logout redirect user to Login Activity
        Intent i = new Intent(_context, loginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starts the login screen from the stored context; the logout dialog in MainActivity then
        // finishes its own activity.
        _context.startActivity(i);
    }

    /**
     * Writes the five employee values and the login flag in one atomic commit, so checkLogin never
     * sees the flag without the details.
     */
    public void LoginDetails(String employeeCode,String employeeName,String roleID, String finYear,String userSessionCode) {
        editor.putString(SessionManager.employeeCode,employeeCode);
        editor.putString(SessionManager.employeeName,employeeName);
        editor.putString(SessionManager.roleID,roleID);
        editor.putString(SessionManager.finYear,finYear);
        editor.putString(SessionManager.userSessionCode,userSessionCode);

        editor.putBoolean(IS_LOGIN, true);
        editor.commit();
    }

    public String get_employeeCode() {
        // Every getter returns an empty string when its key was never written or was cleared by
        // LogoutUser.
        return pref.getString(SessionManager.employeeCode, "");
    }
    public String get_employeeName() {
        return pref.getString(SessionManager.employeeName, "");
    }
    public String get_roleID() {
        return pref.getString(SessionManager.roleID, "");
    }
    public String get_finYear() {
        return pref.getString(SessionManager.finYear, "");
    }
    public String get_userSessionCode() {
        return pref.getString(SessionManager.userSessionCode, "");
    }

    /*Initial Navigations details*/
    public void addInfo(String Zone_value,String Unit_value,String Area_value,String Area_Id,String defaultdate,String TimeStart, String TimeEnd) {
        // Stores the seven navigation values in one commit, and each call overwrites all seven.
        // Passing null removes that key, so its getter then returns an empty string.
        editor.putString(SessionManager.Zone_value,Zone_value);
        editor.putString(SessionManager.Unit_value,Unit_value);
        editor.putString(SessionManager.Area_value,Area_value);
        editor.putString(SessionManager.Area_Id,Area_Id);
        editor.putString(SessionManager.defaultdate,defaultdate);
        editor.putString(SessionManager.TimeStart,TimeStart);
        editor.putString(SessionManager.TimeEnd,TimeEnd);
        editor.commit();
    }
    public String get_Zone_value() {
        return pref.getString(SessionManager.Zone_value, "");
    }
    public String get_Unit_value() {
        return pref.getString(SessionManager.Unit_value, "");
    }
    public String get_Area_value() {
        return pref.getString(SessionManager.Area_value, "");
    }
    public String get_Area_Id() {
        return pref.getString(SessionManager.Area_Id, "");
    }
    public String get_defaultdate() {
        return pref.getString(SessionManager.defaultdate, "");
    }
    public String get_TimeStart() {
        return pref.getString(SessionManager.TimeStart, "");
    }
    public String get_TimeEnd() {
        return pref.getString(SessionManager.TimeEnd, "");
    }


    public void CategoriesInfo(String Location_value,String Observes_People,String Category_value,String Sub_category_value,String Sub_sub_category_value,String Risk_potential_value,String Situation_value,String Observation,String Switch_Status) {
        // Stores the nine display values of one selection together, and each call overwrites all
        // nine.
        editor.putString(SessionManager.Location_value,Location_value);
        editor.putString(SessionManager.Observes_People,Observes_People);
        editor.putString(SessionManager.Category_value,Category_value);
        editor.putString(SessionManager.Sub_category_value,Sub_category_value);
        editor.putString(SessionManager.Sub_sub_category_value,Sub_sub_category_value);
        editor.putString(SessionManager.Risk_potential_value,Risk_potential_value);
        editor.putString(SessionManager.Situation_value,Situation_value);
        editor.putString(SessionManager.Observation,Observation);
        editor.putString(SessionManager.Switch_Status,Switch_Status);

        editor.commit();
    }

    public String get_Location_value() {
        return pref.getString(SessionManager.Location_value, "");
    }
    public String get_Observes_People() {
        return pref.getString(SessionManager.Observes_People, "");
    }
    public String get_Category_value() {
        return pref.getString(SessionManager.Category_value, "");
    }
    public String get_Sub_category_value() {
        return pref.getString(SessionManager.Sub_category_value, "");
    }
    public String get_Sub_sub_category_value() {
        return pref.getString(SessionManager.Sub_sub_category_value, "");
    }
    public String get_Risk_potential_value() {
        return pref.getString(SessionManager.Risk_potential_value, "");
    }
    public String get_Situation_value() {
        return pref.getString(SessionManager.Situation_value, "");
    }
    public String get_Observation() {
        return pref.getString(SessionManager.Observation, "");
    }
    public String get_Switch_Status() {
        return pref.getString(SessionManager.Switch_Status, "");
    }

    public void CategoriesExtraInfo(String Location_value_id,String Category_value_id,String Sub_category_value_id,String Sub_sub_category_value_id,String Risk_potential_value_id,String Situation_value_id) {

        // Writes the six ids matching CategoriesInfo's display values. The two groups are
        // committed separately, so they can disagree if only one method is called.
        editor.putString(SessionManager.Location_value_id,Location_value_id);
        editor.putString(SessionManager.Category_value_id,Category_value_id);
        editor.putString(SessionManager.Sub_category_value_id,Sub_category_value_id);
        editor.putString(SessionManager.Sub_sub_category_value_id,Sub_sub_category_value_id);
        editor.putString(SessionManager.Risk_potential_value_id,Risk_potential_value_id);
        editor.putString(SessionManager.Situation_value_id,Situation_value_id);

        editor.commit();
    }

    public String get_Location_value_id() {
        return pref.getString(SessionManager.Location_value_id, "");
    }

    public String get_Category_value_id() {
        return pref.getString(SessionManager.Category_value_id, "");
    }
    public String get_Sub_category_value_id() {
        return pref.getString(SessionManager.Sub_category_value_id, "");
    }

    public String get_Sub_sub_category_value_id() {
        return pref.getString(SessionManager.Sub_sub_category_value_id, "");
    }
    public String get_Risk_potential_value_id() {
        return pref.getString(SessionManager.Risk_potential_value_id, "");
    }
    public String get_Situation_value_id() {
        return pref.getString(SessionManager.Situation_value_id, "");
    }


    public void addExtraInfo(String ZoneId,String UnitId,String Shift) {

        // ZoneId and UnitId do not hide the Zone_id and Unit_id keys, but the Shift parameter does
        // hide its key, so the qualified names matter here.
        editor.putString(SessionManager.Zone_id,ZoneId);
        editor.putString(SessionManager.Unit_id,UnitId);
        editor.putString(SessionManager.Shift,Shift);
        editor.commit();
    }
    public String get_Zone_id() {
        return pref.getString(SessionManager.Zone_id, "");
    }

    public String get_Unit_id() {
        return pref.getString(SessionManager.Unit_id, "");
    }
    public String get_Shift() {
        return pref.getString(SessionManager.Shift, "");
    }

    public void TransactionId(String TransactionId) {

        // Overwrites the single stored transaction id and commits at once.
        editor.putString(SessionManager.TransactionId,TransactionId);
        editor.commit();
    }
    public String get_TransactionId() {
        return pref.getString(SessionManager.TransactionId, "");
    }

    public void SchedulerID(String SID) {

        // Overwrites the single stored SID value and commits at once, in the same way as
        // TransactionId.
        editor.putString(SessionManager.SID,SID);
        editor.commit();
    }
    public String get_SID() {
        return pref.getString(SessionManager.SID, "");
    }
}
