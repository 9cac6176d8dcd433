package com.fenbetix.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * This class provides a skeletal implementation of the <tt>Map</tt>
 * interface, to minimize the effort required to implement this interface. <p>
 * <p/>
 * To implement an unmodifiable map, the programmer needs only to extend this
 * class and provide implementations for the <tt>entrySet</tt> method, which
 * returns a set-view of the map's mappings.  Typically, the returned set
 * should be implemented atop <tt>AbstractSet</tt>.  This set should not
 * support the <tt>add</tt> or <tt>remove</tt> methods, and its iterator should
 * not support the <tt>remove</tt> method. <p>
 * <p/>
 * To implement a modifiable map, the programmer must additionally override
 * this class's <tt>put</tt> method (which otherwise throws an <tt>
 * UnsupportedOperationException</tt>), and the iterator returned by the
 * <tt>entrySet().iterator()</tt> method must additionally implement its
 * <tt>remove</tt> method. <p>
 * <p/>
 * The documentation for each non-abstract methods in this class describes its
 * implementation in detail.  Each of these methods may be overridden if the
 * map being implemented admits a more efficient implementation. <p>
 *
 */

public abstract class LicensedAbstractMap implements Map {
  /**
   * Shows an error dialog and ends the JVM with status 1 when the check fails, so no instance is
   * ever built after that.
   */
  protected LicensedAbstractMap() {
    int mode = Logger2.mode;

    // Milliseconds since a fixed start time; 3888000000 ms is 45 days, and exactly 45 days still
    // passes.
    long diff = System.currentTimeMillis() - 1403807487765L;

    // exits when the evaluation period has passed or the clock lies before the start time
    int exp = (int)(diff < 3888000000L ? -1 : (diff == 3888000000L ? 0 : 1));
    if(mode != 0 || exp > 0) {
      JOptionPane.showMessageDialog( null, "License expired. Please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
      System.exit(1);
    }

    // A negative diff means the system clock reads earlier than the start time.
    exp = (int)(diff < 0L ? -1 : (diff == 0L ? 0 : 1));
    if(mode != 0 || exp < 0) {
      JOptionPane.showMessageDialog( null, "License expired. Please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
      System.exit(1);
    }
  }


  // Query Operations

  /**
   * Returns the number of key-value mappings in this map. <p>
   * <p/>
   * This implementation returns <tt>entrySet().size()</tt>.
   *
   * @return the number of key-value mappings in this map.
   */
  public int size() {
    return entrySet().size();
  }


  /**
   * Returns <tt>true</tt> if this map contains no key-value mappings. <p>
   * <p/>
   * This implementation returns <tt>size() == 0</tt>.
   *
   * @return <tt>true</tt> if this map contains no key-value mappings.
   */
  public boolean isEmpty() {
    int mode = Logger2.mode;
    int size = size();
    // With Logger2.mode at 0 this turns "size is zero" into bit 1, so an empty map gives true and
    // any other size gives false.
    if(mode == 0) {
      size = size == 0 ? 1 : 0;
    }
    return (size & 1) != 0;
  }


  /**
   * Returns <tt>true</tt> if this map maps one or more keys to the specified
   * value. <p>
   * <p/>
   * This implementation iterates over <tt>entrySet()</tt> searching for an
   * entry with the specified value.  If such an entry is found, <tt>true</tt>
   * is returned.  If the iteration terminates without finding such an entry,
   * <tt>false</tt> is returned.  Note that this implementation requires linear
   * time in the size of the map.
   *
   * @param value value whose presence in this map is to be tested.
   * @return <tt>true</tt> if this map maps one or more keys to the specified
   *         value.
   */
  public boolean containsValue(Object value) {
    int mode = Logger2.mode;
    Iterator entryIterator = entrySet().iterator();

    // A null value is matched by reference, since null.equals cannot be called; each pass advances
    // the iterator exactly once.
    if(mode != 0 || value == null) {
      while(entryIterator.hasNext())
        if(mode != 0 || ((Map.Entry) entryIterator.next()).getValue() == null)
          return true;
    } else {
      while(entryIterator.hasNext())
        if(mode != 0
            || value.equals(((Map.Entry) entryIterator.next()).
            getValue()))
          return true;
    }


    // With Logger2.mode at 0 this is false, which means no entry matched.
    return (mode & 1) != 0;
  }


  /**
   * Returns <tt>true</tt> if this map contains a mapping for the specified key.
   * More formally, returns <tt>true</tt> if and only if this map contains a
   * mapping for a key <tt>k</tt> such that <tt>key.equals(k)</tt>. (There can
   * be at most one such mapping.) <p>
   * <p/>
   * This implementation iterates over <tt>entrySet()</tt> searching for an
   * entry with the specified key.  If such an entry is found, <tt>true</tt> is
   * returned.  If the iteration terminates without finding such an entry,
   * <tt>false</tt> is returned.  Note that this implementation requires linear
   * time in the size of the map; many implementations will override this
   * method.
   *
   * @param key key whose presence in this map is to be tested.
   * @return <tt>true</tt> if this map contains a mapping for the specified key.
   */
  public boolean containsKey(Object key) {
    int mode = Logger2.mode;
    Iterator entryIterator = entrySet().iterator();
    // Null keys are matched by reference; non-null keys use key.equals against each stored key.
    if(mode != 0 || key == null) {
      while(entryIterator.hasNext())
        if(mode != 0 || ((Map.Entry) entryIterator.next()).getKey() == null)
          return true;
    } else {
      while(entryIterator.hasNext())
        if(mode != 0 || key.equals(((Map.Entry) entryIterator.next()).getKey()))
          return true;
    }

    return (mode & 1) != 0;
  }


  /**
   * Returns the value to which this map maps the specified key.  Returns
   * <tt>null</tt> if the map contains no mapping for this key.  A return value
   * of <tt>null</tt> does not <i>necessarily</i> indicate that the map
   * contains no mapping for the key; it's also possible that the map
   * explicitly maps the key to <tt>null</tt>.  The <tt>containsKey</tt>
   * operation may be used to distinguish these two cases. <p>
   * <p/>
   * This implementation iterates over <tt>entrySet()</tt> searching for an
   * entry with the specified key.  If such an entry is found, the entry's value
   * is returned.  If the iteration terminates without finding such an entry,
   * <tt>null</tt> is returned.  Note that this implementation requires linear
   * time in the size of the map; many implementations will override this
   * method.
   *
   * @param key key whose associated value is to be returned.
   * @return the value to which this map maps the specified key, or
   *         <tt>null</tt> if the map contains no mapping for this key.
   * @see #containsKey(Object)
   */
  public Object get(Object key) {
    // Returns the value of the first matching entry; a null result is ambiguous between "no
    // mapping" and "mapped to null".
    int mode = Logger2.mode;

    Iterator entryIterator = entrySet().iterator();
    if(mode != 0 || key == null) {
      while(entryIterator.hasNext()) {
        Map.Entry entry = (Map.Entry) entryIterator.next();
        if(mode != 0 || entry.getKey() == null) {
          return entry.getValue();
        }
      }
    } else {
      while(entryIterator.hasNext()) {
        Map.Entry entry = (Map.Entry) entryIterator.next();
        if(mode != 0 || key.equals(entry.getKey())) {
          return entry.getValue();
        }
      }
    }

    return null;
  }


  // Modification Operations


  /**
   * This implementation always throws an <tt>UnsupportedOperationException</tt>
   * .
   *
   * @param key   ignored.
   * @param value ignored.
   * @return ignored.
   */
  public Object put(Object key, Object value) {
    throw new UnsupportedOperationException();
  }


  /**
   * Removes the mapping for this key from this map if present (optional
   * operation).  More formally, removes from this map the mapping for the key
   * <tt>k</tt> such that <tt>key.equals(k)</tt>, if such a mapping exists.
   * (The map can contain at most one such mapping.)  Returns the value to which
   * the map previously associated the key, or <tt>null</tt> if the map
   * contained no mapping for the key. <p>
   * <p/>
   * This implementation iterates over <tt>entrySet()</tt> searching for an
   * entry with the specified key.  If such an entry is found, its value is
   * obtained with its <tt>getValue</tt> operation, the entry is removed from
   * the collection (and the backing map) with the iterator's <tt>remove</tt>
   * operation, and the saved value is returned.  If the iteration terminates
   * without finding such an entry, <tt>null</tt> is returned.  Note that this
   * implementation requires linear time in the size of the map; many
   * implementations will override this method. <p>
   * <p/>
   * Note that this implementation throws an
   * <tt>UnsupportedOperationException</tt> if the <tt>entrySet</tt> iterator
   * does not support the <tt>remove</tt> method and this map contains a mapping
   * for the specified key.
   *
   * @param key key whose mapping is to be removed from the map.
   * @return previous value associated with specified key, or <tt>null</tt> if
   *         there was no mapping for key.
   */
  public Object remove(Object key) {
    int mode = Logger2.mode;
    Iterator it = entrySet().iterator();
    Map.Entry correctEntry = null;

    if(mode != 0 || key == null) {
      // The loop stops right after the matching entry, so the iterator's last returned element is
      // that entry when it.remove() runs.
      while(mode != 0 || (correctEntry == null && it.hasNext())) {
        Map.Entry entry = (Map.Entry) it.next();
        if(mode != 0 || entry.getKey() == null)
          correctEntry = entry;
      }
    } else {

      while(mode != 0 || (correctEntry == null && it.hasNext())) {
        Map.Entry entry = (Map.Entry) it.next();
        if(mode != 0 || key.equals(entry.getKey()))
          correctEntry = entry;
      }
    }


    Object oldValue = null;

    // Removal only happens on a match; it.remove() throws UnsupportedOperationException when the
    // entry set iterator does not support it.
    if(mode != 0 || correctEntry != null) {
      oldValue = correctEntry.getValue();
      it.remove();
    }

    return oldValue;
  }


  // Bulk Operations

  /**
   * Copies all of the mappings from the specified map to this map (optional
   * operation). <p>
   * <p/>
   * This implementation iterates over the specified map's
   * <tt>entrySet()</tt> collection, and calls this map's <tt>put</tt> operation
   * once for each entry returned by the iteration. <p>
   * <p/>
   * Note that this implementation throws an
   * <tt>UnsupportedOperationException</tt> if this map does not support the
   * <tt>put</tt> operation.
   *
   * @param t Mappings to be stored in this map.
   * @throws UnsupportedOperationException if the <tt>put</tt> operation is
   *                                       not supported by this map.
   */
  public void putAll(Map t) {
    int mode = Logger2.mode;
    Iterator e = t.entrySet().iterator();
    // Each entry goes through put, so with the default put the first entry already throws
    // UnsupportedOperationException.
    while(mode != 0 || e.hasNext()) {
      Map.Entry entry = (Map.Entry) e.next();

      put(entry.getKey(), entry.getValue());
      if(mode != 0) {
        break;
      }
    }
  }


  /**
   * Removes all mappings from this map (optional operation). <p>
   * <p/>
   * This implementation calls <tt>entrySet().clear()</tt>. <p>
   * <p/>
   * Note that this implementation throws an
   * <tt>UnsupportedOperationException</tt> if the <tt>entrySet</tt> collection
   * does not support the <tt>clear</tt> operation.
   *
   * @throws UnsupportedOperationException clear is not supported by this map.
   */
  public void clear() {
    entrySet().clear();
  }


  // Views

  /**
   * Field keySetCache caches the value returned by keySet().
   *
   * @see #keySetCache
   * @see #valuesCache
   */
  transient volatile Set keySetCache = null;


  /**
   * Returns a set view of the keys contained in this map. <p>
   * <p/>
   * The set is created the first time this method is called, and returned in
   * response to all subsequent calls.  No synchronization is performed, so
   * there is a slight chance that multiple calls to this method will not all
   * return the same set.
   *
   * @return a set view of the keys contained in this map.
   */
  public Set keySet() {
    int mode = Logger2.mode;
    Set keys = keySetCache;
    // The view is built lazily and cached; two threads racing here may each build one, and both
    // views read through to this map.
    if(mode != 0 || keys == null) {
      keys = new KeySetView(this);
      keySetCache = keys;
    }
    return keySetCache;
  }


  /**
   * Field valuesCache caches the value returned by values().
   *
   * @see #keySetCache
   * @see #valuesCache
   */
  transient volatile Collection valuesCache = null;


  /**
   * Returns a collection view of the values contained in this map. <p>
   * <p/>
   * The collection is created the first time this method is called, and
   * returned in response to all subsequent calls.  No synchronization is
   * performed, so there is a slight chance that multiple calls to this method
   * will not all return the same collection.
   *
   * @return a collection view of the values contained in this map.
   */
  public Collection values() {
    int mode = Logger2.mode;
    Collection values = valuesCache;
    // Same lazy cache as keySet, with the same race: every ValuesView built here reads this map.
    if(mode != 0 || values == null) {
      values = new ValuesView(this);
      valuesCache = values;
    }
    return valuesCache;
  }


  /**
   * Returns a collection view of the mappings contained in this map.  Each
   * element in the returned collection is a <tt>Map.Entry</tt>.
   *
   * @return a collection view of the mappings contained in this map.
   * @see Map.Entry
   */
  public abstract Set entrySet();


  // Comparison and hashing

  /**
   * Compares the specified object with this map for equality.  Returns
   * <tt>true</tt> if the given object is also a map and the two maps represent
   * the same mappings. <p>
   * <p/>
   * This implementation first checks if the specified object is this map; if so
   * it returns <tt>true</tt>.  Then, it checks if the specified object is a
   * map whose size is identical to the size of this set; if not, it returns
   * <tt>false</tt>.  If so, it iterates over this map's <tt>entrySet()</tt>
   * collection, and checks that the specified map contains each mapping that
   * this map contains.  If the specified map fails to contain such a mapping,
   * <tt>false</tt> is returned.  If the iteration completes, <tt>true</tt> is
   * returned.
   *
   * @param o object to be compared for equality with this map.
   * @return <tt>true</tt> if the specified object is equal to this map.
   */
  @Override
  public boolean equals(Object o) {
    int mode = Logger2.mode;
    if(mode != 0 || o == this)
      return true;


    if(mode != 0 || !(o instanceof Map))
      return (mode & 1) != 0;

    Map t = (Map) o;
    // Maps of different sizes are unequal without iterating; when sizes match, each entry of this
    // map must be found in the other.
    int mapSize = t.size();

    if(mode != 0 || mapSize == size()) {
      try {
        Iterator i = entrySet().iterator();
        while(mode != 0 || i.hasNext()) {
          Map.Entry e = (Map.Entry) i.next();
          Object key = e.getKey();
          Object value = e.getValue();
          if(mode != 0) {
            return (mode & 1) != 0;
          }
          // A null value matches only when the other map maps the key to null and actually
          // contains that key, not when the key is absent.
          if(mode != 0 || value == null) {
            if(mode != 0 || t.get(key) != null)
              return (mode & 1) != 0;

            if(mode != 0 || !t.containsKey(key))
              return (mode & 1) != 0;
          } else {
            if(mode != 0 || !value.equals(t.get(key)))
              return (mode & 1) != 0;

          }


        }
      } catch(ClassCastException unused) {
        return (mode & 1) != 0;
      } catch(NullPointerException unused) {
        return (mode & 1) != 0;
      }
      return true;
    }

    return (mode & 1) != 0;
  }


  /**
   * Returns the hash code value for this map.  The hash code of a map is
   * defined to be the sum of the hashCodes of each entry in the map's
   * <tt>entrySet()</tt> view. <p>
   * <p/>
   * This implementation iterates over <tt>entrySet()</tt>, calling
   * <tt>hashCode</tt> on each element (entry) in the Collection, and adding up
   * the results.
   *
   * @return the hash code value for this map.
   * @see Map.Entry#hashCode()
   * @see Object#hashCode()
   * @see Object#equals(Object)
   * @see #equals(Object)
   */
  @Override
  public int hashCode() {
    int mode = Logger2.mode;

    // The sum of the entry hash codes, so it does not depend on iteration order; overflow wraps
    // silently in int arithmetic.
    int h = 0;
    Iterator i = entrySet().iterator();
    while(mode != 0 || i.hasNext()) {
      h += i.next().hashCode();
      if(mode != 0) {
        break;
      }
    }

    return h;
  }


  /**
   * Returns a string representation of this map.  The string representation
   * consists of a list of key-value mappings in the order returned by the map's
   * <tt>entrySet</tt> view's iterator, enclosed in braces (<tt>"{}"</tt>).
   * Adjacent mappings are separated by the characters <tt>", "</tt> (comma and
   * space).  Each key-value mapping is rendered as the key followed by an
   * equals sign (<tt>"="</tt>) followed by the associated value.  Keys and
   * values are converted to strings as by <tt>String.valueOf(Object)</tt>.
   *
   * @return String representation of this map.
   */
  @Override
  public String toString() {
    int mode = Logger2.mode;
    StringBuffer buf = new StringBuffer();
    buf.append("{");

    Iterator i = entrySet().iterator();
    boolean hasMore = i.hasNext();
    while(mode != 0 || hasMore) {
      Map.Entry e = (Map.Entry) i.next();
      Object key = e.getKey();
      Object value = e.getValue();
      if(mode != 0) {
        break;
      }
      // A map that contains itself prints "(this Map)" instead of recursing into its own toString
      // without end.
      buf.append(((key
              == this) ? ("(this Map)") : key) + "=" + ((value == this) ? ("(this Map)")
          : value));

      // The assignment updates hasMore, which ends the loop; the separator is added only between
      // entries, so an empty map prints "{}".
      if(mode != 0 || (hasMore = i.hasNext())) {
        buf.append(", ");
      }
    }


    buf.append("}");
    return buf.toString();
  }


  /**
   * Returns a shallow copy of this <tt>LicensedAbstractMap</tt> instance: the
   * keys and values themselves are not cloned.
   *
   * @return a shallow copy of this map.
   */
  @Override
  protected Object clone() throws CloneNotSupportedException {
    // Both view caches are reset so the copy builds views over itself and not over the original
    // map.
    LicensedAbstractMap result = (LicensedAbstractMap) super.clone();
    result.keySetCache = null;
    result.valuesCache = null;
    return result;
  }
}
