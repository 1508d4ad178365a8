// Stand-in for the IDE's web-service model: a service (its name, target namespace, port and port type) and where its
// endpoint is on the embedded server, the integrated (ADRS) server and the default application server.
package oracle.jdeveloper.webservices.model;

import java.net.URI;
import java.net.URL;

import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.jdeveloper.model.J2eeSettings;

public class WebService {
  /** The embedded OC4J server's HTTP port. */
  public static final int EMBEDDED_PORT = 8988;
  /** The integrated and default application server's HTTP port. */
  public static final int APP_SERVER_PORT = 7101;

  /** A port (its name). */
  public static final class Port {
    private final String name;

    public Port(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }

  /** A port type (the Java class or interface that defines the operations). */
  public static final class PortType {
    private final String className;

    public PortType(String className) {
      this.className = className;
    }

    public String getClassName() {
      return className;
    }
  }

  private final Project project;
  private final String serviceName;
  private final URI targetNamespace;
  private final Port port;
  private final PortType portType;

  public WebService(Project project, String serviceName, URI targetNamespace, Port port, PortType portType) {
    this.project = project;
    this.serviceName = serviceName;
    this.targetNamespace = targetNamespace;
    this.port = port;
    this.portType = portType;
  }

  public URI getTargetNamespace() {
    return targetNamespace;
  }

  public Port getDefaultPort() {
    return port;
  }

  public PortType getDefaultPortType() {
    return portType;
  }

  private URL endpoint(String host, int httpPort) {
    String root = project == null ? "" : J2eeSettings.getInstance(project).getJ2eeWebContextRoot();
    return URLFactory.newURL("http://" + host + ":" + httpPort + "/" + root + "/" + serviceName);
  }

  public URL getDefaultEndpointFromEmbeddedServer() {
    return endpoint("localhost", EMBEDDED_PORT);
  }

  /** The endpoint on the named server connection (this stand-in knows the local one only). */
  public URL getDefaultEndpointFromAppServer(String serverConnectionName, boolean useHostName) {
    return endpoint("localhost", APP_SERVER_PORT);
  }

  public URL getDefaultEndpointFromDefaultAppServer() {
    return endpoint("localhost", APP_SERVER_PORT);
  }

  @Override
  public String toString() {
    return serviceName + " {" + targetNamespace + "} port " + port.getName() + " type " + portType.getClassName();
  }
}
