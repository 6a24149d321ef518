// Stand-in for the host platform (not its real code): the messages of an import, per row, and the rows failed.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImportLogger {

    /** One message of a row. */
    public static class ImportLog {
        private final String msg;

        public ImportLog(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }

    private Map<Integer, List<ImportLog>> logCache = new HashMap<>();
    private final Set<Integer> failed = new HashSet<>();
    private int lastRow;

    public ImportLogger log(int rowIndex, String msg) {
        logCache.computeIfAbsent(rowIndex, row -> new ArrayList<>()).add(new ImportLog(msg));
        lastRow = rowIndex;
        return this;
    }

    public ImportLogger log(int rowIndex, Throwable error) {
        return log(rowIndex, String.valueOf(error));
    }

    /** Marks the row logged last as failed. */
    public void fail() {
        failed.add(lastRow);
    }

    public Set<Integer> getFailed() {
        return failed;
    }

    public Map<Integer, List<ImportLog>> getLogCache() {
        return logCache;
    }

    public void setLogCache(Map<Integer, List<ImportLog>> logCache) {
        this.logCache = logCache;
    }
}
