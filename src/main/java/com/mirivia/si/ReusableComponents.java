/*
 * Builds today's date as a day-month-year string from the device's default calendar.
 */
package com.mirivia.si;

import java.util.Calendar;

public class ReusableComponents{

    /*
    *Get Current Date */
    public String currentDateddmmyyyy(){
        Calendar cal = Calendar.getInstance();
        int mYear = cal.get(Calendar.YEAR);
        int   mMonth = cal.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, hence the +1; day and month are not zero-padded.
        mMonth+=1;
        int  mDay = cal.get(Calendar.DAY_OF_MONTH);
        String date=mDay+"-"+mMonth+"-"+mYear;
        return  date;
    }
}
