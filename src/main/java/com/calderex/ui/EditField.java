package com.calderex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field holding a typed value. The type decides what getValue()
 * returns and how setValue() shows a value:
 * <ul>
 * <li>0 String (the precision is the maximum length)</li>
 * <li>1 Integer, 2 Long, 3 BigDecimal (precision = digits, scale = decimal places)</li>
 * <li>4 date, 5 time, 8 date and time, as java.util.Date</li>
 * <li>6 date, 7 time, 9 date and time, as a Long of milliseconds</li>
 * </ul>
 * Dates are shown and read with the pattern, if one is set. A text that is
 * not a valid value of the type makes getValue() throw an
 * InvalidFormatException. Each change of the value is reported as the bound
 * property "value".
 */
public class EditField extends JTextField {

    /**
     * Thrown by getValue() when the text is not a valid value of the field's type.
     */
    public static class InvalidFormatException extends RuntimeException {
        private EditField editField;

        public InvalidFormatException(EditField editField) {
            super("invalid format");
            this.editField = editField;
        }

        public EditField getEditField() {
            return editField;
        }
    }

    private int type;
    private int precision = -1;
    private int scale = -1;
    private Boolean groupingUsed;
    private boolean negativeAllowed = true;
    private boolean negativeDefault;
    private boolean navigateOnEnter = true;
    private String pattern;

    /** the last valid value, reported as property "value" */
    private Object value;

    /** set while setValue() writes the text */
    private boolean settingValue;

    private DocumentListener documentHandler;

    public EditField() {
        super();
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (navigateOnEnter) {
                    transferFocus();
                }
            }
        });
    }

    /** a document that takes no more characters than the precision of a text field */
    protected Document createDefaultModel() {
        return new PlainDocument() {
            public void insertString(int offset, String s, AttributeSet a) throws BadLocationException {
                // The text is cut to fit the precision, e.g. precision 5, length 3, "abcd" keeps
                // "ab". Math.max stops a negative end index when setValue() has written longer
                // text.
                if (s != null && !settingValue && type == 0 && precision > 0 && getLength() + s.length() > precision) {
                    s = s.substring(0, Math.max(0, precision - getLength()));
                }
                super.insertString(offset, s, a);
            }
        };
    }

    public void setDocument(Document d) {
        // This already runs inside the JTextField constructor. documentHandler has no initializer,
        // so the listener made here is kept.
        if (getDocument() != null && documentHandler != null) {
            getDocument().removeDocumentListener(documentHandler);
        }
        super.setDocument(d);
        if (d != null) {
            if (documentHandler == null) {
                documentHandler = new DocumentListener() {
                    public void insertUpdate(DocumentEvent e) {
                        textChanged();
                    }

                    public void removeUpdate(DocumentEvent e) {
                        textChanged();
                    }

                    // Attribute changes leave the text alone, so the value stays the same.
                    public void changedUpdate(DocumentEvent e) {
                    }
                };
            }
            d.addDocumentListener(documentHandler);
        }
    }

    private void textChanged() {
        // Edits made by setValue() are skipped; setValue() reports the value once, after the whole
        // text is written.
        if (!settingValue) {
            updateValue(getValidValue());
        }
    }

    private void updateValue(Object newValue) {
        Object oldValue = value;
        value = newValue;
        // No event while the value stays null. firePropertyChange also drops events whose old and
        // new values are equal.
        if (oldValue != null || newValue != null) {
            firePropertyChange("value", oldValue, newValue);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setPrecision(Integer precision) {
        this.precision = precision == null ? -1 : precision.intValue();
    }

    public int getPrecision() {
        return precision;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setScale(Integer scale) {
        this.scale = scale == null ? -1 : scale.intValue();
    }

    /** sets whether numbers are shown with grouping separators (null: only BigDecimal) */
    public void setGroupingUsed(Boolean groupingUsed) {
        this.groupingUsed = groupingUsed;
    }

    public void setGroupingUsed(boolean groupingUsed) {
        this.groupingUsed = new Boolean(groupingUsed);
    }

    public void setNegativeAllowed(boolean negativeAllowed) {
        this.negativeAllowed = negativeAllowed;
    }

    /** sets whether a number entered without a sign is negative */
    public void setNegativeDefault(boolean negativeDefault) {
        this.negativeDefault = negativeDefault;
    }

    /** sets whether the enter key moves the focus to the next field */
    public void setNavigateOnEnter(boolean navigateOnEnter) {
        this.navigateOnEnter = navigateOnEnter;
    }

    /** sets the date pattern (java.text.SimpleDateFormat) */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * Shows the value: a String, a Number, a Date, or for types 6, 7 and 9 a
     * Long of milliseconds. null empties the field.
     */
    public void setValue(Object newValue) {
        // setText() removes and then inserts text. The flag keeps the empty text in between from
        // being reported and lets text longer than the precision through.
        settingValue = true;
        try {
            setText(format(newValue));
        } finally {
            settingValue = false;
        }
        // The value is read back from the text, so it is what the text parses to. Text that does
        // not parse reports null.
        updateValue(getValidValue());
    }

    /**
     * Returns the value of the text by the field's type, null for an empty text.
     *
     * @throws InvalidFormatException if the text is not a valid value
     */
    public Object getValue() {
        String text = getText();
        if (type == 0) {
            // String text is neither trimmed nor checked, so blanks count.
            return text.length() == 0 ? null : text;
        }
        text = text.trim();
        if (text.length() == 0) {
            return null;
        }
        if (type >= 1 && type <= 3) {
            return parseNumber(text);
        }
        // Every type other than 0 to 3 is read as a date.
        Date date = parseDate(text);
        if (type == 6 || type == 7 || type == 9) {
            return new Long(date.getTime());
        }
        return date;
    }

    /**
     * Returns the value, or null if the text is not a valid value.
     */
    public Object getValidValue() {
        try {
            return getValue();
        } catch (InvalidFormatException e) {
            return null;
        }
    }

    private String format(Object v) {
        if (v == null) {
            return "";
        } else if (type >= 1 && type <= 3 && v instanceof Number) {
            return getNumberFormat().format(v);
        } else if (type >= 4 && type <= 9 && (v instanceof Date || v instanceof Long)) {
            Date date = v instanceof Date ? (Date) v : new Date(((Long) v).longValue());
            return getDateFormat().format(date);
        }
        return v.toString();
    }

    private Object parseNumber(String text) {
        // The sign is noted before "+" is cut off, since the default number format does not accept
        // a leading plus.
        boolean signed = text.startsWith("-") || text.startsWith("+");
        if (text.startsWith("+")) {
            text = text.substring(1);
        }
        DecimalFormat format = getNumberFormat();
        format.setParseBigDecimal(true);
        ParsePosition position = new ParsePosition(0);
        Number number = format.parse(text, position);
        // The whole text must be used, e.g. "12abc" is invalid.
        if (number == null || position.getIndex() != text.length()) {
            throw new InvalidFormatException(this);
        }
        BigDecimal decimal = (BigDecimal) number;
        // With negativeDefault, "5" gives -5 while "+5" stays 5.
        if (negativeDefault && !signed) {
            decimal = decimal.negate();
        }
        if (!negativeAllowed && decimal.signum() < 0) {
            throw new InvalidFormatException(this);
        }
        // setScale() without a rounding mode throws instead of dropping digits, e.g. scale 2:
        // "1.2" gives 1.20 but "1.234" is invalid. Types 1 and 2 reject any fraction.
        int places = type == 3 ? Math.max(scale, 0) : 0;
        if (type != 3 || scale >= 0) {
            try {
                decimal = decimal.setScale(places);
            } catch (ArithmeticException e) {
                throw new InvalidFormatException(this);
            }
        }
        // Counts integer digits only: -123.45 gives 3, and values below 1 in size give 0.
        int digits = decimal.abs().compareTo(BigDecimal.ONE) < 0 ? 0 : decimal.setScale(0, BigDecimal.ROUND_DOWN).abs().toString().length();
        // The precision includes the decimal places, e.g. precision 5 and scale 2 allow up to
        // 999.99.
        if (precision > 0 && digits > precision - places) {
            throw new InvalidFormatException(this);
        }
        if (type == 1) {
            // The range check comes first, since intValue() cuts off high bits without error.
            if (decimal.compareTo(BigDecimal.valueOf(Integer.MIN_VALUE)) < 0
                    || decimal.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) > 0) {
                throw new InvalidFormatException(this);
            }
            return new Integer(decimal.intValue());
        } else if (type == 2) {
            if (decimal.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) < 0
                    || decimal.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) > 0) {
                throw new InvalidFormatException(this);
            }
            return new Long(decimal.longValue());
        }
        return decimal;
    }

    private Date parseDate(String text) {
        DateFormat format = getDateFormat();
        // Strict parsing rejects values such as month 13 instead of rolling them over.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        if (date == null || position.getIndex() != text.length()) {
            throw new InvalidFormatException(this);
        }
        return date;
    }

    private DecimalFormat getNumberFormat() {
        // A new format on each call keeps setParseBigDecimal() from affecting formatting in
        // setValue().
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance();
        if (type == 3) {
            format.setMinimumFractionDigits(scale >= 0 ? scale : 0);
            format.setMaximumFractionDigits(scale >= 0 ? scale : 340);
        } else {
            format.setMaximumFractionDigits(0);
        }
        // Without a setting, only BigDecimal values are shown with grouping separators.
        format.setGroupingUsed(groupingUsed == null ? type == 3 : groupingUsed.booleanValue());
        return format;
    }

    private DateFormat getDateFormat() {
        if (pattern != null) {
            // A set pattern replaces the short locale style for every date type.
            return new SimpleDateFormat(pattern);
        } else if (type == 5 || type == 7) {
            return DateFormat.getTimeInstance(DateFormat.SHORT);
        } else if (type == 8 || type == 9) {
            return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        }
        // Types 4 and 6 and any unknown type use the date style.
        return DateFormat.getDateInstance(DateFormat.SHORT);
    }
}
