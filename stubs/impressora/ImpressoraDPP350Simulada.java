// Stand-in for the Datecs DPP350 Bluetooth printer: it reads what the app writes to the printer's Bluetooth socket and keeps it as the printer's text.
package impressora;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * ligar(entrada) reads, on a thread of its own, the other end of the stream the app writes to (under
 * Robolectric, the output sink of the Bluetooth socket) until desligar(). getTexto() is all that was
 * printed, decoded as the printer does (ISO-8859-1).
 */
public class ImpressoraDPP350Simulada {

    private final ByteArrayOutputStream recebido = new ByteArrayOutputStream();
    private volatile boolean ligada;

    public ImpressoraDPP350Simulada ligar(InputStream entrada) {
        ligada = true;
        Thread leitor = new Thread(() -> {
            byte[] buffer = new byte[1024];
            while (ligada) {
                try {
                    int lidos = entrada.read(buffer);
                    if (lidos < 0) return;
                    synchronized (recebido) {
                        recebido.write(buffer, 0, lidos);
                    }
                } catch (IOException semQuemEscreva) {
                    // the writer of the last print has gone: wait for the next one
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "impressora-dpp350");
        leitor.setDaemon(true);
        leitor.start();
        return this;
    }

    public void desligar() {
        ligada = false;
    }

    public String getTexto() {
        synchronized (recebido) {
            return new String(recebido.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }
}
