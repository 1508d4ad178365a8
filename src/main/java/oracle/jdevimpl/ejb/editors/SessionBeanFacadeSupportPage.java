package oracle.jdevimpl.ejb.editors;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JScrollPane;

import oracle.ide.controls.JWrappedLabel;
import oracle.ide.util.Namespace;
import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.SessionFacadeFactory;
import oracle.jdeveloper.ejb.cmp.CmpProperties;
import oracle.jdeveloper.resource.EJBArb;
import oracle.jdevimpl.audit.swing.CheckBoxTree;
import oracle.jdevimpl.audit.swing.CheckBoxTreeModel;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;
import oracle.jdevimpl.ejb.facade.ejb30.Ejb30SessionFacadeBuilder;

/**
 * A panel holding a Facade Support Panel for the Session Bean Editor.
 */
final class SessionBeanFacadeSupportPage extends SessionBeanAbstractPage {
    /**
     * Standard constructor.
     * @param gui The GUI
     */
    SessionBeanFacadeSupportPage(final SessionBeanFlatEditor gui) {
        this._gui = gui;
        layoutComponents();
    }

    /**
     * Lays out the contents of this panel.
     */
    private void layoutComponents() {
        setLayout(new GridBagLayout());
        // The strings are resource IDs; the header takes row 0 and the single facade sub-panel
        // takes row 1 as the last, vertically stretched row.
        addPageHeader(EJBArb.getString(1140));
        addSubPanel(EJBArb.getString(1141),
                                      EJBArb.getString(1142),
                                      new facadeSupportPanel(),
                                      1,
                                      true);

    }

    /**
     * The inner class implementing the Facade Sub-Panel.
     */
    @SuppressWarnings("serial")
    private class facadeSupportPanel extends SessionBeanAbstractSubPanel {
        /**
         * The Facade Support ejb engine.
         */
        private EjbEngine engine = getEjbEngine();
        /**
         * The Facade Support Namespace.
         */
        private Namespace namespace = new Namespace();
        /**
         * The Facade Support Facade Builder.
         */
        private Ejb30SessionFacadeBuilder builder;
        /**
         * The Facade Support Check Box Tree.
         */
        private CheckBoxTree tree;
        /**
         * The Facade Support Wrapped Label instance.
         */
        private JWrappedLabel lblDummyPadding;
        /**
         * The Facade Support CheckBox Tree Model instance.
         */
        private CheckBoxTreeModel checkBoxTreeModel;
        /**
         * The Facade Support Scroll Pane.
         */
        private JScrollPane scrollPane;
        /**
         * The Facade Support button.
         */
        private JButton generateSessionFacadeBtn ;

        /**
         * Creates the sub-panel.
         */
        facadeSupportPanel() {
            super();
            initPanel();
        }

        /**
         * Initializes the Facade Support Panel.
         */
        private void initPanel() {
            // initPanel is also called after facade generation, so existing children are removed
            // first to stop components stacking up on rebuild.
            removeAll();
            setLayout (new GridBagLayout());
            lblDummyPadding = new JWrappedLabel(" ");
            // Without an engine the panel stays empty apart from its layout, and builder, tree and
            // button stay null.
            if (engine != null) {
                populateNamespace(namespace);
                // The builder depends on _project, which getEjbEngine set while initialising the
                // engine field.
                builder = new Ejb30SessionFacadeBuilder (_project);
                checkBoxTreeModel = builder.getEntityTreeModel (namespace);
                tree =
                        new CheckBoxTree (checkBoxTreeModel);
                scrollPane = new JScrollPane(tree);
                tree.expandAll();
                generateSessionFacadeBtn = new JButton();
                ResourceUtils.resButton(generateSessionFacadeBtn,
                                        EJBArb.getString(1143));

                add(lblDummyPadding, new GridBagConstraints
                        (0, 1, 5 , 1,
                         0.0, 0.0, GridBagConstraints.WEST,
                         GridBagConstraints.BOTH, insets, 0 , 0));
                add(scrollPane, new GridBagConstraints
                        (0, 2, 1, 1,
                         1.0d, 1.0d, GridBagConstraints.WEST,
                         GridBagConstraints.HORIZONTAL, insets, 0 , 0));
                add (generateSessionFacadeBtn, new GridBagConstraints
                        (1, 2, 1, 1,
                         0.0d, 0.0d, GridBagConstraints.NORTHWEST,
                         GridBagConstraints.HORIZONTAL, insets, 0 , 0));
                generateSessionFacadeBtn.addActionListener(this);
                // A change to the bean source restarts the delayed resync; this attach happens
                // again on every rebuild.
                attach(getSourceFile());
            }
        }

        /**
         * Populates the Facade Support Namespace.
         * @param namespace The Facade Support Namespace.
         */
        private void populateNamespace(final Namespace namespace) {
            CmpProperties.setProject (namespace, _project);
            SessionFacadeHelper.setSessionEngine
                    (namespace, engine.getSessionEngine());
            SessionFacadeHelper.setClassEngine
                    (namespace, engine.getBeanEngine());
            // The facade type and builder are stored only when the project defines a default type
            // and a factory exists for it.
            String type = EjbAppManager.getDefaultSessionFacadeType(_project);
            if (type != null) {
                SessionFacadeHelper.setSessionFacadeType(namespace, type);
                SessionFacadeFactory factory =
                        EjbAppManager.getSessionFacadeFactory(type);
                if (factory != null) {
                    SessionFacadeBuilder builder =
                            factory.newSessionFacadeBuilder(_project);
                    SessionFacadeHelper.setSessionFacadeBuilder
                            (namespace, builder);
                }
            }
        }


        /**
         * Re-synchronizes the page with the source.
         */
        protected void synchronizeWithSource() {
            // Only reached after a source change, which needs the attach done in initPanel, so
            // tree is set whenever this runs.
            tree.revalidate();
            tree.repaint();
        }

        /**
         * Allows this object to perform an action when an event occurs.
         * @param e The event
         */
        public void actionPerformed (final ActionEvent e){
            Object src = e.getSource();
            if (src.equals(generateSessionFacadeBtn)){
                builder.generateFacade (namespace);
                // Generated changes are committed before the panel is rebuilt, so the new tree
                // reflects the updated interfaces and bean classes.
                EjbAppManager.getEjbModuleEngine(_project)
                        .commitTrans();
                // reload this guy with updated interfaces & bean classes
                initPanel();
            }

        }
    }

}
