// Stand-in for the TopLink workbench's Preferences: a node of the workbench's stored settings.
package oracle.toplink.workbench.utility.preferences;

public interface Preferences {
  String get(String key, String defaultValue);

  void put(String key, String value);
}
