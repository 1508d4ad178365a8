package oracle.jdevimpl.ejb.editors;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;

import oracle.ide.Context;
import oracle.ide.controls.GridBagConstants;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.ui.Header;
import oracle.javatools.ui.HeaderPanel;
import oracle.javatools.ui.TransparentPanel;
import oracle.jdeveloper.ejb.EjbAppManager;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.model.JavaSourceNode;

/**
 * Base class for pages of the session bean editor; each page is laid out on a GridBagLayout with a
 * header at row 0 and sub-panels below.
 */
abstract class SessionBeanAbstractPage extends TransparentPanel implements
        GridBagConstants {
    /**
     * Standard insets for subpanels.
     */
    protected final Insets insets = new Insets(5, 5, 5, 5);

    /**
     * The parent editor panel.
     */
    protected transient SessionBeanFlatEditor _gui = null;

    /**
     * The handle to project.
     */
    protected Project _project = null;

    /**
     * Creates the page header and positions it at row 0.
     * 
     * @param headerText - A string representing the text to display in the header.
     */
    protected void addPageHeader(final String headerText) {
        final Header pageHeader =
                new Header();
        // set page header
        pageHeader.setText(headerText);
        // Row 0 is reserved for this header, so sub-panels passed to addSubPanel should use
        // positions from 1 upward.
        pageHeader.setLevel(Header.Level.PAGE);
        // add page header
        add(pageHeader, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                insets, 0, 0));

    }

    /**
     * Adds a sub-panel holding a component.
     * 
     * @param title     - A string representing the title of the panel.
     * @param hint      - A string representing the hint text for the sub-panel.
     * @param component - The hosting component.
     * @param position  - The position (row) at which to position this sub-panel.
     * @param last      - A boolean specifying whether this is the last sub-panel (and
     *   therefore should be stretched vertically).
     */
    protected void addSubPanel(final String title, final String hint,
            final JComponent component, final int position, final boolean last) {
        final HeaderPanel generalPanel =
                new HeaderPanel();
        generalPanel.setLayout(new GridBagLayout());
        generalPanel.getHeader().setText(title);
        generalPanel.getHeader().setLevel(Header.Level.SUB);
        generalPanel.setStaticHelpText(hint);
        generalPanel.setHostedComponent(component);
        // Only the last sub-panel gets a vertical weight of 1.0, so it takes any spare height and
        // the rows above stay packed at the top.
        if (last) {
            add(generalPanel, new GridBagConstraints(0, position, 1, 1, 1.0,
                    1.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, insets, 0, 0));
        } else {
            add(generalPanel, new GridBagConstraints(0, position, 1, 1, 1.0,
                    0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, insets, 0, 0));
        }
    }

    /**
     * Obtains (or constructs) the EJB Engine.
     * 
     * @return The EJB Engine for the parent bean.
     */
    protected EjbEngine getEjbEngine() {
        // This also refreshes _project from the editor context, which later code such as facade
        // building reads; it throws if _gui is still null.
        final Context context = _gui.getContext();
        _project = context.getProject();
        JavaSourceNode jsn = getJavaSourceNode();
        // Null is returned when the context node is not a Java source or there is no project.
        if (jsn != null && _project != null) {
            return EjbAppManager.getEjbModuleEngine(_project)
                    .getEjb30Engine(jsn);
        }

        return null;
    }

    /**
     * Obtains the SourceFile that was parsed to construct this UI panel.
     * 
     * @return The parsed source file.
     */
    protected SourceFile getSourceFile() {
        // getEjbEngine may return null, in which case this call throws NullPointerException;
        // callers should only use it once an engine is known to exist.
        return getEjbEngine().getBeanEngine().getSourceFile();
    }

    /**
     * Obtains the JavaSourceNode of the editor's context.
     * 
     * @return The JavaSourceNode, or null if there is none.
     */
    protected JavaSourceNode getJavaSourceNode() {
        // Each step of the chain may be missing, so every level is checked and null means no Java
        // source is being edited.
        if (_gui != null) {
            final Context context = _gui.getContext();
            if (context != null) {
                final Node node = context.getNode();
                if (node instanceof JavaSourceNode) {
                    return (JavaSourceNode)node;
                }
            }
        }

        return null;
    }
}
