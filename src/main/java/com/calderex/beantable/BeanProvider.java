package com.calderex.beantable;

import java.util.Collection;

/**
 * Supplies the beans a BeanTable shows when it is opened.
 *
 * @see BeanTable#setProvider(BeanProvider)
 */
public interface BeanProvider {
    public Collection provideData() throws BeanTableException;
}
