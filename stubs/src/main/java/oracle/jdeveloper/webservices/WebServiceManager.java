// Stand-in for the IDE's WebServiceManager: finds the web services of a project from its Java sources. A class is a
// service when it carries @javax.jws.WebService or @oracle.webservices.annotations.PortableWebService; the model takes
// serviceName, portName, targetNamespace and endpointInterface from the annotation, else the JAX-WS defaults
// (<Class>Service, <Class>Port, http://<reversed package>/, the class itself).
package oracle.jdeveloper.webservices;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.jdeveloper.engine.AnnotationUtils;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.webservices.model.WebService;
import oracle.jdeveloper.webservices.model.java.JavaWebService;

public final class WebServiceManager {
  public static final String WEB_SERVICE = "javax.jws.WebService";
  public static final String PORTABLE_WEB_SERVICE = "oracle.webservices.annotations.PortableWebService";

  private WebServiceManager() {
  }

  private static JavaAnnotation serviceAnnotation(JavaClass cls) {
    if (cls == null) {
      return null;
    }
    JavaAnnotation a = AnnotationUtils.getAnnotation(cls, WEB_SERVICE);
    return a != null ? a : AnnotationUtils.getAnnotation(cls, PORTABLE_WEB_SERVICE);
  }

  public static boolean isPortableWebService(JavaClass cls) {
    return cls != null && AnnotationUtils.getAnnotation(cls, PORTABLE_WEB_SERVICE) != null;
  }

  /** The service of the context's node (a Java source of the context's project), or null when it is none. */
  public static WebService getServiceFromContext(Context context) {
    if (context == null || context.getNode() == null || context.getProject() == null) {
      return null;
    }
    Node node = context.getNode();
    URL url = node.getURL();
    if (url == null || !url.getPath().endsWith(".java")) {
      return null;
    }
    SourceFile sf = JavaManager.getJavaManager(context.getProject()).getSourceFile(url);
    SourceClass cls = sf == null ? null : sf.getSourcePrimaryClass();
    JavaAnnotation a = serviceAnnotation(cls);
    if (a == null) {
      return null;
    }
    String qname = cls.getQualifiedName();
    String simple = qname.substring(qname.lastIndexOf('.') + 1);
    String pkg = qname.lastIndexOf('.') > 0 ? qname.substring(0, qname.lastIndexOf('.')) : "";
    StringBuilder ns = new StringBuilder("http://");
    String[] parts = pkg.isEmpty() ? new String[0] : pkg.split("\\.");
    for (int i = parts.length - 1; i >= 0; i--) {
      ns.append(parts[i]).append(i > 0 ? "." : "");
    }
    ns.append('/');
    String serviceName = AnnotationUtils.getJavaAnnotationAttr(a, "serviceName", simple + "Service");
    String portName = AnnotationUtils.getJavaAnnotationAttr(a, "portName", simple + "Port");
    String target = AnnotationUtils.getJavaAnnotationAttr(a, "targetNamespace", ns.toString());
    String portType = AnnotationUtils.getJavaAnnotationAttr(a, "endpointInterface", qname);
    return new JavaWebService(context.getProject(), url, serviceName, URI.create(target), new WebService.Port(portName),
        new WebService.PortType(portType));
  }

  /**
   * The Java sources of the project that are web services and also carry the given annotation (any when null). The
   * two further filters are not used by the callers here (null).
   */
  public static URL[] getAnnotatedWebServiceSourceULRs(Project project, String annotationType, Object filter1, Object filter2) {
    List<URL> out = new ArrayList<>();
    JavaManager jm = JavaManager.getJavaManager(project);
    for (URL url : jm.getSourceURLs()) {
      SourceFile sf = jm.getSourceFile(url);
      SourceClass cls = sf == null ? null : sf.getSourcePrimaryClass();
      if (serviceAnnotation(cls) != null
          && (annotationType == null || AnnotationUtils.getAnnotation(cls, annotationType) != null)) {
        out.add(url);
      }
    }
    return out.toArray(new URL[0]);
  }
}
