// Stand-in for the IDE's DefaultCompositeFileElementProxy: tells which files make up an element of one class shown as
// one item (a composite): the element's URL and its children's, recursively when container style is recursive, and
// the parents' URLs through addParentURL.
package oracle.ide.composite;

import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import oracle.ide.model.Element;
import oracle.ide.model.Node;

public class DefaultCompositeFileElementProxy {
  private final Class<?> elementClass;

  public DefaultCompositeFileElementProxy(Class<?> elementClass) {
    this.elementClass = elementClass;
  }

  public Class<?> getElementClass() {
    return elementClass;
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

  /** The file URLs that make up the element. */
  public Set<URL> getCompositeFileURLs(Element element, Element parent) {
    Set<URL> out = new LinkedHashSet<>();
    if (element instanceof Node && ((Node) element).getURL() != null) {
      out.add(((Node) element).getURL());
    }
    addChildren(element, out, true);
    if (parent != null) {
      addParentURL(out, parent);
    }
    return out;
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
