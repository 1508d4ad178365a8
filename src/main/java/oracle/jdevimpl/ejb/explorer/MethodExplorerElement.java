/*
 * Represents one EJB method of a bean as an explorer item, with labels, an icon, editing and
 * source navigation. edit refreshes the method info from the engine and picks a detail panel
 * subclass from the method's type code. It loads the panel and passes it to editImpl, which widens
 * the dialog, runs it and commits. A TraversalException during commit shows its message and
 * reopens the same panel, so the user can correct input until the commit succeeds or the dialog is
 * cancelled. goToSource finds the method by name and parameter list and falls back to editing when
 * no match exists.
 */
package oracle.jdevimpl.ejb.explorer;

import java.awt.Dimension;

import javax.swing.Icon;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.OffsetNavigationPoint;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.navigation.NavigationManager;
import oracle.ide.panels.TraversalException;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.engine.MethodEngine;
import oracle.jdevimpl.ejb.editor.BasicMethodDetailPanel;
import oracle.jdevimpl.ejb.editor.ComponentMethodDetailPanel;
import oracle.jdevimpl.ejb.editor.CreateMethodDetailPanel;
import oracle.jdevimpl.ejb.editor.FindMethodDetailPanel;
import oracle.jdevimpl.ejb.editor.HomeMethodDetailPanel;
import oracle.jdevimpl.ejb.editor.MethodDetailPanel;
import oracle.jdevimpl.ejb.editor.SelectMethodDetailPanel;

public class MethodExplorerElement extends EjbExplorerElement
{
  /**
   * Held method info; a non-new edit swaps it for the engine's entry matched from it.
   */
  private EjbMethodInfo _ejbMethodInfo;

  public MethodExplorerElement(EjbEngine ee, EjbMethodInfo emi)
  {
    super(ee);

    _ejbMethodInfo = emi;
  }

  public void edit()
  {
    edit(false);
  }

  public void edit(boolean isNew)
  {
    // Refresh happens before the switch so the panel choice follows the engine's current type
    // code.
    if (!isNew)
      _ejbMethodInfo = _ejbEngine.getMethod(_ejbMethodInfo);

    MethodDetailPanel mdp = null;

    // Choose the right method detail panel depending on the type of the
    // EJB container managed method.

    switch (_ejbMethodInfo.getEjbMethodType())
    {
      case 1 : mdp = new ComponentMethodDetailPanel(_ejbEngine, true); break;
      case 2 : mdp = new CreateMethodDetailPanel(_ejbEngine, true); break;
      case 3 : mdp = new FindMethodDetailPanel(_ejbEngine, true); break;
      case 4 : mdp = new HomeMethodDetailPanel(_ejbEngine, true); break;
      case 5 : mdp = new SelectMethodDetailPanel(_ejbEngine, true); break;
      // Any other type code, including 0, gets the basic panel.
      default : mdp = new BasicMethodDetailPanel(_ejbEngine, true);
    }

    // Unlike the field element, the panel is loaded even for a new method, so it starts from the
    // held info.
    mdp.load(_ejbMethodInfo);
    editImpl(isNew, mdp);
  }

  private void editImpl(boolean isNew, MethodDetailPanel mdp)
  {
    // Give the dialog a preferred width of at least 400 pixels.

    JEWTDialog dlg = mdp.getDialog(Ide.getMainWindow());
    Dimension dim = dlg.getSize();
    // Worked case: a dialog 320 wide gets a preferred size of 400 with its height kept, while one
    // 520 wide stays 520.
    double w = dim.getWidth();

    if (w < 400)
      w = 400;

    dim.setSize(w, dim.getHeight());
    dlg.setPreferredSize(dim);

    // Cancelling commits nothing and performs no rollback.
    if (WizardLauncher.runDialog(dlg))
    {
      try
      {
        if (isNew)
          mdp.commit(null);
        else
          mdp.commit(_ejbMethodInfo.copyTo(null));

        _ejbEngine.getEjbModuleEngine().commitTrans();
      }
      catch (TraversalException tex)
      {
        tex.showMessageDialog(Ide.getMainWindow());
        // The retry reuses the same panel, so the user's entries survive; each failed commit adds
        // one nested call.
        editImpl(isNew, mdp);
      }
    }
  }

  public void goToSource()
  {
    SourceFile sf = _ejbEngine.getBeanEngine().getSourceFile();

    if (sf != null)
    {
      try
      {
        Node node = NodeFactory.findOrCreate(sf.getURL());
        Context context = new Context(node);
        context.setProject(_ejbEngine.getProject());

        // Matching on both name and parameters keeps overloaded methods apart.
        SourceMethod sm = MethodEngine.findSourceMethod(_ejbEngine.getBeanEngine(), _ejbMethodInfo.name, _ejbMethodInfo.parameters);

        if (sm != null)
        {
          // Selection length is end minus start offset, so the whole method text is highlighted.
          OffsetNavigationPoint onp = new OffsetNavigationPoint(context, sm.getStartOffset(), sm.getEndOffset() - sm.getStartOffset());

          NavigationManager.getNavigationManager().navigateTo(onp, true);
        }
        else
          edit();
      }
      catch (Exception e)
      {
      }
    }
  }

  public Object getData()
  {
    return _ejbMethodInfo;
  }

  public void setData(Object data)
  {
    _ejbMethodInfo = (EjbMethodInfo) data;
  }

  public EjbMethodInfo getEjbMethodInfo()
  {
    return _ejbMethodInfo;
  }

  public void setEjbMethodInfo(EjbMethodInfo emi)
  {
    _ejbMethodInfo = emi;
  }

  public String getShortLabel()
  {
    // The short label is built from the name and parameters only; the remaining arguments are
    // passed as 0 and null.
    return EjbUtils.renderMethod(0, null, _ejbMethodInfo.name, _ejbMethodInfo.parameters, null);
  }

  public String getLongLabel()
  {
    return _ejbMethodInfo.toString();
  }

  public Icon getIcon()
  {
    return OracleIcons.getIcon("method.png");
  }
}
