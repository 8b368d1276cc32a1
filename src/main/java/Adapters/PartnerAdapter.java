/*
 * Feeds partner names into a list-style view through an ArrayAdapter, showing each Partner_List
 * entry's name in a single TextView row. getView, getCount and getItem all read the Title field
 * rather than the list handed to the superclass, which is what lets the Filter from getFilter
 * change the visible entries. The filter matches names against the typed text and swaps Title for
 * the matches, while suggestions keeps the first list so each new query searches the full set.
 */
package Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.mirivia.si.R;

import java.util.ArrayList;
import java.util.List;

import model.Partner_List;

public class PartnerAdapter extends ArrayAdapter {

    private final Activity context;
    /**
     * The entries currently shown; each filter result replaces it.
     */
    private List<Partner_List> Title;
    private List<Partner_List> suggestions;

    public PartnerAdapter(Activity context, List<Partner_List> month1) {
        super(context, R.layout.textview, month1);
        this.context = context;
        this.Title = month1;


    }

    public View getView(final int position, View view, ViewGroup parent) {

        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call, and the recycled view argument is not used.
        View rowView = inflater.inflate(R.layout.textview, null, true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.textView);
        txtTitle.setText(Title.get(position).getPartnerName());

        return rowView;

    }

    /**
     * Returns the size of Title, or 0 if reading it throws, for example after a null filter
     * result.
     */
    public int getCount() {
        try {

            if (String.valueOf(Title.size()).equals(null)) {
                return 0;
            } else {
                return Title.size();
            }


        } catch (Exception e) {

            System.out.println("Exception found in Partner Adapter ");
            return 0;
        }
    }

    @Override
    public String getItem(int position) {

        // Returns the partner name rather than the Partner_List object, so callers receive the
        // display text.
        return Title.get(position).getPartnerName();
    }


    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                List<Partner_List> tempList = new ArrayList<Partner_List>();

                // The first pass stores the original list, and later passes search it instead of
                // the narrowed Title.
                if (suggestions == null) {
                    suggestions = Title; //saves the original data
                }
                if (charSequence != null) {

                    if (suggestions != null && suggestions.size() > 0) {
                        // Keeps names that contain the query, ignoring case: the query "ta" keeps
                        // both "Delta" and "Tango", since "delta" and "tango" each contain "ta".
                        for (final Partner_List Model : suggestions) {
                            //compare item without any case sensitivity
                            if (Model.getPartnerName().toLowerCase()
                                    .contains(charSequence.toString().toLowerCase()))
                                tempList.add(Model);

                        }

                    }

                    filterResults.values = tempList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Title now drives getCount, getView and getItem, so notifyDataSetChanged redraws
                // the list with only the matches.
                Title = (List<Partner_List>) filterResults.values;

                try {
                    if (Title.size() > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetChanged();

                    }
                } catch (NullPointerException e) {
                    System.out.println("Check1");
                }

            }


        };
    }


}
