/*
 * Connects a BeanTable to a DTO factory session bean, which it reaches by its home class name. The
 * constructor installs two handlers. A provider loads rows by calling the configured finder
 * through reflection and turning its result into a collection. A resolver validates a DTO before
 * passing it to the factory's insert or update, and passes the primary key to delete. Every
 * factory call creates its own session object and removes it in a finally block, so no session is
 * held between calls.
 */
package com.calderex.beantable;

import com.calderex.debug.Debug;
import com.calderex.domain.ClientInfo;
import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.ejb.SessionObjectFactoryException;
import com.calderex.ejb.SessionObjectRemoveException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * A BeanTable over the DTOs of a DTO factory session bean. The beans are
 * found through a finder of the factory (findAll unless another finder is
 * set); saved and deleted rows go to the factory's insert, update and delete
 * methods with a ClientInfo of the default user and terminal. The precision,
 * scale, required flag and row id of a column come from the DTO's fields.
 */
public class DTOTable extends BeanTable {

    /**
     * These are static, so every DTOTable sends the same user and terminal, read anew each time a
     * ClientInfo is built.
     */
    private static String defaultUser;
    private static String defaultTerminal;

    private String factoryHomeClassName;
    /**
     * find() looks the finder up with getMethod by these exact parameter types, so together they
     * must match a public factory method; the defaults call a no-argument findAll.
     */
    private String finderName = "findAll";
    private Class[] finderParamTypes = new Class[0];
    private Object[] finderParams = new Object[0];

    /** the fields of the bean class, read once */
    private DTOField[] fields;
    /**
     * Compared by identity, so the fields are read again only when the bean class changes.
     */
    private Class fieldsClass;

    public DTOTable() {
        setProvider(new BeanProvider() {
            public Collection provideData() throws BeanTableException {
                return find();
            }
        });
        setResolver(new BeanResolver() {
            public void insertBean(Object bean) throws BeanTableException {
                validate(bean, "error creating entity");
                invokeFactory("insert", bean, "error creating entity");
            }

            public void updateBean(Object oldBean, Object newBean) throws BeanTableException {
                // Only the edited copy is validated and sent; the factory's update receives no old
                // bean.
                validate(newBean, "error updating entity");
                invokeFactory("update", newBean, "error updating entity");
            }

            public void removeBean(Object bean) throws BeanTableException {
                // The bean must be an AbstractDTO; otherwise the ClassCastException is reported by
                // BeanTable.delete as an error.
                Object primaryKey = ((AbstractDTO) bean).createPrimaryKey();
                invokeFactory("delete", primaryKey, "error deleting entity");
            }
        });
    }

    /** sets the user name passed to the factory with each change */
    public static void setDefaultUser(String user) {
        defaultUser = user;
    }

    /** sets the terminal name passed to the factory with each change */
    public static void setDefaultTerminal(String terminal) {
        defaultTerminal = terminal;
    }

    public void setFactoryHomeClassName(String factoryHomeClassName) {
        this.factoryHomeClassName = factoryHomeClassName;
    }

    public String getFactoryHomeClassName() {
        return factoryHomeClassName;
    }

    public void setFinderName(String finderName) {
        this.finderName = finderName;
    }

    public void setFinderParamTypes(Class[] finderParamTypes) {
        this.finderParamTypes = finderParamTypes;
    }

    public void setFinderParams(Object[] finderParams) {
        this.finderParams = finderParams;
    }

    protected Column createColumn(Class beanClass, String name, Class type) {
        if (AbstractDTO.class.isAssignableFrom(beanClass)) {
            try {
                // fieldsClass is set before newInstance, so if reading the fields fails, the empty
                // array stays cached for this class and its columns fall back to plain ones.
                if (fieldsClass != beanClass) {
                    fieldsClass = beanClass;
                    fields = ((AbstractDTO) beanClass.newInstance()).getFields();
                }
            } catch (Exception e) {
                Debug.exception(e);
                fields = new DTOField[0];
            }
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].getName().equals(name)) {
                    // A null precision or scale becomes -1, meaning none set; a property with no
                    // matching field gets the base column.
                    return new Column(type, name,
                        fields[i].getPrecision() == null ? -1 : fields[i].getPrecision().intValue(),
                        fields[i].getScale() == null ? -1 : fields[i].getScale().intValue(),
                        fields[i].isRequired(), fields[i].isRowId());
                }
            }
        }
        return super.createColumn(beanClass, name, type);
    }

    private ClientInfo createClientInfo() {
        return new ClientInfo(defaultUser, defaultTerminal);
    }

    private Object getDTOFactory() throws ClassNotFoundException, SessionObjectFactoryException {
        return SessionObjectFactory.createSessionObject(factoryHomeClassName);
    }

    private void removeDTOFactory(Object factory) {
        try {
            SessionObjectFactory.removeSessionObject(factory);
        } catch (SessionObjectRemoveException e) {
            Debug.exception(e);
        }
    }

    /** calls the finder of the factory; it returns an array, a collection or one DTO */
    private Collection find() throws BeanTableException {
        try {
            Object factory = getDTOFactory();
            try {
                Object result = factory.getClass().getMethod(finderName, finderParamTypes).invoke(factory, finderParams);
                if (result == null) {
                    return new ArrayList();
                } else if (result instanceof Object[]) {
                    // Arrays.asList gives a fixed-size view, but BeanTable.open copies it into its
                    // own list, so rows can still be added and removed.
                    return Arrays.asList((Object[]) result);
                } else if (result instanceof Collection) {
                    return (Collection) result;
                } else {
                    // Any other result, such as one DTO, becomes a one-row list.
                    ArrayList list = new ArrayList();
                    list.add(result);
                    return list;
                }
            } finally {
                removeDTOFactory(factory);
            }
        } catch (InvocationTargetException e) {
            // The finder's own exception, not the reflection wrapper, becomes the cause.
            throw new BeanTableException("error finding entities", e.getTargetException());
        } catch (Exception e) {
            throw new BeanTableException("error finding entities", e);
        }
    }

    private void validate(Object bean, String message) throws BeanTableException {
        try {
            ((AbstractDTO) bean).validate();
        } catch (Exception e) {
            throw new BeanTableException(message, e);
        }
    }

    /** calls the factory method with the argument and a ClientInfo */
    private void invokeFactory(String methodName, Object argument, String message) throws BeanTableException {
        try {
            Object factory = getDTOFactory();
            try {
                // getMethod matches the argument's runtime class exactly, so the factory must
                // declare a method taking that exact class followed by ClientInfo; one taking a
                // supertype is not found.
                factory.getClass().getMethod(methodName, new Class[] {argument.getClass(), ClientInfo.class})
                    .invoke(factory, new Object[] {argument, createClientInfo()});
            } finally {
                removeDTOFactory(factory);
            }
        } catch (InvocationTargetException e) {
            throw new BeanTableException(message, e.getTargetException());
        } catch (Exception e) {
            throw new BeanTableException(message, e);
        }
    }
}
