/*
 * Static helpers that route external-share operations by share system type; only "core" is
 * handled, and any other type yields null or does nothing. Each core path builds a new
 * D2ExternalShareService and reads two access tokens from request attributes and the share name
 * from request parameters. It then either copies share content into a temp file, updates share
 * content from one object id to another, or fetches share information. Further helpers rewrite
 * share relation rows through a DQL update and check a system name against the configured set.
 */
package com.emc.d2fs.dctm.web.services.externalshare;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.utils.FileUtil;
import com.emc.d2.api.utils.QueryUtils;
import com.emc.d2fs.dctm.externalshare.model.CoreFileShare;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.externalshare.IExternalShareService;
import com.emc.d2fs.service.ExternalShareConstants;
import com.emc.d2fs.service.externalshare.FileShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;

public class ExternalShareUtils
{
  /**
   * Returns null for any type other than "core"; the type must not be null, since a switch on a
   * null String throws NullPointerException.
   */
  public static File getFileContentFromExternalShare(HttpServletRequest httpRequest, D2HttpContext context, String objectId, String extShareSystemType,
      String shareVersionId) throws IOException, D2fsException
  {
    File file = null;
    switch (extShareSystemType)
    {
    case "core":
      file = getFileContentFromCore(httpRequest, context, objectId, shareVersionId);
      break;
    default:
      break;
    }
    return file;
  }

  private static File getFileContentFromCore(HttpServletRequest httpRequest, D2HttpContext context, String objectId, String shareVersionId)
      throws IOException, D2fsException
  {
    D2HttpParameterParser parameterParser = context.getParameterParser();
    IExternalShareService service = new D2ExternalShareService();

    String srcAccessToken = getSourceAccessToken(httpRequest);
    String targetAccessToken = getTargetAccessToken(httpRequest);
    // When the request has no "share-name" parameter, the share named "default" is used.
    String shareName = parameterParser.getStringParameter("share-name", "default");
    // The "a_content_type" parameter, defaulting to "export", only sets the temp file's extension.
    String contentType = parameterParser.getStringParameter("a_content_type", "export");
    File file = FileUtil.createTempFile(contentType);

    FileShare share = service.getShareContent(context, "core", srcAccessToken, targetAccessToken, objectId, shareName, shareVersionId,
        null);
    InputStream in = share.getInputStream();
    OutputStream out = new FileOutputStream(file);
    // Both streams are closed in the finally block whether or not the copy succeeds.
    try
    {
      IOUtils.copy(in, out);
    }
    finally
    {
      in.close();
      out.close();
    }
    return file;
  }

  /**
   * The c2Override flag is passed unchanged to the service; for any type other than "core" nothing
   * happens.
   */
  public static void updateFileContentInExternalShare(HttpServletRequest httpRequest, D2HttpContext context, String oldObjectId, String newObjectId,
      String extShareSystemType, boolean c2Override) throws D2fsException
  {
    switch (extShareSystemType)
    {
    case "core":
      updateFileContentInCore(httpRequest, context, oldObjectId, newObjectId, c2Override);
      break;
    default:
      break;
    }
  }

  private static void updateFileContentInCore(HttpServletRequest httpRequest, D2HttpContext context, String oldObjectId, String newObjectId,
      boolean c2Override) throws D2fsException
  {
    D2HttpParameterParser parameterParser = context.getParameterParser();
    IExternalShareService service = new D2ExternalShareService();
    String srcAccessToken = getSourceAccessToken(httpRequest);
    String targetAccessToken = getTargetAccessToken(httpRequest);
    String shareName = parameterParser.getStringParameter("share-name", "default");
    // Only the share name is set on the outgoing share object; the old and new ids travel as
    // separate arguments.
    CoreFileShare shareIn = new CoreFileShare();
    shareIn.setShareName(shareName);
    service.updateShareContent(context, "core", srcAccessToken, targetAccessToken, oldObjectId, newObjectId, shareIn, c2Override, null);
  }

  /**
   * The others map goes to the service unchanged; a type other than "core" returns null.
   */
  public static FileShare getSharedInfoFromExternalShare(HttpServletRequest httpRequest, D2HttpContext context, String objectId, String extShareSystemType,
      Map<String, Object> others) throws D2fsException
  {
    FileShare share = null;
    switch (extShareSystemType)
    {
    case "core":
      share = getSharedInfoFromCore(httpRequest, context, objectId, others);
      break;
    default:
      break;
    }
    return share;
  }

  private static FileShare getSharedInfoFromCore(HttpServletRequest httpRequest, D2HttpContext context, String objectId, Map<String, Object> others)
      throws D2fsException
  {

    D2HttpParameterParser parameterParser = context.getParameterParser();
    IExternalShareService service = new D2ExternalShareService();
    String srcAccessToken = getSourceAccessToken(httpRequest);
    String targetAccessToken = getTargetAccessToken(httpRequest);
    String shareName = parameterParser.getStringParameter("share-name", "default");

    FileShare share = service.getShare(context, "core", srcAccessToken, targetAccessToken, objectId, shareName, others);
    return share;
  }

  private static String getSourceAccessToken(HttpServletRequest httpRequest)
  {
    // The source token is the one stored under D2_REST_ACCESS_TOKEN, while the target token comes
    // from D2_CORE_ACCESS_TOKEN.
    String accessToken = getAttributeValueFromRequest(httpRequest, "D2_REST_ACCESS_TOKEN");
    return accessToken;
  }

  private static String getTargetAccessToken(HttpServletRequest httpRequest)
  {
    String accessToken = getAttributeValueFromRequest(httpRequest, "D2_CORE_ACCESS_TOKEN");
    return accessToken;
  }

  /**
   * Reads a request attribute, not a parameter, and returns its toString form, or null when the
   * attribute is absent.
   */
  private static String getAttributeValueFromRequest(HttpServletRequest httpRequest, String attributeName)
  {
    Object attribute = httpRequest.getAttribute(attributeName);
    return attribute == null ? null : attribute.toString();
  }

  public static void updateShareVersionInfo(D2HttpContext context, String id, String newId, String shareVersionId) throws DfException
  {
    // Every sns_share_relation row whose child is the old id is moved to the new id and given the
    // new share version id in one statement.
    final String query = String.format(
        "UPDATE sns_share_relation object SET child_id = '%s', SET share_version_id = '%s' WHERE child_id = '%s'",
        escapeDql(newId), escapeDql(shareVersionId), escapeDql(id));
    QueryUtils.execQuery(query, context.getSession());
  }

  // Doubles single quotes so a value cannot break out of its DQL string literal
  private static String escapeDql(String value)
  {
    return value == null ? null : value.replace("'", "''");
  }

  public static boolean isValidExternalShareSystem(String externalShareSystemName)
  {
    // True only when the name is in ExternalShareConstants.EXTERNAL_SHARE_SERVICES.
    if (ExternalShareConstants.EXTERNAL_SHARE_SERVICES.contains(externalShareSystemName))
    {
      return true;
    }
    return false;
  }
}
