package com.seldevia.fc.lifecycle;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * An IDfLifecycleUserPostProcessing interface is a class for users to implement a
 * post-processing method.  In this interface, the post-processing method is implemented 
 * as a plug-in module.
 */
@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfLifecycleUserPostProcessing {
	   /**
	    * Java method plug-in implementing post-processing for a user-defined action name.
	    * 
	    * The method is invoked by Content Server with the SysObject reference, the name of its
	    * state and the user-defined action name as its parameters.  The method has no return to
	    * Content Server and any failure of the post-processing method causes an exception to be
	    * thrown. Users should implement exception handling in their methods.
	    * 
	    * @param sysObject - a reference to an IDfSysObject in the Content Server
	    * @param state - name of the state that the input IDfSysObject is in
	    * @param action - name of the action associated with the user action event.  The action 
	    *            name is user-defined which the user action method can make use of.
	    */
   public void userPostProcessing (IDfSysObject sysObject, String state, String action) throws DfException;
}
