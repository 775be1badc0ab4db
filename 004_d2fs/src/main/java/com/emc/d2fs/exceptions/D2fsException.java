package com.emc.d2fs.exceptions;

/**
 * Checked exception whose type tells the caller how to present it; an exception built without a
 * type is a FAILURE.
 */
public class D2fsException extends Exception {

    private static final long serialVersionUID = 5070161560758996449L;

    /** Different message type */
    public enum TYPE {
        WARNING,
        FAILURE,
        SILENT,
        RESULT,
        INFO,
        CONFIRM,
        QUESTION,
        PROMPT
    };

    /**
     * The constructors that take no type keep this default; a constructor or setType given null
     * leaves it null, and then every isX check returns false.
     */
    private TYPE type = TYPE.FAILURE; /* Default type */

    /**
     * Null unless a constructor that takes an error code was used.
     */
    private String errorCode; /* May not exists, or be invoke later */
    /**
     * Substitution arguments for an i18n message; only the five-argument constructor sets them.
     */
    private Object[] args; /* May not exists, or be invoke later */

    /**
     * @param message Message to display
     */
    public D2fsException(String message) {
        super(message);
    }

    /**
     *
     * @param message Message to display
     * @param e exception to wrap
     */
    public D2fsException(String message, Throwable e) {
        super(message, e);
    }

    /**
     *
     * @param message Message to display
     * @param type type of the message to display
     * @param e exception to wrap
     */
    public D2fsException(String message, TYPE type, Throwable e) {
        super(message, e);
        this.type = type;
    }

    /**
     *
     * @param errorCode Error code associated to this message
     * @param message Message to display
     * @param type type of the message to display
     * @param e exception to wrap
     */
    public D2fsException(String errorCode, String message, TYPE type, Throwable e) {
        super(message, e);
        this.type = type;
        this.errorCode = errorCode;
    }

    /**
     *
     * @param errorCode Error code associated to this message
     * @param message Message configured by i18n usage, need to assign args if need
     * @param type Type of the message to display
     * @param e root Exception
     * @param args parameters to be replaced in message
     */
    public D2fsException(String errorCode, String message, TYPE type, Throwable e, Object[] args) {
        super(message, e);
        this.type = type;
        this.errorCode = errorCode;
        this.args = args;
    }

    /**
     *
     * @param e exception to wrap
     */
    public D2fsException(Throwable e) {
        // Copies the message of the wrapped exception, so a null e throws NullPointerException
        // here.
        super(e.getMessage(), e);
    }

    /**
     *
     * @param errorCode Error code associated to this message
     * @param message Message to display
     */
    public D2fsException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     *
     * @param message Message to display
     * @param type type of the message to display
     */
    public D2fsException(String message, TYPE type) {
        // Delegating keeps errorCode and args null; only the type changes.
        this(message);
        this.type = type;
    }

    /**
     *
     * @param e exception to wrap
     * @param type type of the message to display
     */
    public D2fsException(Throwable e, TYPE type) {
        // Same null rule as the wrapping constructor: e must not be null.
        this(e);
        this.type = type;
    }

    /**
     *
     * @param type the type of the message to display.
     */
    public void setType(TYPE type) {
        this.type = type;
    }

    /**
     *
     * @return type of the message to display. Default is FAILURE
     */
    public TYPE getType() {
        return this.type;
    }

    /**
     *
     * @return True if type is warning, false otherwise
     */
    public boolean isWarning() {
        // The null check keeps a type set to null from throwing; such an exception counts as none
        // of the kinds.
        return this.type != null && this.type.equals(TYPE.WARNING);
    }

    /**
     *
     * @return True if type is failure, false otherwise
     */
    public boolean isFailure() {
        return this.type != null && this.type.equals(TYPE.FAILURE);
    }

    /**
     *
     * @return True if type is info, false otherwise
     */
    public boolean isInfo() {
        return this.type != null && this.type.equals(TYPE.INFO);
    }

    /**
     *
     * @return The error code
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     *
     * @return Array of parameters
     */
    public Object[] getArgs() {
        // Returns the stored array itself, not a copy, so changes made by the caller show in the
        // exception.
        return args;
    }
}
