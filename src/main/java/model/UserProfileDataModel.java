package model;

/**
 * Holds an employee's personal, employment, bank and nominee details as strings, plus an Integer
 * percentage and three image fields. Profile uses only the image fields: it sets the name, file
 * path and content URI before calling insertProfileImage, then reads a record back to display its
 * picture. Every field has a default, so getters return "" or 0 unless a setter stores null, and
 * no accessor validates or reformats its value.
 */
public class UserProfileDataModel {

    private String UserName = "";
    private String DOB = "";
    private String ECode = "";
    private String UAN = "";
    private String Gender = "";
    private String MaritalStatus = "";
    /**
     * Stored as a string alongside FatherOrHusbandName; no code here gives its values a meaning.
     */
    private String FatherOrHusbandKey = "";
    private String FatherOrHusbandName = "";
    private String EmailId = "";
    private String MobileNumber = "";
    private String AadharNumber = "";
    private String PanNumber = "";
    private String DateOfJoining = "";
    private String PFAccountNumber = "";
    private String FPSNumber = "";
    private String DateOfAdmission = "";
    private String LastContributionDate = "";
    private String BankAccountNumber = "";
    private String IFSCCode = "";
    private String Name = "";
    private String Relation = "";
    /**
     * Boxed so it can hold null after setPercentage(null); it starts at 0.
     */
    private Integer Percentage = 0;
    /**
     * Profile stores the picked image's content URI here as text and later passes it to Uri.parse
     * to decode the bitmap.
     */
    private String imageURI = "";
    /**
     * File path from the MediaStore DATA column, or whatever text the caller set.
     */
    private String imagePath = "";
    private String imageName = "";

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getDOB() {
        return DOB;
    }

    /**
     * The parameter shares the field's name, so this. is needed; without it the parameter would be
     * assigned to itself.
     */
    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public String getECode() {
        return ECode;
    }

    public void setECode(String ECode) {
        this.ECode = ECode;
    }

    public String getUAN() {
        return UAN;
    }

    public void setUAN(String UAN) {
        this.UAN = UAN;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getMaritalStatus() {
        return MaritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        MaritalStatus = maritalStatus;
    }

    public String getFatherOrHusbandKey() {
        return FatherOrHusbandKey;
    }

    public void setFatherOrHusbandKey(String fatherOrHusbandKey) {
        FatherOrHusbandKey = fatherOrHusbandKey;
    }

    public String getFatherOrHusbandName() {
        return FatherOrHusbandName;
    }

    public void setFatherOrHusbandName(String fatherOrHusbandName) {
        FatherOrHusbandName = fatherOrHusbandName;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getAadharNumber() {
        return AadharNumber;
    }

    public void setAadharNumber(String aadharNumber) {
        AadharNumber = aadharNumber;
    }

    public String getPanNumber() {
        return PanNumber;
    }

    public void setPanNumber(String panNumber) {
        PanNumber = panNumber;
    }

    public String getDateOfJoining() {
        return DateOfJoining;
    }

    public void setDateOfJoining(String dateOfJoining) {
        DateOfJoining = dateOfJoining;
    }

    public String getPFAccountNumber() {
        return PFAccountNumber;
    }

    public void setPFAccountNumber(String PFAccountNumber) {
        this.PFAccountNumber = PFAccountNumber;
    }

    public String getFPSNumber() {
        return FPSNumber;
    }

    public void setFPSNumber(String FPSNumber) {
        this.FPSNumber = FPSNumber;
    }

    public String getDateOfAdmission() {
        return DateOfAdmission;
    }

    public void setDateOfAdmission(String dateOfAdmission) {
        DateOfAdmission = dateOfAdmission;
    }

    public String getLastContributionDate() {
        return LastContributionDate;
    }

    public void setLastContributionDate(String lastContributionDate) {
        LastContributionDate = lastContributionDate;
    }

    public String getBankAccountNumber() {
        return BankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        BankAccountNumber = bankAccountNumber;
    }

    public String getIFSCCode() {
        return IFSCCode;
    }

    public void setIFSCCode(String IFSCCode) {
        this.IFSCCode = IFSCCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRelation() {
        return Relation;
    }

    public void setRelation(String relation) {
        Relation = relation;
    }

    public Integer getPercentage() {
        return Percentage;
    }

    public void setPercentage(Integer percentage) {
        Percentage = percentage;
    }

    public String getImageURI() {
        return imageURI;
    }

    public void setImageURI(String imageURI) {
        this.imageURI = imageURI;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
