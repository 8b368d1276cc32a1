/*
 * Holds one planned day's entry as plain strings: scheduler ID, zone, unit, area and scheduled
 * date, with a getter and setter for each and no validation.
 */
package model;

public class DayPlanned {

    /**
     * Each field starts as an empty string, so getters return "" rather than null unless a setter
     * is given null.
     */
    private String SISchedulerID = "";
    private String Zone = "";
    private String Unit = "";
    private String Area = "";
    private String ScheduledDate = "";

    public String getSISchedulerID() {
        return SISchedulerID;
    }

    public void setSISchedulerID(String siSchedulerID) {
        SISchedulerID = siSchedulerID;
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

    public String getScheduledDate() {
        return ScheduledDate;
    }

    public void setScheduledDate(String scheduledDate) {
        ScheduledDate = scheduledDate;
    }
}
