/*
 * Builds the distribution tree for the current user. For each configuration name returned for the
 * user, it queries the documents distributed to that user. When any exist, it wraps them under a
 * labelled configuration node. process stores the context in a field that getDql later reads for
 * preferences, so the query can only be built during or after process. getDistributionDocList runs
 * the DQL through a D2Query with the attribute mapping and the user's date format, turns each row
 * into a node, and swaps the raw distribution state for a dictionary label.
 */
package com.emc.d2fs.dctm.distribution;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.queries.D2Query;
import com.emc.common.dctm.queries.ID2Collection;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.distribution.D2DistributionConfig;
import com.emc.d2.api.config.modules.distribution.ID2DistributionConfig;
import com.emc.d2.api.distributions.D2cDistributionTracker;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.content.AbstractContent;
import com.emc.d2fs.dctm.content.ID2Content;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Generate tree for the Distribution module.
 */
public class DistributionContent {
	/**
	 * Property {@code DISTRIBUTION_STATE}.
	 */
	private static final String DISTRIBUTION_STATE = "distribution_state"; //$NON-NLS-1$

	/**
	 * d2fs context.
	 */
	private D2fsContext d2fsContext;

	/**
	 * Create an instance of {@code DistributionContent}.
	 * <p>
	 * Default constructor, do nothing.
	 * </p>
	 */
	public DistributionContent() {
		super();
	}

	/**
	 * Process the distribution content tree.
	 * @param d2fsContext
	 * @return The list of nodes.
	 * @throws Exception
	 */
	public List<Node> process(final D2fsContext d2fsContext)
	        throws Exception {
		final List<Node> result = new ArrayList<Node>();

		// getDql reads this field instead of taking a parameter, so it must be assigned before
		// getDistributionDocList runs below.
		this.d2fsContext = d2fsContext;

		final IDfSession session = d2fsContext.getSession();
		final ContentBuilder builder = new ContentBuilder();
		final ID2cPreferences preferences = d2fsContext.getPreferences();

		// Column names from the "node_distribution" preference decide whether a configuration node
		// gets an object_name attribute.
		final List<String> listColNames = preferences.getColNames(AbstractContent.getContextColPref(d2fsContext,
		        "node_distribution")); //$NON-NLS-1$

		List<String> lConfigName = null;
		try {
			// Any failure while reading the configuration names is swallowed and treated as having
			// no configurations, so an empty list is returned.
			lConfigName = D2cDistributionTracker.getAllConfigNameForUser(session);
		} catch (final Exception e) {
			lConfigName = null;
		}
		if (lConfigName != null) {
			for (int i = 0; i < lConfigName.size(); i++) {
				ID2DistributionConfig config = null;
				try {
					// A name that does not resolve to a configuration leaves config null, and that
					// name is silently skipped.
					config = D2DistributionConfig.getInstanceByName(session, lConfigName.get(i));
				} catch (final C6ObjectNotFoundByNameException e) {
					// Nothing to log
				}
				if (config != null) {
					final List<Node> childrenNode = getDistributionDocList(d2fsContext, config.getObjectName(), builder,
					        preferences);
					// A configuration with no matching documents adds no node to the tree.
					if (!childrenNode.isEmpty()) {
						String labelConfig = StringUtil
						        .replaceByHtmlCharacters(config.getLabelValue(d2fsContext.getSessionLocale()));
						// When the label is empty for the session locale, the configuration object
						// name is shown instead. The label was HTML-escaped first, but the
						// fallback name is not.
						if (labelConfig.length() == 0) {
							labelConfig = config.getObjectName();
						}
						final Node distribNode = builder.getTreeNode(config.getObjectName(), "node_distribution", "None", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						        "d2c_distribution_tracker", labelConfig, false, true); //$NON-NLS-1$

						final List<Attribute> attributes = distribNode.getAttributes();
						// An object_name attribute carrying the label is added once for each
						// matching column. If both "object_name" and "name" are listed, two
						// identical attributes are added.
						for (int j = 0; j < listColNames.size(); j++) {
							final String colName = listColNames.get(j);
							if (colName.equals(DfDocbaseConstants.OBJECT_NAME)
							        || colName.equals("name")) { //$NON-NLS-1$
								attributes.add(
								        AttributeUtils.createAttribute(DfDocbaseConstants.OBJECT_NAME, labelConfig));
							}
						}

						// The document nodes built for this configuration become its children.
						distribNode.getNodes().addAll(childrenNode);

						result.add(distribNode);
					}
				}
			}
			// Both return paths give the same list, which stays empty when no configuration names
			// could be read.
			return result;
		}
		return result;
	}

	/**
	 * Get the distribution document lis for a user.
	 * @param d2fsContext
	 * @param configName
	 * @param builder
	 * @param preferences
	 * @return return the list of distribution document
	 * @throws DfException
	 * @throws D2fsException
	 */
	private List<Node> getDistributionDocList(final D2fsContext d2fsContext, final String configName,
	        final ContentBuilder builder, final ID2cPreferences preferences)
	        throws DfException, D2fsException {
		final List<Node> result = new ArrayList<Node>();
		// One attribute instance is created per configuration and shared by every document node in
		// it.
		final Attribute configAttribute = AttributeUtils.createAttribute("config_name", configName); //$NON-NLS-1$
		final IDfSession session = d2fsContext.getSession();
		final D2Query d2Query = new D2Query(session);
		// The attribute mapping and date format are set before execute, so the returned values are
		// mapped and dates are formatted for the user.
		final IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
		d2Query.setMapping(mapping);
		d2Query.setDateFormat(preferences.getD2DateFormat());

		final List<String> listColNames = preferences.getColNames(AbstractContent.getContextColPref(d2fsContext,
		        "node_distribution"));

		final MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2Content.class,
		        "Contents"); //$NON-NLS-1$
		// The collection's columns follow the same listColNames that the builder uses to create
		// each node.
		final ID2Collection d2Col = d2Query.execute(getDql(configName), listColNames);

		while (d2Col.next()) {
			final Node node = builder.getTreeNode(d2Col, listColNames, true, null, preferences);

			// This relies on every row carrying distribution_state, which the query aliases from
			// the recipient relation's description.
			final Attribute stateAttr = AttributeUtils.getAttributeFromList(node.getAttributes(), DISTRIBUTION_STATE);
			// The dictionary key is the property name joined to the raw value, e.g. a raw state
			// "2" looks up "distribution_state2".
			final String stateLabel = dictionary.getString(new StringBuilder(DISTRIBUTION_STATE).append(stateAttr.getValue()).toString());
			// The raw value is read and copied under distribution_state_int before setValue
			// replaces it with the label. Reversing these steps would store the label in both
			// attributes.
			node.getAttributes().add(AttributeUtils.createAttribute(DISTRIBUTION_STATE + "_int", stateAttr.getValue())); //$NON-NLS-1$
			stateAttr.setValue(stateLabel);

			node.getAttributes().add(configAttribute);
			result.add(node);
		}

		return result;
	}

	/**
	 * Create the DQL request to get the distribution docs of a user for a specific config.
	 * @param configName
	 * @return the DQL request.
	 * @throws DfException
	 * @throws D2fsException
	 */
	private String getDql(final String configName)
	        throws DfException, D2fsException {
		// An initial capacity of 128 is only a sizing hint; the buffer grows as the query is
		// appended.
		final StringBuilder result = new StringBuilder(128);
		final ID2cPreferences preferences = d2fsContext.getPreferences();

		// The state shown for each document is the description stored on the user's recipient
		// relation.
		result.append("select ru.description as distribution_state," + //$NON-NLS-1$
		                         "doc.r_object_id," + //$NON-NLS-1$
		                         "upper(doc.object_name)," + //$NON-NLS-1$
		                         "doc.object_name," + //$NON-NLS-1$
		                         "doc.r_object_type," + //$NON-NLS-1$
		                         "doc.a_content_type," + //$NON-NLS-1$
		                         "doc.a_application_type," + //$NON-NLS-1$
		                         "doc.r_is_virtual_doc," + //$NON-NLS-1$
		                         "doc.r_link_cnt," + //$NON-NLS-1$
		                         "doc.r_lock_owner," + //$NON-NLS-1$
		                         "doc.r_policy_id," + //$NON-NLS-1$
		                         "doc.r_assembled_from_id," + //$NON-NLS-1$
		                         "doc.r_immutable_flag," + //$NON-NLS-1$
		                         "doc.r_frozen_flag," + //$NON-NLS-1$
		                         "doc.i_is_reference"); //$NON-NLS-1$

		// When versions are shown, the default-context DQL columns are added, and rd.child_label
		// is aliased as r_version_label. The attribute list passed in names both of these.
		if (preferences.isShowVersion()) {
			final List<String> attrList = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
			attrList.add(DfDocbaseConstants.R_VERSION_LABEL);
			attrList.add(DISTRIBUTION_STATE);

			result.append(preferences.getDQLColNames(AbstractContent.getContextColPref(d2fsContext, "default"), //$NON-NLS-1$
			        attrList));
			result.append(',');
			result.append("rd.child_label as ");
			result.append(DfDocbaseConstants.R_VERSION_LABEL);
		}
		// The tracker is joined to two dm_relation rows: ru links it to a user, and rd to a
		// document. The outer join searches all versions of the document whose chronicle id equals
		// rd.child_id and whose version labels include rd.child_label. Only trackers with a_status
		// '11' and the given configuration name match.
		result.append(
		        " from d2c_distribution_tracker tr, dm_relation ru, dm_relation rd " + //$NON-NLS-1$
		                "left outer join dm_sysobject (all) doc on (doc.i_chronicle_id = rd.child_id and any doc.r_version_label = rd.child_label)" + //$NON-NLS-1$
		                " where tr.a_status = '11' and tr.config_name='"); //$NON-NLS-1$
		// Single quotes are doubled to keep the name inside the DQL string literal
		result.append(configName == null ? null : configName.replace("'", "''")); //$NON-NLS-1$ //$NON-NLS-2$
		// USER is the DQL keyword for the session user, so only relations naming the caller as
		// recipient qualify.
		result.append("' and ru.child_id = " + //$NON-NLS-1$
		        "(select r_object_id from dm_user where user_name = USER) and "); //$NON-NLS-1$
		result.append("ru.relation_name = 'D2_DIST_TRACKER_USER' and"); //$NON-NLS-1$
		result.append(" rd.relation_name = 'D2_DIST_TRACKER_DOCUMENT' and"); //$NON-NLS-1$

		// Join on
		result.append(" ru.parent_id = tr.r_object_id and"); //$NON-NLS-1$
		// Both relations must hang from the same tracker; without this join, rows from other
		// trackers would mix together.
		result.append(" rd.parent_id = tr.r_object_id and"); //$NON-NLS-1$

		// Only recipients with description 1, 2 or 3 are shown.
		result.append(" ru.description in ('1', '2', '3')");//$NON-NLS-1$

		// Only the valid documents are shown.
		result.append(" and doc.r_object_id is not NULL ");//$NON-NLS-1$
		return result.toString();
	}
}
