// Stand-in for the IDE's SourceMethod: a method or constructor declared in source.
package oracle.javatools.parser.java.v2.model;

import java.util.List;

public interface SourceMethod extends SourceMember, JavaMethod {
  void setName(String name);

  /** Same as getReturnType(). */
  JavaType getResolvedType();

  /** The return type as written; null for a constructor. */
  SourceTypeReference getSourceReturnType();

  void setSourceReturnType(SourceTypeReference type);

  /** The parameters; a live list. */
  List<SourceFormalParameter> getSourceParameters();

  SourceFormalParameterList getFormalParameterList();

  /** The throws clause (possibly empty). */
  SourceThrowsClause getThrowsClause();

  /** The thrown types; a live list. */
  List<SourceTypeReference> getSourceExceptions();

  /** The body; null for an abstract or interface method. */
  SourceBlock getBlock();

  /** Same as getBlock(). */
  SourceBlock getSourceBlock();

  /** Sets (null removes) the body. */
  void setBlock(SourceBlock block);
}
