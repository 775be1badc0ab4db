/*
 * Builds and validates the dialog that launches a workflow from a named workflow configuration.
 * buildDialog loads the generic workflow dialog, merges the configuration's performer fields into
 * its first tab, computes performer defaults over all selected objects, lists those objects as
 * master document choices, and can add date rules before DialogProcessor renders it. The
 * associated process must exist and be installed, or buildDialog throws. validDialog first runs
 * the optional property constraint check, which rebuilds the dialog and sends the submitted values
 * to the validation service, and only then starts the workflow with D2WorkflowLaunch.
 */
package com.emc.d2fs.dctm.dialogs.d2workflows;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceFactory;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.validation.D2PropertyValidationProfile;
import com.emc.d2fs.dctm.api.services.validation.D2ValidationProfile;
import com.emc.d2fs.dctm.api.services.validation.D2ValidationResult;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.workflow.D2WorkflowLaunch;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.utils.ArrayUtils;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;
import com.emc.documentum.fs.rt.context.IServiceContext;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class D2WorkflowLaunchDialog extends AbstractDialog
  implements ID2Dialog
{
  /**
   * Name of the request parameter that selects the workflow configuration.
   */
  public static final String PARAM_CONFIG = "config";
  private static final Logger LOG = LoggerFactory.getLogger( D2WorkflowLaunchDialog.class.getName() );

  @Override
public XmlNode buildDialog( final D2fsContext context, List<Attribute> attributes ) throws Exception
  {
    final ParameterParser parameterParser = context.getParameterParser();
    final IDfPersistentObject perObj = context.getFirstObject();
    final IDfId[] listSelectedIds = context.getListId();
    
    final String sConfigName = parameterParser.getStringParameter( "config" );

    // Every later step reads from this configuration, so the "config" parameter must name an
    // existing one.
    final ID2WorkflowConfig config = D2WorkflowConfig.getInstanceByName( context.getSession(), sConfigName );

    final XmlNode xmlConfigDialog = config.getXmlForDialog();
    final String sWidth = config.getDialogWidth();
    final String sHeight = config.getDialogHeight();
    final String sProcessName = config.getAssociatedDmProcess();
    String sConfigLabel = config.getLabel( context.getSessionLocale() );

    // The workflow name comes from the localized label, else the subject, else the object name,
    // followed by the current date in the user's format; a label "Review" gives "Review " plus the
    // formatted date.
    String sWorkflowName = sConfigLabel;

    if ( ( sWorkflowName == null ) || ( sWorkflowName.length() == 0 ) ) {
      sWorkflowName = config.getSubject();
    }

    if ( sWorkflowName.length() == 0 ) {
      sWorkflowName = config.getObjectName();
    }

    final D2DateFormat dateFormat = context.getPreferences().getD2DateFormat();

    sWorkflowName = sWorkflowName + " "
        + dateFormat.format( new Date() );

    final URL dialogUrl = context.getXmlDialogFile( "WorkflowDialog" );

    final XmlNode xmlWorkflowDialog = XmlUtil.loadFromURL( dialogUrl ).getRootXmlNode();

    // Performer fields from the configuration are later appended to this first tab.
    final XmlNode tabPerformerNode = xmlWorkflowDialog.getXPathNode( "content/tabs" ).getFirstXmlNode( "tab" );

    if ( ( sWidth != null ) && ( sWidth.length() > 0 ) ) {
      xmlWorkflowDialog.setAttribute( "width", sWidth );
    }

    if ( ( sHeight != null ) && ( sHeight.length() > 0 ) ) {
      xmlWorkflowDialog.setAttribute( "height", sHeight );
    }

    final Map<String, Object> defaultValues = new HashMap<String, Object>();

    final List<String> lPerformers = config.getPerformerAliasNames();
    for ( int i = 0; ( lPerformers != null ) && ( i < lPerformers.size() ); i++) {
      final String sAliasName = lPerformers.get( i );

      final XmlNode performer = D2WorkflowConfig.getMatchingXmlNode(xmlConfigDialog, "id", sAliasName);

      if (performer != null) {
        // A performer marked read-only on startup is disabled and is not also made required; only
        // fields not read-only can become required.
        if (performer.getBooleanAttribute("readOnlyOnStartup", false))
          D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "condition_enabled", "false");
        else if (performer.getBooleanAttribute("requiredOnStartup", false)) {
          D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "required", "true");
        }
      }

      D2WorkflowAliasValue defaultAlias = null;

      // With zero or one selected id, the default comes from the first object alone.
      if ((listSelectedIds == null) || (listSelectedIds.length <= 1))
      {
        defaultAlias = config.getDefaultAliasValueForPerformer( sAliasName, perObj );
      } else {
        // With several ids, a default survives only if every object yields one and each list has
        // the same size and contains all values of the first; [a,b] and [b,a] agree, while [a] and
        // [a,b] leave no default.
        for (final IDfId idSelected : listSelectedIds) {
          final IDfPersistentObject tmpObj = context.getSession().getObject(
            idSelected);

          final D2WorkflowAliasValue newAlias = config.getDefaultAliasValueForPerformer( sAliasName, tmpObj );

          if ( newAlias == null )
          {
            defaultAlias = null;
            break;
          }if ( defaultAlias == null )
          {
            defaultAlias = newAlias;
          } else {
            // Copies the first alias's values before comparing, so the list read from defaultAlias
            // is not changed by the check.
            final List<String> currentListValues = new ArrayList<String>( defaultAlias.getListValues() );

            final List<String> newListValues = newAlias.getListValues();
            if ( currentListValues.size() != newListValues.size() ) {
              defaultAlias = null;
              break;
            }

            if (!currentListValues.containsAll(newListValues)) {
              defaultAlias = null;
              break;
            }
          }
        }
      }

      // A list-valued alias is passed as the whole list and a single-valued one as its one value,
      // keyed by the alias name.
      if ( defaultAlias != null ) {
        if ( defaultAlias.isListValue() )
          defaultValues.put( sAliasName, defaultAlias.getListValues() );
        else {
          defaultValues.put( sAliasName, defaultAlias.getSingleValue() );
        }

        // Blanks the field's own "value" attribute once a computed default exists, leaving
        // defaultValues to carry it.
        D2WorkflowConfig.updateDialog( xmlConfigDialog, sAliasName, "value", "" );
        
      }
    }

    // Assistance queries are evaluated against the first selected object only.
    D2WorkflowConfig.evaluateDialog( xmlConfigDialog, "assistance_dql", perObj, true );

    D2WorkflowConfig.updateParentsNodeDialog( xmlConfigDialog, "condition_visible", "false" );

    // With no performer fields in the configuration, the performer tab is hidden instead of left
    // empty.
    if ( xmlConfigDialog.hasChildNodes() ) {
      final List<XmlNode> childs = xmlConfigDialog.getChildNodes();
      for ( int i = 0; i < childs.size(); i++ )
        tabPerformerNode.appendXmlNode( childs.get( i ) );
    }
    else {
      tabPerformerNode.setAttribute( "condition_visible", "false" );
    }

    // The master document list gets one option per selected object, with id as value and object
    // name as label; ids that load no object are skipped.
    final XmlNode masterDocumentNode = xmlWorkflowDialog.getXPathNode("content/tabs").getFirstXmlNodeByAttribute( "id", "tabAddDocument" ).getFirstXmlNodeByAttribute( "id", D2WorkflowLaunch.ARG_ADD_MASTER_DOC_ID );

    for (final IDfId id : context.getListId()) {
      final IDfSysObject obj = (IDfSysObject)context.getObject(id.toString());

      if (obj != null) {
        final XmlOptionEx option = new XmlOptionEx(obj.getObjectId().toString(), obj.getObjectName());

        masterDocumentNode.appendXmlNode(option);
      }
    }

    final MultiResourceBundle labelsBundle = context.getDialogBundle("WorkflowDialog");

    // When date validation is enabled, launch and end dates must be today or later, with one
    // shared message from the dialog bundle.
    if (config.isValidateDatesEnabled())
    {
      final XmlNode planningTabNode = xmlWorkflowDialog.getXPathNode("content/tabs").getFirstXmlNodeByAttribute( "id", "tabPlanification" );

      if ( planningTabNode != null )
      {
        final String validationMessage = labelsBundle.getString( "todayValidationMessage" );

        final XmlNode launchDateNode = planningTabNode.getFirstXmlNodeByAttributeDescent( "id", "launch_date" );

        if (launchDateNode != null)
        {
          final String condition = "getValue(launch_date).isGreaterOrEqualsThan('$TODAY')";
          launchDateNode.setAttribute("condition_validation", condition);
          launchDateNode.setAttribute("validation_message", validationMessage);
        }

        final XmlNode endDateNode = planningTabNode.getFirstXmlNodeByAttributeDescent( "id", "end_of_workflow" );

        if (endDateNode != null)
        {
          final String condition = "getValue(end_of_workflow).isGreaterOrEqualsThan('$TODAY')";
          endDateNode.setAttribute("condition_validation", condition);
          endDateNode.setAttribute("validation_message", validationMessage);
        }
      }
    }

    final DialogProcessor dialogProcessor = new DialogProcessor(context, xmlWorkflowDialog);
    dialogProcessor.setLabelsBundle(labelsBundle);

    // The process is found by the configuration's process name, with quotes escaped for the
    // qualification.
    final IDfProcess process = (IDfProcess)context.getSession().getObjectByQualification( "dm_process where object_name='" + DfUtil.escapeQuotedString(sProcessName) + "'" );

    if (process != null) {
      dialogProcessor.setDctmAliasLabelsBundle(process);

      // Processes whose definition state is below 2 stop the build with "processNotInstalled".
      if (process.getDefinitionState() < 2) {
        throw new DfException( "processNotInstalled" );
      }

      defaultValues.put( "name", sWorkflowName );

      // The workflow label falls back to the configuration's object name when no localized label
      // exists.
      if ((sConfigLabel == null) || (sConfigLabel.length() == 0)) {
        sConfigLabel = config.getObjectName();
      }
      defaultValues.put( "workflow_label", sConfigLabel );

      dialogProcessor.setDefaultValues( defaultValues );

      final XmlNode dialog = dialogProcessor.getDialog();

      // The "apply to all" button is always hidden in this dialog.
      final XmlNode buttonAll = dialog.getFirstXmlNodeByAttributeDescent( "id", "buttonOkForAll" );

      if (buttonAll != null) {
        buttonAll.setAttribute("condition_visible", "false");
      }

      return dialog;
    }
    // Reached only when no process matched the name, so no dialog is returned.
    throw new DfException( "processNoRelatePermit" );
  }

  /**
   * A validation failure throws before D2WorkflowLaunch runs, so no workflow starts with rejected
   * values.
   */
  @Override
public XmlNode validDialog( final D2fsContext context ) throws Exception
  {
    validateWithDialogConstraint( context, this );

    return new D2WorkflowLaunch().process( context );
  }

  /**
   * Runs the check with no extra default values.
   */
  public static void validateWithDialogConstraint( final D2fsContext context, final ID2Dialog dialog ) throws Exception {
    validateWithDialogConstraint( context, dialog, null );
  }

  /**
   * Does nothing unless property page constraint validation is enabled in D2fsOptions; otherwise
   * it rebuilds the dialog from the request parameters and throws D2fsException when the service
   * flags a submitted attribute.
   */
  public static void validateWithDialogConstraint( final D2fsContext context, final ID2Dialog dialog, Map<String, ?> defaultValues ) throws Exception
  {
	  if ( D2fsOptions.getInstance().isPropertyPageConstraintValidationEnabled() )
	  {
		  // Property constraint validation
		  final XmlNode dialogContent = dialog.buildDialog( context, context.getParameterParser().getParameters() );

		  // Execute validation
		  final StopWatch valWatch = new StopWatch(true);

		  try
		  {
			  // The service call uses a service context made from the current session.
			  final IServiceContext serviceContext = D2DfsUtil.getServiceContext(context.getSession());
			  final ID2Service service = D2ServiceFactory.getInstance().getService(ID2Service.class, serviceContext);

			  final D2PropertyValidationProfile profile = new D2PropertyValidationProfile();
			  profile.setContext( context );
			  profile.setAction(D2ValidationProfile.ValidationAction.PROPERTY_CONSTRAINT_CHECK);
			  profile.setRepositoryName( context.getCurrentDocbase() );
			  profile.setCheckType( D2PropertyValidationProfile.CheckType.PROPERTY_SET);
			  profile.setDefaultValues(defaultValues);

			  // An object identity is attached only when a first id exists and is not null, so a
			  // check with no object still runs.
			  if ((context.getFirstId() != null) && !context.getFirstId().isNull())
			  {
				  final ObjectIdentity<ObjectId> id = new ObjectIdentity<>(new ObjectId(context.getFirstId().getId()), context.getCurrentDocbase());
				  profile.setObjectIdentity( id );
			  }

			  final DataObject dataObject = new DataObject( null );
			  PropertySet propertySet = dataObject.getProperties();
			  // A new PropertySet is made when the empty DataObject has none, so the values below
			  // have somewhere to go.
			  if( propertySet == null )
			  {
				  propertySet = new PropertySet();       
			  }

			  final ParameterParser parameterParser = context.getParameterParser();
			  // Only attribute names listed in the "list" parameter are checked; a listed name
			  // with no own parameter is set to null, and a present one defaults to an empty
			  // string.
			  for (final String attrName : parameterParser.getListParameter("list"))
			  {
				  final String attrValue = parameterParser.getStringParameter( attrName, parameterParser.hasParameter(attrName) ? "" : null);
				  propertySet.set(attrName, attrValue);
			  }
			  dataObject.setProperties(propertySet);
			  profile.setDataObject( dataObject );
			  profile.getDataObject().setProperties( dataObject.getProperties() );
			  profile.setDialogContent(dialogContent);
			  final D2ValidationResult resultValidation = (D2ValidationResult)service.execute(profile);

			  final Map<String, String> map = resultValidation.getConstraintResults();

			  final Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();

			  final String[] errors = D2fsOptions.getInstance().getPropertyPageConstraintErrors();
			  final List<String> errorList = Arrays.asList( errors );
			  boolean hasErrors = false;
			  final List<String> attrsInError = new ArrayList<String>();
			  // An attribute counts as an error only when its result is not "valid" and is one of
			  // the configured error codes; other results are ignored.
			  while (it.hasNext()) {
				  final Map.Entry<String, String> e = it.next();
				  final String attrValue = e.getValue();
				  if (attrValue.equals("valid")) continue;
				  if ( !errorList.contains(attrValue))
					  continue;
				  hasErrors = true;

				  attrsInError.add(e.getKey());
			  }

			  LOG.debug("End of Validation processing : {}", valWatch);

			  // Keys in error are joined with "' ,'", so attributes x and y appear as 'x' ,'y' in
			  // the message.
			  if (hasErrors) {
				  throw new D2fsException("Validation error: invalid data submitted to server. The following data may have been corrupted: '"
						  + ArrayUtils.join(attrsInError, "' ,'") + "'");
			  }
		  }
		  catch (final Exception e)
		  {
			  // Other exceptions are wrapped so callers always receive D2fsException, while the
			  // validation error above passes through unchanged.
			  if (!(e instanceof D2fsException)) {
				  throw new D2fsException(e);
			  }

			  throw ((D2fsException)e);
		  }
	  } 
  }
}
