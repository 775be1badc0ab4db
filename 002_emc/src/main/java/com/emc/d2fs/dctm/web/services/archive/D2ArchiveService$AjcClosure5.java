package com.emc.d2fs.dctm.web.services.archive;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Unpacks testExists' state, indexes 0 to 5, and calls the body.
 */
public class D2ArchiveService$AjcClosure5 extends AroundClosure {
  public D2ArchiveService$AjcClosure5(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) throws Throwable {
    boolean exists;
    Object[] state = this.state;
    D2ArchiveService service = (D2ArchiveService)state[0];
    Context context = (Context)state[1];
    String id = (String)state[2];
    String type = (String)state[3];
    String name = (String)state[4];
    exists = D2ArchiveService.testExistsImpl(service, context, id, type, name, (JoinPoint)state[5]);
    // The aspect works on objects, so the result is boxed; testExists unboxes it.
    return Conversions.booleanObject(exists);
  }
}
