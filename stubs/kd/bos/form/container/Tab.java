// Stand-in for the host platform (not its real code): the tabs of an app frame; records each page's tab name.
package kd.bos.form.container;

import java.util.HashMap;
import java.util.Map;

public class Tab extends Container {

    private final Map<String, String> tabNames = new HashMap<>();

    public void updateTabName(String pageId, String name) {
        tabNames.put(pageId, name);
    }

    public String getTabName(String pageId) {
        return tabNames.get(pageId);
    }
}
