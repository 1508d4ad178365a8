package oracle.jdevimpl.ejb.facade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import oracle.ide.util.Namespace;
import oracle.jdevimpl.audit.swing.CheckBoxTreeModel;

/**
 * The facade tree of a session facade builder: a root, one node per entity builder (its label) and
 * below it one check box per method builder (its signature). A method starts checked when the class
 * already has it, or, for a class still to be generated, when the builder generates it by default.
 * An entity node is checked when all its methods are, unchecked when none is, and mixed (null)
 * otherwise; checking it checks all its methods.
 */
public class EntityTreeModel implements CheckBoxTreeModel
{
  private final Object _root = new Object()
  {
    @Override
    public String toString()
    {
      return "";
    }
  };
  private final List<EntityBuilder> _entities = new ArrayList<EntityBuilder>();
  private final Map<EntityBuilder, List<MethodBuilder>> _methods = new HashMap<EntityBuilder, List<MethodBuilder>>();
  /**
   * Keyed by identity, so two builders that compare equal still keep separate states.
   */
  private final Map<MethodBuilder, Boolean> _states = new IdentityHashMap<MethodBuilder, Boolean>();
  private final Map<MethodBuilder, Boolean> _existed = new IdentityHashMap<MethodBuilder, Boolean>();
  private final EventListenerList _listeners = new EventListenerList();

  EntityTreeModel(List<EntityBuilder> entities, Namespace namespace)
  {
    // A null list gives a tree with only the root.
    if (entities == null)
    {
      return;
    }
    for (EntityBuilder entity : entities)
    {
      List<MethodBuilder> methods = new ArrayList<MethodBuilder>();
      List builders = entity.getMethodBuilders();
      if (builders != null)
      {
        for (Object o : builders)
        {
          // Builders that are not MethodBuilders or have no signature stay out of the tree and out
          // of every state map.
          if (o instanceof MethodBuilder && ((MethodBuilder) o).getMethodSignature() != null)
          {
            MethodBuilder mb = (MethodBuilder) o;
            methods.add(mb);
            Boolean exists = mb.exists();
            // Only a definite TRUE is recorded. A method with no class yet (null) never counts as
            // existing, so it never shows up in getUncheckedExistingMethodBuilders.
            _existed.put(mb, Boolean.valueOf(Boolean.TRUE.equals(exists)));
            // FALSE starts unchecked even if the builder would generate the method by default;
            // only null lets generateByDefault decide.
            boolean checked = (exists != null) ? exists.booleanValue() : mb.generateByDefault(namespace);
            _states.put(mb, Boolean.valueOf(checked));
          }
        }
      }
      _entities.add(entity);
      // An entity with no usable builders still gets a node, with an empty list, and reads as
      // unchecked.
      _methods.put(entity, methods);
    }
  }

  /** The entity builders, in tree order. */
  public List<EntityBuilder> getEntityBuilders()
  {
    // A copy, so callers cannot reorder or change the tree.
    return new ArrayList<EntityBuilder>(_entities);
  }

  /** The method builders of an entity builder shown in the tree. */
  public List<MethodBuilder> getMethodBuilders(EntityBuilder entity)
  {
    List<MethodBuilder> methods = _methods.get(entity);
    return (methods != null) ? new ArrayList<MethodBuilder>(methods) : new ArrayList<MethodBuilder>();
  }

  /** The checked method builders, in tree order. */
  public List<MethodBuilder> getCheckedMethodBuilders()
  {
    List<MethodBuilder> out = new ArrayList<MethodBuilder>();
    for (EntityBuilder entity : _entities)
    {
      // Every entity in _entities has a list in _methods, so this lookup never returns null.
      for (MethodBuilder mb : _methods.get(entity))
      {
        if (Boolean.TRUE.equals(_states.get(mb)))
        {
          out.add(mb);
        }
      }
    }
    return out;
  }

  /** The method builders whose method the class had when the tree was built and that are now unchecked. */
  public List<MethodBuilder> getUncheckedExistingMethodBuilders()
  {
    List<MethodBuilder> out = new ArrayList<MethodBuilder>();
    for (EntityBuilder entity : _entities)
    {
      for (MethodBuilder mb : _methods.get(entity))
      {
        if (Boolean.TRUE.equals(_existed.get(mb)) && !Boolean.TRUE.equals(_states.get(mb)))
        {
          out.add(mb);
        }
      }
    }
    return out;
  }

  /** Checks or unchecks a method builder (or all methods of an entity builder). */
  public void setChecked(Object node, boolean checked)
  {
    setState(node, Boolean.valueOf(checked));
  }

  // ------------------------------------------------------------------ CheckBoxTreeModel

  public Boolean getState(Object node)
  {
    if (node instanceof MethodBuilder)
    {
      return _states.get(node);
    }
    // The root combines every method of every entity. For example, with 3 methods and 2 checked
    // the state is null (mixed), with none checked FALSE, and with all 3 checked TRUE.
    List<MethodBuilder> methods = (node == _root) ? allMethods() : _methods.get(node);
    // An unknown node, or an entity without methods, reads as unchecked.
    if (methods == null || methods.isEmpty())
    {
      return Boolean.FALSE;
    }
    boolean any = false;
    boolean all = true;
    for (MethodBuilder mb : methods)
    {
      boolean checked = Boolean.TRUE.equals(_states.get(mb));
      any |= checked;
      all &= checked;
    }
    return all ? Boolean.TRUE : (any ? null : Boolean.FALSE);
  }

  public void stateForPathChanged(TreePath path, Boolean newState)
  {
    if (path == null)
    {
      return;
    }
    setState(path.getLastPathComponent(), newState);
  }

  private void setState(Object node, Boolean newState)
  {
    // A mixed (null) state coming from the tree counts as unchecked.
    boolean checked = Boolean.TRUE.equals(newState);
    List<MethodBuilder> targets = new ArrayList<MethodBuilder>();
    if (node instanceof MethodBuilder)
    {
      targets.add((MethodBuilder) node);
    }
    else if (node == _root)
    {
      targets.addAll(allMethods());
    }
    else if (_methods.containsKey(node))
    {
      targets.addAll(_methods.get(node));
    }
    for (MethodBuilder mb : targets)
    {
      // Builders outside the tree and immutable builders keep their state, so checking an entity
      // can still leave it mixed.
      if (_states.containsKey(mb) && !mb.isImmutable())
      {
        _states.put(mb, Boolean.valueOf(checked));
      }
    }
    // Fires even when no state changed.
    fireChanged();
  }

  private List<MethodBuilder> allMethods()
  {
    List<MethodBuilder> all = new ArrayList<MethodBuilder>();
    for (EntityBuilder entity : _entities)
    {
      all.addAll(_methods.get(entity));
    }
    return all;
  }

  // ------------------------------------------------------------------ TreeModel

  public Object getRoot()
  {
    return _root;
  }

  public Object getChild(Object parent, int index)
  {
    if (parent == _root)
    {
      return _entities.get(index);
    }
    List<MethodBuilder> methods = _methods.get(parent);
    return (methods != null) ? methods.get(index) : null;
  }

  public int getChildCount(Object parent)
  {
    if (parent == _root)
    {
      return _entities.size();
    }
    // Method nodes are leaves, and unknown nodes have no children.
    List<MethodBuilder> methods = (parent instanceof MethodBuilder) ? null : _methods.get(parent);
    return (methods != null) ? methods.size() : 0;
  }

  public boolean isLeaf(Object node)
  {
    return node instanceof MethodBuilder;
  }

  /**
   * Labels are not editable; check boxes change through stateForPathChanged instead.
   */
  public void valueForPathChanged(TreePath path, Object newValue)
  {
  }

  public int getIndexOfChild(Object parent, Object child)
  {
    if (parent == _root)
    {
      return _entities.indexOf(child);
    }
    List<MethodBuilder> methods = (parent instanceof MethodBuilder) ? null : _methods.get(parent);
    return (methods != null) ? methods.indexOf(child) : -1;
  }

  public void addTreeModelListener(TreeModelListener l)
  {
    _listeners.add(TreeModelListener.class, l);
  }

  public void removeTreeModelListener(TreeModelListener l)
  {
    _listeners.remove(TreeModelListener.class, l);
  }

  private void fireChanged()
  {
    // One event naming only the root path, with no child indices, so listeners must refresh from
    // the root down.
    TreeModelEvent event = new TreeModelEvent(this, new Object[] { _root });
    for (TreeModelListener l : _listeners.getListeners(TreeModelListener.class))
    {
      l.treeNodesChanged(event);
    }
  }
}
