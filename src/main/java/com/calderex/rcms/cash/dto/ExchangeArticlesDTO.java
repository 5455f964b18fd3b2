/*
 * Holds a set of exchange articles together with a last-update time, a touristic limit and a
 * general blocking flag, and lets callers look up an article by code.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ExchangeArticlesDTO implements Serializable {
    private Date lastUpdateTime;

    private ExchangeArticleInfo[] exchangeArticles;

    private BigDecimal touristicLimit;

    private boolean generalBlocking;

    /**
     * Creates a new instance of ExchangeArticlesDTO
     */
    public ExchangeArticlesDTO() {
    }

    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setExchageArticles(ExchangeArticleInfo[] exchangeArticles) {
        this.exchangeArticles = exchangeArticles;
    }

    public ExchangeArticleInfo[] getExchageArticles() {
        return exchangeArticles;
    }

    /**
     * Scans the array in order and returns the first entry whose article code equals the argument,
     * or null when none matches; the array and each entry's article must already be set, or the
     * scan fails with a NullPointerException.
     */
    public ExchangeArticleInfo getExchageArticle(String code) {
        for (int i = 0; i < exchangeArticles.length; i++) {
            if (exchangeArticles[i].getExchangeArticle().getCode().equals(code)) {
                return exchangeArticles[i];
            }
        }
        return null;
    }

    /**
     * Does the same scan as the lookup above but returns the position instead; a match at the
     * third element gives 2, and no match gives -1.
     */
    public int getExchageArticleIndex(String code) {
        for (int i = 0; i < exchangeArticles.length; i++) {
            if (exchangeArticles[i].getExchangeArticle().getCode().equals(code)) {
                return i;
            }
        }
        return -1;
    }

    public void setTouristicLimit(BigDecimal touristicLimit) {
        this.touristicLimit = touristicLimit;
    }

    public BigDecimal getTouristicLimit() {
        return touristicLimit;
    }

    public void setGeneralBlocking(boolean generalBlocking) {
        this.generalBlocking = generalBlocking;
    }

    public boolean isGeneralBlocking() {
        return generalBlocking;
    }
}
