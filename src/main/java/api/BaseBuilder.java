/*
 * Holds the server endpoints as static string constants, each made by appending a relative path to
 * BASE_URL. The base is read from the system property only once, when the class is first
 * initialized, so changing the property later does not change these URLs. WeekAdapter posts to
 * Week_Planned, and Base_Retrofit_Builder uses BASE_URL as its default Retrofit base.
 */
package api;

public class BaseBuilder {

    /**
     * The trailing slash lets each path be appended directly. The system property "si.api.base"
     * replaces the default address.
     */
    static final String BASE_URL = System.getProperty("si.api.base", "https://portal.example/siapi/api/");
    public final static String Login = BASE_URL + "Common/GetUserSession";
    public final static String UserTransaction = BASE_URL + "Common/GetUserTransaction";
    public final static String Profile = BASE_URL + "Employee/Get";
    public final static String Week_Planned = BASE_URL + "SIScheduler/GetSIScheduler";
    public final static String Calendar_planned = BASE_URL + "SIScheduler/GetSICalendar";
    public final static String zone = BASE_URL + "Zone/Get";
    public final static String unit = BASE_URL + "Unit/GetUnitByZone";
    public final static String area = BASE_URL + "Area/GetAreaByUnit";
    public final static String Loc_sub_area = BASE_URL + "SubArea/Get";
    public final static String Situation = BASE_URL + "Situation/Get";
    public final static String Category = BASE_URL + "Category/GetCategoryByParent";
    /**
     * Uses the same path as Category, so the two constants are equal strings.
     */
    public final static String SubCategory = BASE_URL + "Category/GetCategoryByParent";
    public final static String RiskPotential = BASE_URL + "RiskPotential/Get";
    public final static String Partner_Search = BASE_URL + "Partner/Get";
    public final static String Save_or_Submit = BASE_URL +"Interaction/Post";
    public final static String ListInteractions = BASE_URL +"InteractionsList/Get";
    public final static String SendImage = BASE_URL +"Common/UploadFile";
}
