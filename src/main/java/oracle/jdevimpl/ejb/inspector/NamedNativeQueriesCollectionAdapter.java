/*
 * Connects native query lists to their own editor: the editor factory it returns is a
 * NamedNativeQueriesListEditor built from the inherited entry labels and the element adapter kept
 * in _collectionContents.
 */
package oracle.jdevimpl.ejb.inspector;

import oracle.bali.inspector.PropertyEditorFactory;
import oracle.jdeveloper.annotation.inspector.AnnotationPropertyDefinition;
import oracle.jdeveloper.annotation.inspector.CollectionTypeAdapter;
import oracle.jdeveloper.annotation.inspector.ValueTypeAdapter;

class NamedNativeQueriesCollectionAdapter extends CollectionTypeAdapter {
    public NamedNativeQueriesCollectionAdapter(ValueTypeAdapter vta, String noEntries, 
                                      String manyEntries) {
        super(vta, noEntries, manyEntries);
    }

    public PropertyEditorFactory 
    getPropertyEditorFactory(AnnotationPropertyDefinition def){
        // _collectionContents is used twice: once to get the per-element editor factory for def,
        // and once as the value adapter handed to the list editor.
        return new NamedNativeQueriesListEditor(_noEntries,
                                  _manyEntries, 
                                  _collectionContents.
                                   getPropertyEditorFactory(def),
                                  _collectionContents);
    }
}
