/*
 * Keeps the list of wares shown in a RecyclerView, followed by one footer row. For each ware it
 * tracks a factory count and a net surplus per minute, and it keeps a factory total for each
 * producer type. Quantity callbacks from the rows all go through onAlterQuantity. That method
 * changes the ware's own surplus, subtracts what its inputs lose, adds its side-effect outputs,
 * saves the count in SharedPreferences and refreshes the affected rows. Each surplus change is
 * then balanced between a main ware and its alternate recipes, and the amount moved is recorded
 * for each alternate. addWares restores saved counts by replaying them through the same path.
 */
package ee.dorvivia.dysonsphereprogram.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ee.dorvivia.dysonsphereprogram.R;
import ee.dorvivia.dysonsphereprogram.entity.Producer;
import ee.dorvivia.dysonsphereprogram.entity.Ware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WareListAdapter extends RecyclerView.Adapter<AbstractWareVh> implements WareQuantityListener {

	/**
	 * View type for ware rows, which are positions 0 to wares.size() - 1; the footer is the single
	 * position after them.
	 */
	private static final int VT_WARE = 0;
	private static final int VT_FOOT = 1;

	/**
	 * Row positions index into this list. It holds no footer entry and is kept sorted by tier when
	 * wares are added.
	 */
	private final List<Ware> wares = new ArrayList<>();

	/**
	 * Factory count keyed by the ware's name resource id; SparseIntArray.get returns 0 for ids
	 * never set.
	 */
	private final SparseIntArray nameResFactoryCountMap = new SparseIntArray();

	/**
	 * Net per-minute amount: output of the ware's own factories minus what consuming factories
	 * take, plus side-effect output. A negative value is a deficit.
	 */
	private final Map<Ware, Long> wareSurplusPerMinMap = new ConcurrentHashMap<>();

	/**
	 * For each alternate ware, the amount of its surplus currently moved onto its main to cover a
	 * deficit. Only this much can later be moved back.
	 */
	private final Map<Ware, Long> shifterSurplusMap = new ConcurrentHashMap<>();

	/**
	 * Sum of factory counts per producer type, bound into the footer row.
	 */
	private final Map<Producer, Integer> infrastructureCountMap = new ConcurrentHashMap<>();

	/**
	 * Alternates of each main ware, filled lazily the first time that main is balanced.
	 */
	private final Map<Ware, List<Ware>> mainToAltMap = new HashMap<>();

	/**
	 * May be null, in which case saved counts are neither loaded nor written.
	 */
	private final SharedPreferences prefs;

	public WareListAdapter(final SharedPreferences prefs) {
		this.prefs = prefs;
	}

	@Override
	public AbstractWareVh onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VT_FOOT)
			return new WareFooterVh(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_footer, parent, false));
		else
			return new WareListVh(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_list, parent, false));
	}

	@Override
	public void onBindViewHolder(AbstractWareVh holder, int position) {
		// The extra last position is the footer; every other position maps to a ware.
		if (position == wares.size()) {
			((WareFooterVh) holder)
				.bind(infrastructureCountMap);
		} else {
			final Ware ware = wares.get(position);
			// A ware with no surplus entry yet is shown as 0.
			Long surplus = wareSurplusPerMinMap.get(ware);
			if (surplus == null) {
				surplus = 0L;
			}
			((WareListVh) holder)
				.bind(position, ware, nameResFactoryCountMap.get(ware.getWareNameResource()), surplus, this);
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (position == wares.size()) {
			return VT_FOOT;
		} else {
			return VT_WARE;
		}
	}

	@Override
	public int getItemCount() {
		// One more than the ware count, for the footer.
		return wares.size() + 1;
	}

	/**
	 * New wares are merged and the whole list is re-sorted before plans load. This way the row
	 * indexes notified during loading match the final order.
	 */
	public synchronized void addWares(Context context, List<? extends Ware> newWares) {
		wares.addAll(newWares);
		sortByTier(context);
		for (Ware ware : newWares) {
			Log.d("DSPC", "Loading plan for ware: " + ware.getWareName(context));
			loadWarePlan(ware);
		}
	}

	private void loadWarePlan(Ware ware) {
		// Without prefs, a count of 0 is used.
		int factCount = 0;
		if (prefs != null) {
			factCount = prefs.getInt("fact_" + ware.getWareNameResource(), 0);
		}
		// Gives each loaded ware a surplus entry even when its count is 0.
		if (wareSurplusPerMinMap.get(ware) == null) {
			wareSurplusPerMinMap.put(ware, 0L);
		}
		// The saved count is applied as a delta from the current count. For a ware still at 0, a
		// saved 3 has the same effect as three single increases. A saved 0 runs with delta 0,
		// which changes no totals but still writes the count and runs balancing.
		onAlterQuantity(ware, factCount);
	}

	@Override
	public void onMassIncreaseQuantity(int position) {
		Ware ware = wares.get(position);
		// Long presses step by 10, short presses by 1.
		onAlterQuantity(ware, 10);
	}

	@Override
	public void onMassDecreaseQuantity(int position) {
		Ware ware = wares.get(position);
		onAlterQuantity(ware, -10);
	}

	@Override
	public void onIncreaseQuantity(int position) {
		Ware ware = wares.get(position);
		onAlterQuantity(ware, 1);
	}

	@Override
	public void onDecreaseQuantity(int position) {
		Ware ware = wares.get(position);
		onAlterQuantity(ware, -1);
	}

	/**
	 * All quantity changes funnel through here; delta can be any signed step, including a replayed
	 * saved count.
	 */
	protected synchronized void onAlterQuantity(Ware ware, final int delta) {
		final int currFactoryCount = nameResFactoryCountMap.get(ware.getWareNameResource());
		final int factoriesRequired = currFactoryCount + delta;
		// A change that would drop the count below zero is ignored entirely. For example, 4
		// factories with delta -10 changes nothing.
		if (factoriesRequired >= 0) {
			// The producer total moves by the same delta, so it equals the sum of factory counts
			// of all wares using that producer.
			final int incOrDecInfrastructure = getInfrastructureCount(ware.getProducer()) + delta;
			long existingProductionSurplusPerMinute = getSurplusPerMinCount(ware);
			// Output of one factory per minute. For example, 2 items per 4 s cycle gives 2 * (60 /
			// 4) = 30.
			long extraProductionPerMinute = convertPerCycleToPerMin(ware.getCycleTimeSecs(), ware.getProducedPerCycle());

			Log.d("DSPC", "Factory count of (" + ware.getWareName(null) + ") now " + factoriesRequired + ". "
				+ ware.getProducer().name() + " total now " + incOrDecInfrastructure);

			wareSurplusPerMinMap.put(ware, existingProductionSurplusPerMinute + extraProductionPerMinute * delta);
			infrastructureCountMap.put(ware.getProducer(), incOrDecInfrastructure);
			nameResFactoryCountMap.put(ware.getWareNameResource(), factoriesRequired);
			if (prefs != null) {
				prefs.edit()
					.putInt("fact_" + ware.getWareNameResource(), factoriesRequired)
					.apply();
			}
			// Balancing must follow the own-surplus update so it sees the new value.
			balanceBaseAndAltSurpluses(ware);
			int index = wares.indexOf(ware);
			if (index >= 0) {
				notifyItemChanged(index);
			}
			// The footer shows producer totals, which changed above.
			notifyItemChanged(wares.size()); // Last element is the footer

			for (Map.Entry<Ware, Integer> entry : ware.getInputWares()
				.entrySet()) {
				Ware component = entry.getKey();
				existingProductionSurplusPerMinute = getSurplusPerMinCount(component);
				Integer perCycleCount = entry.getValue();
				// Input amounts are per cycle of the consuming ware, so this ware's cycle time is
				// used. For example, 3 per 2 s cycle is 90 per minute, and delta 2 lowers the
				// input's surplus by 180.
				long minCount = convertPerCycleToPerMin(ware.getCycleTimeSecs(), perCycleCount);
				existingProductionSurplusPerMinute -= minCount * delta;

				wareSurplusPerMinMap.put(component, existingProductionSurplusPerMinute);
				balanceBaseAndAltSurpluses(component);
				Log.d("DSPC", "Finished taking input (" + component.getWareName(null) + ") final surplus now "
					+ existingProductionSurplusPerMinute);
				index = wares.indexOf(component);
				if (index >= 0) {
					notifyItemChanged(index);
				}
			}

			for (Map.Entry<Integer, Integer> entry : ware.getSideEffectOutputs()
				.entrySet()) {
				// Side-effect outputs are keyed by name resource id and are added to that ware's
				// surplus in the same way inputs are subtracted.
				Ware output = findWare(entry.getKey());
				if (output != null) {
					existingProductionSurplusPerMinute = getSurplusPerMinCount(output);
					long extraPerMin = convertPerCycleToPerMin(ware.getCycleTimeSecs(), entry.getValue()) * delta;
					existingProductionSurplusPerMinute += extraPerMin;

					wareSurplusPerMinMap.put(output, existingProductionSurplusPerMinute);
					balanceBaseAndAltSurpluses(output);
					Log.d("DSPC", "Adding side-effect output (" + output.getWareName(null) + ") total surplus now "
						+ existingProductionSurplusPerMinute);
					index = wares.indexOf(output);
					if (index >= 0) {
						notifyItemChanged(index);
					}
				} else {
					Log.e("DSPC",
						"Failed to find side effect ware " + entry.getKey() + " for " + ware.getWareName(null));
				}
			}
		} else {
			Log.d("DSPC", ware.getWareName(null) + " - Cannot set factory count below zero, skipping");
		}
	}

	/**
	 * A main ware (no main producer) is balanced against each of its alternates; an alternate is
	 * balanced only against its own main.
	 */
	private synchronized void balanceBaseAndAltSurpluses(Ware ware) {
		if (ware.getMainProducer() == null) {
			// Ware is MAIN, check for ALTs...
			Log.v("DSPC", "We have a MAIN type (" + ware.getWareName(null) + "), balancing with alts (if any)");
			final List<Ware> knownAlts = mainToAltMap.get(ware);

			// On the first call for a main, wares is scanned for entries whose main producer
			// equals it. Each one is balanced during the scan, and the resulting list is reused on
			// later calls.
			if (knownAlts == null) {
				final List<Ware> newAlts = new ArrayList<>();
				Log.v("DSPC", "Known alts are not yet cached");
				for (Ware known : wares) {
					if (known.equals(ware)) {
						continue;
					}
					if (ware.equals(known.getMainProducer())) {
						newAlts.add(known);
						shiftSurpluses(known);
					}
				}
				mainToAltMap.put(ware, newAlts);
			} else {
				Log.v("DSPC", "Known alts are already cached");
				for (Ware alt : knownAlts) {
					shiftSurpluses(alt);
				}
			}
		} else {
			// Ware is an ALT, check for MAIN...
			Log.v("DSPC", "We have an ALT type (" + ware.getWareName(null) + "), balancing with base");
			shiftSurpluses(ware);
		}
	}

	/**
	 * Moves surplus between one alternate and its main. A main deficit is covered from alternate
	 * surplus, and the amount is moved back when the main has spare or the alternate runs short.
	 */
	private synchronized void shiftSurpluses(Ware ware) {
		if (ware.getMainProducer() == null) {
			// if we're not alternate, do nothing
			Log.v("DSPC", ware.getWareName(null) + " is not an alternate. Not doing any shifting");
		} else {
			// ware is ALT, main exists
			long mainSurplus = getSurplusPerMinCount(ware.getMainProducer());
			long altSurplus = getSurplusPerMinCount(ware);
			// shifted is positive if some quantity was shifted away from base
			long shifted = getShiftedCount(ware);
			long altModifier = 0, mainModifier = 0, shiftedModifier = 0;

			Log.i("DSPC", "Main (" + ware.getMainProducer()
				.getWareName() + ") has surplus of " + mainSurplus + ". Alt (" + ware.getWareName()
				+ ") has " + altSurplus + ". Shifted count is " + shifted);

			if (mainSurplus < 0 && altSurplus > 0) {
				// Main is below 0, alt is above 0. Current state is
				// undefined yet, automatic rebalancing needed.

				long absMainSurplus = Math.abs(mainSurplus);
				// Main is negative. If the main deficit is more than alt...
				if (absMainSurplus > altSurplus) {
					// then:
					// main + alt
					// alt - alt = 0
					mainModifier = altSurplus;

					// shift + alt
					shiftedModifier = altSurplus;
					// For example, main -30 and alt 12 end as main -18 and alt 0, with shifted up
					// by 12.
					altModifier = -altSurplus;
				} else {
					// else: e.g main = -10, alt=25
					// main: -10 - -10 = 0
					mainModifier = absMainSurplus;

					// shift: +10
					shiftedModifier = absMainSurplus;

					// alt: 25 - 10 = 15
					altModifier = -absMainSurplus;
				}
			} else if (shifted > 0) {
				// shifted is positive so some quantity was moved from alt to main earlier.
				// Only rebalance if main has a surplus or alt is in deficit.

				if (mainSurplus > 0 || altSurplus < 0) {
					// The alt deficit is checked first, so if the main has a surplus and the alt
					// is negative, only the alt deficit is repaid.
					if (altSurplus < 0) {
						// Alt is negative. We move shifted quantity back from main
						long absAltSurplus = Math.abs(altSurplus);
						// For example, shifted 8 and alt -5 give main down 5, alt 0 and shifted 3.
						if (shifted >= absAltSurplus) {
							// shifted >= used, move used from main to alt
							// main = main-used; alt = alt+used; shift= shift-used;
							mainModifier = -absAltSurplus; // reduce main
							altModifier = absAltSurplus; // compensate alt
							shiftedModifier = -absAltSurplus; // reduce shifted
						} else {
							// shifted < used, move all shifted from main to alt
							// main = main-shifted; alt = alt+shifted; shift=0;
							mainModifier = -shifted; // reduce main
							// For example, shifted 3 and alt -5 give main down 3, alt -2 and
							// shifted 0.
							altModifier = shifted; // compensate alt
							shiftedModifier = -shifted; // reduce shifted
						}
					} else {
						// Main has a surplus, move it back to alt
						if (shifted >= mainSurplus) {
							// shifted is more than mainSurplus. We eliminate mainSurplus
							// main = 0
							// alt = alt + main
							// shift = shift - main
							mainModifier = -mainSurplus;
							// For example, shifted 8 and main 5 give main 0, alt up 5 and shifted
							// 3.
							shiftedModifier = -mainSurplus;
							altModifier = mainSurplus;
						} else {
							// shifted is less than mainSurplus
							// main = main - shifted
							// alt = alt + shifted
							// shift = 0
							mainModifier = -shifted;
							// For example, shifted 3 and main 5 give main 2, alt up 3 and shifted
							// 0.
							altModifier = shifted;
							shiftedModifier = -shifted;
						}
					}
				}
			} else {
				Log.v("DSPC", "No " + ware.getMainProducer()
					.getWareName(null) + " was shifted.");
			}
			// In every branch the main change equals the shifted change and the alt change is its
			// negative, so main plus alt surplus is unchanged. Each value is written only when its
			// change is non-zero.
			if (shiftedModifier != 0) {
				shifted += shiftedModifier;
				shifterSurplusMap.put(ware, shifted);
				Log.d("DSPC",
					"Altered balance between (" + ware.getWareName() + ") and (" + ware.getMainProducer()
						.getWareName() + "). Shifted count now " + shifted);
			}
			if (altModifier != 0) {
				altSurplus += altModifier;
				wareSurplusPerMinMap.put(ware, altSurplus);
				Log.d("DSPC", "Altered alt (" + ware.getWareName() + ") surplus. New count " + altSurplus);

				int idx = wares.indexOf(ware);
				if (idx >= 0) {
					notifyItemChanged(idx);
				}
			}
			if (mainModifier != 0) {
				mainSurplus += mainModifier;
				wareSurplusPerMinMap.put(ware.getMainProducer(), mainSurplus);
				Log.d("DSPC", "Altered main (" + ware.getMainProducer().getWareName() + ") surplus. New count "
					+ mainSurplus);

				int idx = wares.indexOf(ware.getMainProducer());
				if (idx >= 0) {
					notifyItemChanged(idx);
				}
			}
		}
	}

	/**
	 * Linear search returning the first ware with this name resource id, or null if none matches.
	 */
	private Ware findWare(int nameRes) {
		for (Ware w : wares) {
			if (w.getWareNameResource() == nameRes) {
				return w;
			}
		}
		return null;
	}

	/**
	 * Wares with no entry count as 0 surplus.
	 */
	private long getSurplusPerMinCount(Ware ware) {
		Long val = wareSurplusPerMinMap.get(ware);
		if (val == null) {
			return 0L;
		} else {
			return val;
		}
	}

	/**
	 * An alternate with no shift recorded counts as 0 shifted.
	 */
	private long getShiftedCount(Ware ware) {
		final Long shifted = shifterSurplusMap.get(ware);
		if (shifted == null) {
			return 0L;
		} else {
			return shifted;
		}
	}

	/**
	 * A producer with no factories yet counts as 0.
	 */
	private int getInfrastructureCount(Producer prod) {
		final Integer count = infrastructureCountMap.get(prod);
		if (count == null) {
			return 0;
		} else {
			return count;
		}
	}

	/**
	 * Sorts by name for the given context and breaks ties by level. All rows are refreshed because
	 * any position may move.
	 */
	public void sortByName(Context context) {
		wares.sort((w1, w2) -> {
			int r = w1.getWareName(context)
				.compareTo(w2.getWareName(context));
			if (r == 0) {
				r = Long.compare(w1.getWareLevel(), w2.getWareLevel());
			}
			return r;
		});
		notifyDataSetChanged();
	}

	/**
	 * The order addWares applies: level first, then name.
	 */
	public void sortByTier(Context context) {
		wares.sort((w1, w2) -> {
			int r = Long.compare(w1.getWareLevel(), w2.getWareLevel());
			if (r == 0) {
				r = w1.getWareName(context)
					.compareTo(w2.getWareName(context));
			}
			return r;
		});
		notifyDataSetChanged();
	}

	/**
	 * Truncates toward zero. For example, 1 item per 3.5 s cycle is 17.14 per minute and becomes
	 * 17.
	 */
	private long convertPerCycleToPerMin(float cycleSecs, float amount) {
		return (long) (amount * (60f / cycleSecs));
	}

}
