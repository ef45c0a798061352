/*
 * Dialog button listener that clears the auto-resume files for a source and a target file, then
 * runs a callback.
 */
package app.eform;

import android.content.DialogInterface;

import com.example.jaitsign.MainActivity;

import java.io.File;

public final class DeleteFileDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final File sourceFile;
    public final File targetFile;
    public final Runnable callback;

    public DeleteFileDialogListener(MainActivity activity, File sourceFile, File targetFile, Runnable callback) {
        this.activity = activity;
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Runs for whichever button it is attached to, since which is ignored; both files and the
        // callback must be non-null.
        MainActivity.clearAutoResumeFiles(sourceFile.getAbsolutePath(), targetFile.getAbsolutePath());
        callback.run();
    }
}
