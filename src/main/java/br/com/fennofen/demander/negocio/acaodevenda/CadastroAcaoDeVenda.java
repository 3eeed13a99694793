package br.com.fennofen.demander.negocio.acaodevenda;

import android.app.Activity;

import br.com.fennofen.demander.dominio.sqlite.model.AcaoVenda;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;

/**
 * Popup form of a sales action: new for a customer (and order), or editing a record.
 * aoFinalizar runs when the form closes.
 */
public class CadastroAcaoDeVenda {

    /** Whether the last form closed with an action chosen and saved. */
    public static boolean SELECIONOU_ACAO = false;

    private final Activity activity;
    private final Runnable aoFinalizar;
    private final AcaoVenda registro;
    private final Cliente cliente;
    private final Pedido pedido;

    public CadastroAcaoDeVenda(Activity activity, Runnable aoFinalizar, AcaoVenda registro, Cliente cliente, Pedido pedido) {
        this.activity = activity;
        this.aoFinalizar = aoFinalizar;
        this.registro = registro;
        this.cliente = cliente;
        this.pedido = pedido;
    }

    public CadastroAcaoDeVenda(Activity activity, Runnable aoFinalizar, Cliente cliente, Pedido pedido) {
        this(activity, aoFinalizar, null, cliente, pedido);
    }

    public void executar() {
        throw new UnsupportedOperationException("issue 6");
    }
}
