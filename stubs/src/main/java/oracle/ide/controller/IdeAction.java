// Stand-in for the IDE's IdeAction: the one Swing action of a command id, with the controllers attached to it. Performing
// it asks its controllers (last attached first) to handle the context; when none does and a command class is named, a
// command of that class is made and run by the CommandProcessor.
package oracle.ide.controller;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

import oracle.ide.Context;

public class IdeAction extends AbstractAction {
  private static final long serialVersionUID = 1L;
  private static final Map<Integer, IdeAction> ACTIONS = new HashMap<>();
  /** The context the host last showed a menu for; used when an item is clicked. */
  private static Context currentContext;

  private final int commandId;
  private String commandClass;
  private final List<Controller> controllers = new ArrayList<>();

  protected IdeAction(int commandId, String commandClass, String label) {
    super(label);
    this.commandId = commandId;
    this.commandClass = commandClass;
  }

  /** The action of the id, made with the command class and label when it does not exist yet. */
  public static synchronized IdeAction get(int commandId, String commandClass, String label) {
    IdeAction a = ACTIONS.get(commandId);
    if (a == null) {
      a = new IdeAction(commandId, commandClass, label);
      ACTIONS.put(commandId, a);
    } else {
      if (a.commandClass == null) {
        a.commandClass = commandClass;
      }
      if (label != null && a.getValue(Action.NAME) == null) {
        a.putValue(Action.NAME, label);
      }
    }
    return a;
  }

  /** The action of the id (a host command such as Refresh or Remove), made without label when new. */
  public static IdeAction get(int commandId) {
    return get(commandId, null, null);
  }

  /** Attaches a controller to the action of a command id (made when needed). */
  public static void addController(int commandId, Controller controller) {
    get(commandId).addController(controller);
  }

  public void addController(Controller controller) {
    synchronized (controllers) {
      if (controller != null && !controllers.contains(controller)) {
        controllers.add(controller);
      }
    }
  }

  public List<Controller> getControllers() {
    synchronized (controllers) {
      return new ArrayList<>(controllers);
    }
  }

  public int getCommandId() {
    return commandId;
  }

  public String getLabel() {
    Object v = getValue(Action.NAME);
    return v == null ? null : v.toString();
  }

  public static synchronized void setCurrentContext(Context context) {
    currentContext = context;
  }

  public static synchronized Context getCurrentContext() {
    return currentContext;
  }

  /** Asks the controllers (last attached first) to update the enabled state for the context; true if one did. */
  public boolean updateAction(Context context) {
    List<Controller> list = getControllers();
    for (int i = list.size() - 1; i >= 0; i--) {
      if (list.get(i).update(this, context)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Performs the action on the context: the controllers (last attached first) until one handles it; else the
   * command class, run through the CommandProcessor. True when something handled it.
   */
  public boolean performAction(Context context) {
    List<Controller> list = getControllers();
    for (int i = list.size() - 1; i >= 0; i--) {
      if (list.get(i).handleEvent(this, context)) {
        return true;
      }
    }
    if (commandClass != null) {
      Command c = CommandProcessor.createCommand(commandClass, context);
      if (c != null) {
        try {
          CommandProcessor.getInstance().invoke(c);
          return true;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    Context c = getCurrentContext();
    performAction(c != null ? c : Context.newIdeContext());
  }

  @Override
  public String toString() {
    return "IdeAction[" + commandId + " " + getLabel() + "]";
  }
}
