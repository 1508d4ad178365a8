// Stand-in for the IDE's FixedNameTransactionTask: runs performTask inside one named transaction of an XML
// model; the transaction is committed when the task succeeds and rolled back when it fails.
package oracle.bali.xml.model.task;

import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.XmlCommitException;

public abstract class FixedNameTransactionTask {
  private final String name;

  public FixedNameTransactionTask(String name) {
    this.name = name;
  }

  protected abstract void performTask(AbstractModel model) throws XmlCommitException;

  /** Runs the task; true when its edits were committed. */
  public boolean run(AbstractModel model) {
    model.startTransaction(name);
    try {
      performTask(model);
      model.commitTransaction();
      return true;
    } catch (XmlCommitException e) {
      model.rollbackTransaction();
      return false;
    } catch (RuntimeException | Error e) {
      model.rollbackTransaction();
      throw e;
    }
  }
}
