/*
 * Plain public fields for a user's coin, charm score, cent-coin amounts, display flags, ticket
 * count and id.
 */
package com.valtemex.melody.account;

public class AccountCoinBean {

    public long coin;
    public int charmScore;
    public long totalCentCoin;
    public long uncashableCentCoin;
    public long notMatureCentCoin;
    public long matureCentCoin;
    public boolean showFraction;
    public boolean showDetail;
    public long pickStarTicketNum;
    public long userId;
}
