/*
 * Builds an admin panel that moves journal records for one chosen acquisition date from the remote
 * journal service into text files in a chosen directory, deleting each terminal's records on the
 * server once they are written. Opening the panel loads the dates from the service. Start checks
 * that a directory and a date are chosen, then runs ProcessJournalThread, which works through that
 * date's terminals one by one. For each terminal it appends formatted records to a JOURNAL file
 * and progress lines to a LOG file. Progress lines wait in the shared lines buffer until
 * updateLogs copies them into the logs list on the Swing event thread. Stop sets a flag that the
 * worker reads before it starts each terminal.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.ejb.SessionObjectFactory;
import com.calderex.rcms.admin.AdminCentral;
import com.calderex.rcms.admin.remote.ProcessJournalBusiness;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexFileChooser;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexList;
import com.calderex.rcms.ui.CalderexScrollPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.JFileChooser;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class JournalProcessPanel extends AdminForm {
  private static final String PROPERTY_JOURNAL_PATH = "journal.path";
  private static final String FILE_TYPE_LOG = "LOG";
  private static final String FILE_TYPE_JOURNAL = "JOURNAL";
  private static final String FILE_SUFFIX = ".log";
  /**
   * Written as a full line around each terminal's block in both files, and at the end of the log
   * file.
   */
  private static final String RECORD_SEPARATOR =
      "--------------------------------------------------------------------------------";
  /**
   * Column offsets used by formatJournalEntries: the journal number starts at column 0, the state
   * text is padded to column 5, the time to column 10 and each text line to column 28.
   */
  private static final int POS_STATE = 5, POS_TIME = 10, POS_TEXT = 28;

  ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");
  /**
   * Holds the acquisition dates shown in lstDates; open fills it and cmdStart reads the selected
   * entry from lstDates.
   */
  ListDatesModel listDatesModel = new ListDatesModel(this);
  private ListLogsModel listLogsModel = new ListLogsModel(this);
  DateFormat df = DateFormat.getDateInstance();
  private DateFormat dtf = DateFormat.getDateTimeInstance();
  private Calendar cal = Calendar.getInstance();
  private ProcessJournalBusiness service;
  /**
   * Ends every line written to either file, so the files use the platform's line ending.
   */
  private String lineSeparator = System.getProperty("line.separator");
  /**
   * The worker from the last Start; cmdStop calls terminate on it, so Stop must stay disabled
   * until a worker exists.
   */
  private ProcessJournalThread processThread;
  /**
   * Progress lines that the worker thread adds and updateLogs drains on the event thread; the
   * worker blocks in invokeAndWait while the buffer is drained, so it is not adding lines at that
   * time.
   */
  private ArrayList lines = new ArrayList();

  CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();
  CalderexDataPanel dataPanel = new CalderexDataPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexInfoPanel infoPanel = new CalderexInfoPanel();
  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexLabelRequired lblPath = new CalderexLabelRequired();
  CalderexEditField txtPath = new CalderexEditField();
  CalderexButton cmdFileChooser = new CalderexButton();
  CalderexLabel lblDate = new CalderexLabel();
  CalderexLabel lblLog = new CalderexLabel();
  CalderexList lstDates = new CalderexList();
  CalderexScrollPane rsDates = new CalderexScrollPane(lstDates);
  CalderexList lstLogs = new CalderexList();
  CalderexScrollPane rsLogs = new CalderexScrollPane(lstLogs);
  CalderexFileChooser fileChooser = null;
  CalderexDataPanel calderexDataPanel1 = new CalderexDataPanel();
  CalderexButton cmdStart = new CalderexButton();
  CalderexButton cmdStop = new CalderexButton();
  
  /**
   * init runs before jbInit so the chooser and the path field are ready before the layout adds
   * them; an Exception from either step is only printed, which leaves the panel partly built.
   */
  public JournalProcessPanel()
  {
    try
    {
      init();
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * init
   */
  private void init()
  {
    // temporarily remove the security manager
    SecurityManager sMan = System.getSecurityManager();
    // The previous manager is saved and then put back at the end of init, so the null manager only
    // covers the chooser setup and the property reads.
    System.setSecurityManager(null);
    
    // setup the filechooser
    fileChooser = new CalderexFileChooser();
    // The journal.path system property gives the starting directory; without it the user's home
    // directory is used.
    if(System.getProperty(PROPERTY_JOURNAL_PATH) != null)
      txtPath.setText(System.getProperty(PROPERTY_JOURNAL_PATH));
    else
      txtPath.setText(System.getProperty("user.home"));
    
    // Making this path the chooser's selected file lets Start work at once, because getFileName
    // and cmdStart read the chooser's selection and not the text field.
    File file = new File(txtPath.getText());
    fileChooser.setSelectedFile(file);
    fileChooser.setCurrentDirectory(file);
    // The chooser's default filter is swapped for DirectoryFileFilter, so only directories are
    // offered.
    FileFilter ff = fileChooser.getFileFilter();
    fileChooser.removeChoosableFileFilter(ff);
    fileChooser.addChoosableFileFilter(new DirectoryFileFilter(this));
    // reset security manager
    System.setSecurityManager(sMan);
  }
  private void jbInit() throws Exception {
    // The home class is loaded on first use and kept in the static field, so later panels reuse
    // it; if the class cannot be found, classForName throws NoClassDefFoundError, which the
    // constructor's catch of Exception does not catch.
    service = (ProcessJournalBusiness) SessionObjectFactory
        .createSessionObject((processJournalHomeClass == null) ? (processJournalHomeClass = classForName("com.calderex.rcms.admin.ejb.remote.ProcessJournalHome"))
            : processJournalHomeClass);
    this.setLayout(gridBagLayout1);
    adminToolbar.setForm(this);
    // Every toolbar action except Exit is disabled here; cmdStart later turns Exit off while a
    // worker runs.
    adminToolbar.setNewEnabled(false);
    adminToolbar.setOKEnabled(false);
    adminToolbar.setUndoEnabled(false);
    adminToolbar.setRefreshEnabled(false);
    adminToolbar.setDeleteEnabled(false);
    adminToolbar.setFirstEnabled(false);
    adminToolbar.setNextEnabled(false);
    adminToolbar.setPreviousEnabled(false);
    adminToolbar.setLastEnabled(false);
    adminToolbar.setPrintEnabled(false);
    infoPanel.setMinimumSize(new Dimension(0, 60));
    lblHeader.setText(res.getString("JournalProcessPanel.lblHeader"));
    lblPath.setText(res.getString("JournalProcessPanel.lblPath"));
    lblPath.setLabelFor(txtPath);
    lblPath.setDisplayedMnemonic(res.getString("JournalProcessPanel.lblPath.mnemonic").charAt(0));
    lstDates.setModel(listDatesModel);
    lstDates.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    lstDates.setCellRenderer(new JournalProcessPanelDateRenderer(this));
    lstLogs.setModel(listLogsModel);
    // The field is display-only; the directory changes only through the chooser dialog, which
    // writes the chosen path back here.
    this.txtPath.setEnabled(false);
    this.cmdFileChooser.setText(res.getString("JournalProcessPanel.cmdFileChooser.text"));
    this.cmdFileChooser.setMnemonic(res.getString("JournalProcessPanel.cmdFileChooser.mnemonic")
        .charAt(0));
    this.cmdFileChooser.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cmdFileChooser_actionPerformed(e);
      }
    });
    lblDate.setText(res.getString("JournalProcessPanel.lblDate"));
    lblDate.setLabelFor(lstDates);
    lblDate.setDisplayedMnemonic(res.getString("JournalProcessPanel.lblDate.mnemonic").charAt(0));
    lblLog.setText(res.getString("JournalProcessPanel.lblLog"));
    lblLog.setLabelFor(lstLogs);
    lblLog.setDisplayedMnemonic(res.getString("JournalProcessPanel.lblLog.mnemonic").charAt(0));
    cmdStart.setText(res.getString("JournalProcessPanel.cmdStart.text"));
    cmdStart.setMnemonic(res.getString("JournalProcessPanel.cmdStart.mnemonic").charAt(0));
    cmdStart.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cmdStart_actionPerformed(e);
      }
    });
    this.cmdStop.setEnabled(false);
    cmdStop.setText(res.getString("JournalProcessPanel.cmdStop.text"));
    cmdStop.setMnemonic(res.getString("JournalProcessPanel.cmdStop.mnemonic").charAt(0));
    cmdStop.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cmdStop_actionPerformed(e);
      }
    });
    
    // The panel has three rows: the toolbar at the top, the data panel that takes all spare
    // height, and the info panel for messages at the bottom.
    this.add(adminToolbar,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.add(dataPanel,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
    dataPanel.add(lblHeader,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(infoPanel,
        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    dataPanel.add(lblPath,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    dataPanel.add(txtPath,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    dataPanel.add(cmdFileChooser,
        new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    dataPanel.add(lblDate,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    dataPanel.add(lblLog,
        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    dataPanel.add(rsDates,
        new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    // The logs list spans two columns with double horizontal weight, so it gets about twice the
    // extra width that the dates list gets.
    dataPanel.add(rsLogs,
        new GridBagConstraints(1, 3, 2, 1, 2.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    // The row below the lists holds a nested panel with the Start and Stop buttons side by side.
    dataPanel.add(calderexDataPanel1,
        new GridBagConstraints(0, 4, 4, 0, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    calderexDataPanel1.add(cmdStart,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    calderexDataPanel1.add(cmdStop,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
  }
  /**
   * open
   */
  public void open()
  {
    // getJournalDates converts every value before anything is added, so a RemoteException leaves
    // the dates list empty and cmdStart then reports that no date is selected.
    try
    {
      Date[] dates = getJournalDates();
      for(int i = 0; i < dates.length; i++)
        listDatesModel.add(dates[i]);
    }
    catch(RemoteException e)
    {
    }
  }
  /**
   * afterOpen
   */
  public void afterOpen()
  {
    lstDates.requestFocus();
  }
  void cmdFileChooser_actionPerformed(ActionEvent e)
  {
    // Sets directory-only mode each time before the dialog opens; the path changes only when the
    // user approves and a file is selected.
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int returnVal = fileChooser.showOpenDialog(this);
    if(returnVal == JFileChooser.APPROVE_OPTION && fileChooser.getSelectedFile() != null)
      txtPath.setText(fileChooser.getSelectedFile().getPath());
  }
  void cmdStart_actionPerformed(ActionEvent e)
  {
    // Checks run in order: first the directory, then the date; each failure shows its message in
    // the info panel and starts nothing.
    if(fileChooser.getSelectedFile() == null)
    {
      infoPanel.setError(res.getString("JournalProcessPanel.error.NO_FILE_SELECTED"));
      return;
    }
    if(listDatesModel.getSize() == 0 || lstDates.getSelectedIndex() == -1)
    {
      infoPanel.setError(res.getString("JournalProcessPanel.error.NO_DATE_SELECTED"));
      return;
    }
    infoPanel.clear();
    // While the worker runs, Start and Exit are disabled and only Stop is active.
    cmdStop.setEnabled(true);
    cmdStart.setEnabled(false);
    adminToolbar.setExitEnabled(false);
    // The thread's constructor clears the logs list, so each run starts with an empty log view.
    processThread = new ProcessJournalThread(this, (Date) lstDates.getSelectedValue());
    processThread.start();
  }
  void cmdStop_actionPerformed(ActionEvent e)
  {
    // This only sets the flag; the worker finishes the terminal it is on and stops before the next
    // one, so the stopped message appears before the work has actually ended.
    processThread.terminate();
    infoPanel.setInformation(res.getString("JournalProcessPanel.info.STOPPED"));
  }
  /**
   * getFileName
   * 
   * @param date
   *          Date
   * @param type
   *          String
   * @return String
   */
  private String getFileName(Date date, String type)
  {
    // Builds the directory, then the date as yyyyMMdd, then the type and .log; for example,
    // directory jr with month 3 and day 5 gives jr/ + year + 0305 + LOG.log.
    String SYSTEM_PATH = System.getProperty("file.separator");
    String path = fileChooser.getSelectedFile().getPath();
    // The separator is added only when missing, so both "jr" and "jr/" give the same file name.
    if(!path.endsWith(SYSTEM_PATH))
      path = path + SYSTEM_PATH;
    // The shared Calendar is reused here and then read for its fields, so it holds the last date
    // passed in.
    cal.setTime(date);
    StringBuffer fileName = new StringBuffer();
    fileName.append(path);
    fileName.append(cal.get(Calendar.YEAR));
    // Calendar months count from zero, so 1 is added; values below 10 get a leading zero so the
    // name always has two digits for the month.
    int month = cal.get(Calendar.MONTH) + 1;
    fileName.append((month < 10) ? ("0" + month) : ("" + month));
    int day = cal.get(Calendar.DATE);
    fileName.append((day < 10) ? ("0" + day) : ("" + day));
    fileName.append(type);
    fileName.append(FILE_SUFFIX);
    return fileName.toString();
  }
  private Date[] getJournalDates() throws RemoteException
  {
    // The service sends dates as epoch milliseconds; each one becomes a Date in the same order.
    Long[] longs = service.selectAcquisitionDates();
    Date[] dates = new Date[longs.length];
    for(int i = 0; i < longs.length; i++)
      dates[i] = new Date(longs[i].longValue());
    return dates;
  }
  /**
   * The date is sent back to the service as its epoch milliseconds.
   */
  private String[] getTerminalNames(Date date) throws RemoteException
  {
    return service.selectTerminalNames(new Long(date.getTime()));
  }
  /**
   * getJournalEntries
   * 
   * @param terminalName
   *          String
   * @param date
   *          Date
   * @return JournalEntryDTO[]
   * @throws RemoteException
   */
  private JournalEntryDTO[] getJournalEntries(String terminalName, Date date)
      throws RemoteException
  {
    return service.findEntries(terminalName, date);
  }
  /**
   * deleteJournalEntries
   * 
   * @param terminalName
   *          String
   * @param date
   *          Date
   * @throws RemoteException
   */
  private void deleteJournalEntries(String terminalName, Date date) throws RemoteException
  {
    service.deleteEntries(terminalName, date);
  }
  // formats the journal entries as text lines
  private String formatJournalEntries(JournalEntryDTO[] entries)
  {
    // Starts at -1 so the first entry's number is written, unless that number is -1 itself; after
    // that a number is written only when it differs from the entry before.
    int journalNr = -1;
    StringBuffer line, retStr = new StringBuffer();
    // This local time-only format hides the panel's date format; it prints just the time of each
    // entry.
    DateFormat df = DateFormat.getTimeInstance();
    for(int i = 0; i < entries.length; i++)
    {
      line = new StringBuffer();
      if(journalNr != entries[i].getJournalNr())
      {
        line.append(formatJournalNr(entries[i].getJournalNr()));
        journalNr = entries[i].getJournalNr();
      }
      // check info for recorder, online
      String state = null;
      // Recorder status takes priority: a recorder entry shows the recorder text even when
      // offline, and an online non-recorder entry shows no state.
      if(entries[i].getRecorder())
        state = res.getString("JournalProcessPanel.RECORDER");
      else
      {
        if(!entries[i].getOnline())
          state = res.getString("JournalProcessPanel.OFFLINE");
      }
      if(state != null)
      {
        // Padding only adds spaces; if earlier text already reaches the column, the next field
        // follows it directly. For example, with journal number 12 the line "0012" gets one space,
        // and then the state text starts at column 5.
        while(line.toString().length() < POS_STATE)
          line.append(' ');
        line.append(state);
      }
      // The time always goes at column 10 or later, whether or not a number or a state was written
      // first.
      while(line.toString().length() < POS_TIME)
        line.append(' ');
      line.append(df.format(new Date(entries[i].getAcquisitionTime().longValue())));
      if(entries[i].getLines().length > 0)
      {
        for(int j = 0; j < entries[i].getLines().length; j++)
        {
          // The first text line comes after the time on the header line; each later text line is a
          // new buffer padded with 28 spaces, so the texts line up in one column.
          while(line.toString().length() < POS_TEXT)
            line.append(' ');
          line.append(entries[i].getLines()[j]).append(lineSeparator);
          retStr.append(line.toString());
          line = new StringBuffer();
        }
      }
      else
      {
        // An entry with no text lines still produces one line holding its number, state and time.
        line.append(lineSeparator);
        retStr.append(line.toString());
      }
    }
    return retStr.toString();
  }
  // pads the journal number with leading zeros to four digits
  private String formatJournalNr(int nr)
  {
    // Pads to four digits: 7 gives 0007, 42 gives 0042, 999 gives 0999, and 12345 stays 12345; a
    // negative value such as -5 is below 10 and gives 000-5.
    if(nr < 10)
      return new StringBuffer().append("000").append(nr).toString();
    if(nr < 100)
      return new StringBuffer().append("00").append(nr).toString();
    if(nr < 1000)
      return new StringBuffer().append("0").append(nr).toString();
    return new StringBuffer().append("").append(nr).toString();
  }
  /**
   * updateLogs
   */
  private void updateLogs()
  {
    try
    {
      // invokeAndWait blocks the worker until the event thread has moved every buffered line into
      // the logs list and emptied the buffer; if the call fails, its exceptions are ignored and
      // the lines stay for the next call.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run()
        {
          for(int i = 0; i < lines.size(); i++)
            listLogsModel.add(lines.get(i));
          lines.clear();
        }
      });
    }
    catch(InvocationTargetException e)
    {
    }
    catch(InterruptedException e)
    {
    }
  }
  // cached class of the session home interface
  static Class processJournalHomeClass;
  /**
   * Turns a ClassNotFoundException into an Error, so callers do not have to declare it.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  /**
   * Keeps the panel so the description can come from the panel's resource bundle.
   */
  static class DirectoryFileFilter extends FileFilter {
    private final JournalProcessPanel panel;
    DirectoryFileFilter(JournalProcessPanel panel) {
      this.panel = panel;
    }
    /**
     * Only directories pass; regular files are never shown in the chooser.
     */
    public boolean accept(File f) {
      if (f.isDirectory())
        return true;
      else
        return false;
    }
    public String getDescription() {
      return panel.res.getString("JournalProcessPanel.fileFilter");
    }
  }
  /**
   * ListLogsModel
   */
  static class ListLogsModel extends AbstractListModel {
    /**
     * Holds the progress lines shown in lstLogs; it is only filled from the Runnable in updateLogs
     * and cleared by the worker's constructor, both on the event thread.
     */
    ArrayList items;
    private final JournalProcessPanel panel;
    ListLogsModel(JournalProcessPanel panel) {
      this.panel = panel;
      items = new ArrayList();
    }
    public Object getElementAt(int index) {
      return items.get(index);
    }
    public int getSize() {
      return items.size();
    }
    /**
     * Appends at the end and then tells listeners about the new position.
     */
    public void add(Object obj) {
      int i = items.size();
      items.add(obj);
      fireIntervalAdded(this, i, i + 1);
    }
    /**
     * The old size is kept before clearing so listeners can be told how many rows went away.
     */
    public void clear() {
      int i = items.size();
      items.clear();
      fireIntervalRemoved(this, 0, i);
    }
  }
  /**
   * ListDatesModel
   */
  static class ListDatesModel extends AbstractListModel {
    /**
     * Holds the Date objects shown in lstDates, in the order the service returned them.
     */
    ArrayList items;
    private final JournalProcessPanel panel;
    ListDatesModel(JournalProcessPanel panel) {
      this.panel = panel;
      items = new ArrayList();
    }
    public Object getElementAt(int index) {
      return items.get(index);
    }
    public int getSize() {
      return items.size();
    }
    public void add(Object obj) {
      int i = items.size();
      items.add(obj);
      fireIntervalAdded(this, i, i + 1);
    }
    public void remove(Object obj) {
      int i = items.size();
      items.remove(obj);
      fireIntervalAdded(this, i, i - 1);
    }
    public void clear() {
      int i = items.size();
      items.clear();
      fireIntervalRemoved(this, 0, i);
    }
  }

  
  /**
   * The Date and the panel are fixed at construction; run does all the file and service work off
   * the event thread and reports back through the event thread.
   */
  static class ProcessJournalThread extends Thread {
    /**
     * Set by Stop on the event thread and read by this worker before each terminal.
     */
    boolean terminated;
    Date date;
    String errorText;
    final JournalProcessPanel panel;
    
    ProcessJournalThread(JournalProcessPanel panel, Date date)
    {
      this.panel = panel;
      this.date = date;
      // The thread is built inside cmdStart on the event thread, so the logs list is cleared
      // there.
      panel.listLogsModel.clear();
    }
    /**
     * Stopping is cooperative: the flag only ends the loop at the next terminal boundary.
     */
    private void terminate()
    {
      terminated = true;
    }
    public void run()
    {
      try
      {
        // get the names of the log/journal files
        String logFile = panel.getFileName(date, FILE_TYPE_LOG);
        // Both files open in append mode, so processing the same date again adds to the files that
        // exist.
        FileWriter logWriter = new FileWriter(logFile, true);
        String journalFile = panel.getFileName(date, FILE_TYPE_JOURNAL);
        FileWriter journalWriter = new FileWriter(journalFile, true);
        // write to the log file
        String line = new StringBuffer().append(panel.res.getString("JournalProcessPanel.text.PROCESSING"))
            .append(panel.df.format(date)).toString();
        // Each progress line goes both to the buffer for the screen and straight to the log file.
        panel.lines.add(line);
        logWriter.write(new StringBuffer().append(line).append(panel.lineSeparator).toString());
        // add terminal name
        line = new StringBuffer().append(panel.res.getString("JournalProcessPanel.text.TERMINAL"))
            .append(AdminCentral.getAdminCentral().getTerminal()).append(" - ")
            .append(panel.dtf.format(new Date())).toString();
        panel.lines.add(line);
        logWriter.write(new StringBuffer().append(line).append(panel.lineSeparator).toString());
        // add log file name
        line = new StringBuffer().append(panel.res.getString("JournalProcessPanel.text.LOG_FILE"))
            .append(logFile).toString();
        panel.lines.add(line);
        logWriter.write(new StringBuffer().append(line).append(panel.lineSeparator).toString());
        // add journal file name
        line = new StringBuffer().append(panel.res.getString("JournalProcessPanel.text.JOURNAL_FILE"))
            .append(journalFile).toString();
        panel.lines.add(line);
        logWriter.write(new StringBuffer().append(line).append(panel.lineSeparator).toString());
        // Shows the four header lines before the service is asked for terminal names.
        panel.updateLogs();
        // get the names of the terminals
        String[] terminals = panel.getTerminalNames(date);
        // The flag is checked before each terminal, so a terminal that has started is always
        // written and deleted in full.
        for(int i = 0; i < terminals.length && !terminated; i++)
        {
          final String terminal = terminals[i];
          try
          {
            // Runs the terminal message on the event thread and waits for it before the terminal's
            // records are written.
            SwingUtilities.invokeAndWait(new JournalProcessPanelTerminalMessage(this, terminal));
          }
          catch(InvocationTargetException e)
          {
          }
          catch(InterruptedException e)
          {
          }
          // Each terminal's block in the log file opens with a separator and a timestamped start
          // line.
          line = RECORD_SEPARATOR;
          panel.lines.add(line);
          logWriter.write(new StringBuffer().append(line).append(panel.lineSeparator).toString());
          line = new StringBuffer().append(panel.dtf.format(new Date())).append(" ")
              .append(panel.res.getString("JournalProcessPanel.text.TERMINAL")).append(terminals[i])
              .append(": ").append(panel.res.getString("JournalProcessPanel.text.START")).toString();
          panel.lines.add(line);
          logWriter.write(new StringBuffer().append(line).append(panel.lineSeparator).toString());
          // The journal file frames each terminal's records with separator lines around the start
          // heading and the end heading.
          journalWriter.write(new StringBuffer().append(RECORD_SEPARATOR).append(panel.lineSeparator)
              .toString());
          journalWriter.write(new StringBuffer().append(
              panel.res.getString("JournalProcessPanel.text.START")).append(" ").append(
              panel.res.getString("JournalProcessPanel.text.TERMINAL")).append(terminals[i]).append(
              panel.lineSeparator).toString());
          journalWriter.write(new StringBuffer().append(RECORD_SEPARATOR).append(panel.lineSeparator)
              .toString());
          // read the journal entries of the current terminal
          JournalEntryDTO[] entries = panel.getJournalEntries(terminals[i], date);
          // The count is kept before deletion, so the write and delete messages both report how
          // many entries were read.
          int entryCount = entries.length;
          // write the entries to the journal file
          journalWriter.write(panel.formatJournalEntries(entries));
          // Both writers are closed, which flushes the written records to disk before the service
          // deletes them; a RemoteException from the service is an IOException, so it ends up in
          // the IO error branch.
          logWriter.close();
          journalWriter.close();
          // delete the written entries
          panel.deleteJournalEntries(terminals[i], date);
          // Reopened in append mode so the rest of the lines for this terminal follow what was
          // just flushed.
          logWriter = new FileWriter(logFile, true);
          journalWriter = new FileWriter(journalFile, true);
          line = new StringBuffer().append(panel.dtf.format(new Date())).append(" ").append(
              panel.res.getString("JournalProcessPanel.text.TERMINAL")).append(terminals[i]).append(": ")
              .append(entryCount).append(panel.res.getString("JournalProcessPanel.text.WRITE"))
              .toString();
          panel.lines.add(line);
          logWriter.write(new StringBuffer().append(line).append(panel.lineSeparator).toString());
          line = new StringBuffer().append(panel.dtf.format(new Date())).append(" ").append(
              panel.res.getString("JournalProcessPanel.text.TERMINAL")).append(terminals[i]).append(": ")
              .append(entryCount).append(panel.res.getString("JournalProcessPanel.text.DELETE"))
              .toString();
          panel.lines.add(line);
          logWriter.write(new StringBuffer().append(line).append(panel.lineSeparator).toString());
          line = new StringBuffer().append(panel.dtf.format(new Date())).append(" ").append(
              panel.res.getString("JournalProcessPanel.text.TERMINAL")).append(terminals[i]).append(": ")
              .append(panel.res.getString("JournalProcessPanel.text.END")).toString();
          panel.lines.add(line);
          logWriter.write(new StringBuffer().append(line).append(panel.lineSeparator).toString());
          journalWriter.write(new StringBuffer().append(RECORD_SEPARATOR).append(panel.lineSeparator)
              .toString());
          journalWriter.write(new StringBuffer().append(
              panel.res.getString("JournalProcessPanel.text.END")).append(" ").append(terminals[i])
              .append(panel.lineSeparator).toString());
          journalWriter.write(new StringBuffer().append(RECORD_SEPARATOR).append(panel.lineSeparator)
              .toString());
          // Copies this terminal's progress lines to the screen before the next terminal begins.
          panel.updateLogs();
        }
        line = RECORD_SEPARATOR;
        panel.lines.add(line);
        logWriter.write(new StringBuffer().append(line).append(panel.lineSeparator).toString());
        // The closing message depends on whether the loop ended because Stop was pressed or
        // because it ran out of terminals.
        if(!terminated)
          line = panel.res.getString("JournalProcessPanel.text.PROCESSING_FINNISHED");
        else
          line = panel.res.getString("JournalProcessPanel.text.PROCESSING_STOPPED");
        panel.lines.add(line);
        logWriter.write(new StringBuffer().append(line).append(panel.lineSeparator).toString());
        line = RECORD_SEPARATOR;
        panel.lines.add(line);
        // The final separator in the log file has no line ending after it.
        logWriter.write(line);
        panel.updateLogs();
        logWriter.close();
        journalWriter.close();
      }
      catch(IOException e)
      {
        // Any I/O or remote failure stops processing and leaves this message text for the
        // completion step.
        errorText = panel.res.getString("JournalProcessPanel.error.IO");
      }
      try
      {
        // Runs on the event thread after the work is done or has failed, and receives this thread
        // so it can read errorText.
        SwingUtilities.invokeAndWait(new JournalProcessPanelProcessingDone(this));
      }
      catch(InvocationTargetException e)
      {
      }
      catch(InterruptedException e)
      {
      }
    }
  };


}
