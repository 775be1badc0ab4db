/*
 * Records nested method entrances, exits, messages and exceptions for each thread and writes them
 * as indented trace lines. Each thread gets a ThreadContext holding a depth counter, a scope stack
 * and a cache of pending IDfTraceInfo entries. An entrance raises the depth and caches a
 * MethodInfo. An exit lowers the depth, fills in the result on the matching open entry, and prints
 * the cache when that entry is the oldest or the level is zero. Entries are written early once the
 * cache reaches the configured stack depth. Settings come from DfPreferences through an observer
 * created in the static initializer, and optional constructor counting tracks live objects through
 * weak references.
 */
package com.seldevia.tracing.tracer;

import com.seldevia.fc.common.DfPreferences;
import com.seldevia.fc.common.impl.preferences.IPreferencesObserver;
import com.seldevia.fc.common.impl.preferences.TypedPreferences;
import com.seldevia.tracing.core.Parameter;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DfTracer
{
    /**
     * Copies tracing settings from DfPreferences into the static fields; the constructor registers
     * itself and applies the current values at once, so the fields are set before any tracing
     * call.
     */
    private static class PreferencesObserver implements IPreferencesObserver
    {
        public PreferencesObserver()
        {
            DfPreferences.getInstance().addObserver(this);
            update(DfPreferences.getInstance(), null);
        }

        public void update(TypedPreferences typedPreferences, String preferenceName)
        {
            DfPreferences preferences = (DfPreferences)typedPreferences;
            s_stackDepth = preferences.getTracingStackDepth();
            s_recordParameters = true;
            s_recordReturnValue = true;
            // Once enableTrace has been called, preference changes still update the stack depth
            // but no longer change the global enable flag.
            if (!s_traceEnabledProgramatically)
                s_globalTraceEnabled = preferences.isTracingEnabled();
        }
    }    
    
    /**
     * Affects only the calling thread's context, which is created on first use.
     */
    public static void enableThreadTrace(boolean enableTrace)
    {
        getThreadContext().enableThreadTrace(enableTrace);    
    }
    
    /**
     * Setting the programmatic flag makes this value win over later preference updates.
     */
    public static void enableTrace(boolean enableTrace)
    {
        s_globalTraceEnabled = enableTrace;
        
        s_traceEnabledProgramatically = true;
    }
    
    public static boolean isEnabled()
    {
        //optimize for non enabled case
        if (s_globalTraceEnabled)
        {
            // Tracing is reported on only when the global flag is set and this thread's
            // enabled-trace value is zero or below.
            return (getThreadContext().getEnabledThreadTrace() <= 0)?true:false;
        }
        
        return false;
    }
    
    public static boolean getRecordParameters()
    {
        return s_recordParameters;
    }

    public static boolean getRecordReturnValue()
    {
        return s_recordReturnValue;
    }
    
    /**
     * Void exits pass the placeholder 'VOID' with printReturnValue false; the typed overloads
     * below first turn their result into text and pass true.
     */
    public static void traceMethodExit(String name, int accMode, Class methodClass, Object called, Throwable e)
    {
        if (isEnabled())
            traceMethodExit(accMode, methodClass, e, name, "'VOID'", called, false);
    }

    public static void traceMethodExit(String name, String category, Throwable e)
    {
        if (isEnabled())
            traceMethodExit(name, category, e, "'VOID'", false);
    }
    
    public static void traceMethodExit(String name, int accMode, Class methodClass, Object called, Throwable e, int result)
    {
        if (isEnabled())
            traceMethodExit(accMode, methodClass, e, name, Integer.toString(result), called, true);
    }

    public static void traceMethodExit(String name, String category, Throwable e, int result)
    {
        if (isEnabled())
            traceMethodExit(name, category, e, Integer.toString(result), true);
    }
    
    public static void traceMethodExit(String name, int accMode, Class methodClass, Object called, Throwable e, boolean result)
    {
        if (isEnabled())
            traceMethodExit(accMode, methodClass, e, name, result?"'true'":"'false'", called, true);
    }

    public static void traceMethodExit(String name, String category, Throwable e, boolean result)
    {
        if (isEnabled())
            traceMethodExit(name, category, e, result?"'true'":"'false'", true);
    }

    
    public static void traceMethodExit(String name, int accMode, Class methodClass, Object called, Throwable e, double result)
    {
        if (isEnabled())
            traceMethodExit(accMode, methodClass, e, name, Double.toString(result), called, true);
    }

    public static void traceMethodExit(String name, String category, Throwable e, double result)
    {
        if (isEnabled())
            traceMethodExit(name, category, e, Double.toString(result), true);
    }

    public static void traceMethodExit(String name, int accMode, Class methodClass, Object called, Throwable e, float result)
    {
        if (isEnabled())
            traceMethodExit(accMode, methodClass, e, name, Float.toString(result), called, true);
    }

    
    public static void traceMethodExit(String name, String category, Throwable e, float result)
    {
        if (isEnabled())
            traceMethodExit(name, category, e, Float.toString(result), true);
    }

    public static void traceMethodExit(String name, int accMode, Class methodClass, Object called, Throwable e, short result)
    {
        if (isEnabled())
            traceMethodExit(accMode, methodClass, e, name, Short.toString(result), called, true);
    }

    public static void traceMethodExit(String name, String category, Throwable e, short result)
    {
        if (isEnabled())
            traceMethodExit(name, category, e, Short.toString(result), true);
    }

    public static void traceMethodExit(String name, int accMode, Class methodClass, Object called, Throwable e, long result)
    {
        if (isEnabled())
            traceMethodExit(accMode, methodClass, e, name, Long.toString(result), called, true);
    }

    public static void traceMethodExit(String name, String category, Throwable e, long result)
    {
        if (isEnabled())
            traceMethodExit(name, category, e, Long.toString(result), true);
    }

    public static void traceMethodExit(String name, int accMode, Class methodClass, Object called, Throwable e, byte result)
    {
        if (isEnabled())
            traceMethodExit(accMode, methodClass, e, name, Byte.toString(result), called, true);
    }
    
    public static void traceMethodExit(String name, String category, Throwable e, byte result)
    {
        if (isEnabled())
            traceMethodExit(name, category, e, Byte.toString(result), true);
    }

    public static void traceMethodExit(String name, int accMode, Class methodClass, Object called, Throwable e, char result)
    {
        if (isEnabled())
            traceMethodExit(accMode, methodClass, e, name, new Character(result).toString(), called, true);
    }

    public static void traceMethodExit(String name, String category, Throwable e, char result)
    {
        if (isEnabled())
            traceMethodExit(name, category, e, new Character(result).toString(), true);
    }

    public static void traceMethodExit(String name, int accMode, Class methodClass, Object called, Throwable e, Object result)
    {
        if (isEnabled())
        {
            String resAsString = null;
        
            // A null result stays null instead of being turned into text.
            if (result != null)
                resAsString = getResultAsString(result);

            traceMethodExit(accMode, methodClass, e, name, resAsString, called, true);
        }
    }
    
    
    public static void traceMethodExit(String name, String category, Throwable e, Object result)
    {
        if (isEnabled())
        {
            String resAsString = null;
        
            if (result != null)
                resAsString = getResultAsString(result);

            traceMethodExit(name, category, e, resAsString, true);
        }
    }


    
    /**
     * Called only with a non-null result; the text is a class name, '@' and a hexadecimal hash
     * code.
     */
    private static String getResultAsString(Object result)
    {
        return result.getClass().getName() + "@" + Integer.toHexString(result.getClass().hashCode());
    }

    /**
     * Shared exit path for class-based traces: lowers the depth to get this call's level, records
     * the exit if that level is within the output limit, counts constructor completions when that
     * is enabled, and pops the scope element pushed on entrance.
     */
    protected static void traceMethodExit(int type, Class methodClass, Throwable e, String name, String result, Object called, boolean printReturnValue)
    {
        ThreadContext context = getThreadContext();

        try
        {
            // Thread tracing is switched off while the exit is recorded and switched back on in
            // the finally block, even if recording throws.
            context.enableThreadTrace(false);
            // The level returned here is the one findNonCompleteMethod matches against the levels
            // of cached entries.
            int level = context.decrement();

            if (isOutputNeeded(level))
            {
                markMethodExitInTheMethodTraceCache(context, name, called,
                                                    methodClass, type, level,
                                                    e, result, printReturnValue);
            }

            // bit 0x40 of the access mode marks a constructor call
            if (s_reportObjectCreation && ((type & 0x40) != 0))
                processObjectCreation(called);

            context.popScopeElement();
        }
        finally
        {
            context.enableThreadTrace(true);
        }
    }
    
    /**
     * Category-based counterpart of the exit path above; it has no access mode or called object,
     * so no object creation is counted.
     */
    protected static void traceMethodExit(String name, String category, Throwable e, String result, boolean printReturnValue)
    {
        ThreadContext context = getThreadContext();

        try
        {
            context.enableThreadTrace(false);
            int level = context.decrement();

            if (isOutputNeeded(level))
            {
                markMethodExitInTheMethodTraceCache(context, name, category, level,
                                                    e, result, printReturnValue);
            }

            context.popScopeElement();
        }
        finally
        {
            context.enableThreadTrace(true);
        }
    }
    
    /**
     * Records a call entrance: raises the depth, pushes a scope element even when the level is too
     * deep to print, and caches a MethodInfo only for levels within the output limit.
     */
    public static void traceMethodEntrance(String name, int accMode, Parameter[] parameters, Class methodClass, Object called, String returnType)
    {
        if (isEnabled())
        {
            ThreadContext context = getThreadContext();

            try
            {
                context.enableThreadTrace(false);

                int level = context.increment();
                context.pushScopeElement(new ScopeStackElement(name, accMode, parameters, methodClass, called, returnType));

                if (isOutputNeeded(level))
                {
                    appendMethod2MethodTraceCache(context, new MethodInfo(context, name, accMode, parameters, methodClass,
                        called, level, returnType));
                }
            }
            finally
            {
                context.enableThreadTrace(true);
            }
        }
    }
    
    public static void traceMethodEntrance(String name, String[] parameters, String category, String returnType)
    {
        if (isEnabled())
        {
            ThreadContext context = getThreadContext();

            try
            {
                context.enableThreadTrace(false);

                int level = context.increment();

                // A null parameter array stays null; otherwise each string is wrapped in a
                // Parameter, so both entrance forms build the same kind of scope and cache
                // entries.
                Parameter[] params = null;
                
                if (parameters != null)
                {
                    params = new Parameter[parameters.length];
                    for (int i = 0; i < parameters.length; i++)
                        params[i] = new Parameter(parameters[i]);
                }
                
                context.pushScopeElement(new ScopeStackElement(name, params, category, returnType));

                if (isOutputNeeded(level))
                {
                    appendMethod2MethodTraceCache(context, new MethodInfo(context, name, params, category, level, returnType));
                }
            }
            finally
            {
                context.enableThreadTrace(true);
            }
        }
    }
    
    public static void message(Class methodClass, Object called, String msg)
    {
        if (isEnabled())
        {
            ThreadContext context = getThreadContext();
            try
            {
                context.enableThreadTrace(false);

                // Messages use the current depth without changing it, so they do not disturb the
                // matching of entrances with exits.
                int level = context.getDepth();

                if (isOutputNeeded(level))
                {
                    appendMethod2MethodTraceCache(context, new DfMessageInfo(methodClass, called, level, msg));
                }
            }
            finally
            {
                context.enableThreadTrace(true);
            }
        }
    }
    
    public static void message(String category, String msg)
    {
        if (isEnabled())
        {
            ThreadContext context = getThreadContext();
            try
            {
                context.enableThreadTrace(false);

                int level = context.getDepth();

                if (isOutputNeeded(level))
                {
                    appendMethod2MethodTraceCache(context, new DfMessageInfo(category, level, msg));
                }
            }
            finally
            {
                context.enableThreadTrace(true);
            }
        }
    }
    
    public static void exceptionInfo(int  accMode, Class methodClass, Object called, Throwable e, String exceptionType)
    {
        if (isEnabled())
        {
            ThreadContext context = getThreadContext();
            try
            {
                context.enableThreadTrace(false);

                // As with messages, the current depth is used unchanged; the exception entry is
                // complete from creation, so exit matching skips it.
                int level = context.getDepth();

                if (isOutputNeeded(level))
                    appendMethod2MethodTraceCache(context, new DfExceptionInfo(methodClass, called, accMode, level, e, exceptionType));
            }
            finally
            {
                context.enableThreadTrace(true);
            }   
        }
    }

    /**
     * Writes one line per tracked class, sorted by class name, giving the active and total counts,
     * then a grand total line. It does nothing unless object creation reporting is on. The writer
     * is flushed but not closed, so the caller keeps ownership of the stream.
     */
    public static void dumpObjectInfo(OutputStream out)
    {
        if(!s_reportObjectCreation)
            return;

        PrintWriter printer = new PrintWriter(out);

        // Copying the values into a separate list lets them be sorted without altering the shared
        // map.
        List sortedItems = new ArrayList(s_classes.size() + 1);
        sortedItems.addAll(s_classes.values());
        Collections.sort(sortedItems,
                         new Comparator ()
                         {
                             public int compare( Object o1, Object o2 )
                             {
                                 return ((ObjectClassCountInfo)o1).getClassName().compareTo(((ObjectClassCountInfo)o2).getClassName());
                             }
                         });

        for (Iterator iterator = sortedItems.iterator(); iterator.hasNext();)
        {
            ObjectClassCountInfo info = (ObjectClassCountInfo)iterator.next();

            printer.println("Class: " + info.getClassName() + "    " +
                            info.getActiveCount() + "/" + info.getTotalCount());
        }
        printer.println("Total: " + ObjectClassCountInfo.getAllActiveObjects() + "/" +
                        ObjectClassCountInfo.getAllObjects());
        printer.flush();
    }

    /**
     * Levels deeper than s_maximumLevel are neither cached nor printed, but their depth and scope
     * are still tracked.
     */
    private static boolean isOutputNeeded(int level)
    {
        if (level > s_maximumLevel)
            return false;

        return true;
    }

    /**
     * Builds the prefix from INDENT_SIZE characters per level, capped at the pattern length; for
     * example, level 5 gives the first 5 characters of INDENT_PATTERN and level 0 gives an empty
     * prefix.
     */
    protected static String getIndent(int level)
    {
        int endIndex = level * INDENT_SIZE;
        if ( endIndex > INDENT_PATTERN.length() )
            endIndex = INDENT_PATTERN.length();
        return INDENT_PATTERN.substring(0, endIndex);
    }

    /**
     * Creates the context lazily for each thread and passes it the stack depth in force at that
     * moment.
     */
    private static ThreadContext getThreadContext()
    {
        ThreadContext context = (ThreadContext)s_threadContext.get();

        if (context == null)
        {
            context = new ThreadContext(s_stackDepth);
            s_threadContext.set(context);
        }
        return context;
    }

    /**
     * Adds an entry and, once the cache holds s_stackDepth entries or more, prints and drops the
     * oldest one; for example, with a depth of 3, adding the third entry prints the first.
     */
    private static void appendMethod2MethodTraceCache(ThreadContext context, IDfTraceInfo method)
    {
        List methods = context.getMethodTraceCache();
        methods.add(method);

        if (methods.size() >= s_stackDepth)
            freeupStack(context, methods);
    }

    /**
     * Matches an exit to the latest incomplete entry at the same level. If no such entry is
     * cached, for example because freeupStack already printed it, a fresh MethodInfo carrying the
     * result and exception is printed at once as a standalone exit.
     */
    private static void markMethodExitInTheMethodTraceCache(ThreadContext context, String name, Object called, Class methodClass, int type, int level, Throwable e, String result, boolean printReturnValue)
    {
        List methods = context.getMethodTraceCache();
        MethodInfo method = findNonCompleteMethod(methods, level);

        if (method == null)
        {
            method = new MethodInfo(context, name, type, null, methodClass, called, level, null);
            method.setResult(result);
            method.setException(e);
            method.setPrintReturnValue(printReturnValue);
            method.printMethodExit(context);
        }
        else
        {
            method.setResult(result);
            method.setException(e);
            method.setPrintReturnValue(printReturnValue);
            // When the finished call is the oldest cached entry, nothing earlier is still pending,
            // so the whole cache is printed.
            if (methods.get(0) == method)
                flushMethodTraceCache(context);
        }

        // An exit at level zero prints and clears whatever is still cached.
        if (level == 0)
            flushMethodTraceCache(context);
    }
    
    /**
     * Category-based twin of the method above, following the same matching and flushing rules.
     */
    private static void markMethodExitInTheMethodTraceCache(ThreadContext context, String name, String category, int level, Throwable e, String result, boolean printReturnValue)
    {
        List methods = context.getMethodTraceCache();
        MethodInfo method = findNonCompleteMethod(methods, level);

        if (method == null)
        {
            method = new MethodInfo(context, name, null, category, level, null);
            method.setResult(result);
            method.setException(e);
            method.setPrintReturnValue(printReturnValue);
            method.printMethodExit(context);
        }
        else
        {
            method.setResult(result);
            method.setException(e);
            method.setPrintReturnValue(printReturnValue);
            if (methods.get(0) == method)
                flushMethodTraceCache(context);
        }

        if (level == 0)
            flushMethodTraceCache(context);
    }

    /**
     * Prints every cached entry in insertion order, then empties the cache.
     */
    protected static void flushMethodTraceCache(ThreadContext context)
    {
        List methods = context.getMethodTraceCache();

        for (Iterator iterator = methods.iterator(); iterator.hasNext();)
        {
            IDfTraceInfo info = (IDfTraceInfo)iterator.next();
            info.print(context);
        }

        methods.clear();
    }

    /**
     * Prints and removes the oldest entry; if the entry that becomes first is already complete,
     * such as a message or exception, the whole cache is printed too.
     */
    private static void freeupStack(ThreadContext context, List methods)
    {
        IDfTraceInfo method = (IDfTraceInfo)methods.get(0);

        method.print(context);

        methods.remove(0);

        if (methods.size() > 0)
        {
            method = (IDfTraceInfo)methods.get(0);
            if (method.isComplete())
                flushMethodTraceCache(context);
        }
    }

    /**
     * Searches from the newest entry backwards, so among incomplete entries at one level the most
     * recent wins; the cast treats any incomplete entry as a MethodInfo, since message and
     * exception entries always report complete.
     */
    private static MethodInfo findNonCompleteMethod(List methods, int level)
    {
        for (int i = methods.size() - 1; i >= 0; i--)
        {
            IDfTraceInfo info = (IDfTraceInfo)methods.get(i);

            if (info.getLevel() == level && !info.isComplete())
                return (MethodInfo)info;
        }

        return null;
    }

    /**
     * Counts a finished constructor: finds or creates the counter for the new object's class,
     * records one new object, and registers a weak reference on s_refQueue so that the background
     * thread can count the object's collection.
     */
    private static void processObjectCreation(Object called)
    {
        String className = (String)s_objects.get(called);
        if (className != null)
        {
            ObjectClassCountInfo info = (ObjectClassCountInfo)s_classes.get(className);
            info.clearObject();
        }

        className = called.getClass().getName();
        ObjectClassCountInfo info = (ObjectClassCountInfo)s_classes.get(className);
        if (info == null)
        {
            info = new ObjectClassCountInfo(className);
            s_classes.put(className, info);
        }
        info.newObject();

        s_objects.put(new WeakReference(called, s_refQueue), className);

        startRefObjCounterThread();
    }

    /**
     * Starts the collection-counting thread on the first recorded creation; later calls return at
     * once.
     */
    private static void startRefObjCounterThread()
    {
        if (s_refObjCounter != null)
            return;

        s_refObjCounter = new Thread()
                          {
                               public void run()
                               {
                                   try
                                   {
                                       // Blocks until a tracked object has been collected, then
                                       // lowers the active count of its class; the loop ends only
                                       // when an exception escapes.
                                       while (true)
                                       {
                                           Reference ref = s_refQueue.remove();
                                           String className = (String)s_objects.get(ref);
                                           ObjectClassCountInfo info = (ObjectClassCountInfo)s_classes.get(className);
                                           info.destroyObject();
                                       }
                                   }
                                   catch (InterruptedException e)
                                   {
                                       e.printStackTrace();
                                   }
                                   catch (Throwable e)
                                   {
                                       e.printStackTrace();
                                   }
                               }
                          }
                          ;
        // As a daemon, this thread does not keep the JVM alive at shutdown.
        s_refObjCounter.setDaemon(true);
        s_refObjCounter.start();
    }

    /**
     * Caches class-to-name lookups; it is synchronized because the cache is a plain HashMap shared
     * by all threads.
     */
    public synchronized static String getMethodClassName(Class classObj)
    {
        String name = (String)s_classNameMap.get(classObj);

        if (name == null)
        {
            name = classObj.getName();
            s_classNameMap.put(classObj, name);
        }

        return name;
    }

    /**
     * Read first by isEnabled; set by enableTrace and, until enableTrace has been called, by
     * preference updates.
     */
    public static boolean s_globalTraceEnabled = false;
    private static ThreadLocal s_threadContext = new ThreadLocal();
    /**
     * Maps each weak reference to the class name of the object it tracks, with keys compared by
     * identity.
     */
    private static Map s_objects = Collections.synchronizedMap(new IdentityHashMap());
    private static Map s_classes = Collections.synchronizedMap(new HashMap());
    private static ReferenceQueue s_refQueue = new ReferenceQueue();
    private static Thread s_refObjCounter = null;
    private static Map s_classNameMap = new HashMap(1001);
    
    private static boolean s_traceEnabledProgramatically = false;
    /**
     * Cache size at which the oldest entry is printed early; loaded from preferences.
     */
    private static int     s_stackDepth       = 0;
    /**
     * Entries deeper than this level are neither cached nor printed.
     */
    private static int     s_maximumLevel     = 99999;
    /**
     * Constructor exits are counted only when this is true.
     */
    private static boolean s_reportObjectCreation = false;

    private static boolean s_recordParameters = false;
    private static boolean s_recordReturnValue = false;

    /**
     * Creating the observer here loads the preference values when the class is initialized.
     */
    static
    {
        new PreferencesObserver();
    }    
    
    private static final String INDENT_PATTERN = "................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................................";
    private static final int    INDENT_SIZE = 1;
}
