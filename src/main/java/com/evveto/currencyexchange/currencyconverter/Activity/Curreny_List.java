/*
 * Shows a searchable, indexable list of currencies so the user can add a currency to, or remove
 * one from, their chosen set. onCreate reads the full list and the chosen list as Gson JSON from
 * default SharedPreferences. It flags every currency whose symbol is already chosen and sorts the
 * full list by full name. The inner adapter holds the visible rows: its Filter narrows them by
 * search text and its SectionIndexer maps index letters to rows. Tapping a row flips its chosen
 * flag, updates the shared C_C_H_Data.Selected_ArrayList and writes that list back under
 * "Selected_json_ArrayList" through the activity's editor, so onCreate must have run before any
 * row is tapped.
 */
package com.evveto.currencyexchange.currencyconverter.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Curreny_List extends AppCompatActivity {
    /**
     * Index letters for the adapter: section i is mSections.charAt(i); getPositionForSection
     * would treat a '#' section as the digits 0 to 9.
     */
    private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private ImageView imgbtnback;
    private EditText edtserch;

    private C_C__list_Adapter class_list_Adapter;
    private ActionBar actionBar;

    private ArrayList<Currency_Data> cc_list_adpt = new ArrayList<Currency_Data>();
    private Gson gson = new Gson();
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String Selected_ArrayList, str_gson_parse_cArrayList;
    /**
     * Shared by every row's onClick, which overwrites it with the tapped item's flag before
     * deciding whether to add or remove.
     */
    private boolean is_selected_country = false;
    private Button btn_sort;
    private IndexableRecylerView lstc_c_list;
    private ProgressBar load_progress_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_c_h_list);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.choose_a_currency));
        load_progress_list = findViewById(R.id.load_progress_list);
        load_progress_list.setVisibility(View.VISIBLE);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();

        // When the key is absent the list starts empty, so the sort button has a list to sort.
        String json_All_Currency = preferences.getString("All_Currency_json_ArrayList", "[]");
        Gson gson_All_Currency = new Gson();
        C_C_H_Data.All_Currency_ArrayList = gson_All_Currency.fromJson(json_All_Currency, new TypeToken<List<Currency_Data>>() {}.getType());
        if (C_C_H_Data.All_Currency_ArrayList != null) {
            Log.e("All_Currency_ArrayList", "" + C_C_H_Data.All_Currency_ArrayList.size());
        }

        // The stored selection is parsed only when its string is non-empty; otherwise
        // C_C_H_Data.Selected_ArrayList keeps whatever it already held.
        Selected_ArrayList = preferences.getString("Selected_json_ArrayList", "");
        if (!Selected_ArrayList.equalsIgnoreCase("")) {
            C_C_H_Data.Selected_ArrayList = gson.fromJson(Selected_ArrayList, new TypeToken<List<Currency_Data>>() {
            }.getType());
            Log.e("ConstantData.Selected_ArrayList", "" + C_C_H_Data.Selected_ArrayList.size());
        }
        // For each currency, the chosen list is scanned for a case-insensitive symbol match and
        // the flag is set at the first hit; this loop only ever sets flags to true.
        if (C_C_H_Data.All_Currency_ArrayList != null) {
            for (int i = 0; i < C_C_H_Data.All_Currency_ArrayList.size(); i++) {
                Currency_Data s = C_C_H_Data.All_Currency_ArrayList.get(i);
                for (int validate = 0; validate < C_C_H_Data.Selected_ArrayList.size(); validate++) {
                    Currency_Data s1 = C_C_H_Data.Selected_ArrayList.get(validate);
                    if (s.getSymbol().equalsIgnoreCase(s1.getSymbol())) {
                        C_C_H_Data.All_Currency_ArrayList.get(i).setSelected_country(true);
                        break;
                    }
                }
            }
            // Sorts on the whole lowercased full name, including any text before the first '-'
            // that onBindViewHolder hides, so "euro" and "Euro" compare equal.
            Collections.sort(C_C_H_Data.All_Currency_ArrayList, new Comparator<Currency_Data>() {
                @Override
                public int compare(Currency_Data currencyData, Currency_Data t1) {
                    return currencyData.getCurrency_full_name().toLowerCase().compareTo(t1.getCurrency_full_name().toLowerCase());
                }
            });

        }
        lstc_c_list = findViewById(R.id.lstc_c_list);
        btn_sort = findViewById(R.id.btn_sort);
        edtserch = findViewById(R.id.edtserch);

        btn_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own label picks the next order. "Sort by- Code" sorts by getName
                // and relabels with Sort_by_Name, while "Sort by- Name" sorts by full name and
                // relabels with Sort_by_Code. The labels are compared as literals ignoring case,
                // so the string resources must read this way for the toggle to alternate.
                String sort_text = btn_sort.getText().toString();
                if (sort_text.equalsIgnoreCase("Sort by- Code")) {
                    Collections.sort(C_C_H_Data.All_Currency_ArrayList, new Comparator<Currency_Data>() {
                        @Override
                        public int compare(Currency_Data currencyData, Currency_Data t1) {
                            return currencyData.getName().compareToIgnoreCase(t1.getName());
                        }
                    });
                    btn_sort.setText(getString(R.string.Sort_by_Name));
                } else if (sort_text.equalsIgnoreCase("Sort by- Name")) {
                    Collections.sort(C_C_H_Data.All_Currency_ArrayList, new Comparator<Currency_Data>() {
                        @Override
                        public int compare(Currency_Data currencyData, Currency_Data t1) {
                            return currencyData.getCurrency_full_name().compareToIgnoreCase(t1.getCurrency_full_name());
                        }
                    });
                    btn_sort.setText(getString(R.string.Sort_by_Code));
                }
                // A new adapter over the full static list is attached after each sort, so any
                // search filter from the old adapter is dropped. The divider is not re-added here,
                // because it was added once in onCreate.
                LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(Curreny_List.this);
                lstc_c_list.setLayoutManager(mLayoutManager2);
                lstc_c_list.setItemAnimator(new DefaultItemAnimator());
                class_list_Adapter = new C_C__list_Adapter(Curreny_List.this, C_C_H_Data.All_Currency_ArrayList);
                load_progress_list.setVisibility(View.GONE);
                lstc_c_list.setVisibility(View.VISIBLE);
                lstc_c_list.setAdapter(class_list_Adapter);

            }
        });


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        lstc_c_list.setLayoutManager(mLayoutManager);
        lstc_c_list.setItemAnimator(new DefaultItemAnimator());
        // Decorations stack, so this divider is added only once, during setup.
        lstc_c_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter keeps a reference to the static list itself, so in-place sorts and flag
        // changes on All_Currency_ArrayList show up in it.
        class_list_Adapter = new C_C__list_Adapter(Curreny_List.this, C_C_H_Data.All_Currency_ArrayList);
        load_progress_list.setVisibility(View.GONE);
        lstc_c_list.setVisibility(View.VISIBLE);
        lstc_c_list.setAdapter(class_list_Adapter);
        edtserch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // An empty query rebuilds the adapter over the full list, because performFiltering
                // returns an empty list for an empty constraint. Any other query filters
                // asynchronously against the full static list, so both narrowing and widening the
                // text work.
                if (s.length() == 0) {
                    class_list_Adapter = new C_C__list_Adapter(Curreny_List.this,C_C_H_Data.All_Currency_ArrayList);
                    lstc_c_list.setAdapter(class_list_Adapter);
                } else {
                    class_list_Adapter.getFilter().filter(s);
                }
            }
        });

    }

    /**
     * Matches case-insensitive substrings, first against the full name and then against the
     * symbol, so each item is added at most once and keeps its list order. For example, "eu" keeps
     * any item whose full name contains "Eu". Items with a null or empty full name are skipped
     * even if their symbol matches. An exception stops the scan and returns the matches found so
     * far.
     */
    protected ArrayList<Currency_Data> getFilteredResults(CharSequence constraint) {
        ArrayList<Currency_Data> filtered_list = new ArrayList<Currency_Data>();
        String currency_full_name = null;String symbol = null;
        try {
            for (int i = 0; i < C_C_H_Data.All_Currency_ArrayList.size(); i++) {
                // Adds the very object held in All_Currency_ArrayList, so flag changes made on a
                // filtered row also show in the full list.
                Currency_Data currency_data = C_C_H_Data.All_Currency_ArrayList.get(i);
                currency_full_name = currency_data.getCurrency_full_name();
                symbol = currency_data.getSymbol();
                if (currency_full_name != null && !currency_full_name.equals("")) {
                    if (currency_full_name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filtered_list.add(currency_data);
                    } else {
                        if (symbol != null && !symbol.equals("")) {
                            if (symbol.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                filtered_list.add(currency_data);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Currency full name", "" + currency_full_name);
            Log.e("get Filter Result()", ex.toString());
        }
        return filtered_list;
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
        super.onBackPressed();
        finish();
    }
    /**
     * Builds a shaped image: the background is kept only where the mask is opaque, and the overlay
     * drawable is set as the view's background behind it. Both decoded bitmaps are scaled with the
     * same arguments, so the mask lines up with the background pixel for pixel.
     */
    public void makeMaskImage(int w, int h, ImageView image, int background, int mask, int overlay) {
        Bitmap bmpG = BitmapFactory.decodeResource(getResources(), background);
        bmpG = Bitmap.createScaledBitmap(bmpG, h, w, true);

        Bitmap bmpF = BitmapFactory.decodeResource(getResources(), mask);
        bmpF = Bitmap.createScaledBitmap(bmpF, h, w, true);

        // Sized from the scaled mask in ARGB_8888, so the result has the alpha channel that DST_IN
        // needs to leave transparent areas.
        Bitmap result = Bitmap.createBitmap(bmpF.getWidth(),
                bmpF.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Order matters: the background is drawn first as the destination, then the mask with
        // DST_IN, which keeps destination pixels scaled by the mask's alpha. Reversing the draws
        // would keep mask pixels shaped by the background instead.
        mCanvas.drawBitmap(bmpG, 0, 0, null);
        mCanvas.drawBitmap(bmpF, 0, 0, paint);
        paint.setXfermode(null);
        image.setImageBitmap(result);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setBackgroundResource(overlay);
    }
    /**
     * Backs the RecyclerView with its own list reference. That reference starts as the list passed
     * in and is swapped for filter results in publishResults, so positions refer to whatever list
     * is current.
     */
    public class C_C__list_Adapter extends RecyclerView.Adapter<C_C__list_Adapter.ViewHolder> implements Filterable, SectionIndexer {
        private Activity activity;
        private ArrayList<Currency_Data> cc_list_adpt;
        int possition;

        public C_C__list_Adapter(Activity activity, ArrayList<Currency_Data> cc_list_adpt) {
            this.cc_list_adpt = cc_list_adpt;
            this.activity = activity;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView txt_title;
            private TextView txt_desc;
            private ImageView imgitem, imgarrow;
            private LinearLayout ll_lst_country;

            public ViewHolder(View view) {
                super(view);
                ll_lst_country = view.findViewById(R.id.ll_lst_country);
                txt_title = itemView.findViewById(R.id.txt_title);
                txt_desc = itemView.findViewById(R.id.txt_desc);
                imgitem = itemView.findViewById(R.id.imgitem);
                imgarrow = itemView.findViewById(R.id.imgarrow);

                // Only the row layout takes clicks; the holder itself is the listener.
                ll_lst_country.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {
                // The position indexes the current, possibly filtered list, whose items are the
                // same objects as in the full list.
                int position_get = getAdapterPosition();
                if (position_get == RecyclerView.NO_POSITION)
                    return;
                is_selected_country = cc_list_adpt.get(position_get).isSelected_country();
                final String symbol = cc_list_adpt.get(position_get).getSymbol();
                if (is_selected_country == false) {
                    imgarrow.setVisibility(View.VISIBLE);
                    imgarrow.setImageResource(R.drawable.selected);
                    cc_list_adpt.get(position_get).setSelected_country(true);
                    cc_list_adpt.get(position_get).setSymbol(symbol);
                    txt_title.setTextColor(getResources().getColor(R.color.grey));
                    txt_desc.setTextColor(getResources().getColor(R.color.grey));
                    // Appends the tapped item once, at the first symbol match in the full list.
                    // Only the chosen flag checked above keeps the same currency from being added
                    // twice.
                    for (int i = 0; i < C_C_H_Data.All_Currency_ArrayList.size(); i++) {
                        if (C_C_H_Data.All_Currency_ArrayList.get(i).getSymbol().equalsIgnoreCase(cc_list_adpt.get(position_get).getSymbol())) {
                            C_C_H_Data.Selected_ArrayList.add(cc_list_adpt.get(position_get));
                            break;
                        }
                    }

                    // The whole chosen list is re-serialized and committed synchronously before
                    // finish(), so the screen that resumes can read it at once.
                    String json_Changed_ArrayList_Add = gson.toJson(C_C_H_Data.Selected_ArrayList);
                    editor.putString("Selected_json_ArrayList", json_Changed_ArrayList_Add);
                    editor.commit();
                    is_selected_country = true;
                    finish();
                } else {
                    // Deselecting clears the flag, removes the first case-insensitive symbol match
                    // from the chosen list and persists the result. The screen stays open, unlike
                    // after a selection.
                    cc_list_adpt.get(position_get).setSelected_country(false);
                    imgarrow.setVisibility(View.GONE);
                    txt_title.setTextColor(getResources().getColor(R.color.textblackcolor));
                    txt_desc.setTextColor(getResources().getColor(R.color.textblackcolor));
                    if (C_C_H_Data.Selected_ArrayList.size() > 0) {
                        for (int i = 0; i < C_C_H_Data.Selected_ArrayList.size(); i++) {
                            if (C_C_H_Data.Selected_ArrayList.get(i).getSymbol().equalsIgnoreCase(cc_list_adpt.get(position_get).getSymbol())) {
                                C_C_H_Data.Selected_ArrayList.remove(i);
                                break;
                            }

                        }
                        Log.e("Selected_ArrayList", C_C_H_Data.Selected_ArrayList.size() + "");
                        String json_Changed_ArrayList_Add = gson.toJson(C_C_H_Data.Selected_ArrayList);
                        editor.putString("Selected_json_ArrayList", json_Changed_ArrayList_Add);
                        // Without its row the source has no rate, so the list goes back to the
                        // default source, 1 US dollar.
                        if (symbol.equalsIgnoreCase(preferences.getString("source_curr_code", "USDUSD")))
                            editor.remove("source_curr_code").remove("source_curr_amount");
                        editor.commit();
                        is_selected_country = false;

                    }
                }

            }
        }

        @Override
        public C_C__list_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because the RecyclerView attaches item views
            // itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_c_h_list_items, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(C_C__list_Adapter.ViewHolder holder, final int position) {
            // The icon is set outside the try; an exception inside it leaves the remaining fields
            // as a recycled holder last had them.
            holder.imgitem.setImageResource(cc_list_adpt.get(position).getCurrency_icon());

            try {
                String title = cc_list_adpt.get(position).getSymbol();
                // A leading "USD" that a code follows becomes a space: for example "USDEUR" shows
                // as " EUR" and "USDUSD" as " USD".
                title= title.replaceFirst("^USD(?=.)"," ");

                holder.txt_title.setText(title);
                String currency_full_name = cc_list_adpt.get(position).getCurrency_full_name();
                // Shows the text after the first '-': for example "X-Some Name" gives "Some Name".
                // With no '-', indexOf returns -1, the start becomes 0 and the whole name is
                // shown.
                String subtext = currency_full_name.substring(currency_full_name.indexOf("-") + 1, currency_full_name.length());
                holder.txt_desc.setText(subtext);
                // Both branches set visibility and both text colours, because holders are recycled
                // and would otherwise keep a previous row's look.
                if (cc_list_adpt.get(position).isSelected_country()) {
                    holder.imgarrow.setVisibility(View.VISIBLE);
                    holder.imgarrow.setImageResource(R.drawable.selected);
                    holder.txt_title.setTextColor(getResources().getColor(R.color.grey));
                    holder.txt_desc.setTextColor(getResources().getColor(R.color.grey));
                } else {
                    holder.imgarrow.setVisibility(View.GONE);
                    holder.txt_title.setTextColor(getResources().getColor(R.color.textblackcolor));
                    holder.txt_desc.setTextColor(getResources().getColor(R.color.textblackcolor));
                }
            } catch (Exception ex) {
            }
        }

        @Override
        public int getItemCount() {
            // The list can become null if a filter result carries no values, so a null list counts
            // as zero rows.
            if (cc_list_adpt != null) {
                return cc_list_adpt.size();
            } else {
                return 0;
            }

        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on each call. Android runs performFiltering on a worker thread
            // and publishResults on the UI thread.
            return new Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    Log.d("PUBLISHING RESULTS for: ", "" + constraint);
                    // Replaces this adapter's list and notifies through the class_list_Adapter
                    // field, which is this same adapter when the filter came from
                    // afterTextChanged.
                    cc_list_adpt = (ArrayList<Currency_Data>) results.values;
                    class_list_Adapter.notifyDataSetChanged();

                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    Log.d("**** PERFORM FILTERING for: ", "" + constraint);

                    FilterResults Result = new FilterResults();
                    // An empty constraint yields an empty list, which is why the text watcher
                    // rebuilds the adapter instead of filtering on empty text.
                    if (constraint.length() > 0) {
                        ArrayList<Currency_Data> mCourseList = getFilteredResults(constraint);
                        Result.values = mCourseList;
                    } else {
                        ArrayList<Currency_Data> profile = new ArrayList<Currency_Data>();
                        Result.values = profile;
                    }
                    return Result;
                }
            };
        }

        @Override
        public int getPositionForSection(int section) {
            // Walks back from the requested section to earlier ones until some row's first
            // full-name character matches. For example, asking for 'C' when no name starts with C
            // falls back to 'B' and returns the first B row. The first match is the start of a
            // section only while the list is ordered by full name. StringMatcher.match decides
            // what counts as a match.
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < cc_list_adpt.size(); j++) {
                    if (mSections.charAt(i) == '#') {
                        // For numeric sections
                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.match(String.valueOf(cc_list_adpt.get(j).getCurrency_full_name().charAt(0)), String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (StringMatcher.match(String.valueOf(cc_list_adpt.get(j).getCurrency_full_name().charAt(0)),
                                String.valueOf(mSections.charAt(i)))) {
                            return j;
                        }
                    }
                }
            }
            // Returns the top row when no section matches.
            return 0;
        }


        @Override
        public Object[] getSections() {
            // One single-character string per letter, indexed to line up with the section numbers
            // used above.
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++)
                sections[i] = String.valueOf(mSections.charAt(i));
            return sections;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Every scroll position reports section 0.
            return 0;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen just as back does; selections were already persisted when
        // each row was tapped.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
