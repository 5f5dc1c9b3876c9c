/*
 * Static company name and phone, three message lines and a casadasapostas_id, held as mutable
 * globals that start empty or 0.
 */
package com.elravex.alefnetx.entidades;

public class Config {

    public static String Emp_Nome = "";
    public static String Emp_Fone = "";
    public static String Msg1 = "";
    public static String Msg2 = "";
    public static String Msg3 = "";
    public static int casadasapostas_id = 0;

}
