/*
 * Tests the tax category list against records seeded through TestSupport. The cases cover enabling
 * and disabling through a confirmation dialog, the group filter default when the list opens with a
 * taxgroupid parameter, and the country filter choices. They also check which panel of the tree
 * list template is hidden. Every test starts from reset, which stores group 1 as enabled and group
 * 2 as disabled. category adds rows on top of those groups, and enable reads back what an
 * operation persisted.
 */
package kd.sit.sitbs.basecfg;

import static kd.sit.sitbs.TestSupport.put;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.filter.CommonFilterColumn;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.control.SplitDirection;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbs.TestSupport;

class TaxCategoryListTest {

    @BeforeEach
    void reset() {
        TestSupport.reset();
        // Group 1 is enabled and group 2 is disabled, so the group a category points at decides
        // whether enabling it should warn.
        put("sitbs_taxgroup", "id", 1L, "enable", "1");
        put("sitbs_taxgroup", "id", 2L, "enable", "0");
    }

    /**
     * country may be null, which models a category with no country; the no-choices case depends on
     * that.
     */
    private static void category(long id, long group, Long country, String enable) {
        put("sitbs_taxcategory", "id", id, "group", group, "country", country, "enable", enable);
    }

    /**
     * Reads the stored flag through the service helper, so assertions see what the operation wrote
     * rather than what the list displays.
     */
    private static String enable(long id) {
        return new HRBaseServiceHelper("sitbs_taxcategory").queryOne(id).getString("enable");
    }

    @Test
    void enableWarnsAboutDisabledGroup() {
        category(11L, 1L, null, "0");
        category(12L, 2L, null, "0");
        ListView list = TestSupport.openList("sitbs_taxcategory", "sitbs");

        // Category 11 sits in enabled group 1, so its confirmation must not carry the
        // disabled-group text.
        list.select(11L);
        list.invokeOperation("enable");
        assertFalse(list.confirm.message.contains("个税大类已被禁用"));

        // Adding 12, whose group 2 is disabled, brings the warning in; answering Yes still enables
        // both categories.
        list.select(11L, 12L);
        list.invokeOperation("enable");
        assertTrue(list.confirm.message.contains("个税大类已被禁用"));
        list.closeConfirm(MessageBoxResult.Yes);
        assertEquals("1", enable(11L));
        assertEquals("1", enable(12L));
    }

    @Test
    void disableDoesNothingAfterCancelAndPassesAfterYes() {
        category(11L, 1L, null, "1");
        ListView list = TestSupport.openList("sitbs_taxcategory", "sitbs");
        list.select(11L);

        // Cancel must leave the flag at "1"; repeating the operation and answering Yes persists
        // "0".
        list.invokeOperation("disable");
        list.closeConfirm(MessageBoxResult.Cancel);
        assertEquals("1", enable(11L));

        list.invokeOperation("disable");
        list.closeConfirm(MessageBoxResult.Yes);
        assertEquals("0", enable(11L));
    }

    @Test
    void groupFilterCountryChoicesAndTreePanel() {
        for (long c = 7; c <= 9; c++) {
            put("bd_country", "id", c);
        }
        category(11L, 1L, 7L, "1");
        category(12L, 2L, 8L, "1");
        // taxgroupid is passed as the long 2, yet the first common filter column defaults to the
        // string "2".
        ListView list = TestSupport.openList("sitbs_taxcategory", "sitbs", "taxgroupid", 2L);
        assertArrayEquals(new Object[]{"2"}, ((CommonFilterColumn) list.commonFilterColumns.get(0)).getDefaultValues());
        // Categories reference countries 7 and 8 but not 9, so the country choices filter matches
        // exactly 7 and 8.
        QFilter choices = list.openFilterChoices("country.name").get(0);
        assertEquals(new TreeSet<>(Arrays.asList("7", "8")), TestSupport.ids("bd_country", choices));

        // Opening the tree list template for the category form must hide only the left panel of
        // splitcontainerap.
        ListShowParameter tree = new ListShowParameter();
        tree.setFormId("bos_templatetreelist");
        tree.setBillFormId("sitbs_taxcategory");
        ListView treeList = (ListView) TestSupport.open(tree, null, "sitbs");
        SplitContainer split = treeList.getControl("splitcontainerap");
        assertEquals(Collections.singleton(SplitDirection.left), split.getHiddenPanels());
    }

    @Test
    void withoutGroupOrCountriesNoDefaultNoChoicesPanelShown() {
        put("bd_country", "id", 7L);
        // Country 7 exists but no category references it, so the choices are empty; with no
        // taxgroupid there is no default, and the plain list hides no panel.
        category(11L, 1L, null, "1");
        ListView list = TestSupport.openList("sitbs_taxcategory", "sitbs");
        assertNull(((CommonFilterColumn) list.commonFilterColumns.get(0)).getDefaultValues());
        assertTrue(TestSupport.ids("bd_country", list.openFilterChoices("country.name").get(0)).isEmpty());
        assertTrue(((SplitContainer) list.getControl("splitcontainerap")).getHiddenPanels().isEmpty());
    }
}
