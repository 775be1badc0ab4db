/*
 * Implements the operation monitor callbacks by delegating each one to a native method in the
 * DfcStubs library. The integer handle set in the constructor is passed as the first argument so
 * the native side can find its counterpart. The library loads once, when the class initializes.
 */
package com.seldevia.djcb.dfcstubs;

public class StubDfOperationMonitor extends com.seldevia.fc.common.BaseComBridgeObj implements com.seldevia.operations.IDfOperationMonitor {

    static {
        try {
            System.loadLibrary("DfcStubs");
        }
        catch(java.lang.Throwable throwable) {
            throwable.printStackTrace();
            throw new java.lang.RuntimeException(throwable + "");
        } 
    }

    /**
     * The id must be set before any callback runs, because every delegating method reads it
     * through getComImp.
     */
    public StubDfOperationMonitor(int id) {
        setComImp(id);
    }

    public int reportError(com.seldevia.operations.IDfOperationError operationerror)
        throws com.seldevia.fc.common.DfException
    {
        return reportErrorImp(getComImp(), operationerror);
    }

    public int getYesNoAnswer(com.seldevia.operations.IDfOperationError operationerror)
        throws com.seldevia.fc.common.DfException
    {
        return getYesNoAnswerImp(getComImp(), operationerror);
    }

    /**
     * The operation, step, node and both percentages go to the native side unchanged, and the
     * returned int is whatever progressReportImp yields.
     */
    public int progressReport(com.seldevia.operations.IDfOperation operation, int percentdone1, com.seldevia.operations.IDfOperationStep operationstep, int percentdone2, com.seldevia.operations.IDfOperationNode operationnode)
        throws com.seldevia.fc.common.DfException
    {
        return progressReportImp(getComImp(), operation, percentdone1, operationstep, percentdone2, operationnode);
    }

    public native int reportErrorImp(int id, com.seldevia.operations.IDfOperationError operationerror);

    public native int getYesNoAnswerImp(int id, com.seldevia.operations.IDfOperationError operationerror);

    public native int progressReportImp(int id, com.seldevia.operations.IDfOperation operation, int percentdone1, com.seldevia.operations.IDfOperationStep operationstep, int percentdone2, com.seldevia.operations.IDfOperationNode operationnode);

    public native int genericInvoke(int id, String javamethodname, java.lang.Object args[]);


}
