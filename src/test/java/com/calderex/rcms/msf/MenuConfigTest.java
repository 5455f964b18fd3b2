/*
 * Reads the test menu file and checks its first node and that node's first child with its form
 * flags, function id and parameters. It also checks that the first node of the "cash closed" list
 * is not a form.
 */
package com.calderex.rcms.msf;

import junit.framework.TestCase;

/** A menu file is validated against menu-config.dtd and read into nodes. */
public class MenuConfigTest extends TestCase {

  public void testMenuIsReadWithItsParameters() throws Exception {
    MenuConfig config = new MenuConfig("test-menu-config.xml");
    MenuNode node = (MenuNode) config.getNodeList().get(0);
    MenuNode leaf = (MenuNode) node.getChildren().get(0);
    assertEquals("Security", node.getName());
    assertEquals("Login", leaf.getName());
    assertTrue(leaf.isForm() && leaf.isSingleInstance());
    assertEquals("login", leaf.getFunctionId());
    assertEquals("findAll", leaf.getParameters().getValue("finderName"));
    assertEquals("Change password", leaf.getParameters().getValue("title"));
    assertFalse(((MenuNode) config.getNodeList("cash closed").get(0)).isForm());
  }
}
