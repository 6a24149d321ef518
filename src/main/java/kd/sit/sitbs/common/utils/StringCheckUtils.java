package kd.sit.sitbs.common.utils;

/**
 * 编码、名称字符校验
 */
public class StringCheckUtils {

    /**
     * True when the text holds a character that a Java identifier cannot, white space included.
     */
    public static boolean isContainJavaVariableForbidChar(String text) {
        // Examples: "a_b$1" gives false, "a-b" gives true. null and "" give false.
        return text != null && text.chars().anyMatch(c -> !Character.isJavaIdentifierPart(c));
    }

    /**
     * True when the text holds white space or a character that is neither a letter (of any script)
     * nor a digit.
     */
    public static boolean isContainSpecialChar(String text) {
        // The underscore counts as special; "税率1" gives false.
        return text != null && text.chars().anyMatch(c -> !Character.isLetterOrDigit(c));
    }

    public static boolean isStartWithNumber(String text) {
        // "" gives false. isDigit also accepts digits of other scripts, e.g. "１".
        return text != null && !text.isEmpty() && Character.isDigit(text.charAt(0));
    }
}
