// Stand-in for the IDE's FieldEngine: edits the fields of a class engine's source class by name.
package oracle.jdeveloper.engine;

import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFieldDeclaration;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;

public class FieldEngine {
  private FieldEngine() {
  }

  /**
   * Removes the field with that name: its whole declaration when it declares only this variable, else the variable.
   * False when the class declares no such field.
   */
  public static boolean removeField(ClassEngine classEngine, String name) {
    SourceClass sc = classEngine == null || name == null ? null : classEngine.getSourceClass();
    SourceFieldVariable v = sc == null ? null : sc.getSourceFieldVariable(name);
    if (v == null) {
      return false;
    }
    classEngine.openTransaction();
    SourceFieldDeclaration decl = v.getOwningDeclaration();
    if (decl != null && decl.getSourceVariables().size() <= 1) {
      decl.removeSelf();
    } else {
      v.removeSelf();
    }
    return true;
  }
}
