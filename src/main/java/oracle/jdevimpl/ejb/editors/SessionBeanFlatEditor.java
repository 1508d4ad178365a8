package oracle.jdevimpl.ejb.editors;

import java.awt.Component;

import javax.swing.UIManager;

import oracle.ide.editor.Editor;
import oracle.ide.model.UpdateMessage;

public final class SessionBeanFlatEditor extends Editor {
    /**
     * Standard constructor.
     */
    public SessionBeanFlatEditor() {
        super ();
    }
    /**
     * The GUI for this flat editor.
     */
    private SessionBeanFlatEditorPanel _gui = null;

    /**
     * Obtains attributes defined for this object.
     */
    public Object getEditorAttribute(final String attribute) {
        // The editor background follows the look-and-feel window colour; other attributes fall
        // back to the Editor defaults.
        if ("background_color".equals(attribute)) {
            return UIManager.getColor("window");
        }
        return super.getEditorAttribute(attribute);
    }

    /**
     * Opens this editor.
     */
    public void open() { }

    /**
     * Obtains the panel used to display the UI.
     * @return The graphical panel for this UI.
     */
    public Component getGUI() {
      // The panel is created on first request and reused afterwards, so repeated calls return the
      // same component.
      if (_gui == null) {
        _gui = new SessionBeanFlatEditorPanel(this);
      }
      return _gui;
    }

    /**
     * Allows the UI to be updated when the source code is modified.
     * @param object The underlying object to update.
     * @param updateMessage A message describing the modifications.
     */
    public void update(final Object object, final UpdateMessage updateMessage) {
    }
}
