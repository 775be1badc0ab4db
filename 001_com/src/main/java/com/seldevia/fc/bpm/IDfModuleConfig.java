package com.seldevia.fc.bpm;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfProperties;

/**
 * This interface allows access to the predefined dmi_moduleconfig object.
 */
public interface IDfModuleConfig
{
	/**
	 * Set the value of a predefined (named) ID attribute
	 * @param name the name of the attribute
	 * @param id the ID associated with the given name
	 */
	public void setIdParameter(String name, IDfId id) throws DfException;

	/**
	 * Get the value of a predefined (named) ID attribute
	 * @param name the name of the ID attribute
	 * @return the associated ID value
	 */
	public IDfId getIdParameter(String name) throws DfException;

	/**
	 * Remove the definition of a predefined (named) ID attribute.
	 * @param name the name of the attribute to remove
	 */
	public void removeIdParameter(String name) throws DfException;

	/**
	 * Set the value of a predefined (named) string attribute
	 * @param name the name of the attribute
	 * @param value the value associated with the attribute
	 */
	public void setStringParameter(String name, String value) throws DfException;

	/**
	 * Get the value of a predefined (named) string attribute
	 * @param name the name of the attribute
	 * @return the value associated with the attribute
	 */
	public String getStringParameter(String name) throws DfException;

	/**
	 * Remove the definition of a predefined (named) string attribute.
	 * @param name the name of the attribute to remove
	 */
	public void removeStringParameter(String name) throws DfException;

	/**
	 * Get the collection of string attributes currently defined.
	 * @return the collection of named string attributes defined
	 * for the module configuration.
	 */
	public IDfProperties getStringParameters() throws DfException;

	/**
	 * Get the collection of ID attributes currently defined.
	 * @return the collection of named ID attributes defined
	 * for the module configuration.
	 */
	public IDfProperties getIdParameters() throws DfException;
}
