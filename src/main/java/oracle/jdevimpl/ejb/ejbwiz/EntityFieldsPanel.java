/*
 * Collects the version field, id field and id-generator choice for a new entity on a wizard page,
 * and writes them into the shared NewEjbState when the user moves forward. onEntry builds the
 * controls once, restores a sequence or table generator that the state marks enabled, and on each
 * forward entry fills the bottom slot with the no-generator, sequence, table or inherited-entity
 * panel. onExit validates the inputs and stores names, types and generator states, throwing
 * TraversalException to stop on bad input. actionPerformed keeps the two generator boxes exclusive
 * and matches control enablement to the check boxes. The use-existing boxes scan the project's
 * entity classes for generator annotations to fill the fields, and focusLost normalizes typed
 * table and column names.
 */
package oracle.jdevimpl.ejb.ejbwiz;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbModuleEngine;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.ejb.codegen.SeqGenState;
import oracle.jdevimpl.ejb.codegen.TabGenState;

/**
 * Wizard panel for the version and id fields and the id generator of a new
 * EJB 3.0 entity.
 */
public final class EntityFieldsPanel
                     extends DefaultTraversablePanel
                     implements ActionListener, ItemListener, FocusListener,
                                EjbConstants
{
    /**
     * Set only after the first forward onEntry has built the controls; onExit returns at once
     * while it is false, so it never reads controls that were never laid out.
     */
    private boolean  _initialized;
    /**
     * Re-fetched from the traversal context on every forward entry and written by onExit; every
     * stored value goes through this object.
     */
    private NewEjbState _newEjbState;
    /**
     * Set after the first scan for existing sequence generators, so checking the use-existing box
     * again does not append the same generators to the combo a second time.
     */
    private boolean _existingSequenceGeneratorsDerived;
    /**
     * Table-generator counterpart of the flag above, guarding the one scan that fills
     * tabGenExistingGeneratorCombo.
     */
    private boolean _existingTableGeneratorsDerived;

    private MultiLineLabel     descriptionText      = new MultiLineLabel();
    private JCheckBox          versionCheck         = new JCheckBox();
    private JTextField         versionField         = new JTextField();
    private JLabel             versionComboLabel    = new JLabel();
    private JComboBox<String>  versionCombo         = new JComboBox<> ();
    private JCheckBox          idCheck              = new JCheckBox();
    private JTextField         idField              = new JTextField();
    private JLabel             idComboLabel         = new JLabel();
    private JComboBox<String>  idCombo              = new JComboBox<> ();
    private JRadioButton       noIdGenRadio         = new JRadioButton();
    /**
     * The label's text comes straight from the resource bundle; unlike the check boxes it is not
     * passed through ResourceUtils in initialize.
     */
    private JLabel             seqGenLabel          = new JLabel(EJBArb.getString(1498));
    private JCheckBox          seqGenCheck          = new JCheckBox();
    private JCheckBox          tabGenCheck          = new JCheckBox();
    private JPanel             noIdGenPanel         = new JPanel();
    /**
     * The panel now in the bottom slot of the page. Every swap removes this panel before adding
     * the next one, so only one generator panel is shown at a time; it starts as the empty
     * noIdGenPanel added by initialize.
     */
    private JPanel             _currIdGenPanel      = noIdGenPanel;
    /**
     * Built on first use by createSeqGenPanel, which also creates every seqGen control below;
     * those fields stay null until the sequence box has been checked once.
     */
    private JPanel             seqGenPanel;
    private JCheckBox          seqGenUseExistingGeneratorCheck;
    private JComboBox          seqGenExistingGeneratorCombo;
    private JTextField         seqGenNameField;
    private JTextField         seqGenSequenceNameField;
    private JTextField         seqGenAllocationSizeField;
    private JCheckBox          seqGenCreateOfflineSeqCheck;
    /**
     * Built on first use by createTabGenPanel together with every tabGen control below; until then
     * those fields are null.
     */
    private JPanel             tabGenPanel;
    private JCheckBox          tabGenUseExistingGeneratorCheck;
    private JComboBox          tabGenExistingGeneratorCombo;
    private JTextField         tabGenNameField;
    private JTextField         tabGenTableField;
    private JTextField         tabGenPkColumnNameField;
    private JTextField         tabGenValueColumnNameField;
    private JTextField         tabGenPkColumnValueField;
    private JCheckBox          tabGenCreateOfflineTabCheck;
    /**
     * Created the first time the page is entered for a subclass entity; while it is shown, every
     * other control on the page is disabled.
     */
    private JPanel             inheritsEntityPanel;

    /**
     * Used for rows that span the full width (the generator check-box row and the bottom slot),
     * with only a 5-pixel bottom gap.
     */
    private final Insets insets      = new Insets(0, 0, 5, 0);
    /**
     * Per-cell padding of 5 pixels on top, left and bottom, shared by every label, field and check
     * box.
     */
    private Insets cellInsets        = new Insets(5, 5, 5, 0);

    /**
     * Choices for the version type combo. The combo is editable, so any typed text is also
     * accepted; onExit only removes double quotes from it.
     */
    private static final String[] versionTypes =
        new String[]
        {
            "int",
            "Integer",
            "short",
            "Short",
            "long",
            "Long",
            "java.sql.Timestamp"
        };

    /**
     * Choices for the id type combo, which is also editable; the list is longer than versionTypes
     * because it adds String and the two date types.
     */
    private static final String[] idTypes =
        new String[]
        {
            "int",
            "Integer",
            "short",
            "Short",
            "long",
            "Long",
            "String",
            "java.sql.Timestamp",
            "java.util.Date",
            "java.sql.Date"
        };

    //--------------------------------------------------------------------------
    // PRIVATE METHODS
    //--------------------------------------------------------------------------
    private void initialize()
      throws Exception
    {
        // Builds the fixed part of the page: the description in row 0, the version row 3, the id
        // row 4, the generator check boxes in row 5 and the empty generator slot in row 6. Called
        // once, from the first forward onEntry.
        setLayout(new GridBagLayout());

        this.descriptionText.setTextWrapper(WordWrapper.getTextWrapper());
        this.descriptionText.setText(EJBArb.getString(1499));

        // Defaults: both fields are on, named version and id, of type Integer. A user who just
        // presses Next stores exactly these values through onExit.
        this.versionCheck.setSelected(true);
        this.versionField.setText("version");
        this.versionCombo.setModel(new DefaultComboBoxModel<>(versionTypes));
        this.versionCombo.setEditable(true);
        this.versionCombo.setSelectedItem("Integer");

        this.idCheck.setSelected(true);
        this.idField.setText("id");
        this.idCombo.setModel(new DefaultComboBoxModel<>(idTypes));
        this.idCombo.setEditable(true);
        this.idCombo.setSelectedItem("Integer");

        ResourceUtils.resButton(this.versionCheck,
                                EJBArb.getString(1500));
        ResourceUtils.resLabel(this.versionComboLabel, this.versionCombo,
                               EJBArb.getString(1501));
        ResourceUtils.resButton(this.idCheck,
                                EJBArb.getString(1502));
        ResourceUtils.resLabel(this.idComboLabel, this.idCombo,
                               EJBArb.getString(1503));
        ResourceUtils.resButton(this.seqGenCheck,
                                EJBArb.getString(1504));
        ResourceUtils.resButton(this.tabGenCheck,
                                EJBArb.getString(1505));

        // Rows 1 and 2 hold no component; GridBagLayout gives empty rows no height, so the
        // numbering gap leaves no visible space.
        this.add(this.descriptionText, gbc(0, 0, 4, 1, 1.0, 0.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.HORIZONTAL,
                                           cellInsets, 0, 0));
        this.add(this.versionCheck, gbc(0, 3, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        cellInsets, 0, 0));
        // Only the name fields take a horizontal weight, so extra width goes to the name columns
        // and the type combos keep their preferred size.
        this.add(this.versionField, gbc(1, 3, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        cellInsets, 0, 0));
        this.add(this.versionComboLabel, gbc(2, 3, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.EAST,
                                             GridBagConstraints.HORIZONTAL,
                                             cellInsets, 0, 0));
        this.add(this.versionCombo, gbc(3, 3, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        cellInsets, 0, 0));
        this.add(this.idCheck, gbc(0, 4, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   cellInsets, 0, 0));
        this.add(this.idField, gbc(1, 4, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   cellInsets, 0, 0));
        this.add(this.idComboLabel, gbc(2, 4, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.HORIZONTAL,
                                        cellInsets, 0, 0));
        this.add(this.idCombo, gbc(3, 4, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   cellInsets, 0, 0));

        // The generator label and the two check boxes get their own grid, so their columns are
        // independent of the four columns above.
        JPanel genPanel = new JPanel(new GridBagLayout());

        genPanel.add(this.seqGenLabel, gbc(0, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.EAST,
                                           GridBagConstraints.NONE,
                                           cellInsets, 0, 0));
        genPanel.add(this.seqGenCheck, gbc(1, 0, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.EAST,
                                           GridBagConstraints.NONE,
                                           cellInsets, 0, 0));
        genPanel.add(this.tabGenCheck, gbc(2, 0, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           cellInsets, 0, 0));

        // The nested panel spans all four columns of row 5.
        this.add(genPanel, gbc(0, 5, 4, 1, 1.0, 0.0,
                               GridBagConstraints.EAST,
                               GridBagConstraints.HORIZONTAL,
                               insets, 0, 0));
        // Row 6 is the slot for whichever generator panel is current. Its vertical weight of 1.0
        // takes up the spare height, and NORTH keeps the content at the top.
        this.add(this.noIdGenPanel, gbc(0, 6, 4, 1, 1.0, 1.0,
                                        GridBagConstraints.NORTH,
                                        GridBagConstraints.HORIZONTAL,
                                        insets, 0, 0));
        // Listeners are attached only after the defaults above are set; actionPerformed dispatches
        // on the event source, so one listener serves all four boxes.
        this.versionCheck.addActionListener(this);
        this.idCheck.addActionListener(this);
        this.seqGenCheck.addActionListener(this);
        this.tabGenCheck.addActionListener(this);
    }

    //--------------------------------------------------------------------------
    // PUBLIC METHODS
    //--------------------------------------------------------------------------
    public String getTitle()
    {
        // The title is a fixed English literal rather than a resource string.
        return("EJB 3.0 Entity code generation details");
    }

    public void onEntry(TraversableContext tc)
    {
        // The superclass runs on every entry, including backward ones; everything after the
        // direction test below runs only on forward entry.
        super.onEntry(tc);

        // only set up the panel when entered moving forward
        if (tc.getDirection() != 1)
            return;

        // Taken anew on each forward entry, so onExit always writes into the state of the current
        // wizard run.
        _newEjbState = EjbWizUtils.getNewEjbState(tc);

        if (!_initialized)
        {
            // An exception from initialize is only printed; _initialized is still set below, so
            // later entries do not try to build the page again.
            try
            {
                this.initialize();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // A sequence generator takes precedence: the table state is read only when there is no
            // enabled sequence state, so at most one generator box is checked here.
            SeqGenState seqGenState = _newEjbState.getSeqGenState();

            if (seqGenState != null && seqGenState.isEnabled())
            {
                // Selecting the box here does not fire actionPerformed, so the generator panel is
                // shown explicitly once the stored selection has been restored.
                this.seqGenCheck.setSelected(true);
            }
            else
            {
                TabGenState tabGenState = _newEjbState.getTabGenState();

                if (tabGenState != null && tabGenState.isEnabled())
                {
                    this.tabGenCheck.setSelected(true);
                }
            }

            // With neither box checked this returns early because noIdGenPanel is already current;
            // otherwise it builds and shows the matching panel.
            this.updateGeneratorPanels();

            _initialized = true;
        }

        // The choice is compared with the literal string below; any other value, including null,
        // takes the non-subclass branch.
        String inheritanceChoice = EjbWizUtils.getInheritanceChoice(tc);

        if ("_inheritanceChoiceSubclass".equals(inheritanceChoice))
        {
            // Skipped when the inherited-entity panel is already shown, so entering forward again
            // with the same choice does not clear and swap a second time.
            if (_currIdGenPanel != this.inheritsEntityPanel)
            {
                // Clearing all four boxes makes onExit store null id and version fields and turn
                // off any stored generator. setSelected fires no action event, so the controls'
                // enablement is not changed here by actionPerformed.
                this.idCheck.setSelected(false);
                this.versionCheck.setSelected(false);
                this.seqGenCheck.setSelected(false);
                this.tabGenCheck.setSelected(false);
                // The current generator panel must come out of row 6 before the inherited-entity
                // panel goes into the same cell.
                this.remove(_currIdGenPanel);

                if (this.inheritsEntityPanel == null)
                    this.inheritsEntityPanel = this.createInheritsEntityPanel();

                _currIdGenPanel = this.inheritsEntityPanel;

                // Every control on the page is disabled first and the status panel is added only
                // afterwards, so its message stays enabled while the rest is greyed out.
                this.enablePanel(this, false);
                this.add(_currIdGenPanel, gbc(0, 6, 4, 1, 1.0, 1.0,
                                              GridBagConstraints.NORTH,
                                              GridBagConstraints.HORIZONTAL,
                                              insets, 0, 0));
                // Refreshes the page so that the swapped panel is laid out and painted.
                this.updateUI();
            }
        }

        else if (_currIdGenPanel == this.inheritsEntityPanel)
        {
            // Reached when the choice is no longer subclass but the inherited-entity panel is
            // still shown: the panel is replaced by the one matching the generator boxes.
            this.remove(_currIdGenPanel);

            if (this.seqGenCheck.isSelected())
                _currIdGenPanel = this.seqGenPanel;
            else if (this.tabGenCheck.isSelected())
                _currIdGenPanel = this.tabGenPanel;
            else
                _currIdGenPanel = this.noIdGenPanel;

            // Enables every control again, recursing into nested panels, before the restored
            // generator panel is added back to row 6.
            this.enablePanel(this, true);
            this.add(_currIdGenPanel, gbc(0, 6, 4, 1, 1.0, 1.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.HORIZONTAL,
                                          insets, 0, 0));
            this.updateUI();
        }

        // All three arguments are TRUE, so this page never holds back any of the wizard buttons it
        // controls.
        tc.getWizardCallbacks().wizardEnableButtons(Boolean.TRUE,
                                                    Boolean.TRUE,
                                                    Boolean.TRUE);
        // Focus goes to the version name field, as returned by getInitialFocus.
        tc.getWizardCallbacks().wizardSetInitialFocus(this.getInitialFocus());
    }

    /**
     * Stores the page into the state and validates it. Version and id values are written before
     * any check can throw, so they stay stored even when the exit is refused; super.onExit runs
     * only when every check passes.
     */
    public void onExit(TraversableContext tc)
      throws TraversalException
    {
        if (!_initialized)
            return;

        // nothing is stored when moving backward
        if (tc.getDirection() == 2)
            return;

        if (this.versionCheck.isSelected())
        {
            // The name is trimmed, so " version " is stored as "version"; an empty field is stored
            // as an empty string, not null.
            _newEjbState.setVersionField(this.versionField.getText().trim());
            // The editable combo returns the typed text as its selected item. Only double quotes
            // are removed, not spaces: typed "Long" with quotes becomes Long.
            _newEjbState.setVersionFieldType(((String) this.versionCombo.getSelectedItem()).replaceAll("\"",""));
        }
        else
        {
            _newEjbState.setVersionField(null);
            _newEjbState.setVersionFieldType(null);
        }

        // Same handling as the version field: a cleared id box stores null for both the name and
        // the type.
        if (this.idCheck.isSelected())
        {
            _newEjbState.setIdField(this.idField.getText().trim());
            _newEjbState.setIdFieldType(((String) this.idCombo.getSelectedItem()).replaceAll("\"",""));
        }
        else
        {
            _newEjbState.setIdField(null);
            _newEjbState.setIdFieldType(null);
        }

        // Read back from the state, so the comparison uses the trimmed names. Both boxes checked
        // with the name id gives id equals id and the exit is refused; a cleared id box gives null
        // and skips the check.
        String idField = _newEjbState.getIdField();

        if (idField != null && idField.equals(_newEjbState.getVersionField()))
        {
            throw new TraversalException(EJBArb.getString(1506));
        }

        // These checks depend only on the generator boxes, not on the id box. A sequence generator
        // needs a name and a sequence name after trimming; the allocation size may stay empty.
        if (this.seqGenCheck.isSelected())
        {
            if (!ModelUtil.hasLength(this.seqGenNameField.getText().trim()) ||
                !ModelUtil.hasLength(this.seqGenSequenceNameField.getText().trim()))
            {
                throw new TraversalException(EJBArb.getString(1508));
            }
        }
        else if (this.tabGenCheck.isSelected())
        {
            // The five table-generator fields are trimmed in place, so the user sees the trimmed
            // text and the checks and reads below use it.
            this.tabGenNameField.setText(this.tabGenNameField.getText().trim());
            this.tabGenPkColumnNameField.setText(this.tabGenPkColumnNameField.getText().trim());
            this.tabGenPkColumnValueField.setText(this.tabGenPkColumnValueField.getText().trim());
            this.tabGenTableField.setText(this.tabGenTableField.getText().trim());
            this.tabGenValueColumnNameField.setText(this.tabGenValueColumnNameField.getText().trim());

            // Every one of the five table-generator fields is required.
            if (!ModelUtil.hasLength(this.tabGenNameField.getText()) ||
                !ModelUtil.hasLength(this.tabGenPkColumnNameField.getText()) ||
                !ModelUtil.hasLength(this.tabGenPkColumnValueField.getText()) ||
                !ModelUtil.hasLength(this.tabGenTableField.getText()) ||
                !ModelUtil.hasLength(this.tabGenValueColumnNameField.getText()))
            {
                throw new TraversalException(EJBArb.getString(1509));
            }

            // The key column and the value column must be different columns, so the same text in
            // both fields refuses the exit.
            if (ModelUtil.areEqual(this.tabGenPkColumnNameField.getText(),
                                   this.tabGenValueColumnNameField.getText()))
            {
                throw new TraversalException(EJBArb.getString(1507));
            }
        }

        // The generator state is stored only while the id check is selected. When the id check
        // is cleared, the generator controls are disabled with it, and any generator state already
        // stored is switched off below instead of being replaced. (Testing idCheck.isEnabled()
        // here, as before, kept a generator for an entity whose id field was cleared.)
        if (this.seqGenCheck.isSelected() && this.idCheck.isSelected())
        {
            try
            {
                // The text is not trimmed before parsing: empty gives null, 50 gives 50, while 5x
                // or a padded " 50" throws NumberFormatException and is handled below.
                String allocSizeValue = this.seqGenAllocationSizeField.getText();

                Integer allocSize =
                    ModelUtil.hasLength(allocSizeValue) ?
                    Integer.valueOf(allocSizeValue) : null;

				// The generator name is only trimmed, while the sequence name also loses its
				// double quotes, so "ORDER_SEQ" with quotes is stored as ORDER_SEQ.
				SeqGenState seqGenState = new SeqGenState(this.seqGenNameField.getText().trim(),
														  this.seqGenSequenceNameField.getText().replaceAll("\"","").trim(),
														  null,
														  allocSize);
				seqGenState.setUseExistingGenerator(this.seqGenUseExistingGeneratorCheck.isSelected());
				_newEjbState.setSeqGenState(seqGenState);
				// The offline-sequence choice is stored through EjbWizUtils, not in the entity
				// state; createSeqGenPanel reads it back to initialize its check box.
				EjbWizUtils.setCreateOfflineIdGenSequence(this.seqGenCreateOfflineSeqCheck.isSelected());
            }
            catch (NumberFormatException e)
            {
                // The bad allocation size is cleared and given focus so the user can retype it
                // before the exit is refused.
                this.seqGenAllocationSizeField.setText(null);
                this.seqGenAllocationSizeField.requestFocus();
                throw new TraversalException(EJBArb.getString(1516));
            }
        }
        else
        {
            // Without a sequence generator, a state stored on an earlier pass is kept but marked
            // disabled rather than removed, and the next first entry reads that flag.
            SeqGenState seqGenState = _newEjbState.getSeqGenState();

            if (seqGenState != null)
                seqGenState.setEnabled(false);
        }

        if (this.tabGenCheck.isSelected() && this.idCheck.isSelected())
        {
            // The table, key column and value column names lose double quotes and are trimmed; the
            // generator name and the key column value are only trimmed.
            TabGenState tabGenState = new TabGenState(this.tabGenNameField.getText().trim(),
                                                      this.tabGenTableField.getText().replaceAll("\"", "").trim(),
                                                      this.tabGenPkColumnNameField.getText().replaceAll("\"", "").trim(),
                                                      this.tabGenValueColumnNameField.getText().replaceAll("\"", "").trim(),
                                                      this.tabGenPkColumnValueField.getText().trim());
		    tabGenState.setUseExistingGenerator(this.tabGenUseExistingGeneratorCheck.isSelected());
		    _newEjbState.setTabGenState(tabGenState);
		    // Like the sequence choice, the offline-table choice is kept through EjbWizUtils and
		    // read back by createTabGenPanel.
		    EjbWizUtils.setCreateOfflineIdGenTable(this.tabGenCreateOfflineTabCheck.isSelected());
        }
        else
        {
            // Without a table generator, any earlier table state is kept but disabled, mirroring
            // the sequence case above.
            TabGenState tabGenState = _newEjbState.getTabGenState();

            if (tabGenState != null)
                tabGenState.setEnabled(false);
        }

        // Reached only when no check above has thrown.
        super.onExit(tc);
    }

    public Component getInitialFocus()
    {
        return(this.versionField);
    }

    /**
     * Sets the enabled state of every component under the given panel. Nested JPanels are
     * descended into rather than enabled themselves, while any other component, a check box or
     * text field, is switched directly.
     */
    private void enablePanel(JPanel panel, boolean enable)
    {
        Component[] comps = panel.getComponents();

        for (int i = comps.length - 1; i >= 0; --i)
        {
            if (comps[i] instanceof JPanel)
                this.enablePanel((JPanel) comps[i], enable);
            else
                comps[i].setEnabled(enable);
        }
    }

    /**
     * Shows the panel that matches the two generator boxes in row 6. If both boxes are checked,
     * the sequence box wins and the table box is cleared. Each branch returns early when its panel
     * is already current, so the panel is never added twice.
     */
    private void updateGeneratorPanels()
    {
        if (this.seqGenCheck.isSelected())
        {
            this.tabGenCheck.setSelected(false);

            if (_currIdGenPanel == this.seqGenPanel)
                return;

            this.remove(_currIdGenPanel);

            if (this.seqGenPanel == null)
                this.seqGenPanel = this.createSeqGenPanel();

            _currIdGenPanel = this.seqGenPanel;
        }
        else if (this.tabGenCheck.isSelected())
        {
            // Clears the sequence box, so a table generator always leaves the two boxes exclusive.
            this.seqGenCheck.setSelected(false);

            if (_currIdGenPanel == this.tabGenPanel)
                return;

            this.remove(_currIdGenPanel);

            if (this.tabGenPanel == null)
                this.tabGenPanel = this.createTabGenPanel();

            _currIdGenPanel = this.tabGenPanel;
        }
        else if (!this.seqGenCheck.isSelected() && !this.tabGenCheck.isSelected())
        {
            // With neither box checked the empty panel returns to the slot; it was created with
            // the page and needs no lazy creation.
            if (_currIdGenPanel == this.noIdGenPanel)
                return;

            this.remove(_currIdGenPanel);
            _currIdGenPanel = this.noIdGenPanel;
        }

        // Each generator panel goes into the same gbc arguments at row 6, so a swap replaces the
        // panel in place.
        this.add(_currIdGenPanel, gbc(0, 6, 4, 1, 1.0, 1.0,
                                      GridBagConstraints.NORTH,
                                      GridBagConstraints.HORIZONTAL,
                                      insets, 0, 0));
        this.updateUI();
    }

    /**
     * Builds the sequence-generator panel and, as a side effect, creates every seqGen control
     * field; onExit and actionPerformed rely on these fields once the sequence box has been
     * checked.
     */
    private JPanel createSeqGenPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(BorderFactory.createTitledBorder(EJBArb.getString(1510)));

        this.seqGenUseExistingGeneratorCheck = new JCheckBox();
        this.seqGenExistingGeneratorCombo = new JComboBox();
        this.seqGenNameField = new JTextField();
        this.seqGenSequenceNameField = new JTextField();
        this.seqGenAllocationSizeField = new JTextField();
        this.seqGenCreateOfflineSeqCheck = new JCheckBox();

        // The combo of existing generators stays disabled until the use-existing box is checked.
        this.seqGenExistingGeneratorCombo.setEnabled(false);
        // The offline box starts from the choice stored through EjbWizUtils by an earlier onExit.
        seqGenCreateOfflineSeqCheck.setSelected(EjbWizUtils.getCreateOfflineIdGenSequence());

        final JLabel  seqGenNameLabel               = new JLabel();
        final JLabel  seqGenSequenceNameLabel       = new JLabel();
        final JLabel  seqGenAllocationSizeLabel     = new JLabel();
        final JWrappedLabel seqGenAllocationNoteLabel    = new JWrappedLabel(EJBArb.getString(1515));

        ResourceUtils.resButton(this.seqGenUseExistingGeneratorCheck,
                                EJBArb.getString(1511));
        ResourceUtils.resLabel(seqGenNameLabel, this.seqGenNameField,
                               EJBArb.getString(1512));
        ResourceUtils.resLabel(seqGenSequenceNameLabel, this.seqGenSequenceNameField,
                               EJBArb.getString(1513));
        ResourceUtils.resLabel(seqGenAllocationSizeLabel, this.seqGenAllocationSizeField,
                               EJBArb.getString(1514));
        ResourceUtils.resButton(this.seqGenCreateOfflineSeqCheck,
                                EJBArb.getString(1517));

        JPanel existingGenPanel = new JPanel(new GridBagLayout());

        existingGenPanel.add(this.seqGenUseExistingGeneratorCheck, gbc(0, 0, 1, 1, 0.0, 0.0,
                                                                          GridBagConstraints.WEST,
                                                                          GridBagConstraints.HORIZONTAL,
                                                                          cellInsets));
        existingGenPanel.add(this.seqGenExistingGeneratorCombo, gbc(1, 0, 1, 1, 1.0, 0.0,
                                                                       GridBagConstraints.CENTER,
                                                                       GridBagConstraints.HORIZONTAL,
                                                                       cellInsets));

        // Post-incrementing y moves down one row after each field, so each label shares its
        // field's row: use-existing row 0, name 1, sequence name 2, allocation size 3, note 4
        // under the field, offline box 5.
        int y = 0;

        panel.add(existingGenPanel, gbc(0, y++, 2, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        insets));

        panel.add(seqGenNameLabel, gbc(0, y, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       cellInsets));
        panel.add(this.seqGenNameField, gbc(1, y++, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            cellInsets));
        panel.add(seqGenSequenceNameLabel, gbc(0, y, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               cellInsets));
        panel.add(this.seqGenSequenceNameField, gbc(1, y++, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.HORIZONTAL,
                                                    cellInsets));
        panel.add(seqGenAllocationSizeLabel, gbc(0, y, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 cellInsets));
        panel.add(this.seqGenAllocationSizeField, gbc(1, y++, 1, 1, 0.0, 0.0,
                                                      GridBagConstraints.WEST,
                                                      GridBagConstraints.HORIZONTAL,
                                                      cellInsets));
        panel.add(seqGenAllocationNoteLabel, gbc(1, y++, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 cellInsets));
        panel.add(this.seqGenCreateOfflineSeqCheck, gbc(0, y, 2, 1, 0.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.HORIZONTAL,
                                                        cellInsets));

        // Only the sequence name field gets a focus listener, so only it is normalized by
        // focusLost; the generator name and the allocation size keep the text as typed.
        this.seqGenUseExistingGeneratorCheck.addActionListener(this);
        this.seqGenExistingGeneratorCombo.addItemListener(this);
        this.seqGenSequenceNameField.addFocusListener(this);

        return(panel);
    }

    /**
     * Builds the table-generator panel on a four-column grid of two label/field pairs per row, and
     * creates every tabGen control field as a side effect.
     */
    private JPanel createTabGenPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(BorderFactory.createTitledBorder(EJBArb.getString(1518)));

        this.tabGenUseExistingGeneratorCheck = new JCheckBox();
        this.tabGenExistingGeneratorCombo = new JComboBox();
        this.tabGenNameField = new JTextField();
        this.tabGenTableField = new JTextField();
        this.tabGenPkColumnNameField = new JTextField();
        this.tabGenValueColumnNameField = new JTextField();
        this.tabGenPkColumnValueField = new JTextField();
        this.tabGenCreateOfflineTabCheck = new JCheckBox();

        // The offline box starts from the choice stored through EjbWizUtils, and the
        // existing-generator combo stays disabled until use-existing is checked.
        this.tabGenCreateOfflineTabCheck.setSelected(EjbWizUtils.getCreateOfflineIdGenTable());
        this.tabGenExistingGeneratorCombo.setEnabled(false);

        final JLabel  tabGenNameLabel               = new JLabel();
        final JLabel  tabGenTableLabel              = new JLabel();
        final JLabel  tabGenPkColumnNameLabel       = new JLabel();
        final JLabel  tabGenValueColumnNameLabel    = new JLabel();
        final JLabel  tabGenPkColumnValueLabel      = new JLabel();

        ResourceUtils.resButton(this.tabGenUseExistingGeneratorCheck,
                                EJBArb.getString(1519));
        ResourceUtils.resLabel(tabGenNameLabel, this.tabGenNameField,
                               EJBArb.getString(1520));
        ResourceUtils.resLabel(tabGenTableLabel, this.tabGenTableField,
                               EJBArb.getString(1521));
        ResourceUtils.resLabel(tabGenPkColumnNameLabel, this.tabGenPkColumnNameField,
                               EJBArb.getString(1522));
        ResourceUtils.resLabel(tabGenValueColumnNameLabel, this.tabGenValueColumnNameField,
                               EJBArb.getString(1523));
        ResourceUtils.resLabel(tabGenPkColumnValueLabel, this.tabGenPkColumnValueField,
                               EJBArb.getString(1524));
        ResourceUtils.resButton(this.tabGenCreateOfflineTabCheck,
                                EJBArb.getString(1525));

        JPanel existingGenPanel = new JPanel(new GridBagLayout());

        existingGenPanel.add(this.tabGenUseExistingGeneratorCheck, gbc(0, 0, 1, 1, 0.0, 0.0,
                                                                         GridBagConstraints.WEST,
                                                                         GridBagConstraints.HORIZONTAL,
                                                                         cellInsets));
        existingGenPanel.add(this.tabGenExistingGeneratorCombo, gbc(1, 0, 1, 1, 1.0, 0.0,
                                                                       GridBagConstraints.CENTER,
                                                                       GridBagConstraints.HORIZONTAL,
                                                                       cellInsets));

        // The use-existing row spans all four columns of row 0; rows 1 to 3 hold the label/field
        // pairs and row 4 the offline box.
        panel.add(existingGenPanel, gbc(0, 0, 4, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        insets));

        panel.add(tabGenNameLabel, gbc(0, 1, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       cellInsets));
        panel.add(this.tabGenNameField, gbc(1, 1, 1, 1, 1.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            cellInsets));
        panel.add(tabGenTableLabel, gbc(2, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        cellInsets));
        panel.add(this.tabGenTableField, gbc(3, 1, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             cellInsets));
        panel.add(tabGenPkColumnNameLabel, gbc(0, 2, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               cellInsets));
        panel.add(this.tabGenPkColumnNameField, gbc(1, 2, 1, 1, 1.0, 0.0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.HORIZONTAL,
                                                    cellInsets));
        panel.add(tabGenValueColumnNameLabel, gbc(2, 2, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  cellInsets));
        panel.add(this.tabGenValueColumnNameField, gbc(3, 2, 1, 1, 1.0, 0.0,
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL,
                                                       cellInsets));
        panel.add(tabGenPkColumnValueLabel, gbc(0, 3, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                cellInsets));
        panel.add(this.tabGenPkColumnValueField, gbc(1, 3, 1, 1, 1.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.HORIZONTAL,
                                                     cellInsets));
        panel.add(this.tabGenCreateOfflineTabCheck, gbc(0, 4, 4, 1, 0.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.HORIZONTAL,
                                                        cellInsets));

        this.tabGenUseExistingGeneratorCheck.addActionListener(this);
        this.tabGenExistingGeneratorCombo.addItemListener(this);
        // The table and both column name fields are normalized by focusLost; these are the same
        // fields whose quotes onExit strips. The generator name and key column value are not
        // normalized.
        this.tabGenTableField.addFocusListener(this);
        this.tabGenPkColumnNameField.addFocusListener(this);
        this.tabGenValueColumnNameField.addFocusListener(this);

        return(panel);
    }

    /**
     * Creates the panel only when it does not exist yet, assigns it to the field itself and
     * returns it, so a repeated call returns the same panel.
     */
    private JPanel createInheritsEntityPanel()
    {
        if (this.inheritsEntityPanel == null)
        {
            this.inheritsEntityPanel = new JPanel(new GridBagLayout());

            final JWrappedLabel statusLabel = new JWrappedLabel();

            // The status message is drawn in blue with a wrapping label, filling its whole cell.
            statusLabel.setForeground(SystemColor.BLUE);
            statusLabel.setText(EJBArb.getString(1526));

            inheritsEntityPanel.add(statusLabel, gbc(0, 0, 1, 1, 1.0, 1.0,
                                                     GridBagConstraints.CENTER,
                                                     GridBagConstraints.BOTH,
                                                     cellInsets));
        }

        return(this.inheritsEntityPanel);
    }

    /**
     * Adds to the combo one generator state for each annotation with the given qualified name. It
     * reads the class annotations, then those of each declared field, then those of each declared
     * method, of every bean in the project's EJB module that passes the type test below.
     * Duplicates are kept.
     */
    private void populateGenerators(String annoClass, JComboBox combo)
    {
        EjbModuleEngine ejbModuleEngine =
            EjbAppManager.getEjbModuleEngine(_newEjbState.getProject());

        for (Iterator iter = ejbModuleEngine.getEjbEngines().iterator(); iter.hasNext();)
        {
            EjbEngine ejbEngine = (EjbEngine) iter.next();

            // only entity beans are searched
            if (ejbEngine.getEjbType() == 2)
            {
                JavaClass javaClass = ejbEngine.getBeanEngine().getJavaClass();
                Collection annos = javaClass.getAnnotations();

                this.addGenerators(annos, annoClass, combo);

                for (Iterator fields = javaClass.getDeclaredFields().iterator();
                     fields.hasNext();)
                {
                    JavaField field = (JavaField) fields.next();

                    // A field backed by source code takes its annotations from its owning
                    // declaration; any other field uses its own declared annotations.
                    if (SourceFieldVariable.class.isAssignableFrom(field.getClass()))
                    {
                        annos = ((SourceFieldVariable) field).getOwningDeclaration().getSourceAnnotations();
                    }
                    else
                    {
                        annos = field.getDeclaredAnnotations();
                    }

                    this.addGenerators(annos, annoClass, combo);
                }

                for (Iterator methods = javaClass.getDeclaredMethods().iterator();
                     methods.hasNext();)
                {
                    JavaMethod method = (JavaMethod) methods.next();

                    this.addGenerators(method.getDeclaredAnnotations(), annoClass, combo);
                }
            }
        }
    }

    /**
     * Matches annotations by exact qualified name. A SequenceGenerator annotation becomes a
     * SeqGenState and any other match a TabGenState; the only names passed in are the sequence and
     * table annotation names.
     */
    private void addGenerators(Collection annos, String annoClass, JComboBox combo)
    {
        for (Iterator annoIter = annos.iterator(); annoIter.hasNext();)
        {
            JavaAnnotation anno = (JavaAnnotation) annoIter.next();

            if (anno.getAnnotationType().getQualifiedName().equals(annoClass))
            {
                if ("javax.persistence.SequenceGenerator".equals(annoClass))
                {
                    combo.addItem(new SeqGenState(anno));
                }
                else
                {
                    combo.addItem(new TabGenState(anno));
                }
            }
        }
    }

    //==========================================================================
    // ActionListener
    //==========================================================================
    public void actionPerformed(ActionEvent e)
    {
        // The source is compared with each control in turn, and only the first match is handled;
        // events from any other source fall through.
        Object src = e.getSource();

        if (src.equals(this.versionCheck))
        {
            // The version name, type label and type combo follow the version box.
            boolean selected = this.versionCheck.isSelected();

            this.versionField.setEnabled(selected);
            this.versionComboLabel.setEnabled(selected);
            this.versionCombo.setEnabled(selected);

            selected = selected || this.idCheck.isSelected();
        }

        else if (src.equals(this.idCheck))
        {
            // Besides the id name and type, clearing the id box disables both generator boxes,
            // their label and every control in the current generator panel, so the generator
            // choice can't change until id is checked again.
            boolean selected = this.idCheck.isSelected();

            this.idField.setEnabled(selected);
            this.idComboLabel.setEnabled(selected);
            this.idCombo.setEnabled(selected);
            this.noIdGenRadio.setEnabled(selected);
            this.seqGenLabel.setEnabled(selected);
            this.seqGenCheck.setEnabled(selected);
            this.tabGenCheck.setEnabled(selected);
            this.enablePanel(_currIdGenPanel, selected);
            _currIdGenPanel.setEnabled(selected);

            selected = selected || this.versionCheck.isSelected();
        }

        else if (src.equals(this.seqGenUseExistingGeneratorCheck))
        {
            boolean useExisting = this.seqGenUseExistingGeneratorCheck.isSelected();

            // The first check triggers the one-time scan. If it finds nothing, the user is told
            // and the box is unchecked and disabled; since the flag stays set, no later scan
            // happens, and the return skips the field changes below.
            if (useExisting && !_existingSequenceGeneratorsDerived)
            {
                this.populateGenerators("javax.persistence.SequenceGenerator",
                                        this.seqGenExistingGeneratorCombo);
                _existingSequenceGeneratorsDerived = true;

                if (this.seqGenExistingGeneratorCombo.getModel().getSize() == 0)
                {
                    MessageDialog.information(this, EJBArb.getString(1527),
                                              EJBArb.getString(1528), null);
                    this.seqGenUseExistingGeneratorCheck.setEnabled(false);
                    this.seqGenUseExistingGeneratorCheck.setSelected(false);
                    return;
                }
            }

            // While an existing generator is used, its fields are filled from the combo and can't
            // be edited; unchecking the box empties them for new input.
            this.seqGenExistingGeneratorCombo.setEnabled(useExisting);
            this.seqGenNameField.setEnabled(!useExisting);
            this.seqGenSequenceNameField.setEnabled(!useExisting);
            this.seqGenAllocationSizeField.setEnabled(!useExisting);

            if (useExisting)
            {
                // Adding the first item to the combo's DefaultComboBoxModel selects it, so right
                // after the scan the fields show the first generator found.
                this.populateSeqGenFields();
            }
            else
            {
                this.seqGenNameField.setText(null);
                this.seqGenSequenceNameField.setText(null);
                this.seqGenAllocationSizeField.setText(null);
            }
        }

        else if (src.equals(this.tabGenUseExistingGeneratorCheck))
        {
            boolean useExisting = this.tabGenUseExistingGeneratorCheck.isSelected();

            // Same one-time scan and empty-result handling as the sequence branch, for table
            // generators.
            if (useExisting && !_existingTableGeneratorsDerived)
            {
                this.populateGenerators("javax.persistence.TableGenerator",
                                        this.tabGenExistingGeneratorCombo);
                _existingTableGeneratorsDerived = true;

                if (this.tabGenExistingGeneratorCombo.getModel().getSize() == 0)
                {
                    MessageDialog.information(this, EJBArb.getString(1529),
                                              EJBArb.getString(1530),
                                              null);
                    this.tabGenUseExistingGeneratorCheck.setEnabled(false);
                    this.tabGenUseExistingGeneratorCheck.setSelected(false);
                    return;
                }
            }

            // The five table fields are locked while an existing generator is chosen and emptied
            // when the box is unchecked.
            this.tabGenExistingGeneratorCombo.setEnabled(useExisting);
            this.tabGenNameField.setEnabled(!useExisting);
            this.tabGenTableField.setEnabled(!useExisting);
            this.tabGenPkColumnNameField.setEnabled(!useExisting);
            this.tabGenPkColumnValueField.setEnabled(!useExisting);
            this.tabGenValueColumnNameField.setEnabled(!useExisting);

            if (useExisting)
            {
                this.populateTabGenFields();
            }
            else
            {
                this.tabGenNameField.setText(null);
                this.tabGenTableField.setText(null);
                this.tabGenPkColumnNameField.setText(null);
                this.tabGenPkColumnValueField.setText(null);
                this.tabGenValueColumnNameField.setText(null);
            }
        }

        else if (src.equals(this.seqGenCheck))
        {
            // Checking one generator box clears the other. setSelected fires no action event, so
            // this does not re-enter actionPerformed; updateGeneratorPanels then swaps the panel.
            if (this.seqGenCheck.isSelected())
                this.tabGenCheck.setSelected(false);

            this.updateGeneratorPanels();
        }

        else if (src.equals(this.tabGenCheck))
        {
            // Mirror of the sequence branch: checking the table box clears the sequence box before
            // the panels are updated.
            if (this.tabGenCheck.isSelected())
                this.seqGenCheck.setSelected(false);

            this.updateGeneratorPanels();
        }
    }

    //==========================================================================
    // ItemListener
    //==========================================================================
    public void itemStateChanged(ItemEvent e)
    {
        // The change type is not checked, so this runs for each item event the combo sends; each
        // run simply copies the combo's current selection into the fields.
        if (e.getSource().equals(this.seqGenExistingGeneratorCombo))
            this.populateSeqGenFields();
        else if (e.getSource().equals(this.tabGenExistingGeneratorCombo))
            this.populateTabGenFields();
    }

    private void populateSeqGenFields()
    {
        // An empty combo has no selection, and the fields are then left as they are.
        SeqGenState state = (SeqGenState) this.seqGenExistingGeneratorCombo.getSelectedItem();

        if (state != null)
        {
            this.seqGenNameField.setText(state.getName());
            this.seqGenSequenceNameField.setText(state.getSequenceName());
            // The allocation size is written as a decimal string, so it parses again in onExit
            // unless the user edits it.
            this.seqGenAllocationSizeField.setText(Integer.toString(state.getAllocationSize()));
        }
    }

    private void populateTabGenFields()
    {
        // Same as populateSeqGenFields, copying the five table-generator values when a generator
        // is selected.
        TabGenState state = (TabGenState) this.tabGenExistingGeneratorCombo.getSelectedItem();

        if (state != null)
        {
            this.tabGenNameField.setText(state.getName());
            this.tabGenTableField.setText(state.getTable());
            this.tabGenPkColumnNameField.setText(state.getPkColumnName());
            this.tabGenValueColumnNameField.setText(state.getValueColumnName());
            this.tabGenPkColumnValueField.setText(state.getPkColumnValue());
        }
    }

    //==========================================================================
    // FocusListener
    //==========================================================================
    public void focusGained(FocusEvent e)
    {
    }

    /**
     * Normalizes a table or column name when its field loses focus. Unquoted text has every quote
     * removed and is upper-cased, so order_seq becomes ORDER_SEQ; text starting with a quote keeps
     * its case and gets exactly one pair of outer quotes, so "my"Seq becomes "mySeq".
     */
    public void focusLost(FocusEvent e)
    {
        // Only text fields register this listener, so the cast holds for every event received.
        JTextField field = (JTextField)e.getSource();
        // The text is compared after trimming and written back only when it differs, so ABC with
        // surrounding spaces stays untouched; onExit trims it later.
        String text = field.getText().trim();

        // An empty or blank field is left unchanged.
        if (ModelUtil.hasLength(text))
        {
            if (text.charAt(0)!='"')
            {
                String tmp = text.replaceAll("\"", "").toUpperCase();

                if (!tmp.equals(text))
                {
                    field.setText(tmp);
                }
            }
            else
            {
                String tmp = text.replaceAll("\"", "");

                tmp = "\"" + tmp + '"';

                if (!tmp.equals(text))
                {
                    field.setText(tmp);
                }
            }
        }
    }
}
