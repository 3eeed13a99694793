/*
 * Both setContext and setProduto must be called before executar. executar then chooses the display
 * by checking whether the observation contains a tag.
 */
package br.com.fennofen.demander.negocio.produto;

import android.app.AlertDialog;
import android.content.Context;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.negocio.ui.WebViewDialog;

/**
 * Shows a product's observation: HTML in a WebViewDialog, plain text in an alert.
 */
public class VisualizacaoObservacaoProduto {
    private Context context;
    private Produto produto;

    public VisualizacaoObservacaoProduto setContext(Context context) {
        this.context = context;
        return this;
    }

    public VisualizacaoObservacaoProduto setProduto(Produto produto) {
        this.produto = produto;
        return this;
    }

    public void executar() {
        // A null observation is treated as empty and shown in a blank alert.
        String observacao = produto.getObservacao() == null ? "" : produto.getObservacao();
        // (?s) lets the dot cross line breaks, so a tag on any line counts; "<p>" or "</b>" opens
        // the WebView, while "a < b" stays plain text.
        if (observacao.matches("(?s).*<[a-zA-Z/][^>]*>.*")) {
            new WebViewDialog(context).abrirHtml(observacao);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(produto.getDescricao())
                .setMessage(observacao)
                .setPositiveButton(R.string.fechar, null)
                .show();
    }
}
