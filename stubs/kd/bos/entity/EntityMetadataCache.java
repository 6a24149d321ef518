// Stand-in for the host platform (not its real code): reads the project's entity metadata.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.ParentBasedataProp;

/**
 * Reads metadata/entity/NAME.properties from the class path: one line a field, "field=kind [target]",
 * and "entry.field=kind [target]" for the fields of an entry. Null when the entity has none.
 */
public class EntityMetadataCache {

    private static final Map<String, BasedataEntityType> TYPES = new HashMap<>();

    public static synchronized BasedataEntityType getDataEntityType(String name) {
        if (!TYPES.containsKey(name)) {
            Properties fields = load("metadata/entity/" + name + ".properties");
            TYPES.put(name, fields == null ? null : build(name, fields));
        }
        return TYPES.get(name);
    }

    private static BasedataEntityType build(String name, Properties fields) {
        BasedataEntityType type = new BasedataEntityType(name);
        Map<String, BasedataEntityType> entries = new HashMap<>();
        for (String field : fields.stringPropertyNames()) {
            String[] kind = fields.getProperty(field).trim().split("\\s+");
            if ("entry".equals(kind[0])) {
                entries.put(field, new BasedataEntityType(name + "." + field));
            }
        }
        for (String field : fields.stringPropertyNames()) {
            String[] kind = fields.getProperty(field).trim().split("\\s+");
            int dot = field.indexOf('.');
            BasedataEntityType owner = dot > 0 ? entries.get(field.substring(0, dot)) : type;
            String fieldName = field.substring(dot + 1);
            String target = kind.length > 1 ? kind[1] : null;
            if ("parent".equals(kind[0])) {
                owner.addProperty(new ParentBasedataProp(fieldName, name));
            } else if ("mref".equals(kind[0])) {
                BasedataEntityType item = new BasedataEntityType(name + "." + fieldName);
                item.addProperty(new FieldProp("fbasedataid", "ref", target, null));
                owner.addProperty(new FieldProp(fieldName, kind[0], target, item));
            } else {
                owner.addProperty(new FieldProp(fieldName, kind[0], target, entries.get(field)));
            }
        }
        return type;
    }

    /** A properties file of the class path read as UTF-8, or null when there is none. */
    public static Properties load(String path) {
        InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
        return properties;
    }
}
