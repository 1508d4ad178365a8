package oracle.jdevimpl.ejb.codegen;

import java.util.Set;

import oracle.ide.model.Project;
import oracle.jdeveloper.engine.EngineUtils;

/**
 * Writes the class of a Java service facade with a sample client: the class owns the entity
 * manager factory of its persistence unit (emf, made by Persistence.createEntityManagerFactory),
 * hands out entity managers through getEntityManager(), and has a main method that makes the facade
 * as a starting point for calling its methods. The facade methods themselves are added afterwards
 * by the facade builder.
 */
public class Entity30FacadeGenerator extends JavaClassGenerator
{
  private final String _persistenceUnit;

  public Entity30FacadeGenerator(Project project, String persistenceUnit)
  {
    super(project);
    _persistenceUnit = persistenceUnit;
    // The main method is on by default here, unlike in the base generator.
    genMainMethod = true;
  }

  @Override
  protected void addImports(Set<String> imports)
  {
    imports.add("javax.persistence.EntityManager");
    imports.add("javax.persistence.EntityManagerFactory");
    imports.add("javax.persistence.Persistence");
  }

  @Override
  protected void appendFields(StringBuilder members)
  {
    members.append("    private final EntityManagerFactory emf = Persistence.createEntityManagerFactory(")
           .append(_persistenceUnit != null ? "\"" + _persistenceUnit + "\"" : "null").append(");\n");
  }

  @Override
  protected void appendMethods(StringBuilder members)
  {
    members.append("\n    private EntityManager getEntityManager() {\n")
           .append("        return emf.createEntityManager();\n")
           .append("    }\n");
  }

  @Override
  protected void appendMainBody(StringBuilder members)
  {
    String shortName = EngineUtils.getShortName(getName());
    // The variable is the class name with its first letter lowered, so "HrFacade" gives
    // "hrFacade".
    String var = Character.toLowerCase(shortName.charAt(0)) + shortName.substring(1);
    // When lowering changes nothing (the first character is already lower case or has no case),
    // "_" is prefixed so the variable does not shadow the class name.
    if (var.equals(shortName))
    {
      var = "_" + var;
    }
    members.append("        final ").append(shortName).append(' ').append(var)
           .append(" = new ").append(shortName).append("();\n")
           .append("        //  TODO:  Call methods on ").append(var).append(" here...\n");
  }
}
