package model;

/**
 * Describes one interaction row for a list: interaction code, requestor code and name, zone, unit,
 * area, status, an accordion value and a date, each kept as a string with plain accessors. Nothing
 * is parsed or checked, so dates and codes stay in whatever text form the caller sets.
 */
public class ListInteraction {

    private String InteractionCode = "";
    private String RequestorCode = "";
    private String RequestorName = "";
    private String Zone = "";
    private String Unit = "";
    private String Area = "";
    private String Status = "";
    /**
     * Stored and returned as an opaque string; no code here interprets it.
     */
    private String Accordion = "";
    private String SIDate = "";


    public String getInteractionCode() {
        return InteractionCode;
    }

    public void setInteractionCode(String interactionCode) {
        InteractionCode = interactionCode;
    }

    public String getRequestorCode() {
        return RequestorCode;
    }

    public void setRequestorCode(String requestorCode) {
        RequestorCode = requestorCode;
    }

    public String getRequestorName() {
        return RequestorName;
    }

    public void setRequestorName(String requestorName) {
        RequestorName = requestorName;
    }

    public String getZone() {
        return Zone;
    }

    public void setZone(String zone) {
        Zone = zone;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getAccordion() {
        return Accordion;
    }

    public void setAccordion(String accordion) {
        Accordion = accordion;
    }

    public String getSIDate() {
        return SIDate;
    }

    /**
     * The parameter shares the field's name, so the assignment needs this. to reach the field.
     */
    public void setSIDate(String SIDate) {
        this.SIDate = SIDate;
    }
}
