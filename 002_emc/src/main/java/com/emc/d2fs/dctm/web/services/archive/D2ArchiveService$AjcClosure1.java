package com.emc.d2fs.dctm.web.services.archive;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Unpacks createVersion's state, indexes 0 to 8, and calls the body.
 */
public class D2ArchiveService$AjcClosure1 extends AroundClosure {
  public D2ArchiveService$AjcClosure1(Object[] args) {
    super(args);
  }
  
  public Object run(Object[] args) throws Throwable {
    Object result;
    boolean isAuto;
    Object[] state = this.state;
    D2ArchiveService service = (D2ArchiveService)state[0];
    Context context = (Context)state[1];
    String id = (String)state[2];
    String type = (String)state[3];
    String name = (String)state[4];
    String logEntry = (String)state[5];
    String checkinVersion = (String)state[6];
    // isAuto was boxed when stored and is unboxed before the call.
    isAuto = Conversions.booleanValue(state[7]);
    result = D2ArchiveService.createVersionImpl(service, context, id, type, name, logEntry, checkinVersion, isAuto, (JoinPoint)state[8]);
    // The String from the body goes back to the aspect and is cast by createVersion.
    return result;
  }
}
