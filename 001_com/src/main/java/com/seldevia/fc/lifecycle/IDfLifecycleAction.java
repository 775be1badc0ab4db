/*
 * Callback that receives a sysobject, its state name, an action name and an untyped argument Map.
 */
package com.seldevia.fc.lifecycle;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.Map;

public interface IDfLifecycleAction {

	public void action(IDfSysObject object, String state, String action, Map arguments) throws DfException;
	
}
