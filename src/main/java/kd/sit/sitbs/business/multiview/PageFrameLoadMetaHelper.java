/*
 * Builds control metadata for a scheme's page frame. createDynamicPanelAp reads the cached
 * PageJson from CombinePageCfgCacheService and adds one empty container per top, main and tab
 * page. Side pages become labels instead, taken either from a parsed page config or from the
 * "siderentry" custom parameter of a show parameter. setSelectStyle restyles those same labels on
 * a live view, so the label keys and the style keys must both be page numbers. The singleton keeps
 * no state.
 */
package kd.sit.sitbs.business.multiview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;

/**
 * 页面框架动态控件: the containers of a scheme's pages and the labels of its side pages.
 */
public class PageFrameLoadMetaHelper {

    private static final PageFrameLoadMetaHelper INSTANCE = new PageFrameLoadMetaHelper();

    public static PageFrameLoadMetaHelper getInstance() {
        return INSTANCE;
    }

    /**
     * One container per top, main and tab page of the scheme, keyed by the page's number.
     */
    @SuppressWarnings("unchecked")
    public FlexPanelAp createDynamicPanelAp(Long cfgId) {
        String pageJson = (String) CombinePageCfgCacheService.getInstance().getCfg(cfgId).get("PageJson");
        // A scheme without a record yields "{}". That parses to an empty map, so getOrDefault
        // produces no containers.
        Map<String, List<Map<String, Object>>> pageConfig = SerializationUtils.fromJsonString(pageJson, Map.class);
        FlexPanelAp dynamicPanelAp = new FlexPanelAp();
        dynamicPanelAp.setKey("dynpanelap");
        // "siderentry" is left out here; side pages get labels through createLabelPanelAp.
        for (String area : new String[]{"toppage", "mainentry", "tabentry"}) {
            for (Map<String, Object> pageInfo : pageConfig.getOrDefault(area, new ArrayList<>())) {
                FlexPanelAp pagePanelAp = new FlexPanelAp();
                // A page without a number gets the key "null".
                pagePanelAp.setKey(String.valueOf(pageInfo.get("number")));
                dynamicPanelAp.getItems().add(pagePanelAp);
            }
        }
        return dynamicPanelAp;
    }

    /**
     * One label per side page, keyed by its number and showing its name.
     */
    public FlexPanelAp createSiderPageInfoPanelAp(Map<String, List<Map<String, Object>>> pageConfig) {
        // A config without "siderentry" gives null, which yields an empty label panel.
        return createLabelPanelAp(pageConfig.get("siderentry"));
    }

    /**
     * The same labels, from the "siderentry" custom parameter.
     */
    public FlexPanelAp createRelatePagePanelAp(FormShowParameter showParameter) {
        return createLabelPanelAp(getSiderPageList(showParameter));
    }

    /**
     * 点击加大标签样式: the label of that number gets the selected style, the other side labels the
     * plain one.
     */
    public void setSelectStyle(String number, IFormView view) {
        // Without the "siderentry" custom parameter there are no labels to restyle, and nothing is
        // updated.
        for (Map<String, Object> siderPageInfo : getSiderPageList(view.getFormShowParameter())) {
            String labelKey = String.valueOf(siderPageInfo.get("number"));
            boolean selected = labelKey.equals(number);
            Map<String, Object> style = new HashMap<>(4);
            // With side pages p1 and p2 and number "p2", p2 gets 16px bold and p1 gets 12px
            // normal.
            style.put("fs", selected ? "16px" : "12px");
            style.put("fw", selected ? "bold" : "normal");
            view.updateControlMetadata(labelKey, style);
        }
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> getSiderPageList(FormShowParameter showParameter) {
        String siderInfo = (String) showParameter.getCustomParam("siderentry");
        // The parameter must be a JSON list of page maps in the shape toPageInfo writes.
        return siderInfo == null ? new ArrayList<>() : SerializationUtils.fromJsonString(siderInfo, List.class);
    }

    @SuppressWarnings("unchecked")
    private FlexPanelAp createLabelPanelAp(List<Map<String, Object>> siderPageList) {
        FlexPanelAp panelAp = new FlexPanelAp();
        // Both label panels use this same key, whichever method built them.
        panelAp.setKey("siderpanelap");
        if (siderPageList != null) {
            for (Map<String, Object> siderPageInfo : siderPageList) {
                LabelAp labelAp = new LabelAp();
                labelAp.setKey(String.valueOf(siderPageInfo.get("number")));
                // The locale map is turned into a single display text through LocaleString.
                labelAp.setName(LocaleString.fromMap((Map<String, String>) siderPageInfo.get("name")).toString());
                panelAp.getItems().add(labelAp);
            }
        }
        return panelAp;
    }
}
