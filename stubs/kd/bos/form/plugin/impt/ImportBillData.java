// Stand-in for the host platform (not its real code): one row of an import, with the index of its first line.
package kd.bos.form.plugin.impt;

import com.alibaba.fastjson.JSONObject;

public class ImportBillData {

    private final JSONObject data;
    private final int startIndex;

    public ImportBillData(JSONObject data, int startIndex) {
        this.data = data;
        this.startIndex = startIndex;
    }

    public JSONObject getData() {
        return data;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}
