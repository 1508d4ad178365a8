// Stand-in for the IDE's RunConfiguration: a named set of run settings (Java options, VM, run directory, ...)
// kept in a HashStructure. One got from RunConfigurations is a view over the project's stored settings, so its
// setters change the project; a new one is detached until RunConfigurations.addRunConfiguration stores it.
package oracle.jdeveloper.runner;

import java.net.URL;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;

public class RunConfiguration {
  static final String NAME = "name";
  static final String JAVA_OPTIONS = "javaOptions";
  static final String PROGRAM_ARGUMENTS = "programArguments";
  static final String VM_NAME = "vmName";
  static final String RUN_DIRECTORY = "runDirectory";
  static final String TARGET_URL = "targetURL";

  private HashStructure data;

  public RunConfiguration() {
    this(null, "Default", false);
  }

  public RunConfiguration(String name) {
    this(null, name, false);
  }

  /**
   * A new configuration named name with the settings of copyFrom (none when copyFrom is null).
   *
   * @param isDefault whether this becomes a project's default configuration (recorded only)
   */
  public RunConfiguration(RunConfiguration copyFrom, String name, boolean isDefault) {
    data = copyFrom == null ? new HashStructure() : copy(copyFrom.data);
    data.putString(NAME, name);
    data.putBoolean("default", isDefault);
  }

  /** A view over stored settings. */
  RunConfiguration(HashStructure stored) {
    data = stored;
  }

  HashStructure getData() {
    return data;
  }

  void setData(HashStructure stored) {
    data = stored;
  }

  static HashStructure copy(HashStructure from) {
    HashStructure to = new HashStructure();
    for (String key : from.keySet()) {
      to.put(key, copyValue(from.get(key)));
    }
    return to;
  }

  private static Object copyValue(Object v) {
    if (v instanceof HashStructure) {
      return copy((HashStructure) v);
    }
    if (v instanceof ListStructure) {
      ListStructure l = new ListStructure();
      for (Object o : (ListStructure) v) {
        l.add(copyValue(o));
      }
      return l;
    }
    return v;
  }

  public String getName() {
    return data.getString(NAME);
  }

  public String getJavaOptions() {
    return data.getString(JAVA_OPTIONS, "");
  }

  public void setJavaOptions(String options) {
    data.putString(JAVA_OPTIONS, options);
  }

  /** The VM name set for this configuration ("client", "server", ...), or null for the JDK's default. */
  public String getVMName() {
    return data.getString(VM_NAME);
  }

  /** The VM to run with on the given JDK: the one set here, else "client" (the JDK's default here). */
  public String getVMName(Object jdkDefinition) {
    String vm = getVMName();
    return vm != null ? vm : "client";
  }

  public void setVMName(String vmName) {
    data.putString(VM_NAME, vmName);
  }

  public URL getRunDirectoryURL() {
    return data.getURL(RUN_DIRECTORY);
  }

  public void setRunDirectoryURL(URL dir) {
    data.putURL(RUN_DIRECTORY, dir);
  }

  @Override
  public String toString() {
    return getName();
  }
}
