package model;

/**
 * Carries one interaction's classification as strings: area location, a three-level category, risk
 * potential, situation and status. Accessors only store and return values, with no checks or
 * conversions.
 */
public class InteractionDetails {

    /**
     * Defaults are empty strings, so an unset field reads back as "" and a caller can concatenate
     * it without a null check.
     */
    private String AreaLocation = "";
    private String Category = "";
    private String SubCategory = "";
    private String SubSubCategory = "";
    private String RiskPotential = "";
    private String Situation = "";
    private String Status = "";

    public String getAreaLocation() {
        return AreaLocation;
    }

    public void setAreaLocation(String areaLocation) {
        AreaLocation = areaLocation;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getSubCategory() {
        return SubCategory;
    }

    public void setSubCategory(String subCategory) {
        SubCategory = subCategory;
    }

    /**
     * The third level of the category hierarchy, after Category and SubCategory.
     */
    public String getSubSubCategory() {
        return SubSubCategory;
    }

    public void setSubSubCategory(String subSubCategory) {
        SubSubCategory = subSubCategory;
    }

    public String getRiskPotential() {
        return RiskPotential;
    }

    public void setRiskPotential(String riskPotential) {
        RiskPotential = riskPotential;
    }

    public String getSituation() {
        return Situation;
    }

    public void setSituation(String situation) {
        Situation = situation;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
