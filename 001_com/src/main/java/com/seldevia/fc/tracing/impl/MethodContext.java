package com.seldevia.fc.tracing.impl;

import com.seldevia.fc.tracing.IUserIdentifyingObject;
import com.seldevia.fc.tracing.IUserTracingInfo;
import com.seldevia.fc.tracing.impl.annotation.TracingVerbosity;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Constructor;
import java.lang.reflect.Member;

/**
 * Everything the tracer knows about one traced call: the target, the method, its arguments, and
 * either its return value or the throwable it threw, plus the users on whose behalf it ran.
 */
public class MethodContext
{
	/**
	 * A call being entered.
	 * @param target the called object, or null for a static method
	 * @param companionType the type that declares the traced method
	 * @param declaringClassName the class name reported when the target's own class is not used
	 * @param ae the traced method or constructor
	 * @param userObject identifies the users of the call, may be null
	 * @param checkForSubclass whether the target's runtime class names the call
	 * @param args the call's arguments
	 */
	public MethodContext(final Object target, final Class companionType, final String declaringClassName,
			final AnnotatedElement ae, final IUserIdentifyingObject userObject, final boolean checkForSubclass,
			final Object[] args) {
		m_target = target;
		m_companionType = companionType;
		m_declaringClassName = declaringClassName;
		m_annotatedElement = ae;
		m_userObject = userObject;
		m_checkForSubclass = checkForSubclass;
		m_args = args;
	}

	/** A call that returned returnValue, of the declared return type rt. */
	public MethodContext(final Object target, final Class companionType, final String declaringClassName,
			final AnnotatedElement ae, final IUserIdentifyingObject userObject, final boolean checkForSubclass,
			final Object returnValue, final Class rt) {
		// The cast picks the entering constructor, since a bare null would also match the
		// Throwable one. Args stay null for a returned call.
		this(target, companionType, declaringClassName, ae, userObject, checkForSubclass, (Object[]) null);
		m_returnValue = returnValue;
		m_returnType = rt;
	}

	/** A call that threw t. */
	public MethodContext(final Object target, final Class companionType, final String declaringClassName,
			final AnnotatedElement ae, final IUserIdentifyingObject userObject, final boolean checkForSubclass,
			final Throwable t) {
		// The cast picks the entering constructor; args stay null for a call that threw.
		this(target, companionType, declaringClassName, ae, userObject, checkForSubclass, (Object[]) null);
		m_throwable = t;
	}

	public Object getTarget() {
		return m_target;
	}

	/**
	 * The class of the target when it is known, else the declaring type.
	 */
	public Class getTargetClass() {
		// A static call has no target, so the declaring type stands in.
		return m_target != null ? m_target.getClass() : m_companionType;
	}

	/**
	 * The target's runtime class name when subclasses are checked and there is a target, else the
	 * declaring class name.
	 */
	public String getTargetClassName() {
		if (m_checkForSubclass && m_target != null) {
			return m_target.getClass().getName();
		}
		return m_declaringClassName;
	}

	/**
	 * The class name, followed by the identity hash of the target when there is one, for example
	 * "a.b.C@1f2e3d".
	 */
	public String getIdentityName() {
		if (m_target == null) {
			return getTargetClassName();
		}
		// identityHashCode ignores any hashCode the target overrides, so instances are told apart
		// without calling into the target.
		return getTargetClassName() + "@" + Integer.toHexString(System.identityHashCode(m_target));
	}

	/**
	 * The method name; constructors are named "&lt;init&gt;", and a context without a method gives "".
	 */
	public String getMethodName() {
		// A Constructor is also a Member whose name is the class name, so it is tested first to
		// give "<init>".
		if (m_annotatedElement instanceof Constructor) {
			return "<init>";
		}
		if (m_annotatedElement instanceof Member) {
			return ((Member) m_annotatedElement).getName();
		}
		return "";
	}

	public Object[] getArgs() {
		return m_args;
	}

	public Object getReturnValue() {
		return m_returnValue;
	}

	/**
	 * Copies only the field; the other context is not kept.
	 */
	public void setReturnValue(final MethodContext methodContext) {
		m_returnValue = methodContext.m_returnValue;
	}

	public Class getReturnType() {
		return m_returnType;
	}

	public void setReturnType(final MethodContext methodContext) {
		m_returnType = methodContext.m_returnType;
	}

	public Throwable getThrowable() {
		return m_throwable;
	}

	public void setThrowable(final MethodContext methodContext) {
		m_throwable = methodContext.m_throwable;
	}

	/**
	 * Whether the method, or the class that declares it, carries a TracingVerbosity annotation.
	 */
	public boolean hasTracingAnnotations() {
		return getTracingAnnotation() != null;
	}

	/**
	 * The verbosity that the method's annotation gives, else its declaring class's; null when
	 * neither is annotated.
	 */
	public Verbosity getTracingVerbosity() {
		final TracingVerbosity annotation = getTracingAnnotation();
		return annotation == null ? null : annotation.verbosity();
	}

	private TracingVerbosity getTracingAnnotation() {
		TracingVerbosity annotation = null;
		// The method's own annotation wins over its class's.
		if (m_annotatedElement != null) {
			annotation = m_annotatedElement.getAnnotation(TracingVerbosity.class);
		}
		if (annotation == null) {
			// Without a Member, for example a null element, the companion type is searched
			// instead.
			final Class declaring = (m_annotatedElement instanceof Member)
					? ((Member) m_annotatedElement).getDeclaringClass() : m_companionType;
			if (declaring != null) {
				annotation = (TracingVerbosity) declaring.getAnnotation(TracingVerbosity.class);
			}
		}
		return annotation;
	}

	/**
	 * Fixes the user that this call is traced for.
	 */
	public void setUser(final String user) {
		m_user = user;
	}

	/**
	 * The users of this call: the one already chosen for it or its thread, else those that its user
	 * object names; never null.
	 */
	public String[] getUsers(final Tracer tracer) {
		// A user fixed by setUser, or the thread's user, wins over the user object's list.
		final String user = getChosenUser(tracer);
		if (user != null) {
			return new String[] { user };
		}
		final String[] users = (m_userObject == null) ? null : m_userObject.getUsersForTracing();
		// Never null, so callers can loop or test the length without a null check.
		return users == null ? new String[0] : users;
	}

	/**
	 * The user this call is traced for. With a tracer, a user not chosen yet is resolved (the
	 * thread's user, else the first user of the call) and kept; with null, the kept user is given.
	 */
	public String getUser(final Tracer tracer) {
		// Resolved once. When the call has no users, m_user stays null and is tried again on the
		// next call.
		if (m_user == null && tracer != null) {
			final String[] users = getUsers(tracer);
			if (users.length > 0) {
				m_user = users[0];
			}
		}
		return m_user;
	}

	/**
	 * The tracing information of this call's user. With a tracer it is resolved from the user
	 * object, merged into the thread's information and kept; with null, the kept one is given.
	 */
	public IUserTracingInfo getUserInfo(final Tracer tracer) {
		// This writes the user object's information into the thread context, so later calls on the
		// thread see it even when their own object gives none.
		if (tracer != null) {
			final ThreadTraceContext threadContext = tracer.getThreadTraceContext();
			final String user = getUser(tracer);
			if (m_userObject != null && user != null) {
				final IUserTracingInfo info = m_userObject.getUserTracingInfo(user);
				if (info != null) {
					threadContext.setThreadUserInfo(info);
				}
			}
			// Read back from the thread context, so a call whose object gives nothing takes the
			// thread's current information.
			m_userInfo = threadContext.getThreadUserInfo();
		}
		return m_userInfo;
	}

	private String getChosenUser(final Tracer tracer) {
		if (m_user != null) {
			return m_user;
		}
		// Not kept here; getUser is what keeps a resolved user.
		return tracer == null ? null : tracer.getThreadTraceContext().getThreadUserName();
	}

	/**
	 * The entering constructor sets the final fields. The return value, throwable and user details
	 * may be set later.
	 */
	private final Object m_target;
	private final Class m_companionType;
	private final String m_declaringClassName;
	private final AnnotatedElement m_annotatedElement;
	private final IUserIdentifyingObject m_userObject;
	private final boolean m_checkForSubclass;
	private final Object[] m_args;
	private Object m_returnValue;
	private Class m_returnType;
	private Throwable m_throwable;
	private String m_user;
	private IUserTracingInfo m_userInfo;
}
