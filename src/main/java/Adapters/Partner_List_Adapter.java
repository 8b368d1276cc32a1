/*
 * Lists partners in a RecyclerView from four parallel string lists (id, type id, code, name)
 * indexed by row position, showing the code and name with a delete icon on each row. Two
 * constructors tie the adapter to either a New_Interactions or a Planned_New_Transaction fragment,
 * and the value string selects which of them is called back. Tapping delete opens a confirmation
 * dialog; on Yes the partner with that code is deleted from PartnerTable through DatabaseHandler
 * and the chosen fragment's ShowPartnerDB is called. removeItem offers an in-memory removal that
 * keeps the four lists aligned.
 */
package Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivia.si.DatabaseHandler;
import com.mirivia.si.R;
import com.mirivia.si.Utilities;

import fragments.New_Interactions;
import fragments.Planned_New_Transaction;

import java.util.List;

public class Partner_List_Adapter extends RecyclerView.Adapter<Partner_List_Adapter.ActionListHolder> {

    private static final String TAG = Partner_List_Adapter.class.getSimpleName();
    private final Activity context;
    /**
     * Parallel lists: the same index in each describes one partner, so all four must keep the same
     * length; getItemCount uses the size of Partner_CODE.
     */
    private List<String>
            Partner_CODE, Partner_Name, Partner_TYPEID, Partner_ID;
    Typeface tf_light;
    String c_light = "c_light.ttf";
    /**
     * "1" routes delete callbacks to fragment, and any other string routes them to
     * plannedFragment.
     */
    String value;
    LinearLayout rootView;
    DatabaseHandler db;

    public Partner_List_Adapter(Activity context, List<String> Partner_ID, List<String> Partner_TYPEID, List<String> Partner_CODE,
                                List<String> Partner_Name, New_Interactions fragment, String value) {
        this.context = context;
        this.Partner_ID = Partner_ID;
        this.Partner_TYPEID = Partner_TYPEID;
        this.Partner_CODE = Partner_CODE;
        this.Partner_Name = Partner_Name;
        // plannedFragment stays null with this constructor, so value must be "1" for deletes to
        // reach a fragment.
        this.fragment = fragment;
        this.value = value;

        tf_light = Typeface.createFromAsset(context.getAssets(), c_light);
        // One DatabaseHandler per adapter, used by the delete dialog of every row.
        db = new DatabaseHandler(context);

    }

    /**
     * Only one of these two is set, depending on which constructor built the adapter.
     */
    private New_Interactions fragment;
    private Planned_New_Transaction plannedFragment;

    public Partner_List_Adapter(Activity context, List<String> Partner_ID, List<String> Partner_TYPEID, List<String> Partner_CODE,
                                List<String> Partner_Name, Planned_New_Transaction fragment, String value) {
        this.context = context;
        this.Partner_ID = Partner_ID;
        this.Partner_TYPEID = Partner_TYPEID;
        this.Partner_CODE = Partner_CODE;
        this.Partner_Name = Partner_Name;
        // fragment stays null here, so value must be something other than "1".
        this.plannedFragment = fragment;
        this.value = value;

        tf_light = Typeface.createFromAsset(context.getAssets(), c_light);
        db = new DatabaseHandler(context);

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ActionListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_partner_items, parent, false);
        return new ActionListHolder(itemLayoutView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ActionListHolder holder, final int position) {
        try {
            // Only the code and name are shown; the id and type id lists are touched only by
            // removeItem.
            holder.AdapterEcode.setText(Partner_CODE.get(position));
            holder.AdapterName.setText(Partner_Name.get(position));

            // Each bind attaches a new listener, which replaces the one set for the row's previous
            // position.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Delete");
                    builder.setMessage("Are you sure want to Delete ?");
                    // Not cancelable, so a back press or an outside touch can't dismiss it; the
                    // user must choose Yes or No.
                    builder.setCancelable(false);
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Deletes by Partner_code using the code at the position captured when
                            // this row was bound; the adapter's own lists are left as they are,
                            // and refreshing is left to ShowPartnerDB.
                            db.deleteRow(context, "PartnerTable", "Partner_code", Partner_CODE.get(position));


                            if (value.equals("1")) {
                                fragment.ShowPartnerDB();
                            } else {
                                plannedFragment.ShowPartnerDB();
                            }

                            dialog.cancel();

                        }
                    });

                    AlertDialog alert11 = builder.create();
                    alert11.show();


                }
            });

        } catch (Exception e) {
            Utilities.logError(context, TAG, "onPartner_List Adapter", e.getMessage(), context.getResources().getString(R.string.something_went_wrong));
        }
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ActionListHolder extends RecyclerView.ViewHolder {

        public TextView
                AdapterEcode, AdapterName, AdapterDept;
        public ImageView delete;

        public ActionListHolder(View v) {
            super(v);
            try {
                AdapterEcode = (TextView) v.findViewById(R.id.AdapterEcode);
                AdapterName = (TextView) v.findViewById(R.id.AdapterName);
                delete = (ImageView) v.findViewById(R.id.deleteAction);


                // AdapterDept is never looked up and delete gets no typeface; failures such as a
                // missing view id are logged rather than thrown.
                AdapterEcode.setTypeface(tf_light);
                AdapterName.setTypeface(tf_light);

                rootView = (LinearLayout) v.findViewById(R.id.rootView);

            } catch (Exception e) {
                Utilities.logError(context, TAG, "ActionListHolder WeekAdapter", e.getMessage(), context.getString(R.string.something_went_wrong));
            }

        }

    }

    @Override
    public int getItemCount() {
        return Partner_CODE.size();
    }

    /**
     * Removes the row from all four lists, so later rows keep their own names and ids.
     * notifyItemRemoved then animates that row away.
     */
    public void removeItem(int position) {
        // position must be valid in all four lists, because an IndexOutOfBoundsException part-way
        // through would leave them misaligned.
        Partner_CODE.remove(position);
        Partner_Name.remove(position);
        Partner_TYPEID.remove(position);
        Partner_ID.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        notifyItemRemoved(position);
    }


}
