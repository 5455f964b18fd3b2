/* Stand-in for the application server's database; it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.domain.dto.AbstractDTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the database of the application server: one in-memory store
 * for every entity. DTOs are kept per DTO class under the primary key their
 * createPrimaryKey() gives; the many-to-many relations as lists of target
 * keys per relation ("Role.functions") and owner key; numbers come from named
 * sequences. Everything that goes in or comes out is a copy.
 */
public class Store {

  /** the store the running server works on */
  private static Store current = new Store();

  /** DTO class -> (primary key -> DTO) */
  private Map tables = new HashMap();

  /** relation name -> (owner key -> list of target keys) */
  private Map links = new HashMap();

  /** sequence name -> last number given */
  private Map sequences = new HashMap();

  public static Store get() {
    return current;
  }

  static void setCurrent(Store store) {
    current = store;
  }

  /** the DTO of a class with the given key, or null */
  public synchronized AbstractDTO find(Class dtoClass, Object pk) {
    return (AbstractDTO) copy(table(dtoClass).get(pk));
  }

  /** all DTOs of a class, in the order they were first stored */
  public synchronized List all(Class dtoClass) {
    return copies(table(dtoClass).values());
  }

  /**
   * The DTOs of a class whose property equals the value. A key property also
   * matches the value of its key's only field (organisationUnit = 1L).
   */
  public synchronized List select(Class dtoClass, String property, Object value) {
    List result = new ArrayList();
    for (Iterator i = table(dtoClass).values().iterator(); i.hasNext();) {
      Object dto = i.next();
      if (matches(getProperty(dto, property), value)) {
        result.add(dto);
      }
    }
    return copies(result);
  }

  /** stores a DTO under its key, replacing the one stored there */
  public synchronized void put(AbstractDTO dto) {
    table(dto.getClass()).put(dto.createPrimaryKey(), copy(dto));
  }

  /** removes a DTO and every link from or to it; false if there was none */
  public synchronized boolean remove(Class dtoClass, Object pk) {
    if (table(dtoClass).remove(pk) == null) {
      return false;
    }
    for (Iterator i = links.values().iterator(); i.hasNext();) {
      Map relation = (Map) i.next();
      relation.remove(pk);
      for (Iterator j = relation.values().iterator(); j.hasNext();) {
        ((List) j.next()).remove(pk);
      }
    }
    return true;
  }

  /** the target keys an owner has in a relation */
  public synchronized List links(String relation, Object ownerPk) {
    List targets = (List) relation(relation).get(ownerPk);
    return targets == null ? new ArrayList() : copies(targets);
  }

  /** replaces the target keys of an owner in a relation */
  public synchronized void setLinks(String relation, Object ownerPk, List targetPks) {
    relation(relation).put(copy(ownerPk), copies(targetPks));
  }

  /** gives the next number of a sequence, starting at 1 */
  public synchronized long next(String sequence) {
    long number = current(sequence) + 1;
    sequences.put(sequence, new Long(number));
    return number;
  }

  /** the last number a sequence gave, 0 before the first */
  public synchronized long current(String sequence) {
    Long number = (Long) sequences.get(sequence);
    return number == null ? 0 : number.longValue();
  }

  private Map table(Class dtoClass) {
    Map table = (Map) tables.get(dtoClass);
    if (table == null) {
      table = new LinkedHashMap();
      tables.put(dtoClass, table);
    }
    return table;
  }

  private Map relation(String name) {
    Map relation = (Map) links.get(name);
    if (relation == null) {
      relation = new HashMap();
      links.put(name, relation);
    }
    return relation;
  }

  private static boolean matches(Object property, Object value) {
    if (property == null || value == null) {
      return property == value;
    }
    if (property.equals(value)) {
      return true;
    }
    Field[] fields = property.getClass().getFields();
    if (property.getClass().getName().endsWith("PK") && fields.length == 1) {
      try {
        return value.equals(fields[0].get(property));
      } catch (IllegalAccessException e) {
        return false;
      }
    }
    return false;
  }

  /** a deep copy by serialization */
  public static Object copy(Object o) {
    if (o == null) {
      return null;
    }
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(o);
      out.close();
      return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    } catch (Exception e) {
      throw new IllegalStateException("cannot copy " + o.getClass().getName() + ": " + e);
    }
  }

  private static List copies(java.util.Collection c) {
    List result = new ArrayList();
    for (Iterator i = c.iterator(); i.hasNext();) {
      result.add(copy(i.next()));
    }
    return result;
  }

  /** the getter of a property (getX or isX), or null */
  public static Method getter(Class beanClass, String property) {
    String name = Character.toUpperCase(property.charAt(0)) + property.substring(1);
    try {
      return beanClass.getMethod("get" + name, new Class[0]);
    } catch (NoSuchMethodException e) {
      try {
        return beanClass.getMethod("is" + name, new Class[0]);
      } catch (NoSuchMethodException e2) {
        return null;
      }
    }
  }

  /** the type of a property, or null if the class has no such property */
  public static Class propertyType(Class beanClass, String property) {
    Method getter = getter(beanClass, property);
    return getter == null ? null : getter.getReturnType();
  }

  public static Object getProperty(Object bean, String property) {
    try {
      return getter(bean.getClass(), property).invoke(bean, new Object[0]);
    } catch (Exception e) {
      throw new IllegalArgumentException("no property " + property + " in " + bean.getClass().getName());
    }
  }

  public static void setProperty(Object bean, String property, Object value) {
    String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
    try {
      bean.getClass().getMethod(name, new Class[] {propertyType(bean.getClass(), property)})
          .invoke(bean, new Object[] {value});
    } catch (Exception e) {
      throw new IllegalArgumentException("cannot set " + property + " of " + bean.getClass().getName() + ": " + e);
    }
  }

  /** the first property of a DTO class that holds a key of the given class, or null */
  public static String propertyOfType(Class dtoClass, Class type) {
    try {
      AbstractDTO dto = (AbstractDTO) dtoClass.newInstance();
      for (int i = 0; i < dto.getFields().length; i++) {
        String name = dto.getFields()[i].getName();
        if (type.equals(propertyType(dtoClass, name))) {
          return name;
        }
      }
    } catch (Exception e) {
      throw new IllegalArgumentException(dtoClass.getName() + ": " + e);
    }
    return null;
  }

  /** the DTO class of a key class: pk.RolePK -> dto.RoleDTO */
  public static Class dtoClassOf(Class pkClass) {
    String name = pkClass.getName();
    name = name.substring(0, name.length() - 2).replaceFirst("\\.pk\\.", ".dto.") + "DTO";
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException("no DTO for " + pkClass.getName());
    }
  }
}
