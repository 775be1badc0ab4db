package com.seldevia.fc.lifecycle;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * An IDfLifecycleUserAction interface is a class for users to implement a user action Java 
 * method.  The implementing Java method must be available for the Content Server to find it
 * at run-time. 
 * 
 * Users can implement their own user action Java method by writing a class that implements
 * this interface and is available to the Content Server.  In this class, the user action
 * method is implemented as a plug-in module.  Since the user action Java method has no return
 * to Content Server, an exception is thrown if the implementation of the method fails.
 */
@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfLifecycleUserAction {
   /**
    * Java method plug-in implementing the user action for a user-defined action name.
    * 
    * The method is invoked by Content Server with the SysObject reference, the name of its
    * state and the user-defined action name as its parameters.  The method has no return to
    * Content Server and any failure of the user action causes an exception to be thrown.
    * 
    * @param sysObject - a reference to an IDfSysObject in the Content Server
    * @param state - name of the state that the input IDfSysObject is in
    * @param action - name of the action associated with the user action event.  The action 
    *            name is user-defined which the user action method can make use of.
    */
   public void userAction (IDfSysObject sysObject, String state, String action) throws DfException;
}
