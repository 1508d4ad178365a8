// Stand-in for the IDE's WeblogicApplication: the <weblogic-application> root of weblogic-application.xml.
package oracle.jdeveloper.xml.wl.ear;

import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;
import oracle.jdeveloper.xml.wl.LibraryRef;

import org.w3c.dom.Element;

public class WeblogicApplication extends BoundElement {
  private static final String[] ORDER = {
    "ejb", "xml", "jdbc-connection-pool", "security", "application-param", "classloader-structure", "listener",
    "singleton-service", "startup", "shutdown", "module", "library-ref", "fair-share-request", "response-time-request",
    "context-request", "max-threads-constraint", "min-threads-constraint", "capacity", "work-manager",
    "component-factory-class-name", "application-admin-mode-trigger", "session-descriptor", "library-context-root-override",
    "prefer-application-packages", "fast-swap"
  };

  public WeblogicApplication(Element element) {
    super(element);
  }

  @Override
  protected String[] childOrder() {
    return ORDER;
  }

  public ElementList<Listener> getListeners() {
    return new ElementList<>(this, Listener::new, "listener");
  }

  public Listener createListener() {
    return new Listener(createElement("listener"));
  }

  public ElementList<LibraryRef> getLibraryRefs() {
    return new ElementList<>(this, LibraryRef::new, "library-ref");
  }

  public LibraryRef createLibraryRef() {
    return new LibraryRef(createElement("library-ref"));
  }
}
