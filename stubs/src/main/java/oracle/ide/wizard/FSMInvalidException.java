// Stand-in for the IDE's FSMInvalidException: the states given to an FSMBuilder do not form a usable machine.
package oracle.ide.wizard;

public class FSMInvalidException extends Exception {
  public FSMInvalidException(String message) {
    super(message);
  }
}
