package com.emc.d2fs.models.repository_info;

import com.emc.d2fs.models.application.Application;
import com.emc.d2fs.models.repository.Repository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for repository_info complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "repository_info", propOrder = { "applications", "repository" })
public class RepositoryInfo implements Serializable {

	// Fixed serial version; the Application and Repository values must be serializable too, or
	// serializing an instance fails.
	private static final long serialVersionUID = 1L;

	// No @XmlElement here, so with field access the element is named applications, matching the
	// propOrder entry.
	protected List<Application> applications;

	protected Repository repository;
	// The wrapper Boolean allows null, and a null value omits the attribute from the XML instead
	// of writing false.
	@XmlAttribute(name = "is_allow_application_selection")
	protected Boolean isAllowApplicationSelection;
	// Null means the attribute is absent; callers must tell null apart from FALSE.
	@XmlAttribute(name = "is_matrix_application_mode")
	protected Boolean isMatrixApplicationMode;
	// Optional attribute; null leaves it out.
	@XmlAttribute(name = "default_application_name")
	protected String defaultApplicationName;

	/**
	 * Gets the value of the applications property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the applications property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getApplications().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Application }
	 * 
	 * 
	 */
	public List<Application> getApplications() {
		// Lazily creating the list means the getter never returns null and writes no applications
		// elements while the list is empty.
		if (applications == null) {
			applications = new ArrayList<Application>();
		}
		return this.applications;
	}

	/**
	 * Gets the value of the repository property.
	 * 
	 * @return possible object is {@link Repository }
	 * 
	 */
	public Repository getRepository() {
		return repository;
	}

	/**
	 * Sets the value of the repository property.
	 * 
	 * @param value
	 *            allowed object is {@link Repository }
	 * 
	 */
	public void setRepository(Repository value) {
		this.repository = value;
	}

	/**
	 * Gets the value of the isAllowApplicationSelection property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isIsAllowApplicationSelection() {
		// This can return null, so unboxing it straight into a boolean throws NullPointerException
		// when the attribute was absent.
		return isAllowApplicationSelection;
	}

	/**
	 * Sets the value of the isAllowApplicationSelection property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsAllowApplicationSelection(Boolean value) {
		this.isAllowApplicationSelection = value;
	}

	/**
	 * Gets the value of the isMatrixApplicationMode property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isIsMatrixApplicationMode() {
		// Null when the attribute was absent; check for null before unboxing.
		return isMatrixApplicationMode;
	}

	/**
	 * Sets the value of the isMatrixApplicationMode property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsMatrixApplicationMode(Boolean value) {
		this.isMatrixApplicationMode = value;
	}

	/**
	 * Gets the value of the defaultApplicationName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDefaultApplicationName() {
		return defaultApplicationName;
	}

	/**
	 * Sets the value of the defaultApplicationName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDefaultApplicationName(String value) {
		this.defaultApplicationName = value;
	}

}
