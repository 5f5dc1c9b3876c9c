/*
 * Shows text to the user from a Context: showAlert opens a titled dialog whose only OK button just
 * closes it, and toast shows a long-duration toast.
 */
package com.elravex.alefnetx.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class messageBox {

    public static void showAlert(Context ctx, String titulo, String mensagem){
        new AlertDialog.Builder(ctx)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void toast(Context ctx, String mensagem){
        Toast.makeText(ctx, mensagem, Toast.LENGTH_LONG).show();
    }

}
