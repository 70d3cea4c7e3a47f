package com.zalvolio.firebase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the AIR runtime's part under Robolectric: loads an extension, hands its context an
 * Activity, relays ActionScript calls to the context's "command" function and collects the
 * status events that the extension dispatches, as "code level".
 */
public class AirHost {
    public final List<String> events = new ArrayList<>();
    private final FREContext context;
    private final FREFunction command;

    public AirHost(String extensionClass) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FREExtension extension = (FREExtension) Class.forName(extensionClass).getDeclaredConstructor().newInstance();
        extension.initialize();
        context = extension.createContext("");
        context.attach(activity, (code, level) -> events.add(code + " " + level));
        command = context.getFunctions().get("command");
    }

    /** One call; each argument a String, whole number (int), other Number or Boolean. */
    public String call(Object... args) throws Exception {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof Integer || arg instanceof Long)
                objects[i] = FREObject.newObject(((Number) arg).intValue());
            else if (arg instanceof Number)
                objects[i] = FREObject.newObject(((Number) arg).doubleValue());
            else if (arg instanceof Boolean)
                objects[i] = FREObject.newObject((Boolean) arg);
            else
                objects[i] = FREObject.newObject((String) arg);
        }
        return String.valueOf(command.call(context, objects));
    }

    /** Runs the main looper until it is idle, as between two ActionScript frames. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
