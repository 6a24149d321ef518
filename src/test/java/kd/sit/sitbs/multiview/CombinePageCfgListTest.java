/*
 * Covers the scheme list. A name link or a double-click opens the scheme read-only, and preview
 * needs exactly one selected scheme. Batch audit and enable are refused when selected schemes
 * share a country. Disable, unaudit, delete and clearcache refresh CombinePageCfgCacheService.
 * Setup stores registration 11 with number p11, and cfg puts it in each scheme's main entry, so a
 * cached PageJson containing p11 shows the scheme was read.
 */
package kd.sit.sitbs.multiview;

import static kd.sit.sitbs.TestSupport.lastShown;
import static kd.sit.sitbs.TestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbs.TestSupport;
import kd.sit.sitbs.business.multiview.CombinePageCfgCacheService;

class CombinePageCfgListTest {

    private ListView list;

    @BeforeEach
    void reset() {
        TestSupport.reset();
        put("sitbs_belongcountry", "id", 1L, "number", "CN");
        put("sitbs_belongcountry", "id", 2L, "number", "HK");
        put("sitbs_pagereg", "id", 11L, "number", "p11", "page", "e11", "pagetype", "3");
        list = TestSupport.openList("sitbs_combinepagecfg", "sitbs");
    }

    private static void cfg(long id, long country, String status, String enable) {
        put("sitbs_combinepagecfg", "id", id, "number", "S" + id, "name", "方案" + id, "belongcountry", country,
                "status", status, "enable", enable,
                "mainentry", Collections.singletonList(Collections.singletonMap("mainpagereg", 11L)));
    }

    private static String cached(long id) {
        return (String) CombinePageCfgCacheService.getInstance().getCfg(id).get("PageJson");
    }

    private static String stored(long id, String field) {
        return new HRBaseServiceHelper("sitbs_combinepagecfg").queryOne(id).getString(field);
    }

    @Test
    void hyperlinkAndDoubleClickOpenTheSchemeInView() {
        cfg(100L, 1L, "A", "1");
        // Both events come back cancelled. Each opens the scheme form in VIEW instead, with a
        // caption built from the scheme name.
        assertTrue(list.clickHyperLink("name", 100L).isCancel());
        assertTrue(list.doubleClickRow(100L).isCancel());
        assertEquals(2, list.shownForms.size());
        for (FormShowParameter shown : list.shownForms) {
            assertEquals("sitbs_combinepagecfg", shown.getFormId());
            assertEquals(100L, ((BillShowParameter) shown).getPkId());
            assertEquals(OperationStatus.VIEW, shown.getStatus());
            assertEquals("多视图方案 - 方案100", shown.getCaption());
        }
    }

    @Test
    void previewTakesExactlyOneScheme() {
        cfg(100L, 1L, "A", "1");
        cfg(101L, 2L, "A", "1");
        list.select(100L, 101L);
        list.clickItem("toolbar", "preview", null);
        // Two selected rows give an error and open no preview.
        assertEquals("[只能选取一个视图方案进行预览。]", list.errors.toString());
        assertTrue(list.shownForms.isEmpty());

        list.select(101L);
        list.clickItem("toolbar", "preview", null);
        assertEquals("sitbs_pagepreview", lastShown(list).getFormId());
        // The preview gets the id as the string "101".
        assertEquals("101", lastShown(list).getCustomParam("id"));
    }

    @Test
    void auditAndEnableRefusedForSelectedSchemesSharingACountry() {
        cfg(100L, 1L, "B", "1");
        cfg(101L, 1L, "B", "1");
        cfg(102L, 1L, "B", "0");
        cfg(103L, 2L, "B", "1");
        // 100 and 101 are both enabled with country 1, so audit is refused as a whole, with one
        // error and status still B.
        list.select(100L, 101L);
        list.invokeOperation("audit");
        assertEquals(1, list.errors.size());
        assertEquals("B", stored(100L, "status"));

        // 102 also has country 1 but is disabled, so this audit passes and 100 becomes C.
        list.select(100L, 102L, 103L);
        list.invokeOperation("audit");
        assertEquals("C", stored(100L, "status"));

        // 100, now audited, shares country 1 with 102, so enable is refused and 102 stays "0".
        list.select(100L, 102L);
        list.invokeOperation("enable");
        assertEquals("0", stored(102L, "enable"));

        // Neither 101 nor 102 is audited, and enable passes. The error list holds the message from
        // this test's two refusals.
        list.select(101L, 102L);
        list.invokeOperation("enable");
        assertEquals("1", stored(102L, "enable"));
        assertEquals("[所选数据中包含相同国家地区归属，请选择其中之一进行操作。, 所选数据中包含相同国家地区归属，请选择其中之一进行操作。]",
                list.errors.toString());
    }

    @Test
    void disableUnauditAndDeleteRefreshTheCacheAndTheList() {
        String[] ops = {"disable", "unaudit"};
        for (int i = 0; i < ops.length; i++) {
            // cached runs before cfg stores the scheme, so the later contains("p11") check proves
            // the operation re-read it.
            long id = 100L + i;
            cached(id);
            cfg(id, 1L, "C", "1");
            list.select(id);
            list.invokeOperation(ops[i]);
            assertTrue(cached(id).contains("p11"), ops[i]);
        }
        list.select(100L);
        list.invokeOperation("delete");
        // After delete the cached PageJson is "{}", and every operation is followed by a refresh
        // in the recorded order.
        assertEquals("{}", cached(100L));
        assertEquals("[disable, refresh, unaudit, refresh, delete, refresh]", list.operations.toString());
    }

    @Test
    void clearCacheRereadsTheSchemes() {
        // The first read happens before the scheme exists; clearcache makes the next read include
        // it.
        cached(100L);
        cfg(100L, 1L, "A", "1");
        list.clickItem("toolbar", "clearcache", null);
        assertTrue(cached(100L).contains("p11"));
    }
}
