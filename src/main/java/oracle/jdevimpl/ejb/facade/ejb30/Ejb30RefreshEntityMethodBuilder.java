/*
 * Generates a facade method that refreshes the passed entity through the facade's entity-manager
 * lookup and then returns it. The method is added to the facade's source class and declared on its
 * interface. The signature comes from the inherited getEjbMethodInfo. The body refers to a
 * parameter named entity, so that method info must declare the parameter under that name.
 */
package oracle.jdevimpl.ejb.facade.ejb30;

import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdevimpl.ejb.facade.AbstractRefreshMethodBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;

class Ejb30RefreshEntityMethodBuilder
 extends AbstractRefreshMethodBuilder
{
  Ejb30RefreshEntityMethodBuilder(ClassEngine ce)
  {
    super(ce);
  }

  @Override
  protected void generateImpl(
                               SessionFacadeBuilder sessionFacadeBuilder,
                               ClassEngine          sessionEngine,
                               Namespace            namespace)
  {
  Ejb30SessionFacadeBuilder esfb =
      (Ejb30SessionFacadeBuilder)sessionFacadeBuilder;
  SourceFactory      factory = esfb.srcFile.getFactory();  
  SourceBlock        methodBlock = factory.createBlock();
  // The statements are appended in order: the refresh comes first, so the returned entity already
  // carries the reloaded state.
  factory.createStatement(
            esfb.getEntityManagerLookupStmt() + ".refresh(entity);")
            .addSelf(methodBlock);
  factory.createStatement("return entity;").addSelf(methodBlock);
  EjbMethodInfo emi = getEjbMethodInfo();
  esfb.srcClass.getSourceMethods().add(
                       emi.createSourceMethod(esfb.srcFile, methodBlock));
  
    SessionFacadeHelper.addInterfaceMethod(namespace, emi, false);
  }    
}
