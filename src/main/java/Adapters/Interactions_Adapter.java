/*
 * Binds InteractionDetails entries to RecyclerView rows showing area, risk, category and status.
 * The status turns yellow when it reads "open" in any letter case, and takes the regular text
 * color otherwise. The light font is loaded once in the constructor and applied to each holder's
 * text views when the holder is built.
 */
package Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivia.si.R;
import com.mirivia.si.Utilities;

import java.util.List;

import model.InteractionDetails;

public class Interactions_Adapter extends RecyclerView.Adapter<Interactions_Adapter.ActionListHolder> {

    private static final String TAG = Interactions_Adapter.class.getSimpleName();

    private final Activity context;

    private List<InteractionDetails> actionListInteractionModel;
    LinearLayout rootView;
    Typeface tf_light;
    String c_light = "c_light.ttf";

    public Interactions_Adapter(Activity context, List<InteractionDetails> actionListInteractionModel) {
        this.context = context;
        this.actionListInteractionModel = actionListInteractionModel;
        // Read from assets once per adapter and shared by every holder.
        this.tf_light = Typeface.createFromAsset(context.getAssets(), c_light);
    }

    @Override
    public ActionListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.interaction_items, parent, false);
        return new ActionListHolder(view);
    }

    @Override
    public void onBindViewHolder(ActionListHolder holder, int position) {
        try {

            // This local variable shadows the list field, so the field is reached through this.
            final InteractionDetails actionListInteractionModel = this.actionListInteractionModel.get(position);

            holder.tvArea.setText(actionListInteractionModel.getAreaLocation());
            holder.tvRisk.setText(actionListInteractionModel.getRiskPotential());
            holder.tvCategory.setText(actionListInteractionModel.getCategory());
            holder.tvStatus.setText(actionListInteractionModel.getStatus());

            // equalsIgnoreCase also matches "Open" or "OPEN". A null status throws and is caught
            // below, leaving the color the recycled holder last had.
            if(actionListInteractionModel.getStatus().equalsIgnoreCase("open")){
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.yellow));
            } else{
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.regular_text));
            }

        } catch(Exception e) {
            // Bind errors are logged with the generic message instead of stopping the list.
            Utilities.logError(context, TAG, "onListInteraction Adapter", e.getMessage(),
                    context.getResources().getString(R.string.something_went_wrong));
        }
    }

    @Override
    public int getItemCount() {
        return actionListInteractionModel.size();
    }

    public class ActionListHolder extends RecyclerView.ViewHolder {

        public TextView tvArea,tvStatus, tvCategory, tvRisk;

        public ActionListHolder(View view) {
            super(view);
            try {
                tvCategory = (TextView) view.findViewById(R.id.tvcategory);
                tvRisk = (TextView) view.findViewById(R.id.tvrisk);
                tvArea = (TextView) view.findViewById(R.id.tvAreaLocation);
                tvStatus = (TextView) view.findViewById(R.id.tvstatus);

                tvCategory.setTypeface(tf_light);
                tvRisk.setTypeface(tf_light);
                tvArea.setTypeface(tf_light);
                tvStatus.setTypeface(tf_light);
                // rootView is an adapter field, so each holder overwrites it and it ends up as the
                // last created holder's root.
                rootView = (LinearLayout) view.findViewById(R.id.rootView);
            } catch (Exception e) {
                Utilities.logError(context, TAG, "ActionListHolder ListInteractions", e.getMessage(),
                        context.getString(R.string.something_went_wrong));
            }
        }
    }
}
