package com.emc.d2fs.utils;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.d2_allowed_files.AllowedFiles;
import com.emc.d2fs.models.rendering_options.RenderingOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * General utility to handle a list of atributes
 * 
 * Data conversions
 * Some standard type definition
 */
public class AttributeUtils {
    
    private static final Logger LOG = Logger.getLogger(AttributeUtils.class.getName());

    /*
     * Internal separator for multi-valued attributes This is no a real separtor
     * but used for conversion and validation 
     */
    public static final String SEPARATOR_VALUE = "\u00AC";

    /*
     * CM Core Dctm types
     */
    public static final int DF_BOOLEAN = 0;
    public static final int DF_INTEGER = 1;
    public static final int DF_STRING = 2;
    public static final int DF_ID = 3;
    public static final int DF_TIME = 4;
    public static final int DF_DOUBLE = 5;
    public static final int DF_UNDEFINED = 6;

    /*
     * Base Dctm object types
     */
    public static final int DM_DOCUMENT = 9; // hex 0x09, dec 9
    public static final int DM_FOLDER = 11; // hex 0x0b, dec 11
    public static final int DM_CABINET = 12; // hex 0x0c, dec 12
    

    /**
     * Return a RenderingOption from a list of RenderingOption, given its name
     * 
     * @param renderingOptions
     *            A list of RenderingOption
     * @param attributeName
     * @return
     */
    public static RenderingOption getRenderingOptionFromList(List<RenderingOption> renderingOptions,
            String attributeName) {
        // An empty or null name never matches and gives null. The search returns the first match,
        // and a null list fails once a name is given.
        if ((attributeName != null) && (attributeName.length() != 0)) {
            for (RenderingOption renderingOption : renderingOptions) {
                if (attributeName.equals(renderingOption.getKey())) {
                    return renderingOption;
                }
            }
        }

        return null;
    }

    /**
     * Return an Attribute from a list of Attribute, given its name
     *
     * @param attributes
     *            A (new) list of attribute
     * @param attributeName
     *            The name of the attribute to return
     * @return the attribute, or null if not found
     */
    public static Attribute getAttributeFromList(List<Attribute> attributes,
            String attributeName) {
        if ((attributeName != null) && (attributeName.length() != 0)) {
            for (Attribute attribute : attributes) {
                if (attributeName.equals(attribute.getName())) {
                    return attribute;
                }
            }
        }

        return null;
    }

    /**
     * Indicate whether a list of attribute contains an attribute with the given name
     *
     * @param attributes
     *            A (new) list of attribute
     * @param attributeName
     *            The name of the attribute to return
     * @return
     */
    public static boolean hasAttributeInList(List<Attribute> attributes,
            String attributeName) {
        if ((attributeName != null) && (attributeName.length() != 0)) {
            for (Attribute attribute : attributes) {
                if (attributeName.equals(attribute.getName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Return the value of the named attribute from a list of Attribute
     *
     * @param attributes
     *            A (new) list of attribute
     * @param attributeName
     *            The name of the attribute to read
     * @return
     */
    public static String getValueFromList(List<Attribute> attributes,
            String attributeName) {
        if ((attributeName != null) && (attributeName.length() != 0)) {
            for (Attribute attribute : attributes) {
                if (attributeName.equals(attribute.getName())) {
                    return attribute.getValue();
                }
            }
        }

        return null;
    }

    /**
     * Return a given attribute value from a list of attribute
     *
     * @param attributes
     *            A (new) list of attribute
     * @param attributeName
     *            The name of the attribute to return
     * @param defaultValue
     *            The value to be returned if the attribute is not found
     * @return An attribute value
     */
    public static String getValueFromList(List<Attribute> attributes,
            String attributeName, String defaultValue) {
        Attribute attribute = getAttributeFromList(attributes, attributeName);
        if (attribute == null) {
            return defaultValue;
        } else {
            return attribute.getValue();
        }
    }

    public static boolean getBooleanValueFromList(List<Attribute> attributes,
            String attributeName, boolean defaultValue) {
        Attribute attribute = getAttributeFromList(attributes, attributeName);
        if (attribute == null) {
            return defaultValue;
        } else {
            // Any value other than "true", ignoring case, reads as false. A null value also reads
            // as false, not as defaultValue.
            return Boolean.valueOf(attribute.getValue());
        }
    }

    /**
     * - update a list of attribute, adding and resetting values from
     * attributesToAdd to attribute
     *
     * If override is set to true, existing values values are replaces by values
     * from attributesToAdd.
     *
     * @param attributes
     *            A (new) list of attribute
     * @param attributesToAdd
     *            the modification to be applied
     * @param override
     */
    public static void updateListAndResetValues(List<Attribute> attributes,
            List<Attribute> attributesToAdd, boolean override) {
        //
        // Validate the request
        //
        if ((attributes == null) || (attributesToAdd == null)) {
            return;
        }

        /*
         * The special 'list' attribute holds the names of all elements,
         * separated by SEPARATOR_VALUE
         */
        List<String> allElements = null;
        // list of concerned properties, for furture resetting
        List<String> elementsPresent = new ArrayList<String>();
        
        for (Attribute attributeToAdd : attributesToAdd) {
            String name = attributeToAdd.getName();
            if (name != null) {
                boolean exists = false;
                Attribute modifAttribute = null;

                /*
                 * special property
                 */
                if ("list".equals(name)) {
                    if (attributeToAdd.getValue() != null) {
                        // The value is split on SEPARATOR_VALUE, which is a regex pattern; the "¬"
                        // character has no special meaning there. The list is copied into an
                        // ArrayList because the Arrays.asList view cannot take the removeAll call
                        // further down.
                        allElements = new ArrayList<>(Arrays
                                .asList(attributeToAdd.getValue().split(SEPARATOR_VALUE)));                        
                    }
                } else {
                    // "list" itself is never recorded as present. So if the list names "list", the
                    // "list" attribute is removed along with the other unlisted ones.
                    elementsPresent.add(name);
                }

                // The "list" attribute is also merged into attributes like any other entry, so it
                // stays in the result.
                for (Attribute attributeExisting : attributes) {
                    if (name.equals(attributeExisting.getName())) {
                        exists = true;
                        modifAttribute = attributeExisting;
                        break;
                    }
                }

                if (exists) {
                    if (override) {
                        modifAttribute.setType(attributeToAdd.getType());
                        modifAttribute.setValue(attributeToAdd.getValue());
                        modifAttribute.setFormat(attributeToAdd.getFormat());
                    }
                } else {
                    // The attributeToAdd object is added itself, not a copy, so later changes to
                    // it show in both lists.
                    attributes.add(attributeToAdd);
                }
            }
        }

        /*
         * Apply the 'list' rules
         */
        // properties listed but not present in attributesToAdd are removed
        if (allElements != null) {
            // What remains are the names that were listed but not sent. Every attribute with such
            // a name is removed from attributes, even one that was there before this call.
            allElements.removeAll(elementsPresent);
            // remove the corresponding property
            List<Attribute> toBeRemoved = new ArrayList<Attribute>();
            // for property from allElements to be removed
            for (Attribute attr : attributes) {
                if (allElements.contains(attr.getName())) {
                    toBeRemoved.add(attr);
                }
            }
            attributes.removeAll(toBeRemoved);
        }
    }

    /**
     * update a list of attribute, adding and overriding values from
     * attributesToAdd to attribute
     *
     * Existing values are replaced by values from attributesToAdd, except an
     * empty a_content_type which is ignored.
     *
     * @param attributes
     *            A (new) list of attribute
     * @param attributesToAdd
     *            The modification to be applied
     * @return A new list which is the union of both lists
     */
    public static List<Attribute> updateListWithList(
            List<Attribute> attributes, List<Attribute> attributesToAdd) {

        //
        // Validate the request
        //
        if (attributes == null) {
            return null;
        } else if (attributesToAdd == null) {
            return attributes;
        }

        //
        // Add or Update Attribute   
        //
        Map<String, Attribute> map = new HashMap<String, Attribute>();
        for (Attribute attribute : attributes) {            
            String attrName = attribute.getName();
            // Only the first attribute of each name is kept; later duplicates in attributes are
            // dropped from the result.
            if(!map.containsKey(attrName)){
            	map.put(attrName, attribute);
                LOG.finest(" 1st attributes :: DTWO-38006:::"+" Name: "+attribute.getName()+" || Type : "+attribute.getType()+" || Value : "+attribute.getValue()+" || Format : "+attribute.getFormat());
            }            
        }


        for (Attribute attribute : attributesToAdd) {
            if(map.containsKey(attribute.getName())){
                Attribute attr = map.get(attribute.getName());
                String attrName = attribute.getName();
                LOG.finest(" 2nd attributesToAdd :: DTWO-38006:::"+" Name: "+attribute.getName()+" || Type : "+attribute.getType()+" || Value : "+attribute.getValue()+" || Format : "+attribute.getFormat());
                // An a_content_type that is null or empty never overwrites the existing one. The
                // match ignores case, unlike the map lookup, which is case-sensitive.
                if(attrName.equalsIgnoreCase("a_content_type")){
                	LOG.finest("DTWO-38006::: "+" Length: "+(attribute.getValue() == null ? 0 : attribute.getValue().length())+"   Exact text["+attribute.getValue()+"]");
                	if(attribute.getValue() != null && !attribute.getValue().isEmpty()) {
                		attr.setType(attribute.getType());
	                    attr.setValue(attribute.getValue());
	                    attr.setFormat(attribute.getFormat());
                	}
                }else{
                	attr.setType(attribute.getType());
                    attr.setValue(attribute.getValue());
                    attr.setFormat(attribute.getFormat());
                }           	
            	
            	
            }else{
            	// A name first met here is added as the same object. A later entry with that name
            	// in attributesToAdd then updates this object, and so it changes an element of
            	// attributesToAdd.
            	map.put(attribute.getName(), attribute);
            }
        }
        
        // The order follows HashMap iteration, not input order. The attribute objects in
        // attributes are changed in place, but the returned list is new.
        return new ArrayList<Attribute>(map.values());
    }

    /**
     * Unlike the version that returns a list, this one changes attributes in place. It skips
     * entries with a null name and, without override, leaves existing values untouched, empty
     * a_content_type included.
     */
    public static void updateListWithList(List<Attribute> attributes,
            List<Attribute> attributesToAdd, boolean override) {

        //
        // Validate the request
        //
        if ((attributes == null) || (attributesToAdd == null)) {
            return;
        }
        
        //
        // Add or Update Attribute   
        //
        for (Attribute attributeToAdd : attributesToAdd) {
            String name = attributeToAdd.getName();
            if (name != null) {
                boolean exists = false;
                Attribute modifAttribute = null;

                for (Attribute attributeExisting : attributes) {
                    if (name.equals(attributeExisting.getName())) {
                        exists = true;
                        modifAttribute = attributeExisting;
                        break;
                    }
                }

                if (exists) {
                    if (override) {
                        modifAttribute.setType(attributeToAdd.getType());
                        modifAttribute.setValue(attributeToAdd.getValue());
                        modifAttribute.setFormat(attributeToAdd.getFormat());
                    }
                } else {
                    attributes.add(attributeToAdd);
                }
            }
        }
    }

    /**
     * update a list of attribute, adding and overriding values from
     * attributesToAdd to attribute
     *
     * @param attributes
     *            A (new) list of attribute
     * @param attribute
     *            One attribute to add
     * @return The input list, updated with the given attribute.
     */
    public static List<Attribute> updateListWithAttribute(
            List<Attribute> attributes, Attribute attribute) {

        //
        // Validate the request
        //
        if (attributes == null) {
            return null;
        } else if (attribute == null) {
            return attributes;
        }

        //
        // Add or Update Attribute   
        //
        Attribute attr = getAttributeFromList(attributes, attribute.getName());
        // Only the first attribute with this name is updated. Later ones with the same name keep
        // their old values.
        if (attr != null) {
            attr.setType(attribute.getType());
            attr.setValue(attribute.getValue());
            attr.setFormat(attribute.getFormat());
        } else {
            attributes.add(attribute);
        }
        return attributes;
    }

    /**
     * Convert a map to a list of attributes
     *
     * @param map Input data to convert
     * @return A list of attributes
     */
    public static List<Attribute> convertMapToAttributes(Map<String, String> map) {
        List<Attribute> result = new ArrayList<Attribute>();

        Iterator<String> keyIterator = map.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            String value = map.get(key);
            if (value != null) {
                result.add(createAttribute(key, value));
            }
        }

        return result;
    }

    /**
     * Convert a model map to a list of attributes; lists of attributes found
     * in the map are added as they are
     *
     * @param map Input data to convert
     * @return A list of Attributes
     */
    public static List<Attribute> convertModelMapToAttributes(Map<String, Object> map) {
        List<Attribute> result = new ArrayList<Attribute>();

        try{
            Iterator<String> keyIterator = map.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                Object value = map.get(key);
                if (value != null) {
                    try{
                        if(value instanceof List){
                            // Only non-empty lists whose first element is an Attribute are copied.
                            // The other elements are not checked, and an empty or other kind of
                            // list is skipped.
                            if(!((List) value).isEmpty() && ((List)value).get(0) instanceof Attribute){
                                result.addAll((List<Attribute>) value);
                            }
                        }else{
                            // Every value that is not a list becomes a DF_STRING attribute holding
                            // its toString().
                            result.add(createAttribute(key, value.toString()));
                        }
                    }catch(Exception e){
                        LOG.log(Level.WARNING, "Eror while converting BeanModel data to Atribute List", e);
                    }
                }
            }
        }catch(Exception e){
            LOG.log(Level.WARNING, "Eror while converting BeanModel data to Atribute List", e);
        }

        return result;
    }

    /**
     * Convert a list of attributes to a map
     *
     * @param attributes Input data to convert
     * @param filterAttributes list of attributes to filter if not null and not empty(accept only attributes included this)
     * @return A Map <key:attributeName, value:attributeValue>
     */
    public static Map<String, String> convertAttributesToMap(List<Attribute> attributes, List<String> filterAttributes) {
        Map<String, String> map = new HashMap<String, String>();
        if(attributes == null) return map;

        boolean filtering = filterAttributes != null && !filterAttributes.isEmpty();

        for(Attribute attribute : attributes) {
            String attrName = attribute.getName();
            if(filtering && !filterAttributes.contains(attrName)){
                continue;
            }
            // With duplicate names, the last value wins. A null value is stored as a null entry.
            map.put(attrName, attribute.getValue());
        }
        return map;
    }

    /**
     * Create an attribute of the given type
     *
     * @param name Name of the attribute
     * @param value Value of the value
     * @param type Type of the attribute
     * @return
     */
    public static Attribute createAttribute(String name, String value, int type) {
        Attribute result = new Attribute();

        result.setName(name);
        result.setValue(value);
        result.setType(type);

        return result;
    }

    /**
     * Create a String attribute
     *
     * @param name Name of the attribute
     * @param value Value of the attribute
     * @return
     */
    public static Attribute createAttribute(String name, String value) {
        Attribute result = new Attribute();

        result.setName(name);
        result.setValue(value);
        result.setType(DF_STRING);

        return result;
    }


    /**
     * Create a Boolean attribute
     *
     * @param name Name of the attribute
     * @param value Value of the attribute
     * @return
     */
    public static Attribute createAttribute(String name, Boolean value) {
        Attribute result = new Attribute();

        result.setName(name);
        // value must not be null, as toString is called on it. The same applies to the Integer and
        // Double overloads.
        result.setValue(value.toString());
        result.setType(DF_BOOLEAN);

        return result;
    }

    /**
     * Create a Integer attribute
     *
     * @param name Name of the attribute
     * @param value Value of the attribute
     * @return
     */
    public static Attribute createAttribute(String name, Integer value) {
        Attribute result = new Attribute();

        result.setName(name);
        result.setValue(value.toString());
        result.setType(DF_INTEGER);

        return result;
    }

    /**
     * Create a Double attribute
     *
     * @param name Name of the attribute
     * @param value Value of the attribute
     * @return
     */
    public static Attribute createAttribute(String name, Double value) {
        Attribute result = new Attribute();

        result.setName(name);
        result.setValue(value.toString());
        result.setType(DF_DOUBLE);

        return result;
    }


    /*
     * Remove all elements with the given name from the given list
     * @param attributes the list containing the attributes
     * @param name the name of the attributes to be removed
     * @return true is there are modifications of the list
     */
    public static boolean removeAttributeFromList(List<Attribute> attributes,
            String name) {
        boolean removed = false;
        ArrayList<Attribute> attributesToRemove = new ArrayList<Attribute>();

        if ((attributes != null) && (name != null)) {
            // list the attributes to be removed
            for (Attribute attribute : attributes) {
                if (name.equals(attribute.getName())) {
                    attributesToRemove.add(attribute);
                }
            }
            // remove them all from the list
            for (Attribute attribute : attributesToRemove) {
                // This removes by equals, one match per call, so each collected attribute takes
                // away one matching entry.
                attributes.remove(attribute);
            }

            removed = (attributesToRemove.size() > 0);
        }
        return removed;
    }

    /**
     * Create an attribute by cloning an other one
     *
     * @param attribute The attribute to clone
     * @return
     */
    public static Attribute createAttribute(Attribute attribute) {
        // A null source gives an empty Attribute rather than null.
        Attribute result = new Attribute();

        if(attribute != null) {
            result.setName(attribute.getName());
            result.setValue(attribute.getValue());
            result.setType(attribute.getType());
            result.setFormat(attribute.getFormat());
            result.setIsRepeating(attribute.isIsRepeating());
            result.setIsSearchable(attribute.isIsSearchable());
            result.setTime(attribute.getTime());
        }

        return result;
    }

    /**
     * The type comes from the first two characters of the id, in lower case only: "09", "0b" or
     * "0c". Anything else gives -1.
     */
    public static int getTypePart(String id) {
        if (isDocument(id)) {
            return DM_DOCUMENT;
        } else if (isFolder(id)) {
            return DM_FOLDER;
        } else if (isCabinet(id)) {
            return DM_CABINET;
        } else {
            return -1;
        }
    }

    public static boolean isDocument(String id) {
        // id must not be null.
        if (id.startsWith("09")) {
            return true;
        }
        return false;
    }

    public static boolean isFolder(String id) {
        if (id.startsWith("0b")) {
            return true;
        }
        return false;
    }

    public static boolean isCabinet(String id) {
        if (id.startsWith("0c")) {
            return true;
        }
        return false;
    }

    public static boolean isFolderOrCabinet(String id) {
        return (isFolder(id) || isCabinet(id));
    }

    public static boolean isValidFileSize(AllowedFiles allowedFiles, Long fileSize){
        if (allowedFiles == null){
            return true;
        }
        // -1 means the size is unknown, and the file is accepted.
        if (fileSize == -1){
            return true;
        }
        // A limit of 0 or less means no limit. The limit itself is rejected, so with a limit of
        // 100 a size of 100 fails and 99 passes.
        if (allowedFiles.getMaxUploadfileSize() > 0 && fileSize >= allowedFiles.getMaxUploadfileSize()){
            return false;
        }
        return true;
    }

    public static boolean isValidFilename(AllowedFiles allowedFiles, String fileNamePath){
        if (allowedFiles == null){
            return true;
        }

        // Check if general filtering is disabled
        List<String> fileEndings = allowedFiles.getFileEndings();
        // With no endings configured, no name filtering takes place and every name passes, even
        // one with no extension.
        if (fileEndings == null || fileEndings.size() == 0){
            return true;
        }

        // Get File data
        String fileNameLC = fileNamePath.toLowerCase();
        String fileName = getFileName(fileNameLC);
        // The first dot counts, not the last. A name is treated as having an extension if it holds
        // a dot anywhere but at index 0..length-1, including a leading dot as in ".profile".
        int extIndex = fileName.indexOf(".");
        if(extIndex == -1 || extIndex == fileName.length()){
            // Case of no file extension
            return allowedFiles.isAllowNoExtension();
        }

        // Get document extensions
        List<String> allowedFilesEndings = allowedFiles.getFileEndings();

        // Filter filename ending
        if (allowedFiles.isIsWhitelist()) {
            // By whitelist if valid, else invalid
            if (allowedFilesEndings == null) {
                return false;
            }
            for (String ending : allowedFilesEndings) {
                // The check runs on the whole lower-cased path, not only on the extracted file
                // name. An ending like ".tar.gz" therefore matches as a plain suffix.
                if (fileNameLC.endsWith(ending)) {
                    return true;
                }
            }
            return false;
        } else {
            // By blacklist if invalid, else valid
            if (allowedFilesEndings == null) {
                return true;
            }
            for (String ending : allowedFilesEndings) {
                if (fileNameLC.endsWith(ending) || fileName.endsWith(ending)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static String getFileName(String filePath){
        if ((filePath == null) || (filePath.length() == 0)) {
            return "";
        }

        // looking for '..' for previous folder location
        filePath = filePath.replaceAll("[/\\\\]+", "/");
        int len = filePath.length();
        int upCount = 0;
        // The path is walked backwards from the end. Each "." is skipped, each ".." raises
        // upCount, and each normal segment cancels one pending "..". The first segment left
        // uncancelled is the file name. For "a/b/../c.txt" the result is "c.txt"; for "a/b/.." it
        // is "a".
        while (len > 0) {
            // A trailing '/' is dropped before the segment is read. If that empties the path, as
            // with "/", there is no file name and "" is returned.
            if (filePath.charAt(len - 1) == '/'
                    && --len == 0) {
                return "";
            }
            int lastInd = filePath.lastIndexOf('/', len - 1);
            String fileName = filePath.substring(lastInd + 1, len);
            if (fileName.equals(".")) {
                len--;
            } else if (fileName.equals("..")) {
                // This steps back over the two dots of the ".." segment. The separator in front of
                // it is consumed on the next pass by the trailing '/' check.
                len -= 2;
                ++upCount;
            } else {
                if (upCount == 0) {
                    return fileName;
                }
                upCount--;
                len -= fileName.length();
            }
        }

        // Reached when ".." segments cancel every segment, as with "a/.." or "../..". The result
        // is then "", not a name outside the path.
        return "";

    }
}
