// Stand-in for the IDE's RunConfigurations: a project's run configurations, kept in the project's user-only
// properties (HashStructure) under DATA_KEY: a hash "configurations" (one hash per configuration, by name)
// and the string "activeName". A project that has none gets the configuration "Default" when the active one
// is first asked for, as every IDE project has one.
package oracle.jdeveloper.runner;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.model.Project;
import oracle.javatools.data.HashStructure;

public final class RunConfigurations {
  public static final String DATA_KEY = "oracle.jdeveloper.runner.RunConfigurations";
  public static final String DEFAULT_NAME = "Default";
  static final String ACTIVE_NAME = "activeName";
  static final String CONFIGURATIONS = "configurations";

  private final HashStructure hash;

  private RunConfigurations(HashStructure hash) {
    this.hash = hash;
  }

  /** The run-configuration settings of the project. */
  public static RunConfigurations getInstance(Project project) {
    return new RunConfigurations(project.getUserPropertiesOnly().getOrCreateHashStructure(DATA_KEY));
  }

  private HashStructure configs() {
    return hash.getOrCreateHashStructure(CONFIGURATIONS);
  }

  public List<RunConfiguration> getRunConfigurations() {
    List<RunConfiguration> out = new ArrayList<>();
    HashStructure configs = configs();
    for (String name : configs.keySet()) {
      HashStructure h = configs.getHashStructure(name);
      if (h != null) {
        out.add(new RunConfiguration(h));
      }
    }
    return out;
  }

  public String getActiveName() {
    return hash.getString(ACTIVE_NAME);
  }

  public void setActiveName(String name) {
    hash.putString(ACTIVE_NAME, name);
  }

  public static RunConfiguration getRunConfigurationByName(Project project, String name) {
    if (project == null || name == null) {
      return null;
    }
    HashStructure h = getInstance(project).configs().getHashStructure(name);
    return h == null ? null : new RunConfiguration(h);
  }

  /** The active configuration; the first one when none is marked active; a new "Default" when there is none. */
  public static RunConfiguration getActiveRunConfiguration(Project project) {
    RunConfigurations all = getInstance(project);
    String active = all.getActiveName();
    RunConfiguration c = active == null ? null : getRunConfigurationByName(project, active);
    if (c != null) {
      return c;
    }
    List<RunConfiguration> list = all.getRunConfigurations();
    if (!list.isEmpty()) {
      return list.get(0);
    }
    RunConfiguration def = new RunConfiguration(null, DEFAULT_NAME, true);
    addRunConfiguration(project, def);
    all.setActiveName(DEFAULT_NAME);
    return def;
  }

  /** Stores the configuration in the project (replacing one of the same name); it then is a view over the stored settings. */
  public static void addRunConfiguration(Project project, RunConfiguration config) {
    HashStructure stored = RunConfiguration.copy(config.getData());
    getInstance(project).configs().put(config.getName(), stored);
    config.setData(stored);
  }
}
