package model;

/**
 * Holds one partner entry as strings: type ID, type name, partner name and code. The type ID is
 * kept as text, so callers compare it as a string; unset fields read back as "".
 */
public class Partner_List {

    private String PartnerTypeId = "";
    private String PartnerType = "";
    private String PartnerName = "";
    private String PartnerCode = "";

    public String getPartnerTypeId() {
        return PartnerTypeId;
    }

    public void setPartnerTypeId(String partnerTypeId) {
        PartnerTypeId = partnerTypeId;
    }

    public String getPartnerType() {
        return PartnerType;
    }

    public void setPartnerType(String partnerType) {
        PartnerType = partnerType;
    }

    public String getPartnerName() {
        return PartnerName;
    }

    public void setPartnerName(String partnerName) {
        PartnerName = partnerName;
    }

    public String getPartnerCode() {
        return PartnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        PartnerCode = partnerCode;
    }
}
