/*
 * Captures the arguments of one upload so that uploadToServer can be called later through the
 * Runnable interface.
 */
package app.eform;

import com.example.jaitsign.MainActivity;

import com.google.gson.JsonObject;

/**
 * Runnable wrapper around uploadToServer. The final argument passed is always 0.
 */
public final class SaveRunnable implements Runnable {
    public final MainActivity activity;
    public final String code;
    public final String name;
    public final String mode;
    public final JsonObject parameters;

    public SaveRunnable(MainActivity activity, String code, String name, String mode, JsonObject parameters) {
        this.activity = activity;
        this.code = code;
        this.name = name;
        this.mode = mode;
        this.parameters = parameters;
    }

    @Override
    public final void run() {
        // parameters is the same JsonObject given to the constructor, so changes made to it before
        // run are sent.
        activity.uploadToServer(code, name, mode, parameters, 0);
    }
}
