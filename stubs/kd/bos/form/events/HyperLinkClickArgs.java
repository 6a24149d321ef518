// Stand-in for the host platform (not its real code): the event of a hyperlink clicked in a list.
package kd.bos.form.events;

public class HyperLinkClickArgs extends CancelEvent {

    private final HyperLinkClickEvent hyperLinkClickEvent;

    public HyperLinkClickArgs(HyperLinkClickEvent hyperLinkClickEvent) {
        super(hyperLinkClickEvent.getSource());
        this.hyperLinkClickEvent = hyperLinkClickEvent;
    }

    public HyperLinkClickEvent getHyperLinkClickEvent() {
        return hyperLinkClickEvent;
    }

    public String getFieldName() {
        return hyperLinkClickEvent.getFieldName();
    }
}
