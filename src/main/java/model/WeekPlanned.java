package model;

/**
 * Holds one planned entry for a week view: scheduler ID, zone, unit, area and scheduled date as
 * strings, each with a getter and a setter that stores the value unchanged.
 */
public class WeekPlanned {

    private String SISchedulerID = "";
    private String Zone = "";
    private String Unit = "";
    private String Area = "";
    private String ScheduledDate = "";

    public String getSISchedulerID() {
        return SISchedulerID;
    }

    /**
     * The parameter has the same name as the field, so this. is required for the assignment to
     * reach the field.
     */
    public void setSISchedulerID(String SISchedulerID) {
        this.SISchedulerID = SISchedulerID;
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
