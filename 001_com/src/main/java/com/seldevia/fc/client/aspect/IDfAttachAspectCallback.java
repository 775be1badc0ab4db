package com.seldevia.fc.client.aspect;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The callback is declared to throw any Exception. A caller that wraps such failures can use
 * DfAspectCallbackException, which keeps the original as its cause.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfAttachAspectCallback
{
   /**
    * Callback method called after the aspect is attached
    *
    * @param persistent the object the aspect was attached to
    * @throws Exception
    */
   public void doPostAttach(IDfPersistentObject persistent) throws Exception;
}
