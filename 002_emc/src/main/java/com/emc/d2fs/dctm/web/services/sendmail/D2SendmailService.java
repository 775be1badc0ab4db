/*
 * Sends an email from the session user about one or more repository objects, optionally attaching
 * each object's content, and writes an audit entry per object. The public sendMail packs its
 * arguments into a join point and an AjcClosure1, and hands them to InjectSessionAspect. The
 * closure's run then calls the static sendMailBody, which does the work using the session held by
 * the context. sendMailBody resolves recipients through extractAddressTo, which queries dm_user
 * via extractUsernameAddress and expands groups. The static initializer must set sendMailJoinPoint
 * before any sendMail call.
 */
package com.emc.d2fs.dctm.web.services.sendmail;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.client.content.DfContentTemporarilyUnavailableException;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.emc.common.dctm.contents.D2ContentManager;
import com.emc.common.dctm.utils.DfContentUtil;
import com.emc.common.dctm.utils.DfObjectUtilCore;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.javamail.MailMessage;
import com.emc.common.java.javamail.MailSender;
import com.emc.common.java.sanitizer.InputSanitizer;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.mail.D2MailConfig;
import com.emc.d2.api.config.mail.ID2MailConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.sendmail.D2SendmailConfig;
import com.emc.d2.api.config.modules.sendmail.ID2SendmailConfig;
import com.emc.d2.api.exceptions.D2ContentTemporarilyUnavailableException;
import com.emc.d2.api.utils.D2ProtectParams;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.interfaces.ISendmailService;
import com.emc.d2fs.models.context.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class D2SendmailService extends D2fsAbstractService implements ISendmailService {

  /**
   * Built once by ajc$preClinit and reused by every sendMail call to create that call's join
   * point.
   */
  private static JoinPoint.StaticPart sendMailJoinPoint;

  static {
    // Runs during class initialization, so sendMailJoinPoint is set before any instance can call
    // sendMail.
    ajc$preClinit();
  }

  private static final Logger LOG = LoggerFactory.getLogger(D2SendmailService.class.getName());

  public static final String PARAM_TYPE = "type";
  public static final String PARAM_ADDRESS = "address";
  public static final String PARAM_SUBJECT = "subject";
  public static final String PARAM_USEFILE = "usefile";
  public static final String PARAM_MESSAGE = "message";

  /**
   * {@inheritDoc}
   */
  @Override
  @InjectSession
  public void sendMail(final Context context, List<String> objIds, List<String> recipients, String subject,
      String message, boolean attachFile, String preferredFormat, Object altFileAttachment) throws Exception {
    try {
      // The array order here must match the casts in AjcClosure1.run. attachFile is boxed, and the
      // join point is appended as the last state element.
      JoinPoint joinPoint = Factory.makeJP(sendMailJoinPoint, this, this, new Object[] { context, objIds, recipients,
          subject, message, Conversions.booleanObject(attachFile), preferredFormat, altFileAttachment });
      // run the body through the session injection aspect
      InjectSessionAspect.aspectOf().process(new AjcClosure1(new Object[] { this, context, objIds,
          recipients, subject, message, Conversions.booleanObject(attachFile), preferredFormat, altFileAttachment,
          joinPoint }).linkClosureAndJoinPoint(69648));
    } catch (Throwable t) {
      // Throwables from the aspect or the body, including checked ones, leave sendMail as they
      // are, through its declared Exception.
      throw rethrow(t);
    }
  }

  /**
   * If the message body is empty, the mail is not sent as the body is mandatory
   *
   * @param d2fsContext the current context
   * @param message - message body
   * @throws Exception when the message body is empty
   */
  private void disallowEmptyMessage(D2fsContext d2fsContext,String message) throws Exception{
    // Lower-casing first makes the tag removal case-insensitive, so "<DIV> <BR>\n</Div>" reduces
    // to "" and is rejected. Other markup such as "<p></p>" or "&nbsp;" is kept, so such a body
    // passes.
    String temp = message.toLowerCase();
    temp = temp.replaceAll("<br>", "");
    temp = temp.replaceAll("<div>", "");
    temp = temp.replaceAll("</div>", "");
    temp = temp.replaceAll("\\s", "");
    if(temp.isEmpty()){
      D2fsExceptionManager.throwD2FailureException(d2fsContext, "messageCannotBeEmpty", null);
    }
    
  }

  /**
   * build email addresses based on user or external email
   * @param s the session
   * @param address user names, group names or external addresses
   * @param enable_external whether external addresses are accepted
   * @return the recipient addresses
   */
  private List<InternetAddress> extractAddressTo(IDfSession s, List<String> address, boolean enable_external) throws DfException {
    // Create the destination address
    Set<InternetAddress> destinataire = new HashSet<InternetAddress>();
    // Each entry is tried first as a user, then as a group whose members are resolved one by one,
    // and last as an external address. An invalid address is logged and skipped rather than
    // failing the mail.
    for (String username : address) {
      
      LOG.info("username : "+username);
      String userAddress = extractUsernameAddress(s, username);
      LOG.info("userAddress : "+userAddress);
      if (userAddress != null) {
        try {
          destinataire.add(new InternetAddress(userAddress));
        } catch (AddressException e) {
          LOG.error("user address {} is not valid for {}", userAddress, username);
        }
        
      } else {
        // check for group
        List<String> usernamesInGroup = DfUserUtil.getAllUsersNames(s, username);

        LOG.info("usernamesInGroup List  : "+usernamesInGroup);
        for (String usernameInGroup : usernamesInGroup) {
          
          LOG.info("usernameInGroup : "+usernameInGroup);
          userAddress = extractUsernameAddress(s, usernameInGroup);
          
          LOG.info("userAddressInGroup : "+userAddress);
          if (userAddress != null) {
            try {
              destinataire.add(new InternetAddress(userAddress));
            } catch (AddressException e) {
              LOG.error("user address {} is not valid for {}", userAddress, usernameInGroup);
            }
          } else {
            LOG.debug("user address not found for user in group {}", username);
          }
        }
        // neither a user nor a group: use it as an external address if allowed
        if (usernamesInGroup.size() == 0) {
            try {
              if (enable_external) {
                destinataire.add(new InternetAddress(username));
              } else {
                LOG.warn("Security concern. Possible tampered request. External email {} not allowed.", username);
              }
            } catch (AddressException e) {
              LOG.error("user address {} is not valid", username);
            }
        }
      }
    }
    // The set merges addresses reached more than once, for example a user listed directly and
    // again through a group. The returned order is the set's iteration order, not the input order.
    return new ArrayList<InternetAddress>(destinataire);
  }
  
  /**
   * Finds a non-group user by name case-insensitively, because both sides are upper-cased, and
   * escapes quotes in the name before building the DQL. Only the first row is read. An empty
   * user_address becomes null, so extractAddressTo falls through to the group lookup.
   */
  private String extractUsernameAddress(IDfSession s, String userName) throws DfException {
    String userAddress = null;
    final StringBuilder dql = new StringBuilder(128);
    dql.append("select user_name, user_address from dm_user where r_is_group=false and upper(user_name) = '");
    dql.append(StringUtil.escapeQuote(userName.toUpperCase()));
    dql.append("'");

    IDfQuery query = new DfQuery();
    IDfCollection col = null;
    try {
      query.setDQL(dql.toString());
      LOG.info("query.getDQL() : "+query.getDQL());
      col = query.execute(s, IDfQuery.DF_READ_QUERY);

      if (col.next()) {
        userAddress = col.getString("user_address");
        LOG.info(" extractUsernameAddress - userAddress  : "+userAddress);
        if (userAddress != null && userAddress.length() == 0) {
          userAddress = null;
        }
      }
    } finally {
      // The collection is closed even when execute or next throws.
      if (col != null) {
        col.close();
      }
    }
    return userAddress;
  }

  @SuppressWarnings("unchecked")
  static final void sendMailBody(D2SendmailService ajc$this, final Context context, List objIds, List address,
      String subject, String message, boolean useFile, String preferredFormat, Object altFileAttachment,
      JoinPoint joinPoint) {
    // All work runs inside the try, so rethrow can pass any failure through unwrapped.
    try {
      D2fsContext c = (D2fsContext) context;
      IDfSession s = c.getSession();

      //check if external address (outside the repository) is allowed
      c.setListId(objIds);
      // The sendmail config, and therefore the external-address policy, is taken from the first
      // object only and applies to the whole mail.
      IDfSysObject sysObject = (IDfSysObject) c.getFirstObject();

      //retrieve sendmail configuration for this object
      ID2SendmailConfig sendmailConfig = D2SendmailConfig.findValidConfig(sysObject);

      // With no matching config, external addresses are refused.
      boolean external_enable = false;
      if(sendmailConfig != null){
        external_enable = sendmailConfig.isExternalAddressEnabled();
      }

      // unprotect the parameter, then sanitize the message body
      message = D2ProtectParams.protectParams(message);
      // Sanitizing runs before the empty check, so a body that the sanitizer strips down to
      // nothing is also rejected.
      message = InputSanitizer.sanitize(null, message, InputSanitizer.SanitizerType.DEFAULT, false, true);

      // Disallow empty message body for the mail to be send
      ajc$this.disallowEmptyMessage(c,message);

      // Retrieve the configuration
      ID2MailConfig mailConfig = D2MailConfig.getInstance(c.getSession());
      // throwD2FailureException is expected to throw here. Otherwise the next line would
      // dereference a null config.
      if (mailConfig == null) {
        D2fsExceptionManager.throwD2FailureException(c, "noMailServer", null);
      }

      MailSender senderMsg = mailConfig.getMailSender();

      // The session user supplies the sender display name and the fallback sender address.
      IDfUser user = s.getUser(null);

      String from = null;
      // A non-empty sender configured on the mail sender takes precedence over the user's own
      // address.
      if (senderMsg.getFrom() != null && senderMsg.getFrom().length() > 0){
        from = senderMsg.getFrom();
      } else {
        from = user.getUserAddress();
      }
      LOG.debug("from :: " + from);

      MailMessage msg = new MailMessage();

      // If neither the configured sender nor the user's address is set, the mail config's default
      // from address is used, without the user's name.
      if (from != null && from.length() > 0) {
        msg.setFrom(new InternetAddress(from, user.getUserName()));
      } else {
        msg.setFrom(mailConfig.getFromInternetAddress());
      }

      List<InternetAddress> destinataire = ajc$this.extractAddressTo(s, (List<String>) address, external_enable);
      msg.setTo(destinataire);

      msg.setContent(message, true);

      msg.setSubject(subject);

      Map<String, String> mapFileNames = null;

      IDfSysObject sObj = null;
      String objId = null;

      // Each object id is loaded, may add an attachment, and is audited separately; one message is
      // sent after the loop.
      for (Iterator<String> it = objIds.iterator(); it.hasNext();) {
        objId = it.next();

        if (objId != null) {
          sObj = (IDfSysObject) s.getObject(new DfId(objId));
        }

        // Manage attachment
        if (useFile) {

          // An empty preferred format is treated the same as no preference.
          if (preferredFormat != null && preferredFormat.isEmpty()) {
            preferredFormat = null;
          }

          mapFileNames = new HashMap<String, String>();

          // perform all the checks only if the document has format and content
          if (sObj != null) {
            try {
              // Objects with no format or zero-length content get no attachment but are still
              // audited.
              if (sObj.getFormat() != null && sObj.getContentSize() != 0) {
                String fileName = null;
                String formatName = null;
                String extension = null;
                String filePath = null;

                // if we have a preferred format for content and it has a rendition in that format
                if (preferredFormat != null && DfContentUtil.hasRendition(sObj, preferredFormat)) {
                  formatName = preferredFormat;
                  // get the extension for the format.
                  extension = s.getFormat(preferredFormat).getDOSExtension();
                } else {
                  formatName = sObj.getFormat().getName();
                  extension = sObj.getFormat().getDOSExtension();
                }

                // custom attachment file name
                if (altFileAttachment instanceof File) {
                  File alt = (File) altFileAttachment;
                  fileName = alt.getName();
                  filePath = alt.getAbsolutePath();
                } else {  // content attachment file name
                  fileName = DfObjectUtilCore.getCompatibleFilenameForWindows(sObj, extension);
                  filePath = D2ContentManager.getFileEx(sObj, null, formatName, 0, false);
                }

                // A map entry is added only when both name and a non-empty path exist, so the
                // attachment map never holds partial entries.
                if (fileName != null && filePath != null && filePath.length() > 0) {
                  mapFileNames.put(fileName, filePath);
                }
              }
            } catch (DfException e) {
              // Temporarily unavailable content aborts the whole send. Any other DfException is
              // only logged, and the mail goes out without that attachment.
              if (e instanceof DfContentTemporarilyUnavailableException) {
                throw new D2ContentTemporarilyUnavailableException(s);
              } else {
                LOG.error("{}", e);
              }
            }
          }
          if (mapFileNames.size() > 0) {
            msg.setAttachmentFiles(mapFileNames);
          }
        }

        if (sObj != null) {
          // Audit
          String content = StringUtil.removeHTML(message);
          content = content.replaceAll("&nbsp;", " ");
          content = content.replaceAll("&amp;", "&");
          // Audit entries are written before sending, so they are recorded even if the send later
          // fails. Recipients are joined with commas.
          D2AuditConfig.apply(sObj, "d2_send_mail", from, ArrayUtil.join(destinataire, ','), subject, content, null);
        }
      }

      // Send the mail
      try {

        senderMsg.sendMessage(msg);

      } catch (AuthenticationFailedException afe) {
        LOG.error("DTWO-47277 -- AuthenticationFailedException coming from mail server :: " + afe);
        D2fsExceptionManager.throwD2FailureException(c, "mailAuthError", null);
      } catch (MessagingException msgEx) {
        LOG.error("DTWO-47277 -- MessagingException coming from mail server :: " + msgEx);
        D2fsExceptionManager.throwD2FailureException(c, "smtpError", null);
      } finally {
        // The files at the mapped paths are deleted after the attempt, whether or not it
        // succeeded. This includes a file passed in as altFileAttachment.
        if (mapFileNames != null && mapFileNames.size() > 0) {
          // delete the temporary attachment files
          for (Map.Entry<String, String> e : mapFileNames.entrySet()) {
            String filePath = e.getValue();
            File file = new File(filePath);
            FileUtil.deleteQuietly(file);
          }
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Describes sendMail's modifiers, declaring type, parameter types and names, thrown type and
   * return type, for the join point built on each call.
   */
  private static void ajc$preClinit() {
    Factory factory = new Factory("D2SendmailService.java", D2SendmailService.class);
    sendMailJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendMail", "com.emc.d2fs.dctm.web.services.sendmail.D2SendmailService", "com.emc.d2fs.models.context.Context:java.util.List:java.util.List:java.lang.String:java.lang.String:boolean:java.lang.String:java.lang.Object", "context:objIds:recipients:subject:message:attachFile:preferredFormat:altFileAttachment", "java.lang.Exception", "void"), 83);
  }

  // rethrows any throwable without wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked, so callers need not declare checked types. The RuntimeException
    // return type lets callers write "throw rethrow(t)" to end a branch.
    throw (T) thrown;
  }

  /**
   * The closure holds, in order: this, context, objIds, recipients, subject, message, boxed
   * attachFile, preferredFormat, altFileAttachment and the join point. The aspect runs it to
   * perform the real body.
   */
  public static class AjcClosure1 extends AroundClosure {
    public AjcClosure1(Object[] args) {
      super(args);
    }

    public Object run(Object[] args) {
      Object[] state = this.state;
      // run ignores its own args and uses the captured state, unboxing attachFile. Reordering
      // sendMail's array would break these casts.
      D2SendmailService.sendMailBody((D2SendmailService)state[0], (Context)state[1], (List)state[2], (List)state[3], (String)state[4], (String)state[5], Conversions.booleanValue(state[6]), (String)state[7], state[8], (JoinPoint)state[9]);
      return null;
    }
  }
}
