package com.calderex.beantable;

/**
 * Describes a column of a BeanTable: a property of its beans or a calculated
 * column. A precision or scale of -1 means none is set.
 */
public class Column {
    private Class type;
    private String name;
    private int precision;
    private int scale;
    private boolean required;
    private boolean rowId;

    /**
     * @param type the class of the column's values
     * @param name the column name
     * @param precision the number of digits or characters, -1 if not set
     * @param scale the number of decimal places, -1 if not set
     * @param required true if the column needs a value
     * @param rowId true if the column identifies a row
     */
    public Column(Class type, String name, int precision, int scale, boolean required, boolean rowId) {
        this.type = type;
        this.name = name;
        this.precision = precision;
        this.scale = scale;
        this.required = required;
        this.rowId = rowId;
    }

    public Class getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isRowId() {
        return rowId;
    }
}
