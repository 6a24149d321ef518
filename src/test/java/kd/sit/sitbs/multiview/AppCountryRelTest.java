/*
 * Covers relations between an app and a country. On the edit form, the test checks which apps the
 * app lookup offers. On the list, it checks that disable and clearcache keep
 * AppCountryCacheService in step with the stored relations. Setup places sitbs and itc in cloud 1
 * and hrpi in cloud 2, and stores one enabled relation from sitbs to country 7.
 */
package kd.sit.sitbs.multiview;

import static kd.sit.sitbs.TestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.sit.sitbs.TestSupport;
import kd.sit.sitbs.business.multiview.AppCountryCacheService;

class AppCountryRelTest {

    @BeforeEach
    void reset() {
        TestSupport.reset();
        put("bos_devportal_bizcloud", "id", 1L, "number", "SIT");
        put("bos_devportal_bizcloud", "id", 2L, "number", "HR");
        put("bos_devportal_bizapp", "id", 11L, "number", "sitbs", "bizcloud", 1L);
        put("bos_devportal_bizapp", "id", 12L, "number", "itc", "bizcloud", 1L);
        put("bos_devportal_bizapp", "id", 13L, "number", "hrpi", "bizcloud", 2L);
        put("bd_country", "id", 7L);
        put("bd_country", "id", 8L);
        put("sitbs_appcountryrel", "id", 21L, "app", 11L, "country", 7L, "enable", "1");
    }

    @Test
    void appLookupOffersUnrelatedSitApps() {
        // Of the cloud 1 apps, sitbs already has a relation and hrpi belongs to cloud 2, so the
        // lookup filter matches only app 12.
        FormView form = TestSupport.open("sitbs_appcountryrel", "sitbs");
        ((BasedataEdit) form.getControl("app")).click();
        ListShowParameter lookup = (ListShowParameter) TestSupport.lastShown(form);
        assertEquals(Collections.singleton("12"),
                TestSupport.ids("bos_devportal_bizapp", lookup.getListFilterParameter().getFilter()));
    }

    @Test
    void disableUpdatesCacheAndRefreshes() {
        // Relation 22 is stored before the first cache read, so the cache has both relations
        // available when it loads.
        put("sitbs_appcountryrel", "id", 22L, "app", 12L, "country", 8L, "enable", "1");
        AppCountryCacheService cache = AppCountryCacheService.getInstance();
        assertEquals("7", cache.getCountryId("sitbs"));
        ListView list = TestSupport.openList("sitbs_appcountryrel", "sitbs");
        list.select(21L);

        // Disabling relation 21 drops sitbs from the cache, while itc keeps country 8 and the list
        // records a refresh.
        list.invokeOperation("disable");
        assertNull(cache.getCountryId("sitbs"));
        assertEquals("8", cache.getCountryId("itc"));
        assertTrue(list.operations.contains("refresh"));
    }

    @Test
    void clearCacheRereadsRelations() {
        // The cache is read before relation 22 exists, so itc has no country at first; only
        // clearcache makes the cache pick up the new row.
        AppCountryCacheService cache = AppCountryCacheService.getInstance();
        assertNull(cache.getCountryId("itc"));
        put("sitbs_appcountryrel", "id", 22L, "app", 12L, "country", 8L, "enable", "1");
        ListView list = TestSupport.openList("sitbs_appcountryrel", "sitbs");

        list.clickItem("toolbar", "clearcache", null);
        assertEquals("8", cache.getCountryId("itc"));
    }
}
