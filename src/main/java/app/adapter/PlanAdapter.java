/*
 * Shows subscription plans in a RecyclerView, split into an annual list and a monthly list. Each
 * row carries tabs that switch between the lists and a card that selects one plan. The constructor
 * sorts the plans and restores the tab and the chosen position from AppSettings. Binding sets the
 * tab styling, badge, note and selection state, and the click handlers write choices back to
 * AppSettings and trigger rebinds. The tab flag and the selected position are static, so every
 * adapter instance shares them.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.AttrIds;
import app.LayoutIds;
import app.StringRes;
import app.ViewIds;

import util.ResourceUtils;

import store.AppSettings;
import store.SubscriptionPlan;

import java.util.ArrayList;
import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter {

    private Context context;
    private AppSettings settings;
    private int primaryColor, secondaryColor, inactiveTextColor;
    private List<SubscriptionPlan> annualPlans, monthlyPlans, currentPlans;
    /**
     * Static, so the chosen tab carries over to a new adapter; the constructor only ever sets it
     * to true, from settings.
     */
    private static boolean annualSelected = false;
    /**
     * Index in currentPlans of the chosen card, or -1 after resetSelection; shared by every
     * instance.
     */
    private static int selectedPosition;

    // touch and selection
    private static SparseBooleanArray selectedItems = new SparseBooleanArray();


    public PlanAdapter(Context context) {
        this.context = context;
        this.settings = AppSettings.getInstance();

        List<SubscriptionPlan> allPlans = settings.getPlans();
        annualPlans = new ArrayList<SubscriptionPlan>();
        monthlyPlans = new ArrayList<SubscriptionPlan>();

        for (SubscriptionPlan plan : allPlans) {
            // Plans are split by a case-sensitive "Annual" substring in the title; every other
            // plan goes to the monthly list.
            boolean containsAnnual = plan.getTitle().contains("Annual");

            if (containsAnnual) {
                annualPlans.add(plan);
            } else {
                monthlyPlans.add(plan);
            }
        }

        if (settings.isAnnualSelected()) {
            annualSelected = true;
        }

        // When annualSelected is true, the annual list is shown, and when it is false, the monthly
        // list is shown. The binding code and tab clicks keep this same pairing.
        if (annualSelected) {
            currentPlans = annualPlans;
        } else {
            currentPlans = monthlyPlans;
        }

        // The saved position is matched against the current list only at bind time, together with
        // whether a plan is still stored.
        selectedPosition = settings.getSelectedPlanPosition();

        if (!settings.hasSelectedPlan()) {
            selectedItems.clear();
        }

        // Theme colors are resolved once here and reused on every bind.
        this.inactiveTextColor = ResourceUtils.resolveColor(this.context, AttrIds.inactiveTextColor);
        this.secondaryColor = ResourceUtils.resolveColor(this.context, AttrIds.secondaryColor);
        this.primaryColor = ResourceUtils.resolveColor(this.context, AttrIds.primaryColor);
    }

    /**
     * Clears the stored plan and the position together. The tab handlers call this when the list
     * changes, so a position from one list is not shown as selected in the other.
     */
    private void resetSelection() {
        settings.setSelectedPlan(null);
        selectedPosition = -1;
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;
        public LinearLayout container;
        public TextView note;
        public CardView card;
        public TextView monthlyTab, annualTab;
        public AppCompatSeekBar seekBar;
        public RelativeLayout badge;

        public PlanViewHolder(View view) {
            super(view);
            this.title = view.findViewById(ViewIds.planTitle);
            this.subtitle = view.findViewById(ViewIds.planSubtitle);
            this.container = view.findViewById(ViewIds.planContainer);
            this.note = view.findViewById(ViewIds.planNote);
            this.card = view.findViewById(ViewIds.planCard);
            this.annualTab = view.findViewById(ViewIds.annualTab);
            this.monthlyTab = view.findViewById(ViewIds.monthlyTab);
            this.seekBar = view.findViewById(ViewIds.planSeekBar);
            this.badge = view.findViewById(ViewIds.planBadge);
        }
    }

    /**
     * Styles the tab that becomes inactive and moves the indicator seek bar. Before API 23 only
     * the text color is set; from API 23 a Material subhead text appearance is applied instead.
     * Callers pass 10 when annual is shown and 0 when monthly is shown.
     */
    private void styleTab(TextView tab, AppCompatSeekBar seekBar, int progress) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tab.setTextColor(inactiveTextColor);
        } else {
            tab.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
        }
        seekBar.setProgress(progress);
    }

    @Override
    public int getItemCount() {
        // The size follows whichever list the tab flag picked, so any tab switch must be followed
        // by notifyDataSetChanged.
        return currentPlans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PlanViewHolder) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Every row carries its own copy of the tabs, so each bind restyles them and reattaches
     * listeners, which capture this holder and position.
     */
    public void bindViewHolder(final PlanViewHolder holder, final int adapterPosition) {

        // The seek bar only shows which tab is active, so it ignores touches
        holder.seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Only the first row shows the badge: in a list of three, rows 1 and 2 hide it.
        if (adapterPosition > 0) {
            holder.badge.setVisibility(View.GONE);
        } else {
            holder.badge.setVisibility(View.VISIBLE);
        }

        // currentPlans is reassigned from the flag on every bind, so it matches the list
        // getItemCount reported.
        if (annualSelected) {
            currentPlans = annualPlans;
            styleTab(holder.monthlyTab, holder.seekBar, 10);
            holder.annualTab.setTextColor(primaryColor);
        } else {
            currentPlans = monthlyPlans;
            styleTab(holder.annualTab, holder.seekBar, 0);
            holder.monthlyTab.setTextColor(primaryColor);
        }


        holder.annualTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved like the monthly choice, so it is remembered after a rebuild.
                annualSelected = true;
                settings.setAnnualSelected(true);
                currentPlans = annualPlans;
                styleTab(holder.monthlyTab, holder.seekBar, 10);
                selectedItems.clear();
                holder.annualTab.setTextColor(primaryColor);
                resetSelection();
                // A full refresh is needed because the item count and every row's tab styling
                // change.
                notifyDataSetChanged();
            }
        });


        holder.monthlyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                annualSelected = false;
                settings.setAnnualSelected(false);
                currentPlans = monthlyPlans;
                styleTab(holder.annualTab, holder.seekBar, 0);
                holder.monthlyTab.setTextColor(primaryColor);
                selectedItems.clear();
                resetSelection();
                notifyDataSetChanged();
            }
        });


        // A non-null note is shown under a localized label, on its own line. Otherwise the text is
        // cleared, since a recycled holder may still show an earlier row's note.
        if (currentPlans.get(adapterPosition).getNote() != null) {
            String note = context.getResources().getString(StringRes.planNoteLabel) + "\n" + currentPlans.get(adapterPosition).getNote();
            holder.note.setText(note);
        } else {
            holder.note.setText("");
        }

        holder.title.setText(currentPlans.get(adapterPosition).getTitle());
        holder.subtitle.setText(currentPlans.get(adapterPosition).getSubtitle());
        boolean isSelected = false;

        // A card shows selected only when its position matches and a plan is still stored;
        // position 2 with no stored plan shows unselected.
        if (selectedPosition == adapterPosition) {
            if (settings.getSelectedPlan() != null) {
                isSelected = true;
            }

        }


        holder.card.setSelected(isSelected);

        holder.card.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // Another card was selected, so it is rebound. The
                                               // rebind runs on a later layout pass, after
                                               // selectedPosition below points at this card, so the
                                               // old card draws unselected.
                                               if (selectedPosition >= 0 && selectedPosition != adapterPosition) {
                                                   notifyItemChanged(selectedPosition);
                                               }

                                               // Tapping the selected card again deselects it and
                                               // clears the stored plan and position.
                                               if (selectedPosition == adapterPosition) {
                                                   holder.card.setSelected(false);
                                                   resetSelection();
                                               } else {
                                                   holder.card.setSelected(true);
                                                   // The plan and its position are saved together, so a
                                                   // new adapter can restore the selection.
                                                   settings.setSelectedPlan(currentPlans.get(adapterPosition));
                                                   settings.setSelectedPlanPosition(adapterPosition);
                                                   selectedPosition = adapterPosition;
                                               }

                                           }
                                       }
        );

    }


    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.planItem, parent, false);
        return new PlanViewHolder(view);
    }
}
