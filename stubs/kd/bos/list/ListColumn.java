// Stand-in for the host platform (not its real code): a column of a list, from the form's metadata.
package kd.bos.list;

public class ListColumn implements IListColumn {

    private final String listFieldKey;
    private int visible;

    public ListColumn(String listFieldKey) {
        this.listFieldKey = listFieldKey;
    }

    @Override
    public String getListFieldKey() {
        return listFieldKey;
    }

    public int getVisible() {
        return visible;
    }

    @Override
    public void setVisible(int visible) {
        this.visible = visible;
    }
}
