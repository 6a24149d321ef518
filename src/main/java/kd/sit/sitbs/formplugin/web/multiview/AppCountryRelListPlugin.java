/*
 * Keeps the app-country relation list in step with AppCountryCacheService. A toolbar button
 * empties the whole cache. After a disable operation, the plugin reads the app numbers of the
 * selected rows, passes them to the shared cache service for update, and then refreshes the list.
 */
package kd.sit.sitbs.formplugin.web.multiview;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.sit.sitbs.business.multiview.AppCountryCacheService;

/**
 * AppCountryRelListPlugin:应用国家列表插件
 */
public class AppCountryRelListPlugin extends HRDataBaseList {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Without this registration, itemClick would not be called for the toolbar's buttons.
        addItemClickListeners("toolbar");
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        // Only the clearcache item is handled here; every other item is left to the parent's
        // handling above.
        switch (itemKey) {
            case "clearcache":
                clearCache();
                break;
            default:
                break;
        }
    }

    private void clearCache() {
        AppCountryCacheService.getInstance().clearCache();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if ("disable".equals(operateKey)){
            // The list selection holds only primary keys, so the app number of each disabled
            // relation is read back from the relation entity.
            Object[] primaryKeyValues = ((FormOperate)afterDoOperationEventArgs.getSource()).getListSelectedData().getPrimaryKeyValues();
            HRBaseServiceHelper helper = new HRBaseServiceHelper("sitbs_appcountryrel");
            DynamicObject[] dys = helper.query("id,app.number", new QFilter[]{new QFilter("id", "in", primaryKeyValues)});
            List<String> appNumbers = new ArrayList<>(dys.length);
            for (DynamicObject dy : dys) {
                String appNumber = dy.getString("app.number");
                appNumbers.add(appNumber);
            }
            // No de-duplication is done: two selected relations for the same app put its number in
            // the list twice.
            AppCountryCacheService.getInstance().updateAppCountryMap(appNumbers);
            // The refresh reloads the list rows after the cache update.
            getView().invokeOperation("refresh");
        }
    }
}
