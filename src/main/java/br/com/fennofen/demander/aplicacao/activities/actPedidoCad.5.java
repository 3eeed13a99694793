package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.base.MyTabActivity;
import br.com.fennofen.demander.dominio.realm.model.DivisaoVendas;
import br.com.fennofen.demander.dominio.realm.model.EnderecoEntrega;
import br.com.fennofen.demander.dominio.realm.model.FiltroEnderecoEntrega;
import br.com.fennofen.demander.dominio.realm.model.Segmento;
import br.com.fennofen.demander.dominio.realm.model.TipoDesconto;
import br.com.fennofen.demander.dominio.realm.model.TipoFrete;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.CondicaoPagamentoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.FormaPagamentoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.realm.CustomRealmQuerys;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.Mensagem;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.uc.UcAbreCadClienteSeAtualizacaoCadastralNecessaria;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.pedido.CampoPedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedido.validacao.alteracao_cenario.VerificacaoProdutosAlteracaoCenario;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.util.InfoAparelho;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Order entry screen. Each selection handler writes its choice into the PedidoEmEdicao singleton,
 * fills the matching code and description buttons, and then runs executarAoFinalizarSelecaoCampo
 * for that field.
 */
public class actPedidoCad
    extends MyTabActivity
    implements View.OnClickListener
{
    
    ////////////////// ATRIBUTOS ////////////////////////////
    
    
    private MyButton btnCodTipoFrete;
    private MyButton btnDescTipoFrete;
    private MyButton btnDescTipoDesconto;
    private MyButton btnCodTipoDesconto;
    private MyButton btnCodSegmento;
    private MyButton btnDescSegmento;
    private MyButton btnCodEnderecoEntrega;
    private MyButton btnDescEnderecoEntrega;
    private MyButton btnCodEnderecoFaturamento;
    private MyButton btnDescEnderecoFaturamento;
    private MyButton btnCodEnderecoCobranca;
    private MyButton btnDescEnderecoCobranca;
    private MyButton btnCodDivisaoDeVendas;
    private MyButton btnDescDivisaoVendas;
    private MyButton btnDescPedidoPrincipal;
    
    
    ////////////////// AÇÕES DOS BOTÕES ////////////////////////////
    
    
    
    private void onSelecionadoTipoFrete( Intent data )
    {
        // A missing extra gives -1, and the handler returns without touching the order.
        int idTipoFrete = data.getIntExtra("idTipoFrete",-1);
        if( idTipoFrete == -1 ) return;
        
        TipoFrete objetoTela = CustomRealmQuerys.copiarPrimeiroByColunaValor( TipoFrete.class, "idTipoFrete", idTipoFrete );
        
        // If the id has no matching record, the freight type is cleared on the order, but the
        // buttons keep their previous text and no recalculation runs.
        if( objetoTela == null ) {
            PedidoEmEdicao.getInstance().setTipoFrete( null );
            return;
        }
        
        PedidoEmEdicao.getInstance().setTipoFrete( objetoTela );
        
        btnCodTipoFrete.setText( String.valueOf( objetoTela.getCodigo() ) );
        btnDescTipoFrete.setText( objetoTela.getCodigoAndDescricao() );
        
        // Items are recalculated with the new freight type before the freight policies are
        // refreshed.
        recalcularItensDoPedido();
        atualizarPoliticasFrete();
        
        executarAoFinalizarSelecaoCampo(CampoPedido.TIPO_FRETE);
    }
    
    
    
    private void onSelecionadoDivisaoVendas( Intent data )
    {
        int idCodDivisaoVendas = data.getIntExtra("idCodDivisaoVendas",-1);
        if( idCodDivisaoVendas == -1 ) return;
        
        DivisaoVendas objetoTela = CustomRealmQuerys.copiarPrimeiroByColunaValor(DivisaoVendas.class,"idDivisaoVendas",idCodDivisaoVendas);
        
        // If the id has no match, the division code is cleared, but the buttons keep their
        // previous text.
        if( objetoTela == null ) {
            PedidoEmEdicao.getInstance().setCodDivisaoVendas( null );
            return;
        }
        
        // Only the division code is stored on the order, not the object.
        PedidoEmEdicao.getInstance().setCodDivisaoVendas( objetoTela.getCodigo() );
        
        btnCodDivisaoDeVendas.setText( String.valueOf( objetoTela.getCodigo() ) );
        btnDescDivisaoVendas.setText( objetoTela.getCodigoAndDescricao() );
        
        recalcularItensDoPedido();
        
        executarAoFinalizarSelecaoCampo(CampoPedido.DIVISAO_VENDAS);
    }
    
    
    
    private void onSelecionadoTipoDesconto( Intent data )
    {
        try{
            int idTipoDesconto = data.getIntExtra("idTipoDesconto",-1);
            if( idTipoDesconto == -1 ) return;
            
            TipoDesconto objetoTela = CustomRealmQuerys.copiarPrimeiroByColunaValor( TipoDesconto.class, "idTipoDesconto", idTipoDesconto );
            // Unlike freight and division, an unknown discount id leaves the previous discount
            // type in place.
            if( objetoTela == null ) return;
            
            PedidoEmEdicao.getInstance().setTipoDesconto( objetoTela );
            // This passes false, while the client and order type changes pass whether the value
            // actually changed.
            recalcularItensDoPedido(false);
            
            btnCodTipoDesconto.setText( String.valueOf( objetoTela.getCodTipoDesconto() ) );
            btnDescTipoDesconto.setText( objetoTela.getCodigoAndDescricao() );
            
            executarAoFinalizarSelecaoCampo(CampoPedido.TIPO_DESCONTO);
        } catch (Exception e) {
            // Errors are shown in an alert rather than thrown to the caller.
            MetodosBaseActivity.ExibeExceptionAlert(this, e);
        }
    }
    
    
    
    /** Atualiza o cliente do pedido após a sincronização e, se a sincronização falhou e era obrigatória, encerra a tela. */
    private void onSincronizouAntesEmitirPedido(Intent data, int requestCodeRetorno)
    {
        // Neste momento o cliente não esta atualizado, pois ao sincronizar não damos refresh no objeto.
        // Então precisamos consultar o cliente do banco e passar o mesmo para atualizar o cliente
        Cliente clienteAtualizado = PedidoEmEdicao.getInstance().getCliente();
        // The client is only reloaded when it has a uniqueId; otherwise the order keeps its
        // current object.
        if( clienteAtualizado != null && Util.isNotEmpty( clienteAtualizado.getUniqueId() ) ) {
            clienteAtualizado = ClienteDAO.getInstance().FindOneByUniqueId( clienteAtualizado.getUniqueId() );
            if(clienteAtualizado != null) {
                // Reloading goes through onSelecionadoCliente, so all client rules and the product
                // check run again.
                onSelecionadoCliente(clienteAtualizado);
            }
        }
        
        // Missing data or a missing extra counts as success; only an explicit false takes the
        // failure path.
        boolean sincronizouComSucesso = data != null ? data.getBooleanExtra( "SUCESSO", true ) : true;
        
        // Se sincronizou sem sucesso, devemos verificar se a sincronização é obrigatória para cada caso
        if( !sincronizouComSucesso ) {
            // Para este retorno a sincronização é obrigatória: exibe a mensagem e fecha a tela
            if( requestCodeRetorno == 2 ) {
                Toast.makeText( this, getString(R.string.configuracao_sincronizacao_obrigatoria), Toast.LENGTH_LONG ).show();
                finish();
            }
            
            return;
        }
        
    }
    
    
    
    
    /** Faz a seleção do pedido principal */
    private void onSelecionarListagemPedido( Intent data )
    {
        String uniqueIDPedido = data.getStringExtra( "uniqueIDPedido" );
        final Pedido pedido = PedidoDAO.getInstance().FindOneByUniqueID( uniqueIDPedido );
        
        // The tag is set even when no order is found, which clears the previous tag while the old
        // description text stays.
        btnDescPedidoPrincipal.setTag( pedido );
        if( pedido != null ) {
            btnDescPedidoPrincipal.setText( pedido.obterDescricaoPedido() );
        }
    }
    
    
    
    
    
    private void onSelecionadaCondicaoDePagamento(Intent data )
    {
        String codigo = data.getStringExtra( "codigo" );
        // The lookup result is passed as is, including when no record matches the code.
        preencherLinearCondicaoPagamento( CondicaoPagamentoDAO.getInstance().FindOneByCodigo( codigo ) );
    }
    
    
    
    
    private void onSelecionadaFormaDePagamento(Intent data )
    {
        String codigo = data.getStringExtra( "codigo" );
        preencherLinearFormaPagamento( FormaPagamentoDAO.getInstance().FindOneByCodigo( codigo ) );
    }
    
    
    
    
    private void onSelecionarEnderecoEntrega(final Intent data )
    {
        final String uniqueId = data.getStringExtra("idEnderecoEntrega");
        // A missing or empty id leaves the address untouched.
        if( Util.isEmpty( uniqueId ) ) return;
        
        EnderecoEntrega objetoTela = EnderecoEntrega.copiarByUniqueId( uniqueId );
        preencherEnderecoEntrega( objetoTela );
    }
    
    
    
    
    
    /**
     * The code buttons hold the address uniqueId, which the fill methods write, so their text is
     * read back here as the lookup key. Nothing is checked when no branch is set. Only the text is
     * cleared, not the tags.
     */
    void _verificaEnderecosPorFilialSelecionado(){
    
        if (PedidoEmEdicao.getInstance().getCodFilialUnidade() != null )
        {
            EnderecoEntrega objEnderecoEntrega     = EnderecoEntrega.copiarByUniqueId( btnCodEnderecoEntrega.getText().toString()     );
            EnderecoEntrega objEnderecoFaturamento = EnderecoEntrega.copiarByUniqueId( btnCodEnderecoFaturamento.getText().toString() );
            EnderecoEntrega objEnderecoCobranca    = EnderecoEntrega.copiarByUniqueId( btnCodEnderecoCobranca.getText().toString()    );
            
            if ( isEnderecoInvalidoParaFilialSelecionada( objEnderecoEntrega ) )
            {
                btnCodEnderecoEntrega.setText( "" );
                btnDescEnderecoEntrega.setText( "" );
            }
            if ( isEnderecoInvalidoParaFilialSelecionada( objEnderecoFaturamento ) )
            {
                btnCodEnderecoFaturamento.setText( "" );
                btnDescEnderecoFaturamento.setText( "" );
            }
            if ( isEnderecoInvalidoParaFilialSelecionada( objEnderecoCobranca ) )
            {
                btnCodEnderecoCobranca.setText( "" );
                btnDescEnderecoCobranca.setText( "" );
            }
        }
    }
    
    
    
    private boolean isEnderecoInvalidoParaFilialSelecionada( EnderecoEntrega objetoTela )
    {
        // A null address counts as valid, so an empty field is never cleared here.
        if( objetoTela == null ) return false;
        // considera um endereço válido para um cliente se não possuir filiais relacionadas
        if( Util.isEmpty( objetoTela.getFiliaisRelacionadas() ) ) { return false;}
        // será inválido se não usar a filial selecionada
        return !objetoTela.obterCodFiliaisRelacionadas().contains( PedidoEmEdicao.getInstance().getCodFilialUnidade() );
    }
    
    
    
    
    private void preencherEnderecoEntrega( EnderecoEntrega objetoTela )
    {
        if( objetoTela == null ) return;
        
        // The coordinate check applies only to the delivery address. On failure, the delivery text
        // and tag are both cleared.
        if( Util.getVendedorLogado().validarCoordenadasDoEnderecoNoPedido() && !Util.isLatLngValida( objetoTela.getLatitude(), objetoTela.getLongitude() ) ) {
            MyToast.longoComFundoPreto( getString( R.string.endereco_nao_utilizado_pedido_sem_lat_lng ), Gravity.BOTTOM );
            btnDescEnderecoEntrega.setText( "" );
            btnCodEnderecoEntrega.setText( "" );
            btnCodEnderecoEntrega.setTag( null );
            return;
        }
        
        // An address rejected for the selected branch is ignored silently and the previous
        // selection stays.
        if( isEnderecoInvalidoParaFilialSelecionada( objetoTela ) ) return;
        
        // The uniqueId stored here is what _verificaEnderecosPorFilialSelecionado looks up later.
        btnCodEnderecoEntrega.setText( String.valueOf( objetoTela.getUniqueId() ) );
        btnDescEnderecoEntrega.setText( objetoTela.obterDescricaoExibicao() );
    }
    
    
    
    
    
    private void onSelecionarEnderecoCobranca(final Intent data )
    {
        final String uniqueId = data.getStringExtra("idEnderecoEntrega");
        if( Util.isEmpty( uniqueId ) ) return;
        
        EnderecoEntrega objetoTela = EnderecoEntrega.copiarByUniqueId( uniqueId );
        preencherEnderecoCobranca( objetoTela );
    }
    
    
    
    private void preencherEnderecoCobranca( EnderecoEntrega objetoTela )
    {
        if( objetoTela == null ) return;
        
        // A branch mismatch leaves the previous collection address as it was.
        if( isEnderecoInvalidoParaFilialSelecionada( objetoTela ) ) return;
        
        btnCodEnderecoCobranca.setText( String.valueOf( objetoTela.getUniqueId() ) );
        
        if (Util.isEmpty(String.valueOf(objetoTela.getDescricao()))){
            btnDescEnderecoCobranca.setText( String.valueOf( objetoTela.getRua() ));
        }else{
            btnDescEnderecoCobranca.setText( String.valueOf( objetoTela.getDescricao() ) );
        }
    }
    
    
    
    
    
    private void onSelecionarEnderecoFaturamento(final Intent data )
    {
        final String uniqueId = data.getStringExtra("idEnderecoEntrega");
        if( Util.isEmpty( uniqueId ) ) return;
        
        EnderecoEntrega objetoTela = EnderecoEntrega.copiarByUniqueId( uniqueId );
        preencherEnderecoFaturamento( objetoTela );
    }
    
    
    private void preencherEnderecoFaturamento( EnderecoEntrega objetoTela )
    {
        if( objetoTela == null ) return;
        // A branch mismatch leaves the previous billing address as it was.
        if( isEnderecoInvalidoParaFilialSelecionada( objetoTela ) ) return;
        
        btnCodEnderecoFaturamento.setText( String.valueOf( objetoTela.getUniqueId() ) );
        
        if (Util.isEmpty(String.valueOf(objetoTela.getDescricao()))){
            btnDescEnderecoFaturamento.setText( String.valueOf( objetoTela.getRua() ));
        }else{
            btnDescEnderecoFaturamento.setText( String.valueOf( objetoTela.getDescricao() ) );
        }
    }
    
    
    
    
    private void onSelecionadoSegmento( Intent data )
    {
        try{
            // The segment is stored only in the success callback. If the product check fails, the
            // order keeps its old segment and a cancel toast is shown.
            new VerificacaoProdutosAlteracaoCenario()
                .setContext( this )
                .setTipoAlteracao( getString( R.string.o_cliente ))
                .setExecutarValidacaoFalha( () -> Mensagem.exibeToastLong( this, RString.obter( R.string.operacao_cancelada ) ) )
                .setExecutarValidacaoSucesso( () -> {
                    try{
                        // Adiciona segmento selecionado
                        String codigoSegmento = data.getStringExtra("codigo");
                        // The code is stored before the lookup, so it stays on the order even when
                        // no Segmento matches and the buttons are not updated.
                        PedidoEmEdicao.getInstance().setCodSegmento(codigoSegmento);
                        
                        if (!PedidoEmEdicao.getInstance().getCodSegmento().isEmpty()){
                            Segmento obj = Segmento.obterPeloCodigo(PedidoEmEdicao.getInstance().getCodSegmento() );
                            
                            if (obj != null ) {
                                btnCodSegmento.setText( obj.getCodSegmento() );
                                btnDescSegmento.setText( obj.getCodigoAndDescricao() );
                            }
                        }
                        
                        executarAoFinalizarSelecaoCampo(CampoPedido.SEGMENTO);
                    } catch (Exception e) {
                        ExibeExceptionAlert(e);
                    }
                }).executar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }
    
    
    
    
    
    
    
    private void onCapturarPosicaoGeografica() throws Exception
    {
        boolean isGPSEnable = InfoAparelho.isGPSAtivo(this);
        // With GPS off, the user is asked to enable it and neither the order type dialog nor the
        // position search starts.
        if (!isGPSEnable)
        {
            Util.SolicitarAtivacaoGPS(this, getString(R.string.Emissao_do_Pedido));
            return;
        }
        
        // The order type dialog is opened before the position search begins.
        exibirDialogTipoPedido();
        BuscarPosicaoGeografica();
    }
    
    
    
    
    
    private void verificaSelecaodoClienteByUniqueId( String uniqueId )
    {
        // The client may be null here; the use case receives it as found.
        final Cliente objetoTela = ClienteDAO.getInstance().FindOneByUniqueId( uniqueId );
        new UcAbreCadClienteSeAtualizacaoCadastralNecessaria()
            .setActivity(this)
            .setCliente( objetoTela )
            .setConfigTipoPedido( PedidoEmEdicao.getInstance().getConfigTipoPedido() )
            .setOnExecutarSeNaoPrecisar( () -> onSelecionadoCliente( objetoTela ) )
            .executar();
    }
    
    
    
    
    private void onSelecionadoCliente( Cliente objetoTela )
    {
        try{
            new VerificacaoProdutosAlteracaoCenario()
                .setContext( this )
                .setTipoAlteracao( getString( R.string.o_cliente ))
                .setExecutarValidacaoFalha( () -> Mensagem.exibeToastLong( this, RString.obter( R.string.operacao_cancelada ) ) )
                .setExecutarValidacaoSucesso( () -> {
                    try{
                        repassarRegrasDoCliente( objetoTela );
                        exibirDatasPrevisaoEntrega();
                        definirObrigatoriedadeCampoOrdemDeCompra();
                        
                        PedidoEmEdicao.getInstance().setRecriarTabelasCodProdutosTemp(true);
                        
                        executarAoFinalizarSelecaoCampo( CampoPedido.CLIENTE );
                    } catch (Exception e) {
                        ExibeExceptionAlert(e);
                    }
                }).executar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }
    
    
    
    
    
    private void repassarRegrasDoCliente( Cliente objetoTela )
        throws Exception
    {
        // This must be computed before setClienteDoPedido replaces the current client on the
        // order.
        boolean trocouDeCliente = trocouDeCliente( objetoTela );
        
        PedidoEmEdicao.getInstance().setClienteDoPedido( objetoTela );
        
        validarClienteNovoSemCpfCnpj();
        
        this.verificarPermissaoEmissaoPedidoClienteInativo();
        this.verificarPermissaoEmissaoPedidoClienteComPendencias();
        verificarClienteBloqueado();
        verificarSeClienteEstaNumaRotaAtiva();
        ajustarBtnClienteDeAcordoComCliente();
        ajustarTipoPedidoDeAcordoComCliente();
        ajustarFilialDeAcordoComCliente();
        ajustarListaPrecoDeAcordoComCliente();
        // Payment condition and form are read from the client just stored on the order.
        preencherLinearCondicaoPagamento       (PedidoEmEdicao.getInstance().getCliente().getCondicaoPagamento());
        preencherLinearFormaPagamento          (PedidoEmEdicao.getInstance().getCliente().getFormaPagamento()   );
        ajustarTransportadoraDeAcordoComCliente();
        ajustarRedespachoDeAcordoComCliente();

        // limpa a seleção de segmento ao alterar o cliente
        limparBtnSegmento();
        
        // This runs after ajustarFilialDeAcordoComCliente because the address suggestion filters
        // by the order's branch.
        ajustarCamposEndereco(trocouDeCliente);
        atualizarLimiteDeCredito();
        iniciarTaskSugestaoPreco();
        verificarModuloPedidoPrincipal();
        
        // A full recalculation is requested only when the client actually changed.
        recalcularItensDoPedido(trocouDeCliente);
        abrirMetas();
        
        ajustarBloqueioDosCampos();
        
        PedidoEmEdicao.getInstance().getCliente().abreObservacaoIntegracaoClienteSeNecessario( this );
        
        atualizarEstoqueReservado();
        atualizarPoliticasFrete();
    }
    
    
    
    
    /** Irá setar os enderecos do cliente para os botoes da tela de pedido de acordo com as regras da configuracao do pedido */
    private void ajustarCamposEndereco( boolean trocouDeCliente )
    {
        try {
            // try-with-resources closes the Realm. copyFromRealm gives an unmanaged copy, which is
            // what the fill methods receive.
            try(Realm realm = RealmUtils.getRealm()){
                
                // Quando não tem nenhum endereço na tela, não precisamos fazer nada.
                if(trocouDeCliente) limparCamposEndereco();
                // Addresses are cleared on a client change even when no address button is visible.
                if( naoUtilizaEnderecosNoPedido() ) return;
    
                // Depende da configuração estabelecida
                int tipo = ConfiguracoesAdicionais.selecionarEnderecosAutomaticamente();
                // With NAO_SUGERIR, any existing or cleared fields are left as they are.
                if (tipo == ConfiguracoesAdicionais.COMP_ENDERECO_NAO_SUGERIR) return;
    
    
                RealmResults<EnderecoEntrega> resultados = EnderecoEntrega.listarAtivosDoIdClienteComFiltroParaValidacoes(
                        realm, new FiltroEnderecoEntrega()
                                         .setFiltroDigitado( "" )
                                         .setCodVendedor( Util.getVendedorSelecionado().getCodigo() )
                                         .setCodFilial( PedidoEmEdicao.getInstance().getCodFilialUnidade() )
                                         .setUniqueIdCliente( PedidoEmEdicao.getInstance().getCliente().getUniqueId() )
                );
                // If the client has no active address for this seller and branch, nothing is
                // filled.
                if( resultados.isEmpty() ) return;
    
                EnderecoEntrega endereco = null;
                if (tipo == ConfiguracoesAdicionais.COMP_ENDERECO_SUGERIR_PRIMEIRO){
                    endereco = realm.copyFromRealm(resultados.first());
                } else if (tipo == ConfiguracoesAdicionais.COMP_ENDERECO_SUGERIR_UNICO && resultados.size() == 1){
                    endereco = realm.copyFromRealm(resultados.first());
                } else return;
                
                // Antes de atualizar, devemos assegurar que o texto está vazio, assim se selecionou alguém em específico não faremos nada.
                if(btnDescEnderecoEntrega.getVisibility() == View.VISIBLE && btnDescEnderecoEntrega.getText() == ""){
                    preencherEnderecoEntrega(endereco);
                }
                
                if(btnDescEnderecoFaturamento.getVisibility() == View.VISIBLE && btnDescEnderecoFaturamento.getText() == ""){
                    preencherEnderecoFaturamento(endereco);
                }
                
                if(btnDescEnderecoCobranca.getVisibility() == View.VISIBLE && btnDescEnderecoCobranca.getText() == ""){
                    preencherEnderecoCobranca(endereco);
                }
            }
        } catch (Exception e) {
            // Errors are only logged, and fields filled before the failure stay filled.
            MyException.capturarException(e);
        }
    }
    
    
    
    /** Verifica se algum dos botões de endereço esta visível, se não estiver então não há necessidade de processar nada. */
    private boolean naoUtilizaEnderecosNoPedido(){
    
        // Returns true only when all three address description buttons are hidden.
        return !((btnDescEnderecoEntrega.getVisibility() == View.VISIBLE) 	||
                 (btnDescEnderecoFaturamento.getVisibility() == View.VISIBLE)||
                 (btnDescEnderecoCobranca.getVisibility() == View.VISIBLE ));
        
    }
    
    
    
    
    
    private void verificarSelecaoDoTipoPedido(Intent data )
    {
        // A picker closed without a result delivers null data, and nothing changes.
        if( data == null ) return;
    
        ConfigTipoPedido configTipoPedido = (ConfigTipoPedido) data.getSerializableExtra ("tipoPedido"); //Obtendo Tipo de Pedido Selecionado
        if( configTipoPedido == null ) return;
        
        // The client update use case runs first. The order type is applied only through the
        // callback when no update is needed.
        new UcAbreCadClienteSeAtualizacaoCadastralNecessaria()
            .setActivity(this)
            .setCliente( PedidoEmEdicao.getInstance().getCliente() )
            .setConfigTipoPedido( configTipoPedido )
            .setOnExecutarSeNaoPrecisar( () -> onSelecionadoTipoPedido(configTipoPedido) )
            .executar();
    }
    
    
    
    private void onSelecionadoTipoPedido(ConfigTipoPedido configTipoPedido)
    {
        try{
            // This is computed before preencherLinearConfigTipoPedido applies the new type, so it
            // compares against the old one.
            boolean trocouDeTipoDePedido = trocouDeTipoDePedido(configTipoPedido);
            
            if( trocouDeTipoDePedido ) {
                // The flag is set before the product check, so it stays set even when the user
                // cancels.
                PedidoEmEdicao.getInstance().setRecriarTabelasCodProdutosTemp( true );
            }
            
            new VerificacaoProdutosAlteracaoCenario()
                .setContext( this )
                .setTipoAlteracao( getString( R.string.TipoPedido ))
                .setExecutarValidacaoFalha( () -> Mensagem.exibeToastLong( this, RString.obter( R.string.opera_o_cancelada ) ) )
                .setExecutarValidacaoSucesso( () -> {
                    try{
                        preencherLinearConfigTipoPedido( configTipoPedido );
                        ajustarListaPrecoAposTrocarTipoPedido();
                        verificarModuloPedidoPrincipal();
                        preencherLinearCondicaoPagamento( PedidoEmEdicao.getInstance().getCondicaoPagamento() );
                        atualizarLimiteDeCredito();
                        // A full recalculation is requested only when the order type actually
                        // changed.
                        recalcularItensDoPedido( trocouDeTipoDePedido );
                        definirPrevisaoEntregaSugeridaPorTipoPedido();
                        exibirDatasPrevisaoEntrega();
                        definirObrigatoriedadeCampoOrdemDeCompra();
                        definirObrigatoriedadeCampoFilial();
                        
                        executarAoFinalizarSelecaoCampo( CampoPedido.TIPO_PEDIDO );
                    } catch (Exception e) {
                        ExibeExceptionAlert(e);
                    }
                }).executar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }
}
