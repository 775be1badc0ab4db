package com.emc.common.java.utils;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.MissingResourceException;

/**
 * Finds resources on the class path of the current thread (jar files, folders and JBoss virtual
 * files).
 */
public final class ResourceUtil {

    private static final String VFS_CLASS = "org.jboss.vfs.VFS";
    private static final String VIRTUAL_FILE_CLASS = "org.jboss.vfs.VirtualFile";

    private ResourceUtil() {
    }

    private static ClassLoader getClassLoader() {
        // The context class loader comes first so that resources of the running application are
        // found; a thread may have none, and the loader of this class is used then.
        ClassLoader result = Thread.currentThread().getContextClassLoader();
        return result != null ? result : ResourceUtil.class.getClassLoader();
    }

    /**
     * @return the URL of a resource of the class path.
     * @throws MissingResourceException when there is none.
     */
    public static URL getResource(String name) {
        URL result = getClassLoader().getResource(name);
        if (result == null) {
            throw new MissingResourceException("Resource not found: " + name, ResourceUtil.class.getName(), name);
        }
        return result;
    }

    /**
     * @return the URLs of all the resources of the class path with that name.
     * @throws MissingResourceException when there is none.
     */
    public static List<URL> getResources(String name) {
        List<URL> result;
        try {
            // The enumeration is copied into an ArrayList so that callers get a list they can
            // change.
            result = new ArrayList<URL>(Collections.list(getClassLoader().getResources(name)));
        } catch (Exception e) {
            // Any failure of the lookup counts as no match, so callers only ever see the
            // MissingResourceException below.
            result = new ArrayList<URL>();
        }
        if (result.isEmpty()) {
            throw new MissingResourceException("Resource not found: " + name, ResourceUtil.class.getName(), name);
        }
        return result;
    }

    /** @return the URL with its escaped characters ("%20") decoded in the path, null when it cannot be read. */
    public static URL normalizeURL(URL url) {
        if (url == null) {
            return null;
        }
        try {
            // Decoding also turns "%20" into a space, and the spaces are put back as "%20" so that
            // the text is still a valid URL: "file:/My%20Docs/caf%C3%A9.jar" becomes
            // "file:/My%20Docs/café.jar".
            return new URL(URLDecoder.decode(url.toString(), StandardCharsets.UTF_8.name()).replace(" ", "%20"));
        } catch (Exception e) {
            return null;
        }
    }

    /** @return the file or folder of a "file:" URL. */
    public static File getFile(URL url) {
        try {
            // File(URI) accepts only a hierarchical "file:" URI, and toURI fails on unescaped
            // characters; both cases fall back to decoding the path by hand.
            return new File(url.toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
            return new File(URLDecoder.decode(url.getFile(), StandardCharsets.UTF_8));
        }
    }

    /** @return true when the URL is a JBoss virtual file ("vfs:") and that class loader sees the VFS API. */
    public static boolean isJBossUseVFS(ClassLoader classLoader, URL url) {
        // Any protocol starting with "vfs" passes this test.
        if (url == null || !url.getProtocol().startsWith("vfs")) {
            return false;
        }
        try {
            // Initialisation is off: this only checks that the class can be seen, without running
            // its static code.
            Class.forName(VFS_CLASS, false, classLoader != null ? classLoader : getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** @return VFS.getChild(URI). */
    public static Method getVFSGetChildMethod() {
        return getMethod(VFS_CLASS, "getChild", java.net.URI.class);
    }

    /** @return VirtualFile.getChildrenRecursively(). */
    public static Method getVFGetChildrenRecursivelyMethod() {
        return getMethod(VIRTUAL_FILE_CLASS, "getChildrenRecursively");
    }

    /** @return VirtualFile.getPhysicalFile(). */
    public static Method getVFGetPhysicalFileMethod() {
        return getMethod(VIRTUAL_FILE_CLASS, "getPhysicalFile");
    }

    private static Method getMethod(String className, String name, Class<?>... parameterTypes) {
        try {
            // Here the class is initialised, because the returned method is meant to be invoked.
            // Lookup failures become an unchecked exception so that callers need no throws clause.
            return Class.forName(className, true, getClassLoader()).getMethod(name, parameterTypes);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            throw new IllegalArgumentException("The JBoss VFS API is not available: " + className + "." + name, e);
        }
    }
}
