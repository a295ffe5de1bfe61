package com.evveto.currencyexchange.currencyconverter.data;

import com.evveto.currencyexchange.currencyconverter.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The app's shared currency data: the known currencies as parallel arrays (full name, ISO
 * code, flag), the defaults of the Rates and Graph screens, and the lists and times that the
 * screens share while the app runs.
 */
@SuppressWarnings("ALL")
public class C_C_H_Data {

    public static ArrayList<Currency_Data> All_Currency_ArrayList = new ArrayList<>();
    public static ArrayList<Currency_Data> Selected_ArrayList = new ArrayList<>();
    public static ArrayList<Currency_Data> Graph_Currency_ArrayList = new ArrayList<>();

    public static String[] country_name = {"US Dollar", "Euro", "British Pound", "Indian Rupee",
            "Japanese Yen", "Australian Dollar", "Canadian Dollar", "Swiss Franc", "Chinese Yuan",
            "Hong Kong Dollar", "Singapore Dollar", "New Zealand Dollar", "Swedish Krona",
            "Norwegian Krone", "Danish Krone", "South African Rand", "Russian Ruble",
            "Brazilian Real", "Mexican Peso", "South Korean Won", "UAE Dirham", "Saudi Riyal",
            "Turkish Lira", "Polish Zloty", "Thai Baht", "Indonesian Rupiah", "Malaysian Ringgit",
            "Philippine Peso", "Pakistani Rupee", "Bangladeshi Taka", "Egyptian Pound",
            "Kuwaiti Dinar"};

    public static String[] country_code = {"USD", "EUR", "GBP", "INR", "JPY", "AUD", "CAD", "CHF",
            "CNY", "HKD", "SGD", "NZD", "SEK", "NOK", "DKK", "ZAR", "RUB", "BRL", "MXN", "KRW",
            "AED", "SAR", "TRY", "PLN", "THB", "IDR", "MYR", "PHP", "PKR", "BDT", "EGP", "KWD"};

    public static int[] country_icon = {R.drawable.flag_usd, R.drawable.flag_eur,
            R.drawable.flag_gbp, R.drawable.flag_inr, R.drawable.flag_jpy, R.drawable.flag_aud,
            R.drawable.flag_cad, R.drawable.flag_chf, R.drawable.flag_cny, R.drawable.flag_hkd,
            R.drawable.flag_sgd, R.drawable.flag_nzd, R.drawable.flag_sek, R.drawable.flag_nok,
            R.drawable.flag_dkk, R.drawable.flag_zar, R.drawable.flag_rub, R.drawable.flag_brl,
            R.drawable.flag_mxn, R.drawable.flag_krw, R.drawable.flag_aed, R.drawable.flag_sar,
            R.drawable.flag_try, R.drawable.flag_pln, R.drawable.flag_thb, R.drawable.flag_idr,
            R.drawable.flag_myr, R.drawable.flag_php, R.drawable.flag_pkr, R.drawable.flag_bdt,
            R.drawable.flag_egp, R.drawable.flag_kwd};

    /** Positions of the converter's starting pair in the arrays above. */
    public static final int USD_position = 0;
    public static final int INR_position = 3;

    /** The Rates screen's currencies on a first fetch. */
    public static String[] Default_country_code = {"USD", "EUR", "GBP", "INR", "JPY", "AUD", "CAD"};
    /** The Graph screen's currencies on a first fetch; the chart shows the first in the second. */
    public static String[] Default_country_code_for_graph = {"USD", "EUR", "GBP", "INR"};

    public static HashMap<String, String> meMap = new HashMap<>();

    static {
        String[] signs = {"$", "€", "£", "₹", "¥", "A$", "C$", "CHF", "¥", "HK$", "S$", "NZ$",
                "kr", "kr", "kr", "R", "₽", "R$", "Mex$", "₩", "د.إ", "﷼", "₺", "zł", "฿", "Rp",
                "RM", "₱", "₨", "৳", "E£", "د.ك"};
        for (int i = 0; i < country_code.length; i++) {
            meMap.put(country_code[i], signs[i]);
        }
    }

    /** The Rates screen's last update, as shown. */
    public static String update_time;
    /** The converter's last fetch, in seconds. */
    public static long currency_last_update;
    public static SimpleDateFormat DateFormat_Last_Update = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());

    public static boolean ad_show_flag = false;
    public static boolean ad_show_flag_OnBackPressd = false;
    /** Seconds between two ad shows. */
    public static final long ADS_TIME_90 = 90;

    /** Sent as the converter's API-KEY header. */
    public static String currency_api_key = "YOUR_API_KEY";
}
