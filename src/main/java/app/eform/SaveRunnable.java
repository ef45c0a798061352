package app.eform;

import com.example.jaitsign.MainActivity;

import json.FormParams;

/**
 * Runnable wrapper around uploadToServer2. The final argument passed is always 0.
 */
public final class SaveRunnable implements Runnable {
    public final MainActivity activity;
    public final String code;
    public final String name;
    public final String mode;
    public final FormParams parameters;

    public SaveRunnable(MainActivity activity, String code, String name, String mode, FormParams parameters) {
        this.activity = activity;
        this.code = code;
        this.name = name;
        this.mode = mode;
        this.parameters = parameters;
    }

    @Override
    public final void run() {
        activity.uploadToServer2(code, name, mode, parameters, 0);
    }
}
