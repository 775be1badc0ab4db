/*
 * AspectJ around-advice closure for getWorkflowAttachments, whose run casts the five state slots
 * in fixed order (service, Context, IDfWorkflow, IDfWorkitem, JoinPoint) and returns the result of
 * getWorkflowAttachments_aroundBody66 unchanged.
 */
package com.emc.d2fs.dctm.web.services.workflow;

import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2WorkflowService$AjcClosure67 extends AroundClosure {
   public D2WorkflowService$AjcClosure67(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      return D2WorkflowService.getWorkflowAttachments_aroundBody66((D2WorkflowService)state[0], (Context)state[1], (IDfWorkflow)state[2], (IDfWorkitem)state[3], (JoinPoint)state[4]);
   }
}
