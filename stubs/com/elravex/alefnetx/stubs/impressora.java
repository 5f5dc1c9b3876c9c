// Stand-in for the receipt printer, a device that these machines lack:
// it writes what it is sent to standard output.
package com.elravex.alefnetx.stubs;

public class impressora {

    public void start() {
        System.out.println("[impressora] conectada");
    }

    public void print(String texto) {
        System.out.print(texto);
        System.out.flush();
    }

    public void stop() {
        System.out.println("[impressora] desconectada");
    }

}
