// Stand-in for the TopLink workbench's Assert: argument checks and a diagnostic print.
package oracle.toplink.workbench.utility;

public final class Assert {
  private Assert() {
  }

  /** Throws IllegalArgumentException with the message when the condition is false. */
  public static void isLegal(boolean condition, String message) {
    if (!condition) {
      throw new IllegalArgumentException(message);
    }
  }
}
