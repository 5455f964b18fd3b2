package com.calderex.rcms.cash.ui;

import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.ui.EditField;
import com.calderex.ui.UiUtils;
import com.toedter.calendar.JCalendar;
import com.toedter.calendar.JDateChooser;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Date field. Menyediakan pemilihan tanggal melalui form tanggal.
 * Untuk mengubah format tanggal ketika menginput, misal dd.MM.yyyy, bisa memanggil:
 * <pre>
 * 	SnsDateEditField snsDateEditField = new SnsDateEditField();
 * 	snsDateEditField.setPattern("dd.MM.yyyy");
 * </pre>
 */
public class SnsDateEditField extends CalderexEditField implements PropertyChangeListener {

	private Image logo;
	private String formatDate = "MM.dd.yyyy";
	private JCalendar jCalendar = new JCalendar();
	
	protected JPopupMenu popup = new JPopupMenu() {
		public void setVisible(boolean b) {
			super.setVisible(b);
		};
	};

	public SnsDateEditField() {
		
		super();

		addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_F4 && e.getModifiers() == 0) {
					invokeDateChooser();
				}
			}

			public void keyReleased(KeyEvent e) {

			}

			public void keyTyped(KeyEvent e) {
			}

		});

		addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {

				if (isMousePointerAtLogo(e) & jCalendar.isEnabled())
					invokeDateChooser();
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

		});

		addMouseMotionListener(new MouseMotionListener() {

			public void mouseDragged(MouseEvent e) {
			}

			public void mouseMoved(MouseEvent e) {
				if (isMousePointerAtLogo(e)) {
					changeCursor(Cursor.DEFAULT_CURSOR);
				} else {
					changeCursor(Cursor.TEXT_CURSOR);
				}

			}

		});

		addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
			}

			// Empty text is accepted. Otherwise getValue must parse, and the text may not be
			// longer than the pattern. With "MM.dd.yyyy", "12.10.20061" (11 chars against 10) is
			// rejected.
			public void focusLost(FocusEvent e) {
				if (getText() != null && getText().length() > 0) {
					try {
						getValue();
						if (getText().length() > getPattern().length())
							throw new EditField.InvalidFormatException(null);
					} catch (EditField.InvalidFormatException err) {
						showErrorMessage();
					}
				}
			}

		});

		// tipe input tanggal
		setType(4);
		setPattern(formatDate);
		setToolTipText("Press F4 for Date-input assistant");
		setValue(new Date());

		if (jCalendar == null) {
			jCalendar = new JCalendar();
		}

		jCalendar.getDayChooser().addPropertyChangeListener(this);
		// Picking the day already selected still fires "day", so the popup closes.
		jCalendar.getDayChooser().setAlwaysFireDayProperty(true);
		popup.setLightWeightPopupEnabled(true);
		popup.add(jCalendar);
		logo = getToolkit().getImage(JDateChooser.class.getResource("images/JDateChooserIcon.gif"));
		Insets inset = getMargin();
		inset.right -= logo.getWidth(this);
		setMargin(inset);

	}

	/**
	 * Tampilkan pesan
	 */
	private void showErrorMessage() {
		// The sample follows the current pattern: "12.10.2006" for MM.dd.yyyy and "10.12.2006" for
		// dd.MM.yyyy.
		SimpleDateFormat sdf = new SimpleDateFormat(this.getPattern());
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, 2006);
		cal.set(Calendar.MONTH, Calendar.DECEMBER);
		cal.set(Calendar.DATE, 10);
		String sample = sdf.format(cal.getTime());
		JOptionPane.showMessageDialog(
				 this,
				 "\nValid Format: mm.dd.yyyy\n" +
				 "Contoh untuk 10 Desember 2006:\n" + sample,
				 "Format Tanggal Salah", JOptionPane.ERROR_MESSAGE);
		// Focus goes back to the field so the user can correct the entry.
		UiUtils.requestFocusLater(this);
	}	
	
	/**
	 * Tampilkan window kalender.
	 */
	public void invokeDateChooser() {

		// Unparseable text is cleared; a valid value preselects that date. The popup opens
		// directly below the field.
		if (getValidValue() == null) {
			this.setText("");
		} else {
			jCalendar.setDate((Date)getValidValue());
		}
		popup.show(this, 0, this.getHeight());
	}

	/**
	 * Ganti cursor
	 */
	private void changeCursor(int cursorType) {
		this.setCursor(Cursor.getPredefinedCursor(cursorType));
	}

	/**
	 * Cek apakah pointer mouse berada di atas gambar kalender.
	 * @param e mouse event
	 * @return true atau false
	 */
	private boolean isMousePointerAtLogo(MouseEvent e) {
		// Must match the geometry in paint: right-aligned 2 px from the edge and vertically
		// centred. Width 120, height 24 and a 16x16 icon give x 102..118, y 4..20.
		int width = this.getWidth();
		int height = this.getHeight();
		int x = 0;
		int y = 0;
		int logoWidth = logo.getWidth(this);
		int logoHeight = logo.getHeight(this);
		int logox = x + width - logoWidth - 2;
		int logoy = y + (height - logoHeight) / 2;
		if (e.getX() >= logox && e.getX() <= logox + logoWidth && e.getY() >= logoy && e.getY() <= logoy + logoHeight) {
			return true;
		}
		return false;
	}

	public void propertyChange(PropertyChangeEvent evt) {

		// "day" takes the calendar's date and closes the popup; "date" updates the value and
		// leaves the popup open.
		if (evt.getPropertyName().equals("day")) {
			setValue(jCalendar.getCalendar().getTime());
			popup.setVisible(false);
		} else if (evt.getPropertyName().equals("date")) {
			setValue((Date) evt.getNewValue());
		}

	}

	/**
	 * Gambar ikon kalender di sisi kanan field.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		int width = this.getWidth();
		int height = this.getHeight();
		int x = 0;
		int y = 0;
		int logoWidth = logo.getWidth(this);
		int logoHeight = logo.getHeight(this);
		int logox = x + width - logoWidth - 2;
		int logoy = y + (height - logoHeight) / 2;
		// The area is cleared first so field text does not show under the icon.
		g.clearRect(logox, logoy, logoWidth, logoHeight);
		g.drawImage(logo, logox, logoy, logoWidth, logoHeight, this);
	}

	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		// Keeps the calendar in step with the field, which also gates opening by mouse click.
		jCalendar.setEnabled(enable);
	}
	
}
