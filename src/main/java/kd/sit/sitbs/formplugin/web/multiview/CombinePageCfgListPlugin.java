/*
 * Drives the list of combined page configurations. Hyperlinks and double-clicks open a record in
 * view status with a caption built from its name, instead of the default open. Before audit or
 * enable, selected rows that share a country are caught through CombinePageCfgHelper and the
 * operation is cancelled. After a successful delete, disable or unaudit, the cache is refreshed
 * for the selected keys and the list reloads. Toolbar buttons preview exactly one selected
 * configuration or clear the whole configuration cache.
 */
package kd.sit.sitbs.formplugin.web.multiview;

import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.events.ListRowClickEvent;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.sit.sitbs.business.multiview.CombinePageCfgCacheService;
import kd.sit.sitbs.business.multiview.CombinePageCfgHelper;

public class CombinePageCfgListPlugin extends HRDataBaseList {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addItemClickListeners("toolbar");
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        switch(itemKey) {
            case "preview":
                showPreview();
                break;
            case "clearcache":
                this.clearCache();
                break;
            default:
                break;
        }

    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // The default open is cancelled so openConfigPage can set view status and a custom
        // caption.
        args.setCancel(true);
        Long pkId = (Long) ((BillList) args.getHyperLinkClickEvent().getSource()).getFocusRowPkId();

        openConfigPage(pkId);
    }

    @Override
    public void listRowDoubleClick(ListRowClickEvent evt) {
        // Double-click follows the same route as the hyperlink, opening the focused row's record
        // in view status.
        evt.setCancel(true);
        ListSelectedRow currentListSelectedRow = evt.getCurrentListSelectedRow();
        Long pkId = (Long) currentListSelectedRow.getPrimaryKeyValue();
        openConfigPage(pkId);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String opKey = formOperate.getOperateKey();
        // Only audit and enable are checked; every other operation passes through unchanged.
        if (("audit".equals(opKey) || "enable".equals(opKey)) && hasSameBelongCountry(opKey)) {
            this.getView().showErrorNotification(
                    ResManager.loadKDString("所选数据中包含相同国家地区归属，请选择其中之一进行操作。",
                            "CombinePageCfgListPlugin_2", "sit-sitbs-formplugin"));
            args.setCancel(true);
        }
    }

    private boolean hasSameBelongCountry(String opKey) {
        // The selected ids are passed as strings together with the operation key; any key other
        // than audit or enable returns false.
        List<String> selectedRowsId = this.getSelectedRowsId();

        switch (opKey) {
            case "audit":
                return CombinePageCfgHelper.checkSameBelongCountry(selectedRowsId, "audit");
            case "enable":
                return CombinePageCfgHelper.checkSameBelongCountry(selectedRowsId, "enable");
            default:
                break;
        }
        return false;
    }

    private List<String> getSelectedRowsId() {
        ListSelectedRowCollection selectedRows = this.getSelectedRows();
        // Each primary key is turned into a string with String.valueOf.
        return selectedRows.stream().map(row -> String.valueOf(row.getPrimaryKeyValue()))
                .collect(Collectors.toList());
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // 删除、禁用、撤销审核后更新缓存
        if ("delete".equals(operateKey) || "disable".equals(operateKey) || "unaudit".equals(operateKey)) {
            if (afterDoOperationEventArgs.getOperationResult().isSuccess()) {
                Object[] primaryKeyValues =
                        ((FormOperate) afterDoOperationEventArgs.getSource()).getListSelectedData().getPrimaryKeyValues();
                // Every selected primary key is refreshed in the cache before the list is
                // reloaded, so the cache and the list show the new state.
                CombinePageCfgCacheService.getInstance().updateCfg(primaryKeyValues);
                this.getView().invokeOperation("refresh");
            }
        }
    }

    private void showPreview() {
        IListView listView = (IListView) getView();
        ListSelectedRowCollection selectedRows = listView.getSelectedRows();
        // With no selection nothing happens. With more than one row an error is shown, because
        // preview takes a single id.
        if (selectedRows.size() == 0) {
            return;
        }
        if (selectedRows.size() > 1) {
            listView.showErrorNotification(ResManager.loadKDString("只能选取一个视图方案进行预览。", "CombinePageCfgListPlugin_0", "sit-sitbs-formplugin"));
            return;
        }
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("sitbs_pagepreview");
        // Here the id is passed to the preview form as a String.
        formShowParameter.setCustomParam("id", String.valueOf(selectedRows.getPrimaryKeyValues()[0]));
        formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        listView.showForm(formShowParameter);
    }

    private void openConfigPage(Long pkId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("sitbs_combinepagecfg");
        // Only the "name" field is loaded, giving a caption such as "<localized title> - <name>".
        DynamicObject dy = helper.queryOne("name", pkId);

        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setFormId("sitbs_combinepagecfg");
        baseShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        baseShowParameter.setCaption(
                ResManager.loadKDString("多视图方案", "CombinePageCfgListPlugin_1", "sit-sitbs-formplugin") + " - "
                        + dy.getString("name"));
        baseShowParameter.setPkId(pkId);
        // 以查看态打开
        baseShowParameter.setStatus(OperationStatus.VIEW);
        this.getView().showForm(baseShowParameter);
    }

    private void clearCache() {
        // Clears the whole configuration cache, not just the selected rows.
        CombinePageCfgCacheService.getInstance().clearCache();
    }

}
