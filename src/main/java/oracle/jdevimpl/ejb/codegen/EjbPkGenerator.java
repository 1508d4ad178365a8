/*
 * Builds the source text of an entity's primary key class and writes it through GeneratedSource,
 * replacing any file already at that location. The constructor settles the class name and file URL
 * once. generate() then makes a single pass over the entity's fields, keeps only the primary key
 * fields, and fills four buffers that it assembles into the constructors, equals and hashCode.
 */
package oracle.jdevimpl.ejb.codegen;

import java.net.URL;

import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbFieldInfo;
import oracle.jdeveloper.ejb.EjbPkEngine;
import oracle.jdeveloper.ejb.EntityEngine;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.model.JavaSourceNode;

/**
 * Writes the custom primary key class of an entity: a serializable class, next to the bean class,
 * with a public field for each primary key field of the bean, a no-argument constructor, a
 * constructor taking every key field, and equals and hashCode over the key fields.
 */
public class EjbPkGenerator
{
  private final EntityEngine _entityEngine;
  private final String _name;
  private final URL _url;

  /**
   * The generator of the entity's key class as the entity names it (ejb-jar's prim-key-class, or
   * the EJB 3.0 IdClass); a name is derived when the entity names none.
   */
  public EjbPkGenerator(EntityEngine entityEngine)
  {
    this(entityEngine, null);
  }

  public EjbPkGenerator(EntityEngine entityEngine, String pkClass)
  {
    _entityEngine = entityEngine;
    // The name comes from the first source that has one: the argument, then the pk engine's class
    // name (or the IdClass when there is no pk engine), then the bean value plus "PK". For
    // example, "Emp" gives "EmpPK", which has no package, so packageLine adds no package line.
    String name = pkClass;
    if (!ModelUtil.hasLength(name))
    {
      EjbPkEngine pkEngine = entityEngine.getPkEngine();
      name = (pkEngine != null) ? pkEngine.getClassName() : entityEngine.getIdClass();
    }
    if (!ModelUtil.hasLength(name))
    {
      name = entityEngine.getBean() + "PK";
    }
    _name = name;
    // The URL is computed from the bean class's source root here and never changes, because the
    // name is final.
    _url = GeneratedSource.urlOf(GeneratedSource.sourceRootOf(entityEngine.getBeanEngine(),
                                                              entityEngine.getProject()), _name);
  }

  /** The qualified name of the key class. */
  public String getName()
  {
    return _name;
  }

  public URL getURL()
  {
    return _url;
  }

  public JavaSourceNode getNode()
  {
    return GeneratedSource.node(_url);
  }

  public void generate()
  {
    String shortName = EngineUtils.getShortName(_name);
    StringBuilder text = new StringBuilder(GeneratedSource.packageLine(_name));
    text.append("import java.io.Serializable;\n\n");
    text.append("public class ").append(shortName).append(" implements Serializable {\n");
    // The buffers are filled in the same loop, so parameters, assignments, equals terms and hash
    // steps all follow the order of the fields.
    StringBuilder params = new StringBuilder();
    StringBuilder assigns = new StringBuilder();
    StringBuilder compares = new StringBuilder();
    StringBuilder hashes = new StringBuilder();
    for (EjbFieldInfo efi : _entityEngine.getFields())
    {
      if (!efi.isPkField())
      {
        continue;
      }
      text.append("    public ").append(efi.type).append(' ').append(efi.name).append(";\n");
      // A comma goes only before the second and later parameters: int id and String code give "int
      // id, String code".
      params.append(params.length() > 0 ? ", " : "").append(efi.type).append(' ').append(efi.name);
      assigns.append("        this.").append(efi.name).append(" = ").append(efi.name).append(";\n");
      compares.append(" &&\n            ");
      hashes.append("        result = 37 * result + ");
      if (isPrimitive(efi.type))
      {
        compares.append("this.").append(efi.name).append(" == that.").append(efi.name);
        // The primitive is boxed for Objects.hashCode.
        hashes.append("java.util.Objects.hashCode(").append(efi.name).append(");\n");
      }
      else
      {
        compares.append("java.util.Objects.equals(this.").append(efi.name).append(", that.")
                .append(efi.name).append(')');
        // A null value adds 0 instead of throwing.
        hashes.append("(").append(efi.name).append(" == null ? 0 : ").append(efi.name)
              .append(".hashCode());\n");
      }
    }
    text.append("\n    public ").append(shortName).append("() {\n    }\n");
    // Skipped when there are no key fields, since it would then repeat the no-argument
    // constructor.
    if (params.length() > 0)
    {
      text.append("\n    public ").append(shortName).append('(').append(params).append(") {\n")
          .append(assigns).append("    }\n");
    }
    text.append("\n    public boolean equals(Object other) {\n");
    text.append("        if (this == other) {\n            return true;\n        }\n");
    text.append("        if (!(other instanceof ").append(shortName).append(")) {\n")
        .append("            return false;\n        }\n");
    text.append("        final ").append(shortName).append(" that = (").append(shortName).append(") other;\n");
    text.append("        return true").append(compares).append(";\n    }\n");
    text.append("\n    public int hashCode() {\n        int result = 17;\n").append(hashes)
        .append("        return result;\n    }\n");
    text.append("}\n");
    GeneratedSource.write(_entityEngine.getProject(), _url, text.toString());
  }

  /**
   * Only the eight exact keywords match, so "int[]" or "Integer" take the Objects.equals path.
   */
  private static boolean isPrimitive(String type)
  {
    return "byte".equals(type) || "short".equals(type) || "int".equals(type) || "long".equals(type) ||
           "float".equals(type) || "double".equals(type) || "char".equals(type) || "boolean".equals(type);
  }
}
