// Stand-in for the IDE's RenameMessage: the UpdateMessage sent when an element is renamed; it carries the old URL.
package oracle.ide.cmd;

import java.net.URL;
import java.util.Collections;

import oracle.ide.Context;
import oracle.ide.model.Element;
import oracle.ide.model.Subject;
import oracle.ide.model.UpdateMessage;

public class RenameMessage extends UpdateMessage {
  /**
   * Message id for "a child of the observed subject was renamed". Kept apart from OBJECT_RENAMED so that an
   * observer of the parent does not take it for a rename of the parent itself.
   */
  public static final int CHILD_RENAMED = 40;

  private final URL oldURL;
  private final Context context;

  public RenameMessage(int messageId, Object source, Element renamed, URL oldURL, Context context) {
    super(messageId, source, renamed == null ? null : Collections.singletonList(renamed));
    this.oldURL = oldURL;
    this.context = context;
  }

  /** Tells the observers of subject that it has been renamed away from oldURL. */
  public static void fireObjectRenamed(Subject subject, URL oldURL, Context context) {
    if (subject != null) {
      Element renamed = subject instanceof Element ? (Element) subject : null;
      subject.notifyObservers(subject, new RenameMessage(OBJECT_RENAMED, subject, renamed, oldURL, context));
    }
  }

  /** Tells the observers of parent that its child, formerly at oldURL, has been renamed. */
  public static void fireChildRenamed(Subject parent, URL oldURL, Element child, Context context) {
    if (parent != null) {
      parent.notifyObservers(parent, new RenameMessage(CHILD_RENAMED, parent, child, oldURL, context));
    }
  }
}
