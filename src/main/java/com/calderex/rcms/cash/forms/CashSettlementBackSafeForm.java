package com.calderex.rcms.cash.forms;

import com.calderex.rcms.domain.dto.gen.SettlementItemDTOGen;
import com.calderex.rcms.msf.OpenException;

public class CashSettlementBackSafeForm
        extends CashSettlementForm {

        /**
         * Loads the settlement data for the back safe.
         *
         * @throws OpenException if there was a problem so that this form can not be opened.
         */
        public void open() throws OpenException {
            // Loads only the back safe stock type; other settlement forms pass their own type.
            super.getData(SettlementItemDTOGen.STOCK_TYPE_BACK_SAFE);
        }

        public void afterOpen() {
            // The stock type is set before focus moves, once the form is open.
            super.setStockType(SettlementItemDTOGen.STOCK_TYPE_BACK_SAFE);
            super.getNextFocusableComponent().requestFocus();
        }

}
