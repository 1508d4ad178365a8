// Part of the stand-in for the IDE's Java source model: a source element of a kind the model has no type for
// (an enum constant, a type parameter).
package oracle.javatools.parser.java.v2.internal;

import com.github.javaparser.ast.Node;

public class JpOther extends JpElement {
  public JpOther(JpFile file, Node n) {
    super(file, n);
  }
}
