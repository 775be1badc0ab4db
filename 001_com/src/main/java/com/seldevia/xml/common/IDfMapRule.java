/*
 * Cloneable bean shared by all mapping rules. It holds an element selection pattern, variables,
 * three metadata arrays, template-component arrays for owner, ACL, default ACL, object type,
 * object name and business policy, and storage locations, plus a rule name and comments.
 * IDfLinkRule, IDfNonXMLContentRule and IDfXMLContentRule extend it with their own settings, and
 * IDfXMLApp holds an array of these rules.
 */
package com.seldevia.xml.common;

public interface IDfMapRule extends DfApplication.IXmlCloneable {


	public DfApplication.Variable[] getVariables();
	public void setVariables(DfApplication.Variable[] variables);
	
	public IDfElementSelectionPattern getPattern();
	public void setPattern(IDfElementSelectionPattern pattern);
	/**
	 * Metadata comes in two forms side by side: plain DctmAttr arrays and TwoWayDctmAttr arrays.
	 * The action factory creators take them as templateMetadata and metadata2.
	 */
	public DfApplication.DctmAttr[] getMetaData();
	public void setMetaData(DfApplication.DctmAttr[] metaData);
	public DfApplication.TwoWayDctmAttr[] getTwoWayMetadata();
	public void setTwoWayMetadata(DfApplication.TwoWayDctmAttr[] value);
   	/**
   	 * Folder metadata is kept apart from the object's own metadata, and IDfXMLChildLocation also
   	 * takes it through setFolderMetadata.
   	 */
   	public DfApplication.DctmAttr[] getFolderMetadata();
   	public void setFolderMetadata(DfApplication.DctmAttr[] value); 

	/**
	 * Naming, ownership, ACL and type values are arrays of ITemplateComponent, the same type that
	 * the action factory creators take for their templates.
	 */
	public DfApplication.ITemplateComponent[] getOwnerName();
	public void setOwnerName(DfApplication.ITemplateComponent[] value);
	public DfApplication.ITemplateComponent[] getAclName();
	public void setAclName(DfApplication.ITemplateComponent[] value);
	public DfApplication.ITemplateComponent[] getAclDomain();
	public void setAclDomain(DfApplication.ITemplateComponent[] value);
	/**
	 * The default ACL is stored separately from the ACL name and ACL domain pair.
	 */
	public DfApplication.ITemplateComponent[] getDefaultACL();
	public void setDefaultACL(DfApplication.ITemplateComponent[] value);
	public DfApplication.ITemplateComponent[] getObjectType();
	public void setObjectType(DfApplication.ITemplateComponent[] value);
    public DfApplication.ITemplateComponent[] getObjectName();
	public void setObjectName(DfApplication.ITemplateComponent[] value);
	/**
	 * Policy name, state and scope follow the same three parts that
	 * IDfNodeTreeBuilder.attachBusinessPolicy takes as separate strings.
	 */
	public DfApplication.ITemplateComponent[] getPolicyName();
	public void setPolicyName(DfApplication.ITemplateComponent[] value);
	public DfApplication.ITemplateComponent[] getPolicyState();
	public void setPolicyState(DfApplication.ITemplateComponent[] value);
	public DfApplication.ITemplateComponent[] getPolicyScope();
	public void setPolicyScope(DfApplication.ITemplateComponent[] value);
	/**
	 * Storage locations, passed on as templateLocations to the action factory creators.
	 */
	public DfApplication.Location[] getLocations();
	public void setLocations(DfApplication.Location[] value);
	/**
	 * A plain-string name and comments that identify the rule, unlike the template-based values
	 * above.
	 */
	public String getRuleName();
    public void setRuleName(String name);
    public String getComments();
    public void setComments(String comments);
}
