// Stand-in for the IDE's SourceElement: a node of a parsed Java source file (here a JavaParser node).
package oracle.javatools.parser.java.v2.model;

import java.util.List;

public interface SourceElement extends JavaElement {
  /** The element's source text as it stands now (original formatting kept where unchanged). */
  String getText();

  /** The enclosing element; null for a file or an element not yet added. */
  SourceElement getParent();

  SourceFile getOwningSourceFile();

  /** The innermost class that contains this element (itself for a class); null if none. */
  SourceClass getOwningSourceClass();

  /** The child elements in source order. */
  List<SourceElement> getChildren();

  /** Offset of the first character in the file text; -1 when unknown (e.g. a new element). */
  int getStartOffset();

  /** Offset just after the last character in the file text; -1 when unknown. */
  int getEndOffset();

  /** Removes this element from its parent. */
  void removeSelf();

  /** Puts the given (new) element where this one is. */
  void replaceSelf(SourceElement replacement);

  /** Adds this (new) element to the given parent, where an element of its kind belongs. */
  void addSelf(SourceElement parent);

  /** Adds this (new) element just before the given sibling. */
  void addSelfBefore(SourceElement sibling);

  /** Adds this (new) element just after the given sibling. */
  void addSelfAfter(SourceElement sibling);
}
