package oracle.jdevimpl.ejb.codegen;

import java.lang.reflect.Modifier;
import java.net.URL;

import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbEngine;
import oracle.jdeveloper.ejb.EjbFieldInfo;
import oracle.jdeveloper.engine.EngineException;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.FieldInfo;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaSourceNode;

/**
 * Writes a data transfer object for an enterprise bean: a serializable class, next to the bean
 * class, holding a private field (with getter and setter) for each field of the bean.
 */
public class EjbDtoGenerator
{
  /**
   * The bean engine supplies the bean's fields and the source root that the transfer object is
   * written under.
   */
  private final EjbEngine _ejbEngine;
  private final boolean _serializable;
  private String _name;
  private URL _url;

  /**
   * @param serializable whether the object implements java.io.Serializable (needed to send it
   *   through a remote interface)
   */
  public EjbDtoGenerator(EjbEngine ejbEngine, boolean serializable)
  {
    _ejbEngine = ejbEngine;
    _serializable = serializable;
  }

  /** The qualified name of the transfer object class. */
  public void setName(String name)
  {
    _name = name;
    // The URL is derived from the name, so a new name clears it and getURL works it out again.
    _url = null;
  }

  public URL getURL()
  {
    // This stays null until a name is set. Once worked out, the URL is kept until setName is
    // called again.
    if (_url == null && _name != null)
    {
      _url = GeneratedSource.urlOf(GeneratedSource.sourceRootOf(_ejbEngine.getBeanEngine(),
                                                                _ejbEngine.getProject()), _name);
    }
    return _url;
  }

  public JavaSourceNode getNode()
  {
    return GeneratedSource.node(getURL());
  }

  /** Writes the class with its no-argument constructor. */
  public void generate()
  {
    // hasLength rejects both null and "", so an unnamed generator never writes a file.
    if (!ModelUtil.hasLength(_name))
    {
      throw new IllegalStateException("The transfer object has no name");
    }
    StringBuilder text = new StringBuilder(GeneratedSource.packageLine(_name));
    if (_serializable)
    {
      text.append("import java.io.Serializable;\n\n");
    }
    String shortName = EngineUtils.getShortName(_name);
    text.append("public class ").append(shortName).append(_serializable ? " implements Serializable" : "")
        .append(" {\n");
    text.append("    public ").append(shortName).append("() {\n    }\n}\n");
    // Whatever file is already at this URL is replaced.
    GeneratedSource.write(_ejbEngine.getProject(), getURL(), text.toString());
  }

  /**
   * Adds a private field for each field of the bean (CMR fields, which refer to other beans, are
   * left out) and, when asked, its public getter and setter; then writes the file.
   */
  public void addMethods(boolean withAccessors) throws EngineException
  {
    // There is no source model until generate() has written the file, so the check below throws in
    // that case.
    SourceFile srcFile = JavaManager.getJavaManager(_ejbEngine.getProject()).getSourceFile(getURL());
    SourceClass srcClass = (srcFile != null) ? srcFile.getSourcePrimaryClass() : null;
    if (srcClass == null)
    {
      throw new EngineException("No source for " + _name);
    }
    // The added fields and methods go into the transaction that the check below commits. The file
    // is saved directly when no transaction is open.
    EngineUtils.openTransaction(srcFile);
    for (EjbFieldInfo efi : _ejbEngine.getFields())
    {
      // Fields the class already declares are skipped, so calling this again adds no duplicates.
      if (efi.isCmrField() || !ModelUtil.hasLength(efi.type) || srcClass.getSourceFieldVariable(efi.name) != null)
      {
        continue;
      }
      // Top-level java.lang types lose their 10-character "java.lang." prefix, so
      // "java.lang.String" becomes "String". "java.lang.reflect.Method" stays qualified because
      // the pattern allows no further dot.
      String type = efi.type.matches("java\\.lang\\.[A-Z][\\w$]*") ? efi.type.substring(10) : efi.type;
      FieldInfo field = new FieldInfo(type, efi.name, Modifier.PRIVATE);
      srcClass.getSourceFieldDeclarations().add(field.createSourceFieldDecl(srcFile));
      if (withAccessors)
      {
        MethodInfo getter = field.makeGetter();
        // The accessors are always public, whatever modifiers the field's getter and setter carry.
        getter.modifiers = Modifier.PUBLIC;
        srcClass.getSourceMethods().add(
          srcFile.getFactory().createMethodFromText(getter.render() + " {\n    return " + efi.name + ";\n}"));
        MethodInfo setter = field.makeSetter();
        setter.modifiers = Modifier.PUBLIC;
        srcClass.getSourceMethods().add(
          srcFile.getFactory().createMethodFromText(setter.render() + " {\n    this." + efi.name + " = " +
                                                    efi.name + ";\n}"));
      }
    }
    if (srcFile.getTransaction() != null)
    {
      srcFile.getTransaction().commit();
    }
    else
    {
      try
      {
        srcFile.save();
      }
      catch (java.io.IOException ex)
      {
        throw new EngineException(ex);
      }
    }
  }
}
