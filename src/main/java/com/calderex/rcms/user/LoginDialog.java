/*
 * Shows a modal login dialog that takes a user name and password from the keyboard, or magnetic
 * card tracks read in the background, and passes them to UserManager for a primary or secondary
 * login. The constructors build the controls in jbInit and then start an MSRReader thread. That
 * thread waits for a card device from the CashDeviceManager, reads it, and hands the tracks back
 * to login on the Swing event thread. On success login sets loginSuccessful and hides the dialog.
 * On failure it shows a localized message and counts the failure, hiding the dialog at the third.
 * Each path that hides the dialog, and a window close, cancels the reader so its thread stops.
 */
package com.calderex.rcms.user;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.device.discovery.CashDeviceManager;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.device.delegate.MsrDelegate;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexPasswordField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class LoginDialog extends JDialog {
  /**
   * The dialog type picks the header text and the login call. USER_LOGIN_DIALOG uses
   * UserManager.login and may force a password change; the other two values both go through
   * loginSecondUser and differ only in header.
   */
  public final static int USER_LOGIN_DIALOG = 1;
  public final static int SECONDARY_USER_LOGIN_DIALOG = 2;
  public final static int SUPERVISOR_USER_LOGIN_DIALOG = 3;
  /**
   * Once the number of LoginFailedException failures equals this value, the dialog hides itself
   * with loginSuccessful still false.
   */
  public final static int MAX_UNSUCCESSFUL_COUNT = 3;
  private int dialogType = USER_LOGIN_DIALOG;
  private String header;
  /**
   * The owner's screen position and size are captured once, in the constructor, and are used to
   * center both this dialog and the password-change dialog.
   */
  private Point ownerLocation;
  private Dimension ownerSize;
  /**
   * Only LoginFailedException failures are counted; a UserWithoutProfileException leaves the
   * counter unchanged.
   */
  private int unsuccesfullLoginCounter = 0;
  /**
   * Set true only after a UserManager login call returns without throwing; the reader thread also
   * reads this flag to leave its loop.
   */
  private boolean loginSuccessful = false;
  /**
   * Used both for setSize and for the centering arithmetic in jbInit.
   */
  private static final int LOGIN_DIALOG_WIDHT = 320;
  private static final int LOGIN_DIALOG_HEIGHT = 200;
  ResourceBundle res =
    ResourceBundle.getBundle("com.calderex.rcms.user.Res");
  //------------------------------------------------------
  // Creates a new login dialog with the specified owner,
  // which represents a frame
  //------------------------------------------------------
  public LoginDialog(JFrame owner, CashDeviceManager manager) {
    this(owner, USER_LOGIN_DIALOG, manager);
  }
  /**
   * The owner's location and size must be read before jbInit, which centers the dialog from them.
   * deviceManager must be set before MSRReader is built, because the reader creates its
   * MsrDelegate from it. getLocationOnScreen throws IllegalComponentStateException if the owner is
   * not showing, and that call sits outside the try.
   */
  public LoginDialog(JFrame owner, int dialogType, CashDeviceManager manager) {
    super(owner);
    ownerLocation = owner.getLocationOnScreen();
    ownerSize = owner.getSize();
    this.dialogType = dialogType;
    deviceManager = manager;
    // Exceptions from building the controls or starting the reader are only printed, and
    // construction still completes.
    try {
      jbInit();
      msrReader = new MSRReader(this);
      msrReader.start();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  //------------------------------------------------------
  // Creates a new login dialog with the specified owner,
  // which represents a component
  //------------------------------------------------------
  public LoginDialog(JComponent owner, CashDeviceManager manager) {
    this(owner, USER_LOGIN_DIALOG, manager);
  }

  public LoginDialog(JComponent owner,  int dialogType, CashDeviceManager manager) {
    // getFrameForComponent walks up to the component's owning frame, or returns the shared root
    // frame if it has none.
    super(JOptionPane.getFrameForComponent(owner));
    ownerLocation = owner.getLocationOnScreen();
    ownerSize = owner.getSize();
    this.dialogType = dialogType;
    deviceManager = manager;
    try {
      jbInit();
      msrReader = new MSRReader(this);
      msrReader.start();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  //------------------------------------------------------
  // Indicates if the login was successful
  //------------------------------------------------------
  public boolean loginSuccessful() {
    return loginSuccessful;
  }
  public String getHeader() {
    return header;
  }

  /**
   * Replaces the type-specific header text that jbInit set.
   */
  public void setHeader(String header) {
    this.header = header;
    calderexHeaderLabel1.setText(header);
  }

  public void setCancelButtonEnabled(boolean value) {
    cmdCancel.setEnabled(value);
  }

  public String getUserName() {
    return txtUser.getText();
  }

  CalderexPanel calderexPanel1 = new CalderexPanel();
  GridBagLayout gb = new GridBagLayout();
  CalderexHeaderLabel calderexHeaderLabel1 = new CalderexHeaderLabel();
  CalderexLabel lblUser = new CalderexLabel();
  CalderexLabel lblPassword = new CalderexLabel();
  CalderexEditField txtUser = new CalderexEditField();
  CalderexPasswordField txtPassword = new CalderexPasswordField();
  CalderexPanel pnlButtons = new CalderexPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexButton cmdCancel = new CalderexButton();
  CalderexButton cmdOK = new CalderexButton();
  CalderexButton cmdPasswordChange = new CalderexButton();
  CalderexLabel errorLabel = new CalderexLabel();

  private void jbInit() throws Exception {
    this.setTitle(res.getString("LoginDialog.title"));
    // Any other dialogType value leaves the header label with no text.
    switch (dialogType) {
      case USER_LOGIN_DIALOG:
        calderexHeaderLabel1.setText(res.getString("LoginDialog.lblUserLoginHeader"));
        break;
      case SECONDARY_USER_LOGIN_DIALOG:
        calderexHeaderLabel1.setText(res.getString("LoginDialog.lblSecondaryUserLoginHeader"));
        break;
      case SUPERVISOR_USER_LOGIN_DIALOG:
        calderexHeaderLabel1.setText(res.getString("LoginDialog.lblSupervisorLoginHeader"));
        break;
      default:
    }
    lblUser.setMnemonicText(res.getString("LoginDialog.lblUser"));
    lblUser.setLabelFor(txtUser);
    lblPassword.setMnemonicText(res.getString("LoginDialog.lblPassword"));
    lblPassword.setLabelFor(txtPassword);
    cmdCancel.setMnemonicText(res.getString("LoginDialog.btnCancel.caption"));
    cmdOK.setMnemonicText(res.getString("LoginDialog.btnOK.caption"));
    cmdPasswordChange.setMnemonicText(
        res.getString("LoginDialog.btnPwdChange.caption"));
    cmdPasswordChange.addActionListener(
        new LoginDialog_cmdPasswordChange_actionAdapter(this));
    // Pressing Enter in the dialog fires cmdOK.
    this.getRootPane().setDefaultButton(cmdOK);
    errorLabel.setForeground(Color.red);
    // OK and password change start disabled; the listener below enables them once the user field
    // has a value.
    cmdOK.setEnabled(false);
    cmdPasswordChange.setEnabled(false);
    
    // Both buttons track whether the field's committed "value" property is non-null, so clearing
    // it back to null disables them again.
    txtUser.addPropertyChangeListener("value", new PropertyChangeListener() {
    	
    	public void propertyChange(PropertyChangeEvent e) {
    		cmdOK.setEnabled(e.getNewValue() != null);
    		cmdPasswordChange.setEnabled(e.getNewValue() != null);
    	}
    });
    
    
    cmdCancel.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // The reader is cancelled before hiding, so its thread stops polling for a card;
        // loginSuccessful stays false.
        msrReader.cancel();
        setVisible(false);
      }
    });

    // Closing from the title bar also stops the reader; the dialog's default close operation then
    // hides it.
    this.addWindowListener(new java.awt.event.WindowAdapter() {

      public void windowClosing(java.awt.event.WindowEvent e) {
        msrReader.cancel();
      }
    });

    cmdOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          // Null tracks mean a keyboard-only login with no card data.
          login(null);
        }
        catch(Exception ex) {
          ex.printStackTrace();
        }
      }
    });
    // Creates the dialog

    calderexPanel1.setLayout(gb);
    pnlButtons.setLayout(gridBagLayout1);
    this.getContentPane().add(calderexPanel1, BorderLayout.CENTER);
    // Rows are header 0, user 1, password 2, buttons 3 and error label 4; the error label's
    // weighty of 1.0 takes any spare height.
    calderexPanel1.add(calderexHeaderLabel1,
                     new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 10, 10, 5), 0, 0));
    calderexPanel1.add(lblUser,
                     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 10, 5, 0), 0, 0));
    calderexPanel1.add(lblPassword,
                     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 10, 5, 0), 0, 0));
    calderexPanel1.add(txtUser,
                     new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.CENTER,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 10, 5, 10), 0, 0));
    calderexPanel1.add(txtPassword,
                     new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                            , GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 10, 5, 10), 0, 0));
    calderexPanel1.add(pnlButtons,
                     new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
                                            , GridBagConstraints.SOUTH,
                                            GridBagConstraints.NONE,
                                            new Insets(10, 5, 5, 5), 0, 0));
    // Order in the button row follows gridx: OK at 0, Cancel at 1, password change at 2.
    pnlButtons.add(cmdPasswordChange,
                   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                          , GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 5, 0, 0), 0, 0));
    pnlButtons.add(cmdCancel,
                   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                          , GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 5, 0, 0), 0, 0));
    pnlButtons.add(cmdOK,
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                          , GridBagConstraints.CENTER,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 0, 0, 5), 0, 0));
    calderexPanel1.add(errorLabel,
                     new GridBagConstraints(0, 4, 2, 1, 0.0, 1.0
                                            , GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.BOTH,
                                            new Insets(0, 0, 0, 0), 0, 0));
    // Deactivates parent container
    this.setModal(true);
    this.setSize(LOGIN_DIALOG_WIDHT, LOGIN_DIALOG_HEIGHT);
    if ((ownerLocation != null) && (ownerSize != null)) {
      // Centers over the owner. Example: owner at (100, 50) sized 800x600 gives x = 100 + (800 -
      // 320) / 2 = 340 and y = 50 + (600 - 200) / 2 = 250.
      this.setLocation(ownerLocation.x + (ownerSize.width - LOGIN_DIALOG_WIDHT) / 2,
                  ownerLocation.y + (ownerSize.height - LOGIN_DIALOG_HEIGHT) / 2);
    }
  }

  /**
   * Called with null from the OK button, or with card tracks from the reader thread through
   * invokeLater, so it always runs on the Swing event thread.
   */
  final void login(final byte[][] tracks) {
    try {
      if (dialogType == USER_LOGIN_DIALOG) {
        UserManager.get().login(txtUser.getText(),
                txtPassword.getPassword(), tracks);
        // Passes false for a change the server forces, while the password-change button passes
        // true; the flag is handed straight to ChangePasswordDialog.
        if (UserManager.get().isPasswordChangeForced()) {
          this.changePassword(false);
        }
      } else {
        UserManager.get().loginSecondUser(txtUser.getText(),
                                          txtPassword.getPassword(), tracks);
      }
      // Reached only if the login call did not throw; the reader is cancelled before hiding so the
      // background thread ends.
      loginSuccessful = true;
      msrReader.cancel();
      setVisible(false);
    } catch (LoginFailedException ex) {
      unsuccesfullLoginCounter++;
      // At the limit the dialog hides, but the error text below is still set.
      if (unsuccesfullLoginCounter == MAX_UNSUCCESSFUL_COUNT) {
        msrReader.cancel();
        setVisible(false);
      }
      // Maps the failure type to a localized message; any unlisted type gets the generic
      // loginFailed text.
      switch (ex.getType()) {
        case LoginFailedException.UNKNOWN_USER:
          errorLabel.setText(res.getString("LoginDialog.userUnknown"));
          break;
        case LoginFailedException.USER_LOCKED:
          errorLabel.setText(res.getString("LoginDialog.userLocked"));
          break;
        case LoginFailedException.USER_NOT_VALID:
          errorLabel.setText(res.getString("LoginDialog.userNotValid"));
          break;
        case LoginFailedException.LOGIN_NOT_ALLOWED:
          errorLabel.setText(res.getString("LoginDialog.loginNotAllowed"));
          break;
        case LoginFailedException.TERMINAL_NOT_ALLOWED:
          errorLabel.setText(res.getString("LoginDialog.terminalNotAllowed"));
          break;
        case LoginFailedException.NO_SERVER_CONNECTION:
          errorLabel.setText(res.getString("LoginDialog.noServerConnection"));
          break;
        default:
          errorLabel.setText(res.getString("LoginDialog.loginFailed"));
      }
    } catch (UserWithoutProfileException ex1) {
      // The dialog stays open for another attempt, and this does not count toward the failure
      // limit.
      errorLabel.setText(res.getString("LoginDialog.userWithoutProfile"));
    }
  }

  protected void changePassword(boolean forced) {
    // The cast relies on the dialog's parent being the Frame given to super in the constructor.
    ChangePasswordDialog dlg = new ChangePasswordDialog((Frame) this.getParent(), forced);
    if ((ownerLocation != null) && (ownerSize != null)) {
      dlg.setLocation(ownerLocation.x + (ownerSize.width - dlg.getWidth()) / 2,
                      ownerLocation.y + (ownerSize.height - dlg.getHeight()) / 2);
    }
    // Prefills the user name typed in this dialog.
    dlg.setUserName(txtUser.getText());
    dlg.setVisible(true);
  }

  void cmdPasswordChange_actionPerformed(ActionEvent e) {
    // Invoked through the action adapter registered in jbInit, and always opens the password
    // dialog with forced set to true.
    changePassword(true);
  }

  /**
   * A background thread that repeatedly reads the card device and reports each result to the
   * dialog on the Swing event thread until it is cancelled or a login succeeds.
   */
  static class MSRReader extends Thread {
    MsrDelegate delegate;
    private final LoginDialog dialog;
    /**
     * isReading and cancelled are shared between this thread and the event thread that calls
     * cancel.
     */
    boolean isReading;
    boolean cancelled;
    MSRReader(final LoginDialog dialog) {
      this.dialog = dialog;
      this.delegate = new MsrDelegate(this.dialog.deviceManager);
      isReading = false;
      cancelled = false;
    }
    /**
     * Setting cancelled ends the polling loops. If a read is blocking, the delegate is also asked
     * to cancel so read returns; a failure there is only logged.
     */
    public void cancel() {
      cancelled = true;
      if( isReading ) {
        try {
          delegate.cancel();
        } catch( DeviceDelegateException dde ) {
          Debug.exception(dde);
        }
      }
      cancelled = true;
    }
    /**
     * Each pass waits for the device assignment, performs one blocking read and posts the outcome,
     * then starts over unless cancelled.
     */
    @Override
	public void run() {
      try {
        while ( !cancelled ) {
          // Polls every 50 ms, first until the device assignment is ready and then until a card
          // device is assigned; either wait also ends on cancel.
          while( !dialog.deviceManager.isCardDeviceAssignmentReady() && !cancelled ) {
            Thread.sleep(50);
          }
          while( dialog.deviceManager.getAssignedCardDevice() == null && !cancelled ) {
            Thread.sleep(50);
          }
          if( !cancelled ) {
            isReading = true;
            // Blocks until a card is swiped or the delegate is cancelled.
            final MsrDelegate.ReadResult result = delegate.read();
            isReading = false;
            // A null result posts nothing and the loop reads again.
            if( result != null ) {
              if( result.getErrorMessage() != null ) {
                // Results are handed to the event thread with invokeLater because Swing components
                // are touched there; the Thread objects serve only as Runnables.
                javax.swing.SwingUtilities.invokeLater(new Thread() {
                  @Override
				public void run() {
                    dialog.errorLabel.setText(result.getErrorMessage());
                  }
                });
              }
              else if( result.getTracks() != null && result.getTracks().length > 0 ) {
                javax.swing.SwingUtilities.invokeLater(new Thread() {
                  @Override
				public void run() {
                    // Fixed slots: ISO1 goes to 0, ISO2 to 1, ISO3 to 2, other names are ignored,
                    // and absent tracks stay null. Example: tracks named ISO2 then ISO1 put data
                    // records 0 and 1 into slots 1 and 0.
                    byte[][] tracks = new byte[3][];
                    for( int track=0; track < result.getTracks().length; track++ ) {
                      if( result.getTracks()[track].getName().equalsIgnoreCase("ISO1") ) {
                        tracks[0] = result.getDataRecords()[track];
                        }
                      else
                        if( result.getTracks()[track].getName().equalsIgnoreCase("ISO2") ) {
                          tracks[1] = result.getDataRecords()[track];
                        }
                        else
                          if( result.getTracks()[track].getName().equalsIgnoreCase("ISO3") ) {
                            tracks[2] = result.getDataRecords()[track];
                          }
                    }
                    // A failed card login leaves the reader running, so another swipe can be
                    // tried.
                    dialog.login(tracks);
                  }
                });
              }
              else {
                javax.swing.SwingUtilities.invokeLater(new Thread() {
                  @Override
				public void run() {
                    dialog.errorLabel.setText(dialog.res.getString("LoginDialog.msrNnoDataRead"));
                  }
                });
              }
            }
            // Because login runs later through invokeLater, this check may still see false; a
            // successful login also calls cancel, which ends the loop on the next test.
            if ( dialog.loginSuccessful )
              break;
          }
        }
      }
      catch (Exception ex) {
        // Any exception ends the thread after it is logged, so no further card reads happen for
        // this dialog.
        isReading = false;
        Debug.exception(ex);
      }
    }
  }

  /**
   * Set by the constructors before the reader is created; the reader thread reads it to find the
   * assigned card device.
   */
  private CashDeviceManager deviceManager;
  MSRReader msrReader;
}
