/*
 * Holds one article of a search result: id, label, type, URL, description, and a price kept as a
 * String beside its currency.
 */
package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

public class SearchArticlesItem extends QobuzBaseItem {
    public String id;
    public String label;
    public String price;
    public String type;
    public String url;
    public String description;
    public String currency;
}
