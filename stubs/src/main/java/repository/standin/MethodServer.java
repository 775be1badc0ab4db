package repository.standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the repository's method server, which runs the server method that
 * {@code EXECUTE do_method WITH method = '...', arguments = '...' [, launch_async = T]} names.
 * The server methods are not here: the stand-in runs none and answers as for a method that ran
 * and said nothing, with or without launch_async: one row, launch_failed and timed_out false,
 * result empty. Other administration methods than do_method are refused.
 */
final class MethodServer {
    private MethodServer() {
    }

    /** The answer to {@code EXECUTE name WITH arguments}, the argument names in lower case. */
    static QueryResult execute(String name, Map<String, String> arguments) {
        if (!name.equalsIgnoreCase("do_method")) {
            throw new StandinException("The stand-in repository runs no administration method " + name);
        }
        String method = arguments.get("method");
        if (method == null || method.isEmpty()) {
            throw new StandinException("do_method needs the name of the method to run");
        }
        QueryResult result = new QueryResult();
        result.addColumn("launch_failed", "boolean", false);
        result.addColumn("timed_out", "boolean", false);
        result.addColumn("result", "string", false);
        Map<String, List<String>> row = new LinkedHashMap<>();
        row.put("launch_failed", Repository.list("false"));
        row.put("timed_out", Repository.list("false"));
        row.put("result", Repository.list(""));
        result.addRow(row);
        return result;
    }
}
