// Stand-in for the IDE's CommitListener: told when a wizard finishes (check, then commit) or is cancelled.
package oracle.ide.panels;

import java.util.EventListener;

public interface CommitListener extends EventListener {
  /** May refuse the finish by throwing; the wizard then stays open. */
  void checkCommit(ApplyEvent e) throws TraversalException;

  void commit(ApplyEvent e);

  void rollback(ApplyEvent e);

  void cancel(ApplyEvent e);
}
