// Stand-in for the host platform (not its real code): the data of a form, firing propertyChanged on the view's plug-ins.
package kd.bos.entity.datamodel;

import java.util.Arrays;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.ParentBasedataProp;
import kd.bos.mvc.form.FormView;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * A reference given an id stores the referenced row from the store (null when there is none). A
 * changed value fires propertyChanged, except between beginInit and endInit. Setting the parent of a
 * tree row sets its level: the parent's level + 1, or 1 with no parent.
 */
public abstract class AbstractFormDataModel implements IDataModel {

    private final FormView view;
    private DynamicObject dataEntity;
    private boolean dataChanged;
    private int initDepth;

    protected AbstractFormDataModel(FormView view, DynamicObject dataEntity) {
        this.view = view;
        this.dataEntity = dataEntity;
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        FieldProp prop = dataEntity.getDataEntityType().getProperty(key);
        Object oldValue = dataEntity.get(key);
        put(dataEntity, key, value);
        if (prop instanceof ParentBasedataProp) {
            DynamicObject parent = dataEntity.getDynamicObject(key);
            dataEntity.set("level", parent == null ? 1 : parent.getInt("level") + 1);
        }
        Object newValue = dataEntity.get(key);
        if (!Objects.equals(identity(oldValue), identity(newValue))) {
            dataChanged = true;
            if (initDepth == 0) {
                PropertyChangedArgs args = new PropertyChangedArgs(prop != null ? prop : new FieldProp(key, "text", null, null),
                        new ChangeData[]{new ChangeData(oldValue, newValue)});
                view.fire(plugin -> plugin.propertyChanged(args));
            }
        }
    }

    private static void put(DynamicObject row, String key, Object value) {
        FieldProp prop = row.getDataEntityType().getProperty(key);
        if (prop != null && prop.isReference() && value != null && !(value instanceof DynamicObject)) {
            value = new HRBaseServiceHelper(prop.getTarget()).queryOne(value);
        }
        row.set(key, value);
    }

    private static Object identity(Object value) {
        if (value instanceof DynamicObject) {
            return "#" + ((DynamicObject) value).get("id");
        }
        if (value instanceof DynamicObjectCollection) {
            return ((DynamicObjectCollection) value).isEmpty() ? null : value;
        }
        return value;
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String key) {
        return dataEntity.getDynamicObjectCollection(key);
    }

    @Override
    public int getEntryRowCount(String key) {
        return getEntryEntity(key).size();
    }

    @Override
    public DynamicObject getEntryRowEntity(String key, int row) {
        return getEntryEntity(key).get(row);
    }

    @Override
    public void deleteEntryRows(String key, int[] rows) {
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            getEntryEntity(key).remove(sorted[i]);
        }
    }

    @Override
    public void updateEntryCache(DynamicObjectCollection rows) {
        // the stand-in keeps no client-side copy of an entry
    }

    public void beginInit() {
        initDepth++;
    }

    public void endInit() {
        initDepth--;
    }

    /** Adds one entry row per row of the setter, references resolved from the store. */
    public void batchCreateNewEntryRow(String key, TableValueSetter setter) {
        DynamicObjectCollection entry = getEntryEntity(key);
        for (Object[] values : setter.getRows()) {
            DynamicObject row = entry.addNew();
            for (int i = 0; i < values.length; i++) {
                put(row, setter.getFields().get(i), values[i]);
            }
        }
    }
}
