/*
 * Lets the user pick a currency to put into one slot of a saved selection, then closes the screen.
 * On creation it restores the full currency list from shared-preference JSON, or builds and saves
 * it from the static parallel arrays in C_C_H_Data. It then flags entries whose symbol is in the
 * saved selection and sorts the list by full name. The static C_C_H_Data.All_Currency_ArrayList is
 * the data behind the RecyclerView adapter, which the sort button and the search box either
 * rebuild or filter. Tapping an unflagged row writes it into C_C_H_Data.Selected_ArrayList at the
 * index from the "poss" extra, saves that list as JSON under "Selected_json_ArrayList" and
 * finishes.
 */
package com.evveto.currencyexchange.currencyconverter.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evveto.currencyexchange.currencyconverter.R;
import com.evveto.currencyexchange.currencyconverter.data.C_C_H_Data;
import com.evveto.currencyexchange.currencyconverter.data.Currency_Data;
import com.evveto.currencyexchange.currencyconverter.indexablelistview.util.StringMatcher;
import com.evveto.currencyexchange.currencyconverter.indexablelistview.widget.IndexableRecylerView;
import com.evveto.currencyexchange.currencyconverter.utils.CC_SharedPreference;
import com.evveto.currencyexchange.currencyconverter.utils.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class C_C_H_List extends AppCompatActivity {

    private CC_SharedPreference cc_sharedPreference;
    private IndexableRecylerView lstc_c_list;
    private C_C__list_Adapter class_list_Adapter;
    private ActionBar actionBar;
    private ProgressBar load_progress_list;
    /**
     * Written by the row click handler from the tapped entry's flag; only an unflagged entry lets
     * the click go on to save and finish.
     */
    private boolean is_selected_country = false;
    /**
     * One shared Gson instance, used to read the selection and to write both preference lists.
     */
    private Gson gson = new Gson();
    private String str_gson_parse_cArrayList, Selected_ArrayList;
    private ArrayList<Currency_Data> cc_list_adpt = new ArrayList<>();
    /**
     * Index rules for the fast-scroll sections: getSections turns each letter into one section,
     * and getPositionForSection indexes this string by section number.
     */
    private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private Button btn_sort;
    private EditText edtserch;
    /**
     * Index in C_C_H_Data.Selected_ArrayList that a tap replaces; stays 0 when the intent has no
     * extras.
     */
    private int selected_poss = 0;
    private ImageView imgbtnback;
    private LinearLayout ll_banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_c_h_list);
        cc_sharedPreference = CC_SharedPreference.getInstance(this);
        ll_banner = findViewById(R.id.ad_view_container);
        Intent i_int = getIntent();
        if (i_int != null) {
            Bundle b_pos = i_int.getExtras();
            if (b_pos != null) {
                // getInt returns 0 when the "poss" key is absent, so slot 0 is the default target.
                selected_poss = b_pos.getInt("poss");
            }
        }
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.choose_a_currency));
        load_progress_list = findViewById(R.id.load_progress_list);
        load_progress_list.setVisibility(View.VISIBLE);

        try {
            String gson_data = cc_sharedPreference.getString("All_Currency_json_ArrayList");
            if (!TextUtils.isEmpty(gson_data)) {
                // Restores the cached list, so later launches do not rebuild it from the static
                // arrays.
                C_C_H_Data.All_Currency_ArrayList = new Gson().fromJson(gson_data, new TypeToken<List<Currency_Data>>() {
                }.getType());
                Log.e("All_Currency_ArrayList", "" + C_C_H_Data.All_Currency_ArrayList.size());
            } else {
                // The static list may hold the Rates screens' entries ("USDINR"), so this screen
                // builds its own.
                C_C_H_Data.All_Currency_ArrayList = new ArrayList<>();
            }
            // The null check covers both an empty preference and JSON that parses to null, so the
            // size check below never sees null.
            if (C_C_H_Data.All_Currency_ArrayList == null) {
                C_C_H_Data.All_Currency_ArrayList = new ArrayList<>();
            }
            // First-run path: one Currency_Data per index of country_name, taking code and icon
            // from the same index, so country_code and country_icon must be at least as long as
            // country_name.
            if (C_C_H_Data.All_Currency_ArrayList.size() <= 0) {
                for (int i = 0; i < C_C_H_Data.country_name.length; i++) {
                    if (C_C_H_Data.country_code[i].equalsIgnoreCase("INR")) {
                        Log.e("INR i", "" + i);
                    }
                    if (C_C_H_Data.country_code[i].equalsIgnoreCase("USD")) {
                        Log.e("USD i", "" + i);
                    }
                    Currency_Data currency_data = new Currency_Data();
                    currency_data.setCurrency_full_name(C_C_H_Data.country_name[i]);
                    currency_data.setSymbol(C_C_H_Data.country_code[i]);
                    currency_data.setName(C_C_H_Data.country_code[i]);
                    currency_data.setCurrency_icon(C_C_H_Data.country_icon[i]);
                    C_C_H_Data.All_Currency_ArrayList.add(currency_data);
                }
                // Saving the built list here means the next onCreate takes the JSON branch above
                // instead of rebuilding.
                String data = gson.toJson(C_C_H_Data.All_Currency_ArrayList);
                cc_sharedPreference.putString("All_Currency_json_ArrayList", data);
                Log.e("All_Currency_ArrayList", "" + C_C_H_Data.All_Currency_ArrayList.size());
            }
        } catch (Exception e) {
            // Any failure while loading or building is only logged; the code below still runs with
            // whatever the list holds.
            Log.e("All_Currency_ArrayList ", "" + e.toString());
        }
        try {
            Selected_ArrayList = cc_sharedPreference.getString("Selected_json_ArrayList");
            // A stored empty string skips parsing and keeps whatever C_C_H_Data.Selected_ArrayList
            // already holds.
            if (!Selected_ArrayList.equalsIgnoreCase("")) {
                C_C_H_Data.Selected_ArrayList = gson.fromJson(Selected_ArrayList, new TypeToken<List<Currency_Data>>() {
                }.getType());
                if (C_C_H_Data.Selected_ArrayList != null) {
                    Log.e("ConstantData.Selected_ArrayList", "" + C_C_H_Data.Selected_ArrayList.size());
                }
            }
            if (C_C_H_Data.All_Currency_ArrayList != null) {
                // Marks every entry whose symbol matches a selected one, compared without regard
                // to case; break stops at the first match for each entry.
                for (int i = 0; i < C_C_H_Data.All_Currency_ArrayList.size(); i++) {
                    Currency_Data currency_data1 = C_C_H_Data.All_Currency_ArrayList.get(i);
                    // If C_C_H_Data.Selected_ArrayList is null, the exception is swallowed by the
                    // empty catch below, so the entries stay unmarked and the sort below is
                    // skipped.
                    for (int j = 0; j < C_C_H_Data.Selected_ArrayList.size(); j++) {
                        Currency_Data currency_data2 = C_C_H_Data.Selected_ArrayList.get(j);
                        if (currency_data1.getSymbol().equalsIgnoreCase(currency_data2.getSymbol())) {
                            C_C_H_Data.All_Currency_ArrayList.get(i).setSelected_country(true);
                            break;
                        }
                    }
                }
                // Sorts by lower-cased full name, so the first list shown is alphabetical by name
                // regardless of case.
                Collections.sort(C_C_H_Data.All_Currency_ArrayList, new Comparator<Currency_Data>() {
                    public int compare(Currency_Data obj1, Currency_Data obj2) {
                        return obj1.getCurrency_full_name().toLowerCase().compareTo(obj2.getCurrency_full_name().toLowerCase());
                    }
                });
            }
        } catch (Exception e) {
        }

        lstc_c_list = findViewById(R.id.lstc_c_list);

        btn_sort = findViewById(R.id.btn_sort);
        edtserch = findViewById(R.id.edtserch);
        // The button's current label picks the comparator, and the label is swapped afterwards, so
        // each press switches between the two orders.
        btn_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = btn_sort.getText().toString();
                if (C_C_H_Data.All_Currency_ArrayList != null) {
                    // Compares against literal text, so the branch taken depends on the string
                    // resources set below producing exactly these labels; if neither matches, the
                    // list is not re-sorted but the adapter is still rebuilt.
                    if (text.equalsIgnoreCase("Sort by- Code")) {
                        Collections.sort(C_C_H_Data.All_Currency_ArrayList, new Comparator<Currency_Data>() {
                            public int compare(Currency_Data obj1, Currency_Data obj2) {
                                return obj1.getName().compareToIgnoreCase(obj2.getName());
                            }
                        });
                        btn_sort.setText(getString(R.string.Sort_by_Name));
                    } else if (text.equalsIgnoreCase("Sort by- Name")) {
                        Collections.sort(C_C_H_Data.All_Currency_ArrayList, new Comparator<Currency_Data>() {
                            public int compare(Currency_Data obj1, Currency_Data obj2) {
                                return obj1.getCurrency_full_name().compareToIgnoreCase(obj2.getCurrency_full_name());
                            }
                        });
                        btn_sort.setText(getString(R.string.Sort_by_Code));
                    }
                    // A new layout manager and adapter over the whole list are installed, so any
                    // search filter in effect is dropped while the search box keeps its text.
                    LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(C_C_H_List.this);
                    lstc_c_list.setLayoutManager(linearLayoutManager1);
                    lstc_c_list.setItemAnimator(new DefaultItemAnimator());
                    class_list_Adapter = new C_C__list_Adapter(C_C_H_List.this, C_C_H_Data.All_Currency_ArrayList);
                    load_progress_list.setVisibility(View.GONE);
                    lstc_c_list.setVisibility(View.VISIBLE);
                    lstc_c_list.setAdapter(class_list_Adapter);
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        lstc_c_list.setLayoutManager(linearLayoutManager);
        lstc_c_list.setItemAnimator(new DefaultItemAnimator());
        // The divider decoration is added only here, once, because the sort handler reuses the
        // same RecyclerView and does not add it again.
        lstc_c_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Guards the case where both try blocks above failed before the list was ever assigned, so
        // the adapter always gets a non-null list.
        if (C_C_H_Data.All_Currency_ArrayList == null) {
            C_C_H_Data.All_Currency_ArrayList = new ArrayList<>();
        }
        class_list_Adapter = new C_C__list_Adapter(this, C_C_H_Data.All_Currency_ArrayList);
        load_progress_list.setVisibility(View.GONE);
        lstc_c_list.setVisibility(View.VISIBLE);
        lstc_c_list.setAdapter(class_list_Adapter);
        edtserch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text rebuilds the adapter over the full list, because the filter itself
                // turns an empty constraint into an empty result list.
                if (editable.length() == 0) {
                    class_list_Adapter = new C_C__list_Adapter(C_C_H_List.this, C_C_H_Data.All_Currency_ArrayList);
                    lstc_c_list.setAdapter(class_list_Adapter);
                } else {
                    // Android's Filter runs performFiltering off the main thread and then
                    // publishResults on it, which swaps the adapter's list.
                    class_list_Adapter.getFilter().filter(editable);
                }
            }
        });
    }

    /**
     * Builds a new list of the same Currency_Data objects from the full list, so flags set on a
     * filtered row are also seen in C_C_H_Data.All_Currency_ArrayList. Matching is a lower-cased
     * substring test on the full name first, then on the symbol; for example, constraint "us"
     * keeps an entry whose symbol is "USD" even if its name lacks "us".
     */
    protected ArrayList<Currency_Data> getFilteredResults(CharSequence constraint) {
        ArrayList<Currency_Data> FilteredArrayList = new ArrayList<Currency_Data>();
        String Currency_full_name = null;
        try {
            for (int i = 0; i < C_C_H_Data.All_Currency_ArrayList.size(); i++) {
                Currency_Data currency_data = C_C_H_Data.All_Currency_ArrayList.get(i);
                Currency_full_name = currency_data.getCurrency_full_name();
                String symbol = currency_data.getSymbol();
                // The symbol test sits inside the name check, so an entry with a null or empty
                // full name is never matched, even by its symbol.
                if (Currency_full_name != null && !Currency_full_name.equals(""))
                    if (Currency_full_name.toLowerCase().contains(constraint.toString().toLowerCase()))
                        FilteredArrayList.add(currency_data);
                    else if (symbol != null && !symbol.equals("") && symbol.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        FilteredArrayList.add(currency_data);
                    }
            }
        } catch (Exception e) {
            Log.e("Currency full name", "" + Currency_full_name);
            Log.e("get Filter Result()", e.toString());
        }
        return FilteredArrayList;
    }

    /**
     * Holds a reference to the list it is given, not a copy; filtering replaces that reference,
     * while the full list stays in C_C_H_Data.
     */
    public class C_C__list_Adapter extends RecyclerView.Adapter<C_C__list_Adapter.ViewHolder> implements Filterable, SectionIndexer {
        private ArrayList<Currency_Data> cc_list_adpt;
        int possition;
        private Activity activity;

        public C_C__list_Adapter(Activity activity, ArrayList<Currency_Data> cc_list_adpt) {
            this.cc_list_adpt = cc_list_adpt;
            this.activity = activity;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_c_h_list_items, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Binding reads from the adapter's current list, which may be the filtered one after a
            // search.
            Currency_Data model = cc_list_adpt.get(position);
            try {
                String data = model.getSymbol();
                // A leading "USD" that a code follows becomes a space ("USDEUR" shows " EUR"); a
                // plain code such as "USD" is shown as it is.
                data = data.replaceFirst("^USD(?=.)", " ");
                if (TextUtils.isEmpty(data)) {
                    holder.txt_title.setText("");
                } else {
                    holder.txt_title.setText(data);
                }
                String subdata = model.getCurrency_full_name();
                if (TextUtils.isEmpty(subdata)) {
                    holder.txt_desc.setText("");
                } else {
                    // Shows the text after the first '-'; for "AB-Name" indx is 2 and "Name" is
                    // shown, and with no dash indx is -1, so substring(0) keeps the whole name.
                    int indx = subdata.indexOf("-");
                    subdata = subdata.substring(indx + 1, subdata.length());
                    holder.txt_desc.setText(subdata);
                }

                // Both branches set visibility and colours, because recycled holders keep the
                // state of the row they showed before.
                if (model.isSelected_country()) {
                    holder.imgarrow.setVisibility(View.VISIBLE);
                    holder.imgarrow.setImageResource(R.drawable.selected);
                    holder.txt_title.setTextColor(getResources().getColor(R.color.grey));
                    holder.txt_desc.setTextColor(getResources().getColor(R.color.grey));
                } else {
                    holder.imgarrow.setVisibility(View.GONE);
                    holder.txt_title.setTextColor(getResources().getColor(R.color.info_text_color));
                    holder.txt_desc.setTextColor(getResources().getColor(R.color.info_text_color));
                }
            } catch (Exception e) {
            }

            try {
                // Kept in its own try so a bad icon id does not stop the text above from being
                // bound.
                holder.imgitem.setImageResource(model.getCurrency_icon());
            } catch (Exception e) {
            }
        }

        @Override
        public int getItemCount() {
            return cc_list_adpt.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    Log.d("PUBLISHING RESULTS for: ", constraint + "");
                    // Replaces the adapter's list reference with the filtered list; notifying
                    // class_list_Adapter works because the search watcher only filters the adapter
                    // held in that field.
                    cc_list_adpt = (ArrayList<Currency_Data>) results.values;
                    class_list_Adapter.notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults resultsData = new FilterResults();
                    Log.d("**** PERFORM FILTERING for: ", constraint + "");
                    // Only a non-empty constraint is searched; an empty one gives an empty list,
                    // which is why afterTextChanged handles empty text itself.
                    if (constraint.length() > 0) {
                        ArrayList<Currency_Data> filtered_arraylist = getFilteredResults(constraint);
                        resultsData = new FilterResults();
                        resultsData.values = filtered_arraylist;
                    } else {
                        ArrayList<Currency_Data> filtered_arraylist = new ArrayList<Currency_Data>();
                        resultsData = new FilterResults();
                        resultsData.values = filtered_arraylist;
                    }
                    return resultsData;
                }
            };
        }

        @Override
        public int getSectionForPosition(int position) {
            // Every position reports section 0.
            return 0;
        }

        @Override
        public int getPositionForSection(int section) {
            try {
                // Works down from the requested section to 0 and returns the first row whose full
                // name starts with that section's character. For example, if section 3 ('D') has
                // no match, section 2 ('C') is tried. A '#' section would check digits 0 to 9.
                for (int i = section; i >= 0; i--) {
                    for (int j = 0; j < cc_list_adpt.size(); j++) {
                        if (mSections.charAt(i) == '#') {
                            // a '#' section matches names starting with a digit
                            for (int k = 0; k <= 9; k++) {
                                if (StringMatcher.match(String.valueOf(cc_list_adpt.get(j).getCurrency_full_name().charAt(0)),
                                        String.valueOf(k)))
                                    return j;
                            }
                        } else {
                            if (StringMatcher.match(String.valueOf(cc_list_adpt.get(j).getCurrency_full_name().charAt(0)),
                                    String.valueOf(mSections.charAt(i))))
                                return j;
                        }
                    }
                }
            } catch (Exception e) {
                // An empty full name makes charAt(0) throw; the search then stops, and 0 is
                // returned below.
                Log.e("getPositionForSection: ", "" + e.toString());
            }

            return 0;
        }

        @Override
        public Object[] getSections() {
            // One single-letter string per character of mSections, 26 in all, in the same order
            // that getPositionForSection indexes.
            final String[] sections = new String[mSections.length()];
            try {
                for (int i = 0; i < mSections.length(); i++) {
                    sections[i] = String.valueOf(mSections.charAt(i));
                }
            } catch (Exception e) {
                Log.e("getSections: ", "" + e.toString());
            }

            return sections;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView txt_title, txt_desc;
            private ImageView imgitem, imgarrow;
            private LinearLayout ll_lst_country;

            public ViewHolder(View itemView) {
                super(itemView);
                txt_title = itemView.findViewById(R.id.txt_title);
                txt_desc = itemView.findViewById(R.id.txt_desc);
                imgitem = itemView.findViewById(R.id.imgitem);
                imgarrow = itemView.findViewById(R.id.imgarrow);
                ll_lst_country = itemView.findViewById(R.id.ll_lst_country);
                // The click is bound to the inner row layout, so only taps inside that layout
                // select a currency.
                ll_lst_country.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition can be -1 while the list is changing; the get(-1) then throws
                // and the empty catch makes the tap do nothing.
                int pos = getAdapterPosition();
                try {
                    is_selected_country = cc_list_adpt.get(pos).isSelected_country();
                    String symbol = cc_list_adpt.get(pos).getSymbol();
                    // Tapping an already-flagged currency does nothing: nothing is saved and the
                    // screen stays open.
                    if (!is_selected_country) {
                        imgarrow.setVisibility(View.VISIBLE);
                        imgarrow.setImageResource(R.drawable.selected);
                        // The entry is the same object held in C_C_H_Data.All_Currency_ArrayList,
                        // so the flag is also set in the full list.
                        cc_list_adpt.get(pos).setSelected_country(true);
                        cc_list_adpt.get(pos).setSymbol(symbol);
                        txt_title.setTextColor(getResources().getColor(R.color.grey));
                        txt_desc.setTextColor(getResources().getColor(R.color.grey));

                        // The loop only stores the tapped entry once a symbol in the full list
                        // matches it; break stops it after the first match, so the slot is written
                        // once.
                        for (int i = 0; i < C_C_H_Data.All_Currency_ArrayList.size(); i++) {
                            Currency_Data currency_data = C_C_H_Data.All_Currency_ArrayList.get(i);
                            if (currency_data.getSymbol().equalsIgnoreCase(cc_list_adpt.get(pos).getSymbol())) {
                                // Overwrites slot selected_poss instead of appending, so the
                                // selection keeps its size; an index outside the list throws and
                                // is swallowed, so nothing is saved and the screen stays open.
                                C_C_H_Data.Selected_ArrayList.set(selected_poss, cc_list_adpt.get(pos));
                                break;
                            }
                        }
                        // Saving the selection as JSON lets the next onCreate read it back and
                        // flag it.
                        String data = gson.toJson(C_C_H_Data.Selected_ArrayList);
                        cc_sharedPreference.putString("Selected_json_ArrayList", data);
                        is_selected_country = true;
                        ViewUtils.hideSoftKeyboard(C_C_H_List.this);
                        // The keyboard is hidden before finishing so it does not stay open over
                        // the screen left behind.
                        finish();
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Returns the parent activity when this one is embedded in another, otherwise this activity.
     */
    private Context getDialogContext() {
        Context context;
        if (getParent() != null) {
            context = getParent();
        } else {
            context = this;
        }
        return context;
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after the default back handling, then finish is called again.
        super.onBackPressed();
        ViewUtils.hideSoftKeyboard(this);
        finish();
    }

    /**
     * Decodes the mask and source drawables, scales both to width by height, and draws the mask
     * first. The source is then drawn in DST_IN mode, so the result keeps the mask's pixels only
     * where the source is opaque. The resulting bitmap is shown stretched with FIT_XY over the
     * select_qus background.
     */
    public void makeMaskImage(int height, int width, ImageView imgqus, int mask_int, int src_int, int select_qus) {
        Bitmap imageMask = BitmapFactory.decodeResource(getResources(), mask_int);
        Bitmap image = BitmapFactory.decodeResource(getResources(), src_int);
        Bitmap bmpMask = Bitmap.createScaledBitmap(imageMask, width, height, true);
        Bitmap bmpimage = Bitmap.createScaledBitmap(image, width, height, true);
        Bitmap result = Bitmap.createBitmap(bmpimage.getWidth(), bmpimage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(bmpMask, 0, 0, null);
        mCanvas.drawBitmap(bmpimage, 0, 0, paint);
        // Clears the transfer mode so the Paint no longer carries DST_IN.
        paint.setXfermode(null);
        imgqus.setImageBitmap(result);
        imgqus.setScaleType(ImageView.ScaleType.FIT_XY);
        imgqus.setBackgroundResource(select_qus);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow, enabled in onCreate, closes this screen without saving
            // anything.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
