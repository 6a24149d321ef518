/*
 * Drives the multi-view scheme edit form. The page pickers are filtered by the scheme's belong
 * country, the page area, the live state of each registration and the rows already present. After
 * save, submit and audit, the tests check the status, the buttons and the refresh of
 * CombinePageCfgCacheService. Other cases cover the checks that refuse a save with no main cards,
 * and an audit or enable while another live scheme holds the same country. The sider panel is tied
 * to the tab rows, and a country change prunes the pages. Registrations get number "p"+id and page
 * "e"+id, so assertions can name them.
 */
package kd.sit.sitbs.multiview;

import static kd.sit.sitbs.TestSupport.lastShown;
import static kd.sit.sitbs.TestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbs.TestSupport;
import kd.sit.sitbs.business.multiview.CombinePageCfgCacheService;

class CombinePageCfgEditTest {

    @BeforeEach
    void reset() {
        TestSupport.reset();
        put("sitbs_belongcountry", "id", 1L, "number", "CN");
        put("sitbs_belongcountry", "id", 2L, "number", "HK");
    }

    /**
     * area picks the picker that offers the registration: "1" top page, "2" main, "3" tab and "4"
     * sider, as the tests below show. The short overload makes the registration live with enable
     * "1" and status "C".
     */
    private static void reg(long id, long country, String area, String enable, String status) {
        put("sitbs_pagereg", "id", id, "number", "p" + id, "page", "e" + id, "pagetype", "3", "area", area,
                "belongcountry", country, "enable", enable, "status", status);
    }

    private static void reg(long id, long country, String area) {
        reg(id, country, area, "1", "C");
    }

    /**
     * entry("main", 11L) gives one row {mainpagereg=11}; the Object cast makes singletonMap type
     * as Map<String, Object>.
     */
    private static List<Map<String, Object>> entry(String flag, Long... regIds) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Long id : regIds) {
            rows.add(Collections.singletonMap(flag + "pagereg", (Object) id));
        }
        return rows;
    }

    /** Puts the scheme and opens it for editing. */
    private static FormView scheme(long id, long country, String status, String enable, Object... more) {
        // The fixed fields come first and more is appended after them as further key/value pairs.
        // Callers pass entries or a top page that way, for example "mainentry", entry("main",
        // 11L).
        List<Object> values = new ArrayList<>(Arrays.asList("id", id, "number", "S" + id, "name", "方案",
                "belongcountry", country, "status", status, "enable", enable));
        values.addAll(Arrays.asList(more));
        put("sitbs_combinepagecfg", values.toArray());
        return TestSupport.openBill("sitbs_combinepagecfg", "sitbs", id, OperationStatus.EDIT);
    }

    /**
     * Each row carries the registration id and its number "p"+id, matching how reg stores it.
     */
    private static ListSelectedRowCollection selected(long... ids) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (long id : ids) {
            rows.add(new ListSelectedRow(id, "p" + id));
        }
        return rows;
    }

    /** The registrations the last shown list offers. */
    private static String offered(FormView view) {
        return TestSupport.ids("sitbs_pagereg",
                ((ListShowParameter) lastShown(view)).getListFilterParameter().getFilter()).toString();
    }

    /**
     * Lists the registration ids of an entry in row order, so assertions also check the order in
     * which rows were added.
     */
    private static String regs(FormView view, String flag) {
        List<Object> ids = new ArrayList<>();
        for (DynamicObject row : view.getModel().getEntryEntity(flag + "entry")) {
            ids.add(row.getDynamicObject(flag + "pagereg").get("id"));
        }
        return ids.toString();
    }

    private static String stored(long id, String field) {
        return new HRBaseServiceHelper("sitbs_combinepagecfg").queryOne(id).getString(field);
    }

    @Test
    void mainNewOffersFreeLivePagesOfTheCountryAndAddsOnlyNewReturnedRows() {
        // Only 12 qualifies: 11 is already in the main entry, 13 has another country, 14 has area
        // 3, 15 is disabled and 16 has status A.
        reg(11L, 1L, "2");
        reg(12L, 1L, "2");
        reg(13L, 2L, "2");
        reg(14L, 1L, "3");
        reg(15L, 1L, "2", "0", "C");
        reg(16L, 1L, "2", "1", "A");
        FormView view = scheme(100L, 1L, "A", "1", "mainentry", entry("main", 11L));

        view.clickItem("maintoolbar", "mainnew", null);
        assertEquals("sitbs_pagereg", ((ListShowParameter) lastShown(view)).getBillFormId());
        assertEquals("[12]", offered(view));

        // Returning 11 and 12 appends only 12, so a page already in the entry is never added
        // twice.
        view.closeForm(lastShown(view), selected(11L, 12L));
        assertEquals("[11, 12]", regs(view, "main"));
    }

    @Test
    void topPageTakesTheFirstReturnedRowAndEachAreaHasItsList() {
        // The top page picker offers only the area "1" registrations, 11 and 12.
        reg(11L, 1L, "1");
        reg(12L, 1L, "1");
        reg(13L, 1L, "3");
        reg(14L, 1L, "4");
        FormView view = scheme(100L, 1L, "A", "1");

        ((BasedataEdit) view.getControl("toppage")).click();
        assertEquals("[11, 12]", offered(view));
        // The rows come back as 12 then 11, and the top page takes 12, the first returned row.
        view.closeForm(lastShown(view), selected(12L, 11L));
        assertEquals(12L, view.getModel().getDataEntity().getDynamicObject("toppage").getLong("id"));

        // The tab picker offers area "3" and the sider picker offers area "4", one registration
        // each.
        view.clickItem("tabtoolbar", "tabnew", null);
        assertEquals("[13]", offered(view));
        view.clickItem("sidertoolbar", "sidernew", null);
        assertEquals("[14]", offered(view));
    }

    @Test
    void choosingPagesWithoutBelongCountryShowsAnError() {
        // A new form has no belong country, so both pickers give the same error and open nothing.
        FormView view = TestSupport.open("sitbs_combinepagecfg", "sitbs");
        view.clickItem("maintoolbar", "mainnew", null);
        ((BasedataEdit) view.getControl("toppage")).click();
        assertEquals(Arrays.asList("请先选择国家地区归属。", "请先选择国家地区归属。"), view.errors);
        assertTrue(view.shownForms.isEmpty());
    }

    @Test
    void saveSubmitAndAuditRefreshTheCacheAndShowViewStatusAndButtons() {
        reg(11L, 1L, "2");
        String[] ops = {"save", "submit", "audit"};
        // Each operation uses a fresh scheme id. getCfg runs before the scheme is stored, so the
        // cache holds an entry for the id before the operation runs.
        for (int i = 0; i < ops.length; i++) {
            long id = 100L + i;
            CombinePageCfgCacheService.getInstance().getCfg(id);
            FormView view = scheme(id, 1L, "A", "1", "mainentry", entry("main", 11L));
            assertEquals(true, view.visible.get("bar_submit"));

            view.invokeOperation(ops[i]);
            // After the operation the cached PageJson names p11, which shows the cache was
            // refreshed, and the form switches to VIEW.
            String json = (String) CombinePageCfgCacheService.getInstance().getCfg(id).get("PageJson");
            assertTrue(json.contains("p11"), ops[i]);
            assertEquals(OperationStatus.VIEW, view.getStatus());
            // bar_submit stays visible only after save (i == 0) and bar_audit only after submit (i
            // == 1); after audit, i == 2 hides both.
            assertEquals(i == 0, view.visible.get("bar_submit"), ops[i]);
            assertEquals(i == 1, view.visible.get("bar_audit"), ops[i]);
        }
    }

    @Test
    void saveWithoutMainCardIsRefused() {
        FormView view = TestSupport.open("sitbs_combinepagecfg", "sitbs");
        // Only the country is set, so the missing main cards block the save and no scheme is
        // stored.
        view.getModel().setValue("belongcountry", 1L);
        view.invokeOperation("save");
        assertEquals("[主页卡片数量不能为空。]", view.errors.toString());
        assertTrue(TestSupport.ids("sitbs_combinepagecfg", null).isEmpty());
    }

    @Test
    void enableAndAuditRefusedWhileALiveSchemeUsesTheCountry() {
        String used = "[存在已审核，已启用且国家地区归属相同的多视图方案。]";
        // Scheme 90 is audited and enabled for country 1, which blocks audit or enable of other
        // schemes for that country.
        put("sitbs_combinepagecfg", "id", 90L, "belongcountry", 1L, "status", "C", "enable", "1");
        FormView audit = scheme(100L, 1L, "B", "1");
        audit.invokeOperation("audit");
        assertEquals(used, audit.errors.toString());
        assertEquals("B", stored(100L, "status"));

        FormView enable = scheme(101L, 1L, "C", "0");
        enable.invokeOperation("enable");
        assertEquals(used, enable.errors.toString());
        assertEquals("0", stored(101L, "enable"));

        // Country 2 is held by no live scheme, so this audit passes and the stored status becomes
        // C.
        FormView other = scheme(102L, 2L, "B", "1");
        other.invokeOperation("audit");
        assertTrue(other.errors.isEmpty());
        assertEquals("C", stored(102L, "status"));
    }

    @Test
    void siderPanelHidesAndEmptiesWithoutTabs() {
        reg(13L, 1L, "3");
        reg(14L, 1L, "4");
        // With no tab rows, the sider panel is hidden and the loaded sider row 14 is removed.
        FormView view = scheme(100L, 1L, "A", "1", "siderentry", entry("sider", 14L));
        assertEquals(false, view.visible.get("siderpagepanel"));
        assertEquals("[]", regs(view, "sider"));

        view.clickItem("tabtoolbar", "tabnew", null);
        // Adding tab 13 shows the sider panel again.
        view.closeForm(lastShown(view), selected(13L));
        assertEquals(true, view.visible.get("siderpagepanel"));
    }

    @Test
    void changingTheCountryDropsTheOldCountrysPagesAndPreviewShowsTheScheme() {
        reg(10L, 1L, "1");
        reg(11L, 1L, "2");
        reg(12L, 2L, "2");
        // Switching to country 2 clears top page 10 and drops main row 11 of country 1, keeping
        // 12.
        FormView view = scheme(100L, 1L, "A", "1", "toppage", 10L, "mainentry", entry("main", 11L, 12L));
        view.getModel().setValue("belongcountry", 2L);
        assertNull(view.getModel().getValue("toppage"));
        assertEquals("[12]", regs(view, "main"));

        // The preview receives the scheme id as the long 100; the list preview passes it as a
        // string.
        view.clickItem("maintoolbar", "preview", null);
        FormShowParameter preview = lastShown(view);
        assertEquals("sitbs_pagepreview", preview.getFormId());
        assertEquals(100L, preview.getCustomParam("id"));
    }
}
