/*
 * Plain holder for one native query row: name, query text, result class name and result set
 * mapping, all read directly as fields.
 */
package oracle.jdevimpl.ejb.inspector;

class NamedNativeQuery {
    String name;
    String query;
    String resultClass;
    String resultSetMapping;
    
    NamedNativeQuery(String name, String query, String resultClass, String resultSetMapping) {
        this.name = name;
        this.query = query;
        this.resultClass = resultClass;
        this.resultSetMapping = resultSetMapping;
    }
}
