package kd.sit.sitbs.business.multiview;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 多视图方案校验
 */
public class CombinePageCfgHelper {

    private static final String ENTITY_COMBINEPAGECFG = "sitbs_combinepagecfg";

    /**
     * The belong countries of the audited, enabled schemes.
     */
    public static Set<Long> getAlreadyUsedBelongCountries() {
        DynamicObject[] cfgs = new HRBaseServiceHelper(ENTITY_COMBINEPAGECFG).query("belongcountry.id",
                new QFilter[]{new QFilter("status", "=", "C"), new QFilter("enable", "=", "1")});
        // A set, so several schemes sharing one belong country give that country once.
        Set<Long> belongCountryIds = new HashSet<>(cfgs.length);
        for (DynamicObject cfg : cfgs) {
            belongCountryIds.add(cfg.getLong("belongcountry.id"));
        }
        return belongCountryIds;
    }

    /**
     * True when two of the selected schemes that the operation would leave audited and enabled
     * share a belong country: for "audit" the enabled ones, for "enable" the audited ones.
     */
    public static boolean checkSameBelongCountry(List<String> pkIds, String opKey) {
        QFilter qFilter = new QFilter("id", "in", pkIds);
        // For audit, only the selected schemes already enabled would end up both audited and
        // enabled.
        if ("audit".equals(opKey)) {
            qFilter.and(new QFilter("enable", "=", "1"));
        } else {
            // Every other op key, "enable" included, takes the audited ones.
            qFilter.and(new QFilter("status", "=", "C"));
        }
        DynamicObject[] cfgs = new HRBaseServiceHelper(ENTITY_COMBINEPAGECFG).query("belongcountry.id",
                new QFilter[]{qFilter});
        Set<Long> belongCountryIds = new HashSet<>(cfgs.length);
        for (DynamicObject cfg : cfgs) {
            // add returns false for a repeated country, so the first repeat ends the scan. Only
            // the selected schemes are compared here.
            if (!belongCountryIds.add(cfg.getLong("belongcountry.id"))) {
                return true;
            }
        }
        return false;
    }
}
