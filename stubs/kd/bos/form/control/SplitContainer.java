// Stand-in for the host platform (not its real code): a split container; records its hidden panels.
package kd.bos.form.control;

import java.util.EnumSet;
import java.util.Set;

public class SplitContainer extends Control {

    private final Set<SplitDirection> hiddenPanels = EnumSet.noneOf(SplitDirection.class);

    public void hidePanel(SplitDirection direction, boolean hide) {
        if (hide) {
            hiddenPanels.add(direction);
        } else {
            hiddenPanels.remove(direction);
        }
    }

    public Set<SplitDirection> getHiddenPanels() {
        return hiddenPanels;
    }
}
