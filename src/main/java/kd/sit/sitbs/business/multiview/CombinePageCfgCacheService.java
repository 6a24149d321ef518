/*
 * Caches, per scheme id, a map with one "PageJson" entry that describes the scheme's pages as
 * JSON. getCfg loads a scheme on first use, updateCfg reloads the given ids whether or not they
 * are cached, and clearCache drops everything. All three are synchronized on the single instance,
 * so a load runs under the same lock. loadCfg builds the JSON from the stored scheme, using
 * toPageInfos and toPageInfo for each area.
 */
package kd.sit.sitbs.business.multiview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 多视图方案缓存: the pages of each scheme as JSON under "PageJson", kept until updated or cleared.
 */
public class CombinePageCfgCacheService {

    private static final CombinePageCfgCacheService INSTANCE = new CombinePageCfgCacheService();

    /**
     * A scheme with no record is cached too, as "{}", so it is not queried again until it is
     * updated or the cache is cleared.
     */
    private final Map<Long, Map<String, Object>> cfgMap = new HashMap<>(16);

    public static CombinePageCfgCacheService getInstance() {
        return INSTANCE;
    }

    public synchronized Map<String, Object> getCfg(Long cfgId) {
        // loadCfg never returns null, so every id asked for ends up stored.
        return cfgMap.computeIfAbsent(cfgId, this::loadCfg);
    }

    /**
     * Reads these schemes again.
     */
    public synchronized void updateCfg(Object... cfgIds) {
        for (Object cfgId : cfgIds) {
            // An id may be a Long, a String or another number, since it goes through its text
            // form. A non-numeric id throws NumberFormatException.
            Long id = Long.valueOf(String.valueOf(cfgId));
            cfgMap.put(id, loadCfg(id));
        }
    }

    public synchronized void clearCache() {
        cfgMap.clear();
    }

    /**
     * {"toppage", "mainentry", "tabentry", "siderentry"}: the scheme's registered pages, each with
     * number, name, page, pagetype and seq; "{}" when there is no such scheme.
     */
    private Map<String, Object> loadCfg(Long cfgId) {
        DynamicObject cfg = new HRBaseServiceHelper("sitbs_combinepagecfg").queryOne(cfgId);
        // Insertion order keeps the areas in the JSON as toppage, mainentry, tabentry, siderentry.
        Map<String, List<Map<String, Object>>> pageConfig = new LinkedHashMap<>(4);
        if (cfg != null) {
            // This list holds at most one page, with seq 1, and stays empty when the scheme has no
            // top page.
            List<Map<String, Object>> topPages = new ArrayList<>(1);
            DynamicObject topPage = cfg.getDynamicObject("toppage");
            if (topPage != null) {
                topPages.add(toPageInfo(topPage, 1));
            }
            pageConfig.put("toppage", topPages);
            pageConfig.put("mainentry", toPageInfos(cfg.getDynamicObjectCollection("mainentry"), "mainpagereg"));
            pageConfig.put("tabentry", toPageInfos(cfg.getDynamicObjectCollection("tabentry"), "tabpagereg"));
            pageConfig.put("siderentry", toPageInfos(cfg.getDynamicObjectCollection("siderentry"), "siderpagereg"));
        }
        Map<String, Object> cfgInfo = new HashMap<>(2);
        // Stored as a JSON string; PageFrameLoadMetaHelper parses it back into maps.
        cfgInfo.put("PageJson", SerializationUtils.toJsonString(pageConfig));
        return cfgInfo;
    }

    private List<Map<String, Object>> toPageInfos(DynamicObjectCollection entry, String pageRegKey) {
        List<Map<String, Object>> pageInfos = new ArrayList<>(entry.size());
        // seq is the row position plus one, counted before rows without a registered page are
        // skipped. Rows 1 to 3 with row 2 empty give seq 1 and 3.
        for (int i = 0; i < entry.size(); i++) {
            DynamicObject pageReg = entry.get(i).getDynamicObject(pageRegKey);
            if (pageReg != null) {
                pageInfos.add(toPageInfo(pageReg, i + 1));
            }
        }
        return pageInfos;
    }

    private Map<String, Object> toPageInfo(DynamicObject pageReg, int seq) {
        Map<String, Object> pageInfo = new HashMap<>(8);
        pageInfo.put("number", pageReg.getString("number"));
        Object name = pageReg.get("name");
        Map<String, String> localeName = new HashMap<>(2);
        // A multilingual name is copied as locale to text. A plain name is put under zh_CN, and a
        // null name gives an empty map.
        if (name instanceof Map) {
            ((Map<?, ?>) name).forEach((lang, text) -> localeName.put(String.valueOf(lang), String.valueOf(text)));
        } else if (name != null) {
            localeName.put("zh_CN", name.toString());
        }
        pageInfo.put("name", localeName);
        pageInfo.put("page", pageReg.getString("page"));
        pageInfo.put("pagetype", pageReg.getString("pagetype"));
        pageInfo.put("seq", seq);
        return pageInfo;
    }
}
