// Stand-in for the IDE's ApplyListener: a settings page that is told when OK (apply) or Cancel is chosen.
package oracle.ide.panels;

import java.util.EventListener;

public interface ApplyListener extends EventListener {
  void apply(ApplyEvent e);

  void cancel(ApplyEvent e);
}
