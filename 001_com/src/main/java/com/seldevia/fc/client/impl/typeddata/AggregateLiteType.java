package com.seldevia.fc.client.impl.typeddata;

/**
 * The type of data made of a parent's data and a child's data: the parent type's attributes
 * first, then those of the child type that the parent lacks. Each aggregate index maps to the
 * index of the attribute in the part (parent or child) that holds it.
 */
public class AggregateLiteType extends LiteType
{
    private static final long serialVersionUID = 1L;

    private ILiteType m_parentType;
    private final ILiteType m_childType;
    private final AggregateLiteType m_superType;
    private boolean[] m_isChild;
    private int[] m_rawIndex;

    public AggregateLiteType(ILiteType parentType, ILiteType childType, AggregateLiteType superType)
    {
        // Passes no super type, so the type starts with no attributes and build lays them all out.
        super(childType.getName(), null);
        m_childType = childType;
        m_superType = superType;
        // Runs after m_childType is set, since the layout reads it.
        build(parentType);
    }

    private LiteType layout(ILiteType parentType)
    {
        LiteType layout = new LiteType(m_childType.getName());
        for (int i = 0; i < parentType.getAttrCount(); i++)
        {
            layout.addAttr(parentType.getAttr(i));
        }
        for (int i = 0; i < m_childType.getAttrCount(); i++)
        {
            // A child attribute named like a parent attribute is dropped, so the parent's wins.
            // Parent a, b and child b, c give a, b, c.
            if (!parentType.hasAttr(m_childType.getAttrName(i)))
                layout.addAttr(m_childType.getAttr(i));
        }
        return layout;
    }

    private void build(ILiteType parentType)
    {
        m_parentType = parentType;
        LiteType layout = layout(parentType);
        // Drops the layout of an earlier parent when reparentType builds again.
        clearAttrs();
        int count = layout.getAttrCount();
        m_isChild = new boolean[count];
        m_rawIndex = new int[count];
        for (int i = 0; i < count; i++)
        {
            String name = layout.getAttrName(i);
            // Parent attributes keep their own index, and child ones are looked up by name. With
            // parent a, b and child b, c, attribute c sits at 2 with raw index 1.
            if (i < parentType.getAttrCount())
            {
                m_rawIndex[i] = i;
            }
            else
            {
                m_isChild[i] = true;
                m_rawIndex[i] = m_childType.getAttrIndex(name);
            }
            // Calls the inherited addAttr, since this class's override always throws.
            super.addAttr(layout.getAttr(i));
        }
    }

    /**
     * Puts the type of another parent in place of the parent type. The new parent must hold the
     * attributes of the old one in the same order.
     */
    public void reparentType(ILiteType parentType)
    {
        // Only names up to the old parent's count are compared, so a new parent may add attributes
        // at the end. A shorter one fails in getAttrName with NoSuchAttributeException.
        for (int i = 0; i < m_parentType.getAttrCount(); i++)
        {
            if (!m_parentType.getAttrName(i).equals(parentType.getAttrName(i)))
                throw new IllegalArgumentException("Parent type " + parentType.getName() + " does not match " + m_parentType.getName());
        }
        build(parentType);
    }

    /**
     * Attributes go into the child part; use the child data's addAttr and build a new aggregate.
     */
    public void addAttr(Attribute attrToAdd)
    {
        throw new UnsupportedOperationException("Attributes of an aggregate type are added to its child type");
    }

    /**
     * The aggregate type of the parent's parent, or null.
     */
    public ILiteType getSuperType()
    {
        return m_superType;
    }

    public ILiteType getParentType()
    {
        return m_parentType;
    }

    public ILiteType getChildType()
    {
        return m_childType;
    }

    public boolean isChildAttribute(int index)
    {
        return m_isChild[index];
    }

    public boolean isParentAttribute(int index)
    {
        return !m_isChild[index];
    }

    /**
     * Index of the attribute within the parent or child type that holds it.
     */
    public int getRawIndex(int index)
    {
        return m_rawIndex[index];
    }

    public Object clone()
    {
        AggregateLiteType copy = (AggregateLiteType)super.clone();
        // Parent, child and super types stay shared with the copy.
        copy.m_isChild = m_isChild.clone();
        copy.m_rawIndex = m_rawIndex.clone();
        return copy;
    }
}
