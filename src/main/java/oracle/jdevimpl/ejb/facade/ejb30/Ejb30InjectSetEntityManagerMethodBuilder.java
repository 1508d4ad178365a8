/*
 * Contributes a setEntityManager method to an EJB 3.0 session facade. getMethodInfoImpl describes
 * a void method taking one EntityManager parameter named em. generateImpl builds a one-statement
 * body, appends the method to the facade class, then annotates it. Whether it is generated by
 * default depends on the facade's field-injection option, read once and cached.
 */
package oracle.jdevimpl.ejb.facade.ejb30;

import java.util.List;

import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.engine.AnnotationUtils;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;
import oracle.jdevimpl.ejb.facade.AbstractMethodBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;

/**
 * Builds a public setEntityManager(EntityManager em) method annotated @PersistenceContext, through
 * which the container injects em.
 */
class Ejb30InjectSetEntityManagerMethodBuilder extends AbstractMethodBuilder
{
  /**
   * Lazy cache; null means the option has not been read yet, and once it is set, later namespaces
   * passed in do not change it.
   */
  Boolean _generateByDefault;

  Ejb30InjectSetEntityManagerMethodBuilder(ClassEngine existingClassEngine)
  {
    super(existingClassEngine);
  }

  protected EjbMethodInfo getMethodInfoImpl()
  {
    MethodInfo mi = new MethodInfo("void", "setEntityManager", 1);
    // The parameter must stay named em to match the generated assignment.
    mi.addParameter("javax.persistence.EntityManager", "em");
    return new EjbMethodInfo(mi);
  }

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
    // The generated body assigns em, so the class must also declare an em field.
    elems.add(efb.factory.createStatement("this.em = em;"));
    SourceMethod srcMethod = getEjbMethodInfo().createSourceMethod(efb.srcFile, srcBlock);
    efb.srcClass.getSourceMethods().add(srcMethod);
    // The annotation is attached after the method is in the class, with no annotation arguments.
    AnnotationUtils.addAnnotation(srcMethod, "javax.persistence.PersistenceContext", null);
  }
}
