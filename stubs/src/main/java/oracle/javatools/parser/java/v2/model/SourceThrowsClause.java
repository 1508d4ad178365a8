// Stand-in for the IDE's SourceThrowsClause: the throws clause of a method.
package oracle.javatools.parser.java.v2.model;

import java.util.List;

public interface SourceThrowsClause extends SourceElement {
  /** The thrown types; a live list. */
  List<SourceTypeReference> getSourceExceptions();

  /** Adds the type unless it is listed already. */
  void addException(SourceTypeReference type);
}
