package br.com.fennofen.demander.aplicacao.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;

/**
 * Quick order of the grade (size/colour variations) of one product.
 */
public class actPedidoRapidoGrade extends MyAppCompactActivity {

    public static void abrirListagemPedidoRapidoGrade(Activity activity, Produto produto, Cliente cliente) {
        Intent intent = new Intent(activity, actPedidoRapidoGrade.class);
        intent.putExtra("produto", produto);
        intent.putExtra("cliente", cliente);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    protected void AtualizarTelaAposSincronizacao() {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    protected String getTituloTela() {
        throw new UnsupportedOperationException("issue 7");
    }
}
