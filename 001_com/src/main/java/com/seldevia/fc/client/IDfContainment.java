package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/** An IDfContainment object is an object that exists in the repository and that
 * describes a containment relationship between an assembly and one of its
 * components. The containment relationship exists only to describe the position
 * of the component within the assembly and to record properties of the
 * containment itself.
 * <p>
 * <code>IDfContainment</code> objects are constrained to only one containment
 * relationship. A 1 to 1 relationship exists between a containment object and a
 * containment relationship.
 *
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfContainment extends IDfPersistentObject
{
    /**
     * Represents an unspecified containment copy behavior.
     */
    public static final int COPY_UNSPECIFIED = 0;

    /**
     * Represents a reference containment copy behavior.
     */
    public static final int COPY_REFERENCE = 1;

    /**
     * Represents a copy containment copy behavior.
     */
    public static final int COPY_COPY = 2;
    
    /**
     * Gets the parent_id attribute.
     * @return the repository id
     */

    public IDfId getParentId() throws DfException;

    /**
     * Gets the order_no attribute.
     * @return the order_no
     */

    public double getOrderNumber() throws DfException;

    /**
     * Gets the component_id attribute.
     * @return the component_id
     */

	public IDfId getComponentId() throws DfException;

    /**
     * Gets the version label used to retrieve the component.
     * @return the version label used to retrieve the component
     */

    public String getVersionLabel() throws DfException;

    /**
     * Gets the copy_behavior attribute.
     * @return int the copy behavior
     */

    public int getCopyBehavior() throws DfException;

    /**
     * Indicates if this containment relationship causes the component to be
     * forced to the version in the map node.
     * @return the usenodever_label flag
     */

    public boolean getUseNodeVerLabel() throws DfException;

    /**
     * Indicates if the component of this relationship should be cascaded.
     *
     * @return boolean indicating if the component is to be cascaded
     */

	public boolean getFollowAssembly() throws DfException;

}
