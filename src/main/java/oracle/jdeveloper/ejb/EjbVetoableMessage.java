package oracle.jdeveloper.ejb;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.exception.ChangeVetoException;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;

/**
 * Asks the registered listeners whether a change to an EJB 2.x bean may go ahead; a listener
 * vetoes by throwing ChangeVetoException.
 */
public final class EjbVetoableMessage {
  /** Told before a change to a bean; throws to veto it. */
  public interface Listener {
    /** Component and home interfaces are about to be added to the bean. */
    void canAddEjbInterfaces(EjbJarNode ejbJarNode, EjbContainer ejbContainer) throws ChangeVetoException;
  }

  private static final List<Listener> _listeners = new CopyOnWriteArrayList<>();

  private EjbVetoableMessage() {
  }

  public static void addListener(Listener listener) {
    if (listener != null && !_listeners.contains(listener)) {
      _listeners.add(listener);
    }
  }

  public static void removeListener(Listener listener) {
    _listeners.remove(listener);
  }

  /** Asks every listener; the first veto ends the question and is thrown on. */
  public static void fireCanAddEjbInterfaces(EjbJarNode ejbJarNode, EjbContainer ejbContainer)
      throws ChangeVetoException {
    for (Listener l : _listeners) {
      l.canAddEjbInterfaces(ejbJarNode, ejbContainer);
    }
  }
}
