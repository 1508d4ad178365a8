// Stand-in for the IDE's EjbJarHelper: static look-ups and edits over the ejb-jar.xml model (beans, references,
// CMP and CMR fields, relations, queries, renames).
package oracle.jdeveloper.xml.j2ee.ejb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import oracle.ide.model.Project;
import oracle.javatools.xml.bind.BoundElement;
import oracle.javatools.xml.bind.ElementList;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdeveloper.xml.DescriptorNode;
import oracle.jdeveloper.xml.j2ee.BaseEjbRef;
import oracle.jdeveloper.xml.j2ee.EjbLocalRef;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class EjbJarHelper {
  /** The elements of ejb-jar.xml whose text is a class name. */
  private static final List<String> CLASS_ELEMENTS = Arrays.asList(
    "ejb-class", "home", "remote", "local-home", "local", "business-local", "business-remote", "service-endpoint",
    "prim-key-class", "method-param", "cmr-field-type", "messaging-type");

  private static final List<String> BASIC_PK_CLASSES = Arrays.asList(
    "java.lang.String", "java.lang.Integer", "java.lang.Long", "java.lang.Short", "java.lang.Byte",
    "java.lang.Double", "java.lang.Float", "java.lang.Character", "java.lang.Boolean", "java.math.BigDecimal",
    "java.math.BigInteger", "java.util.Date", "java.sql.Date", "java.sql.Time", "java.sql.Timestamp");

  private EjbJarHelper() {
  }

  // ---- finding ------------------------------------------------------------------------------------

  /** The model of the project's ejb-jar.xml, or null when there is none or it cannot be read. */
  public static EjbJar findEjbJar(Project project) {
    EjbJarNode node = EjbJarNode.findInElement(project);
    try {
      return node == null ? null : node.getEjbJar();
    } catch (IOException e) {
      return null;
    }
  }

  public static EnterpriseBeans findEnterpriseBeans(EjbJar ejbJar) {
    return ejbJar == null ? null : ejbJar.getEnterpriseBeans();
  }

  public static Ejb findEjb(EjbJar ejbJar, String ejbName) {
    return ejbJar == null ? null : ejbJar.findEjb(ejbName);
  }

  /**
   * The bean of the name, added with that name when missing. A bean of the name but of another type is
   * replaced by a new one of the type when replaceOtherType is true, and returned as it is otherwise.
   */
  public static Ejb findOrCreateEjb(EjbJar ejbJar, String ejbName, int ejbType, boolean replaceOtherType) {
    Ejb ejb = findEjb(ejbJar, ejbName);
    if (ejb != null && (ejb.getEjbType() == ejbType || !replaceOtherType)) {
      return ejb;
    }
    EnterpriseBeans beans = ejbJar.getOrCreateEnterpriseBeans();
    Ejb created = beans.createEjb(ejbType);
    if (ejb != null) {
      beans.getEjbs().set(beans.getEjbs().indexOf(ejb), created);
    } else {
      beans.getEjbs().add(created);
    }
    created.setEjbName(ejbName);
    return created;
  }

  /** The names of the beans, in document order (none for null). */
  public static String[] getEjbNames(EnterpriseBeans beans) {
    List<String> names = new ArrayList<>();
    if (beans != null) {
      for (Ejb ejb : beans.getEjbs()) {
        names.add(ejb.getEjbName());
      }
    }
    return names.toArray(new String[0]);
  }

  /** "Session", "Entity" or "MessageDriven" for the type 1, 2 or 4. */
  public static String getEjbTypeAsString(int ejbType) {
    switch (ejbType) {
      case Ejb.SESSION:
        return "Session";
      case Ejb.ENTITY:
        return "Entity";
      case Ejb.MESSAGE_DRIVEN:
        return "MessageDriven";
      default:
        return "Unknown";
    }
  }

  // ---- interfaces ---------------------------------------------------------------------------------

  public static String getHome(Ejb ejb) {
    return ejb instanceof RemotableEjb ? ((RemotableEjb) ejb).getHome() : null;
  }

  public static String getRemote(Ejb ejb) {
    return ejb instanceof RemotableEjb ? ((RemotableEjb) ejb).getRemote() : null;
  }

  public static String getLocalHome(Ejb ejb) {
    return ejb instanceof RemotableEjb ? ((RemotableEjb) ejb).getLocalHome() : null;
  }

  public static String getLocal(Ejb ejb) {
    return ejb instanceof RemotableEjb ? ((RemotableEjb) ejb).getLocal() : null;
  }

  /** The web service endpoint interface of a session bean. */
  public static String getWebService(Ejb ejb) {
    return ejb instanceof Session ? ((Session) ejb).getServiceEndpoint() : null;
  }

  // ---- EJB references -----------------------------------------------------------------------------

  private static ElementList<? extends BaseEjbRef> refsLike(Ejb ejb, BaseEjbRef ref) {
    return ref instanceof EjbLocalRef ? ejb.getEjbLocalRefs() : ejb.getEjbRefs();
  }

  /** Adds the reference (ejb-ref or ejb-local-ref) to the bean; returns it as it is in the bean. */
  @SuppressWarnings("unchecked")
  public static BaseEjbRef addBaseEjbRef(Ejb ejb, BaseEjbRef ref) {
    if (ejb == null || ref == null) {
      return ref;
    }
    ((ElementList<BaseEjbRef>) refsLike(ejb, ref)).add(ref);
    return ref;
  }

  /** Replaces the bean's reference equal to oldRef by newRef; adds newRef when there is no such reference. */
  @SuppressWarnings("unchecked")
  public static BaseEjbRef updateBaseEjbRef(Ejb ejb, BaseEjbRef oldRef, BaseEjbRef newRef) {
    if (ejb == null) {
      return newRef;
    }
    if (oldRef != null) {
      ElementList<BaseEjbRef> refs = (ElementList<BaseEjbRef>) refsLike(ejb, oldRef);
      int index = refs.indexOf(oldRef);
      if (index >= 0) {
        if (newRef == null) {
          refs.remove(index);
        } else if (oldRef.getClass() == newRef.getClass()) {
          refs.set(index, newRef);
        } else {
          refs.remove(index);
          addBaseEjbRef(ejb, newRef);
        }
        return newRef;
      }
    }
    return addBaseEjbRef(ejb, newRef);
  }

  /** Removes the bean's reference equal to the given one; returns the removed one, or null. */
  public static BaseEjbRef removeBaseEjbRef(Ejb ejb, BaseEjbRef ref) {
    if (ejb == null || ref == null) {
      return null;
    }
    ElementList<? extends BaseEjbRef> refs = refsLike(ejb, ref);
    int index = refs.indexOf(ref);
    return index < 0 ? null : refs.remove(index);
  }

  /** Points the references that link to oldName at newName, and renames their classes by the map. */
  public static void renameInEjbRefs(ElementList refs, String oldName, String newName, Map classMap) {
    renameInRefs(refs, oldName, newName, classMap);
  }

  public static void renameInEjbLocalRefs(ElementList refs, String oldName, String newName, Map classMap) {
    renameInRefs(refs, oldName, newName, classMap);
  }

  private static void renameInRefs(List<?> refs, String oldName, String newName, Map<?, ?> classMap) {
    if (refs == null) {
      return;
    }
    for (Object o : refs) {
      BaseEjbRef ref = (BaseEjbRef) o;
      String link = ref.getEjbLink();
      if (link != null && oldName != null && newName != null) {
        if (link.equals(oldName)) {
          ref.setEjbLink(newName);
        } else if (link.endsWith("#" + oldName)) {
          ref.setEjbLink(link.substring(0, link.length() - oldName.length()) + newName);
        }
      }
      if (classMap != null) {
        Object home = classMap.get(ref.getHomeInterface());
        if (home != null) {
          ref.setHomeInterface(home.toString());
        }
        Object component = classMap.get(ref.getComponentInterface());
        if (component != null) {
          ref.setComponentInterface(component.toString());
        }
      }
    }
  }

  // ---- removing and renaming beans ----------------------------------------------------------------

  /** Removes the bean, the relations it takes part in and its entries in the assembly descriptor; commits. */
  public static boolean removeEjb(EjbJarNode node, String ejbName) {
    EjbJar ejbJar;
    try {
      ejbJar = node.getEjbJar();
    } catch (IOException e) {
      return false;
    }
    Ejb ejb = findEjb(ejbJar, ejbName);
    if (ejb == null) {
      return false;
    }
    ejb.getElement().getParentNode().removeChild(ejb.getElement());
    for (EjbRelation relation : findEjbRelations(ejbJar, ejbName)) {
      removeEjbRelation(ejbJar, relation);
    }
    Element assembly = ejbJar.getAssemblyDescriptorElement();
    if (assembly != null) {
      for (Element nameElement : descendants(assembly, "ejb-name")) {
        if (ejbName.equals(BoundElement.text(nameElement))) {
          // The <method> (or similar) entry that names the bean goes; an entry left without methods goes too.
          Element entry = (Element) nameElement.getParentNode();
          if (entry == null || entry == assembly || !(entry.getParentNode() instanceof Element)) {
            continue;
          }
          Element holder = (Element) entry.getParentNode();
          holder.removeChild(entry);
          if (holder != assembly && holder.getParentNode() != null
              && BoundElement.childElements(holder, "method", "ejb-name").isEmpty()) {
            holder.getParentNode().removeChild(holder);
          }
        }
      }
    }
    node.tryCommit();
    return true;
  }

  /**
   * Renames the bean wherever ejb-jar.xml names it (bean, relation roles, links, assembly descriptor) and the
   * classes of the map (old to new class name) wherever it names them; commits when asked.
   */
  public static void renameEjb(EjbJarNode node, String oldName, String newName, Map classMap, boolean commit) {
    editRoot(node, commit, root -> {
      renameTexts(root, Arrays.asList("ejb-name"), oldName, newName);
      renameLinks(root, oldName, newName);
      renameClasses(root, CLASS_ELEMENTS, classMap);
    });
  }

  /**
   * Edits the root element of the descriptor's document, then commits when asked; nothing when there is no node, its
   * document cannot be read or has no root element.
   */
  public static void editRoot(DescriptorNode node, boolean commit, Consumer<Element> edit) {
    if (node == null) {
      return;
    }
    Element root;
    try {
      root = node.getDocument().getDocumentElement();
    } catch (IOException e) {
      return;
    }
    if (root == null) {
      return;
    }
    edit.accept(root);
    if (commit) {
      node.tryCommit();
    }
  }

  /** Replaces the text oldText by newText in every descendant element of the given names. */
  public static void renameTexts(Element root, List<String> names, String oldText, String newText) {
    if (oldText == null || newText == null || oldText.equals(newText)) {
      return;
    }
    for (Element e : descendants(root, names.toArray(new String[0]))) {
      if (oldText.equals(BoundElement.text(e))) {
        e.setTextContent(newText);
      }
    }
  }

  private static void renameLinks(Element root, String oldName, String newName) {
    if (oldName == null || newName == null) {
      return;
    }
    for (Element e : descendants(root, "ejb-link")) {
      String link = BoundElement.text(e);
      if (oldName.equals(link)) {
        e.setTextContent(newName);
      } else if (link != null && link.endsWith("#" + oldName)) {
        e.setTextContent(link.substring(0, link.length() - oldName.length()) + newName);
      }
    }
  }

  /** Renames the class names of the map in every descendant element of the given names. */
  public static void renameClasses(Element root, List<String> names, Map<?, ?> classMap) {
    if (classMap == null || classMap.isEmpty()) {
      return;
    }
    for (Element e : descendants(root, names.toArray(new String[0]))) {
      Object renamed = classMap.get(BoundElement.text(e));
      if (renamed != null) {
        e.setTextContent(renamed.toString());
      }
    }
  }

  /** Every element under root (root excluded) whose local name is one of the names. */
  public static List<Element> descendants(Element root, String... names) {
    List<Element> out = new ArrayList<>();
    List<String> wanted = Arrays.asList(names);
    NodeList all = root.getElementsByTagNameNS("*", "*");
    for (int i = 0; i < all.getLength(); i++) {
      Node n = all.item(i);
      if (wanted.contains(BoundElement.localName(n))) {
        out.add((Element) n);
      }
    }
    if (all.getLength() == 0) {
      NodeList plain = root.getElementsByTagName("*");
      for (int i = 0; i < plain.getLength(); i++) {
        if (wanted.contains(BoundElement.localName(plain.item(i)))) {
          out.add((Element) plain.item(i));
        }
      }
    }
    return out;
  }

  // ---- relations ----------------------------------------------------------------------------------

  /** The relations that have a role of the bean. */
  public static EjbRelation[] findEjbRelations(EjbJar ejbJar, String ejbName) {
    List<EjbRelation> out = new ArrayList<>();
    Relationships relationships = ejbJar == null ? null : ejbJar.getRelationships();
    if (relationships != null) {
      for (EjbRelation relation : relationships.getEjbRelations()) {
        for (EjbRelationshipRole role : relation.getEjbRelationshipRoles()) {
          RelationshipRoleSource source = role.getRelationshipRoleSource();
          if (source != null && ejbName != null && ejbName.equals(source.getEjbName())) {
            out.add(relation);
            break;
          }
        }
      }
    }
    return out.toArray(new EjbRelation[0]);
  }

  /** True when a role of the relation is of a bean that is not in the set. */
  public static boolean isRelationshipOutside(EjbRelation relation, Set<String> ejbNames) {
    for (EjbRelationshipRole role : relation.getEjbRelationshipRoles()) {
      RelationshipRoleSource source = role.getRelationshipRoleSource();
      String name = source == null ? null : source.getEjbName();
      if (name == null || !ejbNames.contains(name)) {
        return true;
      }
    }
    return false;
  }

  /** The relation of ejb-jar.xml that is the given one, holds the same content, or (failing that) has its name. */
  public static EjbRelation findEjbRelation(EjbJar ejbJar, EjbRelation relation) {
    Relationships relationships = ejbJar == null || relation == null ? null : ejbJar.getRelationships();
    if (relationships == null) {
      return null;
    }
    ElementList<EjbRelation> relations = relationships.getEjbRelations();
    for (EjbRelation r : relations) {
      if (r.getElement() == relation.getElement()) {
        return r;
      }
    }
    int index = relations.indexOf(relation);
    if (index >= 0) {
      return relations.get(index);
    }
    String name = relation.getEjbRelationName();
    if (name != null) {
      for (EjbRelation r : relations) {
        if (name.equals(r.getEjbRelationName())) {
          return r;
        }
      }
    }
    return null;
  }

  /** Removes the relation (found as by findEjbRelation); drops <relationships> when it gets empty. */
  public static boolean removeEjbRelation(EjbJar ejbJar, EjbRelation relation) {
    EjbRelation found = findEjbRelation(ejbJar, relation);
    if (found == null) {
      return false;
    }
    Element relationships = (Element) found.getElement().getParentNode();
    relationships.removeChild(found.getElement());
    if (BoundElement.childElements(relationships, "ejb-relation").isEmpty()) {
      relationships.getParentNode().removeChild(relationships);
    }
    return true;
  }

  /**
   * The relation as text: with full, everything it holds (so two renderings are equal exactly when the
   * relations are); without, a short label such as "Dept-Emp: Dept(One) - Emp(Many)".
   */
  public static String renderEjbRelation(EjbRelation relation, boolean full) {
    if (relation == null) {
      return "";
    }
    if (full) {
      return BoundElement.render(relation.getElement());
    }
    StringBuilder sb = new StringBuilder();
    String name = relation.getEjbRelationName();
    if (name != null) {
      sb.append(name).append(": ");
    }
    String sep = "";
    for (EjbRelationshipRole role : relation.getEjbRelationshipRoles()) {
      RelationshipRoleSource source = role.getRelationshipRoleSource();
      sb.append(sep).append(source == null ? "?" : source.getEjbName()).append('(').append(role.getMultiplicity())
        .append(')');
      CmrField cmr = role.getCmrField();
      if (cmr != null) {
        sb.append('.').append(cmr.getCmrFieldName());
      }
      sep = " - ";
    }
    return sb.toString();
  }

  // ---- CMP and CMR fields -------------------------------------------------------------------------

  public static boolean isCmp(Entity entity) {
    return entity != null && "Container".equals(entity.getPersistenceType());
  }

  /** True for a primary key class that is a single basic value (String, a number wrapper, a date). */
  public static boolean isBasicPkClass(String className) {
    return className != null && BASIC_PK_CLASSES.contains(className.trim());
  }

  /** Adds the field unless the entity already has a cmp-field of its name; returns the field in the entity. */
  public static CmpField addCmpField(Entity entity, CmpField field) {
    if (entity == null || field == null) {
      return field;
    }
    CmpField existing = findCmpField(entity, field.getFieldName());
    if (existing != null) {
      return existing;
    }
    entity.getCmpFields().add(field);
    return field;
  }

  public static CmpField findCmpField(Entity entity, String fieldName) {
    if (entity == null || fieldName == null) {
      return null;
    }
    for (CmpField f : entity.getCmpFields()) {
      if (fieldName.equals(f.getFieldName())) {
        return f;
      }
    }
    return null;
  }

  public static boolean removeCmpField(Entity entity, String fieldName) {
    CmpField field = findCmpField(entity, fieldName);
    return field != null && entity.removeChild(field);
  }

  /** Renames the cmp-field, and the primkey-field when it is that field. */
  public static void renameCmpField(Entity entity, String oldName, String newName) {
    CmpField field = findCmpField(entity, oldName);
    if (field != null) {
      field.setFieldName(newName);
    }
    if (entity != null && oldName != null && oldName.equals(entity.getPrimkeyField())) {
      entity.setPrimkeyField(newName);
    }
  }

  /** The cmr-fields that the entity's relation roles hold. */
  public static CmrField[] getCmrFields(EjbJar ejbJar, Entity entity) {
    List<CmrField> out = new ArrayList<>();
    if (entity != null) {
      for (EjbRelationshipRole role : rolesOf(ejbJar, entity.getEjbName())) {
        CmrField cmr = role.getCmrField();
        if (cmr != null) {
          out.add(cmr);
        }
      }
    }
    return out.toArray(new CmrField[0]);
  }

  /** Renames the entity's cmr-field in its relation roles. */
  public static void renameCmrField(EjbJar ejbJar, Entity entity, String oldName, String newName) {
    if (entity == null || oldName == null) {
      return;
    }
    for (EjbRelationshipRole role : rolesOf(ejbJar, entity.getEjbName())) {
      CmrField cmr = role.getCmrField();
      if (cmr != null && oldName.equals(cmr.getCmrFieldName())) {
        cmr.setCmrFieldName(newName);
      }
    }
  }

  private static List<EjbRelationshipRole> rolesOf(EjbJar ejbJar, String ejbName) {
    List<EjbRelationshipRole> out = new ArrayList<>();
    for (EjbRelation relation : findEjbRelations(ejbJar, ejbName)) {
      for (EjbRelationshipRole role : relation.getEjbRelationshipRoles()) {
        RelationshipRoleSource source = role.getRelationshipRoleSource();
        if (source != null && ejbName.equals(source.getEjbName())) {
          out.add(role);
        }
      }
    }
    return out;
  }

  // ---- queries ------------------------------------------------------------------------------------

  /**
   * Removes the entity's <query> for the finder or ejbSelect method: same method name and, when the method
   * tells its parameters, the same number of method-params.
   */
  public static boolean removeQuery(Entity entity, MethodInfo method) {
    if (entity == null || method == null || method.name == null) {
      return false;
    }
    int params = method.parameters == null ? -1 : method.parameters.size();
    for (Iterator<Element> it = entity.getQueryElements().iterator(); it.hasNext(); ) {
      Element query = it.next();
      Element queryMethod = BoundElement.firstChild(query, "query-method");
      if (queryMethod == null || !method.name.equals(BoundElement.text(BoundElement.firstChild(queryMethod, "method-name")))) {
        continue;
      }
      Element methodParams = BoundElement.firstChild(queryMethod, "method-params");
      int count = BoundElement.childElements(methodParams, "method-param").size();
      if (params < 0 || params == count) {
        query.getParentNode().removeChild(query);
        return true;
      }
    }
    return false;
  }
}
