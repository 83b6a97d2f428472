/*
 * Fills one ware row from values the adapter passes in: name, tier and cycle time, surplus per
 * minute and per hour, factory count with the producer's plural name, power, and icons. The plus
 * and minus buttons report the row position to a WareQuantityListener. A short press sends a
 * single step and a long press sends a mass step.
 */
package ee.dorvivia.dysonsphereprogram.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ee.dorvivia.dysonsphereprogram.R;
import ee.dorvivia.dysonsphereprogram.entity.Ware;

public class WareListVh extends AbstractWareVh {

	private TextView name;
	private TextView level;
	private TextView production;
	private TextView factories;
	private TextView power;

	private ImageView wareIcon;
	private ImageView recipeIcon;
	private ImageView producerIcon;

	private View btnIncrease, btnDecrease;

	public WareListVh(View itemView) {
		super(itemView);
		name = itemView.findViewById(R.id.ware_name);
		level = itemView.findViewById(R.id.ware_tier);
		production = itemView.findViewById(R.id.ware_production);
		factories = itemView.findViewById(R.id.ware_facts_required);
		power = itemView.findViewById(R.id.ware_power_required);

		wareIcon = itemView.findViewById(R.id.ware_icon);
		recipeIcon = itemView.findViewById(R.id.ware_recipe_icon);
		producerIcon = itemView.findViewById(R.id.ware_producer_icon);

		btnIncrease = itemView.findViewById(R.id.ware_button_increase);
		btnDecrease = itemView.findViewById(R.id.ware_button_reduce);
	}

	/**
	 * Counts and surplus come from the adapter's maps rather than the ware. Every bind replaces
	 * the click listeners, so a recycled holder reports its current position.
	 */
	public void bind(int position, Ware ware, int existingFactoryCount, long surplusPerMin,
		WareQuantityListener quantityListener) {
		name.setText(ware.getWareName(this.name.getContext()));

		level.setText(this.level.getContext()
			.getString(R.string.real_tier_d, ware.getWareLevel(), ware.getCycleTimeSecs()));

		// isDeficit also sets the text colour, and its result picks the deficit or surplus label.
		production.setText(this.production.getContext()
			.getString(R.string.produce_s_minute_s_hour, isDeficit(surplusPerMin) ? strDeficit : strSurplus,
				getProductionFormatted(surplusPerMin, MINUTE), getProductionFormatted(surplusPerMin, HOUR)));

		factories.setText(this.factories.getContext()
			.getString(R.string.factories_required_d,
				ware.getProducer()
					.getPluralName(this.factories.getContext()), existingFactoryCount));

		power.setText(this.factories.getContext()
			.getString(R.string.power_required_s, getPowerFormatted(ware, existingFactoryCount)));

		wareIcon.setImageResource(ware.getIcon());

		// A recipe icon of -1 hides the icon. VISIBLE is set again otherwise, because a recycled
		// holder may have hidden it.
		if (ware.getRecipeIcon() == -1) {
			recipeIcon.setVisibility(View.GONE);
		} else {
			recipeIcon.setImageResource(ware.getRecipeIcon());
			recipeIcon.setVisibility(View.VISIBLE);
		}

		producerIcon.setImageResource(ware.getProducer()
			.getIcon());

		createClickListeners(position, quantityListener);
	}

	/**
	 * Zero is not a deficit but gets its own colour; only negative values return true.
	 */
	private boolean isDeficit(long surplusPerMin) {
		if (surplusPerMin > 0) {
			this.production.setTextColor(colorSurplus);
			return false;
		} else if (surplusPerMin == 0) {
			this.production.setTextColor(colorStale);
			return false;
		} else {
			this.production.setTextColor(colorDeficit);
			return true;
		}
	}

	/**
	 * The position is captured when the row is bound and is sent with every press.
	 */
	private void createClickListeners(int position, WareQuantityListener quantityListener) {
		producerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		btnIncrease.setOnClickListener(v -> quantityListener.onIncreaseQuantity(position));

		btnDecrease.setOnClickListener(v -> quantityListener.onDecreaseQuantity(position));

		btnIncrease.setOnLongClickListener(v -> {
			quantityListener.onMassIncreaseQuantity(position);
			// Consumed, so the plain click does not also fire on release.
			return true;
		});

		// Returns true so the long press is consumed, as for the increase button.
		btnDecrease.setOnLongClickListener(v -> {
			quantityListener.onMassDecreaseQuantity(position);
			return true;
		});
	}
}
