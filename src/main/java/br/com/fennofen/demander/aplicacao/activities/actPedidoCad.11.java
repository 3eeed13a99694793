package br.com.fennofen.demander.aplicacao.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.base.MyApplication;
import br.com.fennofen.demander.aplicacao.base.MyTabActivity;
import br.com.fennofen.demander.aplicacao.holder.PedidoCadDadosHolder;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoGradeTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoTempDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.CondicaoPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;
import br.com.fennofen.demander.dominio.sqlite.model.FormaPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPreco;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedido.cadastro.ExibicaoAdicionaisCondicaoPagamento;
import br.com.fennofen.demander.negocio.pedido.cadastro.ExibicaoAdicionaisFormaPagamento;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoBloqueioPedidoImpresso;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoCondPagRestrita;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoFilialUnidade;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoFormaPagRestrita;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoListaPrecoRestrita;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoTipoFreteLiberadoPorFilial;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.util.Formatacao;
import br.com.fennofen.framework.util.ViewUtils;

/**
 * Order registration screen. Every selection is written straight into the PedidoEmEdicao
 * singleton, so clearing a button here also clears the value the order will be saved with.
 */
public class actPedidoCad extends MyTabActivity implements View.OnClickListener {

    private MyButton btnCodCondicaoPagamento;
    private MyButton btnCodEnderecoCobranca;
    private MyButton btnCodEnderecoEntrega;
    private MyButton btnCodEnderecoFaturamento;
    private MyButton btnCodFilialUnidade;
    private MyButton btnCodFormaPagamento;
    private MyButton btnCodSegmento;
    private MyButton btnCodTipoFrete;
    private MyButton btnDescCondicaoPagamento;
    private MyButton btnDescEnderecoCobranca;
    private MyButton btnDescEnderecoEntrega;
    private MyButton btnDescEnderecoFaturamento;
    private MyButton btnDescFilialUnidade;
    private MyButton btnDescFormaPagamento;
    private MyButton btnDescSegmento;
    private MyButton btnDescTipoFrete;

    private PedidoCadDadosHolder holder;

	private TextView tvFormaPagJuros;
	private TextView tvValorMinForma;
	private TextView tvCondicaoJuros;
	private TextView tvValorMinCondicao;




    /**
     * With no client chosen there is nothing to check. Otherwise the client's own validation
     * throws if it is not on an active route.
     */
    private void verificarSeClienteEstaNumaRotaAtiva() throws ETryedExceptionSemSentry {
        if (PedidoEmEdicao.getInstance().getCliente() == null)
            return;

        PedidoEmEdicao.getInstance().getCliente().validarSeClienteEstaNumaRotaAtiva();
    }

    /**
     * Only new orders open the order type dialog. It is skipped only when showing order types is
     * blocked and the client also has a restriction; either condition alone still opens it.
     */
    private void sePrecisarAbrirTelaTiposPedido(Bundle savedInstanceState) throws Exception {
        if (isEdicao())
            return;

        if (!(PedidoEmEdicao.getInstance().isImpedidoExibicaoTiposDePedido() && PedidoEmEdicao.getInstance().isClienteComRestricao())) {
            // A non-null savedInstanceState means the activity was recreated, so the dialog was
            // already offered and is not opened a second time.
            if (savedInstanceState == null) {
                exibirDialogTipoPedido();
            }
        }
    }

    private void sePrecisarBloquearCampos() throws Exception {
        if (PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
            BloquearCampos();
            exibirToastPedidoEmEdicao();
        }
    }

    // **************** populacao campos (text views e button) *******************
    private void limparCamposEndereco() {
        btnCodEnderecoEntrega.setText("");
        btnDescEnderecoEntrega.setText("");
        btnCodEnderecoCobranca.setText("");
        btnDescEnderecoCobranca.setText("");
        btnCodEnderecoFaturamento.setText("");
        btnDescEnderecoFaturamento.setText("");
    }

    // *************************** GERAL *******************************

    private void exibirToastPedidoEmEdicao() {
        // Message priority, lowest to highest: the intent extra, then the default text when the
        // extra is empty, then the ERP text when origin is 2 and editing those orders is not
        // allowed, then the printed order text.
        String mensagemBloqueioEdicao = getIntent().getStringExtra("mensagemBloqueioEdicao");

        if (Util.isEmpty(mensagemBloqueioEdicao))
            mensagemBloqueioEdicao = getString(R.string.pedido_sincronizado_nao_pode_ser_editado);

        if (PedidoEmEdicao.getInstance().getPedidoOriginal().getOrigemPedido() == 2
                && !ConfiguracoesAdicionais.getInstance().isPermitidoEditarPedidosDoERP()) {
            mensagemBloqueioEdicao = getString(R.string.pedido_erp_nao_permitido);
        }

        // a mensagem de pedido impresso, quando existir, tem prioridade sobre as demais
        String mensagemPedidoImpresso = new ValidacaoBloqueioPedidoImpresso()
                .setTipoValidacao(2)
                .setPedido(PedidoEmEdicao.getInstance().getPedidoOriginal())
                .obterMensagem();

        // An empty result means no printed order block applies, and the earlier message is kept.
        if (!mensagemPedidoImpresso.isEmpty())
            mensagemBloqueioEdicao = mensagemPedidoImpresso;

        ExibeMensagemToast(mensagemBloqueioEdicao);
    }

    /**
     * A blocked order cannot hold unsaved changes, so it closes without asking. The client and
     * freight are still reset so the singleton does not carry them into the next order.
     */
    public static void onFecharTelaPedido(Activity activity) {
        if (!PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
            solicitaConfirmacaoParaFecharTela(activity);
        } else {
            PedidoEmEdicao.getInstance().setClienteDoPedido(null);
            PedidoEmEdicao.getInstance().setValorFrete(0.0);
            activity.finish();
        }
    }

    public static void solicitaConfirmacaoParaFecharTela(final Activity activity) {
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);

        adb.setTitle(MyApplication.getContext().getString(R.string.sair_sem_salvar));

        String mensagemConfirmacao = activity.getString(R.string.tem_certeza_que_deseja_sair_do_pedido_sem_salvar);
        // The note about the saved stock count is added only when the stock button is visible and
        // a count was actually saved through this order.
        if (!ConfiguracoesAdicionais.getInstance().isOcultarBotaoEstoqueCliente()
                && PedidoEmEdicao.getInstance().isSalvouContagemEstoquePeloPedido()) {
            mensagemConfirmacao += MyApplication.getContext().getString(R.string.A_contagem_de_estoque_esta_salva_e_nao_sera_perdida_mesmo_que_voce_descarte_este_pedido);
        }

        adb.setMessage(mensagemConfirmacao);

        adb.setPositiveButton(R.string.Sim, (dialog, which) -> {
            try {
                PedidoEmEdicao.getInstance().setClienteDoPedido(null);
                PedidoEmEdicao.getInstance().setValorFrete(0.0);
                // Both temporary item tables are emptied so the discarded items do not show up in
                // the next order. If either delete throws, finish is never reached and the screen
                // stays open with the error alert.
                ItemPedidoTempDAO.getInstance().excluirTodos();
                ItemPedidoGradeTempDAO.getInstance().excluirTodos();
                activity.setResult(RESULT_CANCELED);
                activity.finish();
            } catch (Exception e) {
                MetodosBaseActivity.ExibeExceptionAlert(activity, e);
            }
        });
        adb.setNegativeButton(R.string.Nao, null);
        adb.show();
    }

    @Override
    protected void AtualizarTelaAposSincronizacao() {
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Returning null means no dialog is created through the id-based dialog mechanism.
        return null;
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.CadastrarPedido);
    }

    private void limparBtnListaPreco(){
        holder.btnCodListaPreco.setText("");
        holder.btnDescListaPreco.setText("");
        preencherTextoSobreBotao(null);
        PedidoEmEdicao.getInstance().setCodListaPreco(null);
    }

    private void limparBtnFilialUnidade(){
        btnDescFilialUnidade.setText("");
        btnCodFilialUnidade.setText("");
        PedidoEmEdicao.getInstance().setFilialUnidade(null);
    }

    private void limparBtnTipoFrete(){
        btnCodTipoFrete.setText("");
        btnDescTipoFrete.setText("");
        PedidoEmEdicao.getInstance().setTipoFrete(null);
    }

    private void limparBtnCondicaoPagamento() {
        btnCodCondicaoPagamento.setText("");
        btnDescCondicaoPagamento.setText("");
        PedidoEmEdicao.getInstance().setCondicaoPagamento(null);
        // The percentage is reset together with the condition so a discount from the previous
        // choice is not left applied.
        PedidoEmEdicao.getInstance().setPercDescontoCondicaoPagamento(0.0);

        // A null condition makes the helper clear the interest and minimum value texts.
        exibirAdicionaisCondicaoPagamento(null);
    }

    private void limparBtnFormaPagamento() {
        btnCodFormaPagamento.setText("");
        btnDescFormaPagamento.setText("");
        PedidoEmEdicao.getInstance().setFormaPagamento(null);
        // Resets the percentage for the same reason as the payment condition.
        PedidoEmEdicao.getInstance().setPercDescontoFormaPagamento(0.0);

        exibirAdicionaisFormaPagamento(null);
    }

    private void limparBtnSegmento() throws Exception {
        btnDescSegmento.setText("");
        btnCodSegmento.setText("");
        // Unlike the other clear methods, this writes to the order read back from the screen, and
        // that read may throw.
        extrairPedidoDaTela().setIdSegmento(null);
    }

    /**
     * The argument must not be null. The extra texts are refreshed after the singleton is updated.
     */
    private void preencherBtnCondicaoPagamento(CondicaoPagamento condicaoPagamento) {
        ViewUtils.preencherTextView(btnCodCondicaoPagamento, condicaoPagamento.getCodigo(), false);
        ViewUtils.preencherTextView(btnDescCondicaoPagamento, condicaoPagamento.getCodigoAndDescricao(), false);

        PedidoEmEdicao.getInstance().setCondicaoPagamento(condicaoPagamento);
        PedidoEmEdicao.getInstance().setPercDescontoCondicaoPagamento(condicaoPagamento.getPercJurosDesconto());

        exibirAdicionaisCondicaoPagamento(condicaoPagamento);

    }

    /**
     * The argument must not be null, in the same way as the payment condition.
     */
    private void preencherBtnFormaPagamento(FormaPagamento formaPagamento) {
        ViewUtils.preencherTextView(btnCodFormaPagamento, formaPagamento.getCodigo(), false);
        ViewUtils.preencherTextView(btnDescFormaPagamento, formaPagamento.getCodigoAndDescricao(), false);

        PedidoEmEdicao.getInstance().setFormaPagamento(formaPagamento);
        PedidoEmEdicao.getInstance().setPercDescontoFormaPagamento(formaPagamento.getPercJurosDesconto());

        exibirAdicionaisFormaPagamento(formaPagamento);

    }

    private void exibirAdicionaisFormaPagamento(FormaPagamento formaPagamento) {
        new ExibicaoAdicionaisFormaPagamento()
                .setActivity(this)
                .setBtnDescFormaPagamento(btnDescFormaPagamento)
                .setFormaPagamento(formaPagamento)
                .setTvFormaPagJuros(tvFormaPagJuros)
                .setTvValorMinForma(tvValorMinForma)
                .executar();
    }


    private void exibirAdicionaisCondicaoPagamento(CondicaoPagamento condicaoPagamento){
        new ExibicaoAdicionaisCondicaoPagamento()
                .setActivity(this)
                .setBtnDescCondicaoPagamento(btnDescCondicaoPagamento)
                .setCondicaoPagamento(condicaoPagamento)
                .setTvCondicaoJuros(tvCondicaoJuros)
                .setTvValorMinCondicao(tvValorMinCondicao)
                .executar();
    }


    // **************** validacoes - geral *******************
    private boolean isEdicao(){
        return PedidoEmEdicao.getInstance().isEdicao();
    }

    private boolean isPedidoDuplicado() {
        return PedidoEmEdicao.getInstance().getPedidoDuplicado() != null;
    }

    private boolean isQtdeListasPrecoAtivasUm() {
        return PedidoEmEdicao.getInstance().isQtdeListasPrecoAtivasUm();
    }

    /**
     * For example, a minimum of 150.0 is placed in the valor_minimo_x text as the formatted
     * currency value.
     */
    private String obterDescricaoValorMinimo(double valorMinimo) {
        String descricao = String.format(RString.obter(this,R.string.valor_minimo_x),
                Formatacao.FormatarMoeda(valorMinimo));

        return descricao;
    }

    /**
     * With no current client, the first selection never counts as a change. Codes are compared
     * with equals, so the selected client and its code must not be null.
     */
    private boolean trocouDeCliente(Cliente selecionouCliente){
        if(PedidoEmEdicao.getInstance().getCliente() == null){
            return false;
        }else{
            return !selecionouCliente.getCodigo().equals(PedidoEmEdicao.getInstance().getCliente().getCodigo());
        }
    }

    private boolean trocouDeListaDePreco(ListaPreco selecionouListaPreco) {
        if (PedidoEmEdicao.getInstance().getListaPreco() == null) {
            return false;
        } else {
            return !selecionouListaPreco.getCodigo().equals(PedidoEmEdicao.getInstance().getListaPreco().getCodigo());
        }
    }

    private boolean trocouDeTipoDePedido(ConfigTipoPedido selecionouTipoPedido){
        if(PedidoEmEdicao.getInstance().getConfigTipoPedido() == null)
            return false;

        // The same rule applies as for the client: with no current type, nothing counts as a
        // change.
        return selecionouTipoPedido.getCodTipoPedido() !=
                PedidoEmEdicao.getInstance().getConfigTipoPedido().getCodTipoPedido();

    }

    private boolean trocouDeFilialUnidade(FilialUnidade selecionouFilialUnidade) {
        if (PedidoEmEdicao.getInstance().getFilialUnidade() == null) {
            return false;
        } else {
            return !selecionouFilialUnidade.getCodigo().equals(PedidoEmEdicao.getInstance().getFilialUnidade().getCodigo());
        }
    }

    /**
     * Each selection re-checks only the fields that depend on it. Any check that fails clears its
     * own field, so these calls must follow the singleton update for the new selection.
     */
    private void validarCenarioDeDados(TipoSelecaoDados tipoSelecaoDados) {
        switch (tipoSelecaoDados) {
            case SELECIONOU_LISTA_PRECO:
                validarCondicaoRestrita();
                verificarListaPrecoLiberada();
                // This runs after the restriction checks, so redispatch values are zeroed against
                // the newly selected list.
                zerarValorSeListaNaoUtilizaRedespacho();
                break;
            case SELECIONOU_TIPO_PEDIDO:
                validarCondicaoRestrita();
                verificarListaPrecoLiberada();
                break;
            case SELECIONOU_CONDICAO_PAGAMENTO:
                validarFomaPagamentoRestrita();
                break;
            case SELECIONOU_FORMA_PAGAMENTO:
                // A rejected form of payment clears the payment condition, not the form.
                // validarCondicaoRestrita always clears the condition.
                validarCondicaoRestrita();
                break;
            case SELECIONOU_FILIAL_UNIDADE:
                validarListaPrecoPorFilial();
                validarTipoFreteLiberadosPorFilial();
                break;
        }
    }

    private void zerarValorSeListaNaoUtilizaRedespacho(){
        // Every item's redispatch unit value drops to 0.0 when redispatch is not used. Nothing
        // here restores it if the list is changed back.
        if(!PedidoEmEdicao.getInstance().utilizaRedespacho()){
            for(ItemPedido item: PedidoEmEdicao.getInstance().getItensDoPedido()){
                item.setValorUnitarioRedespacho(0.0);
            }
        }
    }

    private void validarCondicaoRestrita(){
        try {
            new ValidacaoCondPagRestrita()
                    .setCliente(PedidoEmEdicao.getInstance().getCliente())
                    .setCondicaoPagamento(PedidoEmEdicao.getInstance().getCondicaoPagamento())
                    .setFormaPagamento(PedidoEmEdicao.getInstance().getFormaPagamento())
                    .setConfigTipoPedido(PedidoEmEdicao.getInstance().getConfigTipoPedido())
                    .setListaPreco(PedidoEmEdicao.getInstance().getListaPreco())
                    .executar();
        }catch (Exception e){
            // Any exception counts as a rejection. Its message is shown as is, so a null message
            // shows an empty toast.
            limparBtnCondicaoPagamento();
            MyToast.longoComFundoPreto(e.getMessage(), Gravity.BOTTOM);
        }
    }

    private void validarFomaPagamentoRestrita(){
        try {
            new ValidacaoFormaPagRestrita()
                    .setConfigTipoPedido(PedidoEmEdicao.getInstance().getConfigTipoPedido())
                    .setCliente(PedidoEmEdicao.getInstance().getCliente())
                    .setCondicaoPagamento(PedidoEmEdicao.getInstance().getCondicaoPagamento())
                    .setFormaPagamento(PedidoEmEdicao.getInstance().getFormaPagamento())
                    .executar();
        } catch (Exception e) {
            limparBtnFormaPagamento();
            MyToast.longoComFundoPreto(e.getMessage(), Gravity.BOTTOM);
        }
    }

    private void validarTipoFreteLiberadosPorFilial() {
        try {
            new ValidacaoTipoFreteLiberadoPorFilial()
                    .setFilialUnidade(PedidoEmEdicao.getInstance().getFilialUnidade())
                    .setTipoFrete(PedidoEmEdicao.getInstance().getTipoFrete())
                    .executar();
        } catch (Exception e) {
            // The toast is shown before the freight type is cleared. The other two filial checks
            // follow the same order.
            MyToast.longoComFundoPreto(e.getMessage(), Gravity.BOTTOM);
            limparBtnTipoFrete();
        }
    }

    private void validarListaPrecoPorFilial() {
        try {
            new ValidacaoListaPrecoRestrita()
                    .setListaPreco(PedidoEmEdicao.getInstance().getListaPreco())
                    .setFilialUnidade(PedidoEmEdicao.getInstance().getFilialUnidade())
                    .executar();
        } catch (Exception e) {
            MyToast.longoComFundoPreto(e.getMessage(), Gravity.BOTTOM);
            limparBtnListaPreco();
        }
    }

    private void validarFilialUnidade() {
        try {
            new ValidacaoFilialUnidade()
                    .setFilialUnidade(PedidoEmEdicao.getInstance().getFilialUnidade())
                    .setCliente(PedidoEmEdicao.getInstance().getCliente())
                    .executar();

        } catch (Exception e) {
            // A filial the client may not use is removed from both the buttons and the order.
            MyToast.longoComFundoPreto(e.getMessage(), Gravity.BOTTOM);
            limparBtnFilialUnidade();
        }
    }


}
