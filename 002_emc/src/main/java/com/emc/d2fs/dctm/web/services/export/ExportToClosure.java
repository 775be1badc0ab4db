/*
 * Closure that InjectSessionAspect runs for exportTo; it unpacks the saved argument array and
 * calls exportToImpl.
 */
package com.emc.d2fs.dctm.web.services.export;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExportToClosure extends AroundClosure
{
  public ExportToClosure(Object[] paramArrayOfObject)
  {
    super(paramArrayOfObject);
  }

  public Object run(Object[] paramArrayOfObject)
  {
    Object[] arrayOfObject = this.state;
    // Reads the state array in the order exportTo filled it: service, context, five strings, then
    // the join point.
    return D2ExportService.exportToImpl((D2ExportService)arrayOfObject[0], (Context)arrayOfObject[1], (String)arrayOfObject[2], (String)arrayOfObject[3], (String)arrayOfObject[4], (String)arrayOfObject[5], (String)arrayOfObject[6], (JoinPoint)arrayOfObject[7]);
  }
}
