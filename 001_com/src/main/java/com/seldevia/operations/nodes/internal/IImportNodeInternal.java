package com.seldevia.operations.nodes.internal;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;
import com.seldevia.operations.IDfImportNode;

import java.util.Set;

/**
 * This is node interface for an import node that provides information for 
 * an import node that is added to the node tree using IDfPackageBuilder.
 *                  
 */
@Visibility(visibility= VisibilityType.INTERNAL)
public interface IImportNodeInternal extends IDfImportNode
{
    /**
     * Sets the enable full text index flag.
     * @param enabled whether indexing is enabled.
     */
    public void enableFullTextIndex(boolean enabled);
    
    /**
     * Gets the value of isEnabledFullTextIndex
     * @return the value of isEnabledFullTextIndex
     * @throws DfException if error
     */
    public boolean isEnabledFullTextIndex() throws DfException;
    
    /**
     * Constant value for no apply lifecycle information
     */
    public final static int LIFECYCLE_NO_STATE = 0;
    
    /**
     * Constant value for apply default lifecycle information
     */
    public final static int LIFECYCLE_DEFAULT_STATE = 1;
    
    /**
     * Constant value for apply current lifecycle information
     */
    public final static int LIFECYCLE_CURRENT_STATE = 2;
    
    /**
     * Gets state for which this life cycle information is applied
     * @return state
     */
    public int getLifecycleState();
    
    /**
     * Sets the state for which to apply this life cycle information
     * @param state
     */
	public void setLifecycleState(int state);
	
	/**
	 * Sets the flag of using template ACL for import
	 * @param value
	 */
	public void useTemplateACL(boolean value);

    /**
     * Records the id of the object created for this import.
     */
    public void setNewObjectId(IDfId objectId) throws DfException;
    
    /**
     * Returns the aspect names to attach to the imported object.
     */
    public Set<String> getAttachAspects();
}
