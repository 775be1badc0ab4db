package com.seldevia.fc.lifecycle;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * An IDfLifecycleValidate interface is a class for users to implement a pre-transition
 * validation method.  In this interface, the pre-transition validation is implemented as a
 * plug-in module.
 */

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfLifecycleValidate {
    /**
     * Invoked by the Server to check if the object meets all the criteria of the given state.
     * Returns true if validation passes.  Users should implement exception handling in their
     * methods.
     */ 
   public boolean userValidate (IDfSysObject sysObject, String state) throws DfException;

}
