/*
 * Reads every row of TableInteractions through DatabaseHandler, turns each row into an
 * InteractionDetails, and lists them in a RecyclerView through Interactions_Adapter. onCreate sets
 * up the toolbar, calls fetchDb to build interaction_list and attach the adapter, then registers a
 * touch listener. That listener's click position indexes the same interaction_list in ShowDialog,
 * so the list order and the adapter order must stay the same. Exceptions in each step are caught
 * and passed to Utilities.logError, so a failure leaves the screen open instead of crashing it.
 */
package com.mirivia.si;

import Adapters.Interactions_Adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import model.InteractionDetails;

public class Interactions extends AppCompatActivity {
    private static final String TAG = Interactions.class.getSimpleName();
    private Toolbar toolbar;
    Interactions_Adapter InteractionsAdapter;
    RecyclerView interactions;
    DatabaseHandler db;
    /**
     * Created by fetchDb and read by ShowDialog; it stays null if fetchDb fails before creating
     * it.
     */
    List<InteractionDetails> interaction_list;

    static {
        // Runs once when the class loads, before any layout is inflated, so AppCompat views can
        // use vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_interactions);

            db = new DatabaseHandler(this);

            interactions = (RecyclerView)findViewById(R.id.interactions);
            Drawable horizontal = getDrawable(R.drawable.abc_ic_ab_back_material);
            // SRC_ATOP tints the stock back arrow white so it matches the white title text set
            // below.
            horizontal.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

            toolbar = (Toolbar) findViewById(R.id.header);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            getSupportActionBar().setHomeAsUpIndicator(horizontal);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Interactions");

            // Must run before clicks can arrive, because the click handler reads the
            // interaction_list that fetchDb creates.
            fetchDb();

            interactions.addOnItemTouchListener(new RecyclerTouchListener.RecyclerTouchListenerOne(this, interactions, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    // position is the adapter position of the tapped row and is used directly as
                    // an index into interaction_list.
                    ShowDialog(position);
                }
            }));

        }
        catch(Exception e){
            Utilities.logError(this, TAG, "onCreateView", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
    }

    private void ShowDialog(int position) {
        try {
            // A new untitled dialog is built on every tap, and setCancelable(true) lets the back
            // key dismiss it.
            final Dialog dialog = new Dialog(Interactions.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.list_interaction);
            dialog.setCancelable(true);

            TextView tvArea = (TextView) dialog.findViewById(R.id.tvArea);
            TextView tvcategory = (TextView) dialog.findViewById(R.id.tvcategory);
            TextView tvsubcategory = (TextView) dialog.findViewById(R.id.tvsubcategory);
            TextView tvsubsubcategory = (TextView) dialog.findViewById(R.id.tvsubsubcategory);
            TextView tvsituation = (TextView) dialog.findViewById(R.id.tvsituation);
            TextView tvrisk = (TextView) dialog.findViewById(R.id.tvrisk);
            TextView tvstatus = (TextView) dialog.findViewById(R.id.tvstatus);

            // An out-of-range position, or a null list, throws here and is only logged, so no
            // dialog appears.
            InteractionDetails listDetails = interaction_list.get(position);

            tvArea.setText(listDetails.getAreaLocation());
            tvcategory.setText(listDetails.getCategory());
            tvsubcategory.setText(listDetails.getSubCategory());
            tvsubsubcategory.setText(listDetails.getSubSubCategory());
            tvsituation.setText(listDetails.getSituation());
            tvrisk.setText(listDetails.getRiskPotential());
            tvstatus.setText(listDetails.getStatus());

            dialog.show();
        }
        catch(Exception e){
            Utilities.logError(this, TAG, "Dialog", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
    }

    private void fetchDb() {
        try {

            List<String[]> data = new ArrayList<String[]>();
            // Selects all columns, so the column indexes read below depend on the table's column
            // order.
            String query = "select * from " + "TableInteractions";
            // Each String[] is read as one row indexed by column, and this result replaces the
            // empty list created just above.
            data = db.getQueryData(this,query);

            interaction_list = new ArrayList<InteractionDetails>();

            for(int i = 0;i<data.size();i++) {

                InteractionDetails interaction=new InteractionDetails();

                // Only columns 1, 4, 7, 9, 11, 13 and 16 are copied, so each row needs at least 17
                // entries. A shorter row throws, the catch logs it, and the adapter is never
                // attached.
                interaction.setAreaLocation(data.get(i)[1]);
                interaction.setCategory(data.get(i)[4]);
                interaction.setSubCategory(data.get(i)[7]);
                interaction.setSubSubCategory(data.get(i)[9]);
                interaction.setRiskPotential(data.get(i)[11]);
                interaction.setSituation(data.get(i)[13]);
                interaction.setStatus(data.get(i)[16]);

                interaction_list.add(interaction);

            }

            // With zero rows, no layout manager or adapter is set, so the RecyclerView shows
            // nothing and interaction_list stays empty.
            if(data.size()>0) {
                InteractionsAdapter = new Interactions_Adapter(this, interaction_list);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                interactions.setLayoutManager(mLayoutManager);
                interactions.setItemAnimator(new DefaultItemAnimator());
                interactions.setAdapter(InteractionsAdapter);
            }
        }
        catch (Exception e){
            Utilities.logError(this, TAG, "Fetch DB", e.getMessage(), getResources().getString(R.string.something_went_wrong));
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The home item is the up arrow enabled in onCreate, and finishing returns to whatever
            // screen started this one.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
