/*
 * Builds the lines an order would print at the portable printer's column width and shows them in a
 * scrollable, monospaced dialog instead of printing. The context and order go in through the
 * chained setters before executar. exibirTexto is static and shows any preformatted text, so it
 * does not depend on those fields.
 */
package br.com.fennofen.demander.negocio.pedido.menu_contexto;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.negocio.impressao.TextoImpressaoPedido;
import br.com.fennofen.demander.negocio.impressao.impressao_antiga.datecs.ImpressoraDPP350;

/**
 * Preview, na tela, do texto que a impressora portátil imprimiria para o pedido.
 */
public class ExibicaoListaImpressaoPedido {

    private Context context;
    private Pedido pedido;

    public ExibicaoListaImpressaoPedido setContext(Context context) {
        this.context = context;
        return this;
    }

    public ExibicaoListaImpressaoPedido setPedido(Pedido pedido) {
        this.pedido = pedido;
        return this;
    }

    /**
     * Needs both setters called first: a null pedido fails on getItensPedido. The printer lines
     * are joined with newlines so each one stays a separate row in the dialog.
     */
    public void executar() {
        exibirTexto(context, R.string.ver_preview_impressao,
                TextUtils.join("\n", TextoImpressaoPedido.montar(pedido, pedido.getItensPedido(), ImpressoraDPP350.COLUNAS, false)));
    }

    /** A dialog with the text as the printer lays it out (monospaced). */
    public static void exibirTexto(Context context, int titulo, String conteudo) {
        TextView texto = new TextView(context);
        // A monospaced font keeps the columns laid out for the printer width aligned on screen.
        texto.setTypeface(Typeface.MONOSPACE);
        texto.setTextSize(10);
        texto.setPadding(24, 24, 24, 24);
        texto.setText(conteudo);
        // The ScrollView lets long orders scroll inside the dialog.
        ScrollView rolagem = new ScrollView(context);
        rolagem.addView(texto);
        new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setView(rolagem)
                .setPositiveButton(R.string.fechar, null)
                .show();
    }
}
