// Stand-in for the IDE's ModelUtil: null-safe comparisons and emptiness checks.
package oracle.javatools.util;

import java.util.Objects;

public final class ModelUtil {
  private ModelUtil() {
  }

  /** Equal by equals(), two nulls being equal. */
  public static boolean areEqual(Object a, Object b) {
    return Objects.equals(a, b);
  }

  public static boolean areDifferent(Object a, Object b) {
    return !Objects.equals(a, b);
  }

  /** Not null and not empty. */
  public static boolean hasLength(String s) {
    return s != null && s.length() > 0;
  }

  /** The array holds at least one element that is not null. */
  public static boolean hasNonNullElement(Object[] array) {
    if (array != null) {
      for (Object o : array) {
        if (o != null) {
          return true;
        }
      }
    }
    return false;
  }
}
