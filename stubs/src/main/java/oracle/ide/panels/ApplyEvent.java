// Stand-in for the IDE's ApplyEvent: tells listeners that a dialog's or wizard's changes are applied or dropped.
package oracle.ide.panels;

import java.util.EventObject;

public class ApplyEvent extends EventObject {
  private final TraversableContext tc;

  public ApplyEvent(Object source, TraversableContext tc) {
    super(source);
    this.tc = tc;
  }

  public TraversableContext getTraversableContext() {
    return tc;
  }
}
