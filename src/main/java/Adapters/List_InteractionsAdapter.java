/*
 * Shows interaction records in a RecyclerView with reference code, formatted date, area and
 * status, and offers a Filter that narrows the rows by area text. The first filtering run saves
 * the full list in suggestions. Every later run searches that saved list, replaces the displayed
 * list with the matches and notifies the adapter. Each bind reformats the date through
 * parseDateToddMMyyyy.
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

public class List_InteractionsAdapter extends RecyclerView.Adapter<List_InteractionsAdapter.ActionListHolder> {

    private static final String TAG = List_InteractionsAdapter.class.getSimpleName();

    private final Activity context;
    private  List<ListInteraction> actionListInteractionModel;
    /**
     * Null until the first filter run. It then holds the unfiltered list, so a repeated filter
     * does not search an already narrowed result.
     */
    private List<ListInteraction> suggestions;
    LinearLayout rootView;

    Typeface tf_light;
    String c_light = "c_light.ttf";

    public List_InteractionsAdapter(Activity context, List<ListInteraction> actionListInteractionModel) {
        this.context = context;
        this.actionListInteractionModel = actionListInteractionModel;
        this.tf_light = Typeface.createFromAsset(context.getAssets(), c_light);
    }

    @Override
    public ActionListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_interaction_items, parent, false);
        return new ActionListHolder(view);
    }

    @Override
    public void onBindViewHolder(ActionListHolder holder, int position) {
        try {
            final ListInteraction actionListInteractionModel = this.actionListInteractionModel.get(position);

            holder.tvRefno.setText(actionListInteractionModel.getInteractionCode());
            // A date that fails to parse gives null, and setText(null) leaves the date view blank.
            String parseDate = parseDateToddMMyyyy(actionListInteractionModel.getSIDate());

            holder.tvDate.setText(parseDate);
            holder.tvArea.setText(actionListInteractionModel.getArea());


            // An open status, in any letter case, is bold yellow; anything else is plain with the
            // regular color. Both branches set the typeface because holders are recycled and a
            // previous bold style must be cleared.
            if(actionListInteractionModel.getStatus().equalsIgnoreCase("open")){
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.yellow));
                holder.tvStatus.setTypeface(tf_light, Typeface.BOLD);
                holder.tvStatus.setText(actionListInteractionModel.getStatus());
            } else{
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.regular_text));
                holder.tvStatus.setTypeface(tf_light);
                holder.tvStatus.setText(actionListInteractionModel.getStatus());
            }

        } catch(Exception e) {
            Utilities.logError(context, TAG, "onListInteraction Adapter", e.getMessage(),
                    context.getResources().getString(R.string.something_went_wrong));
        }
    }

    @Override
    public int getItemCount() {
        return actionListInteractionModel.size();
    }

    public class ActionListHolder extends RecyclerView.ViewHolder {

        public TextView tvDate, tvRefno, tvArea,tvStatus;

        public ActionListHolder(View view) {
            super(view);
            try {
                tvDate = (TextView) view.findViewById(R.id.tvDate);
                tvRefno = (TextView) view.findViewById(R.id.tvRefNo);
                tvArea = (TextView) view.findViewById(R.id.tvArea);
                tvStatus = (TextView) view.findViewById(R.id.tvStatus);

                tvDate.setTypeface(tf_light);
                tvRefno.setTypeface(tf_light);
                tvArea.setTypeface(tf_light);
                tvStatus.setTypeface(tf_light);

                rootView = (LinearLayout) view.findViewById(R.id.rootView);
            } catch (Exception e) {
                Utilities.logError(context, TAG, "ActionListHolder ListInteractions", e.getMessage(),
                        context.getString(R.string.something_went_wrong));
            }
        }
    }

    /**
     * Output is "dd-MMM-yy": day, short month name and two-digit year, with the month name in the
     * default locale. It returns null when parsing fails. Only the leading text matching the input
     * pattern is read.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss";
        String outputPattern = "dd-MMM-yy";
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
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                final List<ListInteraction> listDataHelpers = new ArrayList<ListInteraction>();
                // Set once, on the first run, to the list shown at that moment, which is the full
                // list before any filtering.
                if (suggestions == null)
                    suggestions = actionListInteractionModel;
                // A null constraint leaves results.values unset, so publishResults receives null.
                if (constraint != null) {
                    if (suggestions != null && suggestions.size() > 0) {
                        for (final ListInteraction g : suggestions) {
                            // Case-insensitive substring match on area. An empty constraint
                            // matches every row, because every string contains the empty string.
                            if (g.getArea().toLowerCase()
                                    .contains(constraint.toString().toLowerCase()))
                                listDataHelpers.add(g);
                        }
                    }
                    results.values = listDataHelpers;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // The displayed list is replaced, not copied into; suggestions still holds the
                // full list for the next filter.
                actionListInteractionModel = (List<ListInteraction>) results.values;
                // The catch handles a null values list, as produced by a null constraint.
                try {
                    // Both branches notify, so the list redraws whether or not anything matched.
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
