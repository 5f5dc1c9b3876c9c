/*
 * Provides static helpers that the app's screens share: downloading and launching an APK update,
 * printing a bet ticket as ESC/POS text on a receipt printer, sharing a ticket as text or as an
 * image, and parsing, formatting and date utilities. The printing path parses a semicolon/comma
 * server response into one text buffer, then hands it to a background thread that prints through
 * the printer in variaveis.imp. A main-looper Handler reports printer errors and closes the
 * progress dialog. State comes from the static fields in Config and variaveis.
 */
package com.elravex.alefnetx.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.elravex.alefnetx.BuildConfig;
import com.elravex.alefnetx.R;
import com.elravex.alefnetx.entidades.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class funcoes {

    /**
     * Shared formatter with two decimals and a group separator every three digits, using the
     * default locale's symbols. For example, 1234.5 prints as "1.234,50" under a Brazilian locale
     * or "1,234.50" under an English one.
     */
    private static final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

    /**
     * Starts an asynchronous DownloadManager download into the app's external Downloads folder and
     * registers a receiver that opens the package installer when that download finishes. The
     * context must be an Activity, because the receiver casts it and finishes it after launching
     * the installer.
     */
    public static void downloadApk(String url, Context context){
        // The app-specific external files directory needs no storage permission; the fixed name
        // "app.apk" means each update overwrites the previous one.
        final String destino = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/app.apk";
        //Delete update file if exists
        File file = new File(destino);
        // Removes a leftover file so the file at destino is only ever the new download.
        if (file.exists())
            file.delete();

        //set downloadmanager
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setMimeType("application/vnd.android.package-archive");
        request.setTitle("Baixando Atualização Apostas");
        request.setDescription("Baixando...");

        request.setDestinationUri( Uri.parse("file://" + destino));

        //set BroadcastReceiver to install app when .apk is downloaded
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            // Runs for every completed download on the device, not only this one, so it checks the
            // id and the local path before acting.
            public void onReceive(Context ctxt, Intent intent) {
                // A missing id extra yields -1, which matches no row, so moveToFirst is false and
                // the broadcast is ignored.
                Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)));
                boolean baixou = c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                        && ("file://" + destino).equals(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                c.close();
                if (!baixou) return;

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    // getUriForFile needs a FileProvider registered under APPLICATION_ID +
                    // ".provider" whose paths cover the external files directory; otherwise it
                    // throws.
                    Uri apkUri = FileProvider.getUriForFile(ctxt, BuildConfig.APPLICATION_ID + ".provider", new File(destino));
                    Intent intents = new Intent(Intent.ACTION_VIEW);
                    intents.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intents.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    intents.setData(apkUri);
                    ctxt.startActivity(intents);
                }else{
                    // Older versions accept the raw file URI, but the APK MIME type must be set
                    // explicitly for the installer to match.
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    install.setDataAndType(Uri.parse("file://" + destino),"application/vnd.android.package-archive");
                    ctxt.startActivity(install);
                }
                // Unregistering happens only after the installer is launched, which also stops
                // later broadcasts from reopening it.
                ctxt.unregisterReceiver(this);
                ((Activity)ctxt).finish();
            }
        };

        // The receiver is registered before enqueueing so a fast completion cannot be missed.
        context.registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        //enqueue download
        downloadManager.enqueue(request);

    }

    /**
     * NFD decomposition splits accented letters into a base letter plus combining marks, and the
     * regex removes the marks, so "SELEÇÕES" becomes "SELECOES". ESC control characters pass
     * through unchanged.
     */
    public static String deAccent(String str) {
        String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(nfdNormalizedString).replaceAll("");
    }

    /**
     * Builds the ticket text from the server response and queues it for printing. Returns false on
     * an empty response, an auth-error record or any parsing exception. Returns true once printing
     * is queued, which does not mean the printer succeeded.
     */
    public static boolean imprimirBilhete(Context ctx, String resultado){
        String data,cliente,usNome,nJogos="",txtVlAposta="",txtPremioTotal="",codigo="",txtVlTaxaTotal="",descricao,vencedor,txtTaxa, dtHr;

        // Totals keep these defaults when the first record is not a header, so their parsed values
        // become 0.
        String dtReimp = ""; String campeonato=""; double bonificacao=0; int sVia2=0;
        // An empty response is treated as a failed connection.
        if (resultado.isEmpty()){
            messageBox.showAlert(ctx, "Erro","A conexão falhou! Tente novamente.");
            return false;
        }

        String linha2,linha3;
        // Mini printers get narrower rule lines to fit their shorter paper width.
        if (variaveis.usaMiniImpressora){
            linha3 = "--------------------------------";
            linha2 = "================================";
        }else{
            linha3 = "------------------------------------------------";
            linha2 = "================================================";
        }

        try {
            // Records are separated by ";" and fields by ","; a field containing a comma would
            // shift every later index.
            String[] linhas = resultado.split(";");
            // A response of only separators, such as ";;;", splits to an empty array, so nothing
            // is printed but true is still returned.
            if (linhas.length!=0) {

                StringBuffer s = new StringBuffer();
                StringBuffer s2 = new StringBuffer();
                String red="";
                // ESC/POS commands: centered / left alignment, normal / bold / large text
                String alc = String.valueOf(new char[]{27, 0x61, 1});
                String als = String.valueOf(new char[]{27, 0x61, 0});
                String bin = String.valueOf(new char[]{27, 0x21, 0});
                String bin2 = String.valueOf(new char[]{27, 0x21, 8});
                String bin3 = String.valueOf(new char[]{27, 0x21, 0x30});
                char dlt=0x0a;

                // Company header: a rule line, the name in large centered text, then an optional
                // phone line.
                s.append(bin);
                s.append(red);
                s.append(linha2);
                s.append(dlt);
                s.append(bin); s.append(red);
                s.append(alc);
                s.append(bin3);
                s.append(Config.Emp_Nome);
                s.append(dlt);
                if(!Config.Emp_Fone.isEmpty()){
                    s.append(bin);
                    s.append(red);
                    s.append(alc);
                    s.append("Fone: ");
                    s.append(bin2);
                    s.append(Config.Emp_Fone);
                    s.append(dlt);
                }
                s.append(bin);
                s.append(red);
                s.append(linha2);
                s.append(dlt);

                // Only records whose first field is "9" or "1" are used; other record types and
                // empty entries are skipped.
                for (int i = 0; i < linhas.length; i++) {
                    if (!linhas[i].isEmpty()) {
                        String[] registro = linhas[i].split(",");

                        // Type "9" is a server error: its text is shown, the global authenticated
                        // flag is cleared and nothing is printed.
                        if (registro[0].equals("9")) {
                            messageBox.toast(ctx, registro[1]);
                            variaveis.Autenticou = false;
                            return false;
                        } else if (registro[0].equals("1")) {

                            // Only the first record is read as the ticket header. It needs at
                            // least 16 fields, up to index 15; a shorter record throws and is
                            // caught by the outer catch.
                            if (i == 0) {
                                data = registro[1]; cliente = registro[2];
                                usNome = registro[3]; nJogos = registro[4];
                                txtVlAposta = registro[5]; txtPremioTotal = registro[6];
                                codigo = registro[7]; txtVlTaxaTotal = registro[8];
                                dtReimp = registro[14]; bonificacao=tentaParaDouble(registro[15]);

                                // Non-numeric text gives 0, which selects the normal first-print
                                // layout below.
                                sVia2 = tentaParaInteger(registro[9]);

                                s.append(red);
                                s.append(als);
                                s.append("DATA....: ");
                                s.append(bin2);
                                s.append(data);
                                s.append(dlt);
                                s.append(bin);
                                s.append(als);
                                s.append(red);
                                s.append("CLIENTE.: ");
                                s.append(bin2);
                                s.append(cliente);
                                s.append(dlt);
                                s.append(bin);
                                s.append(als);
                                s.append(red);
                                s.append("OPERADOR: ");
                                s.append(bin2);
                                s.append(usNome);
                                s.append(dlt);
                                s.append(bin);

                                s.append(alc);
                                s.append(red);
                                s.append(linha2);
                                s.append(dlt);
                                s.append(bin);
                                s.append(red);
                                s.append(alc);
                                s.append("SUAS SELEÇÕES");
                                s.append(dlt);

                            } else {
                                // Any later "1" record is one selection and needs at least 10
                                // fields, since the championship name is read from index 9.
                                descricao = registro[1]; vencedor = registro[2];
                                txtTaxa = registro[3]; dtHr = registro[4];
                                campeonato = registro[9];

                                // Accepts either "1.85" or "1,85", because tentaParaDouble retries
                                // with the comma replaced.
                                double taxa = tentaParaDouble(txtTaxa);

                                s.append(bin);
                                s.append(red);
                                s.append(alc);
                                s.append(linha3);
                                s.append(dlt);

                                // The championship line is printed only when the global option
                                // enables it.
                                if (variaveis.imprimirCampeonatos) {
                                        s.append(bin);
                                        s.append(red);
                                        s.append(alc);
                                        s.append(campeonato);
                                        s.append(dlt);
                                }

                                    s.append(bin);
                                    s.append(bin);
                                    s.append(red);
                                    s.append(als);
                                    s.append(descricao);
                                    s.append(dlt);
                                    s.append(bin);
                                    s.append(red);
                                    s.append(als);
                                    s.append(dtHr);
                                    s.append(dlt);
                                    s.append(bin);
                                    s.append(red);
                                    s.append(als);
                                    s.append("Vencedor: ");
                                    s.append(bin2);
                                    s.append(vencedor);
                                    s.append(" - ");
                                    s.append(formatoMoeda(taxa));
                                    s.append(dlt);
                                }
                        }
                    }
                }

                // Unparsable or missing totals become 0 rather than failing the print.
                double vlAposta = tentaParaDouble(txtVlAposta);
                double vlTaxaTotal = tentaParaDouble(txtVlTaxaTotal);
                double premioTotal = tentaParaDouble(txtPremioTotal);

                s.append(bin);
                s.append(red);
                s.append(linha2);
                s.append(dlt);
                s.append(bin);
                s.append(red);
                s.append("QTD. JOGOS....: ");
                s.append(bin2);
                s.append(nJogos);
                s.append(dlt);

                s.append(bin);
                s.append(red);
                s.append("TOTAL APOSTADO: ");
                s.append(bin2);
                s.append(formatoMoeda(vlAposta));
                s.append(dlt);

                s.append(bin);
                s.append(red);
                s.append("COTACAO TOTAL.: ");
                s.append(bin2);
                s.append(formatoMoeda(vlTaxaTotal));
                s.append(dlt);

                if (bonificacao > 0) {//se tiver bonificação
                    // bonificacao is a percentage of the prize. For example, a prize of 200 with
                    // bonificacao 10 gives a factor of 0.9, a bonus line of 20.00 and a net prize
                    // of 180.00.
                    double premioDescontado = 1 - (bonificacao / 100);

                    s.append(bin);
                    s.append(red);
                    s.append("PRÊMIO BRUTO: ");
                    s.append(bin2);
                    s.append(formatoMoeda(premioTotal));
                    s.append(dlt);

                    s.append(bin);
                    s.append(red);
                    s.append("BONIFICACAO CAMBISTA: ");
                    s.append(bin2);
                    s.append(formatoMoeda((bonificacao / 100) * premioTotal));
                    s.append(dlt);

                    s.append(bin);
                    s.append(red);
                    s.append("PRÊMIO LÍQUIDO: ");
                    s.append(bin2);
                    s.append(formatoMoeda((premioTotal * premioDescontado)));
                    s.append(dlt);

                } else {
                    s.append(bin);
                    s.append(red);
                    s.append("PRÊMIO LÍQUIDO: ");
                    s.append(bin2);
                    s.append(formatoMoeda(premioTotal));
                    s.append(dlt);
                }
                s.append(bin);
                s.append(red);
                s.append(linha2);
                s.append(dlt);

                s.append(bin);
                s.append(red);
                s.append(alc);
                s.append("CÓDIGO DO BILHETE");
                s.append(dlt);

                // A reprint shows the code in normal size plus a second-copy line with the reprint
                // date; a first print shows the code in large text.
                if (sVia2 > 0){
                    s.append(bin);
                    s.append(red);
                    s.append(alc);
                    s.append(codigo);
                    s.append(dlt);

                    s.append(bin);
                    s.append(red);
                    s.append(alc);
                    s.append("2a V I A - ");
                    s.append(dtReimp);
                    s.append(dlt);
                }else {
                    s.append(bin);
                    s.append(red);
                    s.append(alc);
                    s.append(bin3);
                    s.append(codigo);
                    s.append(dlt);
                }
                // The footer is kept in a separate buffer and joined to the main text on the
                // worker thread just before printing.
                s2.append(bin);
                s2.append(red);
                s2.append(alc);
                s2.append("CONFIRA SEU BILHETE");
                s2.append(dlt);

                s2.append(bin);
                s2.append(red);
                s2.append(alc);
                s2.append("PRÊMIO VÁLIDO SOMENTE COM");
                s2.append(dlt);
                s2.append(bin);
                s2.append(red);
                s2.append(alc);
                s2.append("APRESENTAÇÃO DO COMPROVANTE");
                s2.append(dlt);

                s2.append(bin);
                s2.append(red);
                s2.append(alc);
                s2.append("VOLTE SEMPRE");
                s2.append(dlt);

                // Each of the three configured messages is printed only when it is non-empty.
                if(!Config.Msg1.isEmpty()){
                    s2.append(bin);
                    s2.append(red);
                    s2.append(alc);
                    s2.append(Config.Msg1);
                    s2.append(dlt);
                }
                if(!Config.Msg2.isEmpty()){
                    s2.append(bin);
                    s2.append(red);
                    s2.append(alc);
                    s2.append(Config.Msg2);
                    s2.append(dlt);
                }
                if(!Config.Msg3.isEmpty()){
                    s2.append(bin);
                    s2.append(red);
                    s2.append(alc);
                    s2.append(Config.Msg3);
                    s2.append(dlt);
                }

                // The dialog is created on the calling thread, so this method must be called from
                // the UI thread.
                ProgressDialog progressDialog = ProgressDialog.show(ctx, ctx.getResources().getString(R.string.msg_aguarde), ctx.getResources().getString(R.string.msg_imprimindo) , true);
                // Posts to the main looper because the printing runnable cannot touch the UI
                // directly. Message 1 carries the exception text as obj, and message 2 closes the
                // dialog.
                Handler mHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message message) {
                        if (message.what == 1) messageBox.toast(ctx, "Erro na impressora: " + message.obj);
                        if (message.what == 2)
                            progressDialog.dismiss();
                    }
                };

                // Printing runs on AsyncTask's shared executor so slow printer I/O does not block
                // the UI.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            variaveis.imp.start();
                            s.append(s2.toString());
                            s.append("\n\n\n");
                            // The whole text is stripped of accents before printing, including the
                            // header, the selections and the footer.
                            variaveis.imp.print(deAccent(s.toString()));
                        } catch (Exception e) { Message message = mHandler.obtainMessage(1, e.getMessage());
                            message.sendToTarget();  e.printStackTrace();
                        } finally {
                            // The printer connection stays open between tickets only when
                            // manterConectado is set.
                            if (!variaveis.manterConectado)
                                variaveis.imp.stop();
                            // Sent from finally, so the dialog closes after both success and
                            // failure.
                            Message message = mHandler.obtainMessage(2);
                            message.sendToTarget();
                        }
                    }
                });
                return true;

            } else return true;

        }catch(Exception ex){
            // Any exception while building the text, such as a short record, ends here with its
            // message shown and false returned.
            messageBox.toast(ctx, ex.getMessage());
            return false;
        }
    }

    /**
     * Shares plain text through the system chooser, so any app that accepts text/plain can be
     * picked.
     */
    public static void enviarWhatsApp(Context ctx,String mensagem){
        Intent i = new Intent(Intent.ACTION_SEND);


        i.putExtra(Intent.EXTRA_TEXT, mensagem);

        i.setType("text/plain");
        ctx.startActivity(Intent.createChooser(i, "Compartilhar"));

    }

    /**
     * Writes the bitmap to the app's external Pictures folder as "bilhete-<id>.png", overwriting
     * any earlier file for that id. Returns a shareable content URI, or null if writing fails.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp,String id,Context ctx) {
        Uri bmpUri = null;
        try {
            File file =  new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "bilhete-"+id+".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();

            // Uses the same provider authority as the APK installer, so the provider paths must
            // also cover the Pictures directory.
            bmpUri = FileProvider.getUriForFile(ctx, BuildConfig.APPLICATION_ID + ".provider", file);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    public static boolean isInvalidUrl(String texto) {
        if (texto == null || texto.trim().length() < 10)
            return true;
        return (!texto.contains("http://") || !texto.contains(".")) &&
                (!texto.contains("https://") || !texto.contains("."));
    }

    /**
     * Returns 0 for null, empty, decimal text such as "2.0", or values out of int range.
     */
    public static int tentaParaInteger(String txt) {
        try{
            return Integer.parseInt(txt);
        }catch (Exception ex){
            return 0;
        }
    }

    /**
     * Shares a ticket code with a tracking link. When image sharing is enabled, the ticket PNG is
     * downloaded from the server first and attached; otherwise only text is shared.
     */
    public static void shareBilhete(final String id, Context ctx) {

        if (variaveis.compartilharImagem) {
            final ProgressDialog progressDialog = ProgressDialog.show(ctx, "Aguarde", "pegando bilhete...", true);

            // The loader is initialized on every call before loading the ticket image.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx).build();
            ImageLoader.getInstance().init(config);

            ImageLoader.getInstance().loadImage(variaveis.urlPrincipal + "/home/bilhete_png/" + id, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    progressDialog.show();
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    progressDialog.dismiss();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    progressDialog.dismiss();
                    Intent i = new Intent(Intent.ACTION_SEND);
                    String text = "Seu bilhete\n" +
                            "código: " + id + "\n\n" +
                            "Clique aqui para acompanhar:\n" +
                            variaveis.urlPrincipal + "/home/bilhete/" + id;
                    // An extra external tracking link is appended only when an id for it is
                    // configured.
                    if (Config.casadasapostas_id>0)
                        text += "\n\nAcompanhe no Casa das Apostas: http://casadasapostas.net/bilhete?banca="+Config.casadasapostas_id+"&codigo=" + id;
                    i.putExtra(Intent.EXTRA_TEXT, text);
                    i.setType("image/*");
                    // getLocalBitmapUri can return null if writing the file fails, in which case
                    // no stream is attached.
                    i.putExtra(Intent.EXTRA_STREAM, funcoes.getLocalBitmapUri(bitmap, id, ctx));
                    ctx.startActivity(Intent.createChooser(i, "Compartilhar Bilhete"));
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    progressDialog.dismiss();
                }
            });
        }else{
            // The text-only path builds the same message as the image path but without an
            // attachment.
            Intent i = new Intent(Intent.ACTION_SEND);
            String text = "Seu bilhete\n" +
                    "código: " + id + "\n\n" +
                    "Clique aqui para acompanhar:\n" +
                    variaveis.urlPrincipal + "/home/bilhete/" + id;
            if (Config.casadasapostas_id>0)
                text += "\n\nAcompanhe no Casa das Apostas: http://casadasapostas.net/bilhete?banca="+Config.casadasapostas_id+"&codigo=" + id;
            i.setType("text/plain");

            i.putExtra(Intent.EXTRA_TEXT, text);
            ctx.startActivity(Intent.createChooser(i, "Compartilhar Bilhete"));
        }
    }

    /**
     * Always formats with exactly two decimals, using DecimalFormat's default HALF_EVEN rounding.
     */
    public static String formatoMoeda(double valor) {
        return decimalFormat.format(valor);
    }

    /**
     * Values of 1 or less, including exactly 1, show "---". For example, 1.0 gives "---" and 1.5
     * gives "1,50" or "1.50" depending on the locale.
     */
    public static String formatoValor(double valor) {
        return (valor > 1) ? formatoMoeda(valor) : "---";
    }

    /**
     * Tries the text as is, then with commas turned into dots, so "12,5" becomes 12.5. Null, empty
     * or grouped text such as "1.234,56" fails both attempts and gives 0.
     */
    public static double tentaParaDouble(String txt) {
        try{
            return Double.parseDouble(txt);
        }catch (Exception ex){
            try{
                return Double.parseDouble(txt.replace(",","."));
            }catch (Exception ex2){
                return 0;
            }
        }
    }

    /**
     * Calendar months are 0-based, so mes 0 means January. The time of day and milliseconds stay
     * those of the current moment, so two calls rarely return equal Dates.
     */
    public static Date getDate(int ano, int mes, int dia){
        Calendar c = Calendar.getInstance();
        c.set(ano,mes,dia);
        return c.getTime();
    }

    /**
     * Seconds are zeroed but milliseconds keep the current value. Negative adicionaMinuto is
     * ignored. Out-of-range fields roll over because Calendar is lenient, so minute 70 becomes 10
     * minutes into the next hour.
     */
    public static Date getDate(int ano, int mes, int dia,int hora,int minuto,int adicionaMinuto){
        Calendar c = Calendar.getInstance();
        c.set(ano,mes,dia,hora,minuto,0);
        if (adicionaMinuto > 0) c.add(Calendar.MINUTE,adicionaMinuto);
        return c.getTime();
    }

    /**
     * monthOfYear is 0-based, so index 0 prints as month "01". The output uses a two-digit year.
     */
    public static String dateToString(int year ,int monthOfYear,int dayOfMonth){
        Calendar c = Calendar.getInstance();
        c.set(year,monthOfYear,dayOfMonth);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
        return sdf.format(c.getTime());
    }

    public static String dateToString(Date data){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
        return sdf.format(data);
    }

    public static Date dataAtual(){
        return  new Date(System.currentTimeMillis());
    }

    /**
     * Formats the current date with the same two-digit-year pattern as dateToString.
     */
    public static String dataAtualStr(){
        return dateToString(new Date(System.currentTimeMillis()));
    }

    /**
     * Rounds to two decimals by formatting with the default locale and parsing back. Under a comma
     * locale the text "1,23" fails the first parse and is read as 1.23 after the comma is
     * replaced.
     */
    public static double arredonda(double valor){
        String v=new DecimalFormat("0.00").format(valor);
        return tentaParaDouble(v);
    }

}
