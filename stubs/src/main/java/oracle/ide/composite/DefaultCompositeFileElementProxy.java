// Stand-in for the IDE's DefaultCompositeFileElementProxy: tells which files make up an element of one class shown as
// one item (a composite): the element's URL and its children's, recursively when container style is recursive, and
// the parents' URLs through addParentURL.
package oracle.ide.composite;

import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import oracle.ide.model.Element;
import oracle.ide.model.Node;

public class DefaultCompositeFileElementProxy {
  private final Class<?> elementClass;

  public DefaultCompositeFileElementProxy(Class<?> elementClass) {
    this.elementClass = elementClass;
  }

  protected boolean isContainerStyleRecursive() {
    return true;
  }

  /** Adds the URL of the parent element, when it is a Node, to the set. */
  protected void addParentURL(Collection compositeFileUrls, Element parent) {
    if (parent instanceof Node && ((Node) parent).getURL() != null) {
      compositeFileUrls.add(((Node) parent).getURL());
    }
  }

  private void addChildren(Element element, Set<URL> out, boolean first) {
    if (element == null || !element.mayHaveChildren()) {
      return;
    }
    if (!first && !isContainerStyleRecursive()) {
      return;
    }
    for (Iterator it = element.getChildren(); it != null && it.hasNext(); ) {
      Object c = it.next();
      if (c instanceof Node && ((Node) c).getURL() != null) {
        out.add(((Node) c).getURL());
      }
      if (c instanceof Element) {
        addChildren((Element) c, out, false);
      }
    }
  }
}
