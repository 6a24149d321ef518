/*
 * Drives the tax group list. Disable and enable change the stored flag only after Yes is answered
 * on the confirmation. Clicking a group name opens the category list for that group in a new main
 * tab, or reports an error and refreshes when the row no longer exists. list seeds the single
 * group 1 with a chosen flag and opens the list, and enable reads back the stored flag.
 */
package kd.sit.sitbs.basecfg;

import static kd.sit.sitbs.TestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbs.TestSupport;

class TaxGroupListTest {

    @BeforeEach
    void reset() {
        TestSupport.reset();
    }

    private static String enable() {
        return new HRBaseServiceHelper("sitbs_taxgroup").queryOne(1L).getString("enable");
    }

    private static ListView list(String enable) {
        // The group is stored before the list opens, so the first load already shows the chosen
        // flag.
        put("sitbs_taxgroup", "id", 1L, "number", "G1", "name", "个人所得税", "enable", enable);
        return TestSupport.openList("sitbs_taxgroup", "sitbs");
    }

    @Test
    void disableRunsOnlyAfterYes() {
        ListView list = list("1");
        list.select(1L);

        // invokeOperation only raises the confirmation; the stored flag stays "1" until
        // closeConfirm answers it.
        list.invokeOperation("disable");
        assertNotNull(list.confirm);
        assertEquals("1", enable());

        list.closeConfirm(MessageBoxResult.Yes);
        assertEquals("0", enable());
    }

    @Test
    void enableDoesNothingAfterCancelAndPassesAfterYes() {
        ListView list = list("0");
        list.select(1L);

        list.invokeOperation("enable");
        list.closeConfirm(MessageBoxResult.Cancel);
        assertEquals("0", enable());

        list.invokeOperation("enable");
        list.closeConfirm(MessageBoxResult.Yes);
        assertEquals("1", enable());
    }

    @Test
    void nameLinkOpensCategoriesOfTheGroup() {
        ListView list = list("1");

        // The custom parameter carries the group id as the long 1, which the category list uses
        // for its group filter default.
        list.clickHyperLink("name", 1L);
        ListShowParameter shown = (ListShowParameter) TestSupport.lastShown(list);
        assertEquals("sitbs_taxcategory", shown.getBillFormId());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        assertEquals(1L, shown.getCustomParam("taxgroupid"));
    }

    @Test
    void deletedGroupGivesErrorAndRefresh() {
        ListView list = list("1");
        // A null filter deletes every group, so the row still displayed in the list has nothing
        // behind it.
        new HRBaseServiceHelper("sitbs_taxgroup").deleteByFilter(null);

        // The click yields exactly one error, records a refresh, and opens no form.
        list.clickHyperLink("name", 1L);
        assertEquals(1, list.errors.size());
        assertTrue(list.operations.contains("refresh"));
        assertTrue(list.shownForms.isEmpty());
    }
}
