/*
 * Checks the import save hook for tax items. Each row is built as JSON and passed to the app's
 * importer, which returns the rows it keeps; save reports their start indexes and the logger
 * gathers messages per row. GENERAL holds a valid general row and CHINA overrides it into a row
 * for country 001. Each test's own pairs go last, so they win over both.
 */
package kd.sit.sitbs.taxitemlibrary;

import static kd.sit.sitbs.TestSupport.put;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.mvc.Host;
import kd.sit.sitbs.TestSupport;

class TaxItemImportTest {

    /**
     * Flat field/value pairs that row walks two at a time.
     */
    private static final String[] GENERAL = {"name", "工资", "number", "G_1", "countrytype", "0", "taxitemtype", "GEN",
            "taxcategories", "WAGE"};
    private static final String[] CHINA = {"countrytype", "1", "country", "001", "taxitemtype", "CN",
            "taxcategories", "CNWAGE", "caltaxtype", "1010"};

    @BeforeEach
    void data() {
        TestSupport.reset();
        put("bd_country", "id", 1000001L, "number", "001");
        put("bd_country", "id", 1000002L, "number", "065");
        // Types 31, 32 and 33 have numbers GEN, CN and SG, with no country, 1000001 and 1000002.
        // Categories 51, 52 and 53 have numbers WAGE, CNWAGE and SGWAGE.
        String[] numbers = {"GEN", "CN", "SG"};
        Long[] countries = {null, 1000001L, 1000002L};
        for (int i = 0; i < 3; i++) {
            put("sitbs_taxitemtype", "id", 31L + i, "number", numbers[i], "country", countries[i]);
            // Replacing "GEN" with an empty string turns the general category number into "WAGE".
            put("sitbs_taxcategory", "id", 51L + i, "number", numbers[i].replace("GEN", "") + "WAGE", "country", countries[i]);
        }
    }

    private static ImportBillData row(int index, boolean china, String... fieldValues) {
        JSONObject data = new JSONObject();
        List<String> all = new ArrayList<>(Arrays.asList(GENERAL));
        // CHINA is appended after GENERAL, and the overrides after that. JSONObject.put replaces
        // earlier keys, so the last pair for a field wins.
        all.addAll(Arrays.asList(china ? CHINA : new String[0]));
        all.addAll(Arrays.asList(fieldValues));
        for (int i = 0; i < all.size(); i += 2) {
            String field = all.get(i);
            String value = all.get(i + 1);
            // name becomes a zh_CN language map and basedata references become {"number": value};
            // other values stay strings, and null stays null.
            data.put(field, value == null ? null : "name".equals(field) ? Collections.singletonMap("zh_CN", value)
                    : field.matches("country|taxitemtype|taxcategories|caltaxtype") ? Collections.singletonMap("number", value) : value);
        }
        return new ImportBillData(data, index);
    }

    private static String save(String app, ImportLogger logger, ImportBillData... rows) {
        // Copied into an ArrayList because the importer returns a list derived from the one it is
        // given.
        List<ImportBillData> kept = Host.importer("sitbs_taxitem", app).save(new ArrayList<>(Arrays.asList(rows)), logger);
        return kept.stream().map(row -> String.valueOf(row.getStartIndex())).collect(Collectors.joining(","));
    }

    private static Map<Integer, String> messages(ImportLogger logger) {
        Map<Integer, String> messages = new TreeMap<>();
        // Joins each row's messages with "; ". The TreeMap orders the rows so the map compares
        // equal to the expected one.
        logger.getLogCache().forEach((row, logs) -> messages.put(row,
                logs.stream().map(ImportLogger.ImportLog::getMsg).collect(Collectors.joining("; "))));
        return messages;
    }

    @Test
    void beforeSaveDropsAndLogsEachRowBreakingARule() {
        ImportLogger logger = new ImportLogger();
        String kept = save("sitbs", logger,
                row(1, false),
                row(2, true, "caltaxtype", "1020_S", "incomeitem", "1", "bred", "2026-01-01", "brled", "2026-12-31"),
                row(3, false, "name", "基本 工资"),
                row(4, false, "name", "1月工资"),
                row(5, false, "name", "如果工资"),
                row(6, false, "number", "G-1"),
                row(7, false, "countrytype", "1"),
                row(8, false, "country", "001"),
                row(9, true, "taxitemtype", "SG"),
                row(10, true, "taxitemtype", "GEN"),
                row(11, true, "taxcategories", "NOWAGE"),
                row(12, true, "taxcategories", "WAGE"),
                row(13, true, "taxcategories", "SGWAGE"),
                row(14, false, "caltaxtype", "1010"),
                row(15, true, "caltaxtype", null),
                row(16, true, "caltaxtype", "1020_S"),
                row(17, false, "bred", "2026-01-01", "brled", "2026-01-01"));
        // Only rows 1 and 2 survive. Rows 3 to 17 each break exactly one rule, so expected message
        // i belongs to row i+3.
        assertEquals("1,2", kept);
        String name = "名称不能包含特殊字符、空格、公式判断条件名称，并且不能以数字开头。";
        String type = "国家地区和个税项目类别不匹配。";
        List<String> expected = Arrays.asList(name, name, name, "编码不能包含特殊字符、空格。",
                "国家地区类型为指定时，必须指定国家地区。", "国家地区类型为通用时，无需指定国家地区。", type, type,
                "编码为NOWAGE的个税种类不存在。", "个税种类中有通用的种类，但是个税项目的国家地区不为通用。",
                "个税种类中有和个税项目的国家地区不匹配的类型。", "国家地区类型为通用，不能引入用途字段的值。",
                "国家地区为中国，用途字段必填。", "国家地区为中国，用途为税局返回时，所得项目必填。", "生效日期必须早于失效日期。");
        Map<Integer, String> byRow = new TreeMap<>();
        for (int i = 0; i < expected.size(); i++) {
            byRow.put(i + 3, expected.get(i));
        }
        assertEquals(byRow, messages(logger));
        // The failed set must be exactly the rows that received a message.
        assertEquals(byRow.keySet(), logger.getFailed());
    }

    @Test
    void outsideSitbsGeneralRowsAreDroppedAndAFailingCheckDropsTheBatch() {
        ImportLogger logger = new ImportLogger();
        // Under itc the general row 1 is dropped with a message, and the China row 2 is kept.
        assertEquals("2", save("itc", logger, row(1, false), row(2, true)));
        assertEquals("{1=中国个税下只能引入国家地区类型为指定，且国家地区为中国的数据。}", messages(logger).toString());

        logger = new ImportLogger();
        // A null taxitemtype in row 2 means nothing is kept, and a single message is logged
        // against row 1.
        assertEquals("", save("sitbs", logger, row(1, false), row(2, false, "taxitemtype", null)));
        assertEquals("{1=数据包校验出现异常,请查看日志分析。}", messages(logger).toString());
    }
}
