/*
 * Mutable static flags for printing, sharing and login state, a server base URL joined from two
 * build constants, and one shared printer object that tests replace.
 */
package com.elravex.alefnetx.util;

import com.elravex.alefnetx.BuildConfig;
import com.elravex.alefnetx.stubs.impressora;

public class variaveis {

    public static boolean usaMiniImpressora = false;
    public static boolean imprimirCampeonatos = false;
    public static boolean manterConectado = false;
    public static boolean compartilharImagem = false;
    public static boolean Autenticou = false;

    public static String urlPrincipal = BuildConfig.PROTOCOL + BuildConfig.SERVER;

    public static impressora imp = new impressora();

}
