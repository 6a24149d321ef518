package kd.sit.sitbs.taxitemlibrary;

import static kd.sit.sitbs.TestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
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

    private static String parentLookup(FormView view) {
        ((BasedataEdit) view.getControl("parent")).click();
        ListShowParameter lookup = (ListShowParameter) TestSupport.lastShown(view);
        return TestSupport.ids(TYPE, lookup.getListFilterParameter().getFilter()).toString();
    }

    private static FormView newType(String app, String nodeId, String countryId) {
        return TestSupport.open(TYPE, app, "id", nodeId, "countryId", countryId, "operate", "addnew");
    }

    private static String save(FormView view, String number, String name, int level) {
        view.getModel().setValue("number", number);
        view.getModel().setValue("name", name);
        view.getModel().setValue("level", level);
        return view.invokeOperation("save").isSuccess() ? "saved" : view.errors.get(view.errors.size() - 1);
    }

    @Test
    void newFromTheTreePresetsCountryAndParentAndFiltersParentsByCountry() {
        FormView view = newType("sitbs", "34", "1000002");
        assertEquals("1 1000002 34", view.getModel().getDataEntity().getString("countrytype") + " "
                + view.getModel().getDataEntity().getString("country.id") + " "
                + view.getModel().getDataEntity().getString("parent.id"));
        assertEquals("false false", view.enable.get("country") + " " + view.enable.get("countrytype"));
        assertEquals("true false null", view.visible.get("country") + " " + view.visible.get("countrytype") + " "
                + view.visible.get("parent"));
        assertEquals("[34]", parentLookup(view));

        view = newType("sitbs", "999", "999");
        assertEquals("0 null", view.getModel().getDataEntity().getString("countrytype") + " "
                + view.getModel().getDataEntity().get("parent"));
        assertEquals("false false true", view.visible.get("parent") + " " + view.visible.get("country") + " "
                + view.visible.get("countrytype"));
        assertEquals("[31, 40, 41]", parentLookup(view));
        assertEquals(false, newType("sitbs", "1000001", "1000001").visible.get("parent"));
    }

    @Test
    void saveRefusesDotsAndLevelsBeyondNine() {
        FormView view = TestSupport.openBill(TYPE, "sitbs", 40L, OperationStatus.EDIT);
        assertEquals("个税项目类别层级超过限制，不允许变更操作。", save(view, "C", "C", 5));
        assertEquals(3, new HRBaseServiceHelper(TYPE).queryOne(40L).getInt("level"));
        assertEquals("saved", save(view, "C", "C", 4));
        assertEquals(4, new HRBaseServiceHelper(TYPE).queryOne(40L).getInt("level"));

        view = newType("sitbs", "31", null);
        assertEquals("编码或名称不允许含有字符\".\"。", save(view, "N.1", "N", 2));
        assertEquals("编码或名称不允许含有字符\".\"。", save(view, "N1", "名.称", 2));
        assertEquals("个税项目类别层级超过限制，不允许新增操作。", save(view, "N1", "名称", 10));
        assertEquals("saved", save(view, "N1", "名称", 9));
        assertEquals("N1", new HRBaseServiceHelper(TYPE).queryOne(view.getModel().getDataEntity().get("id")).get("number"));

    }

    @Test
    void outsideSitbsCountryFieldsAndParentAreHidden() {
        FormView view = newType("sgtax", "34", "1000002");
        assertEquals("false false false", view.visible.get("countrytype") + " " + view.visible.get("country") + " "
                + view.visible.get("parent"));
    }
}
