/*
 * Table view subclass that only adds a one-pixel green line border, set in its constructor.
 */
package com.calderex.rcms.ui;

import com.calderex.ui.beantable.BeanTableView;

import java.awt.Color;

import javax.swing.BorderFactory;

public class CalderexTableViewBordered extends BeanTableView {
  public CalderexTableViewBordered() {
    setBorder(BorderFactory.createLineBorder(new Color(71, 147, 43)));    
  }
}
