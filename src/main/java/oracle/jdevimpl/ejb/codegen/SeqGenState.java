package oracle.jdevimpl.ejb.codegen;

import oracle.javatools.parser.java.v2.model.JavaAnnotation;

/**
 * The id generator of a new JPA entity that draws ids from a database sequence
 * (javax.persistence.SequenceGenerator): generator name, sequence name, initial value and allocation
 * size (null when not given, which leaves the JPA defaults). Made from the wizard's fields, or from an
 * existing @SequenceGenerator annotation to be reused. Disabled states are kept but not generated.
 */
public class SeqGenState {
  public static final String ANNOTATION = "javax.persistence.SequenceGenerator";
  /** JPA's default allocation size. */
  public static final int DEFAULT_ALLOCATION_SIZE = 50;

  private String _name;
  private String _sequenceName;
  private Integer _initialValue;
  private Integer _allocationSize;
  private boolean _enabled = true;
  private boolean _useExistingGenerator;

  public SeqGenState(String name, String sequenceName, Integer initialValue, Integer allocationSize) {
    _name = name;
    _sequenceName = sequenceName;
    _initialValue = initialValue;
    _allocationSize = allocationSize;
  }

  /** The generator an existing @SequenceGenerator annotation declares (an existing generator). */
  public SeqGenState(JavaAnnotation annotation) {
    this(str(annotation.getValue("name")), str(annotation.getValue("sequenceName")),
         num(annotation.getValue("initialValue")), num(annotation.getValue("allocationSize")));
    // A state read from an annotation counts as reusing that existing generator.
    _useExistingGenerator = true;
  }

  static String str(Object value) {
    return value == null ? null : value.toString();
  }

  static Integer num(Object value) {
    if (value instanceof Number) {
      // Numeric values are truncated to int.
      return ((Number) value).intValue();
    }
    if (value != null) {
      try {
        // String values are parsed after trimming. Text that does not parse gives null, which
        // leaves the JPA default.
        return Integer.valueOf(value.toString().trim());
      } catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }

  public boolean isEnabled() {
    return _enabled;
  }

  public void setEnabled(boolean enabled) {
    _enabled = enabled;
  }

  /** Whether the entity refers to a generator declared elsewhere instead of declaring it itself. */
  public boolean isUseExistingGenerator() {
    return _useExistingGenerator;
  }

  public void setUseExistingGenerator(boolean useExistingGenerator) {
    _useExistingGenerator = useExistingGenerator;
  }

  public String getName() {
    return _name;
  }

  public String getSequenceName() {
    return _sequenceName;
  }

  /** The allocation size; JPA's default (50) when none was given. */
  public int getAllocationSize() {
    // A null size reports 50 here, but toAnnotationSource leaves the attribute out.
    return _allocationSize != null ? _allocationSize : DEFAULT_ALLOCATION_SIZE;
  }

  /** The annotation text that declares this generator, e.g. {@code @SequenceGenerator(name = "X", ...)}. */
  public String toAnnotationSource(String shortAnnotationName) {
    StringBuilder sb = new StringBuilder("@").append(shortAnnotationName).append("(name = ").append(quote(_name));
    // A null or empty sequence name is omitted rather than written as "".
    if (_sequenceName != null && !_sequenceName.isEmpty()) {
      sb.append(", sequenceName = ").append(quote(_sequenceName));
    }
    // Null values are left out so the JPA defaults apply.
    if (_initialValue != null) {
      sb.append(", initialValue = ").append(_initialValue);
    }
    if (_allocationSize != null) {
      sb.append(", allocationSize = ").append(_allocationSize);
    }
    return sb.append(')').toString();
  }

  static String quote(String s) {
    // Backslashes are escaped before quotes, so the backslashes added for quotes are not doubled.
    // a"b becomes "a\"b".
    return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
  }

  /** The generator name: what the existing-generator combo shows. */
  @Override
  public String toString() {
    // A generator without a name shows as blank in the combo instead of "null".
    return _name != null ? _name : "";
  }
}
