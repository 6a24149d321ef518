// Stand-in for the host platform (not its real code): a scheme filter column of a list.
package kd.bos.filter;

public class SchemeFilterColumn extends FilterColumn {

    public SchemeFilterColumn(String fieldName) {
        super(fieldName);
    }
}
