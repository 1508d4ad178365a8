package oracle.jdeveloper.ejb;

import java.util.ArrayList;
import java.util.Objects;

import oracle.javatools.parser.java.v2.model.JavaMethod;
import oracle.jdeveloper.engine.FieldInfo;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdevimpl.java.explorer.MethodElement;

/**
 * A method of an enterprise bean as a whole: the method description plus the class types (bean,
 * remote, home, local, local home, web service, as an EjbConstants.CLASS_TYPE_* mask) in which it
 * appears, and the kind of bean method it is.
 */
public class EjbMethodInfo extends MethodInfo implements Comparable<EjbMethodInfo>, EjbConstants {
  /** Business (component interface) method. */
  public static final int METHOD_TYPE_BUSINESS = 1;
  /**
   * Create, finder and home methods belong to a home interface. A select method is an ejbSelect*
   * method of the bean class.
   */
  public static final int METHOD_TYPE_CREATE = 2;
  public static final int METHOD_TYPE_FINDER = 3;
  public static final int METHOD_TYPE_HOME = 4;
  public static final int METHOD_TYPE_SELECT = 5;
  /** A method of the bean class only. */
  public static final int METHOD_TYPE_ORDINARY = 7;

  /** The class types the method appears in (EjbConstants.CLASS_TYPE_* bits). */
  public int _classMask;

  /** The kind of method, 0 until set (then derived from name and mask). */
  private int _ejbMethodType;

  public EjbMethodInfo() {
  }

  /** A copy of the description; the class mask starts empty unless mi is an EjbMethodInfo. */
  public EjbMethodInfo(MethodInfo mi) {
    super(mi);
    // The mask and the kind are copied only from another EjbMethodInfo; any other MethodInfo gives
    // mask 0.
    if (mi instanceof EjbMethodInfo) {
      _classMask = ((EjbMethodInfo) mi)._classMask;
      _ejbMethodType = ((EjbMethodInfo) mi)._ejbMethodType;
    }
  }

  /** The method shown by a structure explorer element (its data is the Java method). */
  public EjbMethodInfo(MethodElement element) {
    this(element.getData() instanceof JavaMethod ? new MethodInfo((JavaMethod) element.getData()) : null);
  }

  public int getClassMask() {
    return _classMask;
  }

  public void setClassMask(int classMask) {
    _classMask = classMask;
  }

  /**
   * The kind of method: the value set, else derived: ejbSelect* is a select method; a method of a
   * home interface is a create, finder or home method by its name; a method of a component
   * interface is a business method; anything else is an ordinary bean method.
   */
  public int getEjbMethodType() {
    // 0 means unset, so setEjbMethodType(0) goes back to deriving the kind.
    if (_ejbMethodType != 0) {
      return _ejbMethodType;
    }
    // A null name counts as empty, so it skips every name test and is decided by the mask alone.
    String n = name == null ? "" : name;
    // The select test comes before any mask test, so ejbSelect* is a select method whatever its
    // mask.
    if (n.startsWith("ejbSelect")) {
      return METHOD_TYPE_SELECT;
    }
    // Home bits win over component bits. Name findAll with mask HOME|REMOTE gives
    // METHOD_TYPE_FINDER, not business.
    if ((_classMask & (CLASS_TYPE_HOME | CLASS_TYPE_LOCAL_HOME)) != 0) {
      if (n.startsWith("create")) {
        return METHOD_TYPE_CREATE;
      }
      return n.startsWith("find") ? METHOD_TYPE_FINDER : METHOD_TYPE_HOME;
    }
    if ((_classMask & (CLASS_TYPE_REMOTE | CLASS_TYPE_LOCAL | CLASS_TYPE_WEBSERVICE)) != 0) {
      return METHOD_TYPE_BUSINESS;
    }
    return METHOD_TYPE_ORDINARY;
  }

  public void setEjbMethodType(int ejbMethodType) {
    _ejbMethodType = ejbMethodType;
  }

  /** Copies this method into target (a new EjbMethodInfo when null) and returns the target. */
  public EjbMethodInfo copyTo(EjbMethodInfo target) {
    EjbMethodInfo t = target != null ? target : new EjbMethodInfo();
    t.name = name;
    t.type = type;
    t.modifiers = modifiers;
    // Fresh lists, so adding or removing parameters or exceptions on the target leaves this
    // method's lists as they are.
    t.parameters = new ArrayList<>();
    if (parameters != null) {
      for (FieldInfo p : parameters) {
        t.parameters.add(new FieldInfo(p));
      }
    }
    t.thrown = thrown == null ? new ArrayList<>() : new ArrayList<>(thrown);
    t._classMask = _classMask;
    t._ejbMethodType = _ejbMethodType;
    return t;
  }

  /** Same signature, return type, modifiers, exceptions and class mask. */
  @Override
  public boolean equals(Object o) {
    if (!super.equals(o)) {
      return false;
    }
    EjbMethodInfo e = (EjbMethodInfo) o;
    // Exceptions compare as sets, so order and repeats are ignored: [A, B] equals [B, A, A].
    return _classMask == e._classMask && modifiers == e.modifiers && Objects.equals(type, e.type)
        && Objects.equals(thrown == null ? null : new java.util.HashSet<>(thrown),
                          e.thrown == null ? null : new java.util.HashSet<>(e.thrown));
  }

  @Override
  public int hashCode() {
    // equals needs super.equals to hold first, so hashing on the superclass alone stays consistent
    // with it.
    return super.hashCode();
  }

  /** Orders by name, then by the rendered signature. */
  @Override
  public int compareTo(EjbMethodInfo o) {
    // String.valueOf turns a null name into "null", so it sorts as that text instead of throwing.
    int c = String.valueOf(name).compareTo(String.valueOf(o.name));
    return c != 0 ? c : render().compareTo(o.render());
  }
}
