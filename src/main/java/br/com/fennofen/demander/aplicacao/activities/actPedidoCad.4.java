package br.com.fennofen.demander.aplicacao.activities;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.base.MyTabActivity;
import br.com.fennofen.demander.aplicacao.tasks.SalvaPedidoTask;
import br.com.fennofen.demander.dominio.realm.model.CamposAuxiliares;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ConfigTipoPedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.flutter.base.MyFlutterEngineCache;
import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.ctrl.CtrlCamposAuxiliares;
import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.ctrl.CtrlCamposAuxiliaresItemPedido;
import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.ctrl.CtrlCamposAuxiliaresPedido;
import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.enums.CampoAuxiliarClasse;
import br.com.fennofen.demander.infraestrutura.exception.SimpleReturnException;
import br.com.fennofen.demander.infraestrutura.interfaces.IEnabledHandler;
import br.com.fennofen.demander.infraestrutura.util.Mensagem;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.pedido.CampoPedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.politica_horarios_utlizacao.BloqueioOperacao;
import br.com.fennofen.demander.negocio.politica_horarios_utlizacao.ValidacaoPoliticaUtilizacao;
import br.com.fennofen.demander.negocio.segmento.SegmentoUtil;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.MyButton;

import java.io.Serializable;
import java.util.Arrays;

public class actPedidoCad extends MyTabActivity implements View.OnClickListener {

    private MyButton btnCodCliente;
    private MyButton btnCodFilialUnidade;
    private MyButton btnCodRedespacho;
    private MyButton btnCodTransportadora;
    private MyButton btnDescCliente;
    private MyButton btnDescRedespacho;
    private MyButton btnDescSegmento;
    private MyButton btnDescTransportadora;
    private IEnabledHandler btnSalvarEnableHandler;
    private Runnable fecharTela;


    public void Salvar() {
        try {
            // Disabled before any validation so a second tap cannot start a parallel save. Every
            // failure path, including the asynchronous callbacks, must call habilitar() again or
            // the button stays disabled.
            btnSalvarEnableHandler.desabilitar();

            new ValidacaoPoliticaUtilizacao().executar(BloqueioOperacao.SalvarPedido);
            validarPreenchimentoObrigatorio();
            if(ConfiguracoesAdicionais.getInstance().habilitarFlutterNativoAndroidCamposAuxiliares()){
                // Each Flutter validation reports back through a callback, so the steps are
                // chained instead of run in sequence: order fields first, then the item JSON, then
                // the save. Exceptions raised inside those callbacks do not reach the catch below,
                // so each callback re-enables the button itself.
                validarCamposAuxiliaresDoPedidoFlutter(() -> validarJsonDosCamposAuxiliaresDosItensFlutter(this::continuarSalvar));
            }else{
                validarPreenchimentoCamposAdicionaisNativo();
                if(CamposAuxiliares.temCamposAdicionaisPraClasse(CampoAuxiliarClasse.itemPedido.name())){
                    validarJsonDosCamposAuxiliaresDosItensFlutter(this::continuarSalvar);
                }else{
                    continuarSalvar();
                }
            }

        } catch (Exception e) {
            btnSalvarEnableHandler.habilitar();
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Focus is cleared before the screen is read, so focus-change handling on the current field
     * runs before the order is extracted.
     */
    private void continuarSalvar() {
        try {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
            iniciarTaskSalvarPedido();

        } catch (Exception e) {
            btnSalvarEnableHandler.habilitar();
            ExibeExceptionAlert(e);
        }
    }

    private void validarCamposAuxiliaresDoPedidoFlutter(Runnable executarOnSucesso) {

        CtrlCamposAuxiliaresPedido ctrl = new CtrlCamposAuxiliaresPedido(this, MyFlutterEngineCache.ENGINE_CAMPOS_AUXILIARES_VALIDACAO_PEDIDO);

        ctrl.codTipoPedido = PedidoEmEdicao.getInstance().getCodConfigTipoPedido();
        ctrl.nomeAdicionalDoArquivo = PedidoEmEdicao.getInstance().getNumPedido().toString();

        ctrl.validarObrigatorios(new CtrlCamposAuxiliares.OnValidarCamposObrigatoriosCallback() {
            @Override
            public void executarOnSucesso() {
                executarOnSucesso.run();
            }

            @Override
            public void executarOnCampoNaoPreenchido(Exception e) {
                btnSalvarEnableHandler.habilitar();
                MetodosBaseActivity.ExibeExceptionAlert(actPedidoCad.this, e);
            }
        });
    }

    private void validarJsonDosCamposAuxiliaresDosItensFlutter(Runnable executarOnSucesso) {

        CtrlCamposAuxiliaresItemPedido ctrl = new CtrlCamposAuxiliaresItemPedido(this, MyFlutterEngineCache.ENGINE_CAMPOS_AUXILIARES_VALIDACAO_ITEM_PEDIDO);

        ctrl.codTipoPedido = PedidoEmEdicao.getInstance().getCodConfigTipoPedido();

        ctrl.validarObrigatoriosESalvarJson(PedidoEmEdicao.getInstance().getItensDoPedido(), new CtrlCamposAuxiliares.OnValidarCamposObrigatoriosCallback() {
            @Override
            public void executarOnSucesso() {
                executarOnSucesso.run();
            }

            @Override
            public void executarOnCampoNaoPreenchido(Exception e) {
                btnSalvarEnableHandler.habilitar();
                MetodosBaseActivity.ExibeExceptionAlert(actPedidoCad.this, e);
            }
        });
    }

    private void iniciarTaskSalvarPedido() throws Exception {
        // A true result means a dialog is now showing and its buttons finish the save, so the save
        // must not also run here or the order would be saved twice.
        if(precisaVerificarValorDeDescarga()){
            //o calculo e salvamento respeitara a resposta do usuário para continuar o fluxo de salvar
            return;
        }

        // Values from the screen are copied into the order before the save task starts.
        extrairPedidoDaTela();
        chamarTaskSalvar();
    }

    /**
     * Returns true only when a dialog was shown. A zero or negative accessory expense value skips
     * the question entirely.
     */
    private boolean precisaVerificarValorDeDescarga() {
        if(!PedidoEmEdicao.getInstance().precisaCalcularValorDeDescarga()) {
            return false;
        }

        if(PedidoEmEdicao.getInstance().getValorDespesasAcessorias() <= 0) {
            return false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.valor_de_descarga);
        // Expects a client on the order, since getCliente() is dereferenced. A client that cannot
        // change accessory expenses only gets to acknowledge the value; otherwise the user may
        // keep or drop it.
        if(!(PedidoEmEdicao.getInstance().getCliente().isPermiteAlterarDespesasAcessorias())) {
            builder.setMessage(RString.obter(R.string.foi_gerado_valor_de_descarga_para_o_pedido));
            builder.setPositiveButton(RString.obter(R.string.ok), (dialog, which) -> {
                try {
                    PedidoEmEdicao.getInstance().calcularValorDeDescarga();
                    extrairPedidoDaTela();
                    chamarTaskSalvar();
                } catch (Exception e) {
                    MetodosBaseActivity.ExibeExceptionAlert(actPedidoCad.this, e);
                }
            });
        }else {
            builder.setMessage(RString.obter(R.string.foi_gerado_valor_de_descarga_para_o_pedido_deseja_mante_l));
            builder.setPositiveButton(RString.obter(R.string.Sim), (dialog, which) -> {
                try {
                    PedidoEmEdicao.getInstance().calcularValorDeDescarga();
                    extrairPedidoDaTela();
                    chamarTaskSalvar();
                } catch (Exception e) {
                    MetodosBaseActivity.ExibeExceptionAlert(actPedidoCad.this, e);
                }
            });
            builder.setNegativeButton(RString.obter(R.string.Nao), (dialog, which) -> {
                try {
                    // Dropping the value zeroes the accessory expenses and saves without calling
                    // calcularValorDeDescarga().
                    PedidoEmEdicao.getInstance().setValorDespesasAcessorias(0.0);
                    extrairPedidoDaTela();
                    new SalvaPedidoTask()
                            .setActivity(actPedidoCad.this)
                            .setIEnabledView(btnSalvarEnableHandler)
                            .setEdicao(isEdicao())
                            .setPosicaoGeografica(PedidoEmEdicao.getInstance().getPosicaoGeografica())
                            .setExecutarAoFinalizar(fecharTela)
                            .execute();
                } catch (Exception e) {
                    MetodosBaseActivity.ExibeExceptionAlert(actPedidoCad.this, e);
                }
            });
        }

        // The dialog cannot be dismissed, so the save always continues through one of its buttons;
        // dismissing it any other way would leave the save button disabled with nothing left to
        // re-enable it.
        builder.setCancelable(false);
        builder.create().show();

        return true;
    }

    private void chamarTaskSalvar() {
        new SalvaPedidoTask()
                .setActivity(actPedidoCad.this)
                .setIEnabledView(btnSalvarEnableHandler)
                .setEdicao(isEdicao())
                .setPosicaoGeografica(PedidoEmEdicao.getInstance().getPosicaoGeografica())
                .setExecutarAoFinalizar(fecharTela)
                .execute();
    }



    /**
     * While editing is blocked there is nothing to confirm, so the client and freight are reset
     * and the screen closes with result 0, which is RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if(!(PedidoEmEdicao.getInstance().isEdicaoBloqueada())){
            solicitaConfirmacaoParaFecharTela(this);
        }else{
            PedidoEmEdicao.getInstance().setClienteDoPedido(null);
            PedidoEmEdicao.getInstance().setValorFrete(0.0);
            setResult(0);
            finish();
        }
    }

    private void onClicarCliente() throws ETryedExceptionSemSentry {

        // When the configuration forbids changing order data after items are added, each of these
        // checks throws and aborts the click before the picker opens.
        if(!ConfiguracoesAdicionais.isPermitidoAlterarDadosDoPedidoComItensJaAdds()){
            validarSeTemItensAdicionados(getString(R.string.o_cliente));
            // A filled segment also blocks changing the client, even when no items exist yet.
            impedirAlteracaoSeTiverSegmento();
        }

        Intent it = new Intent(getApplicationContext(), actClienteListagem.class);
        it.putExtra("modoPesquisa", true);
        it.putExtra("origemCadasdtroPesquisa", true);
        // The request code must match its case in onActivityResult, which reads uniqueIdCliente
        // from the result.
        startActivityForResult(it, 64998);
    }

    private void validarSeTemItensAdicionados(String nomeCampo) throws ETryedExceptionSemSentry {
        if(PedidoEmEdicao.getInstance().temItensAdicionado()){
            throw new ETryedExceptionSemSentry(
                    String.format(getString(R.string.nao_e_possivel_alterar_x_apos_adicionar_itens), nomeCampo)
            );
        }
    }

    private void onClicarFilialUnidade() throws ETryedExceptionSemSentry {

        if(!ConfiguracoesAdicionais.isPermitidoAlterarDadosDoPedidoComItensJaAdds()){
            validarSeTemItensAdicionados(getString(R.string.a_filial));
        }

        Intent it = new Intent(getApplicationContext(), actFilialUnidadePes.class);
        startActivityForResult(it, 64989);
    }


    private void onClicarListaPreco() throws ETryedExceptionSemSentry {


        if(!ConfiguracoesAdicionais.isPermitidoAlterarDadosDoPedidoComItensJaAdds()){
            validarSeTemItensAdicionados(getString(R.string.a_lista_de_preco));
        }

        // An empty uniqueIdCliente is sent when no client is tagged on the button.
        String uniqueIdCliente = btnCodCliente.getTag() != null? ((Cliente)btnCodCliente.getTag()).getUniqueId() : "";

        Intent it = new Intent(getApplicationContext(), actListaPrecoPes.class);
        it.putExtra("codFilialUnidade", btnCodFilialUnidade.getText());
        it.putExtra("uniqueIdCliente", uniqueIdCliente);
        it.putExtra("codTipoPedido", obterCodTipoPedidoParaFiltros());
        startActivityForResult(it, 64988);
    }

    private void onClicarCondicaoPagamento() throws Exception {
        ConfigTipoPedidoDAO.getInstance().validarTiposPedido(PedidoEmEdicao.getInstance().getCliente());

        Intent it = new Intent(getApplicationContext(), actCondicaoPagamentoPes.class);
        it.putExtra("codTipoPedido", obterCodTipoPedidoParaFiltros());
        it.putExtra("uniqueID", obterUniqueIdClienteParaFiltros());
        it.putExtra("codListaPreco", PedidoEmEdicao.getInstance().getCodListaPreco());
        it.putExtra("codFormaPagamento", PedidoEmEdicao.getInstance().getCodFormaPagamento());
        startActivityForResult(it, 64991);
    }

    /**
     * Returns an empty id instead of null when the order has no client yet.
     */
    private String obterUniqueIdClienteParaFiltros() {
        if(PedidoEmEdicao.getInstance().getCliente() == null) {
            return "";
        }else {
            return PedidoEmEdicao.getInstance().getCliente().getUniqueId();
        }
    }

    private void onClicarTransportadora() {
        Intent it = new Intent(getApplicationContext(), actTransportadoraPes.class);
        // The picker receives its type codes as a Serializable list; Arrays.asList returns a
        // serializable list.
        it.putExtra("codigosTiposTransportadoras", (Serializable) Arrays.asList(0,1));
        startActivityForResult(it, 64986);
    }

    private void onClicarRedespacho() {
        Intent it = new Intent(getApplicationContext(), actTransportadoraPes.class);
        it.putExtra("codigosTiposTransportadoras", (Serializable) Arrays.asList(0,2));
        startActivityForResult(it, 64985);
    }

    private void onClicarDivisaoDeVendas() {
        Intent it = new Intent(getApplicationContext(), actDivisaoVendasListagem.class);
        startActivityForResult(it, 64959);
    }

    private void onClicarPedidoPrincipal() {
        try {
            verificarSeSelecionouCliente();
            Intent it = new Intent(getApplicationContext(), actPedidoPrincipalList.class);
            it.putExtra("retornarCodigo", true);
            it.putExtra("uniqueIdCliente", PedidoEmEdicao.getInstance().getCliente().getUniqueId());
            it.putExtra("uniqueIDPedido", PedidoEmEdicao.getInstance().getUniqueIdPedido());
            startActivityForResult(it, 64987);
        } catch (Exception e) {
            ExibeMensagemAlert(e.getMessage());
        }
    }

    /**
     * The request code comes from the caller, so the same flow can serve more than one request
     * code.
     */
    private void onClicarEnderecoEntrega(int requestCode) {
        try {
            verificarSeSelecionouCliente();

            // A saved order with blocked editing opens the current delivery address read-only
            // instead of the selection list. extrairPedidoDaTela() is called here only to read
            // that address id.
            if (isEdicao() && PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
                Intent itNaoAlterar = new Intent(getApplicationContext(), actEnderecoEntregaCad.class);
                itNaoAlterar.putExtra("modoEdicao", true);
                itNaoAlterar.putExtra("modoEdicaoNaoAlteravel", true);
                itNaoAlterar.putExtra("uniqueId", extrairPedidoDaTela().getUniqueIdEnderecoEntrega());
                itNaoAlterar.putExtra("uniqueIdCliente", PedidoEmEdicao.getInstance().getCliente().getUniqueId());
                startActivityForResult(itNaoAlterar, requestCode);
            } else {
                Intent it = new Intent(getApplicationContext(), actEnderecoEntregaLista.class);
                it.putExtra("modoPesquisa", true);
                it.putExtra("actPedidoCad", true);
                it.putExtra("uniqueIdCliente", PedidoEmEdicao.getInstance().getCliente().getUniqueId());
                startActivityForResult(it, requestCode);
            }
        } catch (Exception e) {
            ExibeMensagemAlert(e.getMessage());
        }
    }

    private void onClicarSegmento() {
        try {
            // Shows a toast and returns instead of throwing, so this check does not reach the
            // alert in the catch below.
            if(PedidoEmEdicao.getInstance().temItensAdicionado()){
                ExibeMensagemToast(String.format(getString(R.string.nao_e_possivel_alterar_x_apos_adicionar_itens), new SegmentoUtil().getNomeSegmento()));
                return;
            }
            verificarSeSelecionouCliente();
            Intent it = new Intent(getApplicationContext(), actPesquisaSegmento.class);
            it.putExtra("segmento", SegmentoUtil.obterSegmentosParaFiltrar(PedidoEmEdicao.getInstance().getCliente()));
            startActivityForResult(it, 64984);
        } catch (Exception e) {
            ExibeMensagemAlert(e.getMessage());
        }

    }

    /**
     * Returns 0 when no order type is configured, and that 0 is sent on to the pickers as the
     * filter value.
     */
    private int obterCodTipoPedidoParaFiltros() {
        ConfigTipoPedido tipoPedido = obterConfigTipoPedido();
        if(tipoPedido == null) {
            return 0;
        } else {
            return tipoPedido.getCodTipoPedido();
        }
    }

    private void impedirAlteracaoSeTiverSegmento() throws ETryedExceptionSemSentry{
        if(!Util.isEmpty(String.valueOf(btnDescSegmento.getText()))){
            throw new ETryedExceptionSemSentry(getString(R.string.nao_e_possivel_trocar_cliente_com_itens_para_o_segmento_informado_favor_excluir_os_itens_para_prosseguir));
        }
    }

    private void verificarSeSelecionouCliente() throws ETryedExceptionSemSentry {
        if (PedidoEmEdicao.getInstance().getCliente() == null) {
            throw new ETryedExceptionSemSentry(getString(R.string.E_necessario_selecionar_um_cliente_antes_de_prosseguir));
        }
    }

    private void onClicarFormaPagamento() {
        Intent it = new Intent(getApplicationContext(), actFormaPagamentoPes.class);
        it.putExtra("codTipoPedido", obterCodTipoPedidoParaFiltros());
        it.putExtra("uniqueID", obterUniqueIdClienteParaFiltros());
        it.putExtra("codCondicaoPagamento", PedidoEmEdicao.getInstance().getCodCondicaoPagamento());
        startActivityForResult(it, 64990);
    }


    /**
     * The summary tab is only flagged when it exists; otherwise the call does nothing.
     */
    public void setPrecisaAtualizarResumo() {
        if (PedidoEmEdicao.getInstance().getActPedidoAbaResumo() == null)
            return;
        PedidoEmEdicao.getInstance().setPrecisaAtualizarResumo(true);
    }

    /**
     * Refreshes the items tab only when it is open.
     */
    public void atualizarAbaItens() {
        if (PedidoEmEdicao.getInstance().getActPedidoAbaItens() == null) {
            return;
        }
        PedidoEmEdicao.getInstance().getActPedidoAbaItens().atualizarAba();
    }

/*==================================================================================================================
                                                  Métodos Ativity
==================================================================================================================*/

//region Métodos Ativity

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            // These two request codes are handled whatever the result code. Every other code is
            // processed only on RESULT_OK, so a cancelled picker leaves the order unchanged.
            if(requestCode == 64956){
                onRetornarAtualizacaoCadastral(intent, resultCode == Activity.RESULT_OK);
            }
            else if(requestCode == 64966){
                verificarLimpezaCamposClienteInadimplente();
            }
            else if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // Both request codes go to the same handler, which receives the code to tell
                    // them apart.
                    case 1:
                    case 2:
                        onSincronizouAntesEmitirPedido(intent, requestCode);
                        break;
                    case 64998:
                        verificaSelecaodoClienteByUniqueId(intent.getStringExtra("uniqueIdCliente"));
                        break;
                    case 64967:
                        onSelecionadoTipoFrete(intent);
                        break;
                    case 64959:
                        onSelecionadoDivisaoVendas(intent);
                        break;
                    case 64968:
                        verificarSelecaoDoTipoPedido(intent);
                        break;
                    case 64960:
                        onSelecionadoTipoDesconto(intent);
                        break;
                    case 64989:
                        onSelecionadoFilialUnidade(intent);
                        break;
                    case 64988:
                        onSelecionadaListaPreco(intent);
                        break;
                    case 64987:
                        onSelecionarListagemPedido(intent);
                        break;
                    case 64991:
                        onSelecionadaCondicaoDePagamento(intent);
                        break;
                    case 64990:
                        onSelecionadaFormaDePagamento(intent);
                        break;
                    case 64986:
                        onSelecionadaTransportadora(intent);
                        break;
                    case 64985:
                        onSelecionadoRedespacho(intent);
                        break;
                    case 64992:
                        onSelecionarEnderecoEntrega(intent);
                        break;
                    case 64994:
                        onSelecionarEnderecoCobranca(intent);
                        break;
                    case 64993:
                        onSelecionarEnderecoFaturamento(intent);
                        break;
                    case 64984:
                        onSelecionadoSegmento(intent);
                        break;
                    case 65000:
                        onCapturarPosicaoGeografica();
                        break;
                }
            }
        } catch (SimpleReturnException ex) {
            Mensagem.exibeToastLong(this, "AlteraÃ§Ã£o cancelada.");
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
        // Runs even after a handler fails, because both exceptions are caught above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void onSelecionadaTransportadora(Intent intent) {
        Util.PreencheCodigoDescricao(btnCodTransportadora, btnDescTransportadora, intent);
        executarAoFinalizarSelecaoCampo(CampoPedido.TRANSPORTADORA);
    }

    private void onSelecionadoRedespacho(Intent intent) {
        Util.PreencheCodigoDescricao(btnCodRedespacho, btnDescRedespacho, intent);
        executarAoFinalizarSelecaoCampo(CampoPedido.REDESPACHO);
    }

    /**
     * On failure the client is removed from both the order and the screen before throwing, so the
     * order cannot keep a client whose registration update was refused. The exception ends up in
     * the alert in onActivityResult.
     */
    private void onRetornarAtualizacaoCadastral(Intent intent, boolean sucesso) throws Exception {
        if(sucesso){
            onSelecionadoCliente(ClienteDAO.getInstance().FindOneByUniqueId(intent.getStringExtra("uniqueIdCliente")));
            // The tipo de pedido lookup gets -1 when the result carries no codTipoPedido.
            onSelecionadoTipoPedido(ConfigTipoPedidoDAO.getInstance().FindOneByColunaValor("codTipoPedido", intent.getIntExtra("codTipoPedido", -1)));
        }else{
            PedidoEmEdicao.getInstance().setClienteDoPedido(null);
            btnCodCliente.setText("");
            btnDescCliente.setText("");
            btnCodCliente.setTag(null);
            throw new ETryedExceptionSemSentry("\u00c3\u0089 necess\u00c3\u00a1rio fazer a atualiza\u00c3\u00a7\u00c3\u00a3o cadastral deste cliente para prosseguir.");
        }
    }

    /**
     * Clears client data only when there is a client and it may not place orders while in default;
     * a null client or one that is allowed is left as is.
     */
    private void verificarLimpezaCamposClienteInadimplente() {
        if(PedidoEmEdicao.getInstance().getCliente() == null || PedidoEmEdicao.getInstance().getCliente().podeEmitirPedidoQuandoInadimplente()){
            return;
        }
        limparDadosCliente();
    }
//endregion

}
