package elrirex.volumebooster.stubs;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, run by the README's start command: it adds the songs given
 * as -Dsongs="title,artist,seconds;...", starts Main2Activity as a phone would, prints the text
 * the screen shows and saves a picture of the window as target/app-launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {
    @Test
    public void launch() throws Exception {
        Phone phone = new Phone();
        for (String song : System.getProperty("songs", "").split(";")) {
            String[] fields = song.split(",");
            if (fields.length == 3)
                phone.library.add(fields[0].trim(), fields[1].trim(), Integer.parseInt(fields[2].trim()) * 1000);
        }
        View screen = phone.launch().get().getWindow().getDecorView();
        // Runs the tasks still queued on the main thread, such as any the activity posted while
        // starting, so the printed text and the picture include their results.
        shadowOf(getMainLooper()).idle();
        print(screen);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/app-launch.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
