/*
 * Checks names against the condition words of the formula language.
 */
package kd.sit.sitbs.business.service;

/**
 * 公式函数定义
 */
public class FuncDefineHelper {

    /**
     * The condition words of the formula language.
     */
    private static final String[] CONDITION_NAMES = {"如果", "那么", "否则", "结束", "并且", "或者"};

    public static boolean checkNameContainConditionName(String name) {
        for (String conditionName : CONDITION_NAMES) {
            // A word matches anywhere inside the name, not only as a whole word; a null name never
            // matches.
            if (name != null && name.contains(conditionName)) {
                return true;
            }
        }
        return false;
    }
}
