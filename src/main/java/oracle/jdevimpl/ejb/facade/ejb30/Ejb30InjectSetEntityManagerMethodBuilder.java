package oracle.jdevimpl.ejb.facade.ejb30;

import java.util.List;

import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;
import oracle.jdevimpl.ejb.facade.AbstractMethodBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;

/**
 * Builds the same private getEntityManager method that returns em as
 * Ejb30GetEntityManagerMethodBuilder does.
 */
class Ejb30InjectSetEntityManagerMethodBuilder extends AbstractMethodBuilder
{
  Boolean _generateByDefault;

  Ejb30InjectSetEntityManagerMethodBuilder(ClassEngine existingClassEngine)
  {
    super(existingClassEngine);
  }

  protected EjbMethodInfo getMethodInfoImpl()
  {
    return new EjbMethodInfo(new MethodInfo("javax.persistence.EntityManager", "getEntityManager", 2));
  }

  /**
   * This is on by default only when field injection is off. The option is read once and cached.
   */
  public boolean generateByDefault(Namespace namespace)
  {
    if (_generateByDefault == null)
      _generateByDefault = !SessionFacade30Options.getFieldInjectEntityManager(namespace);

    return _generateByDefault.booleanValue();
  }

  protected void generateImpl(SessionFacadeBuilder sessionFacadeBuilder, ClassEngine sessionEngine, Namespace namespace)
  {
    Ejb30SessionFacadeBuilder efb = (Ejb30SessionFacadeBuilder) sessionFacadeBuilder;

    SourceBlock srcBlock = efb.factory.createBlock();
    List elems = srcBlock.getCodeElements();
    // The generated body only returns em, so the class must also declare an em field.
    elems.add(efb.factory.createStatement("return em;"));
    efb.srcClass.getSourceMethods().add(getEjbMethodInfo().createSourceMethod(efb.srcFile, srcBlock));
  }
}
