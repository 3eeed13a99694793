package br.com.fennofen.demander.aplicacao.activities;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MyTabActivity;
import br.com.fennofen.demander.aplicacao.holder.PedidoCadDadosHolder;
import br.com.fennofen.demander.aplicacao.tasks.RecalculoItensDoPedidoTask;
import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.dominio.realm.model.PoliticaFrete;
import br.com.fennofen.demander.dominio.sqlite.DAO.ConfigTipoPedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.FilialUnidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ListaPrecoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.MetaAcompanhamentoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.TransportadoraDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.CondicaoPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;
import br.com.fennofen.demander.dominio.sqlite.model.FormaPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPreco;
import br.com.fennofen.demander.dominio.sqlite.model.ObrigatoriedadeCampo;
import br.com.fennofen.demander.dominio.sqlite.model.Transportadora;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.interfaces.IHandlerCondicaoFormaPagamento;
import br.com.fennofen.demander.infraestrutura.util.DataUtils;
import br.com.fennofen.demander.infraestrutura.util.Mensagem;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.estoque.CtrlSaldoEstoque;
import br.com.fennofen.demander.negocio.itempedido.calculo.UcAtualizaValorRedespachoUnitarioItemPedido;
import br.com.fennofen.demander.negocio.itempedido.calculo.UcRecalculaReteioDoFreteNosItensPedido;
import br.com.fennofen.demander.negocio.pedido.CampoPedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedido.cadastro.ExibicaoBtnCondicaoPagamento;
import br.com.fennofen.demander.negocio.pedido.cadastro.ExibicaoBtnFormaPagamento;
import br.com.fennofen.demander.negocio.pedido.validacao.alteracao_cenario.VerificacaoProdutosAlteracaoCenario;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyDateBox;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.ViewUtils;
import java.util.Date;
import java.util.List;

public class actPedidoCad extends MyTabActivity implements View.OnClickListener
{
	private MyButton btnCodCliente, btnDescCliente, btnDescTransportadora;
	private MyButton btnDescRedespacho;
	private TextView tvRedespacho;
	private MyDoubleEditText edtValorFrete;

	// campos para controlar o limite de credito
	private TextView tvLimiteDeCredito;
	private ImageView imgLimiteDeCredito;
	private TextView tvDataMinMax;
	private PedidoCadDadosHolder holder;
	private MyDateBox edtPrevisaoEntrega;

	private final IHandlerCondicaoFormaPagamento iCondicaoFormaPagamento;
	/**
	 * The policy last applied to this screen. It is kept apart from the order's current policy so
	 * a policy change can be detected.
	 */
	private PoliticaFrete politicaFreteAnterior;

	void definirPrevisaoEntregaSugeridaPorTipoPedido()
	{
		if( PedidoEmEdicao.getInstance().getConfigTipoPedido() == null || ! PedidoEmEdicao.getInstance().getConfigTipoPedido().sugerirPrazoEntrega() )
			return;

		// Counts business days from today, not calendar days.
		Date dataSugerida = DataUtils.somarDiasUteis( Data.Hoje(), PedidoEmEdicao.getInstance().getConfigTipoPedido().getPrazoEntregaDefault() );
		edtPrevisaoEntrega.setText( Data.DateToStr( dataSugerida ) );
	}

	private void exibirDatasPrevisaoEntrega()
	{
		//Exibe o intervalo de prazo de entrega do tipo de pedido, quando houver
				if( edtPrevisaoEntrega.getVisibility() == View.GONE || PedidoEmEdicao.getInstance().isEdicaoBloqueada() ) return;

				ConfigTipoPedido configTipoPedido = PedidoEmEdicao.getInstance().getConfigTipoPedido();

				if( configTipoPedido == null ) return;

				if( configTipoPedido.temIntervaloEntregaValido() )
				{
					String textoMsg = "";
					String prazoMin = "Min: D+" + configTipoPedido.getPrazoMinimoEntrega();
					// A maximum of 0 means no upper bound is shown. Example: minimum 2 and maximum
					// 5 give "Min: D+2, Max: D+5"; minimum 2 and maximum 0 give "Min: D+2".
					String prazoMax = (configTipoPedido.getPrazoMaximoEntrega() != 0) ? ", Max: D+" + configTipoPedido.getPrazoMaximoEntrega() : "";
					textoMsg += prazoMin + prazoMax;

					tvDataMinMax.setText( textoMsg );
					tvDataMinMax.setVisibility( View.VISIBLE );
				}
				else
				{
					tvDataMinMax.setVisibility( View.GONE );
				}
	} // fim exibirDatasPrevisaoEntrega

	/**
	 * Atualiza o texto do botão que representa o TipoPedido
	 * e define o TipoPedido no PedidoEmEdicao.
	 *
	 * @param configTipoPedido tipo de pedido a exibir, ou null para limpar o campo
	 */
	private void preencherLinearConfigTipoPedido( ConfigTipoPedido configTipoPedido )
	{
		// Clearing the type skips validation, delivery suggestion, auxiliary tabs and stock
		// reservation.
		if( configTipoPedido == null )
		{
			holder.btnTipoPedido.setText( "" );
			holder.btnTipoPedido.setTag( null );
			PedidoEmEdicao.getInstance().setConfigTipoPedido( null );

			return;
		} //fim if

		holder.btnTipoPedido.setText( configTipoPedido.getCodigoAndDescricao() );
		holder.btnTipoPedido.setTag( configTipoPedido );
		PedidoEmEdicao.getInstance().setConfigTipoPedido( configTipoPedido );

		validarCenarioDeDados( TipoSelecaoDados.SELECIONOU_TIPO_PEDIDO );

		//sugerir o prazoEntrega
		definirPrevisaoEntregaSugeridaPorTipoPedido();

		//atualizar as abas de campos auxiliares
		atualizarAbaCamposAuxiliaresFlutter();

		atualizarEstoqueReservado();
	} // fim preencherLinearConfigTipoPedido

	/**
	 * Atualiza o btnCodCliente de acordo com o cliente setado no pedido
	 */
	private void ajustarBtnClienteDeAcordoComCliente()
	{
		btnCodCliente.setText( PedidoEmEdicao.getInstance().getCliente().getCodigo() );
		btnCodCliente.setTag( PedidoEmEdicao.getInstance().getCliente() );
		btnDescCliente.setEnabled(!this.getIntent().getBooleanExtra("bloqueiaBotaoCliente",false));
		btnDescCliente.setText( PedidoEmEdicao.getInstance().getCliente().getDescricaoComCodigoParaExibirNosBotoes() );
	} //fim ajustarBtnClienteDeAcordoComCliente

	/**
	 * Recalcula os valores de todos os itens do pedido.
	 */
	public void recalcularItensDoPedido()
	{
		recalcularItensDoPedido( false );
	} //fim recalcularItensDoPedido

	public void recalcularItensDoPedido( boolean recarregarLPP )
	{
		try
		{
			// An order without items has nothing to recalculate, and the screen is not read into
			// the order.
			if( ! PedidoEmEdicao.getInstance().temItensAdicionado() ) return;

			// Screen values are copied into the order first, so the freight split and the
			// recalculation work on current data.
			extrairPedidoDaTela();

			//recalcula o rateio do frete antes de recalcular os itens
			ratearValorDoFreteNosItens();

			new RecalculoItensDoPedidoTask()
					.setContext( this )
					.setActivity( this )
					.recarregarLPP( recarregarLPP )
					.comExecutarAoFinalizar(
							() -> {

								atualizarAbaItens();
								setPrecisaAtualizarResumo();

								preencherValorFreteSugerido();

							} )
					.execute();
		}
		catch( Exception e )
		{
			MyException.capturarException( e );
		}
	} //fim recalcularItensDoPedido

	/**
	 * Opens only when the setting is on, a client other than code "0" is set, and at least one
	 * goal exists for it.
	 */
	private void abrirMetas()
	{
		if( ConfiguracoesAdicionais.isExibirMetaClienteEmissaoPedido() )
		{
			if( PedidoEmEdicao.getInstance().getCliente() != null && ! PedidoEmEdicao.getInstance().getCliente().getCodigo().equals( "0" ) )
			{
				if( MetaAcompanhamentoDAO.getInstance().obterListaParaUmGrafico( PedidoEmEdicao.getInstance().getCliente().getCodigo() ).size() > 0 )
				{
					Intent intentMetaCliente = new Intent( this, actListaMetaCliente.class );
					intentMetaCliente.putExtra( "COD_CLIENTE", PedidoEmEdicao.getInstance().getCliente().getCodigo() );

					startActivity( intentMetaCliente );
				}
			}
		}
	}

	private void ratearValorDoFreteNosItens()
	{
		UcRecalculaReteioDoFreteNosItensPedido recalculaReteioDoFreteItensPedido = new UcRecalculaReteioDoFreteNosItensPedido();

		recalculaReteioDoFreteItensPedido
				.setValorFrete( edtValorFrete.getValue() )
				.setItensDoPedido( PedidoEmEdicao.getInstance().getItensDoPedido() )
				.executar();

	} //fim ratearValorDoFreteNosItens


	private void atualizarValorUnitarioRedespachoNosItens( ListaPreco listaDePreco )
	{
		new UcAtualizaValorRedespachoUnitarioItemPedido()
				.setItensDoPedido( PedidoEmEdicao.getInstance().getItensDoPedido() )
				.setListaPreco( listaDePreco )
				.executar();

	}

	/**
	 * Atualiza o 'linearCondicaoPagamento' de acordo com a condicao de pagamento
	 *
	 * @param condicaoPagamento condicao de pagamento a exibir
	 */
	private void preencherLinearCondicaoPagamento( CondicaoPagamento condicaoPagamento )
	{
		try
		{
			new ExibicaoBtnCondicaoPagamento()
					.setActivity( this )
					.setCondicaoPagamento( condicaoPagamento )
					.setAoAlterarDados( this::recalcularItensDoPedido )
					.setiCondicaoFormaPagamento( iCondicaoFormaPagamento )
					.executar();

			// The credit limit is refreshed before validation, since the payment change can alter
			// it.
			atualizarLimiteDeCredito();
			validarCenarioDeDados( TipoSelecaoDados.SELECIONOU_CONDICAO_PAGAMENTO );
			executarAoFinalizarSelecaoCampo( CampoPedido.CONDICAO_PAGAMENTO );

		}
		catch( Exception e )
		{
			ExibeExceptionAlert( e );
		}

	} //fim preencherLinearCondicaoPagamento

	private void preencherLinearFormaPagamento( FormaPagamento formaPagamento )
	{
		try
		{
			new ExibicaoBtnFormaPagamento()
					.setActivity( this )
					.setAoAlterarDados( this::recalcularItensDoPedido )
					.setFormaPagamento( formaPagamento )
					.setiCondicaoFormaPagamento( iCondicaoFormaPagamento )
					.executar();

			atualizarLimiteDeCredito();
			validarCenarioDeDados( TipoSelecaoDados.SELECIONOU_FORMA_PAGAMENTO );
			executarAoFinalizarSelecaoCampo( CampoPedido.FORMA_PAGAMENTO );

		}
		catch( Exception e )
		{
			ExibeExceptionAlert( e );
		}
	} //fim preencherLinearFormaPagamento

	private void atualizarLimiteDeCredito()
	{
		try
		{
			extrairPedidoDaTela();
			PedidoEmEdicao.getInstance().inicializarLimiteDeCredito( tvLimiteDeCredito, imgLimiteDeCredito );
			PedidoEmEdicao.getInstance().getValidacaoLimiteDeCredito().atualizarTextview();

		}
		catch( Exception ex )
		{
			// Checked exceptions are rethrown unchecked. The payment callers catch them and show
			// an alert.
			throw new RuntimeException( ex );
		}
	} //fim atualizarLimiteDeCredito

	//region SelecaoFilialUnidade
	private void onSelecionadoFilialUnidade( Intent intent ) throws Exception
	{
		String codigoSelecionado = intent.getStringExtra( "codigo" );
		FilialUnidade filialUnidadeSelecionada = FilialUnidadeDAO.getInstance().FindOneByCodigo( codigoSelecionado );

		if( filialUnidadeSelecionada == null ) return;

		// Captured here, before the success callback applies the new branch, so it reflects the
		// state prior to the change. It decides whether recalculation reloads LPP.
		boolean trocouDeFilial = trocouDeFilialUnidade( filialUnidadeSelecionada );

		//verifica os produtos do pedido antes de aplicar a troca de filial
		( new VerificacaoProdutosAlteracaoCenario() )
				.setContext( this )
				.setTipoAlteracao( getString( R.string.a_filial ) )
				.setExecutarValidacaoFalha( () -> Mensagem.exibeToastLong( this, RString.obter( R.string.operacao_cancelada ) ) )
				.setExecutarValidacaoSucesso( () -> {
					try
					{
						preencherLinearFilialUnidade( filialUnidadeSelecionada );
						recalcularItensDoPedido( trocouDeFilial );
						ajustarCamposEndereco( false );
										//verifica se a filial unidade selecionada possui endereço
										_verificaEnderecosPorFilialSelecionado();
						PedidoEmEdicao.getInstance().setRecriarTabelasCodProdutosTemp( true );
						// Policies are refreshed after the branch is applied, because the lookup
						// key includes the order's branch code.
						atualizarPoliticasFrete();

						executarAoFinalizarSelecaoCampo( CampoPedido.FILIAL );

					}
					catch( Exception ex )
					{
						ExibeExceptionAlert( ex );
					}
				} )
				.executar();
	} //fim onSelecionadoFilialUnidade

	private void atualizarEstoqueReservado()
	{
		CtrlSaldoEstoque.getInstance().calcularEstoqueReservado(
				PedidoEmEdicao.getInstance().getCodFilialUnidade(),
				PedidoEmEdicao.getInstance().getConfigTipoPedido(),
				PedidoEmEdicao.getInstance().getUniqueIdPedido() );

	} //fim atualizarEstoqueReservado

	private void atualizarPoliticasFrete()
	{
		PedidoEmEdicao pedido = PedidoEmEdicao.getInstance();

		PoliticaFrete politicaFreteAnterior = pedido.getPoliticaFrete();

		// With no freight type there is no policy to look up. The policy is cleared, and the
		// screen and the previous policy are reset along with it.
		if( pedido.getTipoFrete() == null )
		{
			pedido.setPoliticaFrete( null );
			ajustarCenarioParaPoliticaFrete();
			this.politicaFreteAnterior = null;

			return;
		} //fim if

		PoliticaFrete politicaFreteObtidada = PoliticaFrete.obterPoliticaFrete(
				pedido.getCodFilialUnidade(),
				obterCodRegiaoDoCliente(),
				String.valueOf( pedido.getTipoFrete().getCodigo() ) );

		pedido.setPoliticaFrete( politicaFreteObtidada );
		// The previous policy is stored just before adjusting the screen so that trocarValorFrete
		// compares the old minimum with the new one. It is then replaced by the new policy, so the
		// next change compares against this one. Reversing these two assignments would compare a
		// policy with itself and never update the freight value.
		this.politicaFreteAnterior = politicaFreteAnterior;
		ajustarCenarioParaPoliticaFrete();
		this.politicaFreteAnterior = politicaFreteObtidada;
	} //fim atualizarPoliticasFrete

	private String obterCodRegiaoDoCliente()
	{
		Cliente cliente = PedidoEmEdicao.getInstance().getCliente();

		if( cliente == null || Util.isEmpty( cliente.getCodRegiao() ) ) return null;

		try
		{
			String codRegiao = cliente.getCodRegiao();

			return codRegiao;

		}
		catch( NumberFormatException e )
		{
			return null;
		} //fim catch
	} //fim obterCodRegiaoDoCliente


	/**
	 * With no policy, the carrier field is unlocked and the redespacho field follows only its
	 * configured requirement. A requirement of 3 also clears its text.
	 */
	public void ajustarCenarioParaPoliticaFrete()
	{
		//se não tem uma politica valida de frete.
		if( PedidoEmEdicao.getInstance().getPoliticaFrete() == null )
		{
			if( this.btnDescTransportadora != null )
			{
				//sem politica de frete, o campo transportadora fica liberado.
				this.btnDescTransportadora.setEnabled( true );
				this.btnDescTransportadora.setClickable( true );
			} //fim if

			//aplica a obrigatoriedade configurada para o campo redespacho.
			this.btnDescRedespacho.setObrigatoriedade(
					ObrigatoriedadeCampo.getObrigatoriedade( this, this.btnDescRedespacho.getName() ),
					this.tvRedespacho );

			//limpa o redespacho conforme a obrigatoriedade configurada.
			if( ObrigatoriedadeCampo.getObrigatoriedade( this, this.btnDescRedespacho.getName() ) == 3 )
			{
				this.btnDescRedespacho.setText( "" );
				this.btnDescRedespacho.setText( "" );

			} //fim if

			return;

		} //fim if

		// The suggested carrier is applied before the field is locked, and the minimum freight is
		// set last.
		aplicarTransportadoraSugeridaDaPoliticaFrete();
		bloquearCampoTransportadoraPorPoliticaFrete();
		ajustarCampoTransportadoraRedespachoParaPoliticaFrete();
		setarValorMinimoFreteNoCampoFrete();
	} //fim ajustarCenarioParaPoliticaFrete

	private void setarValorMinimoFreteNoCampoFrete()
	{
		PoliticaFrete pf = PedidoEmEdicao.getInstance().getPoliticaFrete();

		if( pf != null      &&
				pf.temValorMinimoFrete() &&
				edtValorFrete != null )
		{
			double valorDestaPoliticaFrete = obterValorMinimoFrete( pf );
			double valorAtualFrete = edtValorFrete.getValueAsDouble();
			boolean trocarValor = trocarValorFrete( this.politicaFreteAnterior, pf, valorAtualFrete );

			if( trocarValor )
			{
				// Both the field and the order are updated, so the value survives even without a
				// new extrairPedidoDaTela.
				setarValorFreteNoEdt( valorDestaPoliticaFrete );
				PedidoEmEdicao.getInstance().setValorFrete( valorDestaPoliticaFrete );

			} //fim if
		} //fim if
	} //fim setarValorMinimoFreteNoCampoFrete

	/**
	 * Replaces the freight only when the policy really changed and its minimum differs. It does so
	 * when the new minimum is above the current freight, or when the current freight still equals
	 * the old minimum. Example: old minimum 50, new 80, current 60 gives true. Old minimum 50, new
	 * 30, current 50 gives true. Old minimum 50, new 30, current 70 gives false, so a value typed
	 * by the user is kept.
	 */
	private boolean trocarValorFrete( PoliticaFrete politicaFreteAnterior, PoliticaFrete pf, double valorAtualFrete )
	{
		if( mesmaPoliticaFrete( politicaFreteAnterior, pf ) ) return false;

		double valorMinimoFreteAnterior = obterValorMinimoFrete(politicaFreteAnterior);
		double valorMinimoFreteNovo = obterValorMinimoFrete(pf);

		//valores iguais
		if(Double.compare( valorMinimoFreteAnterior, valorMinimoFreteNovo ) == 0) return false;
		//valor minimo da nova politica maior que o valor atual do frete
		if(valorMinimoFreteNovo > valorAtualFrete ) return true;
		//valor atual igual ao valor minimo da politica anterior
		if(Double.compare( valorAtualFrete, valorMinimoFreteAnterior ) == 0) return true;

		return false;
	}

	/**
	 * A missing policy or a missing minimum counts as 0. With no previous policy, any positive new
	 * minimum is therefore compared against 0.
	 */
	private double obterValorMinimoFrete( PoliticaFrete pf )
	{
		if(pf == null) return 0;

		Double valorMinimoFrete = pf.getValorMinimoFrete();

		if( valorMinimoFrete == null ) return 0;

		return valorMinimoFrete;
	}

	/**
	 * Two nulls, or the same instance, count as the same policy. When both uids are set, only the
	 * uids decide. Otherwise the numeric id is compared.
	 */
	private boolean mesmaPoliticaFrete( PoliticaFrete politicaFreteAnterior, PoliticaFrete pf )
	{
		if(politicaFreteAnterior == pf) return true;
		if(politicaFreteAnterior == null || pf == null) return false;

		if( politicaFreteAnterior.getUid() != null && pf.getUid() != null ) return politicaFreteAnterior.getUid().equals(  pf.getUid() );

		if(politicaFreteAnterior.getIdPoliticaFrete() == pf.getIdPoliticaFrete()) return true;

		return false;
	}

	/**
	 * Requires a non-null policy on the order. It is only called after that check in
	 * ajustarCenarioParaPoliticaFrete. An empty carrier code, or a code not found, keeps the
	 * current carrier.
	 */
	private void aplicarTransportadoraSugeridaDaPoliticaFrete()
	{
		String codTransportadora = PedidoEmEdicao.getInstance().getPoliticaFrete().getCodTransportadora();

		if( Util.isEmpty( codTransportadora ) ) return;

		Transportadora transportadora = TransportadoraDAO.getInstance().FindOneByCodigo( codTransportadora );

		if( transportadora == null ) return;

		definirTransportadoraPelaPoliticaFrete( transportadora );
	} //fim aplicarTransportadoraSugeridaDaPoliticaFrete

	private void preencherLinearFilialUnidade( FilialUnidade filialUnidade )
	{
		definirTextBtnFilialUnidade( filialUnidade );
		AjustaListaPrecoPorFilial(filialUnidade.getCodigo());
		ajustarTipoFretePorFilial();

		validarCenarioDeDados( TipoSelecaoDados.SELECIONOU_FILIAL_UNIDADE );

		atualizarEstoqueReservado();
	} //fim preencherLinearFilialUnidade
	//endregion

	private void onSelecionadaListaPreco( Intent intent ) throws Exception
	{
		String codigoSelecionada = intent.getStringExtra( "codigo" );
		ListaPreco listaPrecoSelecionada = ListaPrecoDAO.getInstance().FindOneByCodigo( codigoSelecionada );

		if( listaPrecoSelecionada == null ) return;

		// Captured before preencherBtnListaPreco stores the new list on the order. A later check
		// would no longer see the change.
		boolean trocouDeListaDePreco = trocouDeListaDePreco( listaPrecoSelecionada );

		( new VerificacaoProdutosAlteracaoCenario() )
				.setContext( this )
				.setTipoAlteracao( getString( R.string.a_lista_de_preco ) )
				.setExecutarValidacaoFalha( () -> Mensagem.exibeToastLong( this, RString.obter( R.string.operacao_cancelada ) ) )
				.setExecutarValidacaoSucesso( () -> {
					try
					{
						preencherBtnListaPreco( listaPrecoSelecionada );
						recalcularItensDoPedido( trocouDeListaDePreco ); //vai recalcular todos os itens de acordo com a nova lista de preco
						atualizarValorUnitarioRedespachoNosItens( listaPrecoSelecionada );

						executarAoFinalizarSelecaoCampo( CampoPedido.LISTA_PRECO );
					}
					catch( Exception ex )
					{
						ExibeExceptionAlert( ex );
					}
				} )
				.executar();
	} //fim onSelecionadaListaPreco

	/**
	 * A null list changes nothing. The code and description buttons are optional in the layout.
	 */
	private void preencherBtnListaPreco( ListaPreco listaPrecoSelecionada )
	{
		if( listaPrecoSelecionada == null ) return;

		if( holder.btnCodListaPreco != null )
			holder.btnCodListaPreco.setText( listaPrecoSelecionada.getCodigo() );

		if( holder.btnDescListaPreco != null )
			holder.btnDescListaPreco.setText( listaPrecoSelecionada.getCodigoAndDescricao() );

		preencherTextoSobreBotao( listaPrecoSelecionada );

		PedidoEmEdicao.getInstance().setListaPreco( listaPrecoSelecionada );
		PedidoEmEdicao.getInstance().setAdicionarProdutosNaoEsquecer( true );

		validarCenarioDeDados( TipoSelecaoDados.SELECIONOU_LISTA_PRECO );

	} //fim preencherBtnListaPreco

	/**
	 * Both views are hidden first, so nothing from the previous list stays visible. With a minimum
	 * value and a quantity limit, a link opens a dialog. With only one of them, its text is shown
	 * inline. With neither, both stay hidden.
	 */
	private void preencherTextoSobreBotao( ListaPreco listaPreco )
	{
      	ViewUtils.ocultarView( holder.tvValorMinimoListaPreco );
		ViewUtils.ocultarView( holder.imgOpcoesListaPreco );

		if( listaPreco == null ) return;

		if(Util.isNotEmptyOrZero( listaPreco.getValorMinimoPedido() ) && listaPreco.temLimiteQtdeConfigurado() )
		{
			ViewUtils.preencherTextView( holder.tvValorMinimoListaPreco, RString.obter( R.string.ver_informacoes ) );
			ViewUtils.exibirView( holder.imgOpcoesListaPreco );

			holder.imgOpcoesListaPreco.setOnClickListener( v -> onClickInfoListaPreco( listaPreco ) );

			return;
		}

		if(Util.isNotEmptyOrZero( listaPreco.getValorMinimoPedido() ) )
		{
			String descValorMinimo = obterDescricaoValorMinimo( listaPreco.getValorMinimoPedido() );
			ViewUtils.preencherTextView( holder.tvValorMinimoListaPreco, descValorMinimo );

			return;
		}

		if( listaPreco.temLimiteQtdeConfigurado() )
		{
			ViewUtils.preencherTextView( holder.tvValorMinimoListaPreco, listaPreco.obterDescricaoQtdeMinimaMaxima() );

			return;
		}
	} //fim preencherTextoSobreBotao

	private void onClickInfoListaPreco( ListaPreco lp )
	{
		final String msg = String.format( "%s\n%s", obterDescricaoValorMinimo( lp.getValorMinimoPedido() ),
				lp.obterDescricaoQtdeMinimaMaxima() );

		AlertDialog.Builder builder = new AlertDialog.Builder( holder.imgOpcoesListaPreco.getContext() );

		builder.setMessage( msg );
		builder.setTitle( RString.obter( R.string.informacoes_da_lista_de_preco ) );
		builder.setPositiveButton( RString.obter( R.string.ok ), null );

		builder.create().show();
	} //fim onClickInfoListaPreco

	/**
	 * With no types, validarTiposPedido may raise an alert, and the field is cleared either way. A
	 * single type is always selected. With several, the first one marked isConsideraPedido is
	 * chosen, but only if the order has no type yet. Otherwise nothing changes.
	 */
	private void ajustarCampoTipoPedido()
	{
		List<ConfigTipoPedido> lista = ConfigTipoPedidoDAO.getInstance().listar( "" ).getLista();

		if( lista.isEmpty() )
		{
			try
			{
				ConfigTipoPedidoDAO.getInstance().validarTiposPedido( PedidoEmEdicao.getInstance().getCliente() );
			}
			catch( Exception ex )
			{
				ExibeExceptionAlert( ex );
			}

			preencherLinearConfigTipoPedido( null );
		}
		else if( lista.size() == 1 )
		{
			preencherLinearConfigTipoPedido( lista.get( 0 ) );
		}
		else
		{
			if( PedidoEmEdicao.getInstance().getConfigTipoPedido() == null )
			{
				for( ConfigTipoPedido tipoPedido : lista )
				{
					if( tipoPedido.isConsideraPedido() )
					{
						preencherLinearConfigTipoPedido( tipoPedido );
						return;
					}
				}
			}
		}
	} //fim ajustarCampoTipoPedido

	/**
	 * A single active list is selected automatically, otherwise the choice is left to the user.
	 * The payment term is refilled in both cases.
	 */
	private void AjustarCampoListaPreco()
	{
		// Se existir somente uma ativa, ja deve ser setada.
		if( isQtdeListasPrecoAtivasUm() )
		{
			ListaPreco listaPreco = ListaPrecoDAO.getInstance().FindOne( "ativo", "1" );
			preencherBtnListaPreco( listaPreco );
		}
		else
		{
			// se houver mais de uma ativa, ela deve deixar o usuario escolher.
			limparBtnListaPreco();
		}

		preencherLinearCondicaoPagamento( PedidoEmEdicao.getInstance().getCondicaoPagamento() );
	} //fim AjustarCampoListaPreco

	/**
	 * Auto-fills only when exactly one branch is active. validarFilialUnidade always runs.
	 */
	private void AjustarCampoFilialUnidade()
	{
		if( FilialUnidadeDAO.getInstance().getQtdeFiliaisAtivas() == 1 )
		{
			FilialUnidade filialUnidade = FilialUnidadeDAO.getInstance().FindOne( "ativo", "1" );
			preencherLinearFilialUnidade( filialUnidade );
		} //fim if

		validarFilialUnidade();
	} //fim AjustarCampoFilialUnidade

}
