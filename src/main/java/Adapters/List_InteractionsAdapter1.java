/*
 * Binds a list of ListInteraction records into RecyclerView rows that show the code, a reformatted
 * date, the area and the status, and offers a Filter that narrows the rows by area text.
 * onCreateViewHolder inflates a row, and the ActionListHolder constructor looks up its four
 * TextViews and applies the light typeface loaded once in the adapter constructor.
 * onBindViewHolder then fills those views from the record at that position. getFilter swaps the
 * list field that onBindViewHolder and getItemCount read, so a filter pass changes what is shown
 * and counted, while suggestions keeps the first list so each later pass searches the full set.
 */
package Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivia.si.R;
import com.mirivia.si.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.ListInteraction;

public class List_InteractionsAdapter1 extends RecyclerView.Adapter<List_InteractionsAdapter1.ActionListHolder> {

    private static final String TAG = List_InteractionsAdapter.class.getSimpleName();
    private final Activity context;
    /**
     * The list currently displayed; publishResults in getFilter replaces it with each filter
     * result.
     */
    private List<ListInteraction> actionListInteractionModel;
    Typeface tf_light;
    String c_light = "c_light.ttf";
    /**
     * Null until the first filter pass, which stores the original list here; nothing replaces it
     * afterwards.
     */
    private List<ListInteraction> suggestions;

    /**
     * Shared by all holders and reassigned in each holder's constructor, so it refers to the
     * layout of the most recently created row.
     */
    LinearLayout rootView;

    public List_InteractionsAdapter1(Activity context, List<ListInteraction> actionListInteractionModel) {
        this.context = context;
        this.actionListInteractionModel = actionListInteractionModel;
        // Loaded here because every holder constructor reads tf_light, and holders are only
        // created after this constructor has finished.
        tf_light = Typeface.createFromAsset(context.getAssets(), c_light);

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ActionListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_interaction_items, parent, false);

        // create ViewHolder

        ActionListHolder viewHolder = new ActionListHolder(itemLayoutView);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ActionListHolder holder, final int position) {

        try {
            // position indexes the current, possibly filtered list; any exception from here on is
            // logged and leaves the row partly filled.
            final ListInteraction addActionModel = actionListInteractionModel.get(position);

            holder.tvRefno.setText(addActionModel.getInteractionCode());
            String date = addActionModel.getSIDate();
            String formattedDate = parseDateToddMMyyyy(date);
            holder.tvDate.setText(formattedDate);
            holder.tvArea.setText(addActionModel.getArea());

            // The status is matched ignoring case, so "OPEN" or "Open" also gets the yellow bold
            // style.
            if (addActionModel.getStatus().equalsIgnoreCase("open")) {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.yellow));
                holder.tvStatus.setTypeface(tf_light, Typeface.BOLD);
                holder.tvStatus.setText(addActionModel.getStatus());

            } else {
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.regular_text));
                holder.tvStatus.setText(addActionModel.getStatus());
            }


        } catch (Exception e) {
            Utilities.logError(context, TAG, "onListInteraction Adapter", e.getMessage(), context.getResources().getString(R.string.something_went_wrong));
        }
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ActionListHolder extends RecyclerView.ViewHolder {

        public TextView
                tvRefno,tvDate,tvArea,tvStatus;

        public ActionListHolder(View v) {
            super(v);
            try {
                tvRefno = (TextView) v.findViewById(R.id.tvRefNo);
                tvDate = (TextView) v.findViewById(R.id.tvDate);
                tvArea = (TextView) v.findViewById(R.id.tvArea);
                tvStatus = (TextView) v.findViewById(R.id.tvStatus);


                tvRefno.setTypeface(tf_light);
                tvDate.setTypeface(tf_light);
                tvArea.setTypeface(tf_light);
                tvStatus.setTypeface(tf_light);

                rootView = (LinearLayout) v.findViewById(R.id.rootView);

            } catch (Exception e) {
                Utilities.logError(context, TAG, "ActionListHolder ListInteractions", e.getMessage(), context.getString(R.string.something_went_wrong));
            }

        }

    }

    @Override
    public int getItemCount() {
        // Counts the current list, so after filtering it equals the number of matches.
        return actionListInteractionModel.size();

    }

    /**
     * Reads timestamps in the form yyyy-MM-dd'T'HH:mm:ss and rewrites them as day, abbreviated
     * month name and two-digit year joined by dashes, using the default locale; on a
     * ParseException it prints the stack trace and returns null, and any other exception reaches
     * onBindViewHolder's catch.
     */
    public String parseDateToddMMyyyy(String time) {
        String outputPattern = "dd-MMM-yy";
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                List<ListInteraction> tempList = new ArrayList<ListInteraction>();

                // Captures the unfiltered list on the first pass only, so typing and then deleting
                // characters searches the full set again rather than the previous result.
                if (suggestions == null) {
                    suggestions = actionListInteractionModel; //saves the original data
                }
                // A null query leaves filterResults.values unset, so publishResults receives null.
                if (charSequence != null) {

                    if (suggestions != null && suggestions.size() > 0) {
                        // Matching is a case-insensitive substring test on the area: the query
                        // "zone" keeps an area "North Zone" because "north zone" contains "zone",
                        // and an empty query keeps every item.
                        for (final ListInteraction Model : suggestions) {
                            //compare item without any case sensitivity
                            if (Model.getArea().toLowerCase()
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

                // This becomes the list that onBindViewHolder and getItemCount read, and
                // notifyDataSetChanged then redraws every row; a null result leads to the
                // NullPointerException caught below.
                actionListInteractionModel = (List<ListInteraction>) filterResults.values;

                try {
                    if (actionListInteractionModel.size() > 0) {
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
