package com.seldevia.fc.tracing.impl.triggers;

/**
 * <p>Determines whether a particular class name and method name match one of
 * a set of method filter expressions.</p>
 *
 * <p>Method filter expressions are Strings which must in general match the following
 * pseudo-BNF expression: <blockquote><code>regexp ::= ( classexpr ( "." methodexpr "()" ) ? | "." methodexpr "()" )
 * classexpr ::= classname | starts_with_classname "*"
 * methodexpr ::= methodname | starts_with_methodname "*"
 * </code></blockquote></p>
 *
 * <p>Some examples using elements of the jdk:
 * <ul>
 *   <li><code>java.io.File.read()</code> -- Matches when the <code>read()</code> method 
 *                                          of the class whose full name is exactly <code>java.io.File</code>
 *                                          is called. <b>Note the parentheses ("()") at the end
 *                                          of the expression.</b></li>
 *   <li><code>java.io.File.*()</code> -- Matches when any method of the <code>java.io.File</code>
 *                                class is called</li>
 *   <li><code>java.io.File.get*()</code> -- Matches when methods of <code>java.io.File</code> whose 
 *                                   names begin with "<code>get</code>" are called.</li>
 *   <li><code>java.io.File</code> -- Matches all calls that occur within <code>java.io.File</code>.</li>
 *   <li><code>java.io.*</code> -- Matches all calls that occur within the <code>java.io</code> package.</li>
 *   <li><code>*.get*()</code> -- Matches when all methods whose names start with "<code>get</code>"
 *                            in any class are called</li>
 * </ul>
 * </p>
 */
class MethodFilterMatcher {
    
    /**
     * Matches one name component, either exactly or by prefix; getPattern gives the textual form,
     * e.g. prefix "get" yields "get*".
     */
    static interface SimpleMatcher {
        public boolean matches(String s);
        public String getPattern();
    }
    
    /**
     * Combines class and method checks for one filter expression; callers may pass a null method
     * when only a class filter applies.
     */
    static interface InternalMatcher {
        public boolean matches(String className, String method);
    }
    
    private MethodFilterMatcher.InternalMatcher[] m_matchers;
    
    
    public MethodFilterMatcher(String[] entrancePoints) {
        init(entrancePoints);
    }
    
    
    /**
     * Expressions are OR-ed: the first matching expression wins, and an empty expression array
     * never matches.
     */
    public boolean matches(String className, String method) {
        for (MethodFilterMatcher.InternalMatcher m : m_matchers) {
            if (m.matches(className, method)) {
                return true;
            }
        }
        return false;
    }
    
    
    //
    // Private class constructor helper methods
    //
    
    private void init(String[] entrancePointExprs) {
        final int length = entrancePointExprs.length;
        m_matchers = new MethodFilterMatcher.InternalMatcher[length];
        
        for (int i = 0; i < length; i++) {
            String expr = entrancePointExprs[i];
            // Empty or null expressions are rejected up front because createMatcher reads the last
            // character and would fail on an empty string.
            if (expr == null || expr.length() == 0) {
                throw new IllegalArgumentException("Bad entrance point expression: " + expr);
            }
            m_matchers[i] = createMatcher(expr);
        }
    }
    
    
    private MethodFilterMatcher.InternalMatcher createMatcher(String expr) {
        SimpleMatcher classNameMatcher;
        SimpleMatcher methodMatcher = null;
        
        final int last = expr.length()-1;
        
        // See if the expression ends with "method()" or "method*()" and...
        switch (expr.charAt(last)) {
        // If so, probably a method name matcher
        case ')':
            MatcherPair p = splitExpr(expr, last);
            classNameMatcher = p.classNameMatcher;
            methodMatcher = p.methodMatcher;
            break;
        // Trailing wildcard: the class name must start with the rest of the expression
        case '*':
            // For "java.io.*" this yields a prefix matcher on "java.io.", so the trailing dot is
            // kept and "java.iox" does not match.
            classNameMatcher = createClassNameMatcher(expr.substring(0, last), true);
            break;
        // Matchers for an exact class name
        default:
            classNameMatcher = createClassNameMatcher(expr, false);
            break;
        }
        
        // Now that the right-hand side expressions have been transformed
        //  into matchers, construct an efficient internal matcher
        // In general, if there is no method name matcher, or there's no class
        //  name matcher, a simpler InternalMatcher classes are used to reduce
        //  the amount of logic required
        InternalMatcher retval;
        if (classNameMatcher != null) {
            if (methodMatcher == null) {
                retval = new MethodFilterMatcher.ClassNameMatcher(classNameMatcher);
            } else {
                retval = new MethodFilterMatcher.ClassAndMethodNameMatcher(classNameMatcher, methodMatcher);
            }
        } else if (methodMatcher != null) {
            // Reached only from a method expression whose class part was empty or "*", e.g.
            // "*.get*()"; methodMatcher is then non-null unless the method part was just "*".
            retval = new MethodFilterMatcher.MethodNameMatcher(methodMatcher);
        } else {
            // Both parts are lone wildcards, as in "*.*()": every call matches.
            retval = new MethodFilterMatcher.InternalMatcher() {
                public boolean matches(String className, String method) {
                    return true;
                }
            };
        }
        
        return retval;
        
    }
    
    
    /**
     * Only a trailing wildcard is allowed; the caller has already stripped it, so any '*' left in
     * expr is an error.
     */
    private SimpleMatcher createClassNameMatcher(String expr, boolean hasWildCardEnding) {
        // If an asterisk appears anywhere in the expression, throw an exception
        if (expr.indexOf('*') >= 0) {
            throw new IllegalArgumentException("Wildcard '*' must appear only on right-hand side of classname expression");
        }
        // If there is an asterisk at the end of the classname, return a matcher that just tests that the given
        //  classname begins with the given string.
        if (hasWildCardEnding) {
            return new MethodFilterMatcher.StartsWithMatcher(expr);
        } else {
            return new MethodFilterMatcher.ExactMatcher(expr);
        }
    }
    
    
    /**
     * A method name may end in '*' for a prefix match; returns null when nothing remains, as in
     * "*()", so only the class is checked.
     */
    private SimpleMatcher createMethodMatcher(String expr) {
        final boolean hasWildCard = expr.endsWith("*");
        
        if (hasWildCard) {
            expr = expr.substring(0, expr.length()-1);
        }
        
        // Nothing is left to match in the method name expression; thus, only
        //  the class name is matched
        if (expr.length() == 0) {
            return null;
        }
        if (expr.indexOf('*') >= 0) {
            throw new IllegalArgumentException("Wildcards are allowed only on the left-hand side of method expressions");
        }
        
        if (hasWildCard) {
            return new MethodFilterMatcher.StartsWithMatcher(expr);
        } else {
            return new MethodFilterMatcher.ExactMatcher(expr);
        }
    }
    
    
    private MethodFilterMatcher.MatcherPair splitExpr(String expr, final int indexLastChar) {
        // The rightmost dot separates class from method, so dots inside package names stay with
        // the class part.
        final int rightMostDotIndex = expr.lastIndexOf('.');
        
        // Must be at least 5 characters, end with "()" and contain a dot
        if (expr.length() < 5
         || expr.charAt(indexLastChar-1) != '('
         || rightMostDotIndex < 0) {
            throw new IllegalArgumentException("Unrecognized expression: " + expr);
        }
        
        MethodFilterMatcher.MatcherPair retval = new MethodFilterMatcher.MatcherPair();
        
        // Left-hand side of rightmost (or only) dot -- either a class name, or nothing at all
        String classExpr = expr.substring(0, rightMostDotIndex);
        // An empty class part (".get()") or a lone "*" ("*.get()") means any class, leaving
        // classNameMatcher null.
        if (classExpr.length() > 0 && !classExpr.equals("*")) {
            // If the last character is an asterisk, then this is a "starts with" matcher
            if (classExpr.charAt(rightMostDotIndex-1) == '*') {
                retval.classNameMatcher = createClassNameMatcher(classExpr.substring(0, rightMostDotIndex-1), true);
            } else {
                retval.classNameMatcher = createClassNameMatcher(classExpr, false);
            }
        }
        
        // Right-hand side of rightmost (or only) dot -- a method name
        String method = expr.substring(rightMostDotIndex+1, indexLastChar-1);
        retval.methodMatcher = createMethodMatcher(method);
        
        return retval;
        
    }

    //
    // Static inner helper structure classes
    //
    
    static class MatcherPair {
        public MethodFilterMatcher.SimpleMatcher classNameMatcher = null;
        public MethodFilterMatcher.SimpleMatcher methodMatcher = null;
    }
    
    static class ClassNameMatcher implements MethodFilterMatcher.InternalMatcher {

        private MethodFilterMatcher.SimpleMatcher m_classNameMatcher;
        
        public ClassNameMatcher(MethodFilterMatcher.SimpleMatcher classNameMatcher) {
            m_classNameMatcher = classNameMatcher;
        }

        public boolean matches(String className, String method) {
            return m_classNameMatcher.matches(className);
        }
        
        
    }
    
    static class MethodNameMatcher implements MethodFilterMatcher.InternalMatcher {

        private MethodFilterMatcher.SimpleMatcher m_methodNameMatcher;
        
        public MethodNameMatcher(MethodFilterMatcher.SimpleMatcher methodNameMatcher) {
            m_methodNameMatcher = methodNameMatcher;
        }

        public boolean matches(String className, String method) {
            return m_methodNameMatcher.matches(method);
        }
        
    }
    
    static class ClassAndMethodNameMatcher implements MethodFilterMatcher.InternalMatcher {

        private MethodFilterMatcher.SimpleMatcher m_classNameMatcher;
        private MethodFilterMatcher.SimpleMatcher m_methodNameMatcher;
        
        public ClassAndMethodNameMatcher(MethodFilterMatcher.SimpleMatcher classNameMatcher, MethodFilterMatcher.SimpleMatcher methodNameMatcher) {
            m_classNameMatcher = classNameMatcher;
            m_methodNameMatcher = methodNameMatcher;
        }

        public boolean matches(String className, String method) {
            return m_classNameMatcher.matches(className)
                    && m_methodNameMatcher.matches(method);
        }
        
    }
    
    static class StartsWithMatcher implements MethodFilterMatcher.SimpleMatcher {
        
        private String m_startsWith;
        
        public StartsWithMatcher(String s) {
            m_startsWith = s;
        }
        
        public boolean matches(String s) {
            // Null names never match a prefix, so a context without a class or method name is
            // skipped rather than failing.
            return s != null && s.startsWith(m_startsWith);
        }
        
        public String getPattern() {
            return m_startsWith + '*';
        }

    }
    
    static class ExactMatcher implements MethodFilterMatcher.SimpleMatcher {
        
        private String m_equals;
        
        public ExactMatcher(String s) {
            m_equals = s;
        }
        
        public boolean matches(String s) {
            // Comparing from the stored pattern keeps a null argument from throwing; it simply
            // does not match.
            return m_equals.equals(s);
        }
        
        public String getPattern() {
            return m_equals;
        }

    }

}
