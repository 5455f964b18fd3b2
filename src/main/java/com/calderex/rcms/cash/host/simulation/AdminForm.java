/*
 * Swing window for changing the host simulation by hand. The constructor obtains an Admin session
 * object, copies its six boolean flags into checkboxes, then lays out the controls and wires each
 * one to a handler. Every handler makes one remote call through the shared admin reference,
 * passing an action, a text area's contents or a checkbox's new state. Any exception is printed
 * rather than shown to the user. Closing the window exits the JVM.
 */
package com.calderex.rcms.cash.host.simulation;

import com.calderex.ejb.SessionObjectCreateException;
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.statelesstunnel.client.BusinessInterfaceProxyFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.Permission;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This class is provided for testing purposes
 * It allows changing the host simulation conditions
 */
public class AdminForm extends JFrame {
	/**
	 * Order matters: admin must exist before the checkboxes are read from it, and the flags load
	 * before jbInit attaches listeners, so the initial values are not sent back to the host. If
	 * any step throws an Exception, its stack trace is printed and the later steps are skipped,
	 * leaving the frame without layout, title or exit handling.
	 */
	public AdminForm() {
		try {
            admin = createHostAdminSessionObject();
            openTerminalCheckBox.setSelected( admin.isOpenTerminal() );
            openCashCheckBox.setSelected( admin.isOpenCash() );
            correctInitAmountCheckBox.setSelected( admin.isCorrectInitialAmount() );
            closeCashCheckBox.setSelected( admin.isCloseCash() );
            onlineCheckBox.setSelected( admin.isOnline() );
            printFieldsCheckBox.setSelected( admin.isPrintTransactionFields() );
            jbInit();
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // Ends the whole JVM, not just this frame.
                    System.exit(0);
                }
            });
	        setTitle( "S1 Enterprise Teller - Host simulation");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	//Component initialization
	private void jbInit() throws Exception {
		// Sets each control's label and binds it to its handler method. The content pane and the
		// nested button panel each get their own GridBagLayout.
		rejectButton.setText("Reject");
		rejectButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				rejectButton_actionPerformed(ae);
			}
		});
		getContentPane().setLayout(gridBagLayout1);
		failureButton.setText("Failure");
		failureButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				failureButton_actionPerformed(ae);
			}
		});
		messageButton.setText("Message:");
		messageButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				messageButton_actionPerformed(ae);
			}
		});
		// Both text areas ask for four rows of height; fill BOTH with weight 1.0 still lets them
		// grow with the window.
		messageArea.setRows(4);
		logMessageButton.setText("Log message:");
		logMessageButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				logMessageButton_actionPerformed(ae);
			}
		});
		logMessageArea.setRows(4);
		openTerminalCheckBox.setText("Open terminal");
		openTerminalCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				openTerminalCheckBox_actionPerformed(ae);
			}
		});
		openCashCheckBox.setText("Open cash");
		openCashCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				openCashCheckBox_actionPerformed(ae);
			}
		});
		correctInitAmountCheckBox.setText("Correct initial amount");
		correctInitAmountCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				correctInitAmountCheckBox_actionPerformed(ae);
			}
		});
		closeCashCheckBox.setText("Close cash");
		closeCashCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				closeCashCheckBox_actionPerformed(ae);
			}
		});
		onlineCheckBox.setText("Online");
		onlineCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				onlineCheckBox_actionPerformed(ae);
			}
		});
		randomSupervisorButton.setText("Supervisor");
		randomSupervisorButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				randomSupervisorButton_actionPerformed(ae);
			}
		});
		printFieldsCheckBox.setText("Print transaction fields");
		printFieldsCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				printFieldsCheckBox_actionPerformed(ae);
			}
		});
		jPanel1.setLayout(gridBagLayout2);
		// Column 0 holds the two send buttons and column 1 the text areas. Only the areas have
		// weight 1.0, so they take up any extra space when the window is resized.
		getContentPane().add(messageButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		getContentPane().add(messageArea, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
		getContentPane().add(logMessageButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		getContentPane().add(logMessageArea, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
		// Rows 3 to 5 place the six flags in two columns of three.
		getContentPane().add(openTerminalCheckBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(openCashCheckBox, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(onlineCheckBox, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(correctInitAmountCheckBox, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(closeCashCheckBox, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		getContentPane().add(printFieldsCheckBox, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the button panel spans the rest
		// of row 2, between the text areas and the checkboxes.
		getContentPane().add(jPanel1, new GridBagConstraints(0, 2, 0, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		// Inside the panel the three action buttons share one row, with a 5-pixel left inset on
		// the second and third.
		jPanel1.add(failureButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(rejectButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		jPanel1.add(randomSupervisorButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
	}
	/**
	 * Installs a security manager that permits everything and shows the form.
	 * @param args command-line arguments
	 */
	public static void main(String[] args) {
	    // Both checkPermission overloads return normally, so no check made through this manager
	    // fails. It is installed before the form is built, so the remote lookup in the constructor
	    // already runs under it.
	    System.setSecurityManager(new SecurityManager() {
	        public void checkPermission(Permission perm, Object context) {}
	        public void checkPermission(Permission perm) {}
	    });
	    AdminForm af = new AdminForm();
	    // Sizing comes before show(), so the window opens at 640 by 480.
	    af.setSize(640, 480);
		af.show();
	}
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JButton rejectButton = new JButton();
	JButton failureButton = new JButton();
	JButton messageButton = new JButton();
	JTextArea messageArea = new JTextArea();
	JButton logMessageButton = new JButton();
	JTextArea logMessageArea = new JTextArea();
	JCheckBox openTerminalCheckBox = new JCheckBox();
	JCheckBox openCashCheckBox = new JCheckBox();
	JCheckBox correctInitAmountCheckBox = new JCheckBox();
	JCheckBox closeCashCheckBox = new JCheckBox();
	JCheckBox onlineCheckBox = new JCheckBox();
    /**
     * Set once in the constructor and stays null if creation failed. In that case every handler's
     * call throws NullPointerException, which its catch prints.
     */
    private Admin admin;
	JButton randomSupervisorButton = new JButton();
	JCheckBox printFieldsCheckBox = new JCheckBox();
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * Sends the area's whole current text, an empty string included, and only when the button is
     * clicked.
     */
    void messageButton_actionPerformed(ActionEvent e) {
        try {
            admin.setMessage( messageArea.getText() );
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    void logMessageButton_actionPerformed(ActionEvent e) {
        try {
            admin.setLogMessage( logMessageArea.getText() );
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    /**
     * fail, reject and randomSupervisor take no arguments, so these button handlers carry no form
     * state to the host.
     */
    void failureButton_actionPerformed(ActionEvent e) {
        try {
            admin.fail();
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    void rejectButton_actionPerformed(ActionEvent e) {
        try {
            admin.reject();
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the box's state after the click. If the remote call fails, the box stays toggled while
     * the host keeps its old value; the same holds for the checkbox handlers below.
     */
    void openTerminalCheckBox_actionPerformed(ActionEvent e) {
        try {
            admin.setOpenTerminal( openTerminalCheckBox.isSelected() );
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    void openCashCheckBox_actionPerformed(ActionEvent e) {
        try {
            admin.setOpenCash( openCashCheckBox.isSelected() );
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    void correctInitAmountCheckBox_actionPerformed(ActionEvent e) {
        try {
            admin.setCorrectInitialAmount( correctInitAmountCheckBox.isSelected() );
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    void closeCashCheckBox_actionPerformed(ActionEvent e) {
        try {
            admin.setCloseCash( closeCashCheckBox.isSelected() );
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    void onlineCheckBox_actionPerformed(ActionEvent e) {
        try {
            admin.setOnline( onlineCheckBox.isSelected() );
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    void randomSupervisorButton_actionPerformed(ActionEvent e) {
        try {
            admin.randomSupervisor();
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    void printFieldsCheckBox_actionPerformed(ActionEvent e) {
        try {
            admin.setPrintTransactionFields( printFieldsCheckBox.isSelected() );
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    /**
     * First asks SessionObjectFactory to create the object from the AdminHome class. Only if that
     * throws SessionObjectCreateException does it ask BusinessInterfaceProxyFactory for a proxy of
     * Admin, named by AdminHome's class name. Each Class is looked up once and cached in a static
     * field by the assignment inside the conditional.
     */
    private Admin createHostAdminSessionObject() throws SessionObjectCreateException {
        try {
            return (Admin)SessionObjectFactory.createSessionObject(
                    adminHomeClass == null
                    ? adminHomeClass = classForName( "com.calderex.rcms.cash.host.simulation.AdminHome" )
                    : adminHomeClass
                );
        } catch( SessionObjectCreateException e ) {
            try {
                return (Admin)BusinessInterfaceProxyFactory.newInstance().createProxy(
                        adminClass == null
                        ? adminClass = classForName( "com.calderex.rcms.cash.host.simulation.Admin" )
                        : adminClass,
                        (adminHomeClass == null
                            ? (adminHomeClass = classForName( "com.calderex.rcms.cash.host.simulation.AdminHome" ))
                            : adminHomeClass).getName()
                    );
            } catch( Exception ex1 ) {
                // A fallback failure is discarded and the first path's exception is rethrown
                // wrapped, so the reported cause is the EJB creation failure.
                throw new SessionObjectCreateException( e );
            }
        }
    }

    /**
     * cached classes used when creating the admin session object
     */
    static Class adminHomeClass;
    /**
     * Filled only by the fallback path. Both caches are static, so every AdminForm instance reuses
     * the same Class objects.
     */
    static Class adminClass;

    /**
     * Turns a missing class into NoClassDefFoundError, an Error rather than an Exception. It
     * therefore passes through the catch blocks in createHostAdminSessionObject and the
     * constructor and reaches main.
     */
    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

}
