/*
 * Exercises the multi-view home frame, the preview and the side relate page, all built from scheme
 * 100. Setup stores registrations whose area places them as top ("1"), main ("2"), tab ("3") or
 * sider ("4"). Their pagetype decides how a page opens: "1" as Base, "2" as a list through
 * hr_list, and "3" as Form. View permission is granted only on pages e11, e12 and e16. shown
 * summarises each opened form with its target container, and panelKeys lists the dynamic panels
 * created.
 */
package kd.sit.sitbs.multiview;

import static kd.sit.sitbs.TestSupport.lastShown;
import static kd.sit.sitbs.TestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRPermissionServiceHelper;
import kd.sit.sitbs.TestSupport;

class PageFrameTest {

    @BeforeEach
    void reset() {
        TestSupport.reset();
        put("sitbs_belongcountry", "id", 1L, "number", "CN");
        put("bos_devportal_bizapp", "id", 7L, "number", "sitbs");
        // Each registration gets number "p"+id and page "e"+id. For example, 12 is a main page of
        // type "2" and shows up as "List hr_list/e12>p12".
        reg(10L, "1", "3");
        reg(11L, "2", "1");
        reg(12L, "2", "2");
        reg(13L, "2", "3");
        reg(14L, "3", "3");
        reg(15L, "3", "2");
        reg(16L, "4", "1");
        reg(17L, "4", "2");
        reg(18L, "4", "3");
        put("sitbs_combinepagecfg", "id", 100L, "belongcountry", 1L, "toppage", 10L,
                "mainentry", entry("main", 11L, 12L, 13L), "tabentry", entry("tab", 14L, 15L),
                "siderentry", entry("sider", 16L, 17L, 18L));
        for (String page : new String[]{"e11", "e12", "e16"}) {
            // Only these three pages are granted, for user 1 under app id "7"; the permission item
            // id is passed as given.
            HRPermissionServiceHelper.grant(1L, "7", page, "47150e89000000ac");
        }
    }

    private static void reg(long id, String area, String pageType) {
        put("sitbs_pagereg", "id", id, "number", "p" + id, "name", "页" + id, "page", "e" + id,
                "pagetype", pageType, "area", area, "belongcountry", 1L, "enable", "1", "status", "C");
    }

    private static List<Map<String, Object>> entry(String flag, Long... regIds) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Long id : regIds) {
            rows.add(Collections.singletonMap(flag + "pagereg", (Object) id));
        }
        return rows;
    }

    /**
     * Opens the frame template under the given app with the scheme id as cfgid.
     */
    private static FormView home(String appId) {
        return TestSupport.open("sitbs_pageframetpl", appId, "cfgid", 100L);
    }

    /** Each shown form as kind, form (list: hr_list/bill form), ">" target container. */
    private static String shown(FormView view) {
        List<String> shown = new ArrayList<>();
        for (FormShowParameter p : view.shownForms) {
            String form = p instanceof ListShowParameter ? "hr_list/" + ((ListShowParameter) p).getBillFormId()
                    : p.getFormId();
            shown.add(p.getClass().getSimpleName().replace("ShowParameter", "") + " " + form + ">"
                    + p.getOpenStyle().getTargetKey());
        }
        return shown.toString();
    }

    private static String panelKeys(FormView view) {
        List<String> keys = new ArrayList<>();
        for (Control control : ((Container) view.getControl("dynpanelap")).getItems()) {
            keys.add(control.getKey());
        }
        return keys.toString();
    }

    @Test
    void homeOpensTopMainAndTabPagesByTypeAndCachesTheirPageIds() {
        FormView home = home("sitbs");
        // Each registration gets a panel keyed by its number. Top page e10 opens as Form. Main
        // pages e11 and e12 are permitted and open, while p13 is hidden. Of the tabs only e15
        // opens, and no sider page is opened here.
        assertEquals("[p10, p11, p12, p13, p14, p15, p16, p17, p18]", panelKeys(home));
        assertEquals("[Form e10>p10, Base e11>p11, List hr_list/e12>p12, List hr_list/e15>p15]", shown(home));
        assertEquals(false, home.visible.get("p13"));

        // pageids maps each opened page to its pageId; the TreeMap only sorts the keys for a
        // stable comparison.
        Map<?, ?> pageIds = new TreeMap<>((Map<?, ?>) home.pageCache.get("pageids"));
        assertEquals("[e10, e11, e12, e15]", pageIds.keySet().toString());
        assertEquals(home.shownForms.get(2).getPageId(), pageIds.get("e12"));
    }

    @Test
    void withoutTheBusinessAppEveryMainPageIsHidden() {
        // Under app "other" every main page is hidden, while the top page and tab e15 still open.
        FormView home = home("other");
        assertEquals("[Form e10>p10, List hr_list/e15>p15]", shown(home));
        for (String key : new String[]{"p11", "p12", "p13"}) {
            assertEquals(false, home.visible.get(key), key);
        }
    }

    @Test
    void sideLabelOpensTheRelatePageOrRefusesWithoutPermission() {
        FormView home = home("sitbs");
        // count is taken before the clicks so the test can tell whether the refused click opened
        // anything.
        int count = home.shownForms.size();
        ((Label) home.getControl("p17")).click();
        // e17 is not granted, so the click reports an error that names the registration and opens
        // no form.
        assertEquals("[无\"页17\"查看权，请联系管理员。]", home.errors.toString());
        assertEquals(count, home.shownForms.size());

        ((Label) home.getControl("p16")).click();
        // The p16 click passes the clicked number, the parent page id, and the top page and sider
        // entries as strings. The home form's own custom parameters stay just cfgid.
        FormShowParameter relate = lastShown(home);
        assertEquals("sitbs_siderrelatepage", relate.getFormId());
        assertEquals("p16", relate.getCustomParam("currentRelatePage"));
        assertEquals(home.getPageId(), relate.getCustomParam("parentpageid"));
        assertTrue(((String) relate.getCustomParam("toppage")).contains("e10"));
        assertTrue(((String) relate.getCustomParam("siderentry")).contains("e18"));
        assertEquals(Collections.singletonMap("cfgid", 100L), home.getFormShowParameter().getCustomParams());
    }

    @Test
    void previewShowsTheFakeTopPageReadOnlyInTheTopContainer() {
        // The preview id arrives as the string "100". Panels cover top, main and tab only, and
        // only the preview top page opens, in VIEW.
        FormView preview = TestSupport.open("sitbs_pagepreview", "sitbs", "id", "100");
        assertEquals("[p10, p11, p12, p13, p14, p15]", panelKeys(preview));
        assertEquals("[Form sitbs_previewtoppage>p10]", shown(preview));
        assertEquals(OperationStatus.VIEW, lastShown(preview).getStatus());
    }

    @Test
    void relatePageShowsTheChosenSidePageAndSwitchesOnLabelClick() {
        FormView home = home("sitbs");
        ((Label) home.getControl("p16")).click();
        // The relate page opens sider page e16 in ADDNEW in mainpagepanel and the top page in
        // baseinfopanel. The chosen label gets font size 16px, and pageids holds only e10.
        FormView relate = TestSupport.open(lastShown(home), "sitbs_siderrelatepage", "sitbs");
        assertEquals("[Base e16>mainpagepanel, Form e10>baseinfopanel]", shown(relate));
        assertEquals(OperationStatus.ADDNEW, relate.shownForms.get(0).getStatus());
        assertEquals("16px", relate.controlMetadata.get("p16").get("fs"));
        assertEquals("[e10]", ((Map<?, ?>) relate.pageCache.get("pageids")).keySet().toString());

        ((Label) relate.getControl("p17")).click();
        ((Label) relate.getControl("p18")).click();
        // Each label click opens its page into mainpagepanel. The chosen label moves to 16px and
        // the earlier one falls back to 12px. The list page gets type "list", while the relate
        // form's own parameters carry none.
        assertEquals(Arrays.asList("Base e16>mainpagepanel", "Form e10>baseinfopanel",
                "List hr_list/e17>mainpagepanel", "Form e18>mainpagepanel").toString(), shown(relate));
        assertEquals("12px", relate.controlMetadata.get("p16").get("fs"));
        assertEquals("16px", relate.controlMetadata.get("p18").get("fs"));
        assertEquals("list", relate.shownForms.get(2).getCustomParam("type"));
        assertEquals(null, relate.getFormShowParameter().getCustomParam("type"));
    }
}
