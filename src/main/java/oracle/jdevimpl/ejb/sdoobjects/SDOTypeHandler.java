/*
 * Maps Java type names to an XSD type name, an SDO Type and an SDO wrapper result class. It also
 * maps the Java class names of schema-defined types to their QNames. A static initializer first
 * loads a service types schema through SDOHelper and fetches several named types from it. It then
 * registers a fixed table of mappings, some of which refer to those fetched types. Each mapping
 * object is shared by two lookup maps, one keyed by Java class name and one by wrapper class name,
 * so reinit can reload the schema and repoint the affected mappings in place.
 */
package oracle.jdevimpl.ejb.sdoobjects;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.TypeHelper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import oracle.jdeveloper.common.sdo.SDOHelper;
import oracle.jdevimpl.ejb.sdoobjects.types.BigDecimalResult;
import oracle.jdevimpl.ejb.sdoobjects.types.BigIntegerResult;
import oracle.jdevimpl.ejb.sdoobjects.types.BooleanResult;
import oracle.jdevimpl.ejb.sdoobjects.types.ByteResult;
import oracle.jdevimpl.ejb.sdoobjects.types.BytesResult;
import oracle.jdevimpl.ejb.sdoobjects.types.DataHandlerResult;
import oracle.jdevimpl.ejb.sdoobjects.types.DataObjectResult;
import oracle.jdevimpl.ejb.sdoobjects.types.DateResult;
import oracle.jdevimpl.ejb.sdoobjects.types.DoubleResult;
import oracle.jdevimpl.ejb.sdoobjects.types.FloatResult;
import oracle.jdevimpl.ejb.sdoobjects.types.IntegerResult;
import oracle.jdevimpl.ejb.sdoobjects.types.LongResult;
import oracle.jdevimpl.ejb.sdoobjects.types.ShortResult;
import oracle.jdevimpl.ejb.sdoobjects.types.StringResult;
import oracle.jdevimpl.ejb.sdoobjects.types.TimeResult;
import oracle.jdevimpl.ejb.sdoobjects.types.TimestampResult;

import org.eclipse.persistence.sdo.SDOConstants;
import org.eclipse.persistence.sdo.SDOType;

/**
 * Handles linking/mapping of Java SDO objects related to XSD types.
 * 
 * Contains information such as the corresponding XSD type, the corresponding 
 * SDO wrapper class for primitive types and the corresponding SDO type for non-primitive types.
 * 
 */
public class SDOTypeHandler
{   

    /**
     * One row of the mapping table; mSDOType is reassigned in place by reinit, and because the
     * same instance sits in both maps, both lookups see the change.
     */
    private static class TypeMapping {
        String mJavaClassName;
        String mXSDTypeName;
        Type mSDOType;
        String mSDOWrapperClassName;
        
        TypeMapping(String javaClassName, String xsdTypeName, Type sdoType, String sdoWrapperClassName) {
            mJavaClassName = javaClassName;
            mXSDTypeName = xsdTypeName;
            mSDOType = sdoType;
            mSDOWrapperClassName = sdoWrapperClassName;
        }
    }

  /**
   * Built-in SDO DataObject type, resolved in its field initializer before the static block runs;
   * the Object and DataObject rows share it, and reinit does not reload it.
   */
  private final static SDOType SDO_DATAOBJECT = (SDOType) TypeHelper.INSTANCE.getType("commonj.sdo", "DataObject");

  /**
   * Created at declaration, which runs before the static block, so init(true) can fill it; keyed
   * by the instance class name of each loaded schema type.
   */
  private static Map<String, QName> sClassToQNameMap = new HashMap<String, QName>();
  private static Map<String, TypeMapping> sTypeMap;
  private static Map<String, TypeMapping> sdoWrapperXsdTypeMap;
  /**
   * Types looked up by name in the service types namespace; they are null until init succeeds and
   * are reassigned on each init call.
   */
  private static Type SDO_DATAHANDLER;
  private static Type SDO_METHODRESULT;
  private static Type SDO_TIMESTAMP;
  private static Type SDO_TIME;
  private static Type SDO_DATE;

  static
  {
        // Initialize maps
   
    init(true);
        // 28 rows are added; capacity 30 rounds up to a 32-slot table, and with load factor 1 it
        // resizes only past 32 entries, so no resize happens while filling it.
        sTypeMap = new HashMap<String, TypeMapping>(30, 1);
        sdoWrapperXsdTypeMap = new HashMap<String, TypeMapping>(30, 1);
        // The wrapper map keeps the last row for a repeated wrapper, so BooleanResult ends up
        // pointing at the Boolean row. Every repeated wrapper has the same XSD name in all its
        // rows, so getXSDTypeNameFromSDOWrapper gives the same answer either way.
        addTypeMapping(boolean.class.getName(),     "boolean",      SDOConstants.SDO_BOOLEAN,         BooleanResult.class.getName());
        addTypeMapping(Boolean.class.getName(),     "boolean",      SDOConstants.SDO_BOOLEANOBJECT,   BooleanResult.class.getName());

        addTypeMapping(byte.class.getName(),        "byte",         SDOConstants.SDO_BYTE,            ByteResult.class.getName());
        addTypeMapping(Byte.class.getName(),        "byte",         SDOConstants.SDO_BYTEOBJECT,      ByteResult.class.getName());
        // byte[] has its own wrapper, so the wrapper map keys stay distinct from the Byte entries.
        // It is keyed by its source name "byte[]" (not Class.getName(), "[B"), the form callers pass.
        addTypeMapping("byte[]",                    "hexBinary",    SDOConstants.SDO_BYTES,           BytesResult.class.getName());

        addTypeMapping(char.class.getName(),        "string",       SDOConstants.SDO_CHARACTER,       StringResult.class.getName());
        addTypeMapping(Character.class.getName(),   "string",       SDOConstants.SDO_CHARACTEROBJECT, StringResult.class.getName());

        addTypeMapping(double.class.getName(),      "double",       SDOConstants.SDO_DOUBLE,          DoubleResult.class.getName());
        addTypeMapping(Double.class.getName(),      "double",       SDOConstants.SDO_DOUBLEOBJECT,    DoubleResult.class.getName());

        addTypeMapping(float.class.getName(),       "float",        SDOConstants.SDO_FLOAT,           FloatResult.class.getName());
        addTypeMapping(Float.class.getName(),       "float",        SDOConstants.SDO_FLOATOBJECT,     FloatResult.class.getName());

        addTypeMapping(int.class.getName(),         "int",          SDOConstants.SDO_INT,             IntegerResult.class.getName());
        addTypeMapping(Integer.class.getName(),     "int",          SDOConstants.SDO_INTOBJECT,       IntegerResult.class.getName());

        addTypeMapping(long.class.getName(),        "long",         SDOConstants.SDO_LONG,            LongResult.class.getName());
        addTypeMapping(Long.class.getName(),        "long",         SDOConstants.SDO_LONGOBJECT,      LongResult.class.getName());

        addTypeMapping(short.class.getName(),       "short",        SDOConstants.SDO_SHORT,           ShortResult.class.getName());
        addTypeMapping(Short.class.getName(),       "short",        SDOConstants.SDO_SHORTOBJECT,     ShortResult.class.getName());

        addTypeMapping(String.class.getName(),      "string",       SDOConstants.SDO_STRING,          StringResult.class.getName());

        addTypeMapping(BigDecimal.class.getName(),  "decimal",      SDOConstants.SDO_DECIMAL,         BigDecimalResult.class.getName());
        // Number gets the same XSD name, SDO type and wrapper as BigDecimal.
        addTypeMapping(Number.class.getName(),      "decimal",      SDOConstants.SDO_DECIMAL,         BigDecimalResult.class.getName());
        addTypeMapping(BigInteger.class.getName(),  "integer",      SDOConstants.SDO_INTEGER,         BigIntegerResult.class.getName());

        // java.util.Date and Timestamp both map to dateTime and the Timestamp schema type; reinit
        // finds both through that XSD name.
        addTypeMapping(Date.class.getName(),        "dateTime",     SDO_TIMESTAMP,                    TimestampResult.class.getName());
        addTypeMapping(java.sql.Date.class.getName(),        "date",     SDO_DATE,                    DateResult.class.getName());
        addTypeMapping(Time.class.getName(),        "time",         SDO_TIME,                         TimeResult.class.getName());
        addTypeMapping(Timestamp.class.getName(),   "dateTime",     SDO_TIMESTAMP,                    TimestampResult.class.getName());

        // Named by a string literal rather than a class literal, so this table holds no
        // compile-time reference to the DataHandler class.
        addTypeMapping("javax.activation.DataHandler",      "base64Binary",  SDO_DATAHANDLER,         DataHandlerResult.class.getName());
        addTypeMapping(DataObject.class.getName(),          "anyType",       SDO_DATAOBJECT,          DataObjectResult.class.getName());
        // Object falls back to anyType with the DataObject SDO type and wrapper.
        addTypeMapping(Object.class.getName(),              "anyType",       SDO_DATAOBJECT,          DataObjectResult.class.getName());
  }

    /**
     * Resolves through getSDOType and returns the name of that SDO type's instance class; javaType
     * must be mapped and its SDO type non-null, otherwise this throws NullPointerException.
     */
    public static String getSDOJavaClassName(String javaType)
    {
        Type sdoType = getSDOType(javaType);

    return sdoType.getInstanceClass().getName();
  }

  /**
   * Gets the corresponding SDO type for the specified Java type.
   *
   * @param javaType the Java type name.
   * @return the SDO Type of the specified Java type, or null if it is not mapped.
   */
  public static Type getSDOType(String javaType) {
    TypeMapping mapping = getTypeMap(javaType);
    if (mapping != null) {
      return mapping.mSDOType;
    }
    return null;
  }

  public static String getSDOWrapperClassName(String javaType) {
      // Unlike getSDOType there is no null check, so an unmapped javaType throws
      // NullPointerException; for "java.lang.Integer" this returns the IntegerResult class name.
      TypeMapping mapping = getTypeMap(javaType);
      return mapping.mSDOWrapperClassName;
  }

  public static String getXSDTypeName(String javaType) {
      // For example "java.util.Date" gives "dateTime" and "char" gives "string"; unmapped names
      // give null.
      TypeMapping mapping = getTypeMap(javaType);

      if (mapping != null) {
          return mapping.mXSDTypeName;
      }
      return null;
  }

  public static String getXSDTypeNameFromSDOWrapper(String sdoWrapperClassName) {
      // Reverse lookup by wrapper class name: the TimestampResult class name gives "dateTime"; an
      // unregistered wrapper gives null.
      TypeMapping mapping = getSdoWrapperXsdTypeMap(sdoWrapperClassName);
    
      if (mapping != null)
          return mapping.mXSDTypeName;
      
      return null;
  }
    
  public static QName getSystemTypeQName(String className)
  {
        // Returns null for class names not defined by the loaded schema, and always for
        // java.lang.String, which initXSDTypes skips.
        return sClassToQNameMap.get(className);
  }
    
  public static boolean isSystemType(String javaType)
  {
    // True only when the mapped SDO type's URI is the service types namespace, as for rows
    // pointing at the types fetched by init; javaType must be mapped, since a null SDO type here
    // throws NullPointerException.
    Type sdoType = getSDOType(javaType);

    return XSDConstants.NS_SVC_TYPES.equals(sdoType.getURI());
  }

  public static boolean isTypeSupported(String javaType)
  {
        // Exact key match, so names must be in the forms registered above, e.g. "int",
        // "java.lang.Integer" or "byte[]".
        return sTypeMap.containsKey(javaType);
  }

  /**
   * Reloads the schema types without rebuilding the QName map, then points existing mappings at
   * the new type objects. No "void" mapping is added above, so the MethodResult type is applied
   * only if one exists.
   */
  public static void reinit() {
       // Passing false keeps the QName map as built at startup; only the type fields are fetched
       // again.
       init(false);

      // Only the DataHandler row has base64Binary.
      List<TypeMapping> mappings =  getTypesByXSD("base64Binary");
      for (TypeMapping mapping : mappings) {
        mapping.mSDOType = SDO_DATAHANDLER;
      }

      // Matches both the java.util.Date and Timestamp rows.
      mappings =  getTypesByXSD("dateTime");
      for (TypeMapping mapping : mappings) {
        mapping.mSDOType = SDO_TIMESTAMP;
      }

      // Time and java.sql.Date each have a unique XSD name, so their rows are fetched directly by
      // class name.
      sTypeMap.get(Time.class.getName()).mSDOType = SDO_TIME;
      sTypeMap.get(java.sql.Date.class.getName()).mSDOType = SDO_DATE;
      TypeMapping voidMapping = sTypeMap.get("void");
      if (voidMapping != null) {
        voidMapping.mSDOType = SDO_METHODRESULT;
      }
  }

  private static void addTypeMapping(String javaClassName, String xsdTypeName, Type sdoType, String sdoWrapperClassName) {
   TypeMapping mapping = new TypeMapping(javaClassName, xsdTypeName, sdoType, sdoWrapperClassName);
      // The same object goes into both maps, so in-place updates made by reinit show through
      // either lookup.
      sTypeMap.put(javaClassName, mapping);
      sdoWrapperXsdTypeMap.put(sdoWrapperClassName, mapping);
    }

    private static TypeMapping getTypeMap(String javaType) {
      TypeMapping mapping  = sTypeMap.get(javaType);
       return mapping;
    }
  
    private static TypeMapping getSdoWrapperXsdTypeMap(String sdoWrapperClassName) {
      TypeMapping mapping  = sdoWrapperXsdTypeMap.get(sdoWrapperClassName);
        return mapping;
      }

    /**
     * Scans every row; the order of the returned list follows HashMap iteration and is not
     * defined.
     */
    private static List<TypeMapping> getTypesByXSD(String xsdTypeName) {
    List<TypeMapping> list = new ArrayList<TypeMapping>();
    for (TypeMapping mapping : sTypeMap.values()) {
      if (mapping.mXSDTypeName.equals(xsdTypeName)) {
          list.add(mapping);
      }
    }
    return list;
  }

    private static void init(boolean loadAll) {
    try
    {
      // The resource root and the schema file name are passed as separate arguments; the returned
      // list feeds the QName map only when loadAll is true.
      List types = SDOHelper.INSTANCE.defineSchema(XSDConstants.XSD_FILE_ROOT, XSDConstants.TYPES_CS_XSD_FILE);

      if (loadAll) {
          initXSDTypes(types);
      }

      SDO_DATAHANDLER = TypeHelper.INSTANCE.getType(XSDConstants.NS_SVC_TYPES, "base64Binary-DataHandler");
      SDO_TIMESTAMP = TypeHelper.INSTANCE.getType(XSDConstants.NS_SVC_TYPES, "dateTime-Timestamp");
      SDO_TIME = TypeHelper.INSTANCE.getType(XSDConstants.NS_SVC_TYPES, "time-Time");
      SDO_DATE = TypeHelper.INSTANCE.getType(XSDConstants.NS_SVC_TYPES, "date-Date");
      SDO_METHODRESULT = TypeHelper.INSTANCE.getType(XSDConstants.NS_SVC_TYPES, "MethodResult");
    }
    catch (Exception e)
    {
      // Any failure is printed and swallowed. On the first call the type fields then stay null,
      // and on later calls they keep whatever values were assigned before the failure.
      e.printStackTrace();
    }
  }
  
  /**
   * Fills sClassToQNameMap with each type's instance class name mapped to a QName built from the
   * type's URI and name; if two types share an instance class, the later one in the list replaces
   * the earlier.
   */
  private static void initXSDTypes(List types)
  {    
    // Initialize class to QName map
    
    Iterator typesIter = types.iterator();
    
    while (typesIter.hasNext())
    {
      Type type = (Type)typesIter.next();
      // Each listed type must report a non-null instance class, or this line throws and the
      // exception reaches init's catch.
      String className = type.getInstanceClass().getName();
      
      // Skip java.lang.String
      
      if (String.class.getName().equals(className))
      {
        continue;
      }

      QName key = new QName(type.getURI(), type.getName());
      
      sClassToQNameMap.put(className, key);
    }
  }
}
