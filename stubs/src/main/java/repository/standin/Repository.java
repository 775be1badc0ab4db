package repository.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the repository server: one repository held in memory, in-process. It keeps the
 * object types, the objects (users, groups, cabinets, folders, documents, configuration objects)
 * as attribute maps of string values, their content files, the users' passwords, and answers the
 * query language that the client sends (see {@link Dql}). It is filled from the data file by
 * {@link DataFile}; every change stays in memory. It knows only strings, maps and lists.
 */
public final class Repository {
    /** The id that stands for no object. */
    public static final String NULL_ID = "0000000000000000";
    /** How times are written in attribute values. */
    public static final String TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";
    /** The symbolic version label of an object's current version. */
    public static final String CURRENT = "CURRENT";
    /** The type of the rows that tie a virtual document to its components. */
    public static final String CONTAINMENT = "dmr_containment";
    /** The type of the content objects: one for each content file that an object holds. */
    public static final String CONTENT = "dmr_content";
    /** The datatypes of attributes; the position of each is its number in dm_type.attr_type. */
    public static final List<String> DATATYPES = Arrays.asList("boolean", "int", "string", "id", "time", "double");

    private static final class Stored {
        final TypeDef type;
        final Map<String, List<String>> values;
        final Map<String, byte[]> contents = new LinkedHashMap<>();

        Stored(TypeDef type, Map<String, List<String>> values) {
            this.type = type;
            this.values = values;
        }
    }

    private final String name;
    private final int docbaseId;
    private final String description;
    private final String owner;
    private final Map<String, String> tickets = new HashMap<>();
    private final Map<String, TypeDef> types = new LinkedHashMap<>();
    private final Map<String, Stored> objects = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private long nextId = 0x80000000L;

    Repository(String name, int docbaseId, String description, String owner) {
        this.name = name;
        this.docbaseId = docbaseId;
        this.description = description;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    /** The repository id, in decimal. */
    public String getId() {
        return String.valueOf(docbaseId);
    }

    public String getDescription() {
        return description;
    }

    /** The user who owns the repository (its installation owner). */
    public String getOwner() {
        return owner;
    }

    // ---- types

    TypeDef defineType(String typeName, String superName, String tag) {
        TypeDef superType = null;
        if (superName != null && !superName.isEmpty()) {
            superType = types.get(superName.toLowerCase());
            if (superType == null) {
                throw new StandinException("Super type " + superName + " of " + typeName + " is not defined");
            }
        }
        TypeDef type = new TypeDef(typeName, superType, tag);
        if (superType == null) {
            type.addAttribute(new TypeDef.AttrDef("r_object_id", "id", false, 16));
        }
        types.put(typeName.toLowerCase(), type);
        return type;
    }

    public synchronized List<String> getTypeNames() {
        List<String> result = new ArrayList<>();
        for (TypeDef t : types.values()) {
            result.add(t.getName());
        }
        return result;
    }

    /** The named type, or null when the repository has no such type. */
    public synchronized TypeDef getType(String typeName) {
        return typeName == null ? null : types.get(typeName.toLowerCase());
    }

    private TypeDef requireType(String typeName) {
        TypeDef type = getType(typeName);
        if (type == null) {
            throw new StandinException("Type " + typeName + " does not exist");
        }
        return type;
    }

    // ---- users

    void setPassword(String userName, String password) {
        passwords.put(userName.toLowerCase(), password);
    }

    /**
     * Checks a user's password or a login ticket issued for the user; the user is found by
     * user_name or user_login_name. Returns the user's user_name.
     */
    public synchronized String authenticate(String user, String password) {
        Stored u = findUser(user);
        if (u == null) {
            throw new StandinException("Authentication failed for user " + user + ": no such user");
        }
        String userName = first(u.values.get("user_name"));
        if (password != null && userName.equals(tickets.get(password))) {
            return userName;
        }
        String expected = passwords.get(userName.toLowerCase());
        if (expected == null || !expected.equals(password)) {
            throw new StandinException("Authentication failed for user " + user + ": wrong password");
        }
        return userName;
    }

    private Stored findUser(String user) {
        if (user == null) {
            return null;
        }
        for (Stored s : objects.values()) {
            if (s.type.isA("dm_user")) {
                if (user.equalsIgnoreCase(first(s.values.get("user_name")))
                        || user.equalsIgnoreCase(first(s.values.get("user_login_name")))) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Issues a login ticket for the user: a one-time text that {@link #authenticate} takes in place
     * of the user's password.
     */
    public synchronized String newTicket(String user) {
        Stored u = findUser(user);
        if (u == null) {
            throw new StandinException("No such user " + user);
        }
        // Unlike the server's login tickets, which expire after a timeout, a ticket here is never
        // removed: it stays valid for the repository's life and for any number of logins.
        String ticket = "DM_TICKET=" + java.util.UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, first(u.values.get("user_name")));
        return ticket;
    }

    // ---- objects

    /**
     * The ids of the objects of the type (and its sub types, current versions only) whose single
     * attributes hold the values given, compared exactly.
     */
    public synchronized List<String> findIds(String typeName, Map<String, String> equal) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Stored> e : objects.entrySet()) {
            Stored s = e.getValue();
            if (!s.type.isA(typeName) || !isCurrent(s.values)) {
                continue;
            }
            boolean match = true;
            for (Map.Entry<String, String> c : equal.entrySet()) {
                if (!first(s.values.get(c.getKey())).equals(c.getValue())) {
                    match = false;
                    break;
                }
            }
            if (match) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    /** The ids of the current versions of the objects that the folder holds. */
    public synchronized List<String> childrenOf(String folderId) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Stored> e : objects.entrySet()) {
            List<String> folders = e.getValue().values.get("i_folder_id");
            if (folders != null && folders.contains(folderId) && isCurrent(e.getValue().values)) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    /** A copy of everything that the repository holds, for {@link #restore} (a transaction's start). */
    public synchronized Object snapshot() {
        Map<String, Stored> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Stored> e : objects.entrySet()) {
            Stored s = new Stored(e.getValue().type, copy(e.getValue().values));
            s.contents.putAll(e.getValue().contents);
            copy.put(e.getKey(), s);
        }
        return copy;
    }

    /** Puts back what a {@link #snapshot} copied (a transaction's abort). */
    @SuppressWarnings("unchecked")
    public synchronized void restore(Object snapshot) {
        objects.clear();
        objects.putAll((Map<String, Stored>) snapshot);
    }

    /** A copy of the object's attributes, with r_object_type, or null when there is no such object. */
    public synchronized Map<String, List<String>> getObject(String id) {
        Stored s = objects.get(id);
        return s == null ? null : copy(s.values);
    }

    public synchronized boolean exists(String id) {
        return objects.containsKey(id);
    }

    /** The type of the stored object, or null when there is no such object. */
    public synchronized String getObjectType(String id) {
        Stored s = objects.get(id);
        return s == null ? null : s.type.getName();
    }

    /**
     * The attributes of a new object of the type, every attribute at its default and a fresh id;
     * nothing is stored until {@link #save}.
     */
    public synchronized Map<String, List<String>> newObject(String typeName) {
        TypeDef type = requireType(typeName);
        Map<String, List<String>> values = new LinkedHashMap<>();
        for (TypeDef.AttrDef a : type.getAttributes()) {
            values.put(a.getName(), a.isRepeating() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(a.getDefault())));
        }
        values.put("r_object_id", list(newId(type)));
        values.put("r_object_type", list(type.getName()));
        return values;
    }

    /** A new object as {@link #newObject(String)} gives it, with the owner and default ACL that {@link #save} gives it. */
    public synchronized Map<String, List<String>> newObject(String typeName, String user) {
        Map<String, List<String>> values = newObject(typeName);
        giveOwner(requireType(typeName), values, user);
        return values;
    }

    /** A new object without owner or ACL gets the user as owner and, a sysobject, the user's default ACL. */
    private void giveOwner(TypeDef type, Map<String, List<String>> stored, String user) {
        if (isEmpty(stored.get("owner_name"))) {
            setIfDefined(type, stored, "owner_name", user);
        }
        if (type.getAttribute("acl_name") != null && type.isA("dm_sysobject") && isEmpty(stored.get("acl_name"))) {
            // a new object without ACL takes its creator's default ACL
            Stored creator = findUser(user);
            if (creator != null && !isEmpty(creator.values.get("acl_name"))) {
                stored.put("acl_name", list(first(creator.values.get("acl_name"))));
                stored.put("acl_domain", list(first(creator.values.get("acl_domain"))));
            }
        }
    }

    private String newId(TypeDef type) {
        return type.getTag() + String.format("%06x", docbaseId) + String.format("%08x", nextId++);
    }

    /**
     * Stores the object (a new one or a change of a stored one) with the attributes given; contents,
     * when not null, maps a format to the bytes of the content file in that format and replaces the
     * object's contents.
     */
    public synchronized void save(Map<String, List<String>> values, Map<String, byte[]> contents, String user) {
        String id = first(values.get("r_object_id"));
        TypeDef type = requireType(first(values.get("r_object_type")));
        for (String attr : values.keySet()) {
            if (type.getAttribute(attr) == null && !attr.equals("r_object_type")) {
                throw new StandinException("Attribute " + attr + " is not an attribute of type " + type.getName());
            }
        }
        Stored old = objects.get(id);
        Map<String, List<String>> stored = copy(values);
        String now = now();
        if (old == null) {
            setIfDefined(type, stored, "r_creation_date", now);
            setIfDefined(type, stored, "r_creator_name", user);
            giveOwner(type, stored, user);
            if (isEmpty(stored.get("i_chronicle_id")) || NULL_ID.equals(first(stored.get("i_chronicle_id")))) {
                setIfDefined(type, stored, "i_chronicle_id", id);
            }
            if (type.getAttribute("r_version_label") != null && isEmpty(stored.get("r_version_label"))) {
                stored.put("r_version_label", new ArrayList<>(Arrays.asList("1.0", CURRENT)));
            }
        } else if (type.getAttribute("i_vstamp") != null) {
            int vstamp = Integer.parseInt(first(old.values.get("i_vstamp")).isEmpty() ? "0" : first(old.values.get("i_vstamp")));
            stored.put("i_vstamp", list(String.valueOf(vstamp + 1)));
        }
        setIfDefined(type, stored, "r_modify_date", now);
        setIfDefined(type, stored, "r_modifier", user);
        Stored s = new Stored(type, stored);
        if (contents != null) {
            s.contents.putAll(contents);
        } else if (old != null) {
            s.contents.putAll(old.contents);
        }
        if (type.getAttribute("i_contents_id") != null) {
            // the id of the primary content, as the server's content objects have; none without content
            if (s.contents.isEmpty()) {
                stored.put("i_contents_id", list(NULL_ID));
            } else if (isEmpty(stored.get("i_contents_id")) || NULL_ID.equals(first(stored.get("i_contents_id")))) {
                stored.put("i_contents_id", list("06" + String.format("%06x", docbaseId) + String.format("%08x", nextId++)));
            }
        }
        if (type.getAttribute("r_link_cnt") != null) {
            stored.put("r_link_cnt", list(String.valueOf(linkCount(id))));
        }
        objects.put(id, s);
        keepContentObjects(id);
        afterChange(type, stored);
    }

    /** Removes the object, its content files and their content objects. */
    public synchronized void destroy(String id) {
        Stored s = objects.remove(id);
        if (s == null) {
            throw new StandinException("Object " + id + " does not exist");
        }
        keepContentObjects(id);
        afterChange(s.type, s.values);
    }

    /**
     * Makes a new version of a stored object from the attributes and contents given (contents null
     * keeps the old version's files). versionLabels is a comma list: a numeric label there becomes
     * the new version's number, else the minor number after the old one; the symbolic labels (or
     * CURRENT when none is given) move from the old version to the new one. Returns the new id.
     */
    public synchronized String checkin(Map<String, List<String>> values, Map<String, byte[]> contents,
            String versionLabels, boolean keepLock, String user) {
        String oldId = first(values.get("r_object_id"));
        Stored old = objects.get(oldId);
        if (old == null) {
            throw new StandinException("Object " + oldId + " does not exist");
        }
        List<String> oldLabels = old.values.get("r_version_label");
        String number = null;
        List<String> symbolic = new ArrayList<>();
        if (versionLabels != null) {
            for (String label : versionLabels.split(",")) {
                label = label.trim();
                if (label.isEmpty()) {
                    continue;
                }
                if (Character.isDigit(label.charAt(0))) {
                    number = label;
                } else {
                    symbolic.add(label);
                }
            }
        }
        if (symbolic.isEmpty()) {
            symbolic.add(CURRENT);
        }
        if (number == null) {
            number = nextMinor(oldLabels != null && !oldLabels.isEmpty() ? oldLabels.get(0) : "1.0");
        }
        Map<String, List<String>> next = copy(values);
        String newId = newId(old.type);
        next.put("r_object_id", list(newId));
        List<String> labels = new ArrayList<>();
        labels.add(number);
        labels.addAll(symbolic);
        next.put("r_version_label", labels);
        setIfDefined(old.type, next, "i_antecedent_id", oldId);
        if (!keepLock) {
            setIfDefined(old.type, next, "r_lock_owner", "");
        }
        setIfDefined(old.type, next, "r_creation_date", now());
        setIfDefined(old.type, next, "i_contents_id", NULL_ID);
        Map<String, byte[]> files = new LinkedHashMap<>(old.contents);
        if (contents != null) {
            files = new LinkedHashMap<>(contents);
        }
        // the old version gives up the symbolic labels and its lock
        for (String label : symbolic) {
            removeIgnoreCase(old.values.get("r_version_label"), label);
        }
        setIfDefined(old.type, old.values, "r_lock_owner", "");
        save(next, files, user);
        return newId;
    }

    private static String nextMinor(String label) {
        int dot = label.lastIndexOf('.');
        try {
            return label.substring(0, dot + 1) + (Integer.parseInt(label.substring(dot + 1)) + 1);
        } catch (RuntimeException e) {
            return label + ".1";
        }
    }

    /** The ids of every version of the object's version tree, oldest first. */
    public synchronized List<String> getVersionIds(String chronicleId) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Stored> e : objects.entrySet()) {
            if (chronicleId.equals(first(e.getValue().values.get("i_chronicle_id")))) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    // ---- contents

    /** The content file of the object in the format (the first one when format is null), or null. */
    public synchronized byte[] getContent(String id, String format) {
        Stored s = objects.get(id);
        if (s == null || s.contents.isEmpty()) {
            return null;
        }
        if (format == null || format.isEmpty()) {
            return s.contents.values().iterator().next();
        }
        return s.contents.get(format);
    }

    /** The formats in which the object has content, the primary one first. */
    public synchronized List<String> getContentFormats(String id) {
        Stored s = objects.get(id);
        return s == null ? new ArrayList<>() : new ArrayList<>(s.contents.keySet());
    }

    /** A copy of every content file of the object, by format. */
    public synchronized Map<String, byte[]> getContents(String id) {
        Stored s = objects.get(id);
        return s == null ? new LinkedHashMap<>() : new LinkedHashMap<>(s.contents);
    }

    /**
     * Keeps one content object for each content file of the object, made and dropped with it:
     * page 0 without page modifier, rendition 0 (with the object's i_contents_id as its id) in the
     * object's format, else 1. Nothing while the repository has no type {@link #CONTENT}.
     */
    void keepContentObjects(String id) {
        TypeDef type = getType(CONTENT);
        Stored s = objects.get(id);
        if (type == null || (s != null && s.type.isA(CONTENT))) {
            return;
        }
        Map<String, byte[]> contents = s == null ? new LinkedHashMap<>() : s.contents;
        Map<String, Map<String, List<String>>> kept = new HashMap<>();
        for (Iterator<Stored> it = objects.values().iterator(); it.hasNext();) {
            Stored c = it.next();
            if (c.type.isA(CONTENT) && id.equals(first(c.values.get("parent_id")))) {
                String format = first(c.values.get("full_format"));
                if (contents.containsKey(format)) {
                    kept.put(format, c.values);
                } else {
                    it.remove();
                }
            }
        }
        for (Map.Entry<String, byte[]> e : contents.entrySet()) {
            Map<String, List<String>> row = kept.get(e.getKey());
            String size = String.valueOf(e.getValue().length);
            String rendition = e.getKey().equals(first(s.values.get("a_content_type"))) ? "0" : "1";
            if (row == null) {
                row = newObject(CONTENT);
                String contentsId = first(s.values.get("i_contents_id"));
                if (rendition.equals("0") && contentsId.startsWith(type.getTag()) && !objects.containsKey(contentsId)) {
                    row.put("r_object_id", list(contentsId));
                }
                row.put("parent_id", list(id));
                row.put("page", list("0"));
                row.put("page_modifier", list(""));
                row.put("full_format", list(e.getKey()));
                objects.put(first(row.get("r_object_id")), new Stored(type, row));
            } else if (size.equals(first(row.get("full_content_size"))) && rendition.equals(first(row.get("rendition")))) {
                continue;
            }
            row.put("full_content_size", list(size));
            row.put("rendition", list(rendition));
            row.put("set_time", list(now()));
        }
    }

    /** Makes the content objects of every object that holds content (after the data file is read). */
    synchronized void keepContentObjects() {
        for (String id : new ArrayList<>(objects.keySet())) {
            if (!objects.get(id).contents.isEmpty()) {
                keepContentObjects(id);
            }
        }
    }

    // ---- paths

    /** The id of the folder or object at the path, or null when nothing is there. */
    public synchronized String getIdByPath(String path) {
        if (path == null || !path.startsWith("/")) {
            return null;
        }
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        for (Map.Entry<String, Stored> e : objects.entrySet()) {
            List<String> paths = e.getValue().values.get("r_folder_path");
            if (paths != null && paths.contains(path)) {
                return e.getKey();
            }
        }
        int slash = path.lastIndexOf('/');
        if (slash <= 0) {
            return null;
        }
        String parentId = getIdByPath(path.substring(0, slash));
        String objectName = path.substring(slash + 1);
        if (parentId == null) {
            return null;
        }
        for (Map.Entry<String, Stored> e : objects.entrySet()) {
            Map<String, List<String>> v = e.getValue().values;
            List<String> folders = v.get("i_folder_id");
            if (folders != null && folders.contains(parentId) && objectName.equals(first(v.get("object_name")))
                    && isCurrent(v)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** True when the object is the current version of its version tree, or has no versions. */
    static boolean isCurrent(Map<String, List<String>> values) {
        List<String> labels = values.get("r_version_label");
        return labels == null || labels.isEmpty() || labels.contains(CURRENT);
    }

    // ---- queries

    /** Runs one query statement as the user; see {@link Dql} for what it reads. */
    public synchronized QueryResult query(String dql, String user) {
        return new Dql(this, user).run(dql);
    }

    /** The stored objects of the type and its sub types, with their attributes (not copied). */
    synchronized List<Map<String, List<String>>> objectsOf(String typeName) {
        List<Map<String, List<String>>> result = new ArrayList<>();
        for (Stored s : objects.values()) {
            if (s.type.isA(typeName)) {
                result.add(s.values);
            }
        }
        return result;
    }

    /** The row that stands for the named type (type dm_type), or null when there is no such type. */
    public synchronized Map<String, List<String>> getTypeRow(String typeName) {
        for (Map<String, List<String>> row : typeRows()) {
            if (first(row.get("name")).equalsIgnoreCase(typeName)) {
                return row;
            }
        }
        return null;
    }

    /** The rows that stand for the types themselves (type dm_type). */
    synchronized List<Map<String, List<String>>> typeRows() {
        List<Map<String, List<String>>> result = new ArrayList<>();
        int n = 0;
        for (TypeDef t : types.values()) {
            Map<String, List<String>> row = new LinkedHashMap<>();
            row.put("r_object_id", list("03" + String.format("%06x", docbaseId) + String.format("%08x", n++)));
            row.put("r_object_type", list("dm_type"));
            row.put("name", list(t.getName()));
            row.put("super_name", list(t.getSuperName()));
            List<TypeDef.AttrDef> attrs = t.getAttributes();
            row.put("attr_count", list(String.valueOf(attrs.size())));
            row.put("start_pos", list(String.valueOf(t.getStartPos())));
            List<String> names = new ArrayList<>();
            List<String> kinds = new ArrayList<>();
            List<String> repeating = new ArrayList<>();
            List<String> lengths = new ArrayList<>();
            for (TypeDef.AttrDef a : attrs) {
                names.add(a.getName());
                kinds.add(String.valueOf(DATATYPES.indexOf(a.getDatatype())));
                repeating.add(String.valueOf(a.isRepeating()));
                lengths.add(String.valueOf(a.getLength()));
            }
            row.put("attr_name", names);
            row.put("attr_type", kinds);
            row.put("attr_repeating", repeating);
            row.put("attr_length", lengths);
            result.add(row);
        }
        return result;
    }

    synchronized TypeDef typeOfObject(Map<String, List<String>> values) {
        return getType(first(values.get("r_object_type")));
    }

    synchronized void removeObject(String id) {
        Stored s = objects.remove(id);
        if (s != null) {
            keepContentObjects(id);
            afterChange(s.type, s.values);
        }
    }

    // ---- derived attributes

    /**
     * Recomputes what the server derives: folder paths, the users of groups, and the number of
     * components (r_link_cnt) of the virtual document that a containment row belongs to.
     */
    private void afterChange(TypeDef type, Map<String, List<String>> values) {
        if (type.isA("dm_folder")) {
            computeFolderPaths();
        }
        if (type.isA("dm_group")) {
            computeGroupUsers();
        }
        if (type.isA(CONTAINMENT)) {
            Stored parent = objects.get(first(values.get("parent_id")));
            if (parent != null && parent.type.getAttribute("r_link_cnt") != null) {
                parent.values.put("r_link_cnt", list(String.valueOf(linkCount(first(values.get("parent_id"))))));
            }
        }
    }

    /** The number of containment rows (components) of the virtual document. */
    private int linkCount(String parentId) {
        int count = 0;
        for (Stored s : objects.values()) {
            if (s.type.isA(CONTAINMENT) && parentId.equals(first(s.values.get("parent_id")))) {
                count++;
            }
        }
        return count;
    }

    void computeFolderPaths() {
        Map<String, List<String>> done = new HashMap<>();
        for (String id : objects.keySet()) {
            if (objects.get(id).type.isA("dm_folder")) {
                folderPaths(id, done, new LinkedHashSet<>());
            }
        }
        for (Map.Entry<String, List<String>> e : done.entrySet()) {
            objects.get(e.getKey()).values.put("r_folder_path", new ArrayList<>(e.getValue()));
        }
    }

    private List<String> folderPaths(String id, Map<String, List<String>> done, Set<String> seen) {
        if (done.containsKey(id)) {
            return done.get(id);
        }
        List<String> paths = new ArrayList<>();
        Stored s = objects.get(id);
        if (s == null || !seen.add(id)) {
            return paths;
        }
        String objectName = first(s.values.get("object_name"));
        if (s.type.isA("dm_cabinet")) {
            paths.add("/" + objectName);
        } else {
            for (String parent : s.values.getOrDefault("i_folder_id", new ArrayList<>())) {
                for (String parentPath : folderPaths(parent, done, seen)) {
                    paths.add(parentPath + "/" + objectName);
                }
            }
        }
        done.put(id, paths);
        return paths;
    }

    void computeGroupUsers() {
        Map<String, Stored> groups = new HashMap<>();
        for (Stored s : objects.values()) {
            if (s.type.isA("dm_group")) {
                groups.put(first(s.values.get("group_name")).toLowerCase(), s);
            }
        }
        for (Stored g : groups.values()) {
            if (g.type.getAttribute("i_all_users_names") != null) {
                Set<String> users = new LinkedHashSet<>();
                allUsers(g, groups, users, new LinkedHashSet<>());
                g.values.put("i_all_users_names", new ArrayList<>(users));
            }
        }
    }

    private void allUsers(Stored group, Map<String, Stored> groups, Set<String> users, Set<Stored> seen) {
        if (!seen.add(group)) {
            return;
        }
        users.addAll(group.values.getOrDefault("users_names", new ArrayList<>()));
        for (String member : group.values.getOrDefault("groups_names", new ArrayList<>())) {
            Stored sub = groups.get(member.toLowerCase());
            if (sub != null) {
                allUsers(sub, groups, users, seen);
            }
        }
    }

    // ---- helpers

    static String now() {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date());
    }

    private static void setIfDefined(TypeDef type, Map<String, List<String>> values, String attr, String value) {
        if (type.getAttribute(attr) != null) {
            values.put(attr, list(value));
        }
    }

    private static void removeIgnoreCase(List<String> values, String value) {
        if (values != null) {
            values.removeIf(v -> v.equalsIgnoreCase(value));
        }
    }

    static boolean isEmpty(List<String> values) {
        return values == null || values.isEmpty() || (values.size() == 1 && values.get(0).isEmpty());
    }

    static String first(List<String> values) {
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    static List<String> list(String value) {
        List<String> result = new ArrayList<>();
        result.add(value);
        return result;
    }

    static Map<String, List<String>> copy(Map<String, List<String>> values) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : values.entrySet()) {
            result.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return result;
    }
}
