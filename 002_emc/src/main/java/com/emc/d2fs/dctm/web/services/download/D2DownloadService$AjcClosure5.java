/*
 * Replays an intercepted setFile call for AspectJ around advice. It passes the stored service,
 * context, string, File, string and join point to the static body.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class D2DownloadService$AjcClosure5 extends AroundClosure
{

    public D2DownloadService$AjcClosure5(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        D2DownloadService.setFile_aroundBody4((D2DownloadService)state[0], (Context)state[1], (String)state[2], (File)state[3], (String)state[4], (JoinPoint)state[5]);
        // The setFile body's result is not used, so null is handed back to satisfy run's Object
        // return type.
        return null;
    }
}
