// Stand-in for the HR base platform (not its real code): dates.
package kd.hr.hbp.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HRDateTimeUtils {

    public static Date parseDate(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    }
}
