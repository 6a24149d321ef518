// Stand-in for the HR base platform (not its real code): emptiness of a value.
package kd.hr.hbp.common.util;

import java.util.Collection;
import java.util.Map;

public class HRObjectUtils {

    public static boolean isEmpty(Object value) {
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return value == null || "".equals(value);
    }
}
