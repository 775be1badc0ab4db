/*
 * Logging calls keyed by the name of the logging class. There are five levels to write at, five
 * matching checks for whether each is enabled, and calls to set a client context or mute output.
 * DfDjcbLogger forwards all of them to DfLogger.
 */
package com.seldevia.djcb;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * @exclude
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfLogger {
    public void fatal(String sClassName, String sMessage);
    public void error(String sClassName, String sMessage);
    public void warn(String sClassName, String sMessage);
    public void info(String sClassName, String sMessage);
    public void debug(String sClassName, String sMessage);

    public boolean isFatalEnabled(String sClassName);
    public boolean isErrorEnabled(String sClassName);
    public boolean isWarnEnabled(String sClassName);
    public boolean isInfoEnabled(String sClassName);
    public boolean isDebugEnabled(String sClassName);

    public void setClientContext (String ctx);
    public void mute(boolean fMute);
}
