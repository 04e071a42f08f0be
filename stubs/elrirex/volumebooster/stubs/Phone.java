package elrirex.volumebooster.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import elrirex.volumebooster.Activity.Main2Activity;
import elrirex.volumebooster.Activity.MainMusicService;

/**
 * Stand-in for the phone around the app under Robolectric: a media library, and the system's
 * part of starting the app, which creates MainMusicService and hands its binder to the activity
 * that binds it (Robolectric does not create bound services by itself).
 */
public class Phone {
    public final MediaLibrary library = MediaLibrary.install();
    public ServiceController<MainMusicService> service;

    /** Starts Main2Activity as the launcher would. */
    public ActivityController<Main2Activity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MainMusicService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainMusicService.class),
                service.get().onBind(null));
        return Robolectric.buildActivity(Main2Activity.class).setup();
    }
}
