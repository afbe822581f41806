/*
 * The start (README): the app on its launcher activity under Robolectric, with the backend
 * stand-in up and Phone playing the phone. After the launch and after each step of -Dsteps it
 * prints the screen's visible text and saves a PNG of it in target/start. Steps, ';'-separated:
 *   type:<view id>=<text>   tap:<view id, text or description>   item:<list row>   spinner:<row>
 *   sms (the SMS the backend sent to the saved number)   network (connectivity broadcast)
 *   back   wait:<seconds>
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvavio.vipin.villagemarket.OtherClasses.MySharedPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.MarketBackend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private final Deque<Activity> screens = new ArrayDeque<>();
    private int shown;
    private int toasts;

    @Test
    public void start() throws Exception {
        MarketBackend backend = Phone.boot();
        screens.push(Phone.launch());
        show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                perform(step.trim(), backend);
                settle();
                show(step.trim());
            }
        }
    }

    private void perform(String step, MarketBackend backend) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        switch (verb) {
            case "type":
                ((EditText) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
                break;
            case "tap":
                // Runs the view's click listener directly, unlike a finger on a device, whose
                // touch events also pass through any touch listener and the view's pressed state.
                find(arg).performClick();
                break;
            case "item":
                shadowOf(first(ListView.class)).performItemClick(Integer.parseInt(arg));
                break;
            case "spinner": // as a user's choice: the one-argument form also calls the listener itself
                first(Spinner.class).setSelection(Integer.parseInt(arg), false);
                break;
            case "sms":
                Phone.receiveSms(backend.sms(new MySharedPreference(RuntimeEnvironment.getApplication()).getMobileno()));
                break;
            case "network":
                Phone.networkConnected();
                break;
            case "back":
                // Goes to the top activity even while a dialog is showing, unlike a device's back
                // key, which the dialog's window receives first.
                screens.peek().onBackPressed();
                break;
            case "wait":
                // Advances only the main looper's simulated clock, so the seconds do not really
                // pass as they would on a device, and replies from the backend's own threads may
                // still be pending afterwards.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
                break;
            default:
                throw new IllegalArgumentException("Unknown step: " + step);
        }
    }

    /** Lets the network answer and the app's timers run for 6 s, starting the screens it asks for. */
    private void settle() throws Exception {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            // Under Robolectric, startActivity only records the intent and does not launch the
            // screen the way Android's activity manager does, so each recorded intent is started
            // here and pushed onto the stack.
            while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                screens.push(Phone.nextScreen());
            }
        }
        while (screens.size() > 1 && screens.peek().isFinishing()) {
            screens.pop();
        }
        screens.removeIf(screen -> screen.isFinishing() && screen != screens.peekLast());
    }

    private View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screens.peek().getWindow().getDecorView();
    }

    /** A view of the dialog on top, else of the screen, by id name, text or description. */
    private View find(String name) {
        View found = search(window(), name);
        if (found == null) {
            found = search(screens.peek().getWindow().getDecorView(), name);
        }
        if (found == null) {
            throw new IllegalArgumentException("No view '" + name + "' on the screen");
        }
        return found;
    }

    private static View search(View root, String name) {
        return first(root, view -> view.getId() > 0 && name.equals(idName(view))
                || view instanceof TextView && name.equalsIgnoreCase(((TextView) view).getText().toString())
                || name.equalsIgnoreCase(String.valueOf(view.getContentDescription())));
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private <T extends View> T first(Class<T> type) {
        return type.cast(first(screens.peek().getWindow().getDecorView(), type::isInstance));
    }

    /** The first shown view of the tree, depth first, that the test accepts. */
    private static View first(View view, Predicate<View> test) {
        if (!view.isShown()) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the visible text of the screen, its dialog and a new toast, and saves the screen as a PNG. */
    private void show(String step) throws Exception {
        Activity screen = screens.peek();
        StringBuilder text = new StringBuilder();
        collect(screen.getWindow().getDecorView(), text);
        View dialog = window();
        if (dialog != screen.getWindow().getDecorView()) {
            text.append("  -- dialog --\n");
            collect(dialog, text);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            text.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (dialog != decor) {
            // On a device the window manager places a dialog's window by its gravity and layout
            // attributes, but here it is always drawn centred over the screen.
            canvas.translate((decor.getWidth() - dialog.getWidth()) / 2f, (decor.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        File png = new File("target/start", String.format("%02d-%s.png", shown++, screen.getClass().getSimpleName()));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + step + " -> " + screen.getClass().getSimpleName() + " (" + png + ")\n" + text);
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            text.append("  [").append(idName(view)).append(": ")
                    .append(edit.getText().length() > 0 ? edit.getText() : "(" + edit.getHint() + ")").append("]\n");
        } else if (view instanceof Button) {
            boolean checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked();
            text.append("  [").append(((Button) view).getText()).append(checked ? " (checked)" : "").append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText().toString().replace("\n", " / ")).append('\n');
        } else if (!(view instanceof ViewGroup) && view.getContentDescription() != null) {
            text.append("  (").append(view.getContentDescription()).append(")\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
