// Stand-in for the IDE's JavaHasAnnotations: an element that can carry annotations.
package oracle.javatools.parser.java.v2.model;

import java.util.Collection;

public interface JavaHasAnnotations extends JavaElement {
  /** The annotation of the given type on this element, or null. */
  JavaAnnotation getAnnotation(JavaType type);

  Collection<JavaAnnotation> getDeclaredAnnotations();
}
