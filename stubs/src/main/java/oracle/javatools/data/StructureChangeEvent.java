// Stand-in for the IDE's StructureChangeEvent: tells a StructureChangeListener which properties of a HashStructure changed.
package oracle.javatools.data;

import java.util.EventObject;

public class StructureChangeEvent extends EventObject {
  private static final long serialVersionUID = 1L;
  private final ChangeInfo[] details;

  public StructureChangeEvent(HashStructure source, ChangeInfo[] details) {
    super(source);
    this.details = details;
  }

  public ChangeInfo[] getChangeDetails() {
    return details;
  }
}
