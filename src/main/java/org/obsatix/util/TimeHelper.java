package org.obsatix.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeHelper {
    /**
     * The current local time on a 24-hour clock, e.g. "09:05".
     */
    public static String GetCurrentHHmm() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }
}
