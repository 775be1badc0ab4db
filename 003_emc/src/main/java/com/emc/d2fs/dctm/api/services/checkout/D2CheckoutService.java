/*
 * Checks out a non-folder repository object for the profile's session, after consulting the
 * checkout configuration found for that object, which may block the checkout with a localized
 * warning. Folders are left untouched. For a new file that has content and write permission, it
 * marks the _NEW_ label. It then checks the object out if it is not locked, or throws if the lock
 * check fails. Next it records the client computer name as the lock machine through the admin
 * session and writes a d2_checkout audit entry. Every path that does not throw returns an empty
 * D2ServiceResult.
 */
package com.emc.d2fs.dctm.api.services.checkout;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.checkout.D2CheckoutConfig;
import com.emc.d2.api.config.modules.checkout.ID2CheckoutConfig;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * Checkout service.
 */
public class D2CheckoutService extends D2AbstractService implements
		ID2ServiceMethod<D2CheckoutProfile> {

	/**
	 * Executes the service method
	 * 
	 * @param serviceProfile
	 *            Object container for service parameters
	 * @return An empty service result
	 * @throws Exception
	 *             General execution exception
	 */
	@Override
	public D2ServiceResult execute(D2CheckoutProfile serviceProfile)
			throws Exception {

		LOG.debug("---------------D2checkoutService:execute( )---------------->entered ");

		D2ServiceResult result = new D2ServiceResult();

		final IDfSession session = serviceProfile.getSession();
		final boolean forceWarningCheckout = serviceProfile
				.getForceWarningMessage();
		final IDfSysObject sysObject = (IDfSysObject) serviceProfile
				.getPersistentObject();

		if (!(sysObject instanceof IDfFolder)) {

			// A null config means no rule applies, so checkout proceeds with no warning check.
			final ID2CheckoutConfig checkoutConfig = D2CheckoutConfig
					.findValidConfig(sysObject);

			if (checkoutConfig != null) {
				// A config that forbids checkout always throws, with the message in the session
				// locale's language.
				if (!checkoutConfig.canCheckout()) {
					final String language = DfSessionUtil.getLocale(session)
							.getLanguage();
					final String message = checkoutConfig
							.getWarningMessage(language);
					throw new D2CheckoutWarningException(
							DfSessionUtil.getLocale(session), message);

				} else if (checkoutConfig.isWarning()) {
					// For a warning config, the exception is thrown only when the profile's force
					// flag is true; with the flag false the checkout continues.
					if (forceWarningCheckout) {
						final String language = DfSessionUtil.getLocale(
								session).getLanguage();
						final String message = checkoutConfig
								.getWarningMessage(language);

						throw new D2CheckoutWarningException(
								DfSessionUtil.getLocale(session), message);
					}

				}
			}

			// Content presence is judged by a non-null contents id. _NEW_ is marked only when the
			// caller flags a new file, the object has content and the user holds at least write
			// permit.
			final boolean hasContent = !sysObject.getContentsId().isNull();
			final Boolean isNewDocument = serviceProfile.getIsNewFile();

			if (isNewDocument && hasContent && sysObject.getPermit() >= IDfACL.DF_PERMIT_WRITE) {
				sysObject.mark("_NEW_");
				sysObject.saveLock();
			}

			// If the object is already locked, execution continues only when isCheckedOutBy(null)
			// is true; otherwise it throws, naming the object and its lock owner.
			if (!sysObject.isCheckedOut()) {
				LOG.debug("----------------checkout SysObject---------------");
				sysObject.checkout();

				LOG.debug("----------------Check if VD document---------------");
				// Virtual documents also get the _ExplicitCheckout_ label, saved while keeping the
				// lock.
				if (sysObject.isVirtualDocument()) {
					LOG.debug("----------------Append VERSION LABEL _ExplicitCheckout_---------------");
					sysObject.mark("_ExplicitCheckout_");
					sysObject.saveLock();
				}

			} else if (!sysObject.isCheckedOutBy(null)) {
				throw new D2CheckoutWarningException(
						DfSessionUtil.getLocale(session),
						" Object [" + sysObject.getObjectName()
								+ "] Checkout By [" + sysObject.getLockOwner()
								+ "]");
			}

			// set lock machine with the client computer name
			final String lockMachine = serviceProfile.getComputerName();
			if (lockMachine != null) {
				final StopWatch stopWatch = new StopWatch(true);
				// The profile's transaction is committed and the object refetched before the admin
				// session writes r_lock_machine, so the update sees the checkout just made. Any
				// open admin transaction is committed first as well.
				serviceProfile.commitTransaction();
				sysObject.fetch(null);

				Map<String, Object> attributes = new HashMap<String, Object>();
				attributes.put("r_lock_machine", lockMachine);

				IDfSession sessionAdmin = serviceProfile.getAdminSession();

				if (sessionAdmin.getSessionManager().isTransactionActive()) {
					sessionAdmin.getSessionManager().commitTransaction();
				}
				DfObjectUtil.updateOracle(sessionAdmin, sysObject, attributes);
				LOG.debug("Set lock machine with {} - {}", lockMachine,
						stopWatch);
			}

			// Auditing runs last, after the checkout and lock-machine update, and only for
			// non-folder objects.
			D2AuditConfig.apply(sysObject, "d2_checkout", null, null, null,
					null, null);
		}

		return result;
	}
}
