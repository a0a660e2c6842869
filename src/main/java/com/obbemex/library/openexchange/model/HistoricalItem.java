package com.obbemex.library.openexchange.model;

/**
 * Historical Rates
 * When using the historical endpoint, simply specify the desired date as the resource,
 * for example: https://openexchangerates.org/api/historical/2015-12-24.json
 */
public class HistoricalItem extends LatestItem {

}
