/*
 * Replays an intercepted extractProperties call for AspectJ around advice. It casts the captured
 * slots back to the service, context, string, File, three strings and join point of the static
 * body.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DownloadService$AjcClosure31 extends AroundClosure
{

    public D2DownloadService$AjcClosure31(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        return D2DownloadService.extractProperties_aroundBody30((D2DownloadService)state[0], (Context)state[1], (String)state[2], (File)state[3], (String)state[4], (String)state[5], (String)state[6], (JoinPoint)state[7]);
    }
}
