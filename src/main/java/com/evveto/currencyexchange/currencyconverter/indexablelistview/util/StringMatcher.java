package com.evveto.currencyexchange.currencyconverter.indexablelistview.util;

/**
 * The index bar's matching rule: a value matches a keyword when it begins with it, ignoring
 * case.
 */
public class StringMatcher {

    public static boolean match(String value, String keyword) {
        if (value == null || keyword == null) {
            return false;
        }
        return value.toLowerCase().startsWith(keyword.toLowerCase());
    }
}
