package com.emc.d2fs.dctm.api.services.relation;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a relation creation: the relation type's name, the description and the link
 * type of the new relation, beside the parent and child ids.
 */
@XmlType(name = "D2CreateRelationProfile", namespace = "http://relation.services.api.dctm.d2fs.emc.com/")
public class D2CreateRelationProfile extends D2RelationProfile {

	private static final long serialVersionUID = 1L;

	public void setRelationName(String relationName) {
		setBean(relationName);
	}

	public String getRelationName() {
		return (String) getBean(null);
	}

	public void setDescription(String description) {
		setBean(description);
	}

	public String getDescription() {
		return (String) getBean(null);
	}

	/**
	 * When null or empty, the relation configuration picks the child version; otherwise the value
	 * goes to addChildRelative as given.
	 */
	public void setLinkType(String linkType) {
		setBean(linkType);
	}

	public String getLinkType() {
		return (String) getBean(null);
	}
}
