package kd.sit.sitbs.business.taxitemlibrary;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.field.BasedataEdit;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbs.business.multiview.AppCountryCacheService;

/**
 * 个税项目库界面公共逻辑
 */
public class TaxLibraryHelper {

    private static final String KEY_COUNTRYID = "countryid";
    private static final String KEY_CURRENCYID = "currencyid";
    private static final String FIELD_CURRENCY = "currency";
    private static final String FIELD_COUNTRY = "country";
    private static final String DATATYPE_NUMERIC = "1020";
    private static final String COUNTRY_CHINA = "1000001";

    /**
     * The value kept under "countryid" or "currencyid" in the view's page cache. When missing, the
     * country is the one related to the view's check-right app and the currency that country's;
     * null in an app with no relation.
     */
    public static String getDataByPageCache(IFormView view, String key) {
        HRPageCache pageCache = new HRPageCache(view);
        // The page cache belongs to the view, so each open form resolves its country and currency
        // once.
        String value = pageCache.get(key, String.class);
        if (value != null) {
            return value;
        }
        if (KEY_COUNTRYID.equals(key)) {
            value = AppCountryCacheService.getInstance().getCountryId(view.getFormShowParameter().getCheckRightAppId());
        } else if (KEY_CURRENCYID.equals(key)) {
            // This resolves the country first, and caches it too.
            String countryId = getDataByPageCache(view, KEY_COUNTRYID);
            value = countryId == null ? null : queryCurrencyByCountryId(countryId);
        }
        // Null is not cached, so a later call asks again.
        if (value != null) {
            pageCache.put(key, value);
        }
        return value;
    }

    /**
     * 根据数据类型设置币别: shown for the numeric type outside general items, and filled with the
     * country's currency when empty; otherwise hidden and cleared.
     */
    public static void setCurrency(IFormView view, String dataTypeNumber) {
        IDataModel model = view.getModel();
        String countryType = model.getDataEntity().getString("countrytype");
        // Only country type "0" excludes the currency; a null type still shows it for the numeric
        // type.
        if (DATATYPE_NUMERIC.equals(dataTypeNumber) && !"0".equals(countryType)) {
            view.setVisible(Boolean.TRUE, FIELD_CURRENCY);
            String countryId = model.getDataEntity().getString("country.id");
            // A currency already chosen is kept; it is filled only when empty.
            if (model.getValue(FIELD_CURRENCY) == null && countryId != null) {
                model.setValue(FIELD_CURRENCY, queryCurrencyByCountryId(countryId));
            }
        } else {
            view.setVisible(Boolean.FALSE, FIELD_CURRENCY);
            // Cleared as well as hidden, so a currency from an earlier numeric type is not saved
            // with another type.
            model.setValue(FIELD_CURRENCY, null);
        }
    }

    /**
     * 根据数据类型和币别控制字段显示
     */
    public static void ctrlFieldVisible(IFormView view, String dataTypeNumber, String currencyId) {
        // This changes visibility only, never the value.
        view.setVisible(DATATYPE_NUMERIC.equals(dataTypeNumber) && HRStringUtils.isNotEmpty(currencyId), FIELD_CURRENCY);
    }

    /**
     * The tax calculation type is shown and required only for China.
     */
    public static void ctrlCalTaxTypeVisible(IFormView view) {
        boolean china = COUNTRY_CHINA.equals(view.getModel().getDataEntity().getString("country.id"));
        view.setVisible(china, "caltaxtype");
        BasedataEdit calTaxTypeCtl = view.getControl("caltaxtype");
        calTaxTypeCtl.setMustInput(china);
    }

    /**
     * The country is shown and required for country type "1", hidden and cleared for "0".
     */
    public static void setCountryVisible(IFormView view) {
        IDataModel model = view.getModel();
        String countryType = model.getDataEntity().getString("countrytype");
        BasedataEdit countryCtl = view.getControl(FIELD_COUNTRY);
        // Any other or null country type leaves visibility and the required flag as they are.
        if ("1".equals(countryType)) {
            view.setVisible(Boolean.TRUE, FIELD_COUNTRY);
            countryCtl.setMustInput(true);
        } else if ("0".equals(countryType)) {
            view.setVisible(Boolean.FALSE, FIELD_COUNTRY);
            countryCtl.setMustInput(false);
            // Cleared so that a hidden country is not kept.
            model.setValue(FIELD_COUNTRY, null);
        }
    }

    /**
     * The currency id of the country, null when there is none.
     */
    public static String queryCurrencyByCountryId(String countryId) {
        DynamicObject country = new HRBaseServiceHelper("bd_country").queryOne(countryId);
        return country == null ? null : country.getString("currency.id");
    }
}
