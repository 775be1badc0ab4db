/*
 * Replays an intercepted getDownloadFileDetails call for AspectJ around advice. The constructor
 * keeps the service, context, two lists and join point, and run returns whatever the static body
 * returns.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DownloadService$AjcClosure21 extends AroundClosure
{

    public D2DownloadService$AjcClosure21(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        return D2DownloadService.getDownloadFileDetails_aroundBody20((D2DownloadService)state[0], (Context)state[1], (List)state[2], (List)state[3], (JoinPoint)state[4]);
    }
}
