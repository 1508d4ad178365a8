// Stand-in for the IDE's SourceHasModifiers: a declaration with modifiers and annotations.
package oracle.javatools.parser.java.v2.model;

import java.util.List;

public interface SourceHasModifiers extends SourceElement {
  /** java.lang.reflect.Modifier bits. */
  int getModifiers();

  /** Replaces the keyword modifiers with the given java.lang.reflect.Modifier bits; annotations stay. */
  void setModifiers(int modifiers);

  void addModifiers(int modifiers);

  void removeModifiers(int modifiers);

  /** The annotations in source order; a live list (adding or removing edits the source). */
  List<SourceAnnotation> getSourceAnnotations();
}
