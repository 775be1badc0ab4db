package com.seldevia.fc.client.aspect;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The callback is declared to throw any Exception, just like the attach callback. A caller can
 * wrap it in DfAspectCallbackException.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfDetachAspectCallback
{
   /**
    * Callback method called after the aspect is detached
    *
    * @param persistent the object the aspect was detached from
    * @throws Exception
    */
   public void doPostDetach(IDfPersistentObject persistent) throws Exception;
}
