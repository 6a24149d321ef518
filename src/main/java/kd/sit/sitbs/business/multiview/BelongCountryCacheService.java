package kd.sit.sitbs.business.multiview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 所属国家缓存: country id to the id of that country's enabled, audited config.
 */
public class BelongCountryCacheService {

    private static final BelongCountryCacheService INSTANCE = new BelongCountryCacheService();

    /**
     * Not loaded lazily: only updateBelongCountryMap fills it, so a country never updated is
     * absent.
     */
    final Map<String, String> belongCountryMap = new HashMap<>(16);

    public static BelongCountryCacheService getInstance() {
        return INSTANCE;
    }

    /**
     * Reads these countries again; a country with no enabled, audited config drops out.
     */
    public synchronized void updateBelongCountryMap(List<String> countryIds) {
        // Removing first lets a country whose config is no longer enabled or audited drop out.
        countryIds.forEach(belongCountryMap::remove);
        DynamicObject[] configs = new HRBaseServiceHelper("sitbs_belongcountry").query("id,country.id",
                new QFilter[]{new QFilter("country.id", "in", countryIds), new QFilter("enable", "=", "1"),
                        new QFilter("status", "=", "C")});
        for (DynamicObject config : configs) {
            // If one country has two such configs, the one read last wins.
            belongCountryMap.put(config.getString("country.id"), config.getString("id"));
        }
    }

    public synchronized void clearCache() {
        belongCountryMap.clear();
    }
}
