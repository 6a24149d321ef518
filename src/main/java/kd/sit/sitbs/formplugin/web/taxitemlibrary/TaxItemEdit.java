/*
 * Drives the edit form of a tax-item record: it titles the hosting tab after the record, narrows
 * three lookup pickers by the record's country scope, shows, hides and defaults dependent fields
 * as data type, country type, country and calculation type change, and checks the two dates before
 * save or submit. registerListener must run first so that beforeF7Select receives picker events
 * for the three basedata fields, and beforeF7Select then routes each by field key to one filter
 * builder. afterBindData replays the data-type and country visibility rules for a loaded record
 * without overwriting stored values, while propertyChanged applies the same rules together with
 * defaults. All state lives in the form model and view; the class itself holds only constant field
 * keys.
 */
package kd.sit.sitbs.formplugin.web.taxitemlibrary;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.container.Tab;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.tree.TreeFilterParameter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sit.sitbs.business.taxitemlibrary.TaxItemHelper;
import kd.sit.sitbs.business.taxitemlibrary.TaxLibraryHelper;

/**
 * <p>个税项目库编辑页面插件
 */
public class TaxItemEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    /**
     * Used only to record a failure to parse the default expiry date in validateFields.
     */
    private static final Log LOGGER = LogFactory.getLog(TaxItemEdit.class);

    /**
     * 数据类型
     */
    private static final String FIELD_DATATYPE = "datatype";
    /**
     * 数据长度
     */
    private static final String FIELD_DATALENGTH = "datalength";
    /**
     * 精度：数值型才填写
     */
    private static final String FIELD_DATAPRECISION = "dataprecision";
    /**
     * 取整方式：数值型才填写
     */
    private static final String FIELD_DATAROUND = "dataround";
    /**
     * 国家地区
     */
    private static final String FIELD_COUNTRY = "country";
    /**
     * 国家地区类型 0：通用 1：指定国家地区
     */
    private static final String FIELD_COUNTRYTYPE = "countrytype";
    /**
     * 国家地区类型为通用
     */
    private static final String FIELD_COUNTRYTYPE_GENERAL = "0";
    /**
     * 国家地区类型为指定国家地区
     */
    private static final String FIELD_COUNTRYTYPE_ASSIGN = "1";

    /**
     * 个税项目分类
     */
    private static final String FIELD_TAXITEMTYPE = "taxitemtype";

    /**
     * 税种分类
     */
    private static final String FIELD_TAXCATEGORIES = "taxcategories";

    /**
     * Subscribes this plugin to the picker-open event of exactly the tax item type, country and
     * tax category fields, so beforeF7Select only ever sees those three.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit taxItemTypeBE = this.getControl(FIELD_TAXITEMTYPE);
        BasedataEdit countryBE = this.getControl(FIELD_COUNTRY);
        BasedataEdit taxcategoriesBE = this.getControl(FIELD_TAXCATEGORIES);
        taxItemTypeBE.addBeforeF7SelectListener(this);
        countryBE.addBeforeF7SelectListener(this);
        taxcategoriesBE.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        // 设置标题名称
        if (null == this.getView().getMainView()) {
            // Returning here also skips super.beforeBindData, so a form shown without a main view
            // gets none of the base binding either.
            return;
        }
        super.beforeBindData(e);
        // The hosting app view is found in the session under the app id concatenated with the main
        // view's page id; its _submaintab_ tab holds this form's page.
        IFormView appView = SessionManager.getCurrent().getViewNoPlugin(
                this.getView().getFormShowParameter().getCheckRightAppId() + this.getView().getMainView().getPageId());
        Tab tab = appView.getControl("_submaintab_");
        // 个税项目
        String fixedName =ResManager.loadKDString("个税项目", "TaxItemEdit_2", "sit-sitbs-formplugin");
        String name = getModel().getDataEntity().getString("name");
        String fullName;
        // Example: a record named X gets the fixed label followed by " - X" as its tab title; an
        // empty or null name leaves only the fixed label.
        if (HRStringUtils.isNotEmpty(name)) {
            fullName = fixedName + " - " + name;
        } else {
            fullName = fixedName;
        }
        tab.updateTabName(this.getView().getPageId(), fullName);
        // The tab change is made on another view, so it is pushed to the client explicitly through
        // that view's form action.
        this.getView().sendFormAction(appView);
    }

    /**
     * Dispatches on the key of the field whose picker is opening; any other key falls through
     * without changing the picker.
     */
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        BasedataEdit basedataEdit = (BasedataEdit) evt.getSource();
        String key = basedataEdit.getKey();
        switch (key) {
            case FIELD_TAXITEMTYPE:
                this.showTaxItemTypeF7(evt);
                break;
            case FIELD_COUNTRY:
                this.showCountryF7(evt);// 国家过滤逻辑
                break;
            case FIELD_TAXCATEGORIES:
                this.showTaxCategoryF7(evt);
                break;
            default:
                break;
        }
    }

    /**
     * Limits the tax-category picker to enabled records in status C that match the record's scope:
     * scope 0 shows only common-scope categories, scope 1 shows only those of the chosen country.
     * Scope 1 without a country cancels the picker with an error, and any other scope value,
     * including null, leaves the list unfiltered.
     */
    private void showTaxCategoryF7(BeforeF7SelectEvent evt) {
        IFormView view = this.getView();
        IDataModel model = this.getModel();
        String countryType = model.getDataEntity().getString(FIELD_COUNTRYTYPE);
        DynamicObject country = model.getDataEntity().getDynamicObject(FIELD_COUNTRY);
        if (null == country && FIELD_COUNTRYTYPE_ASSIGN.equals(countryType)) {
            evt.setCancel(true);
            view.showErrorNotification(ResManager.loadKDString("请先选择指定国家地区。",
                    "TaxItemEdit_0", "sit-sitbs-formplugin"));
            return;
        }
        // 通用
        if (FIELD_COUNTRYTYPE_GENERAL.equals(countryType)) {
            // 0通用默认源数据，过滤逻辑
            QFilter qFilter = new QFilter("countrytype", "=", FIELD_COUNTRYTYPE_GENERAL);
            qFilter.and(new QFilter("enable", "=", "1"));
            qFilter.and(new QFilter("status", "=", "C"));
            ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
            listShowParameter.getListFilterParameter().setFilter(qFilter);
            // The same filter is also given to the tree panel, so the tree and the list of the
            // picker are narrowed alike.
            TreeFilterParameter treeFilterParameter = listShowParameter.getTreeFilterParameter();
            List<QFilter> qFilters = new ArrayList<>();
            qFilters.add(qFilter);
            treeFilterParameter.setQFilters(qFilters);
        } else {
            if (null != country && FIELD_COUNTRYTYPE_ASSIGN.equals(countryType)) {
                String countryId = country.getString("id");
                QFilter qFilter = new QFilter("country", "=", countryId);
                qFilter.and(new QFilter("enable", "=", "1"));
                qFilter.and(new QFilter("status", "=", "C"));
                ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
                listShowParameter.getListFilterParameter().setFilter(qFilter);
                TreeFilterParameter treeFilterParameter = listShowParameter.getTreeFilterParameter();
                List<QFilter> qFilters = new ArrayList<>();
                qFilters.add(qFilter);
                treeFilterParameter.setQFilters(qFilters);
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Only the save and submit operations are checked; every other operation passes through
        // after the base handling.
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if ("save".equals(operateKey) || "submit".equals(operateKey)) {
            this.validateFields(args);// 生效日期和失效日期校验
        }
    }

    /**
     * 校验生效时间是否早于失效时间
     *
     * @param args
     */
    private void validateFields(BeforeDoOperationEventArgs args) {
        DynamicObject dataEntity = this.getView().getModel().getDataEntity();
        Date bred = dataEntity.getDate("bred");
        // Equal dates also fail: with both on the same day compareTo returns 0, which is >= 0, so
        // the operation is cancelled. If either date is missing the comparison is skipped.
        Date brled = dataEntity.getDate("brled");
        // 生效时间必须早于失效时间
        if (null != bred && null != brled && bred.compareTo(brled) >= 0) {
            // 提示信息
            this.getView().showTipNotification(ResManager.loadKDString("生效日期必须早于失效日期。",
                    "TaxItemEdit_1", "sit-sitbs-formplugin"));
            // 阻断保存操作
            args.setCancel(true);
        }
        // 如果失效日期不填写，默认保存为2199-12-31
        if (null == brled) {
            // The cancel above and this default never both apply, because the check needs a
            // non-null brled. If parsing throws, the error is only logged and the field is set to
            // null.
            try {
                brled = HRDateTimeUtils.parseDate("2199-12-31");
            } catch (ParseException e) {
                LOGGER.error("时间转换成日期失败：" + e.getMessage());
            }
            this.getModel().setValue("brled", brled);
        }
    }

    //过滤国家地区
    private void showCountryF7(BeforeF7SelectEvent evt) {
        // The country picker lists only countries whose ids are keys of the map from
        // TaxItemHelper.getAllCountryData(null).
        Map<String, String> allCountryData = TaxItemHelper.getAllCountryData(null);
        QFilter countryFilter = new QFilter("id", "in", allCountryData.keySet());
        ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
        listShowParameter.getListFilterParameter().setFilter(countryFilter);
    }

    /**
     * 个税项目分类F7过滤逻辑
     *
     * @param evt
     */
    private void showTaxItemTypeF7(BeforeF7SelectEvent evt) {
        IFormView view = this.getView();
        IDataModel model = this.getModel();
        String countryType = model.getDataEntity().getString(FIELD_COUNTRYTYPE);
        DynamicObject country = model.getDataEntity().getDynamicObject(FIELD_COUNTRY);
        // Uses the same scope check and filters as showTaxCategoryF7, but sets no tree filter, so
        // only the list of the picker is narrowed.
        if (null == country && FIELD_COUNTRYTYPE_ASSIGN.equals(countryType)) {
            evt.setCancel(true);
            view.showErrorNotification(ResManager.loadKDString("请先选择指定国家地区。",
                    "TaxItemEdit_0", "sit-sitbs-formplugin"));
            return;
        }
        // 通用
        if (FIELD_COUNTRYTYPE_GENERAL.equals(countryType)) {
            // 0通用默认源数据，过滤逻辑
            QFilter qFilter = new QFilter("countrytype", "=", FIELD_COUNTRYTYPE_GENERAL);
            qFilter.and(new QFilter("enable", "=", "1"));
            qFilter.and(new QFilter("status", "=", "C"));
            ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
            listShowParameter.getListFilterParameter().setFilter(qFilter);
        } else {
            if (null != country && FIELD_COUNTRYTYPE_ASSIGN.equals(countryType)) {
                String countryId = country.getString("id");
                QFilter qFilter = new QFilter("country", "=", countryId);
                qFilter.and(new QFilter("enable", "=", "1"));
                qFilter.and(new QFilter("status", "=", "C"));
                ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
                listShowParameter.getListFilterParameter().setFilter(qFilter);
            }
        }
    }


    @Override
    public void afterBindData(EventObject e) {
        // 初始界面，数据类型项目设置显示状态
        DynamicObject dataObj = this.getModel().getDataEntity().getDynamicObject(FIELD_DATATYPE);
        // Passing false keeps the stored length, precision and rounding of a loaded record and
        // only sets the visibility and required state of their controls.
        if (null != dataObj) {
            String dataTypeId = dataObj.getString("id");
            this.setDataTypeCtlState(dataTypeId, false);
        }
        // 新增或编辑时，设置指定国家地区字段的可见性
        OperationStatus viewStatus = this.getView().getFormShowParameter().getStatus();
        // Country visibility is adjusted only in add-new or edit status; in any other status the
        // form keeps its default layout.
        if (OperationStatus.ADDNEW.equals(viewStatus) || OperationStatus.EDIT.equals(viewStatus)) {
            this.setCountryVisible();
        }
    }

    /**
     * 设置指定国家地区字段的可见性
     */
    private void setCountryVisible() {
        // Scope 0 hides the country field. Scope 1 shows it and makes it required only when a
        // country is already filled in; scope 1 with no country leaves the field as it is.
        String countryType = this.getModel().getDataEntity().getString(FIELD_COUNTRYTYPE);
        String country = this.getModel().getDataEntity().getString(FIELD_COUNTRY);
        // 如果是通用，不显示
        if (FIELD_COUNTRYTYPE_GENERAL.equals(countryType)) {
            this.getView().setVisible(false, FIELD_COUNTRY);
        }
        if (FIELD_COUNTRYTYPE_ASSIGN.equals(countryType) && HRStringUtils.isNotEmpty(country)) {
            this.getView().setVisible(true, FIELD_COUNTRY);
            BasedataEdit control = this.getView().getControl(FIELD_COUNTRY);
            control.setMustInput(true);
        }
    }


    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Reacts to four fields, and each branch reads only the first entry of the change set,
        // changeData[0].
        String propertyName = e.getProperty().getName();
        IFormView view = this.getView();
        IDataModel dataModel = this.getModel();
        ChangeData[] changeData = e.getChangeSet();
        // 数据类型项目设置显示状态
        DynamicObject dataObj = null;
        if (propertyName.equals(FIELD_DATATYPE)) {
            dataObj = (DynamicObject) changeData[0].getNewValue();
            String dataTypeId = null;
            String dataTypeNumber = null;
            if (!HRObjectUtils.isEmpty(dataObj)) {
                dataTypeId = dataObj.getString("id");
                dataTypeNumber = dataObj.getString("number");
            }
            // Passing true resets length, precision and rounding to the new type's defaults. A
            // cleared data type passes a null id and number, which falls through to the layout for
            // an empty type.
            this.setDataTypeCtlState(dataTypeId, true);
            // 根据数据类型设置币别
            TaxLibraryHelper.setCurrency(this.getView(), dataTypeNumber);
        }
        // 国家地区类型变更：0通用时隐藏并清空币别、计算方式、折算所得项
        if (propertyName.equals(FIELD_COUNTRYTYPE)) {
            // A change of scope clears both classification fields, because their pickers filter by
            // scope and an earlier pick may no longer fit.
            TaxLibraryHelper.setCountryVisible(this.getView());
            dataModel.setValue(FIELD_TAXITEMTYPE, null);
            dataModel.setValue(FIELD_TAXCATEGORIES, null);
            String newValue = (String) changeData[0].getNewValue();
            if (FIELD_COUNTRYTYPE_GENERAL.equals(newValue)) {
                // Only the common value 0 hides and clears these three fields; any other new value
                // leaves them as they are in this branch.
                view.setVisible(false, new String[]{"currency"});
                view.setVisible(false, new String[]{"caltaxtype"});
                view.setVisible(false, new String[]{"incomeitem"});
                dataModel.setValue("currency", null);
                dataModel.setValue("caltaxtype", null);
                dataModel.setValue("incomeitem", null);
            }
        }
        // 指定国家地区，根据国家地区得到相应的币别
        if (propertyName.equals(FIELD_COUNTRY)) {
            // 国家地区变更，个税项目分类和税种分类需清空
            dataModel.setValue(FIELD_TAXITEMTYPE, null);
            dataModel.setValue(FIELD_TAXCATEGORIES, null);
            dataObj = (DynamicObject) changeData[0].getNewValue();
            // Clearing the country still clears both classification fields above, but leaves
            // currency and the calculation fields untouched.
            if (null != dataObj) {
                String countryId = dataObj.getString("id");
                // The new country's currency from TaxLibraryHelper replaces the current one, and
                // the data type together with that currency then decides which fields are visible.
                String currencyId = TaxLibraryHelper.queryCurrencyByCountryId(countryId);
                dataModel.setValue("currency", currencyId);
                // 根据数据类型和币别控制字段显示
                String dataTypeNumber = dataModel.getDataEntity().getString(FIELD_DATATYPE + ".number");
                TaxLibraryHelper.ctrlFieldVisible(view, dataTypeNumber, currencyId);
                // 判断计算方式显示与隐藏
                // 中国地区
                if ("1000001".equals(countryId)) {
                    // For country id 1000001 the calculation type is shown, cleared and made
                    // required; every other country hides and clears both calculation type and
                    // income item.
                    view.setVisible(true, "caltaxtype");
                    dataModel.setValue("caltaxtype", null);
                    BasedataEdit control = this.getView().getControl("caltaxtype");
                    control.setMustInput(true);
                } else {
                    view.setVisible(false, "caltaxtype");
                    view.setVisible(false, "incomeitem");
                    dataModel.setValue("caltaxtype", null);
                    dataModel.setValue("incomeitem", null);
                }
            }
        }
        //计算方式显示折算所得项
        if (propertyName.equals("caltaxtype")) {
            // Any change of calculation type first clears income item. It is shown, set to "0" and
            // made required only for number 1020_S together with country 1000001. If the new value
            // or the country is null, income item stays cleared and its visibility is not touched.
            dataModel.setValue("incomeitem", null);
            dataObj = (DynamicObject) changeData[0].getNewValue();
            if (null != dataObj) {
                String number = dataObj.getString("number");
                DynamicObject countryDy = this.getModel().getDataEntity().getDynamicObject("country");
                if (null != countryDy) {
                    String countryId = countryDy.getString("id");
                    // 中国地区 并且 特殊计税 显示折算所得项
                    if ("1020_S".equals(number) && "1000001".equals(countryId)) {
                        view.setVisible(true, "incomeitem");
                        dataModel.setValue("incomeitem", "0");
                        ComboEdit control = this.getView().getControl("incomeitem");
                        control.setMustInput(true);
                    } else {
                        view.setVisible(false, "incomeitem");
                        dataModel.setValue("incomeitem", null);
                    }
                }
            }
        }
    }

    /**
     * 数据类型项目设置显示状态
     *
     * @param dataTypeId     数据类型id
     * @param setDefaultData 是否设置默认数据
     */
    private void setDataTypeCtlState(String dataTypeId, boolean setDefaultData) {
        // Maps the data type id to a layout: 1010 and 1020 share the numeric layout, 1050 and 1060
        // share the one that hides all three fields, and null or any unlisted id gets the
        // empty-type layout.
        if ("1010".equals(dataTypeId)) {
            this.setDataTypeCtlNum(setDefaultData);
            // 1020：数值
        } else if ("1020".equals(dataTypeId)) {
            this.setDataTypeCtlNum(setDefaultData);
            // 1030：文本
        } else if ("1030".equals(dataTypeId)) {
            this.setDataTypeCtlText(setDefaultData);
            // 1040：整数
        } else if ("1040".equals(dataTypeId)) {
            this.setDataTypeCtlInt(setDefaultData);
            // 1050：金额
        } else if ("1050".equals(dataTypeId)) {
            this.setDataTypeCtlOther(setDefaultData);
            // 1060：应收
        } else if ("1060".equals(dataTypeId)) {
            this.setDataTypeCtlOther(setDefaultData);
        } else {
            this.setDataTypeCtlNull(setDefaultData);
        }
    }

    /**
     * 数据类型为空值时，控件状态
     *
     * @param setDefaultData 是否设置默认数据
     */
    private void setDataTypeCtlNull(boolean setDefaultData) {
        // With no type chosen, length, precision and rounding are all shown and required.
        this.setDataTypeCtlDefaultState(true, true, true);
        // 设置值为空
        if (setDefaultData) {
            this.getView().getModel().setValue(FIELD_DATALENGTH, null);
            this.getView().getModel().setValue(FIELD_DATAPRECISION, null);
            this.getView().getModel().setValue(FIELD_DATAROUND, null);
        }

    }

    /**
     * 数据类型为：金额、应收时，控件状态
     *
     * @param setDefaultData 是否设置默认数据
     */
    private void setDataTypeCtlOther(boolean setDefaultData) {
        // For these types all three fields are hidden and optional, and with defaults on their
        // values are cleared.
        this.setDataTypeCtlDefaultState(false, false, false);
        // 设置值为空
        if (setDefaultData) {
            this.getView().getModel().setValue(FIELD_DATALENGTH, null);
            this.getView().getModel().setValue(FIELD_DATAPRECISION, null);
            this.getView().getModel().setValue(FIELD_DATAROUND, null);
        }

    }

    /**
     * 数据类型置为文本时，控件状态
     *
     * @param setDefaultData 是否设置默认数据
     */
    private void setDataTypeCtlText(boolean setDefaultData) {
        // Text shows only data length, editable and required, defaulting to 200; precision and
        // rounding are hidden and cleared.
        this.setDataTypeCtlDefaultState(true, false, false);
        this.getView().setEnable(true, FIELD_DATALENGTH);
        // 设置数据长度为默认200
        if (setDefaultData) {
            this.getView().getModel().setValue(FIELD_DATALENGTH, 200);
            // 精度和取整方式，设置为空
            this.getView().getModel().setValue(FIELD_DATAPRECISION, null);
            this.getView().getModel().setValue(FIELD_DATAROUND, null);
        }
    }

    /**
     * 数据类型为：整数时，控件状态
     *
     * @param setDefaultData 是否设置默认数据
     */
    private void setDataTypeCtlInt(boolean setDefaultData) {
        this.setDataTypeCtlDefaultState(false, false, false);
        // Integer hides all three fields, yet with defaults on it still sets the disabled length
        // field to 13.
        this.getView().setEnable(false, FIELD_DATALENGTH);
        if (setDefaultData) {
            this.getView().getModel().setValue(FIELD_DATALENGTH, 13);
            // 精度和取整方式，设置为空
            this.getView().getModel().setValue(FIELD_DATAPRECISION, null);
            this.getView().getModel().setValue(FIELD_DATAROUND, null);
        }

    }

    private void setDataTypeCtlNum(boolean setDefaultData) {
        // Numeric hides length and shows precision and rounding as required. Length is disabled
        // and forced to 13, while precision and rounding that already hold a value keep it; only
        // empty ones get 1030 and 1010.
        this.setDataTypeCtlDefaultState(false, true, true);
        this.getView().setEnable(false, FIELD_DATALENGTH);
        if (setDefaultData) {
            // 数据长度默认为13
            this.getView().getModel().setValue(FIELD_DATALENGTH, 13);
            // 精度为空时设置默认值
            if (this.getView().getModel().getValue(FIELD_DATAPRECISION) == null) {
                this.getView().getModel().setValue(FIELD_DATAPRECISION, "1030");
            }
            // 取整方式为空时设置默认值
            if (this.getView().getModel().getValue(FIELD_DATAROUND) == null) {
                this.getView().getModel().setValue(FIELD_DATAROUND, "1010");
            }
        }
    }

    /**
     * 数据类型项目默认设置
     *
     * @param datalengthCtlState  数据长度控制项目显示状态
     * @param dataprecisionCtlState 数据精度控制项目显示状态
     * @param dataroundCtlState   数据取整控制项目显示状态
     */
    private void setDataTypeCtlDefaultState(boolean datalengthCtlState, boolean dataprecisionCtlState, boolean dataroundCtlState) {
        // Each flag drives both the visibility and the required state of its control, so here a
        // field is required exactly when it is shown.
        DecimalEdit datalengthCtl = this.getView().<DecimalEdit>getControl(FIELD_DATALENGTH);
        BasedataEdit dataprecisionCtl = this.getView().getControl(FIELD_DATAPRECISION);
        BasedataEdit dataroundCtl = this.getView().getControl(FIELD_DATAROUND);
        datalengthCtl.setMustInput(datalengthCtlState);
        datalengthCtl.setVisible("", datalengthCtlState);
        dataprecisionCtl.setMustInput(dataprecisionCtlState);
        dataprecisionCtl.setVisible("", dataprecisionCtlState);
        dataroundCtl.setMustInput(dataroundCtlState);
        dataroundCtl.setVisible("", dataroundCtlState);
    }
}
