/*
 * Replays an intercepted getObjectsDownloadUrls call for AspectJ around advice. It reads the
 * service, context, two lists and join point from the state array stored by the constructor and
 * passes them to the static body.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DownloadService$AjcClosure15 extends AroundClosure
{

    public D2DownloadService$AjcClosure15(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        return D2DownloadService.getObjectsDownloadUrls_aroundBody14((D2DownloadService)state[0], (Context)state[1], (List)state[2], (List)state[3], (JoinPoint)state[4]);
    }
}
