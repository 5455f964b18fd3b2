/* Stand-in for the initial content of the application server's database; it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.domain.dto.AbstractDTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the server's initial database content: reads the seed file,
 * one record a line, into a store. Lines are
 * <pre>
 * Role; name=admin; description=Administrators; loginAllowed=true
 * Role.functions; admin; ADM_ROLE
 * </pre>
 * The first stores a DTO (com.calderex.rcms.domain.dto.RoleDTO, or the class
 * named with its package) with the fields given; a key field takes the value
 * of its key's fields, joined by '/'. The second adds a link of the relation
 * that Role's factory sets with setFunctions(RolePK, FunctionPK[]), from the
 * owner's key to the target's key. All records are stored before any link, so
 * the order of the lines does not matter. '#' starts a comment line.
 */
public class Seed {

  public static void load(InputStream in, Store store) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
    List linkLines = new ArrayList();
    String line;
    int lineNr = 0;
    while ((line = reader.readLine()) != null) {
      lineNr++;
      line = line.trim();
      if (line.length() == 0 || line.startsWith("#")) {
        continue;
      }
      String[] parts = line.split("\\s*;\\s*");
      try {
        if (parts.length > 1 && parts[1].indexOf('=') < 0) {
          linkLines.add(parts);
        } else {
          store.put(record(parts));
        }
      } catch (Exception e) {
        throw new IOException("seed line " + lineNr + ": " + e.getMessage());
      }
    }
    for (Iterator i = linkLines.iterator(); i.hasNext();) {
      String[] parts = (String[]) i.next();
      try {
        link(parts, store);
      } catch (Exception e) {
        throw new IOException("seed link " + parts[0] + " " + parts[1] + ": " + e.getMessage());
      }
    }
  }

  private static AbstractDTO record(String[] parts) throws Exception {
    String name = parts[0];
    Class dtoClass = Class.forName(name.indexOf('.') < 0 ? "com.calderex.rcms.domain.dto." + name + "DTO" : name);
    AbstractDTO dto = (AbstractDTO) dtoClass.newInstance();
    for (int i = 1; i < parts.length; i++) {
      int eq = parts[i].indexOf('=');
      String property = parts[i].substring(0, eq).trim();
      Class type = Store.propertyType(dtoClass, property);
      if (type == null) {
        throw new IllegalArgumentException("no field " + property + " in " + dtoClass.getName());
      }
      Store.setProperty(dto, property, value(parts[i].substring(eq + 1).trim(), type));
    }
    return dto;
  }

  private static void link(String[] parts, Store store) throws Exception {
    String schema = parts[0].substring(0, parts[0].indexOf('.'));
    String relation = parts[0].substring(parts[0].indexOf('.') + 1);
    Class factory = Class.forName("com.calderex.rcms.domain.remote." + schema + "DTOFactoryBusiness");
    Method setter = DTOFactoryBean.linkSetter(factory, relation);
    if (setter == null) {
      throw new IllegalArgumentException("no set" + relation + "(pk, PK[]) in " + factory.getName());
    }
    Object owner = value(parts[1], setter.getParameterTypes()[0]);
    List targets = store.links(parts[0], owner);
    targets.add(value(parts[2], setter.getParameterTypes()[1].getComponentType()));
    store.setLinks(parts[0], owner, targets);
  }

  /** converts the text of a seed value to a field's type */
  static Object value(String text, Class type) throws Exception {
    if (type == String.class) return text;
    if (type == Long.class || type == Long.TYPE) return Long.valueOf(text);
    if (type == Integer.class || type == Integer.TYPE) return Integer.valueOf(text);
    if (type == Short.class || type == Short.TYPE) return Short.valueOf(text);
    if (type == Boolean.class || type == Boolean.TYPE) return Boolean.valueOf(text);
    if (type == BigDecimal.class) return new BigDecimal(text);
    if (type == byte[].class) return text.getBytes("ISO-8859-1");
    if (type.getName().endsWith("PK")) {
      Object pk = type.newInstance();
      Field[] fields = type.getFields();
      String[] values = text.split("/");
      for (int i = 0; i < fields.length && i < values.length; i++) {
        fields[i].set(pk, value(values[i], fields[i].getType()));
      }
      return pk;
    }
    throw new IllegalArgumentException("no seed value of type " + type.getName());
  }
}
