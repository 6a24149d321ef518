// Stand-in for the HR base platform (not its real code): reads a custom parameter as a Long, whether it came as a number or as text.
package kd.hr.hbp.common.util;

public class HRJSONUtils {

    public static Long getLongValOfCustomParam(Object value) {
        if (value == null) {
            return null;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
    }
}
