/*
 * Writes two entities, Emp and Dept, where Dept holds the inverse side of a one-to-one and of a
 * many-to-many through mappedBy. It then reads Dept's relationships from its engine and checks the
 * name and type reported for the other end on Emp.
 */
package oracle.jdeveloper.ejb;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import oracle.ide.model.Project;

import org.junit.Test;

/** The other end of a mapped-by relationship is single for a one-to-one and a collection for a many-to-many. */
public class EntityRelationshipTest {
  @Test
  public void inverseEndTypesFollowTheRelationKind() throws Exception {
    Project project = TestProjects.newProject("3.0");
    // Emp is written first, so it already exists as a source when Dept's field types refer to it.
    TestProjects.writeSource(project, "demo.Emp", "package demo;\n\nimport javax.persistence.*;\n\n@Entity\npublic class Emp {\n"
        + "  @Id private long id;\n  public long getId() { return id; }\n  public void setId(long id) { this.id = id; }\n}\n");
    EntityEngine dept = (EntityEngine) EjbAppManager.getEjbModuleEngine(project).getEjb30Engine(TestProjects.writeSource(project, "demo.Dept",
        "package demo;\n\nimport java.util.Collection;\nimport javax.persistence.*;\n\n@Entity\npublic class Dept {\n"
        + "  @Id private long id;\n"
        + "  @OneToOne(mappedBy = \"office\") private Emp head;\n"
        + "  @ManyToMany(mappedBy = \"projects\") private Collection<Emp> members;\n"
        + "  public long getId() { return id; }\n  public void setId(long id) { this.id = id; }\n"
        + "  public Emp getHead() { return head; }\n  public void setHead(Emp head) { this.head = head; }\n"
        + "  public Collection<Emp> getMembers() { return members; }\n  public void setMembers(Collection<Emp> m) { members = m; }\n}\n"));

    // Keyed by this end's field name; the fields head and members give two distinct keys.
    Map<String, Ejb3RelInfo> byField = new HashMap<>();
    for (Ejb3RelInfo rel : dept.getEjb3Relationships()) {
      byField.put(rel.thisEndFieldInfo.name, rel);
    }
    assertEquals("office", byField.get("head").thatEndFieldInfo.name);
    // The one-to-one's other end holds a single Dept.
    assertEquals("demo.Dept", byField.get("head").thatEndFieldInfo.type);
    assertEquals("projects", byField.get("members").thatEndFieldInfo.name);
    // The many-to-many's other end holds a collection of Dept, written with the same Collection
    // type that Dept uses for members.
    assertEquals("java.util.Collection<demo.Dept>", byField.get("members").thatEndFieldInfo.type);
  }
}
