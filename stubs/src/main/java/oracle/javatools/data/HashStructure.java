// Stand-in for the IDE's HashStructure: a nested map of settings (strings, URLs, booleans, lists, sub-maps)
// that a Project persists in its file.
package oracle.javatools.data;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HashStructure {
  private final Map<String, Object> values = new LinkedHashMap<>();

  public String getString(String key) {
    Object v = values.get(key);
    return v == null ? null : v.toString();
  }

  public String getString(String key, String defaultValue) {
    String v = getString(key);
    return v == null ? defaultValue : v;
  }

  public void putString(String key, String value) {
    put(key, value);
  }

  /** The third argument (whether to drop an unchanged default) does not matter here. */
  public void putString(String key, String value, boolean unused) {
    put(key, value);
  }

  public URL getURL(String key) {
    Object v = values.get(key);
    if (v instanceof URL || v == null) {
      return (URL) v;
    }
    try {
      return new URL(v.toString());
    } catch (MalformedURLException e) {
      return null;
    }
  }

  public void putURL(String key, URL value) {
    put(key, value);
  }

  public void putURL(String key, URL value, boolean unused) {
    put(key, value);
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    Object v = values.get(key);
    return v == null ? defaultValue : Boolean.parseBoolean(v.toString());
  }

  public void putBoolean(String key, boolean value) {
    fireChanged(key, values.put(key, value), value);
  }

  public Object get(String key) {
    return values.get(key);
  }

  private final java.util.List<StructureChangeListener> changeListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  /** A listener told of each value put or removed at the top level of this structure. */
  public void addStructureChangeListener(StructureChangeListener listener) {
    if (listener != null && !changeListeners.contains(listener)) {
      changeListeners.add(listener);
    }
  }

  public void removeStructureChangeListener(StructureChangeListener listener) {
    changeListeners.remove(listener);
  }

  /** The listeners now attached (for a host to inspect). */
  public java.util.List<StructureChangeListener> getStructureChangeListeners() {
    return new java.util.ArrayList<>(changeListeners);
  }

  private void fireChanged(String key, Object oldValue, Object newValue) {
    if (changeListeners.isEmpty() || java.util.Objects.equals(oldValue, newValue)) {
      return;
    }
    StructureChangeEvent ev = new StructureChangeEvent(this, new ChangeInfo[] { new ChangeInfo(key, oldValue, newValue) });
    for (StructureChangeListener l : changeListeners) {
      l.structureValuesChanged(ev);
    }
  }

  public void put(String key, Object value) {
    if (value == null) {
      fireChanged(key, values.remove(key), null);
    } else {
      fireChanged(key, values.put(key, value), value);
    }
  }

  public Object remove(String key) {
    Object old = values.remove(key);
    fireChanged(key, old, null);
    return old;
  }

  public Set<String> keySet() {
    return values.keySet();
  }

  public int size() {
    return values.size();
  }

  public HashStructure getHashStructure(String key) {
    Object v = values.get(key);
    return v instanceof HashStructure ? (HashStructure) v : null;
  }

  public HashStructure getOrCreateHashStructure(String key) {
    HashStructure h = getHashStructure(key);
    if (h == null) {
      h = new HashStructure();
      values.put(key, h);
    }
    return h;
  }

  public ListStructure getListStructure(String key) {
    Object v = values.get(key);
    return v instanceof ListStructure ? (ListStructure) v : null;
  }

  public ListStructure getOrCreateListStructure(String key) {
    ListStructure l = getListStructure(key);
    if (l == null) {
      l = new ListStructure();
      values.put(key, l);
    }
    return l;
  }

  /** Writes the entries as child elements of parent. */
  public void writeTo(Document doc, Element parent) {
    for (Map.Entry<String, Object> e : values.entrySet()) {
      Element el = writeValue(doc, e.getValue());
      el.setAttribute("n", e.getKey());
      parent.appendChild(el);
    }
  }

  static Element writeValue(Document doc, Object v) {
    Element el;
    if (v instanceof HashStructure) {
      el = doc.createElement("hash");
      ((HashStructure) v).writeTo(doc, el);
    } else if (v instanceof ListStructure) {
      el = doc.createElement("list");
      for (Object item : (ListStructure) v) {
        el.appendChild(writeValue(doc, item));
      }
    } else {
      el = doc.createElement(v instanceof URL ? "url" : v instanceof Boolean ? "boolean" : "value");
      el.setAttribute("v", String.valueOf(v));
    }
    return el;
  }

  /** Reads back what writeTo wrote. */
  public void readFrom(Element parent) {
    for (Element child : children(parent)) {
      values.put(child.getAttribute("n"), readValue(child));
    }
  }

  static Object readValue(Element el) {
    switch (el.getTagName()) {
      case "hash":
        HashStructure h = new HashStructure();
        h.readFrom(el);
        return h;
      case "list":
        ListStructure l = new ListStructure();
        for (Element child : children(el)) {
          l.add(readValue(child));
        }
        return l;
      case "url":
        try {
          return new URL(el.getAttribute("v"));
        } catch (MalformedURLException e) {
          return el.getAttribute("v");
        }
      case "boolean":
        return Boolean.valueOf(el.getAttribute("v"));
      default:
        return el.getAttribute("v");
    }
  }

  static java.util.List<Element> children(Element parent) {
    java.util.List<Element> out = new java.util.ArrayList<>();
    NodeList nodes = parent.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
        out.add((Element) nodes.item(i));
      }
    }
    return out;
  }
}
