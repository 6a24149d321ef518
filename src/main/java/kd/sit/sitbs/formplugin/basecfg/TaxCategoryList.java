/*
 * Drives the tax category list: it hides the left panel of the split container when the list is
 * hosted by the bos_templatetreelist form, and presets the group filter from a taxgroupid custom
 * parameter. It also limits the country filter to countries that some tax category uses, and puts
 * a confirmation dialog in front of enable and disable. Confirmation works in two passes:
 * beforeDoOperation cancels the first run and opens a dialog, then confirmCallBack re-invokes the
 * same operation with an option variable. On that second pass beforeDoOperation finds the variable
 * and lets the operation run.
 */
package kd.sit.sitbs.formplugin.basecfg;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.control.SplitDirection;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public class TaxCategoryList extends HRDataBaseList {

    /**
     * Only the presence of these option variables is checked, never their value; they mark an
     * operation that confirmCallBack re-invoked after the user confirmed.
     */
    private static final String DISABLE_AFTERCONFIRM = "notfirstdisable";
    private static final String ENABLE_AFTERCONFIRM = "notfirstenable";
    private static final String TREE_PANEL = "splitcontainerap";

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        if ("bos_templatetreelist".equals(getView().getFormShowParameter().getFormId())) {
            SplitContainer splitc = this.getControl(TREE_PANEL);
            splitc.hidePanel(SplitDirection.left,true);
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);

        // TaxGroupList.openTaxCategory sets this parameter from getLong, so it arrives as a Long;
        // when the list is opened without it, the filter defaults stay as the parent set them.
        Long taxgroupid = (Long)this.getView().getFormShowParameter().getCustomParam("taxgroupid");
        if (null == taxgroupid) {
            return;
        }

        List<FilterColumn> commonFilterColumnList = args.getFilterContainerInitEvent().getCommonFilterColumns();
        // A filter container without common filter columns yields null here, so the loop is
        // skipped.
        if (commonFilterColumnList != null) {
            for(FilterColumn listFilter : commonFilterColumnList) {
                CommonFilterColumn commFilter = (CommonFilterColumn)listFilter;
                String fieldName = commFilter.getFieldName();
                switch (fieldName) {
                    case "group.name":
                        // The group id is passed as its string form, e.g. 1001L becomes "1001".
                        commFilter.setDefaultValues(new Object[]{String.valueOf(taxgroupid)});// 默认带出
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void filterColumnSetFilter(SetFilterEvent args) {
        super.filterColumnSetFilter(args);
        String fieldName = args.getFieldName();
        switch (fieldName) {
            case "country.name":
                List<QFilter> countryNameFilters = args.getQFilters();
                // This is recomputed on every filter request, so the country choices follow the
                // current tax category data; when no category has a country, the set is empty and
                // the in-filter matches no country.
                Set<String> allCountryIds = getAllCountryIds();
                QFilter countryFilter = new QFilter("id", "in", allCountryIds);
                countryNameFilters.add(countryFilter);
                break ;
        }
    }

    private Set<String> getAllCountryIds() {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("sitbs_taxcategory");
        // Queries the tax category entity with no filter condition, reading only id and the
        // country reference.
        DynamicObject[] dynamicObjects = helper.query("id,country", null);
        // 根据dynamicObjects 获取所有国家
        Set<String> countryIds = new HashSet<>(dynamicObjects.length);
        for (DynamicObject dynamicObject : dynamicObjects) {
            DynamicObject country = dynamicObject.getDynamicObject("country");
            // Categories without a country are skipped so no null id enters the filter.
            if (null != country) {
                String id = country.getString("id");
                countryIds.add(id);
            }
        }
        return countryIds;
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String opKey = formOperate.getOperateKey();
        switch (opKey) {
            case "disable":
                RefObject<String> DisableAfterConfirm = new RefObject<>();
                // Found only on the second pass started by confirmCallBack, so the operation
                // proceeds unchanged.
                if (formOperate.getOption().tryGetVariableValue(DISABLE_AFTERCONFIRM, DisableAfterConfirm)) {
                    return;
                } else {
                    confirmDisable();
                    // Cancelling the first pass keeps anything from being disabled before the user
                    // answers the dialog.
                    args.setCancel(true);
                }
                break;
            case "enable":
                RefObject<String> EnableAfterConfirm = new RefObject<>();
                if (formOperate.getOption().tryGetVariableValue(ENABLE_AFTERCONFIRM, EnableAfterConfirm)) {
                    return;
                } else {
                    confirmEnable();
                    args.setCancel(true);
                }
                break;
            default:
                break;
        }
    }

    private void confirmEnable() {
        // Only the enable prompt depends on data: it warns when a selected category's group is
        // disabled.
        boolean hasTaxGroupDisabled = hasTaxGroupDisabled(getSelectedRowsId());
        String msg = null;
        if (hasTaxGroupDisabled) {
            msg = ResManager.loadKDString("启用后在新增个税项目时将可以使用该个税种类，确定要启用选中的个税种类吗？\\r\\n" +
                    "注意：当前个税种类所属的个税大类已被禁用，启用后将同步启用所属的个税大类。", "TaxCategoryList_2",
                    "sit-sitbs-formplugin");
        } else {
            msg = ResManager.loadKDString("启用后在新增个税项目时将可以使用该个税种类，确定要启用选中的个税种类吗？",
                    "TaxCategoryList_1","sit-sitbs-formplugin");
        }
        this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, new ConfirmCallBackListener("enable"));
    }

    private boolean hasTaxGroupDisabled(List<String> selectedRowsId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("sitbs_taxcategory");
        DynamicObject[] dynamicObjects = helper.query("id,group.enable",
            new QFilter[]{new QFilter("id", "in", selectedRowsId)});
        for (DynamicObject dynamicObject : dynamicObjects) {
            // Returns on the first category whose group is disabled; an empty selection returns
            // false.
            if (Boolean.FALSE.equals(dynamicObject.getBoolean("group.enable"))) {
                return true;
            }
        }
        return false;
    }

    private List<String> getSelectedRowsId() {
        ListSelectedRowCollection selectedRows = this.getSelectedRows();
        List<String> pKIds = new ArrayList<>(selectedRows.size());
        for (ListSelectedRow row : selectedRows) {
            // String concatenation turns the primary key into text so it matches the id in-filter
            // used in hasTaxGroupDisabled.
            String primaryKeyValue = row.getPrimaryKeyValue() + "";
            pKIds.add(primaryKeyValue);
        }
        return pKIds;
    }

    private void confirmDisable() {
        String msg = ResManager.loadKDString("禁用后在新增个税项目时将无法使用该个税种类，确定要禁用选中的个税种类吗？",
                "TaxCategoryList_0","sit-sitbs-formplugin");
        this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, new ConfirmCallBackListener("disable"));
    }

    /**
     * 禁用、启用确认后操作回调
     */
    public void confirmCallBack(MessageBoxClosedEvent e) {
        // The callback id equals the operation key given to ConfirmCallBackListener, so each
        // branch re-invokes the operation that opened its dialog.
        String callBackId = e.getCallBackId();
        switch (callBackId) {
            case "disable":
                // Only a Yes result re-invokes; any other result leaves the data unchanged because
                // the first pass was cancelled.
                if (MessageBoxResult.Yes.equals(e.getResult())) {
                    OperateOption operateOption = OperateOption.create();
                    // Without this variable beforeDoOperation would cancel again and reopen the
                    // dialog on every confirmation.
                    operateOption.setVariableValue(DISABLE_AFTERCONFIRM, "true");
                    this.getView().invokeOperation("disable", operateOption);
                }
                break;
            case "enable":
                if (MessageBoxResult.Yes.equals(e.getResult())) {
                    OperateOption operateOption = OperateOption.create();
                    operateOption.setVariableValue(ENABLE_AFTERCONFIRM, "true");
                    this.getView().invokeOperation("enable", operateOption);
                }
                break;
            default:
                break;
        }
    }

}
