/*
 * Builds and refreshes a tree of the fields and methods of the EJB selected in the IDE, and
 * supplies the context-menu and default actions for its nodes. stateChanged drives the lifecycle.
 * showMe resolves an EjbEngine from the context, observes the jar node and the container's
 * sources, and fills two folders under a root folder; closeMe saves folder expansion and drops all
 * of that. Observer updates restart a short one-shot timer whose firing calls annotate, which
 * rebuilds both lists through setList. Context-menu items are created once per show and chosen per
 * selected element type in menuWillShow.
 */
package oracle.jdevimpl.ejb.explorer;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.explorer.IconOverlayCache;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Observer;
import oracle.ide.model.Project;
import oracle.ide.model.Reference;
import oracle.ide.model.Subject;
import oracle.ide.model.UpdateMessage;
import oracle.ide.util.Assert;
import oracle.ideimpl.explorer.BaseTreeExplorer;
import oracle.ideimpl.explorer.ExplorerNode;
import oracle.ideimpl.explorer.ExplorerWindowImpl;
import oracle.javatools.icons.OracleIcons;
import oracle.jdeveloper.JDeveloperMenuConstants;
import oracle.jdeveloper.ejb.EjbAddin;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbContainer;
import oracle.jdeveloper.ejb.EjbController;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbFieldInfo;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdeveloper.xml.j2ee.ejb.EjbJarNode;
import oracle.jdevimpl.ejb.editor.EjbModuleEditor;

/**
 * EjbExplorer provides interactive navigation through the fields and methods
 * of an EJB.
 */

public class EjbExplorer extends BaseTreeExplorer 
                         implements Observer, ContextMenuListener
{
   public static final String EJB_ENGINE = "_ejbEngine";

   /**
    * The context as passed in, kept apart from the copy given to the superclass; showMe reads the
    * project and node from it, and once closeMe nulls it, showMe only registers the menu listener
    * until setContext is called again.
    */
   private Context              _context; 

   /**
    * Container of the shown EJB; closeMe detaches from its jar node, and handleDefaultAction
    * overwrites it from the menu context.
    */
   private EjbContainer         _ejbContainer; 

   /**
    * Source of field and method data for both folders; reset at the start of each showMe, and
    * while it is null setFields and setMethods do nothing.
    */
   private EjbEngine            _ejbEngine;

   /**
    * Set once addChildren has built the folder nodes; annotate refreshes the lists only after
    * this, because setList needs those nodes.
    */
   private boolean              _rootFoldersCreated;

   /**
    * Per-show flag for the lazily built menu items; closeMe clears it along with the items, so the
    * next popup rebuilds them.
    */
   private boolean              _contextMenuItemsInitialized;
   
   /**
    * Tree nodes for the root and the two folders; showMe and closeMe build tree paths from the
    * folder nodes to set and read expansion.
    */
   private ExplorerNode         _rootTNode;
   private ExplorerNode         _fieldsTNode;
   private ExplorerNode         _methodsTNode;

   /**
    * Model folders behind those nodes; each holds the explorer elements that setList updates in
    * place.
    */
   private EjbExplorerFolder    _rootFolder;
   private EjbExplorerFolder    _fieldsFolder;
   private EjbExplorerFolder    _methodsFolder;

   // These items were static while _contextMenuItemsInitialized is per instance, so
   // closeMe on one explorer nulled the items of every other open explorer, which then added null
   // items to its menu. They now belong to each explorer.
   private JMenuItem _editFieldsItem;
   private JMenuItem _editMethodsItem;
   private JMenuItem _goToSourceItem;
   private JMenuItem _propertiesItem;
   private JMenu     _newEjbMethodSubMenu;
   private JMenuItem _newBusinessMethodItem;
   private JMenuItem _newCreateMethodItem;
   private JMenuItem _newFinderMethodItem;
   private JMenuItem _newHomeMethodItem;
   private JMenuItem _newSelectMethodItem;
   private JMenuItem _newOrdinaryMethodItem;
   private JMenuItem _removeFieldItem;
   private JMenuItem _removeMethodItem;

   /**
    * True from the end of showMe until closeMe; the timer callback checks it so a hidden explorer
    * is not rebuilt.
    */
   private boolean          _isVisible;

   /**
    * False for EJB type 4, in which case no fields folder is created, refreshed or expanded.
    */
   private boolean _showFields;
   /**
    * Expansion state carried from closeMe to the next showMe; both start true so a first show
    * opens both folders, and closeMe only overwrites them.
    */
   private boolean _isFieldsExpanded    = true;
   private boolean _isMethodsExpanded   = true;

   private Timer                _timer;

   /**
    * Returns a one-shot 250 ms Swing timer, created on first use, whose firing calls
    * annotate(null). update restarts it, so a burst of changes gives one rebuild: updates at 0,
    * 100 and 200 ms fire once at 450 ms.
    */
   private Timer getTimer()
   {
      if (_timer == null)
      {
         ActionListener task = new ActionListener()
         {
            public void actionPerformed(ActionEvent evt)
            {
               // A timer still pending when the explorer was hidden can fire; this check skips the
               // rebuild in that case.
               if (_isVisible)
               {
                  EjbExplorer.this.annotate(null);
               }
            }
         };
         _timer = new Timer(250 , task);
         _timer.setRepeats(false);
      }
      return _timer;
   }

   public EjbExplorer()
   {
      super();
      
      setOverlayCache(IconOverlayCache.getInstance());
   }

   public void setContext(Context ctx)
   {
      _context = ctx;
   }

   /**
    * Lazily creates the unlabelled root folder that showMe sets as the selection of the superclass
    * context; closeMe nulls it so each show gets a new one.
    */
   private Element getRootFolder()
   {
      if (_rootFolder == null)
      {
         _rootFolder = new EjbExplorerFolder(null, null, null);
      }

      return _rootFolder;
   }

   /**
    * State 0 shows the explorer, states 1 and 2 close it, and any other value is only reported
    * through Assert. Exceptions from either path are caught here, so the caller never sees them.
    */
   public void stateChanged(int state)
   {
      ContextMenu cm = getContextMenu();
      try
      {
         switch (state)
         {
         case 0:
            showMe(cm);
            break;
         case 1:
         case 2:
            closeMe(cm);
            break;
         default:
            Assert.println("EjbExplorer: Unknown state "+state);
            break;
         }
      }
      catch( Exception e )
      {
         // Exceptions while showing or closing are ignored.
      }
   }

   /**
    * Without a context the tree is left as is, but the menu listener is still registered and the
    * explorer marked visible; a context with no project, or whose node or element is not an
    * EjbContainer, returns early with neither done.
    */
   private void showMe(ContextMenu cm)
   {
      _ejbEngine = null;
      
      // Must have a context for this stuff to work
      if (_context != null)
      {
         Project project = _context.getProject();
         if (project == null)
         {
            return;
         }

         EjbModuleEngine ejbModuleEngine = EjbAppManager.getEjbModuleEngine(project);
         if (ejbModuleEngine != null)
         {
            EjbJarNode ejbJarNode = EjbAppManager.findEjbJarNode(project);
            if (ejbJarNode != null)
            {
               // Detach then attach keeps one registration on the jar node however often the
               // explorer is shown; its changes reach update and schedule a rebuild.
               ejbJarNode.detach(this);
               ejbJarNode.attach(this);
            }

            // The selected node is used first; the selected element is the fallback when no node
            // is set.
            Element elem = _context.getNode();
            if (elem == null)
            {
               elem = _context.getElement();
            }
            if (elem instanceof EjbContainer)
            {
               _ejbContainer = (EjbContainer)elem;
               // Each source of the container is observed the same way, so a change to any of them
               // refreshes the lists.
               Iterator iter = _ejbContainer.getSources();
               while (iter.hasNext())
               {
                  Subject subject = (Subject)iter.next();
                  subject.detach(this);
                  subject.attach(this);
               }
               _ejbEngine = _ejbContainer.getEjbEngine();
            }
         }

         if (_ejbEngine == null)
         {
            return;
         }

         // This value gates createRootFolders, setFields and the expansion steps below, so it must
         // be set before they run.
         _showFields = 4 != _ejbEngine.getEjbType();

         // The superclass works from a copy whose selection is the root folder, while _context
         // keeps the original selection.
         Context newContext = new Context(_context);
         newContext.setSelection(new Element[]{ getRootFolder() });
         super.setContext(newContext);

         _addChildren();
         if (tree != null)
         {
            TreePath path = null;
            // path ends as the last folder expanded, so the fields folder is selected when both
            // are expanded, the methods folder when only it is, and nothing when neither is.
            if (_isMethodsExpanded)
            {
               path = new TreePath(_methodsTNode.getPath());
               tree.expandPath(path);
            }
            if (_showFields && _isFieldsExpanded)
            {
               path = new TreePath(_fieldsTNode.getPath());
               tree.expandPath(path);
            }
            if (path != null)
            {
               tree.setSelectionPath(path);
            }
            // Scroll to the top of the panel
            ((JScrollPane)getGUI()).getViewport().setViewPosition(new Point(0, 0));
         }
      }

      // Removing before adding keeps this explorer a single listener on the menu, so menuWillShow
      // runs once per popup.
      if (cm != null)
      {
         cm.removeContextMenuListener(this);
         cm.addContextMenuListener(this);
      }
      
      _isVisible = true;
   }

   /**
    * Saves the expansion state of both folders for the next show, then drops every observer link,
    * tree child and cached menu item. The menu items belong to this explorer (no longer static, see
    * as at their declaration), so closing it leaves other explorers' items alone.
    */
   private void closeMe(ContextMenu cm)
   {
      if (cm != null)
      {
         cm.removeContextMenuListener(this);
      }
      
      // Expansion is read before the nodes are nulled below, since the paths are built from them;
      // when fields are not shown the saved fields state keeps its earlier value.
      if (tree != null)
      {
         if (_methodsTNode != null)
         {
            _isMethodsExpanded = tree.isExpanded(new TreePath(_methodsTNode.getPath()));
         }
         if (_showFields && (_fieldsTNode != null))
         {
            _isFieldsExpanded = tree.isExpanded(new TreePath(_fieldsTNode.getPath()));
         }
      }

      if (_ejbContainer != null)
      {
         EjbJarNode ejbJarNode = _ejbContainer.getEjbJarNode();
         if (ejbJarNode != null)
         {
            ejbJarNode.detach(this);
         }
      }

      if (_fieldsFolder != null)
      {
         _fieldsFolder.removeAll();
      }

      if (_methodsFolder != null)
      {
         _methodsFolder.removeAll();
      }

      if (_fieldsTNode != null)
      {
         _fieldsTNode.removeAllChildren();
      }

      if (_methodsTNode != null)
      {
         _methodsTNode.removeAllChildren();
      }
   
      _context = null;
      _ejbContainer = null;
      _ejbEngine = null;
      
      // Clearing both flags makes the next addChildren rebuild the folders and the next popup
      // rebuild the menu items.
      _rootFoldersCreated = false;
      _contextMenuItemsInitialized = false;

      _rootTNode = null;
      _fieldsTNode = null;
      _methodsTNode = null;

      _rootFolder = null;
      _fieldsFolder = null;
      _methodsFolder = null;

      _editFieldsItem = null;
      _editMethodsItem = null;
      _goToSourceItem = null;
      _propertiesItem = null;
      _newEjbMethodSubMenu = null;
      _newBusinessMethodItem = null;
      _newCreateMethodItem = null;
      _newFinderMethodItem = null;
      _newHomeMethodItem = null;
      _newSelectMethodItem = null;
      _newOrdinaryMethodItem = null;
      _removeFieldItem = null;
      _removeMethodItem = null;
      
      // The next update creates a new timer through getTimer.
      _timer = null;
      
      _isVisible = false;
   }

   /**
    * Rebuilds both lists before the superclass annotates, but only once the folder nodes exist;
    * any exception is caught and leaves the result null.
    */
   protected Element annotate(Context context)
   {
      Element elem = null;
      try
      {
         if (_rootFoldersCreated)
         {
            _addChildren();
         }
         elem = super.annotate(context);
      }
      catch (Exception e)
      {
      }
      return elem;
   }

   /**
    * The first call after a show supplies the root tree node, under which the fields and methods
    * folders are built once; closeMe clears the flag so the next show builds them again.
    */
   public void addChildren(TNode troot)
   {
      super.addChildren(troot);
      troot.getData();
      ExplorerNode root = (ExplorerNode) troot;
      if (!_rootFoldersCreated)
      {
         _rootTNode = root;
         createRootFolders();
         _rootFoldersCreated = true;
      }
   }

   /**
    * Refreshes fields only for EJBs that show them, then the methods.
    */
   private void _addChildren()
   {
      if (_showFields)
      {
         setFields();
      }
      setMethods();
   }

   /**
    * Each folder is created only if missing, with the same resource string as short and long
    * label; menuWillShow and handleDefaultAction compare the short label with that string to tell
    * the folders apart. _rootTNode must already be set by addChildren.
    */
   private void createRootFolders()
   {
      if (_showFields && (_fieldsFolder == null))
      {
         _fieldsFolder = new EjbExplorerFolder(
                             EJBArb.getString(1040), 
                             EJBArb.getString(1040),
                             OracleIcons.getIcon("folder.png"));
         _fieldsTNode = (ExplorerNode)createTNode(_fieldsFolder);
         _fieldsTNode.setOwner(this);
         _rootTNode.add(_fieldsTNode);
      }

      if (_methodsFolder == null)
      {
         _methodsFolder = new EjbExplorerFolder(
                             EJBArb.getString(1041), 
                             EJBArb.getString(1041),
                             OracleIcons.getIcon("folder.png"));
         _methodsTNode = (ExplorerNode)createTNode(_methodsFolder);
         _methodsTNode.setOwner(this);
         _rootTNode.add(_methodsTNode);
      }
   }

   /**
    * Passes the engine's current fields to setList; does nothing without an engine.
    */
   private void setFields()
   {
      if (_showFields && (_ejbEngine != null))
      {
         setList(EjbExplorerElement.FIELD, 
                 _fieldsTNode, _fieldsFolder, _ejbEngine.getFields());
      }
   }

   private void setMethods()
   {
      if (_ejbEngine != null)
      {
         setList(EjbExplorerElement.METHOD, 
                 _methodsTNode, _methodsFolder, _ejbEngine.getMethods());
      }
   }

   /**
    * Brings a folder and its tree node in line with dataItems by position: after filtering and
    * sorting, item i is written into child i, extra items become new children and surplus children
    * are removed, with one added or removed event for the folder. Example: 3 children and 5 items
    * update children 0 to 2, append 2 elements and fire childrenAdded with those 2; 5 children and
    * 3 items update 3 and remove the last 2. Equal counts fire no event.
    */
   private void setList(int elemType, TNode tnode, EjbExplorerFolder folder, Object[] dataItems)
   {
      // Expansion is read now and reapplied at the end, so the rebuild leaves the folder open or
      // closed as it was.
      TreePath path = new TreePath(tnode.getPath());
      boolean isCollapsed = tree.isCollapsed(path);

      // Non-public methods are dropped from the list; they are not shown
      // in the explorer.
      if (elemType == EjbExplorerElement.FIELD ||
          elemType == EjbExplorerElement.METHOD)
      {
         List list = new ArrayList();
         int len = (dataItems == null) ? 0 : dataItems.length;
         for (int i = 0; i < len; i++)
         {
            // Only MethodInfo items are tested for public access; any other item passes unchanged.
            if (!(dataItems[i] instanceof MethodInfo) ||
                Modifier.isPublic(((MethodInfo)dataItems[i]).modifiers))
            {
               list.add(dataItems[i]);
            }
         }
         // The array is replaced even when empty, so newCount below counts only kept items.
         dataItems = new Object[list.size()];
         if (list.size() > 0) list.toArray(dataItems);
      }

      List   list     = folder.getListOfChildren();
      int    oldCount = list.size();
      int    newCount = (dataItems == null) ? 0 : dataItems.length;
      Object o;

      // At most one of these lists is created, chosen by the count difference, and that choice
      // decides which event fires at the end.
      List added = (oldCount < newCount)  ? new ArrayList() : null;
      List removed = (newCount < oldCount)  ? new ArrayList() : null;

      // Items must be mutually Comparable or Arrays.sort throws ClassCastException; source files
      // keep their given order.
      if (dataItems != null && elemType != EjbExplorerElement.SOURCE_FILE)
      {
         Arrays.sort(dataItems);
      }
      // Tree children are walked in step with the first oldCount folder children so each reused
      // child is marked changed.
      Enumeration e         = tnode.getChildTNodes();

      // Existing children are updated in place, new ones are appended.
      for (int i=0; i<newCount; i++)
      {
         Element elem = null;
         // A reused child gets the new data and the current engine, which may differ from the
         // engine it was built with.
         if (i < oldCount)
         {
            o = list.get(i);
            if (o instanceof Element)
            {
               elem = (Element)o;
            }
            else if (o instanceof Reference)
            {
               elem = (Element)((Reference)o).getData();
            }
            else
            {
               continue;
            }
            if (elem instanceof EjbExplorerElement)
            {
               EjbExplorerElement eee = (EjbExplorerElement)elem;
               eee.setData(dataItems[i]);
               eee.setEjbEngine(_ejbEngine);
            }
            if (e.hasMoreElements())
            {
               TNode childTNode = (TNode)e.nextElement();
               nodeChanged(childTNode);
            }
         }
         else
         {
            // Source files are added as given; fields and methods are wrapped by
            // createEjbExplorerElement.
            if (elemType == EjbExplorerElement.SOURCE_FILE)
            {
               o = (Element)dataItems[i];
            }
            else
            {
               o = createEjbExplorerElement(elemType, _ejbEngine, dataItems[i]);
            }
            folder.add((Element)o);
            // added is non-null here because this branch only runs when newCount exceeds oldCount.
            added.add(o);
         }
      }

      if (oldCount > newCount)
      {
         for (int i=newCount; i<oldCount; i++)
         {
            o = list.get(i);
            Element elem = null;
            if (o instanceof Element)
               elem = (Element)o;
            else if (o instanceof Reference)
               elem = (Element)((Reference)o).getData();
            else
               continue;
            folder.remove(elem);
            removed.add(elem);
         }
      }

      if (added != null)
      {
         UpdateMessage.fireChildrenAdded(folder, added);
      }
      else if (removed != null)
      {
         UpdateMessage.fireChildrenRemoved(folder, removed);
      }
      
      if (isCollapsed)
      {
         tree.collapsePath(path);
      }
      else
      {
         tree.expandPath(path);
      }
   }

   /**
    * Wraps a field or method info in its explorer element; any other type gives null, and data of
    * the wrong class throws ClassCastException at the cast.
    */
   private EjbExplorerElement createEjbExplorerElement(int elemType, EjbEngine ejbEngine, Object data)
   {
      switch (elemType)
      {
      case EjbExplorerElement.FIELD :
         return new FieldExplorerElement(ejbEngine, (EjbFieldInfo)data);

      case EjbExplorerElement.METHOD :
         return new MethodExplorerElement(ejbEngine, (EjbMethodInfo)data);
         
      default :
         return null;
      }
   }

   /**
    * Receives changes from the jar node and container sources attached in showMe. Closing messages
    * cancel a pending rebuild without creating a timer; every other message restarts the 250 ms
    * delay.
    */
   public void update(Object observed, UpdateMessage change)
   {
      int msgId = change.getMessageID();
      if (msgId == UpdateMessage.OBJECT_CLOSING || msgId == UpdateMessage.OBJECT_CLOSED)
      {
         if (_timer != null)
         {
            _timer.stop();
         }
      }
      else
      {
         getTimer().restart();
      }
   }
   
   /* (non-Javadoc)
    * @see oracle.ide.controller.ContextMenuListener#menuWillShow(oracle.ide.controller.ContextMenu)
    */
   public void menuWillShow(ContextMenu popup)
   {
      // Acts only for popups over an explorer window; menus of other views are left alone.
      Context context = popup.getContext();
      if (context == null || !(context.getView() instanceof ExplorerWindowImpl))
      {
         return;
      }
      
      // Items are built on the first popup after each show, with the popup serving as the menu
      // manager.
      if (!_contextMenuItemsInitialized)
      {
         initContextMenuItems(popup);
      }

      String shortLabel;
      Element elem = context.getElement();
      Node    node = context.getNode();
      // For folders and explorer elements the popup is cleared and refilled; any other selection
      // leaves the popup as others built it.
      if (elem instanceof EjbExplorerFolder)
      {
         popup.removeAll();

         // Items applicable to folders
         shortLabel = ((EjbExplorerFolder)elem).getShortLabel();
         if (EJBArb.getString(1040).equals(shortLabel))
         {
            popup.add(_editFieldsItem);
         }
         else if (EJBArb.getString(1041).equals(shortLabel))
         {
            // Without an engine, the engine of the selected container is used and kept; if none is
            // found the popup is left empty.
            if (_ejbEngine == null)
            {
               if (node instanceof EjbContainer)
               {
                  EjbContainer ejbContainer = (EjbContainer)context.getNode();
                  _ejbEngine = ejbContainer.getEjbEngine();
               }
            }
            if (_ejbEngine == null)
            {
               return;
            }
            // The submenu is refilled on every popup to match this EJB's version and type.
            populateNewEjbMethodSubMenu(popup, 
               EjbUtils.getEjbVersionId(_ejbEngine.getEjbVersion()),
               _ejbEngine.getEjbType());
            popup.add(_newEjbMethodSubMenu);
            popup.add(_editMethodsItem);
         }
      }
      else if (elem instanceof FieldExplorerElement)
      {
         popup.removeAll();

         // Items applicable to elements 
         popup.add(_goToSourceItem);
         popup.add(_propertiesItem);
         popup.add(_removeFieldItem);
      }
      else if (elem instanceof MethodExplorerElement)
      {
         popup.removeAll();

         // Items applicable to elements 
         popup.add(_goToSourceItem);
         popup.add(_propertiesItem);
         popup.add(_removeMethodItem);
      }
   }

   /* (non-Javadoc)
    * @see oracle.ide.controller.ContextMenuListener#menuWillHide(oracle.ide.controller.ContextMenu)
    */
   public void menuWillHide(ContextMenu popup)
   {
   }

   /**
    * Returns true when the selection was handled: field and method elements go to their source,
    * and a folder under an EjbContainer opens the module editor dialog for that EJB; anything else
    * returns false.
    */
   public boolean handleDefaultAction(Context context)
   {
      Element elem = context.getElement();
      Node    node = context.getNode();

      if (elem instanceof FieldExplorerElement)
      {
         FieldExplorerElement ejbElem = (FieldExplorerElement)elem;
         
         ejbElem.goToSource();
      }
      else if (elem instanceof MethodExplorerElement)
      {
         MethodExplorerElement ejbElem = (MethodExplorerElement)elem;
         
         ejbElem.goToSource();
      }
      else if (elem instanceof EjbExplorerFolder)
      {
         if (!(node instanceof EjbContainer))
         {
            return false;
         }
         // This replaces the container set by showMe with the one from the given context.
         _ejbContainer = (EjbContainer)context.getNode();
         EjbModuleEngine ejbModuleEngine = _ejbContainer.
            getEjbModuleContainer().getEjbModuleEngine();
         String ejbName = _ejbContainer.getEjbName();
         
         // The fields folder opens the dialog with resource string 769, any other folder with 768.
         EjbModuleEditor.showDialog(  Ide.getMainWindow(), ejbModuleEngine, ejbName,
            ((EjbExplorerFolder)elem).getShortLabel().equals(EJBArb.getString(1040)) ?
            EJBArb.getString(769) :
            EJBArb.getString(768));
      }
      else
      {
         return false;
      }
      return true;
   }

   /**
    * Creates every menu item from controller actions in one pass; the flag is checked again inside
    * this synchronized method so concurrent callers build them once. If EjbAddin is not loaded
    * nothing is created and the flag stays false, so the next popup tries again.
    */
   private synchronized void initContextMenuItems(MenuManager mgr)
   {
      if (!_contextMenuItemsInitialized)
      {
         EjbAddin ejbAddin = (EjbAddin)
                             AddinManager.getAddinManager().getAddin(EjbAddin.class);
         if (ejbAddin != null)
         {
            IdeAction  action;

            // Items applicable to folders
            action = EjbController.getAction(EjbController.EDIT_FIELDS_CMD_ID, EJBArb.getString(378), 
                                             EJBArb.getInteger(379));
            _editFieldsItem = mgr.createMenuItem(
               action, JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);
            
            action = EjbController.getAction(EjbController.EDIT_METHODS_CMD_ID, EJBArb.getString(380),
                                             EJBArb.getInteger(381));
            _editMethodsItem = mgr.createMenuItem(
               action, JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);

            // Items applicable to elements
            action = EjbController.getAction(EjbController.GO_TO_SOURCE_CMD_ID, EJBArb.getString(1046),
                                             EJBArb.getInteger(1047));
            _goToSourceItem = mgr.createMenuItem(
               action, JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);

            action = EjbController.getAction(EjbController.PROPERTIES_CMD_ID, EJBArb.getString(1048),
                                             EJBArb.getInteger(1049));
            _propertiesItem = mgr.createMenuItem(
               action, JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);

            // The submenu's contents are chosen per popup by populateNewEjbMethodSubMenu, not
            // here.
            _newEjbMethodSubMenu = mgr.createSubMenu(
                  EJBArb.getString(1050),
                  EJBArb.getInteger(1051), 1.0f);
            
            action      = EjbController.getAction(EjbController.NEW_BUSINESS_METHOD_CMD_ID, 
               EJBArb.getString(1052),
               EJBArb.getInteger(1053));
            _newBusinessMethodItem = mgr.createMenuItem(
               action, JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);
            
            action      = EjbController.getAction(EjbController.NEW_CREATE_METHOD_CMD_ID, 
               EJBArb.getString(1054),
               EJBArb.getInteger(1055));
            _newCreateMethodItem = mgr.createMenuItem(
               action, JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);
            
            action      = EjbController.getAction(EjbController.NEW_FINDER_METHOD_CMD_ID, 
               EJBArb.getString(1056),
               EJBArb.getInteger(1057));
            _newFinderMethodItem = mgr.createMenuItem(
               action, JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);
            
            action      = EjbController.getAction(EjbController.NEW_HOME_METHOD_CMD_ID, 
               EJBArb.getString(1058),
               EJBArb.getInteger(1059));
            _newHomeMethodItem = mgr.createMenuItem(
               action, JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);
            
            action      = EjbController.getAction(EjbController.NEW_SELECT_METHOD_CMD_ID, 
               EJBArb.getString(1060),
               EJBArb.getInteger(1061));
            _newSelectMethodItem = mgr.createMenuItem(
               action, JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);
            
            action      = EjbController.getAction(EjbController.NEW_ORDINARY_METHOD_CMD_ID, 
               EJBArb.getString(1062),
               EJBArb.getInteger(1063));
            _newOrdinaryMethodItem = mgr.createMenuItem(
               action, JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);

            action = EjbController.getAction(EjbController.REMOVE_FIELD_CMD_ID, 
               EJBArb.getString(1070),
               EJBArb.getInteger(1071));
            _removeFieldItem = mgr.createMenuItem(
               action, JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);

            action = EjbController.getAction(EjbController.REMOVE_METHOD_CMD_ID, 
               EJBArb.getString(1068),
               EJBArb.getInteger(1069));
            _removeMethodItem = mgr.createMenuItem(
               action, JDeveloperMenuConstants.WEIGHT_EDIT_PROPERTIES);
   
            // Set only after every item exists.
            _contextMenuItemsInitialized = true;
         }
      }
   }
   
   /**
    * Type 2 gets business and create for version id 1, plus finder, home and select for ids 2 and
    * 3; type 1 gets business and create, and type 4 ordinary and create, for ids 1 to 3. Any other
    * type or id leaves the submenu empty.
    */
   private void populateNewEjbMethodSubMenu(MenuManager mgr, int ejbVersionId, int ejbType)
   {
      // clear all existing menu items and then
      // add the correct menu items for the version of the ejb
      _newEjbMethodSubMenu.removeAll();

      if (ejbType == 2)
      {
         switch (ejbVersionId)
         {
         case 1 :
            mgr.add(_newBusinessMethodItem, _newEjbMethodSubMenu, 1.0f);
            mgr.add(_newCreateMethodItem, _newEjbMethodSubMenu, 1.0f);
            break;
         case 2 :
         case 3 :
            mgr.add(_newBusinessMethodItem, _newEjbMethodSubMenu, 1.0f);
            mgr.add(_newCreateMethodItem, _newEjbMethodSubMenu, 1.0f);
            mgr.add(_newFinderMethodItem, _newEjbMethodSubMenu, 1.0f);
            mgr.add(_newHomeMethodItem, _newEjbMethodSubMenu, 1.0f);
            mgr.add(_newSelectMethodItem, _newEjbMethodSubMenu, 1.0f);
            break;
         }
      }
      else if (ejbType == 1)
      {
         switch (ejbVersionId)
         {
         case 1 :
         case 2 :
         case 3 :
            mgr.add(_newBusinessMethodItem, _newEjbMethodSubMenu, 1.0f);
            mgr.add(_newCreateMethodItem, _newEjbMethodSubMenu, 1.0f);
            break;
         }
      }
      else if (ejbType == 4)
      {
         switch (ejbVersionId)
         {
         case 1 :
         case 2 :
         case 3 :
            mgr.add(_newOrdinaryMethodItem, _newEjbMethodSubMenu, 1.0f);
            mgr.add(_newCreateMethodItem, _newEjbMethodSubMenu, 1.0f);
            break;
         }
      }
   }
}
