/*
 * Hides the country type, country and parent fields of the tax item type edit form whenever it is
 * opened from an app other than "sitbs", after the base class has bound the data.
 */
package kd.sit.sitbs.formplugin.web.taxitemlibrary;

import java.util.EventObject;

import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 个税项目类型编辑页定制插件
 */
public class TaxAppItemTypeEdit extends HRDataBaseEdit {
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        IFormView view = this.getView();
        String appKey = view.getFormShowParameter().getCheckRightAppId();
        // 如果不是标准的服务应用，则必须在分国家地区的应用中
        if (!HRStringUtils.equals("sitbs", appKey)) {
            view.setVisible(Boolean.FALSE, "countrytype");
            view.setVisible(Boolean.FALSE, "country");
            view.setVisible(Boolean.FALSE, "parent");
        }
    }
}
