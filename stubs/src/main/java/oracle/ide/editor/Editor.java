// Stand-in for the IDE's Editor: a view of a document (its context: project and node) with a Swing GUI. It observes
// its node; update is told of the node's changes.
package oracle.ide.editor;

import java.awt.Component;

import oracle.ide.Context;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;

public abstract class Editor implements Observer {
  private Context context;

  protected Editor() {
  }

  public Context getContext() {
    return context;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  /** Opens the editor (after setContext). */
  public abstract void open();

  public abstract Component getGUI();

  /** Attributes of the editor (for example "background_color"); none by default. */
  public Object getEditorAttribute(String attribute) {
    return null;
  }

  public void update(Object observed, UpdateMessage change) {
  }
}
