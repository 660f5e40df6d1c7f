package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.telvirix.login.LoginActivity;
import com.telvirix.tool.UiUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs the example game under Robolectric, the host here, against the stand-in server that
 * example/run.sh starts. Robolectric shows no screen by itself, so this also plays the device's
 * part (it runs each screen the game starts) and the player's (on the login screen it plays as a
 * guest and enters the game). Not a test: example/run.sh runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void play() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        game.play();
        LoginActivity login = null;
        boolean entered = false;
        long end = System.currentTimeMillis() + 60000;
        while (!game.isFinishedPlaying() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
            if (started != null) {
                Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                Activity screen = Robolectric.buildActivity(type, started.intent).setup().get();
                if (screen instanceof LoginActivity) {
                    login = (LoginActivity) screen;
                    GameActivity.say("(player taps the guest button)");
                    click(login, "button_quickLogin");
                } else if (started.requestCode >= 0) {
                    shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                            shadowOf(screen).getResultIntent());
                }
            }
            if (login != null && !entered && click(login, "button_quickRegister")) {
                GameActivity.say("(player enters the game with the new guest account)");
                entered = true;
            }
        }
        controller.pause().stop().destroy();
        GameActivity.say(game.isFinishedPlaying() ? "done" : "timed out");
    }

    private static boolean click(Activity screen, String id) {
        View view = screen.findViewById(UiUtils.getResId(screen, id));
        return view != null && view.performClick();
    }
}
