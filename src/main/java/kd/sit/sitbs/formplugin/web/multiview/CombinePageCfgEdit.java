/*
 * Edits a combined page configuration: a country/region, one top page and three grids (main, tab,
 * sider) filled with page registrations picked from a filtered "sitbs_pagereg" list. showPageReg
 * stores the target grid key in the page cache under "entryentity" before opening the list.
 * closedCallBack then reads that key back in afterClosePageReg to add the picked rows, so the two
 * steps must run in this order. Changing the country removes the top page and any rows tied to the
 * old country, and the sider grid is emptied and hidden whenever the tab grid is empty. Successful
 * state-changing operations refresh the cached configuration by id and reset toolbar visibility by
 * status.
 */
package kd.sit.sitbs.formplugin.web.multiview;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sit.sitbs.business.multiview.CombinePageCfgCacheService;
import kd.sit.sitbs.business.multiview.CombinePageCfgHelper;

public class CombinePageCfgEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addItemClickListeners("maintoolbar");
        addItemClickListeners("tabtoolbar");
        addItemClickListeners("sidertoolbar");
        BasedataEdit belongCountriesBE = this.getControl("belongcountry");
        BasedataEdit topPageBE = this.getControl("toppage");
        BasedataEdit pageFrameRegBE = this.getControl("pageframereg");
        belongCountriesBE.addBeforeF7SelectListener(this);
        topPageBE.addBeforeF7SelectListener(this);
        pageFrameRegBE.addBeforeF7SelectListener(this);
    }


    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        switch (itemKey) {
            case "mainnew":
                showPageReg("2");
                break;
            case "tabnew":
                showPageReg("3");
                break;
            case "sidernew":
                showPageReg("4");
                break;
            case "preview":
                showPreview();
                break;
            default:
                break;

        }

    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 按钮显隐，动作权限
        hideBtn();

        // 设置侧边栏页签是否显示
        setSiderPagePanelVisible();
    }

    public void beforeF7Select(BeforeF7SelectEvent evt) {
        // Cancelling the default F7 for "toppage" replaces it with the filtered registration list
        // for area "1". The result then returns through closedCallBack rather than through the
        // field's own lookup. "belongcountry" and "pageframereg" keep the default selector.
        BasedataEdit basedataEdit = (BasedataEdit) evt.getSource();
        String key = basedataEdit.getKey();
        switch (key) {
            case "toppage":
                evt.setCancel(true);
                showPageReg("1");
                break;

            default:
                break;
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // This action id is the one given to the CloseCallBack in showPageReg, so only closes of
        // the page registration list are handled here.
        if ("sitbs_pagereg".equals(actionId)) {
            afterClosePageReg(closedCallBackEvent);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // Saving is cancelled when the main grid is empty, and enable/audit are cancelled when the
        // country is already taken.
        switch (operateKey) {
            case "save":
                checkDataAndSave(args);
                break;
            case "enable":
            case "audit":
                checkAlreadyUsedBelongCountry(args);
            default:
                break;
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        IFormView view = getView();
        IDataModel model = getModel();
        // The dirty flag is read before the refresh steps below, so it can be restored at the end.
        boolean isChanged = model.getDataChanged();
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if ("submit".equals(operateKey) || "save".equals(operateKey) || "audit".equals(operateKey)) {

            if (afterDoOperationEventArgs.getOperationResult().isSuccess()) {
                // The configuration cache is keyed by record id and is refreshed only when the
                // operation succeeded.
                Long cfgId = (Long) model.getValue("id");
                CombinePageCfgCacheService.getInstance().updateCfg(cfgId);
                // 刷新状态
                view.setStatus(OperationStatus.VIEW);
                // Visibility is re-checked after saving because the tab grid may have changed
                // while editing.
                setSiderPagePanelVisible();
            }
        } else if ("tabdel".equals(operateKey)) {
            // 设置侧边栏页签是否显示
            setSiderPagePanelVisible();
        } else if ("disable".equals(operateKey) || "unaudit".equals(operateKey) || "unsubmit".equals(operateKey)) {
            if (afterDoOperationEventArgs.getOperationResult().isSuccess()) {
                Long cfgId = (Long) model.getValue("id");
                CombinePageCfgCacheService.getInstance().updateCfg(cfgId);
            }
        }
        hideBtn();
        // If the form was clean before the operation, it is marked clean again, so the refresh
        // steps above do not count as user edits.
        if (!isChanged) {
            getView().getModel().setDataChanged(false);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Only "belongcountry" is acted on; all other fields are ignored here.
        String fieldKey = e.getProperty().getName();
        switch (fieldKey) {
            case "belongcountry":
                // 当国家地区归属改变时，删除之前的数据
                ChangeData[] changeData = e.getChangeSet();
                deleteTopAndEntryData(changeData);
            default:
                break;
        }
    }

    private void deleteTopAndEntryData(ChangeData[] changeData) {
        // Only the first change record is read. A null old value, such as the first pick on a new
        // record, deletes nothing. For example, changing the country from id 10 to id 20 removes
        // the top page and every grid row whose registration belongs to 10.
        ChangeData data = changeData[0];
        DynamicObject oldObjs = (DynamicObject) data.getOldValue();
        // 为空不处理（为空可能是新建的数据，或模版相关的）
        if (null != oldObjs) {
            long oldBelongCountryId = oldObjs.getLong("id");
            deleteData(oldBelongCountryId);
        }
    }

    private void deleteData(Long oldBelongCountryId) {
        // The order does not matter, because each step touches only its own field or grid.
        checkAndDelTopData(oldBelongCountryId);
        checkAndDelEntryData("main", oldBelongCountryId);
        checkAndDelEntryData("tab", oldBelongCountryId);
        checkAndDelEntryData("sider", oldBelongCountryId);

    }

    private void checkAndDelTopData(Long oldBelongCountryId) {
        // 1 是否包含数据
        DynamicObject dynamicObject = this.getModel().getDataEntity().getDynamicObject("toppage");
        // An empty top page is left alone. A top page from a different country than the old one is
        // also kept.
        if (HRObjectUtils.isEmpty(dynamicObject)) {
            return;
        }
        long topPageBelongCountryId = dynamicObject.getLong("belongcountry.id");
        if (oldBelongCountryId.equals(topPageBelongCountryId)) {
            this.getModel().setValue("toppage", null);
        }
    }

    private void checkAndDelEntryData(String entryKey, Long oldBelongCountryId) {
        // Indexes are collected first and deleted in one call, so removing a row never shifts the
        // indexes the loop still has to read.
        List<Integer> delIndexs = new ArrayList<>(16);
        int entryRowCount = this.getModel().getEntryRowCount(entryKey + "entry");
        for (int i = 0; i < entryRowCount; i++) {
            DynamicObject dynamicObject = this.getModel().getEntryRowEntity(entryKey + "entry", i);
            Long rowbelongCountryId =
                    dynamicObject.getDynamicObject(entryKey + "pagereg").getLong("belongcountry.id");
            if (oldBelongCountryId.equals(rowbelongCountryId)) {
                delIndexs.add(i);
            }
        }
        this.getModel().deleteEntryRows(entryKey + "entry", delIndexs.stream().mapToInt(x -> x).toArray());
    }

    /**
     * Sider rows depend on tab rows. When "tabentry" has no rows, the sider rows are cleared, the
     * entry cache is updated and the sider panel is hidden. Otherwise the panel is shown.
     */
    private void setSiderPagePanelVisible() {
        IFormView view = getView();
        IDataModel model = getModel();
        DynamicObjectCollection tabEntity = model.getEntryEntity("tabentry");

        if (HRObjectUtils.isEmpty(tabEntity) || tabEntity.size() == 0) {
            DynamicObjectCollection siderEntity = model.getEntryEntity("siderentry");
            siderEntity.clear();
            model.updateEntryCache(siderEntity);

            view.setVisible(Boolean.FALSE, "siderpagepanel");
        } else {
            view.setVisible(Boolean.TRUE, "siderpagepanel");
        }

    }

    /**
     * The only check is that the main grid has at least one row; cancelling the args stops the
     * save.
     */
    private void checkDataAndSave(BeforeDoOperationEventArgs args) {
        IFormView view = getView();
        IDataModel model = this.getModel();

        // 1 主页卡片数量不能为空
        DynamicObjectCollection mainEntryEntity = model.getEntryEntity("mainentry");
        if (mainEntryEntity.size() == 0) {
            view.showErrorNotification(ResManager.loadKDString("主页卡片数量不能为空。", "CombinePageCfgEdit_5", "sit-sitbs-formplugin"));
            args.setCancel(true);
        }

    }

    /**
     * The used-country set comes from CombinePageCfgHelper. The check runs only for status "C"
     * with enable "0", or status "B" with enable "1". For example, status "B", enable "1", country
     * 5 and a used set of {5, 7} cancels the operation with an error.
     */
    private void checkAlreadyUsedBelongCountry(BeforeDoOperationEventArgs args) {
        Set<Long> usedBelongCountryIds = CombinePageCfgHelper.getAlreadyUsedBelongCountries();
        long belongCountryId =
                getModel().getDataEntity().getDynamicObject("belongcountry").getLong("id");
        String status  = (String) getModel().getValue("status");
        String enable  = (String) getModel().getValue("enable");

        if (("C".equals(status) && "0".equals(enable)) || ("B".equals(status) && "1".equals(enable))) {
            if (usedBelongCountryIds .size() > 0 && usedBelongCountryIds.contains(belongCountryId)) {
                this.getView().showErrorNotification(
                        ResManager.loadKDString("存在已审核，已启用且国家地区归属相同的多视图方案。",
                                "CombinePageCfgEdit_6", "sit-sitbs-formplugin"));
                args.setCancel(true);
            }
        }
    }

    /**
     * Returns without changes when the list was closed with no selection or no target grid key was
     * cached. The "toppage" key sets a single value, while grid keys append rows.
     */
    private void afterClosePageReg(ClosedCallBackEvent closedCallBackEvent) {
        ListSelectedRowCollection returnDataCollection = null;
        if (!HRObjectUtils.isEmpty(closedCallBackEvent)) {
            returnDataCollection = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
        }

        if (null == returnDataCollection || returnDataCollection.size() == 0) {
            return;
        }

        IFormView view = getView();
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        HRPageCache pageCache = new HRPageCache(view);
        String operateEntry = pageCache.get("entryentity", String.class);

        if (HRStringUtils.isEmpty(operateEntry)) {
            return;
        }
        // 区域为1表示档案头部区域，该区域只能选择一个页面，需要特殊处理
        if ("toppage".equals(operateEntry)) {
            setTopPageInfo(returnDataCollection);

            pageCache.remove("entryentity");
            return;
        }

        // The field prefix is the grid key without its trailing "entry", so "siderentry" gives
        // "sider" and the field "siderpagereg".
        String entryFlag = operateEntry.substring(0, operateEntry.lastIndexOf("entry"));

        DynamicObjectCollection oldEntryEntityDys = model.getEntryEntity(operateEntry);
        Object[] queryPageRegIds;
        // Picks are compared with existing rows by page number. If existing rows hold numbers {P1}
        // and P1 and P2 were picked, only P2's primary key is kept.
        if (oldEntryEntityDys.size() != 0) {
            Set<String> oldPageRegIds = oldEntryEntityDys.stream()
                    .map(oldDy -> oldDy.getDynamicObject(entryFlag + "pagereg").getString("number"))
                    .collect(Collectors.toSet());
            queryPageRegIds = returnDataCollection.stream()
                    .filter(listSelectedRow -> !oldPageRegIds.contains(listSelectedRow.getNumber()))
                    .map(ListSelectedRow::getPrimaryKeyValue)
                    .toArray();
        } else {
            queryPageRegIds = returnDataCollection.stream().map(ListSelectedRow::getPrimaryKeyValue).toArray();
        }

        // When every pick is already present, nothing is added and the cached grid key stays in
        // place.
        if (queryPageRegIds.length == 0) {
            return;
        }

        // Rows are created in bulk between beginInit and endInit, and the grid is then redrawn
        // explicitly with updateView.
        model.beginInit();
        TableValueSetter vs = new TableValueSetter();
        vs.addField(entryFlag + "pagereg");
        for (Object queryPageRegId : queryPageRegIds) {
            // Primary keys of the picked registrations are cast to Long for the new rows.
            vs.addRow(new Object[]{(Long) queryPageRegId});
        }

        model.batchCreateNewEntryRow(operateEntry, vs);
        model.endInit();
        pageCache.remove("entryentity");
        view.updateView(operateEntry);
        // 设置侧边栏页签是否显示
        setSiderPagePanelVisible();
    }

    private void setTopPageInfo(ListSelectedRowCollection returnDataCollection) {
        Object[] pkValues = returnDataCollection.getPrimaryKeyValues();
        // For the top page the list opens single-select, so only the first returned key is used.
        if (pkValues.length == 0) {
            return;
        }
        IDataModel model = this.getModel();
        model.setValue("toppage", pkValues[0]);
    }

    private void hideBtn() {
        // 按钮显隐与动作权限
        IDataModel model = getModel();
        IFormView view = getView();
        // Status "A" shows modify/submit and hides audit/disable. Status "B" does the reverse. Any
        // other status hides all four buttons.
        String status = (String) model.getValue("status");

        if ("A".equals(status)) {
            view.setVisible(Boolean.TRUE, "bar_modify", "bar_submit");
            view.setVisible(Boolean.FALSE, "bar_audit", "bar_disable");
        } else if ("B".equals(status)) {
            view.setVisible(Boolean.FALSE, "bar_modify", "bar_submit");
            view.setVisible(Boolean.TRUE, "bar_audit", "bar_disable");
        } else {
            view.setVisible(Boolean.FALSE, "bar_modify", "bar_submit", "bar_audit", "bar_disable");
        }
    }

    private void showPreview() {
        IDataModel model = getModel();
        IFormView view = getView();
        // The preview form gets the current record's id as the custom parameter "id" and opens in
        // a new main tab.
        Long cfgId = model.getDataEntity().getLong("id");
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("sitbs_pagepreview");
        formShowParameter.setCustomParam("id", cfgId);
        formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        view.showForm(formShowParameter);
    }

    /**
     * A country must be chosen first. The list is filtered to registrations of that country with
     * the given area, enable "1" and status "C". Area "1" opens single-select for the top page,
     * and "2" to "4" open multi-select for the grids.
     */
    private void showPageReg(String areaValue) {
        IFormView view = this.getView();
        IDataModel model = this.getModel();

        // 1 必须先选择国家地区归属
        DynamicObject belongCountry = model.getDataEntity().getDynamicObject("belongcountry");
        if (null == belongCountry) {
            view.showErrorNotification(
                    ResManager.loadKDString("请先选择国家地区归属。", "CombinePageCfgEdit_0", "sit-sitbs-formplugin"));
            return;
        }
        long belongCountryId = belongCountry.getLong("id");

        // 2 构建卡片过滤条件
        QFilter qFilter = new QFilter("belongcountry", "=", belongCountryId);
        qFilter.and(new QFilter("area", "=", areaValue));
        qFilter.and(new QFilter("enable", "=", "1"));
        qFilter.and(new QFilter("status", "=", "C"));

        String caption = null;
        String entryEntityKey = null;
        String pageRegKey = null;
        HRPageCache pageCache = new HRPageCache(view);
        boolean isMultiSelect = true;

        switch (areaValue) {
            // 档案头部
            case "1":
                caption = ResManager.loadKDString("档案头部卡片列表", "CombinePageCfgEdit_1", "sit-sitbs-formplugin");
                entryEntityKey = "toppage";
                isMultiSelect = false;
                break;
            // 主页卡片
            case "2":
                caption = ResManager.loadKDString("主页卡片列表", "CombinePageCfgEdit_2", "sit-sitbs-formplugin");
                entryEntityKey = "mainentry";
                pageRegKey = "mainpagereg.id";
                break;
            // 侧边栏页签
            case "3":
                caption = ResManager.loadKDString("侧边栏页签列表", "CombinePageCfgEdit_3", "sit-sitbs-formplugin");
                entryEntityKey = "tabentry";
                pageRegKey = "tabpagereg.id";
                break;
            // 侧边栏卡片
            case "4":
                caption = ResManager.loadKDString("侧边栏卡片列表", "CombinePageCfgEdit_4", "sit-sitbs-formplugin");
                entryEntityKey = "siderentry";
                pageRegKey = "siderpagereg.id";
                break;
            default:
                break;
        }
        // 保存打开的区域属于主页卡片，侧边栏标签，侧边栏卡片，需要过滤已选择的数据（档案头部关联单个页面，单独处理）
        pageCache.put("entryentity", entryEntityKey);
        ListShowParameter showListForm = ShowFormHelper.createShowListForm("sitbs_pagereg", isMultiSelect);

        // For the three grids, registrations already in the target grid are excluded by id so they
        // cannot be picked twice. The top page holds one value and skips this filter.
        if ("2".equals(areaValue) || "3".equals(areaValue) || "4".equals(areaValue)) {
            DynamicObjectCollection entryEntity = getModel().getEntryEntity(entryEntityKey);

            List<String> pageRegIds = new ArrayList<>(entryEntity.size());
            for (DynamicObject dynamicObject : entryEntity) {
                String pageRegId = dynamicObject.getString(pageRegKey);
                pageRegIds.add(pageRegId);
            }
            qFilter.and(new QFilter("id", "not in", pageRegIds));
        }

        showListForm.getListFilterParameter().setFilter(qFilter);
        showListForm.setCaption(caption);
        // The callback id "sitbs_pagereg" sends the close result to closedCallBack and then
        // afterClosePageReg.
        showListForm.setCloseCallBack(new CloseCallBack(this, "sitbs_pagereg"));
        view.showForm(showListForm);
    }

}
