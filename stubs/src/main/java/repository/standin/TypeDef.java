package repository.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An object type of the stand-in repository: its name, its super type, the tag that starts the
 * ids of its objects, and the attributes that it declares itself.
 */
public final class TypeDef {
    /** One attribute: name, datatype (boolean, int, string, id, time, double), repeating or not. */
    public static final class AttrDef {
        private final String name;
        private final String datatype;
        private final boolean repeating;
        private final int length;

        AttrDef(String name, String datatype, boolean repeating, int length) {
            this.name = name;
            this.datatype = datatype;
            this.repeating = repeating;
            this.length = length;
        }

        public String getName() {
            return name;
        }

        public String getDatatype() {
            return datatype;
        }

        public boolean isRepeating() {
            return repeating;
        }

        public int getLength() {
            return length;
        }

        /** The value that a single attribute holds before anything is set. */
        public String getDefault() {
            switch (datatype) {
                case "int":
                case "double":
                    return "0";
                case "boolean":
                    return "false";
                case "id":
                    return Repository.NULL_ID;
                default:
                    return "";
            }
        }
    }

    private final String name;
    private final TypeDef superType;
    private final String tag;
    private final List<AttrDef> own = new ArrayList<>();
    /** The class that the repository binds to this type's objects (a type-based object), or null. */
    private String boundClass;

    TypeDef(String name, TypeDef superType, String tag) {
        this.name = name;
        this.superType = superType;
        this.tag = tag != null ? tag : (superType != null ? superType.getTag() : "00");
    }

    void setBoundClass(String className) {
        boundClass = className;
    }

    /** The class bound to this type's objects, the nearest super type's when it names none; or null. */
    public String getBoundClass() {
        for (TypeDef t = this; t != null; t = t.superType) {
            if (t.boundClass != null) {
                return t.boundClass;
            }
        }
        return null;
    }

    void addAttribute(AttrDef attr) {
        own.add(attr);
    }

    public String getName() {
        return name;
    }

    /** The super type's name, or an empty string for a root type. */
    public String getSuperName() {
        return superType != null ? superType.getName() : "";
    }

    public TypeDef getSuperType() {
        return superType;
    }

    public String getTag() {
        return tag;
    }

    /** True when this type is the named type or one of its sub types. */
    public boolean isA(String typeName) {
        for (TypeDef t = this; t != null; t = t.superType) {
            if (t.name.equalsIgnoreCase(typeName)) {
                return true;
            }
        }
        return false;
    }

    /** Every attribute, the inherited ones first, as the server orders them. */
    public List<AttrDef> getAttributes() {
        List<AttrDef> result = superType != null ? superType.getAttributes() : new ArrayList<>();
        result.addAll(own);
        return result;
    }

    /** Position of the first attribute that this type declares itself. */
    public int getStartPos() {
        return superType != null ? superType.getAttributes().size() : 0;
    }

    public List<AttrDef> getOwnAttributes() {
        return Collections.unmodifiableList(own);
    }

    public AttrDef getAttribute(String attrName) {
        for (TypeDef t = this; t != null; t = t.superType) {
            for (AttrDef a : t.own) {
                if (a.name.equalsIgnoreCase(attrName)) {
                    return a;
                }
            }
        }
        return null;
    }
}
