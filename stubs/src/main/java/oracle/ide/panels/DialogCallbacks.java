// Stand-in for the IDE's DialogCallbacks: what a page shown in a dialog may ask of the dialog.
package oracle.ide.panels;

public interface DialogCallbacks {
  void enableOKButton(boolean enable);
}
