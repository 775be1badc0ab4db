package com.emc.d2fs.services.content_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** <p>
 * Java class for anonymous complex type. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context" })
@XmlRootElement(name = "getSearchContentRequest")
public class GetSearchContentRequest implements Serializable {

	// The serialVersionUID stays fixed for serialization compatibility.
	private static final long serialVersionUID = 1L;
	// The context is the only required part. Unlike the facet request, contentTypeName is optional
	// here. id is qualified by the common namespace, while the other attributes use no namespace.
	// All flag-like attributes are strings and are passed through without parsing. A null field
	// leaves its attribute out of the XML.
	@XmlElement(
			namespace = "http://www.emc.com/d2fs/models/context", required = true)
	protected Context context;
	/** Gets the id of the node on which the widget is applied */
	@XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
	protected String id;
	/** Gets content type name. */
	@XmlAttribute(name = "contentTypeName")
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
	/** In case of facet search, checks whether children has to be checked or not. */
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

	/** Gets the id of the node on which the widget is applied */
	public String getId() {
		// The id is null when the attribute is absent from the incoming XML.
		return id;
	}

	/** Sets the id of the node on which the widget is applied */
	public void setId(String value) {
		this.id = value;
	}

	/** Gets content type name. */
	public String getContentTypeName() {
		return contentTypeName;
	}

	/** Sets content type name. */
	public void setContentTypeName(String value) {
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

	/** In case of facet search, checks whether children has to be checked or not. */
	public String getCheckChildren() {
		return checkChildren;
	}

	/** In case of facet search, checks whether children has to be checked or not. */
	public void setCheckChildren(String value) {
		// The value is stored unchanged, with no validation of allowed flag values in this class.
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
