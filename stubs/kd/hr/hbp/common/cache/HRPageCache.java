// Stand-in for the HR base platform (not its real code): the page cache of a view.
package kd.hr.hbp.common.cache;

import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.mvc.form.FormView;

public class HRPageCache {

    private final Map<String, Object> cache;

    public HRPageCache(IFormView view) {
        this.cache = ((FormView) view).pageCache;
    }

    public void put(String key, Object value) {
        cache.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        return (T) cache.get(key);
    }

    public void remove(String key) {
        cache.remove(key);
    }
}
