// Stand-in for the IDE's AdrsInstanceFactory: the integrated-server instances by connection name (the default one
// is always there).
package oracle.jdeveloper.adrs;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AdrsInstanceFactory {
  private static final AdrsInstanceFactory INSTANCE = new AdrsInstanceFactory();
  private final Map<String, AdrsInstance> instances = new LinkedHashMap<>();

  private AdrsInstanceFactory() {
    AdrsInstance def = AdrsInstance.getDefaultInstance();
    instances.put(def.getServerConnectionName(), def);
  }

  public static AdrsInstanceFactory getFactory() {
    return INSTANCE;
  }

  /** The instance of the connection name, or null when there is none. */
  public synchronized AdrsInstance getAdrsInstance(String serverConnectionName) {
    return instances.get(serverConnectionName);
  }
}
