/*
 * Robolectric tests of the product catalogue, the product details screen, adding to the cart and
 * buying now. Each test first boots the device and empties the cart and catalogue that
 * ShoppingCartItemHelper keeps through static calls, so lines from an earlier test cannot leak in.
 * catalogue() opens the product list and waits for its four rows. details(row) builds on it by
 * clicking a row and waiting for the price line. The text helpers read a TextView by id and are
 * shared with OrderHistoryTest and SmallScreensTest through a static import.
 */
package com.norvavio.vipin.villagemarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvavio.vipin.villagemarket.AdapterClasses.ProductAdapter;
import com.norvavio.vipin.villagemarket.ModelClasses.OrderDetailClass;
import com.norvavio.vipin.villagemarket.ModelClasses.Product;
import com.norvavio.vipin.villagemarket.OtherClasses.ShoppingCartItemHelper;

import java.util.Arrays;
import java.util.Vector;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import device.Phone;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Before
    public void setUp() throws Exception {
        Phone.boot();
        // Both are reached through static methods rather than an activity, so they outlive the
        // screens of the previous test and must be reset here.
        ShoppingCartItemHelper.getCart().clear();
        ShoppingCartItemHelper.setCatalog(new Vector<Product>());
    }

    /** The catalogue screen once the network is there, with its rows laid out. */
    static ListView catalogue() throws Exception {
        Activity home = Phone.launch();
        // The launched home screen serves only as the Context that starts ProductInformation.
        home.startActivity(new Intent(home, ProductInformation.class));
        Activity products = Phone.nextScreen();
        // The network is reported up only after the product screen exists, and the rows are
        // awaited only after that.
        Phone.networkConnected();
        ListView list = products.findViewById(R.id.ListViewCatalog);
        // Exactly four adapter rows must arrive, otherwise the helper fails the calling test at
        // this point.
        assertTrue(Phone.idleUntil(() -> list.getAdapter().getCount() == 4));
        return list;
    }

    /** The details of the catalogue's row, once the stand-in's size rows are shown. */
    static ProductDetailsActivity details(int row) throws Exception {
        // performItemClick calls the list's item click listener with this position, as a tap on
        // that row would.
        shadowOf(catalogue()).performItemClick(row);
        ProductDetailsActivity details = (ProductDetailsActivity) Phone.nextScreen();
        // The MRP line is the last thing filled in, for example "MRP  ₹850    Sale Rs  ₹700" for
        // row 1, so its prefix marks the details as loaded.
        assertTrue(Phone.idleUntil(() -> text(details, R.id.textmrp).startsWith("MRP")));
        return details;
    }

    /**
     * The cast requires the view with this id, found within parent's subtree, to be a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches the activity's whole window through its decor view.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void catalogueListsTheProductsAndOpensOne() throws Exception {
        ListView list = catalogue();
        // getChildAt only works because catalogue() waited until the rows were laid out as
        // children.
        View second = list.getChildAt(1);
        assertEquals("Mustard Oil", text(second, R.id.TextViewItem));
        // The product code view shows the code followed by "- ", while Description holds the rupee
        // price.
        assertEquals("VM101- ", text(second, R.id.textViewMRP));
        assertEquals("Size 5 L", text(second, R.id.itemSize));
        assertEquals("\u20B9850", text(second, R.id.Description));
        // Passing a null convertView makes the adapter inflate a fresh row, so row 2 is checked
        // whether or not it is on screen.
        assertEquals("Wheat Flour", text(list.getAdapter().getView(2, null, list), R.id.TextViewItem));
        ImageView picture = second.findViewById(R.id.ImageViewItem);
        // The picture is loaded after the row is bound, so it has to be awaited.
        assertTrue(Phone.idleUntil(() -> picture.getDrawable() != null));
        Product noImages = new Product("Jaggery", new JSONArray(), "Desi", "VM104", "", "1 Kg", "2", "90");
        // The second row is reused as convertView for a product whose image array is empty.
        new ProductAdapter(Arrays.asList(noImages), LayoutInflater.from(list.getContext()), false).getView(0, second, list);
        // Binding that product clears the drawable, so a recycled row never keeps the earlier
        // product's picture.
        assertNull(picture.getDrawable());

        shadowOf(list).performItemClick(1);
        Activity details = Phone.nextScreen();
        assertTrue(details instanceof ProductDetailsActivity);
        // The clicked position is passed on unchanged as PRODUCT_INDEX.
        assertEquals(1, details.getIntent().getIntExtra("PRODUCT_INDEX", -1));
    }

    @Test
    public void detailsShowTheSizeRowImagesAndVideo() throws Exception {
        ProductDetailsActivity details = details(1);
        assertEquals("Mustard Oil", text(details, R.id.TextViewProductTitle));
        assertEquals("VM101- ", text(details, R.id.TextViewProductPrice));
        assertEquals("Size   5 L", text(details, R.id.textsize));
        assertEquals("MRP  \u20B9850    Sale Rs  \u20B9700", text(details, R.id.textmrp));
        // The total adds the tax to the sale price, 700 + 35, and is printed as the double 735.0
        // while the other amounts have no decimals.
        assertEquals("Tax Amount  \u20B935    Total Sale Rs  \u20B9735.0", text(details, R.id.textsalerate));

        ViewPager pager = details.findViewById(R.id.viewPage);
        // Pressing left on the first page leaves the pager at 0 rather than wrapping around.
        details.findViewById(R.id.left_nav).performClick();
        assertEquals(0, pager.getCurrentItem());
        details.findViewById(R.id.right_nav).performClick();
        // Two presses of right end at page 1, not 2.
        details.findViewById(R.id.right_nav).performClick();
        assertEquals(1, pager.getCurrentItem());
        details.findViewById(R.id.left_nav).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Page children need not be in page order, so the page shown is found as the child whose
        // left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        Activity zoom = Phone.nextScreen();
        assertTrue(zoom instanceof ZoomFullScreenImage);
        // The zoom screen receives the image path of the page that was shown, page 0.
        assertEquals("/Images/VM101/CoverImage.jpg", zoom.getIntent().getStringExtra("ImgURL"));
        assertTrue(Phone.idleUntil(() -> ((ImageView) zoom.findViewById(R.id.img_fullscreen)).getDrawable() != null));

        details.findViewById(R.id.textPlayVideo).performClick();
        Activity player = Phone.nextScreen();
        assertTrue(player instanceof YouTubePlayerActivity);
        assertEquals("http://store.example/Videos/VM101", player.getIntent().getStringExtra("videoUrl"));
    }

    @Test
    public void addToCartAddsOneLineAtTheMinimumQuantity() throws Exception {
        ProductDetailsActivity details = details(0);
        View badge = details.findViewById(R.id.cart_badge);
        assertEquals(View.GONE, badge.getVisibility());

        details.findViewById(R.id.textAddToCart).performClick();
        assertEquals("Item Added", ShadowToast.getTextOfLatestToast());
        // After adding, the same button changes its label to "Go To Cart".
        assertTrue(Phone.idleUntil(() -> text(details, R.id.textAddToCart).equals("Go To Cart")));
        assertEquals(1, ShoppingCartItemHelper.getCart().size());
        OrderDetailClass line = ShoppingCartItemHelper.getCart().get(0);
        assertEquals("VM101", line.productCode);
        assertEquals("1 L", line.size);
        // The new line takes the minimum quantity, "2", rather than 1.
        assertEquals("2", line.quantity);
        assertEquals(157.5, line.payableAmount, 0.001);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge appears only once the cart holds a line and shows the number of lines.
        assertEquals("1", ((TextView) badge).getText().toString());

        // The second click opens the cart instead of adding again, so the cart still holds one
        // line.
        details.findViewById(R.id.textAddToCart).performClick();
        assertTrue(Phone.nextScreen() instanceof ShoppingCartActivity);
        assertEquals(1, ShoppingCartItemHelper.getCart().size());
    }

    @Test
    public void buyNowOpensTheSummaryWithThePrice() throws Exception {
        ProductDetailsActivity details = details(2);
        details.findViewById(R.id.btnBuyNow).performClick();
        Activity summary = Phone.nextScreen();
        assertTrue(summary instanceof OrderSummary);
        // The subtotal for row 2 bought alone is shown as "420".
        assertEquals("420", text(summary, R.id.TextViewSubtotal));
    }
}
