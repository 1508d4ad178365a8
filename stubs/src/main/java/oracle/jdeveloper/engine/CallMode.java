// Stand-in for the IDE's CallMode: tells an engine operation whether to validate, to execute, or both.
package oracle.jdeveloper.engine;

public enum CallMode {
  VALIDATE_AND_EXECUTE(true, true),
  VALIDATE_ONLY(true, false),
  EXECUTE_ONLY(false, true);

  private final boolean _validate;
  private final boolean _execute;

  CallMode(boolean validate, boolean execute) {
    _validate = validate;
    _execute = execute;
  }

  /** True when the operation must check its arguments and the sources before changing anything. */
  public boolean validate() {
    return _validate;
  }

  /** True when the operation must carry out its change. */
  public boolean execute() {
    return _execute;
  }
}
