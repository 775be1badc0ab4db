/*
 * Replays an intercepted getDownloadObjectId call for AspectJ around advice. It forwards the
 * service, context, one string and join point held in the inherited state array to the static
 * body.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DownloadService$AjcClosure9 extends AroundClosure
{

    public D2DownloadService$AjcClosure9(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        return D2DownloadService.getDownloadObjectId_aroundBody8((D2DownloadService)state[0], (Context)state[1], (String)state[2], (JoinPoint)state[3]);
    }
}
