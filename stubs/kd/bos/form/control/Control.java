// Stand-in for the host platform (not its real code): a control of a view, bound to it.
package kd.bos.form.control;

import kd.bos.form.IFormView;

public class Control {

    private String key;
    protected IFormView view;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    /** Shows or hides this control, as the view's setVisible does. */
    public void setVisible(String type, boolean visible) {
        view.setVisible(visible, key);
    }
}
