/*
 * Checks that MethodHash tells the two insert overloads apart and gives the same method the same
 * hash on a second lookup. It also checks that each public method of the business interface gets
 * its own hash.
 */
package com.calderex.statelesstunnel;

import com.calderex.domain.ClientInfo;
import com.calderex.rcms.domain.dto.RoleDTO;
import com.calderex.rcms.domain.remote.RoleDTOFactoryBusiness;

import java.lang.reflect.Method;

import junit.framework.TestCase;

public class MethodHashTest extends TestCase {

  public void testOverloadsDifferAndHashIsStable() throws Exception {
    Method insert = RoleDTOFactoryBusiness.class.getMethod("insert", new Class[] {RoleDTO.class});
    Method insertWithClient = RoleDTOFactoryBusiness.class.getMethod("insert", new Class[] {RoleDTO.class, ClientInfo.class});

    assertTrue(MethodHash.get(insert) != MethodHash.get(insertWithClient));
    assertEquals(MethodHash.get(insert), MethodHash.get(RoleDTOFactoryBusiness.class.getMethod("insert", new Class[] {RoleDTO.class})));
  }

  public void testEveryMethodOfABusinessInterfaceIsDistinct() {
    Method[] methods = RoleDTOFactoryBusiness.class.getMethods();
    java.util.Set hashes = new java.util.HashSet();
    for (int i = 0; i < methods.length; i++) {
      hashes.add(new Long(MethodHash.get(methods[i])));
    }
    // Equal sizes mean that no two methods, inherited ones included, share a hash.
    assertEquals(methods.length, hashes.size());
  }
}
