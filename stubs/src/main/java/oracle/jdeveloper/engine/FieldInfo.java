// Stand-in for the IDE's FieldInfo: a plain description of a field, parameter or local variable
// (type, name, modifiers, modifiers of its accessors) that can render itself and make source elements.
package oracle.jdeveloper.engine;

import java.lang.reflect.Modifier;

import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFieldDeclaration;
import oracle.javatools.parser.java.v2.model.SourceFile;

public class FieldInfo {
  /** The field name. */
  public String name;
  /** The type as written or qualified, e.g. java.lang.String or List<Emp>. */
  public String type;
  /** java.lang.reflect.Modifier bits of the field. */
  public int modifiers;
  /** java.lang.reflect.Modifier bits of the getter and setter made by makeGetter and makeSetter. */
  public int accessorModifiers = Modifier.PUBLIC;

  public FieldInfo() {
  }

  public FieldInfo(String type, String name, int modifiers) {
    this.type = type;
    this.name = name;
    this.modifiers = modifiers;
  }

  public FieldInfo(FieldInfo other) {
    if (other != null) {
      name = other.name;
      type = other.type;
      modifiers = other.modifiers;
      accessorModifiers = other.accessorModifiers;
    }
  }

  public String getName() {
    return name;
  }

  /** The getter of this field: getName(), or isName() for a primitive boolean. */
  public MethodInfo makeGetter() {
    return new MethodInfo(type, EngineUtils.makeReaderName(name, type), accessorModifiers);
  }

  /** The setter of this field: void setName(type name). */
  public MethodInfo makeSetter() {
    MethodInfo mi = new MethodInfo("void", EngineUtils.makeWriterName(name), accessorModifiers);
    mi.addParameter(type, name);
    return mi;
  }

  /** The declaration text without a semicolon, e.g. "private String name". */
  public String render() {
    StringBuilder sb = new StringBuilder();
    String mods = Modifier.toString(modifiers);
    if (!mods.isEmpty()) {
      sb.append(mods).append(' ');
    }
    sb.append(type).append(' ').append(name);
    return sb.toString();
  }

  /** A new field declaration for the given file ("modifiers type name;"), not yet added to a class. */
  public SourceFieldDeclaration createSourceFieldDecl(SourceFile srcFile) {
    return srcFile.getFactory().createFieldDeclaration(render() + ";");
  }

  /** A new local variable declaration statement "type name = init;" (no initializer when init is null). */
  public SourceElement createLocalVariableDeclaration(SourceFile srcFile, String init) {
    String mods = Modifier.toString(modifiers & Modifier.FINAL);
    StringBuilder sb = new StringBuilder();
    if (!mods.isEmpty()) {
      sb.append(mods).append(' ');
    }
    sb.append(type).append(' ').append(name);
    if (init != null) {
      sb.append(" = ").append(init);
    }
    sb.append(';');
    return srcFile.getFactory().createStatement(sb.toString());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || o.getClass() != getClass()) {
      return false;
    }
    FieldInfo f = (FieldInfo) o;
    return java.util.Objects.equals(name, f.name) && java.util.Objects.equals(type, f.type)
        && modifiers == f.modifiers;
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(name, type);
  }

  @Override
  public String toString() {
    return render();
  }
}
