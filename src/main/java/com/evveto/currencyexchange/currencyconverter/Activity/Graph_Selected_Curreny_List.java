/*
 * Lets the user pick a currency for one slot of a graph's currency list, then saves the choice and
 * closes. onCreate loads three lists from default SharedPreferences as Gson JSON into the static
 * fields of C_C_H_Data, sorts the full list by full name, and shows it in an IndexableRecylerView
 * through the inner adapter. A sort button, a search box with a Filter, and an A–Z section index
 * let the user narrow or reorder the list. Tapping a row writes that currency into
 * C_C_H_Data.Graph_Currency_ArrayList at the slot index passed in the "item_pos" extra. It then
 * stores the whole list back under the same preference key so the calling screen can read it.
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

public class Graph_Selected_Curreny_List extends AppCompatActivity {
    private C_C__list_Adapter class_list_Adapter;
    private IndexableRecylerView lstc_c_list;
    private ImageView imgbtnback;
    /**
     * One letter per section; getSections turns each character into its own section label, and
     * getPositionForSection indexes into it by section number.
     */
    private String mSections = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private ArrayList<Currency_Data> cc_list_adpt = new ArrayList<>();
    private Button btn_sort;
    private EditText edtserch;
    private ActionBar actionBar;

    private ProgressBar load_progress_list;

    private Gson gson = new Gson();
    /**
     * Holds the selected flag of the last tapped row; it is only written in ViewHolder.onClick.
     */
    private boolean is_selected_country = false;
    /**
     * Index in Graph_Currency_ArrayList that a tap replaces; it comes from the "item_pos" intent
     * extra and must already exist in that list, or the set call throws.
     */
    private int item_pos = 0;


    /**
     * Shared by onCreate, which reads the lists, and the row click handler, which writes the graph
     * list back through editor.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String Selected_ArrayList;
    private String str_gson_parse_cArrayList;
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


        Bundle extras = getIntent().getExtras();
        // getExtras() must not be null here, so the caller has to start this activity with an
        // "item_pos" extra.
        item_pos = extras.getInt("item_pos");

        String Graph_Currency_ArrayList = preferences.getString("Graph_Currency_ArrayList", "");
        // The graph list is parsed only when something was stored; otherwise whatever C_C_H_Data
        // already holds is kept.
        if (!(Graph_Currency_ArrayList.equalsIgnoreCase(""))) {
            Gson gson = new Gson();
            C_C_H_Data.Graph_Currency_ArrayList = gson.fromJson(Graph_Currency_ArrayList, new TypeToken<List<Currency_Data>>() {
            }.getType());
            Log.e("onResume_ArrayList", "" + C_C_H_Data.Graph_Currency_ArrayList.size());
        }

        String All_Currency_json_ArrayList = preferences.getString("All_Currency_json_ArrayList", "");
        Gson gson2 = new Gson();
        // Unlike the other two lists this one is parsed with no empty check, so the rest of
        // onCreate needs "All_Currency_json_ArrayList" to have been saved earlier.
        C_C_H_Data.All_Currency_ArrayList = gson2.fromJson(All_Currency_json_ArrayList, new TypeToken<List<Currency_Data>>() {
        }.getType());

        Log.e("All_Currency_ArrayList", "" + C_C_H_Data.All_Currency_ArrayList.size());


        /*-------------------------------Store In ArrayList with gson-----------------------------*/
        Selected_ArrayList = preferences.getString("Selected_json_ArrayList", "");
        if (!(Selected_ArrayList.equalsIgnoreCase(""))) {
            C_C_H_Data.Selected_ArrayList = gson.fromJson(Selected_ArrayList, new TypeToken<List<Currency_Data>>() {
            }.getType());
            Log.e("ConstantData.Selected_ArrayList", "" + C_C_H_Data.Selected_ArrayList.size());
        }


        /*-------------------------------Sort country alphabetically-----------------------------*/

        Collections.sort(C_C_H_Data.All_Currency_ArrayList, new Comparator<Currency_Data>() {
            @Override
            public int compare(Currency_Data custom1, Currency_Data custom2) {
                return custom1.getCurrency_full_name().toLowerCase().compareTo(custom2.getCurrency_full_name().toLowerCase());
            }
        });


        lstc_c_list = findViewById(R.id.lstc_c_list);


        btn_sort = findViewById(R.id.btn_sort);
        edtserch = findViewById(R.id.edtserch);
        btn_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txtStr = btn_sort.getText().toString();
                // The toggle is driven by the button's current label. Each branch compares against
                // a literal string and sets the next label from resources, so it only keeps
                // cycling while those resource texts equal the literals, ignoring case. With the
                // label "Sort by- Code", the list is re-sorted by code and the label becomes the
                // Sort_by_Name text.
                if (txtStr.equalsIgnoreCase("Sort by- Code")) {
                    /*-------------------------------Sort by code-----------------------------*/
                    Collections.sort(C_C_H_Data.All_Currency_ArrayList, new Comparator<Currency_Data>() {
                        @Override
                        public int compare(Currency_Data custom1, Currency_Data custom2) {
                            return custom1.getName().compareToIgnoreCase(custom2.getName());
                        }
                    });
                    btn_sort.setText(getString(R.string.Sort_by_Name));
                } else if (txtStr.equalsIgnoreCase("Sort by- Name")) {
                    /*-------------------------------Sort by name-----------------------------*/
                    Collections.sort(C_C_H_Data.All_Currency_ArrayList, new Comparator<Currency_Data>() {
                        @Override
                        public int compare(Currency_Data custom1, Currency_Data custom2) {
                            return custom1.getCurrency_full_name().compareToIgnoreCase(custom2.getCurrency_full_name());
                        }
                    });
                    btn_sort.setText(getString(R.string.Sort_by_Code));
                }

                // Each press builds a fresh layout manager and adapter over the re-sorted shared
                // list. Any search filter active on the old adapter is therefore dropped.
                RecyclerView.LayoutManager mManager = new LinearLayoutManager(Graph_Selected_Curreny_List.this);
                lstc_c_list.setLayoutManager(mManager);
                lstc_c_list.setItemAnimator(new DefaultItemAnimator());
                class_list_Adapter = new C_C__list_Adapter(Graph_Selected_Curreny_List.this, C_C_H_Data.All_Currency_ArrayList);
                load_progress_list.setVisibility(View.GONE);
                lstc_c_list.setVisibility(View.VISIBLE);
                lstc_c_list.setAdapter(class_list_Adapter);

            }
        });


        /*-------------------------------RecyclerView-----------------------------*/
        RecyclerView.LayoutManager lstc_c_list_sort = new LinearLayoutManager(this);
        lstc_c_list.setLayoutManager(lstc_c_list_sort);
        lstc_c_list.setItemAnimator(new DefaultItemAnimator());
        lstc_c_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter keeps a reference to the static list rather than its own copy, so later
        // sorts of C_C_H_Data.All_Currency_ArrayList reorder what it shows.
        class_list_Adapter = new C_C__list_Adapter(this, C_C_H_Data.All_Currency_ArrayList);
        load_progress_list.setVisibility(View.GONE);
        lstc_c_list.setVisibility(View.VISIBLE);
        lstc_c_list.setAdapter(class_list_Adapter);
        /*-------------------------------Search In RecyclerView-----------------------------*/

        edtserch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box is handled here by rebuilding the adapter over the full list,
                // because the Filter would return an empty result for empty text.
                if (editable.length() == 0) {
                    class_list_Adapter = new C_C__list_Adapter(Graph_Selected_Curreny_List.this, C_C_H_Data.All_Currency_ArrayList);
                    lstc_c_list.setAdapter(class_list_Adapter);
                } else {
                    class_list_Adapter.getFilter().filter(editable);
                }

            }
        });

    }


    /*-------------------------------get Filtered Results-----------------------------*/

    protected ArrayList<Currency_Data> getFilteredResults(CharSequence cs_Vl) {
        // Scans the full list, not the adapter's current rows, so each keystroke filters from
        // scratch. Matching is case-insensitive: a row is kept if its full name contains the
        // query, or failing that, if its symbol does. A row with a null or empty full name is
        // never kept, even when its symbol matches. For example, the query "ab" keeps a row whose
        // name contains "AB" in any case. Any exception ends the scan and returns the rows found
        // so far.
        ArrayList<Currency_Data> item_details = new ArrayList<>();
        String str_name = null;
        try {
            for (int j = 0; j < C_C_H_Data.All_Currency_ArrayList.size(); j++) {
                Currency_Data cc = C_C_H_Data.All_Currency_ArrayList.get(j);
                str_name = cc.getCurrency_full_name();
                String str_code = cc.getSymbol();
                if (str_name != null && !str_name.equals("")) {
                    if (str_name.toLowerCase().contains(cs_Vl.toString().toLowerCase())) {
                        item_details.add(cc);
                    } else if (str_code != null && !str_code.equals("")) {
                        if (str_code.toLowerCase().contains(cs_Vl.toString().toLowerCase())) {
                            item_details.add(cc);
                        }
                    }
                }
            }
        } catch (Exception cke) {
            Log.e("Currency full name", "" + str_name);
            Log.e("get Filter Result()", cke.toString());
        }
        return item_details;
    }


   /*------------------------------- IndexableRecylerViewAdapter-----------------------------*/

    public class C_C__list_Adapter extends RecyclerView.Adapter<C_C__list_Adapter.ViewHolder> implements Filterable, SectionIndexer {
        /**
         * Rows currently shown; it starts as the list passed in and is replaced by each filter
         * result.
         */
        private ArrayList<Currency_Data> cc_list_adpt;
        private Activity activity;
        int possition;

        public C_C__list_Adapter(Activity activity, ArrayList<Currency_Data> cc_list_adpt) {
            this.cc_list_adpt = cc_list_adpt;
            this.activity = activity;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.c_c_h_list_items, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // The icon is taken as a drawable resource id from the data.
            holder.imgitem.setImageResource(cc_list_adpt.get(position).getCurrency_icon());

            String str_title = null, str_desc = null;
            try {
                str_title = cc_list_adpt.get(position).getSymbol();
                // A leading "USD" that a code follows is replaced by a space before it is shown as
                // the title, so "USDEUR" shows " EUR" and "USDUSD" shows " USD".
                str_title = str_title.replaceFirst("^USD(?=.)", " ");


                holder.txt_title.setText(str_title);
                str_desc = cc_list_adpt.get(position).getCurrency_full_name();
                // Keeps only the text after the first "-", so "X-Y" shows "Y". When there is no
                // "-", indexOf gives -1 and the whole name is kept.
                str_desc = str_desc.substring(str_desc.indexOf("-") + 1, str_desc.length());
                holder.txt_desc.setText(str_desc);
                // Rows flagged as selected get the check image and grey text; other rows hide the
                // image and use black text. Both branches set every field so that recycled holders
                // do not keep the previous row's look.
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

            } catch (Exception cea) {
            }
        }

        @Override
        public int getItemCount() {
            return cc_list_adpt.size();
        }


        @Override
        public Filter getFilter() {
            // A new Filter is built on each call. Per the Android Filter contract,
            // performFiltering runs on a worker thread and publishResults runs on the UI thread,
            // which is where cc_list_adpt is swapped.
            return new Filter() {
                @Override
                protected void publishResults(CharSequence cs_string, FilterResults filtrResult) {
                    Log.d("PUBLISHING RESULTS for: ", "" + cs_string);
                    cc_list_adpt = (ArrayList<Currency_Data>) filtrResult.values;
                    // Notifies through the activity's current adapter field, which is the same
                    // object as this one unless a sort or clear has replaced it since.
                    class_list_Adapter.notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence cs_Vl) {
                    Log.d("**** PERFORM FILTERING for: ", "" + cs_Vl);
                    ArrayList<Currency_Data> filtered;
                    // Empty input gives an empty list; the text watcher normally intercepts that
                    // case before it gets here.
                    if (cs_Vl.length() > 0) {
                        filtered = getFilteredResults(cs_Vl);
                    } else {
                        filtered = new ArrayList<Currency_Data>();
                    }

                    FilterResults filtrResults = new FilterResults();

                    filtrResults.values = filtered;
                    return filtrResults;
                }
            };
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

                // Clicks are taken on the row's inner layout rather than on the whole item view.
                ll_lst_country.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;


                // The position is read from the adapter's current, possibly filtered, rows, so the
                // tapped currency is the one the user sees.
                Currency_Data currency_data = cc_list_adpt.get(position);
                is_selected_country = currency_data.isSelected_country();

                String str_symbol = cc_list_adpt.get(position).getSymbol();
                Log.e("str_symbol", "" + str_symbol);

                // The slot is replaced only when the tapped symbol also appears in the full list,
                // compared ignoring case. The loop stops at the first match. If there is no match,
                // the graph list is unchanged but is still saved and the screen still closes.
                for (int w = 0; w < C_C_H_Data.All_Currency_ArrayList.size(); w++) {
                    Currency_Data cca = C_C_H_Data.All_Currency_ArrayList.get(w);
                    String str_all = cca.getSymbol();
                    if (str_all.equalsIgnoreCase(cc_list_adpt.get(position).getSymbol())) {
                        C_C_H_Data.Graph_Currency_ArrayList.set(item_pos, cc_list_adpt.get(position));
                        break;
                    }
                }

                // The whole graph list is serialized and committed synchronously, before finish(),
                // so it is already stored when the previous screen resumes. A saved row order is
                // rewritten from it, so the picked currency keeps the replaced row's place.
                String json = gson.toJson(C_C_H_Data.Graph_Currency_ArrayList);
                editor.putString("Graph_Currency_ArrayList", json);
                if (!preferences.getString("json_list_sorted_data_id", "").isEmpty()) {
                    ArrayList<String> sorted_names = new ArrayList<>();
                    for (Currency_Data graph_data : C_C_H_Data.Graph_Currency_ArrayList) {
                        sorted_names.add(graph_data.getSymbol());
                    }
                    editor.putString("json_list_sorted_data_id", gson.toJson(sorted_names));
                }
                editor.commit();


                Graph_Selected_Curreny_List.this.finish();


            }
        }


        @Override
        public Object[] getSections() {
            // Produces 26 single-letter labels, "A" through "Z".
            String[] sections = new String[mSections.length()];
            for (int i = 0; i < mSections.length(); i++) {
                sections[i] = String.valueOf(mSections.charAt(i));
            }
            return sections;
        }

        @Override
        public int getPositionForSection(int section) {
            // Iterate over the sections from the given one backwards to find a matching item.
            for (int i = section; i >= 0; i--) {
                for (int j = 0; j < cc_list_adpt.size(); j++) {
                    if (mSections.charAt(i) == '#') {
                        // For numeric section
                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.match(String.valueOf(cc_list_adpt.get(j).getCurrency_full_name().charAt(0)), String
                                    .valueOf(k)))
                                return j;
                        }
                    } else {
                        if (StringMatcher.match(String.valueOf(cc_list_adpt.get(j).getCurrency_full_name().charAt(0)), String
                                .valueOf(mSections.charAt(i)))) {
                            return j;
                        }
                    }
                }
            }
            return 0;

        }

        @Override
        public int getSectionForPosition(int arg0) {
            // Every position reports section 0.
            return 0;
        }

    }


    /*-------------------------------dialog Context  -----------------------------*/

    private Context getDialogContext() {
        // Returns the parent activity when this one is embedded in another, and this activity
        // otherwise.
        Context context;
        if (getParent() != null)
            context = getParent();
        else
            context = this;
        return context;
    }


    @Override
    public void onBackPressed() {
        // Leaves without touching preferences, so backing out keeps the stored graph list as it
        // was.
        super.onBackPressed();
        finish();
    }


    /*After select in code it show image*/
    public void makeMaskImage(int height, int width, ImageView displayMask, int OriginalImageId, int MaskId, int circleImage) {
        Bitmap original = BitmapFactory.decodeResource(getResources(), OriginalImageId);
        original = Bitmap.createScaledBitmap(original, width, height, true);
        Bitmap mask = BitmapFactory.decodeResource(getResources(), MaskId);
        mask = Bitmap.createScaledBitmap(mask, width, height, true);
        // Paint
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the original's pixels only where the mask is opaque, scaled by the mask's
        // alpha. So the original is drawn first, and the mask drawn second cuts it to the mask's
        // shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mCanvas.drawBitmap(original, 0, 0, null);
        mCanvas.drawBitmap(mask, 0, 0, paint);
        // Clearing the transfer mode after the mask draw is only about the paint; the result
        // bitmap is already complete.
        paint.setXfermode(null);
        displayMask.setImageBitmap(result);
        displayMask.setScaleType(ImageView.ScaleType.FIT_XY);
        // The circleImage resource is set as the view's background, so it shows behind the
        // transparent parts of the masked bitmap.
        displayMask.setBackgroundResource(circleImage);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow closes the screen the same way back does, without saving a
            // choice.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
