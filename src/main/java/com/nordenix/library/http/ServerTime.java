/*
 * Keeps the gap between server and device clocks in whole seconds and adds it to device time.
 */
package com.nordenix.library.http;

import java.util.Calendar;

public class ServerTime {
    private static int SERVER_SC=0;

    public static void setServerTime(long serverSC){
        // Non-positive input is ignored; for a server value of 1000 with the device at 990 seconds
        // the stored gap is 10, and getServerTime adds 10000 ms.
        if(serverSC>0){
            SERVER_SC=(int) (serverSC-Calendar.getInstance().getTimeInMillis()/1000);
        }
    }

    public static Calendar getServerTime(){
        Calendar cal=Calendar.getInstance();
        cal.setTimeInMillis(cal.getTimeInMillis()+SERVER_SC*1000);
        return cal;
    }

    public static long getServerTimeInSeconds(){
        return getServerTime().getTimeInMillis()/1000;
    }
}
