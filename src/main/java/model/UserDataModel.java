package model;

/**
 * Holds a user's account identifiers: company, user, user type and beneficiary IDs plus a user
 * name. The IDs are boxed Integers that start at 0, but setters accept null, and unboxing a null
 * value into an int throws NullPointerException.
 */
public class UserDataModel {

    private Integer CompanyId = 0;
    private Integer UserId = 0;
    private String UserName = "";
    private Integer UserTypeId = 0;
    private Integer BeneficiaryId = 0;

    public Integer getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(Integer companyId) {
        CompanyId = companyId;
    }

    public Integer getUserId() {
        return UserId;
    }

    public void setUserId(Integer userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public Integer getUserTypeId() {
        return UserTypeId;
    }

    public void setUserTypeId(Integer userTypeId) {
        UserTypeId = userTypeId;
    }

    public Integer getBeneficiaryId() {
        return BeneficiaryId;
    }

    public void setBeneficiaryId(Integer beneficiaryId) {
        BeneficiaryId = beneficiaryId;
    }
}
