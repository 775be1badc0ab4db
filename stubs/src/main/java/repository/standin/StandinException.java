package repository.standin;

/**
 * A request that the stand-in repository refuses: an unknown object, type or attribute, a query
 * that it cannot read, or a failed login.
 */
public class StandinException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public StandinException(String message) {
        super(message);
    }
}
