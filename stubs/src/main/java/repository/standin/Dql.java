/*
 * Parses and runs query text against the in-memory Repository. run splits the text into words,
 * quoted strings, numbers and punctuation. A recursive-descent parser then walks that shared token
 * list with the pos cursor and builds Select trees of Expr and Cond lambdas, or goes straight to
 * an update, a creation, a deletion or a MethodServer call. A select gathers every combination of
 * one row per source that passes its where condition and groups them when it has aggregates or
 * group by. It then evaluates its items for each row or group, sorts, removes duplicates, cuts to
 * return_range and return_top, and appends a union's rows under the first select's column names.
 * Env carries the rows under evaluation and the enclosing row of a sub query, so an attribute not
 * found in a sub query's own sources is looked up in the outer query.
 */
package repository.standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The query language of the stand-in repository, as far as the client sends it:
 * <ul>
 * <li>{@code select [distinct] items from type [(all)] [alias], ... [where ...] [group by ...]
 * [order by ...] [enable (return_top n, ...)] [union select ...]}, the first type optionally
 * followed by {@code in document id(...) [descend] [with ...]}; items are attributes
 * (qualified or not), literals, {@code upper}, {@code lower}, {@code substr}, {@code count},
 * {@code max}, {@code min}, {@code sum}, {@code avg}, {@code date}, {@code dateadd}, {@code id},
 * {@code mfile_url}, each with an optional alias;</li>
 * <li>conditions with {@code and}, {@code or}, {@code not}, comparisons, {@code like},
 * {@code in} (lists and sub queries), {@code between}, {@code is [not] null/nullstring/nulldate},
 * {@code any}, {@code folder(...[, descend])}, {@code cabinet(...)}, {@code type(...)},
 * {@code USER};</li>
 * <li>{@code update type [(all)] objects set/append/insert/remove/truncate ... [where ...]},
 * {@code create type object set ...[, link 'path']}, {@code delete type [(all)] objects [where ...]}.</li>
 * <li>{@code execute do_method with name = value, ...}, answered by {@link MethodServer}.</li>
 * </ul>
 * Without {@code (all)} only the current versions of versioned objects are read. Hints other than
 * return_top change nothing here.
 */
final class Dql {
    private static final Set<String> CLAUSE_WORDS = new HashSet<>(Arrays.asList(
            "where", "order", "group", "enable", "union", "having", "from", "and", "or", "set", "append", "in",
            "insert", "remove", "truncate", "link", "unlink", "move", "objects", "object", "asc", "desc"));

    private static final int WORD = 0;
    private static final int STRING = 1;
    private static final int NUMBER = 2;
    private static final int PUNCT = 3;

    private static final class Tok {
        final int kind;
        final String text;

        Tok(int kind, String text) {
            this.kind = kind;
            this.text = text;
        }
    }

    /** A value: its datatype and its values (one for a single attribute, none for null). */
    static final class Val {
        final String type;
        final List<String> values;
        final boolean repeating;

        Val(String type, List<String> values, boolean repeating) {
            this.type = type;
            this.values = values;
            this.repeating = repeating;
        }

        static Val of(String type, String value) {
            List<String> values = new ArrayList<>();
            if (value != null) {
                values.add(value);
            }
            return new Val(type, values, false);
        }

        String single() {
            return values.isEmpty() ? null : values.get(0);
        }
    }

    /** One row under evaluation: an object a source, the outer row of a sub query, a group. */
    private final class Env {
        final List<Source> sources;
        final List<Map<String, List<String>>> rows;
        final Env outer;
        int anyIndex = -1;
        List<Env> group;

        Env(List<Source> sources, List<Map<String, List<String>>> rows, Env outer) {
            this.sources = sources;
            this.rows = rows;
            this.outer = outer;
        }

        Val lookup(String qualifier, String attr) {
            for (int i = 0; i < sources.size(); i++) {
                Source src = sources.get(i);
                if (qualifier != null && !qualifier.equalsIgnoreCase(src.alias) && !qualifier.equalsIgnoreCase(src.typeName)) {
                    continue;
                }
                Map<String, List<String>> row = rows.get(i);
                TypeDef type = src.typeName.equalsIgnoreCase("dm_type") ? repo.getType("dm_type") : repo.typeOfObject(row);
                TypeDef.AttrDef def = type == null ? null : type.getAttribute(attr);
                String datatype;
                boolean repeating;
                if (def != null) {
                    datatype = def.getDatatype();
                    repeating = def.isRepeating();
                } else if (row.containsKey(attr.toLowerCase())) {
                    datatype = "string";
                    repeating = false;
                } else if (attr.equalsIgnoreCase("i_position")) {
                    // the position of the repeating values' row: one row an object here, the first (-1)
                    return Val.of("int", "-1");
                } else {
                    continue;
                }
                List<String> values = row.getOrDefault(attr.toLowerCase(), new ArrayList<>());
                if (repeating && anyIndex >= 0) {
                    return Val.of(datatype, anyIndex < values.size() ? values.get(anyIndex) : null);
                }
                return new Val(datatype, new ArrayList<>(values), repeating);
            }
            if (outer != null) {
                return outer.lookup(qualifier, attr);
            }
            throw new StandinException("Attribute " + (qualifier != null ? qualifier + "." : "") + attr + " not found");
        }

        int maxValueCount() {
            int max = 0;
            for (Map<String, List<String>> row : rows) {
                for (List<String> values : row.values()) {
                    max = Math.max(max, values.size());
                }
            }
            return max;
        }

        Map<String, List<String>> firstRow() {
            return rows.get(0);
        }
    }

    private static final class Source {
        String typeName;
        String alias;
        boolean all;
        /** in document: the document's id, whether to go below its components, the binding of the others. */
        Expr document;
        boolean descend;
        Cond with;
    }

    private interface Expr {
        Val eval(Env env);
    }

    private interface Cond {
        boolean test(Env env);
    }

    private static final class Item {
        Expr expr;
        String name;
        String attr;
    }

    private static final class Order {
        Expr expr;
        int position;
        String name;
        boolean desc;
    }

    private final class Select {
        boolean distinct;
        boolean aggregate;
        final List<Item> items = new ArrayList<>();
        final List<Source> sources = new ArrayList<>();
        Cond where;
        final List<Expr> groupBy = new ArrayList<>();
        final List<Order> orderBy = new ArrayList<>();
        int top = -1;
        int rangeFirst = -1;
        int rangeLast = -1;
        final List<Order> rangeSort = new ArrayList<>();
        Select union;
    }

    private final Repository repo;
    private final String user;
    private final List<Tok> toks = new ArrayList<>();
    private int pos;
    private boolean sawAggregate;

    Dql(Repository repo, String user) {
        this.repo = repo;
        this.user = user;
    }

    QueryResult run(String text) {
        tokenize(text);
        if (toks.isEmpty()) {
            throw new StandinException("Empty query");
        }
        QueryResult result;
        if (isWord("select")) {
            Select select = parseSelect();
            expectEnd(text);
            result = execute(select, null);
        } else if (isWord("update")) {
            result = runUpdate(text);
        } else if (isWord("create")) {
            result = runCreate(text);
        } else if (isWord("delete")) {
            result = runDelete(text);
        } else if (isWord("execute")) {
            // server methods (do_method) run on the method server, whose stand-in is MethodServer
            result = runExecute(text);
        } else {
            throw new StandinException("Query not understood: " + text);
        }
        return result;
    }

    // ---- tokens

    private void tokenize(String text) {
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (i < n) {
                    char d = text.charAt(i);
                    if (d == '\'') {
                        if (i + 1 < n && text.charAt(i + 1) == '\'') {
                            sb.append('\'');
                            i += 2;
                            continue;
                        }
                        break;
                    }
                    sb.append(d);
                    i++;
                }
                if (i >= n) {
                    throw new StandinException("Unterminated string in query: " + text);
                }
                i++;
                toks.add(new Tok(STRING, sb.toString()));
            } else if (Character.isDigit(c)) {
                int start = i;
                while (i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) {
                    i++;
                }
                toks.add(new Tok(NUMBER, text.substring(start, i)));
            } else if (Character.isLetter(c) || c == '_' || c == '$') {
                int start = i;
                while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_' || text.charAt(i) == '$')) {
                    i++;
                }
                toks.add(new Tok(WORD, text.substring(start, i)));
            } else {
                String two = i + 1 < n ? text.substring(i, i + 2) : "";
                if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") || two.equals("||")) {
                    toks.add(new Tok(PUNCT, two));
                    i += 2;
                } else if ("=<>(),*.+-/[]".indexOf(c) >= 0) {
                    toks.add(new Tok(PUNCT, String.valueOf(c)));
                    i++;
                } else {
                    throw new StandinException("Unexpected character '" + c + "' in query: " + text);
                }
            }
        }
    }

    private Tok peek() {
        return pos < toks.size() ? toks.get(pos) : null;
    }

    private Tok peek(int ahead) {
        return pos + ahead < toks.size() ? toks.get(pos + ahead) : null;
    }

    private boolean isWord(String word) {
        Tok t = peek();
        return t != null && t.kind == WORD && t.text.equalsIgnoreCase(word);
    }

    private boolean isWordAt(int ahead, String word) {
        Tok t = peek(ahead);
        return t != null && t.kind == WORD && t.text.equalsIgnoreCase(word);
    }

    private boolean isPunct(String p) {
        Tok t = peek();
        return t != null && t.kind == PUNCT && t.text.equals(p);
    }

    private boolean isPunctAt(int ahead, String p) {
        Tok t = peek(ahead);
        return t != null && t.kind == PUNCT && t.text.equals(p);
    }

    private boolean acceptWord(String word) {
        if (isWord(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private boolean acceptPunct(String p) {
        if (isPunct(p)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expectWord(String word) {
        if (!acceptWord(word)) {
            throw error("'" + word + "' expected");
        }
    }

    private void expectPunct(String p) {
        if (!acceptPunct(p)) {
            throw error("'" + p + "' expected");
        }
    }

    private String expectName() {
        Tok t = peek();
        if (t == null || t.kind != WORD) {
            throw error("name expected");
        }
        pos++;
        return t.text;
    }

    private void expectEnd(String text) {
        if (pos < toks.size()) {
            throw error("end of query expected");
        }
    }

    private StandinException error(String message) {
        StringBuilder near = new StringBuilder();
        for (int i = pos; i < Math.min(toks.size(), pos + 6); i++) {
            near.append(' ').append(toks.get(i).kind == STRING ? "'" + toks.get(i).text + "'" : toks.get(i).text);
        }
        return new StandinException("Query syntax: " + message + " near" + (near.length() == 0 ? " end" : near.toString()));
    }

    // ---- select

    private Select parseSelect() {
        Select s = new Select();
        expectWord("select");
        s.distinct = acceptWord("distinct");
        boolean outerAggregate = sawAggregate;
        sawAggregate = false;
        do {
            Item item = new Item();
            if (isPunct("*")) {
                pos++;
                item.name = "*";
            } else {
                int start = pos;
                item.expr = parseExpr();
                if (pos == start + 1 && toks.get(start).kind == WORD) {
                    item.attr = toks.get(start).text.toLowerCase();
                } else if (pos == start + 3 && isPunctAt(start - pos + 1, ".")) {
                    item.attr = toks.get(start + 2).text.toLowerCase();
                }
                if (acceptWord("as")) {
                    item.name = expectName().toLowerCase();
                } else if (peek() != null && peek().kind == WORD && !CLAUSE_WORDS.contains(peek().text.toLowerCase())) {
                    item.name = expectName().toLowerCase();
                } else if (item.attr != null) {
                    item.name = item.attr;
                } else {
                    item.name = text(start, pos).toLowerCase();
                }
            }
            s.items.add(item);
        } while (acceptPunct(","));
        s.aggregate = sawAggregate;
        sawAggregate = outerAggregate;
        expectWord("from");
        do {
            Source src = new Source();
            src.typeName = expectName();
            if (isPunct("(") && (isWordAt(1, "all") || isWordAt(1, "deleted")) && isPunctAt(2, ")")) {
                src.all = true;
                pos += 3;
            }
            if (peek() != null && peek().kind == WORD && !CLAUSE_WORDS.contains(peek().text.toLowerCase())) {
                src.alias = expectName();
            }
            if (repo.getType(src.typeName) == null) {
                throw new StandinException("Type " + src.typeName + " does not exist");
            }
            s.sources.add(src);
        } while (acceptPunct(","));
        if (isWord("in") && isWordAt(1, "document")) {
            pos += 2;
            Source src = s.sources.get(0);
            src.document = parseExpr();
            src.descend = acceptWord("descend");
            if (acceptWord("with")) {
                src.with = parseOr();
            }
        }
        if (acceptWord("where")) {
            s.where = parseOr();
        }
        if (isWord("group") && isWordAt(1, "by")) {
            pos += 2;
            do {
                s.groupBy.add(parseExpr());
            } while (acceptPunct(","));
        }
        if (isWord("order") && isWordAt(1, "by")) {
            pos += 2;
            s.orderBy.addAll(parseOrderList());
        }
        if (acceptWord("enable")) {
            expectPunct("(");
            while (!isPunct(")")) {
                if (peek() == null) {
                    throw error("')' expected");
                }
                if (isWord("return_top") && peek(1) != null && peek(1).kind == NUMBER) {
                    s.top = Integer.parseInt(peek(1).text);
                    pos += 2;
                } else if (isWord("return_range") && peek(1) != null && peek(1).kind == NUMBER
                        && peek(2) != null && peek(2).kind == NUMBER) {
                    // RETURN_RANGE first last [top] ['sort spec']: rows first to last (from 1), in the sort's order
                    s.rangeFirst = Integer.parseInt(peek(1).text);
                    s.rangeLast = Integer.parseInt(peek(2).text);
                    pos += 3;
                    if (peek() != null && peek().kind == NUMBER) {
                        pos++;
                    }
                    if (peek() != null && peek().kind == STRING) {
                        Dql spec = new Dql(repo, user);
                        spec.tokenize(peek().text);
                        s.rangeSort.addAll(spec.parseOrderList());
                        pos++;
                    }
                } else {
                    pos++;
                }
            }
            pos++;
        }
        if (acceptWord("union")) {
            acceptWord("all");
            s.union = parseSelect();
            // the ORDER BY that ends a union sorts the rows of all its selects (see execute)
            s.orderBy.addAll(s.union.orderBy);
            s.union.orderBy.clear();
        }
        return s;
    }

    private List<Order> parseOrderList() {
        List<Order> result = new ArrayList<>();
        do {
            Order o = new Order();
            Tok t = peek();
            if (t != null && t.kind == NUMBER) {
                pos++;
                o.position = Integer.parseInt(t.text);
            } else {
                int start = pos;
                o.expr = parseExpr();
                if (pos == start + 1 && toks.get(start).kind == WORD) {
                    o.name = toks.get(start).text.toLowerCase();
                }
            }
            if (acceptWord("desc")) {
                o.desc = true;
            } else {
                acceptWord("asc");
            }
            result.add(o);
        } while (acceptPunct(","));
        return result;
    }

    private String text(int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < to; i++) {
            Tok t = toks.get(i);
            sb.append(t.kind == STRING ? "'" + t.text + "'" : t.text);
        }
        return sb.toString();
    }

    private QueryResult execute(Select s, Env outer) {
        List<Env> envs = new ArrayList<>();
        collect(s, 0, new ArrayList<>(), outer, envs);
        if (s.aggregate || !s.groupBy.isEmpty()) {
            Map<List<String>, Env> groups = new LinkedHashMap<>();
            for (Env env : envs) {
                List<String> key = new ArrayList<>();
                for (Expr e : s.groupBy) {
                    key.add(String.valueOf(e.eval(env).values));
                }
                Env g = groups.get(key);
                if (g == null) {
                    g = new Env(s.sources, env.rows, outer);
                    g.group = new ArrayList<>();
                    groups.put(key, g);
                }
                g.group.add(env);
            }
            if (groups.isEmpty() && s.groupBy.isEmpty()) {
                Env g = new Env(new ArrayList<>(), new ArrayList<>(), outer);
                g.group = new ArrayList<>();
                groups.put(new ArrayList<>(), g);
            }
            envs = new ArrayList<>(groups.values());
        }
        List<Map<String, List<String>>> rows = new ArrayList<>();
        List<Val> firstVals = null;
        for (Env env : envs) {
            Map<String, List<String>> row = new LinkedHashMap<>();
            List<Val> vals = new ArrayList<>();
            for (Item item : s.items) {
                if (item.expr == null) {
                    for (int i = 0; i < env.rows.size(); i++) {
                        for (Map.Entry<String, List<String>> e : env.rows.get(i).entrySet()) {
                            row.putIfAbsent(e.getKey(), new ArrayList<>(e.getValue()));
                        }
                    }
                    continue;
                }
                Val v = item.expr.eval(env);
                vals.add(v);
                row.put(item.name, new ArrayList<>(v.values));
            }
            if (firstVals == null) {
                firstVals = vals;
            }
            rows.add(row);
        }
        // order, on the output rows with their evaluation rows alongside
        List<Order> orders = s.rangeSort.isEmpty() ? s.orderBy : s.rangeSort;
        if (!orders.isEmpty()) {
            List<Integer> index = new ArrayList<>();
            List<List<Val>> keys = new ArrayList<>();
            for (int r = 0; r < rows.size(); r++) {
                index.add(r);
                List<Val> key = new ArrayList<>();
                for (Order o : orders) {
                    key.add(orderKey(s, o, rows.get(r), envs.get(r)));
                }
                keys.add(key);
            }
            index.sort((a, b) -> {
                for (int k = 0; k < orders.size(); k++) {
                    int c = compareForSort(keys.get(a).get(k), keys.get(b).get(k));
                    if (c != 0) {
                        return orders.get(k).desc ? -c : c;
                    }
                }
                return 0;
            });
            List<Map<String, List<String>>> sorted = new ArrayList<>();
            for (int r : index) {
                sorted.add(rows.get(r));
            }
            rows = sorted;
        }
        if (s.distinct) {
            List<Map<String, List<String>>> unique = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (Map<String, List<String>> row : rows) {
                if (seen.add(row.toString())) {
                    unique.add(row);
                }
            }
            rows = unique;
        }
        if (s.rangeFirst > 0) {
            int from = Math.min(rows.size(), s.rangeFirst - 1);
            rows = new ArrayList<>(rows.subList(from, Math.max(from, Math.min(rows.size(), s.rangeLast))));
        }
        if (s.top >= 0 && rows.size() > s.top) {
            rows = new ArrayList<>(rows.subList(0, s.top));
        }
        QueryResult result = new QueryResult();
        List<String> names = new ArrayList<>();
        int v = 0;
        for (Item item : s.items) {
            if (item.expr == null) {
                Source first = s.sources.get(0);
                for (TypeDef.AttrDef a : repo.getType(first.typeName).getAttributes()) {
                    result.addColumn(a.getName(), a.getDatatype(), a.isRepeating());
                    names.add(a.getName());
                }
                continue;
            }
            String datatype = "string";
            boolean repeating = false;
            if (firstVals != null) {
                datatype = firstVals.get(v).type;
                repeating = firstVals.get(v).repeating;
            } else if (item.attr != null) {
                for (Source src : s.sources) {
                    TypeDef.AttrDef def = repo.getType(src.typeName).getAttribute(item.attr);
                    if (def != null) {
                        datatype = def.getDatatype();
                        repeating = def.isRepeating();
                        break;
                    }
                }
            }
            result.addColumn(item.name, datatype, repeating);
            names.add(item.name);
            v++;
        }
        for (Map<String, List<String>> row : rows) {
            result.addRow(row);
        }
        if (s.union != null) {
            QueryResult more = execute(s.union, outer);
            for (Map<String, List<String>> row : more.getRows()) {
                Map<String, List<String>> renamed = new LinkedHashMap<>();
                int c = 0;
                for (List<String> values : row.values()) {
                    if (c < names.size()) {
                        renamed.put(names.get(c++), values);
                    }
                }
                result.addRow(renamed);
            }
            result.getRows().sort((a, b) -> {
                for (Order o : s.orderBy) {
                    int c = compareForSort(orderKey(s, o, a, new Env(s.sources.subList(0, 1), List.of(a), outer)),
                            orderKey(s, o, b, new Env(s.sources.subList(0, 1), List.of(b), outer)));
                    if (c != 0) {
                        return o.desc ? -c : c;
                    }
                }
                return 0;
            });
        }
        return result;
    }

    private Val orderKey(Select s, Order o, Map<String, List<String>> row, Env env) {
        if (o.position > 0) {
            Item item = s.items.get(o.position - 1);
            List<String> values = row.get(item.name);
            return new Val(typeOfColumn(s, item), values == null ? new ArrayList<>() : values, false);
        }
        if (o.name != null) {
            for (Item item : s.items) {
                if (o.name.equals(item.name) && item.expr != null) {
                    return new Val(typeOfColumn(s, item), row.get(item.name), false);
                }
            }
        }
        return o.expr.eval(env);
    }

    private String typeOfColumn(Select s, Item item) {
        if (item.attr != null) {
            for (Source src : s.sources) {
                TypeDef.AttrDef def = repo.getType(src.typeName).getAttribute(item.attr);
                if (def != null) {
                    return def.getDatatype();
                }
            }
        }
        return "string";
    }

    /** Every combination of one object a source that passes the where clause. */
    private void collect(Select s, int i, List<Map<String, List<String>>> chosen, Env outer, List<Env> out) {
        if (i == s.sources.size()) {
            Env env = new Env(s.sources, new ArrayList<>(chosen), outer);
            if (s.where == null || s.where.test(env)) {
                out.add(env);
            }
            return;
        }
        for (Map<String, List<String>> row : rowsOf(s.sources.get(i))) {
            chosen.add(row);
            collect(s, i + 1, chosen, outer, out);
            chosen.remove(chosen.size() - 1);
        }
    }

    private List<Map<String, List<String>>> rowsOf(Source src) {
        if (src.typeName.equalsIgnoreCase("dm_type")) {
            return repo.typeRows();
        }
        if (src.document != null) {
            String id = src.document.eval(new Env(new ArrayList<>(), new ArrayList<>(), null)).single();
            Map<String, List<String>> root = repo.getObject(id);
            if (root == null) {
                throw new StandinException("Object " + id + " does not exist");
            }
            List<Map<String, List<String>>> result = new ArrayList<>();
            addNode(src, root, Repository.NULL_ID, Repository.NULL_ID, 0, result);
            return result;
        }
        List<Map<String, List<String>>> result = new ArrayList<>();
        for (Map<String, List<String>> row : repo.objectsOf(src.typeName)) {
            if (src.all || Repository.isCurrent(row)) {
                result.add(row);
            }
        }
        return result;
    }

    /**
     * The node of a virtual document and, below it, its components (dmr_containment rows, in
     * order_no order), depth first: each row is the object with parent (the id of the object that
     * holds it), depth (0 for the document) and contain_id (its containment row). A component is
     * the version of its version tree that has the row's version_label or, without one, that the
     * with condition selects (CURRENT without it). Without descend only the document's own
     * components are read.
     */
    private void addNode(Source src, Map<String, List<String>> object, String parentId, String containId, int depth,
            List<Map<String, List<String>>> result) {
        TypeDef type = repo.typeOfObject(object);
        if (type != null && type.isA(src.typeName)) {
            Map<String, List<String>> row = Repository.copy(object);
            row.put("parent", Repository.list(parentId));
            row.put("depth", Repository.list(String.valueOf(depth)));
            row.put("contain_id", Repository.list(containId));
            result.add(row);
        }
        if (depth > 0 && !src.descend) {
            return;
        }
        String objectId = Repository.first(object.get("r_object_id"));
        List<Map<String, List<String>>> components = new ArrayList<>();
        for (Map<String, List<String>> c : repo.objectsOf(Repository.CONTAINMENT)) {
            if (objectId.equals(Repository.first(c.get("parent_id")))) {
                components.add(c);
            }
        }
        components.sort((a, b) -> Integer.compare(Integer.parseInt(Repository.first(a.get("order_no"))),
                Integer.parseInt(Repository.first(b.get("order_no")))));
        for (Map<String, List<String>> c : components) {
            String label = Repository.first(c.get("version_label"));
            for (String versionId : repo.getVersionIds(Repository.first(c.get("component_id")))) {
                Map<String, List<String>> version = repo.getObject(versionId);
                boolean bound = !label.isEmpty() ? version.getOrDefault("r_version_label", new ArrayList<>()).contains(label)
                        : src.with != null ? src.with.test(new Env(Arrays.asList(src), Arrays.asList(version), null))
                        : Repository.isCurrent(version);
                if (bound) {
                    addNode(src, version, objectId, Repository.first(c.get("r_object_id")), depth + 1, result);
                    break;
                }
            }
        }
    }

    // ---- conditions

    private Cond parseOr() {
        Cond left = parseAnd();
        while (acceptWord("or")) {
            Cond a = left;
            Cond b = parseAnd();
            left = env -> a.test(env) || b.test(env);
        }
        return left;
    }

    private Cond parseAnd() {
        Cond left = parseNot();
        while (acceptWord("and")) {
            Cond a = left;
            Cond b = parseNot();
            left = env -> a.test(env) && b.test(env);
        }
        return left;
    }

    private Cond parseNot() {
        if (acceptWord("not")) {
            Cond c = parseNot();
            return env -> !c.test(env);
        }
        return parsePredicate();
    }

    private Cond parsePredicate() {
        if (acceptWord("any")) {
            Cond inner;
            if (isPunct("(") && !isWordAt(1, "select")) {
                pos++;
                inner = parseOr();
                expectPunct(")");
            } else {
                inner = parsePredicate();
            }
            return env -> {
                int max = env.maxValueCount();
                int saved = env.anyIndex;
                try {
                    for (int i = 0; i < max; i++) {
                        env.anyIndex = i;
                        if (inner.test(env)) {
                            return true;
                        }
                    }
                    return false;
                } finally {
                    env.anyIndex = saved;
                }
            };
        }
        if ((isWord("folder") || isWord("cabinet")) && isPunctAt(1, "(")) {
            pos += 2;
            List<Expr> places = new ArrayList<>();
            boolean descend = false;
            do {
                if (acceptWord("descend")) {
                    descend = true;
                } else {
                    places.add(parseExpr());
                }
            } while (acceptPunct(","));
            expectPunct(")");
            boolean deep = descend;
            return env -> inFolder(env, places, deep);
        }
        if (isWord("type") && isPunctAt(1, "(")) {
            pos += 2;
            String typeName = expectName();
            expectPunct(")");
            return env -> {
                TypeDef t = repo.typeOfObject(env.firstRow());
                return t != null && t.isA(typeName);
            };
        }
        if (isWord("exists") && isPunctAt(1, "(")) {
            pos += 2;
            Select sub = parseSelect();
            expectPunct(")");
            return env -> !execute(sub, env).getRows().isEmpty();
        }
        if (isPunct("(") && !isWordAt(1, "select")) {
            int save = pos;
            pos++;
            try {
                Cond c = parseOr();
                if (acceptPunct(")")) {
                    return c;
                }
            } catch (StandinException e) {
                // not a condition in brackets: read it as an expression below
            }
            pos = save;
        }
        Expr left = parseExpr();
        boolean not = acceptWord("not");
        if (acceptWord("like")) {
            Expr pattern = parseExpr();
            Character escape = null;
            if (acceptWord("escape")) {
                Tok t = peek();
                pos++;
                escape = t.text.charAt(0);
            }
            Character esc = escape;
            return env -> not != like(left.eval(env), pattern.eval(env).single(), esc);
        }
        if (acceptWord("in")) {
            expectPunct("(");
            if (isWord("select")) {
                Select sub = parseSelect();
                expectPunct(")");
                return env -> {
                    List<String> candidates = new ArrayList<>();
                    QueryResult r = execute(sub, env);
                    String column = r.getColumns().isEmpty() ? null : r.getColumns().get(0);
                    for (Map<String, List<String>> row : r.getRows()) {
                        candidates.addAll(row.getOrDefault(column, new ArrayList<>()));
                    }
                    return not != in(left.eval(env), candidates, r.getColumns().isEmpty() ? "string" : r.getDatatype(0));
                };
            }
            List<Expr> list = new ArrayList<>();
            do {
                list.add(parseExpr());
            } while (acceptPunct(","));
            expectPunct(")");
            return env -> {
                List<String> candidates = new ArrayList<>();
                String type = "string";
                for (Expr e : list) {
                    Val v = e.eval(env);
                    candidates.addAll(v.values);
                    type = v.type;
                }
                return not != in(left.eval(env), candidates, type);
            };
        }
        if (acceptWord("between")) {
            Expr low = parseExpr();
            expectWord("and");
            Expr high = parseExpr();
            return env -> {
                Val v = left.eval(env);
                Integer a = compare(v, low.eval(env));
                Integer b = compare(v, high.eval(env));
                return not != (a != null && b != null && a >= 0 && b <= 0);
            };
        }
        if (not) {
            throw error("like, in or between expected after not");
        }
        if (acceptWord("is")) {
            boolean negate = acceptWord("not");
            String what = expectName().toLowerCase();
            if (!Arrays.asList("null", "nullstring", "nulldate", "nullint", "nullid").contains(what)) {
                throw error("null expected");
            }
            return env -> {
                Val v = left.eval(env);
                String value = v.single();
                boolean isNull = value == null || value.isEmpty()
                        || (what.equals("nullid") && value.equals(Repository.NULL_ID));
                if (v.repeating && !v.values.isEmpty()) {
                    isNull = false;
                }
                return negate != isNull;
            };
        }
        Tok op = peek();
        if (op == null || op.kind != PUNCT || !Arrays.asList("=", "<>", "!=", "<", ">", "<=", ">=").contains(op.text)) {
            throw error("comparison expected");
        }
        pos++;
        Expr right = parseExpr();
        String o = op.text;
        return env -> {
            Val a = left.eval(env);
            Val b = right.eval(env);
            for (String value : a.values) {
                Integer c = compare(Val.of(a.type, value), b);
                if (c != null && holds(o, c)) {
                    return true;
                }
            }
            if (a.values.isEmpty() && b.values.isEmpty()) {
                return o.equals("=") || o.equals("<=") || o.equals(">=");
            }
            return false;
        };
    }

    private static boolean holds(String op, int c) {
        switch (op) {
            case "=":
                return c == 0;
            case "<>":
            case "!=":
                return c != 0;
            case "<":
                return c < 0;
            case ">":
                return c > 0;
            case "<=":
                return c <= 0;
            default:
                return c >= 0;
        }
    }

    private boolean inFolder(Env env, List<Expr> places, boolean descend) {
        Map<String, List<String>> row = env.firstRow();
        List<String> parents = row.getOrDefault("i_folder_id", new ArrayList<>());
        for (Expr place : places) {
            Val v = place.eval(env);
            String target = v.single();
            if (target == null) {
                continue;
            }
            String folderId = v.type.equals("id") ? target : repo.getIdByPath(target);
            if (folderId == null) {
                // a folder that does not exist holds nothing (the code ORs folders that may not all exist)
                continue;
            }
            if (parents.contains(folderId)) {
                return true;
            }
            if (descend && isBelow(parents, folderId, new HashSet<>())) {
                return true;
            }
        }
        return false;
    }

    private boolean isBelow(List<String> parents, String folderId, Set<String> seen) {
        for (String parent : parents) {
            if (parent.equals(folderId)) {
                return true;
            }
            if (seen.add(parent)) {
                Map<String, List<String>> p = repo.getObject(parent);
                if (p != null && isBelow(p.getOrDefault("i_folder_id", new ArrayList<>()), folderId, seen)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean like(Val v, String pattern, Character escape) {
        if (pattern == null) {
            return false;
        }
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (escape != null && c == escape && i + 1 < pattern.length()) {
                regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            } else if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        Pattern p = Pattern.compile(regex.toString(), Pattern.DOTALL);
        for (String value : v.values) {
            if (p.matcher(value).matches()) {
                return true;
            }
        }
        return false;
    }

    private static boolean in(Val v, List<String> candidates, String type) {
        for (String value : v.values) {
            for (String candidate : candidates) {
                Integer c = compare(Val.of(v.type, value), Val.of(type, candidate));
                if (c != null && c == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Compares two single values by their datatypes; null when either is null. */
    static Integer compare(Val a, Val b) {
        String x = a.single();
        String y = b.single();
        if (x == null || y == null) {
            return null;
        }
        if (isNumeric(a.type) || isNumeric(b.type)) {
            try {
                return Double.compare(x.isEmpty() ? 0 : Double.parseDouble(x), y.isEmpty() ? 0 : Double.parseDouble(y));
            } catch (NumberFormatException e) {
                // not both numbers: compare the text
            }
        }
        if (a.type.equals("boolean") || b.type.equals("boolean")) {
            return Boolean.compare(toBoolean(x), toBoolean(y));
        }
        return x.compareTo(y);
    }

    private static int compareForSort(Val a, Val b) {
        Integer c = compare(a, b);
        if (c != null) {
            return c;
        }
        boolean an = a.single() == null;
        boolean bn = b.single() == null;
        return an == bn ? 0 : (an ? -1 : 1);
    }

    private static boolean isNumeric(String type) {
        return type.equals("int") || type.equals("double");
    }

    static boolean toBoolean(String value) {
        return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("t") || value.equals("1")
                || value.equalsIgnoreCase("yes");
    }

    // ---- expressions

    private Expr parseExpr() {
        Expr left = parsePrimary();
        while (isPunct("||")) {
            pos++;
            Expr a = left;
            Expr b = parsePrimary();
            left = env -> {
                String x = a.eval(env).single();
                String y = b.eval(env).single();
                return Val.of("string", (x == null ? "" : x) + (y == null ? "" : y));
            };
        }
        return left;
    }

    private Expr parsePrimary() {
        Tok t = peek();
        if (t == null) {
            throw error("value expected");
        }
        if (t.kind == STRING) {
            pos++;
            return env -> Val.of("string", t.text);
        }
        if (t.kind == NUMBER) {
            pos++;
            String type = t.text.contains(".") ? "double" : "int";
            return env -> Val.of(type, t.text);
        }
        if (t.kind == PUNCT && t.text.equals("-") && peek(1) != null && peek(1).kind == NUMBER) {
            pos += 2;
            String number = "-" + peek(-1).text;
            return env -> Val.of(number.contains(".") ? "double" : "int", number);
        }
        if (t.kind == PUNCT && t.text.equals("(")) {
            pos++;
            if (isWord("select")) {
                Select sub = parseSelect();
                expectPunct(")");
                return env -> {
                    QueryResult r = execute(sub, env);
                    if (r.getRows().isEmpty()) {
                        return Val.of(r.getColumns().isEmpty() ? "string" : r.getDatatype(0), null);
                    }
                    return new Val(r.getDatatype(0), r.getRows().get(0).get(r.getColumns().get(0)), false);
                };
            }
            Expr e = parseExpr();
            expectPunct(")");
            return e;
        }
        if (t.kind != WORD) {
            throw error("value expected");
        }
        String word = t.text.toLowerCase();
        if (isPunctAt(1, "(")) {
            return parseFunction(word);
        }
        pos++;
        switch (word) {
            case "true":
            case "false":
                return env -> Val.of("boolean", word);
            case "user":
                return env -> Val.of("string", user);
            case "nullstring":
                return env -> Val.of("string", "");
            case "nulldate":
                return env -> Val.of("time", "");
            case "nullint":
            case "null":
                return env -> Val.of("int", null);
            case "nullid":
                return env -> Val.of("id", Repository.NULL_ID);
            default:
                break;
        }
        if (isPunct(".") && peek(1) != null && peek(1).kind == WORD) {
            pos++;
            String attr = expectName();
            return env -> env.lookup(t.text, attr);
        }
        return env -> env.lookup(null, t.text);
    }

    private Expr parseFunction(String name) {
        pos += 2;
        switch (name) {
            case "count": {
                sawAggregate = true;
                boolean distinct = acceptWord("distinct");
                Expr arg = null;
                if (!acceptPunct("*")) {
                    arg = parseExpr();
                }
                expectPunct(")");
                Expr a = arg;
                return env -> {
                    Set<String> seen = new HashSet<>();
                    int count = 0;
                    for (Env row : groupOf(env)) {
                        if (a == null) {
                            count++;
                            continue;
                        }
                        String v = a.eval(row).single();
                        if (v != null && (!distinct || seen.add(v))) {
                            count++;
                        }
                    }
                    return Val.of("int", String.valueOf(count));
                };
            }
            case "max":
            case "min":
            case "sum":
            case "avg": {
                sawAggregate = true;
                Expr arg = parseExpr();
                expectPunct(")");
                return env -> aggregate(name, arg, groupOf(env));
            }
            case "upper":
            case "lower": {
                Expr arg = parseExpr();
                expectPunct(")");
                return env -> {
                    Val v = arg.eval(env);
                    List<String> values = new ArrayList<>();
                    for (String s : v.values) {
                        values.add(name.equals("upper") ? s.toUpperCase() : s.toLowerCase());
                    }
                    return new Val("string", values, v.repeating);
                };
            }
            case "substr":
            case "substring": {
                Expr arg = parseExpr();
                expectPunct(",");
                Expr start = parseExpr();
                Expr length = acceptPunct(",") ? parseExpr() : null;
                expectPunct(")");
                return env -> {
                    String s = arg.eval(env).single();
                    if (s == null) {
                        return Val.of("string", null);
                    }
                    int from = Math.max(0, Integer.parseInt(start.eval(env).single()) - 1);
                    int to = length == null ? s.length() : from + Integer.parseInt(length.eval(env).single());
                    from = Math.min(from, s.length());
                    return Val.of("string", s.substring(from, Math.min(Math.max(to, from), s.length())));
                };
            }
            case "id": {
                Expr arg = parseExpr();
                expectPunct(")");
                return env -> Val.of("id", arg.eval(env).single());
            }
            case "date": {
                String fixed = null;
                Expr arg = null;
                if (isWord("now") || isWord("today") || isWord("yesterday") || isWord("tomorrow")) {
                    fixed = expectName().toLowerCase();
                } else {
                    arg = parseExpr();
                }
                Expr format = acceptPunct(",") ? parseExpr() : null;
                expectPunct(")");
                String f = fixed;
                Expr a = arg;
                return env -> {
                    if (f != null) {
                        return Val.of("time", fixedDate(f));
                    }
                    String text = a.eval(env).single();
                    return Val.of("time", text == null ? null : parseDate(text, format == null ? null : format.eval(env).single()));
                };
            }
            case "dateadd": {
                String unit = expectName().toLowerCase();
                expectPunct(",");
                Expr amount = parseExpr();
                expectPunct(",");
                Expr date = parseExpr();
                expectPunct(")");
                return env -> {
                    String d = date.eval(env).single();
                    if (d == null || d.isEmpty()) {
                        return Val.of("time", d);
                    }
                    Calendar c = Calendar.getInstance();
                    c.setTime(parse(d));
                    int n = Integer.parseInt(amount.eval(env).single());
                    switch (unit) {
                        case "year":
                            c.add(Calendar.YEAR, n);
                            break;
                        case "month":
                            c.add(Calendar.MONTH, n);
                            break;
                        case "week":
                            c.add(Calendar.WEEK_OF_YEAR, n);
                            break;
                        case "hour":
                            c.add(Calendar.HOUR_OF_DAY, n);
                            break;
                        case "minute":
                            c.add(Calendar.MINUTE, n);
                            break;
                        case "second":
                            c.add(Calendar.SECOND, n);
                            break;
                        default:
                            // Any unit word other than the six named above adds days here, not
                            // only day; the query language's dateadd knows only year, month, week,
                            // day, hour, minute and second.
                            c.add(Calendar.DAY_OF_MONTH, n);
                            break;
                    }
                    return Val.of("time", new SimpleDateFormat(Repository.TIME_FORMAT).format(c.getTime()));
                };
            }
            case "mfile_url": {
                Expr format = parseExpr();
                while (acceptPunct(",")) {
                    // The arguments after the format, which mfile_url in the query language uses
                    // to choose the page and page modifier of the content, are parsed here and
                    // then ignored.
                    parseExpr();
                }
                expectPunct(")");
                // the stand-in has no file store that could give a URL: an object without content in
                // that format has an empty URL, as on the server
                return env -> {
                    String f = format.eval(env).single();
                    String id = Repository.first(env.firstRow().get("r_object_id"));
                    if (repo.getContent(id, f) == null) {
                        return Val.of("string", "");
                    }
                    throw new StandinException("mfile_url: the stand-in repository has no file store URLs");
                };
            }
            default:
                throw error("function " + name + " is not known");
        }
    }

    private static List<Env> groupOf(Env env) {
        if (env.group == null) {
            throw new StandinException("Aggregate function outside a group");
        }
        return env.group;
    }

    private static Val aggregate(String name, Expr arg, List<Env> group) {
        Val best = null;
        double sum = 0;
        int count = 0;
        for (Env row : group) {
            Val v = arg.eval(row);
            if (v.single() == null) {
                continue;
            }
            count++;
            if (name.equals("sum") || name.equals("avg")) {
                sum += Double.parseDouble(v.single());
                continue;
            }
            if (best == null) {
                best = v;
            } else {
                Integer c = compare(v, best);
                if (c != null && (name.equals("max") ? c > 0 : c < 0)) {
                    best = v;
                }
            }
        }
        if (name.equals("sum")) {
            return Val.of("double", count == 0 ? null : String.valueOf(sum));
        }
        if (name.equals("avg")) {
            return Val.of("double", count == 0 ? null : String.valueOf(sum / count));
        }
        return best == null ? Val.of("string", null) : Val.of(best.type, best.single());
    }

    private static String fixedDate(String which) {
        Calendar c = Calendar.getInstance();
        if (!which.equals("now")) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            if (which.equals("yesterday")) {
                c.add(Calendar.DAY_OF_MONTH, -1);
            } else if (which.equals("tomorrow")) {
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return new SimpleDateFormat(Repository.TIME_FORMAT).format(c.getTime());
    }

    private static final String[] DATE_PATTERNS = {
        Repository.TIME_FORMAT, "yyyy/MM/dd", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
        "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy"
    };

    /** Reads a date written in the query, with a query-language format (dd/mm/yyyy hh:mi:ss) or a usual one. */
    static String parseDate(String text, String format) {
        if (text.isEmpty()) {
            return "";
        }
        Date date = null;
        if (format != null) {
            String pattern = format.toLowerCase().replace("yyyy", "yyyy").replace("mm", "MM").replace("mi", "mm")
                    .replace("hh", "HH").replace("mon", "MMM");
            try {
                date = new SimpleDateFormat(pattern).parse(text);
            } catch (ParseException e) {
                throw new StandinException("Date " + text + " does not match " + format);
            }
        } else {
            date = parse(text);
        }
        return new SimpleDateFormat(Repository.TIME_FORMAT).format(date);
    }

    private static Date parse(String text) {
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            try {
                return f.parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new StandinException("Date " + text + " is not understood");
    }

    // ---- update, create, delete

    private interface Change {
        void apply(Map<String, List<String>> values, Env env);
    }

    private QueryResult runUpdate(String text) {
        expectWord("update");
        Source src = new Source();
        src.typeName = expectName();
        if (acceptPunct("(")) {
            src.all = acceptWord("all") || acceptWord("deleted");
            expectPunct(")");
        }
        if (!acceptWord("objects")) {
            expectWord("object");
        }
        TypeDef type = repo.getType(src.typeName);
        if (type == null) {
            throw new StandinException("Type " + src.typeName + " does not exist");
        }
        List<Change> changes = parseChanges(type);
        Cond where = acceptWord("where") ? parseOr() : null;
        expectEnd(text);
        List<Source> sources = Arrays.asList(src);
        int count = 0;
        for (Map<String, List<String>> row : rowsOf(src)) {
            Env env = new Env(sources, Arrays.asList(row), null);
            if (where == null || where.test(env)) {
                Map<String, List<String>> values = Repository.copy(row);
                for (Change c : changes) {
                    c.apply(values, env);
                }
                repo.save(values, null, user);
                count++;
            }
        }
        return count("objects_updated", count);
    }

    private QueryResult runCreate(String text) {
        expectWord("create");
        String typeName = expectName();
        expectWord("object");
        TypeDef type = repo.getType(typeName);
        if (type == null) {
            throw new StandinException("Type " + typeName + " does not exist");
        }
        List<Change> changes = parseChanges(type);
        expectEnd(text);
        Map<String, List<String>> values = repo.newObject(typeName);
        Source src = new Source();
        src.typeName = typeName;
        Env env = new Env(Arrays.asList(src), Arrays.asList(values), null);
        for (Change c : changes) {
            c.apply(values, env);
        }
        repo.save(values, null, user);
        QueryResult result = new QueryResult();
        result.addColumn("object_created", "id", false);
        Map<String, List<String>> row = new LinkedHashMap<>();
        row.put("object_created", values.get("r_object_id"));
        result.addRow(row);
        return result;
    }

    private QueryResult runDelete(String text) {
        expectWord("delete");
        Source src = new Source();
        src.typeName = expectName();
        if (acceptPunct("(")) {
            src.all = acceptWord("all") || acceptWord("deleted");
            expectPunct(")");
        }
        if (!acceptWord("objects")) {
            expectWord("object");
        }
        if (repo.getType(src.typeName) == null) {
            throw new StandinException("Type " + src.typeName + " does not exist");
        }
        Cond where = acceptWord("where") ? parseOr() : null;
        expectEnd(text);
        List<Source> sources = Arrays.asList(src);
        List<String> doomed = new ArrayList<>();
        for (Map<String, List<String>> row : rowsOf(src)) {
            if (where == null || where.test(new Env(sources, Arrays.asList(row), null))) {
                doomed.add(Repository.first(row.get("r_object_id")));
            }
        }
        for (String id : doomed) {
            repo.removeObject(id);
        }
        return count("objects_deleted", doomed.size());
    }

    private QueryResult runExecute(String text) {
        expectWord("execute");
        String name = expectName();
        Map<String, String> arguments = new LinkedHashMap<>();
        if (acceptWord("with")) {
            do {
                String argument = expectName().toLowerCase();
                expectPunct("=");
                Tok t = peek();
                if (t == null || t.kind == PUNCT) {
                    throw error("value expected");
                }
                pos++;
                arguments.put(argument, t.text);
            } while (acceptPunct(","));
        }
        expectEnd(text);
        return MethodServer.execute(name, arguments);
    }

    private static QueryResult count(String column, int count) {
        QueryResult result = new QueryResult();
        result.addColumn(column, "int", false);
        Map<String, List<String>> row = new LinkedHashMap<>();
        row.put(column, Repository.list(String.valueOf(count)));
        result.addRow(row);
        return result;
    }

    private List<Change> parseChanges(TypeDef type) {
        List<Change> changes = new ArrayList<>();
        while (true) {
            acceptPunct(",");
            if (acceptWord("set")) {
                String attr = attribute(type);
                Expr index = acceptPunct("[") ? indexThen("]") : null;
                expectPunct("=");
                Expr value = parseExpr();
                TypeDef.AttrDef def = type.getAttribute(attr);
                changes.add((values, env) -> {
                    String v = stored(def, value.eval(env));
                    List<String> list = values.computeIfAbsent(attr, k -> new ArrayList<>());
                    int i = index == null ? 0 : Integer.parseInt(index.eval(env).single());
                    if (!def.isRepeating() || index == null) {
                        list.clear();
                        list.add(v);
                    } else if (i < list.size()) {
                        list.set(i, v);
                    } else {
                        list.add(v);
                    }
                });
            } else if (acceptWord("append")) {
                Expr at = null;
                if (acceptPunct("[")) {
                    at = indexThen("]");
                }
                String attr = attribute(type);
                expectPunct("=");
                Expr value = parseExpr();
                TypeDef.AttrDef def = type.getAttribute(attr);
                changes.add((values, env) -> values.computeIfAbsent(attr, k -> new ArrayList<>()).add(stored(def, value.eval(env))));
            } else if (acceptWord("insert")) {
                String attr = attribute(type);
                expectPunct("[");
                Expr index = indexThen("]");
                expectPunct("=");
                Expr value = parseExpr();
                TypeDef.AttrDef def = type.getAttribute(attr);
                changes.add((values, env) -> {
                    List<String> list = values.computeIfAbsent(attr, k -> new ArrayList<>());
                    int i = Math.min(list.size(), Integer.parseInt(index.eval(env).single()));
                    list.add(i, stored(def, value.eval(env)));
                });
            } else if (acceptWord("remove")) {
                String attr = attribute(type);
                expectPunct("[");
                Expr index = indexThen("]");
                changes.add((values, env) -> {
                    List<String> list = values.computeIfAbsent(attr, k -> new ArrayList<>());
                    int i = Integer.parseInt(index.eval(env).single());
                    if (i < list.size()) {
                        list.remove(i);
                    }
                });
            } else if (acceptWord("truncate")) {
                String attr = attribute(type);
                Expr index = acceptPunct("[") ? indexThen("]") : null;
                changes.add((values, env) -> {
                    List<String> list = values.computeIfAbsent(attr, k -> new ArrayList<>());
                    int i = index == null ? 0 : Integer.parseInt(index.eval(env).single());
                    while (list.size() > i) {
                        list.remove(list.size() - 1);
                    }
                });
            } else if (isWord("link") || isWord("unlink") || isWord("move")) {
                String verb = expectName().toLowerCase();
                Expr path = parseExpr();
                changes.add((values, env) -> {
                    String target = path.eval(env).single();
                    String folderId = repo.getIdByPath(target);
                    if (folderId == null) {
                        throw new StandinException("Folder " + target + " does not exist");
                    }
                    List<String> folders = values.computeIfAbsent("i_folder_id", k -> new ArrayList<>());
                    if (verb.equals("move")) {
                        folders.clear();
                    }
                    if (verb.equals("unlink")) {
                        folders.remove(folderId);
                    } else if (!folders.contains(folderId)) {
                        folders.add(folderId);
                    }
                });
            } else {
                break;
            }
        }
        if (changes.isEmpty()) {
            throw error("set, append, insert, remove, truncate or link expected");
        }
        return changes;
    }

    private Expr indexThen(String close) {
        Expr e = parseExpr();
        expectPunct(close);
        return e;
    }

    private String attribute(TypeDef type) {
        String attr = expectName().toLowerCase();
        if (type.getAttribute(attr) == null) {
            throw new StandinException("Attribute " + attr + " is not an attribute of type " + type.getName());
        }
        return attr;
    }

    private static String stored(TypeDef.AttrDef def, Val v) {
        String value = v.single();
        if (value == null) {
            return def.getDefault();
        }
        if (def.getDatatype().equals("boolean")) {
            return String.valueOf(toBoolean(value));
        }
        return value;
    }
}
