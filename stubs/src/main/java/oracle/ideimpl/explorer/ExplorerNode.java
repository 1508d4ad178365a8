// Stand-in for the IDE's ExplorerNode: a tree node of a structure explorer holding one Element.
package oracle.ideimpl.explorer;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;

public class ExplorerNode extends DefaultMutableTreeNode implements TNode {
  private Object owner;

  public ExplorerNode(Element element) {
    super(element);
  }

  public Object getData() {
    return getUserObject();
  }

  public Enumeration getChildTNodes() {
    return children();
  }

  public void setOwner(Object owner) {
    this.owner = owner;
  }

  public String toString() {
    Object data = getUserObject();
    return data instanceof Element ? ((Element) data).getShortLabel() : String.valueOf(data);
  }
}
