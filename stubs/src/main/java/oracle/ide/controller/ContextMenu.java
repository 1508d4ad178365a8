// Stand-in for the IDE's ContextMenu: the popup menu of a view. The host shows it for a context: the listeners whose
// node class matches the context's node or a selected element (or that were added without a class) add their items
// in menuWillShow; the items are then listed by weight and one can be chosen, which performs its IdeAction on the
// context. It is itself the MenuManager the listeners make their items with.
package oracle.ide.controller;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.ide.Context;
import oracle.ide.model.Element;

public class ContextMenu extends MenuManager {
  /** Listener -> the node classes it was added for (null: every context). */
  private final Map<ContextMenuListener, List<Class<?>>> listeners = new LinkedHashMap<>();
  private final List<JMenuItem> items = new ArrayList<>();
  private Context context;

  public Context getContext() {
    return context;
  }

  public synchronized void addContextMenuListener(ContextMenuListener listener) {
    listeners.put(listener, null);
  }

  public synchronized void addContextMenuListener(ContextMenuListener listener, Class<?> nodeType) {
    if (listeners.containsKey(listener) && listeners.get(listener) == null) {
      return;
    }
    listeners.computeIfAbsent(listener, k -> new ArrayList<>()).add(nodeType);
  }

  public synchronized void removeContextMenuListener(ContextMenuListener listener) {
    listeners.remove(listener);
  }

  private synchronized List<ContextMenuListener> listenersFor(Context ctx) {
    List<ContextMenuListener> out = new ArrayList<>();
    for (Map.Entry<ContextMenuListener, List<Class<?>>> e : listeners.entrySet()) {
      if (e.getValue() == null || matches(e.getValue(), ctx)) {
        out.add(e.getKey());
      }
    }
    return out;
  }

  private static boolean matches(List<Class<?>> types, Context ctx) {
    if (ctx == null) {
      return false;
    }
    List<Object> objs = new ArrayList<>();
    objs.add(ctx.getNode());
    Element[] sel = ctx.getSelection();
    if (sel != null) {
      for (Element e : sel) {
        objs.add(e);
      }
    }
    for (Object o : objs) {
      for (Class<?> t : types) {
        if (o != null && t.isInstance(o)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Shows the menu for the context: clears it, adds the host's own items, then calls menuWillShow on the matching
   * listeners. Returns the items by weight.
   */
  public List<JMenuItem> show(Context ctx, JMenuItem... hostItems) {
    for (ContextMenuListener l : listenersFor(context)) {
      if (context != null) {
        l.menuWillHide(this);
      }
    }
    context = ctx;
    IdeAction.setCurrentContext(ctx);
    removeAll();
    for (JMenuItem i : hostItems) {
      add(i);
    }
    for (ContextMenuListener l : listenersFor(ctx)) {
      l.menuWillShow(this);
    }
    return getItems();
  }

  public void add(JMenuItem item) {
    add(item, weightOf(item));
  }

  public synchronized void add(JMenuItem item, float weight) {
    if (item == null || items.contains(item)) {
      return;
    }
    item.putClientProperty(WEIGHT, weight);
    int at = items.size();
    for (int i = 0; i < items.size(); i++) {
      if (weightOf(items.get(i)) > weight) {
        at = i;
        break;
      }
    }
    items.add(at, item);
  }

  public synchronized boolean remove(JMenuItem item) {
    return items.remove(item);
  }

  public synchronized void removeAll() {
    items.clear();
  }

  /** The top-level items, by weight. */
  public synchronized List<JMenuItem> getItems() {
    return new ArrayList<>(items);
  }

  /** The item (top-level or in a submenu) with the given text, or null. */
  public JMenuItem findItem(String text) {
    for (JMenuItem i : getItems()) {
      JMenuItem f = find(i, text);
      if (f != null) {
        return f;
      }
    }
    return null;
  }

  private static JMenuItem find(JMenuItem item, String text) {
    if (text.equals(item.getText())) {
      return item;
    }
    if (item instanceof JMenu) {
      for (Component c : ((JMenu) item).getMenuComponents()) {
        if (c instanceof JMenuItem) {
          JMenuItem f = find((JMenuItem) c, text);
          if (f != null) {
            return f;
          }
        }
      }
    }
    return null;
  }

  /** Chooses the item: performs its IdeAction on this menu's context. True when something handled it. */
  public boolean choose(JMenuItem item) {
    if (item == null || !item.isEnabled()) {
      return false;
    }
    if (item instanceof JMenu) {
      ((JMenu) item).setSelected(true); // fires its menu listeners, as opening the submenu does
      return true;
    }
    Action a = item.getAction();
    if (a instanceof IdeAction) {
      return ((IdeAction) a).performAction(context);
    }
    item.doClick(0);
    return true;
  }

  /** The items as indented lines: text, then the command id of an IdeAction, "(disabled)" when disabled. */
  public List<String> describe() {
    List<String> out = new ArrayList<>();
    for (JMenuItem i : getItems()) {
      describe(i, "", out);
    }
    return out;
  }

  private static void describe(JMenuItem item, String indent, List<String> out) {
    Action a = item.getAction();
    String id = a instanceof IdeAction ? " [cmd " + ((IdeAction) a).getCommandId() + "]" : "";
    out.add(indent + item.getText() + id + (item.isEnabled() ? "" : " (disabled)"));
    if (item instanceof JMenu) {
      for (Component c : ((JMenu) item).getMenuComponents()) {
        if (c instanceof JMenuItem) {
          describe((JMenuItem) c, indent + "  ", out);
        }
      }
    }
  }
}
