// Stand-in for the IDE's Assert: debugging output and checks.
package oracle.ide.util;

public final class Assert {
  private Assert() {
  }

  public static void println(String message) {
    System.err.println(message);
  }
}
