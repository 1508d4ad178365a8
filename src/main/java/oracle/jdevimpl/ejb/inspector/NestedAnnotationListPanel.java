package oracle.jdevimpl.ejb.inspector;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import oracle.bali.xml.gui.swing.util.UIUtils;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.columnlayout.LayoutBuilder;

/**
 * A panel showing list entries as table rows, with a trailing delete column.
 */
abstract class NestedAnnotationListPanel extends JPanel implements VetoableChangeListener  {
    /**
     * Equals the number of data columns, so the delete checkbox is always the last column.
     */
    private int DELETE_COL_INDEX;
    private int[] m_colWidths;
    protected JTable m_table = new JTable();
    private JScrollPane m_scrollPane = new JScrollPane();
    private List m_list;
    private JButton m_addBtn = new JButton();
    private int ncols;

    /**
     * Add the table headers used as column names.
     *
     * @param header A vector of column names
     */
    protected abstract void addHeaders( Vector header);

    /**
     * Add a default values for a row in the JTable
     *
     * @param values(Out) Vector of values
     */
    protected abstract void addDefaultValues( Vector values);

    /**
     * Add the values to display for a row in the JTable
     * @param values(Out) A vector of values
     * @param value Value where JTable value are derived
     */
    protected abstract void addValues(Vector values, Object value);

    /**
     * Retrieve the value for a specific row in the JTable
     * @param row JTable row number
     * @return represented by the row
     */
    protected abstract Object getValueAt( int row);       

    /**
     * Constructor for a NestedAnnotationListPanel
     * @param list A list of objects that are the source of the rows
     * @param cols Number of columns
     * @param dim base preferred size of the panel
     * @param colWidths preferred width of each column
     */
    public NestedAnnotationListPanel( List list, int cols, Dimension dim,
                                      int[] colWidths) {
        // The UI is built before m_list and the widths are set, so initUI must not rely on those
        // fields.
        initUI();
        UIUtils.initializeJTable( m_table);
        m_list = list;
        ncols = cols;
        DELETE_COL_INDEX = cols;
        // Adds 50 pixels each way to the given size; a 400x200 dim gives a preferred size of
        // 450x250.
        setPreferredSize( new Dimension( (int)dim.getWidth() + 50, (int)dim.getHeight()+50));
        m_colWidths = new int[ ncols+1];
        // colWidths must hold at least cols entries or arraycopy throws; extra entries are
        // ignored.
        System.arraycopy( colWidths, 0, m_colWidths, 0, ncols);
        // Fixed width for the trailing delete column.
        m_colWidths[ ncols] = 50;

    }

    /**
     * Capture vetoable change event
     * @param evt
     * @throws PropertyVetoException
     */
    @Override
    public void vetoableChange(PropertyChangeEvent evt)
                       throws PropertyVetoException {
        if ("closed".equals(evt.getPropertyName())) {
            // Ends any open cell edit first so the value being typed is committed before listeners
            // read the table.
            _stopTableCellEditing();
            // Forwards the close to the panel's own listeners, such as the owning editor, which
            // read the rows before the table is disposed.
            fireVetoableChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
            UIUtils.diposeJTable( m_table);
        }
    }

    /**
     * Fill the table with one row per entry of the source list
     * @param valueList
     */
    public void setValue(Object[] valueList) {
        // The rows used to come from m_list (the model list fetched once) and the
        // argument was never read, so the editor's current value never showed and a re-opened
        // panel showed the stale list. The rows are now the given values; the list handed to the
        // constructor is shown only when no values are given.
        List list = new ArrayList();
        for( Object obj: valueList) {
            list.add( obj);
        }

        DefaultTableModel model = (DefaultTableModel)m_table.getModel();
        if( model == null) {
            model = new DefaultTableModel();
            m_table.setModel( model);
        }
        // Clears old rows so reopening the panel does not duplicate entries.
        model.setRowCount( 0);

        Vector header = new Vector();
        this.addHeaders(header);
        // Header for the extra checkbox column at DELETE_COL_INDEX.
        header.addElement("Delete");

        Vector values = new Vector();

        List rows = list.isEmpty() ? this.m_list : list;
        if ((rows != null) && (!rows.isEmpty())) {
            Iterator iter = rows.iterator();
            while (iter.hasNext()) {
                Object elem = iter.next();

                Vector tempVect = new Vector();
                addValues(tempVect, elem);
                // New rows start unmarked for deletion.
                tempVect.addElement(false);
                values.addElement(tempVect);
            }
        }

        // setDataVector rebuilds the columns, so column setup and widths must be reapplied after
        // it, as done below.
        model.setDataVector(values, header);
        ((DefaultTableCellRenderer)m_table.getTableHeader().
            getDefaultRenderer()).
                    setHorizontalAlignment(SwingConstants.CENTER);
        setupColumns();
        setupSelectionCheckboxColumn();
        // Runs last because it needs every column, including the delete column, to exist.
        setPreferredColumnWidth();

        m_table.invalidate();
    }

    /**
     * Retrieve the values of the rows not marked for deletion
     * @return an Object[] array of the row values
     */
    public Object[] getValue() {
        int numRows = m_table.getRowCount();

        List list = new ArrayList();
        for( int i=0; i<numRows; i++) {
            Boolean bool = (Boolean) m_table.getValueAt( i, DELETE_COL_INDEX);
            // Rows with a null or true delete flag are dropped.
            if( bool != null  &&  ! bool){
                Object object = getValueAt(i);
                // Rows the subclass cannot turn into a value are skipped silently.
                if( object != null) {
                    list.add( object );                     
                }
            }
        }
        return list.toArray();
    }

    /**
     * For each column set the preferred width from input; the delete column gets 50
     */
        private void setPreferredColumnWidth() {
        // Auto-resize is turned off so the preferred widths are kept instead of being stretched to
        // fill the viewport.
        m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Assumes the column count never exceeds ncols+1, the size of m_colWidths.
        for (int c = 0; c < m_table.getColumnCount(); c++) {
            TableColumn col = m_table.getColumnModel().getColumn(c);
            col.setPreferredWidth( m_colWidths[ c]);
        }
    }

    /**
     * Initialize the UI elements of the annotation table
     */
    private void initUI() {
        ResourceUtils.resButton(m_addBtn, "Add Row");
        m_addBtn.addActionListener(new ActionListener() {
                        public void actionPerformed( ActionEvent e){
                            
                            DefaultTableModel tm = (DefaultTableModel) m_table.getModel();
                            Vector tempVect = new Vector();
                            addDefaultValues( tempVect);                    
                            // The delete flag must be appended last to match the column order set
                            // up in setValue.
                            tempVect.addElement( false);
                            tm.addRow( tempVect);
                            m_table.invalidate();
                        }
                    });
        LayoutBuilder lb = new LayoutBuilder();
        lb.nl();
        m_scrollPane.getViewport().add(m_table);
        lb.add(m_scrollPane, LayoutBuilder.CONTROL_INSETS, 1 /* expand */,
               true, true /* wide */);
        lb.nl();
        lb.add(m_addBtn, LayoutBuilder.CONTROL_INSETS, 1 /* expand */,
               false, false, GridBagConstraints.EAST, 0 /* remain in column */);
        lb.nl();
        lb.addToPanel(this);
    }

    private void _stopTableCellEditing() {
        if (m_table.isEditing())
            m_table.getCellEditor().stopCellEditing();
    }

    private void setupSelectionCheckboxColumn() {
        TableColumn selectionCol =
            m_table.getColumnModel().getColumn( DELETE_COL_INDEX);
        // The delete column is given Boolean editor and renderer explicitly, as DefaultTableModel
        // reports Object for every column.
        selectionCol.setCellEditor(m_table.getDefaultEditor(Boolean.class));
        selectionCol.setCellRenderer(m_table.getDefaultRenderer(Boolean.class));
    }

    /**
     * Hook for subclasses to configure columns after the model is rebuilt; does nothing by
     * default.
     */
    protected void setupColumns() {
    }      
}
