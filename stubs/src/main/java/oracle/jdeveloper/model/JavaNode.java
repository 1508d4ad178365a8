// Stand-in for the IDE's JavaNode: the base of nodes that hold Java (JavaSourceNode is one).
package oracle.jdeveloper.model;

import java.net.URL;

import oracle.ide.model.Node;

public class JavaNode extends Node {
  public JavaNode() {
  }

  public JavaNode(URL url) {
    super(url);
  }
}
