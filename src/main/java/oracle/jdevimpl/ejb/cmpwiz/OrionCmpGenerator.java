package oracle.jdevimpl.ejb.cmpwiz;

import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.ejb.EjbUtils;
import oracle.jdeveloper.ejb.NewEjbState;
import oracle.jdeveloper.ejb.cmp.BaseCmpGenerator;
import oracle.jdeveloper.ejb.cmp.CmpProperties;

/**
 * The CMP generator of the OC4J (orion) persistence manager: the common generation of
 * BaseCmpGenerator (a bean state per chosen table, the beans with ejb-jar.xml and orion-ejb-jar.xml
 * entries), with no further mapping descriptors of its own, since the orion descriptor written with
 * each bean already names its table and data source.
 *
 * Ejb30DBRevEngine hands its bean states to this generator. For an EJB 3.0 generation a state
 * stands for a JPA entity, a plain class: it is named after the entity itself (EMP gives
 * package.Emp, not package.EmpBean) and has no home or component interfaces.
 */
public class OrionCmpGenerator extends BaseCmpGenerator
{
  public OrionCmpGenerator()
  {
  }

  @Override
  public NewEjbState generateEjbState(String schemaDotTable)
  {
    NewEjbState state = super.generateEjbState(schemaDotTable);
    // Only EJB 3.0 states are reshaped. EJB 2.x states keep the base class's bean class and
    // interfaces.
    if (EjbUtils.isEjb30(CmpProperties.getEjbVersion(_namespace)))
    {
      String pkg = packageOf(state.getBeanClass());
      // The package of the generated bean class is kept and the entity's name is put in place of
      // the class name. For example, "hr.EmpBean" with EJB name "Emp" gives "hr.Emp", and a class
      // with no package gives "Emp".
      state.setBeanClass((ModelUtil.hasLength(pkg) ? pkg + "." : "") + state.getEjbName());
      state.setLocal(false);
      state.setRemote(false);
      state.setLocalInterface(null);
      state.setLocalHomeInterface(null);
      state.setRemoteInterface(null);
      state.setHomeInterface(null);
      // Only a key of several columns, which has a custom key class, is renamed. For example,
      // "hr.Emp" gets "hr.EmpPK".
      if (!state.getUseBasicPrimaryKey() && ModelUtil.hasLength(state.getCustomPrimaryKey()))
      {
        // the id class of a two-or-more column key is <Entity>PK, next to the entity
        state.setCustomPrimaryKey(state.getBeanClass() + "PK");
      }
    }
    return state;
  }

  private static String packageOf(String className)
  {
    // A null name, or one with no dot, has the empty package.
    int dot = className == null ? -1 : className.lastIndexOf('.');
    return dot < 0 ? "" : className.substring(0, dot);
  }
}
