package kd.sit.sitbs.business.taxitemlibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
        DynamicObject[] relations = new HRBaseServiceHelper("sitbs_appcountryrel").query("country.id,country.name",
                new QFilter[]{enableFilter, filter}, "country.number asc");
        Map<String, String> countries = new LinkedHashMap<>(relations.length);
        for (DynamicObject relation : relations) {
            String countryId = relation.getString("country.id");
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
        Set<String> ids = new HashSet<>();
        for (DynamicObject type : types) {
            ids.add(type.getString("id"));
        }
        List<DynamicObject> ordered = new ArrayList<>(types.length);
        Set<String> placed = new HashSet<>();
        List<DynamicObject> waiting = new ArrayList<>();
        for (DynamicObject type : types) {
            waiting.add(type);
        }
        // A type is placed once its parent is placed, or when its parent is not among the types.
        boolean progress = true;
        while (progress) {
            progress = false;
            for (int i = 0; i < waiting.size(); i++) {
                String parentId = waiting.get(i).getString("parent.id");
                if (parentId == null || !ids.contains(parentId) || placed.contains(parentId)) {
                    DynamicObject type = waiting.remove(i--);
                    ordered.add(type);
                    placed.add(type.getString("id"));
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
        DynamicObject[] rows = new HRBaseServiceHelper(entityNumber).query("number,country.number", null);
        Map<String, String> numberAndCountry = new HashMap<>(rows.length);
        for (DynamicObject row : rows) {
            numberAndCountry.put(row.getString("number"), row.getString("country.number"));
        }
        return numberAndCountry;
    }
}
