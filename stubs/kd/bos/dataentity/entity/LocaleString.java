// Stand-in for the host platform (not its real code): a text by language.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class LocaleString extends HashMap<String, String> {

    public static LocaleString fromMap(Map<String, String> map) {
        LocaleString text = new LocaleString();
        if (map != null) {
            text.putAll(map);
        }
        return text;
    }

    /** The Chinese text, else any text held. */
    @Override
    public String toString() {
        String text = get("zh_CN");
        return text != null || isEmpty() ? text : values().iterator().next();
    }
}
