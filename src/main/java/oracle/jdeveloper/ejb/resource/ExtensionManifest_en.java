/*
 * Adds no rows of its own, so English lookups use the base table.
 */
package oracle.jdeveloper.ejb.resource;

public class ExtensionManifest_en extends ExtensionManifest {
  public ExtensionManifest_en() {
  }
}
