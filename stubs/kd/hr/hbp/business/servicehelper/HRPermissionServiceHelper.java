// Stand-in for the HR base platform (not its real code): permissions; only the grants the host recorded are held.
package kd.hr.hbp.business.servicehelper;

import java.util.HashSet;
import java.util.Set;

public class HRPermissionServiceHelper {

    private static final Set<String> GRANTS = new HashSet<>();

    private static String grantKey(long userId, String appId, String entityNumber, String permItemId) {
        return userId + "/" + appId + "/" + entityNumber + "/" + permItemId;
    }

    public static void grant(long userId, String appId, String entityNumber, String permItemId) {
        GRANTS.add(grantKey(userId, appId, entityNumber, permItemId));
    }

    public static void revokeAll() {
        GRANTS.clear();
    }

    public static boolean hasPerm(long userId, String appId, String entityNumber, String permItemId) {
        return GRANTS.contains(grantKey(userId, appId, entityNumber, permItemId));
    }
}
