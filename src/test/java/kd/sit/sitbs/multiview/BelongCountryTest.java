/*
 * Checks the country lookup on the belong-country form: a country is offered unless an enabled
 * config with status C already uses it.
 */
package kd.sit.sitbs.multiview;

import static kd.sit.sitbs.TestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.sit.sitbs.TestSupport;

class BelongCountryTest {

    @BeforeEach
    void reset() {
        TestSupport.reset();
    }

    @Test
    void countryLookupHidesCountriesWithEnabledAuditedConfig() {
        for (long c = 1; c <= 4; c++) {
            put("bd_country", "id", c);
        }
        // Country 1 has an enabled config with status C and is hidden. Country 2's config is
        // disabled, country 3's has status A, and country 4 has none, so 2, 3 and 4 are offered.
        put("sitbs_belongcountry", "id", 11L, "country", 1L, "enable", "1", "status", "C");
        put("sitbs_belongcountry", "id", 12L, "country", 2L, "enable", "0", "status", "C");
        put("sitbs_belongcountry", "id", 13L, "country", 3L, "enable", "1", "status", "A");
        FormView form = TestSupport.open("sitbs_belongcountry", "sitbs");

        ((BasedataEdit) form.getControl("country")).click();
        ListShowParameter lookup = (ListShowParameter) TestSupport.lastShown(form);
        assertEquals(new TreeSet<>(Arrays.asList("2", "3", "4")),
                TestSupport.ids("bd_country", lookup.getListFilterParameter().getFilter()));
    }
}
