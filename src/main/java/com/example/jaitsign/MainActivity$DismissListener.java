package com.example.jaitsign;

import android.content.DialogInterface;

public final class MainActivity$DismissListener implements DialogInterface.OnClickListener
{
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Clears the shared static message before the dialog is dismissed.
        MainActivity.resultMessage = "";
        dialogInterface.dismiss();
    }
}
