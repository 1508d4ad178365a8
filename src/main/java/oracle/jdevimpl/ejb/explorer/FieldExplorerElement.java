/*
 * Represents one EJB field of a bean as an explorer item. It supplies labels and an icon for
 * display, opens a detail dialog to edit the field, and jumps to the field's declaration in the
 * bean source. Before editing an existing field, it re-reads the field from the engine by name and
 * loads it into the panel. After the dialog, it commits the panel and then the module transaction.
 * Any exception shows an error dialog and rolls the transaction back.
 */
package oracle.jdevimpl.ejb.explorer;

import javax.swing.Icon;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.OffsetNavigationPoint;
import oracle.ide.dialogs.ExceptionDialog;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.navigation.NavigationManager;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbFieldInfo;
import oracle.jdevimpl.ejb.editor.FieldDetailPanel;

public class FieldExplorerElement extends EjbExplorerElement
{
  /**
   * Current field info; a non-new edit replaces it with the engine's entry found by name, so
   * getters called afterwards return that refreshed object.
   */
  private EjbFieldInfo _ejbFieldInfo;

  public FieldExplorerElement(EjbEngine ee, EjbFieldInfo efi)
  {
    super(ee);

    _ejbFieldInfo = efi;
  }

  public void edit()
  {
    edit(false);
  }

  /**
   * When isNew is true the panel is left unloaded and commit receives null; otherwise the panel
   * starts from fresh engine data.
   */
  public void edit(boolean isNew)
  {
    FieldDetailPanel fdp = new FieldDetailPanel(_ejbEngine, true);

    if (!isNew)
    {
      _ejbFieldInfo = _ejbEngine.getField(_ejbFieldInfo.name);
      fdp.load(_ejbFieldInfo);
    }

    JEWTDialog dlg = fdp.getDialog(Ide.getMainWindow());
    dlg.setSize(100, 100);

    try
    {
      // Commit only runs when the dialog returns true; a cancelled dialog leaves the transaction
      // untouched.
      if (WizardLauncher.runDialog(dlg))
      {
        if (isNew)
          fdp.commit(null);
        else
          fdp.commit(_ejbFieldInfo.copyTo(null));

        // An exception from either the panel commit or commitTrans reaches the catch below, which
        // rolls back the module transaction.
        _ejbEngine.getEjbModuleEngine().commitTrans();
      }
    }
    catch (Exception e)
    {
      ExceptionDialog.showExceptionDialog(new Context(), e);
      _ejbEngine.getEjbModuleEngine().rollbackTrans();
    }
  }

  public Object getData()
  {
    return _ejbFieldInfo;
  }

  public void setData(Object data)
  {
    _ejbFieldInfo = (EjbFieldInfo) data;
  }

  public EjbFieldInfo getEjbFieldInfo()
  {
    return _ejbFieldInfo;
  }

  public void setEjbFieldInfo(EjbFieldInfo efi)
  {
    _ejbFieldInfo = efi;
  }

  public void goToSource()
  {
    SourceFile sf = _ejbEngine.getBeanEngine().getSourceFile();

    if (sf != null)
    {
      try
      {
        // Navigation needs a context whose node is the bean's source file and whose project is the
        // engine's project.
        Node node = NodeFactory.findOrCreate(sf.getURL());
        Context context = new Context(node);
        context.setProject(_ejbEngine.getProject());

        SourceClass sc = _ejbEngine.getBeanEngine().getSourceClass();
        String relFieldName = _ejbFieldInfo.getName();
        SourceFieldVariable sfv = sc.getSourceFieldVariable(relFieldName);

        // If the bean class has no variable with this field's name, the edit dialog opens instead
        // of navigating.
        if (sfv != null)
        {
          // Length is end minus start, e.g. offsets 120 to 145 select 25 characters.
          OffsetNavigationPoint onp = new OffsetNavigationPoint(context, sfv.getStartOffset(), sfv.getEndOffset() - sfv.getStartOffset());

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

  public String getShortLabel()
  {
    return _ejbFieldInfo.render();
  }

  public String getLongLabel()
  {
    return _ejbFieldInfo.toString();
  }

  public Icon getIcon()
  {
    return OracleIcons.getIcon("field.png");
  }
}
