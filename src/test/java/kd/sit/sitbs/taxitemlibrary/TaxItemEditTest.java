/*
 * Checks the tax item edit form: the tab title, the lookup filters that depend on country type and
 * country, the date check on save, the default expiry on submit, and how data type, country type,
 * country and cal tax type show, require, fill or clear other fields. The fixture links each of
 * two countries to a currency and relates the itc app to country 1000001. It seeds data types 1010
 * to 1050 with matching precision and rounding rows. Item types and categories share ids: 31 is
 * general and enabled, 32 is general and disabled, 33 belongs to 1000001 and 34 to 1000002. The
 * helpers lookup, state and dataState turn the view into strings to assert on.
 */
package kd.sit.sitbs.taxitemlibrary;

import static kd.sit.sitbs.TestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Tab;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.sit.sitbs.TestSupport;

class TaxItemEditTest {

    private static final String ITEM = "sitbs_taxitem";

    @BeforeEach
    void data() {
        TestSupport.reset();
        put("bd_currency", "id", 1L, "number", "CNY");
        put("bd_currency", "id", 2L, "number", "SGD");
        put("bd_country", "id", 1000001L, "number", "001", "currency", 1L);
        put("bd_country", "id", 1000002L, "number", "065", "currency", 2L);
        put("bos_devportal_bizapp", "id", 12L, "number", "itc");
        put("sitbs_appcountryrel", "id", 21L, "app", 12L, "country", 1000001L, "enable", "1");
        // Seeds ids 1010, 1020, 1030, 1040 and 1050, the same ids in all three entities.
        for (long id = 1010; id <= 1050; id += 10) {
            put("sitbs_datatype", "id", id, "number", String.valueOf(id));
            put("sitbs_dataprecision", "id", id);
            put("sitbs_dataround", "id", id);
        }
        put("sitbs_caltaxtype", "id", 1L, "number", "1020_S");
        put("sitbs_caltaxtype", "id", 2L, "number", "1010");
        for (String entity : Arrays.asList("sitbs_taxitemtype", "sitbs_taxcategory")) {
            // Both entities get the same four rows, so the taxitemtype and taxcategories lookups
            // are expected to return the same ids.
            put(entity, "id", 31L, "countrytype", "0", "enable", "1", "status", "C");
            put(entity, "id", 32L, "countrytype", "0", "enable", "0", "status", "C");
            put(entity, "id", 33L, "countrytype", "1", "country", 1000001L, "enable", "1", "status", "C");
            put(entity, "id", 34L, "countrytype", "1", "country", 1000002L, "enable", "1", "status", "C");
        }
    }

    /**
     * Clicks the basedata field. If no new form was shown, the click was refused; otherwise it
     * reads the filter of the shown list and queries the ids it matches, for example "[31]".
     */
    private static String lookup(FormView view, String field) {
        int shown = view.shownForms.size();
        ((BasedataEdit) view.getControl(field)).click();
        if (view.shownForms.size() == shown) {
            return "refused";
        }
        ListShowParameter lookup = (ListShowParameter) TestSupport.lastShown(view);
        return TestSupport.ids(lookup.getBillFormId(), lookup.getListFilterParameter().getFilter()).toString();
    }

    private static String state(FormView view, String... fields) {
        return Stream.of(fields).map(f -> {
            Object value = view.getModel().getValue(f);
            // Renders visible/mustInput/value; a DynamicObject value is reduced to its id, and map
            // entries that were never set print as null.
            return view.visible.get(f) + "/" + view.mustInput.get(f) + "/"
                    + (value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
        }).collect(Collectors.joining(" "));
    }

    private static String dataState(FormView view) {
        // Adds whether datalength is enabled after the three fields.
        return state(view, "datalength", "dataprecision", "dataround") + " " + view.enable.get("datalength");
    }

    @Test
    void editRenamesTabFiltersLookupsAndChecksTheDates() throws Exception {
        put(ITEM, "id", 61L, "name", "基本工资", "countrytype", "0");
        FormView main = new FormView(new FormShowParameter(), null);
        FormView app = new FormView(new FormShowParameter(), null);
        SessionManager.getCurrent().setMainView(main);
        // Registers the app view under "sitbs" plus the main page id, the key the bill opened as
        // sitbs looks for.
        SessionManager.getCurrent().register("sitbs" + main.getPageId(), app);
        FormView item = TestSupport.openBill(ITEM, "sitbs", 61L, OperationStatus.EDIT);
        assertEquals("个税项目 - 基本工资", ((Tab) app.getControl("_submaintab_")).getTabName(item.getPageId()));
        assertEquals(Arrays.asList(app), item.formActions);

        // For a general item only the enabled general row 31 is offered, and the country lookup
        // offers only 1000001.
        assertEquals("[31] [31] [1000001]", lookup(item, "taxitemtype") + " " + lookup(item, "taxcategories")
                + " " + lookup(item, "country"));
        item.getModel().setValue("countrytype", "1");
        // With country type 1 and no country chosen yet, each lookup is refused and logs one
        // error, giving two errors for two clicks.
        assertEquals("refused refused", lookup(item, "taxitemtype") + " " + lookup(item, "taxcategories"));
        assertEquals(Arrays.asList("请先选择指定国家地区。", "请先选择指定国家地区。"), item.errors);
        item.getModel().setValue("country", 1000002L);
        // Once country 1000002 is set, both lookups narrow to its row 34.
        assertEquals("[34] [34]", lookup(item, "taxitemtype") + " " + lookup(item, "taxcategories"));

        // Equal effective and expiry dates fail the save with a tip, and the stored bred stays
        // null.
        item.getModel().setValue("bred", HRDateTimeUtils.parseDate("2026-01-01"));
        item.getModel().setValue("brled", HRDateTimeUtils.parseDate("2026-01-01"));
        assertEquals(false, item.invokeOperation("save").isSuccess());
        assertEquals(Arrays.asList("生效日期必须早于失效日期。"), item.tips);
        assertEquals(null, new HRBaseServiceHelper(ITEM).queryOne(61L).get("bred"));
        // After the expiry is cleared, submit stores the default expiry 2199-12-31.
        item.getModel().setValue("brled", null);
        item.invokeOperation("submit");
        assertEquals(HRDateTimeUtils.parseDate("2199-12-31"), new HRBaseServiceHelper(ITEM).queryOne(61L).getDate("brled"));
    }

    @Test
    void dataTypeSetsLengthPrecisionAndRounding() {
        FormView item = TestSupport.open(ITEM, "sitbs");
        IDataModel model = item.getModel();
        // Type 1030 shows datalength as required with value 200 and enabled, and clears and hides
        // precision and rounding.
        model.setValue("datatype", 1030L);
        assertEquals("true/true/200 false/false/null false/false/null true", dataState(item));
        // Type 1020 hides length (value 13, disabled) and shows precision 1030 and rounding 1010
        // as required.
        model.setValue("datatype", 1020L);
        assertEquals("false/false/13 true/true/1030 true/true/1010 false", dataState(item));
        // A precision the user chose survives the switch to 1010, while rounding stays 1010.
        model.setValue("dataprecision", 1040L);
        model.setValue("datatype", 1010L);
        assertEquals("false/false/13 true/true/1040 true/true/1010 false", dataState(item));
        // Types 1040 and 1050 hide precision and rounding and clear them; only 1040 keeps length
        // 13.
        model.setValue("datatype", 1040L);
        assertEquals("false/false/13 false/false/null false/false/null false", dataState(item));
        model.setValue("datatype", 1050L);
        assertEquals("false/false/null false/false/null false/false/null false", dataState(item));
        // Clearing the type shows and requires all three fields, empty, with length disabled.
        model.setValue("datatype", null);
        assertEquals("true/true/null true/true/null true/true/null false", dataState(item));
    }

    @Test
    void countryTypeCountryAndCalTaxTypeClearAndShowTheirFields() {
        FormView item = TestSupport.open(ITEM, "sitbs");
        IDataModel model = item.getModel();
        model.setValue("datatype", 1020L);
        model.setValue("countrytype", "1");
        // taxitemtype is set before country, and the assert below shows it cleared when the
        // country changes.
        model.setValue("taxitemtype", 33L);
        model.setValue("country", 1000001L);
        String fields = "country,taxitemtype,currency,caltaxtype,incomeitem";
        // Country 1000001 fills currency 1 from that country, shows caltaxtype as required but
        // empty, and keeps incomeitem hidden.
        assertEquals("true/true/1000001 null/null/null true/null/1 true/true/null false/null/null",
                state(item, fields.split(",")));
        // Cal tax type 1 shows incomeitem as required with value 0; type 2 hides it and empties
        // it, though mustInput stays true.
        model.setValue("caltaxtype", 1L);
        assertEquals("true/true/1 true/true/0", state(item, "caltaxtype", "incomeitem"));
        model.setValue("caltaxtype", 2L);
        assertEquals("true/true/2 false/true/null", state(item, "caltaxtype", "incomeitem"));
        model.setValue("caltaxtype", 1L);
        // Changing the country to 1000002 sets currency 2, clears caltaxtype and hides both
        // caltaxtype and incomeitem.
        model.setValue("country", 1000002L);
        assertEquals("true/null/2 false/true/null false/true/null", state(item, "currency", "caltaxtype", "incomeitem"));
        model.setValue("caltaxtype", 1L);
        // Going back to general clears country, taxitemtype and currency, and hides them.
        model.setValue("countrytype", "0");
        assertEquals("false/false/null null/null/null false/null/null false/true/null false/true/null",
                state(item, fields.split(",")));
    }

    @Test
    void appItemFormFixesTheAppsCountryOnNew() {
        FormView item = TestSupport.open(ITEM, "sitbs");
        // A new item under sitbs starts with caltaxtype, currency and incomeitem hidden.
        assertEquals("false false false", item.visible.get("caltaxtype") + " " + item.visible.get("currency") + " "
                + item.visible.get("incomeitem"));
        // Under itc the country type is hidden and fixed to 1, and country is preset to 1000001,
        // the country related to the itc app row, and disabled.
        item = TestSupport.open(ITEM, "itc");
        assertEquals("false/null/1 true/true/1000001 true/true/null",
                state(item, "countrytype", "country", "caltaxtype"));
        assertEquals(false, item.enable.get("country"));
    }

    @Test
    void appItemFormShowsStoredChinaFieldsAndLocksGeneralOrEnabledItems() {
        // Item 63 is a China item with data type 1020 and cal tax type 1, and item 62 is general
        // and enabled.
        put(ITEM, "id", 63L, "countrytype", "1", "country", 1000001L, "datatype", 1020L, "caltaxtype", 1L);
        put(ITEM, "id", 62L, "countrytype", "0", "enable", "1");
        FormView item = TestSupport.openBill(ITEM, "sitbs", 63L, OperationStatus.EDIT);
        assertEquals("true/null/1 true/true/1 true/true/null", state(item, "currency", "caltaxtype", "incomeitem"));
        // Opened under sitbs, the number field's enable flag is never touched, so it stays null.
        assertEquals(null, item.enable.get("number"));
        // Under itc, the specific item leaves the save button's visibility untouched.
        assertEquals(null, TestSupport.openBill(ITEM, "itc", 63L, OperationStatus.EDIT).visible.get("bar_save"));

        // Under itc, the general item has its panels, number and data type disabled, and its save
        // and delete buttons hidden.
        item = TestSupport.openBill(ITEM, "itc", 62L, OperationStatus.EDIT);
        assertEquals("false false false false", item.enable.get("fs_baseinfo") + " " + item.enable.get("fs_datatype")
                + " " + item.visible.get("bar_save") + " " + item.visible.get("bar_delete"));
        assertEquals("false false", item.enable.get("number") + " " + item.enable.get("datatype"));
    }
}
