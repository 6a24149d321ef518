// Stand-in for the host platform (not its real code): a common filter column of a list, with its default values.
package kd.bos.filter;

public class CommonFilterColumn extends FilterColumn {

    private Object[] defaultValues;

    public CommonFilterColumn(String fieldName) {
        super(fieldName);
    }

    public Object[] getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(Object... defaultValues) {
        this.defaultValues = defaultValues;
    }
}
