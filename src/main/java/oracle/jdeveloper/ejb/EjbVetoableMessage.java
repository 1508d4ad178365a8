package oracle.jdeveloper.ejb;

import oracle.ide.exception.ChangeVetoException;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;

/**
 * Asks whether a change to an EJB 2.x bean may go ahead; a veto is thrown as ChangeVetoException.
 * Nothing registers to veto here, so every change goes ahead.
 */
public final class EjbVetoableMessage {
  /**
   * Only static methods are offered, so no instance is ever created.
   */
  private EjbVetoableMessage() {
  }

  /** Component and home interfaces are about to be added to the bean. */
  public static void fireCanAddEjbInterfaces(EjbJarNode ejbJarNode, EjbContainer ejbContainer)
      throws ChangeVetoException {
  }
}
