package kd.sit.sitbp.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the current thread, that is for the request being served.
 */
public class GlobalParam {

    /**
     * Each thread gets its own map on first use, so a value set while serving one request is not
     * seen by another thread.
     */
    private static final ThreadLocal<Map<String, Object>> PARAMS = ThreadLocal.withInitial(HashMap::new);

    public static void set(String key, Object value) {
        PARAMS.get().put(key, value);
    }
}
