// Stand-in for the IDE's structure-explorer ModifierElement: the base of the tree elements that show a member with
// modifiers (fields, methods, constructors).
package oracle.jdevimpl.java.explorer;

import oracle.ide.model.Element;

public abstract class ModifierElement implements Element {
  protected ModifierElement() {
  }
}
