package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.queries.DqlRepeatingValuesList;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents an object type list assistance that returns a list of
 * dm_folder types and subtypes.
 * 
 */
public final class ListFolderTypes implements IJavaAssistance {

	/**
	 * Logger
	 */
	private static final Logger LOG = LoggerFactory.getLogger(ListFolderTypes.class.getName());
		
	/** This key is used to determine if all subtypes of the given root type are 
	 * candidates for new folders or selected queries */
	public static final String ROOT_OBJECT_TYPE = "root_object_type";

	/** This key is used to determine the only entry that should be selectable */
	public static final String ONLY_OBJECT_TYPE = "only_object_type";
	
	/** This key is used to determine the list of possible subtypes that should be selectable */
	public static final String LIST_OBJECT_TYPE = "list_object_type";
	
	/** This key is used to determine the active selection, if any */
	public static final String DEFAULT_OBJECT_TYPE = "default_object_type";
	
	/**
	 * Returns folder type options chosen by only_object_type, then list_object_type, then
	 * root_object_type, in that order of precedence.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException, D2fsException {
		final XmlNode result = new XmlNodeImpl();

		final IDfSession session = context.getSession();
		final ParameterParser parameterParser = context.getParameterParser();

		final List typeNames = new ArrayList();

		String rootObjectType = parameterParser.getStringParameter(ROOT_OBJECT_TYPE, null);
		String onlyObjectType = parameterParser.getStringParameter(ONLY_OBJECT_TYPE, null);
		String listObjectType = parameterParser.getStringParameter(LIST_OBJECT_TYPE, null);
		String defObjectType = parameterParser.getStringParameter(DEFAULT_OBJECT_TYPE, null);
		List<String> objTypes=null;
		
		String theObjectType = "";
		String selectedObjectType = "";

		// We first need to determine what kind of type list to display.
		if (!StringUtil.isNullOrEmpty(onlyObjectType)) { // If an 'only' object type is specified
			selectedObjectType = onlyObjectType;
			theObjectType = onlyObjectType;
		} else if (!StringUtil.isNullOrEmpty(listObjectType)) { // If the users specified a selection list of object types
			theObjectType = listObjectType;
			// Entries are split on commas, e.g. "a,b" gives the two types a and b.
			objTypes=StringUtil.split(listObjectType, ',');
		} else { // Otherwise, use the root object type
			// theObjectType may still be null here when no parameter is given, so the
			// comparison below is made on the constant side.
			theObjectType = rootObjectType;
		}

		if (!StringUtil.isNullOrEmpty(defObjectType)) {
			selectedObjectType = defObjectType;
		}

		// The selection falls back from default_object_type to the only type, then to the root
		// type, and finally to the empty string.
		if (StringUtil.isNullOrEmpty(selectedObjectType)) {
			selectedObjectType = rootObjectType;
		}

		if (selectedObjectType == null) {
			selectedObjectType = "";
		}

		// Now build the query.
		final D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
		
		String dql;
		// dm_Cabinet uses specific subtypes of the dm_folder type family
		if (DfDocbaseConstants.DM_CABINET.equalsIgnoreCase(theObjectType)) {
			dql = dqlManager.getCabinetTypes();
		} else {
			// if we have an 'only' type, we need to get that type alone
			if (!StringUtil.isNullOrEmpty(onlyObjectType)) {
				dql=dqlManager.getFolderType(onlyObjectType);
			} else if (!StringUtil.isNullOrEmpty(listObjectType)) {
				// if we have a list, we need to get the requested subtypes
				DqlRepeatingValuesList dqlList= new DqlRepeatingValuesList(objTypes, true);
				dql=dqlManager.getFolderTypeList(dqlList);
			} else {
				// this is the "root" type:- get rooted types below root type
				dql=dqlManager.getFolderTypes(rootObjectType);
			}
		}
				
		final IDfQuery query = new DfQuery();
		IDfCollection col = null;
		boolean foundSomething = false;
		try {
			query.setDQL(dql);
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			while (col.next()) {
				// Get the resulting attributes
				final String objectType = col.getString(DfDocbaseConstants.R_OBJECT_TYPE);
								
				// Then add the result to the list of object types (this will be
				// digested by getTypeLabels())
				typeNames.add(objectType);
				foundSomething = true;
			}

			if (!foundSomething) {
				LOG.error("No results yielded by processing dql \"{}\"", dql);
			}
		} catch (final Exception e) {
			LOG.error("Caught exception (\"{}\") while processing dql \"{}\"", e.toString(), dql);
		} finally {
			if (col != null) {
				col.close();
			}
		}

		// The returned map is keyed by label with the type name as value, so the loop below swaps
		// them into value and label.
		final Map typeLabels = context.getOptions().getTypeLabels(session, typeNames);

		// Reverse label and value
		final Iterator iterator = typeLabels.entrySet().iterator();
		boolean oneSelected = false;
		while (iterator.hasNext()) {
			final Map.Entry e = (Map.Entry) iterator.next();
			final String typeLabel = (String) e.getKey();
			final String typeName = (String) e.getValue();
			final boolean isSelected = selectedObjectType.equals(typeName);

			result.appendXmlNode(new XmlOptionEx(typeName, typeLabel, isSelected));

			if (isSelected) {
				oneSelected = true;
			}
		}

		// If no row has been selected, then selectedObjectType should be empty and
		// an empty line should appear.
		if (!oneSelected || selectedObjectType.equals("")) {
			if (typeNames.size() > 1) {
				result.insertXmlNode(0, new XmlOptionEx("", "", true));			
			}
		}

		return result;
	}

}
