package oracle.jdevimpl.ejb.inspector;

/**
 * Holder for one named query row: name and query text.
 */
class NamedQuery {
    String name;
    String query;
    
    NamedQuery(String name, String query) {
        this.name = name;
        this.query = query;
    }
}
