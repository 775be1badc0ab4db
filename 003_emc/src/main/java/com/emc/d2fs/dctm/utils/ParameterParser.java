/*
 * Turns a list of name/value Attribute items into two maps keyed by name. One holds each value
 * converted by its type code (Boolean, Integer, Double, DfId, DfTime, or the String when
 * conversion fails); the other holds the raw text. Typed getters read these maps and convert
 * strings on demand, and setters keep both maps in step. The parser also caches persistent objects
 * loaded through a D2fsContext and records upload files by parameter name. runFinalization later
 * deletes those files that were flagged for deletion when first requested.
 */
package com.emc.d2fs.dctm.utils;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.java.crypto.XORCrypto;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.rest.services.D2fsRestContext;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ParameterParser {

    private static final Logger LOG = LoggerFactory.getLogger(ParameterParser.class.getName());

    /**
     * Parameter names; the upload helpers below read a file path from uploadFile or
     * uploadXmlProperties and the client's file name from uploadFileName.
     */
    public static final String PARAM_UPLOAD_FILE = "uploadFile";
    public static final String PARAM_UPLOAD_XML_PROPERTIES = "uploadXmlProperties";
    public static final String PARAM_UPLOAD_XML_STRING_PROPERTIES = "uploadXmlStringProperties";
    public static final String PARAM_UPLOAD_EXTRACT_STRING_PROPERTIES = "uploadExtractStringProperties";
    public static final String PARAM_UPLOAD_FILE_NAME = "uploadFileName";

    /**
     * One record per parameter name, created on the first getUploadFile call for it. The record's
     * deletion flag is fixed by that first call, and runFinalization reads it.
     */
    private final Map<String, D2fsUploadFile> m_uploadFiles = new HashMap<String, D2fsUploadFile>();

    /**
     * Objects already looked up by getPersistentObjectParameter, keyed by id, so a repeated lookup
     * of the same id does not reload it.
     */
    private final Map<IDfId, IDfPersistentObject> m_persistentObjects = new HashMap<IDfId, IDfPersistentObject>();

    /**
     * params keeps the input attributes. paramMapTyped and paramMapString hold each key's
     * converted value and raw text, and the setters keep the same keys in both maps.
     */
    List<Attribute> params;
    Map<String, Object> paramMapTyped;
    Map<String, String> paramMapString;
    /**
     * Per-key property maps kept apart from the attribute parameters; parsing and
     * setAttributeListParameter never change them.
     */
    private Map<String, Map<String, Object>> customParameterMap = new HashMap<String, Map<String, Object>>();
    Context m_context;

    /**
     * The list is copied, so later changes to the caller's list don't reach this parser; a null
     * list gives an empty parser.
     */
    public ParameterParser(List<Attribute> parameters, D2fsContext context) {

        m_context = context;

        if (parameters != null)
            params = new ArrayList<Attribute>(parameters);
        else
            params = new ArrayList<Attribute>();

        paramMapTyped = new HashMap<String, Object>();
        paramMapString = new HashMap<String, String>();

        parseParameters();
    }

    /**
     * Same as the D2fsContext constructor. Only the stored context type differs, which matters in
     * getPersistentObjectParameter.
     */
    public ParameterParser(List<Attribute> parameters, D2fsRestContext d2fsRestContext) {
        m_context = d2fsRestContext;

        if (parameters != null) {
            params = new ArrayList<Attribute>(parameters);
        } else {
            params = new ArrayList<Attribute>();
        }

        paramMapTyped = new HashMap<String, Object>();
        paramMapString = new HashMap<String, String>();

        parseParameters();
    }

    private void parseParameters() {
        String key = null;
        String strValue = null;
        Object objValue = null;
        Attribute attribute = null;

        // Attributes with a null or blank name are skipped. A repeated name overwrites the earlier
        // entry in both maps, so the last one wins.
        for (Iterator<Attribute> iterator = params.iterator(); iterator.hasNext();) {
            attribute = iterator.next();

            key = attribute.getName();
            strValue = attribute.getValue();
            objValue = null;
            if (key != null && key.trim().length() != 0) {
                int type = attribute.getType();

                // Values that fail conversion, and codes not handled here, stay as the String. For
                // example, type 1 with "12" stores Integer 12, while "12a" stores the string
                // "12a".
                if (strValue != null) {
                    // 0 = boolean, 1 = integer, 3 = id, 4 = time, 5 = double
                    switch (type) {
                    case 0:
                        // Case is ignored: "TRUE" becomes Boolean.TRUE, while "yes" stays a
                        // String.
                        if (strValue.equalsIgnoreCase(Boolean.TRUE.toString()) || strValue.equalsIgnoreCase(Boolean.FALSE.toString()))
                            objValue = Boolean.valueOf(strValue);
                        break;
                    case 5:
                        try {
                            objValue = Double.valueOf(strValue);
                        } catch (NumberFormatException e) {
                        }
                        break;
                    case 3:
                        // Besides strings that DfId.isObjectId accepts, one fixed literal id
                        // string is also converted.
                        if (strValue.equals("0000000000000000") || DfId.isObjectId(strValue))
                            objValue = new DfId(strValue);
                        break;
                    case 1:
                        try {
                            objValue = Integer.valueOf(strValue);
                        } catch (NumberFormatException e) {
                        }
                        break;
                    case 4:
                        // Without a format, the time value stays a String.
                        String format = attribute.getFormat();
                        if (format != null) {
                            objValue = new DfTime(strValue, format);
                        }
                        break;
                    }
                }
                if (objValue == null) {
                    // Treats as a String if the object value is null.
                    objValue = strValue;
                }
                // A null attribute value is stored as null in both maps, so the key still counts
                // for hasParameter.
                paramMapTyped.put(key, objValue);
                paramMapString.put(key, strValue);
            }
        }
    }

    public void setCustomParameterMapEntry(String key, Map<String, Object> propertyMap) {
        customParameterMap.put(key, propertyMap);
    }

    public Map<String, Object> getCustomParameterMapEntry(String key) {
        return customParameterMap.get(key);
    }

    /**
     * Returns the live map, so changes made by the caller show up in this parser.
     */
    public Map<String, Map<String, Object>> getCustomParameterMap() {
        return customParameterMap;
    }

    public void setCustomParameterMap(Map<String, Map<String, Object>> customParameterMap) {
        this.customParameterMap = customParameterMap;
    }

    /**
     * Set the parameters as a List of Attribute (used by WebService)
     * 
     * @param parameters
     *            list parameters
     */
    public void setAttributeListParameter(List<Attribute> parameters) {
        // Rebuilds both maps from the new list, dropping values added with setParameter. The
        // persistent object and upload caches are kept.
        if (parameters != null) {
            params = new ArrayList<Attribute>(parameters);
        } else {
            params = new ArrayList<Attribute>();
        }

        this.paramMapTyped = new HashMap<String, Object>();
        this.paramMapString = new HashMap<String, String>();

        parseParameters();
    }

    /**
     * Get the parameters as a List of Attributes.
     * 
     * @return a list of attributes (for webservices)
     */
    public List<Attribute> getParameters() {
        // Rebuilds attributes from the typed map, so their order follows HashMap iteration rather
        // than input order. Type codes are inferred from the value's class: String gives 2, and
        // any unlisted class gives -1. A null value yields an attribute with only its name set.
        List<Attribute> attributes = new ArrayList<Attribute>();
        Iterator<Map.Entry<String, Object>> it = paramMapTyped.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            String key = entry.getKey();
            Object objValue = entry.getValue();
            Attribute attribute = new Attribute();
            attribute.setName(key);
            if (objValue != null) {
                String strValue = null;
                int type = -1;
                if (objValue instanceof Boolean) {
                    type = 0;
                } else if (objValue instanceof Double) {
                    type = 5;
                } else if (objValue instanceof Integer) {
                    type = 1;
                } else if (objValue instanceof String) {
                    type = 2;
                } else if (objValue instanceof IDfId) {
                    type = 3;
                } else if (objValue instanceof IDfTime) {
                    type = 4;
                    // Times are written with their own pattern, and that pattern is also sent as
                    // the format so the parser can read them back.
                    IDfTime time = (IDfTime) objValue;
                    attribute.setFormat(time.getPattern());
                    strValue = time.asString(time.getPattern());
                }

                if (strValue == null) {
                    strValue = String.valueOf(objValue);
                }
                attribute.setType(type);
                attribute.setValue(strValue);
            }
            attributes.add(attribute);
        }
        return attributes;
    }

    /**
     * Get the key list of parameters (exists or not).
     * 
     * @return a list, can be empty but not null.
     */
    public List<String> getKeyParameters() {
        return new ArrayList<String>(this.paramMapTyped.keySet());
    }

    /**
     * The typed map is checked first; the string map answers only for a key absent from it.
     * Because containsKey is used, a stored null returns null.
     */
    public Object getParameter(String key) {
        if (paramMapTyped.containsKey(key)) {
            return paramMapTyped.get(key);
        } else if (paramMapString.containsKey(key)) {
            return paramMapString.get(key);
        }

        return null;
    }

    /**
     * Also true for keys stored with a null value.
     */
    public boolean hasParameter(String key) {
        return paramMapTyped.containsKey(key);
    }

    public void setParameter(String key, Object value) {
        // A null value removes the key instead of storing null; otherwise the string map holds
        // value.toString().
        if (value != null) {
            paramMapTyped.put(key, value);
            paramMapString.put(key, value.toString());
        } else {
            removeParameter(key);
        }
    }

    /**
     * This method is able to store a list of string into a parameter
     * 
     * @param key
     *            parameter's key
     * @param values
     *            values to store
     */
    public void setListParameter(String key, List<String> values) {
        if (values != null) {
            String value = ArrayUtil.join(values, "\u00ac");
            paramMapTyped.put(key, value);
            paramMapString.put(key, value);
        } else {
            paramMapTyped.put(key, null);
            paramMapString.put(key, null);
        }
    }

    public void removeParameter(String key) {
        paramMapTyped.remove(key);
        paramMapString.remove(key);
    }

    /**
     * This method is able to get a list of string into a parameter
     * 
     * @param key
     *            parameter's key
     * @return the list of string
     */
    public List<String> getListParameter(String key) {
        String returnValue = getStringParameter(key);
        return returnValue != null ? StringUtil.split(returnValue, "\u00ac") : new ArrayList<String>();
    }

    public String getStringParameter(String key, String defaultValue) {
        String returnValue = getStringParameter(key);
        return returnValue != null ? returnValue : defaultValue;
    }

    public String getStringParameter(String key) {
        if (paramMapString.containsKey(key))
            return paramMapString.get(key);
        else
            return null;
    }

    /**
     * This method decrypts a String parameter witch was encrypted with XORCrypto
     * 
     * @param key
     *            parameter name
     * @param defaultValue
     *            default value of the parameter if not existed
     * @return the string decrypted
     */
    public String getDecryptParameter(String key, String defaultValue) {
        String returnValue;
        try {
            // The raw value, or the default when the key is missing, is decrypted with a fixed
            // key. If decryption throws, the undecrypted value is returned as is.
            returnValue = XORCrypto.decrypt(getStringParameter(key, defaultValue), "C6");
        } catch (Exception e) {
            returnValue = getStringParameter(key, defaultValue);
        }
        return returnValue;
    }

    /**
     * This method decrypts a String parameter witch was encrypted with XORCrypto without any default value
     * 
     * @param key
     *            parameter name
     * @return the string decrypted or [null] if not existed
     */
    public String getDecryptParameter(String key) {
        return getDecryptParameter(key, null);
    }

    public int getIntParameter(String key, int defaultValue) {
        Integer returnValue = getIntParameter(key);
        return returnValue != null ? returnValue.intValue() : defaultValue;
    }

    /**
     * Accepts a stored Integer or a String that parses as one. A value typed as double (code 5)
     * returns null even when whole: type 5 with "3" stores 3.0, so this returns null.
     */
    public Integer getIntParameter(String key) {
        Integer returnValue = null;
        Object objValue = getParameter(key);
        if (objValue != null && objValue instanceof Integer) {
            returnValue = (Integer) objValue;
        } else if (objValue != null && objValue instanceof String) {
            try {
                returnValue = Integer.valueOf((String) objValue);
            } catch (NumberFormatException e) {
            }
        }

        return returnValue;
    }

    public boolean getBooleanParameter(String key, boolean defaultValue) {
        Boolean returnValue = getBooleanParameter(key);
        return returnValue != null ? returnValue.booleanValue() : defaultValue;
    }

    public Boolean getBooleanParameter(String key) {
        Boolean returnValue = null;
        Object objValue = getParameter(key);
        if (objValue != null && objValue instanceof Boolean) {
            returnValue = (Boolean) objValue;
        } else if (objValue != null && objValue instanceof String) {
            // Any String other than "true" in any case yields false, not null, so
            // getBooleanParameter(key, true) on "yes" returns false.
            returnValue = Boolean.valueOf((String) objValue);
        }

        return returnValue;
    }

    public IDfId getIdParameter(String key, boolean defaultValueIsNullID) {
        IDfId returnValue = getIdParameter(key);
        // With the flag set, a missing or unparsable id becomes DfId.DF_NULLID instead of null.
        return defaultValueIsNullID && returnValue == null ? DfId.DF_NULLID : returnValue;
    }

    public IDfId getIdParameter(String key) {
        IDfId returnValue = null;
        Object objValue = getParameter(key);
        if (objValue != null && objValue instanceof IDfId) {
            returnValue = (IDfId) objValue;
        } else if (objValue != null && objValue instanceof String && DfId.isObjectId((String) objValue)) {
            returnValue = new DfId((String) objValue);
        }

        return returnValue;
    }

    public IDfPersistentObject getPersistentObjectParameter(String name) {
        IDfPersistentObject result = null;
        // Passing true keeps objectId non-null. Null ids and strings that aren't object ids are
        // skipped, and null is returned.
        IDfId objectId = getIdParameter(name, true);

        if (!objectId.isNull() && objectId.isObjectId()) {
            if (m_persistentObjects.containsKey(objectId)) {
                result = m_persistentObjects.get(objectId);
            } else if (m_context != null) {
                try {
                    // Objects load only through a D2fsContext; with any other context, or none,
                    // the result stays null and nothing is cached.
                    if (m_context instanceof D2fsContext) {
                        result = ((D2fsContext) m_context).getObject(objectId.getId());
                        // A null result is cached too, so later calls for this id return null
                        // without reloading. On DfException or D2fsException nothing is cached,
                        // and the next call tries again.
                        m_persistentObjects.put(objectId, result);
                    }

                } catch (DfException e) {
                    LOG.error("{}", e);
                } catch (D2fsException e) {
                    LOG.error("{}", e);
                }
            }
        }

        return result;
    }

    public File getUploadFile() {
        return getUploadFile(PARAM_UPLOAD_FILE, true);
    }

    public File getUploadFile(boolean mustBeDeleted) {
        return getUploadFile(PARAM_UPLOAD_FILE, mustBeDeleted);
    }

    public File getUploadXmlProperties(boolean mustBeDeleted) {
        return getUploadFile(PARAM_UPLOAD_XML_PROPERTIES, mustBeDeleted);
    }

    public File getUploadFile(String paramName, boolean mustBeDeleted) {
        File result = null;

        // The first call for each parameter fixes mustBeDeleted, so getUploadFile(false) followed
        // by getUploadFile() leaves the file undeleted. Without a path parameter, nothing is
        // recorded and null is returned.
        if (m_uploadFiles.containsKey(paramName)) {
            D2fsUploadFile uploadFile = m_uploadFiles.get(paramName);
            result = uploadFile.getFile();
        } else {
            String strParamUploadFile = getStringParameter(paramName, null);
            if (strParamUploadFile != null) {
                result = new File(strParamUploadFile);
                m_uploadFiles.put(paramName, new D2fsUploadFile(result, mustBeDeleted));
            }
        }

        return result;
    }

    public String getOriginalFileName() {
        return getStringParameter(PARAM_UPLOAD_FILE_NAME, "");
    }

    /**
     * Quietly deletes every recorded upload file flagged for deletion. The records stay, so later
     * calls return the same File.
     */
    public void runFinalization() {
        for (Iterator<D2fsUploadFile> iterator = m_uploadFiles.values().iterator(); iterator.hasNext();) {
            D2fsUploadFile uploadFile = iterator.next();
            if (uploadFile.mustBeDeleted()) {
                FileUtil.deleteQuietly(uploadFile.getFile());
            }
        }
    }

    /**
     * Pairs an upload File with whether runFinalization should delete it.
     */
    private class D2fsUploadFile {
        private final File m_file;
        private final boolean m_mustBeDeleted;

        public D2fsUploadFile(File file, boolean mustBeDeleted) {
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
