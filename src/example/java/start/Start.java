/*
 * Launches one app screen under Robolectric with native graphics, prints the screen's visible text
 * and saves a PNG of it. ServerRule runs around the test, and signIn picks the account before
 * anything else. The extras property is then parsed into Intent extras, and the screen name is
 * resolved to a class found in target/classes. The activity is built and set up, and idleFor(3000)
 * runs before the view tree is walked for text and drawn into a bitmap.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorriza.zdm.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * The start command (README), the host's part only: starts the server stand-in, signs in an
 * account of its data file, launches a screen of the app with the given extras, prints the
 * screen's visible texts and writes a PNG of it to target/.
 * System properties: screen (a class name, simple or full), account (a mobile number), extras
 * ("name=value,name:int=5"), port (0 picks a free one).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * JUnit runs this rule around start(), so whatever the rule sets up already exists when signIn
     * is called.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void start() throws Exception {
        rule.signIn(System.getProperty("account", "13800000001"));

        String screen = System.getProperty("screen", "MyInfoActivity");
        Intent intent = new Intent();
        String extras = System.getProperty("extras", "");
        // Extras are comma-separated name=value pairs, and an empty property gives none. Only the
        // first = splits an entry, so a value may contain = but not a comma. For example,
        // "page:int=5,tab=home" puts page as the int 5 and tab as the String "home". An entry
        // without = throws StringIndexOutOfBoundsException.
        for (String extra : extras.isEmpty() ? new String[0] : extras.split(",")) {
            String name = extra.substring(0, extra.indexOf('='));
            String value = extra.substring(extra.indexOf('=') + 1);
            if (name.endsWith(":int")) {
                // length() - 4 drops the ":int" suffix. A value that is not numeric throws
                // NumberFormatException.
                intent.putExtra(name.substring(0, name.length() - 4), Integer.parseInt(value));
            } else {
                intent.putExtra(name, value);
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className(screen));
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // decor view is attached and laid out before it is read and drawn.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ServerRule.idleFor(3000);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getName() + " ==");
        printTexts(root);
        // Each side is at least 1 because Bitmap.createBitmap rejects a zero width or height,
        // which a root that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named after the simple class name, for example target/MyInfoActivity.png, and
        // overwritten on each run. The target folder must already exist.
        File png = new File("target", type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * A name containing a dot is taken as fully qualified. Otherwise target/classes is walked for
     * the first file named <screen>.class, and its path relative to that folder becomes the class
     * name, so a/b/MyInfoActivity.class gives a.b.MyInfoActivity. When two packages hold the same
     * simple name, the walk order decides which one is used.
     */
    private static String className(String screen) throws Exception {
        if (screen.contains(".")) {
            return screen;
        }
        Path classes = Paths.get("target", "classes");
        try (Stream<Path> files = Files.walk(classes)) {
            Optional<Path> found = files.filter(p -> p.getFileName().toString().equals(screen + ".class")).findFirst();
            if (!found.isPresent()) {
                throw new IllegalArgumentException("no screen " + screen + " in target/classes");
            }
            String relative = classes.relativize(found.get()).toString();
            return relative.substring(0, relative.length() - ".class".length()).replace(File.separatorChar, '.');
        }
    }

    /**
     * Prints depth-first in child order. A view that is not VISIBLE is skipped along with all its
     * children. A TextView with empty text prints its hint instead, and prints nothing when both
     * are empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
