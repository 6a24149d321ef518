package kd.sit.sitbs.business.multiview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 应用国家缓存: app number to the country id of its enabled relation, read from the store when first
 * needed.
 */
public class AppCountryCacheService {

    private static final AppCountryCacheService INSTANCE = new AppCountryCacheService();

    /**
     * Null means nothing is loaded yet; the first getCountryId reads every enabled relation.
     */
    private Map<String, String> appCountryMap;

    public static AppCountryCacheService getInstance() {
        return INSTANCE;
    }

    /**
     * The country related to the app, null when it has no enabled relation.
     */
    public synchronized String getCountryId(String appNumber) {
        if (appCountryMap == null) {
            appCountryMap = new HashMap<>(16);
            // A null app filter reads the relations of all apps.
            putRelations(null);
        }
        return appCountryMap.get(appNumber);
    }

    /**
     * Reads these apps again; an app whose relation is no longer enabled drops out.
     */
    public synchronized void updateAppCountryMap(List<String> appNumbers) {
        // When nothing is loaded yet, the next getCountryId reads everything anyway, so no partial
        // map is built here.
        if (appCountryMap == null) {
            return;
        }
        // Removing first lets an app whose relation is no longer enabled drop out, since only
        // enabled relations are put back.
        appNumbers.forEach(appCountryMap::remove);
        putRelations(new QFilter("app.number", "in", appNumbers));
    }

    public synchronized void clearCache() {
        appCountryMap = null;
    }

    private void putRelations(QFilter appFilter) {
        DynamicObject[] relations = new HRBaseServiceHelper("sitbs_appcountryrel").query("app.number,country.id",
                new QFilter[]{new QFilter("enable", "=", "1"), appFilter});
        for (DynamicObject relation : relations) {
            // If one app has two enabled relations, the one read last wins.
            appCountryMap.put(relation.getString("app.number"), relation.getString("country.id"));
        }
    }
}
