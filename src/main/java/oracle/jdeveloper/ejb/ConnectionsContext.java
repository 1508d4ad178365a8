/*
 * Stores naming bindings as flat properties, loaded from and saved to an XML properties file at a
 * URL. A binding named n keeps its Reference under the keys n.class, n.factory and numbered
 * n.addr.i.type and n.addr.i.content. The constructor loads the file if it exists; bind, rebind,
 * unbind and rename edit the properties and mark them dirty; lookup and listBindings rebuild
 * References from the keys; close writes the file only when something changed. Names are plain
 * strings with no subcontexts, and Name arguments are turned into strings and handled the same
 * way.
 */
package oracle.jdeveloper.ejb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeSet;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

import oracle.ide.net.URLFileSystem;

/**
 * A flat naming context kept in a workspace's connection store file: each bound connection is a
 * Reference (class name, factory and string addresses) written as properties; close() writes the
 * file.
 */
class ConnectionsContext implements Context {
  private final URL _url;
  private final Properties _props = new Properties();
  /**
   * Set by every rebind and by an unbind that removed a key; cleared only after a successful
   * write.
   */
  private boolean _dirty;

  ConnectionsContext(URL url) {
    _url = url;
    // A store that does not exist yet leaves the context empty; a file that cannot be read throws
    // IllegalStateException.
    if (URLFileSystem.exists(url)) {
      try (InputStream in = URLFileSystem.openInputStream(url)) {
        _props.loadFromXML(in);
      } catch (IOException e) {
        throw new IllegalStateException("cannot read " + url, e);
      }
    }
  }

  /**
   * A Referenceable gives its own Reference; anything that is neither is refused.
   */
  private static Reference toReference(Object obj) throws NamingException {
    if (obj instanceof Referenceable) {
      return ((Referenceable) obj).getReference();
    }
    if (obj instanceof Reference) {
      return (Reference) obj;
    }
    throw new OperationNotSupportedException("only references can be bound: " + obj);
  }

  @Override
  public Object lookup(String name) throws NamingException {
    // The class key marks a binding, so a name without one is not bound.
    String cls = _props.getProperty(name + ".class");
    if (cls == null) {
      throw new NameNotFoundException(name);
    }
    Reference ref = new Reference(cls, _props.getProperty(name + ".factory"), null);
    String prefix = name + ".addr.";
    // Addresses are read from index 0 up to the first missing type key and rebuilt as
    // StringRefAddr in stored order.
    for (int i = 0; _props.getProperty(prefix + i + ".type") != null; i++) {
      ref.add(new StringRefAddr(_props.getProperty(prefix + i + ".type"), _props.getProperty(prefix + i + ".content")));
    }
    return ref;
  }

  @Override
  public void bind(String name, Object obj) throws NamingException {
    if (_props.getProperty(name + ".class") != null) {
      throw new NameAlreadyBoundException(name);
    }
    rebind(name, obj);
  }

  @Override
  public void rebind(String name, Object obj) throws NamingException {
    // Converted first, so an object that cannot be bound throws before the old binding is removed.
    Reference ref = toReference(obj);
    // Clears the old keys so that no addresses are left behind: three stored addresses rebound
    // with one would otherwise read back as three.
    unbind(name);
    _props.setProperty(name + ".class", ref.getClassName());
    if (ref.getFactoryClassName() != null) {
      _props.setProperty(name + ".factory", ref.getFactoryClassName());
    }
    for (int i = 0; i < ref.size(); i++) {
      RefAddr addr = ref.get(i);
      _props.setProperty(name + ".addr." + i + ".type", addr.getType());
      // Contents are stored as text by String.valueOf, so lookup returns every address as a
      // StringRefAddr whatever its type was.
      _props.setProperty(name + ".addr." + i + ".content", String.valueOf(addr.getContent()));
    }
    _dirty = true;
  }

  @Override
  public void unbind(String name) {
    String prefix = name + ".";
    for (String key : _props.stringPropertyNames()) {
      // Only this name's class, factory and address keys are removed; unbinding an unbound name
      // changes nothing and leaves the dirty flag as it was.
      if (key.startsWith(prefix) && (key.equals(prefix + "class") || key.equals(prefix + "factory")
                                     || key.startsWith(prefix + "addr."))) {
        _props.remove(key);
        _dirty = true;
      }
    }
  }

  @Override
  public void rename(String oldName, String newName) throws NamingException {
    // The old binding is copied before it is removed; renaming to a bound name, the old name
    // included, throws NameAlreadyBoundException from bind and keeps the old binding.
    Object ref = lookup(oldName);
    bind(newName, ref);
    unbind(oldName);
  }

  private TreeSet<String> names() {
    TreeSet<String> names = new TreeSet<>();
    for (String key : _props.stringPropertyNames()) {
      // A name is any key ending in .class with those six characters cut: jdbc/Cart.class gives
      // jdbc/Cart, and the TreeSet sorts the names.
      if (key.endsWith(".class")) {
        names.add(key.substring(0, key.length() - 6));
      }
    }
    return names;
  }

  @Override
  public NamingEnumeration<NameClassPair> list(String name) {
    java.util.List<NameClassPair> list = new java.util.ArrayList<>();
    for (String n : names()) {
      list.add(new NameClassPair(n, _props.getProperty(n + ".class")));
    }
    return new ListEnumeration<>(list);
  }

  @Override
  public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
    java.util.List<Binding> list = new java.util.ArrayList<>();
    for (String n : names()) {
      list.add(new Binding(n, lookup(n)));
    }
    return new ListEnumeration<>(list);
  }

  /** Writes the store when something was bound or unbound. */
  @Override
  public void close() throws NamingException {
    if (!_dirty) {
      return;
    }
    // Creates the parent folder first so that the first close of a new store can write.
    URLFileSystem.mkdirs(URLFileSystem.getParent(_url));
    try (OutputStream out = URLFileSystem.openOutputStream(_url)) {
      _props.storeToXML(out, "connections");
      // Cleared only after storeToXML succeeded, so a failed write leaves the store dirty for a
      // later close.
      _dirty = false;
    } catch (IOException e) {
      NamingException ne = new NamingException("cannot write " + _url);
      ne.setRootCause(e);
      throw ne;
    }
  }

  @Override
  public Object lookup(Name name) throws NamingException {
    return lookup(name.toString());
  }

  @Override
  public void bind(Name name, Object obj) throws NamingException {
    bind(name.toString(), obj);
  }

  @Override
  public void rebind(Name name, Object obj) throws NamingException {
    rebind(name.toString(), obj);
  }

  @Override
  public void unbind(Name name) {
    unbind(name.toString());
  }

  @Override
  public void rename(Name oldName, Name newName) throws NamingException {
    rename(oldName.toString(), newName.toString());
  }

  @Override
  public NamingEnumeration<NameClassPair> list(Name name) {
    return list(name.toString());
  }

  @Override
  public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
    return listBindings(name.toString());
  }

  @Override
  public void destroySubcontext(Name name) throws NamingException {
    throw new OperationNotSupportedException("flat context");
  }

  @Override
  public void destroySubcontext(String name) throws NamingException {
    throw new OperationNotSupportedException("flat context");
  }

  @Override
  public Context createSubcontext(Name name) throws NamingException {
    throw new OperationNotSupportedException("flat context");
  }

  @Override
  public Context createSubcontext(String name) throws NamingException {
    throw new OperationNotSupportedException("flat context");
  }

  @Override
  public Object lookupLink(Name name) throws NamingException {
    return lookup(name);
  }

  @Override
  public Object lookupLink(String name) throws NamingException {
    return lookup(name);
  }

  @Override
  public NameParser getNameParser(Name name) {
    // Names are parsed with composite name syntax, with components split on /.
    return CompositeName::new;
  }

  @Override
  public NameParser getNameParser(String name) {
    return CompositeName::new;
  }

  @Override
  public Name composeName(Name name, Name prefix) throws NamingException {
    return ((Name) prefix.clone()).addAll(name);
  }

  @Override
  public String composeName(String name, String prefix) {
    // A null or empty prefix gives the name alone; otherwise a slash joins them, so prefix
    // java:comp and name Cart give java:comp/Cart.
    return prefix == null || prefix.isEmpty() ? name : prefix + "/" + name;
  }

  @Override
  public Object addToEnvironment(String propName, Object propVal) {
    // No environment is kept: changes are ignored and return null, and getEnvironment returns a
    // new empty table.
    return null;
  }

  @Override
  public Object removeFromEnvironment(String propName) {
    return null;
  }

  @Override
  public Hashtable<?, ?> getEnvironment() {
    return new Hashtable<>();
  }

  @Override
  public String getNameInNamespace() {
    return "";
  }

  /** A NamingEnumeration over a list. */
  private static final class ListEnumeration<T> implements NamingEnumeration<T> {
    private final Enumeration<T> _e;

    ListEnumeration(java.util.List<T> list) {
      // Walks the list with Collections.enumeration; next past the end throws
      // NoSuchElementException.
      _e = Collections.enumeration(list);
    }

    @Override
    public T next() {
      return _e.nextElement();
    }

    @Override
    public boolean hasMore() {
      return _e.hasMoreElements();
    }

    @Override
    public void close() {
    }

    @Override
    public boolean hasMoreElements() {
      return _e.hasMoreElements();
    }

    @Override
    public T nextElement() {
      return _e.nextElement();
    }
  }
}
