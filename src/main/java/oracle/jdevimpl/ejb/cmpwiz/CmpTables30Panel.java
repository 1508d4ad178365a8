/*
 * Table-selection page for the 3.0 CMP wizard, built on the generic database object chooser. It
 * offers tables, views and synonyms, allows renaming, and supplies its own TablesPicker as the
 * source list. On commit it records each selected object as a schema-qualified name in the wizard
 * context under chosenTables.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import java.util.HashSet;
import java.util.Set;

import oracle.ide.db.SchemaObjectDescriptor;
import oracle.ide.db.controls.DBObjectSourcePicker;
import oracle.ide.db.controls.SchemaObjectTargetPicker;
import oracle.ide.db.panels.SelectDBObjectsPanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProvider;
import oracle.jdeveloper.ejb.cmp.CmpProperties;

public class CmpTables30Panel extends SelectDBObjectsPanel
{
  private DBObjectProvider m_targetProvider;
  private Set _chosenTablesSet;
  private TablesPicker m_from;

  public String getHelpID()
  {
    return "f1_ejb_cmpwiz_tables_html";
  }


  @Override
  protected void init(boolean providerChanged, TraversableContext tc)
  {
    m_targetProvider = (DBObjectProvider)tc.get("DBObjectProvider");

    if (providerChanged)
    {
      // Before replacing the old provider, remove any of its objects.
      getToPicker().removeAllSelectableItems();
    }

    if (_chosenTablesSet != null)
    {
      _chosenTablesSet = null;
    }
    // The set is replaced on every init but not cleared in commit, so repeated commits after one
    // init accumulate names, and identical schema-qualified names collapse into one.
    _chosenTablesSet = new HashSet();

    super.init(providerChanged, tc);
  }

  protected String[] getAvailableTypes()
  {
    return new String[]
      {"TABLE", "VIEW", "SYNONYM"};
  }

  protected boolean canRenameObjects()
  {
    return true;
  }

  @Override
  public void commit(TraversableContext tc) throws TraversalException
  {
    super.commit(tc);

    SchemaObjectDescriptor[] selectedObjects =
      (SchemaObjectDescriptor[])getSelectedObjects();

    int len = selectedObjects.length;

    CmpProperties.getCmpGenerator(tc);

    for (int i = 0; i < len; i++)
    {

      // For example, schema HR and table EMP give HR.EMP.
      String schemaDotTable = selectedObjects[i].getSchema() + "." +
        selectedObjects[i].getName();
      _chosenTablesSet.add(schemaDotTable);
    }
    tc.put("chosenTables", _chosenTablesSet.toArray());

  }

  protected DBObjectSourcePicker getFromPicker()
  {
    // Created on first use and reused afterwards, tied to this page's target picker.
    if(m_from==null)
      m_from = new TablesPicker(getProvider(),(SchemaObjectTargetPicker)getToPicker());
    return m_from;
  }
  
}
