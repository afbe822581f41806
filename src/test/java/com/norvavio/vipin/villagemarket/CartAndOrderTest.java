/*
 * Robolectric tests that drive the real screens from product details through cart, summary and
 * delivery to a placed order. They check tier discounts, quantity checks, line removal and the
 * order the backend receives. Phone.boot returns the backend whose orders are inspected, and
 * Phone.nextScreen returns the screen a click has led to. The static cart and tier lists are
 * cleared before each test. The helpers build on each other: cartOf feeds shown, and both feed
 * cartWithTiers and summary.
 */
package com.norvavio.vipin.villagemarket;

import static com.norvavio.vipin.villagemarket.CatalogueTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvavio.vipin.villagemarket.AdapterClasses.ShoppingCartProductAdapter;
import com.norvavio.vipin.villagemarket.ModelClasses.OrderDetailClass;
import com.norvavio.vipin.villagemarket.ModelClasses.ProductDiscountClass;
import com.norvavio.vipin.villagemarket.OtherClasses.MySharedPreference;
import com.norvavio.vipin.villagemarket.OtherClasses.ShoppingCartItemHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.MarketBackend;
import device.Phone;

@RunWith(RobolectricTestRunner.class)
public class CartAndOrderTest {

    private MarketBackend backend;

    /**
     * Runs before each test. The cart and the tier list are static, so lines from an earlier test
     * would otherwise carry over. The stored mobile number is the ContactNo checked on the placed
     * order.
     */
    @Before
    public void setUp() throws Exception {
        backend = Phone.boot();
        ShoppingCartItemHelper.getCart().clear();
        ShoppingCartActivity.productDiscountList.clear();
        new MySharedPreference(RuntimeEnvironment.getApplication()).setMobileno("9876543210");
    }

    /** The cart screen with the catalogue's rows, each added from its details screen. */
    private static Activity cartOf(int... rows) throws Exception {
        // Needs at least one row; otherwise details stays null and the final click throws.
        ProductDetailsActivity details = null;
        for (int row : rows) {
            // shown is a fresh local on each pass because the lambda below needs an effectively
            // final variable, while details is reassigned.
            ProductDetailsActivity shown = details = CatalogueTest.details(row);
            shown.findViewById(R.id.textAddToCart).performClick();
            // Waits for the button to read "Go To Cart", so each row is in the cart before the
            // next is added.
            assertTrue(Phone.idleUntil(() -> text(shown, R.id.textAddToCart).equals("Go To Cart")));
        }
        // A second click on the last details screen's button, which now reads "Go To Cart", opens
        // the cart.
        details.findViewById(R.id.textAddToCart).performClick();
        return shown(Phone.nextScreen());
    }

    /** A cart screen once its rows are laid out and the stand-in's tiers are loaded. */
    private static Activity shown(Activity cart) throws Exception {
        ListView list = cart.findViewById(R.id.ListViewCatalog);
        // row() can only find laid-out children, and quantities entered before the tiers arrive
        // would have no tier to match.
        assertTrue(Phone.idleUntil(() -> list.getChildCount() > 0 && ShoppingCartActivity.productDiscountList.size() == 3));
        return cart;
    }

    private static View row(Activity cart, int position) {
        return ((ListView) cart.findViewById(R.id.ListViewCatalog)).getChildAt(position);
    }

    private static Dialog enterQuantity(Activity cart, int position, String quantity) {
        // Tapping the quantity field opens a dialog, and the latest dialog is taken to be that
        // one.
        row(cart, position).findViewById(R.id.editTextPQuantity).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit1)).setText(quantity);
        dialog.findViewById(R.id.textApply).performClick();
        return dialog;
    }

    /** Mustard Oil 1 L and Wheat Flour: Wheat Flour at 6 (its 8 % tier), then Mustard Oil at 12 (its 5 % tier); the adapter restarts the cart each time. */
    private static Activity cartWithTiers() throws Exception {
        Activity cart = cartOf(0, 2);
        // Wheat Flour is row 1 because cart lines keep the order in which they were added.
        enterQuantity(cart, 1, "6");
        cart = shown(Phone.nextScreen());
        enterQuantity(cart, 0, "12");
        return shown(Phone.nextScreen());
    }

    /**
     * Proceeds from the tiered cart and returns the order summary screen.
     */
    private static Activity summary() throws Exception {
        Activity cart = cartWithTiers();
        cart.findViewById(R.id.btnProceed).performClick();
        return Phone.nextScreen();
    }

    @Test
    public void cartRecomputesEachRowsTierDiscount() throws Exception {
        Activity cart = cartWithTiers();
        assertEquals("VM101- Mustard Oil", text(row(cart, 0), R.id.TextViewItem));
        assertEquals("5 %\nOFF", text(row(cart, 0), R.id.showTvDiscount));
        assertEquals(View.VISIBLE, row(cart, 0).findViewById(R.id.showTvDiscount).getVisibility());
        assertEquals("VM102- Wheat Flour", text(row(cart, 1), R.id.TextViewItem));
        assertEquals("8 %\nOFF", text(row(cart, 1), R.id.showTvDiscount));

        List<OrderDetailClass> lines = ShoppingCartItemHelper.getCart();
        // The entered "12" is stored back as "12.0".
        assertEquals("12.0", lines.get(0).quantity);
        // Mustard Oil gives 157.5 × 12 × 5 / 100 = 94.5 and Wheat Flour gives 380 × 6 × 8 / 100 =
        // 182.4.
        assertEquals(157.5 * 12 * 5 / 100, Double.parseDouble(lines.get(0).discountAmount), 0.001);
        assertEquals(380.0 * 6 * 8 / 100, Double.parseDouble(lines.get(1).discountAmount), 0.001);

        ListView list = cart.findViewById(R.id.ListViewCatalog);
        // A second adapter over the same lines, built with the flag false and given no recycled
        // view, to check that false hides every "Qty: " text.
        View bare = new ShoppingCartProductAdapter(lines, cart.getLayoutInflater(), false).getView(0, null, list);
        ArrayList<View> quantities = new ArrayList<>();
        bare.findViewsWithText(quantities, "Qty: ", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(quantities.isEmpty());
    }

    @Test
    public void blankNonNumericOrBelowMinimumQuantityChangesNothing() throws Exception {
        Activity cart = cartOf(0, 2);
        // Blank input, a lone dot and 1 are each refused: the dialog stays open, the line keeps
        // its starting quantity "2" and no screen is started.
        for (String quantity : new String[] {"", ".", "1"}) {
            Dialog dialog = enterQuantity(cart, 0, quantity);
            // Idling for a second gives any delayed restart time to happen before the checks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(dialog.isShowing());
            assertEquals("2", ShoppingCartItemHelper.getCart().get(0).quantity);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void removeTakesTheLineOut() throws Exception {
        Activity cart = cartOf(0, 2);
        // Removing a line restarts the cart screen, so rows are read from the new screen.
        row(cart, 0).findViewById(R.id.removeItemButton).performClick();
        cart = shown(Phone.nextScreen());
        assertEquals(1, ShoppingCartItemHelper.getCart().size());
        assertEquals("VM102- Wheat Flour", text(row(cart, 0), R.id.TextViewItem));
    }

    @Test
    public void summaryShowsLinesAndTheTotalLessDiscounts() throws Exception {
        Activity summary = summary();
        ListView list = summary.findViewById(R.id.ListViewCatalog);
        assertTrue(Phone.idleUntil(() -> list.getChildCount() == 2));
        View oil = list.getChildAt(0);
        assertEquals("VM101 - Mustard Oil", text(oil, R.id.textName));
        // MRP shows 180 while the line total 1890.0 is 157.5 × 12. The discount of 94.5 comes off
        // that total; 5 % of 180 × 12 would be 108.
        assertEquals("\u20B9180", text(oil, R.id.textMRP));
        assertEquals("12.0", text(oil, R.id.textTextQty));
        assertEquals("\u20B91890.0", text(oil, R.id.textTotValue));
        assertEquals("\u20B994.5", text(oil, R.id.textDiscount));
        assertEquals("\u20B9182.4", text(list.getChildAt(1), R.id.textDiscount));

        String total = text(summary, R.id.TextViewSubtotal);
        // 1890 − 94.5 + 2280 − 182.4 = 3893.1: each line's total less its discount, where 2280 is
        // 380 × 6.
        assertEquals(1890 - 94.5 + 2280 - 182.4, Double.parseDouble(total.replace("Total Amt: \u20B9", "")), 0.001);
        summary.findViewById(R.id.btnPlaceOrder).performClick();
        Activity delivery = Phone.nextScreen();
        assertTrue(delivery instanceof DeliveryDetails);
        // The delivery screen receives the total as the exact text shown, prefix included.
        assertEquals(total, delivery.getIntent().getStringExtra("totalprice"));
    }

    @Test
    public void modifyOpensTheCatalogue() throws Exception {
        // Buy Now leads to a screen with btnModifyOrder, and that button leads to the catalogue.
        ProductDetailsActivity details = CatalogueTest.details(3);
        details.findViewById(R.id.btnBuyNow).performClick();
        Phone.nextScreen().findViewById(R.id.btnModifyOrder).performClick();
        assertTrue(Phone.nextScreen() instanceof ProductInformation);
    }

    @Test
    public void deliveryNeedsAPlaceThenPlacesTheOrder() throws Exception {
        summary().findViewById(R.id.btnPlaceOrder).performClick();
        Activity delivery = Phone.nextScreen();
        // Waits until the delivery screen has shown a dialog and that dialog has closed, before
        // any click.
        assertTrue(Phone.idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()));
        delivery.findViewById(R.id.btnplaceOrder).performClick();
        assertEquals("Select Your Place", ShadowToast.getTextOfLatestToast());

        delivery.findViewById(R.id.radioButtonOther).performClick();
        Dialog place = ShadowDialog.getLatestDialog();
        place.findViewById(R.id.textApply).performClick();
        // Apply on the Other dialog with nothing typed is refused.
        assertEquals("Please Enter Your Place", ShadowToast.getTextOfLatestToast());
        place.findViewById(R.id.textCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        delivery.findViewById(R.id.btnplaceOrder).performClick();
        // Cancelling leaves no place chosen, so placing the order is refused again.
        assertEquals("Select Your Place", ShadowToast.getTextOfLatestToast());

        delivery.findViewById(R.id.radioButtonBhopal).performClick();
        delivery.findViewById(R.id.btnplaceOrder).performClick();
        Activity placed = Phone.nextScreen();
        assertTrue(placed instanceof ViewOrderedScreen);

        List<JSONObject> orders = backend.orders();
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals("Your order is placed.\nOrder No: " + order.getString("OrderNo"),
                ((TextView) ((ViewGroup) placed.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        assertEquals("Bhopal", order.getString("DeliveryAddress"));
        assertEquals("9876543210", order.getString("ContactNo"));
        // The paid total matches the summary's 3893.1, both lines and both discounts are sent, and
        // the first discount is Mustard Oil's 94.5.
        assertEquals(1890 - 94.5 + 2280 - 182.4, order.getDouble("TotalPaymentAmount"), 0.001);
        assertEquals(2, order.getJSONArray("OrderDetailItemList").length());
        assertEquals("12.0", order.getJSONArray("OrderDetailItemList").getJSONObject(0).getString("Quantity"));
        JSONArray discounts = order.getJSONArray("OrderItemDiscountList");
        assertEquals(2, discounts.length());
        assertEquals("VM101", discounts.getJSONObject(0).getString("ProductCode"));
        assertEquals(94.5, discounts.getJSONObject(0).getDouble("DiscountAmount"), 0.001);
    }

    @Test
    public void oneProductInTwoSizesIsOrderedBeforeTheDeliveryTiersLoad() throws Exception {
        // Wheat Flour first, then rows 0 and 1, which are one product in two sizes according to
        // the test name.
        Activity cart = cartOf(2, 0, 1);
        enterQuantity(cart, 0, "6");
        shown(Phone.nextScreen()).findViewById(R.id.btnProceed).performClick();
        Activity summary = Phone.nextScreen();
        ListView list = summary.findViewById(R.id.ListViewCatalog);
        assertTrue(Phone.idleUntil(() -> list.getChildCount() > 0));
        // Binding row 1 into row 0's recycled view must hide the discount views rather than keep
        // row 0's 8 % tier.
        View reused = list.getAdapter().getView(1, list.getChildAt(0), list);
        assertEquals(View.GONE, reused.findViewById(R.id.textDiscount).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.textView11).getVisibility());

        summary.findViewById(R.id.btnPlaceOrder).performClick();
        Activity delivery = Phone.nextScreen();
        assertTrue(Phone.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // Even with ProductDiscountClass's list emptied, the order goes through with all three
        // lines.
        ProductDiscountClass.getCart().clear();
        delivery.findViewById(R.id.radioButtonBhopal).performClick();
        delivery.findViewById(R.id.btnplaceOrder).performClick();
        assertTrue(Phone.nextScreen() instanceof ViewOrderedScreen);
        List<JSONObject> orders = backend.orders();
        assertEquals(3, orders.get(orders.size() - 1).getJSONArray("OrderDetailItemList").length());
        // No dialog may be left showing once the order is placed.
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }
}
