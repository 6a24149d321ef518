/*
 * Checks the tax item type edit form. It presets country, country type and parent from the id,
 * countryId and operate params the tree sends, and filters the parent lookup by country. Save
 * refuses dots in number or name and any level beyond nine, and recomputes level and longnumber
 * when a subtree moves. The fixture holds general types 31 (level 1), 40 (level 3) and 41 (level
 * 8), plus type 34 under country 065.
 */
package kd.sit.sitbs.taxitemlibrary;

import static kd.sit.sitbs.TestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbs.TestSupport;

class TaxItemTypeEditTest {

    private static final String TYPE = "sitbs_taxitemtype";

    @BeforeEach
    void data() {
        TestSupport.reset();
        put("bd_country", "id", 1000002L, "number", "065");
        put(TYPE, "id", 31L, "number", "A", "level", 1, "longnumber", "A");
        put(TYPE, "id", 34L, "number", "S", "country", 1000002L, "level", 1, "longnumber", "S");
        put(TYPE, "id", 40L, "number", "C", "parent", 31L, "level", 3, "longnumber", "A.B.C");
        put(TYPE, "id", 41L, "number", "H", "parent", 40L, "level", 8, "longnumber", "A.B.C.D.E.F.G.H");
    }

    /**
     * Applies the shown lookup's filter to the type store and returns the matching ids.
     */
    private static String parentLookup(FormView view) {
        ((BasedataEdit) view.getControl("parent")).click();
        ListShowParameter lookup = (ListShowParameter) TestSupport.lastShown(view);
        return TestSupport.ids(TYPE, lookup.getListFilterParameter().getFilter()).toString();
    }

    private static FormView newType(String app, String nodeId, String countryId) {
        // Opens a new type with the custom params the tree's new button passes.
        return TestSupport.open(TYPE, app, "id", nodeId, "countryId", countryId, "operate", "addnew");
    }

    private static String save(FormView view, String number, String name) {
        view.getModel().setValue("number", number);
        view.getModel().setValue("name", name);
        // Returns the last error when save fails.
        return view.invokeOperation("save").isSuccess() ? "saved" : view.errors.get(view.errors.size() - 1);
    }

    private static String stored(long id) {
        DynamicObject row = new HRBaseServiceHelper(TYPE).queryOne(id);
        return row.getInt("level") + " " + row.getString("longnumber");
    }

    @Test
    void newFromTheTreePresetsCountryAndParentAndFiltersParentsByCountry() {
        // Opened from type 34, the form gets country type 1, country 065 and parent 34, with both
        // country fields disabled. The parent lookup offers only 34.
        FormView view = newType("sitbs", "34", "1000002");
        assertEquals("1 1000002 34", view.getModel().getDataEntity().getString("countrytype") + " "
                + view.getModel().getDataEntity().getString("country.id") + " "
                + view.getModel().getDataEntity().getString("parent.id"));
        assertEquals("false false", view.enable.get("country") + " " + view.enable.get("countrytype"));
        assertEquals("true false null", view.visible.get("country") + " " + view.visible.get("countrytype") + " "
                + view.visible.get("parent"));
        assertEquals("[34]", parentLookup(view));

        // Opened from general node 999, the form gets country type 0 and no parent, with the
        // parent hidden. The lookup offers the general types 31, 40 and 41.
        view = newType("sitbs", "999", "999");
        assertEquals("0 null", view.getModel().getDataEntity().getString("countrytype") + " "
                + view.getModel().getDataEntity().get("parent"));
        assertEquals("false false true", view.visible.get("parent") + " " + view.visible.get("country") + " "
                + view.visible.get("countrytype"));
        assertEquals("[31, 40, 41]", parentLookup(view));
        // Opened from a country node, the parent is hidden.
        assertEquals(false, newType("sitbs", "1000001", "1000001").visible.get("parent"));
    }

    @Test
    void saveRefusesDotsAndLevelsBeyondNineAsTheTreeKeepsThem() {
        String longNumber = "";
        // Builds a chain J1 to J9 with ids 101 to 109. Each parent id is 99 plus the level, so
        // level 2 points to 101. The longnumber grows as "J1.J2" and so on.
        for (long level = 1; level <= 9; level++) {
            longNumber += (level == 1 ? "J" : ".J") + level;
            put(TYPE, "id", 100 + level, "number", "J" + level, "parent", level == 1 ? null : 99 + level, "level", level, "longnumber", longNumber);
        }
        // P2 to P4 form a three-deep branch under J1.
        put(TYPE, "id", 202L, "number", "P2", "parent", 101L, "level", 2, "longnumber", "J1.P2");
        put(TYPE, "id", 203L, "number", "P3", "parent", 202L, "level", 3, "longnumber", "J1.P2.P3");
        put(TYPE, "id", 204L, "number", "P4", "parent", 203L, "level", 4, "longnumber", "J1.P2.P3.P4");

        // Under 109 (level 9) both dot checks fire first, and only then the level-10 refusal.
        FormView view = newType("sitbs", "109", null);
        assertEquals("编码或名称不允许含有字符\".\"。", save(view, "N.1", "N"));
        assertEquals("编码或名称不允许含有字符\".\"。", save(view, "N1", "名.称"));
        assertEquals("个税项目类别层级超过限制，不允许新增操作。", save(view, "N1", "名称"));
        // Under 108 the new type sits at level 9, and its longnumber is its parent's plus "N1".
        view = newType("sitbs", "108", null);
        assertEquals("saved", save(view, "N1", "名称"));
        assertEquals("9 J1.J2.J3.J4.J5.J6.J7.J8.N1", stored(view.getModel().getDataEntity().getLong("id")));

        view = TestSupport.openBill(TYPE, "sitbs", 202L, OperationStatus.EDIT);
        // Moving P2 under 106 (level 6) makes P2 level 7, P3 level 8 and P4 level 9, with each
        // longnumber rewritten.
        view.getModel().setValue("parent", 106L);
        assertEquals("saved", save(view, "P2", "P2"));
        assertEquals("9 J1.J2.J3.J4.J5.J6.P2.P3.P4", stored(204L));
        // Under 107, P4 would reach level 10, so the change is refused and 202 stays at level 7.
        view.getModel().setValue("parent", 107L);
        assertEquals("个税项目类别层级超过限制，不允许变更操作。", save(view, "P2", "P2"));
        assertEquals("7 J1.J2.J3.J4.J5.J6.P2", stored(202L));
    }

    @Test
    void outsideSitbsCountryFieldsAndParentAreHidden() {
        // Under sgtax, country type, country and parent are all hidden.
        FormView view = newType("sgtax", "34", "1000002");
        assertEquals("false false false", view.visible.get("countrytype") + " " + view.visible.get("country") + " "
                + view.visible.get("parent"));
    }
}
