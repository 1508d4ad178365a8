// Part of the stand-in for the IDE's Java source model: a SourceDocComment over a JavaParser JavadocComment.
package oracle.javatools.parser.java.v2.internal;

import com.github.javaparser.ast.comments.JavadocComment;
import com.github.javaparser.ast.nodeTypes.NodeWithJavadoc;

import oracle.javatools.parser.java.v2.model.SourceDocComment;

public class JpDocComment extends JpElement implements SourceDocComment {
  public JpDocComment(JpFile file, JavadocComment c) {
    super(file, c);
  }

  /** Puts the comment on the declaration (null removes its doc comment). */
  static void set(NodeWithJavadoc<?> decl, SourceDocComment comment) {
    if (comment == null) {
      decl.removeJavaDocComment();
    } else {
      decl.setJavadocComment((JavadocComment) nodeOf(comment));
    }
  }
}
