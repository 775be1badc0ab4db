package com.emc.common.java.bundles;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.emc.common.java.utils.ResourceUtil;

/**
 * A resource bundle read from properties files (UTF-8) of the class path. Unlike
 * {@link java.util.ResourceBundle}, it merges every file of the same name found on the class
 * path (the application's and its plugins'), and the files of the locale override the base
 * file: "strings/Exceptions.properties", then "strings/Exceptions_fr.properties", then
 * "strings/Exceptions_fr_FR.properties".
 */
public class MultiResourceBundle {

    private static final String EXTENSION = ".properties";
    private static final Map<String, MultiResourceBundle> CACHE = new ConcurrentHashMap<String, MultiResourceBundle>();

    private final String m_baseName;
    private final Locale m_locale;
    private final Properties m_properties = new Properties();

    protected MultiResourceBundle(String baseName, Locale locale) {
        m_baseName = baseName;
        m_locale = locale;
    }

    /** @return the bundle of the default locale. */
    public static MultiResourceBundle getBundle(String baseName) {
        return getBundle(baseName, Locale.getDefault());
    }

    /** @return the bundle of a locale, read with the class loader of the current thread. */
    public static MultiResourceBundle getBundle(String baseName, Locale locale) {
        return getBundle(baseName, locale, null);
    }

    /**
     * @return the bundle of a locale.
     * @throws MissingResourceException when no file of that name is on the class path.
     */
    public static MultiResourceBundle getBundle(String baseName, Locale locale, ClassLoader classLoader) {
        Locale bundleLocale = locale != null ? locale : Locale.getDefault();
        ClassLoader loader = getClassLoader(classLoader);
        // The key holds the identity of the loader, so two class loaders build separate bundles.
        // Example: "strings.Exceptions|fr_FR|" followed by the identity hash.
        String key = baseName + '|' + bundleLocale + '|' + System.identityHashCode(loader);
        MultiResourceBundle result = CACHE.get(key);
        // get then put is not atomic, so two threads may both build the bundle. The later put
        // replaces the earlier one, and both read the same files.
        if (result == null) {
            result = new MultiResourceBundle(baseName, bundleLocale);
            String path = baseName.replace('.', '/');
            boolean found = false;
            // The files load from the base file to the country file. Properties.load overwrites
            // existing keys, so the most specific file wins. Any one file found is enough.
            for (String name : getCandidateNames(path, bundleLocale)) {
                found |= result.load(loader, name);
            }
            // A missing bundle is not cached, so a later call looks again.
            if (!found) {
                throw new MissingResourceException("Can't find bundle for base name " + baseName + ", locale " + bundleLocale,
                    MultiResourceBundle.class.getName(), baseName);
            }
            CACHE.put(key, result);
        }
        return result;
    }

    /**
     * @return one bundle that merges all the bundles of a package ("strings.menu" merges
     *         "strings/menu/*.properties" for the locale), and of its sub packages when recursive.
     */
    public static MultiResourceBundle getAllBundle(String packageName, Locale locale, boolean recursive, ClassLoader classLoader) {
        Locale bundleLocale = locale != null ? locale : Locale.getDefault();
        ClassLoader loader = getClassLoader(classLoader);
        String folder = packageName.replace('.', '/');
        Set<String> baseNames = new TreeSet<String>();
        try {
            // getResources returns every class path root that holds the folder, whether a jar or a
            // directory.
            for (URL url : Collections.list(loader.getResources(folder))) {
                listBaseNames(url, folder, recursive, baseNames);
            }
        } catch (IOException e) {
            // The IOException becomes an unchecked MissingResourceException.
            throw new MissingResourceException("Can't list the bundles of " + packageName, MultiResourceBundle.class.getName(), packageName);
        }
        // Unlike getBundle, this result is not cached, and finding nothing gives an empty bundle
        // rather than an exception.
        MultiResourceBundle result = new MultiResourceBundle(packageName, bundleLocale);
        // Base names load in sorted order, each with its locale files. For a key in several
        // bundles, the last base name wins, even over the country file of an earlier one.
        for (String baseName : baseNames) {
            for (String name : getCandidateNames(baseName, bundleLocale)) {
                result.load(loader, name);
            }
        }
        return result;
    }

    private static ClassLoader getClassLoader(ClassLoader classLoader) {
        if (classLoader != null) {
            return classLoader;
        }
        ClassLoader result = Thread.currentThread().getContextClassLoader();
        // When the thread has no context loader, the loader of this class is used.
        return result != null ? result : MultiResourceBundle.class.getClassLoader();
    }

    private static List<String> getCandidateNames(String path, Locale locale) {
        List<String> result = new ArrayList<String>();
        result.add(path + EXTENSION);
        // An empty language, as in Locale.ROOT, gives the base file only. fr_FR gives
        // "path.properties", "path_fr.properties" and "path_fr_FR.properties". The variant is not
        // used.
        if (!locale.getLanguage().isEmpty()) {
            result.add(path + '_' + locale.getLanguage() + EXTENSION);
            if (!locale.getCountry().isEmpty()) {
                result.add(path + '_' + locale.getLanguage() + '_' + locale.getCountry() + EXTENSION);
            }
        }
        return result;
    }

    /** Adds the base names (without locale nor extension) of the properties files under a folder. */
    private static void listBaseNames(URL url, String folder, boolean recursive, Set<String> result) throws IOException {
        URLConnection connection = url.openConnection();
        if (connection instanceof JarURLConnection) {
            try (JarFile jar = ((JarURLConnection) connection).getJarFile()) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    addBaseName(entry.getName(), folder, recursive, result);
                }
            }
        } else if ("file".equals(url.getProtocol())) {
            // Roots with other protocols add no names.
            listDirectory(ResourceUtil.getFile(url), folder, recursive, result);
        }
    }

    private static void listDirectory(File dir, String folder, boolean recursive, Set<String> result) {
        File[] files = dir.listFiles();
        // listFiles returns null for something that is not a directory or cannot be read.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (recursive) {
                    // The folder grows with each sub directory, so names stay relative to the
                    // class path root.
                    listDirectory(f, folder + '/' + f.getName(), true, result);
                }
            } else {
                // The directory walk already limits the depth, so the file is passed as a direct
                // child.
                addBaseName(folder + '/' + f.getName(), folder, false, result);
            }
        }
    }

    private static void addBaseName(String entryName, String folder, boolean recursive, Set<String> result) {
        if (!entryName.startsWith(folder + '/') || !entryName.endsWith(EXTENSION)) {
            return;
        }
        String rest = entryName.substring(folder.length() + 1);
        // For jar entries, the non-recursive mode keeps only direct children of the folder.
        if (!recursive && rest.indexOf('/') != -1) {
            return;
        }
        String name = entryName.substring(0, entryName.length() - EXTENSION.length());
        String fileName = name.substring(name.lastIndexOf('/') + 1);
        // "Name_fr" and "Name_fr_FR" are locale files of "Name"
        String[] parts = fileName.split("_");
        int keep = parts.length;
        // Trailing parts of two or three lowercase letters, or two uppercase letters, are dropped;
        // the first part always stays. "Exceptions_fr_FR" gives "Exceptions", and "my_app" gives
        // "my".
        while (keep > 1 && parts[keep - 1].matches("[a-z]{2,3}|[A-Z]{2}")) {
            keep--;
        }
        // The folder part of the path is kept in front of the base name.
        StringBuilder baseName = new StringBuilder(name.substring(0, name.lastIndexOf('/') + 1));
        for (int i = 0; i < keep; i++) {
            if (i > 0) {
                baseName.append('_');
            }
            baseName.append(parts[i]);
        }
        result.add(baseName.toString());
    }

    /** Reads every file of that name on the class path into the bundle; @return true when there was one. */
    private boolean load(ClassLoader loader, String name) {
        boolean result = false;
        try {
            // Every file of that name on the class path is merged in the order of the loader, and
            // a later file overrides the same key.
            for (URL url : Collections.list(loader.getResources(name))) {
                // The UTF-8 reader replaces the ISO-8859-1 reading of
                // Properties.load(InputStream).
                try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    m_properties.load(reader);
                    result = true;
                }
            }
        } catch (IOException e) {
            // A read failure becomes an unchecked MissingResourceException.
            throw new MissingResourceException("Can't read " + name + ": " + e.getMessage(), MultiResourceBundle.class.getName(), name);
        }
        return result;
    }

    /**
     * @return the text of a key.
     * @throws MissingResourceException when the bundle has no such key.
     */
    public String getString(String key) {
        String result = m_properties.getProperty(key);
        if (result == null) {
            throw new MissingResourceException("Can't find resource for bundle " + m_baseName + ", key " + key,
                MultiResourceBundle.class.getName(), key);
        }
        return result;
    }

    /** @return the text of a key, or the default value when the bundle has no such key. */
    public String getString(String key, String defaultValue) {
        // A missing key returns the default and never throws.
        return m_properties.getProperty(key, defaultValue);
    }

    public Enumeration<Object> keys() {
        return m_properties.keys();
    }

    public Set<Map.Entry<Object, Object>> entrySet() {
        return m_properties.entrySet();
    }

    public Properties getProperties() {
        // This returns the live Properties. A change here shows in the cached bundle for every
        // caller of getBundle.
        return m_properties;
    }

    public Locale getLocale() {
        return m_locale;
    }
}
