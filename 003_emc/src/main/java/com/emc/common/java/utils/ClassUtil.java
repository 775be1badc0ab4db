package com.emc.common.java.utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

/**
 * Class helpers: names, loading, and the search of classes over the class path.
 */
public final class ClassUtil {

    private static final String CLASS_SUFFIX = ".class";

    private ClassUtil() {
    }

    private static ClassLoader getClassLoader() {
        ClassLoader result = Thread.currentThread().getContextClassLoader();
        // The context loader can be null on some threads.
        return result != null ? result : ClassUtil.class.getClassLoader();
    }

    /** @return the simple name of a class ("a.b.Name" or "a.b.Outer$Name" gives "Name"). */
    public static String getBaseClassName(String className) {
        if (className == null) {
            return null;
        }
        String result = className.substring(className.lastIndexOf('.') + 1);
        // "a.b.Outer$Name" becomes "Outer$Name", then "Name". A name without '.' or '$' is kept
        // whole.
        return result.substring(result.lastIndexOf('$') + 1);
    }

    /** @return the simple name of a class. */
    public static String getBaseClassName(Class<?> c) {
        return getBaseClassName(c.getName());
    }

    /**
     * @return the simple name of the class that called the method which asks: when
     *         D2fsContext.getXmlDialogFile() asks, the name of the dialog class that called it.
     */
    public static String getCallingBaseClassName() {
        // The answer depends on call depth: going through one more helper method returns that
        // helper's class instead.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // 0: this method, 1: the method that asks, 2: its caller
        int index = Math.min(2, stack.length - 1);
        return getBaseClassName(stack[index].getClassName());
    }

    /** Loads a class by its full name with the class loader of the current thread. */
    public static Class<?> getMigrateClass(String className) throws ClassNotFoundException {
        // The name is trimmed, and the class is initialized, unlike the searches which pass false.
        return Class.forName(className.trim(), true, getClassLoader());
    }

    /** @return the entries of the class path of a class loader and its parents, one a line. */
    public static String getDebugClasspath(ClassLoader classLoader, boolean withParents) {
        StringBuilder result = new StringBuilder();
        for (String entry : getClasspathEntries(classLoader, withParents)) {
            // Entries are separated by CRLF.
            result.append(entry).append("\r\n");
        }
        return result.toString();
    }

    /**
     * @return the names of the classes of the class path whose simple name matches the pattern
     *         ('*' stands for any characters) and that are, extend or implement the given type.
     */
    public static Set<String> searchClassesByNameAndInterface(String namePattern, Class<?> type) {
        Set<String> result = new LinkedHashSet<String>();
        // The whole simple name must match, not a part of it.
        Pattern pattern = Pattern.compile(wildcardToRegex(namePattern));
        ClassLoader classLoader = getClassLoader();
        for (String className : listClassNames(classLoader, null)) {
            if (!pattern.matcher(getBaseClassName(className)).matches()) {
                continue;
            }
            try {
                // false avoids running the static initializers of every candidate. Catching
                // Throwable also covers NoClassDefFoundError.
                Class<?> c = Class.forName(className, false, classLoader);
                if (type == null || type.isAssignableFrom(c)) {
                    result.add(className);
                }
            } catch (Throwable e) {
                // a class that cannot be loaded is not a candidate
            }
        }
        return result;
    }

    /** @return the classes of a package (and of its sub packages when recursive). */
    @SuppressWarnings("rawtypes")
    public static List<Class> getClassesForPackage(String packageName, boolean recursive) throws ClassNotFoundException {
        List<Class> result = new ArrayList<Class>();
        ClassLoader classLoader = getClassLoader();
        // The trailing dot keeps package "a.b" from matching "a.bc.X".
        String prefix = packageName + ".";
        for (String className : listClassNames(classLoader, prefix)) {
            String rest = className.substring(prefix.length());
            // Without recursion, only classes directly in the package are kept.
            if (!recursive && rest.indexOf('.') != -1) {
                continue;
            }
            // Here a class that cannot be loaded ends the whole call, unlike the search.
            result.add(Class.forName(className, false, classLoader));
        }
        return result;
    }

    private static String wildcardToRegex(String pattern) {
        StringBuilder result = new StringBuilder();
        // The limit -1 keeps trailing empty parts, so a final '*' still adds ".*". "Dia*Box" gives
        // \QDia\E.*\QBox\E, and quoting keeps dots literal.
        for (String part : pattern.split("\\*", -1)) {
            if (result.length() > 0 || pattern.startsWith("*")) {
                result.append(".*");
            }
            result.append(Pattern.quote(part));
        }
        return result.toString();
    }

    private static List<String> getClasspathEntries(ClassLoader classLoader, boolean withParents) {
        Set<String> result = new LinkedHashSet<String>();
        // Parents are walked only when asked. The set drops duplicates and keeps first-seen order.
        for (ClassLoader loader = classLoader; loader != null; loader = withParents ? loader.getParent() : null) {
            if (loader instanceof URLClassLoader) {
                for (URL url : ((URLClassLoader) loader).getURLs()) {
                    // Only file: URLs become paths; other protocols are ignored.
                    if ("file".equals(url.getProtocol())) {
                        result.add(ResourceUtil.getFile(url).getPath());
                    }
                }
            }
        }
        // The application loader of Java 9 and later is not a URLClassLoader, so the system class
        // path is added too.
        String classPath = System.getProperty("java.class.path");
        if (classPath != null) {
            for (String entry : classPath.split(File.pathSeparator)) {
                if (!entry.isEmpty()) {
                    result.add(entry);
                }
            }
        }
        return new ArrayList<String>(result);
    }

    private static Set<String> listClassNames(ClassLoader classLoader, String prefix) {
        Set<String> result = new LinkedHashSet<String>();
        for (String entry : getClasspathEntries(classLoader, true)) {
            File file = new File(entry);
            if (file.isDirectory()) {
                listDirectory(file, "", prefix, result);
            } else if (file.isFile() && entry.endsWith(".jar")) {
                listJar(file, prefix, result);
            }
        }
        return result;
    }

    private static void listDirectory(File dir, String packagePrefix, String prefix, Set<String> result) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Folder names become package segments: classes/a/b/C.class gives "a.b.C".
                listDirectory(f, packagePrefix + f.getName() + ".", prefix, result);
            } else if (f.getName().endsWith(CLASS_SUFFIX)) {
                addClassName(packagePrefix + f.getName().substring(0, f.getName().length() - CLASS_SUFFIX.length()), prefix, result);
            }
        }
    }

    private static void listJar(File file, String prefix, Set<String> result) {
        try (JarFile jar = new JarFile(file)) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.endsWith(CLASS_SUFFIX)) {
                    addClassName(name.substring(0, name.length() - CLASS_SUFFIX.length()).replace('/', '.'), prefix, result);
                }
            }
        } catch (IOException e) {
            // an unreadable archive holds no class for us
        }
    }

    private static void addClassName(String className, String prefix, Set<String> result) {
        // Nested and anonymous classes, package-info and module-info are never listed.
        if (className.indexOf('$') != -1 || className.endsWith("package-info") || className.endsWith("module-info")) {
            return;
        }
        if (prefix == null || className.startsWith(prefix)) {
            result.add(className);
        }
    }
}
