/*
 * Limits the country lookup on the belong-country config form. A country is hidden if it already
 * has a config that is both enabled and audited. Only the country field is wired to the handler.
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
 * BelongCountryEdit:所属国家配置编辑界面插件
 */
public class BelongCountryEdit extends HRDataBaseEdit implements BeforeF7SelectListener {
    /** 国家 */
    private final static String KEY_COUNTRY = "country";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit country = this.getControl(KEY_COUNTRY);
        // The handler below also checks the field key, so any further field registered here would
        // open with an unfiltered list.
        country.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        BasedataEdit basedataEdit = (BasedataEdit) evt.getSource();
        String key = basedataEdit.getKey();
        if (KEY_COUNTRY.equals(key)){
            HRBaseServiceHelper helper = new HRBaseServiceHelper("sitbs_belongcountry");
            // Both conditions must hold. A country whose only config is disabled, or not yet
            // audited (status other than C), still shows in the list.
            QFilter enableFilter = new QFilter("enable", "=", "1");
            QFilter auditFilter = new QFilter("status", "=", "C");
            DynamicObject[] countries = helper.query("country", new QFilter[]{enableFilter, auditFilter});
            List<Long> ids = new ArrayList<>(countries.length);
            for (DynamicObject country : countries) {
                // The query returns the country reference, and its id is read through country.id;
                // configs for countries 5 and 7 give the filter id not in (5, 7).
                long id = country.getLong("country.id");
                ids.add(id);
            }
            QFilter countryFilter = new QFilter("id", "not in", ids);
            ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
            // The filter goes on the lookup list's show parameter before it opens, so countries
            // that are already configured cannot be picked.
            listShowParameter.getListFilterParameter().setFilter(countryFilter);
        }
    }
}
