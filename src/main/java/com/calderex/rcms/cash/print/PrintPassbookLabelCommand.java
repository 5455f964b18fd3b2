/*
 * Print command for a passbook label. It carries an account number, name, street, zip code, city,
 * date of birth and an int type. Its description names the account, and isRepeatable returns true.
 */
package com.calderex.rcms.cash.print;

import java.util.Date;
import java.util.ResourceBundle;

public class PrintPassbookLabelCommand implements PrintCommand {
    /**
     * Holds 0; the constructor takes type as a primitive int and does not default it from this
     * constant.
     */
    public static final int DEFAULT_PASSBOOK_TYPE = 0;
    
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
    private Long accountNr;
    private String name;
    private String street;
    private String zipCode;
    private String city;
    /**
     * The Date object is stored by reference, so a change the caller makes to it afterwards shows
     * up in getDateOfBirth.
     */
    private Date dateOfBirth;
    private int type;

    public PrintPassbookLabelCommand(Long accountNr, String name, String street, String zipCode, String city, Date dateOfBirth, int type) {
        this.accountNr = accountNr;
        this.name = name;
        this.street = street;
        this.zipCode = zipCode;
        this.city = city;
        this.dateOfBirth = dateOfBirth;
        this.type = type;
    }
    
    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#getDescription()
     */
    public String getDescription() {
        // Appends the account number after the description and a space, for example "<description>
        // 12345"; a null account number appends "null".
        return new StringBuffer()
            .append(res.getString("PrintPassbookLabelCommand.description")).append(" ")
            .append(accountNr).toString();
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#isRepeatable()
     */
    public boolean isRepeatable() {
        return true;
    }
    
    public Long getAccountNr() {
        return accountNr;
    }

    public int getType() {
        return type;
    }
    
    public String getCity() {
        return city;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public String getZipCode() {
        return zipCode;
    }
}
