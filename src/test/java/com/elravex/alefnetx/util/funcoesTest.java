/*
 * Robolectric tests that drive funcoes through a real Activity and check what it leaves behind:
 * printer output, dialogs and toasts, started intents, DownloadManager requests and files in the
 * app's external folders. Before each test, prepara resets the static settings in Config and
 * variaveis and installs a recording printer in variaveis.imp, so printed text collects in
 * impresso and stop calls are counted in paradas. Work that funcoes finishes in the background is
 * awaited with esperaImpressao or esperaImagem, which also run the main looper so that posted UI
 * updates happen before the assertions. Share and install results are read back through
 * getNextStartedActivity, which consumes each started intent in turn.
 */
package com.elravex.alefnetx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.elravex.alefnetx.entidades.Config;
import com.elravex.alefnetx.stubs.impressora;
import com.elravex.alefnetx.stubs.servidorbilhete;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class funcoesTest {

    /**
     * Semicolon-separated records of comma-separated fields, each starting with status 1; the
     * first record holds the ticket's date, names, totals and code, then comes one record per
     * game. The no-bonus test rewrites the first record's tail to turn off the bonus and
     * second-copy lines.
     */
    private static final String RESPOSTA =
            "1,17/12/26 14:30,Joao,Maria,2,10.00,85.50,ABC123,8.55,1,,,,,18/12/26 09:00,10;" +
            "1,Flamengo x Vasco,Flamengo,2.50,17/12 16:00,,,,,Brasileirão Série A;" +
            "1,Grêmio x Inter,Empate,3.42,17/12 18:00,,,,,Copa do Brasil";

    private Activity activity;
    /**
     * Everything the recording printer receives, in order; the tests search it with contains.
     */
    private final StringBuilder impresso = new StringBuilder();
    /**
     * Counts printer stop calls; it stays 0 when the connection is kept.
     */
    private int paradas;
    /**
     * Only shareBilheteComoImagem sets this; JUnit makes a new instance per test, so it is null in
     * every other test and encerra stops nothing.
     */
    private HttpServer servidor;

    @Before
    public void prepara() throws Exception {
        // setup takes the Activity through create, start and resume, so it can show dialogs and
        // start activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // FileProvider keeps its roots per authority; each test has its own external-files folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so it is opened by reflection; if the field is absent, every test
        // fails here in setup.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();

        // Config and variaveis are static and outlive a single test, so they are reset here; the
        // shareBilhete tests set compartilharImagem and urlPrincipal themselves.
        Config.Emp_Nome = "Banca Teste";
        Config.Emp_Fone = "(11) 5555-0000";
        Config.Msg1 = "Boa sorte!";
        // shareBilheteComoTexto sets this to 7, which changes the shared link, so it goes back to
        // 0 here.
        Config.casadasapostas_id = 0;
        // With false the receipt uses the 48-character rule line, and with true the 32-character
        // one.
        variaveis.usaMiniImpressora = false;
        variaveis.imprimirCampeonatos = true;
        // With false the printer is stopped after each ticket, which the tests count in paradas.
        variaveis.manterConectado = false;
        // Starts true because imprimirBilheteErros checks that a status-9 reply clears it.
        variaveis.Autenticou = true;
        // Records instead of printing: start does nothing, print appends to impresso and stop
        // increments paradas.
        variaveis.imp = new impressora() {
            @Override public void start() {}
            @Override public void print(String texto) { impresso.append(texto); }
            @Override public void stop() { paradas++; }
        };
    }

    @After
    public void encerra() {
        // stop(0) closes the server at once, without waiting for open exchanges to finish.
        if (servidor != null) servidor.stop(0);
    }

    /**
     * AsyncTask.execute queues on the serial executor, so this no-op runs only after tasks queued
     * earlier there have finished. The 10-second wait fails the test if the queue stalls, and
     * idling the main looper then runs what the background work posted, such as closing the dialog
     * or showing a toast.
     */
    private void esperaImpressao() throws InterruptedException {
        CountDownLatch fim = new CountDownLatch(1);
        AsyncTask.execute(fim::countDown);
        assertTrue(fim.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expects the next started intent to be a chooser with this title around an ACTION_SEND
     * intent, and returns that inner intent for content checks.
     */
    private Intent compartilhado(String titulo) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(titulo, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        return envio;
    }

    @Test
    public void downloadApkBaixaEInstala() throws Exception {
        // A stale app.apk is created first, so the test can see downloadApk delete it before
        // queueing the new download to the same path.
        File antigo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        assertTrue(antigo.createNewFile());

        funcoes.downloadApk("http://127.0.0.1/app.apk", activity);

        assertFalse(antigo.exists());
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // There must be exactly one request, with this title, this source URL and the stale file's
        // path as its destination.
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request pedido = shadowOf(dm).getRequest(0);
        assertEquals("Baixando Atualização Apostas", shadowOf(pedido).getTitle());
        assertEquals("http://127.0.0.1/app.apk", shadowOf(pedido).getUri().toString());
        assertEquals(Uri.fromFile(antigo), shadowOf(pedido).getDestination());

        // No real download runs; baixou marks request 0 as done and delivers the completion
        // broadcast by hand.
        baixou(dm, 0);

        // At the default SDK level the installer gets a content URI under the provider's Download
        // path with read permission granted, and the activity finishes after starting it.
        Intent instalar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, instalar.getAction());
        assertEquals("content://com.example.apostas.debug.provider/arquivos/Download/app.apk", instalar.getDataString());
        assertTrue((instalar.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(activity.isFinishing());

        // before Android 7.0 the installer takes the file itself
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        // The second enqueue gets id 1, so baixou completes that one; finally sets SDK_INT back
        // even when the call or the delivery throws.
        try {
            funcoes.downloadApk("http://127.0.0.1/app.apk", activity);
            baixou(dm, 1);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        // With SDK_INT at M the install intent carries a file URI and sets the APK MIME type
        // itself.
        instalar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(antigo), instalar.getData());
        assertEquals("application/vnd.android.package-archive", instalar.getType());
    }

    /**
     * Sets the request's status to successful, then calls onReceive on every registered receiver
     * whose filter has ACTION_DOWNLOAD_COMPLETE, passing id as EXTRA_DOWNLOAD_ID. The id also
     * serves as the request index, relying on the shadow handing out ids 0, 1, … in enqueue order.
     */
    private void baixou(DownloadManager dm, long id) {
        shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent fim = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        for (ShadowApplication.Wrapper w : shadowOf(activity.getApplication()).getRegisteredReceivers())
            if (w.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                w.getBroadcastReceiver().onReceive(activity, fim);
    }

    @Test
    public void imprimirBilheteEnviaRecibo() throws Exception {
        // imprimirBilhete returns true at once and shows a progress dialog; the receipt is printed
        // in the background, so it is checked only after esperaImpressao.
        assertTrue(funcoes.imprimirBilhete(activity, RESPOSTA));
        Dialog progresso = ShadowDialog.getLatestDialog();
        assertTrue(progresso.isShowing());
        esperaImpressao();

        // Accents are stripped on paper (Brasileirao, Gremio), and with RESPOSTA's tail as given
        // the net prize is the gross prize minus the bonus: 85.50 - 8.55 = 76.95.
        String recibo = impresso.toString();
        // Each piece doubles as its failure message, so a failing assertion names the missing
        // text.
        for (String parte : new String[]{"Banca Teste", "Fone: ", "(11) 5555-0000", "DATA....: ", "17/12/26 14:30",
                "CLIENTE.: ", "Joao", "OPERADOR: ", "Maria", "SUAS SELECOES", "Brasileirao Serie A", "Flamengo x Vasco",
                "Vencedor: ", "Flamengo - 2.50", "Gremio x Inter", "Empate - 3.42", "QTD. JOGOS....: ", "TOTAL APOSTADO: ",
                "10.00", "COTACAO TOTAL.: ", "8.55", "PREMIO BRUTO: ", "85.50", "BONIFICACAO CAMBISTA: ", "8.55",
                "PREMIO LIQUIDO: ", "76.95", "CODIGO DO BILHETE", "ABC123", "2a V I A - 18/12/26 09:00", "Boa sorte!",
                "================================================"})
            assertTrue(parte, recibo.contains(parte));
        // After printing, the dialog is closed and, with manterConectado false, the printer is
        // stopped exactly once.
        assertFalse(progresso.isShowing());
        assertEquals(1, paradas);
    }

    @Test
    public void imprimirBilheteSemBonificacaoNemSegundaVia() throws Exception {
        // The mini printer gives only the 32-character rule line, imprimirCampeonatos false drops
        // competition names, an empty phone drops the Fone line, and manterConectado true leaves
        // stop uncalled.
        variaveis.usaMiniImpressora = true;
        variaveis.imprimirCampeonatos = false;
        variaveis.manterConectado = true;
        Config.Emp_Fone = "";

        // With the tail fields zeroed, the gross, bonus and second-copy lines are gone, and the
        // net prize equals the gross 85.50.
        funcoes.imprimirBilhete(activity, RESPOSTA.replace(",1,,,,,18/12/26 09:00,10;", ",0,,,,,,0;"));
        esperaImpressao();

        String recibo = impresso.toString();
        assertTrue(recibo.contains("================================\n"));
        assertFalse(recibo.contains("================================================"));
        assertFalse(recibo.contains("Fone: "));
        assertFalse(recibo.contains("Brasileirao"));
        assertFalse(recibo.contains("BRUTO"));
        // Two control characters are expected directly between the label and the value.
        assertTrue(recibo.contains("PREMIO LIQUIDO: " + (char) 27 + "!" + (char) 8 + "85.50"));
        assertFalse(recibo.contains("2a V I A"));
        assertTrue(recibo.contains("ABC123"));
        assertEquals(0, paradas);
    }

    @Test
    public void imprimirBilheteErros() throws Exception {
        // An empty reply counts as a failed connection: the result is false and an Erro alert is
        // shown, not a toast.
        assertFalse(funcoes.imprimirBilhete(activity, ""));
        ShadowAlertDialog alerta = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Erro", alerta.getTitle());
        assertEquals("A conexão falhou! Tente novamente.", alerta.getMessage());

        // Status 9 shows the reply's text as a toast and clears variaveis.Autenticou.
        assertFalse(funcoes.imprimirBilhete(activity, "9,Sessão expirada"));
        assertEquals("Sessão expirada", ShadowToast.getTextOfLatestToast());
        assertFalse(variaveis.Autenticou);
        // Waits anyway, so that a print task, had one been queued, would have written to impresso
        // before the empty-output check.
        esperaImpressao();
        assertEquals("", impresso.toString());

        paradas = 0;
        // When print throws, the exception message is shown as a toast after "Erro na impressora:
        // ", the dialog is still closed and stop still runs once; start is not overridden, so
        // impressora's own start runs.
        variaveis.imp = new impressora() {
            @Override public void print(String texto) { throw new IllegalStateException("sem papel"); }
            @Override public void stop() { paradas++; }
        };
        funcoes.imprimirBilhete(activity, RESPOSTA);
        esperaImpressao();
        assertEquals("Erro na impressora: sem papel", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, paradas);
    }

    @Test
    public void enviarWhatsAppCompartilhaTexto() {
        // The text goes through unchanged, in a chooser titled Compartilhar.
        funcoes.enviarWhatsApp(activity, "Olá, bilhete ABC123");
        Intent envio = compartilhado("Compartilhar");
        assertEquals("text/plain", envio.getType());
        assertEquals("Olá, bilhete ABC123", envio.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareBilheteComoTexto() {
        variaveis.compartilharImagem = false;
        // No server is started for text mode; only the link text is built from this URL.
        variaveis.urlPrincipal = "http://127.0.0.1:8080";

        funcoes.shareBilhete("ABC123", activity);
        Intent envio = compartilhado("Compartilhar Bilhete");
        assertEquals("text/plain", envio.getType());
        String texto = envio.getStringExtra(Intent.EXTRA_TEXT);
        // Text mode shares the code plus a link made of urlPrincipal, /home/bilhete/ and the code.
        assertTrue(texto.contains("código: ABC123"));
        assertTrue(texto.endsWith("http://127.0.0.1:8080/home/bilhete/ABC123"));

        // A nonzero casadasapostas_id changes the link's tail to the query parameters
        // banca=7&codigo=ABC123.
        Config.casadasapostas_id = 7;
        funcoes.shareBilhete("ABC123", activity);
        texto = compartilhado("Compartilhar Bilhete").getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(texto.endsWith("banca=7&codigo=ABC123"));
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s, running the main looper each time so the
     * background result can close the dialog; it returns the dialog, still showing if time ran
     * out, for the caller to assert on.
     */
    private Dialog esperaImagem() throws InterruptedException {
        Dialog progresso = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && progresso.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return progresso;
    }

    @Test
    public void shareBilheteComoImagem() throws Exception {
        // Port 0 lets the system pick a free port, and urlPrincipal is then built from the port
        // actually bound.
        servidor = servidorbilhete.iniciar(0);
        variaveis.compartilharImagem = true;
        variaveis.urlPrincipal = "http://127.0.0.1:" + servidor.getAddress().getPort();

        funcoes.shareBilhete("ABC123", activity);
        assertFalse(esperaImagem().isShowing());

        Intent envio = compartilhado("Compartilhar Bilhete");
        assertEquals("image/*", envio.getType());
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).endsWith("/home/bilhete/ABC123"));
        Uri imagem = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.example.apostas.debug.provider/arquivos/Pictures/bilhete-ABC123.png", imagem.toString());
        File arquivo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "bilhete-ABC123.png");
        byte[] png = Files.readAllBytes(arquivo.toPath());
        // Checks that the file starts with the PNG signature; ISO-8859-1 maps each byte, 0x89
        // included, to one character, so four bytes give four characters.
        assertEquals("\u0089PNG", new String(png, 0, 4, "ISO-8859-1"));
    }

    @Test
    public void shareBilheteSemServidor() throws Exception {
        int porta;
        // Binds a free port and closes it at once, so the request made by shareBilhete finds
        // nothing listening there.
        try (ServerSocket livre = new ServerSocket(0)) {
            porta = livre.getLocalPort();
        }
        variaveis.compartilharImagem = true;
        variaveis.urlPrincipal = "http://127.0.0.1:" + porta;

        funcoes.shareBilhete("ABC123", activity);
        // When the request fails, the dialog is still closed and no share is started.
        assertFalse(esperaImagem().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void numeros() {
        // Unparseable text gives 0 instead of an exception, and tentaParaDouble accepts either a
        // comma or a dot as the decimal mark.
        assertEquals(42, funcoes.tentaParaInteger("42"));
        assertEquals(0, funcoes.tentaParaInteger("4x"));
        assertEquals(2.5, funcoes.tentaParaDouble("2.5"), 0);
        assertEquals(2.5, funcoes.tentaParaDouble("2,5"), 0);
        assertEquals(0, funcoes.tentaParaDouble("abc"), 0);
        // formatoMoeda groups thousands with a comma and uses a dot for decimals; formatoValor
        // turns exactly 1 into --- and keeps 1.01 as 1.01.
        assertEquals("1,234.50", funcoes.formatoMoeda(1234.5));
        assertEquals("1.01", funcoes.formatoValor(1.01));
        assertEquals("---", funcoes.formatoValor(1));
        assertEquals(2.35, funcoes.arredonda(2.346), 0);
        // 2.346 rounds to 2.35 both in the default locale and in pt-BR, whose decimal mark is a
        // comma, so the result does not depend on locale formatting.
        Locale antes = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("pt", "BR"));
            assertEquals(2.35, funcoes.arredonda(2.346), 0);
        } finally {
            Locale.setDefault(antes);
        }
    }

    @Test
    public void datas() {
        // The sixth argument is added as minutes: 23:50 plus 15 gives 00:05, which rolls the date
        // over to 01/01/27.
        Date data = funcoes.getDate(2026, Calendar.DECEMBER, 31, 23, 50, 15);
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        assertEquals(5, c.get(Calendar.MINUTE));
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
        assertEquals("01/01/27", funcoes.dateToString(data));
        // With 0 extra minutes the time is kept, so 8:30 stays at minute 30.
        c.setTime(funcoes.getDate(2026, Calendar.MARCH, 5, 8, 30, 0));
        assertEquals(30, c.get(Calendar.MINUTE));
        assertEquals("05/03/26", funcoes.dateToString(funcoes.getDate(2026, Calendar.MARCH, 5)));
        assertEquals("28/02/26", funcoes.dateToString(2026, Calendar.FEBRUARY, 28));
        // dataAtual must be within 5 s of the system clock, and dataAtualStr must be today's date
        // in the same dd/MM/yy form.
        assertTrue(Math.abs(funcoes.dataAtual().getTime() - System.currentTimeMillis()) < 5000);
        assertEquals(funcoes.dateToString(new Date()), funcoes.dataAtualStr());
    }

    @Test
    public void textos() {
        // deAccent removes diacritics and keeps letter case.
        assertEquals("Sao Joao Acai PREMIO LIQUIDO", funcoes.deAccent("São João Açaí PRÊMIO LÍQUIDO"));
        // null, a one-letter host and a host without a dot all count as invalid; an https URL with
        // a dotted host does not.
        assertTrue(funcoes.isInvalidUrl(null));
        assertTrue(funcoes.isInvalidUrl("http://a"));
        assertTrue(funcoes.isInvalidUrl("http://semponto"));
        assertFalse(funcoes.isInvalidUrl("https://banca.exemplo.com"));
    }
}
