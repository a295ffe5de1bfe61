package com.evveto.currencyexchange.currencyconverter.data;

/**
 * One currency of a list. The screens store their lists as Gson JSON, so the field names are
 * the stored keys. symbol is the quote key the list is matched by ("USDINR" in the Rates and
 * Graph lists, the plain code in the converter's), name the plain code, price and
 * price_default the shown value and the units per US dollar it is computed from.
 */
@SuppressWarnings("ALL")
public class Currency_Data {
    private String currency_full_name;
    private String symbol;
    private String name;
    private int currency_icon;
    private String price;
    private String price_default;
    private boolean selected_country;

    public String getCurrency_full_name() {
        return currency_full_name;
    }

    public void setCurrency_full_name(String currency_full_name) {
        this.currency_full_name = currency_full_name;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCurrency_icon() {
        return currency_icon;
    }

    public void setCurrency_icon(int currency_icon) {
        this.currency_icon = currency_icon;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_default() {
        return price_default;
    }

    public void setPrice_default(String price_default) {
        this.price_default = price_default;
    }

    public boolean isSelected_country() {
        return selected_country;
    }

    public void setSelected_country(boolean selected_country) {
        this.selected_country = selected_country;
    }
}
