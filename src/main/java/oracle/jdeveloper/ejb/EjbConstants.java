package oracle.jdeveloper.ejb;

import java.awt.Color;

/**
 * Constants shared by the EJB model, wizards and panels: bean types, EJB version ids, the class
 * type bits of the classes that make up a bean, and a few wizard values.
 */
public interface EjbConstants {
  /** Bean types, as EjbEngine.getEjbType() and the descriptor's bean type report them. */
  int EJB_TYPE_SESSION = 1;
  /**
   * Bean types are distinct bits, like the class types.
   */
  int EJB_TYPE_ENTITY = 2;
  int EJB_TYPE_MESSAGE_DRIVEN = 4;

  /** EJB version ids: -1 unknown, 1 = 1.1, 2 = 2.0, 3 = 2.1, 4 = 3.0. */
  int EJB_VERSION_ID_UNKNOWN = -1;
  /**
   * The ids grow with the version.
   */
  int EJB_VERSION_ID_EJB11 = 1;
  int EJB_VERSION_ID_EJB20 = 2;
  int EJB_VERSION_ID_EJB21 = 3;
  int EJB_VERSION_ID_EJB30 = 4;

  /** Class type bits: one bit per class of a bean; masks combine them. */
  int CLASS_TYPE_BEAN = 0x01;
  /**
   * Each class type is a distinct bit, so masks such as the getter and setter masks can combine
   * them, e.g. REMOTE | LOCAL = 0x0A.
   */
  int CLASS_TYPE_REMOTE = 0x02;
  int CLASS_TYPE_HOME = 0x04;
  int CLASS_TYPE_LOCAL = 0x08;
  int CLASS_TYPE_LOCAL_HOME = 0x10;
  int CLASS_TYPE_WEBSERVICE = 0x20;
  int CLASS_TYPE_PK = 0x40;

  /** Boolean values that wizards keep in their namespaces and read back by cast. */
  Boolean TRUE = Boolean.TRUE;
  Boolean FALSE = Boolean.FALSE;

  /** Top and bottom colour of the EJB wizards' header. */
  Color[] WIZARD_HEADER_GRADIENT = { new Color(0xFF, 0xFF, 0xFF), new Color(0xD6, 0xE3, 0xF3) };
}
