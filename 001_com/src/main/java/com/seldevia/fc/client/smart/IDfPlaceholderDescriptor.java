package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.List;

/**
 * IDfPlaceholderDescriptors contain information about placeholders found in
 * SmartDocuments. A placeholder object is an object that stands in the place
 * for a particular kind of an object. A placeholder descriptor contains
 * information about the name, requiredness, constraints, and metadata that
 * are associated with a particular kind of object.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfPlaceholderDescriptor extends IDfConfigurable
{
    /**
     * Gets the name of this placeholder. This is the unique identifier of
     * each placeholder within a particular smart document.
     * @return The name of the placeholder.
     */
	public String getName();
	
	/**
	 * Sets the name of this placeholder.
	 * @param name The name of the placeholder.
	 */
	public void setName(String name);
	
	/**
	 * Gets any IDfConstraintDescriptors that are associated with
	 * this placeholder.
	 * @return A list of constraint descriptors.
	 */
	public List<IDfConstraintDescriptor> getConstraintDescriptors();
	
	/**
	 * Sets any IDfConstraintDescriptors that are associated with
	 * this placeholder.
	 */
	public void setConstraintDescriptors(List<IDfConstraintDescriptor> dfcds);
	
	/**
	 * Gets the "required" setting on the placeholder. A placeholder
	 * is required if an IDfSmartObject instance of an IDfSmartDocument
	 * must exist in order for an IDfSmartDocument to be assembled.
	 * @return True if the placeholder is required, false if not.
	 */
	public boolean isRequired();
	
	/**
	 * Sets the "required" setting on the placeholder.
	 * @param required True if the placeholder is required,
	 *   false if not
	 */
	public void setRequired(boolean required);

    /**
     * Gets the name of a relationship which is expected to exist between the
     * smartified document and the object fulfilling the placeholder.
     * @return The name of the relationship
     */
    public String getRelationshipName();

    /**
     * Sets the name of a relationship which is expected to exist between the
     * smartified document and the object fulfilling the placeholder.
     * @param relationshipName The name of the relationship
     */
    public void setRelationshipName(String relationshipName);

    /**
     * Gets the name of a role which the placeholder fulfills within the smartified
     * document.
     * @return The name of the role which the object fulfills
     */
    public String getRoleName();

    /**
     * Sets the name of a role which the placeholder fulfills within the smartified
     * document.
     * @param roleName The name of the role which the object fulfills
     */
    public void setRoleName(String roleName);

    /**
     * Gets the placeholder metadata XML.
     * @return The metadata XML
     */
	public String getMetadata();

    /**
     * Sets the placeholder metadata XML.
     * @param metadata The metadata XML
     */
	public void setMetadata(String metadata);
}
