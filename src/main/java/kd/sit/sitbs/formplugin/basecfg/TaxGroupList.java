/*
 * Drives the tax group list: enable and disable go through the same two-pass confirmation as the
 * tax category list, and clicking a group's name opens that group's tax categories.
 * beforeDoOperation cancels the first run and shows a dialog, and confirmCallBack re-invokes the
 * operation with a marker option on Yes. The name link re-reads the group by primary key before
 * opening the category list in a new main tab, passing the group id as taxgroupid.
 */
package kd.sit.sitbs.formplugin.basecfg;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public class TaxGroupList extends HRDataBaseList {

    /**
     * The same marker names as in TaxCategoryList; each lives only in the option of one invoked
     * operation.
     */
    private static final String DISABLE_AFTERCONFIRM = "notfirstdisable";
    private static final String ENABLE_AFTERCONFIRM = "notfirstenable";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String opKey = formOperate.getOperateKey();
        switch (opKey) {
            case "disable":
                RefObject<String> DisableAfterConfirm = new RefObject<>();
                // Present only when confirmCallBack re-invoked the operation, so the operation
                // continues without a second dialog.
                if (formOperate.getOption().tryGetVariableValue(DISABLE_AFTERCONFIRM, DisableAfterConfirm)) {
                    return;
                } else {
                    confirmDisable();
                    // Stops the first pass so nothing changes until the user answers.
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
        String msg = ResManager.loadKDString("启用后在新增个税项目时将可以使用该个税大类及其下属的全部个税种类，确定要启用选中的个税大类吗？",
                "TaxGroupList_1", "sit-sitbs-formplugin");
        this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, new ConfirmCallBackListener("enable"));
    }

    private void confirmDisable() {
        String msg = ResManager.loadKDString("禁用后在新增个税项目时将无法使用该个税大类及其下属的全部个税种类，确定要禁用选中的个税大类吗？",
                "TaxGroupList_0", "sit-sitbs-formplugin");
        this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, new ConfirmCallBackListener("disable"));
    }

    /**
     * 禁用、启用确认后操作回调
     */
    public void confirmCallBack(MessageBoxClosedEvent e) {
        String callBackId = e.getCallBackId();
        // The callback id is the operation key passed to ConfirmCallBackListener.
        switch (callBackId) {
            case "disable":
                // Only a Yes result re-invokes; otherwise the cancelled first pass leaves the
                // groups as they were.
                if (MessageBoxResult.Yes.equals(e.getResult())) {
                    OperateOption operateOption = OperateOption.create();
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

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Cancelling suppresses the list's default hyperlink handling so only the code below
        // reacts to the click.
        args.setCancel(true);
        BillList billList = (BillList) args.getHyperLinkClickEvent().getSource();
        Long pkId = (Long) billList.getFocusRowPkId();
        // The group is re-read because it may have been deleted after the list was loaded.
        DynamicObject dynamicObject = queryTaxGroupByPkId(pkId);
        // A missing row gets an error notice and a list refresh so the stale row disappears.
        if (dynamicObject == null) {
            this.getView().showErrorNotification(ResManager.loadKDString("数据已不存在，可能被其他人删除了。",
                    "TaxGroupList_2","sit-sitbs-formplugin"));
            this.getView().invokeOperation("refresh");
            return;
        }
        String fieldName = args.getFieldName();
        // Links on any other field do nothing beyond the cancelled default.
        if ("name".equals(fieldName)) {
            openTaxCategory(dynamicObject);
        }
    }

    private void openTaxCategory(DynamicObject dynamicObject) {
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        listShowParameter.setBillFormId("sitbs_taxcategory");
        // TaxCategoryList.filterContainerInit reads this value and casts it to Long to preset its
        // group filter.
        listShowParameter.setCustomParam("taxgroupid", dynamicObject.getLong("id"));
        this.getView().showForm(listShowParameter);
    }
    private DynamicObject queryTaxGroupByPkId(Long Id) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("sitbs_taxgroup");
        return helper.queryOne(Id);
    }
}
