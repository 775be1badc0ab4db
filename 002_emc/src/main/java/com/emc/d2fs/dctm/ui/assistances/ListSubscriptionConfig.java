package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.modules.subscription.D2SubscriptionConfig;
import com.emc.d2.api.config.modules.subscription.D2cSubscription;
import com.emc.d2.api.config.modules.subscription.D2cSubscriptionList;
import com.emc.d2.api.config.modules.subscription.ID2SubscriptionConfig;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.List;
import java.util.Map;

/**
 * list content allowing subscription by user.
 * 
 * 
 * 
 */
public class ListSubscriptionConfig implements IJavaAssistance
{
  /**
   * 
   * @param context
   *          the d2fs context.
   * @param labelBundle
   *          the properties bundle use for labels.
   * @param attributes
   *          attributes from the assistance definition node.
   * @return a list of option as a Xnode
   * @throws D2fsException
   * @throws DfException
   * 
   */
  public Object getValue(D2fsContext context, MultiResourceBundle labelBundle, Map<String, Object> attributes) throws DfException, D2fsException
  {
    // create the list to return
    XmlNode result = new XmlNodeImpl();

    // Only the first object is read; with several objects selected it is still passed to the
    // config lookup below, but no current subscriptions are loaded.
    IDfSession session = context.getSession();
    IDfPersistentObject persistentObject = context.getFirstObject();
    D2cSubscriptionList subscriptionList = null;
    // Current subscriptions are fetched only for a single object, so with zero or several objects
    // no option is preselected and nothing is unsubscribed.
    if (context.getObjectCount() == 1)
    {
      subscriptionList = D2cSubscription.getSubscriptionList(session, session.getLoginUserName(), persistentObject, true);
    }

    List<String> list = D2SubscriptionConfig.getList(session, null, persistentObject);
    for (String configName : list)
    {
      ID2SubscriptionConfig subscriptionConfig = D2SubscriptionConfig
          .getInstanceByName(session, configName);
      String label = subscriptionConfig.getLabel(labelBundle.getLocale());
      if (label == null || label.length() == 0)
      {
        label = configName;
      }

      // A config is marked selected only when the user already holds it; with no subscription list
      // every option is unselected.
      boolean isSelected = ((subscriptionList != null) && subscriptionList.contains(configName));

      // create a new option node
      XmlOptionEx xmlOption = new XmlOptionEx(configName, // value
          label, // label
          isSelected); // current value

      // add the option node to the list
      result.appendXmlNode(xmlOption);
    }

    // unsubscribe what is remaining in the subscription and not in list of available subscription

    if (subscriptionList != null)
    {
      // Any subscription the user holds that is no longer among the available configs is removed
      // as a side effect of building the list.
      for (String configName : subscriptionList.getConfigNames())
      {
        if ((list.indexOf(configName)) == -1)
        {
          // With no object in context, the unsubscription goes through the session rather than an
          // object.
          if (persistentObject == null)
          {
            D2cSubscription.unsubscribe(configName, session);
          }
          else
          {
            D2cSubscription.unsubscribe(configName, persistentObject);
          }
        }

      }
      // The returned node is the same with or without a subscription list; this branch only adds
      // the unsubscription side effect.
      return result;
    }

    return result;
  }

}
