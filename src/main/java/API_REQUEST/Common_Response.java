package API_REQUEST;

/**
 * The server's reply envelope, read by Gson. Field names are the JSON keys, "ReponseCode" as the
 * server spells it.
 */
public class Common_Response {

    private int ReponseCode;
    private String ResponseMessage;
    private String ResponseValue;

    public int getReponseCode() {
        return ReponseCode;
    }

    public String getResponseValue() {
        return ResponseValue;
    }
}
