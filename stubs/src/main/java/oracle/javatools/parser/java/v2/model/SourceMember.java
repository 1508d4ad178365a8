// Stand-in for the IDE's SourceMember: a member declaration of a class body.
package oracle.javatools.parser.java.v2.model;

public interface SourceMember extends SourceHasModifiers {
  /** The doc comment; null if none. */
  SourceDocComment getDocComment();

  /** Sets (null removes) the doc comment. */
  void setDocComment(SourceDocComment comment);
}
