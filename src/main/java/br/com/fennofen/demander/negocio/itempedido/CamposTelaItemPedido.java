/*
 * Holds the views of the order item screen and the show, hide and enable steps the controller
 * calls on them. costruirObjeto looks up every field once with findViewById, so it must run after
 * the activity's layout is set; an id absent from that layout leaves its field null. Once built,
 * the discount/surcharge spinner already holds its two options, so isAcrescimoSelecionado and
 * ajustarTelaConformeDescontoOuAcrescimo can be used. The recalculation classes read and write the
 * public fields directly, and the totals they write go into label tags that are read back when the
 * item is saved.
 */
package br.com.fennofen.demander.negocio.itempedido;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ObrigatoriedadeCampo;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.ui.MySpinner;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyEditText;
import br.com.fennofen.framework.util.Formatacao;

import java.util.Arrays;

/**
 * The views of the order item screen, looked up in the activity by id, and the small show/hide
 * steps the controller asks for. The two unit values without/with desconto sobre desconto are the
 * starting values of a new item.
 */
public class CamposTelaItemPedido {
    /**
     * These positions match the order of the list given to spAcrescimoDesconto in
     * inicializarSpinnerDescontoAcrescimo, so changing one means changing the other.
     */
    public static final int POSICAO_DESCONTO = 0;
    public static final int POSICAO_ACRESCIMO = 1;

    /**
     * The activity is kept for string and color resources, the field rules looked up in
     * ObrigatoriedadeCampo and the spinner options.
     */
    public Activity activity;

    /**
     * costruirObjeto does not set these two, so they stay 0 until the controller fills them.
     */
    public double valorUnitarioSemDescontoSobreDesconto;
    public double valorUnitarioComDescontoSobreDesconto;

    public TextView tvProduto;
    public TextView tvQuantidade;
    public TextView tvValorUnitario;
    public TextView valorPromocional;

    public MyDoubleEditText edtQuantidade;
    public MyDoubleEditText edtValorUnitarioDeTabela;
    public MyDoubleEditText edtValorPromocional;
    public MyDoubleEditText edtValorUnitVenda;
    public MyDoubleEditText edtValorUnitVendaComImpostos;
    public MyDoubleEditText edtPercentualDescontoAcrescimo;
    public MyDoubleEditText edtValorDescontoAcrescimo;
    public MyDoubleEditText edtValorUnidadeEmbalagem;
    public MyDoubleEditText edtValorUnidadeEmbalagemComImpostos;
    public MyDoubleEditText edtPercentualDescontoSobreDesconto;
    public MyDoubleEditText edtValorTotalDescontoSobreDesconto;
    /**
     * This field is hidden. The recalculation takes its percentage under desconto sobre desconto
     * and multiplies it by the quantity to fill edtValorTotalDescontoSobreDesconto.
     */
    public MyDoubleEditText edtValorUnitarioSemDescontoSobreDesconto_oculto;
    public MyDoubleEditText edtValorUnitarioRedespacho;
    public MyEditText edtObservacao;

    /**
     * The selected position of this spinner gives the sign of every discount/surcharge
     * recalculation: 1 adds to the table value, and any other position subtracts.
     */
    public MySpinner spAcrescimoDesconto;
    public MySpinner spValoresPreFixados;

    public Button btnMais;
    public Button btnMenos;
    public MyButton btnSalvar;
    public MyButton btnCancelar;
    public MyButton btnDescontosAcrescimos;
    public MyButton btnOutrosPrecosProduto;
    public Button btnExibirPrecoPorQuantidade;
    public ImageButton btnCamposAuxiliares;
    public ImageButton btnMenuContexto;

    public LinearLayout linearValorTabela;
    public LinearLayout panelEdicaoValores;
    public LinearLayout linearValoresPreFixados;
    public LinearLayout linearNaoPermiteDesconto;
    public LinearLayout linearValorUnitarioEmbalagem;
    public TextView tvValorUnitarioEmbalagem;
    public TextView tvValorUnitarioEmbalagemComImpostos;
    public LinearLayout linearQtdeEmbalagem;
    public TextView tvValorQtdeEmbalagem;
    public LinearLayout linearMultiplosPorEmbalagem;
    public TextView tvDescMultiplosNaoPermitido;
    public TextView tvValorMultiplosNaoPermitido;
    public LinearLayout linearSaldoEstoque;
    public TextView tvDescSaldoEstoque;
    public TextView tvValorSaldoEstoque;
    public LinearLayout linearDescontoSobreDesconto;
    public LinearLayout linearValorRedespacho;
    public LinearLayout linearValorTotalRedespacho;
    public TextView tvValorTotalRedespacho;
    public LinearLayout linearListaPrecoEnquadrada;
    public TextView tvListaPrecoEnquadrada;

    public LinearLayout panelImpostos;
    public LinearLayout linearValorUnitarioComImpostos;
    public TextView tvCalculoImpostos;
    /**
     * These total labels are filled with the formatted value as text and the raw double as tag.
     * Code that needs the number should read the tag, not parse the text.
     */
    public TextView tvValorProdutos;
    public TextView tvValorIPI;
    public TextView tvValorIcmsProprio;
    public TextView tvValorIcmsSt;
    public TextView tvValorTaxaAdicional;
    public TextView tvTotalComImpostos;
    public LinearLayout lineValorAbaterBCPedidoVinculado;
    public TextView tvValorAbaterBCPedidoVinculado;
    public LinearLayout linearComissao;
    public TextView tvValorComissao;
    public LinearLayout linearSaldoFlex;
    /**
     * Besides the formatted text, this label holds the flex amount as its tag and changes color
     * with its sign, as written by atualizarFlexMovimentado.
     */
    public TextView tvValorSaldoFlex;
    public LinearLayout panelPesos;
    public TextView tvValorPesoBruto;
    public TextView tvValorPesoLiquido;
    public LinearLayout panelCubagem;
    public TextView tvValorCubagem;
    public LinearLayout panelMargemContribuicao;

    public FrameLayout framePoliticaObservacao;
    public LinearLayout linearPoliticaObservacao;
    public WebView wvPoliticaObservacao;
    public FrameLayout frameAnexos;
    public TextView tvQtdeAnexos;
    public TableLayout tableHistoricoCompras;
    public TextView tvNaoExisteHistorico;

    /**
     * Builds the holder by looking up each view by id in the given activity, then prepares the
     * discount/surcharge spinner. No listeners are attached here; the controller adds them later.
     */
    public static CamposTelaItemPedido costruirObjeto(Activity activity) {
        CamposTelaItemPedido tela = new CamposTelaItemPedido();
        tela.activity = activity;

        tela.tvProduto = activity.findViewById(R.id.tvProduto);
        tela.tvQuantidade = activity.findViewById(R.id.tvQuantidade);
        tela.tvValorUnitario = activity.findViewById(R.id.tvValorUnitario);
        tela.valorPromocional = activity.findViewById(R.id.valorPromocional);

        tela.edtQuantidade = activity.findViewById(R.id.edtQuantidade);
        tela.edtValorUnitarioDeTabela = activity.findViewById(R.id.edtValorUnitarioDeTabela);
        tela.edtValorPromocional = activity.findViewById(R.id.edtValorPromocional);
        tela.edtValorUnitVenda = activity.findViewById(R.id.edtValorUnitVenda);
        tela.edtValorUnitVendaComImpostos = activity.findViewById(R.id.edtValorUnitVendaComImpostos);
        tela.edtPercentualDescontoAcrescimo = activity.findViewById(R.id.edtPercentualDescontoAcrescimo);
        tela.edtValorDescontoAcrescimo = activity.findViewById(R.id.edtValorDescontoAcrescimo);
        tela.edtValorUnidadeEmbalagem = activity.findViewById(R.id.edtValorUnidadeEmbalagem);
        tela.edtValorUnidadeEmbalagemComImpostos = activity.findViewById(R.id.edtValorUnidadeEmbalagemComImpostos);
        tela.edtPercentualDescontoSobreDesconto = activity.findViewById(R.id.edtPercentualDescontoSobreDesconto);
        tela.edtValorTotalDescontoSobreDesconto = activity.findViewById(R.id.edtValorTotalDescontoSobreDesconto);
        tela.edtValorUnitarioSemDescontoSobreDesconto_oculto = activity.findViewById(R.id.edtValorUnitarioSemDescontoSobreDesconto_oculto);
        tela.edtValorUnitarioRedespacho = activity.findViewById(R.id.edtValorUnitarioRedespacho);
        tela.edtObservacao = activity.findViewById(R.id.edtObservacao);

        tela.spAcrescimoDesconto = activity.findViewById(R.id.spAcrescimoDesconto);
        tela.spValoresPreFixados = activity.findViewById(R.id.spValoresPreFixados);

        tela.btnMais = activity.findViewById(R.id.btnMais);
        tela.btnMenos = activity.findViewById(R.id.btnMenos);
        tela.btnSalvar = activity.findViewById(R.id.btnSalvar);
        tela.btnCancelar = activity.findViewById(R.id.btnCancelar);
        tela.btnDescontosAcrescimos = activity.findViewById(R.id.btnDescontosAcrescimos);
        tela.btnOutrosPrecosProduto = activity.findViewById(R.id.btnOutrosPrecosProduto);
        tela.btnExibirPrecoPorQuantidade = activity.findViewById(R.id.btnExibirPrecoPorQuantidade);
        tela.btnCamposAuxiliares = activity.findViewById(R.id.btnCamposAuxiliares);
        tela.btnMenuContexto = activity.findViewById(R.id.btnMenuContexto);

        tela.linearValorTabela = activity.findViewById(R.id.linearValorTabela);
        tela.panelEdicaoValores = activity.findViewById(R.id.panelEdicaoValores);
        tela.linearValoresPreFixados = activity.findViewById(R.id.linearValoresPreFixados);
        tela.linearNaoPermiteDesconto = activity.findViewById(R.id.linearNaoPermiteDesconto);
        tela.linearValorUnitarioEmbalagem = activity.findViewById(R.id.linearValorUnitarioEmbalagem);
        tela.tvValorUnitarioEmbalagem = activity.findViewById(R.id.tvValorUnitarioEmbalagem);
        tela.tvValorUnitarioEmbalagemComImpostos = activity.findViewById(R.id.tvValorUnitarioEmbalagemComImpostos);
        tela.linearQtdeEmbalagem = activity.findViewById(R.id.linearQtdeEmbalagem);
        tela.tvValorQtdeEmbalagem = activity.findViewById(R.id.tvValorQtdeEmbalagem);
        tela.linearMultiplosPorEmbalagem = activity.findViewById(R.id.linearMultiplosPorEmbalagem);
        tela.tvDescMultiplosNaoPermitido = activity.findViewById(R.id.tvDescMultiplosNaoPermitido);
        tela.tvValorMultiplosNaoPermitido = activity.findViewById(R.id.tvValorMultiplosNaoPermitido);
        tela.linearSaldoEstoque = activity.findViewById(R.id.linearSaldoEstoque);
        tela.tvDescSaldoEstoque = activity.findViewById(R.id.tvDescSaldoEstoque);
        tela.tvValorSaldoEstoque = activity.findViewById(R.id.tvValorSaldoEstoque);
        tela.linearDescontoSobreDesconto = activity.findViewById(R.id.linearDescontoSobreDesconto);
        tela.linearValorRedespacho = activity.findViewById(R.id.linearValorRedespacho);
        tela.linearValorTotalRedespacho = activity.findViewById(R.id.linearValorTotalRedespacho);
        tela.tvValorTotalRedespacho = activity.findViewById(R.id.tvValorTotalRedespacho);
        tela.linearListaPrecoEnquadrada = activity.findViewById(R.id.linearListaPrecoEnquadrada);
        tela.tvListaPrecoEnquadrada = activity.findViewById(R.id.tvListaPrecoEnquadrada);

        tela.panelImpostos = activity.findViewById(R.id.panelImpostos);
        tela.linearValorUnitarioComImpostos = activity.findViewById(R.id.linearValorUnitarioComImpostos);
        tela.tvCalculoImpostos = activity.findViewById(R.id.tvCalculoImpostos);
        tela.tvValorProdutos = activity.findViewById(R.id.tvValorProdutos);
        tela.tvValorIPI = activity.findViewById(R.id.tvValorIPI);
        tela.tvValorIcmsProprio = activity.findViewById(R.id.tvValorIcmsProprio);
        tela.tvValorIcmsSt = activity.findViewById(R.id.tvValorIcmsSt);
        tela.tvValorTaxaAdicional = activity.findViewById(R.id.tvValorTaxaAdicional);
        tela.tvTotalComImpostos = activity.findViewById(R.id.tvTotalComImpostos);
        tela.lineValorAbaterBCPedidoVinculado = activity.findViewById(R.id.lineValorAbaterBCPedidoVinculado);
        tela.tvValorAbaterBCPedidoVinculado = activity.findViewById(R.id.tvValorAbaterBCPedidoVinculado);
        tela.linearComissao = activity.findViewById(R.id.linearComissao);
        tela.tvValorComissao = activity.findViewById(R.id.tvValorComissao);
        tela.linearSaldoFlex = activity.findViewById(R.id.linearSaldoFlex);
        tela.tvValorSaldoFlex = activity.findViewById(R.id.tvValorSaldoFlex);
        tela.panelPesos = activity.findViewById(R.id.panelPesos);
        tela.tvValorPesoBruto = activity.findViewById(R.id.tvValorPesoBruto);
        tela.tvValorPesoLiquido = activity.findViewById(R.id.tvValorPesoLiquido);
        tela.panelCubagem = activity.findViewById(R.id.panelCubagem);
        tela.tvValorCubagem = activity.findViewById(R.id.tvValorCubagem);
        tela.panelMargemContribuicao = activity.findViewById(R.id.panelMargemContribuicao);

        tela.framePoliticaObservacao = activity.findViewById(R.id.framePoliticaObservacao);
        tela.linearPoliticaObservacao = activity.findViewById(R.id.linearPoliticaObservacao);
        tela.wvPoliticaObservacao = activity.findViewById(R.id.wvPoliticaObservacao);
        tela.frameAnexos = activity.findViewById(R.id.frameAnexos);
        tela.tvQtdeAnexos = activity.findViewById(R.id.tvQtdeAnexos);
        tela.tableHistoricoCompras = activity.findViewById(R.id.tableHistoricoCompras);
        tela.tvNaoExisteHistorico = activity.findViewById(R.id.tvNaoExisteHistorico);

        // This call comes last because it needs both activity and spAcrescimoDesconto to be
        // assigned already.
        tela.inicializarSpinnerDescontoAcrescimo();
        return tela;
    }

    /**
     * Position 0 is discount and 1 surcharge; the labels are what extrairItemDaTela compares.
     */
    private void inicializarSpinnerDescontoAcrescimo() {
        // The list order fixes the positions: index 0 is the discount label and index 1 the
        // surcharge label, which match POSICAO_DESCONTO and POSICAO_ACRESCIMO.
        spAcrescimoDesconto.setListOptions(activity, Arrays.asList(RString.obter(R.string.Desconto), RString.obter(R.string.Acrescimo)));
    }

    public void selecionarTipoDescontoOuAcrescimo(int posicao) {
        // The hints depend on the selected position, so they are refreshed right after the
        // selection is set.
        spAcrescimoDesconto.setSelection(posicao);
        ajustarTelaConformeDescontoOuAcrescimo();
    }

    public void selecionarTipoDescontoOuAcrescimo(ItemPedido.TipoDescontoAcrescimo tipo) {
        // Any value other than Acrescimo, null included, maps to the discount position.
        selecionarTipoDescontoOuAcrescimo(tipo == ItemPedido.TipoDescontoAcrescimo.Acrescimo ? POSICAO_ACRESCIMO : POSICAO_DESCONTO);
    }

    public boolean isAcrescimoSelecionado() {
        // Any position other than 1, including no selection, counts as discount.
        return spAcrescimoDesconto.getSelectedItemPosition() == POSICAO_ACRESCIMO;
    }

    /**
     * The discount fields read "% Desconto"/"R$ Desconto" or "% Acréscimo"/"R$ Acréscimo".
     */
    public void ajustarTelaConformeDescontoOuAcrescimo() {
        String tipo = isAcrescimoSelecionado() ? RString.obter(R.string.Acrescimo) : RString.obter(R.string.Desconto);
        // In the format string "%%" prints a literal percent sign, so the hint reads, for example,
        // "% Desconto", while the value hint gets the "R$" prefix.
        edtPercentualDescontoAcrescimo.setHint(String.format("%% %s", tipo));
        edtValorDescontoAcrescimo.setHint(String.format("R$ %s", tipo));
    }

    /**
     * Quantity is always required; the observation follows its field rule.
     */
    public void setarObrigatoriedadeDosCampos() {
        edtQuantidade.setRequired(true);
        // Only rule 1 makes the observation required; every other rule value leaves it optional.
        edtObservacao.setRequired(ObrigatoriedadeCampo.getObrigatoriedade(activity, edtObservacao.getName()) == 1);
    }

    /**
     * The table value is read-only; its row is hidden when its field rule is 3.
     */
    public void exibirOuOcultarCampoValorTabelaFixo(Produto produto) {
        // The table value field is always disabled here, whatever the field rule says; the rule
        // below only decides whether its row is shown.
        edtValorUnitarioDeTabela.setEnabled(false);
        // Rule 3 hides the table value row, and any other value shows it.
        boolean ocultar = ObrigatoriedadeCampo.getObrigatoriedade(activity, "edtValorUnitarioDeTabela") == 3;
        linearValorTabela.setVisibility(ocultar ? View.GONE : View.VISIBLE);
    }

    public boolean isSetarDescontoDigitadoNoCampoPercDesconto() {
        // This delegates to the shared ConfiguracoesAdicionais instance, so the answer is the same
        // for every item on the screen.
        return ConfiguracoesAdicionais.getInstance().isSetarDescontoDigitadoNoCampoPercDesconto();
    }

    /**
     * These four views are shown together here and hidden together in ocultarCamposDeImpostos; a
     * view added to one method should also go into the other.
     */
    public void exibirCamposDeImpostos() {
        panelImpostos.setVisibility(View.VISIBLE);
        linearValorUnitarioComImpostos.setVisibility(View.VISIBLE);
        edtValorUnidadeEmbalagemComImpostos.setVisibility(View.VISIBLE);
        tvValorUnitarioEmbalagemComImpostos.setVisibility(View.VISIBLE);
    }

    public void ocultarCamposDeImpostos() {
        panelImpostos.setVisibility(View.GONE);
        linearValorUnitarioComImpostos.setVisibility(View.GONE);
        edtValorUnidadeEmbalagemComImpostos.setVisibility(View.GONE);
        tvValorUnitarioEmbalagemComImpostos.setVisibility(View.GONE);
    }

    /**
     * The value with taxes can be typed only under reverse tax calculation.
     */
    public void ajustarCampoValorUnitarioComImpostos() {
        // With reverse tax calculation off, the value with taxes is display only, so it is neither
        // editable nor focusable. With it on, typing there feeds the recalculation that derives
        // the sale value back from it.
        boolean editavel = Util.getClienteFennofen().isCalculoImpostoReversoAtivo();
        edtValorUnitVendaComImpostos.setEnabled(editavel);
        edtValorUnitVendaComImpostos.setFocusable(editavel);
        edtValorUnitVendaComImpostos.setFocusableInTouchMode(editavel);
    }

    public void exibirLinhaDaComissao() {
        linearComissao.setVisibility(View.VISIBLE);
    }

    public void ocultarLinhaDaComissao() {
        linearComissao.setVisibility(View.GONE);
    }

    public void exibirLinhaSaldoFlex() {
        linearSaldoFlex.setVisibility(View.VISIBLE);
    }

    public void ocultarDadosSaldoFlex() {
        linearSaldoFlex.setVisibility(View.GONE);
    }

    /**
     * The label shows the flex amount and keeps it in its tag, where saving reads it.
     */
    public void atualizarFlexMovimentado(double valorFlexMovimentado) {
        // The raw double goes into the tag, where saving reads it; the text is only the
        // currency-formatted copy.
        tvValorSaldoFlex.setTag(valorFlexMovimentado);
        tvValorSaldoFlex.setText(Formatacao.FormatarMoeda(valorFlexMovimentado));
        // A negative flex amount is shown in red, and zero or positive in green.
        tvValorSaldoFlex.setTextColor(activity.getResources().getColor(valorFlexMovimentado < 0 ? R.color.vermelho : R.color.verde));
    }

    public void exibirLinhaValoresPrefixados() {
        linearValoresPreFixados.setVisibility(View.VISIBLE);
    }

    public void exibirDialogPrecoPrefixado() {
        // post queues the click on the view's message queue, so it runs after the work currently
        // on the UI thread. performClick then opens the spinner's options as if the user had
        // tapped it.
        spValoresPreFixados.post(() -> spValoresPreFixados.performClick());
    }

    public void desabilitarSpinnerPrecoPrefixado() {
        // Both enabled and clickable are turned off, so the spinner keeps its current choice and
        // cannot be opened.
        spValoresPreFixados.setEnabled(false);
        spValoresPreFixados.setClickable(false);
    }

    /**
     * With pre-fixed prices the value, discount and surcharge fields give way to the options.
     */
    public void ocultarCamposDeEdicaoDeValores() {
        // Hiding the whole panel removes the value, discount and surcharge fields in one step;
        // their values are still present and still written by the recalculations.
        panelEdicaoValores.setVisibility(View.GONE);
    }

    public void ocultarPrecoDeTabela() {
        linearValorTabela.setVisibility(View.GONE);
    }

    public void posisionarFocoNoCampoQtde() {
        // After focus the cursor goes to the end of the text, so typing appends to the quantity;
        // the null check skips this when the field has no text object.
        edtQuantidade.requestFocus();
        if (edtQuantidade.getText() != null)
            edtQuantidade.setSelection(edtQuantidade.getText().length());
    }

    public void desabilitarBotaoSalvar() {
        // Saving stays blocked until habilitarBotaoSalvar is called again; nothing in this class
        // re-enables it on its own.
        btnSalvar.setEnabled(false);
    }

    public void habilitarBotaoSalvar() {
        btnSalvar.setEnabled(true);
    }
}
