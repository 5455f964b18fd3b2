/*
 * Wraps a single ExchangeArticleDTO so it can be held as one element of an article array; the DTO
 * stays null until the setter is called.
 */
package com.calderex.rcms.cash.dto;

import com.calderex.rcms.domain.dto.ExchangeArticleDTO;

import java.io.Serializable;

public class ExchangeArticleInfo implements Serializable {
    private ExchangeArticleDTO exchangeArticle;

    /** Creates a new instance of ExchangeArticleInfo */
    public ExchangeArticleInfo() {
    }

    public void setExchangeArticle(ExchangeArticleDTO exchangeArticle) {
        this.exchangeArticle = exchangeArticle;
    }

    public ExchangeArticleDTO getExchangeArticle() {
        return exchangeArticle;
    }

}
