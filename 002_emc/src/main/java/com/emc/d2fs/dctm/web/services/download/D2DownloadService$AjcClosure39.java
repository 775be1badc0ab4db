/*
 * Replays an intercepted isProtectedInControlledView call for AspectJ around advice. run reads the
 * service, context, string, list and join point from the stored state and wraps the boolean answer
 * with Conversions.booleanObject.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2DownloadService$AjcClosure39 extends AroundClosure
{

    public D2DownloadService$AjcClosure39(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        return Conversions.booleanObject(D2DownloadService.isProtectedInControlledView_aroundBody38((D2DownloadService)state[0], (Context)state[1], (String)state[2], (List)state[3], (JoinPoint)state[4]));
    }
}
