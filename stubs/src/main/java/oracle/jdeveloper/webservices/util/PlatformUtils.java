// Stand-in for the IDE's PlatformUtils: the web-service platform a project is set up for (kept in its properties under
// PLATFORM_KEY; NONE when not set) and the library that holds each platform's annotations.
package oracle.jdeveloper.webservices.util;

import oracle.ide.model.Project;

public final class PlatformUtils {
  public static final String PLATFORM_KEY = "oracle.jdeveloper.webservices.platform";

  private PlatformUtils() {
  }

  public enum Platform {
    NONE(null), WEBLOGIC("JAX-WS Web Services"), ORACLE("Web Services Annotations"), GLASSFISH("JAX-WS Web Services");

    private final String annotationLibrary;

    Platform(String annotationLibrary) {
      this.annotationLibrary = annotationLibrary;
    }

    public String getAnnotationLibrary() {
      return annotationLibrary;
    }
  }

  public static Platform getServicePlatform(Project project) {
    String name = project == null ? null : project.getProperties().getString(PLATFORM_KEY);
    if (name != null) {
      try {
        return Platform.valueOf(name);
      } catch (IllegalArgumentException e) {
        // an unknown name is no platform
      }
    }
    return Platform.NONE;
  }
}
