package com.emc.d2fs.services.content_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** Used for retrieving facet contents.
 * <p>
 * Java class for anonymous complex type. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context" })
@XmlRootElement(name = "getFacetContentRequest")
public class GetFacetContentRequest implements Serializable {

	// The serialVersionUID stays fixed so serialized requests stay compatible across builds.
	private static final long serialVersionUID = 1L;
	// The context is a required element from the context namespace. The remaining fields are
	// attributes, so only context appears in propOrder. The id attribute is qualified with the
	// common namespace, unlike the other attributes, which are unqualified. contentTypeName is the
	// only required attribute. The flags viewMode, checkChildren and facetCountInfo are passed as
	// strings, and no value conversion happens in this class.
	@XmlElement(
			namespace = "http://www.emc.com/d2fs/models/context", required = true)
	protected Context context;
	/** Gets id of the node to be expanded. */
	@XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
	protected String id;
	/** Gets the content type name of the node. */
	@XmlAttribute(name = "contentTypeName", required = true)
	protected String contentTypeName;
	/** Gets the facet name of the node to show. */
	@XmlAttribute(name = "facetName")
	protected String facetName;
	/** Gets the facet value of the node to show. */
	@XmlAttribute(name = "facetValue")
	protected String facetValue;
	/** Gets the facet name of the node to reset. */
	@XmlAttribute(name = "resetFacetName")
	protected String resetFacetName;
	/** Used to distinguish between Browser view and browser folder dialog. */
	@XmlAttribute(name = "viewMode")
	protected String viewMode;
	/** Used to skip checking on children. */
	@XmlAttribute(name = "checkChildren")
	protected String checkChildren;
	/** Used to request facet count information retrieval. */
	@XmlAttribute(name = "facetCountInfo")
	protected String facetCountInfo;

	/** Gets a context which contains RepositoryName and other definitions for
	 * repository. */
	public Context getContext() {
		return context;
	}

	/** Sets a context which contains RepositoryName and other definitions for
	 * repository. */
	public void setContext(Context value) {
		this.context = value;
	}

	/** Gets id of the node to be expanded. */
	public String getId() {
		// The id may be null since the attribute is optional, for instance when no specific node
		// is being expanded.
		return id;
	}

	/** Sets id of the node to be expanded. */
	public void setId(String value) {
		this.id = value;
	}

	/** Gets the content type name of the node. */
	public String getContentTypeName() {
		return contentTypeName;
	}

	/** Sets the content type name of the node. */
	public void setContentTypeName(String value) {
		// contentTypeName is required by the schema. Leaving it null makes the marshalled request
		// invalid against that schema.
		this.contentTypeName = value;
	}

	/** Gets the facet name of the node to show. */
	public String getFacetName() {
		return facetName;
	}

	/** Sets the facet name of the node to show. */
	public void setFacetName(String value) {
		this.facetName = value;
	}

	/** Gets the facet value of the node to show. */
	public String getFacetValue() {
		return facetValue;
	}

	/** Sets the facet value of the node to show. */
	public void setFacetValue(String value) {
		this.facetValue = value;
	}

	/** Gets the facet name of the node to reset. */
	public String getResetFacetName() {
		return resetFacetName;
	}

	/** Sets the facet name of the node to reset. */
	public void setResetFacetName(String value) {
		this.resetFacetName = value;
	}

	/** Used to distinguish between Browser view and browser folder dialog. */
	public String getViewMode() {
		return viewMode;
	}

	/** Used to distinguish between Browser view and browser folder dialog. */
	public void setViewMode(String value) {
		this.viewMode = value;
	}

	/** Used to skip checking on children. */
	public String getCheckChildren() {
		return checkChildren;
	}

	/** Used to skip checking on children. */
	public void setCheckChildren(String value) {
		// The value is stored as given. How a string here is read as true or false is decided by
		// whoever handles the request.
		this.checkChildren = value;
	}

	/** Used to request facet count information retrieval. */
	public String getFacetCountInfo() {
		return facetCountInfo;
	}

	/** Used to request facet count information retrieval. */
	public void setFacetCountInfo(String value) {
		this.facetCountInfo = value;
	}

}
