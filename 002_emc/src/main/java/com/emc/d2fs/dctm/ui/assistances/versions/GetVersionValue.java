/*
 * Resolves a version string for the first key, in a comma-separated "version" attribute, that
 * yields one. Each key is tried as an IVersion class, then as a system property name, then, for
 * the DfVersion key only, through the DFS jar manifest, and last as a resource bundle holding a
 * Version entry. Found values get a "v" prefix; a "full" attribute equal to "true" makes the class
 * route return the full version with the build number. When no key yields a version, the result is
 * "".
 */
package com.emc.d2fs.dctm.ui.assistances.versions;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.AbstractVersion;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.IVersion;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Get the <b>version message</b> from the current connection. Methods are existing in the D2FS API.
 */
public final class GetVersionValue implements IJavaAssistance
{
    /**
     * Manifest Title value that marks the DFS jar during the manifest scan.
     */
    private static final String dfsTitle = "Documentum Foundation Services";
    private static final String titleString = "Title";
    /**
     * Manifest main attribute holding the DFS build version.
     */
    private static final String buildVersion = "Build-Version";
    
    /**
     * The only key for which the manifest scan is attempted.
     */
    private static final String dfVersionString = "DfVersion";

	private static final Logger LOG = LoggerFactory.getLogger(GetVersionValue.class);

	public Object getValue(final D2fsContext context, MultiResourceBundle labelsBundle, final Map<String,Object> attributes) throws DfException, D2fsException
	{
		// Stays null until some source yields a version; null is what makes the loop move on to
		// the next key.
		String result = null;
		
		// Get the version from the parameters
		String classVersions = (String)attributes.get("version");
		// Only the exact, case-sensitive text "true" requests the full version.
		String full = (String)attributes.get("full");
		
		// Keys are tried in list order: "A,B" tries A, and tries B only when A leaves result null.
		List<String> classVersionList = StringUtil.split(classVersions, ',');
		for (int i = 0; i < classVersionList.size(); i++)
		{
			
			// Get the version from the parsed class
			String classVersion = classVersionList.get(i);
			try
			{
				@SuppressWarnings("rawtypes")
				Class classObject = ClassUtil.getMigrateClass(classVersion);
				// Any exception here, such as an unknown class, a failed instantiation or a class
				// that is not an IVersion, drops to the fallback lookups in the catch block.
				IVersion version = (IVersion)classObject.newInstance();
				
				// With the full version with the build number
				if (full != null && full.equals(Boolean.TRUE.toString()))
				{
					// The full version needs the class to extend AbstractVersion; otherwise the
					// cast throws and the catch block handles the key.
					result = "v" + ((AbstractVersion)version).getFullVersion();
				}
				else
				{
					// Just the version
					result = "v" + version.getVersion();
				}
			}
			catch (Exception e)
			{
			    // try to find a versioning key
			    String version = System.getProperty(classVersion);
			    // With no system property named after the key, the DFS manifest (DfVersion only)
			    // and then a resource bundle are tried.
			    if (version == null) {
			        // Check if it is dfs
			        if (dfVersionString.equals(classVersion)) {
			            // get the version from the manifest
			            LOG.debug("Get DFS version for key "+classVersion);
			            try {
			                // get context classloader
			                Enumeration resEnum = Thread.currentThread().getContextClassLoader().getResources("META-INF/MANIFEST.MF");
			                // Every MANIFEST.MF visible to the context class loader is scanned;
			                // the first one with the DFS title and a Build-Version ends the whole
			                // method at once, skipping any remaining keys.
			                while (resEnum.hasMoreElements()) {
			                    URL url = (URL)resEnum.nextElement();
			                    InputStream is = url.openStream();
			                    if (is != null) {
			                        Manifest manifest = new Manifest(is);
			                        Attributes mainAttribs = manifest.getMainAttributes();
			                        String title = mainAttribs.getValue(titleString);
			                        if (dfsTitle.equals(title)) {
			                            // this is dfs we parse it
			                            version = mainAttribs.getValue(buildVersion);
			                            if (version != null) {
			                                LOG.debug("DFS version : v"+version);
			                                return "v"+version;
			                            }
			                        }
			                    }
			                }
			            }
			            catch (Exception e1) {
			                // Manifest errors are logged only at debug level, and the resource
			                // bundle lookup still runs.
			                LOG.debug("error while getting DFS version .."+e1.getMessage());
			            }
			        }
			        // get the version from .properties files
			        try {
			            // The key serves as the bundle base name; a missing bundle or Version
			            // entry throws MissingResourceException, which is ignored, leaving result
			            // null.
			            ResourceBundle versionBundle = ResourceBundle.getBundle(classVersion);
			            result = "v" + versionBundle.getString("Version");
			        }
			        catch (MissingResourceException e1) {
			            // just ignore it
			        }
			    }
			    else {
			        // version found just add it
			        result = "v" + System.getProperty(classVersion);
			    }
			}
			
			// Stops at the first key that produced a version; later keys are not consulted.
			if (result != null)
			{
				break;
			}
		}
		
		// When every key fails, "" is returned instead of null.
		if (result == null) {
			result = "";
		}
		return result;
	}
}
