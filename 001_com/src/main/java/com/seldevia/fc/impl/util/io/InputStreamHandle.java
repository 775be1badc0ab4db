/*
 * Wraps an input stream so that a stream never closed can still be found and closed later. Each
 * handle registers a DisposableData with ResourceHousekeeper; close marks it closed, and if
 * dispose is called while it is still open, it logs an error with the creation stack, when one was
 * captured, and closes the stream itself. A static preferences observer keeps the flag that
 * decides whether creation stacks are captured.
 */
package com.seldevia.fc.impl.util.io;

import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.common.DfPreferences;
import com.seldevia.fc.common.impl.preferences.IPreferencesObserver;
import com.seldevia.fc.common.impl.preferences.TypedPreferences;
import com.seldevia.fc.impl.util.ThrowableStack;
import com.seldevia.fc.internal.reshousekeeper.IDisposableResource;
import com.seldevia.fc.internal.reshousekeeper.ResourceHousekeeper;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The Class InputStreamHandle.
 */
public final class InputStreamHandle extends FilterInputStream
{
    
    /** The m_disposable data. */
    private final DisposableData m_disposableData;

    /** The s_save stacks. */
    private static boolean s_saveStacks;

    /**
     * Runs once at class load, so the stack flag is set before the first constructor reads it.
     */
    static
    {
        new PreferencesObserver();
    }

    /**
     * Instantiates a new input stream handle.
     *
     * @param is the is
     */
    public InputStreamHandle(InputStream is)
    {
        super(is);
        assert is != null;
        m_disposableData = new DisposableData();
        m_disposableData.m_stream = is;
        m_disposableData.m_open = true;
        // The flag is read only here, so a handle created while diagnostics were off never gets a
        // stack, even if they are turned on later.
        if (s_saveStacks)
        {
            m_disposableData.m_constructionStack = new ThrowableStack("Stack when stream was created", InputStreamHandle.class);
        }
                // DisposableData holds the stream itself and no reference to the handle, so
                // dispose can close the stream through it alone.
                ResourceHousekeeper.registerForCleanup(this, m_disposableData);
    }

    /* (non-Javadoc)
     * @see java.io.FilterInputStream#close()
     */
    public void close()
        throws IOException
    {
        try
        {
            m_disposableData.m_stream.close();
        }
        finally
        {
            // Cleared in finally so that a close that throws still counts as closed, and dispose
            // will not report or close it again.
            m_disposableData.m_open = false;
        }
    }

    /**
     * The Class DisposableData.
     */
    private static final class DisposableData
        implements IDisposableResource
    {

        /** The m_open. */
        private boolean m_open;
        
        /** The m_stream. */
        private InputStream m_stream;
        
        /** The m_construction stack. */
        private ThrowableStack m_constructionStack;

        
        /* (non-Javadoc)
         * @see com.seldevia.fc.internal.reshousekeeper.IDisposableResource#dispose()
         */
        public void dispose()
        {
            // Handles already closed pass through with nothing done.
            if (m_open)
            {
                DfLogger.error(this, "DFC_STREAM_NOT_CLOSED", new Object[] {
                    m_stream
                }, m_constructionStack);
                try
                {
                    m_stream.close();
                }
                catch (IOException e)
                {
                    DfLogger.warn(this, "DFC_STREAM_CLOSE_ERROR", new Object[] {
                        m_stream
                    }, e);
                }
            }
        }
    }

    /**
     * The Class PreferencesObserver.
     */
    private static final class PreferencesObserver
        implements IPreferencesObserver
    {

        /**
         * Instantiates a new preferences observer.
         */
        PreferencesObserver()
        {
            DfPreferences.getInstance().addObserver(this);
            // Called directly because registering as an observer does not set the flag's current
            // value.
            update(DfPreferences.getInstance(), null);
        }

        /* (non-Javadoc)
         * @see com.seldevia.fc.common.impl.preferences.IPreferencesObserver#update(com.seldevia.fc.common.impl.preferences.TypedPreferences, java.lang.String)
         */
        public void update(TypedPreferences tp, String s)
        {
            // The cast holds for the call from the constructor, which passes
            // DfPreferences.getInstance().
            InputStreamHandle.s_saveStacks = ((DfPreferences)tp).areResourceDiagnosticsEnabled();
        }
    }
}
