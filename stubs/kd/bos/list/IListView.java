// Stand-in for the host platform (not its real code): the view of a list.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {

    ListSelectedRowCollection getSelectedRows();

    ITreeListView getTreeListView();
}
