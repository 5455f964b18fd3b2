package com.calderex.beantable;

/**
 * Stores the changes of a BeanTable: called when an inserted bean is saved,
 * when an edited bean is saved, and when a bean is deleted.
 *
 * @see BeanTable#setResolver(BeanResolver)
 */
public interface BeanResolver {
    public void insertBean(Object bean) throws BeanTableException;

    public void updateBean(Object oldBean, Object newBean) throws BeanTableException;

    public void removeBean(Object bean) throws BeanTableException;
}
