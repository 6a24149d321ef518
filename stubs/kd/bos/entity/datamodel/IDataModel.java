// Stand-in for the host platform (not its real code): the data of a form.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel {

    DynamicObject getDataEntity();

    Object getValue(String key);

    void setValue(String key, Object value);

    boolean getDataChanged();

    void setDataChanged(boolean changed);

    DynamicObjectCollection getEntryEntity(String key);

    int getEntryRowCount(String key);

    DynamicObject getEntryRowEntity(String key, int row);

    void deleteEntryRows(String key, int[] rows);

    void updateEntryCache(DynamicObjectCollection rows);
}
