/*
 * Closure that InjectSessionAspect runs for getExportFolderUrls; it unpacks the saved argument
 * array and calls getExportFolderUrlsImpl.
 */
package com.emc.d2fs.dctm.web.services.export;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GetExportFolderUrlsClosure extends AroundClosure
{
  public GetExportFolderUrlsClosure(Object[] paramArrayOfObject)
  {
    super(paramArrayOfObject);
  }

  public Object run(Object[] paramArrayOfObject)
  {
    Object[] arrayOfObject = this.state;
    // Slots 3 and 4 hold the boxed boolean and int, which are unboxed with Conversions before the
    // call.
    return D2ExportService.getExportFolderUrlsImpl((D2ExportService)arrayOfObject[0], (Context)arrayOfObject[1], (String)arrayOfObject[2], Conversions.booleanValue(arrayOfObject[3]), Conversions.intValue(arrayOfObject[4]), (JoinPoint)arrayOfObject[5]);
  }
}
