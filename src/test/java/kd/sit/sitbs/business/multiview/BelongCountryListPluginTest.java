/*
 * Checks the belong-country list plugin against the map held by BelongCountryCacheService, which
 * maps a country id to a config id, both as strings. Setup stores three enabled, audited configs
 * for countries 7 to 9, but caches only countries 7 and 8.
 */
package kd.sit.sitbs.business.multiview;

import static kd.sit.sitbs.TestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.mvc.list.ListView;
import kd.sit.sitbs.TestSupport;

class BelongCountryListPluginTest {

    /**
     * This is the map the singleton holds, so entries put here are the ones the plugin reads and
     * changes.
     */
    private final Map<String, String> cache = BelongCountryCacheService.getInstance().belongCountryMap;
    private ListView list;

    @BeforeEach
    void reset() {
        TestSupport.reset();
        for (long c = 7; c <= 9; c++) {
            put("bd_country", "id", c);
        }
        put("sitbs_belongcountry", "id", 11L, "country", 7L, "enable", "1", "status", "C");
        put("sitbs_belongcountry", "id", 12L, "country", 8L, "enable", "1", "status", "C");
        put("sitbs_belongcountry", "id", 13L, "country", 9L, "enable", "1", "status", "C");
        cache.put("7", "11");
        cache.put("8", "12");
        list = TestSupport.openList("sitbs_belongcountry", "sitbs");
    }

    @Test
    void disableUpdatesCacheForItsCountriesAndRefreshes() {
        // Disabling config 11 removes only the entry for its country 7; 8 stays, and 9 was never
        // cached.
        list.select(11L);
        list.invokeOperation("disable");
        assertEquals(Collections.singletonMap("8", "12"), cache);
        assertTrue(list.operations.contains("refresh"));
    }

    @Test
    void clearCacheEmptiesIt() {
        // The clearcache toolbar item leaves the map empty.
        list.clickItem("toolbar", "clearcache", null);
        assertTrue(cache.isEmpty());
    }
}
