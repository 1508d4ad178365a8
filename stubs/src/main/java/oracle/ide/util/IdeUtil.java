// Stand-in for the IDE's IdeUtil: checks of Java names (identifiers, keywords, package names).
package oracle.ide.util;

import java.util.Set;

public final class IdeUtil {
  private static final Set<String> KEYWORDS = Set.of(
      "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const", "continue",
      "default", "do", "double", "else", "enum", "extends", "final", "finally", "float", "for", "goto", "if",
      "implements", "import", "instanceof", "int", "interface", "long", "native", "new", "package", "private",
      "protected", "public", "return", "short", "static", "strictfp", "super", "switch", "synchronized", "this",
      "throw", "throws", "transient", "try", "void", "volatile", "while", "_");
  private static final Set<String> LITERALS = Set.of("true", "false", "null");

  private IdeUtil() {
  }

  /** True when the text has the form of a Java identifier (whether or not it is a reserved word). */
  public static boolean isJavaIdentifier(String text) {
    if (text == null || text.isEmpty() || !Character.isJavaIdentifierStart(text.charAt(0))) {
      return false;
    }
    for (int i = 1; i < text.length(); i++) {
      if (!Character.isJavaIdentifierPart(text.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  /** True for the Java keywords (not the literals true, false and null). */
  public static boolean isJavaKeyword(String text) {
    return text != null && KEYWORDS.contains(text);
  }

  /** True for the keywords and the literals true, false and null: words that cannot name anything. */
  public static boolean isJavaReservedWord(String text) {
    return text != null && (KEYWORDS.contains(text) || LITERALS.contains(text));
  }

  /** True for a dotted sequence of identifiers, none of them reserved ("com.acme.model"). */
  public static boolean isPackageIdentifier(String text) {
    if (text == null || text.isEmpty()) {
      return false;
    }
    for (String part : text.split("\\.", -1)) {
      if (!isJavaIdentifier(part) || isJavaReservedWord(part)) {
        return false;
      }
    }
    return true;
  }
}
