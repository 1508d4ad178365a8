/*
 * Lets the user move database tables into a chosen list, where each chosen table is held as a
 * NewEjbState produced by the CMP generator stored in the namespace. addSelectedObjects turns
 * picked table names into states and merges them, sorted, into chosenTablesModel.
 * convertSelectedAvailableItems and filterQueriedTables translate between those states and plain
 * table names, removing or adding the current schema prefix. _chosenTablesSet holds
 * schema-qualified names so a table is not added twice, and removeSelectedObjects takes each
 * removed state's table name out of it again. Selecting exactly one chosen state lets the user
 * edit its entity name, which savePendingEntityNameChanges validates and writes back; commit,
 * rollback and cancel all close the connection.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.ListSelectionEvent;

import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.CommitListener;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.ejb.cmp.CmpGenerator;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.panels.SelectDatabaseObjectsPanel;
import oracle.jdeveloper.resource.EJBArb;

public class CmpTablesPanel extends SelectDatabaseObjectsPanel implements CommitListener
{
    /**
     * The chosen state whose entity name the field shows; valueChanged keeps it null unless
     * exactly one chosen entry is selected.
     */
    NewEjbState _currEjbState;
    /**
     * Set on the first onEntry so the commit listener is registered only once however often the
     * page is entered.
     */
    private boolean _initialized;
  
    /**
     * Flavor used to read the NewEjbState carried by a Transferable from the chosen list; the
     * second argument is only its human-readable name.
     */
    private static final DataFlavor NEW_EJB_STATE_FLAVOR =
                                      new DataFlavor(NewEjbState.class, "oracle.jdeveloper.ejb.NewEjbState");

    public CmpTablesPanel()
    {
        // Enables the entity name field that valueChanged fills and savePendingEntityNameChanges
        // reads back.
        setIncludeEntityField(true);
    }
    
    public String getHelpID()
    {
        return "f1_ejb_cmpwiz_tables_html";
    }
    
    protected boolean forceUppercaseSchema()
    {
        return false;
    }
  
    /**
     * Writes only when a state is selected and the text differs from its name; an invalid name
     * first restores the old text and then throws, so the field never keeps a name that was not
     * saved.
     */
    protected void savePendingEntityNameChanges() throws TraversalException
    {
        String newEjbName = entityNameField.getText();
  
        if (_currEjbState != null &&
            !_currEjbState.getEjbName().equals(newEjbName))
        {
            // Check if new value is a valid EJB name
            if (!EjbUtils.isValidEjbName(newEjbName))
            {
                entityNameField.setText(_currEjbState.getEjbName());
                throw new TraversalException(EJBArb.format(748, newEjbName));
            }
  
            // Save updated value
            _currEjbState.setEjbName(newEjbName);
        }
    }
  
    /**
     * Builds a NewEjbState for each picked table not yet chosen, prefixing _currSchema when set,
     * so table EMP with schema HR becomes HR.EMP. Returns the first newly added state; if nothing
     * new was added but the first item was already chosen, returns a freshly generated state for
     * it; otherwise null. Items whose data cannot be read in TABLE_FLAVOR are skipped without
     * notice.
     */
    protected Object addSelectedObjects(Transferable[] selectedItems)
    {
        Object selectedObject = null;
        Object existingObject = null;
        ArrayList chosenList = new ArrayList();
  
        // Get a pointer to the CMP Generator instance
        CmpGenerator cmpGenerator = CmpProperties.getCmpGenerator(_namespace);
  
        for (int i=0; i < selectedItems.length; i++)
        {
            try
            {
                String schemaDotTable = (String) selectedItems[i].getTransferData(TABLE_FLAVOR);
                if (ModelUtil.hasLength(_currSchema))
                {
                    schemaDotTable = _currSchema + '.' + schemaDotTable;
                }
  
                // Checking the qualified name against the set keeps a table from appearing twice
                // when it is moved over again.
                if (!_chosenTablesSet.contains(schemaDotTable))
                {
                    // Perform table analysis
                    NewEjbState ejbState = cmpGenerator.generateEjbState(schemaDotTable);
  
                    // Save value of the first table selected for later
                    if (selectedObject == null) selectedObject = ejbState;
  
                    // Add value to set of chosen tables
                    _chosenTablesSet.add(schemaDotTable);
  
                    // Add value object to chosenList
                    chosenList.add(ejbState);
                }
                else
                {
                    // Only the first item gets a fallback state; later duplicates are simply
                    // ignored.
                    if (i == 0)
                    {
                        // The first table is already chosen; generate its state as a fallback selection
                        existingObject = cmpGenerator.generateEjbState(schemaDotTable);
                    }
                }
            }
            catch (IOException ioEx) {}
            catch (UnsupportedFlavorException ufEx) {}
        }
  
        // Merges the old entries and the new states into one array, sorts it, and rewrites the
        // model in place: with 2 existing and 1 new, a 3-slot array is sorted and written to slots
        // 0..2. Arrays.sort needs the states to be mutually Comparable, or it throws
        // ClassCastException.
        int prevSize = chosenTablesModel.getSize();
        int addedSize = chosenList.size();
        Object[] newChosenList = new Object[prevSize + addedSize];
        System.arraycopy(chosenTablesModel.toArray(), 0, newChosenList, 0, prevSize);
        System.arraycopy(chosenList.toArray(), 0, newChosenList, prevSize, addedSize);
  
        Arrays.sort(newChosenList);
        // The model is grown before setElementAt so every index up to prevSize + addedSize - 1
        // exists.
        chosenTablesModel.setSize(prevSize + addedSize);
        for (int i=0; i < newChosenList.length; i++)
        {
            chosenTablesModel.setElementAt(newChosenList[i], i);
        }
  
  
        return (selectedObject != null ? selectedObject : existingObject);
    }
  
    /**
     * Returns the shuttle selection mode.
     */
    protected int getShuttleMode()
    {
        return 0;
    }
  
    /**
     * Used when chosen entries move back: each selected NewEjbState becomes a StringSelection of
     * its table name for the available list. If the input is null or empty, the first item carries
     * no state, or any read fails, the input array is returned unchanged because it is replaced
     * only at the end.
     */
    protected Transferable[] convertSelectedAvailableItems(Transferable[] selectedItems)
    {
  
        if ((selectedItems != null) && (selectedItems.length > 0))
        {
            /*
             * The chosenTablesList shows NewEjbState objects, not Strings.  The selected
             * Transferables carry those NewEjbState objects, so each one is converted
             * into a StringSelection holding its table name.
             */
            try
            {
                NewEjbState ejbState = (NewEjbState) selectedItems[0].getTransferData(NEW_EJB_STATE_FLAVOR);
                if (ejbState != null)
                {
                    // Create a set to hold all of the table names (strings) in the available tables list
                    Transferable[] avail = _shuttle.getFromPicker().getAllSelectableItems();
                    // A null list of available items counts as empty.
                    int len = ((avail != null) ? avail.length : 0);
                    Set availSet = new HashSet(len);
                    for (int i=0; i < len; ++i)
                    {
                        availSet.add(avail[i].getTransferData(TABLE_FLAVOR));
                    }
  
                    ArrayList list = new ArrayList();
  
                    // Keep only the chosen tables that were returned by the
                    // query and are not already in the available tables list,
                    // so they can be re-inserted into the available list.
  
                    for (int i=0; i < selectedItems.length; ++i)
                    {
                        ejbState = (NewEjbState) selectedItems[i].getTransferData(NEW_EJB_STATE_FLAVOR);
  
                        // Note: the available table names often do not include the schema name, so strip it out for the test
                        String tableDotSchema = ejbState.getTable();
  
                        // With _currSchema HR, the name HR.EMP is compared as EMP; a name from
                        // another schema, or one without a dot, is kept as it is.
                        if (ModelUtil.hasLength(_currSchema))
                        {
                            int index = tableDotSchema.indexOf('.');
                            if (index >= 0)
                            {
                                String schemaName = tableDotSchema.substring(0, index);
                                if (_currSchema.equals(schemaName))
                                    tableDotSchema = tableDotSchema.substring(index+1);
                            }
                        }
  
                        // Tables that the current query did not return, or that are already
                        // available, are dropped so they neither show up out of place nor twice.
                        if ((_queriedTablesList != null) &&
                                _queriedTablesList.contains(tableDotSchema) &&
                                !availSet.contains(tableDotSchema))
                        {
                            list.add(new StringSelection(tableDotSchema));
                        }
                    }
                    // The result can be shorter than the input, or empty.
                    selectedItems = new Transferable[list.size()];
                    list.toArray(selectedItems);
                }
            }
            catch (IOException ioEx) {}
            catch (UnsupportedFlavorException ufEx) {}
        }
        return selectedItems;
    }
  
    /**
     * Removes from the freshly queried names each table already chosen, comparing qualified names:
     * with schema HR, a queried EMP is tested as HR.EMP against the chosen states' table names.
     */
    protected void filterQueriedTables(ArrayList queriedTables)
    {
        /**
         * Removing chosen tables
         */
        int len = chosenTablesModel.size();
        if (len > 0)
        {
            HashSet chosen = new HashSet(len);
            NewEjbState ejbState;
            StringBuffer strBuf = new StringBuffer();
  
            String schemaDot = (ModelUtil.hasLength(_currSchema) ? _currSchema+'.' : null);
  
            for (int i=len-1; i >= 0; --i)
            {
                ejbState = (NewEjbState) chosenTablesModel.get(i);
                chosen.add(ejbState.getTable());
            }
  
            for (Iterator iter=queriedTables.iterator(); iter.hasNext();)
            {
                // The buffer is reused for every name, so it must be cleared first.
                strBuf.setLength(0);
  
                if (schemaDot != null)
                    strBuf.append(schemaDot);
  
                strBuf.append((String)iter.next());
  
                // Iterator.remove lets entries be deleted during the loop without a
                // ConcurrentModificationException.
                if (chosen.contains(strBuf.toString()))
                    iter.remove();
  
            } // end-for
        }
    }
  
    /**
     * Only updates _chosenTablesSet, so the removed tables can be added again later; failed reads
     * are skipped.
     */
    protected void removeSelectedObjects(Transferable[] selectedItems)
    {
        for (int i=0; i < selectedItems.length; i++)
        {
            try
            {
                NewEjbState ejbState = (NewEjbState) selectedItems[i].getTransferData(NEW_EJB_STATE_FLAVOR);
  
                // Remove from the set of chosen tables
                _chosenTablesSet.remove(ejbState.getTable());
  
            }
            catch (IOException ioEx) {}
            catch (UnsupportedFlavorException ufEx) {}
        }
    }
  
    // EventListener implementation
    public void valueChanged(ListSelectionEvent e)
    {
        super.valueChanged(e);
  
        Object[] ejbStates = chosenTablesList.getSelectedValues();
        // An empty or multiple selection disables editing, because one field cannot show several
        // entity names.
        _currEjbState = (ejbStates != null && ejbStates.length == 1) ?
                        (NewEjbState) ejbStates[0] : null;
  
        if (_currEjbState != null)
        {
            entityNameField.setEnabled(true);
            entityNameField.setText(_currEjbState.getEjbName());
        }
        else
        {
            entityNameField.setEnabled(false);
            entityNameField.setText("");
        }
    }
  
    // WizardPanel implementation
    public void onEntry(TraversableContext tc)
    {
        // Must clear selection in order to properly load and save the entityName
        _currEjbState = null;
        super.onEntry(tc);
        // Reads the persistence manager from the context and falls back to the default for the
        // context's EJB version.
        String pmName = CmpProperties.getPersistenceManagerName(tc);
        if (!ModelUtil.hasLength(pmName))
        { // if PM setting is not found, try default
            pmName =
            EjbAppManager.getDefaultPersistenceManager(CmpProperties.getEjbVersion(tc));
        }
        // For "TopLink" the synonym and snapshot options are unchecked and disabled; for any other
        // manager they are re-enabled but keep their previous checked state.
        if ("TopLink".equals(pmName))
        {
            getSynonymsCheck().setEnabled(false);
            getSynonymsCheck().setSelected(false);
            getSnapshotsCheck().setEnabled(false);
            getSnapshotsCheck().setSelected(false);
        }
        else
        {
            getSynonymsCheck().setEnabled(true);
            getSnapshotsCheck().setEnabled(true);
        }
  
        // Without this flag every visit to the page would register another listener, and each
        // would close the connection again.
        if (!_initialized)
        {
            tc.getWizardCallbacks().addCommitListener(this);
            _initialized = true;
        }
    }
  
    // CommitListener implementation
    public void checkCommit(ApplyEvent event)
    {
    // no-op
    }
  
    /**
     * However the wizard ends, by commit, rollback or cancel, the page's database connection is
     * closed; checkCommit does nothing.
     */
    public void commit(ApplyEvent event)
    {
        closeConnection();
    }
  
    public void rollback(ApplyEvent event)
    {
        closeConnection();
    }
  
    public void cancel(ApplyEvent event)
    {
        closeConnection();
    }
}
