package com.seldevia.fc.methodserver;

import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/** Interface to manage and validate method arguments given by user on command line.
*/
@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfMethodArgumentManager
{
	/** Extract single valued String argument.
		If requested argument is not found throws DfMethodArgumentException.
		@param name Name of argument (it is given by user in command-line)
		@throws DfMethodArgumentException if argument is not found
	*/
	public String getString(String name) throws DfMethodArgumentException;
	
	/** Extract single valued integer argument.
		If value cannot be parsed to integer returns null. If requested argument is not found throws DfMethodArgumentException.
		@param name Name of argument (it is given by user in command-line)
		@throws DfMethodArgumentException if argument is not found
	*/
	public Integer getInt(String name) throws DfMethodArgumentException;
	
	/** Extract single valued ID argument.
		If value cannot be parsed to ID returns null. If requested argument is not found throws DfMethodArgumentException.
		@param name Name of argument (it is given by user in command-line)
		@throws DfMethodArgumentException if argument is not found
	*/
	public IDfId getId(String name) throws DfMethodArgumentException;
	
	/** Extract boolean argument.
		If value cannot be parsed to boolean returns null. If requested argument is <b>not</b> found returns null.
		@param name Name of argument (it is given by user in command-line)
	*/
	public Boolean getBoolean(String name)  throws DfMethodArgumentException;
	
	/** Extract multiple valued ID argument.
		If value cannot be parsed to ID returns null. If requested argument is not found returns null.
		@param name Name of argument (it is given by user in command-line)
	*/
	public IDfId[] getIdList(String name)  throws DfMethodArgumentException;
	
	/** Extract multiple valued integer argument.
		If value cannot be parsed to int throws DfMethodArgumentException.
		@param name Name of argument (it is given by user in command-line)
	*/
	public int[] getIntList(String name) 
		throws DfMethodArgumentException;

	/**
		Check if value provided.
		@param name Name of argument (it is given by user in command-line)
		@return true if value for given argument provided by caller.
	*/
	public boolean isArgumentProvided(String name);

	/** Extract multiple valued String argument.
		If requested argument is not found returns empty array.
		@param name Name of argument (it is given by user in command-line)
	*/
	public String[] getStringList(String name)  throws DfMethodArgumentException;
	
	/** Extract all arguments with given name.
		If requested argument is not found returns empty array.
		@param name Name of argument (it is given by user in command-line)
	*/
	public String[] getRaw(String name);
	
	/**
		Method verifies if user passed "unknown" arguments to method.
		It makes sense to call this method after all arguments extracted.
		If "unknown" argument found, it throws DfMethodArgumentException.
		@throws DfMethodArgumentException if unknown argument found.
	*/
	public void checkForUnsupportedArguments()  throws DfMethodArgumentException;
}
