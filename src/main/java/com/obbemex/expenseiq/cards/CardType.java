/*
 * Kinds of card; Account is the only constant.
 */
package com.obbemex.expenseiq.cards;

public enum CardType {
    Account,

}
