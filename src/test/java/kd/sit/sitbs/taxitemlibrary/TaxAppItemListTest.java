/*
 * Checks the tax item list as opened under the apps "itc", "sitbs" and "sgtax": the tab title, the
 * allowed toolbar operations and the columns and filters. The fixture holds two enabled items: 62,
 * which is general (countrytype 0), and 63, which is country-specific (countrytype 1). enable()
 * reads the stored flag back, and columns() renders the list layout as one string to compare.
 */
package kd.sit.sitbs.taxitemlibrary;

import static kd.sit.sitbs.TestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Tab;
import kd.bos.list.ListColumn;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbs.TestSupport;

class TaxAppItemListTest {

    @BeforeEach
    void data() {
        TestSupport.reset();
        put("sitbs_taxitem", "id", 62L, "number", "B", "countrytype", "0", "enable", "1");
        put("sitbs_taxitem", "id", 63L, "number", "C", "countrytype", "1", "enable", "1");
    }

    private static String enable(long id) {
        return new HRBaseServiceHelper("sitbs_taxitem").queryOne(id).getString("enable");
    }

    private static String columns(ListView list) {
        // Each column key is followed by its visible flag, and then the scheme filter field names
        // follow as a list. For example, "number0" is column number with visibility 0.
        return list.listColumns.stream().map(c -> c.getListFieldKey() + ((ListColumn) c).getVisible())
                .collect(Collectors.joining(",")) + " " + list.schemeFilterColumns.stream()
                .map(c -> c.getFieldName()).collect(Collectors.toList());
    }

    @Test
    void itcRenamesTheTabAndRefusesOperationsOnGeneralItems() {
        FormView main = new FormView(new FormShowParameter(), null);
        FormView app = new FormView(new FormShowParameter(), null);
        // The list finds the app view under the session key "itc" plus the main page id, so this
        // registration has to happen before openList.
        SessionManager.getCurrent().setMainView(main);
        SessionManager.getCurrent().register("itc" + main.getPageId(), app);
        ListView list = TestSupport.openList("sitbs_taxitem", "itc");
        assertEquals("中国个税项目列表", ((Tab) app.getControl("_submaintab_")).getTabName(list.getPageId()));
        assertEquals(Arrays.asList(app), list.formActions);

        // A selection that mixes general item 62 with specific item 63 is refused as a whole, so
        // both rows keep enable "1".
        list.select(63L, 62L);
        list.clickItem("toolbarap", "tbldisable", "disable");
        assertEquals(Arrays.asList("通用的个税项目在国家地区的应用中不允许任何操作。"), list.errors);
        assertEquals("1 1", enable(62L) + " " + enable(63L));
        // With only the specific item selected, the disable goes through.
        list.select(63L);
        list.clickItem("toolbarap", "tbldisable", "disable");
        assertEquals("0", enable(63L));
    }

    @Test
    void columnsAndFiltersFollowTheApp() {
        // Under sitbs only the number and name columns and filters appear, and disabling general
        // item 62 is allowed.
        ListView sitbs = TestSupport.openList("sitbs_taxitem", "sitbs");
        assertEquals("number0,name0 [number, name]", columns(sitbs));
        sitbs.select(62L);
        sitbs.clickItem("toolbarap", "tbldisable", "disable");
        assertEquals("0", enable(62L));
        // Under sgtax the currency and caltaxtype name columns are added, with visibility 11,
        // along with their filter fields.
        assertEquals("number0,name0,currency.name11,caltaxtype.name11 [number, name, caltaxtype.name, currency.name]",
                columns(TestSupport.openList("sitbs_taxitem", "sgtax")));
    }
}
