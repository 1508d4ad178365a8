// Stand-in for the IDE's DataTypeSettings: which database's data types an offline database uses.
package oracle.jdeveloper.offlinedb.model;

public class DataTypeSettings {
  private String source;

  /** The database product whose types the offline database follows (e.g. "H2"); null when not set. */
  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }
}
