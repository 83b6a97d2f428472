/*
 * Runs the real MainActivity under Robolectric and checks only what its rows, footer, dialogs and
 * window show after button presses, menu picks and restarts. start() must run first, because it
 * fills the shared fields that every helper reads. Rows are read by binding a fresh holder from
 * the list's own adapter, so a check does not depend on which rows are on screen. The helpers that
 * act idle the main looper afterwards, so posted work has finished before anything is read. Names
 * are found by their shown text, so positions follow whatever sort order the list currently uses.
 */
package ee.dorvivia.dysonsphereprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ee.dorvivia.dysonsphereprogram.entity.Ware;
import ee.dorvivia.dysonsphereprogram.entity.WareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Drives the app as a person would: the real MainActivity builds its list, the rows' own buttons
 * and the menu change it, and every check reads what a row shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by start(); a second start() in the same test replaces all four with a new activity,
     * while the saved preferences carry over.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @SuppressWarnings("unchecked")
    private void start() {
        // setup() takes the activity through create, start and resume, so the list and the intro
        // dialog exist once the looper has idled.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        list = activity.findViewById(R.id.graph_recycler);
        adapter = list.getAdapter();
    }

    /**
     * Runs every task already due on the main looper; clicks, menu picks and resumes post work
     * there.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds the row at the position to a holder of the adapter's own and lays it out. */
    private View row(int position) {
        // The holder is new and never attached to the list, so binding it leaves the on-screen
        // rows alone; width is fixed at 1080 and height unspecified so the row takes its own
        // wrapped height before layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        View view = holder.itemView;
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    /** Every text a view shows, nested lists too, a line each. */
    private static String text(View view) {
        // A TextView gives its text plus a newline, a group gives its children's text in child
        // order, and any other view gives nothing; assertions spanning several lines rely on this
        // order.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // The last adapter position is the footer, so it is left out; each call binds every row
        // afresh.
        for (int position = 0; position < adapter.getItemCount() - 1; position++) {
            names.add(((TextView) row(position).findViewById(R.id.ware_name)).getText().toString());
        }
        return names;
    }

    /**
     * Gives -1 when no row shows that name; it is recomputed on each call because sorting moves
     * rows.
     */
    private int position(int nameRes) {
        return names().indexOf(activity.getString(nameRes));
    }

    private String ware(int nameRes) {
        return text(row(position(nameRes)));
    }

    private String footer() {
        return text(row(adapter.getItemCount() - 1));
    }

    /**
     * The click goes to the listener set during binding in row(), then the looper is idled so the
     * change shows in the next read.
     */
    private void press(int nameRes, int buttonId, boolean longPress) {
        View button = row(position(nameRes)).findViewById(buttonId);
        if (longPress) {
            button.performLongClick();
        } else {
            button.performClick();
        }
        idle();
    }

    /** A finger on the on-screen row's button, held until the long press runs, then lifted. */
    private void hold(int nameRes, int buttonId) {
        // Unlike press(), this needs the row's holder on screen, and
        // findViewHolderForAdapterPosition returns null when it is not; the count saved under
        // "fact_" plus the resource id is read first so the loop below can see the long press
        // land.
        View button = list.findViewHolderForAdapterPosition(position(nameRes)).itemView.findViewById(buttonId);
        String saved = "fact_" + nameRes;
        int count = PreferenceManager.getDefaultSharedPreferences(activity).getInt(saved, 0);
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advances the clock to one millisecond short of the long-press timeout, then runs single
        // tasks until the saved count changes or ten tasks have run, so the release comes after
        // the long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() - 1));
        for (int i = 0; i < 10 && PreferenceManager.getDefaultSharedPreferences(activity).getInt(saved, 0) == count; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /**
     * A fresh menu is filled by the activity and every item whose title matches is selected; with
     * no match nothing happens.
     */
    private void menu(int titleRes) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(activity.getString(titleRes))) {
                activity.onOptionsItemSelected(item);
            }
        }
        idle();
    }

    /**
     * Assumes the most recently created dialog is the one under test.
     */
    private static AlertDialog intro() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void startListsEveryWareInTierOrderAndTheFooter() {
        start();
        List<Ware> wares = new WareManager(activity.getApplication()).getAllWares();
        // The expected tier order: level first, then name, the same order the list uses at start.
        wares.sort(Comparator.comparingInt(Ware::getWareLevel).thenComparing(w -> w.getWareName(activity)));
        List<String> expected = new ArrayList<>();
        for (Ware ware : wares) {
            expected.add(ware.getWareName(activity));
        }
        assertEquals(expected, names());
        // Robolectric gives each test empty preferences, so a fresh start plans nothing and every
        // figure is zero.
        assertTrue(text(row(0)).contains("Surplus: 0 per minute, 0 per hour"));
        assertTrue(footer().contains("Total power: 0 kW"));
    }

    @Test
    public void planningAFactoryMovesSurplusesCountsAndPower() {
        start();
        press(R.string.ware_iron_ingot, R.id.ware_button_increase, false);
        // Smelted in 1 s from one iron ore: 60 a minute made, 60 a minute used.
        assertTrue(ware(R.string.ware_iron_ingot).contains("Surplus: 60 per minute, 3,600 per hour\nSmelters: 1\nPower: 360 kW"));
        assertTrue(ware(R.string.ware_iron).contains("Deficit: -60 per minute, -3,600 per hour"));
        assertTrue(footer().contains("Total power: 360 kW\n"));
        assertTrue(footer().contains("\nSmelters: 1\n"));

        // One step already taken plus a long press shows 11, so a long press adds ten.
        press(R.string.ware_iron_ingot, R.id.ware_button_increase, true);
        assertTrue(ware(R.string.ware_iron_ingot).contains("Smelters: 11"));

        // A step below zero is dropped: the count, surplus and totals stay.
        press(R.string.ware_copper_ingot, R.id.ware_button_reduce, false);
        assertTrue(ware(R.string.ware_copper_ingot).contains("Surplus: 0 per minute, 0 per hour\nSmelters: 0\n"));
        assertTrue(footer().contains("\nSmelters: 11\n"));

        // The release after a long press adds no extra step.
        hold(R.string.ware_coal, R.id.ware_button_increase);
        assertTrue(ware(R.string.ware_coal).contains("Mining Machines: 10\n"));

        press(R.string.ware_pcb, R.id.ware_button_increase, false);
        press(R.string.ware_energy_matrix, R.id.ware_button_increase, false);
        // Two boards a second, assembled from two iron ingots and a copper one.
        assertTrue(ware(R.string.ware_pcb).contains("Surplus: 120 per minute, 7,200 per hour\nAssemblers: 1\n"));
        // 11 smelters make 660 a minute; the one assembler takes 120, leaving 540.
        assertTrue(ware(R.string.ware_iron_ingot).contains("Surplus: 540 per minute"));
        // An energy matrix takes two graphite and two hydrogen every 6 s.
        assertTrue(ware(R.string.ware_graphite).contains("Deficit: -20 per minute"));
        assertTrue(ware(R.string.ware_hydrogen).contains("Deficit: -20 per minute"));
    }

    @Test
    public void planIsKeptForTheNextStart() {
        start();
        // A long press and a short one give 11: 11 × 60 = 660 a minute, × 60 = 39,600 an hour,
        // read back after the restart.
        press(R.string.ware_gear, R.id.ware_button_increase, true);
        press(R.string.ware_gear, R.id.ware_button_increase, false);
        start();
        assertTrue(ware(R.string.ware_gear).contains("Surplus: 660 per minute, 39,600 per hour\nSmelters: 11\n"));
    }

    @Test
    public void menuSortsByNameAndByTier() {
        start();
        List<String> byTier = names();
        menu(R.string.sort_by_name);
        List<String> byName = new ArrayList<>(byTier);
        // A null comparator sorts by the strings' natural order.
        byName.sort(null);
        assertEquals(byName, names());
        // Checks the first on-screen child too, so the list itself was redrawn and not just the
        // adapter's data.
        assertTrue(text(list.getChildAt(0)).startsWith(byName.get(0) + "\n"));
        menu(R.string.sort_by_tier);
        assertEquals(byTier, names());
        assertTrue(text(list.getChildAt(0)).startsWith(byTier.get(0) + "\n"));
    }

    @Test
    public void introShowsUntilOkAndOnAbout() {
        start();
        assertTrue(intro().isShowing());
        click(intro(), DialogInterface.BUTTON_NEGATIVE);
        // The negative button leaves intro_version at 0, so the next resume shows the intro again
        // and the count reaches 2.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("intro_version", 0));

        controller.pause().resume();
        idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        click(intro(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(intro().isShowing());

        // After the positive button, a resume adds no dialog; only the about item opens a third.
        controller.pause().resume();
        idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        menu(R.string.about_app);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertTrue(intro().isShowing());
    }

    @Test
    public void supportWithoutPlayStoreEndsInTheFailureSnackbar() {
        start();
        // The negative button starts the support flow, which cannot finish here, so the spinner
        // ends hidden and the failure text appears in the window.
        click(intro(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.GONE, activity.findViewById(R.id.spinny_spinner).getVisibility());
        assertTrue(text(activity.getWindow().getDecorView()).contains(activity.getString(R.string.thanks_fail)));
    }

    @Test
    public void alternateRecipeCoversItsMainAndGetsTheSurplusBack() {
        start();
        int up = R.id.ware_button_increase, down = R.id.ware_button_reduce;
        // Per minute a broadband uses 15 crystal silicon, the main recipe makes 30, the fractal
        // one 15. Each step: the ware pressed, the button, a long press, then what the main and
        // the alternate show.
        Object[][] steps = {
                {R.string.ware_broadband, up, false, -15, 0},
                {R.string.ware_crystal_silicon_adv, up, false, 0, 0}, // deficit taken from the alt
                {R.string.ware_broadband, down, false, 0, 15}, // main surplus goes back to the alt
                {R.string.ware_broadband, up, true, -135, 0}, // the alt covers what it can
                {R.string.ware_crystal_silicon_adv, down, false, -150, 0}, // alt short: shift undone
                {R.string.ware_crystal_silicon_adv, up, false, -135, 0},
                {R.string.ware_crystal_silicon, up, true, 150, 15}, // all shifted goes back
        };
        // Worked case, step four: ten broadbands use 150 a minute and the one fractal recipe
        // covers 15, so the main recipe shows -135 and the alternate 0.
        for (Object[] step : steps) {
            press((int) step[0], (int) step[1], (boolean) step[2]);
            assertTrue(ware(R.string.ware_crystal_silicon).contains(perMinute((int) step[3])));
            assertTrue(ware(R.string.ware_crystal_silicon_adv).contains(perMinute((int) step[4])));
        }
    }

    /**
     * The sign stays in the number, so -15 reads "Deficit: -15 per minute" and 0 reads as a
     * surplus.
     */
    private static String perMinute(int surplus) {
        return (surplus < 0 ? "Deficit: " : "Surplus: ") + surplus + " per minute";
    }

    @Test
    public void refiningOilAlsoYieldsHydrogen() {
        start();
        // One refinery gives 30 refined oil and, as a second output, 15 hydrogen a minute, using
        // 30 oil.
        press(R.string.ware_refined_oil, R.id.ware_button_increase, false);
        assertTrue(ware(R.string.ware_refined_oil).contains("Surplus: 30 per minute"));
        assertTrue(ware(R.string.ware_hydrogen).contains("Surplus: 15 per minute"));
        assertTrue(ware(R.string.ware_oil).contains("Deficit: -30 per minute"));
    }

    @Test
    public void largeFiguresReadInMegawattsGigawattsAndMillions() {
        start();
        // Four long presses of ten and five single steps make 45; 45 × 375 × 60 = 1,012,500 an
        // hour, shown as 1.013 mil, and 18,900 kW shows as 18.9 mW.
        for (int i = 0; i < 4; i++) {
            press(R.string.ware_iron, R.id.ware_button_increase, true);
        }
        for (int i = 0; i < 5; i++) {
            press(R.string.ware_iron, R.id.ware_button_increase, false);
        }
        // 45 mines of 375 a minute, 420 kW each.
        assertTrue(ware(R.string.ware_iron).contains("Surplus: 16,875 per minute, 1.013 mil per hour\nMining Machines: 45\nPower: 18.9 mW"));
        // Nine long presses make 90 colliders: 90 × 12 MW = 1,080 MW.
        for (int i = 0; i < 9; i++) {
            press(R.string.ware_deut, R.id.ware_button_increase, true);
        }
        // 90 colliders of 12 MW each.
        assertTrue(ware(R.string.ware_deut).contains("Power: 1.08 gW"));
        // 1,080 MW plus the mines' 18.9 MW is 1,098.9 MW, rounded to 1.099 gW.
        assertTrue(footer().contains("Total power: 1.099 gW"));
    }
}
