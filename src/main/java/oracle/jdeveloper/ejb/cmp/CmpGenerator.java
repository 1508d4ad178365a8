package oracle.jdeveloper.ejb.cmp;

import java.util.Collection;

import oracle.ide.util.Namespace;
import oracle.jdeveloper.ejb.NewEjbState;

/**
 * Generates entity beans from database tables for one persistence manager (registered with
 * EjbAppManager.registerCmpGenerator): first a NewEjbState per chosen table, which the wizard
 * lets the user edit, then the beans and their descriptors.
 */
public interface CmpGenerator {
  /** The wizard namespace holding the CmpProperties of the generation. */
  void setNamespace(Namespace namespace);

  /** Makes (or keeps) a state for every chosen table, in CmpProperties.getEjbStates. */
  void generateEjbStates();

  /** The state of the bean for a table named "schema.table". */
  NewEjbState generateEjbState(String schemaDotTable);

  /** Generates the beans of the states; returns their engines. */
  Collection generateEjbs(boolean save, boolean notify);

  /**
   * BaseCmpGenerator runs this as generateEjbs(true, true), which saves the descriptor and
   * sources. Call setNamespace before either form.
   */
  Collection generateEjbs();
}
