// Stand-in for the IDE's EditorAddin: an add-in that offers an editor class for the elements it weighs.
package oracle.ide.editor;

import oracle.ide.Addin;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public abstract class EditorAddin implements Addin {
  public void initialize() {
  }

  public abstract Class getEditorClass();

  public abstract MenuSpec getMenuSpecification();

  /** How strongly the editor fits the element (the highest wins); NaN when it does not apply. */
  public float getEditorWeight(Element element) {
    return Float.NaN;
  }

  public boolean isDefault() {
    return false;
  }

  public boolean restoreAtStartup() {
    return false;
  }
}
