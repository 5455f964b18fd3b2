/*
 * Sorts exchange orders into delivered, unprocessed and denied lists by status, and hands each
 * list out as an array of ExchangeOrderRow. Callers feed orders through addOrder, which dispatches
 * on the status value to one of four add methods. Each of those wraps the values in an
 * ExchangeItem carrying that status, then appends a row with the organisation unit, skontro id and
 * type code. Received orders are stored in the delivered list, so getDeliveredOrders returns both
 * kinds, told apart by the item's status. The national currency code is stored alongside but plays
 * no part in sorting.
 */
package com.calderex.rcms.cash.dto;

import com.calderex.rcms.domain.ejb.beans.gen.ExchangeTransactionBeanGen;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/** Class keeping exchange orders data. */
public class ExchangeOrderData implements Serializable {

    /**
     * These type codes are stored on each row unchanged; the add methods accept any int, so the
     * constants are not enforced.
     */
    public final static int TYPE_FOREIGN_CURRNECY_ORDER = 1;

    public final static int TYPE_BULLION_ORDER = 2;

    public final static int TYPE_TRAVELER_CHEQUE_ORDER = 3;
    /**
     * Package-private lists of ExchangeOrderRow in insertion order; they only grow, because no
     * method removes or clears entries.
     */
    ArrayList deliveredOrders = new ArrayList();
    ArrayList unprocessedOrders = new ArrayList();
    ArrayList deniedOrders = new ArrayList();
    String nationalCurrency;

    /**
     * Copies the list into a fresh array on each call, so callers can change the array without
     * touching the stored list, though the rows themselves are shared. Passing a zero-length array
     * lets toArray allocate an array of the runtime type the cast needs.
     */
    public ExchangeOrderRow[] getDeliveredOrders() {
        ExchangeOrderRow[] result = (ExchangeOrderRow[]) deliveredOrders.toArray(
                new ExchangeOrderRow[0]
                );
        return result;
    }

    /**
     * Copies the list the same way as getDeliveredOrders, for orders stored with unprocessed
     * status.
     */
    public ExchangeOrderRow[] getUnprocessedOrders() {
        ExchangeOrderRow[] result = (ExchangeOrderRow[]) unprocessedOrders.toArray(
                new ExchangeOrderRow[0]
                );
        return result;
    }

    /**
     * Copies the list the same way, for denied orders; an empty list gives an empty array, never
     * null.
     */
    public ExchangeOrderRow[] getDeniedOrders() {
        ExchangeOrderRow[] result = (ExchangeOrderRow[]) deniedOrders.toArray(
                new ExchangeOrderRow[0]
                );
        return result;
    }

    public String getNationalCurrency() {
        return nationalCurrency;
    }

    public void setNationalCurrency(String nationalCurrency) {
        this.nationalCurrency = nationalCurrency;
    }

    public void addOrder(Integer status, Long organisationUnitId, String organisationUnitName, Long skontroId,
                         String transactionId,
                         String currencyCode, BigDecimal amount, BigDecimal equivalentAmount, String description,
                         int type) {
        // Integer.equals compares values, not identity. A status outside these four constants adds
        // nothing, and a null status throws a NullPointerException before any list is touched.
        if (status.equals(ExchangeTransactionBeanGen.TYPE_DELIVERED_ORDER)) {
            addDeliveredOrder(organisationUnitId, organisationUnitName, skontroId,
                    transactionId, currencyCode, amount, equivalentAmount, description, type
                    );
        } else if (status.equals(ExchangeTransactionBeanGen.TYPE_RECEIVED_ORDER)) {
            addReceivedOrder(organisationUnitId, organisationUnitName, skontroId,
                    transactionId, currencyCode, amount, equivalentAmount, description, type
                    );
        } else if (status.equals(ExchangeTransactionBeanGen.TYPE_UNPROCESSED_ORDER)) {
            addUnprocessedOrder(organisationUnitId, organisationUnitName, skontroId,
                    transactionId, currencyCode, amount, equivalentAmount, description, type
                    );
        } else if (status.equals(ExchangeTransactionBeanGen.TYPE_DENIED_ORDER)) {
            addDeniedOrder(organisationUnitId, organisationUnitName, skontroId,
                    transactionId, currencyCode, amount, equivalentAmount, description, type
                    );
        }
    }

    public void addDeliveredOrder(Long organisationUnitId, String organisationUnitName, Long skontroId,
                                  String transactionId, String currencyCode,
                                  BigDecimal amount, BigDecimal equivalentAmount, String description,
                                  int type) {
        addItem(deliveredOrders, organisationUnitId, organisationUnitName, skontroId,
                transactionId, currencyCode, amount, equivalentAmount, description,
                ExchangeTransactionBeanGen.TYPE_DELIVERED_ORDER, type
                );
    }

    public void addReceivedOrder(Long organisationUnitId, String organisationUnitName, Long skontroId,
                                 String transactionId, String currencyCode,
                                 BigDecimal amount, BigDecimal equivalentAmount, String description,
                                 int type) {
        // This also goes into deliveredOrders; only the TYPE_RECEIVED_ORDER status on the item
        // tells it apart from a delivered order.
        addItem(deliveredOrders, organisationUnitId, organisationUnitName, skontroId,
                transactionId, currencyCode, amount, equivalentAmount, description,
                ExchangeTransactionBeanGen.TYPE_RECEIVED_ORDER, type
                );
    }

    public void addUnprocessedOrder(Long organisationUnitId, String organisationUnitName, Long skontroId,
                                    String transactionId, String currencyCode,
                                    BigDecimal amount, BigDecimal equivalentAmount, String description,
                                    int type) {
        addItem(unprocessedOrders, organisationUnitId, organisationUnitName, skontroId,
                transactionId, currencyCode, amount, equivalentAmount, description,
                ExchangeTransactionBeanGen.TYPE_UNPROCESSED_ORDER, type
                );
    }

    public void addDeniedOrder(Long organisationUnitId, String organisationUnitName, Long skontroId,
                               String transactionId, String currencyCode,
                               BigDecimal amount, BigDecimal equivalentAmount, String description,
                               int type) {
        addItem(deniedOrders, organisationUnitId, organisationUnitName, skontroId,
                transactionId, currencyCode, amount, equivalentAmount, description,
                ExchangeTransactionBeanGen.TYPE_DENIED_ORDER, type
                );
    }

    /**
     * Shared builder for all four add methods. The status always comes from the calling method,
     * the transaction id becomes the item id, and the description is stored as the item's
     * reference.
     */
    private void addItem(ArrayList list, Long organisationUnitId, String organisationUnitName,
                         Long skontroId, String transactionId, String currencyCode,
                         BigDecimal amount, BigDecimal equivalentAmount, String description,
                         Integer status, int type) {
        ExchangeItem item = new ExchangeItem(transactionId, currencyCode, amount, equivalentAmount,
                description, status
                );
        list.add(new ExchangeOrderRow(
                organisationUnitId, organisationUnitName, skontroId, item, type
                )
        );
    }

    /**
     * A mutable item whose amounts can grow through the two add methods; its fields are
     * package-private, with only getters public.
     */
    public static class ExchangeItem implements Serializable {

        String id;

        String code;

        BigDecimal amount;

        BigDecimal equivalentAmount;

        String reference;

        Integer status;

        public ExchangeItem(String id, String code, BigDecimal amount, BigDecimal equivalentAmount,
                            String reference, Integer status)
        {
            this.id = id;
            this.code = code;
            this.amount = amount;
            this.equivalentAmount = equivalentAmount;
            this.reference = reference;
            this.status = status;
        }

        /**
         * BigDecimal is immutable, so this replaces the amount with a new sum; for example, 100.00
         * plus 25.50 gives 125.50. A null argument or a null current amount throws a
         * NullPointerException.
         */
        public void addToAmount(BigDecimal param) {
            this.amount = this.amount.add(param);
        }

        /**
         * There is no null guard here, so a missing equivalent on either side throws a
         * NullPointerException.
         */
        public void addToEquivalentAmount(BigDecimal param) {
            this.equivalentAmount = this.equivalentAmount.add(param);
        }

        public String getCode() {
            return code;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        public BigDecimal getEquivalentAmount() {
            return equivalentAmount;
        }

        public String getReference() {
            return reference;
        }

        public Integer getStatus() {
            return status;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * One list entry: the organisation unit and skontro the order belongs to, the ExchangeItem
     * with its amounts and status, and the int type code.
     */
    public static class ExchangeOrderRow implements Serializable {

        String organisationUnitName;

        Long organisationUnitId;

        Long skontroId;

        ExchangeItem item;

        int type;

        /**
         * The parameter order differs from the field order: the unit id comes before the unit name
         * here.
         */
        public ExchangeOrderRow(Long organisationUnitId, String organisationUnitName, Long skontroId, ExchangeItem item, int type) {
            this.organisationUnitName = organisationUnitName;
            this.organisationUnitId = organisationUnitId;
            this.skontroId = skontroId;
            this.item = item;
            this.type = type;
        }

        public Long getOrganisationUnitId() {
            return organisationUnitId;
        }

        public Long getSkontroId() {
            return skontroId;
        }

        public ExchangeItem getItem() {
            return item;
        }

        public String getOrganisationUnitName() {
            return organisationUnitName;
        }

        public int getType() {
            return type;
        }
    }
}
