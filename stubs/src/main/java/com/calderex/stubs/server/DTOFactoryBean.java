/* Stand-in for the DTO factory session beans of the application server (rcms.domain.ejb.remote.*DTOFactoryHome); they are not in the repository. */
package com.calderex.stubs.server;

import com.calderex.domain.ClientInfo;
import com.calderex.domain.ValidationException;
import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.domain.ejb.CollectionFieldValue;
import com.calderex.domain.ejb.FieldValue;
import com.calderex.domain.ejb.SingleFieldValue;
import com.calderex.rcms.domain.dto.ChangeLogEntryDTO;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.DuplicateKeyException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

/**
 * Stands in for the DTO factory session beans of the application server
 * (com.calderex.rcms.domain.ejb.remote.*DTOFactoryHome). One bean serves any
 * *DTOFactoryBusiness interface on the store, by the names of its members:
 * insert, update, delete, findByPrimaryKey, findAll; findByX(value) selects on
 * property x (or x for XId); findXs() selects where the boolean property x is
 * true (findSharedBuyingSkontros, findReferences); getX(pk)/setX(pk, PK[])
 * keep the links of a many-to-many relation; getX(pk)/setX(pk, DTO[]) keep the
 * DTOs that point to the owner with a key field (the limits of a role, the
 * exchange-list items of a currency). Every change made with a ClientInfo is
 * written to the change log. A factory that needs more gets its own class
 * (FooDTOFactoryBean extends this one) declaring those members.
 */
public class DTOFactoryBean {

  protected Class businessInterface;

  protected Class dtoClass;

  protected String schema;

  /** the fields the change log holds under the names the change report reads: schema.field, then that name */
  private static final List LOG_NAMES = Arrays.asList(new String[] {"User.validDateFrom", "validFrom", "User.validDateTo", "validTo",
      "User.passwordChangeDate", "lastPasswordChange", "User.lastSuccessfulLoginTime", "lastSuccessfulLogin",
      "User.lastUnsuccessfulLoginTime", "lastUnsuccessfulLogin"});

  public DTOFactoryBean(Class businessInterface) {
    this.businessInterface = businessInterface;
    try {
      dtoClass = businessInterface.getMethod("findAll", new Class[0]).getReturnType().getComponentType();
      schema = ((AbstractDTO) dtoClass.newInstance()).schemaName();
    } catch (Exception e) {
      throw new IllegalArgumentException("not a DTO factory: " + businessInterface.getName());
    }
  }

  protected Store store() {
    return Store.get();
  }

  /** serves a member of the business interface that this class does not declare */
  public Object invoke(Method method, Object[] args) throws Exception {
    String name = method.getName();
    if (args == null) {
      args = new Object[0];
    }
    ClientInfo info = null;
    if (args.length > 0 && args[args.length - 1] instanceof ClientInfo) {
      info = (ClientInfo) args[args.length - 1];
    }
    if (name.equals("insert")) {
      insert((AbstractDTO) args[0], info);
    } else if (name.equals("update")) {
      update((AbstractDTO) args[0], info);
    } else if (name.equals("delete")) {
      delete(args[0], info);
    } else if (name.equals("findByPrimaryKey")) {
      return findByPrimaryKey(args[0]);
    } else if (name.equals("findAll")) {
      return array(dtoClass, store().all(dtoClass));
    } else if (name.startsWith("findBy") && args.length == 1) {
      return array(dtoClass, findBy(name.substring(6), args[0]));
    } else if (name.startsWith("find") && args.length == 0) {
      return array(dtoClass, findFlagged(name.substring(4)));
    } else if (name.startsWith("get") && args.length == 1) {
      return related(name.substring(3), args[0]);
    } else if (name.startsWith("set") && args.length >= 2) {
      setRelated(name.substring(3), args[0], (Object[]) args[1], info);
    } else {
      throw new RemoteException(businessInterface.getName() + "." + name + " is not served by the server stand-in");
    }
    return null;
  }

  protected void insert(AbstractDTO dto, ClientInfo info) throws CreateException, ValidationException {
    validate(dto);
    synchronized (store()) {
      if (store().find(dto.getClass(), dto.createPrimaryKey()) != null) {
        throw new DuplicateKeyException(schema + " " + dto.createPrimaryKey() + " exists");
      }
      store().put(dto);
      log(info, ChangeLogEntryDTO.CHANGE_TYPE_INSERT, fields(dto, null), new FieldValue[0]);
    }
  }

  protected void update(AbstractDTO dto, ClientInfo info) throws FinderException, ValidationException {
    validate(dto);
    synchronized (store()) {
      AbstractDTO old = findByPrimaryKey(dto.createPrimaryKey());
      store().put(dto);
      SingleFieldValue[] before = fields(old, null);
      SingleFieldValue[] after = fields(dto, null);
      List changed = new ArrayList();
      for (int i = 0; i < after.length; i++) {
        if (!same(before[i].getValue(), after[i].getValue())) {
          changed.add(after[i]);
        }
      }
      log(info, ChangeLogEntryDTO.CHANGE_TYPE_UPDATE, before, (FieldValue[]) changed.toArray(new FieldValue[0]));
    }
  }

  protected void delete(Object pk, ClientInfo info) throws RemoveException {
    synchronized (store()) {
      AbstractDTO old = store().find(dtoClass, pk);
      if (old == null || !store().remove(dtoClass, pk)) {
        throw new RemoveException(schema + " " + pk + " not found");
      }
      log(info, ChangeLogEntryDTO.CHANGE_TYPE_DELETE, fields(old, null), new FieldValue[0]);
    }
  }

  protected AbstractDTO findByPrimaryKey(Object pk) throws ObjectNotFoundException {
    AbstractDTO dto = store().find(dtoClass, pk);
    if (dto == null) {
      throw new ObjectNotFoundException(schema + " " + pk + " not found");
    }
    return dto;
  }

  private List findBy(String by, Object value) throws FinderException {
    String property = decapitalize(by);
    if (Store.propertyType(dtoClass, property) == null && by.endsWith("Id")) {
      property = decapitalize(by.substring(0, by.length() - 2));
    }
    if (Store.propertyType(dtoClass, property) == null) {
      throw new FinderException("no finder findBy" + by + " for " + schema);
    }
    return store().select(dtoClass, property, value);
  }

  /** findSharedBuyingSkontros: the longest boolean property the name begins with */
  private List findFlagged(String what) throws Exception {
    String flag = null;
    DTOField[] fields = ((AbstractDTO) dtoClass.newInstance()).getFields();
    for (int i = 0; i < fields.length; i++) {
      String name = fields[i].getName();
      Class type = Store.propertyType(dtoClass, name);
      if ((type == Boolean.TYPE || type == Boolean.class) && what.startsWith(capitalize(name))
          && (flag == null || name.length() > flag.length())) {
        flag = name;
      }
    }
    if (flag == null) {
      throw new FinderException("no finder find" + what + " for " + schema);
    }
    return store().select(dtoClass, flag, Boolean.TRUE);
  }

  /** the DTOs an owner has in a relation, as getX(pk) returns them */
  public Object[] related(String relation, Object pk) throws Exception {
    Class target = businessInterface.getMethod("get" + relation, new Class[] {pk.getClass()})
        .getReturnType().getComponentType();
    findByPrimaryKey(pk);
    String ownerProperty = Store.propertyOfType(target, pk.getClass());
    if (linkSetter(businessInterface, relation) != null || ownerProperty == null) {
      List result = new ArrayList();
      for (Iterator i = store().links(relationName(relation), pk).iterator(); i.hasNext();) {
        Object dto = store().find(target, i.next());
        if (dto != null) {
          result.add(dto);
        }
      }
      return array(target, result);
    }
    return array(target, store().select(target, ownerProperty, pk));
  }

  protected void setRelated(String relation, Object pk, Object[] values, ClientInfo info) throws Exception {
    if (values == null) {
      values = new Object[0];
    }
    synchronized (store()) {
      AbstractDTO owner = findByPrimaryKey(pk);
      Object[] before = related(relation, pk);
      Class component = values.getClass().getComponentType();
      if (component.getName().endsWith("PK")) {
        Class target = Store.dtoClassOf(component);
        for (int i = 0; i < values.length; i++) {
          if (store().find(target, values[i]) == null) {
            throw new ObjectNotFoundException(target.getName() + " " + values[i] + " not found");
          }
        }
        store().setLinks(relationName(relation), pk, Arrays.asList(values));
      } else {
        String ownerProperty = Store.propertyOfType(component, pk.getClass());
        List keys = new ArrayList();
        for (int i = 0; i < values.length; i++) {
          if (ownerProperty != null) {
            Store.setProperty(values[i], ownerProperty, pk);
          }
          validate((AbstractDTO) values[i]);
          keys.add(((AbstractDTO) values[i]).createPrimaryKey());
        }
        for (int i = 0; i < before.length; i++) {
          Object key = ((AbstractDTO) before[i]).createPrimaryKey();
          if (!keys.contains(key)) {
            store().remove(component, key);
          }
        }
        for (int i = 0; i < values.length; i++) {
          store().put((AbstractDTO) values[i]);
        }
        if (ownerProperty == null) {
          store().setLinks(relationName(relation), pk, keys);
        }
      }
      if (info != null) {
        FieldValue[] entity = fields(owner, null);
        List entityFields = new ArrayList(Arrays.asList(entity));
        entityFields.add(collection(relation, before));
        log(info, ChangeLogEntryDTO.CHANGE_TYPE_UPDATE, (FieldValue[]) entityFields.toArray(new FieldValue[0]),
            new FieldValue[] {collection(relation, related(relation, pk))});
      }
    }
  }

  private String relationName(String relation) {
    return schema + "." + decapitalize(relation);
  }

  /** setX(pk, PK[]) or setX(pk, PK[], ClientInfo) of a factory, or null */
  static Method linkSetter(Class factory, String relation) {
    Method[] methods = factory.getMethods();
    for (int i = 0; i < methods.length; i++) {
      Class[] types = methods[i].getParameterTypes();
      if (methods[i].getName().equals("set" + capitalize(relation)) && types.length >= 2
          && types[1].isArray() && types[1].getComponentType().getName().endsWith("PK")) {
        return methods[i];
      }
    }
    return null;
  }

  /**
   * Refuses a DTO whose fields break its schema (DTOField): validate(), with a
   * required text that is empty counted as missing. Key fields of relations are
   * kept by the server (the owner of a limit) and are not required of the client.
   */
  public static void validate(AbstractDTO dto) throws ValidationException {
    AbstractDTO copy = (AbstractDTO) Store.copy(dto);
    DTOField[] fields = copy.getFields();
    for (int i = 0; i < fields.length; i++) {
      String name = fields[i].getName();
      Object value = Store.getProperty(copy, name);
      if (fields[i].isRequired() && value instanceof String && ((String) value).trim().length() == 0) {
        throw new ValidationException(copy.schemaName(), name, ValidationException.ERR_CODE_MISSING_VALUE);
      }
      if (fields[i].isRelation() && fields[i].isRequired() && value == null) {
        try {
          Store.setProperty(copy, name, Store.propertyType(copy.getClass(), name).newInstance());
        } catch (Exception e) {
          // not a key: validate() judges it
        }
      }
    }
    copy.validate();
  }

  /** writes a change to the change log, if the change was made with a ClientInfo */
  protected void log(ClientInfo info, String changeType, FieldValue[] entityFields, FieldValue[] changedFields) {
    if (info == null) {
      return;
    }
    ChangeLogEntryDTO entry = new ChangeLogEntryDTO();
    entry.setId(new Long(store().next("ChangeLogEntry")));
    entry.setSchemaName(schema);
    entry.setTime(new Long(System.currentTimeMillis()));
    entry.setTerminalName(info.getTerminal());
    entry.setUserName(info.getUser());
    entry.setChangeType(changeType);
    entry.setEntityFields(entityFields);
    entry.setChangedFields(changedFields);
    store().put(entry);
  }

  /** the fields of a DTO as the change log holds them; fieldSchema is set for rows of a collection */
  static SingleFieldValue[] fields(AbstractDTO dto, String fieldSchema) {
    DTOField[] fields = dto.getFields();
    Class pkClass = dto.createPrimaryKey().getClass();
    SingleFieldValue[] values = new SingleFieldValue[fields.length];
    for (int i = 0; i < fields.length; i++) {
      values[i] = new SingleFieldValue();
      int logName = LOG_NAMES.indexOf(dto.schemaName() + "." + fields[i].getName());
      values[i].setName(logName < 0 ? fields[i].getName() : (String) LOG_NAMES.get(logName + 1));
      values[i].setSchemaName(fieldSchema);
      values[i].setValue(Store.getProperty(dto, fields[i].getName()));
      values[i].setVisible(true);
      try {
        pkClass.getField(fields[i].getName());
        values[i].setId(true);
      } catch (NoSuchFieldException e) {
        values[i].setId(false);
      }
    }
    return values;
  }

  private static CollectionFieldValue collection(String relation, Object[] dtos) {
    CollectionFieldValue value = new CollectionFieldValue();
    value.setName(decapitalize(relation));
    SingleFieldValue[][] rows = new SingleFieldValue[dtos.length][];
    for (int i = 0; i < dtos.length; i++) {
      rows[i] = fields((AbstractDTO) dtos[i], ((AbstractDTO) dtos[i]).schemaName());
    }
    value.setValues(rows);
    return value;
  }

  private static boolean same(Object a, Object b) {
    if (a instanceof byte[] && b instanceof byte[]) {
      return Arrays.equals((byte[]) a, (byte[]) b);
    }
    return a == null ? b == null : a.equals(b);
  }

  static Object[] array(Class type, List list) {
    return list.toArray((Object[]) Array.newInstance(type, list.size()));
  }

  static String capitalize(String s) {
    return Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  static String decapitalize(String s) {
    return Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }
}
