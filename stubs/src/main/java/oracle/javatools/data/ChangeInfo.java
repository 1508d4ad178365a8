// Stand-in for the IDE's ChangeInfo: one changed property of a HashStructure (its name, old and new value).
package oracle.javatools.data;

public final class ChangeInfo {
  private final String propertyName;
  private final Object oldValue;
  private final Object newValue;

  public ChangeInfo(String propertyName, Object oldValue, Object newValue) {
    this.propertyName = propertyName;
    this.oldValue = oldValue;
    this.newValue = newValue;
  }

  public String getPropertyName() {
    return propertyName;
  }

  public String getNewValueAsString() {
    return newValue == null ? null : newValue.toString();
  }

  @Override
  public String toString() {
    return propertyName + ": " + oldValue + " -> " + newValue;
  }
}
