// Stand-in for the host platform (not its real code): the session: its main view and its views by page id.
package kd.bos.mvc;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.IFormView;

public class SessionManager {

    private static final SessionManager CURRENT = new SessionManager();

    private final Map<String, IFormView> views = new HashMap<>();
    private IFormView mainView;

    public static SessionManager getCurrent() {
        return CURRENT;
    }

    public IFormView getViewNoPlugin(String pageId) {
        return views.get(pageId);
    }

    public void register(String pageId, IFormView view) {
        views.put(pageId, view);
    }

    public IFormView getMainView() {
        return mainView;
    }

    public void setMainView(IFormView mainView) {
        this.mainView = mainView;
    }
}
