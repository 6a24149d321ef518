/*
 * Restricts the lookup lists of the form's app and country fields. Both fields use one
 * before-select handler. For the app field only, it reads every app-country relation record, hides
 * apps that already have one, and limits the rest to the SIT business cloud. The country field
 * gets no added filter.
 */
package kd.sit.sitbs.formplugin.web.multiview;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * AppCountryRelEdit:应用国家编辑界面插件
 */
public class AppCountryRelEdit extends HRDataBaseEdit implements BeforeF7SelectListener {
    /** 国家 */
    private final static String KEY_COUNTRY = "country";

    /** 应用 */
    private final static String KEY_APP = "app";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit country = this.getControl(KEY_COUNTRY);
        country.addBeforeF7SelectListener(this);
        BasedataEdit app = this.getControl(KEY_APP);
        app.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        // Both fields share this handler, so the key of the field that raised the event decides
        // which filter applies.
        BasedataEdit basedataEdit = (BasedataEdit) evt.getSource();
        String key = basedataEdit.getKey();
        HRBaseServiceHelper helper = new HRBaseServiceHelper("sitbs_appcountryrel");
        if (KEY_APP.equals(key)){
            // No filter is passed, so the ids come from every relation row the helper returns; for
            // example, rows for apps 10 and 12 make the filter below id not in (10, 12).
            DynamicObject[] apps = helper.query("app.id", null);
            List<String> ids = new ArrayList<>(apps.length);
            for (DynamicObject app : apps) {
                String id = app.getString("app.id");
                ids.add(id);
            }
            QFilter appFilter = new QFilter("id", "not in", ids);
            // 仅适用SIT应用
            appFilter.and(new QFilter("bizcloud.number", "=", "SIT"));
            ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
            // The filter is set on the lookup list's show parameter before the list opens, so
            // excluded apps never appear for selection.
            listShowParameter.getListFilterParameter().setFilter(appFilter);
        }
    }
}
