package com.emc.common.dctm.methods;

import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * The c6_method_return type: the parameters that a server method is called with, in the aligned
 * repeating attributes param_names and param_values.
 */
public class C6MethodReturn extends DfSysObject implements IC6MethodReturn
{
	public void addParameter(String name, String value) throws DfException
	{
		// Always appended together, so index i of param_names matches index i of param_values.
		appendString("param_names", name);
		appendString("param_values", value);
	}
}
