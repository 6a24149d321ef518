package kd.sit.sitbs.business.taxitemlibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 个税项目库数据查询
 */
public class TaxItemHelper {

    private static final String ENTITY_TAXITEMTYPE = "sitbs_taxitemtype";

    /**
     * Country id to name of the countries that enabled app relations point to, narrowed by the
     * filter when one is given, in the order of the country numbers.
     */
    public static Map<String, String> getAllCountryData(QFilter filter) {
        QFilter enableFilter = new QFilter("enable", "=", "1");
        // filter may be null. Rows come back in country number order.
        DynamicObject[] relations = new HRBaseServiceHelper("sitbs_appcountryrel").query("country.id,country.name",
                new QFilter[]{enableFilter, filter}, "country.number asc");
        // The linked map keeps number order; a country reached by several relations keeps its
        // first position.
        Map<String, String> countries = new LinkedHashMap<>(relations.length);
        for (DynamicObject relation : relations) {
            String countryId = relation.getString("country.id");
            // Relations without a country are skipped.
            if (countryId != null) {
                countries.put(countryId, relation.getString("country.name"));
            }
        }
        return countries;
    }

    /**
     * The tax item types narrowed by the filter when one is given, each parent before its children.
     */
    public static List<DynamicObject> getAllTaxItemTypes(QFilter filter) {
        DynamicObject[] types = new HRBaseServiceHelper(ENTITY_TAXITEMTYPE).query("id,name,parent,country",
                new QFilter[]{filter}, "number asc");
        // Kept in number order, so siblings come out in number order.
        Map<String, DynamicObject> waiting = new LinkedHashMap<>(types.length);
        Map<String, String> parentIds = new HashMap<>(types.length);
        for (DynamicObject type : types) {
            waiting.put(type.getString("id"), type);
            parentIds.put(type.getString("id"), type.getString("parent.id"));
        }
        List<DynamicObject> ordered = new ArrayList<>(types.length);
        // A type is placed once its parent is no longer waiting: placed already, or not among the types.
        boolean progress = true;
        // The loop stops after a pass places nothing, so types whose parents form a cycle are
        // never placed and are left out.
        while (progress) {
            progress = false;
            for (Iterator<Map.Entry<String, DynamicObject>> it = waiting.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, DynamicObject> entry = it.next();
                // A type with a null parent or a parent outside the result is placed in the first
                // pass. For example, with A (no parent), B (parent C) and C (parent A), pass 1
                // places A and then C, and pass 2 places B.
                if (!waiting.containsKey(parentIds.get(entry.getKey()))) {
                    ordered.add(entry.getValue());
                    it.remove();
                    progress = true;
                }
            }
        }
        return ordered;
    }

    /**
     * The tax item type of that id, or null when the id is not a type (a country node or "999").
     */
    public static DynamicObject getTaxItemTypeDy(String id) {
        return new HRBaseServiceHelper(ENTITY_TAXITEMTYPE).queryOne(id);
    }

    public static void deleteTaxItemTypesByTypeIds(List<String> typeIds) {
        // Only these ids are deleted; children go too only if they are listed, e.g. via
        // TreeUtils.getSubNodes.
        new HRBaseServiceHelper(ENTITY_TAXITEMTYPE).deleteByFilter(new QFilter[]{new QFilter("id", "in", typeIds)});
    }

    /**
     * True when a tax item has one of these types.
     */
    public static boolean checkHasDatas(List<String> typeIds) {
        DynamicObject[] items = new HRBaseServiceHelper("sitbs_taxitem").query("id",
                new QFilter[]{new QFilter("taxitemtype.id", "in", typeIds)});
        return items.length > 0;
    }

    /**
     * Tax item type number to country number, null for a general type.
     */
    public static Map<String, String> getAllTaxItemTypeAndCountry() {
        return getNumberAndCountry(ENTITY_TAXITEMTYPE);
    }

    /**
     * Tax category number to country number; a general category is there with null.
     */
    public static Map<String, String> getAllTaxCategoryAndCountry() {
        return getNumberAndCountry("sitbs_taxcategory");
    }

    private static Map<String, String> getNumberAndCountry(String entityNumber) {
        // A null filter reads every row. Where a number repeats, the row read last wins.
        DynamicObject[] rows = new HRBaseServiceHelper(entityNumber).query("number,country.number", null);
        Map<String, String> numberAndCountry = new HashMap<>(rows.length);
        for (DynamicObject row : rows) {
            numberAndCountry.put(row.getString("number"), row.getString("country.number"));
        }
        return numberAndCountry;
    }
}
