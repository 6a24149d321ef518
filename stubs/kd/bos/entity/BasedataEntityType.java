// Stand-in for the host platform (not its real code): the metadata of an entity (or of an entry's rows).
package kd.bos.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.FieldProp;

public class BasedataEntityType {

    private final String name;
    private final Map<String, FieldProp> properties = new LinkedHashMap<>();

    public BasedataEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Collection<? extends IDataEntityProperty> getProperties() {
        return properties.values();
    }

    public FieldProp getProperty(String name) {
        return properties.get(name);
    }

    public void addProperty(FieldProp property) {
        properties.put(property.getName(), property);
    }
}
