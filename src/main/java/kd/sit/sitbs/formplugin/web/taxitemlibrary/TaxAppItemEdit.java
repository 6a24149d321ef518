/*
 * Decides which fields of the tax item edit form are shown, enabled and required, based on the app
 * the form was opened from, the view status and the bound data. afterBindData first applies the
 * status rules in setFieldInvisible. For any app other than "sitbs" it then either fills country
 * and currency from the page cache on add-new, or uses the record's country type to decide whether
 * the record may be edited. Finally it clears the data-changed flag and locks the main fields when
 * the record is enabled.
 */
package kd.sit.sitbs.formplugin.web.taxitemlibrary;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sit.sitbs.business.taxitemlibrary.TaxLibraryHelper;

/**
 * 个性化定制录入插件
 */
public class TaxAppItemEdit extends HRDataBaseEdit {
    private static final String FIELD_DATATYPE = "datatype";
    private static final String FIELD_COUNTRYTYPE_GENERAL = "0";
    private static final String FIELD_COUNTRYTYPE_ASSIGN = "1";

    /**
     * Fields disabled together when the record's enable value is "1".
     */
    private static final String[] mainFields = new String[]{"number", "datatype", "datalength", "dataprecision",
            "dataround", "countrytype", "country"};

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        IFormView view = this.getView();
        String appKey = view.getFormShowParameter().getCheckRightAppId();
        OperationStatus viewStatus = view.getFormShowParameter().getStatus();
        // 录入界面字段是否显隐
        setFieldInvisible(viewStatus);
        // The sitbs app keeps the general form; every other app works on country-specific
        // customization.
        if (!HRStringUtils.equals("sitbs", appKey)) {
            String currencyId = TaxLibraryHelper.getDataByPageCache(view, "currencyid");
            if (viewStatus.equals(OperationStatus.ADDNEW)) {
                // 个性化引入页面，打开页面的时候就带上国家字段的默认值
                String countryId = TaxLibraryHelper.getDataByPageCache(view, "countryid");
                this.setFieldVisible(countryId, currencyId);
            } else {
                // A countrytype of "1" keeps caltaxtype visible and applies the data-type and
                // currency rules. Any other value disables both field sets and hides the save,
                // modify, delete and workflow buttons.
                String countryType = view.getModel().getDataEntity().getString("countrytype");
                // 只有分国家地区设置的个性化定制才可以编辑
                if (HRStringUtils.equals(FIELD_COUNTRYTYPE_ASSIGN, countryType)) {
                    view.setVisible(Boolean.TRUE, new String[]{"caltaxtype"});
                    String dataTypeNumber = view.getModel().getDataEntity().getString("datatype.number");
                    TaxLibraryHelper.ctrlFieldVisible(view, dataTypeNumber, currencyId);
                } else {
                    view.setEnable(Boolean.FALSE, "fs_baseinfo", "fs_datatype");
                    view.setVisible(Boolean.FALSE, "bar_delete", "bar_modify", "bar_audit", "bar_more",
                            "btn_enable", "bar_submit", "bar_save");
                }

            }
        }
        // Reset after the setValue calls above, so opening the form does not count as a user
        // change.
        this.getModel().setDataChanged(false);

        // 当前数据项启用状态，主要字段（编码、数据类型、长度、精度、取值规则、国家地区类型、国家地区）需要设置禁用
        String enable = (String) this.getModel().getValue("enable");
        // Runs after the app-specific rules, so an enabled record has its main fields disabled
        // whatever those rules set.
        if (HRStringUtils.equals("1", enable)) {
            this.mainFieldSetEnable(false);
        }
    }

    /**
     * 设置主要字段的禁用和启用
     *
     * @param enableBoolean 是否启用
     */
    private void mainFieldSetEnable(boolean enableBoolean) {
        this.getView().setEnable(enableBoolean, mainFields);
    }

    /**
     * 引入个性化定制时设置国家地区类型和国家地区字段
     */
    private void setFieldVisible(String countryId, String currencyId) {
        IFormView view = this.getView();
        IDataModel dataModel = view.getModel();
        // Forces country type "1" and hides that choice, then fills country from the cache and
        // shows it disabled, so the country comes only from the opening context; the country field
        // is also required.
        dataModel.setValue("countrytype", FIELD_COUNTRYTYPE_ASSIGN);
        view.setVisible(Boolean.FALSE, "countrytype");
        view.setVisible(Boolean.TRUE, "caltaxtype");
        dataModel.setValue("country", countryId);
        view.setVisible(Boolean.TRUE, "country");
        view.setEnable(Boolean.FALSE, "country");
        // 引入个性化定制，国家地区默认为必录项
        BasedataEdit countryCtl = view.getControl("country");
        countryCtl.setMustInput(true);
    }

    /**
     * On add-new, caltaxtype, currency and incomeitem start hidden and are shown again only by the
     * bound values. In other states the helper methods decide, based on the data type number.
     */
    private void setFieldInvisible(OperationStatus viewStatus) {
        IFormView view = this.getView();
        DynamicObject dataObj = this.getModel().getDataEntity().getDynamicObject("datatype");
        DynamicObject countryDy = this.getModel().getDataEntity().getDynamicObject("country");
        String dataTypeNumber = this.getModel().getDataEntity().getString("datatype.number");
        if (OperationStatus.ADDNEW.equals(viewStatus)) {
            //默认不显示计税主体类型
            view.setVisible(Boolean.FALSE, "caltaxtype");
            //默认不显示币别
            view.setVisible(Boolean.FALSE, "currency");
            // 默认不显示收入项目
            view.setVisible(Boolean.FALSE, "incomeitem");
            if (null != dataObj) {
                String dataTypeId = dataObj.getString("id");
                String countryType = this.getModel().getDataEntity().getString("countrytype");
                // 数据类型为1020且非通用国家地区类型时显示币别
                if ("1020".equals(dataTypeId) && !FIELD_COUNTRYTYPE_GENERAL.equals(countryType)) {
                    view.setVisible(Boolean.TRUE, "currency");
                }
            }
            if (null != countryDy) {
                String countryId = countryDy.getString("id");
                // Country id "1000001" shows caltaxtype and makes it required.
                if (HRStringUtils.equals("1000001", countryId)) {
                    view.setVisible(Boolean.TRUE, "caltaxtype");
                    BasedataEdit calTaxTypeCtl = view.getControl("caltaxtype");
                    calTaxTypeCtl.setMustInput(true);
                }
            }
            // Called in both branches, so incomeitem visibility always follows the current country
            // and caltaxtype.
            this.setIncomeItemVisible(view, countryDy);
        } else {
            TaxLibraryHelper.setCurrency(this.getView(), dataTypeNumber);
            TaxLibraryHelper.ctrlCalTaxTypeVisible(this.getView());
            this.setIncomeItemVisible(view, countryDy);
        }
    }

    /**
     * 国家地区为1000001且计税主体类型编码为1020_S的时候，展示收入项目
     *
     * @param view IFormView
     */
    private void setIncomeItemVisible(IFormView view, DynamicObject countryDy) {
        DynamicObject calTaxTypeDy = this.getModel().getDataEntity().getDynamicObject("caltaxtype");
        // The field stays hidden when either value is missing. It is shown and required only for
        // caltaxtype number "1020_S" together with country id "1000001".
        if (null == countryDy || null == calTaxTypeDy) {
            view.setVisible(Boolean.FALSE, "incomeitem");
        } else {
            String countryId = countryDy.getString("id");
            String number = calTaxTypeDy.getString("number");
            if ("1020_S".equals(number) && HRStringUtils.equals("1000001", countryId)) {
                view.setVisible(Boolean.TRUE, "incomeitem");
                ComboEdit incomeItemCtl = view.getControl("incomeitem");
                incomeItemCtl.setMustInput(true);
            } else {
                view.setVisible(Boolean.FALSE, "incomeitem");
            }
        }
    }

}
