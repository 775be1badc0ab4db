package repository.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows that a query returns: the column names in select order, each column's datatype and
 * whether it repeats, and one map a row from column name to its values.
 */
public final class QueryResult {
    private final List<String> columns = new ArrayList<>();
    private final List<String> datatypes = new ArrayList<>();
    private final List<Boolean> repeating = new ArrayList<>();
    private final List<Map<String, List<String>>> rows = new ArrayList<>();

    void addColumn(String name, String datatype, boolean isRepeating) {
        columns.add(name);
        datatypes.add(datatype);
        repeating.add(isRepeating);
    }

    void addRow(Map<String, List<String>> row) {
        rows.add(row);
    }

    public List<String> getColumns() {
        return columns;
    }

    public String getDatatype(int column) {
        return datatypes.get(column);
    }

    public boolean isRepeating(int column) {
        return repeating.get(column);
    }

    public List<Map<String, List<String>>> getRows() {
        return rows;
    }
}
