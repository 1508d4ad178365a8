// Stand-in for the IDE's deployment Platform: the application server a deployment targets. A host sets one on a
// Context under CONTEXT_KEY; the default is WebLogic.
package oracle.jdeveloper.deploy.meta;

public class Platform {
  public static final String CONTEXT_KEY = "oracle.jdeveloper.deploy.meta.Platform";
  private static final Platform DEFAULT = new Platform(PlatformType.WEBLOGIC);

  private final PlatformType type;

  public Platform(PlatformType type) {
    this.type = type;
  }

  public static Platform getDefault() {
    return DEFAULT;
  }

  public PlatformType getType() {
    return type;
  }

  @Override
  public String toString() {
    return String.valueOf(type);
  }
}
