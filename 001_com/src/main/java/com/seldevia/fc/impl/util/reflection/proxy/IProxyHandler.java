package com.seldevia.fc.impl.util.reflection.proxy;

/**
 * Handler contract every generated proxy's base class must implement; generated methods call
 * reference/unreference around each delegated call.
 */
public interface IProxyHandler
{
	public void ____initHandler____(Object imp, Object data);

	public void ____setData____(Object data);

	public Object ____getData____();

	public void ____setImp____(Object imp);

	public Object ____getImp____();

    /**
     * Obtain the implementation and increment the active
     * call count. The caller must only call this method within
     * a try block. The finally part of the try must call
     * unreferenceImp().
     */
	public Object ____referenceImp____();

    /**
     * Decrements the active call count. Callers must make all
     * calls to this method directly in a finally block.
     */
	public void ____unreferenceImp____();

	/**
	 * Enable or disable being called when the active call count
	 * reaches 0.
	 */
	public void ____setNotify____(boolean notify);
}
