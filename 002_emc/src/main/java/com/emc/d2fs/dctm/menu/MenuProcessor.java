/*
 * Turns a configured menu XML tree into the menu a client receives. getMenu works on a clone of
 * the configured node: each menuitem gets a localized label, is checked against its condition
 * children, takes its action string from its dynamic-action children and has its $value tokens
 * substituted. Each dynamic-menuitem is replaced in place by the items its class generates. Action
 * and condition results are cached per processor instance, keyed by their attribute maps. The
 * source context is looked up lazily at most once, and release must be called afterwards to free
 * it. setLabelsBundle only affects getMenu calls made after it.
 */
package com.emc.d2fs.dctm.menu;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.dollaritem.D2DollarDataResolver;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.menu.dynamicmenus.IDynamicMenuItem;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.dialog.ReferenceUtils;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MenuProcessor
{
	private static final Logger LOG = LoggerFactory.getLogger(MenuProcessor.class.getName());

	public static final String NODE_MENUITEM = "menuitem";
	public static final String NODE_SEPARATOR = "separator";
	public static final String NODE_DYNAMIC_MENUITEM = "dynamic-menuitem";

	public static final String NODE_CONDITION = "condition";
	public static final String NODE_DYNAMIC_ACTION = "dynamic-action";

	public static final String ATTR_ID = "id";
	public static final String ATTR_ID_ITEM = "id_item";
	public static final String ATTR_ICON = "icon";
	public static final String ATTR_LABEL = "label";
	public static final String ATTR_STATUS = "status";
	public static final String ATTR_ACTION = "action";
	public static final String ATTR_SRC = "src";
	public static final String ATTR_SHORTCUT = "shortcut";
	public static final String ATTR_CLASS = "class";
	public static final String ATTR_DISABLED = "disabled";
	public static final String ATTR_DISPLAYSTYLE = "displayStyle";
	public static final String ATTR_DEFAULT = "default";
	public static final String ATTR_HIDDEN = "hidden";
	public static final String ATTR_DEFAULT_HIDDEN = "default-hidden";
	public static final String ATTR_SHOW_IF_INVALID = "showifinvalid";
	public static final String ATTR_PROMOTED = "promoted";

	public static final String PARAM_MENU_CONTEXT_ATTRIBUTES = "menu_context_attributes";

	public static final String ATTR_DIALOG = "dialog";
	public static final String SHOW_DIALOG_CLASS = "com.emc.d2fs.dctm.ui.dynamicactions.actions.ShowDialog";
	public static final String MONITOR_DIALOG = "MonitorStatsDialog";

	private final D2fsContext m_context;
	/**
	 * Set to true before the lookup is attempted, so a failed lookup is never retried and
	 * m_sourceContext stays null.
	 */
	private boolean m_sourceContextInitialized = false;
	private D2fsContext m_sourceContext = null;
	private final String m_contextPath;
	private final XmlNode m_configDialog;
	private final Locale m_locale;
	private MultiResourceBundle m_labelsBundle;
	/**
	 * Built lazily by the first menu item whose action contains a dollar token, then reused for
	 * every later item in this processor.
	 */
	private D2DollarDataResolver m_dataResolver;

	/** a lot of menu items can use the same action and condition; for performance purpose we store the results */
	private final Map<String, String> m_cacheActions = new HashMap<String, String>();
	/**
	 * Keys are the attribute map's toString. For conditions the key leaves out equals and
	 * showifinvalid, so a condition and its negation share one evaluation.
	 */
	private final Map<String, Boolean> m_cacheConditions = new HashMap<String, Boolean>();

	/**
	 * Constructor
	 *
	 * @param context D2fsContext
	 * @param configDialog Config Dialog containing menu
	 */
	public MenuProcessor(D2fsContext context, XmlNode configDialog)
	{
		m_context = context;
		// The language of this locale selects the label_<lang> attribute read in getMenu.
		m_locale = context.getSessionLocaleCSInstalled();
		m_contextPath = context.getWebAppURL();
		m_configDialog = configDialog;
		m_dataResolver = null;
	}

	/**
	 * Calculate the menu from the original menu in order to remove conditions, add label and calculate actions
	 *
	 * @return calculated XmlNode Menu
	 */
	public XmlNode getMenu()
	{
		// All edits below are made on this clone, which is also the node returned.
		XmlNode xmlRoot = m_configDialog.getClone();

		xmlRoot.setAttribute("context", m_contextPath);
		// The child count is re-read on every pass because dynamic-menuitem handling removes and
		// inserts children of xmlRoot during the loop.
		for (int i = 0; i < xmlRoot.getChildNodeCount(); i++)
		{
			XmlNode xmlNode = xmlRoot.getChildNode(i);
			if (xmlNode.getName().equals(NODE_MENUITEM))
			{
				String menuId = xmlNode.getStringAttribute(ATTR_ID);

				// add label
				if (!xmlNode.hasAttribute(ATTR_LABEL))
				{
					String label;
					try
					{
						// if label attribute is not defined, should be display the Label_${LANG}
						label = xmlNode.getStringAttribute(ATTR_LABEL + "_" + m_locale.getLanguage());

						// Example with a French session: label_fr is tried first. If it is empty,
						// label_en becomes the default passed to the labels bundle lookup under
						// the menu id. If that still gives null, the English menu bundle is tried.
						if (label == null || label.length() == 0)
						{
							String defaultLabel = xmlNode.getStringAttribute(ATTR_LABEL + "_" + Locale.ENGLISH.getLanguage());

							if (m_labelsBundle != null)
								label = m_labelsBundle.getString(menuId, defaultLabel);
							else
								label = defaultLabel;

							// fall back on the English menu bundle
							if (label == null)
							{
								MultiResourceBundle menuBundleEn = MenuUtils.getAllMenuBundle(m_context, Locale.ENGLISH);
								label = menuBundleEn.getString(menuId, defaultLabel);
							}
						}
					}
					catch (Exception e)
					{
						// Any failure in the lookups above leaves the raw menu id as the label.
						label = menuId;
					}
					xmlNode.setAttribute(ATTR_LABEL, label);
				}

				// the monitoring dialog menu item is hidden when the options ask for it
				boolean checkHelpMonitorDialog = false;

				List<XmlNode> actions = xmlNode.getChildNodesByName(NODE_DYNAMIC_ACTION);

				if (actions.size() > 0)
				{
					// Only the first dynamic-action's attributes are published as
					// menu_context_attributes on the context's parameter parser, before the
					// conditions below are checked.
					Map<String, Object> mapAttributes = actions.get(0).getAttributes();
					try
					{
						if (mapAttributes != null)
						{
							m_context.getParameterParser().setParameter(PARAM_MENU_CONTEXT_ATTRIBUTES, mapAttributes);

							// The monitoring item is suppressed only when the class is ShowDialog,
							// the dialog is MonitorStatsDialog and the option is on. The flag is
							// applied only when menu evaluation is enabled.
							if (mapAttributes.get(ATTR_CLASS) != null && mapAttributes.get(ATTR_DIALOG) != null &&
								mapAttributes.get(ATTR_CLASS).equals(SHOW_DIALOG_CLASS) && mapAttributes.get(ATTR_DIALOG)
									.equals(MONITOR_DIALOG) &&
								D2fsOptions.getInstance().hideMonitoringDialogForAdmin())
							{
								checkHelpMonitorDialog = true;
							}
						}
					}
					catch (Exception e)
					{
						// Don't care
					}
				}

				// resolve conditions
				boolean isValid = true;
				boolean showIfInvalid = xmlNode.getBooleanAttribute(ATTR_SHOW_IF_INVALID, false);
				// Defaults to true. When false, no condition is run and the item is treated as
				// valid.
				boolean evaluateMenus = m_context.getParameterParser()
					.getBooleanParameter(D2fsRestConstants.D2FS_REST_EVALUATE_MENUS, true);
				if (evaluateMenus)
				{
					List<XmlNode> conditions = xmlNode.getChildNodesByName(NODE_CONDITION);
					for (XmlNode xmlCondition : conditions)
					{
						// Evaluation stops at the first failing condition. That condition's own
						// showifinvalid overrides the item's: an item with showifinvalid=false
						// whose failing condition says true ends up shown but disabled.
						boolean isConditionValid = checkCondition(xmlCondition);
						if (!isConditionValid)
						{
							showIfInvalid = xmlCondition.getBooleanAttribute(ATTR_SHOW_IF_INVALID, showIfInvalid);
							isValid = false;
							break;
						}
					}

					if (checkHelpMonitorDialog)
					{
						isValid = false;
						showIfInvalid = false;
					}
				}

				// The first non-empty resolved action wins. An existing action attribute is kept
				// after "!!", so "A" resolved over an existing "B" gives "A!!B". A null result,
				// meaning the action threw, disables the item but the loop moves on to the next
				// action.
				if (isValid)
				{
					// resolve dynamic-action and set action to menuitem
					for (XmlNode xmlAction : actions)
					{
						String action = resolveAction(xmlAction);
						if (!StringUtil.isNullOrEmpty(action))
						{
							String actionValue = xmlNode.getStringAttribute(ATTR_ACTION);

							if (StringUtil.isNullOrEmpty(actionValue))
							{
								xmlNode.setAttribute(ATTR_ACTION, action);
								break;
							}
							else
							{
								xmlNode.setAttribute(ATTR_ACTION, action + "!!" + actionValue);
								break;
							}
						}
						else if (action == null)
						{
							xmlNode.setAttribute(ATTR_DISABLED, true);
						}
					}
				}
				else if (showIfInvalid)
				{
					xmlNode.setAttribute(ATTR_DISABLED, true);
				}
				else
				{
					// reset is also used below for hidden items and, in removeDoubleSeparator, for
					// dropped separators, before clean is called.
					xmlNode.reset();
				}

				String actionValue = xmlNode.getStringAttribute(ATTR_ACTION);
				// Substitution runs only when the action contains $value( or $repeatingvalue(.
				if (actionValue != null && (actionValue.indexOf("$value(") != -1 || actionValue.indexOf("$repeatingvalue(") != -1))
				{
					if (m_dataResolver == null)
					{
						try
						{
							// prepare all data
							m_dataResolver = new D2DollarDataResolver(m_context.getSession());

							IDfPersistentObject object;
							if ((object = m_context.getFirstObject()) != null)
							{
								m_dataResolver.put(object);
							}

							// The resolver receives the context's first object, when there is one,
							// and all request parameters as an attribute map.
							m_dataResolver.put(AttributeUtils.convertAttributesToMap(m_context.getParameterParser().getParameters(), null));
						}
						catch (Exception e)
						{
							LOG.error("{}", e);
						}
					}
					if (m_dataResolver != null)
					{
						// If the resolver could not be created at all, the action keeps its
						// unsubstituted tokens.
						final String actionValueReplaced = D2DollarReplace.getString(actionValue, m_dataResolver);
						LOG.debug("{} => {}", actionValue, actionValueReplaced);
						xmlNode.setAttribute(ATTR_ACTION, actionValueReplaced);
					}
				}

				// check Hidden attribute
				boolean isHidden = xmlNode.getBooleanAttribute(ATTR_HIDDEN, false);
				// hidden is read after action resolution, so a hidden item still runs its actions
				// first.
				if (isHidden)
				{
					xmlNode.reset();
				}

				// remove all conditions and actions
				xmlNode.removeAllXmlNode();
			}
			else if (xmlNode.getName().equals(NODE_DYNAMIC_MENUITEM))
			{
				// The dynamic-menuitem node is removed before its class runs. On success or
				// failure the decrement below makes the loop revisit index i.
				String className = xmlNode.getStringAttribute(ATTR_CLASS);
				xmlRoot.removeXmlNode(xmlNode);
				try
				{
					// get dynamic menu item
					Class<IDynamicMenuItem> classObject = (Class<IDynamicMenuItem>) D2fsContext.getClassByName(className);
					IDynamicMenuItem classInstance = classObject.newInstance();

					// set the MENU_CONTEXT_ATTRIBUTES parameter
					Map<String, Object> mapAttributes = xmlNode.getAttributes();

					// replace current context or source context
					boolean redirectReference = xmlNode.getStringAttribute("redirectReference", "").equals("SOURCE");
					// redirectReference="SOURCE" selects the lazily loaded source context, falling
					// back to the main context when there is none.
					D2fsContext tmpContext = redirectReference ? getSourceContext() : m_context;
					if (tmpContext == null)
					{
						tmpContext = m_context;
					}

					if (mapAttributes != null)
					{
						tmpContext.getParameterParser().setParameter(PARAM_MENU_CONTEXT_ATTRIBUTES, mapAttributes);
					}

					XmlNode xmlChildNodes = classInstance.getXmlMenuItem(tmpContext);

					// insert each element at the current position (if multiple item to add)
					for (int j = 0; j < xmlChildNodes.getChildNodeCount(); j++)
					{
						XmlNode tmpXmlNode = xmlChildNodes.getChildNode(j);
						// Example: a dynamic item at index 3 producing two items puts them at 3
						// and 4. The i-- then lets the next pass process index 3 as an ordinary
						// menuitem carrying the appended condition and action children.
						xmlRoot.insertXmlNode(i + j, tmpXmlNode);

						// copy of each child node
						for (int k = 0; k < xmlNode.getChildNodeCount(); k++)
						{
							tmpXmlNode.appendXmlNode(xmlNode.getChildNode(k));
						}
					}

					i--;
				}
				catch (Exception e)
				{
					LOG.error("{}", e);
					i--;
				}
			}
		}

		// Separators are tidied only after every item has been resolved, hidden or reset.
		removeDoubleSeparator(xmlRoot);

		return xmlRoot;
	}

	/**
	 * remove useless separators
	 *
	 * @param xmlMenu : xml menu to optimize
	 */
	private void removeDoubleSeparator(XmlNode xmlMenu)
	{
		// previousNodeWasSeparator starts true, so a leading separator is dropped. Hidden items
		// count as separators. For [sep, A, sep, hidden B, sep, C], the first and last separators
		// are reset, leaving A, sep, B, C.
		xmlMenu.clean();

		boolean previousNodeWasSeparator = true;
		boolean makeClean = false;
		for (int i = 0; i < xmlMenu.getChildNodeCount(); i++)
		{
			XmlNode xmlNode = xmlMenu.getChildNode(i);
			boolean isNodeSep = NODE_SEPARATOR.equals(xmlNode.getName());

			if (isNodeSep || xmlNode.getBooleanAttribute(ATTR_HIDDEN, false))
			{
				if (isNodeSep && previousNodeWasSeparator)
				{
					xmlNode.reset();
					makeClean = true;
				}
				previousNodeWasSeparator = true;
			}
			else
			{
				previousNodeWasSeparator = false;
			}
		}

		if (makeClean)
		{
			xmlMenu.clean();
			makeClean = false;
		}

		// check if last item is a separator
		XmlNode xmlNode = (xmlMenu.getChildNodeCount() != 0) ? xmlMenu.getChildNode(xmlMenu.getChildNodeCount() - 1) : null;
		if (xmlNode != null && NODE_SEPARATOR.equals(xmlNode.getName()))
		{
			xmlNode.reset();
			makeClean = true;
		}

		if (makeClean)
		{
			xmlMenu.clean();
			makeClean = false;
		}

		renameSeparator(xmlMenu);
	}

	/**
	 * give an id to the separators which have none
	 *
	 * @param xmlMenu : xml menu to process
	 */
	private void renameSeparator(XmlNode xmlMenu)
	{
		// Only id-less separators consume a number, giving separator0, separator1 and so on in
		// document order.
		int counter = 0;
		for (int i = 0; i < xmlMenu.getChildNodeCount(); i++)
		{
			XmlNode xmlNode = xmlMenu.getChildNode(i);
			if (xmlNode.getName().equals(NODE_SEPARATOR) && xmlNode.getAttribute(ATTR_ID) == null)
			{
				xmlNode.setAttribute(ATTR_ID, NODE_SEPARATOR + counter++);
			}
		}
	}

	/**
	 * Set the labels bundle to find menu labels
	 *
	 * @param labelsBundle
	 */
	public void setLabelsBundle(MultiResourceBundle labelsBundle)
	{
		m_labelsBundle = labelsBundle;
	}

	/**
	 * Execute dynamic action and return action
	 *
	 * @param xmlAction : dynamic action
	 * @return the action to execute
	 */
	private String resolveAction(XmlNode xmlAction)
	{
		// Returns "" when the class cannot be found, which is not cached, and null when
		// instantiation or getAction throws. Only a successful result is cached.
		String result = "";
		Map<String, Object> attributes = new LinkedHashMap<String, Object>(xmlAction.getAttributes());
		// The class attribute stays in the key, so different action classes with equal parameters
		// do not collide.
		String cacheKey = attributes.toString();
		if (m_cacheActions.containsKey(cacheKey))
		{
			result = m_cacheActions.get(cacheKey);
		}
		else
		{
			// get Action
			String actionClassName = xmlAction.getStringAttribute(ATTR_CLASS);
			Class<IDynamicAction> actionClass = (Class<IDynamicAction>) D2fsContext.getClassByName(actionClassName);
			if (actionClass != null)
			{
				try
				{
					IDynamicAction action = actionClass.newInstance();
					Map<String, Object> mapping = xmlAction.getAttributes();
					// The action receives the attributes without class.
					mapping.remove(ATTR_CLASS);
					result = action.getAction(m_context, mapping);
					m_cacheActions.put(cacheKey, result);
					LOG.debug("{} => {}", cacheKey, result);
				}
				catch (Exception e)
				{
					LOG.error("{}", e);
					result = null;
				}
			}
		}
		return result;
	}

	/**
	 * Execute condition and return condition
	 *
	 * @param xmlCondition : condition
	 * @return boolean
	 */
	private boolean checkCondition(XmlNode xmlCondition)
	{
		// An unknown class or an exception leaves result false, uncached, before the equals
		// comparison below.
		boolean result = false;
		Map<String, Object> attributes = new LinkedHashMap<String, Object>(xmlCondition.getAttributes());
		// equals and showifinvalid is used like static attributes in condition so these must be removed to avoid multi-processing
		// of this same condition.
		attributes.remove("equals");
		attributes.remove(ATTR_SHOW_IF_INVALID);
		String cacheKey = attributes.toString();

		if (m_cacheConditions.containsKey(cacheKey))
		{
			result = m_cacheConditions.get(cacheKey);
		}
		else
		{
			// get Condition
			String conditionClassName = xmlCondition.getStringAttribute(ATTR_CLASS);
			Class<ICondition> conditionClass = (Class<ICondition>) D2fsContext.getClassByName(conditionClassName);
			if (conditionClass != null)
			{
				try
				{
					// evaluate the condition on the source context when redirectReference asks for it
					boolean redirectReference = xmlCondition.getStringAttribute("redirectReference", "")
						.equals("SOURCE");
					D2fsContext tmpContext = redirectReference ? getSourceContext() : m_context;
					if (tmpContext == null)
					{
						tmpContext = m_context;
					}

					ICondition condition = conditionClass.newInstance();
					// The condition still receives equals and showifinvalid, even though the cache
					// key ignores them.
					result = condition.isValid(tmpContext, xmlCondition.getAttributes());
					m_cacheConditions.put(cacheKey, result);
					LOG.debug("{} => {}", cacheKey, result);
				}
				catch (Exception e)
				{
					LOG.error("{}", e);
				}
			}
		}
		String equals = xmlCondition.getStringAttribute("equals");
		// equals inverts the outcome when it parses as false. A valid condition with
		// equals="false" returns false, and an unknown class with equals="false" returns true.
		// Boolean.valueOf reads any text other than "true", ignoring case, as false.
		boolean testValue = (equals != null) ? Boolean.valueOf(equals) : true;
		result = (result == testValue);
		return result;
	}

	/**
	 * Merge configDialog.xml with delta. (without conditions)
	 *
	 * @param xmlDocMenu XmlNode Menu
	 * @param xmlDocDelta User delta
	 * @return XmlNode merged Menu
	 */
	public XmlNode applyDelta(XmlNode xmlDocMenu, XmlNode xmlDocDelta)
	{
		// Separators receive ids first so the delta, matched on the id attribute, can address
		// them.
		renameSeparator(xmlDocMenu);
		XmlDiff.applyDelta(xmlDocMenu, xmlDocDelta, ATTR_ID);

		return xmlDocMenu;
	}

	/**
	 * Returns null when no source reference exists. Lookup errors are swallowed here despite the
	 * throws clause.
	 */
	public D2fsContext getSourceContext() throws Exception
	{
		if (!m_sourceContextInitialized)
		{
			try
			{
				m_sourceContextInitialized = true;
				m_sourceContext = ReferenceUtils.getSourceContext(m_context, false);
			}
			catch (Exception e)
			{
				// We can have no reference and we need to continue without source context
			}
		}
		return m_sourceContext;
	}

	public void release()
	{
		// Only the source context obtained by this processor is released; m_context belongs to the
		// caller.
		if (m_sourceContext != null)
		{
			m_sourceContext.release(false);
		}
	}
}
