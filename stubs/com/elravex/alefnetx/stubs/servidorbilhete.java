// Stand-in for the ticket server behind variaveis.urlPrincipal, which can't be had here:
// an HTTP server on 127.0.0.1 that answers GET /home/bilhete_png/{id} with a PNG drawn
// for that id (the code written on it), and 404 for any other path.
// Start: java -cp target/classes com.elravex.alefnetx.stubs.servidorbilhete PORTA (0 for any free one)
package com.elravex.alefnetx.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

public class servidorbilhete {

    private static final String prefixo = "/home/bilhete_png/";

    public static HttpServer iniciar(int porta) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        server.createContext("/", servidorbilhete::responder);
        server.start();
        return server;
    }

    private static void responder(HttpExchange ex) throws IOException {
        String caminho = ex.getRequestURI().getPath();
        String id = caminho.startsWith(prefixo) ? caminho.substring(prefixo.length()) : "";
        if (!ex.getRequestMethod().equals("GET") || id.isEmpty() || id.contains("/")) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] png = desenhar(id);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(png);
        }
    }

    private static byte[] desenhar(String id) throws IOException {
        BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
        g.drawString("BILHETE", 20, 40);
        g.drawString("código: " + id, 20, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("servidorbilhete em http://127.0.0.1:" + server.getAddress().getPort());
    }

}
