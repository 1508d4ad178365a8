package oracle.jdevimpl.ejb.facade;

/**
 * Thrown by a facade method builder that cannot generate its method for the chosen class (for
 * example, a remove method for an entity without a primary key); the message tells the user why.
 */
public class FacadeValidationException extends Exception
{
  public FacadeValidationException(String message)
  {
    super(message);
  }
}
