/*
 * Builds TraceItem objects, each paired with its own freshly created timing helper, so callers
 * pick a timestamp style by choosing a factory rather than by naming a helper class. Five shared
 * instances cover millisecond, JVM-start-relative millisecond, seconds, nanosecond and date
 * timing. Log4jWrapperFactory decorates any of them to attach a layout.
 */
package com.seldevia.fc.tracing.impl;

abstract class TraceItemFactory
{
   /**
    * The TraceItem constructor calls markBeginTime on the helper, so an item's timing starts at
    * the moment create runs; stackDepth becomes the item's call depth.
    */
   public abstract TraceItem create(TraceItem.Type type, MethodContext methodContext, int stackDepth);

   /**
    * These instances hold no state, so they can be shared; a new helper per call keeps one item's
    * begin and end marks apart from another's.
    */
   public static final TraceItemFactory TRACEITEMMILLISFACTORY = new TraceItemMillisFactory();
   public static final TraceItemFactory TRACEITEMMILLISJVMSTARTFACTORY = new TraceItemMillisJvmStartFactory();
   public static final TraceItemFactory TRACEITEMSECSFACTORY = new TraceItemSecsFactory();
   public static final TraceItemFactory TRACEITEMNANOSFACTORY = new TraceItemNanosFactory();
   public static final TraceItemFactory TRACEITEMDATEFACTORY = new TraceItemDateFactory();

   static class TraceItemMillisFactory extends TraceItemFactory
   {
      public TraceItem create(TraceItem.Type type, MethodContext methodContext, int stackDepth)
      {
         return new TraceItem(type, methodContext, stackDepth, new MilliTimingHelper());
      }
   }

   static class TraceItemMillisJvmStartFactory extends TraceItemFactory
   {
      public TraceItem create(TraceItem.Type type, MethodContext methodContext, int stackDepth)
      {
         return new TraceItem(type, methodContext, stackDepth, new RelativeMilliTimingHelper());
      }
   }

   static class TraceItemSecsFactory extends TraceItemFactory
   {
      public TraceItem create(TraceItem.Type type, MethodContext methodContext, int stackDepth)
      {
         return new TraceItem(type, methodContext, stackDepth, new RelativeSecondsTimingHelper());
      }
   }

   static class TraceItemNanosFactory extends TraceItemFactory
   {
      public TraceItem create(TraceItem.Type type, MethodContext methodContext, int stackDepth)
      {
         return new TraceItem(type, methodContext, stackDepth, new NanoTimingHelper());
      }
   }

   static class TraceItemDateFactory extends TraceItemFactory
   {
      public TraceItem create(TraceItem.Type type, MethodContext methodContext, int stackDepth)
      {
         return new TraceItem(type, methodContext, stackDepth, new DateTimingHelper());
      }
   }

   static class Log4jWrapperFactory extends TraceItemFactory
   {
      public Log4jWrapperFactory(TraceItemFactory factory, TracerLayout layout)
      {
         m_factory = factory;
         m_layout = layout;
      }

      public TraceItem create(TraceItem.Type type, MethodContext methodContext, int stackDepth)
      {
         // Only this factory sets a layout; TraceItem.toString formats through it, so items meant
         // for log output should come from here.
         TraceItem retval = m_factory.create(type, methodContext, stackDepth);
         retval.setLayout(m_layout);
         return retval;
      }

      private TraceItemFactory m_factory;
      private TracerLayout m_layout;
   }
}
