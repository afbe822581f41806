/*
 * Robolectric tests of the order history screen, which is opened from NavigationDrawerActivity for
 * the mobile number saved in MySharedPreference. history() saves the number, walks to the screen
 * and waits for the first loading dialog to close. filter() changes the status spinner and waits
 * for the next load. orderNumbers() reads the order number of every adapter row. The default time
 * zone is set to GMT+05:30 before each test and restored afterwards, because the asserted order
 * dates and times are in that zone.
 */
package com.norvavio.vipin.villagemarket;

import static com.norvavio.vipin.villagemarket.CatalogueTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.kofigyan.stateprogressbar.StateProgressBar;
import com.norvavio.vipin.villagemarket.OtherClasses.MySharedPreference;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import device.Phone;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {

    /**
     * Captured when the test instance is created, before setUp changes the default, so tearDown
     * can put it back.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        Phone.boot();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    /** Order history of the number from home, once the stand-in's rows for the first filter are listed. */
    private static Activity history(String mobileno) throws Exception {
        // The number is saved before any screen is started, so each screen opened afterwards finds
        // it already stored.
        new MySharedPreference(RuntimeEnvironment.getApplication()).setMobileno(mobileno);
        Phone.launch().startActivity(new Intent(RuntimeEnvironment.getApplication(), NavigationDrawerActivity.class));
        Phone.nextScreen().findViewById(R.id.btnOrderHistory).performClick();
        Activity history = Phone.nextScreen();
        // The condition holds only once a dialog has appeared and then been dismissed, which is
        // the loader for the first filter.
        assertTrue(Phone.idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()));
        return history;
    }

    private static String[] orderNumbers(Activity history) {
        ListView list = history.findViewById(R.id.ListViewCatalog);
        // Sized from the adapter count, so it lists every order and not just the rows on screen.
        String[] numbers = new String[list.getAdapter().getCount()];
        for (int i = 0; i < numbers.length; i++) {
            // Each row is inflated fresh with a null convertView, so no layout pass is needed.
            numbers[i] = text(list.getAdapter().getView(i, null, list), R.id.textOrderNo);
        }
        return numbers;
    }

    /**
     * Chooses a filter as a user does, the listener called once by the layout (Robolectric's
     * one-argument setSelection calls it a second time), and waits for its loader to come and go.
     */
    private static void filter(Activity history, int position) throws Exception {
        // Remembering the current dialog makes the wait below require a new loader, not the one
        // left from the previous load.
        Dialog before = ShadowDialog.getLatestDialog();
        ((Spinner) history.findViewById(R.id.spinnerStatus)).setSelection(position, false);
        assertTrue(Phone.idleUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void filtersListTheSellersOrdersWithThatStatus() throws Exception {
        Activity history = history("9876543210");
        // The first filter lists all four orders of this number.
        assertArrayEquals(new String[] {"VM/1001", "VM/1002", "VM/1003", "VM/1004"}, orderNumbers(history));
        ListView list = history.findViewById(R.id.ListViewCatalog);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("10/11/2026 08:05:00", text(row, R.id.textOrderDate));
        // Row 1 shows its amount with the rupee sign and its status as text.
        assertEquals("\u20B9760", text(row, R.id.textAmount));
        assertEquals("Shipped", text(row, R.id.Status));

        filter(history, 1);
        // Filter 1 keeps only VM/1001, and filter 2 keeps the other three, so the two filters
        // split the four orders between them.
        assertArrayEquals(new String[] {"VM/1001"}, orderNumbers(history));
        filter(history, 2);
        assertArrayEquals(new String[] {"VM/1002", "VM/1003", "VM/1004"}, orderNumbers(history));
    }

    @Test
    public void numberWithoutOrdersShowsTheEmptyView() throws Exception {
        Activity history = history("9000000001");
        // This number has no orders, so the empty view is shown instead of rows.
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyItemOrdHistory).getVisibility());
    }

    @Test
    public void orderNumberOpensItsStatusDialog() throws Exception {
        Activity history = history("9876543210");
        ListView list = history.findViewById(R.id.ListViewCatalog);
        // Row 1 must be laid out as a child before its order number can be clicked.
        assertTrue(Phone.idleUntil(() -> list.getChildCount() > 1));
        list.getChildAt(1).findViewById(R.id.textOrderNo).performClick();
        assertTrue(Phone.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog uses the AppCompat alert layout, so its title is read from appcompat's
        // alertTitle id.
        assertEquals("Order Status", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        StateProgressBar states = dialog.findViewById(R.id.your_state_progress_bar_id);
        assertEquals(4, states.getChildCount());
        // A reached state shows its name, then the date and the time on separate lines.
        assertEquals("Ordered\n10/11/2026\n08:05:00", ((TextView) states.getChildAt(0)).getText().toString());
        assertEquals("Shipped\n12/11/2026\n06:10:00", ((TextView) states.getChildAt(2)).getText().toString());
        // The state not yet reached shows only its name.
        assertEquals("Delivered", ((TextView) states.getChildAt(3)).getText().toString());
        // With state three current, states one to three are enabled and only the third is
        // selected, so state two is enabled but not selected and state four is disabled.
        assertTrue(states.getChildAt(1).isEnabled() && !states.getChildAt(1).isSelected());
        assertTrue(states.getChildAt(2).isEnabled() && states.getChildAt(2).isSelected());
        assertTrue(!states.getChildAt(3).isEnabled());
    }
}
