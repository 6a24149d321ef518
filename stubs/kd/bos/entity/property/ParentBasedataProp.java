// Stand-in for the host platform (not its real code): the parent reference of a tree entity.
package kd.bos.entity.property;

public class ParentBasedataProp extends FieldProp {

    public ParentBasedataProp(String name, String target) {
        super(name, "parent", target, null);
    }
}
