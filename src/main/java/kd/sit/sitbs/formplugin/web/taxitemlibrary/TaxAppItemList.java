/*
 * Adjusts the tax item list to the app it is opened from. Under "sitbs" the currency and
 * caltaxtype list columns and filter columns are removed. Other apps keep both columns and set
 * their visibility to 11. Under "itc" the list renames its tab in the main view, and it blocks the
 * listed operations when any selected item has country type "0".
 */
package kd.sit.sitbs.formplugin.web.taxitemlibrary;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.SchemeFilterColumn;
import kd.bos.form.IFormView;
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.list.IListColumn;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 列表插件
 */
public class TaxAppItemList extends HRDataBaseList {
  @Override
  public void beforeBindData(EventObject e) {
    super.beforeBindData(e);
    String serviceAppId = this.getView().getFormShowParameter().getCheckRightAppId();
    // The tab is renamed only under the itc app.
    if ("itc".equals(serviceAppId)) {
      changeTabName();
    }
  }

  /**
   * 修改个税申报界面里的中国个税项目列表的tab名称
   */
  private void changeTabName() {
    // Without a main view there is no tab to rename.
    if (null == this.getView().getMainView()) {
      return;
    }
    // The app view is looked up without plugins, by the app id joined with the main view's page
    // id. The tab for this list is keyed by its own page id, and sendFormAction sends the change
    // to the client.
    IFormView appView = SessionManager.getCurrent().getViewNoPlugin(this.getView()
        .getFormShowParameter().getCheckRightAppId() + this.getView().getMainView().getPageId());
    Tab tab = appView.getControl("_submaintab_");
    tab.updateTabName(this.getView().getPageId(),
        ResManager.loadKDString("中国个税项目列表", "TaxAppItemList_1", "sit-sitbs-formplugin"));
    this.getView().sendFormAction(appView);
  }

  @Override
  public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
    String appKey = this.getView().getFormShowParameter().getCheckRightAppId();
    IListColumn currencyListColumn = args.getListColumn("currency.name");
    IListColumn caltaxtypeListColumn = args.getListColumn("caltaxtype.name");
    if (HRStringUtils.equals("sitbs", appKey)) {
      List<IListColumn> columns = args.getListColumns();
      columns.remove(currencyListColumn);
      columns.remove(caltaxtypeListColumn);
    } else {
      currencyListColumn.setVisible(11);
      caltaxtypeListColumn.setVisible(11);
    }

  }

  @Override
  public void beforeItemClick(BeforeItemClickEvent evt) {
    String operKey = evt.getOperationKey();
    // Each listed operation key goes through validateField, and other keys pass unchecked. The
    // last case falls through into default, which only breaks.
    switch (operKey) {
      case "delete":
      case "submit":
      case "unsubmit":
      case "audit":
      case "unaudit":
      case "enable":
      case "disable":
      case "assign":
      case "individuation":
      case "bdctrlchange":
      case "orgpermchange":
      case "assigndatasearch":
      case "assignorgsearch":
      case "unassignsearch":
        String appId = this.getView().getFormShowParameter().getCheckRightAppId();
        this.validateField(evt, appId);
      default:
        break;
    }

  }

  private void validateField(BeforeItemClickEvent evt, String appId) {
    ListSelectedRowCollection selectedDatas = getSelectedRows();
    Object[] pkIds = null;
    // The check runs only under itc with at least one row selected. The selected items are
    // reloaded from sitbs_taxitem by id to read their countrytype.
    if (!CollectionUtils.isEmpty(selectedDatas) && HRStringUtils.equals("itc", appId)) {
      pkIds = selectedDatas.getPrimaryKeyValues();
      HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("sitbs_taxitem");
      QFilter qFilter = new QFilter("id", "in", pkIds);
      DynamicObject[] taxItemDyObjs = serviceHelper.query("countrytype", new QFilter[]{qFilter});
      List<String> countryTypeList = Arrays.stream(taxItemDyObjs)
          .map(dynamicObject -> dynamicObject.getString("countrytype")).collect(Collectors.toList());
      // A single general item, with countrytype "0", in the selection cancels the whole operation
      // and shows an error notification.
      if (countryTypeList.contains("0")) {
        this.getView().showErrorNotification(
            ResManager.loadKDString("通用的个税项目在国家地区的应用中不允许任何操作。", "TaxAppItemList_0",
                "sit-sitbs-formplugin"));
        evt.setCancel(true);
      }
    }
  }

  @Override
  public void filterContainerInit(FilterContainerInitArgs args) {
    super.filterContainerInit(args);
    String appId = this.getView().getFormShowParameter().getCheckRightAppId();
    if (HRStringUtils.equals("sitbs", appId)) {
      List<FilterColumn> schemeFilterColumns = args.getFilterContainerInitEvent()
          .getSchemeFilterColumns();
      // Under sitbs this removes the same two fields that beforeCreateListColumns drops from the
      // list columns.
      schemeFilterColumns.remove(this.getSchemeFilterColumnByFieldName("caltaxtype.name"));
      schemeFilterColumns.remove(this.getSchemeFilterColumnByFieldName("currency.name"));
    }

  }

  private SchemeFilterColumn getSchemeFilterColumnByFieldName(String fieldName) {
    return new SchemeFilterColumn(fieldName);
  }
}
