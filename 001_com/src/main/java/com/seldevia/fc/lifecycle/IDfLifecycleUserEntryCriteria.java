package com.seldevia.fc.lifecycle;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * An IDfLifecycleUserEntryCriteria interface is a class for users to implement an entry
 * criteria method which enforces user-defined criteria/constraints upon a state.
 * In this interface, the entry criteria method is implemented as a plug-in module.
 * 
 * All entry methods are expected to return a boolean value, returning false or an exception
 * implies that the criteria specified by the method does not pass.
 */

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfLifecycleUserEntryCriteria {
   /**
    * Java method plug-in to enforce user-defined entry criteria.
    * 
    * The method is invoked by Content Server with the SysObject reference, the name of its
    * state and the user-defined action name as its parameters.  The entry criteria method
    * returns true if all the constraints specified in the method have been met.  Users should
    * implement exception handling in their methods.
    * 
    * @param sysObject - a reference to an IDfSysObject in the Content Server
    * @param state - name of the state that the input IDfSysObject is in
    * @param action - name of the action associated with the user action event.  The action 
    *            name is user-defined which the user action method can make use of.
    * @see com.seldevia.fc.common.DfException
    */
   public boolean userEntryCriteria (IDfSysObject sysObject, String state, String action) throws DfException;
}
