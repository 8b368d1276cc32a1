package model;

/**
 * Pairs a scheduler ID with a scheduled date, both strings that default to empty.
 */
public class MonthPlanned {

    private String SISchedulerID = "";
    private String ScheduledDate = "";

    public String getSISchedulerID() {
        return SISchedulerID;
    }

    public void setSISchedulerID(String siSchedulerID) {
        SISchedulerID = siSchedulerID;
    }

    public String getScheduledDate() {
        return ScheduledDate;
    }

    public void setScheduledDate(String scheduledDate) {
        ScheduledDate = scheduledDate;
    }
}
