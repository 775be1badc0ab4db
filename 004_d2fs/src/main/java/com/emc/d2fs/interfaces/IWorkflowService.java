package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.services.workflow_service.AcquireWorkflowTaskResponse;

import java.util.List;

/**
 * Service contract for workflow and task operations. Each can* method is a permission check that
 * matches an action method, and callers should run the check before the action. forwardTask and
 * updatePerformer have default bodies. The default forwardTask does nothing, and the default
 * updatePerformer returns null, so implementations that do not override them silently skip these
 * actions. The two checkPropertyPage overloads differ only in the mode argument. The
 * verifyEntryCriterias method returns one attribute entry per pair of completed and new task id.
 * Both launchWorkflow and abortWorkflow return a package id, not a boolean.
 */
public interface IWorkflowService extends ID2fsService {


    /**
     * Check task acquisition status for user.
     *
     * @param context    User Context.
     * @param taskObject task object.
     * @return True or false
     * @throws Exception
     */

    boolean isTaskAcquired(Context context, String taskObject) throws Exception;

    /**
     * Check if the task is of manual acquisition type.
     *
     * @param context    User Context.
     * @param taskObject task object.
     * @return True or false
     * @throws Exception
     */

    boolean isManualAcquisitionTask(Context context, String taskObject) throws Exception;


    /**
     * Check if the forward action can be triggered.
     *
     * @param context    User Context.
     * @param taskObject task object.
     * @return True or false
     * @throws Exception
     */

    boolean canForwardTask(Context context, String taskObject) throws Exception;


    /**
     * Forwards task to other performer.
     *
     * @param context    User Context.
     * @param taskObject task object.
     * @throws Exception
     */

    default void forwardTask(Context context, String taskObject) throws Exception {
    };

    /**
     * Check if the reject action can be triggered on task.
     *
     * @param context    User Context.
     * @param taskObject task object.
     * @return True or false
     * @throws Exception
     */

    boolean canRejectTask(Context context, String taskObject) throws Exception;

    /**
     * Check if the delegate action can be triggered on task.
     *
     * @param context    User Context.
     * @param taskObject task object.
     * @return True or false
     * @throws Exception
     */

    boolean canDelegateTask(Context context, String taskObject) throws Exception;

    /**
     * Check if note can be added to task.
     *
     * @param context    User Context.
     * @param taskObject task object.
     * @return True or false
     * @throws Exception
     */

    boolean canAddTaskNote(Context context, String taskObject) throws Exception;

    /**
     * Check if workflow can be aborted.
     *
     * @param context    User Context.
     * @param taskObject task object.
     * @return True or false
     * @throws Exception
     */

    boolean canAbortWorkflow(Context context, String taskObject) throws Exception;

    /**
     * Acquire workflow task and return state of the task
     *
     * @param context     User Context.
     * @param taskObject  task object.
     * @param isAutologin Autologin state of user
     * @param screenShot  screen shot status
     * @return Workflow Response
     * @throws Exception
     */

    AcquireWorkflowTaskResponse acquireTaskAndGetState(Context context, String taskObject, boolean isAutologin, boolean screenShot) throws Exception;

    /**
     * Acquire workflow task.
     *
     * @param context    User Context.
     * @param taskObject task object.
     * @param eSign      State of eSignature
     * @param encrypted  State of encryption
     * @return boolean
     * @throws Exception
     */

    boolean acquireTask(Context context, String taskObject, boolean eSign, boolean encrypted) throws Exception;

    /**
     * Check lifecycle status for a object.
     *
     * @param context  User Context.
     * @param objectId Object Id for which to fetch info.
     * @param props    Attributes list
     * @return True or false
     * @throws Exception
     */

    boolean checkLifeCycle(Context context, String objectId, List<Attribute> props) throws Exception;

    /**
     * Returns configured pages that are required in a given property page Workflow perspective.
     *
     * @param context Context from session manager.
     * @param taskId  Task Id.
     * @param pageId  Page Id.
     * @return configured pages that are required in a given property page Workflow perspective.
     * @throws Exception
     */
    String checkPropertyPage(Context context, String taskId, String pageId) throws Exception;

    /**
     * Returns configured pages that are required in a given property page Workflow perspective.
     *
     * @param context Context from session manager.
     * @param taskId  Task Id.
     * @param pageId  Page Id.
     * @param mode    Mode.
     * @return configured pages that are required in a given property page Workflow perspective.
     * @throws Exception
     */
    String checkPropertyPage(Context context, String taskId, String pageId, String mode) throws Exception;


    /**
     * Check package alias name.
     *
     * @param context    User Context.
     * @param taskObject task object
     * @param aliasSetId alias set id
     * @return True or false
     * @throws Exception
     */

    boolean checkWorkflowAliases(Context context, String taskObject, List<Attribute> aliasSetId) throws Exception;


    /**
     * Process task.
     *
     * @param context  User Context.
     * @param taskId   Task Id
     * @param selected Selected object id
     * @return True or false
     * @throws Exception
     */

    boolean processTask(Context context, String taskId, List<Attribute> selected) throws Exception;

    /**
     * Add Note.
     *
     * @param context  User Context.
     * @param taskId   Task Id
     * @param note Notes for task
     * @return True or false
     * @throws Exception
     */

    boolean addNoteToTask(Context context, String taskId, String note) throws Exception;

	/**
     * Delegate task.
     *
     * @param context  User Context.
     * @param taskObject   task object id
     * @param userName user name
     * @return True or false
     * @throws Exception
     */

    boolean delegateTask(Context context, String taskObject, String userName) throws Exception;

    /**
     * Check attachment lock state.
     *
     * @param context    User Context.
     * @param packageObj package object id
     * @param lockOptions lock option
     * @return True or false
     * @throws Exception
     */

    boolean checkAttachmentLockState(Context context, String packageObj, List<Attribute> lockOptions) throws Exception;

    /**
     * Delegates task on error and set error description
     *
     * @param context    User Context.
     * @param description error description
     * @return True or false
     * @throws Exception
     */
    boolean delegateTaskOnError(Context context, String description) throws Exception;

    /**
     * Update state of the task to be read or unread.
     *
     * @param context     User Context.
     * @param taskObject  task object.
     * @param markAsRead 'true' if Mark as Read option should be enabled
     *                    'false' if Mark as Unread option should be enabled
     * @return True or false
     * @throws Exception
     */
    boolean setTaskReadState(Context context, String taskObject, boolean markAsRead) throws Exception;

    /**
     * Set task priority.
     *
     * @param context  User Context.
     * @param taskId   Task Id
     * @param priority Priority for task
     * @return True or false
     * @throws Exception
     */

    boolean setTaskPriority(Context context, String taskId, int priority) throws Exception;

    /**
     * Get workflow task integration folder label.
     *
     * @param context  User Context.
     * @param taskId   Task Id
     * @return the task folder label
     * @throws Exception
     */

    String getTaskFolderLabel(Context context, String taskId) throws Exception;

    /**
     * Check task entry criteria.
     *
     * @param context        User Context.
     * @param completedTaskId Completed task ID
     * @param newTaskId      New task id
     * @return True or false
     * @throws Exception
     */
    boolean verifyEntryCriteria(Context context, String completedTaskId, String newTaskId) throws Exception;

    /**
     * Check grouped task entry criteria.
     *
     * @param context      User Context.
     * @param criteriaList Criteria list
     * @param nextTaskId   Next task id
     * @return True or false for each pair of completed and new task id
     * @throws Exception
     */

    List<Attribute> verifyEntryCriterias(Context context, List<String> criteriaList, String nextTaskId) throws Exception;

    /**
     * Launch Workflow.
     *
     * @param context  User Context.
     * @param selected list of selected parameter
     * @return the package Id
     * @throws Exception
     */

    String launchWorkflow(Context context, List<Attribute> selected) throws Exception;

    /**
     * Abort Workflow.
     *
     * @param context  User Context.
     * @param taskObjectId Task object Id
     * @return the package Id
     * @throws Exception
     */

    String abortWorkflow(Context context, String taskObjectId) throws Exception;

    /**
     * Return the mode of the acquired task.
     *
     * @param context  User Context.
     * @param taskObjectId Task object Id
     * @param taskAttributes Task attributes to be retrieved
     * @return the task mode
     * @throws Exception
     */
    String getTaskMode(Context context, String taskObjectId, List<Attribute> taskAttributes) throws Exception;


    /**
     * Launches scheduled workflow (used in lifecycle action).
     *
     * @param context  User Context.
     * @param objectId Object Id
     * @return status of the operation
     * @throws Exception
     */
    boolean launchScheduledWorkflow(Context context, String objectId) throws Exception;

    /**
     * Returns configurations names for template with templateId
     *
     * @param context  User Context.
     * @param templateId Template Object Id
     * @return names of the configurations
     * @throws Exception
     */
    List<String> getConfigurationsNames(Context context, String templateId) throws Exception;

    /**
     * Get process display name.
     *
     * @param context           User Context.
     * @param templateObjectId  template Object id
     * @return
     */
    String getWorkflowDisplayName(Context context, String templateObjectId) throws Exception;

    /**
     * Get task state and permission list.
     *
     * @param context  User Context.
     * @param taskId task object id
     * @return
     */
    List<Attribute> getTaskPermissions(Context context, String taskId) throws Exception;

    /**
     * Generates XML for the selected performer and sets it on server and returns the next task performer.
     *
     * @param context  User Context.
     * @param taskId task object id.
     * @param changedParams next task id and task alias id
     *
     * @return return XML for the next task performers
     */
    default String updatePerformer(Context context, String taskId, List<Attribute> changedParams) throws Exception {
        // Null here means no performer XML was produced. Callers must handle a null return when an
        // implementation does not override this method.
        return null;
    }


}
