/*
 * Checks the rows of a tax item import before they are saved, dropping each row that fails and
 * logging the reason against its start row. beforeSave loads two lookup maps once per batch: tax
 * item type number to country number, and tax category number to country number. It then runs the
 * checks in a fixed order on one shared iterator. Each check that fails removes the row through
 * that iterator and returns true, so the later checks skip it. If any exception is thrown, the
 * whole batch is cleared and one message is logged against the first row.
 */
package kd.sit.sitbs.formplugin.web.taxitemlibrary;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbs.business.service.FuncDefineHelper;
import kd.sit.sitbs.business.taxitemlibrary.TaxItemHelper;
import kd.sit.sitbs.common.utils.StringCheckUtils;

public class TaxItemBatchImportPlugin extends BatchImportPlugin {
    private static final Log LOGGER = LogFactory.getLog(TaxItemBatchImportPlugin.class);
    /**
     * Rows reach beforeSave in packets of at most this many, because isForceBatch returns true.
     */
    private static final int BATCH_IMPORT_SIZE = 500;
    /**
     * Values of the "countrytype" field. Any other value, null included, passes both country-type
     * checks in validateCountryAndTaxItemTypeAndTaxCategory.
     */
    private static final String COUNTRYTYPE_GENERAL = "0";
    private static final String COUNTRYTYPE_ASSIGN = "1";

    /**
     * Messages are loaded once per plugin instance and reused for every row.
     */
    private final String errorNameMsg = ResManager.loadKDString("名称不能包含特殊字符、空格、公式判断条件名称，并且不能以数字开头。", "TaxItemBatchImportPlugin_1", "sit-sitbs-formplugin");
    private final String errorNumberMsg = ResManager.loadKDString("编码不能包含特殊字符、空格。", "TaxItemBatchImportPlugin_2", "sit-sitbs-formplugin");
    private final String dateMsg = ResManager.loadKDString("生效日期必须早于失效日期。", "TaxItemBatchImportPlugin_3", "sit-sitbs-formplugin");
    private final String countryIsRequiredMsg = ResManager.loadKDString("国家地区类型为指定时，必须指定国家地区。", "TaxItemBatchImportPlugin_4", "sit-sitbs-formplugin");
    private final String countryIsNotRequiredMsg = ResManager.loadKDString("国家地区类型为通用时，无需指定国家地区。", "TaxItemBatchImportPlugin_5", "sit-sitbs-formplugin");
    private final String countryTaxItemTypeNotMatchMsg = ResManager.loadKDString("国家地区和个税项目类别不匹配。", "TaxItemBatchImportPlugin_6", "sit-sitbs-formplugin");
    private final String countryMsg = ResManager.loadKDString("中国个税下只能引入国家地区类型为指定，且国家地区为中国的数据。", "TaxItemBatchImportPlugin_7", "sit-sitbs-formplugin");
    private final String calTaxTypeMsg = ResManager.loadKDString("国家地区类型为通用，不能引入用途字段的值。", "TaxItemBatchImportPlugin_8", "sit-sitbs-formplugin");
    private final String TaxCatgHaveGenMsg = ResManager.loadKDString("个税种类中有通用的种类，但是个税项目的国家地区不为通用。", "TaxItemBatchImportPlugin_9", "sit-sitbs-formplugin");
    private final String TaxCatgNotMatchMsg = ResManager.loadKDString("个税种类中有和个税项目的国家地区不匹配的类型。", "TaxItemBatchImportPlugin_10", "sit-sitbs-formplugin");
    /**
     * Holds a %s that validateTaxCategory fills with the category number not found in the lookup
     * map.
     */
    private final String TaxCatgErrorMsg = ResManager.loadKDString("编码为%s的个税种类不存在。", "TaxItemBatchImportPlugin_11", "sit-sitbs-formplugin");

    private final String calTaxTypeIsRequiredMsg = ResManager.loadKDString("国家地区为中国，用途字段必填。", "TaxItemBatchImportPlugin_12", "sit-sitbs-formplugin");
    private final String incomeItemIsRequiredMsg = ResManager.loadKDString("国家地区为中国，用途为税局返回时，所得项目必填。", "TaxItemBatchImportPlugin_13", "sit-sitbs-formplugin");

    @Override
    protected boolean isForceBatch() {
        return true;
    }

    @Override
    protected int getBatchImportSize() {
        return BATCH_IMPORT_SIZE;
    }

    /**
     * Empty rows stay in the list untouched. The order matters: countryNum is read only after
     * country type and country have been checked for consistency, and the date check runs last, so
     * its result needs no continue.
     */
    @Override
    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
        super.beforeSave(billdatas, logger);
        try {
            Map<String, String> taxItemTypeAndCountryMap = TaxItemHelper.getAllTaxItemTypeAndCountry();
            Map<String, String> taxCategoryAndCountryMap = TaxItemHelper.getAllTaxCategoryAndCountry();
            Iterator<ImportBillData> it = billdatas.iterator();
            while (it.hasNext()) {
                ImportBillData bill = it.next();
                if (bill.isEmpty()) {
                    continue;
                }
                if (validateName(logger, it, bill)) {
                    continue;
                }
                if (validateNum(logger, it, bill)) {
                    continue;
                }

                if (validateCountryAndTaxItemTypeAndTaxCategory(logger, taxItemTypeAndCountryMap, taxCategoryAndCountryMap, it, bill)) {
                    continue;
                }
                if (validateAppAndCountry(logger, it, bill)) {
                    continue;
                }

                if (validateCountryTypeAndCalTaxType(logger, it, bill)) {
                    continue;
                }

                String countryNum = getCountry(bill) == null ? null : getCountry(bill).getString("number");
                String calTaxTypeNum = getCalTaxType(bill) == null ? null : getCalTaxType(bill).getString("number");

                if (validateCountryAndCalTaxType(logger, it, bill, countryNum)) {
                    continue;
                }
                if (validateCountryAndCalTaxTypeAndIncomeItem(logger, it, bill, countryNum, calTaxTypeNum)) {
                    continue;
                }

                validateBredAndBrled(logger, it, bill);

            }
        } catch (Exception e) {
            LOGGER.error(e);
            if (SystemParamServiceHelper.isShowStackTrace()) {// 显示堆栈信息
                logger.log(billdatas.get(0).getStartIndex(), e);
            } else {
                logger.log(billdatas.get(0).getStartIndex(), ResManager.loadKDString("数据包校验出现异常,请查看日志分析。", "TaxItemBatchImportPlugin_0", "sit-sitbs-formplugin"));
            }
            billdatas.clear();
        }
    }

    /**
     * 校验生效日期和失效日期
     * 生效日期应该早于失效日期
     */
    private void validateBredAndBrled(ImportLogger logger, Iterator<ImportBillData> it, ImportBillData bill) {

        // Equal dates are also rejected because compareTo returns 0: bred 2024-01-01 with brled
        // 2024-01-01 fails. If either date is missing, the row passes.
        Date bred = getBred(bill);
        Date brled = getBrled(bill);
        if (null != bred && null != brled && bred.compareTo(brled) >= 0) {
            it.remove();
            log(bill.getStartIndex(), dateMsg, logger);
        }
    }

    /**
     * 国家地区为中国，用途为税局返回时，所得项目必填
     */
    private boolean validateCountryAndCalTaxTypeAndIncomeItem(ImportLogger logger, Iterator<ImportBillData> it, ImportBillData bill, String countryNum, String calTaxTypeNum) {
        // Needs both numbers resolved by beforeSave. A row with country "001" and caltaxtype
        // "1020_S" but no incomeitem string is removed.
        if ("001".equals(countryNum) && "1020_S".equals(calTaxTypeNum) && null == getIncomeItem(bill)) {
            it.remove();
            log(bill.getStartIndex(), incomeItemIsRequiredMsg, logger);
            return true;
        }
        return false;
    }

    /**
     * 国家地区为中国，用途字段必填
     */
    private boolean validateCountryAndCalTaxType(ImportLogger logger, Iterator<ImportBillData> it, ImportBillData bill, String countryNum) {
        // Country "001" with a caltaxtype of null is rejected. Rows for other countries may leave
        // caltaxtype empty.
        if ("001".equals(countryNum) && null == getCalTaxType(bill)) {
            it.remove();
            log(bill.getStartIndex(), calTaxTypeIsRequiredMsg, logger);
            return true;
        }
        return false;
    }

    /**
     * 国家地区类型为通用，不能引入用途字段的值
     */
    private boolean validateCountryTypeAndCalTaxType(ImportLogger logger, Iterator<ImportBillData> it, ImportBillData bill) {
        if (COUNTRYTYPE_GENERAL.equals(getCountryType(bill)) && null != getCalTaxType(bill)) {
            it.remove();
            log(bill.getStartIndex(), calTaxTypeMsg, logger);
            return true;
        }
        return false;
    }

    /**
     * 中国个税下只能引入国家地区类型为指定，且国家地区为中国的数据
     */
    private boolean validateAppAndCountry(ImportLogger logger, Iterator<ImportBillData> it, ImportBillData bill) {
        // Country-type "0" rows are rejected unless the permission app id of the context is
        // exactly "sitbs". Country-type "1" rows pass regardless of app.
        if (COUNTRYTYPE_GENERAL.equals(getCountryType(bill))
                && !HRStringUtils.equals("sitbs", ctx.getCheckRightAppId())) {
            it.remove();
            log(bill.getStartIndex(), countryMsg, logger);
            return true;
        }
        return false;
    }

    /**
     * 校验国家地区类型、国家地区、个税项目类别和个税种类的匹配性
     */
    private boolean validateCountryAndTaxItemTypeAndTaxCategory(ImportLogger logger,
                                                                final Map<String, String> taxItemTypeAndCountryMap,
                                                                final Map<String, String> taxCategoryAndCountryMap,
                                                                Iterator<ImportBillData> it,
                                                                ImportBillData bill) {
        // Type "1" needs a country and type "0" forbids one. After these two checks, countryNum is
        // null for general rows and set for assigned ones, and the type and category checks
        // compare against it.
        if (COUNTRYTYPE_ASSIGN.equals(getCountryType(bill)) && null == getCountry(bill)) {
            it.remove();
            log(bill.getStartIndex(), countryIsRequiredMsg, logger);
            return true;
        }
        if (COUNTRYTYPE_GENERAL.equals(getCountryType(bill)) && null != getCountry(bill)) {
            it.remove();
            log(bill.getStartIndex(), countryIsNotRequiredMsg, logger);
            return true;
        }

        String countryNum = getCountry(bill) == null ? null : getCountry(bill).getString("number");
        if (validateTaxItemType(logger, taxItemTypeAndCountryMap, it, bill, countryNum)) {
            return true;
        }

        return validateTaxCategory(logger, taxCategoryAndCountryMap, it, bill, countryNum);
    }

    /**
     * A map value of null and a missing key are treated alike, meaning the type carries no
     * country. Examples: type maps to "001" and the row has no country, so it is rejected. Type
     * has no country and the row has "002", so it is rejected. Both null, so it passes. The row's
     * taxitemtype object must be present, or getString throws.
     */
    private boolean validateTaxItemType(ImportLogger logger,
                                        Map<String, String> taxItemTypeAndCountryMap,
                                        Iterator<ImportBillData> it,
                                        ImportBillData bill, String countryNum) {
        String taxItemTypeNum = getTaxItemType(bill).getString("number");
        String actualCountryNum = taxItemTypeAndCountryMap.get(taxItemTypeNum);
        if (null == actualCountryNum && countryNum != null) {
            it.remove();
            log(bill.getStartIndex(), countryTaxItemTypeNotMatchMsg, logger);
            return true;
        }
        if (null != actualCountryNum && !actualCountryNum.equals(countryNum)) {
            it.remove();
            log(bill.getStartIndex(), countryTaxItemTypeNotMatchMsg, logger);
            return true;
        }
        return false;
    }

    /**
     * Unlike validateTaxItemType, containsKey first separates unknown categories from categories
     * mapped to a null country. The loop stops at the first failing category. Because the set is a
     * HashSet, which message is logged when several categories fail is not fixed. Example: number
     * "A,B" with A mapped to "001" and the row country "001" checks B next.
     */
    private boolean validateTaxCategory(ImportLogger logger,
                                        Map<String, String> taxCategoryAndCountryMap,
                                        Iterator<ImportBillData> it, ImportBillData bill, String countryNum) {
        Set<String> taxCategories = getTaxCategories(bill);
        boolean isBreakinValidatingTaxCategory = false;
        for (String taxCategory : taxCategories){
            if (!taxCategoryAndCountryMap.containsKey(taxCategory)) {
                it.remove();
                log(bill.getStartIndex(), String.format(TaxCatgErrorMsg, taxCategory), logger);
                isBreakinValidatingTaxCategory = true;
                break;
            }
            String taxCategoryActualCountry = taxCategoryAndCountryMap.get(taxCategory);
            // A category mapped to null can only be paired with a row that has no country, and the
            // reverse is caught by the next check.
            if (null == taxCategoryActualCountry && countryNum != null) {
                it.remove();
                log(bill.getStartIndex(), TaxCatgHaveGenMsg, logger);
                isBreakinValidatingTaxCategory = true;
                break;
            }
            if (null != taxCategoryActualCountry && !taxCategoryActualCountry.equals(countryNum)) {
                it.remove();
                log(bill.getStartIndex(), TaxCatgNotMatchMsg, logger);
                isBreakinValidatingTaxCategory = true;
                break;
            }
        }
        return isBreakinValidatingTaxCategory;
    }

    /**
     * 校验编码是否含有特殊字符或空格
     */
    private boolean validateNum(ImportLogger logger, Iterator<ImportBillData> it, ImportBillData bill) {
        // Only the number string is tested; what a null number yields depends on StringCheckUtils.
        if (StringCheckUtils.isContainJavaVariableForbidChar(getNumber(bill))) {
            it.remove();
            log(bill.getStartIndex(), errorNumberMsg, logger);
            return true;
        }
        return false;
    }

    /**
     * 名称不能包含特殊字符、空格、公式判断条件名称，并且不能以数字开头。
     */
    private boolean validateName(ImportLogger logger, Iterator<ImportBillData> it, ImportBillData bill) {
        // Every value of the name object is cast to String and checked: special characters, then a
        // leading digit, then a clash with condition names. The first failing value removes the
        // row. An empty name object passes, while a missing one throws in getName.
        Map<String, Object> nameMap = getName(bill);
        if (nameMap.size() > 0) {
            boolean isBreak = false;
            for (Object name : nameMap.values()) {
                if (StringCheckUtils.isContainSpecialChar((String) name)
                        || StringCheckUtils.isStartWithNumber((String) name)
                        || FuncDefineHelper.checkNameContainConditionName((String) name)) {
                    it.remove();
                    log(bill.getStartIndex(), errorNameMsg, logger);
                    isBreak = true;
                    break;
                }
            }
            return isBreak;
        }
        return false;
    }

    private JSONObject getTaxItemType(ImportBillData bill) {
        return bill.getData().getJSONObject("taxitemtype");
    }

    private JSONObject getCountry(ImportBillData bill) {
        return bill.getData().getJSONObject("country");
    }

    private JSONObject getCalTaxType(ImportBillData bill) {
        return bill.getData().getJSONObject("caltaxtype");
    }

    private String getCountryType(ImportBillData bill) {
        return bill.getData().getString("countrytype");
    }

    private Date getBred(ImportBillData bill) {
        return bill.getData().getDate("bred");
    }

    private Date getBrled(ImportBillData bill) {
        return bill.getData().getDate("brled");
    }

    /**
     * Returns fastjson's backing map of the name object rather than a copy.
     */
    private Map<String, Object> getName(ImportBillData bill) {
        JSONObject nameMap = bill.getData().getJSONObject("name");
        return nameMap.getInnerMap();
    }

    private String getNumber(ImportBillData bill) {
        return bill.getData().getString("number");
    }

    private String getIncomeItem(ImportBillData bill) {
        return bill.getData().getString("incomeitem");
    }

    /**
     * The "number" entry is split on commas with no trimming, so "A, B" gives "A" and " B", and
     * the second would not be found. Duplicates collapse into the set. An empty string yields the
     * set {""}.
     */
    private Set<String> getTaxCategories(ImportBillData bill) {
        JSONObject taxcategories = bill.getData().getJSONObject("taxcategories");
        Map<String,Object> innerMap = taxcategories.getInnerMap();
        String numbers = (String) innerMap.get("number");
        String[] split = numbers.split(",");
        return new HashSet<>(Arrays.asList(split));
    }

    /**
     * If the row already has cached log entries, the message is appended to that list and the
     * cache is written back without calling fail(). Otherwise logger.log creates the entry and
     * fail() marks the row as failed.
     */
    private void log(int rowIndex, String errorMsg, ImportLogger logger) {
        Map<Integer, List<ImportLogger.ImportLog>> logCache = logger.getLogCache();
        if (logCache.get(rowIndex) != null) {
            logCache.get(rowIndex).add(new ImportLogger.ImportLog(errorMsg));
            logger.setLogCache(logCache);
        } else {
            logger.log(rowIndex, errorMsg).fail();
        }
    }

}
