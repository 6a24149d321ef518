/*
 * Builds a frame whose sider labels choose which related page is embedded in the main container.
 * The sider entries come from the "siderentry" custom parameter, a JSON list of maps with number,
 * page and pagetype keys. The relate panel is built twice from the same show parameter:
 * loadCustomControlMetas adds it as metadata under the id "flexpanelrelateinfo", and
 * beforeBindData adds it again as runtime controls. After binding, the page named by
 * "currentRelatePage" is shown and styled as selected, and the first "toppage" entry opens in the
 * base info panel. onGetControl returns a clickable Label for each sider number, so click can
 * restyle the labels and swap the embedded page.
 */
package kd.sit.sitbs.formplugin.web.multiview;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Label;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbs.business.multiview.PageFrameLoadMetaHelper;
import kd.sit.sitbs.business.multiview.PageFrameShowFormUtils;

/**
 * @description 人员关联页面容器功能设置
 */
public class TaxFileRelatePagePlugin extends AbstractFormPlugin {
    /**
     * Target container key used by all three show methods, so every selected related page opens in
     * this panel.
     */
    private static final String MAINPAGE_PANEL = "mainpagepanel";
    /**
     * Panel that receives the top preview page in setPreviewPanel.
     */
    private static final String BASEINFO_PANEL = "baseinfopanel";

    /**
     * 动态建控件
     */
    @SuppressWarnings("unchecked")
    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
        super.loadCustomControlMetas(e);
        // In this event the source is the form's show parameter. The same parameter is read again
        // in beforeBindData, so both builds of the panel come out alike.
        FormShowParameter showParameter = (FormShowParameter) e.getSource();
        FlexPanelAp relatePagePanelAp = PageFrameLoadMetaHelper.getInstance().createRelatePagePanelAp(showParameter);
        Map<String, Object> relatePanelMap = new HashMap<>(16);
        // The id must match the key looked up in beforeBindData. Only the item list of the built
        // panel is kept, attached to the control with this id.
        relatePanelMap.put("id", "flexpanelrelateinfo");
        relatePanelMap.put("items", relatePagePanelAp.createControl().get("items"));
        e.getItems().add(relatePanelMap);
    }

    /**
     * 动态添加控件
     */
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormView formView = (FormView) e.getSource();
        // Rebuilds the panel from the same show parameter so the runtime items match the metadata
        // added in loadCustomControlMetas.
        FlexPanelAp relatePagePanelAp = PageFrameLoadMetaHelper.getInstance().createRelatePagePanelAp(formView.getFormShowParameter());
        Container relatePanel = this.getView().getControl("flexpanelrelateinfo");
        relatePanel.getItems().addAll(((Container) relatePagePanelAp.buildRuntimeControl()).getItems());
        // Indexes the added child controls so they can be found by key on this view.
        this.getView().createControlIndex(relatePanel.getItems());
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        IFormView view = this.getView();
        // The sider number chosen by the opener. If it matches no sider entry,
        // showRelatePageInContainer returns without opening anything.
        String number = (String) view.getFormShowParameter().getCustomParam("currentRelatePage");
        showRelatePageInContainer(number);
        PageFrameLoadMetaHelper.getInstance().setSelectStyle(number, view);
        setPreviewPanel();
    }

    /**
     * 设置关联页面标签名字
     */
    @Override
    public void onGetControl(OnGetControlArgs e) {
        super.onGetControl(e);
        // Parses siderentry on every call and scans the whole list for each control key requested.
        List<Map<String, Object>> siderPageList = getSiderPageList();

        for (Map<String, Object> siderMap : siderPageList) {
            String regNumber = String.valueOf(siderMap.get("number"));
            // A key equal to a sider number gets a new Label with this plugin as its click
            // listener, so clicks on sider labels reach click below. Keys that match nothing leave
            // the event unchanged.
            if (HRStringUtils.equals(regNumber, e.getKey())) {
                Label relateLabel = new Label();
                relateLabel.setKey(regNumber);
                relateLabel.setView(this.getView());
                relateLabel.addClickListener(this);
                e.setControl(relateLabel);
            }
        }
    }

    /**
     * 点击加大标签样式
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // Only Label sources are handled. The label key is the sider number, used both to restyle
        // and to pick the page to show.
        if (evt.getSource() instanceof Label) {
            Label curClickLabel = (Label) evt.getSource();
            String labelName = curClickLabel.getKey();
            PageFrameLoadMetaHelper.getInstance().setSelectStyle(labelName, this.getView());
            showRelatePageInContainer(labelName);
        }
    }

    /**
     * 页面预览,上面的页面
     */
    private void setPreviewPanel() {
        IFormView view = this.getView();
        String topPageInfo = (String) view.getFormShowParameter().getCustomParam("toppage");
        // No preview is opened when the toppage parameter is blank.
        if (StringUtils.isBlank(topPageInfo)) {
            return;
        }
        List<Map<String, Object>> topPageList = SerializationUtils.fromJsonString(topPageInfo, List.class);
        // Only the first entry of the toppage list is used; its "page" value is the form id opened
        // in the base info panel.
        Map<String, Object> headInfo = topPageList.get(0);
        String pageNumber = String.valueOf(headInfo.get("page"));
        // 打开表单，并缓存表单ID到缓存
        Map<String, String> pageIds = new HashMap<>(16);
        PageFrameShowFormUtils.showForm(BASEINFO_PANEL, pageNumber, view, pageIds);
        // The pageIds map handed to showForm is stored under "pageids" in the page cache so later
        // code on this view can read the opened form ids.
        HRPageCache pageCache = new HRPageCache(this.getView());
        pageCache.put("pageids", pageIds);
    }

    /**
     * 获取左侧标签页面
     */
    private List<Map<String, Object>> getSiderPageList() {
        IFormView view = this.getView();
        FormShowParameter formShowParameter = view.getFormShowParameter();
        String siderInfo = (String) formShowParameter.getCustomParam("siderentry");
        // The result is a list of maps, each read by its number, page and pagetype keys.
        return SerializationUtils.fromJsonString(siderInfo, List.class);
    }

    /**
     * 显示关联页面到容器
     */
    private void showRelatePageInContainer(String regNumber) {
        List<Map<String, Object>> siderPageList = getSiderPageList();
        Map<String, Object> currentSider = null;
        // The loop does not stop at the first match, so with duplicate numbers the last matching
        // entry wins.
        for (Map<String, Object> siderMap : siderPageList) {
            String number = String.valueOf(siderMap.get("number"));
            if (regNumber.equals(number)) {
                currentSider = siderMap;
            }
        }
        if (currentSider == null) {
            return;
        }
        String pageType = String.valueOf(currentSider.get("pagetype"));
        String page = String.valueOf(currentSider.get("page"));
        // A pagetype of "1" opens a base data form, "2" a list and "3" a plain form; any other
        // value opens nothing.
        switch (pageType) {
            case "1":
                this.showBaseDataForm(page);
                break;
            case "2":
                this.showList(page);
                break;
            case "3":
                this.showDYForm(page);
                break;
            default:
                break;
        }
    }

    /**
     * 实体标签页面嵌入容器内
     */
    private void showDYForm(String page) {
        FormShowParameter dyFormShowParameter = new FormShowParameter();
        dyFormShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        dyFormShowParameter.getOpenStyle().setTargetKey(MAINPAGE_PANEL);
        dyFormShowParameter.setFormId(page);
        // The embedded form receives this frame's custom parameter map, so values such as
        // siderentry and currentRelatePage reach it.
        dyFormShowParameter.setCustomParams(this.getView().getFormShowParameter().getCustomParams());
        this.getView().showForm(dyFormShowParameter);
    }

    /**
     * 列表页面标签分页面嵌入容器内
     */
    private void showList(String page) {
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        listShowParameter.getOpenStyle().setTargetKey(MAINPAGE_PANEL);
        // The generic "hr_list" form hosts the list, and the sider page is set as the bill form
        // whose records it lists.
        listShowParameter.setFormId("hr_list");
        listShowParameter.setBillFormId(page);
        listShowParameter.setLookUp(false);
        // Copied into a new map because "type" is added next. The other show methods pass the
        // frame's map without copying it.
        listShowParameter.setCustomParams(new HashMap<>(this.getView().getFormShowParameter().getCustomParams()));
        listShowParameter.setCustomParam("type", "list");
        this.getView().showForm(listShowParameter);
    }

    /**
     * 基础数据标签页面嵌入到容器内
     */
    private void showBaseDataForm(String page) {
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setFormId(page);
        baseShowParameter.setCustomParams(this.getView().getFormShowParameter().getCustomParams());
        baseShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        // Both the bill status and the operation status are set to add-new.
        baseShowParameter.setBillStatus(BillOperationStatus.ADDNEW);
        baseShowParameter.setStatus(OperationStatus.ADDNEW);
        baseShowParameter.getOpenStyle().setTargetKey(MAINPAGE_PANEL);
        this.getView().showForm(baseShowParameter);
    }

}
