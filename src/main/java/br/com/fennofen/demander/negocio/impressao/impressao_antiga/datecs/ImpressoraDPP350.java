package br.com.fennofen.demander.negocio.impressao.impressao_antiga.datecs;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The Datecs DPP350 Bluetooth printer: a paired device reached over the serial port profile,
 * which prints the text lines it receives.
 */
public class ImpressoraDPP350 {

    /** Characters in a line of the printer's 3-inch paper. */
    public static final int COLUNAS = 48;

    private static final UUID SERIAL_PORT_PROFILE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final Charset CODIFICACAO = Charset.forName("ISO-8859-1");

    /** The paired Bluetooth devices, where the printer is chosen; empty when Bluetooth is off. */
    @SuppressLint("MissingPermission")
    public List<BluetoothDevice> obterImpressorasPareadas() {
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        if (adaptador == null || !adaptador.isEnabled()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(adaptador.getBondedDevices());
    }

    /** The paired DPP-350 (by its Bluetooth name), where the orders are printed. */
    @SuppressLint("MissingPermission")
    public BluetoothDevice obterImpressoraDPP350() throws ETryedExceptionSemSentry {
        for (BluetoothDevice dispositivo : obterImpressorasPareadas()) {
            if (dispositivo.getName() != null && dispositivo.getName().contains(Consts.DPP_350)) {
                return dispositivo;
            }
        }
        throw new ETryedExceptionSemSentry(RString.obter(R.string.impressora_dpp350_nao_pareada));
    }

    /** Prints the text and feeds the paper out. Blocks while it talks to the printer. */
    @SuppressLint("MissingPermission")
    public void imprimirTexto(BluetoothDevice impressora, String texto) throws IOException {
        try (BluetoothSocket socket = impressora.createRfcommSocketToServiceRecord(SERIAL_PORT_PROFILE)) {
            socket.connect();
            OutputStream saida = socket.getOutputStream();
            saida.write((texto + "\n\n\n").getBytes(CODIFICACAO));
            saida.flush();
        }
    }
}
