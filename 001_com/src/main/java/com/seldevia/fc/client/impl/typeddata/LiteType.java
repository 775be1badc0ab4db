package com.seldevia.fc.client.impl.typeddata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A type as typed data sees it: a name, an optional super type, and the ordered attributes,
 * those inherited from the super type first. Version stamps tell cached copies apart.
 */
public class LiteType implements ILiteType, Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    private String m_name;
    private ILiteType m_superType;
    /**
     * List order is the attribute index, and m_byName maps names to the same objects.
     */
    private List<Attribute> m_attrs = new ArrayList<Attribute>();
    private Map<String, Attribute> m_byName = new HashMap<String, Attribute>();
    private boolean m_readOnly;
    private int m_vstamp;
    private int m_version;
    private int m_cacheVStamp;

    public LiteType()
    {
        this("", null);
    }

    public LiteType(String name)
    {
        this(name, null);
    }

    /**
     * A type that starts with a copy of every attribute of superType.
     */
    public LiteType(String name, ILiteType superType)
    {
        m_name = name;
        m_superType = superType;
        if (superType != null)
        {
            for (int i = 0; i < superType.getAttrCount(); i++)
            {
                // Copies, so setting indices here leaves the super type's attributes alone.
                // Inherited attributes take indices 0 to n-1.
                put(superType.getAttr(i).copy());
            }
        }
    }

    private void put(Attribute attr)
    {
        // The stored attribute's index is its list position.
        attr.setIndex(m_attrs.size());
        m_attrs.add(attr);
        // addAttr refuses names already present, so list and map stay in step.
        m_byName.put(attr.getName(), attr);
    }

    /**
     * Drops every attribute, for a subclass that lays them out again.
     */
    protected void clearAttrs()
    {
        // The super type and the version stamps are kept.
        m_attrs.clear();
        m_byName.clear();
    }

    public void setVersionInfo(int vstamp, int version, int cacheVStamp)
    {
        m_vstamp = vstamp;
        m_version = version;
        m_cacheVStamp = cacheVStamp;
    }

    public String getName()
    {
        return m_name;
    }

    public String getDeclaredParentTypeName()
    {
        return m_superType == null ? null : m_superType.getName();
    }

    /**
     * A plain type belongs to no aspect.
     */
    public String getAspectName()
    {
        return null;
    }

    public boolean isAspectDataShareable()
    {
        return false;
    }

    public ILiteType getSuperType()
    {
        return m_superType;
    }

    public ILiteType getUnextendedType()
    {
        return this;
    }

    /**
     * This type or one of its super types is called name.
     */
    public boolean isTypeOf(String name)
    {
        return m_name.equals(name) || isSubTypeOf(name);
    }

    public boolean isSubTypeOf(String name)
    {
        // Starts at the super type, so a type is not a sub type of itself. A null name matches
        // nothing.
        for (ILiteType type = m_superType; type != null; type = type.getSuperType())
        {
            if (type.getName().equals(name))
                return true;
        }
        return false;
    }

    public int getAttrCount()
    {
        return m_attrs.size();
    }

    public boolean hasAttr(String name)
    {
        return m_byName.containsKey(name);
    }

    public boolean isSuperTypeAttribute(String name)
    {
        // Asks only the direct super type's hasAttr, so an attribute added to this type alone
        // gives false.
        return m_superType != null && m_superType.hasAttr(name);
    }

    public int getAttrIndex(String name) throws NoSuchAttributeException
    {
        // Throws NoSuchAttributeException for an unknown name rather than returning -1.
        return getAttr(name).getIndex();
    }

    public String getAttrName(int index) throws NoSuchAttributeException
    {
        return getAttr(index).getName();
    }

    public Attribute getAttr(int index) throws NoSuchAttributeException
    {
        if (index < 0 || index >= m_attrs.size())
            throw new NoSuchAttributeException(index);
        return m_attrs.get(index);
    }

    public Attribute getAttr(String name) throws NoSuchAttributeException
    {
        Attribute attr = m_byName.get(name);
        if (attr == null)
            throw new NoSuchAttributeException(name);
        return attr;
    }

    public Attribute getAttrById(String id) throws NoSuchAttributeException
    {
        Attribute attr = getAttrByIdIfPresent(id);
        if (attr == null)
            throw new NoSuchAttributeException(id);
        return attr;
    }

    public Attribute getAttrIfPresent(String name)
    {
        return m_byName.get(name);
    }

    public Attribute getAttrByIdIfPresent(String id)
    {
        // Linear scan where the first attribute with that id wins. id must not be null.
        for (Attribute attr : m_attrs)
        {
            if (id.equals(attr.getId()))
                return attr;
        }
        return null;
    }

    /**
     * Adds a copy of the attribute at the end.
     * @throws UnsupportedOperationException when the type is read-only
     * @throws IllegalArgumentException when the type has an attribute of that name
     */
    public void addAttr(Attribute attrToAdd)
    {
        if (m_readOnly)
            throw new UnsupportedOperationException("type " + m_name + " is read-only");
        if (hasAttr(attrToAdd.getName()))
            throw new IllegalArgumentException("Attribute already present: " + attrToAdd.getName());
        // Stores a copy, so the caller's attribute keeps its own index.
        put(attrToAdd.copy());
    }

    public boolean isReadOnly()
    {
        return m_readOnly;
    }

    public void setReadOnly(boolean readonly)
    {
        m_readOnly = readonly;
    }

    /**
     * A writable copy with its own attribute list; the super type is shared.
     */
    public Object clone()
    {
        try
        {
            LiteType copy = (LiteType)super.clone();
            // super.clone would share the list and map with the original, so both are rebuilt with
            // copied attributes.
            copy.m_attrs = new ArrayList<Attribute>();
            copy.m_byName = new HashMap<String, Attribute>();
            for (Attribute attr : m_attrs)
            {
                copy.put(attr.copy());
            }
            // Version info is copied as is, and only the read-only flag is reset.
            copy.m_readOnly = false;
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public int getVStamp()
    {
        return m_vstamp;
    }

    public int getVersion()
    {
        return m_version;
    }

    public int getCacheVStamp()
    {
        return m_cacheVStamp;
    }

    public boolean isLightObjectType()
    {
        return false;
    }

    public boolean isAspectAttrDefType()
    {
        return false;
    }

    /**
     * Same name, same version stamp and the same attributes in the same order.
     */
    public boolean equals(Object other)
    {
        if (this == other)
            return true;
        if (!(other instanceof LiteType))
            return false;
        LiteType that = (LiteType)other;
        // Super type, version, cache stamp and read-only flag are ignored, and attributes compare
        // by Attribute.equals, which ignores ids. Any subclass, such as AggregateLiteType, can
        // equal a plain LiteType.
        return m_name.equals(that.m_name) && m_vstamp == that.m_vstamp && m_attrs.equals(that.m_attrs);
    }

    public int hashCode()
    {
        // Uses the name only, consistent with equals since equal types share a name.
        return m_name.hashCode();
    }

    public String toString()
    {
        return m_name + m_attrs;
    }
}
