/*
 * Checks the tree beside the tax item list. The tree is built from a general node, countries and
 * the item types beneath them, and clicking a node filters the listed items by that subtree. The
 * toolbar's new, edit and delete either open the type form modally or delete after a confirm,
 * subject to permission and node checks. In lookup mode the tree lists tax categories instead. The
 * fixture relates itc to 001, sgtax to 065, and sitbs to 099 with the relation disabled. It adds
 * general type 31 with child 32, type 33 under 001 and type 34 under 065, plus item 61 (type 32)
 * and item 62 (type 33).
 */
package kd.sit.sitbs.taxitemlibrary;

import static kd.sit.sitbs.TestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.Host;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRPermissionServiceHelper;
import kd.sit.sitbs.TestSupport;

class TaxItemTreeListTest {

    private static final String TYPE = "sitbs_taxitemtype";

    @BeforeEach
    void data() {
        TestSupport.reset();
        put("bd_country", "id", 1000001L, "number", "001", "name", "中国");
        put("bd_country", "id", 1000002L, "number", "065", "name", "新加坡");
        put("bd_country", "id", 1000003L, "number", "099", "name", "其他");
        rel(21L, "itc", 1000001L, "1");
        rel(22L, "sgtax", 1000002L, "1");
        rel(23L, "sitbs", 1000003L, "0");
        type(31L, null, null);
        type(32L, 31L, null);
        type(33L, null, 1000001L);
        type(34L, null, 1000002L);
        put("sitbs_taxcategory", "id", 51L, "name", "工资");
        put("sitbs_taxcategory", "id", 52L, "name", "中国工资");
        put("sitbs_taxitem", "id", 61L, "number", "A", "taxitemtype", 32L, "taxcategories", Arrays.asList(51L));
        put("sitbs_taxitem", "id", 62L, "number", "B", "taxitemtype", 33L, "taxcategories", Arrays.asList(52L));
    }

    /**
     * The app row id is the relation id plus 100, so relation 21 gives app 121; sitbs therefore
     * gets app id 123.
     */
    private static void rel(long id, String app, long country, String enable) {
        put("bos_devportal_bizapp", "id", id + 100, "number", app);
        put("sitbs_appcountryrel", "id", id, "app", id + 100, "country", country, "enable", enable);
    }

    private static void type(Long id, Long parent, Long country) {
        // The name is "N" plus the id, which is the name the delete confirmation quotes, for
        // example N35.
        put(TYPE, "id", id, "number", "T" + id, "name", "N" + id, "parent", parent, "country", country);
    }

    private static String stored(Long... ids) {
        return TestSupport.ids(TYPE, new QFilter("id", "in", Arrays.asList(ids))).toString();
    }

    /**
     * Prints the id followed by its children's renderings in brackets, for example "31[32]". A
     * node whose children list is null prints only its id.
     */
    private static String tree(TreeNode node) {
        return node.getId() + (node.getChildren() == null ? ""
                : node.getChildren().stream().map(TaxItemTreeListTest::tree).collect(Collectors.toList()));
    }

    private static String items(ListView list, String node) {
        ((TreeView) list.getControl("treeview")).treeNodeClick(null, node);
        return Stream.of(list.queryList()).map(row -> row.getString("id")).collect(Collectors.joining(","));
    }

    /**
     * Grants three permission items to user 1 before opening. One test opens the list without them
     * to reach the refusal.
     */
    private static ListView list(String app) {
        HRPermissionServiceHelper.grant(1L, "sitbs", "sitbs_taxitem", "47156aff000000ac");
        HRPermissionServiceHelper.grant(1L, "sitbs", "sitbs_taxitem", "4715a0df000000ac");
        HRPermissionServiceHelper.grant(1L, "sitbs", "sitbs_taxitem", "4715e1f1000000ac");
        return TestSupport.openList("sitbs_taxitem", app);
    }

    /**
     * Selects the node, then clicks the button, and returns the list so calls can chain.
     */
    private static ListView click(ListView list, String node, String button) {
        list.getTreeModel().setCurrentNodeId(node);
        list.clickTreeToolbar(button);
        return list;
    }

    @Test
    void treeHoldsGeneralNodeCountriesAndCategoriesAndFiltersBySubtree() {
        ListView list = list("sitbs");
        TreeNode root = list.getTreeModel().getRoot();
        // The root 100000 holds general node 999 with 31 and 32 beneath it, then countries 1000001
        // and 1000002, each with its types.
        assertEquals("100000[999[31[32]], 1000001[33], 1000002[34]]", tree(root));
        assertEquals("通用", root.getChildren().get(0).getText());
        // The focus starts on 999, so the first query returns only item 61 from the general
        // subtree.
        assertEquals("999", ((TreeView) list.getControl("treeview")).getFocused().getId());
        assertEquals("61", Stream.of(list.queryList()).map(row -> row.getString("id")).collect(Collectors.joining()));
        // Clicking 31 also returns item 61, whose type 32 lies under 31.
        assertEquals("61", items(list, "31"));
        assertEquals("62", items(list, "1000001"));
        assertEquals("", items(list, "34"));

        type(35L, 34L, 1000002L);
        // The new type 35 appears only after the node is refreshed.
        list.refreshTreeNode("100000");
        assertEquals("100000[999[31[32]], 1000001[33], 1000002[34[35]]]", tree(list.getTreeModel().getRoot()));
    }

    @Test
    void outsideSitbsTreeKeepsTheAppsAndSitbsCountriesAndTheirCategories() {
        // App 123 is the sitbs app row. With this enabled relation, the sgtax tree shows 1000003
        // next to its own 1000002, and leaves out 1000001.
        put("sitbs_appcountryrel", "id", 24L, "app", 123L, "country", 1000003L, "enable", "1");
        assertEquals("100000[999[31[32]], 1000002[34], 1000003]", tree(list("sgtax").getTreeModel().getRoot()));
    }

    @Test
    void newEditAndDeleteOpenTheTypeFormOrDeleteAfterConfirm() {
        // New on type 34 passes its country and a parent key/value pair to the modal type form.
        ListView list = click(list("sitbs"), "34", "btnnew");
        FormShowParameter shown = TestSupport.lastShown(list);
        assertEquals("sitbs_taxitemtype", shown.getFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        assertEquals("1000002", shown.getCustomParam("countryId"));
        Map<?, ?> parent = (Map<?, ?>) shown.getCustomParam("tree_parent_id");
        assertEquals(Arrays.asList("parent", "34"), Arrays.asList(parent.get("key"), parent.get("value")));
        type(35L, 34L, 1000002L);
        // Closing the shown form rebuilds the tree, which now picks up 35.
        list.closeForm(shown, null);
        assertEquals("100000[999[31[32]], 1000001[33], 1000002[34[35]]]", tree(list.getTreeModel().getRoot()));

        shown = TestSupport.lastShown(click(list, "35", "btnedit"));
        assertEquals("35", shown.getCustomParam("id"));
        assertEquals("1000002", shown.getCustomParam("countryId"));

        // Yes on the confirm deletes 35 and removes it from the tree.
        assertEquals("删除选中的记录后将无法恢复，您确认删除个税项目类别N35？", click(list, "35", "btndel").confirm.message);
        list.closeConfirm(MessageBoxResult.Yes);
        assertEquals("[34]", stored(34L, 35L));
        assertEquals("100000[999[31[32]], 1000001[33], 1000002[34]]", tree(list.getTreeModel().getRoot()));
    }

    @Test
    void toolbarRefusesWithoutPermissionAndOnNodesItMayNotTouch() {
        ListView list = TestSupport.openList("sitbs_taxitem", "sitbs");
        list.getTreeModel().setCurrentNodeId("34");
        // No permissions have been granted, so the delete is cancelled with an error.
        assertTrue(list.clickTreeToolbar("btndel").isCancel());
        assertEquals(Arrays.asList("无删除操作权限，请联系管理员。"), list.errors);

        put(TYPE, "id", 36L, "number", "P", "parent", 34L, "country", 1000002L, "issyspreset", true);
        list = list("sitbs");
        // The chain checks, in order: editing with an empty node, editing the preset type 36, and
        // deleting it. The next line adds editing country node 1000002 and deleting 999. That
        // gives the five tips in order.
        click(click(click(list, "", "btnedit"), "36", "btnedit"), "36", "btndel");
        click(click(list, "1000002", "btnedit"), "999", "btndel");
        assertEquals(Arrays.asList("请选择有效的节点。", "预置数据无法编辑。", "预置数据无法删除。",
                "不允许编辑一级节点。", "不允许删除一级节点。"), list.tips);
        // Under sitbs, new under China type 33 is refused. Under sgtax, editing general 31 and
        // adding under 999 are refused.
        click(list, "33", "btnnew");
        ListView sg = click(click(list("sgtax"), "31", "btnedit"), "999", "btnnew");
        assertEquals(Arrays.asList("不允许在中国个税项目类别下创建子类别。"), list.errors);
        assertEquals(Arrays.asList("不允许新增，编辑或删除通用的个税项目类别。", "不允许新增，编辑或删除通用的个税项目类别。"), sg.errors);
        // None of these refusals opened a form.
        assertTrue(list.shownForms.isEmpty() && sg.shownForms.isEmpty());
        assertEquals("1000002", TestSupport.lastShown(click(sg, "34", "btnnew")).getCustomParam("countryId"));
    }

    @Test
    void deleteRefusesSubtreesWithItemsAndAsksAboutSubCategories() {
        // The 31 subtree holds item 61, so the delete is refused before any confirm.
        ListView list = click(list("sitbs"), "31", "btndel");
        assertEquals(Arrays.asList("该项目类别下存在个税项目，不允许删除。"), list.errors);
        assertNull(list.confirm);

        type(35L, 34L, 1000002L);
        type(37L, 35L, 1000002L);
        list.refreshTreeNode("100000");
        // Type 35 has child 37, so an OKCancel confirm appears. Cancel keeps all three types, and
        // a later Yes deletes 35 together with 37.
        click(list, "35", "btndel");
        assertEquals("该项目类别下有子项目类别，是否将子项目类别一并删除？", list.confirm.message);
        assertEquals(MessageBoxOptions.OKCancel, list.confirm.options);
        list.closeConfirm(MessageBoxResult.Cancel);
        assertEquals("[34, 35, 37]", stored(34L, 35L, 37L));
        list.closeConfirm(MessageBoxResult.Yes);
        assertEquals("[34]", stored(34L, 35L, 37L));
        assertEquals(Arrays.asList("删除成功。"), list.successes);
    }

    @Test
    void lookupTreeListsTaxCategoriesOfItemsAndFiltersBySubtree() {
        ListShowParameter lookup = new ListShowParameter();
        lookup.setBillFormId("sitbs_taxitem");
        lookup.setLookUp(true);
        // Opened as a lookup, the tree's root holds categories 51 and 52.
        ListView list = (ListView) Host.open(lookup);
        TreeNode root = list.getTreeModel().getRoot();
        assertEquals("100000[51, 52]", tree(root));
        assertEquals("个税种类", root.getText());
        // Clicking 52 lists only item 62, and clicking the root lists both items.
        assertEquals("62", items(list, "52"));
        assertEquals("61,62", items(list, "100000"));
    }
}
