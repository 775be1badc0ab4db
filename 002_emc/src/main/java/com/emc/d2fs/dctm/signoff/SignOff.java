/*
 * Validates a sign-off by checking credentials typed by a user against the user of the current
 * session. The context-based process reads login, password, domain and intention from request
 * parameters and passes them to the second process. That method decrypts the password and first
 * tries an audited sign-off on the object named by the id parameter, inside a transaction it
 * aborts in every outcome. It falls back to re-authenticating the session when no object is loaded
 * or the sign-off failed without a message id. Success returns a root node echoing the four
 * inputs; the error raised on failure depends on whether the request came through REST.
 */
package com.emc.d2fs.dctm.signoff;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfLoginInfo;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.crypto.XORCrypto;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.utils.DfcObjectUtils;
import com.emc.d2fs.dctm.dialogs.signoff.SignOffDialog;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;

public class SignOff
{
	public static final String PARAM_SIGNOFF_LOGIN = "signoff_login";
	public static final String PARAM_SIGNOFF_PASSWORD = "signoff_password";
	public static final String PARAM_SIGNOFF_DOMAIN = "signoff_domain";
	public static final String PARAM_SIGNOFF_INTENTION = SignOffDialog.DIALOG_CTRL_INTENTION;

	public XmlNode process(D2fsContext context) throws Exception
	{
		ParameterParser parameterParser = context.getParameterParser();
		String userName = parameterParser.getStringParameter(PARAM_SIGNOFF_LOGIN, "");
		String cryptedPassword = parameterParser.getStringParameter(PARAM_SIGNOFF_PASSWORD, "");
		String domain = parameterParser.getStringParameter(PARAM_SIGNOFF_DOMAIN, "");
		String intention = parameterParser.getStringParameter(PARAM_SIGNOFF_INTENTION, "");

		IDfId objId = parameterParser.getIdParameter("id");
		// Missing parameters default to empty strings, and only the login is trimmed, so a
		// password or domain with surrounding spaces is passed on unchanged.
		userName = userName.trim();

		return process(context, objId, userName, cryptedPassword, domain, intention);
	}

	public XmlNode process(D2fsContext context, IDfId objId, String userName, String cryptedPassword, String domain,
			String intention) throws Exception
	{
		XmlNode result = XmlFactory.getRootSuccess();

		IDfSession session = context.getSession();

		// The password arrives XOR-encrypted and is decrypted with a fixed key; the result still
		// carries the encrypted form, never this plain one.
		String password = XORCrypto.decrypt(cryptedPassword, "C6");

		IDfPersistentObject persistObject = null;
		if (objId != null)
		{
			// A failed lookup counts as no object, which sends control to the authentication path
			// below.
			try
			{
				persistObject = session.getObject(objId);
			}
			catch (DfException e)
			{
			} // ignore
		}

		boolean signatureValidated = false;
		if (persistObject != null)
		{
			// The sign-off runs in a transaction that the finally block aborts whether the
			// sign-off succeeded or not.
			session.beginTrans();
			try
			{
				DfcObjectUtils.auditSignOff(persistObject, userName, password, intention, true,
						"d2_workflow_signoff_failure");
				signatureValidated = true;
			}
			catch (DfException dfcEx)
			{
				// Only a failure carrying a message id is reported here; one without an id leaves
				// signatureValidated false, and control goes on to plain authentication. A signer
				// that differs from the login gets its own error, and any other id is reported as
				// a bad password.
				String msgId = dfcEx.getMessageId();
				if (!StringUtil.isNullOrEmpty(msgId))
				{
					if (msgId.equals("DM_SIGN_E_MUST_MATCH_LOGIN_NAME"))
					{
						if (D2RestUtils.isD2RestRequest(context))
						{
							throw new D2fsException("E_SIGN_OFF_NOT_SAME_LOGIN", "signoffNotSameLogin",
									D2fsException.TYPE.FAILURE, new Exception());
						}
						D2fsExceptionManager.throwD2FailureException(context, "signoffNotSameLogin", null);
					}
					else
					{
						if (D2RestUtils.isD2RestRequest(context))
						{
							throw new D2fsException("E_BAD_CREDENTIALS_ERROR", "badPasswordGiven",
									D2fsException.TYPE.FAILURE, new Exception());
						}
						D2fsExceptionManager.throwD2FailureException(context, "badPasswordGiven", null);
					}
				}
			}
			finally
			{
				session.abortTrans();
			}
		}

		// Reached when there is no object, its lookup failed, or the sign-off threw without a
		// message id. The domain is set only when the options do not hide it for the current
		// docbase.
		if (!signatureValidated)
		{
			IDfLoginInfo loginInfo = new DfLoginInfo();
			loginInfo.setUser(userName);
			loginInfo.setPassword(password);
			if (!D2fsOptions.getInstance().isHideDomain(context.getCurrentDocbase()))
			{
				loginInfo.setDomain(domain);
			}
			// The signer must match either the session's login user or the login name of the
			// session's user; matching one of the two is enough, so a name equal only to the user
			// login still passes.
			if ((!(userName.equals(session.getLoginInfo().getUser())))
					&& (!(userName.equals(DfUserUtil.getUserLogin(session.getUser(null))))))
			{
				if (D2RestUtils.isD2RestRequest(context))
				{
					throw new D2fsException("E_SIGN_OFF_NOT_SAME_LOGIN", "signoffNotSameLogin",
							D2fsException.TYPE.FAILURE, new Exception());
				}
				D2fsExceptionManager.throwD2FailureException(context, "signoffNotSameLogin", null);
			}
			try
			{
				// Any DfException from authentication becomes a bad-password failure, whatever its
				// cause.
				session.authenticate(loginInfo);
			}
			catch (DfException dfc)
			{
				if (D2RestUtils.isD2RestRequest(context))
				{
					throw new D2fsException("E_BAD_CREDENTIALS_ERROR", "badPasswordGiven", D2fsException.TYPE.FAILURE,
							new Exception());
				}
				D2fsExceptionManager.throwD2FailureException(context, "badPasswordGiven", null);
			}
		}
		// The inputs are echoed back, with the password still encrypted.
		result.setAttribute(PARAM_SIGNOFF_LOGIN, userName);
		result.setAttribute(PARAM_SIGNOFF_PASSWORD, cryptedPassword);
		result.setAttribute(PARAM_SIGNOFF_DOMAIN, domain);
		result.setAttribute(PARAM_SIGNOFF_INTENTION, intention);

		return result;
	}
}
