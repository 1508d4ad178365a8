// Stand-in for the IDE's JavaNode: the base of nodes that hold Java (JavaSourceNode is one); a TextNode, so its
// text can be edited through a text buffer.
package oracle.jdeveloper.model;

import java.net.URL;

import oracle.ide.model.TextNode;

public class JavaNode extends TextNode {
  public JavaNode() {
  }

  public JavaNode(URL url) {
    super(url);
  }
}
