/*
 * Replays an intercepted addRendition call for AspectJ around advice, casting the stored slots
 * back to typed arguments for the static body.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2DownloadService$AjcClosure7 extends AroundClosure
{

    public D2DownloadService$AjcClosure7(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // Slot 5 is a boxed int unwrapped by Conversions.intValue.
        D2DownloadService.addRendition_aroundBody6((D2DownloadService)state[0], (Context)state[1], (String)state[2], (File)state[3], (String)state[4], Conversions.intValue(state[5]), (String)state[6], (JoinPoint)state[7]);
        // run returns null after the call, so advice that proceeds here gets no value back.
        return null;
    }
}
