/*
 * Opens the financial title list either as a Flutter page or as the native activity. Callers chain
 * the setters and then call executar, which reads every field once. A null comportamentoTela,
 * meaning setComportamentoTela was never called, falls through to the native list.
 * setIniciadoPelaMain cannot be undone on the same instance.
 */
package br.com.fennofen.demander.negocio.titulos;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import java.util.Collections;

import br.com.fennofen.demander.aplicacao.activities.actTituloFinanceiroListagem;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.AbrirPageGenerica;
import br.com.fennofen.demander.negocio.pedido.ComportamentoTela;

/**
 * Opens the list of financial titles: all of them from the main screen, or those of one
 * customer. FLUTTER_ONLINE opens the Flutter page; PADRAO and CONFORME_CONFIGURACAO the native list.
 */
public class UcAbrirListagemTitulos {

    /**
     * Route name handed to AbrirPageGenerica.abrir on the Flutter branch.
     */
    public static final String PAGINA_FLUTTER = "listagemTitulos";

    private Activity activity;
    private Cliente cliente;
    private boolean iniciadoPelaMain = false;
    private ComportamentoTela comportamentoTela;

    public UcAbrirListagemTitulos setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public UcAbrirListagemTitulos setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    public UcAbrirListagemTitulos setIniciadoPelaMain() {
        this.iniciadoPelaMain = true;
        return this;
    }

    public UcAbrirListagemTitulos setComportamentoTela(ComportamentoTela comportamentoTela) {
        this.comportamentoTela = comportamentoTela;
        return this;
    }

    public void executar() {
        // The main-screen flag wins over any customer that was set, so the same instance lists
        // every title once setIniciadoPelaMain has been called.
        Cliente doCliente = iniciadoPelaMain ? null : cliente;
        if (comportamentoTela == ComportamentoTela.FLUTTER_ONLINE) {
            // The customer travels as the JSON argument {codCliente: code}. Without a customer the
            // page gets null arguments.
            AbrirPageGenerica.abrir(activity, PAGINA_FLUTTER, doCliente == null ? null : new JSONObject(Collections.singletonMap("codCliente", doCliente.getCodigo())));
            return;
        }
        // Any other behaviour, including null when setComportamentoTela was never called, opens
        // the native activity.
        Intent intent = new Intent(activity, actTituloFinanceiroListagem.class);
        if (doCliente != null) {
            // The whole customer object goes as the objCliente extra. Without it the activity
            // receives no customer.
            intent.putExtra("objCliente", doCliente);
        }
        activity.startActivity(intent);
    }
}
