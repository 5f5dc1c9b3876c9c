package com.elravex.alefnetx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.elravex.alefnetx.entidades.Config;
import com.elravex.alefnetx.util.funcoes;
import com.elravex.alefnetx.util.variaveis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Example: the calling app prints a ticket; the printer stand-in writes the receipt to standard output.
// Run: mvn -q test -Dtest=Exemplo
@RunWith(RobolectricTestRunner.class)
public class Exemplo {

    @Test
    public void imprimirBilhete() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Config.Emp_Nome = "Banca Exemplo";
        Config.Emp_Fone = "(11) 5555-0000";
        Config.Msg1 = "Boa sorte!";
        variaveis.usaMiniImpressora = true;
        variaveis.imprimirCampeonatos = true;

        funcoes.imprimirBilhete(activity,
                "1,17/12/26 14:30,Joao,Maria,2,10.00,85.50,ABC123,8.55,0,,,,,,0;" +
                "1,Flamengo x Vasco,Flamengo,2.50,17/12 16:00,,,,,Brasileirão Série A;" +
                "1,Grêmio x Inter,Empate,3.42,17/12 18:00,,,,,Copa do Brasil");

        // the receipt goes to the printer in an AsyncTask: wait for it
        CountDownLatch fim = new CountDownLatch(1);
        AsyncTask.execute(fim::countDown);
        fim.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

}
