/*
 * Swing admin form that lists terminals through a DTOTable and edits the current one with bound
 * fields and combo boxes. A second tab lists the current terminal's service templates in four
 * BeanTables (CDM, printer, MSR, SCD), each with New, Edit and Delete buttons. A CardLayout swaps
 * in a builder card where a template's Jini Entry attributes are added, removed and edited through
 * reflection-built editors. On OK the attributes are serialized into the template's byte array and
 * inserted or updated through the remote ServiceTemplateDTO factory. open() or refresh() must run
 * first, because they create the factories and load the lookup arrays and maps that the combo
 * rebuilds and cell renderers read.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanResolver;
import com.calderex.beantable.BeanTable;
import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.CalcColumnHandler;
import com.calderex.beantable.Column;
import com.calderex.beantable.DTOTable;
import com.calderex.beantable.ErrorEvent;
import com.calderex.beantable.SortDescriptor;
import com.calderex.domain.ClientInfo;
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.ejb.SessionObjectFactoryException;
import com.calderex.rcms.admin.AdminCentral;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.domain.dto.ExchangeSkontroDTO;
import com.calderex.rcms.domain.dto.OrganisationUnitDTO;
import com.calderex.rcms.domain.dto.ServiceTemplateDTO;
import com.calderex.rcms.domain.dto.SkontroDTO;
import com.calderex.rcms.domain.dto.TerminalDTO;
import com.calderex.rcms.domain.dto.gen.ServiceTemplateDTOGen;
import com.calderex.rcms.domain.ejb.beans.exception.OpenTerminalException;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;
import com.calderex.rcms.domain.pk.SkontroPK;
import com.calderex.rcms.domain.pk.TerminalPK;
import com.calderex.rcms.domain.remote.ExchangeSkontroDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.OrganisationUnitDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.ServiceTemplateDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.SkontroDTOFactoryBusiness;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexComboBox;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexImageButton;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexInfoPanelListener;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexOptionPane;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexSplitPane;
import com.calderex.rcms.ui.CalderexTabbedPane;
import com.calderex.rcms.ui.CalderexTableCheckBox;
import com.calderex.rcms.ui.CalderexTableComboBox;
import com.calderex.rcms.ui.CalderexTableEditField;
import com.calderex.rcms.ui.CalderexTableView;
import com.calderex.ui.UiUtils;
import com.calderex.ui.beantable.BeanTableCheckBox;
import com.calderex.ui.beantable.BeanTableComboBox;
import com.calderex.ui.beantable.BeanTableEditField;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.rmi.MarshalledObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.ejb.FinderException;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.jini.core.entry.Entry;
import net.jini.lookup.entry.StatusType;

/**
 * One form instance is also the ActionListener for the terminal toolbar, the builder toolbar and
 * all twelve template buttons; actionPerformed tells them apart by comparing the event source.
 */
public class TerminalPanelSNS extends AdminForm implements ActionListener
{

/* icons */
  private static ImageIcon
    icoNew = new ImageIcon(TerminalPanelSNS.class.getResource("images/new.gif")),
    icoEdit = new ImageIcon(TerminalPanelSNS.class.getResource("images/edit.gif")),
    icoDelete = new ImageIcon(TerminalPanelSNS.class.getResource("images/delete.gif")),
    icoNewDisabled = new ImageIcon(TerminalPanelSNS.class.getResource("images/new_disabled.gif")),
    icoEditDisabled = new ImageIcon(TerminalPanelSNS.class.getResource("images/edit_disabled.gif")),
    icoDeleteDisabled = new ImageIcon(TerminalPanelSNS.class.getResource("images/delete_disabled.gif")),
    icoNewRollover = new ImageIcon(TerminalPanelSNS.class.getResource("images/new_rollover.gif")),
    icoEditRollover = new ImageIcon(TerminalPanelSNS.class.getResource("images/edit_rollover.gif")),
    icoDeleteRollover = new ImageIcon(TerminalPanelSNS.class.getResource("images/delete_rollover.gif")),
    icoCDM = new ImageIcon(TerminalPanelSNS.class.getResource("images/cashDispenser.gif")),
    icoPrinter = new ImageIcon(TerminalPanelSNS.class.getResource("images/printer.gif")),
    icoMSR = new ImageIcon(TerminalPanelSNS.class.getResource("images/cardReader.gif")),
    icoSCD = new ImageIcon(TerminalPanelSNS.class.getResource("images/signaturecapture.gif"));
  
  /**
   * Turns a StatusType value into its localized label for the status combo that EntryDialog
   * builds.
   */
  static class StatusTypeRenderer extends DefaultListCellRenderer
  {
    /**
     * The class is static, so it reaches the resource bundle through this explicit back reference
     * to the form.
     */
    final TerminalPanelSNS owner;
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      String s = null;

      // A null value goes straight to the default renderer, so an empty selection shows as a blank
      // cell.
      if(value == null)
      {
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      }
    
      // Each branch tests equality against one of the four StatusType constants and takes the
      // label stored under that constant's fully qualified key.
      if(value.equals(StatusType.ERROR))
      {
        s = owner.res.getString("net.jini.lookup.entry.StatusType.ERROR");
      }
      else if(value.equals(StatusType.NORMAL))
      {
        s = owner.res.getString("net.jini.lookup.entry.StatusType.NORMAL");
      }
      else if(value.equals(StatusType.NOTICE))
      {
        s = owner.res.getString("net.jini.lookup.entry.StatusType.NOTICE");
      }
      else if(value.equals(StatusType.WARNING))
      {
        s = owner.res.getString("net.jini.lookup.entry.StatusType.WARNING");
      }

      // If none of the four constants match, s is still null and the cell is drawn with empty
      // text.
      return super.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
    }
    
    StatusTypeRenderer(TerminalPanelSNS owner)
    {
      this.owner = owner;
    }
  }

  /**
   * Fills dataPanelBuilderAttributes with a label and an editor for each public field of one
   * Entry. It stores that entry, its reflected fields and the editors in the outer fields entry,
   * fields and beanTableComponents. updateAttribute later pairs them back up by array index, so
   * all three must come from the same init call.
   */
  class EntryDialog
  {
    /**
     * Runtime class of the entry; its getFields result decides which rows appear and in what
     * order.
     */
    private Class entryClass;

    // builds a label and an editor for every public field of the entry
    public void init()
      throws Exception
    {
      // Index i ties together label row i, editor beanTableComponents[i] and fields[i].
      // Reassigning fields between init and updateAttribute would make values land in the wrong
      // fields.
      fields = entryClass.getFields();
      // The array is sized to all fields. A slot stays null for a field whose type is not String,
      // Integer, Boolean or StatusType, and updateAttribute's instanceof checks skip null slots.
      beanTableComponents = new JComponent[fields.length];
      for(int i = 0; i < fields.length; i++)
      {
        String fieldName = fields[i].getName();
        CalderexLabel l = new CalderexLabel();
        try
        {
          // The resource key is the entry's class name plus the field name, for example
          // net.jini.lookup.entry.Name.name for the name field of Name.
          l.setText(res.getString(entryClass.getName() + "." + fieldName));
        }
        catch(Exception ex)
        {
          System.err.println("Ressource key missed: " + entryClass.getName() + "." + fieldName);
          l.setText(fieldName);
        }
        
        // The label goes in grid column 0, row i, with no stretch, so labels keep their natural
        // width.
        dataPanelBuilderAttributes.add(
          l,
          new GridBagConstraints(
            0,
            i,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(5, 5, 5, 5),
            0,
            0));
        // Editors are built only when an entry is present; the constructor sets entry from its
        // argument before init runs.
        if(entry != null)
        {
          Class type = fields[i].getType();
          // String and Integer fields share a text editor; a null field value leaves the editor
          // empty.
          if(type.equals(String.class) || type.equals(Integer.class))
          {
            beanTableComponents[i] = new CalderexTableEditField();
            // The text is filled in before the document listener below is attached, so loading a
            // stored value does not mark the template as changed.
            if(fields[i].get(entry) != null)
            {
              ((CalderexTableEditField)beanTableComponents[i]).setText(fields[i].get(entry)
                .toString());
            }
            // Only Integer fields get setType(1); String fields keep the edit field's default
            // type.
            if(type.equals(Integer.class))
            {
              ((CalderexTableEditField)beanTableComponents[i]).setType(1);
            }

            ((CalderexTableEditField)beanTableComponents[i]).getDocument().addDocumentListener(
              new DocumentListener()
              {

                // Every insert, removal or attribute change in the text marks the template as
                // changed. setTemplateChanged only acts when the state flips, so repeated
                // keystrokes cost nothing after the first.
                public void changedUpdate(DocumentEvent e)
                {
                  setTemplateChanged(true);
                }

                public void insertUpdate(DocumentEvent e)
                {
                  setTemplateChanged(true);
                }

                public void removeUpdate(DocumentEvent e)
                {
                  setTemplateChanged(true);
                }
              }
            );
            
          }
          // Boolean fields get a checkbox; a null value leaves it unchecked.
          if(type.equals(Boolean.class))
          {
            beanTableComponents[i] = new CalderexTableCheckBox();
            if(fields[i].get(entry) != null)
            {
              ((CalderexTableCheckBox)beanTableComponents[i]).setSelected(((Boolean)fields[i].get(entry)).booleanValue() == true);
            }
            // setSelected above fires no ActionEvent, so only a user click reaches this listener
            // and marks the template as changed.
            ActionListener actionListener = new ActionListener()
            {

              public void actionPerformed(ActionEvent e)
              {
                setTemplateChanged(true);
              }

            };
            ((CalderexTableCheckBox)beanTableComponents[i]).addActionListener(actionListener);
          }
          // The combo offers the four StatusType constants in a fixed order: ERROR, WARNING,
          // NORMAL, NOTICE.
          if(type.equals(StatusType.class))
          {
            beanTableComponents[i] = new CalderexTableComboBox();
            ((CalderexTableComboBox)beanTableComponents[i]).addItem(StatusType.ERROR);
            ((CalderexTableComboBox)beanTableComponents[i]).addItem(StatusType.WARNING);
            ((CalderexTableComboBox)beanTableComponents[i]).addItem(StatusType.NORMAL);
            ((CalderexTableComboBox)beanTableComponents[i]).addItem(StatusType.NOTICE);
            
            // The stored status is only used to preselect an item when the field is non-null.
            if(fields[i].get(entry) != null)
            {
              // compare the serialized forms to pick the matching status
              try
              {
              // MarshalledObject equality compares serialized bytes. A deserialized status that is
              // a different instance from the constants, but serializes the same way, still picks
              // the matching item. An IOException while marshalling leaves the combo's selection
              // as it was.
              MarshalledObject actualStatusType = new MarshalledObject(fields[i].get(entry));
              if(actualStatusType.equals(new MarshalledObject(StatusType.ERROR)))
              {
                ((CalderexTableComboBox)beanTableComponents[i]).setSelectedItem(StatusType.ERROR);
              }
              else if(actualStatusType.equals(new MarshalledObject(StatusType.NORMAL)))
              {
                ((CalderexTableComboBox)beanTableComponents[i]).setSelectedItem(StatusType.NORMAL);
              }
              else if(actualStatusType.equals(new MarshalledObject(StatusType.NOTICE)))
              {
                ((CalderexTableComboBox)beanTableComponents[i]).setSelectedItem(StatusType.NOTICE);
              }
              else if(actualStatusType.equals(new MarshalledObject(StatusType.WARNING)))
              {
                ((CalderexTableComboBox)beanTableComponents[i]).setSelectedItem(StatusType.WARNING);
              }
              }
              catch(IOException ex)
              {
              }
            }

          ((CalderexTableComboBox)beanTableComponents[i]).setRenderer(new StatusTypeRenderer(TerminalPanelSNS.this));
          ((CalderexTableComboBox)beanTableComponents[i]).addItemListener(new ItemListener()
          {
            // The item listener is attached after the stored status is selected, so the initial
            // selection does not mark the template as changed.
            public void itemStateChanged(ItemEvent e)
            {
              setTemplateChanged(true);
            }
          });
          }
        }
        // The editor sits in column 1 of the same row, stretches horizontally (weightx 1.0) and
        // gets 100 pixels of internal width padding.
        dataPanelBuilderAttributes.add(
          beanTableComponents[i],
          new GridBagConstraints(
            1,
            i,
            1,
            1,
            1.0,
            0.0,
            GridBagConstraints.EAST,
            GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 5),
            100,
            0));
      }

      // An empty label one row below the last field takes all the spare vertical weight and pushes
      // the rows to the top. For example, an entry with three public fields fills rows 0 to 2 and
      // the filler goes in row 3.
      dataPanelBuilderAttributes.add(
        new CalderexLabel(),
        new GridBagConstraints(
          0,
          fields.length,
          1,
          1,
          1.0,
          1.0,
          GridBagConstraints.EAST,
          GridBagConstraints.VERTICAL,
          new Insets(5, 5, 5, 5),
          0,
          0));
    }

    /**
     * The outer entry field is set before init, which reads it. A null argument fails at getClass;
     * that failure, and any reflection error from init, is shown in the info panel instead of
     * being thrown.
     */
    public EntryDialog(Entry entry1)
    {
      try
      {
        entry = entry1;
        entryClass = entry.getClass();
        init();
      }
      catch(Exception e)
      {
        infoPanelHandler.setError(e);
      }
    }
  }

  /**
   * Maps each of the ten class names in allAttributes to the localized label stored under the same
   * key; any other value draws as a blank cell.
   */
  static class AttributeSelectionRenderer extends DefaultListCellRenderer
  {
    final TerminalPanelSNS owner;
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      String s = null;
      // The combo items are class-name strings, as added by updateSelectableAttributes, so plain
      // string equality picks the branch.
      if(value != null)
      {
        if(value.equals("net.jini.lookup.entry.Address"))
        {
           s = owner.res.getString("net.jini.lookup.entry.Address");
        }
        else if(value.equals("net.jini.lookup.entry.Comment"))
        {
           s = owner.res.getString("net.jini.lookup.entry.Comment");
        }
        else if(value.equals("net.jini.lookup.entry.Location"))
        {
           s = owner.res.getString("net.jini.lookup.entry.Location");
        }
        else if(value.equals("net.jini.lookup.entry.Name"))
        {
           s = owner.res.getString("net.jini.lookup.entry.Name");
        }
        else if(value.equals("net.jini.lookup.entry.ServiceInfo"))
        {
           s = owner.res.getString("net.jini.lookup.entry.ServiceInfo");
        }
        else if(value.equals("com.calderex.jini.device.lookup.DeviceStatus"))
        {
           s = owner.res.getString("com.calderex.jini.device.lookup.DeviceStatus");
        }
        else if(value.equals("com.calderex.jini.device.lookup.HostInfo"))
        {
           s = owner.res.getString("com.calderex.jini.device.lookup.HostInfo");
        }
        else if(value.equals("com.calderex.jini.device.lookup.On"))
        {
           s = owner.res.getString("com.calderex.jini.device.lookup.On");
        }
        else if(value.equals("com.calderex.jini.device.lookup.PortInfo"))
        {
           s = owner.res.getString("com.calderex.jini.device.lookup.PortInfo");
        }
        else if(value.equals("com.calderex.jini.device.cdm.lookup.Ready"))
        {
           s = owner.res.getString("com.calderex.jini.device.cdm.lookup.Ready");
        }
      }

      // s is still null for a null value or an unlisted class name, so the default renderer draws
      // empty text.
      return super.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
    }
    
    AttributeSelectionRenderer(TerminalPanelSNS owner)
    {
      this.owner = owner;
    }
  }

  
  /**
   * Maps the three named port constants to their labels. Every other non-null value, including the
   * CDM_PORT_ALL value -1 that addCDMPorts adds, falls through to the "all ports" label.
   */
  static class CDMPortsRenderer extends DefaultListCellRenderer
  {
    final TerminalPanelSNS owner;
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      String s = null;

      // A null value is drawn by the default renderer without a lookup.
      if(value == null)
      {
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      }
    
      if (value.equals(ServiceTemplateDTOGen.CDM_PORT_LEFT))
      {
        s = owner.res.getString("ServiceTemplate.CDM_PORT_LEFT");
      } 
      else if (value.equals(ServiceTemplateDTOGen.CDM_PORT_RIGHT))
      {
        s = owner.res.getString("ServiceTemplate.CDM_PORT_RIGHT");
      } 
      else if (value.equals(ServiceTemplateDTOGen.CDM_PORT_CENTER))
      {
        s = owner.res.getString("ServiceTemplate.CDM_PORT_CENTER");
      } 
      else 
      {
        // This else branch is reached by the -1 item in practice, because the combo only ever
        // holds the four values added in addCDMPorts.
        s = owner.res.getString("ServiceTemplate.CDM_PORT_ALL");
      }
      
      return super.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
    }
    
    CDMPortsRenderer(TerminalPanelSNS owner)
    {
      this.owner = owner;
    }

    
  }
  
  /**
   * Shows an exchange skontro primary key as its DTO's id. Every non-null item must be a key in
   * exchangeSkontroPKMap, which setExchangeSkontroPKComboBoxItems fills with all exchange skontros
   * before adding items.
   */
  static class ExchangeSkontroPKComboBoxRenderer extends DefaultListCellRenderer
  {
    final TerminalPanelSNS owner;
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      Long id = null;
      if(value != null)
      {
        // The map lookup uses PK equality, and the Long id becomes the display value, rendered
        // through its toString by the default renderer.
        id = ((ExchangeSkontroDTO)owner.exchangeSkontroPKMap.get(value)).getId();
      }
      return super.getListCellRendererComponent(list, id, index, isSelected, cellHasFocus);
    }

    public ExchangeSkontroPKComboBoxRenderer(TerminalPanelSNS owner)
    {
      this.owner = owner;
    }
    
  }

  
  /**
   * Shows a default skontro primary key as its DTO's id. It reads defaultSkontroPKMap, which
   * setSkontroPKComboBoxItems fills for every skontro, not just the listed ones.
   */
  static class DefaultSkontroPKComboBoxRenderer extends DefaultListCellRenderer
  {
    final TerminalPanelSNS owner;
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      Long id = null;
      if(value != null)
      {
        // A PK missing from the map would give null here; the rebuild puts every skontro into the
        // map so that every listed item resolves.
        id = ((SkontroDTO)owner.defaultSkontroPKMap.get(value)).getId();
      }
      return super.getListCellRendererComponent(list, id, index, isSelected, cellHasFocus);
    }

    public DefaultSkontroPKComboBoxRenderer(TerminalPanelSNS owner)
    {
      this.owner = owner;
    }
    
  }
  
  
  /**
   * Shows an organisation unit primary key as the unit's Name1, looked up in
   * organisationUnitPKMap.
   */
  static class OrganisationUnitPKComboBoxRenderer extends DefaultListCellRenderer
  {
    final TerminalPanelSNS owner;
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      String s = null;
      if(value != null)
      {
        // The map is filled in setOrganisationUnitPKComboBoxItems in the same loop that adds each
        // PK to the combo, so every item has an entry.
        s = ((OrganisationUnitDTO)owner.organisationUnitPKMap.get((OrganisationUnitPK)value)).getName1();
      }
      return super.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
    }

    public OrganisationUnitPKComboBoxRenderer(TerminalPanelSNS owner)
    {
      this.owner = owner;
    }
    
  }

  
  /**
   * Passing null makes the form create and show its own info panels instead of reporting to an
   * outside listener.
   */
  public TerminalPanelSNS()
  {
    this(null);
  }

  /**
   * Sentinel meaning "all ports". editServiceTemplate shows a stored null port as this value, and
   * update turns it back into null before saving.
   */
  private static final Integer CDM_PORT_ALL = new Integer(-1);

  /**
   * The ten Entry class names offered in the attribute combo. insertAttribute builds them with
   * Class.forName(...).newInstance(), so each must be loadable and have a public no-argument
   * constructor.
   */
  private String[] allAttributes =
  {
    "net.jini.lookup.entry.Address",
    "net.jini.lookup.entry.Comment",
    "net.jini.lookup.entry.Location",
    "net.jini.lookup.entry.Name",
    "net.jini.lookup.entry.ServiceInfo",
    "com.calderex.jini.device.lookup.DeviceStatus",
    "com.calderex.jini.device.lookup.HostInfo",
    "com.calderex.jini.device.lookup.On",
    "com.calderex.jini.device.lookup.PortInfo",
    "com.calderex.jini.device.cdm.lookup.Ready"};

  GridBagLayout gb1 = new GridBagLayout();

  /**
   * The bundle is loaded at field initialisation, before the constructor body runs jbInit, which
   * reads every caption and mnemonic from it.
   */
  ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");

  /**
   * Terminal rows come from the remote TerminalDTOFactoryHome. The table view, the bound edit
   * fields and the three combos all read and write its current row.
   */
  DTOTable dtoTable = new DTOTable();

  /**
   * One width per column, in the order given to setColumnNames: name, description, terminalNr,
   * organisationUnitName, defaultSkontroId, exchangeSkontroId.
   */
  int[] columnWidths = { 10, 0, 10, 0, 10, 10 };

  /**
   * The "terminalConfigPanel" card, holding the toolbar, the tabs and the optional info panel.
   */
  AdminForm terminalConfigPanel = new AdminForm();

  CardLayout cardLayout = new CardLayout();

  CalderexDataPanel dataPanel = new CalderexDataPanel();

  CalderexTableView tableView = new CalderexTableView();

  CalderexScrollPane js = new CalderexScrollPane(tableView);

  CalderexLabelRequired lblTerminalName = new CalderexLabelRequired();

  CalderexTableEditField txtTerminalName = new CalderexTableEditField();

  CalderexLabel lblDescription = new CalderexLabel();

  CalderexTableEditField txtDescription = new CalderexTableEditField();

  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();

  /**
   * Created only when the constructor gets no outside listener; jbInit adds it to the layout only
   * when it is non-null.
   */
  CalderexInfoPanel infoPanel = null;

  CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();

  CalderexLabel lblTerminalNr = new CalderexLabel();

  CalderexTableEditField txtTerminalNr = new CalderexTableEditField();

  CalderexTableComboBox cmbOrganisationUnitPK = new CalderexTableComboBox();

  CalderexLabelRequired lblOrganisationUnitPK = new CalderexLabelRequired();

  CalderexLabelRequired lblDefaultSkontroPK = new CalderexLabelRequired();

  CalderexTableComboBox cmbDefaultSkontroPK = new CalderexTableComboBox();

  CalderexLabel lblExchangeSkontroPK = new CalderexLabel();

  CalderexTableComboBox cmbExchangeSkontroPK = new CalderexTableComboBox();
  
  /**
   * Maps from primary key to DTO that the three combo renderers read. Each is cleared and refilled
   * whenever its combo is rebuilt.
   */
  HashMap organisationUnitPKMap = new HashMap();

  HashMap defaultSkontroPKMap = new HashMap();

  HashMap exchangeSkontroPKMap = new HashMap();

  SkontroDTOFactoryBusiness skontroConfigFactory;

  /**
   * Null until refreshSkontros runs. setSkontroPKComboBoxItems loops over it, so a rebuild before
   * open or refresh would fail.
   */
  SkontroDTO[] skontroConfigDTO;

  ExchangeSkontroDTOFactoryBusiness exchangeSkontroConfigFactory;

  /**
   * Null until refreshExchangeSkontros runs; it is read by setExchangeSkontroPKComboBoxItems.
   */
  ExchangeSkontroDTO[] exchangeSkontroConfigDTO;

  OrganisationUnitDTOFactoryBusiness organisationUnitFactory;

  /**
   * The fixed organisation unit when find used findByOrganisationUnitId, otherwise null. It feeds
   * new rows and the combo rebuilds when the table is empty.
   */
  OrganisationUnitPK organisationUnitPK = null;

  CalderexInfoPanelListener infoPanelListener = null;

  /**
   * Every error or information message goes through this handler, which passes it to each
   * registered info panel listener.
   */
  CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler();

  boolean dataChanged = false;

  CalderexTabbedPane tabPane = new CalderexTabbedPane();

  FlowLayout fl = new FlowLayout();

  CalderexPanel templatesPanel = new CalderexPanel();

  DTOTable dtoTableTemplates = new DTOTable();

  int[] columnWidthsTemplates = { 0 };

  CalderexDataPanel dataPanelTemplates = new CalderexDataPanel();

  CalderexTableView tableViewTemplates = new CalderexTableView();

  CalderexScrollPane jsTemplates = new CalderexScrollPane(tableViewTemplates);

  CalderexHeaderLabel lblHeaderTemplates = new CalderexHeaderLabel();

  CalderexSplitPane splitPaneTemplates = new CalderexSplitPane();

  CalderexLabel lblCDM = new CalderexLabel();

  CalderexPanel pnlCDMButtons = new CalderexPanel();

  CalderexImageButton cmdCDMNew = new CalderexImageButton();

  CalderexImageButton cmdCDMEdit = new CalderexImageButton();
  
  CalderexImageButton cmdCDMDelete = new CalderexImageButton();

  CalderexLabel lblPrinter = new CalderexLabel();

  CalderexPanel pnlPrinterButtons = new CalderexPanel();

  CalderexImageButton cmdPrinterNew = new CalderexImageButton();

  CalderexImageButton cmdPrinterEdit = new CalderexImageButton();

  CalderexImageButton cmdPrinterDelete = new CalderexImageButton();
  
 CalderexLabel lblMSR = new CalderexLabel();

 CalderexPanel pnlMSRButtons = new CalderexPanel();

 CalderexImageButton cmdMSRNew = new CalderexImageButton();

 CalderexImageButton cmdMSREdit = new CalderexImageButton();
  
 CalderexImageButton cmdMSRDelete = new CalderexImageButton();

 CalderexLabel lblSCD = new CalderexLabel();

 CalderexPanel pnlSCDButtons = new CalderexPanel();

 CalderexImageButton cmdSCDNew = new CalderexImageButton();

 CalderexImageButton cmdSCDEdit = new CalderexImageButton();
 
 CalderexImageButton cmdSCDDelete = new CalderexImageButton();

  CalderexTableView tableViewTemplatesCDM = new CalderexTableView();

  CalderexTableView tableViewTemplatesPrinter = new CalderexTableView();
  
  CalderexTableView tableViewTemplatesMSR = new CalderexTableView();

  CalderexTableView tableViewTemplatesSCD = new CalderexTableView();

  CalderexScrollPane jsTemplatesCDM = new CalderexScrollPane(tableViewTemplatesCDM);

  CalderexScrollPane jsTemplatesPrinter = new CalderexScrollPane(tableViewTemplatesPrinter);

  CalderexScrollPane jsTemplatesMSR = new CalderexScrollPane(tableViewTemplatesMSR);

  CalderexScrollPane jsTemplatesSCD = new CalderexScrollPane(tableViewTemplatesSCD);

  /**
   * The terminal whose templates are on display. The New actions and editServiceTemplate read its
   * name and primary key, so it must be set before any template button is used.
   */
  TerminalDTO terminalConfigDTO;

  /**
   * All templates from the factory, sorted by sequence number. assignServiceTemplates filters them
   * by terminal name into the four per-type lists.
   */
  ArrayList serviceTemplates = new ArrayList();

  /**
   * Backing lists for the four template tables. The Edit and New actions read them with the
   * matching table's row index, so list position must match table row.
   */
  ArrayList cdmData = new ArrayList();

  ArrayList printerData = new ArrayList();

  ArrayList msrData = new ArrayList();
  
  ArrayList scdData = new ArrayList();

  BeanTable beanTableCDM = new BeanTable();

  BeanTable beanTablePrinter = new BeanTable();

  BeanTable beanTableMSR = new BeanTable(); 
  
  BeanTable beanTableSCD = new BeanTable(); 
  
  /**
   * The resolvers are kept in fields so that assignServiceTemplates and update can push template
   * DTOs into the matching table.
   */
  BeanResolver cdmBeanResolver;

  BeanResolver printerBeanResolver;
  
  BeanResolver msrBeanResolver;
  
  BeanResolver scdBeanResolver;

  /**
   * Created in open and released in close; refreshServiceTemplates, insert and update all go
   * through it.
   */
  ServiceTemplateDTOFactoryBusiness factory;

  /**
   * Built once in jbInit from the admin user and terminal, and passed with every template insert
   * and update.
   */
  ClientInfo clientInfo = null;

  /* Stuff for the data builder */

  AdminForm builderPanel = new AdminForm();

  CalderexBeanTableToolbar adminToolbarBuilder = new CalderexBeanTableToolbar();

  CalderexDataPanel dataPanelBuilder = new CalderexDataPanel();

  CalderexHeaderLabel lblHeaderBuilder = new CalderexHeaderLabel();

  CalderexHeaderLabel lblTerminalBuilder = new CalderexHeaderLabel();

  CalderexLabel lblAttributeSelection = new CalderexLabel();

  CalderexComboBox cmbAttributeSelection = new CalderexComboBox();

  CalderexLabel lblAttribute = new CalderexLabel();

  CalderexTableView tableViewBuilder = new CalderexTableView();

  CalderexScrollPane jsBuilder = new CalderexScrollPane(tableViewBuilder);

  BeanTable beanTableBuilder = new BeanTable();

  /**
   * Entry objects of the template in the builder. editServiceTemplate fills the list from the
   * template's bytes, and update serializes it back.
   */
  ArrayList beanTableData = new ArrayList();

  CalderexDataPanel dataPanelBuilderAttributes = new CalderexDataPanel();

  CalderexScrollPane jsAttributesEdit = new CalderexScrollPane(dataPanelBuilderAttributes);

  CalderexDataPanel dataPanelBuilderCDMPorts = new CalderexDataPanel();

  /**
   * Defaults to CDM. editServiceTemplate overwrites it from the template, and update uses it to
   * decide whether to keep the port selection.
   */
  Integer serviceType = ServiceTemplateDTOGen.SERVICE_TYPE_CDM;

  /**
   * Template being built. It is the same object as oldServiceTemplateDTO and, for edits, the row's
   * own DTO, so the changes written in update land on that shared DTO.
   */
  ServiceTemplateDTO dtoBuilder;

  CalderexLabel lblAttributeEdit = new CalderexLabel();

  CalderexLabel lblCDMPorts = new CalderexLabel();

  CalderexTableComboBox cmbCDMPorts = new CalderexTableComboBox();

  /**
   * The current attribute's editors, entry and reflected fields. EntryDialog fills them together,
   * and updateAttribute reads them by matching index.
   */
  JComponent[] beanTableComponents;

  Entry entry;

  Field[] fields;

  CalderexInfoPanel infoPanelBuilder = null;

  /**
   * True from a New button until update finishes; it chooses factory.insert over factory.update
   * and adds the DTO to the lists.
   */
  boolean insertServiceTemplateDTO = false;

  CalderexButton cmdAddAttribute = new CalderexButton();

  CalderexButton cmdRemoveAttribute = new CalderexButton();

  /**
   * Dirty flag for the builder card; only setTemplateChanged changes it, and it acts only when the
   * value actually flips.
   */
  boolean templateChanged = false;

  /**
   * Template that the builder's Undo reloads; its attribute bytes change only when update runs, so
   * Undo discards edits not yet confirmed with OK.
   */
  ServiceTemplateDTO oldServiceTemplateDTO;

  /**
   * Held in a field so that editServiceTemplate can remove the previous port listener before
   * adding a new one, leaving exactly one. On the first call it is null, and removing null does
   * nothing.
   */
  ItemListener itemListener;

  /**
   * Without an outside listener, two info panels are created and both are registered, so each
   * message shows on both the terminal card and the builder card. With an outside listener only
   * that listener is registered and infoPanelBuilder stays null. An exception from jbInit is only
   * printed, which leaves the form partly built.
   */
  public TerminalPanelSNS(CalderexInfoPanelListener infoListener)
  {
    try
    {
      if(infoListener == null)
      {
        infoPanel = new CalderexInfoPanel();
        infoPanelBuilder = new CalderexInfoPanel();
        this.infoPanelListener = infoPanel;
        this.infoPanelHandler.addCalderexInfoPanelListener(
          infoPanelBuilder);
      }
      else
      {
        this.infoPanelListener = infoListener;
      }
      this.infoPanelHandler.addCalderexInfoPanelListener(this.infoPanelListener);

      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception
  {
    System.out.println("terminal panel2 inittt....");

    terminalConfigPanel.setLayout(gb1);
    //
    // dtoTable
    //
    dtoTable.addErrorListener(new TerminalPanelSNSTableErrorListener(this));

    // Three computed columns whose names match the last three entries of setColumnNames;
    // TerminalPanelSNSLookupColumns supplies their values.
    dtoTable.setCalculatedColumns(
      new Column[]
      {
        new Column(
          java.lang.String.class,
          "organisationUnitName",
          -1,
          -1,
          false,
          false),
        new Column(java.lang.Long.class, "defaultSkontroId", 0, 10, false, false),
        new Column(
          java.lang.Long.class,
          "exchangeSkontroId",
          0,
          10,
          false,
          false)});

    dtoTable.setCalcColumnHandler(new TerminalPanelSNSLookupColumns(this));

    dtoTable.addNavigationListener(new TerminalPanelSNSNavigationListener(this));

    dtoTable.addDataChangeListener(new TerminalPanelSNSDeleteListener(this));

    // These two class-name strings pick the remote factory home and the DTO class that the table
    // loads rows from.
    dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.TerminalDTOFactoryHome");
    dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.TerminalDTO");
    dtoTable.setResolver(new TerminalPanelSNSTerminalResolver(this));

    SortDescriptor sd = new SortDescriptor(new String[]{"name"}, false);
    dtoTable.setSortDescriptor(sd);
    dtoTable.addStatusListener(new TerminalPanelSNSStatusListener(this));

    tableView.setBeanTable(dtoTable);
    tableView.addPropertyChangeListener("transferFocus", this);
    tableView.setColumnNames(
      new String[]
      {
        "name",
        "description",
        "terminalNr",
        "organisationUnitName",
        "defaultSkontroId",
        "exchangeSkontroId"});
    // Captions must follow the same order as the column names above.
    tableView.setCaptions(
      new String[]
      {
        res.getString("Terminal.name.header"),
        res.getString("Terminal.description.header"),
        res.getString("Terminal.terminalNr.header"),
        res.getString("Terminal.organisationUnit.id.header"),
        res.getString("Terminal.defaultSkontro.id.header"),
        res.getString("Terminal.exchangeSkontro.id.header")});
    // Numeric display masks for the terminal number and the two skontro ids; the text columns use
    // an empty pattern.
    tableView.setFormatPatterns(
      new String[]
      {
        "",
        "",
        "##########",
        "",
        "###########",
        "###########"});
    tableView.setNextFocusableComponent(txtDescription);
    tableView.setColumnWidths(columnWidths);
    //
    // lblTerminalName
    //
    lblTerminalName.setText(res.getString("Terminal.name"));
    lblTerminalName.setLabelFor(txtTerminalName);
    // The mnemonic is the first character of the resource value, so that value must not be empty.
    lblTerminalName.setDisplayedMnemonic(
      res.getString("Terminal.name.mnemonic").charAt(0));
    //
    // lblDescription
    //
    lblDescription.setText(res.getString("Terminal.description"));
    lblDescription.setLabelFor(txtDescription);
    lblDescription.setDisplayedMnemonic(
      res.getString("Terminal.description.mnemonic").charAt(0));
    //
    // lblTerminalNr
    //
    lblTerminalNr.setText(res.getString("Terminal.terminalNr"));
    lblTerminalNr.setLabelFor(txtTerminalNr);
    lblTerminalNr.setDisplayedMnemonic(
      res.getString("Terminal.terminalNr.mnemonic").charAt(0));
    //
    // lblHeader
    //
    lblHeader.setText(res.getString("Terminal.lblHeader"));
    //
    // txtTerminalName
    //
    txtTerminalName.setGroupingUsed(Boolean.FALSE);
    txtTerminalName.setPrecision(0);
    txtTerminalName.setType(2);
    txtTerminalName.setColumns(20);
    txtTerminalName.setMinimumSize(new Dimension(160, 19));
    // Binding to column "name" makes this field show and edit the current terminal's name.
    txtTerminalName.setBeanTable(dtoTable);
    txtTerminalName.setColumnName("name");
    //
    // adminToolbar
    //
    adminToolbar.setBeanTable(dtoTable);
    adminToolbar.setForm(this);
    adminToolbar.setInfoPanelHandler(infoPanelHandler);
    adminToolbar.setBeantableExceptionCustomManaged(true);
    adminToolbar.setNextFocusableComponent(txtTerminalName);
    // Toolbar actions also reach actionPerformed, where New refills the skontro combos and OK,
    // Undo, Refresh and Delete fire "unchanged".
    adminToolbar.addActionListener(this);
    //
    // txtDescription
    //
    txtDescription.setColumns(20);
    txtDescription.setMinimumSize(new Dimension(160, 19));
    txtDescription.setBeanTable(dtoTable);
    txtDescription.setColumnName("description");
    //
    // txtTerminalNr
    //
    txtTerminalNr.setBeanTable(dtoTable);
    txtTerminalNr.setColumnName("terminalNr");
    txtTerminalNr.setGroupingUsed(Boolean.FALSE);
    txtTerminalNr.setColumns(5);
    txtTerminalNr.setMinimumSize(new Dimension(40, 19));
    //
    // lblOrganisationUnitPK
    //    
    lblOrganisationUnitPK.setText(
      res.getString("Terminal.organisationUnit.id"));
    lblOrganisationUnitPK.setLabelFor(cmbOrganisationUnitPK);
    lblOrganisationUnitPK.setDisplayedMnemonic(
      res.getString("Terminal.organisationUnit.id.mnemonic").charAt(0));
    //
    // cmbOrganisationUnitPK
    //
    cmbOrganisationUnitPK.setBeanTable(dtoTable);
    // Column "organisationUnit" holds an OrganisationUnitPK, so the combo items are primary keys
    // and the renderer turns them into unit names.
    cmbOrganisationUnitPK.setColumnName("organisationUnit");
    cmbOrganisationUnitPK.setMinimumSize(new Dimension(160, 21));
    cmbOrganisationUnitPK.setRenderer(
      new OrganisationUnitPKComboBoxRenderer(this));
    cmbOrganisationUnitPK.setPreferredSize(new Dimension(160, 21));
    cmbOrganisationUnitPK.addItemListener(new TerminalPanelSNSOrganisationUnitListener(this));

    //
    // lblDefaultSkontroPK
    // 
    lblDefaultSkontroPK.setText(res.getString("Terminal.defaultSkontro.id"));
    lblDefaultSkontroPK.setLabelFor(cmbDefaultSkontroPK);
    lblDefaultSkontroPK.setDisplayedMnemonic(
      res.getString("Terminal.defaultSkontro.id.mnemonic").charAt(0));
    //
    // cmbDefaultSkontroPK
    //
    cmbDefaultSkontroPK.setBeanTable(dtoTable);
    // The "defaultSkontro" column holds a SkontroPK, which matches the items that
    // setSkontroPKComboBoxItems adds.
    cmbDefaultSkontroPK.setColumnName("defaultSkontro");
    cmbDefaultSkontroPK.setMinimumSize(new Dimension(160, 21));
    cmbDefaultSkontroPK.setRenderer(new DefaultSkontroPKComboBoxRenderer(this));
    cmbDefaultSkontroPK.setPreferredSize(new Dimension(160, 21));

    //
    // lblExchangeSkontroPK
    // 
    lblExchangeSkontroPK.setText(
      res.getString("Terminal.exchangeSkontro.id"));
    lblExchangeSkontroPK.setLabelFor(cmbExchangeSkontroPK);
    lblExchangeSkontroPK.setDisplayedMnemonic(
      res.getString("Terminal.exchangeSkontro.id.mnemonic").charAt(0));
    //
    // cmbExchangeSkontroPK
    //
    cmbExchangeSkontroPK.setMinimumSize(new Dimension(160, 21));
    cmbExchangeSkontroPK.setNextFocusableComponent(txtDescription);
    cmbExchangeSkontroPK.setBeanTable(dtoTable);
    // The "exchangeSkontro" column holds an ExchangeSkontroPK, which matches the items that
    // setExchangeSkontroPKComboBoxItems adds.
    cmbExchangeSkontroPK.setColumnName("exchangeSkontro");
    cmbExchangeSkontroPK.setRenderer(
      new ExchangeSkontroPKComboBoxRenderer(this));
    cmbExchangeSkontroPK.setPreferredSize(new Dimension(160, 21));

    cmdAddAttribute.setText(res.getString("ServiceTemplateBuilder.cmdAddAttribute.caption"));
    cmdRemoveAttribute.setText(
      res.getString("ServiceTemplateBuilder.cmdRemoveAttribute.caption"));
    cmdAddAttribute.setMnemonic(
      res.getString("ServiceTemplateBuilder.cmdAddAttribute.mnemonic").charAt(0));
    cmdRemoveAttribute.setMnemonic(
      res.getString("ServiceTemplateBuilder.cmdRemoveAttribute.mnemonic").charAt(0));
    
    // Both attribute buttons start disabled until the builder's listeners enable them.
    cmdRemoveAttribute.setEnabled(false);
    cmdAddAttribute.setEnabled(false);
    cmdAddAttribute.addActionListener(new TerminalPanelSNSAddAttributeAction(this));
    cmdRemoveAttribute.addActionListener(new TerminalPanelSNSRemoveAttributeAction(this));

    // A zero preferred size lets the grid weights, rather than the content, decide how much room
    // the table and builder get.
    js.setPreferredSize(new Dimension(0, 0));
    builderPanel.setPreferredSize(new Dimension(0, 0));
    // Terminal grid: a header in row 0, three label and editor pairs per row in rows 1 to 3 across
    // columns 0 to 3, and the table in row 4 spanning all four columns and taking all the stretch.
    dataPanel.add(
      js,
      new GridBagConstraints(
        0,
        4,
        4,
        1,
        1.0,
        1.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(5, 0, 5, 0),
        0,
        0));
    dataPanel.add(
      lblTerminalName,
      new GridBagConstraints(
        0,
        1,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 0, 0, 5),
        0,
        0));
    dataPanel.add(
      txtTerminalName,
      new GridBagConstraints(
        1,
        1,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 0, 5),
        0,
        0));
    dataPanel.add(
      lblDescription,
      new GridBagConstraints(
        2,
        1,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 0, 5),
        0,
        0));
    dataPanel.add(
      txtDescription,
      new GridBagConstraints(
        3,
        1,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 0, 5),
        0,
        0));
    dataPanel.add(
      lblHeader,
      new GridBagConstraints(
        0,
        0,
        2,
        1,
        2.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 0, 5, 5),
        0,
        0));
    dataPanel.add(
      lblTerminalNr,
      new GridBagConstraints(
        0,
        2,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 0, 0, 5),
        0,
        0));
    dataPanel.add(
      txtTerminalNr,
      new GridBagConstraints(
        1,
        2,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 0, 5),
        0,
        0));
    dataPanel.add(
      cmbOrganisationUnitPK,
      new GridBagConstraints(
        3,
        2,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 0, 5),
        0,
        0));
    dataPanel.add(
      lblOrganisationUnitPK,
      new GridBagConstraints(
        2,
        2,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 0, 5),
        0,
        0));
        
    dataPanel.add(
      lblDefaultSkontroPK,
      new GridBagConstraints(
        0,
        3,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 0, 0, 5),
        0,
        0));
    dataPanel.add(
      cmbDefaultSkontroPK,
      new GridBagConstraints(
        1,
        3,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 0, 5),
        0,
        0));
    dataPanel.add(
      lblExchangeSkontroPK,
      new GridBagConstraints(
        2,
        3,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 0, 5),
        0,
        0));
    dataPanel.add(
      cmbExchangeSkontroPK,
      new GridBagConstraints(
        3,
        3,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 0, 5),
        0,
        0));        
    // In the terminal card the toolbar is in row 1, the tabs in row 2 with all the vertical
    // weight, and the info panel, when present, in row 3.
    terminalConfigPanel.add(
      adminToolbar,
      new GridBagConstraints(
        0,
        1,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 5),
        0,
        0));
    terminalConfigPanel.add(
      tabPane,
      new GridBagConstraints(
        0,
        2,
        1,
        1,
        1.0,
        1.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 5),
        0,
        0));
    if(infoPanel != null)
    {
      terminalConfigPanel.add(
        infoPanel,
        new GridBagConstraints(
          0,
          3,
          1,
          1,
          1.0,
          0.0,
          GridBagConstraints.CENTER,
          GridBagConstraints.HORIZONTAL,
          new Insets(0, 5, 5, 5),
          0,
          0));
      infoPanel.setMinimumSize(new Dimension(0, 60));
    }

    tabPane.add(dataPanel, res.getString("Terminal.tabTerminal"));

    tabPane.addChangeListener(new TerminalPanelSNSTabListener(this));

    // The four template tables share one DTO class. Each gets its own provider and resolver, so
    // each keeps its own list of rows.
    dtoTableTemplates.addErrorListener(new TerminalPanelSNSTemplateErrorListener(this));
    beanTableCDM.setBeanClassName("com.calderex.rcms.domain.dto.ServiceTemplateDTO");
    beanTablePrinter.setBeanClassName("com.calderex.rcms.domain.dto.ServiceTemplateDTO");
    beanTableMSR.setBeanClassName("com.calderex.rcms.domain.dto.ServiceTemplateDTO");
    beanTableSCD.setBeanClassName("com.calderex.rcms.domain.dto.ServiceTemplateDTO");

    beanTableCDM.setProvider(new TerminalPanelSNSCdmTemplateProvider(this));
    beanTablePrinter.setProvider(new TerminalPanelSNSPrinterTemplateProvider(this));
    beanTableMSR.setProvider(new TerminalPanelSNSMsrTemplateProvider(this));
    beanTableSCD.setProvider(new TerminalPanelSNSScdTemplateProvider(this));
    
    cdmBeanResolver = new TerminalPanelSNSCdmTemplateResolver(this);
    beanTableCDM.setResolver(cdmBeanResolver);

    printerBeanResolver = new TerminalPanelSNSPrinterTemplateResolver(this);
    beanTablePrinter.setResolver(printerBeanResolver);

    msrBeanResolver = new TerminalPanelSNSMsrTemplateResolver(this);
    beanTableMSR.setResolver(msrBeanResolver);

    scdBeanResolver = new TerminalPanelSNSScdTemplateResolver(this);
    beanTableSCD.setResolver(scdBeanResolver);
    
    // A single computed-column handler fills column "col1" for all four template tables.
    CalcColumnHandler calcColumnHandler = new TerminalPanelSNSTemplateNameColumn(this);
    beanTableCDM.setCalculatedColumns(new Column[]{new Column(java.lang.String.class, "col1", -1, -1, false, false)});

   beanTableCDM.setCalcColumnHandler(calcColumnHandler);
    
    beanTablePrinter.setCalculatedColumns(new Column[]{new Column(java.lang.String.class, "col1", -1, -1, false, false)});

    beanTablePrinter.setCalcColumnHandler(calcColumnHandler);

    beanTableMSR.setCalculatedColumns(new Column[]{new Column(java.lang.String.class, "col1", -1, -1, false, false)});

    beanTableMSR.setCalcColumnHandler(calcColumnHandler);

    beanTableSCD.setCalculatedColumns(new Column[]{new Column(java.lang.String.class, "col1", -1, -1, false, false)});

    beanTableSCD.setCalcColumnHandler(calcColumnHandler);
    
    tableViewTemplatesCDM.setBeanTable(beanTableCDM);
    tableViewTemplatesPrinter.setBeanTable(beanTablePrinter);
    tableViewTemplatesMSR.setBeanTable(beanTableMSR);
    tableViewTemplatesSCD.setBeanTable(beanTableSCD);

    tableViewTemplatesCDM.setColumnNames(new String[]{"col1"});
    tableViewTemplatesCDM.setColumnWidths(columnWidthsTemplates);
    tableViewTemplatesCDM.setCaptions(new String[]{res.getString("ServiceTemplate.table.header")});

    tableViewTemplatesPrinter.setColumnNames(new String[]{"col1"});
    tableViewTemplatesPrinter.setColumnWidths(columnWidthsTemplates);
    tableViewTemplatesPrinter.setCaptions(new String[]{res.getString("ServiceTemplate.table.header")});

    tableViewTemplatesMSR.setColumnNames(new String[]{"col1"});
    tableViewTemplatesMSR.setColumnWidths(columnWidthsTemplates);
    tableViewTemplatesMSR.setCaptions(new String[]{res.getString("ServiceTemplate.table.header")});

    tableViewTemplatesSCD.setColumnNames(new String[]{"col1"});
    tableViewTemplatesSCD.setColumnWidths(columnWidthsTemplates);
    tableViewTemplatesSCD.setCaptions(new String[]{res.getString("ServiceTemplate.table.header")});

    tableViewTemplatesCDM.addMouseListener(new TerminalPanelSNSCdmTemplateDoubleClick(this));
    tableViewTemplatesPrinter.addMouseListener(new TerminalPanelSNSPrinterTemplateDoubleClick(this));
    tableViewTemplatesMSR.addMouseListener(new TerminalPanelSNSMsrTemplateDoubleClick(this));
    tableViewTemplatesSCD.addMouseListener(new TerminalPanelSNSScdTemplateDoubleClick(this));
    // The tables are opened empty here; assignServiceTemplates fills and reopens them once a
    // terminal's templates are known.
    beanTableCDM.open();
    beanTablePrinter.open();
    beanTableMSR.open();
    beanTableSCD.open();

    splitPaneTemplates.setDividerLocation(150);
    splitPaneTemplates.setBorder(null);
    splitPaneTemplates.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    splitPaneTemplates.setPreferredSize(new Dimension(0, 0));
    lblHeaderTemplates.setText(res.getString("ServiceTemplate.lblHeader"));
    lblCDM.setText(res.getString("ServiceTemplate.SERVICE_TYPE_CDM"));
    lblCDM.setIcon(icoCDM);
    cmdCDMNew.setIcon(icoNew);
    cmdCDMNew.setDisabledIcon(icoNewDisabled);
    cmdCDMNew.setRolloverIcon(icoNewRollover);
    cmdCDMNew.addActionListener(this);
    cmdCDMNew.setToolTipText(res.getString("cmdNewCDM_toolTipText"));
    // Each New button starts disabled; updateButtonState enables it once its table is open and
    // neither editing nor inserting.
    cmdCDMNew.setEnabled(false);
    cmdCDMEdit.setIcon(icoEdit);
    cmdCDMEdit.setDisabledIcon(icoEditDisabled);
    cmdCDMEdit.setRolloverIcon(icoEditRollover);
    cmdCDMEdit.addActionListener(this);
    cmdCDMEdit.setToolTipText(res.getString("cmdEditCDM_toolTipText"));
    cmdCDMDelete.setIcon(icoDelete);
    cmdCDMDelete.setDisabledIcon(icoDeleteDisabled);
    cmdCDMDelete.setRolloverIcon(icoDeleteRollover);
    cmdCDMDelete.addActionListener(this);
    cmdCDMDelete.setToolTipText(res.getString("cmdDeleteCDM_toolTipText"));
    
    lblPrinter.setText(res.getString("ServiceTemplate.SERVICE_TYPE_PRINTER"));
    lblPrinter.setIcon(icoPrinter);
    cmdPrinterNew.setIcon(icoNew);
    cmdPrinterNew.setDisabledIcon(icoNewDisabled);
    cmdPrinterNew.setRolloverIcon(icoNewRollover);
    cmdPrinterNew.addActionListener(this);
    cmdPrinterNew.setToolTipText(res.getString("cmdNewPrinter_toolTipText"));
    cmdPrinterNew.setEnabled(false);
    cmdPrinterEdit.setIcon(icoEdit);
    cmdPrinterEdit.setDisabledIcon(icoEditDisabled);
    cmdPrinterEdit.setRolloverIcon(icoEditRollover);
    cmdPrinterEdit.addActionListener(this);
    cmdPrinterEdit.setToolTipText(res.getString("cmdEditPrinter_toolTipText"));
    cmdPrinterDelete.setIcon(icoDelete);
    cmdPrinterDelete.setDisabledIcon(icoDeleteDisabled);
    cmdPrinterDelete.setRolloverIcon(icoDeleteRollover);
    cmdPrinterDelete.addActionListener(this);
    cmdPrinterDelete.setToolTipText(res.getString("cmdDeletePrinter_toolTipText"));
    
    lblMSR.setText(res.getString("ServiceTemplate.SERVICE_TYPE_MSR"));
    lblMSR.setIcon(icoMSR);
    cmdMSRNew.setIcon(icoNew);
    cmdMSRNew.setDisabledIcon(icoNewDisabled);
    cmdMSRNew.setRolloverIcon(icoNewRollover);
    cmdMSRNew.addActionListener(this);
    cmdMSRNew.setToolTipText(res.getString("cmdNewMSR_toolTipText"));
    cmdMSRNew.setEnabled(false);
    cmdMSREdit.setIcon(icoEdit);
    cmdMSREdit.setDisabledIcon(icoEditDisabled);
    cmdMSREdit.setRolloverIcon(icoEditRollover);
    cmdMSREdit.addActionListener(this);
    cmdMSREdit.setToolTipText(res.getString("cmdEditMSR_toolTipText"));
    cmdMSRDelete.setIcon(icoDelete);
    cmdMSRDelete.setDisabledIcon(icoDeleteDisabled);
    cmdMSRDelete.setRolloverIcon(icoDeleteRollover);
    cmdMSRDelete.addActionListener(this);
    cmdMSRDelete.setToolTipText(res.getString("cmdDeleteMSR_toolTipText"));

    lblSCD.setText(res.getString("ServiceTemplate.SERVICE_TYPE_SCD"));
    lblSCD.setIcon(icoSCD);
    cmdSCDNew.setIcon(icoNew);
    cmdSCDNew.setDisabledIcon(icoNewDisabled);
    cmdSCDNew.setRolloverIcon(icoNewRollover);
    cmdSCDNew.addActionListener(this);
    cmdSCDNew.setToolTipText(res.getString("cmdNewSCD_toolTipText"));
    cmdSCDNew.setEnabled(false);
    cmdSCDEdit.setIcon(icoEdit);
    cmdSCDEdit.setDisabledIcon(icoEditDisabled);
    cmdSCDEdit.setRolloverIcon(icoEditRollover);
    cmdSCDEdit.addActionListener(this);
    cmdSCDEdit.setToolTipText(res.getString("cmdEditSCD_toolTipText"));
    cmdSCDDelete.setIcon(icoDelete);
    cmdSCDDelete.setDisabledIcon(icoDeleteDisabled);
    cmdSCDDelete.setRolloverIcon(icoDeleteRollover);
    cmdSCDDelete.addActionListener(this);
    cmdSCDDelete.setToolTipText(res.getString("cmdDeleteSCD_toolTipText"));
    
    pnlCDMButtons.setLayout(fl);
    pnlCDMButtons.add(cmdCDMNew);
    pnlCDMButtons.add(cmdCDMEdit);
    pnlCDMButtons.add(cmdCDMDelete);
    pnlPrinterButtons.setLayout(fl);
    pnlPrinterButtons.add(cmdPrinterNew);
    pnlPrinterButtons.add(cmdPrinterEdit);
    pnlPrinterButtons.add(cmdPrinterDelete);
    pnlMSRButtons.setLayout(fl);
    pnlMSRButtons.add(cmdMSRNew);
    pnlMSRButtons.add(cmdMSREdit);
    pnlMSRButtons.add(cmdMSRDelete);
    pnlSCDButtons.setLayout(fl);
    pnlSCDButtons.add(cmdSCDNew);
    pnlSCDButtons.add(cmdSCDEdit);
    pnlSCDButtons.add(cmdSCDDelete);
    
    templatesPanel.add(splitPaneTemplates, BorderLayout.CENTER);
    splitPaneTemplates.setLeftComponent(jsTemplates);
    // Template grid: each type has a label and button row followed by a table three rows tall. CDM
    // uses rows 1 to 4, printer 5 to 8, MSR 10 to 13 and SCD 15 to 18; the unused rows 9 and 14
    // take no space.
    dataPanelTemplates.add(
      lblHeaderTemplates,
      new GridBagConstraints(
        0,
        0,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 5, 5),
        0,
        0));
    dataPanelTemplates.add(
      lblCDM,
      new GridBagConstraints(
        0,
        1,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.SOUTHWEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 0, 5),
        0,
        0));
    dataPanelTemplates.add(
      jsTemplatesCDM,
      new GridBagConstraints(
        0,
        2,
        4,
        3,
        4.0,
        3.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(0, 5, 5, 5),
        0,
        0));
        dataPanelTemplates.add(
      pnlCDMButtons,
      new GridBagConstraints(
        2,
        1,
        2,
        1,
        2.0,
        1.0,
        GridBagConstraints.SOUTHEAST,
        GridBagConstraints.NONE,
        new Insets(0, 5, 0, 5),
        0,
        0));
    dataPanelTemplates.add(
      lblPrinter,
      new GridBagConstraints(
        0,
        5,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.SOUTHWEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 0, 5),
        0,
        0));
    dataPanelTemplates.add(
      pnlPrinterButtons,
      new GridBagConstraints(
        2,
        5,
        2,
        1,
        2.0,
        1.0,
        GridBagConstraints.SOUTHEAST,
        GridBagConstraints.NONE,
        new Insets(0, 5, 0, 5),
        0,
        0));
    dataPanelTemplates.add(
      jsTemplatesPrinter,
      new GridBagConstraints(
        0,
        6,
        4,
        3,
        4.0,
        3.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(0, 5, 5, 5),
        0,
        0));
    dataPanelTemplates.add(
      pnlMSRButtons,
      new GridBagConstraints(
        2,
        10,
        2,
        1,
        2.0,
        1.0,
        GridBagConstraints.SOUTHEAST,
        GridBagConstraints.NONE,
        new Insets(0, 5, 0, 5),
        0,
        0));
    dataPanelTemplates.add(
      jsTemplatesMSR,
      new GridBagConstraints(
        0,
        11,
        4,
        3,
        4.0,
        3.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(0, 5, 5, 5),
        0,
        0));
    dataPanelTemplates.add(
      lblMSR,
      new GridBagConstraints(
        0,
        10,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.SOUTHWEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 0, 5),
        0,
        0));
    dataPanelTemplates.add(
      pnlSCDButtons,
      new GridBagConstraints(
        2,
        15,
        2,
        1,
        2.0,
        1.0,
        GridBagConstraints.SOUTHEAST,
        GridBagConstraints.NONE,
        new Insets(0, 5, 0, 5),
        0,
        0));
    dataPanelTemplates.add(
      jsTemplatesSCD,
      new GridBagConstraints(
        0,
        16,
        4,
        3,
        4.0,
        3.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(0, 5, 5, 5),
        0,
        0));
    dataPanelTemplates.add(
      lblSCD,
      new GridBagConstraints(
        0,
        15,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.SOUTHWEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 0, 5),
        0,
        0));
    // The split pane shows the terminal list on the left and the four template tables on the
    // right.
    splitPaneTemplates.setRightComponent(dataPanelTemplates);

    // The left list is bound to the same terminal table, so selecting a name there moves the same
    // current row as the terminal tab.
    tableViewTemplates.setBeanTable(dtoTable);
    AdminCentral adminCentral = AdminCentral.getAdminCentral();
    // Client info is taken once from the admin session and reused for every template insert and
    // update.
    clientInfo = new ClientInfo(adminCentral.getUser(), adminCentral.getTerminal());

    SortDescriptor sdTemplates = new SortDescriptor(new String[]{"name"}, false);
    dtoTableTemplates.setSortDescriptor(sdTemplates);

    tableViewTemplates.addPropertyChangeListener("transferFocus", this);
    tableViewTemplates.setColumnNames(new String[]{"name"});
    tableViewTemplates.setCaptions(new String[]{res.getString("Terminal.name.header")});
    tableViewTemplates.setFormatPatterns(new String[]{""});
    tableViewTemplates.setColumnWidths(columnWidthsTemplates);

    tabPane.add(templatesPanel, res.getString("Terminal.tabServiceTemplate"));

    // Two cards share the form. cardLayout.show uses the names "terminalConfigPanel" and
    // "builderPanel" to switch between them.
    setLayout(cardLayout);
    add(terminalConfigPanel, "terminalConfigPanel");
    add(builderPanel, "builderPanel");

    dataPanelBuilderAttributes.setBorder(BorderFactory.createEtchedBorder());
    //
    // beanTableBuilder
    //
    beanTableBuilder.setBeanClassName("net.jini.core.entry.Entry");

    // Computes the display text of each assigned attribute row into column "col1".
    CalcColumnHandler calcColumnHandlerBuilder = new TerminalPanelSNSAttributeNameColumn(this);

    beanTableBuilder.setCalculatedColumns(new Column[]{new Column(java.lang.String.class, "col1", -1, -1, false, false)});

    beanTableBuilder.setCalcColumnHandler(calcColumnHandlerBuilder);

    beanTableBuilder.setProvider(new TerminalPanelSNSAttributeProvider(this));
    beanTableBuilder.addNavigationListener(new TerminalPanelSNSAttributeNavigationListener(this));

    beanTableBuilder.addDataChangeListener(new TerminalPanelSNSAttributeDeleteListener(this));

    tableViewBuilder.setBeanTable(beanTableBuilder);
    tableViewBuilder.setColumnNames(new String[]{"col1"});
    tableViewBuilder.setColumnWidths(new int[]{0});
    tableViewBuilder.setCaptions(new String[]{res.getString("ServiceTemplateBuilder.table.header")});

    adminToolbarBuilder.setInfoPanelHandler(infoPanelHandler);
    adminToolbarBuilder.setForm(this);
    // The builder toolbar starts with only Exit enabled; setTemplateChanged turns OK and Undo on
    // and off.
    adminToolbarBuilder.setDeleteEnabled(false);
    adminToolbarBuilder.setNewEnabled(false);
    adminToolbarBuilder.setFirstEnabled(false);
    adminToolbarBuilder.setPreviousEnabled(false);
    adminToolbarBuilder.setNextEnabled(false);
    adminToolbarBuilder.setLastEnabled(false);
    adminToolbarBuilder.setRefreshEnabled(false);
    adminToolbarBuilder.setPrintEnabled(false);
    adminToolbarBuilder.setJournalEnabled(false);
    adminToolbarBuilder.setUndoEnabled(false);
    adminToolbarBuilder.setOKEnabled(false);
    adminToolbarBuilder.setExitEnabled(true);
    // Exit is handled in actionPerformed, which switches back to the terminal card without saving.
    adminToolbarBuilder.setActionExitCustomManaged(true);
    adminToolbarBuilder.addActionListener(this);

    lblAttributeSelection.setText(
      res.getString("ServiceTemplateBuilder.lblAttributeSelection"));
    lblAttribute.setText(res.getString("ServiceTemplateBuilder.lblAttributesAssigned"));
    lblAttributeEdit.setText(res.getString("ServiceTemplateBuilder.lblAttributeEdit"));

    builderPanel.add(adminToolbarBuilder, BorderLayout.NORTH);
    builderPanel.add(dataPanelBuilder, BorderLayout.CENTER);

    dataPanelBuilder.add(
      lblHeaderBuilder,
      new GridBagConstraints(
        0,
        0,
        2,
        1,
        1.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5),
        0,
        0));

    dataPanelBuilder.add(
      lblTerminalBuilder,
      new GridBagConstraints(
        2,
        0,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5),
        0,
        0));

    dataPanelBuilder.add(
      lblAttributeSelection,
      new GridBagConstraints(
        0,
        1,
        2,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5),
        0,
        0));

    // Builder grid: the left columns hold the selection combo (row 2), the Add and Remove buttons
    // (row 3) and the assigned list (row 6). The right side holds the editor panel in rows 2 to 6,
    // and the port row sits at row 7 across everything.
    dataPanelBuilder.add(
      cmbAttributeSelection,
      new GridBagConstraints(
        0,
        2,
        2,
        1,
        1.0,
        0.0,
        GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 5),
        0,
        0));
    dataPanelBuilder.add(
      lblAttribute,
      new GridBagConstraints(
        0,
        5,
        2,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5),
        0,
        0));

    dataPanelBuilder.add(
      jsBuilder,
      new GridBagConstraints(
        0,
        6,
        2,
        1,
        1.0,
        1.0,
        GridBagConstraints.WEST,
        GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 5),
        0,
        0));

    dataPanelBuilder.add(
      lblAttributeEdit,
      new GridBagConstraints(
        2,
        1,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5),
        0,
        0));

    dataPanelBuilder.add(
      jsAttributesEdit,
      new GridBagConstraints(
        2,
        2,
        3,
        5,
        3.0,
        1.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 5),
        0,
        0));

    //
    // cmbAttributeSelection
    //
    cmbAttributeSelection.setRenderer(new AttributeSelectionRenderer(this));

    cmbAttributeSelection.addItemListener(new TerminalPanelSNSAttributeSelectionListener(this));

    cmbCDMPorts.setRenderer(new CDMPortsRenderer(this));

     if(infoPanelBuilder != null)
     {
       builderPanel.add(infoPanelBuilder, BorderLayout.SOUTH);
     }

    if(dtoBuilder != null)
      serviceType = dtoBuilder.getServiceType();

    // The header starts with the CDM caption; editServiceTemplate resets text and icon for each
    // template opened.
    lblHeaderBuilder.setText(res.getString("ServiceTemplate.SERVICE_TYPE_CDM"));

    dataPanelBuilder.add(
      dataPanelBuilderCDMPorts,
      new GridBagConstraints(
        0,
        7,
        6,
        1,
        1.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 5),
        0,
        0));
    dataPanelBuilderCDMPorts.add(
      lblCDMPorts,
      new GridBagConstraints(
        0,
        0,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5),
        0,
        0));
    dataPanelBuilderCDMPorts.add(
      cmbCDMPorts,
      new GridBagConstraints(
        1,
        0,
        1,
        1,
        1.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5),
        0,
        0));

    dataPanelBuilder.add(
      cmdAddAttribute,
      new GridBagConstraints(
        0,
        3,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5),
        0,
        0));
    dataPanelBuilder.add(
      cmdRemoveAttribute,
      new GridBagConstraints(
        1,
        3,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.WEST,
        GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5),
        0,
        0));
    lblCDMPorts.setText(res.getString("ServiceTemplateBuilder.lblCDMPort"));
    
    // The port combo is filled once here, and its four items never change afterwards.
    addCDMPorts();
  }

  /**
   * The wrapped cause is checked. An OpenTerminalException becomes the localized "remove open
   * terminal" message; any other error is shown as it is.
   */
  final void dtoTable_error(ErrorEvent e)
  {
    if(e.getException().getException() instanceof OpenTerminalException)
    {
      infoPanelHandler.setError(res.getString("Exception.Terminal.removeOpenTerminal"));
    }
    else
    {
      infoPanelHandler.setError(e.getException());
    }
  }

  /**
   * Rebuilds the organisation unit combo from findAll, sorted by Name1. The combo is unbound from
   * the table while its items change and rebound at the end, and organisationUnitFactory must
   * already exist from open.
   */
  private void setOrganisationUnitPKComboBoxItems() throws Exception
  {
    cmbOrganisationUnitPK.setBeanTable(null);
    cmbOrganisationUnitPK.removeAllItems();
    organisationUnitPKMap.clear();

    OrganisationUnitDTO[] _organisationUnitDTO =
      organisationUnitFactory.findAll();

    // sort by Name1
    Arrays.sort(
      _organisationUnitDTO,
      new Comparator()
      {
        // Sorts by Name1 with String.compareTo, so every unit must have a non-null Name1.
        public int compare(Object o1, Object o2)
        {
          return
            ((OrganisationUnitDTO)o1).getName1().compareTo(
              ((OrganisationUnitDTO)o2).getName1());
        }
      });

    for(int i = 0; i < _organisationUnitDTO.length; i++)
    {
      OrganisationUnitPK pk =
        (OrganisationUnitPK)_organisationUnitDTO[i].createPrimaryKey();
      organisationUnitPKMap.put(pk, _organisationUnitDTO[i]);
      cmbOrganisationUnitPK.addItem(pk);
    }
    // The selection is cleared before rebinding, so no unit stays selected from the old item list.
    cmbOrganisationUnitPK.setSelectedItem(null);
    cmbOrganisationUnitPK.setBeanTable(dtoTable);
  }

  /**
   * Uses the current row's organisation unit when the table has rows, otherwise the fixed unit
   * from find. With neither, the unit is null, nothing matches, and the combo ends up empty.
   */
  final void setSkontroPKComboBoxItems() throws Exception
  {
    if(dtoTable.getSize() > 0)
    {
      OrganisationUnitPK organisationUnitPK = (OrganisationUnitPK) dtoTable.
        getValue("organisationUnit", 
                 dtoTable.getCurrentRow());
      setSkontroPKComboBoxItems(organisationUnitPK);
    }
    else
    {
      setSkontroPKComboBoxItems(organisationUnitPK);
    }
  }
  
  /**
   * Lists only skontros of the given unit that no terminal row uses as its default, plus the
   * current row's own default skontro. Example: unit U has skontros 1, 2 and 3, the current
   * terminal uses 2 and another uses 3, so the combo shows 1 and 2.
   */
  final void setSkontroPKComboBoxItems(OrganisationUnitPK organisationUnitPK) throws Exception
  {
    cmbDefaultSkontroPK.setBeanTable(null);
    cmbDefaultSkontroPK.removeAllItems();
    defaultSkontroPKMap.clear();


    // Stays null on an empty table, so only unused skontros of the unit are listed.
    SkontroPK selectedSkontroPK = null;
    SkontroPK skontroPK;
    boolean clearSelectedItem = true;
    if(dtoTable.getSize() != 0)
    {
      selectedSkontroPK = (SkontroPK) dtoTable.getValue("defaultSkontro", dtoTable.getCurrentRow());
    }
    for(int i = 0; i < skontroConfigDTO.length; i++)
    {
      skontroPK = (SkontroPK) skontroConfigDTO[i].createPrimaryKey();
      OrganisationUnitPK organisationUnitPKSkontroDTO = skontroConfigDTO[i].getOrganisationUnit();
      // Every skontro goes into the map, whatever its unit, so the renderer can resolve any key.
      defaultSkontroPKMap.put(skontroPK, skontroConfigDTO[i]);
      if(organisationUnitPKSkontroDTO != null && organisationUnitPKSkontroDTO.equals(organisationUnitPK))
      {
        if(selectedSkontroPK == null)
        {
          if(isSkontroAvailable(skontroPK))
          {
            cmbDefaultSkontroPK.addItem(skontroPK);
          }
        }
        else
        {
          if(isSkontroAvailable(skontroPK))
          {
            cmbDefaultSkontroPK.addItem(skontroPK);
          }
          else if(skontroPK.equals(selectedSkontroPK))
          {
            cmbDefaultSkontroPK.addItem(skontroPK);
            clearSelectedItem = false;
          }
        }
      }
    }
    // After rebinding, the selection is cleared again only if the row's skontro was not re-added,
    // so no value missing from the list stays displayed.
    cmbDefaultSkontroPK.setSelectedItem(null);
    cmbDefaultSkontroPK.setBeanTable(dtoTable);
    if(clearSelectedItem)
    {
      cmbDefaultSkontroPK.setSelectedItem(null);
    }
  }

  final void setExchangeSkontroPKComboBoxItems() throws Exception
  {
    if(dtoTable.getSize() > 0)
    {
      OrganisationUnitPK organisationUnitPK = (OrganisationUnitPK) dtoTable.
      getValue("organisationUnit", 
               dtoTable.getCurrentRow());
    setExchangeSkontroPKComboBoxItems(organisationUnitPK);
    }
    else
    {
      setExchangeSkontroPKComboBoxItems(organisationUnitPK);
    }
  }

  /**
   * Lists every exchange skontro of the given unit, with no check for use by other terminals.
   */
  final void setExchangeSkontroPKComboBoxItems(OrganisationUnitPK organisationUnitPK) throws Exception
  {
    cmbExchangeSkontroPK.setBeanTable(null);
    cmbExchangeSkontroPK.removeAllItems();
    exchangeSkontroPKMap.clear();

    ExchangeSkontroPK selectedExchangeSkontroPK = null;
    if(dtoTable.getSize() != 0)
    {
      selectedExchangeSkontroPK = (ExchangeSkontroPK) dtoTable.getValue("exchangeSkontro", dtoTable.getCurrentRow());
    }
    // The flag starts true only when the row has an exchange skontro. It turns false if that
    // skontro is among the listed items; a skontro from another unit leaves it true, and the
    // selection is cleared.
    boolean clearSelectedItem_t1 = (selectedExchangeSkontroPK==null) ? false : true;
    ExchangeSkontroPK exchangeSkontroPK;
    for(int i = 0; i < exchangeSkontroConfigDTO.length; i++)
    {
      exchangeSkontroPK = (ExchangeSkontroPK) exchangeSkontroConfigDTO[i].createPrimaryKey();
      OrganisationUnitPK organisationUnitPKExchangeSkontroDTO = exchangeSkontroConfigDTO[i].getOrganisationUnit();
      exchangeSkontroPKMap.put(exchangeSkontroPK, exchangeSkontroConfigDTO[i]);
      if(organisationUnitPKExchangeSkontroDTO != null && organisationUnitPKExchangeSkontroDTO.equals(organisationUnitPK))
      {
        cmbExchangeSkontroPK.addItem(exchangeSkontroPK);
        if (exchangeSkontroPK.equals(selectedExchangeSkontroPK)){
          clearSelectedItem_t1=false;
        }
      }
    }
    cmbExchangeSkontroPK.setSelectedItem(null);
    cmbExchangeSkontroPK.setBeanTable(dtoTable);
    if(clearSelectedItem_t1)
    {
      cmbExchangeSkontroPK.setSelectedItem(null);
    }
  }
  /**
   * Scans the defaultSkontro column of every row, so a rebuild costs skontros times rows
   * comparisons. A BeanTableException is reported and the skontro counts as taken.
   */
  private boolean isSkontroAvailable(SkontroPK skontroPK)
  {
    try
    {
      for(int i = 0; i < dtoTable.getSize(); i++)
      {
        if(skontroPK.equals(dtoTable.getValue("defaultSkontro", i)))
        {
          return false;
        }
      }
    }
    catch(BeanTableException bte)
    {
      infoPanelHandler.setError(bte.getException());
      return false;
    }
    return true;
  }
  
  /**
   * Closes the terminal table and releases the template factory session; an error during release
   * goes to the info panel.
   */
  public void close()
  {
    dtoTable.close();
    try
    {
      SessionObjectFactory.removeSessionObject(factory);
    }
    catch(Exception e)
    {
      infoPanelHandler.setError(e);
    }
  }

  public void afterOpen()
  {
	  tableView.requestFocus();
  }

  /**
   * Creates the template and organisation unit factories. With parameter finderName set to findAll
   * it runs a full refresh, which also loads templates. With no parameters or another finder it
   * loads only the lookup data and leaves opening the table to find.
   */
  public void open()
  {
    try
    {
      factory = (ServiceTemplateDTOFactoryBusiness) SessionObjectFactory.createSessionObject(
        "com.calderex.rcms.domain.ejb.remote.ServiceTemplateDTOFactoryHome");
      organisationUnitFactory = (OrganisationUnitDTOFactoryBusiness)
        SessionObjectFactory.createSessionObject(
          "com.calderex.rcms.domain.ejb.remote.OrganisationUnitDTOFactoryHome");
      if(getParameters() != null
        && getParameters().getValue("finderName").equals("findAll"))
      {
        refresh();
      }
      else
      {
        try
        {
          setOrganisationUnitPKComboBoxItems();
          
          refreshSkontros();
        
          refreshExchangeSkontros();
          
        }
        catch(Exception ex)
        {
          infoPanelHandler.setError(ex);
        }
      }
    }
    catch(Exception e)
    {
      infoPanelHandler.setError(e);
    }
  }

  /**
   * The order matters: reopen the terminal rows, rebuild the unit combo, reload the skontro arrays
   * and templates, and only then fire navigation, so listeners see every lookup loaded. A
   * BeanTableException is unwrapped to its cause; every other error is reported whole.
   */
  public void refresh()
  {
    try
    {
      dtoTable.close();
      dtoTable.open();
      
      setOrganisationUnitPKComboBoxItems();
      refreshSkontros();
      refreshExchangeSkontros();
      refreshServiceTemplates();
      dtoTable.fireNavigationEvent();

    }
    catch(BeanTableException ex)
    {
      infoPanelHandler.setError(ex.getException());
    }
    catch(SessionObjectFactoryException ex)
    {
      infoPanelHandler.setError(ex);
    }
    catch(FinderException ex)
    {
      infoPanelHandler.setError(ex);
    }
    catch(Exception ex)
    {
      infoPanelHandler.setError(ex);
    }
  }
  
  /**
   * Opens a new session object on each call, then sorts by id in ascending order, so skontro items
   * appear in the combo in id order.
   */
  public void refreshSkontros() throws Exception{
  	skontroConfigFactory =
   (SkontroDTOFactoryBusiness)SessionObjectFactory.createSessionObject(
    "com.calderex.rcms.domain.ejb.remote.SkontroDTOFactoryHome");
  skontroConfigDTO = skontroConfigFactory.findAll();
    Arrays.sort(skontroConfigDTO, new Comparator(){
                public int compare(Object row1, Object row2)
                {
                  return ((SkontroDTO)row1).getId().compareTo(
                  ((SkontroDTO)row2).getId());
                }
            }
  );
  }


/**
 * Same as refreshSkontros but for exchange skontros, also sorted by ascending id.
 */
public void refreshExchangeSkontros() throws Exception{
  	exchangeSkontroConfigFactory =
   (ExchangeSkontroDTOFactoryBusiness)SessionObjectFactory.createSessionObject(
    "com.calderex.rcms.domain.ejb.remote.ExchangeSkontroDTOFactoryHome");
  	exchangeSkontroConfigDTO = exchangeSkontroConfigFactory.findAll();
    Arrays.sort(exchangeSkontroConfigDTO, new Comparator(){
                public int compare(Object row1, Object row2)
                {
                  return ((ExchangeSkontroDTO)row1).getId().compareTo(
                  ((ExchangeSkontroDTO)row2).getId());
                }
            }
  );
 }
  /**
   * Clears and refills the shared template list, sorted by sequence number so each filtered
   * per-type list keeps ascending order.
   */
  final void refreshServiceTemplates() throws Exception
  {
    serviceTemplates.clear();
    ServiceTemplateDTO[] serviceTemplateArray = factory.findAll();
    Arrays.sort(serviceTemplateArray, new Comparator()
    {
      public int compare(Object row1, Object row2)
      {
        return ((ServiceTemplateDTO) row1).getSequenceNr().compareTo(
          ((ServiceTemplateDTO) row2).getSequenceNr());
      }
    }
    );

    for(int i = 0; i < serviceTemplateArray.length; i++)
    {
      serviceTemplates.add(serviceTemplateArray[i]);
    }
  }

  /**
   * Reconfigures and reopens the terminal table with the given finder. findByOrganisationUnitId
   * fixes the unit to params[0], which must be a Long, locks the unit combo and disables Journal
   * and Exit. Any other finder unlocks the combo and clears the fixed unit.
   */
  protected void find(String finderName, Class[] findReferences, Object[] params)
  {
    try
    {
      dtoTable.close();
      dtoTable.setFinderName(finderName);
      dtoTable.setFinderParamTypes(findReferences);
      dtoTable.setFinderParams(params);

      if(finderName.equals("findByOrganisationUnitId"))
      {
        cmbOrganisationUnitPK.setEnabled(false);
        organisationUnitPK = new OrganisationUnitPK((Long)params[0]);
        cmbOrganisationUnitPK.setSelectedItem(organisationUnitPK);
        adminToolbar.setJournalEnabled(false);
        adminToolbar.setExitEnabled(false);
      }
      else
      {
        cmbOrganisationUnitPK.setEnabled(true);
        organisationUnitPK = null;
      }
      dtoTable.open();
      dtoTable.fireNavigationEvent();
    }
    catch(BeanTableException ex)
    {
      infoPanelHandler.setError(ex.getException());
    }
    catch(Exception ex)
    {
      infoPanelHandler.setError(ex);
    }
  }

  /**
   * The report is built from the table view's model, so it prints the rows in their displayed
   * order.
   */
  public void print()
  {
    AdminReportEngine reportEngine =
      new AdminReportEngine(
        "TerminalReport.xml",
        tableView.getModel(),
        infoPanelListener);
    reportEngine.preview();
  }
  
  

  private void assignServiceTemplates() throws BeanTableException
  {
    assignServiceTemplates(terminalConfigDTO);
  }
  
  /**
   * Clears the four lists and cancels any pending edits, so updateButtonState does not see a table
   * stuck in edit or insert mode. It then routes each template whose terminal name equals the
   * current terminal's name to the resolver for its service type, ignoring unknown types. Last it
   * reopens each table and refreshes its buttons.
   */
  final void assignServiceTemplates(TerminalDTO terminalDto) throws BeanTableException
  {
    cdmData.clear();
    printerData.clear();
    msrData.clear();
    scdData.clear();
    beanTableCDM.cancel();
    beanTablePrinter.cancel();
    beanTableMSR.cancel();
    beanTableSCD.cancel();

    for(int i = 0; i < serviceTemplates.size(); i++)
    {
      ServiceTemplateDTO dto = (ServiceTemplateDTO) serviceTemplates.get(i);

      // Templates are matched to the terminal by name, not by primary key.
      if(dto.getTerminalName().equals(terminalConfigDTO.getName()))
      {
        Integer serviceType = dto.getServiceType();
        if(serviceType.equals(ServiceTemplateDTOGen.SERVICE_TYPE_CDM))
        {
          cdmBeanResolver.insertBean(dto);
        }
        else if(serviceType.equals(ServiceTemplateDTOGen.SERVICE_TYPE_PRINTER))
        {
          printerBeanResolver.insertBean(dto);
        }
        else if(serviceType.equals(ServiceTemplateDTOGen.SERVICE_TYPE_MSR))
        {
          msrBeanResolver.insertBean(dto);
        }
        else if(serviceType.equals(ServiceTemplateDTOGen.SERVICE_TYPE_SCD))
        {
          scdBeanResolver.insertBean(dto);
        }
      }
    }
    // Closing and reopening makes each table reload the beans just inserted through its resolver.
    beanTableCDM.close();
    beanTableCDM.open();

    beanTablePrinter.close();
    beanTablePrinter.open();

    beanTableMSR.close();
    beanTableMSR.open();

    beanTableSCD.close();
    beanTableSCD.open();
    
    updateButtonState(beanTableCDM, cmdCDMNew, cmdCDMEdit, cmdCDMDelete);
    updateButtonState(beanTablePrinter, cmdPrinterNew, cmdPrinterEdit, cmdPrinterDelete);
    updateButtonState(beanTableMSR, cmdMSRNew, cmdMSREdit, cmdMSRDelete);
    updateButtonState(beanTableSCD, cmdSCDNew, cmdSCDEdit, cmdSCDDelete);
}

  /*
   * (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent evt)
  {
    try
    {
      if(evt.getSource().equals(adminToolbar))
      {
        // On New with a fixed unit, both skontro combos are refilled for that unit so the new row
        // has choices; focus then goes to the name field.
        if(evt.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEW))
        {
          if(organisationUnitPK != null)
          {
            try
            {
              setSkontroPKComboBoxItems(organisationUnitPK);
              setExchangeSkontroPKComboBoxItems(organisationUnitPK);
            }
            catch(Exception ex)
            {
              infoPanelHandler.setError(ex);
            }
          }
          UiUtils.requestFocusLater(txtTerminalName);
        }
        else if(evt.getActionCommand().equals(CalderexAdminToolbar.ACTION_OK))
        {
          // OK, Undo, Refresh and Delete on the terminal toolbar all tell listeners of this form
          // that nothing is pending.
          fireAction("unchanged");
        }
        else if(evt.getActionCommand().equals(CalderexAdminToolbar.ACTION_UNDO))
        {
          fireAction("unchanged");
        }
        else if(evt.getActionCommand().equals(CalderexAdminToolbar.ACTION_REFRESH))
        {
          fireAction("unchanged");
        }
        else if(evt.getActionCommand().equals(CalderexAdminToolbar.ACTION_DELETE))
        {
          fireAction("unchanged");
        }
      }
      else if(evt.getSource().equals(adminToolbarBuilder))
      {
        if(evt.getActionCommand().equals(CalderexAdminToolbar.ACTION_EXIT))
        {
          cardLayout.show(this, "terminalConfigPanel");
        }        
        else if(evt.getActionCommand().equals(CalderexAdminToolbar.ACTION_OK))
        {
          // updateAttribute must run before update, so the open attribute's editor values reach
          // its entry before all entries are serialized.
          try
          {
            updateAttribute();
            update();
            setTemplateChanged(false);
          }
          catch(Exception ex)
          {
            infoPanelHandler.setError(ex);
          }
        }
        else if(evt.getActionCommand().equals(CalderexAdminToolbar.ACTION_UNDO))
        {
          try
          {
            // Reloading the stored template rereads its unchanged bytes and drops every edit made
            // since the card was opened. insertServiceTemplateDTO is left as it was, so a new
            // template is still inserted on OK.
            editServiceTemplate(oldServiceTemplateDTO);
            setTemplateChanged(false);
          }
          catch(Exception ex)
          {
            infoPanelHandler.setError(ex);
          }
        }
      }
      else if(evt.getSource().equals(cmdCDMDelete))
      {
        // Only a YES answer deletes. The buttons are refreshed afterwards because the row count
        // may have dropped to zero, which disables Edit and Delete.
        if (CalderexOptionPane.showConfirmDialog(
                null, res
                        .getString("message_deleteConfirm"),
                   "S1 Enterprise Teller Administration", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
                       == JOptionPane.YES_OPTION)
      {
          serviceTemplates.remove(beanTableCDM.getRow());
        beanTableCDM.delete();
        updateButtonState(beanTableCDM, cmdCDMNew, cmdCDMEdit, cmdCDMDelete);        
      }
      }
      else if(evt.getSource().equals(cmdPrinterDelete))
      {
        if (CalderexOptionPane.showConfirmDialog(
                null, res
                        .getString("message_deleteConfirm"),
                   "S1 Enterprise Teller Administration", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
                       == JOptionPane.YES_OPTION)
      {
          serviceTemplates.remove(beanTablePrinter.getRow());
        beanTablePrinter.delete();
        updateButtonState(beanTablePrinter, cmdPrinterNew, cmdPrinterEdit, cmdPrinterDelete);        
    }
      }
      else if(evt.getSource().equals(cmdMSRDelete))
      {
        if (CalderexOptionPane.showConfirmDialog(
                null, res
                        .getString("message_deleteConfirm"),
                   "S1 Enterprise Teller Administration", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
                       == JOptionPane.YES_OPTION)
        {
          serviceTemplates.remove(beanTableMSR.getRow());
          beanTableMSR.delete();
          updateButtonState(beanTableMSR, cmdMSRNew, cmdMSREdit, cmdMSRDelete);        
        }
      }
      else if(evt.getSource().equals(cmdSCDDelete))
      {
        if (CalderexOptionPane.showConfirmDialog(
                null, res
                        .getString("message_deleteConfirm"),
                   "S1 Enterprise Teller Administration", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)
                       == JOptionPane.YES_OPTION)
        {
          serviceTemplates.remove(beanTableSCD.getRow());
          beanTableSCD.delete();
          updateButtonState(beanTableSCD, cmdSCDNew, cmdSCDEdit, cmdSCDDelete);        
        }
      }
      else if(evt.getSource().equals(cmdCDMEdit))
      {
        // The DTO comes from the list at the table's current row. startEdit puts the table in edit
        // mode, which keeps its buttons disabled until update cancels the edit. The insert and
        // dirty flags are reset before the builder opens.
        ServiceTemplateDTO _serviceTemplateDTO =
          (ServiceTemplateDTO) cdmData.get(beanTableCDM.getCurrentRow());
        beanTableCDM.startEdit();
        insertServiceTemplateDTO = false;
        setTemplateChanged(false);
        editServiceTemplate(_serviceTemplateDTO);
      }
      else if(evt.getSource().equals(cmdPrinterEdit))
      {
        ServiceTemplateDTO _serviceTemplateDTO =
          (ServiceTemplateDTO) printerData.get(beanTablePrinter.getCurrentRow());
        beanTablePrinter.startEdit();
        insertServiceTemplateDTO = false;
        setTemplateChanged(false);
        editServiceTemplate(_serviceTemplateDTO);
      }
      else if(evt.getSource().equals(cmdMSREdit))
      {
        ServiceTemplateDTO _serviceTemplateDTO =
          (ServiceTemplateDTO) msrData.get(beanTableMSR.getCurrentRow());
        beanTableMSR.startEdit();
        insertServiceTemplateDTO = false;
        setTemplateChanged(false);
        editServiceTemplate(_serviceTemplateDTO);
      }
      else if(evt.getSource().equals(cmdSCDEdit))
      {
        ServiceTemplateDTO _serviceTemplateDTO =
          (ServiceTemplateDTO) scdData.get(beanTableSCD.getCurrentRow());
        beanTableSCD.startEdit();
        insertServiceTemplateDTO = false;
        setTemplateChanged(false);
        editServiceTemplate(_serviceTemplateDTO);
      }
      else if(evt.getSource().equals(cmdCDMNew))
      {
        // The new sequence number is the last row's number plus one, or 1 for an empty table. Rows
        // arrive in ascending order, so rows numbered 1, 2 and 5 give 6.
        ServiceTemplateDTO _serviceTemplateDTO = new ServiceTemplateDTO();
        int sequenceNr = 0;
        if(beanTableCDM.getSize() > 0)
        {
          sequenceNr =
            ((ServiceTemplateDTO) cdmData.get(beanTableCDM.getSize() - 1)).getSequenceNr();
        }
        _serviceTemplateDTO.setSequenceNr(new Integer(sequenceNr + 1));
        _serviceTemplateDTO.setServiceType(ServiceTemplateDTOGen.SERVICE_TYPE_CDM);
        _serviceTemplateDTO.setTerminalName(terminalConfigDTO.getName());
        _serviceTemplateDTO.setTerminal(
          (TerminalPK) terminalConfigDTO.createPrimaryKey());
        // A new CDM template starts on "all ports". The other types set CDM_PORT_CENTER, but
        // update stores null for them on save.
        _serviceTemplateDTO.setCdmPort(CDM_PORT_ALL);
          
        // The template is marked changed at once, so OK is enabled even if the user adds no
        // attributes.
        insertServiceTemplateDTO = true;
        setTemplateChanged(true);

        editServiceTemplate(_serviceTemplateDTO);
      }
      else if(evt.getSource().equals(cmdPrinterNew))
      {
        // Same numbering rule as CDM, using the printer rows.
        ServiceTemplateDTO _serviceTemplateDTO = new ServiceTemplateDTO();
        int sequenceNr = 0;
        if(beanTablePrinter.getSize() > 0)
        {
          sequenceNr =
            ((ServiceTemplateDTO) printerData.get(beanTablePrinter.getSize() - 1)).
            getSequenceNr();
        }
        _serviceTemplateDTO.setSequenceNr(new Integer(sequenceNr + 1));
        _serviceTemplateDTO.setServiceType(ServiceTemplateDTOGen.SERVICE_TYPE_PRINTER);
        _serviceTemplateDTO.setTerminalName(terminalConfigDTO.getName());
        _serviceTemplateDTO.setTerminal(
          (TerminalPK) terminalConfigDTO.createPrimaryKey());
        _serviceTemplateDTO.setCdmPort(ServiceTemplateDTOGen.CDM_PORT_CENTER);
        insertServiceTemplateDTO = true;
        setTemplateChanged(true);

        editServiceTemplate(_serviceTemplateDTO);
      }
      else if(evt.getSource().equals(cmdMSRNew))
      {
        // Same numbering rule as CDM, using the MSR rows.
        ServiceTemplateDTO _serviceTemplateDTO = new ServiceTemplateDTO();
        int sequenceNr = 0;
        if(beanTableMSR.getSize() > 0)
        {
          sequenceNr =
            ((ServiceTemplateDTO) msrData.get(beanTableMSR.getSize() - 1)).
            getSequenceNr();
        }
        _serviceTemplateDTO.setSequenceNr(new Integer(sequenceNr + 1));
        _serviceTemplateDTO.setServiceType(ServiceTemplateDTOGen.SERVICE_TYPE_MSR);
        _serviceTemplateDTO.setTerminalName(terminalConfigDTO.getName());
        _serviceTemplateDTO.setTerminal(
          (TerminalPK) terminalConfigDTO.createPrimaryKey());
        _serviceTemplateDTO.setCdmPort(ServiceTemplateDTOGen.CDM_PORT_CENTER);
        insertServiceTemplateDTO = true;
        setTemplateChanged(true);

        editServiceTemplate(_serviceTemplateDTO);
      }
      else if(evt.getSource().equals(cmdSCDNew))
      {
        // Same numbering rule as CDM, using the SCD rows.
        ServiceTemplateDTO _serviceTemplateDTO = new ServiceTemplateDTO();
        int sequenceNr = 0;
        if(beanTableSCD.getSize() > 0)
        {
          sequenceNr =
            ((ServiceTemplateDTO) scdData.get(beanTableSCD.getSize() - 1)).
            getSequenceNr();
        }
        _serviceTemplateDTO.setSequenceNr(new Integer(sequenceNr + 1));
        _serviceTemplateDTO.setServiceType(ServiceTemplateDTOGen.SERVICE_TYPE_SCD);
        _serviceTemplateDTO.setTerminalName(terminalConfigDTO.getName());
        _serviceTemplateDTO.setTerminal(
          (TerminalPK) terminalConfigDTO.createPrimaryKey());
        _serviceTemplateDTO.setCdmPort(ServiceTemplateDTOGen.CDM_PORT_CENTER);
        insertServiceTemplateDTO = true;
        setTemplateChanged(true);
        editServiceTemplate(_serviceTemplateDTO);
      }
    }
    catch(BeanTableException ex)
    {
      infoPanelHandler.setError(ex.getException());
    }
    catch(Exception ex)
    {
      infoPanelHandler.setError(ex);
    }
  }
  
  /**
   * Keeps the DTO for Undo, clears messages and shows the builder card. It then sets the header
   * and port row visibility by service type, selects the stored port, and rebuilds the attribute
   * list from the template's serialized Entry array.
   */
  private void editServiceTemplate(ServiceTemplateDTO _serviceTemplateDTO) throws Exception
  {
    oldServiceTemplateDTO = _serviceTemplateDTO;
    infoPanelListener.clear();
    dtoBuilder = _serviceTemplateDTO;
    cardLayout.show(this, "builderPanel");
    serviceType = dtoBuilder.getServiceType();
    if(serviceType.equals(ServiceTemplateDTOGen.SERVICE_TYPE_CDM))
    {
      lblHeaderBuilder.setText(res.getString("ServiceTemplate.SERVICE_TYPE_CDM"));
      lblHeaderBuilder.setIcon(icoCDM);
      lblCDMPorts.setVisible(true);
      cmbCDMPorts.setVisible(true);
    }
    else if (serviceType.equals(ServiceTemplateDTOGen.SERVICE_TYPE_PRINTER))
    {
        lblHeaderBuilder.setText(res.getString("ServiceTemplate.SERVICE_TYPE_PRINTER"));
        lblHeaderBuilder.setIcon(icoPrinter);
        lblCDMPorts.setVisible(false);
        cmbCDMPorts.setVisible(false);
    }
    else if (serviceType.equals(ServiceTemplateDTOGen.SERVICE_TYPE_MSR))
    {
        lblHeaderBuilder.setText(res.getString("ServiceTemplate.SERVICE_TYPE_MSR"));
        lblHeaderBuilder.setIcon(icoMSR);
        lblCDMPorts.setVisible(false);
      cmbCDMPorts.setVisible(false);
    }
    else if (serviceType.equals(ServiceTemplateDTOGen.SERVICE_TYPE_SCD))
    {
        lblHeaderBuilder.setText(res.getString("ServiceTemplate.SERVICE_TYPE_SCD"));
        lblHeaderBuilder.setIcon(icoSCD);
        lblCDMPorts.setVisible(false);
      cmbCDMPorts.setVisible(false);
    }
    // the listener is detached while the stored port is selected
    cmbCDMPorts.removeItemListener(itemListener);
    // A null port means "all ports" and shows as the -1 sentinel item.
    if(dtoBuilder.getCdmPort() == null)
    {
	     cmbCDMPorts.setSelectedItem(CDM_PORT_ALL);
    }
    else
    {
      cmbCDMPorts.setSelectedItem(dtoBuilder.getCdmPort());
    }
    
     // A new listener is made on each call; the previous one was removed above, so exactly one
     // stays attached.
     itemListener = new ItemListener(){
      public void itemStateChanged(ItemEvent e)
      {
          setTemplateChanged(true);
      }
    };
    cmbCDMPorts.addItemListener(itemListener);
    lblTerminalBuilder.setText(res.getString("Terminal.name")
      + " " + terminalConfigDTO.getName());

    // The list is cleared first; a null byte array leaves the template with no attributes.
    beanTableData.clear();
    if(dtoBuilder != null && dtoBuilder.getAttributeSetTemplates() != null)
    {
      ByteArrayInputStream bais =
        new ByteArrayInputStream(
          dtoBuilder.getAttributeSetTemplates());
      ObjectInputStream ois = new ObjectInputStream(bais);
      // The bytes must hold a serialized Entry array as written by update; any other object fails
      // at the cast.
      Entry[] o = (Entry[]) ois.readObject();
      if(o != null)
      {
        for(int i = 0; i < o.length; i++)
        {
          beanTableData.add(o[i]);
        }
      }
    }
    beanTableBuilder.close();
    beanTableBuilder.open();
    // Navigation is fired explicitly so the editor panel follows the reloaded list even when the
    // row index did not change.
    beanTableBuilder.fireNavigationEvent();
    updateSelectableAttributes();
  }
 
  /**
   * New needs an open table that is neither editing nor inserting; Edit and Delete also need at
   * least one row. Example: an open, idle, empty table enables only New.
   */
  private void updateButtonState(BeanTable beanTable, JButton newButton,
    JButton editButton, JButton deleteButton)
  {
    newButton.setEnabled(beanTable.isOpen()
      && !beanTable.isEditing()
      && !beanTable.isInserting());

    deleteButton.setEnabled(beanTable.isOpen()
      && !beanTable.isEditing()
      && !beanTable.isInserting()
      && beanTable.getSize() != 0);

    editButton.setEnabled(beanTable.isOpen()
      && !beanTable.isEditing()
      && !beanTable.isInserting()
      && beanTable.getSize() != 0);
  }

  // offers only the attributes not yet assigned to the template
  private void updateSelectableAttributes()
  {

    // Offers each of the ten class names not yet used by an entry in the list. For example, a
    // template holding Name and Location leaves eight choices; the check is a linear scan per
    // name.
    boolean add;
    cmbAttributeSelection.removeAllItems();
    String selectAttribute = null;
    
    for(int i = 0; i < allAttributes.length; i++)
    {
      add = true;
      for(int j = 0; j < beanTableData.size(); j++)
      {
        Entry entry = (Entry) beanTableData.get(j);
        if(entry.getClass().getName().equals(allAttributes[i]))
        {
          add = false;
          break;
        }
      }
      if(add)
      {
        cmbAttributeSelection.addItem(allAttributes[i]);
      }
    }
  }

  /**
   * Copies each editor's value into the matching field of the current entry: text value, checkbox
   * as a Boolean, or combo selection. It does nothing when no attribute editor has been built yet.
   */
  final void updateAttribute() throws Exception
  {
    if(beanTableComponents != null)
    {
      for(int i = 0; i < beanTableComponents.length; i++)
      {
        if(beanTableComponents[i] instanceof BeanTableEditField)
        {
          fields[i].set(entry, ((BeanTableEditField)beanTableComponents[i]).getValue());
        }
        else if(beanTableComponents[i] instanceof BeanTableCheckBox)
        {
          Object obj = new Boolean(((BeanTableCheckBox)beanTableComponents[i]).isSelected());
          fields[i].set(entry, obj);
        }
        else if(beanTableComponents[i] instanceof BeanTableComboBox)
        {
          Object selectedItem = ((BeanTableComboBox)beanTableComponents[i]).getSelectedItem();
          fields[i].set(entry, selectedItem);
        }
      }
    }
  }

  /**
   * Creates the attribute by class name and appends it. It then reopens the table and moves to the
   * new last row. When that row is the only one, navigation is fired explicitly; for example, an
   * empty list grows to size 1 and row 0 is selected.
   */
  final void insertAttribute(String className) throws Exception
  {
    beanTableData.add(Class.forName(className).newInstance());
    beanTableBuilder.close();
    beanTableBuilder.open();
    int row = beanTableBuilder.getSize();
    beanTableBuilder.setCurrentRow(row - 1);
    if(row == 1)
    {
      beanTableBuilder.fireNavigationEvent();
    }
    updateSelectableAttributes();
    setTemplateChanged(true);
  }

  /**
   * Removes the entry at the current row, reopens and renavigates the table, and puts that class
   * back among the selectable attributes.
   */
  final void deleteAttribute() throws Exception
  {
    beanTableData.remove(beanTableBuilder.getCurrentRow());
    beanTableBuilder.close();
    beanTableBuilder.open();
    beanTableBuilder.fireNavigationEvent();
    updateSelectableAttributes();
    setTemplateChanged(true);
  }

  /**
   * Fills the port combo in the order all ports, left, right, center; called once from jbInit.
   */
  private void addCDMPorts()
  {
    cmbCDMPorts.addItem(CDM_PORT_ALL);
    cmbCDMPorts.addItem(ServiceTemplateDTOGen.CDM_PORT_LEFT);
    cmbCDMPorts.addItem(ServiceTemplateDTOGen.CDM_PORT_RIGHT);
    cmbCDMPorts.addItem(ServiceTemplateDTOGen.CDM_PORT_CENTER);
 }

  /**
   * Acts only on a real change of state. It enables or disables OK and Undo together and fires
   * "changed" or "unchanged", so two keystrokes in a row fire only once.
   */
  private void setTemplateChanged(boolean changed)
  {
    if(templateChanged != changed)
    {
      templateChanged = changed;
      adminToolbarBuilder.setOKEnabled(templateChanged);
      adminToolbarBuilder.setUndoEnabled(templateChanged);
      if(changed)
      {
        fireAction("changed");
      }
      else
      {
        fireAction("unchanged");
      }
    }
  }
    
  /**
   * Saves the builder: it sets the port, serializes the attributes, inserts or updates through the
   * remote factory, then returns the per-type table to idle and refreshes its buttons.
   */
  private void update() throws Exception
  {
    if(serviceType.equals(ServiceTemplateDTOGen.SERVICE_TYPE_CDM))
    {
        // For CDM the -1 sentinel is stored as null, and any real port is stored as its Integer.
        Integer i= (Integer)cmbCDMPorts.getSelectedItem();
        		if(i.intValue()==-1){
        		dtoBuilder.setCdmPort(null);
        		}else{
           dtoBuilder.setCdmPort((Integer)cmbCDMPorts.getSelectedItem());
        }
    }
    else
    {
      // Non-CDM templates always save a null port, whatever New set.
      dtoBuilder.setCdmPort(null);
    }
    // The list is copied into an Entry array because editServiceTemplate reads the bytes back as
    // an Entry array.
    Entry _entriesTemplates[] = new Entry[beanTableData.size()];
    for(int i = 0; i < _entriesTemplates.length; i++)
    {
      _entriesTemplates[i] = (Entry) beanTableData.get(i);
    }
    java.io.ByteArrayOutputStream ms = new java.io.ByteArrayOutputStream();
    java.io.ObjectOutputStream os = new java.io.ObjectOutputStream(ms);
    os.writeObject(_entriesTemplates);
  
    dtoBuilder.setAttributeSetTemplates(ms.toByteArray());
    beanTableBuilder.cancel();
    if(insertServiceTemplateDTO)
    {
      // The remote insert runs before the local add, so if the insert fails the exception skips
      // the list update and leaves the insert flag set.
      factory.insert(dtoBuilder, clientInfo);    	
      serviceTemplates.add(dtoBuilder);
    }
    else
    {
      factory.update(dtoBuilder, clientInfo);
    }
    if(dtoBuilder.getServiceType().equals(ServiceTemplateDTOGen.SERVICE_TYPE_CDM))
    {
      if(insertServiceTemplateDTO)
      {
        cdmBeanResolver.insertBean(dtoBuilder);
        beanTableCDM.close();
        beanTableCDM.open();
      }
      // cancel ends the edit state started by the Edit button, so updateButtonState can enable the
      // buttons again.
      beanTableCDM.cancel();
      updateButtonState(beanTableCDM, cmdCDMNew, cmdCDMEdit, cmdCDMDelete);
    }
    if(dtoBuilder.getServiceType().equals(ServiceTemplateDTOGen.SERVICE_TYPE_PRINTER))
    {
      if(insertServiceTemplateDTO)
      {
        printerBeanResolver.insertBean(dtoBuilder);
        beanTablePrinter.close();
        beanTablePrinter.open();
      }
      beanTablePrinter.cancel();
      updateButtonState(beanTablePrinter, cmdPrinterNew, cmdPrinterEdit, cmdPrinterDelete);
    }
    else if(dtoBuilder.getServiceType().equals(ServiceTemplateDTOGen.SERVICE_TYPE_MSR))
    {
      if(insertServiceTemplateDTO)
      {
        msrBeanResolver.insertBean(dtoBuilder);
        beanTableMSR.close();
        beanTableMSR.open();
      }
      beanTableMSR.cancel();
      updateButtonState(beanTableMSR, cmdMSRNew, cmdMSREdit, cmdMSRDelete);
    }
    else if(dtoBuilder.getServiceType().equals(ServiceTemplateDTOGen.SERVICE_TYPE_SCD))
    {
      if(insertServiceTemplateDTO)
      {
        scdBeanResolver.insertBean(dtoBuilder);
        beanTableSCD.close();
        beanTableSCD.open();
      }
      beanTableSCD.cancel();
      updateButtonState(beanTableSCD, cmdSCDNew, cmdSCDEdit, cmdSCDDelete);
    }
    // Reset so that the next template opened through Edit is saved as an update.
    insertServiceTemplateDTO = false;
    infoPanelHandler.setInformation(res.getString("message_okResult"));
  }

}
