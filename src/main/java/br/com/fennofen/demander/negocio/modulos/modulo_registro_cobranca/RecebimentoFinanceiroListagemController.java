package br.com.fennofen.demander.negocio.modulos.modulo_registro_cobranca;

import android.app.Activity;

import br.com.fennofen.demander.dominio.realm.model.RecebimentoFinanceiro;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Collection receipts list: loads the receipts from Realm (kept open in realm until the screen
 * closes it), opens the receipt form (request 10 new, 11 edit), deletes, prints and previews a
 * receipt, and shows the total received.
 */
public class RecebimentoFinanceiroListagemController {

    public Realm realm;

    private Activity activity;

    public RecebimentoFinanceiroListagemController setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public RecebimentoFinanceiroListagemController inicializar() {
        throw new UnsupportedOperationException("issue 6");
    }

    public RealmResults<RecebimentoFinanceiro> obterRegistrosCobranca() {
        throw new UnsupportedOperationException("issue 6");
    }

    public void abrirTelaNovoRegistroCobranca() {
        throw new UnsupportedOperationException("issue 6");
    }

    public void editarRegistroCobranca(RecebimentoFinanceiro recebimentoFinanceiro) {
        throw new UnsupportedOperationException("issue 6");
    }

    public void excluirRegistroCobranca(RecebimentoFinanceiro recebimentoFinanceiro) {
        throw new UnsupportedOperationException("issue 6");
    }

    public void imprimirRegistroCobranca(RecebimentoFinanceiro recebimentoFinanceiro) {
        throw new UnsupportedOperationException("issue 6");
    }

    public void visualizarImpressaoRegistroCobranca(RecebimentoFinanceiro recebimentoFinanceiro) {
        throw new UnsupportedOperationException("issue 6");
    }

    public void exibirTotalRecebido(double valorTotalRecebido) {
        throw new UnsupportedOperationException("issue 6");
    }
}
