// Stand-in for the host platform (not its real code): a label; a click reaches its click listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ClickListener;

public class Label extends Control {

    private String text;
    private final List<ClickListener> clickListeners = new ArrayList<>();

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    /** The user clicks the label. */
    public void click() {
        for (ClickListener listener : clickListeners) {
            listener.click(new EventObject(this));
        }
    }
}
