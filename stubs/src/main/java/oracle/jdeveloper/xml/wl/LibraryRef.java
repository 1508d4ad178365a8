// Stand-in for the IDE's LibraryRef: a <library-ref> (shared library reference) of a WebLogic descriptor.
package oracle.jdeveloper.xml.wl;

import oracle.javatools.xml.bind.BoundElement;

import org.w3c.dom.Element;

public class LibraryRef extends BoundElement {
  private static final String[] ORDER = {"library-name", "specification-version", "implementation-version", "exact-match", "context-root"};

  public LibraryRef(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public String getLibraryName() {
    return getChildText("library-name");
  }

  public void setLibraryName(String value) {
    setChildText("library-name", value);
  }

  public void setImplementationVersion(String value) {
    setChildText("implementation-version", value);
  }
}
