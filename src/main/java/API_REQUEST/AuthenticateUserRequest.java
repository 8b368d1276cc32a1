package API_REQUEST;

/**
 * Body of Common/GetUserDeatilsForgotPassword, written by Gson. Field names are the JSON keys.
 */
public class AuthenticateUserRequest {

    private String EmployeeCode;
    private String EmailID;

    public void setEmployeeCode(String employeeCode) {
        EmployeeCode = employeeCode;
    }

    public void setEmailID(String emailID) {
        EmailID = emailID;
    }
}
