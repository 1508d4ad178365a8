// Stand-in for the IDE's SourceFieldDeclaration: a field declaration (one or more variables).
package oracle.javatools.parser.java.v2.model;

import java.util.List;

public interface SourceFieldDeclaration extends SourceMember {
  /** The name of the first variable. */
  String getName();

  /** The declared type. */
  JavaType getResolvedType();

  SourceTypeReference getSourceType();

  void setSourceType(SourceTypeReference type);

  /** The variables; a live list. */
  List<SourceFieldVariable> getSourceVariables();
}
