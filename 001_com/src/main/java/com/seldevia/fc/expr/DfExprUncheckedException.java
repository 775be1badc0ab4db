package com.seldevia.fc.expr;

/**
 * An error raised inside the expression machinery (code generation, compiling or running an
 * expression), with the error type, the error number and the position in the expression text.
 * DfExprException wraps it for callers that handle checked exceptions.
 */
public class DfExprUncheckedException extends RuntimeException
{
	/**
	 * @param exprMgrErrorType one of the error types of DfExprException (CODEGEN_ERROR, ...)
	 * @param errorNumber the number of the error
	 * @param errorMessage the text of the error
	 * @param lineNumber the line of the expression, from 1
	 * @param column the column of the expression, from 1
	 */
	public DfExprUncheckedException(int exprMgrErrorType, int errorNumber, String errorMessage, int lineNumber, int column)
	{
		// The superclass gets the plain text; getMessage below adds the position.
		super(errorMessage);
		m_exprMgrErrorType = exprMgrErrorType;
		m_errorNumber = errorNumber;
		m_errorMessage = errorMessage;
		m_lineNumber = lineNumber;
		m_column = column;
	}

	public int getExprMgrErrorType()
	{
		return m_exprMgrErrorType;
	}

	public int getErrorNumber()
	{
		return m_errorNumber;
	}

	/**
	 * The text without the position.
	 */
	public String getErrorMessage()
	{
		return m_errorMessage;
	}

	public int getLineNumber()
	{
		return m_lineNumber;
	}

	public int getColumn()
	{
		return m_column;
	}

	/**
	 * The error text with its position, for example "line 2, column 7: ...".
	 */
	public String getMessage()
	{
		// Overriding getMessage also puts the position into getLocalizedMessage and toString.
		return "line " + m_lineNumber + ", column " + m_column + ": " + m_errorMessage;
	}

	private final int m_exprMgrErrorType;
	private final int m_errorNumber;
	private final String m_errorMessage;
	private final int m_lineNumber;
	private final int m_column;
}
