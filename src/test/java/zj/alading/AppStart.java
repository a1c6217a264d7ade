package zj.alading;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The README's start (not a test): the back-end replacement and the app in its host, Robolectric.
 * Starts the app from LauncherActivity, waits for the home feed, writes target/start.png and prints
 * the texts on screen. Run: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        final MainActivity main = startApp();
        final RecyclerView feed = (RecyclerView) main.findViewById(R.id.mListView);
        waitFor("the home feed", new Callable<Boolean>() {
            public Boolean call() {
                return feed.getAdapter().getItemCount() > 1;
            }
        });
        Thread.sleep(1500); // the images arrive from the server
        waitFor("images", new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        View root = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen written to " + png.getAbsolutePath() + "; texts shown:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
