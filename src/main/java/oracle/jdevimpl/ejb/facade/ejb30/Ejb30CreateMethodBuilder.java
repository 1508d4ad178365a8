/*
 * Builds a session-facade method that creates, persists and returns a new instance of an entity.
 * getMethodInfoImpl describes the signature: "create" plus the bean's short name, returning the
 * bean type, with one parameter per entity field whose type is not a collection. generateImpl
 * writes the body. The body declares a local of the entity type set to a new instance, calls one
 * setter per field that passes the collection test, persists the local through the facade's entity
 * manager lookup, and returns it. The finished method is appended to the facade class.
 */
package oracle.jdevimpl.ejb.facade.ejb30;

import java.beans.Introspector;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.jdeveloper.ejb.EjbFieldInfo;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.ejb.EntityEngine;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdevimpl.ejb.facade.AbstractMethodBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;

class Ejb30CreateMethodBuilder extends AbstractMethodBuilder
{
  /**
   * Entity whose bean class and field list drive both the signature and the body.
   */
  private EntityEngine _entityEngine;

  Ejb30CreateMethodBuilder(EntityEngine entityEngine, ClassEngine existingClassEngine)
  {
    super(existingClassEngine);

    _entityEngine = entityEngine;
  }

  protected EjbMethodInfo getMethodInfoImpl()
  {
    String beanShortName = EngineUtils.getShortName(_entityEngine.getBean());
    EjbMethodInfo emi = new EjbMethodInfo();
    // For a bean whose short name is Order this gives createOrder, returning the bean type.
    emi.name = "create" + beanShortName;
    emi.type = _entityEngine.getBean();
    emi.modifiers = 1;
    emi.setClassMask(11);
    emi.setEjbMethodType(1);

    EjbFieldInfo[] efis = _entityEngine.getFields();

    if ((efis != null) && (efis.length > 0))
    {
      JavaManager javaManager = _entityEngine.getJavaManager();
      SourceFile entitySrcFile = _entityEngine.getBeanEngine().getSourceFile();

      for (int i = 0; i < efis.length; i++)
      {
        // Field types are expanded against the entity source file when it exists, otherwise used
        // as written; the same string is tested and used as the parameter type.
        String type = (entitySrcFile != null ? EngineUtils.expandType(entitySrcFile, efis[i].type) : efis[i].type);

        if (!EngineUtils.isCollection(javaManager, type))
          emi.addParameter(type, efis[i].name);
      }
    }

    return emi;
  }

  protected void generateImpl(SessionFacadeBuilder sessionFacadeBuilder, ClassEngine classEngine, Namespace namespace)
  {
    Ejb30SessionFacadeBuilder efb = (Ejb30SessionFacadeBuilder) sessionFacadeBuilder;

    SourceBlock srcBlock = efb.factory.createBlock();
    List elems = srcBlock.getCodeElements();

    String entityClass = _entityEngine.getBean();
    // The import is added before shortening, so the generated body can use the short class name.
    EngineUtils.addImport(entityClass, efb.srcFile);
    entityClass = EngineUtils.getShortName(entityClass);

    EjbFieldInfo[] efis = _entityEngine.getFields();
    // An entity class named Order gives a local named order.
    String entityField = Introspector.decapitalize(entityClass);

    if ((efis != null) && (efis.length > 0))
    {
      // All field names are collected, collection fields included, so the local avoids them too;
      // fields order and _order push the name to __order.
      Set paramSet = new HashSet();

      for (int i = 0; i < efis.length; i++)
        paramSet.add(efis[i].name);

      // Avoid clashing with a parameter name.
      while (paramSet.contains(entityField))
        entityField = '_' + entityField;
    }

    elems.add(efb.factory.createLocalVariableDeclaration(16,
      efb.factory.createType(entityClass),
      entityField,
      efb.factory.createExpression("new " + entityClass + "()")));

    if ((efis != null) && (efis.length > 0))
    {
      JavaManager javaManager = classEngine.getJavaManager();
      SourceFile entitySrcFile = _entityEngine.getBeanEngine().getSourceFile();

      // Repeats the expansion and collection test from getMethodInfoImpl so setter calls follow
      // the parameter list.
      for (int i = 0; i < efis.length; i++)
      {
        String type = (entitySrcFile != null ? EngineUtils.expandType(entitySrcFile, efis[i].type) : efis[i].type);

        if (!EngineUtils.isCollection(javaManager, type))
        {
          final boolean USE_FIELD_PERSISTENCE = false;

          // A field named price yields the statement order.setPrice(price);.
          elems.add(efb.factory.createStatement(entityField + ".set" + EngineUtils.capitalize(efis[i].name) + '(' + efis[i].name + ");"));
        }
      }
    }

    // The persist call is prefixed with whatever expression the facade builder returns for
    // reaching the entity manager.
    elems.add(efb.factory.createStatement(efb.getEntityManagerLookupStmt() + ".persist(" + entityField + ");"));
    elems.add(efb.factory.createStatement("return " + entityField + ';'));

    EjbMethodInfo emi = getEjbMethodInfo();
    // The signature from getEjbMethodInfo is paired with the built block and added to the facade
    // class's methods.
    efb.srcClass.getSourceMethods().add(emi.createSourceMethod(efb.srcFile, srcBlock));
  }
}
