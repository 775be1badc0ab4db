/*
 * Exposes distribution operations (launch, stop, content listing, action handling), sign-off
 * settings lookup, a tracker report query and a report file name to D2fs callers. The launch,
 * stop, content and action methods all work the same way: they cast the incoming Context to
 * D2fsContext, put an optional "id" attribute ahead of the caller's attributes, install that list
 * as the context's parameter parser, then hand the context to a fresh Distribution* process
 * object. Because the parameter list is set on the shared context, it must be installed before the
 * process reads it.
 */
package com.emc.d2fs.dctm.web.services.distribution;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.d2.api.config.modules.D2ModuleDocConfig;
import com.emc.d2.api.config.modules.distribution.D2DistributionConfig;
import com.emc.d2.api.config.modules.distribution.ID2DistributionConfig;
import com.emc.d2.api.distributions.D2cDistributionTracker;
import com.emc.d2.api.distributions.ID2cDistributionTracker;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.annotations.RedirectReferenceType;
import com.emc.d2fs.dctm.distribution.DistributionAction;
import com.emc.d2fs.dctm.distribution.DistributionContent;
import com.emc.d2fs.dctm.distribution.DistributionLaunch;
import com.emc.d2fs.dctm.distribution.DistributionStop;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDistributionService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.utils.AttributeUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class D2DistributionService extends D2fsAbstractService implements IDistributionService {

	/**
	 * launch distribution
	 */
	@InjectSession(redirectReference=RedirectReferenceType.SOURCE)
	public boolean launchDistribution(Context context, String id, List<Attribute> attributes) throws Exception {

		// The cast fails with ClassCastException if the caller passes a Context that is not a
		// D2fsContext.
		D2fsContext newContext = (D2fsContext) context;
		List<Attribute> lstParams = new ArrayList<Attribute>();

		if (id != null) {
			// The id goes in first, so it comes before any caller attributes in the parameter
			// list; a null id simply leaves it out.
			lstParams.add(AttributeUtils.createAttribute("id",id));
		}
		if (attributes != null){
			lstParams.addAll(attributes);
		}
		// DistributionLaunch reads its inputs from the context, so the list has to be installed
		// here before process is called.
		newContext.setParameterParser(lstParams);

		DistributionLaunch process = new DistributionLaunch();
		// The boolean from the launch process is returned unchanged.
		return process.process(newContext);

	}

	/**
	 * stop distribution
	 */
	@InjectSession(redirectReference=RedirectReferenceType.SOURCE)
	public boolean stopDistribution(Context context, String id, List<Attribute> attributes) throws Exception{
		D2fsContext newContext = (D2fsContext) context;
		List<Attribute> lstParams = new ArrayList<Attribute>();

		if (id != null) {
			lstParams.add(AttributeUtils.createAttribute("id",id));
		}
		if (attributes != null){
			lstParams.addAll(attributes);
		}
		// Same parameter-building order as launchDistribution; stopping differs only in the
		// process class used below.
		newContext.setParameterParser(lstParams);
		DistributionStop process = new DistributionStop();

		return (process.process(newContext));
	}

	/**
	 * Distribution Content
	 */
	
	@Override
	@InjectSession
	public List<Node> getDistributionContent(Context ctx,List<Attribute> attributes) throws Exception {
		
		D2fsContext newContext = (D2fsContext) ctx;
		List<Attribute> lstParams = new ArrayList<Attribute>();
		
		if (attributes != null){
			lstParams.addAll(attributes);
		}
		// No id is added here, so any object selection has to come from the caller's attributes.
		newContext.setParameterParser(lstParams);
		
		DistributionContent process = new DistributionContent();
		return (process.process(newContext));
	}	
	
	/**
	 * Handle Distribution action
	 */
	
	@InjectSession(redirectReference=RedirectReferenceType.SOURCE)
	public boolean handleAction(Context ctx, String id,List<Attribute> attributes) throws Exception {

		D2fsContext newContext = (D2fsContext) ctx;
		List<Attribute> lstParams = new ArrayList<Attribute>();

		if (id != null) {
			lstParams.add(AttributeUtils.createAttribute("id",id));
		}
		if (attributes != null){
			lstParams.addAll(attributes);
		}
		newContext.setParameterParser(lstParams);

		// The action to perform is taken by DistributionAction from the parameters just installed,
		// with the id listed before the caller's attributes.
		DistributionAction process = new DistributionAction();
		return (process.process(newContext));
	}

	/**
	 * Builds a DQL query that lists user names and relation descriptions for D2_DIST_TRACKER_USER
	 * relations whose parent is the given object, joining each relation's child_id to a dm_user.
	 * String.valueOf turns a null id into the text "null" rather than failing.
	 */
	public static String getDqlReport(String sObjectId)
	{
		StringBuilder sb = new StringBuilder("");

		sb.append("select u.user_name, dm_relation.description as distributionstate, 'dm_relation' as r_object_type from dm_user u, dm_relation where dm_relation.relation_name='D2_DIST_TRACKER_USER' ");
		// single quotes are doubled so the id cannot leave the DQL string literal
		sb.append("and parent_id='").append(String.valueOf(sObjectId).replace("'", "''")).append("' ").append("and  dm_relation.child_id=u.r_object_id ");
		sb.append("and dm_relation.description is not null").append("string");

		return sb.toString();
	}
	
	@Override
	@InjectSession
	public ArrayList<Attribute> getSignoffParameters(Context context,  String configName, String action) throws Exception{
		
		// Stays empty when no distribution config has the given name, so callers get an empty list
		// rather than null.
		ArrayList<Attribute> results = new ArrayList<Attribute>();
		D2fsContext d2fsContext = (D2fsContext) context;
		
		try {
			ID2DistributionConfig distributionConfig = D2DistributionConfig.getInstanceByName(d2fsContext.getSession(), configName); 
			if (distributionConfig != null){
				boolean signoff_required = false; 
				// Any action other than "accept" or "reject", including null, leaves
				// signoff_required false, while the intention flags are still returned.
				if("accept".equals(action)){
					signoff_required = distributionConfig.isSignoffRequiredForAccept();
				}else if ("reject".equals(action)){
					signoff_required = distributionConfig.isSignoffRequiredForReject();
				}
				boolean signoff_intention_required = distributionConfig.isSignoffIntentionRequired();
				String signoff_intention_dictionary = distributionConfig.getSignoffIntentionDictionary();
				results.add(AttributeUtils.createAttribute("signoff_required", signoff_required));
				results.add(AttributeUtils.createAttribute("signoff_intention_required", signoff_intention_required));
				results.add(AttributeUtils.createAttribute("signoff_intention_dictionary", signoff_intention_dictionary));
			}
		} catch (DfException e) {
			// Repository errors are rethrown as D2fsException so callers see the service's own
			// exception type.
			throw new D2fsException(e);
		}

		return results;
	}
	
	@InjectSession
	public String getReportFileName(Context context, String trackerId) throws Exception {
        D2fsContext newContext = (D2fsContext) context;
        List<Attribute> parameters = new ArrayList<>();
        Attribute idParameter = AttributeUtils.createAttribute("id", trackerId);
        parameters.add(idParameter);
        newContext.setParameterParser(parameters);
        // getFirstObject resolves the object from the "id" parameter installed just above, so the
        // parser must be set first.
        IDfPersistentObject object = newContext.getFirstObject();
        IDfSysObject tracker = null;
        if (object instanceof IDfSysObject) {
            tracker = (IDfSysObject) object;
            ID2cDistributionTracker d2TrackerObj = null;
            String sConfigName = null;
            // Only a d2c_distribution_tracker yields a config name; for any other sysobject
            // sConfigName stays null and the rights check below is skipped.
            if(tracker.getTypeName().equals("d2c_distribution_tracker")) {
            	d2TrackerObj = (ID2cDistributionTracker) tracker;
            	sConfigName = d2TrackerObj.getString("config_name");
            } 
            if(sConfigName != null) {
            	List<String> configNamesList = D2ModuleDocConfig.findValidConfigNames(d2TrackerObj.getDocument(), "d2_distribution_config");
            	// The tracker's config must be one that is valid for its document; otherwise an
            	// insufficientRights failure is reported through D2fsExceptionManager.
            	if(!configNamesList.contains(sConfigName)) {
            		D2fsExceptionManager.throwD2FailureException(new D2fsContext(context, false), "insufficientRights", null);
            	}
            }
            
            // For non-tracker sysobjects the tracker is looked up with a null config name.
            if(d2TrackerObj == null) {
            	d2TrackerObj = D2cDistributionTracker.getObject(tracker, sConfigName);
            }
            String fileName = null;
            if(d2TrackerObj != null) {
                fileName = d2TrackerObj.getDocument().getObjectName();
                Calendar today = Calendar.getInstance();
                Date date = today.getTime();
                String dateLiteral ="";
                // With a document named Spec A, the name becomes Spec A-yyMMdd before encoding,
                // and URLEncoder then turns the space into a plus sign.
                SimpleDateFormat currentFormat = new SimpleDateFormat("yyMMdd");
                dateLiteral = currentFormat.format(date);
                fileName = fileName + "-" + dateLiteral;
            	fileName = URLEncoder.encode(fileName, "UTF-8");;
            }
            // Returns null if no tracker could be resolved.
            return fileName;
        }
        // Reached only when the id does not resolve to a sysobject.
        throw new DfException("notASysObject");
	}
}
