/*
 * Lays out a Swing page with no data or behaviour of its own. The page has a combo box row at the
 * top. Below it sit a scrollable list with two buttons under it and, to their right, a form of
 * five label and field rows. All layout happens once in jbInit, called from the constructor,
 * through four nested GridBagLayouts: the page's own, one for the top row, one for the list area
 * and one for the form. The form sits inside the list area rather than directly in the page. No
 * texts, items or listeners are set here.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.ide.controls.GridBagConstants;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public class CmpAssociationsPanel extends DefaultTraversablePanel
    implements GridBagConstants {
    /**
     * Each of the four layouts is paired in jbInit with the container whose name has the same
     * prefix; mainLayout goes with this panel itself.
     */
    GridBagLayout mainLayout = new GridBagLayout();
    JPanel entityPanel = new JPanel();
    GridBagLayout entityLayout = new GridBagLayout();
    JLabel entityLabel = new JLabel();
    JComboBox entityCombo = new JComboBox();
    JPanel entityRefsPanel = new JPanel();
    GridBagLayout entityRefsLayout = new GridBagLayout();
    JLabel entityRefsLabel = new JLabel();
    JScrollPane entityRefsScrollPane = new JScrollPane();
    /**
     * Shown through entityRefsScrollPane's viewport rather than added to a panel directly.
     */
    JList entityRefsList = new JList();
    JButton addButton = new JButton();
    JButton removeButton = new JButton();
    /**
     * Nested inside entityRefsPanel at grid column 2, to the right of the list and the buttons,
     * which occupy columns 0 and 1.
     */
    JPanel detailsPanel = new JPanel();
    GridBagLayout detailsLayout = new GridBagLayout();
    JLabel propNameLabel = new JLabel();
    JTextField propNameField = new JTextField();
    JLabel propTypeLabel = new JLabel();
    JComboBox propTypeCombo = new JComboBox();
    JLabel localColumnLabel = new JLabel();
    JComboBox localColumnCombo = new JComboBox();
    JLabel remoteTableLabel = new JLabel();
    JComboBox remoteTableCombo = new JComboBox();
    JLabel remoteColumnLabel = new JLabel();
    JComboBox remoteColumnCombo = new JComboBox();

    /**
     * Exceptions from jbInit are printed and do not escape the constructor, so an exception
     * partway through leaves the panel only partly populated.
     */
    public CmpAssociationsPanel() {
        try {
            this.jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout managers are set before any add, because a JPanel's default FlowLayout ignores
     * constraints and the GridBagConstraints passed below would be lost. Children are added to
     * each sub-panel before that sub-panel is placed in its parent.
     */
    private void jbInit() throws Exception {

        this.setLayout(mainLayout);

        this.entityPanel.setLayout(entityLayout);
        this.entityRefsPanel.setLayout(entityRefsLayout);
        this.detailsPanel.setLayout(detailsLayout);


        // JViewport.add installs the list as the scroll pane's view, so the list scrolls; the
        // scroll pane, not the list, is what goes into the grid.
        entityRefsScrollPane.getViewport().add(entityRefsList, null);

        // Weight 0 and fill NONE keep the label at its preferred size with 5 pixels around it. The
        // combo box beside it, with weightx 1.0 and fill BOTH, takes all extra width of the row.
        entityPanel.add(entityLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                                                            0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                            new Insets(5, 5, 5,
                                                                       5), 0,
                                                            0));
        entityPanel.add(entityCombo, new GridBagConstraints(1, 0, 1, 1, 1.0,
                                                            0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                            new Insets(2, 2, 2,
                                                                       2), 0,
                                                            0));
        // Spans two columns of the main grid on row 0 with weighty 0, so it keeps its preferred
        // height and row 1 receives all extra vertical space.
        this.add(entityPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(0, 0, 0, 0),
                                                     0, 0));
        // The heading spans both list columns so it lines up over the scroll pane and the button
        // row below.
        entityRefsPanel.add(entityRefsLabel, new GridBagConstraints(0, 0, 2, 1,
                                                                    0.0, 0.0, GridBagConstraints.WEST,
                                                                    GridBagConstraints.HORIZONTAL,
                                                                    new Insets(5,
                                                                               5,
                                                                               5,
                                                                               5),
                                                                    0, 0));
        // With weights 1.0 both ways and fill BOTH, the scroll pane takes the extra height of the
        // list area. It spans the same two columns as the buttons beneath it.
        entityRefsPanel.add(entityRefsScrollPane, new GridBagConstraints(0, 1,
                                                                         2, 1,
                                                                         1.0,
                                                                         1.0, GridBagConstraints.CENTER,
                                                                         GridBagConstraints.BOTH,
                                                                         new Insets(0,
                                                                                    0,
                                                                                    0,
                                                                                    0),
                                                                         0, 0));
        // The add and remove buttons carry the same weightx 0.2 on columns 0 and 1, so those
        // columns get equal shares of extra width and the two buttons grow alike.
        entityRefsPanel.add(addButton, new GridBagConstraints(0, 2, 1, 1, 0.2,
                                                              0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                              new Insets(5, 5,
                                                                         5, 5),
                                                              0, 0));
        entityRefsPanel.add(removeButton, new GridBagConstraints(1, 2, 1, 1,
                                                                 0.2, 0.0, GridBagConstraints.CENTER,
                                                                 GridBagConstraints.HORIZONTAL,
                                                                 new Insets(5,
                                                                            5,
                                                                            5,
                                                                            5),
                                                                 0, 0));
        // Every row of the form has weighty 1.0, so extra height is split evenly over rows 0 to 4
        // instead of collecting below the last row. Labels use 5-pixel insets and fields none, so
        // each row is at least a label's height plus 10 pixels.
        detailsPanel.add(localColumnLabel, new GridBagConstraints(0, 0, 1, 1,
                                                                  0.0, 1.0, GridBagConstraints.WEST,
                                                                  GridBagConstraints.HORIZONTAL,
                                                                  new Insets(5,
                                                                             5,
                                                                             5,
                                                                             5),
                                                                  0, 0));
        detailsPanel.add(localColumnCombo, new GridBagConstraints(1, 0, 1, 1,
                                                                  1.0, 1.0, GridBagConstraints.CENTER,
                                                                  GridBagConstraints.HORIZONTAL,
                                                                  new Insets(0,
                                                                             0,
                                                                             0,
                                                                             0),
                                                                  0, 0));
        detailsPanel.add(remoteTableLabel, new GridBagConstraints(0, 1, 1, 1,
                                                                  0.0, 1.0, GridBagConstraints.CENTER,
                                                                  GridBagConstraints.HORIZONTAL,
                                                                  new Insets(5,
                                                                             5,
                                                                             5,
                                                                             5),
                                                                  0, 0));
        // This combo box has weightx 0.0 but still widens with the others. Column 1's weight is
        // the largest weightx of its single-column components, 1.0 from localColumnCombo, and fill
        // HORIZONTAL stretches the combo box to that column width.
        detailsPanel.add(remoteTableCombo, new GridBagConstraints(1, 1, 1, 1,
                                                                  0.0, 1.0, GridBagConstraints.CENTER,
                                                                  GridBagConstraints.HORIZONTAL,
                                                                  new Insets(0,
                                                                             0,
                                                                             0,
                                                                             0),
                                                                  0, 0));
        detailsPanel.add(remoteColumnLabel, new GridBagConstraints(0, 2, 1, 1,
                                                                   0.0, 1.0, GridBagConstraints.WEST,
                                                                   GridBagConstraints.HORIZONTAL,
                                                                   new Insets(5,
                                                                              5,
                                                                              5,
                                                                              5),
                                                                   0, 0));
        detailsPanel.add(remoteColumnCombo, new GridBagConstraints(1, 2, 1, 1,
                                                                   1.0, 1.0, GridBagConstraints.CENTER,
                                                                   GridBagConstraints.HORIZONTAL,
                                                                   new Insets(0,
                                                                              0,
                                                                              0,
                                                                              0),
                                                                   0, 0));
        // The property name and type rows follow the three column and table rows as rows 3 and 4
        // of the same two-column form.
        detailsPanel.add(propNameLabel, new GridBagConstraints(0, 3, 1, 1, 0.0,
                                                               1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                               new Insets(5, 5,
                                                                          5, 5),
                                                               0, 0));
        detailsPanel.add(propNameField, new GridBagConstraints(1, 3, 1, 1, 1.0,
                                                               1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                               new Insets(0, 0,
                                                                          0, 0),
                                                               0, 0));
        detailsPanel.add(propTypeLabel, new GridBagConstraints(0, 4, 1, 1, 0.0,
                                                               1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                               new Insets(5, 5,
                                                                          5, 5),
                                                               0, 0));
        detailsPanel.add(propTypeCombo, new GridBagConstraints(1, 4, 1, 1, 1.0,
                                                               1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                               new Insets(0, 0,
                                                                          0, 0),
                                                               0, 0));
        // Placed on row 1 of the list area, beside the scroll pane, with weightx 0.5 and fill
        // BOTH, so the form shares extra width with the list columns instead of sitting below
        // them.
        entityRefsPanel.add(detailsPanel, new GridBagConstraints(2, 1, 1, 1,
                                                                 0.5, 1.0, GridBagConstraints.CENTER,
                                                                 GridBagConstraints.BOTH,
                                                                 new Insets(0,
                                                                            0,
                                                                            0,
                                                                            0),
                                                                 0, 0));
        // Occupies column 0 of the main grid on row 1 with weighty 1.0, so this row takes the
        // panel's extra height below the top row.
        this.add(entityRefsPanel, new GridBagConstraints(0, 1, 1, 1, 0.5, 1.0,
                                                         GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                         new Insets(0, 0, 0, 0),
                                                         0, 0));

    }

    /**
     * Both traversal hooks are empty: nothing is loaded from or stored into the TraversableContext
     * when the wizard enters or leaves this page.
     */
    @Override
    public void onEntry(TraversableContext tc) {
    }

    @Override
    public void onExit(TraversableContext tc) {
    }
}
