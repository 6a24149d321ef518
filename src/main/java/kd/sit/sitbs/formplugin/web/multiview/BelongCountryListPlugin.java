/*
 * Keeps the belong-country config list in step with BelongCountryCacheService. A toolbar button
 * clears the whole cache. After a disable operation whose result reports success, the plugin reads
 * the country of each selected config, passes those country ids to the shared cache service for
 * update, and refreshes the list.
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
import kd.sit.sitbs.business.multiview.BelongCountryCacheService;

/**
 * BelongCountryListPlugin:所属国家配置列表插件
 */
public class BelongCountryListPlugin extends HRDataBaseList {
    /**
     * Because the field is static, one helper for the config entity serves every instance of this
     * plugin.
     */
    private static final HRBaseServiceHelper helper = new HRBaseServiceHelper("sitbs_belongcountry");
    
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // This registration is what makes itemClick fire for the toolbar's buttons.
        addItemClickListeners("toolbar");
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        // Only clearcache is acted on; other items fall through after the parent's handling.
        switch (itemKey) {
            case "clearcache":
                clearCache();
                break;
            default:
                break;
        }
    }

    private void clearCache() {
        BelongCountryCacheService.getInstance().clearCache();
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // The success check skips the cache update when the operation result reports failure.
        if ("disable".equals(operateKey) && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            Object[] primaryKeyValues = ((FormOperate)afterDoOperationEventArgs.getSource()).getListSelectedData().getPrimaryKeyValues();
            // The selection carries only primary keys, so each config row is read back to get its
            // country reference.
            DynamicObject[] dys = helper.query("country", new QFilter[]{new QFilter("id", "in", primaryKeyValues)});
            // 16 is only the starting capacity; the list grows to fit however many configs were
            // selected.
            List<String> countryIds = new ArrayList<>(16);
            for (DynamicObject dy : dys) {
                // This collects the country id of each disabled config, the key of
                // updateBelongCountryMap.
                String countryId = dy.getString("country.id");
                countryIds.add(countryId);
            }
            BelongCountryCacheService.getInstance().updateBelongCountryMap(countryIds);
            // The refresh reloads the list after the cache has been updated.
            getView().invokeOperation("refresh");
        }
    }
}
