/*
 * Previews a page configuration. The configuration id comes from the "id" custom parameter rather
 * than the home page's "cfgid". The same generated panel metadata as the home page is loaded into
 * dynpanelap. After binding, the form sitbs_previewtoppage is opened in view status inside the
 * container of the first configured top page, so the preview shows a placeholder instead of the
 * real top page.
 */
package kd.sit.sitbs.formplugin.web.multiview;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.sit.sitbs.business.multiview.CombinePageCfgCacheService;
import kd.sit.sitbs.business.multiview.PageFrameLoadMetaHelper;

/**
 * <b><font color='black'>PagePreviewPlugin</font></b> <br/>
 * 页面配置预览顶部固定页面预览插件
 */
public class PagePreviewPlugin extends AbstractFormPlugin {

	private static final String PANEL_DYNPANELAP = "dynpanelap";

	@Override
	public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
		super.loadCustomControlMetas(e);
		FormShowParameter showParameter = (FormShowParameter)e.getSource();
		// The same id is read again in useFakeTopPage, so both steps work on one configuration.
		Long cfgId =  HRJSONUtils.getLongValOfCustomParam(showParameter.getCustomParam("id"));
		FlexPanelAp dynamicPanelAp = PageFrameLoadMetaHelper.getInstance().createDynamicPanelAp(cfgId);
		Map<String, Object> dynamicPanelMap = new HashMap<>(16);
		dynamicPanelMap.put("id", PANEL_DYNPANELAP);
		dynamicPanelMap.put("items",dynamicPanelAp.createControl().get("items"));
		e.getItems().add(dynamicPanelMap);
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		this.useFakeTopPage();
	}

	/**
	 * 配置页面使用假的自定义顶部页面
	 */
	private void useFakeTopPage() {
		Long cfgId =  HRJSONUtils.getLongValOfCustomParam(getView().getFormShowParameter().getCustomParam("id"));
		Map<String, Object> dynFileAllCnf = CombinePageCfgCacheService.getInstance().getCfg(cfgId);
		String pageJson = (String) dynFileAllCnf.get("PageJson");
		Map<String,List<Map<String, Object>>> pageConfig = SerializationUtils.fromJsonString(pageJson, Map.class);
		// The first top-page entry's "number" is used as the target container key; any other
		// top-page entries are not used.
		Map<String, Object> topPageInfo = pageConfig.get("toppage").get(0);
		// 显示自定义固定页面
		String pageKey = String.valueOf(topPageInfo.get("number"));
		FormShowParameter formShowParameter = new FormShowParameter();
		formShowParameter.getOpenStyle().setTargetKey(pageKey);
		formShowParameter.setSendToClient(true);
		formShowParameter.setFormId("sitbs_previewtoppage");
		// InContainer together with the target key places the placeholder form inside the top-page
		// container rather than in a new tab.
		formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
		formShowParameter.setStatus(OperationStatus.VIEW);
		getView().showForm(formShowParameter);
	}
}
