/*
 * Renders a configurable page-frame home page whose layout comes from the page configuration
 * chosen by the "cfgid" custom parameter. Panel metadata is added in loadCustomControlMetas, and
 * sider label controls are appended in beforeBindData. The configured top, main and tab pages are
 * then opened into their containers in afterBindData. Each sider entry gets a clickable Label
 * through onGetControl, and click opens a related page for that entry after a permission check.
 * Every step re-reads the configuration through getPageCfg, and the page-number and container maps
 * built while showing pages are stored in the page cache.
 */
package kd.sit.sitbs.formplugin.web.multiview;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Label;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.servicehelper.HRPermissionServiceHelper;
import kd.hr.hbp.common.cache.HRPageCache;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbs.business.multiview.CombinePageCfgCacheService;
import kd.sit.sitbs.business.multiview.PageFrameLoadMetaHelper;
import kd.sit.sitbs.business.multiview.PageFrameShowFormUtils;

/**
 * <b><font color='black'>PageFrameHome</font></b> <br/>
 * 页面框架首页插件
 */
public class PageFrameHomePlugin extends AbstractFormPlugin {

	/**
	 * Key of the container that receives the generated controls; loadCustomControlMetas and
	 * beforeBindData both target this same key.
	 */
	private static final String PANEL_DYNPANELAP = "dynpanelap";

	/**
	 * Adds a metadata item with id dynpanelap whose children are the items generated from the
	 * configuration, so the panel's layout is set before any runtime control exists.
	 */
	@Override
	public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
		super.loadCustomControlMetas(e);
		FormShowParameter showParameter = (FormShowParameter)e.getSource();
		Map<String, Object> customParams = showParameter.getCustomParams();
		Long cfgId =  HRJSONUtils.getLongValOfCustomParam(customParams.get("cfgid"));
		FlexPanelAp dynamicPanelAp = PageFrameLoadMetaHelper.getInstance().createDynamicPanelAp(cfgId);
		Map<String, Object> dynamicPanelMap = new HashMap<>(16);
		dynamicPanelMap.put("id", PANEL_DYNPANELAP);
		dynamicPanelMap.put("items",dynamicPanelAp.createControl().get("items"));
		e.getItems().add(dynamicPanelMap);
	}

	/**
	 * 为侧边栏页面创建Label控件并注册点击事件
	 */
	@Override
	public void onGetControl(OnGetControlArgs e) {
		super.onGetControl(e);
		FormView formView = (FormView)e.getSource();
		// 读取页面配置
		Map<String, List<Map<String, Object>>> pageConfig = getPageCfg(getView());
		// Only keys that match a sider entry's "number" get a Label here; for any other key this
		// method leaves the control unset.
		List<Map<String, Object>> siderEntryList = pageConfig.get("siderentry");
		if (null == siderEntryList || 0 == siderEntryList.size()) {
			return;
		}
		for (Map<String, Object> siderPageInfo : siderEntryList) {
			String pageKey = String.valueOf(siderPageInfo.get("number"));
			// The first entry whose number equals the requested key wins, and the method returns
			// right after setting the control.
			if (HRStringUtils.equals(pageKey, e.getKey())) {
				// Label控件需要加key属性
				Label siderLabel = new Label();
				siderLabel.setKey(pageKey);
				siderLabel.setView(formView);
				// 给label控件添加点击事件
				siderLabel.addClickListener(this);
				e.setControl(siderLabel);
				return;
			}
		}

	}

	/**
	 * 标签点击事件
	 */
	@Override
	public void click(EventObject evt) {
		super.click(evt);
		// Only Label sources are handled; the label key is the sider entry number that
		// showRelatedPage looks up.
		if (evt.getSource() instanceof Label) {
			Label curClickLabel = (Label)evt.getSource();
			String labelName = curClickLabel.getKey();
			// 显示关联页面
			showRelatedPage(labelName);
		}
	}

	/**
	 * Builds the runtime controls of the sider info panel from the configuration and appends them
	 * to the dynpanelap container.
	 */
	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		FormView formView = (FormView)e.getSource();
		Map<String, List<Map<String, Object>>> pageConfig = getPageCfg(getView());
		// With a null or empty configuration, the panel keeps only what loadCustomControlMetas put
		// into it.
		if (null == pageConfig || pageConfig.size() <= 0) {
			return;
		}
		// 动态画面板
		FlexPanelAp headPanelAp = PageFrameLoadMetaHelper.getInstance().createSiderPageInfoPanelAp(pageConfig);
		Container relatePanel = formView.getControl(PANEL_DYNPANELAP);
		relatePanel.getItems().addAll(((Container) headPanelAp.buildRuntimeControl()).getItems());
		// 更新控件索引
		formView.createControlIndex(relatePanel.getItems());
	}

	/**
	 * Pages are shown only after binding, once the containers added in beforeBindData exist on the
	 * view.
	 */
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		// 展示页面到容器中
		showPageInContainer();
	}

	/**
	 * 展示页面到容器中
	 */
	private void showPageInContainer() {
		Map<String, List<Map<String, Object>>> pageConfig = getPageCfg(getView());
		if (null == pageConfig || pageConfig.size() <= 0) {
			return;
		}
		HRPageCache pageCache = new HRPageCache(getView());
		// pageIds is handed to PageFrameShowFormUtils to fill, and targetKeys maps each page
		// number to its container key; both collect entries from all three sections below.
		Map<String, String> pageIds = new HashMap<>(16);
		Map<String, String> targetKeys = new HashMap<>(16);
		// 顶部固定页面配置
		List<Map<String, Object>> topPageList = pageConfig.get("toppage");
		this.insertTopPagePanel(topPageList, pageIds, targetKeys);
		// 首页固定页面，根据是否有权限打开
		List<Map<String, Object>> mainPageList = pageConfig.get("mainentry");
		this.insertMainPagePanel(mainPageList, pageIds, targetKeys);
		// 自定义明细页签页
		List<Map<String, Object>> tabPageList = pageConfig.get("tabentry");
		this.insertTabPagePanel(tabPageList, pageIds, targetKeys);
		// 缓存页面id
		pageCache.put("pageids", pageIds);
		pageCache.put("targetKeys", targetKeys);
	}

	/**
	 * 根据配置项插入自定义明细页签页
	 */
	private void insertTabPagePanel(List<Map<String, Object>> tabPageList, Map<String, String> pageIds, Map<String, String> targetKeys) {
		if (null == tabPageList || 0 == tabPageList.size()) {
			return;
		}
		for (Map<String, Object> entityInfo : tabPageList) {
			// The value of "seq" is cast to Integer and unboxed; for example, entries with seq 1,
			// 2 and 3 result in only 2 and 3 being shown.
			if (1 == (Integer)entityInfo.get("seq")) {
				// 跳过序号为1的页签页
				continue;
			}
			insertPanel(entityInfo, pageIds, targetKeys);
		}
	}

	/**
	 * 自定义固定主页面
	 */
	private void insertMainPagePanel(List<Map<String, Object>> mainPageList, Map<String, String> pageIds,
			Map<String, String> targetKeys) {

		if (null == mainPageList || 0 == mainPageList.size()) {
			return;
		}
		for (Map<String, Object> entityInfo : mainPageList) {
			// 如果有查看权限，展示页面
			boolean hasPerm = checkPermission("47150e89000000ac", String.valueOf(entityInfo.get("page")));
			if (hasPerm) {
				insertPanel(entityInfo, pageIds, targetKeys);
			} else {
				// 如果没权限直接设置页面不可见。
				getView().setVisible(Boolean.FALSE, String.valueOf(entityInfo.get("number")));
			}
		}
	}

	/**
	 * 插入单据的权限验证
	 */
	private boolean checkPermission(String permItemId, String entityName) {
		// Resolves the app by looking up bos_devportal_bizapp by the form's check-right app
		// number; if no app matches, the result is false, so the page counts as unauthorized.
		Long userId = Long.valueOf(RequestContext.get().getUserId());
		String serviceAppId = getView().getFormShowParameter().getCheckRightAppId();
		HRBaseServiceHelper helper = new HRBaseServiceHelper("bos_devportal_bizapp");
		DynamicObject appDy = helper.queryOne("id", new QFilter[]{new QFilter("number", "=", serviceAppId)});
		if (null == appDy) {
			return false;
		}
		return HRPermissionServiceHelper.hasPerm(userId, appDy.getString("id"), entityName, permItemId);
	}

	/**
	 * 根据配置项先自定义顶部附加页面
	 */
	private void insertTopPagePanel(List<Map<String, Object>> topPageList, Map<String, String> pageIds, Map<String, String> targetKeys) {

		if (null == topPageList || 0 == topPageList.size()) {
			return;
		}
		// Only the first top page is shown; any further top-page entries are ignored.
		Map<String, Object> entityInfo = topPageList.get(0);
		insertPanel(entityInfo, pageIds, targetKeys);
	}

	/**
	 * 插入面板
	 */
	private void insertPanel(Map<String, Object> entityInfo, Map<String, String> pageIds, Map<String, String> targetKeys) {
		// Reads the entry's pagetype, number (container key) and page (form number), then
		// dispatches on pagetype: "1" shows a base form, "2" a list and "3" a form.
		IFormView view = getView();
		String pageType = String.valueOf(entityInfo.get("pagetype"));
		String pageKey = String.valueOf(entityInfo.get("number"));
		String pageNumber = String.valueOf(entityInfo.get("page"));
		// 记录页面编码与目标容器的对应关系
		targetKeys.put(pageNumber, pageKey);
		switch (pageType) {
			case "1":
				PageFrameShowFormUtils.showBaseForm(pageKey, pageNumber, view, pageIds);
				break;
			case "2":
				PageFrameShowFormUtils.showList(pageKey, pageNumber, view, pageIds);
				break;
			case "3":
				PageFrameShowFormUtils.showForm(pageKey, pageNumber, view, pageIds);
				break;
			default:
				break;
		}
	}

	/**
	 * 获取页面配置实体
	 */
	private Map<String, List<Map<String, Object>>> getPageCfg(IFormView view) {
		// Looks up the cached configuration by cfgid and deserializes its "PageJson" string into a
		// map keyed by section name ("toppage", "mainentry", "tabentry", "siderentry"), each
		// holding a list of entry maps.
		Map<String, Object> customParams = view.getFormShowParameter().getCustomParams();
		Long cfgId =  HRJSONUtils.getLongValOfCustomParam(customParams.get("cfgid"));
		Map<String, Object> dynFileAllCnf = CombinePageCfgCacheService.getInstance().getCfg(cfgId);
		String pageJson = (String) dynFileAllCnf.get("PageJson");
		Map<String,List<Map<String, Object>>> pageConfig = SerializationUtils.fromJsonString(pageJson, Map.class);
		return pageConfig;
	}

	/**
	 * 打开关联页面
	 */
	private void showRelatedPage(String currentNumber) {
		// Finds the sider entry matching the clicked number. If the user lacks permission, an
		// error is shown and nothing opens; if no entry matches, the method returns silently.
		IFormView view = getView();
		FormShowParameter formShowParameter = view.getFormShowParameter();
		Map<String, List<Map<String, Object>>> pageConfig = getPageCfg(view);
		List<Map<String, Object>> topPageList = pageConfig.get("toppage");
		List<Map<String, Object>> siderPageList = pageConfig.get("siderentry");
		Map<String, Object> currentSider = null;
		for (Map<String, Object> siderMap : siderPageList) {
			String number = String.valueOf(siderMap.get("number"));
			if (currentNumber.equals(number)) {
				if (this.checkPermission("47150e89000000ac", String.valueOf(siderMap.get("page")))) {
					currentSider = siderMap;
				} else {
					// The entry's "name" map becomes a LocaleString, and the message is built as
					// prefix plus name plus suffix.
					String name = LocaleString.fromMap((Map<String, String>) siderMap.get("name")).toString();
					getView().showErrorNotification(ResManager.loadKDString("无\"","PageFrameHomePlugin_1",
							"sit-sitbs-formplugin",new Object[]{}) + name +
							ResManager.loadKDString("\"查看权，请联系管理员。","PageFrameHomePlugin_2",
									"sit-sitbs-formplugin",new Object[]{}));
					return;
				}
			}
		}
		if (null == currentSider) {
			return;
		}
		FormShowParameter pageFormShowParameter = new FormShowParameter();
		// The current custom parameters are copied into a new HashMap, so the keys added below go
		// only to the child page's map.
		pageFormShowParameter.setCustomParams(new HashMap<>(formShowParameter.getCustomParams()));
		pageFormShowParameter.setCustomParam("currentRelatePage",String.valueOf(currentSider.get("number")));
		pageFormShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		pageFormShowParameter.setCustomParam("toppage", SerializationUtils.toJsonString(topPageList));
		pageFormShowParameter.setCustomParam("parentpageid", getView().getPageId());
		pageFormShowParameter.setCustomParam("siderentry", SerializationUtils.toJsonString(siderPageList));
		pageFormShowParameter.setFormId("sitbs_siderrelatepage");
		String caption=ResManager.loadKDString("个税业务档案关联信息","PageFrameHomePlugin_0",
				"sit-sitbs-formplugin",new Object[]{});
		pageFormShowParameter.setCaption(caption);
		// 显示下级关联页面
		view.showForm(pageFormShowParameter);
	}
}
