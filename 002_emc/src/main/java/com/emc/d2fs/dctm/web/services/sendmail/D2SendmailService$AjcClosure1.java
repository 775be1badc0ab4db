package com.emc.d2fs.dctm.web.services.sendmail;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Closure that the session aspect invokes to run the real sendMail body.
 */
public class D2SendmailService$AjcClosure1 extends AroundClosure {
   public D2SendmailService$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The state order must match the array built in sendMail, which is the arguments followed by
      // the join point. The boxed boolean at index 6 is unboxed here.
      D2SendmailService.sendMailBody((D2SendmailService)state[0], (Context)state[1], (List)state[2], (List)state[3], (String)state[4], (String)state[5], Conversions.booleanValue(state[6]), (String)state[7], state[8], (JoinPoint)state[9]);
      return null;
   }
}
