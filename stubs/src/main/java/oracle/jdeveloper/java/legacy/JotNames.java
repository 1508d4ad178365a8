// Stand-in for the IDE's JotNames: checks of Java names.
package oracle.jdeveloper.java.legacy;

import javax.lang.model.SourceVersion;

public final class JotNames {
  private JotNames() {
  }

  /** True for a (possibly dotted) name whose every part is a Java identifier and no keyword. */
  public static boolean isValidClassName(String name) {
    return name != null && SourceVersion.isName(name);
  }
}
