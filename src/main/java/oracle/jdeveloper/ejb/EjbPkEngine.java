/*
 * Keeps the key class source in step with its key fields. Each add, update or remove runs an
 * optional validate pass (checkEditable, plus a duplicate check when adding), then an execute
 * pass. The execute pass opens the edit with beginEdit, changes the field and regenerates equals
 * and hashCode from whichever non-static fields remain. getEjbFields reads back that same
 * non-static set, so the reported key fields and the generated equality cover the same fields.
 */
package oracle.jdeveloper.ejb;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaField;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFieldVariable;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.engine.CallMode;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.engine.FieldInfo;
import oracle.jdeveloper.engine.MethodInfo;

/**
 * The model of the custom primary key class of an entity: a serializable class whose public
 * fields are the key fields, with equals and hashCode over those fields. Adding, changing or
 * removing a key field rewrites equals and hashCode.
 */
public class EjbPkEngine extends EjbClassEngine
{
  public EjbPkEngine(BaseEjbEngine ejbEngine, String className)
  {
    super(ejbEngine, className, CLASS_TYPE_PK);
  }

  @Override
  protected MethodInfo toClassMethod(EjbMethodInfo emi)
  {
    MethodInfo mi = new MethodInfo(emi);
    // Whatever modifiers the bean method had are replaced by plain public, whereas EjbHomeEngine
    // clears them to zero.
    mi.modifiers = Modifier.PUBLIC;
    return mi;
  }

  /**
   * The key fields: the declared instance fields.
   */
  @Override
  public EjbFieldInfo[] getEjbFields()
  {
    List<EjbFieldInfo> list = new ArrayList<EjbFieldInfo>();
    JavaClass javaClass = getJavaClass();
    if (javaClass != null)
    {
      for (JavaField field : javaClass.getDeclaredFields())
      {
        // Static fields are constants, not key fields, which matches the skip in
        // rewriteEqualsAndHashCode.
        if (Modifier.isStatic(field.getModifiers()))
        {
          continue;
        }
        JavaType type = field.getResolvedType();
        // An unresolved field type still yields an entry, with a null type.
        EjbFieldInfo efi = new EjbFieldInfo((type != null) ? type.getTypeSignature() : null, field.getName(),
                                            field.getModifiers());
        efi.setPkField(true);
        list.add(efi);
      }
    }
    // Returns an empty array rather than null when the class cannot be read.
    return list.toArray(new EjbFieldInfo[list.size()]);
  }

  public void addPkField(String fieldType, String fieldName) throws EngineException
  {
    addPkFieldImpl(fieldType, fieldName, CallMode.VALIDATE_AND_EXECUTE);
  }

  public void addPkFieldImpl(String fieldType, String fieldName, CallMode callMode) throws EngineException
  {
    if (callMode.validate())
    {
      checkEditable();
      SourceClass srcClass = getSourceClass();
      // When the source class is null the duplicate check is skipped, and the execute pass works
      // on the class returned by beginEdit instead.
      if (srcClass != null && srcClass.getSourceFieldVariable(fieldName) != null)
      {
        throw new EngineException(oracle.jdeveloper.resource.EJBArb.format(495, fieldName));
      }
    }
    if (callMode.execute())
    {
      SourceClass srcClass = beginEdit();
      // Checked again because an execute-only call mode skips the validate pass; an existing field
      // is left as it is and only equals and hashCode are regenerated.
      if (srcClass.getSourceFieldVariable(fieldName) == null)
      {
        addField(srcClass, new FieldInfo(fieldType, fieldName, Modifier.PUBLIC), null);
      }
      rewriteEqualsAndHashCode(srcClass);
    }
  }

  public void updatePkFieldImpl(String oldType, String newType, String oldName, String newName,
                                CallMode callMode)
    throws EngineException
  {
    if (callMode.validate())
    {
      checkEditable();
    }
    if (callMode.execute())
    {
      SourceClass srcClass = beginEdit();
      SourceFieldVariable var = srcClass.getSourceFieldVariable(oldName);
      // The old field's modifiers carry over to the renamed field, falling back to public when no
      // field by the old name exists.
      int modifiers = (var != null) ? var.getModifiers() : Modifier.PUBLIC;
      // The old field is removed before the add so that a type-only change works; for example,
      // changing id from int to long removes id, finds no id, then adds long id.
      removeField(srcClass, oldName);
      if (srcClass.getSourceFieldVariable(newName) == null)
      {
        // An empty or null newType keeps the old type, so a rename-only call need not repeat the
        // type.
        addField(srcClass, new FieldInfo(ModelUtil.hasLength(newType) ? newType : oldType, newName, modifiers),
                 null);
      }
      rewriteEqualsAndHashCode(srcClass);
    }
  }

  public void removePkFieldImpl(String fieldName, CallMode callMode) throws EngineException
  {
    if (callMode.validate())
    {
      checkEditable();
    }
    if (callMode.execute())
    {
      SourceClass srcClass = beginEdit();
      removeField(srcClass, fieldName);
      // Regenerating after the last field is removed leaves an equals that returns true and a
      // hashCode of 17.
      rewriteEqualsAndHashCode(srcClass);
    }
  }

  /**
   * Replaces equals(Object) and hashCode() by versions that compare and hash every key field.
   */
  void rewriteEqualsAndHashCode(SourceClass srcClass)
  {
    MethodInfo equals = new MethodInfo("boolean", "equals", Modifier.PUBLIC);
    equals.addParameter("java.lang.Object", "other");
    MethodInfo hashCode = new MethodInfo("int", "hashCode", Modifier.PUBLIC);
    // Existing versions are removed before the new ones are added, otherwise the class would get
    // duplicate equals and hashCode methods.
    SourceMethod old = findSourceMethod(srcClass, equals.name, equals.parameters);
    if (old != null)
    {
      old.removeSelf();
    }
    old = findSourceMethod(srcClass, hashCode.name, hashCode.parameters);
    if (old != null)
    {
      old.removeSelf();
    }
    // The simple name is used in the instanceof test and the cast, which resolves inside the
    // class's own source file.
    String shortName = srcClass.getName();
    StringBuilder eq = new StringBuilder();
    eq.append("if (this == other) {\n    return true;\n}\n");
    eq.append("if (!(other instanceof ").append(shortName).append(")) {\n    return false;\n}\n");
    eq.append("final ").append(shortName).append(" that = (").append(shortName).append(") other;\n");
    // A 17 seed with a 37 multiplier; for a single int field id equal to 5, the result is 37 * 17
    // + 5 = 634.
    StringBuilder hash = new StringBuilder("int result = 17;\n");
    List<String> compares = new ArrayList<String>();
    for (SourceFieldVariable var : srcClass.getSourceFieldVariables())
    {
      if (Modifier.isStatic(var.getModifiers()))
      {
        continue;
      }
      String name = var.getName();
      JavaType varType = var.getResolvedType();
      // An unresolved type is treated as an object, so the field gets the null-safe equals and
      // hashCode form.
      String type = (varType != null) ? varType.getQualifiedName() : "java.lang.Object";
      if (isPrimitive(type))
      {
        compares.add("this." + name + " == that." + name);
        String h;
        if ("boolean".equals(type))
        {
          h = "(" + name + " ? 1 : 0)";
        }
        else if ("long".equals(type))
        {
          // Folds the high 32 bits into the low 32 bits so both halves of the long affect the
          // hash.
          h = "(int) (" + name + " ^ (" + name + " >>> 32))";
        }
        else if ("float".equals(type))
        {
          h = "Float.floatToIntBits(" + name + ")";
        }
        else if ("double".equals(type))
        {
          h = "(int) (Double.doubleToLongBits(" + name + ") ^ (Double.doubleToLongBits(" + name + ") >>> 32))";
        }
        else
        {
          // The remaining primitives (byte, short, char, int) are simply cast to int.
          h = "(int) " + name;
        }
        hash.append("result = 37 * result + ").append(h).append(";\n");
      }
      else
      {
        compares.add("(this." + name + " == null ? that." + name + " == null : this." + name +
                     ".equals(that." + name + "))");
        hash.append("result = 37 * result + (").append(name).append(" == null ? 0 : ")
            .append(name).append(".hashCode());\n");
      }
    }
    eq.append("return ");
    // With no key fields the body becomes "return true;", so all instances compare equal.
    if (compares.isEmpty())
    {
      eq.append("true");
    }
    for (int i = 0; i < compares.size(); i++)
    {
      eq.append(i > 0 ? " &&\n    " : "").append(compares.get(i));
    }
    eq.append(';');
    hash.append("return result;");
    // Both methods are added after the field loop, so their bodies reflect exactly the fields
    // present at this point.
    addMethod(srcClass, equals, eq.toString());
    addMethod(srcClass, hashCode, hash.toString());
  }
}
