// Stand-in for the host platform (not its real code): a filter column of a list; columns are equal when their field names are.
package kd.bos.filter;

public abstract class FilterColumn {

    private final String fieldName;

    protected FilterColumn(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FilterColumn && fieldName.equals(((FilterColumn) other).fieldName);
    }

    @Override
    public int hashCode() {
        return fieldName.hashCode();
    }
}
