package API_REQUEST;

/**
 * Body of Common/UploadFile, written by Gson. Field names are the JSON keys.
 */
public class Common_Request {

    private String FileName;
    private String FileType;
    private String FileExt;
    private String ImageString;

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public void setFileExt(String fileExt) {
        FileExt = fileExt;
    }

    public void setImageString(String imageString) {
        ImageString = imageString;
    }
}
