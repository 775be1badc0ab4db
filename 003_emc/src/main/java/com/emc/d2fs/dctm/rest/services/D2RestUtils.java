package com.emc.d2fs.dctm.rest.services;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2.api.preferences.ColPref;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.utils.StringUtils;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for D2 REST requests. They detect the REST context, split and rejoin strings by
 * UTF-8 byte size, build DQL column lists and where clauses, and shape JSON responses.
 */
public class D2RestUtils {

    private static final Logger LOG = LoggerFactory
            .getLogger(D2RestUtils.class.getName());

    /**
     * Matches a DQL identifier, optionally qualified by one prefix, e.g. "title" or
     * "r.object_name". Mandatory attribute names from the request must match it before they are
     * appended to a select list.
     */
    private static final Pattern DQL_ATTR_NAME_PATTERN = Pattern
            .compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?");

    /**
     * Convenience method for figuring out if this request is for D2 REST service
     * Sample usage for NodeRestService...
     * 
     * ...
     * ...
     * WidgetType widgetType = parser.getParameterAsType( ...);
     * ...
     * ...
     * if (D2RestUtils.isD2RestRequest(mContext.getModel())) {
     * 	   widgetType = WidgetType.doclist;
     * }
     * ...
     * ...
     */
    public static boolean isD2RestRequest(D2fsContext d2fsContext) {
        // A missing parameter counts as false, so only requests that set the flag explicitly are
        // REST requests.
        return d2fsContext.getParameterParser().getBooleanParameter(D2fsRestConstants.D2FS_REST_CONTEXT, false);
    }
    
    public static boolean isD2RestRequest(D2HttpContext d2HttpContext) {
        return d2HttpContext.getParameterParser().getBooleanParameter(D2fsRestConstants.D2FS_REST_CONTEXT, false);
    }

    /**
     * Checks if doclist facets are enabled
     * 
     * @param d2fsContext
     * @return
     */
    public static boolean isDoclistFacetsEnabled(D2fsContext d2fsContext) {
        // The facets parameter is honored only on REST requests; otherwise it is ignored.
        if (isD2RestRequest(d2fsContext)) {
            return d2fsContext.getParameterParser().getBooleanParameter(
                    D2fsRestConstants.D2FS_REST_DOCLIST_FACETS, false);
        }
        return false;
    }

    /**
     * For Rest call, it checks whether Doclist Facets is enabled and passed with parameter
     * and parameter should not be empty.   
     * For Desktop Client and not a rest call then return false
     * @param d2fsContext
     * @return
     */
    public static boolean isDoclistFacetsIdsEnabled(D2fsContext d2fsContext) {
        if (isD2RestRequest(d2fsContext) && isDoclistFacetsEnabled(d2fsContext)) {
            List<String> facetsIdList = d2fsContext.getParameterParser().getListParameter(D2fsRestConstants.D2FS_REST_FACETSOBJECTIDLIST);
            // A null or empty id list both give false.
            if (facetsIdList != null && facetsIdList.size() > 0) {
                return true;
            }
        }

        return false;
    }

    public static boolean isFacetEnabled(D2fsContext d2fsContext) throws DfException, D2fsException {
        IDfSession session = null;
        boolean rv = false;

        try {
            // The session is released in the finally block even when reading the query config
            // throws.
            session = d2fsContext.getSession();
            ID2QueryConfig config = D2QueryConfig.getInstance(session);
            // All three conditions must hold; engine type must equal 2 exactly.
            rv = config.isFullTextEnabled() && config.getSearchEngineType() == 2 && config.isFacetsEnabled();
        } finally {
            // session stays null when getSession throws, so only an acquired session is released.
            if (session != null) {
                d2fsContext.getSessionManager().release(session);
            }
        }

        return rv;
    }

    /**
     * Append REST Mandatory Column in List to disable 
     * Attribute Level Permission
     * 
     * @param d2fsContext
     * @param listColNames
     * @return
     */
    public static List<String> appendD2RestMandatoryColumns(
            D2fsContext d2fsContext, List<String> listColNames) {
        List<String> d2RestMandatorycolumnsList = d2fsContext
                .getParameterParser().getListParameter(
                        D2fsRestConstants.REST_MANDATORY_ATTRIBUTES_KEY);

        // removeAll drops names already in listColNames, so addAll appends only new ones and no
        // column is duplicated. listColNames itself is modified and returned.
        if (!d2RestMandatorycolumnsList.isEmpty()) {
            d2RestMandatorycolumnsList.removeAll(listColNames);
            listColNames.addAll(d2RestMandatorycolumnsList);
        }
        return listColNames;
    }

    /**
     * Chunks a string based on the size of the specified chunk size. The 
     * chunking is done based on the character encoding
     * in UTF-8. So, each of the returned string will have characters in 
     * UTF-8 whose size (actual number of bytes required for the character) 
     * will be less than the specified chunk size. Example, if 
     * chunk size of 10 is specified then the generated list of 
     * strings will each have a maximum of 10 characters, 
     * provided the actual characters is of the same number of bytes.If 
     * the actual character required more than 1 byte, then the number 
     * of characters in each list entry could vary depending on the actual 
     * number of bytes required to represent a character.
     * 
     * @param originalString The original string that needs to be chunked
     * @param chunkSize The chunk size to be used for chunking.
     * 
     * @return An ordered list of string. Each string in the list is
     * an ordered substring of the originalString.Concatenating the
     * string in the list 
     * will produced the string that is being chunked.
     * 
     */
    public static List<String> chunkString(String originalString,
            int chunkSize) {
        if (originalString == null) {
            throw new IllegalArgumentException("originalString");
        }

        if (chunkSize <= 0) {
            throw new IllegalArgumentException("chunkSize should be > 0");
        }

        if (originalString.length() == 0) {
            return Collections.emptyList();
        }
        List<String> chunkedStringList = new ArrayList<String>();
        // Each loop pass encodes as many whole characters as fit in the byte buffer. CharBuffer
        // keeps its position, so the next pass resumes where the previous one stopped.
        CharBuffer charBuffer = CharBuffer.wrap(originalString.toCharArray());
        // Trailing whitespace is trimmed from each chunk and its count carried into the next chunk
        // as left padding. The next buffer is shrunk by that count, so the padded chunk still fits
        // in chunkSize bytes.
        int lastChunkSpaceCount = 0;
        while (charBuffer.remaining() > 0) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[chunkSize
                    - lastChunkSpaceCount]);
            Charset utf8 = Charset.forName("UTF-8");
            // The encoder never writes a partial multi-byte character; it stops when the next
            // character does not fit. Unwritten bytes stay zero.
            utf8.newEncoder().encode(charBuffer, byteBuffer, true);
            try {
                String chunkStr = removeTrailingNullCharacter(new String(
                        byteBuffer.array(), "UTF-8"));
                if (lastChunkSpaceCount > 0) {
                    // Example with "ab cd" and chunkSize 3: the first pass yields "ab " and stores
                    // "ab" with count 1. The second uses a 2-byte buffer, gets "cd" and pads it to
                    // " cd", giving ["ab", " cd"], which rejoins to "ab cd".
                    chunkStr = String.format("%" + (chunkStr.length() + lastChunkSpaceCount) + "s", chunkStr);
                }
                String rightTrimmedChunk = chunkStr.replaceAll("\\s+$", "");
                // A whitespace-only chunk is kept untrimmed and carries a count of 0.
                if (rightTrimmedChunk.length() == 0) {
                    rightTrimmedChunk = chunkStr;
                }
                lastChunkSpaceCount = chunkStr.length()
                        - rightTrimmedChunk.length();
                chunkedStringList.add(rightTrimmedChunk);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Could not find the charset", e);
            }
        }
        return chunkedStringList;
    }

    /**
     * Quick and dirty implementation for removing the trailing null character. 
     * A more
     * robust (probably not necessary)implementation can check for repetition of 
     * NULL
     * characters or the complete lack of non-NULL character.
     * 
     * @param s
     * @return
     */
    private static String removeTrailingNullCharacter(String s) {
        // Unfilled buffer bytes decode to '\0', so the string is cut at the first one. A string
        // starting with '\0' is returned unchanged because index 0 fails the check.
        int index = s.indexOf('\0');
        if (index > 0) {
            return s.substring(0, index);
        } else {
            return s;
        }
    }

    /**
     * Combines the specified ordered list of strings into a one string.
     * @param chunks
     * @return
     */
    public static String combineChunks(List<String> chunks) {
        // Inverse of chunkString. Null gives null and an empty list gives "".
        if (chunks == null) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (String chunk : chunks) {
            stringBuilder.append(chunk);
        }
        return stringBuilder.toString();
    }

    public static String getISODateTimeFormatVale(Date date, String timeZoneId) {

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                D2fsRestConstants.D2REST_ISODATE_FORMAT);

        TimeZone timeZone = null;
        // A null or empty id keeps the JVM default zone. TimeZone.getTimeZone falls back to GMT
        // for an unrecognized id.
        if (!StringUtil.isNullOrEmpty(timeZoneId)) {
            timeZone = TimeZone.getTimeZone(timeZoneId);
            dateFormat.setTimeZone(timeZone);
        }

        return dateFormat.format(date);
    }
    
    /**
     * TODO: Directly map a custom attr name to the object type Check: we might
     * be able to achieve this by directly using the attribute table. The 
     * attribute
     * table would contain all object types, who have that attribute. In case a 
     * type
     * has many attributes, we join the table with the attribute table.
     * 
     * @param session
     * @param attrName
     * @param appendCustomAttributeForThisType
     * @return
     * @throws DfException
     */

    public static Set<String> getObjectTypesForCustomAttribute(
            IDfSession session, String attrName,
            String appendCustomAttributeForThisType) throws DfException {

        Set<String> typesForClause = new HashSet<String>();

        String filterPropName = attrName;
        // A qualified name "alias.attr" is reduced to "attr"; only the second token is used.
        if (filterPropName.indexOf(".") != -1) {
            String[] tokens = filterPropName.split("\\.");
            filterPropName = tokens[1];
        }

        D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager
                .getInstance(D2fsDqlManager.class);
        String dql = dqlManager.getDocbaseTypes();

        IDfQuery query = new DfQuery();
        IDfCollection col = null;
        // Map contains type names as key and parent type as value
        Map<String, String> parentTypesMap = new HashMap<String, String>();
        List<String> typesForAttribute = new ArrayList<String>();

        try {
            query.setDQL(dql);
            col = query.execute(session, IDfQuery.DF_READ_QUERY);

            // Builds a map from each type name to its super type, used below to drop subtypes.
            while (col.next()) {
                String name = col.getString("name");
                String parent = col.getString("super_name");
                parentTypesMap.put(name, parent);
            }
            // The first collection is closed and nulled before col is reused, so the finally block
            // closes only the second one.
            col.close();
            col = null;

            dql = dqlManager
                    .getObjectTypesForAttribute(
                            filterPropName,
                            appendCustomAttributeForThisType);

            query.setDQL(dql);
            col = query.execute(session, IDfQuery.DF_READ_QUERY);
            while (col.next()) {
                String objectTypeName = col.getString("name");
                typesForAttribute.add(objectTypeName);
            }

            // A type is kept only when its parent is not also in the list. Example: if A and A_sub
            // (parent A) both have the attribute, only A is returned.
            for (int i = 0; i < typesForAttribute.size(); i++) {
                String type = typesForAttribute.get(i);
                if (!typesForAttribute.contains(parentTypesMap.get(type))) {
                    typesForClause.add(type);
                }
            }
        } finally {
            if (col != null) {
                try {
                    col.close();
                } catch (DfException e) {
                    e.printStackTrace();
                }
            }
        }

        return typesForClause;
    }
    
    /**
     * Returns a DfValue holding the default "null" value for the given
     * DFC data type.
     */
	public static IDfValue getNullDfValue(int dataType) {
		// DfValue is built from a string, so each case supplies the string form of that type's
		// default. Unlisted types get "".
		Object val;
		switch (dataType) {
		case IDfValue.DF_INTEGER:
			val = "0";
			break;
		case IDfValue.DF_ID:
			val = "0000000000000000";
			break;
		case IDfValue.DF_TIME:
			val = "nulldate";
			break;
		case IDfValue.DF_DOUBLE:
			val = "0";
			break;
		case IDfValue.DF_BOOLEAN:
			val = "false";
			break;
		default:
			val = "";
		}
		return new DfValue(val, dataType);
	}

    /**
     * @description This function converts an XML input string to JSON output
     * @param String
     *        xmlString - XML
     * @return JSON
     * 
     */
    public static String convertXmlToJson(String xmlString) {
        JSONObject result = new JSONObject();
        try {
            // On a parse failure the exception is printed and "{}" is returned.
            result = XML.toJSONObject(xmlString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    };
    
    /**
     * @description This function creates JSON response for a POST CREATE request
     * for document creation
     * @param objectId
     * @return JSON
     * 
     */
    
    public static String createRestCompliantJsonResponse(String objectId, String baseUrl, String docBase) {
    	// Response shape: {"properties":{"r_object_id":id},"links":[{"rel":"self","href":url}]}.
    	JSONObject outputJson = new JSONObject();
    	JSONObject properties = new JSONObject();    			    		
    	JSONArray links = new JSONArray();    		
    	
		// Any failure is logged and whatever JSON was built so far is returned.
		try {
			properties.put("r_object_id", objectId);
			outputJson.put("properties", properties);
	    	
			//TODO: Look for a more generic way to create the self Url
	    	String url = "/repositories/" + docBase + "/objects/" + objectId;	    			    	
			// Unless relative urls are configured, prefix the base url to get an absolute url
			String restUseRelativeUrlString = getPropertyValue(
			        "rest-api-runtime.properties",
			        "rest.use.relative.url", "false");
			// Boolean.valueOf is case-insensitive. Any value but "true" keeps absolute URLs, e.g.
			// baseUrl + "/repositories/repo/objects/<id>".
			boolean restUseRelativeUrl = Boolean.valueOf(restUseRelativeUrlString.trim());

			if (!restUseRelativeUrl) { 
				url = baseUrl + url;
			}
			
	    	JSONObject link = new JSONObject();    		    	
	    	link.put("rel", "self");
	    	link.put("href", url);
	    	links.put(link);
	    	
			outputJson.put("links", links);   
			
		} catch (Exception e) {
			LOG.error("{}", e);			
		}

    	return outputJson.toString();
    }

    /**
     * Reads a property from a properties file on the context class path,
     * falling back to the default value on any error.
     */
    private static String getPropertyValue(String propertiesFileName, String property, String defaultValue) {
        // The file is read on every call; nothing is cached.
        InputStream propertiesFileStream = null;
        try {
            propertiesFileStream = Thread.currentThread().getContextClassLoader()
                    .getResourceAsStream(propertiesFileName);
            Properties prop = new Properties();
            // A missing resource gives a null stream, so load throws and the default is returned.
            prop.load(propertiesFileStream);
            // An absent key also yields the default value.
            return prop.getProperty(property, defaultValue);
        } catch (Exception e) {
            LOG.error("{}", e);
            return defaultValue;
        } finally {
            try {
                if (propertiesFileStream != null) {
                    propertiesFileStream.close();
                }
            } catch (Exception e) {
                // ignore failures while closing the stream
            }
        }
    }
    
    /**
     * @description This function creates JSON response for a AddO2Properties request    
     * @param result
     * @return JSON
     * 
     */    
    public static String createJsonResponseForExtractProperties(XmlNode result) {
    	JSONObject outputJson = new JSONObject();    					    	
    	// Without a ticket-id child the result is "{}".
    	List<XmlNode> childNodesByName = result.getChildNodesByName("ticket-id");    				    	    	    				 			
    	
    	if (childNodesByName != null && childNodesByName.size() > 0) {
			try {
		    	String ticketId = childNodesByName.get(0).getValue();
	    		JSONObject extractedO2Json = new JSONObject();
	    		List<XmlNode> childNodes = result.getChildNodes();
	    		
	    		// Run through all the child nodes of the result xml to 
	    		// create JSON properties	    		
    			for (XmlNode childNode : childNodes) {
    				String name = childNode.getName();
    				// A "format" attribute marks date values. They are converted to ISO UTC, and a
    				// value that fails to parse becomes null.
    				boolean isDateProperty = childNode.hasAttribute("format");
    				Object value;
    				
    				// Some properties could be multi valued.
    				// In that case, child nodes will contain each value
    				// Pick the child nodes and create a JSON array
    				if (childNode.getChildNodes().size() > 0) {
    					List<XmlNode> valueNodes = childNode.getChildNodes();
    					value = new JSONArray();
    					for (XmlNode valueNode : valueNodes) {
    						String repeatValue = valueNode.getValue();
    				    	if (isDateProperty) {
    				    		repeatValue = convertO2PluginDateFormatToIsoUtc(repeatValue);
    				    	}
    						((JSONArray) value).put(repeatValue);		
    					}
    				// Single Valued Properties	
    				} else {
    					value = childNode.getValue();
        		    	if (isDateProperty) {
        		    		value = convertO2PluginDateFormatToIsoUtc((String) value);
        		    	}
    				}
    				// A later child with the same name replaces the earlier value.
    				extractedO2Json.put(name, value);
    			}    
    			
    			// Remove the Ticket ID reference from the extracted properties
    			extractedO2Json.remove("ticket-id");
    			
    			outputJson.put("ticket_id", ticketId);   
    			outputJson.put("extracted-o2-properties", extractedO2Json);
				
			} catch (JSONException e) {
				LOG.error("{}", e);			
			}    		    	
    	}
    	return outputJson.toString();
    }
    
    private static String convertO2PluginDateFormatToIsoUtc(String input) {
    	
    	// The input is parsed with 24-hour HH in the JVM default zone.
    	String inputDateFormat = "dd/MM/yyyy HH:mm:ss";
    	// The TimeZone to be used while Parsing the inputDate
    	TimeZone timeZone = TimeZone.getDefault();
    	// Invoke main function
    	return convertAnyDateFormatIntoIsoUtc(input, inputDateFormat, timeZone);
    }

    
    /**
     * @description The main function which does the conversion of date provided in inputDateFormat
     * and to ISO / UTC format
     * @param input
     * @param inputDateFormat
     * @param timeZone
     * @return
     */
    private static String convertAnyDateFormatIntoIsoUtc(String input, String inputDateFormat, TimeZone timeZone) {    	
    	// Input is parsed in the given zone; a null zone keeps the format's default. Output is
    	// always rendered in UTC.
    	try {    		    		
	    	SimpleDateFormat inputSimpleDateFormat = new SimpleDateFormat(inputDateFormat);
	    	
	    	if (timeZone != null) {
	    		inputSimpleDateFormat.setTimeZone(timeZone);
	    	}	    	
	    	Date outputDate = inputSimpleDateFormat.parse(input);	    	
	    	SimpleDateFormat isoDateFormat = new SimpleDateFormat(D2fsRestConstants.D2REST_ISODATE_FORMAT);
	    	isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));	    	
	    	return isoDateFormat.format(outputDate);
	    	
    	} catch (Exception e) {
			LOG.error("{}", e);
		}
		// Any parse or format error is logged and null is returned.
		return null;
	}

	/**
     * @description Parses XMLResponse and returns ObjectId
     * @param xmlResponse
     * @return objectId
     * 
     */
    public static String getObjectIdFromXMLResponse(String xmlResponse) {
    	// Non-greedy capture stops at the first closing quote, so only the first new id="..."
    	// value is returned. Any whitespace may separate new and id. Returns null when absent.
    	Pattern pattern = Pattern.compile("new\\s+id=\"(.+?)\"");
        Matcher matcher = pattern.matcher(xmlResponse);
        if (matcher.find())
        {
            return matcher.group(1);
        }
        return null;
    }
    
    /**
     * Builds a ColPref instance 
     * (a key class to save/retrieve user preferences from account's folder
     * with the given <code>d2fsContext</code> and <code>colType</code> syntax
     * info.
     */
    public static ColPref getContextColPref(D2fsContext d2fsContext, String colType) {
        ColPref     colPref;
        
        // Preferences are keyed by widget name, widget type and colType. getFavoritesAttributes
        // passes "default" or "node_favorites".
        colPref = new ColPref(d2fsContext.getWidgetName(), d2fsContext.getWidgetType(), colType);

        return colPref;
    }
    
    /**
     * Builds the attribute list used to query the user's favorites.
     *
     * @param d2fsContext
     * @return 
     * @throws DfException
     * @throws D2fsException
     */
    public static StringBuilder getFavoritesAttributes(
            D2fsContext d2fsContext )
            throws DfException, D2fsException {
    	
        StringBuilder   result;
        List<String>    attrList;
        ID2cPreferences preferences;
        
        result          = new StringBuilder(128);
        // Fixed system columns come first. With getFavoritesWhereClause, "order by 2" then sorts
        // by upper(object_name).
        result.append("r_object_id,upper(object_name),object_name,r_object_type,");
        result.append("a_content_type,a_application_type,r_is_virtual_doc,");
        result.append("r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,");
        result.append("r_immutable_flag,r_frozen_flag,i_is_reference");
        preferences     = d2fsContext.getPreferences();
        // A copy, so the additions below never change IColTypes.LIST_DEFAULT_ATTRIBUTES.
        attrList        = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);

        boolean showAllVersion = preferences.isShowVersion();
        
        if (isD2RestRequest(d2fsContext)) {
        	// For D2Rest services we are always showing all versions.
        	showAllVersion = true;
        	
        	// For D2Rest services we are passing MANDATORY_ATTRS as a urlParameter. Appending mandatory column 
        	// with Favorite Attribute list, so during facets call it enables Attribute Level Security 
        	// (Query evaluation of Object Level Security).
        	
            String mandatoryAttrs = (String) d2fsContext.getParameterParser().getParameter(D2fsRestConstants.KEY_MANDATORY_ATTRS);
            
            // MANDATORY_ATTRS is a comma-separated list of attribute names.
            List<String> restMandatoryAttributelist = new ArrayList<String>(StringUtil.split(mandatoryAttrs, ','));
            // Iterates backwards so remove(i) does not shift entries not yet visited.
            for (int i = restMandatoryAttributelist.size() - 1; i >= 0; i--) {
                String attr = restMandatoryAttributelist.get(i);
                // Only entries matching DQL_ATTR_NAME_PATTERN after trimming are appended to the
                // select list. Others are dropped without notice.
                if (attr == null || !DQL_ATTR_NAME_PATTERN.matcher(attr.trim()).matches()) {
                    restMandatoryAttributelist.remove(i);
                }
            }
            
            // Names already present are dropped so no column is selected twice.
            restMandatoryAttributelist.removeAll(attrList);
            attrList.addAll(restMandatoryAttributelist);
            
            if (!restMandatoryAttributelist.isEmpty()) {
                result.append(",").append(StringUtils.listToString(restMandatoryAttributelist, ",", false, false));
            }
            
        }
        
        if(showAllVersion) {
            // r_version_label goes into attrList and is also appended explicitly after the
            // preference columns.
            attrList.add(DfDocbaseConstants.R_VERSION_LABEL);
            result.append(preferences.getDQLColNames(getContextColPref(d2fsContext, "default"),
                    attrList));
            result.append(',');
            result.append(DfDocbaseConstants.R_VERSION_LABEL);
        } else {
            result.append(preferences.getDQLColNames(getContextColPref(d2fsContext, "node_favorites"),
                    attrList));
    }


        return result;
    }
    
    /**
     * Build a where clause to query the user's Favourites.
     * 
     * @param userName the user name, or "USER" for the current user
     * @param includeOrderby Include an order by caluse (in addition to the initial
     *        part of the where clause
     * @return
     */
    public static String getFavoritesWhereClause(String userName, boolean includeOrderby) {
        String clause;

       clause = 
           "where r_object_id in (select parent_id from dm_relation r, dm_user u " 
           + "where r.relation_name = 'dm_subscription' and u.user_name = ";

        
            // "USER" is emitted as the unquoted DQL keyword for the session user. Any other name
            // is quoted with single quotes doubled, e.g. a'b becomes 'a''b'.
            if (userName.equals("USER")) {
                clause += " USER ";
            } else {
                clause += "'" + StringEscapeUtils.escapeSql(userName)
                        + "' ";
            }
            // Matches objects the user subscribes to through dm_subscription relations.
            clause += "and u.r_object_id = r.child_id )";
        
        
        // Column 2 refers to the second select column, and r_object_id breaks ties.
        if (includeOrderby)
            clause += "order by 2, r_object_id";
        return clause;
        
    }


}
