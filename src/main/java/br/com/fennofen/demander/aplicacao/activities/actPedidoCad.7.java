package br.com.fennofen.demander.aplicacao.activities;
import android.view.View;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MyTabActivity;
import br.com.fennofen.demander.dominio.realm.model.TipoFrete;
import br.com.fennofen.demander.dominio.sqlite.DAO.ConfigTipoPedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.FilialUnidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ListaPrecoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPreco;
import br.com.fennofen.demander.dominio.sqlite.model.ObrigatoriedadeCampo;
import br.com.fennofen.demander.dominio.sqlite.model.Transportadora;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.ListUtils;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoFilialUnidade;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.MyButton;

import io.realm.Realm;
import io.realm.RealmQuery;
import java.util.Iterator;
import java.util.List;

public class actPedidoCad extends MyTabActivity implements View.OnClickListener {

    private MyButton btnDescTransportadora;
    private MyButton btnCodTransportadora;
    private MyButton btnDescRedespacho;
    private MyButton btnCodRedespacho;
    private MyButton btnCodTipoFrete;
    private MyButton btnDescTipoFrete;
    private MyButton btnCodFilialUnidade;
    private MyButton btnDescFilialUnidade;
    private TextView tvRedespacho;

    /**
     * A null filial is ignored, and the order keeps its previous filial and button text.
     */
    private void definirTextBtnFilialUnidade(FilialUnidade filialUnidade) {
        if (filialUnidade == null) {
            return;
        }
        String descFilialUnidade = filialUnidade.getCodigoAndDescricao();
        btnDescFilialUnidade.setText(descFilialUnidade);
        btnCodFilialUnidade.setText(filialUnidade.getCodigo());
        // The order state is updated together with the buttons, so later filters by filial see the
        // new value.
        PedidoEmEdicao.getInstance().setFilialUnidade(filialUnidade);
    }

    /**
     * With a client, the lists are filtered by filial, client and order type; without one, only by
     * filial. A null or empty result leaves the current selection untouched.
     */
    private void AjustaListaPrecoPorFilial(String codFilialUnidade) {
        Cliente cliente = PedidoEmEdicao.getInstance().getCliente();
        List<ListaPreco> listaPrecos = null;
        if (cliente != null) {
            listaPrecos = ListaPrecoDAO.getInstance().listar("", codFilialUnidade, cliente.getUniqueId(), obterCodTipoPedidoParaFiltros()).getLista();
        } else {
            listaPrecos = ListaPrecoDAO.getInstance().getListaPrecosPorFilial(codFilialUnidade);
        }

        if (listaPrecos == null || listaPrecos.isEmpty()) {
            return;
        }

        // Quando existir apenas uma lista disponivel, aplica automaticamente.
        if (listaPrecos.size() == 1) {
            preencherBtnListaPreco(listaPrecos.get(0));
            preencherLinearCondicaoPagamento(PedidoEmEdicao.getInstance().getCondicaoPagamento());
            return;
        }

        // Precedence: a single list is applied first, then the client's own list, and only then is
        // the current selection checked against the new options.
        if (selecionarListaPrecoDoClienteSeDisponivel(listaPrecos)) {
            preencherLinearCondicaoPagamento(PedidoEmEdicao.getInstance().getCondicaoPagamento());
            return;
        }

        //Ajusta a lista de preco exibida para nao haver incompatibilidade
        manterListaPrecoSelecionadaSeDisponivel(listaPrecos);
    }

    private void ajustarListaPrecoAposTrocarTipoPedido() {
        AjustaListaPrecoPorFilial(PedidoEmEdicao.getInstance().getCodFilialUnidade());
    }

    private boolean selecionarListaPrecoDoClienteSeDisponivel(List<ListaPreco> listaPrecos) {
        Cliente cliente = PedidoEmEdicao.getInstance().getCliente();
        if (cliente == null) {
            return false;
        }

        // When editing an order that already has a price list, that list wins over the client's
        // default.
        if (PedidoEmEdicao.getInstance().isEdicao() && PedidoEmEdicao.getInstance().getListaPreco() != null) {
            return false;
        }

        if (cliente.getListaPreco() == null || Util.isEmpty(cliente.getListaPreco().getCodigo())) {
            return false;
        }

        String codigoListaPrecoCliente = cliente.getListaPreco().getCodigo();
        for (ListaPreco listaPreco : listaPrecos) {
            if (codigoListaPrecoCliente.equals(listaPreco.getCodigo())) {
                preencherBtnListaPreco(listaPreco);
                return true;
            }
        }
        return false;
    }

    private void manterListaPrecoSelecionadaSeDisponivel(List<ListaPreco> listaPrecos) {
        ListaPreco listaPrecoSelecionada = PedidoEmEdicao.getInstance().getListaPreco();
        if (listaPrecoSelecionada == null) {
            return;
        }

        for (ListaPreco listaPreco : listaPrecos) {
            // Lists are matched by code. A selected list the filial no longer offers is cleared,
            // so the screen never keeps an incompatible list.
            if (listaPrecoSelecionada.getCodigo().equals(listaPreco.getCodigo())) {
                preencherBtnListaPreco(listaPreco);
                return;
            }
        }
        limparBtnListaPreco();
    }

    private void preencheDadosVendedor() {
        ajustarFilialConformeVendedorSelecionado();
    }

    private void ajustarFilialConformeVendedorSelecionado() {
        Vendedor vendedorSelecionado = Util.getVendedorSelecionado();
        // Only a seller released for exactly one filial gets it filled automatically; zero or
        // several filiais leave the field unchanged.
        if (vendedorSelecionado == null || vendedorSelecionado.getListaDeFiliaisLiberadas().size() != 1) {
            return;
        }

        FilialUnidade filialUnidade = FilialUnidadeDAO.getInstance().FindOneByCodigo(vendedorSelecionado.getFiliais());
        // An inactive filial is never applied, even when it is the seller's only one.
        if (filialUnidade == null || !filialUnidade.getAtivo()) {
            return;
        }

        preencherLinearFilialUnidade(filialUnidade);
    }

    private void validarClienteNovoSemCpfCnpj() throws ETryedExceptionSemSentry {
        // The client is removed from the order before throwing, so a new client without CPF/CNPJ
        // cannot stay selected.
        if (isClienteNovoComCpfCnpjEmpty()) {
            PedidoEmEdicao.getInstance().setClienteDoPedido(null);
            throw new ETryedExceptionSemSentry(this.getString(R.string.nao_e_permitida_a_emissao_de_pedido_para_cliente_sem_cpf_cnpj));
        }
    }

    /**
     * A new client is recognised by code "0". Needs a client on the order, otherwise getCliente()
     * fails here.
     */
    private boolean isClienteNovoComCpfCnpjEmpty() {
        return Util.isEmpty(PedidoEmEdicao.getInstance().getCliente().getCpfCnpj())
                && PedidoEmEdicao.getInstance().getCliente().getCodigo().equals("0");
    }

    public void ajustarListaPrecoDeAcordoComCliente() {
        Cliente cliente = PedidoEmEdicao.getInstance().getCliente();

        if (temListaDePrecoValidaNoCliente()) {
            preencherBtnListaPreco(cliente.getListaPreco());
        } else {
            ListaPreco listaPreco = obterListaPrecoDoVendedorParaCliente(cliente);
            if (listaPreco != null) {
                preencherBtnListaPreco(listaPreco);
            }
        }

        ListaPrecoDAO listaPrecoDAO = ListaPrecoDAO.getInstance();

        // This runs after either branch, so even the client's own list is cleared when it is not
        // available for this client and filial.
        boolean ehValida = listaPrecoDAO.isListaPrecoDisponivelParaoCliente(PedidoEmEdicao.getInstance().getCodListaPreco(), PedidoEmEdicao.getInstance().getCliente().getUniqueId(), PedidoEmEdicao.getInstance().getCodFilialUnidade());
        if (!ehValida) {
            limparBtnListaPreco();
        }
    }

    private boolean temListaDePrecoValidaNoCliente() {
        return PedidoEmEdicao.getInstance().getCliente().getListaPreco() != null && PedidoEmEdicao.getInstance().getCliente().getListaPreco().getAtivo();
    }

    private ListaPreco obterListaPrecoDoVendedorParaCliente(Cliente cliente) {
        if (cliente == null) {
            return null;
        }

        List<ListaPreco> listaPrecos = ListaPrecoDAO.getInstance().listar("", PedidoEmEdicao.getInstance().getCodFilialUnidade(), cliente.getUniqueId(), obterCodTipoPedidoParaFiltros()).getLista();
        // The seller's list is used only when exactly one is available; with several, the caller
        // leaves the button as it is.
        if (listaPrecos != null && !listaPrecos.isEmpty() && listaPrecos.size() == 1) {
            return listaPrecos.get(0);
        }
        return null;
    }

    public void ajustarTransportadoraDeAcordoComCliente() {

        // An inactive carrier on the client is treated like no carrier, and the fields are
        // cleared.
        if (PedidoEmEdicao.getInstance().getCliente().getTransportadora() != null && PedidoEmEdicao.getInstance().getCliente().getTransportadora().getAtivo()) {

            btnCodTransportadora.setText(PedidoEmEdicao.getInstance().getCliente().getCodTransportadora());
            btnDescTransportadora.setText(PedidoEmEdicao.getInstance().getCliente().getTransportadora().getCodigoAndDescricao());
        } else {
            btnCodTransportadora.setText("");
            btnDescTransportadora.setText("");
            btnDescTransportadora.setFocusable(true);
        }
    }

    public void ajustarTransportadora() {
        btnCodTransportadora.setText("");
        btnDescTransportadora.setText("");
        btnDescTransportadora.setFocusable(true);
    }

    public void ajustarRedespachoDeAcordoComCliente() {

        // An inactive redespacho on the client is treated like none, and the fields are cleared.
        if (PedidoEmEdicao.getInstance().getCliente().getRedespacho() != null && PedidoEmEdicao.getInstance().getCliente().getRedespacho().getAtivo()) {

            btnCodRedespacho.setText(PedidoEmEdicao.getInstance().getCliente().getCodRedespacho());
            btnDescRedespacho.setText(PedidoEmEdicao.getInstance().getCliente().getRedespacho().getDescricao());
        } else {
            btnCodRedespacho.setText("");
            btnDescRedespacho.setText("");
            btnDescRedespacho.setFocusable(true);
        }
    }

    public void ajustarRedespacho() {
        btnCodRedespacho.setText("");
        btnDescRedespacho.setText("");
        btnDescRedespacho.setFocusable(true);
    }

    /**
     * Atualiza os campos de transportadora na tela com os dados retornados pela politica de frete.
     * Preenche tanto o campo de codigo quanto o nome exibido para o usuario.
     */
    public void definirTransportadoraPelaPoliticaFrete(Transportadora transportadora) {
        // A null carrier leaves the fields unchanged, and each button is checked separately so one
        // missing view does not stop the other.
        if (transportadora != null) {
            if (btnCodTransportadora != null) {
                btnCodTransportadora.setText(transportadora.getCodigo());
            }
            if (btnDescTransportadora != null) {
                // Atualiza o texto descritivo no mesmo formato exibido no restante da tela.
                btnDescTransportadora.setText(transportadora.getCodigoAndDescricao());
            }
        }
    }

    /**
     * Quando a politica exige bloqueio, o componente visual de transportadora nao deve permitir edicao manual.
     */
    public void bloquearCampoTransportadoraPorPoliticaFrete() {
        // Needs a freight policy on the order; a null policy fails here.
        boolean bloquearTransportadora = PedidoEmEdicao.getInstance().getPoliticaFrete().getBloqueiaTransportadora();
        if (btnDescTransportadora != null) {
            btnDescTransportadora.setEnabled(!bloquearTransportadora);
            btnDescTransportadora.setClickable(!bloquearTransportadora);
        }
    }

    /**
     * Quando a politica de frete exige transportadora no redespacho, o campo passa a ser obrigatorio;
     * caso contrario, volta a obrigatoriedade configurada para o campo.
     */
    public void ajustarCampoTransportadoraRedespachoParaPoliticaFrete() {
        if (PedidoEmEdicao.getInstance().getPoliticaFrete().getExigeTransportadoraRedespacho()) {
            // The policy requirement takes precedence over the field's configured obligation,
            // which is restored only when the policy does not ask for it.
            btnDescRedespacho.setObrigatoriedade(1, tvRedespacho);
        } else {
            btnDescRedespacho.setObrigatoriedade(
                    ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescRedespacho.getName()),
                    tvRedespacho
            );

            if (ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescRedespacho.getName()) == 3) {
                btnDescRedespacho.setText("");
                btnDescRedespacho.setText("");
            }
        }
    }

    public void ajustarTipoPedidoDeAcordoComCliente() {
        // A client without an order type, or one whose code has no config, falls back to the
        // default order type handling.
        if (PedidoEmEdicao.getInstance().getCliente().getConfigTipoPedido() == null) {
            ajustarCampoTipoPedido();
            return;
        }

        ConfigTipoPedido configTipoPedido = ConfigTipoPedidoDAO.getInstance().obterUmByCodigo(PedidoEmEdicao.getInstance().getCliente().getCodTipoPedido());

        if (configTipoPedido == null) {
            ajustarCampoTipoPedido();
            return;
        }

        preencherLinearConfigTipoPedido(configTipoPedido);
    }

    public void ajustarFilialDeAcordoComCliente() {
        if (temFilialValidaNoCliente()) {
            preencherLinearFilialUnidade(PedidoEmEdicao.getInstance().getCliente().getFilialUnidade());
        } else {
            AjustarCampoFilialUnidade();
        }
    }

    private void ajustarTipoFretePorFilial() {
        // Nothing changes while the freight type field is hidden, not even a choice that the
        // current filial no longer allows.
        if (!PedidoEmEdicao.getInstance().isTipoFreteVisivel()) {
            return;
        }

        List<TipoFrete> tiposFreteDisponiveis = listarTiposFreteDisponiveisPorFilial(PedidoEmEdicao.getInstance().getFilialUnidade());
        TipoFrete tipoFreteSelecionado = PedidoEmEdicao.getInstance().getTipoFrete();

        if (tiposFreteDisponiveis.isEmpty()) {
            limparBtnTipoFrete();
            return;
        }

        // A single available type is applied automatically and replaces any earlier choice.
        if (tiposFreteDisponiveis.size() == 1) {
            preencherTipoFrete(tiposFreteDisponiveis.get(0));
            return;
        }

        // With several options and nothing chosen yet, the fields are left alone for the user to
        // pick.
        if (tipoFreteSelecionado == null) {
            return;
        }

        // Mantemos o tipo anterior somente se ele continuar valido na filial atual.
        Iterator<TipoFrete> iterator = tiposFreteDisponiveis.iterator();
        while (iterator.hasNext()) {
            // The previous choice is kept, with its fields untouched, only when its code is still
            // among the available types; otherwise control falls through and the fields are
            // cleared.
            if (iterator.next().getCodigo() == tipoFreteSelecionado.getCodigo()) {
                return;
            }
        }

        limparBtnTipoFrete();
    }

    private List<TipoFrete> listarTiposFreteDisponiveisPorFilial(FilialUnidade filialUnidade) {
        try (Realm realm = RealmUtils.getRealm()) {
            RealmQuery<TipoFrete> query = realm.where(TipoFrete.class)
                    .equalTo("ativo", Boolean.valueOf(true));

            // When there is no filial or it lists no released freight types, every active type is
            // returned; the "in" filter only narrows the list when the filial names codes.
            if (filialUnidade != null && Util.isNotEmpty(filialUnidade.getTiposFreteLiberados())) {
                query.in("codigo", ListUtils.converterEmIntArray(filialUnidade.getTiposFreteLiberados()));
            }

            // copyFromRealm detaches the results so they stay readable after the
            // try-with-resources block closes the Realm; returning the managed results would leave
            // the caller holding objects from a closed instance.
            return realm.copyFromRealm(query.findAll());
        }
    }

    private void preencherTipoFrete(TipoFrete tipoFrete) {
        if (tipoFrete == null) {
            limparBtnTipoFrete();
            return;
        }

        PedidoEmEdicao.getInstance().setTipoFrete(tipoFrete);
        btnCodTipoFrete.setText(String.valueOf(tipoFrete.getCodigo()));
        btnDescTipoFrete.setText(tipoFrete.getCodigoAndDescricao());
    }

    private boolean temFilialValidaNoCliente() {
        try {
            if (PedidoEmEdicao.getInstance().getCliente().getFilialUnidade() == null) {
                return false;
            }

            if (!PedidoEmEdicao.getInstance().getCliente().getFilialUnidade().getAtivo()) {
                return false;
            }

            // executar only reports a rejection by throwing, so reaching the return means the
            // client's filial passed.
            ValidacaoFilialUnidade validacaoFilialUnidade = new ValidacaoFilialUnidade();
            validacaoFilialUnidade.setFilialUnidade(PedidoEmEdicao.getInstance().getFilialUnidade()).setCliente(PedidoEmEdicao.getInstance().getCliente()).executar();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
