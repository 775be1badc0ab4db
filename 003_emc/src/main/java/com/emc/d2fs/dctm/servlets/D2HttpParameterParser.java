/*
 * Reads parameters for one servlet request and converts them to strings, numbers, booleans, IDs,
 * lists, persistent objects or uploaded files. String lookups try request attributes first, then
 * ordinary parameters, then multipart form fields. The constructor tries to parse the body as
 * multipart; when it isn't multipart, m_multipart stays null and lookups use the plain request
 * alone. The set methods write request attributes, which later get calls find before any real
 * parameter. Uploaded files are cached per parameter name and fetched objects per ID for this
 * parser's life, and runFinalization deletes the uploaded files flagged for deletion.
 */
package com.emc.d2fs.dctm.servlets;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.crypto.XORCrypto;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.servlets.multipart.DefaultFileRenamePolicy;
import com.emc.d2fs.dctm.servlets.multipart.MultipartRequest;
import com.emc.d2fs.dctm.web.services.D2fsOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class D2HttpParameterParser {
    private static final Logger LOG = LoggerFactory.getLogger(D2HttpParameterParser.class.getName());
    public static final String PARAM_UPLOAD_FILE = "uploadFile";
    public static final String PARAM_UPLOAD_XML_PROPERTIES = "uploadXmlProperties";
    public static final String PARAM_UPLOAD_FILE_NAME = "uploadFileName";
    /**
     * Supplies the request, the upload size limit and the session used to fetch objects.
     */
    private final D2HttpContext m_context;
    private final ServletRequest m_request;
    /**
     * Null for a non-multipart request; most lookups branch on this.
     */
    private MultipartRequest m_multipart;
    /**
     * Keyed by parameter name; each entry records whether runFinalization should delete its file.
     */
    private final Map<String, D2UploadFile> m_uploadFiles = new HashMap<>();
    /**
     * Repeated lookups of the same ID reach the session once; failed fetches are not cached, so
     * they are retried.
     */
    private final Map<IDfId, IDfPersistentObject> m_persistentObjects = new HashMap<>();

    public D2HttpParameterParser(D2HttpContext context) {
        this.m_context = context;
        this.m_request = context.getHttpServletRequest();
        // A multipart body is parsed eagerly here, writing its files to the temp directory before
        // any getter runs.
        try {
            long maxUploadRequestSize = context.getMaxUploadRequestSize();
            this.m_multipart = new MultipartRequest((HttpServletRequest) this.m_request, getFileUploadTempDir(), maxUploadRequestSize, "utf-8", new DefaultFileRenamePolicy());
        } catch (RuntimeException e) {
            // A non-multipart body is signalled by a RuntimeException with exactly this message.
            // That case is absorbed so the parser works on plain parameters; any other runtime
            // failure is rethrown.
            this.m_multipart = null;
            if (!e.getMessage().equals("Posted content type isn't multipart/form-data")) {
                throw e;
            }
        } catch (IOException e) {
            // Wraps IO errors so the constructor declares no checked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the configured staging location, or the JVM temp directory when that setting is null or
     * empty.
     */
    protected String getFileUploadTempDir() {
        String result = D2fsOptions.getInstance().getContentStagingLocation();
        if (StringUtil.isNullOrEmpty(result)) {
            result = System.getProperty("java.io.tmpdir");
        }
        return result;
    }

    /**
     * For multipart requests, only the multipart parser's names are returned, not the plain
     * request's.
     */
    public Enumeration<?> getParameterNames() {
        Enumeration<?> result;
        if (this.m_multipart == null)
            result = this.m_request.getParameterNames();
        else {
            result = this.m_multipart.getParameterNames();
        }
        return result;
    }

    /**
     * Linear scan of getParameterNames. Attributes written by the set methods are not counted, so
     * this can return false while getStringParameter still finds a value.
     */
    public boolean hasParameter(String name) {
        boolean result = false;
        Enumeration<?> enumeration = getParameterNames();
        while (enumeration.hasMoreElements()) {
            String paramName = (String) enumeration.nextElement();
            if (paramName.equals(name)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns null when the parameter is missing, is not an object ID, or the fetch throws; a
     * thrown DfException is logged.
     */
    public IDfPersistentObject getPersistentObjectParameter(String name) {
        IDfPersistentObject result = null;

        // The DF_NULLID default turns a missing parameter into the isNull early return instead of
        // an exception.
        IDfId objectId = getIdParameter(name, DfId.DF_NULLID);
        if ((objectId.isNull()) || (!objectId.isObjectId())) {
            return result;
        }
        if (this.m_persistentObjects.containsKey(objectId)) {
            result = this.m_persistentObjects.get(objectId);
        } else {
            try {
                result = this.m_context.getSession().getObject(objectId);
                this.m_persistentObjects.put(objectId, result);
            } catch (DfException e) {
                LOG.error("{}", e);
            }
        }

        return result;
    }

    /**
     * Any exception, not only a missing parameter, yields defaultValue.
     */
    public String getStringParameter(String name, String defaultValue) {
        try {
            return getStringParameter(name);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * An empty value never reaches charAt, because getStringParameter throws for it and the
     * default is returned. Otherwise the first character comes back, so "yes" gives 'y'.
     */
    public char getCharParameter(String name, char defaultValue) {
        try {
            return getStringParameter(name).charAt(0);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Only the first of repeated values is used. A missing name and an empty first value both
     * raise the not-found exception.
     */
    private String getParameter(String name) throws D2HttpParameterNotFoundException {
        String[] values = this.m_request.getParameterValues(name);
        if (values == null) throw new D2HttpParameterNotFoundException(name + " not found");
        if (values[0].length() == 0) throw new D2HttpParameterNotFoundException(name + " was empty");
        return values[0];
    }

    /**
     * An attribute wins, via toString, even when its text is empty. The multipart field is tried
     * only after the plain lookup fails, and a null or empty multipart value ends in the not-found
     * exception.
     */
    public String getStringParameter(String name)
            throws D2HttpParameterNotFoundException {
        String result = null;
        try {
            Object tmpResult = this.m_request.getAttribute(name);
            if (tmpResult != null) {
                result = tmpResult.toString();
            } else
                result = getParameter(name);
        } catch (D2HttpParameterNotFoundException e) {
            if (this.m_multipart == null) {
                throw new D2HttpParameterNotFoundException(name + " not found");
            }
            result = this.m_multipart.getParameter(name);
            if ((result == null) || (result.length() == 0)) {
                throw new D2HttpParameterNotFoundException(name + " not found");
            }
        }
        return result;
    }

    /**
     * A non-numeric value raises NumberFormatException from parseInt, which is unchecked.
     */
    public int getIntParameter(String name)
            throws D2HttpParameterNotFoundException {
        String value = getStringParameter(name);
        return Integer.parseInt(value);
    }

    /**
     * Missing, empty or unparsable values all give defaultValue, so "12a" returns the default.
     */
    public int getIntParameter(String name, int defaultValue) {
        int result;
        try {
            result = getIntParameter(name);
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Splits on ¬, the same separator setListParameter joins with, so a list written there reads
     * back as its elements.
     */
    public List<String> getListParameter(String name) {
        String value = getStringParameter(name, null);
        return StringUtil.split(value, "¬");
    }

    /**
     * Two-level split: rows are separated by ¦ and cells by ¬, so "a¬b¦c" gives [[a, b], [c]].
     * Each row string is replaced in place by its list of cells.
     */
    public List getGridParameter(String name) {
        String value = getStringParameter(name, null);
        List result = StringUtil.split(value, "¦");
        for (int i = 0; i < result.size(); i++) {
            result.set(i, StringUtil.split((String) result.get(i), "¬"));
        }
        return result;
    }

    /**
     * Stored as a request attribute, which getStringParameter reads before real parameters.
     */
    public void setListParameter(String name, List<?> values) {
        setStringParameter(name, ArrayUtil.join(values, "¬"));
    }

    /**
     * A value that isn't a hex string is returned unchanged. A hex value is passed to
     * XORCrypto.decrypt, and if that throws, a warning is logged and the raw hex text is returned.
     */
    public String getDecryptParameter(String name) throws D2HttpParameterNotFoundException {
        String result = getStringParameter(name);
        if (!StringUtil.isHexString(result)) return result;
        try {
            result = XORCrypto.decrypt(result, "C6");
        } catch (Exception e) {
            LOG.warn("Invalid parameter value: {}", e);
        }
        return result;
    }

    /**
     * A missing value becomes defaultValue first, and that default then goes through the same hex
     * check and may be decrypted.
     */
    public String getDecryptParameter(String name, String defaultValue) {
        String result = getStringParameter(name, defaultValue);
        if (!StringUtil.isHexString(result)) return result;
        try {
            result = XORCrypto.decrypt(result, "C6");
        } catch (Exception e) {
            LOG.warn("Invalid parameter value: {}", e);
        }
        return result;
    }

    /**
     * Boolean.parseBoolean never throws and is true only for "true" in any case, so "yes" or "1"
     * give false.
     */
    public boolean getBooleanParameter(String name)
            throws D2HttpParameterNotFoundException, NumberFormatException {
        String value = getStringParameter(name);
        return Boolean.parseBoolean(value);
    }

    /**
     * Only a missing or empty parameter reaches defaultValue; a present value other than "true"
     * gives false.
     */
    public boolean getBooleanParameter(String name, boolean defaultValue) {
        boolean result;
        try {
            result = getBooleanParameter(name);
        } catch (Exception e) {
            result = defaultValue;
        }

        return result;
    }

    /**
     * An attribute under this name is cast to IDfId, so it must have been stored as an IDfId (as
     * setIdParameter does), or the cast throws. Otherwise the string parameter is converted with
     * DfUtil.toId.
     */
    public IDfId getIdParameter(String name)
            throws D2HttpParameterNotFoundException {
        Object tmpResult = this.m_request.getAttribute(name);
        IDfId result;
        if (tmpResult != null)
            result = (IDfId) tmpResult;
        else {
            String strId = getStringParameter(name);
            result = DfUtil.toId(strId);
        }
        return result;
    }

    /**
     * Only the not-found exception is caught here; any other exception propagates.
     */
    public IDfId getIdParameter(String name, IDfId defaultValue) {
        IDfId result;
        try {
            result = getIdParameter(name);
        } catch (D2HttpParameterNotFoundException e) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Calls toString on value, so value must not be null.
     */
    public void setStringParameter(String name, Object value) {
        this.m_request.setAttribute(name, value.toString());
    }

    /**
     * Stored as an Integer; getStringParameter reads it back through toString, for example "42",
     * which getIntParameter then parses.
     */
    public void setIntParameter(String name, int value) {
        this.m_request.setAttribute(name, new Integer(value));
    }

    /**
     * Read back through toString as "true" or "false", which getBooleanParameter parses.
     */
    public void setBooleanParameter(String name, boolean value) {
        this.m_request.setAttribute(name, new Boolean(value));
    }

    /**
     * Stored as the IDfId itself, so getIdParameter returns it by cast without parsing.
     */
    public void setIdParameter(String name, IDfId value) {
        this.m_request.setAttribute(name, value);
    }

    public void setParameter(String name, Object value) {
        this.m_request.setAttribute(name, value);
    }

    /**
     * Uses the "uploadFile" parameter and marks the file for deletion in runFinalization.
     */
    public File getUploadFile() {
        return getUploadFile("uploadFile", true);
    }

    public File getUploadFile(boolean mustBeDeleted) {
        return getUploadFile("uploadFile", mustBeDeleted);
    }

    public File getUploadXmlProperties(boolean mustBeDeleted) {
        return getUploadFile("uploadXmlProperties", mustBeDeleted);
    }

    /**
     * The first call for a name fixes its mustBeDeleted flag; later calls return the cached file
     * and ignore their own flag. With multipart, the result is cached even when it is null.
     * Without multipart, null is returned, and a string value under that name is only logged as an
     * error.
     */
    public File getUploadFile(String paramName, boolean mustBeDeleted) {
        File result = null;

        if (this.m_uploadFiles.containsKey(paramName)) {
            D2UploadFile uploadFile = this.m_uploadFiles.get(paramName);
            result = uploadFile.getFile();
        } else if (this.m_multipart != null) {
            result = this.m_multipart.getFile(paramName);
            this.m_uploadFiles.put(paramName, new D2UploadFile(result, mustBeDeleted));
        } else {
            String strParamUploadFile = getStringParameter(paramName, null);
            if (strParamUploadFile != null) {
                LOG.error("This call is deprecated and disabled due to vulnerability issue", new FileNotFoundException());
            }
        }

        return result;
    }

    public String getOriginalFileName() {
        return getOriginalFileName("uploadFile");
    }

    /**
     * A non-empty uploadFileName parameter overrides the multipart file name for every paramName.
     * Without multipart and without that parameter, the empty-string default is returned.
     */
    public String getOriginalFileName(String paramName) {
        String result = getStringParameter("uploadFileName", "");
        if ((result == null) || (result.length() == 0)) {
            if (this.m_multipart != null) {
                result = this.m_multipart.getOriginalFileName(paramName);
            }
        }

        return result;
    }

    /**
     * Entries stay in the map, so a second call repeats the deletions, and getUploadFile still
     * returns the deleted File.
     */
    public void runFinalization() {
        Iterator it = this.m_uploadFiles.values().iterator();
        while (it.hasNext()) {
            D2UploadFile uploadFile = (D2UploadFile) it.next();
            if (uploadFile.mustBeDeleted())
                FileUtil.deleteQuietly(uploadFile.getFile());
        }
    }

    /**
     * Pairs an uploaded file with the deletion flag that runFinalization checks.
     */
    private class D2UploadFile {
        private final File m_file;
        private final boolean m_mustBeDeleted;

        public D2UploadFile(File file, boolean mustBeDeleted) {
            this.m_file = file;
            this.m_mustBeDeleted = mustBeDeleted;
        }

        public File getFile() {
            return this.m_file;
        }

        public boolean mustBeDeleted() {
            return this.m_mustBeDeleted;
        }
    }
}
