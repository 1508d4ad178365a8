// Stand-in for the IDE's AddinManager: the add-ins the host has loaded, by class, and the command classes
// registered by command id. An add-in class asked for and not yet loaded is loaded then (created with its
// no-argument constructor and initialized), as the IDE loads add-ins on demand.
package oracle.ide;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AddinManager {
  private static final AddinManager INSTANCE = new AddinManager();

  private final Map<Class<?>, Addin> addins = new LinkedHashMap<>();
  private final Map<Integer, String> commands = new HashMap<>();

  private AddinManager() {
  }

  public static AddinManager getAddinManager() {
    return INSTANCE;
  }

  /** The host registers an add-in it has created and initialized. */
  public synchronized void registerAddin(Addin addin) {
    addins.put(addin.getClass(), addin);
  }

  public synchronized Addin[] getAddins() {
    return addins.values().toArray(new Addin[0]);
  }

  /** The loaded add-in of that class (or a subclass); loads it when it is not loaded yet. Null if it cannot be. */
  public Addin getAddin(Class<?> addinClass) {
    synchronized (this) {
      Addin a = addins.get(addinClass);
      if (a != null) {
        return a;
      }
      for (Addin each : addins.values()) {
        if (addinClass.isInstance(each)) {
          return each;
        }
      }
    }
    if (!Addin.class.isAssignableFrom(addinClass)) {
      return null;
    }
    Addin created;
    try {
      created = (Addin) addinClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      System.err.println("AddinManager: cannot load " + addinClass.getName() + ": " + e);
      return null;
    }
    synchronized (this) {
      Addin raced = addins.get(addinClass);
      if (raced != null) {
        return raced;
      }
      addins.put(addinClass, created);
    }
    created.initialize();
    return created;
  }

  /** The class name of the command registered for the id, else defaultCommand. */
  public synchronized String getCommand(int cmdId, String defaultCommand) {
    String c = commands.get(cmdId);
    return c != null ? c : defaultCommand;
  }
}
