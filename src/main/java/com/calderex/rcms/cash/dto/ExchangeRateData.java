/*
 * Groups rate data for foreign currencies, traveler cheques and bullion as arrays that are set and
 * read whole; the setters keep the caller's array without copying.
 */
package com.calderex.rcms.cash.dto;

import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.TravelerChequeDTO;

import java.io.Serializable;

public class ExchangeRateData implements Serializable {
    /**
     * These fields are package-private, so same-package code can read or assign the arrays without
     * the accessors.
     */
    ForeignCurrencyDTO[] foreignCurrencyDTO;
    TravelerChequeDTO[] travelerChequeDTO;
    BullionRateData[] bullionDTO;
    
    public BullionRateData[] getBullionDTO() {
        return bullionDTO;
    }
    
    public ForeignCurrencyDTO[] getForeignCurrencyDTO() {
        return foreignCurrencyDTO;
    }
    
    public TravelerChequeDTO[] getTravelerChequeDTO() {
        return travelerChequeDTO;
    }
    
    public void setBullionDTO(BullionRateData[] bullionDTO) {
        this.bullionDTO = bullionDTO;
    }
    
    public void setForeignCurrencyDTO(ForeignCurrencyDTO[] foreignCurrencyDTO) {
        this.foreignCurrencyDTO = foreignCurrencyDTO;
    }
    
    public void setTravelerChequeDTO(TravelerChequeDTO[] travelerChequeDTO) {
        this.travelerChequeDTO = travelerChequeDTO;
    }
    
    
    
}
