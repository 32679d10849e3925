package com.zalsatec.mezmuroffline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalsatec.mezmuroffline.Fragments.MainFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, as the launcher does, prints what the main screen shows and saves a
 * picture of it to target/main-screen.png. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppHost {
    @Test
    public void start() throws Exception {
        RecyclerView list = activity.findViewById(R.id.recylerview);
        System.out.println("Songs:");
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + text(i, R.id.tvTitleSong) + " | " + text(i, R.id.tvSongArtist)
                    + " | " + text(i, R.id.tvSongDuration));
        }
        System.out.println("Player: " + MainFragment.tvTitleSongPlayer.getText() + " | "
                + MainFragment.tvSongArtistPlayer.getText());

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/main-screen.png");
    }
}
