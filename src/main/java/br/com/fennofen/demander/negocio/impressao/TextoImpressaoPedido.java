/*
 * Lays out an order as plain text lines no wider than a given column count, for the printers, the
 * preview and the PDF. montar creates a private builder, writes the header, two entries per item
 * and the totals into one list, and returns it. Every line goes through linha, which wraps, or
 * valor, which puts a label left and a value right. separador draws a dashed rule across the full
 * width.
 */
package br.com.fennofen.demander.negocio.impressao;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ClienteFennofen;
import br.com.fennofen.demander.dominio.sqlite.model.CondicaoPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.FormaPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.Formatacao;

/**
 * The order as lines of text of a given width: the company, the header, one entry per item and
 * the totals. The printers print it, the preview shows it and the device's PDF draws it.
 */
public class TextoImpressaoPedido {

    /**
     * Target width in characters; every wrap and alignment is computed from it.
     */
    private final int colunas;
    private final List<String> linhas = new ArrayList<>();

    private TextoImpressaoPedido(int colunas) {
        this.colunas = colunas;
    }

    /**
     * Each call gets a fresh builder and so a new list. ocultarImpostos removes only the IPI and
     * ICMS ST lines; freight still shows.
     */
    public static List<String> montar(Pedido pedido, List<ItemPedido> itens, int colunas, boolean ocultarImpostos) {
        TextoImpressaoPedido texto = new TextoImpressaoPedido(colunas);
        texto.cabecalho(pedido);
        for (ItemPedido item : itens) {
            Produto produto = item.getProduto();
            texto.linha(produto != null ? produto.getCodigoEDescricao() : item.getCodProduto());
            // Second entry per item: the quantity (up to three decimals) times the unit price,
            // indented two spaces, with the discounted item total aligned right.
            texto.valor("  " + Formatacao.FormatDouble("###,##0.###", item.getQuantidade()) + " x " + Formatacao.FormatarMoeda(item.getValorUnitarioDeVenda()),
                    item.getValorTotalProdutosComDesconto());
        }
        texto.separador();
        texto.valor("Total dos produtos:", pedido.getValorProdutosComDescAcres());
        // Tax lines appear only when positive and not hidden; freight appears only when positive.
        if (!ocultarImpostos && pedido.getValorIPI() > 0) texto.valor("IPI:", pedido.getValorIPI());
        if (!ocultarImpostos && pedido.getValorICMS_ST() > 0) texto.valor("ICMS ST:", pedido.getValorICMS_ST());
        if (pedido.getValorFrete() > 0) texto.valor("Frete:", pedido.getValorFrete());
        texto.valor("Total do pedido:", pedido.obterValorTotalPedido());
        if (Util.isNotEmpty(pedido.getObservacaoCliente())) texto.linha("Obs.: " + pedido.getObservacaoCliente());
        return texto.linhas;
    }

    private void cabecalho(Pedido pedido) {
        ClienteFennofen empresa = Util.getClienteFennofen();
        if (empresa != null) {
            linha(empresa.getRazaoSocial());
            if (Util.isNotEmpty(empresa.getCpfCNPJ())) linha("CNPJ: " + empresa.getCpfCNPJ());
        }
        separador();
        // Order number on the left, emission date and time on the right; a missing date leaves the
        // right side empty.
        valor("PEDIDO Nº " + pedido.getNumPedido(), pedido.getDataEmissao() == null ? "" : Data.DateTimeToStr(pedido.getDataEmissao()));
        if (Util.isNotEmpty(pedido.getDescricaoTipoPedido())) linha("Tipo: " + pedido.getDescricaoTipoPedido());
        Cliente cliente = pedido.getCliente();
        if (cliente != null) {
            linha("Cliente: " + cliente.getCodigo() + " - " + cliente.getNomeRazao());
            if (Util.isNotEmpty(cliente.getCpfCnpj())) linha("CPF/CNPJ: " + cliente.getCpfCnpj());
            if (Util.isNotEmpty(cliente.getEnderecoCompletoComCidade())) linha(cliente.getEnderecoCompletoComCidade());
        }
        CondicaoPagamento condicao = pedido.getCondicaoPagamento();
        if (condicao != null) linha("Condição: " + condicao.getCodigoAndDescricao());
        FormaPagamento forma = pedido.getFormaPagamento();
        if (forma != null) linha("Forma de pagamento: " + forma.getCodigoAndDescricao());
        separador();
    }

    private void separador() {
        linhas.add(separador(colunas));
    }

    /**
     * A zero-filled char array of the width with each '\0' turned into '-': 48 gives 48 dashes,
     * and 0 gives an empty string.
     */
    public static String separador(int colunas) {
        return new String(new char[colunas]).replace('\0', '-');
    }

    private void valor(String rotulo, double valor) {
        valor(rotulo, Formatacao.FormatarMoeda(valor));
    }

    /** The label on the left and the value on the right of one line (two when they do not fit). */
    private void valor(String rotulo, String valor) {
        // Spaces between label and value: at 48 columns, a 19-character label and a 10-character
        // value leave 19. Under one means they would touch, so the label goes on its own wrapped
        // line and the value is right-aligned alone on the next. A value wider than the width gets
        // no padding and is not wrapped.
        int espacos = colunas - rotulo.length() - valor.length();
        if (espacos < 1) {
            linha(rotulo);
            espacos = colunas - valor.length();
            rotulo = "";
        }
        linhas.add(rotulo + new String(new char[Math.max(espacos, 0)]).replace('\0', ' ') + valor);
    }

    /** Long text wraps at the width. */
    private void linha(String texto) {
        String resto = texto == null ? "" : texto;
        // The do-while adds at least one line, so null or empty text still yields a blank line;
        // 100 characters at 48 columns give lines of 48, 48 and 4.
        do {
            linhas.add(resto.substring(0, Math.min(colunas, resto.length())));
            resto = resto.substring(Math.min(colunas, resto.length()));
        } while (!resto.isEmpty());
    }
}
