package com.seldevia.fc.client.impl.typeddata;

import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

// special typed data class used for materialized data objects
// contains child and parent ITypedData class for proper access and persistence
public class AggregateTypedData extends AbstractTypedData implements ITypedData
{
    /**
     * Access is routed by aggregate index. Child attributes go to m_childTypedData and all others
     * go to m_parentTypedData, each at the raw index from the aggregate type.
     */
    private ITypedData m_childTypedData; // data instance for child attributes
    private ITypedData m_parentTypedData; // data instance for parent attributes
    private static final long serialVersionUID = 5978699260696491993L;

    private IDfId m_parentId; // keep separate from m_id so cloned data can handle parent-sharing correctly

    public AggregateTypedData()
    {
        super((AggregateLiteType) null, (IDfId) null);
        m_parentId = DfId.DF_NULLID;
    }

    /**
    * The parentType is changed automatically when a parent is shared by a child.
    * The parent Type must be initialized for materialized (non-parent-sharing) behavior.
    */
    public AggregateTypedData(AggregateLiteType type, ITypedData parentData, IDfId objectId, boolean retainModifiedStatus)
    {       
        this(type, parentData, type == null ? null : new TypedData(type.getChildType(), objectId), retainModifiedStatus);
    }
    
    public AggregateTypedData(AggregateLiteType type, ITypedData parentData, ITypedData childData, boolean retainModifiedStatus)
    {       
        super(type, childData == null ? null : childData.getObjectId());
        // A null childData is replaced by an empty child with no object id, so m_childTypedData is
        // never null after construction.
        m_childTypedData = childData == null ? new TypedData(type.getChildType(), null) : childData;
        // This call must come after m_childTypedData is assigned, because reparent writes
        // i_sharing_parent into the child.
        reparent(parentData); // reparent also sets the id in the child
        // Clearing the flags here means only later edits report as modified.
        if (!retainModifiedStatus) 
             setModifiedIfExist(false);
    }
    
    /**
     * Missing attributes are skipped. While the parent is shared, setModified leaves parent
     * attributes alone.
     */
    private void setModifiedIfExist(boolean isModified) 
    {
        int lim = getAttrCount();
        for (int i = 0; i < lim; i++)
            if (!isMissing(i)) 
                setModified(i, isModified);
    }
    
    // change the parent of the data
    // If a child is no longer (or no longer parent sharing), then call getMaterializedData() to create a materialized copy of the data
    public void reparent(ITypedData parentData)
    {
        // With a parent, the child records the parent's id and the type is rebuilt if the parent's
        // type differs. Without one, a fresh parent is made under this object's own id, so the
        // data stops being parent-shared.
        AggregateLiteType origAggType = (AggregateLiteType) getType();        
        if (parentData != null)
        {
            m_parentTypedData = parentData;
            m_childTypedData.setId("i_sharing_parent", parentData.getObjectId());
            m_parentId = parentData.getObjectId();
            if (!parentData.getType().equals(origAggType.getParentType()))
            {
                // The type is cloned before reparenting, so the type instance held until now is
                // not changed in place.
                AggregateLiteType newParentType = (AggregateLiteType) origAggType.clone();
                newParentType.reparentType(parentData.getType());
                replaceType(newParentType);
            }
        }
        else // materialize the data instead
        {
            m_parentTypedData = new TypedData(origAggType.getParentType(), getObjectId());
            m_childTypedData.setId("i_sharing_parent", getObjectId());
            m_parentId = getObjectId();
        }
    }
    
    // The data is copied and the materialized copy can be retrieved with this method.
    // This is necessary because if the child is changing sharing statuses the parent typed data must not be disturbed. 
    public AggregateTypedData getMaterializedData()
    {
        // This is a deep copy. The parent clone takes this object's id, so after reparent
        // m_parentId equals the object id and the copy is not parent-shared.
        AggregateTypedData copy = (AggregateTypedData) super.clone();
        copy.m_childTypedData = (ITypedData) m_childTypedData.clone();
        ITypedData newParentTypedData = (ITypedData) m_parentTypedData.clone();
        // The cloned parent may still be read-only, but it must be writable because the copy owns
        // it.
        newParentTypedData.setReadOnly(false);
        newParentTypedData.setObjectId(getObjectId());
        copy.reparent(newParentTypedData);
        copy.setReadOnly(false);  // cloning of materialized copy originally read-only but m_parentData may have changed. 
        
        return copy;        
    }
    
    /**
     * The child is always deep-copied. While the parent is shared, the copy refers to the same
     * parent instance, so edits to that parent show in both.
     */
    public synchronized Object clone()
    {
        AggregateTypedData copy = (AggregateTypedData) super.clone();
        copy.m_childTypedData = (ITypedData) m_childTypedData.clone();
        if (isParentShared())  // do not clone the parent data if parent-sharing (shallow clone if parent is shared)
            copy.m_parentTypedData = m_parentTypedData;
        else
            copy.m_parentTypedData = (ITypedData) m_parentTypedData.clone();

        return copy;
    }
    
    /**
     * Any index not flagged as a child attribute goes to the parent data.
     */
    private ITypedData getTypedData(int attrIndex)
    {
        if (!getAggregateType().isChildAttribute(attrIndex))
            return m_parentTypedData;
        else
            return m_childTypedData;
    }
    
    private AggregateLiteType getAggregateType()
    {
        return (AggregateLiteType) getType();
    }
    
    public boolean isParentAttribute(int index)
    {
        return getAggregateType().isParentAttribute(index);
    }
    
    public boolean isChildAttribute(int index)
    {
        return getAggregateType().isChildAttribute(index);
    }
    
    public boolean isParentAttribute(String attrName)
    {
        return isParentAttribute(getAttrIndex(attrName));
    }
    
    public boolean isChildAttribute(String attrName)
    {
        return isChildAttribute(getAttrIndex(attrName));
    }
    
    /**
     * The parent counts as shared only when a parent id is set and differs from this object's id.
     * A materialized parent carries the same id, so it is not shared.
     */
    private boolean isParentShared()
    {
        return !m_parentId.isNull() && !getObjectId().equals(m_parentId);
    }
    
    private int getRawIndex(int aggIndex)
    {
        return getAggregateType().getRawIndex(aggIndex);
    }

    /**
     * aggIndex is an index into the aggregate type. getRawIndex converts it to the index inside
     * whichever data holds the attribute.
     */
    public int getValueCount(int aggIndex) 
    {
        return getTypedData(aggIndex).getValueCount(getRawIndex(aggIndex));
    }
        
    public String get(int aggIndex) 
    {
        return getTypedData(aggIndex).get(getRawIndex(aggIndex));
    }
    
    public final String getRepeating(int aggIndex, int valIndex) 
    {
        return getTypedData(aggIndex).getRepeating(getRawIndex(aggIndex), valIndex);
    }

    /**
     * Every write checks writability first, so a write to a shared parent attribute throws before
     * anything changes.
     */
    public final void set(int aggIndex, String value) 
    {
        verifyWritability(aggIndex);
        getTypedData(aggIndex).set(getRawIndex(aggIndex), value);
    }
        
    public void setRepeating(int aggIndex, int valIndex, String value) 
    {
        verifyWritability(aggIndex);
        getTypedData(aggIndex).setRepeating(getRawIndex(aggIndex), valIndex, value);
    }

    public void append(int aggIndex, String value) 
    {
        verifyWritability(aggIndex);
        getTypedData(aggIndex).append(getRawIndex(aggIndex), value);
    }

    public void insert(int aggIndex, int valIndex, String value) 
    {
        verifyWritability(aggIndex);
        getTypedData(aggIndex).insert(getRawIndex(aggIndex), valIndex, value);
    }

    public void remove(int aggIndex, int valIndex) 
    {
        verifyWritability(aggIndex);
        getTypedData(aggIndex).remove(getRawIndex(aggIndex), valIndex);
    }
    
    public void removeAll(int aggIndex)
    {
        verifyWritability(aggIndex);
        getTypedData(aggIndex).removeAll(getRawIndex(aggIndex));
    }

    public int find(int aggIndex, String value) 
    {
        return getTypedData(aggIndex).find(getRawIndex(aggIndex), value);
    }
    
    public void addAttr(Attribute attribute)
    {
        verifyWritability();

        // must increment child type's version number, since the child type will be reassembled with the parent
        // type's version number later
        AggregateLiteType type = (AggregateLiteType)getType();
        getChildTypedData().addAttr(attribute);

        // The new attribute always goes into the child. The aggregate type is then rebuilt from
        // the parent type, the child's updated type and the same super type.
        ILiteType parentType = type.getParentType();
        ILiteType childType = getChildTypedData().getType();
        AggregateLiteType superType = (AggregateLiteType) type.getSuperType();
        AggregateLiteType aggType = new AggregateLiteType(parentType, childType, 
        superType);
        replaceType(aggType);
    }
    
    /**
     * Parent attributes are read-only while the parent is shared, even if this data is writable.
     * Child attributes follow only the overall read-only flag.
     */
    private boolean isReadOnly(int aggIndex)
    {
        return isReadOnly() || (isParentAttribute(aggIndex) && isParentShared());
    }

    final public boolean isMissing(int aggIndex) 
    {
        return getTypedData(aggIndex).isMissing(getRawIndex(aggIndex));
    }

    // these methods allow manipulation of the child and parent typed data modification flags
    final public boolean isModified(int aggIndex) 
    {
        // Attributes that live in a shared parent always report as unmodified here.
        if (!isChildAttribute(aggIndex) && isParentShared())
            return false;
        else
            return getTypedData(aggIndex).isModified(getRawIndex(aggIndex));
    }

    public void setModified(int aggIndex, boolean isModified) 
    {
        // Flags on shared parent attributes are left untouched; every other attribute is updated.
        if (!isParentAttribute(aggIndex) || !isParentShared())
            getTypedData(aggIndex).setModified(getRawIndex(aggIndex), isModified);
    }

    /**
     * Unlike isModified, this result is not masked for shared parent attributes.
     */
    public java.util.List<Integer> getModifiedIndexes(int aggIndex)
    {
        return getTypedData(aggIndex).getModifiedIndexes(getRawIndex(aggIndex));
    }
    
    final public boolean isValidated(int aggIndex) 
    {
        if (!isChildAttribute(aggIndex) && isParentShared())
            return false;
        else
            return getTypedData(aggIndex).isValidated(getRawIndex(aggIndex));
    }

    final public void setValidated(int aggIndex, boolean isValidated) 
    {
        // Validation flags on shared parent attributes are left untouched.
        if (!isParentAttribute(aggIndex) || !isParentShared())
            getTypedData(aggIndex).setValidated(getRawIndex(aggIndex), isValidated);
    }

    /**
     * This is not masked for shared parent attributes, unlike isModified and isValidated.
     */
    final public boolean isModifiedButNotValidated(int aggIndex) 
    {
        return getTypedData(aggIndex).isModifiedButNotValidated(getRawIndex(aggIndex));
    }
    
    protected String getTraceStringDetails(boolean bVerbose)
    {
        StringBuilder sb = 
            new StringBuilder(super.getTraceStringDetails(bVerbose));
        // Child and parent data appear only in verbose output. The separator is added only when
        // the base details are non-empty.
        if (bVerbose)
        {
            if (sb.length() != 0)
                sb.append(", ");
            sb.append("child=").append(m_childTypedData);
            sb.append(", parent=").append(m_parentTypedData);
        }       
        
        return sb.toString();
    }
    
    ITypedData getChildTypedData()
    {
        return m_childTypedData;
    }

    public ITypedData getParentTypedData()
    {
        return m_parentTypedData;
    }
    
    // readonly error must be triggered if parent attribute is shared and nonwriteable   
    private void verifyWritability(int aggIndex)
    {
        if (isReadOnly(aggIndex))
            throw new UnsupportedOperationException("data is read-only");
    }

    // Custom serialization methods
    public void readExternal(ObjectInput objectInput)
            throws IOException, ClassNotFoundException
    {
        // The read order must match writeExternal: superclass state, then child, then parent.
        super.readExternal(objectInput);

        m_childTypedData = (ITypedData) objectInput.readObject();
        m_parentTypedData = (ITypedData) objectInput.readObject();
        // The child records the parent's id in i_sharing_parent (see reparent).
        m_parentId = m_childTypedData.getId("i_sharing_parent");
    }

    public void writeExternal(ObjectOutput objectOutput) throws IOException
    {
        super.writeExternal(objectOutput);

        objectOutput.writeObject(m_childTypedData);
        objectOutput.writeObject(m_parentTypedData);
    }
    
    /**
     * Reports the parent data's overall modified state, with no parent-sharing check.
     */
    public boolean isParentModified()
    {
        return m_parentTypedData.isModified();
    }

}
