// Stand-in for the IDE's JavaWebService: a web service implemented by an annotated Java class.
package oracle.jdeveloper.webservices.model.java;

import java.net.URI;
import java.net.URL;

import oracle.ide.model.Project;
import oracle.jdeveloper.webservices.model.WebService;

public class JavaWebService extends WebService {
  private final URL source;

  public JavaWebService(Project project, URL source, String serviceName, URI targetNamespace, Port port, PortType portType) {
    super(project, serviceName, targetNamespace, port, portType);
    this.source = source;
  }
}
