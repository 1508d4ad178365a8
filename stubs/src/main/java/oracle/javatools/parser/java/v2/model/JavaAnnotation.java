// Stand-in for the IDE's JavaAnnotation: an annotation instance on an element.
package oracle.javatools.parser.java.v2.model;

import java.util.Map;

public interface JavaAnnotation extends JavaElement {
  /** The annotation type; null when it cannot be resolved. */
  JavaType getResolvedType();

  /**
   * The value given for the element, or null when not given. Strings and numbers as Java objects, a class literal as
   * a JavaType, an enum constant as its name, an array as Object[], a nested annotation as a JavaAnnotation.
   */
  Object getValue(String name);

  /** The explicitly given values, in order. */
  Map<String, Object> getDeclaredValues();

  /** Same as getResolvedType(). */
  JavaType getAnnotationType();

  /** The given values by element name (as getDeclaredValues()). */
  Map<String, Object> getComponents();
}
