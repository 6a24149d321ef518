// Stand-in for the host platform (not its real code): a property of an entity.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}
