// Stand-in for the host platform (not its real code): the event before an operation; its source is the FormOperate.
package kd.bos.form.events;

public class BeforeDoOperationEventArgs extends CancelEvent {

    public BeforeDoOperationEventArgs(Object source) {
        super(source);
    }
}
