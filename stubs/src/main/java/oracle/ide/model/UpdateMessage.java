// Stand-in for the IDE's UpdateMessage: a change notice sent to a Subject's Observers.
package oracle.ide.model;

import java.util.Collections;
import java.util.List;

public class UpdateMessage {
  public static final int OBJECT_OPENED = 1;
  public static final int OBJECT_CLOSING = 2;
  public static final int OBJECT_CLOSED = 3;
  public static final int OBJECT_RENAMED = 4;
  public static final int OBJECT_MODIFIED = 5;
  public static final int CHILD_ADDED = 6;
  public static final int CHILD_REMOVED = 7;
  public static final int STRUCTURE_CHANGED = 8;
  public static final int OBJECT_SAVED = 9;

  private final int messageId;
  private final Object source;
  private final List<?> objects;

  public UpdateMessage(int messageId, Object source, List<?> objects) {
    this.messageId = messageId;
    this.source = source;
    this.objects = objects == null ? Collections.emptyList() : objects;
  }

  public UpdateMessage(int messageId, Object source) {
    this(messageId, source, null);
  }

  public int getMessageID() {
    return messageId;
  }

  /** The children a CHILD_ADDED message tells of; null for other messages. */
  public List getAddObjects() {
    return messageId == CHILD_ADDED ? objects : null;
  }

  /** The children a CHILD_REMOVED message tells of; null for other messages. */
  public List getRemoveObjects() {
    return messageId == CHILD_REMOVED ? objects : null;
  }

  private static void fire(Subject subject, int id, List<?> objects) {
    if (subject != null) {
      subject.notifyObservers(subject, new UpdateMessage(id, subject, objects));
    }
  }

  public static void fireChildAdded(Subject subject, Element child) {
    fire(subject, CHILD_ADDED, Collections.singletonList(child));
  }

  public static void fireChildrenAdded(Subject subject, List children) {
    fire(subject, CHILD_ADDED, children);
  }

  public static void fireChildRemoved(Subject subject, Element child) {
    fire(subject, CHILD_REMOVED, Collections.singletonList(child));
  }

  public static void fireChildrenRemoved(Subject subject, List children) {
    fire(subject, CHILD_REMOVED, children);
  }

  public static void fireStructureChanged(Subject subject, List objects) {
    fire(subject, STRUCTURE_CHANGED, objects);
  }

  public static void fireObjectModified(Subject subject) {
    fire(subject, OBJECT_MODIFIED, null);
  }

  /** Asks the observers of parent whether child may be renamed. */
  public static final int CAN_RENAME_CHILD = 41;

  /**
   * Sends CAN_RENAME_CHILD; an observer vetoes by throwing an unchecked exception whose cause is a
   * ChangeVetoException, which is thrown on from here.
   */
  public static void fireCanRenameChild(Subject parent, Element child) throws oracle.ide.exception.ChangeVetoException {
    try {
      fire(parent, CAN_RENAME_CHILD, Collections.singletonList(child));
    } catch (RuntimeException e) {
      if (e.getCause() instanceof oracle.ide.exception.ChangeVetoException) {
        throw (oracle.ide.exception.ChangeVetoException) e.getCause();
      }
      throw e;
    }
  }
}
