/*
 * Lists the clients of the selected route and lets the user filter them, add them, change their
 * position and remove them, and start actions for each client such as orders, visits without sale,
 * check-in and check-out. The route, city, neighbourhood, the show-all flag and whether the filter
 * rows are shown are kept in Preferences and mirrored on buttons. Each change ends in Pesquisar,
 * which cancels the running PesquisaTask and starts a new one; that task reads these values and
 * hands its result to the lista field and a fresh RotaClientesAdapter. Child screens are opened
 * for a result, and onActivityResult sends each request code to a refresh or a follow-up step.
 * When the seller must check in, a location is captured at start into mLocation. While a check-out
 * is pending, the search then returns only that client.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.adapter.ClienteStatusRowUtils;
import br.com.fennofen.demander.aplicacao.base.MyBaseAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.aplicacao.tasks.CapturaPosicaoGeograficaTask;
import br.com.fennofen.demander.aplicacao.tasks.PositivacaoLoadTask;
import br.com.fennofen.demander.aplicacao.tasks.UltimaVisitaLoadTask;
import br.com.fennofen.demander.dominio.realm.model.Evento;
import br.com.fennofen.demander.dominio.realm.model.TituloFinanceiro;
import br.com.fennofen.demander.dominio.sqlite.DAO.AcaoVendaDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.CidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.RotaClientesDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.RotaDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ValorConfiguracaoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cidade;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.Rota;
import br.com.fennofen.demander.dominio.sqlite.model.RotaClientes;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.exception.GpsDisableException;
import br.com.fennofen.demander.infraestrutura.interfaces.OnPosicaoGeograficaCapturada;
import br.com.fennofen.demander.infraestrutura.permissoes.Permissao;
import br.com.fennofen.demander.infraestrutura.permissoes.PermissaoController;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.DataUtils;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.infraestrutura.util.MyContextMenu;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.Preferences.Config;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;
import br.com.fennofen.demander.infraestrutura.util.ValidarTelefoneIsWhatsapp;
import br.com.fennofen.demander.negocio.checkin.CheckinUtils;
import br.com.fennofen.demander.negocio.cliente.ClienteUtils;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.impressao.impressao_antiga.boleto.ProcessoNfeBoleto;
import br.com.fennofen.demander.negocio.impressao.impressao_antiga.datecs.ImpressoraDPP350;
import br.com.fennofen.demander.negocio.impressao.modulo_impressao_portatil.ImpressaoPortatilController;
import br.com.fennofen.demander.negocio.impressao.modulo_impressao_portatil.base.TipoImpressaoPortatil;
import br.com.fennofen.demander.negocio.pedido.UcAbrirPedidoCad;
import br.com.fennofen.demander.negocio.titulos.UcAbrirListagemTitulos;
import br.com.fennofen.demander.negocio.ui.WebViewDialog;
import br.com.fennofen.demander.negocio.whatsapp.EnviarMensagemWhatsapp;
import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.exceptions.ETryedException;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyEditText;
import br.com.fennofen.framework.util.ViewUtils;

import com.google.android.gms.maps.model.LatLng;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.RejectedExecutionException;

/**
 * The row type is RotaClientes, the link between a route and a client, so list positions resolve
 * to that type and each action reaches the client through getCliente.
 */
public class actRotaClientesLista extends actPesquisaPadrao<RotaClientes> implements View.OnClickListener {
    
    /**
     * Request codes for the city and neighbourhood pickers; onActivityResult matches them to fill
     * the matching filter.
     */
    final int PES_CIDADE         = 5;
    final int PES_BAIRRO         = 6;
    /**
     * Request code for the camera intent of the check-in photo; an OK result continues the
     * check-in in somenteCadastrarEventoOuIniciarPedido.
     */
    final int CAPTURA_FOTO_CHECKIN = 1234;

    /**
     * Static, so it outlives this activity instance. CarregaRotaDefault flips it to stop the route
     * picker from reopening in a loop when no route is saved.
     */
    public static boolean JaAbriuPesquisaRota = false;
    /**
     * Holds the search task in flight, so Pesquisar can cancel it before starting a new one.
     */
    PesquisaTask threadPesquisa;
    /**
     * The add/edit dialog is built once and reused. SalvarRegistro sets it back to null after a
     * successful save, so the next open builds it again.
     */
    Dialog dialog = null;
    // *Menu de opcoes
    RotaClientes rotaClienteSelecionada = null;

    // Componentres do Dialog
    Cliente clientePesquisado = null;
    /**
     * These dialog widgets stay null until ShowMyDialog first builds the dialog. Callers fill them
     * only after calling it.
     */
    MyEditText edtPosicao = null;
    MyButton btnCodCliente = null;
    private CheckinUtils checkinUtils;
    MyButton btnDescCliente;
    MyButton btnCodRota;
    MyButton btnDescRota;
    MyButton btnVerRota;
    MyButton btnCodCidade;
    MyButton btnDescCidade;
    ImageButton btnRemoverCidade;
    MyButton btnBairro;
    ImageButton btnRemoverBairro;
    /**
     * Kept across the camera round-trip, because the check-in after the photo runs from
     * onActivityResult without a list position.
     */
    private Cliente clienteCheckinClicado;
    /**
     * Last fix from the location task. It stays null until the first success, and the check-in
     * menu and efetuarCheckIn read it.
     */
    private Location mLocation;
    /**
     * Callback for CapturaPosicaoGeograficaTask. Success stores the location and an "insucesso"
     * result is ignored.
     */
    private OnPosicaoGeograficaCapturada posicaoGeograficaCapturada = new OnPosicaoGeograficaCapturada() {
        @Override
        public void sucesso(Location location) {
            mLocation = location;
            MyToast.longoComFundoPreto(getString(R.string.localiza_o_obtida_com_sucesso));
        }

        @Override
        public void insucesso(String mensagem) {}

        @Override
        public void erro(Exception excessao) {
            // The test compares exact classes, so only a GpsDisableException itself, not a
            // subclass, leads to the prompt to turn on GPS.
            if (GpsDisableException.class.equals(excessao.getClass())) {
                Util.SolicitarAtivacaoGPS(actRotaClientesLista.this, RString.obter(R.string.utilizacao));
            } else {
                MyToast.longoComFundoPreto(getString(R.string.falha_ao_obter_localiza_o));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps below run in a fixed order: the layout must be built before MapearCampos finds
        // its views, and the route and city buttons must be filled before Pesquisar reads them.
        super.onCreate(savedInstanceState);
        try {
            ActivityUtils.setContentView(this, R.layout.pesquisa_clientes_rota);
            inflarCabecalho();
            InflarPesquisaPadrao();
            MapearCampos();
            CarregaRotaDefault(); // *Primeiro vem a rota
            CarregaCidadeEBairroDefault(); // *Depois cidade
            // Together with the two Pesquisar calls inside ajustarVisibilidadeCampos, creation
            // starts three searches in a row. Each one cancels the previous task, so only the last
            // result fills the list.
            Pesquisar(); // Depois Pesquisa
            VinculaClickListener();
            vincularEventoRolagem();
            exibeComponentesLista();
            ajustarVisibilidadeCampos();
            // Location is only needed for check-in, so sellers who don't need it never start GPS
            // here.
            if (Util.getVendedorSelecionado().getExigeCheckinCheckout()) {
                buscarPosicaoGeografica();
            }
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Adds the route-specific filter rows into the container of the base search layout;
     * MapearCampos depends on these views existing.
     */
    protected void InflarPesquisaPadrao() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.llGradeMatriz);
        getLayoutInflater().inflate(R.layout.inflar_pesquisa_rota, ll, true);
    }

    @Override
    protected void MapearCampos() {
        try {
            // The base class maps the shared widgets (btnNovo, edtDescricao and others) first; the
            // lines after it use them.
            super.MapearCampos();
            btnNovo.setText(RString.obter(R.string.Adicionar));
            btnVerRota = (MyButton) findViewById(R.id.btnVerRota);
            btnVerRota.setImageLeft(R.drawable.btn_menu_rotas);
            btnVerRota.setOnClickListener(this);
            btnDescRota = (MyButton) findViewById(R.id.btnDescRota);
            btnDescRota.setOnClickListener(this);
            // The route code button gets no click listener. It only shows the code, which
            // onActivityResult and CarregaRotaDefault write and SalvarRegistro reads.
            btnCodRota  =  (MyButton) findViewById(R.id.btnCodRotaA);
            edtDescricao.setHint(getString(R.string.RazaoSocialNomeFantasiaCpfCnpj));
            btnCodCidade = (MyButton) findViewById(R.id.btnCodCidade);
            btnDescCidade = (MyButton) findViewById(R.id.btnDescCidade);
            btnDescCidade.setOnClickListener(this);
            btnRemoverCidade = (ImageButton) findViewById(R.id.btnRemoverCidade);
            btnRemoverCidade.setOnClickListener(this);
            btnBairro = (MyButton) findViewById(R.id.btnBairro);
            btnBairro.setOnClickListener(this);
            btnRemoverBairro = (ImageButton) findViewById(R.id.btnRemoverBairro);
            btnRemoverBairro.setOnClickListener(this);
            // Created here and not in a field initializer. Every check-in and check-out path uses
            // this instance, so it must exist before the first search or menu.
            checkinUtils = new CheckinUtils();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Runs on the thread pool executor, not the serial executor that execute() uses, so the GPS
     * wait does not hold back PesquisaTask or the row load tasks.
     */
    private void buscarPosicaoGeografica() {
        MyToast.longoComFundoPreto(getString(R.string.buscando_localiza_o));
        new CapturaPosicaoGeograficaTask()
                .setContext(this)
                .setActivity(this)
                .setOnPosicaoGeograficaCapturada(posicaoGeograficaCapturada)
                .setUsarMonitoramentoGps(true)
                .setMinMonitoramentoGps(4)
                .setTimerEspera(24)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    //* CLICKS======================================================================================
    @Override
    public void onClick(View v) {
        try {
            // The base class handles its own buttons first; the id checks below only add the
            // behaviour specific to this screen.
            super.onClick(v);
            if (v.getId() == R.id.btnNovo) {
                abrirCadastroNovoClienteDaRota();
            } else if (v.getId() == R.id.btnDescRota) {
                abrirListagemRotas();
            } else if (v.getId() == R.id.btnVerRota) {
                abrirRotaNoMaps();
            } else if (v.getId() == R.id.btnDescCidade) {
                abrirListagemCidades();
            } else if (v.getId() == R.id.btnBairro) {
                abrirListagemBairros();
            } else if (v.getId() == R.id.btnRemoverCidade) {
                limparFiltrosCidadeBairroEPesquisar();
            } else if (v.getId() == R.id.btnRemoverBairro) {
                limparFiltrosBairroEPesquisar();
            }
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Adding needs both the seller's permission and a chosen route; the route check uses the
     * description button text as its sign that a route is loaded.
     */
    private void abrirCadastroNovoClienteDaRota() {
        Vendedor v = Util.getVendedorSelecionado();
        if (!v.getPermiteAdicionarRotaClientes()) {
            ExibeMensagemToast(RString.obter(R.string.configuracoes_nao_permitem_adicionar_clientes_rota));
        } else {
            if (btnDescRota.getText().toString().isEmpty()) {
                ExibeMensagemToast(RString.obter(R.string.nenhuma_rota_selecionada));
            } else {
                // Abre a listagem de clientes para selecionar o cliente a adicionar na rota
                Intent itCli = new Intent(this, actClienteListagem.class);
                itCli.putExtra("modoAddClienteRota", true);
                itCli.putExtra("modoPesquisa", true);
                // The chosen client comes back under request code 64973 and is handled by
                // onSelecionadoCliente.
                startActivityForResult(itCli, 64973);
            }
        }
    }

    private void abrirListagemRotas() {
        Intent it = new Intent(getApplicationContext(), actRotaLista.class);
        startActivityForResult(it, 64972);
    }

    /**
     * Each failed precondition throws ETryedExceptionSemSentry; onClick catches it and shows its
     * message as an alert.
     */
    private void abrirRotaNoMaps() throws ETryedExceptionSemSentry {
        if (!Util.TemConexaoInternet(this))
            throw new ETryedExceptionSemSentry(RString.obter(R.string.verifique_conexao_internet));

        // The route is read from the saved preference and not from the buttons, matching what
        // PesquisaTask queries.
        Rota rotaObj = RotaDAO.getInstance().FindOneByUniqueId(Preferences.getPreference(Config.CodRotaDefault));
        if (rotaObj == null)
            throw new ETryedExceptionSemSentry(RString.obter(R.string.rota_selecionada_invalida));

        // validar se a rota possui clientes
        if (!RotaClientesDAO.getInstance().ExisteClientesRotaMapa(rotaObj.getCodigo().toString()))
            throw new ETryedExceptionSemSentry(RString.obter(R.string.rota_selecionada_nao_pussui_clientes_registrados));

        // criando intenv para passar a rota para o mapa
        Intent it = new Intent(getApplicationContext(), actMapaRotaClientes.class);
        // The map screen gets the same description, city and neighbourhood filters as the list, so
        // it shows the same subset of clients.
        it.putExtra("descricao", ValidadorDeCampoPesquisa.validarConteudo(edtDescricao));
        it.putExtra("codCidade", obterCodCidadeSelecionada());
        it.putExtra("bairro", ObterBairroSelecionado());

        Bundle bd = new Bundle();
        bd.putSerializable("objrota", rotaObj);
        it.putExtras(bd);
        // On return, onActivityResult runs Pesquisar for this code whatever the result code is.
        startActivityForResult(it, 64962);
    }

    private void abrirListagemCidades() {
        Intent it = new Intent(getApplicationContext(), actListagemCidades.class);
        // Asks the picker to list only the cities of this route's clients.
        it.putExtra("listarCidadesDosClientesDaRota", true);
        startActivityForResult(it, PES_CIDADE);
    }

    private void abrirListagemBairros() {
        Intent it = new Intent(getApplicationContext(), actListagemBairros.class);
        // Passes the code of the selected city only if it still resolves in CidadeDAO, otherwise
        // an empty string, so the neighbourhoods can be limited to that city.
        it.putExtra("CIDADE", obterCodCidadeSelecionada());
        it.putExtra("isFiltrarBairrosDeCidadesNaRota", true);
        startActivityForResult(it, PES_BAIRRO);
    }

    /**
     * Removing the city also clears the neighbourhood, because a neighbourhood is chosen within a
     * city.
     */
    private void limparFiltrosCidadeBairroEPesquisar() {
        LimparFiltroCidade();
        LimparFiltroBairro();
        Pesquisar();
    }

    private void limparFiltrosBairroEPesquisar() {
        LimparFiltroBairro();
        Pesquisar();
    }

    /**
     * Restores the filters saved from the last session. If no city matches the saved code, both
     * city buttons stay as the layout left them.
     */
    private void CarregaCidadeEBairroDefault() {
        Cidade c = CidadeDAO.getInstance().FindOneByCodigo(Preferences.getPreference(Config.CodCidadeRotaDefault));
        if (c != null) {
            btnCodCidade.setText(c.getCodigo());
            // Appends " - UF" only when the city has a state; for example description "Centro"
            // with UF "SP" shows "Centro - SP", and an empty UF shows just "Centro".
            btnDescCidade.setText(String.format("%s%s", c.getDescricao(), (!Util.isEmpty(c.getUf()) ? " - " + c.getUf() : "")));
        }
        String bairroRotaDefault = Preferences.getPreference(Config.BairroRotaDefault);
        if (!Util.isEmpty(bairroRotaDefault)) {
            if (btnBairro != null) {
                btnBairro.setText(bairroRotaDefault);
            }
        }
    }

    /**
     * Reads the saved visibility and applies it. Hiding the city also hides the neighbourhood row,
     * since the neighbourhood filter only makes sense within a city.
     */
    private void exibirFiltroCidade() {
        final boolean isVisivelFiltroCidadeNaRota = Preferences.getPreferenceAsBoolean(Config.isVisivelFiltroCidadeNaRota, false);
        if (isVisivelFiltroCidadeNaRota) {
            AdicionarFiltroCidade();
        } else {
            // Hiding only changes the saved flag and the row's visibility; the city and
            // neighbourhood texts are left as they are.
            RemoverFiltroCidade();
            RemoverFiltroBairro();
        }
        // executar pesquisa ao exibir/ocultar
        Pesquisar();
    }

    private void exibirFiltroBairro() {
        final boolean isVisivelFiltroBairroNaRota = Preferences.getPreferenceAsBoolean(Config.isVisivelFiltroBairroNaRota, false);
        if (isVisivelFiltroBairroNaRota) {
            AdicionarFiltroBairro();
        } else {
            RemoverFiltroBairro();
        }
        // executar pesquisa ao exibir/ocultar
        Pesquisar();
    }

    /**
     * Clears both the button and the saved default, so the next onCreate does not bring the value
     * back.
     */
    private void LimparFiltroBairro() {
        btnBairro.setText("");
        Preferences.SavePreference(Config.BairroRotaDefault, "");
    }

    private void LimparFiltroCidade() {
        btnCodCidade.setText("");
        btnDescCidade.setText("");
        Preferences.SavePreference(Config.CodCidadeRotaDefault, "");
    }

    /**
     * Each of these four helpers saves the visibility flag and sets the row's visibility in the
     * same step, so the saved state and the screen agree.
     */
    private void AdicionarFiltroCidade() {
        Preferences.SavePreference(Config.isVisivelFiltroCidadeNaRota, true);
        findViewById(R.id.linhaCidade).setVisibility(View.VISIBLE);
    }

    private void AdicionarFiltroBairro() {
        Preferences.SavePreference(Config.isVisivelFiltroBairroNaRota, true);
        findViewById(R.id.linhaBairro).setVisibility(View.VISIBLE);
    }

    private void RemoverFiltroCidade() {
        Preferences.SavePreference(Config.isVisivelFiltroCidadeNaRota, false);
        findViewById(R.id.linhaCidade).setVisibility(View.GONE);
    }

    private void RemoverFiltroBairro() {
        Preferences.SavePreference(Config.isVisivelFiltroBairroNaRota, false);
        findViewById(R.id.linhaBairro).setVisibility(View.GONE);
    }

    private void VinculaClickListener() {
        // Tapping a row opens the client's edit screen; errors from it are shown as alerts instead
        // of reaching the list view.
        getListView().setOnItemClickListener((p, v, pos, id) -> {
            try {
                EditarRegistro(pos);
            } catch (Exception e) {
                ExibeExceptionAlert(e);
            }
        });
    }

    /**
     * Applies the saved visibility of both filter rows at start; each call also runs a search.
     */
    private void ajustarVisibilidadeCampos() {
        exibirFiltroCidade();
        exibirFiltroBairro();
    }

    /**
     * The button text is only trusted if it matches a city in CidadeDAO. Blank or unknown text
     * gives "", so no city filter is applied.
     */
    private String obterCodCidadeSelecionada(){
        String codCidade = btnCodCidade.getText() != null?btnCodCidade.getText().toString():"";
        Cidade cidade = CidadeDAO.getInstance().FindOneByCodigo(codCidade);
        return cidade != null? cidade.getCodigo():"";
    }

    private String ObterBairroSelecionado(){
        return btnBairro.getText() != null?btnBairro.getText().toString():"";
    }

    /**
     * Checks bounds on the field lista, which PesquisaTask fills. It returns null for a null list
     * or a position outside 0..size-1 instead of throwing.
     */
    private RotaClientes obterItemLista(int position) {
        if (lista == null) {
            return null;
        }
        if ((position < 0) || (position >= lista.size())) {
            return null;
        } else {
            return lista.get(position);
        }
    }

    //* EDICAO DE REGISTRO===========================================================================
    public void EditarRegistro(int posicao) {
        // Reads the item through the adapter, which shows the same list the last search returned.
        RotaClientes item = (RotaClientes) getListView().getAdapter().getItem(posicao);
        if (item != null) {
            // Stores the scroll position, so retornarParaPosicaoAtual can restore it after the
            // search that follows the return.
            salvarPosicaoAtual();
            // Prospects are edited in their own screen; other clients go through ClienteUtils.
            // Both use request code 64981, whose OK result shows a toast and runs a search.
            if (item.getCliente().isProspecto()) {
                // delegando para o actProspectoCad o cadastro/edicao do prospecto:
                Intent itProspecto = new Intent(getApplicationContext(), actProspectoCad.class);
                itProspecto.putExtra("modoEdicao", true);
                itProspecto.putExtra("uniqueIdCliente", item.getCliente().getUniqueId());
                itProspecto.putExtra("PARAM_OCULTAR_CDASTROS_QUANDO_CHECKIN", ocultarBotaoNovoCadParaCheckin());
                startActivityForResult(itProspecto, 64981);
                return;
            }

            HashMap<String, Object> parametros = new HashMap<>();
            parametros.put("modoEdicao", true);
            parametros.put("uniqueIdCliente", item.getCliente().getUniqueId());
            parametros.put("PARAM_OCULTAR_CDASTROS_QUANDO_CHECKIN", ocultarBotaoNovoCadParaCheckin());
            new ClienteUtils().abrirCadastroEdicao(this, item.getCliente(), 64981, parametros);
        }
    }

    // *========================== SALVAR REGISTRO ====================================================
    public void Salvar() {
        try {
            // A blank client or position throws ERequiredException. The catch below shows it and
            // leaves the dialog open for correction.
            ValidaPreenchimentoObrigatorio();
            // SalvarRegistro catches and shows its own errors, so the search below runs even when
            // the save failed.
            SalvarRegistro(rotaClienteSelecionada);
            Pesquisar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    // METODO QUE VALIDA O PREENCHIMENTO DOS CAMPOS OBRIGATORIOS
    public void ValidaPreenchimentoObrigatorio() throws ERequiredException {
        Util.ValidarPreenchimentoBotao(btnDescCliente, RString.obter(R.string.Cliente));
        Util.ValidarPreenchimentoCampo(edtPosicao, RString.obter(R.string.posicao));
    }

    // METODO QUE SALVA O CLIENTE NA ROTA (NOVO OU EDITADO)
    private void SalvarRegistro(RotaClientes rota) {
        // A null argument means an add. A new record gets a uniqueId and the route's uniqueId only
        // here; an edit keeps both.
        try {
            if (rota == null) {
                rota = new RotaClientes();
                Random gerador = new Random(); // Criando gerador de randomicos
                // The route comes from the saved preference, so a new link joins the route that
                // the search lists.
                Rota r = RotaDAO.getInstance().FindOneByUniqueId(Preferences.getPreference(Config.CodRotaDefault));
                // IMPORTANTE SALVAR O UNIQUE ID SENDO COD ROTA + COD CLIENTE + troco de variavel
                String unique_id = r.getCodigo() + btnCodCliente.getText().toString() + System.currentTimeMillis() + gerador.nextInt(1000000);
                rota.setUniqueId(unique_id);
                rota.setUniqueIdRota(r.getUniqueId());
            }
            rota.setCodCliente(btnCodCliente.getText().toString());
            rota.setCodRota(btnCodRota.getText().toString());
            // clientePesquisado must be set before saving; onSelecionadoCliente and
            // EditarClienteRota set it.
            rota.setCpfCNPJCliente(clientePesquisado.getCpfCnpj());
            rota.setUniqueIdCliente(clientePesquisado.getUniqueId());
            try {
                // Any text that is not a valid int, including values past Integer.MAX_VALUE such
                // as "9999999999", becomes the "position invalid or over the limit" error.
                rota.setPosicao(Integer.parseInt(edtPosicao.getText().toString()));
            } catch (Exception e) {
                throw new ETryedException(getString(R.string.posicao_invalida_excede_limite_permitido));
            }
            rota.setCodVendedor(Integer.valueOf(Util.getVendedorSelecionado().getCodigo()));
            rota.setAtivo(true);
            // The record is marked for export. ExcluirRegistro and CarregarImagemStatus read this
            // flag.
            rota.setPrecisaExportar(true);
            // =========== uso do DAO============
            RotaClientesDAO.getInstance().salvar(rota);
            // =========== fim do uso do DAO =========
            dialog.dismiss();
            // Dropping the dialog and the selection after success means the next add or edit
            // starts from a fresh dialog and defaults to adding.
            dialog = null;
            rotaClienteSelecionada = null;
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    // EXIBE O DIALOG DE CADASTRO/EDICAO DO CLIENTE NA ROTA
    private void ShowMyDialog(final String titulo, View.OnClickListener AcaoConfirma) {
        // The dialog is built only once. Later calls reuse it, and the widgets it held keep their
        // old text until the caller writes new values.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.mydialog_cad_clientes_rota);
            // Setando os botoes do Dialog
            MyButton btnConfirmar = (MyButton) dialog.findViewById(R.id.btnConfirmar);
            MyButton btnCancelar = (MyButton) dialog.findViewById(R.id.btnCancelar);
            btnConfirmar.setImageLeft(R.drawable.salvar);
            btnCancelar.setImageLeft(R.drawable.fechar);
            // The confirm listener is attached only when the dialog is built; both callers pass
            // AcaoConfirma, so reuse keeps the same action.
            btnConfirmar.setOnClickListener(AcaoConfirma); // Delegando acao do botao
            btnDescCliente = (MyButton) dialog.findViewById(R.id.btnDescCliente);
            // The client button is shown but can't be edited; the client comes from the picker or
            // from the row being edited.
            btnDescCliente.setEnabled(false);
            btnDescCliente.setClickable(false);
            btnDescCliente.setTextColor(getResources().getColor(R.color.Preto_Transparente));
            btnCodCliente = (MyButton) dialog.findViewById(R.id.btnCodCliente);
            edtPosicao = (MyEditText) dialog.findViewById(R.id.edtPosicao);
            edtPosicao.setInputType(InputType.TYPE_CLASS_NUMBER);
            edtPosicao.setRequired(true);
            btnCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only hides the dialog; the dialog object and rotaClienteSelecionada
                    // are kept as they are.
                    dialog.dismiss();
                }
            }); // Fim seto listener do botao cancelar
        } // FIM SE O DIALOG == NULL
        // Setando o Titulo do Dialog
        TextView tv = (TextView) dialog.findViewById(R.id.tvTitulo);
        tv.setText(titulo);
        dialog.show();
    }

    /**
     * With no saved route, the route picker opens once. When it comes back without a result,
     * onActivityResult calls this method again. The flag is then already true, so it is reset
     * instead of opening the picker again. That stops a loop of pickers and readies the next
     * visit.
     */
    private void CarregaRotaDefault() throws ETryedException {
        if (Preferences.getPreference(Config.CodRotaDefault).isEmpty()) {
            if (!JaAbriuPesquisaRota) {
                JaAbriuPesquisaRota = true;
                abrirListagemRotas();
            } else {
                JaAbriuPesquisaRota = false;
            }

            return;
        }
        // The saved route is only shown if RotaDAO allows it. Otherwise the saved value becomes -1
        // and both route buttons are cleared.
        Rota r = RotaDAO.getInstance().obterRotaDefaultSePermitida();
        if (r != null) {
            btnCodRota.setText(String.valueOf(r.getCodigo()));
            btnDescRota.setText(r.getDescricao());
        } else {
            Preferences.SavePreference(Config.CodRotaDefault, -1);
            btnCodRota.setText("");
            btnDescRota.setText("");
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // All flags are gathered before any item is added; a null client leaves every flag false.
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Cliente cliente = ((RotaClientes) getListView().getItemAtPosition(adapterMenuInfo.position)).getCliente();
        boolean podeEnviarMensagemTelefone1 = false;
        boolean podeEnviarMensagemTelefone2 = false;
        boolean isProspecto = false;
        boolean possuiTitulos = false;

        if (cliente != null) {
            podeEnviarMensagemTelefone1 = ValidarTelefoneIsWhatsapp.executar(cliente.getTelefone1());
            podeEnviarMensagemTelefone2 = ValidarTelefoneIsWhatsapp.executar(cliente.getTelefone2());
            isProspecto = cliente.isProspecto();
            // Querying open titles here decides whether the titles item is offered at all.
            possuiTitulos = new TituloFinanceiro().possuiTitulosEmAberto(cliente);
        }

        // The base class adds its items first; the items below are added after them.
        super.onCreateContextMenu(menu, v, menuInfo);
        MyContextMenu.addContextMenuTitle(menu, getString(R.string.selecione_uma_acao));

        // One WhatsApp item covers both numbers; it appears when either phone passes the check.
        if (podeEnviarMensagemTelefone1 || podeEnviarMensagemTelefone2) {
            MyContextMenu.addContextMenuMensagemNoWhatsapp(menu, 1);
        }

        if (!isProspecto) {
            // The order and visit-without-sale items go in through the callback, so
            // adicionarMenuAcoesCheckinPedido can withhold them until check-in or add them next to
            // the check-out item.
            adicionarMenuAcoesCheckinPedido(menu, cliente, () -> {
                MyContextMenu.addContextMenuCadastrarNovoPedido(menu, 2);
                MyContextMenu.addContextMenuCadastrarVisitaSemVenda(menu, 3);
            });
        }
        MyContextMenu.addContextMenuVisualizarVisitaSemVenda(menu, 4);
        // Open titles are not offered for prospects, even if the lookup found some.
        if (possuiTitulos && !isProspecto) {
            MyContextMenu.addContextMenuVisualizarTitulosEmAberto(menu, 5);
        }
        MyContextMenu.addContextMenuVisualizarCadastro(menu, 6);
        MyContextMenu.addContextMenuRotaEditarPosicao(menu, 7);
        MyContextMenu.addContextMenuExcluir(menu,8);
        MyContextMenu.addContextMenuVisualizarNoMapa(menu, 9);
        MyContextMenu.addContextMenuComoChegar(menu, 10);

        // The action-of-sale item is added unless ConfiguracoesAdicionais says to hide it.
        if (!ConfiguracoesAdicionais.isOcultarAcaoVenda()) {
            MyContextMenu.addContextMenuVisualizarAcoesDeVenda(menu, 11);
        }

        if (!isProspecto) {
            MyContextMenu.addContextMenuVisualizarHistoricoDeCompras(menu, 12);
        }
    }

    /**
     * Método para executar acao do menu opcoes de Clientes
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            // Every action uses the position in the menu info; ids that match no branch end in the
            // final return false.
            AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int itemMenuIndex = item.getItemId();

            // Delete and WhatsApp are tested before the switch; the other ids are handled in it.
            if (itemMenuIndex == 101) {
                ExcluirRegistro(adapterMenuInfo.position);
                return true;
            }

            if (itemMenuIndex == 201) {
                enviarMensagemPorWhats(adapterMenuInfo.position);
                return true;
            }

            switch (itemMenuIndex) {
                case 104:
                    // The check-in and check-out handlers return their own result. The other
                    // branches return true once their action has started.
                    return onClickCadastrarCheckin(adapterMenuInfo);
                case 105:
                    inicializarEmissaoPedido(adapterMenuInfo.position);
                    return true;
                case 106:
                    VisitaSemVenda(adapterMenuInfo.position);
                    return true;
                case 108:
                    VisualizarTitulosEmAberto(adapterMenuInfo.position);
                    return true;
                case 109:
                    ExibirHistoricoCompras(adapterMenuInfo.position);
                    return true;
                case 110:
                    EditarRegistro(adapterMenuInfo.position);
                    return true;
                case 111:
                    return onClickCadastrarCheckout(adapterMenuInfo);
                case 112:
                    ExibirVisitasSemVenda(adapterMenuInfo.position);
                    return true;
                case 113:
                    EditarClienteRota(adapterMenuInfo.position);
                    return true;
                case 114:
                    ExibirClienteNoMapa(adapterMenuInfo.position, false);
                    return true;
                case 115:
                    ExibirClienteNoMapa(adapterMenuInfo.position, true);
                    return true;
                case 116:
                    RotaClientes rotaClientes = (RotaClientes) getListView().getAdapter().getItem(adapterMenuInfo.position);
                    // The position is stored before leaving, as in the other actions that open
                    // another screen.
                    salvarPosicaoAtual();
                    AcaoVendaDAO.ExibirAcoesVenda(this, rotaClientes.getCliente());
                    return true;
            }
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
        return false;
    }

    /* = PERMISSOES ================================================================================ */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This request code comes from executarCapturaDaFotoDoCheckin.
        if (requestCode == 8558) {
            // Only an explicit denial shows the toast. An empty result array goes to the else
            // branch, whose capture call checks the permission again.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                MyToast.longoComFundoPreto("Camera", Gravity.BOTTOM);
            } else {
                executarCapturaDaFotoDoCheckin();
            }
        }
    }

    //* SOBRESCRITA DO MENU DE OPCOES EXCLUSIVO PARA A CLASSE DE CLIENTES===========================
    public void enviarMensagemPorWhats(int position) {
        // Both phone numbers go to EnviarMensagemWhatsapp; the menu item exists only if at least
        // one of them passed the WhatsApp check.
        Cliente c = ((RotaClientes) getListView().getAdapter().getItem(position)).getCliente();
        if (c != null) {
            new EnviarMensagemWhatsapp()
                    .setActivity(this)
                    .setTelefone1(c.getTelefone1())
                    .setTelefone2(c.getTelefone2())
                    .executar();
        }
    }

    private void ExibirHistoricoCompras(int position) {
        // passar o cliente na intent e nao o codigo do cliente.
        RotaClientes rotaA = (RotaClientes) getListView().getAdapter().getItem(position);
        if (rotaA != null) {
            Cliente c = rotaA.getCliente();
            Intent it = new Intent(getApplicationContext(), actHistoricoComprasCliente.class);
            // The whole Cliente object is passed as an extra, not just its code.
            it.putExtra("objCliente", c);
            startActivity(it);
        } else {
            ExibeMensagemAlert(RString.obter(R.string.Cliente_nao_foi_encontrado));
        }
    }

    /**
     * Ignores a position with no item; otherwise the order opens for that row's client.
     */
    protected void inicializarEmissaoPedido(int position) {
        RotaClientes rotaA = (RotaClientes) getListView().getAdapter().getItem(position);
        if (rotaA == null) {
            return;
        }

        iniciaNovoPedido(rotaA.getCliente());
    }

    private void iniciaNovoPedido(Cliente cliente) {
        // An inactive client is refused first, then a blocked one. Both refusals show a toast and
        // open nothing.
        if (!cliente.getAtivo()) {
            ExibeMensagemToast(getString(R.string.ClienteInativoNaoPodeEmitirPedido));
            return;
        } else {
            if (cliente.getBloqueado()) {
                ExibeMensagemToast(getString(R.string.ClienteBloqueadoNaoPodeEmitirPedido));
                return;
            }
        }
        salvarPosicaoAtual();
        final int REQUEST_CODE_PEDIDO = 64982;

        // The client button is locked on the order screen, and the route code is passed as an
        // extra. The OK result (64982) runs a search and then the NFe step.
        new UcAbrirPedidoCad()
                .setActivity(this)
                .setCliente(cliente)
                .setRequestCode(REQUEST_CODE_PEDIDO)
                .setBloquearBotaoCliente(true)
                .addParamExtra("NAV_PARAM_COD_ROTA_EMISSAO_PEDIDO", btnCodRota.getText().toString())
                .executar();
    }

    protected void VisitaSemVenda(int posicao) {
        RotaClientes rotaA = (RotaClientes) getListView().getAdapter().getItem(posicao);
        salvarPosicaoAtual();
        if (rotaA != null) {
            Cliente c = rotaA.getCliente();
            // Prospects may always get a visit without sale. Other clients need
            // podeCadastrarVisitaSemVendaSeInativo to be true.
            if (!c.isProspecto() && !c.podeCadastrarVisitaSemVendaSeInativo()) {
                MyToast.longoComFundoPreto(RString.obter(R.string.nao_permitido_visita_cliente_inativo), Gravity.BOTTOM);
                return;
            }

            Intent itCli = new Intent(getApplicationContext(), actVisitaSemVendaCad.class);
            itCli.putExtra("modoCadastro", true);
            itCli.putExtra("codigo", c.getCodigo());
            itCli.putExtra("uniqueIdCliente", c.getUniqueId());
            itCli.putExtra("descricao", c.getNomeFantasia());
            // An OK result (64980) refreshes the list.
            startActivityForResult(itCli, 64980);
        }
    }

    public void VisualizarTitulosEmAberto(int posicao) {
        RotaClientes rotaA = (RotaClientes) getListView().getAdapter().getItem(posicao);
        salvarPosicaoAtual();
        if (rotaA != null) {
            TituloFinanceiro titulosFinanceiro = new TituloFinanceiro();
            // The open titles are checked again here, not taken from the flag the context menu
            // computed, and a client with none gets a toast.
            if (!titulosFinanceiro.possuiTitulosEmAberto(rotaA.getCliente())) {
                ExibeMensagemToast(RString.obter(R.string.Este_cliente_nao_possui_titulos_em_aberto));
                return;
            }

            new UcAbrirListagemTitulos()
                    .setActivity(this)
                    .setCliente(rotaA.getCliente())
                    .executar();
        }
    }

    public void EditarClienteRota(int posicao) {
        Vendedor v = Util.getVendedorSelecionado();
        // Editing a client's position needs route-control permission; without it only a toast is
        // shown.
        if (!v.getPermiteControlarRotaClientes()) {
            ExibeMensagemToast(RString.obter(R.string.configuracoes_nao_permitem_editar_clientes_pertencem_rota));
        } else {
            RotaClientes rotaA = (RotaClientes) getListView().getAdapter().getItem(posicao);
            if (rotaA != null) {
                // Setting both fields first makes Salvar update this record, and ShowMyDialog must
                // run before the widgets below exist.
                rotaClienteSelecionada = rotaA;
                clientePesquisado = rotaA.getCliente();
                ShowMyDialog(RString.obter(R.string.editar_cliente_rota), AcaoConfirma);
                btnDescCliente.setText(rotaA.getCliente().getDescricaoParaExibirNosBotoes());
                btnCodCliente.setText(rotaA.getCliente().getCodigo());
                edtPosicao.setText(String.valueOf(rotaA.getPosicao()));
            }
        }
    }

    /**
     * Both dialog uses share this listener; it just calls Salvar, which checks the fields and
     * saves.
     */
    private View.OnClickListener AcaoConfirma = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Salvar();
        }
    };

    public void ExcluirRegistro(final int posicao) {
        final Vendedor v = Util.getVendedorSelecionado();
        final RotaClientes rotaClienteSelecionado = obterItemLista(posicao);

        // Removal is allowed with route-control permission, or for a link still pending export
        // (such as one added here with setPrecisaExportar). A position with no item passes only
        // through the permission.
        boolean possoRemoverClienteDaRota = v.getPermiteControlarRotaClientes() || (rotaClienteSelecionado != null && rotaClienteSelecionado.getPrecisaExportar());
        if (!possoRemoverClienteDaRota) {
            ExibeMensagemToast(RString.obter(R.string.configuracoes_nao_permitem_excluir_clientes_pertencem_rota));
            return;
        }
        // CRIANDO JANELA DE DIALOGO CONFIRMAR EXCLUSAO
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle(RString.obter(R.string.excluir_registro));
        alerta.setMessage(getString(R.string.DesejaExcluirRegistro));
        // Em caso positivo
        alerta.setPositiveButton(R.string.Sim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // The item checked above is the one deleted when the seller confirms.
                    RotaClientes item = rotaClienteSelecionado;
                    salvarPosicaoAtual();
                    if (item != null) {
                        // The list is refreshed even when excluir returns false. The success toast
                        // shows only for true.
                        boolean excluiuClientedaRota = RotaClientesDAO.getInstance().excluir(item);
                        if (excluiuClientedaRota) {
                            ExibeMensagemToast(RString.obter(R.string.cliente_removido_com_sucesso_rota));
                        }
                        Pesquisar();
                    }
                } catch (Exception e) {
                    ExibeExceptionAlert(e);
                }
            }
        });
        // Em caso negativo
        alerta.setNegativeButton(R.string.Nao, null);
        alerta.show();
    }

    // Metodo que exibe o cliente no mapa do google
    private void ExibirClienteNoMapa(int posicao, boolean montarRota) throws Exception {
        // montarRota is passed on unchanged; the two menu ids that call this method differ only in
        // that flag.
        RotaClientes rotaA = (RotaClientes) getListView().getItemAtPosition(posicao);
        salvarPosicaoAtual();
        Cliente cliente = rotaA.getCliente();
        // Errors of type ETryedException from the map call are shown here; other exceptions go up
        // to onContextItemSelected's handler.
        if (cliente != null) {
            try {
                cliente.ExibirClienteMapa(this, cliente, montarRota);
            } catch (ETryedException e) {
                ExibeExceptionAlert(e);
            }
        }
    }

    private void ExibirVisitasSemVenda(Integer posicao) {
        RotaClientes rotaA = (RotaClientes) getListView().getItemAtPosition(posicao);
        salvarPosicaoAtual();
        Cliente cliente = rotaA.getCliente();
        // Opened without a result code, so nothing in this list is refreshed when that screen
        // closes.
        Intent it = new Intent(this, actVisitaSemVendaLista.class);
        Bundle bd = new Bundle();
        bd.putSerializable("objCliente", cliente);
        // The flag from ocultarBotaoNovoCadParaCheckin is passed on, as it is to the client edit
        // screens.
        bd.putBoolean("PARAM_OCULTAR_CDASTROS_QUANDO_CHECKIN", ocultarBotaoNovoCadParaCheckin());
        it.putExtras(bd);
        startActivity(it);
    }

    @Override
    protected List<ItemActionMenu> MontarItensActionMenu() {
        List<ItemActionMenu> itens = new ArrayList<ItemActionMenu>();

        boolean isExibirTodosClientesAsPosicoes = Preferences.getPreferenceAsBoolean(Config.ExibirTodosClientesRota);
        // When not showing all clients, offer "show all"; when showing all, offer the
        // active-and-not-yet-visited view.
        if (!isExibirTodosClientesAsPosicoes) {
            itens.add(new ItemActionMenu(RString.obter(R.string.mostrar_todos_clientes_da_rota), this::mostrarTodosClientesDaRota));
        } else {
            itens.add(new ItemActionMenu(RString.obter(R.string.clientes_ativos_e_ainda_nao_visitados), this::mostrarClientesAtivosENaoVisitados));
        }

        boolean isVisivelFiltroCidadeNaRota = Preferences.getPreferenceAsBoolean(Config.isVisivelFiltroCidadeNaRota, false);
        if (!isVisivelFiltroCidadeNaRota){
            itens.add(new ItemActionMenu(RString.obter(R.string.Exibir_filtro_cidade), this::exibirOuOculstarFiltroPorCidade));
        } else {
            itens.add(new ItemActionMenu(RString.obter(R.string.Ocultar_filtro_cidade), this::exibirOuOculstarFiltroPorCidade));
        }

        // The neighbourhood toggle is offered only while the city filter is visible, since hiding
        // the city row also hides the neighbourhood row.
        if (isVisivelFiltroCidadeNaRota) {
            boolean isVisivelFiltroBairroNaRota = Preferences.getPreferenceAsBoolean(Config.isVisivelFiltroBairroNaRota, false);
            if (!isVisivelFiltroBairroNaRota) {
                itens.add(new ItemActionMenu(RString.obter(R.string.Exibir_filtro_bairro), this::exibirOuOculstarFiltroPorBairro));
            } else {
                itens.add(new ItemActionMenu(RString.obter(R.string.Ocultar_filtro_bairro), this::exibirOuOculstarFiltroPorBairro));
            }
        }

        return itens;
    }

    /**
     * Flips the saved flag and then applies it. exibirFiltroBairro reads the new value back, sets
     * the row's visibility and runs a search.
     */
    private void  exibirOuOculstarFiltroPorBairro(){
        boolean isVisivelFiltroBairroNaRota = Preferences.getPreferenceAsBoolean(Config.isVisivelFiltroBairroNaRota, false);
        isVisivelFiltroBairroNaRota = !isVisivelFiltroBairroNaRota;
        Preferences.SavePreference(Config.isVisivelFiltroBairroNaRota, isVisivelFiltroBairroNaRota);
        exibirFiltroBairro();
    }

    /**
     * Same flip-then-apply as the neighbourhood toggle; hiding the city here also hides the
     * neighbourhood row.
     */
    private void exibirOuOculstarFiltroPorCidade(){
        boolean isVisivelFiltroCidadeNaRota = Preferences.getPreferenceAsBoolean(Config.isVisivelFiltroCidadeNaRota, false);
        isVisivelFiltroCidadeNaRota = !isVisivelFiltroCidadeNaRota;
        Preferences.SavePreference(Config.isVisivelFiltroCidadeNaRota, isVisivelFiltroCidadeNaRota);
        exibirFiltroCidade();
    }

    /**
     * Both view modes only change the preference; PesquisaTask reads it on its next run.
     */
    private void mostrarClientesAtivosENaoVisitados(){
        Preferences.SavePreference(Config.ExibirTodosClientesRota, false);
        Pesquisar();
    }

    private void mostrarTodosClientesDaRota(){
        Preferences.SavePreference(Config.ExibirTodosClientesRota, true);
        Pesquisar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The map screen may have changed the data, so this code refreshes on any result code.
            if (requestCode == 64962) {
                Pesquisar(); // Preenche dados
                return;
            }

            if (requestCode == 64972 && resultCode == Activity.RESULT_OK) {
                // The route picker returns the Rota under its canonical class name. The search
                // below then reads the saved route preference, not these buttons.
                Rota rota = (Rota) data.getSerializableExtra(Rota.class.getCanonicalName());
                btnDescRota.setText(rota.getDescricao());
                btnCodRota.setText(String.valueOf(rota.getCodigo()));
                Pesquisar(); // PESQUISA PARA LISTAR OS CLIENTE DA ROTA SELECIONADA
                return;
            }

            if (requestCode == 64981 && resultCode == Activity.RESULT_OK) {
                ExibeMensagemToast(getString(R.string.ClienteSalvo)); //Mensagem de sucesso ao salvar o cliente X rota.
                Pesquisar();
                return;
            }

            if (requestCode == 64980 && resultCode == Activity.RESULT_OK) { // REQUEST_CODE DE VISITA SEM VENDA
                Pesquisar();
                return;
            }

            if (requestCode == 64982 && resultCode == Activity.RESULT_OK) { //REQUEST_CODE DE NOVO PEDIDO
                Pesquisar();
                onAcabouDeSalvarPedido(data);
                return;
            }

            if (requestCode == 64973 && resultCode == Activity.RESULT_OK) { // Lista de Clientes - Adicionando cliente a rota
                onSelecionadoCliente(data);
                return;
            }

            if (requestCode == PES_CIDADE && resultCode == Activity.RESULT_OK) {
                PreencheDadosCidade(data);
                Pesquisar();
                return;
            }

            if (requestCode == PES_BAIRRO && resultCode == Activity.RESULT_OK) {
                PreencheDadosBairro(data);
                Pesquisar();
                return;
            }

            if (requestCode == CAPTURA_FOTO_CHECKIN && resultCode == Activity.RESULT_OK) {
                // The photo was saved to the file given to the camera; the check-in goes on for
                // clienteCheckinClicado.
                somenteCadastrarEventoOuIniciarPedido();
                return;
            }

            // Results not matched above end here, including cancelled pickers. CarregaRotaDefault
            // then stops the route picker from reopening (see JaAbriuPesquisaRota), and the list
            // is refreshed.
            CarregaRotaDefault();
            Pesquisar();
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    private void onSelecionadoCliente(Intent data) {
        try {
            // The picker returns only the uniqueId; the full client is loaded from ClienteDAO.
            String uniqueIdCliente = data.getStringExtra("uniqueIdCliente");
            rotaClienteSelecionada = null; // an add is a new record, even after an edit was cancelled
            clientePesquisado = ClienteDAO.getInstance().FindOneByUniqueId(uniqueIdCliente);
            // If the client is already on another route and the check is enabled, this throws
            // before the dialog opens, and the catch shows the list of routes.
            impedirAdicionarClienteQueJaEstaEmOutraRota();
            ShowMyDialog(RString.obter(R.string.cadastro_cliente_rota), AcaoConfirma);
            btnDescCliente.setText(clientePesquisado.getDescricaoParaExibirNosBotoes());
            btnCodCliente.setText(clientePesquisado.getCodigo());
            // The tag keeps the chosen client object on the code button.
            btnCodCliente.setTag(clientePesquisado); // *Setando a tag
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    private void impedirAdicionarClienteQueJaEstaEmOutraRota() throws ETryedExceptionSemSentry {
        // The check is skipped entirely unless ConfiguracoesAdicionais turns it on.
        if (!ConfiguracoesAdicionais.impedirAdicionarClienteQueJaEstaEmOutraRota()) {
            return;
        }

        // obter a rota que o cliente esta
        boolean consultarDadosRotaCliente = false;
        List<Rota> rotasQueClienteEstaAdicionado = RotaDAO.getInstance().obterRotasQueClienteEsta(clientePesquisado, consultarDadosRotaCliente);

        if (rotasQueClienteEstaAdicionado == null || rotasQueClienteEstaAdicionado.isEmpty()) {
            return;
        }

        // The chosen client is dropped before throwing, so a refused client can't be saved through
        // a dialog still holding it.
        clientePesquisado = null;
        StringBuilder mensagemComDadosRotas = new StringBuilder();
        // The heading is plural only for two or more routes. Each route then gets its own line, so
        // two routes give the plural heading followed by two code-and-description lines.
        if (rotasQueClienteEstaAdicionado.size() > 1) {
            mensagemComDadosRotas.append(RString.obter(R.string.este_cliente_ja_esta_adicionado_em_outras_rotas));
        } else {
            mensagemComDadosRotas.append(RString.obter(R.string.este_cliente_ja_esta_adicionado_em_outra_rota));
        }

        for (Rota rota : rotasQueClienteEstaAdicionado) {
            mensagemComDadosRotas.append(String.format("\n%s", rota.getCodigoEDescricao()));
        }

        throw new ETryedExceptionSemSentry(mensagemComDadosRotas.toString());
    }

    private void PreencheDadosCidade(Intent data) {
        // Fills the code and description from the picker's extras, then adds " - UF" when
        // CidadeDAO finds the city and it has a state.
        String cod = data.getStringExtra("codigo");
        String desc = data.getStringExtra("descricao");
        btnCodCidade.setText(cod);
        String text = desc;
        Cidade cid = CidadeDAO.getInstance().FindOneByCodigo(cod);
        if (cid != null) {
            text = desc + (!Util.isEmpty(cid.getUf()) ? " - " + cid.getUf() : "");
        }
        btnDescCidade.setText(text);
        //*Salvo na preferência a cidade selecionada
        Preferences.SavePreference(Config.CodCidadeRotaDefault, Integer.parseInt(btnCodCidade.getText().toString()));
        // The old neighbourhood belonged to the previous city, so it is cleared when the city
        // changes.
        LimparFiltroBairro();
    }

    private void PreencheDadosBairro(Intent data) {
        String d = data.getStringExtra("descricao");
        btnBairro.setText(d);
        //*Salvo na preferência o bairro selecionado
        Preferences.SavePreference(Config.BairroRotaDefault, btnBairro.getText().toString());
    }

    //* Metodo que imprime o pedido e pergunta sobre a duplicata
    public void onAcabouDeSalvarPedido(Intent data) throws Exception {
        // A result without a "Pedido" extra, or with a null one, skips printing.
        Pedido pedido = (Pedido) data.getExtras().get("Pedido");
        if (pedido == null) {
            return;
        }
        emitirNfeSeNecessario(pedido);
    }

    //* Metodo que faz a impressao da nota fiscal eletronica - PEDIDO
    public void emitirNfeSeNecessario(Pedido pedido) throws Exception {
        Vendedor vendedorLogado = Util.getVendedorLogado();
        // Sellers set up to print by image use the portable printing controller. Everyone else
        // goes through ProcessoNfeBoleto with a DPP350 printer. Both paths run Pesquisar when they
        // finish.
        if (vendedorLogado.isTipoImpressaoPortatilPorImagem()) {
            new ImpressaoPortatilController()
                    .setActivity(this)
                    .setHandler(new Handler())
                    .setPedido(pedido)
                    .setTipoImpressaoPortatil(TipoImpressaoPortatil.NFE)
                    .setExecutarAoFinalizar(this::Pesquisar)
                    .setImprimirDireto(true)
                    .executar();
        } else {
            new ProcessoNfeBoleto()
                    .comPedido(pedido)
                    .comHandler(new android.os.Handler())
                    .comActivity(this)
                    .comImpressoraDPP(new ImpressoraDPP350())
                    .aoTerminar(this::Pesquisar)
                    .executar();
        }
    }

    // METODO QUE ACESSA AS THREADs ASSINCRONAs
    @Override
    protected void Pesquisar() {
        try {
            // AsyncTask does not call onPostExecute for a task cancelled this way, so an older
            // search can't overwrite the list after a newer one starts.
            if (threadPesquisa != null)
                threadPesquisa.cancel(true);
            threadPesquisa = new PesquisaTask();
            // Plain execute() runs on AsyncTask's serial executor, so searches run one after
            // another.
            threadPesquisa.execute();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    // THREAD PARA PESQUISAR NESTA TELA ====================================================
    class PesquisaTask extends AsyncTask<String, Void, List<RotaClientes>> {

        // *Preparando a tela para a pesquisa
        @Override
        protected void onPreExecute() {
            // The base class prepares the screen for a search here, on the UI thread, before the
            // query starts.
            OnPesquisaPreExecute();
        }

        // *Executando a consulta - retorna a lista de RotaClientes.
        @Override
        protected List<RotaClientes> doInBackground(String... params) {
            // A local list is built here and handed to the field on the UI thread. If the query
            // throws, the empty list created here is what gets shown.
            List<RotaClientes> lista = new ArrayList<RotaClientes>();
            try {
                // The filters are read when the task runs, so edits made while an earlier search
                // ran are picked up by the new one.
                final String filtroDescricao = ValidadorDeCampoPesquisa.validarConteudo(edtDescricao);
                final boolean isExibirTodosClientesAsPosicoes = Preferences.getPreferenceAsBoolean(Config.ExibirTodosClientesRota);
                // Both flags passed to ListarClientesRota take the same value from the show-all
                // preference.
                final boolean isFiltroPorTodosOsDiasVisita = isExibirTodosClientesAsPosicoes;
                RotaClientes rotaClienteCheckoutPendente = obterRotaClienteComCheckoutPendente();

                // While a check-out is pending, the list holds only that client's link, whatever
                // the filters say, until the check-out is saved.
                if (rotaClienteCheckoutPendente != null) {
                    lista.add(rotaClienteCheckoutPendente);
                    return lista;
                }

                // With no saved route the query is skipped and the list is empty.
                if (Preferences.getPreference(Config.CodRotaDefault).isEmpty()) {
                    lista = new ArrayList<>();
                } else {
                    // The days value from ConfiguracoesAdicionais, the show-all flags, and the
                    // city and neighbourhood read from the buttons all go to the DAO. The city
                    // passes only when it resolves in CidadeDAO.
                    lista = RotaClientesDAO.getInstance().ListarClientesRota(filtroDescricao
                            , Preferences.getPreference(Config.CodRotaDefault)
                            , ConfiguracoesAdicionais.getInstance().obterValorDiasOcultarClienteRota()
                            , isExibirTodosClientesAsPosicoes
                            , isFiltroPorTodosOsDiasVisita
                            , ""
                            , obterCodCidadeSelecionada()
                            , ObterBairroSelecionado());
                }
            } catch (Exception e) {
                ExibirRunableException(e);
            }
            return lista;
        }

        // *Metodo Executado apos a pesquisa.
        @Override
        protected void onPostExecute(List<RotaClientes> result) {
            // Assigning the field makes the result visible to obterItemLista and
            // preencherDescricaoCheckinCheckout before the adapter binds any row.
            lista = result;
            OnPesquisaPostExecute();
            try {
                // A new adapter is set on each search. retornarParaPosicaoAtual then restores the
                // scroll position saved before leaving the screen.
                setListAdapter(new RotaClientesAdapter(actRotaClientesLista.this, lista));
                retornarParaPosicaoAtual();
            } catch (Exception e) {
                ExibeExceptionAlert(e);
            }
        }
    } // FIM CLASSE PESQUISA TASK

    //* MyBaseAdapter EXCLUSIVO DA TELA DE CLIENTE===================================================
    class RotaClientesAdapter extends MyBaseAdapter<RotaClientes> {
        public RotaClientesAdapter(Context context, List<RotaClientes> lista) {
            // The adapter shares the list instance and the activity's handler.
            super(context, handler, lista);
        }

        // *Setando o xml
        @Override
        protected int setViewResource() {
            int idLayout = 0;
            final int VERSAO_PADRAO = 0;
            final int VERSAO_DETALHADA = 1;
            // The stored config value picks the row layout: 0 gives row_cliente1, 1 gives
            // row_cliente2, and any other value gives row_cliente3.
            switch (ValorConfiguracaoDAO.getconfiguracao(context, GetIDConfigTipoLista()).getValorAsInt()) {
                case VERSAO_PADRAO:
                    idLayout = R.layout.row_cliente1;
                    break;
                case VERSAO_DETALHADA:
                    idLayout = R.layout.row_cliente2;
                    break;
                default:
                    idLayout = R.layout.row_cliente3;
                    break;
            }
            return idLayout;
        }

        @Override
        public View getView(final int posicao, View convertView, ViewGroup parent) {
            // The base class fields posicao, view and obj are set here and read by
            // montarViewRegistro and the load helpers, so those helpers always work on the row
            // being bound.
            this.posicao = posicao;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // convertView is ignored, so each call inflates a new row view.
            this.view = inflater.inflate(viewResource, null);
            obj = lista.get(posicao); //pega o objetvo

            final ImageView imgObservacaoIntegracao = (ImageView) view.findViewById(R.id.imgObservacaoIntegracao);

            if (imgObservacaoIntegracao != null) {
                // The observation icon appears only when the client has integration notes. The tag
                // holds the row's object, so the click opens the notes of that row.
                if (((RotaClientes) obj).getCliente().temObservacaoIntegracao()) {
                    imgObservacaoIntegracao.setVisibility(View.VISIBLE);
                    imgObservacaoIntegracao.setTag(obj);
                    imgObservacaoIntegracao.setOnClickListener(v -> {
                        Cliente cliente = ((RotaClientes) imgObservacaoIntegracao.getTag()).getCliente();
                        new WebViewDialog(actRotaClientesLista.this)
                                .setPermiteAbrirLinkNoNavegador()
                                .abrirHtml(cliente.getObservacaoIntegracao());
                    });

                }
            }

            mudarCorLinha(posicao, view);
            montarViewRegistro();
            return view; // Retornando a view.
        }

        // SOBRESCRIVENDO O METODO DA MYBASEADAPTER
        @Override
        protected void montarViewRegistro() {
            try {
                preencherTextView(view, R.id.tvCodigo, ((RotaClientes) obj).getCliente().getCodigo());
                preencherTextView(view, R.id.tvDescricao, ((RotaClientes) obj).getCliente().getCodigoENomeFantasia());
                preencherTextView(view, R.id.tvNomeRazao, ((RotaClientes) obj).getCliente().getCodigoERazaoSocial());

                // The trade name is blanked when it equals the legal name, so the same text isn't
                // shown twice.
                if (((RotaClientes) obj).getCliente().getNomeRazao().equals(((RotaClientes) obj).getCliente().getNomeFantasia())) {
                    preencherTextView(view, R.id.tvNomeFantasia, "");
                } else {
                    preencherTextView(view, R.id.tvNomeFantasia, ((RotaClientes) obj).getCliente().getNomeFantasia());
                }

                preencherTextView(view, R.id.tvTelefone1, ((RotaClientes) obj).getCliente().getTelefone1());
                preencherTextView(view, R.id.tvCidade, ((RotaClientes) obj).getCliente().getEnderecoCompletoComCidade());
                // An empty CPF/CNPJ is shown as "-".
                String cpf = (Util.isEmpty(((RotaClientes) obj).getCliente().getCpfCnpj())) ? "-" : ((RotaClientes) obj).getCliente().getCpfCnpj();
                preencherTextView(view, R.id.tvCpfCnpj, cpf);
                preencherTextView(view, R.id.tvPosicaoRota, ((RotaClientes) obj).getPosicao().toString());
                preencherDescricaoCheckinCheckout(view, ((RotaClientes) obj).getCliente());
                // The overdue-title lookup runs once per row; its result sets the status bar
                // colour and the overdue icon.
                boolean possuiTituloVencido = new TituloFinanceiro().clienteTemTituloVencido(((RotaClientes) obj).getCliente());

                ClienteStatusRowUtils.aplicarCorBarraStatus(view, ((RotaClientes) obj).getCliente(), possuiTituloVencido);

                ImageView imgRota = (ImageView) view.findViewById(R.id.imgRota);
                if (imgRota != null) {
                    imgRota.setVisibility(View.VISIBLE);
                }

                // The slower per-row loads, several of which start their own tasks, are skipped
                // while the list is scrolling; they run the next time the row is bound while the
                // list is still.
                if (!actRotaClientesLista.this.isScrolling()) {
                    CarregarIntervaloUltimaVisita();
                    CarregarImagemStatus();
                    CarregarImagemInadimplencia(possuiTituloVencido);
                    CarregarImagemPositivacao();
                    CarregaImagemClienteNovo();
                }
            } catch (RejectedExecutionException e) {
            } catch (Exception e) {
                exibirRunableException(e);
            }
        }

        private void CarregaImagemClienteNovo() {
            ImageView imgClienteNovo = (ImageView) view.findViewById(R.id.imgClienteNovo);
            if (imgClienteNovo != null) {
                // New clients get the highlight image; for others the view is made invisible and
                // keeps its space.
                if (((RotaClientes) obj).getCliente().isDestacarClienteNovo()) {
                    imgClienteNovo.setImageResource(R.drawable.nova_funcionalidade);
                } else {
                    imgClienteNovo.setVisibility(View.INVISIBLE);
                }
            }
        }

        //* Exibe o intervalo desde a ultima visita ao cliente
        private void CarregarIntervaloUltimaVisita() {
            // Clients with code "0" get no last-visit interval.
            if (!((RotaClientes) obj).getCliente().getCodigo().equals("0")) {
                TextView tvTempoVisita = (TextView) view.findViewById(R.id.tvIntervaloVisita);
                if (tvTempoVisita != null) {
                    tvTempoVisita.setVisibility(View.VISIBLE);
                    new UltimaVisitaLoadTask(((RotaClientes) obj).getCliente(), tvTempoVisita, actRotaClientesLista.this).execute();
                }
            }
        }

        /**
         * The flag passed in is the overdue-title result from montarViewRegistro; the icon is
         * shown only when it is true and otherwise left as the layout sets it.
         */
        private void CarregarImagemInadimplencia(boolean ehCliente) {
            ImageView imgInadimplencia = (ImageView) view.findViewById(R.id.imgInadimplencia);
            if (imgInadimplencia != null) {
                if (ehCliente) {
                    imgInadimplencia.setVisibility(View.VISIBLE);
                }
            }
        }

        private void CarregarImagemPositivacao() {
            ImageView imgPositivacao = (ImageView) view.findViewById(R.id.imgPositivacao);
            if (imgPositivacao != null) {
                imgPositivacao.setVisibility(View.VISIBLE);
                // The positivation task gets the client and the icon and runs with plain
                // execute().
                new PositivacaoLoadTask(((RotaClientes) obj).getCliente(), imgPositivacao).execute();
            }
        }

        private void CarregarImagemStatus() {
            ImageView imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
            if (imgStatus != null) {
                // Only the first matching state is shown: pending export, then an inactive link,
                // then a blocked client. If none applies, the icon is hidden.
                if (((RotaClientes) obj).getPrecisaExportar()) {
                    imgStatus.setImageResource(R.drawable.pode_exportar);
                } else if (!((RotaClientes) obj).getAtivo()) {
                    imgStatus.setImageResource(R.drawable.inativo);
                } else if (((RotaClientes) obj).getCliente().getBloqueado()) {
                    imgStatus.setImageResource(R.drawable.atencao);
                } else {
                    imgStatus.setVisibility(View.INVISIBLE);
                }
            }
        }
    } // FIM CLASS ADAPTER

    @Override
    protected String getTituloTela() {
        return getString(R.string.ListaClientesRota);
    }

    private void adicionarMenuAcoesCheckinPedido(ContextMenu menu, Cliente cliente, Runnable executarSenaoExigeCheckin) {
        // When check-in isn't required, only the order and visit items are added.
        if (!Util.getVendedorSelecionado().getExigeCheckinCheckout()) {
            executarSenaoExigeCheckin.run();
            return;
        }

        // With a required check-out still pending, the menu offers check-out together with the
        // order and visit items, and no check-in.
        if (Util.getVendedorSelecionado().isExigeCheckout()) {
            if (checkinUtils.precisaCadastrarCheckout()) {
                MyContextMenu.addContextMenuCadastrarCheckout(menu, 2);
                executarSenaoExigeCheckin.run();
                return;
            }
        }

        LatLng posicaoAtual;

        try {
            // With no fix yet, mLocation is null and this throws. The toast replaces every action
            // item, including order and visit.
            posicaoAtual = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
        } catch (Exception e) {
            MyToast.longoComFundoPreto(getString(R.string.a_localiza_o_ainda_n_o_obtida));
            return;
        }

        // When CheckinUtils refuses check-in for this client and position, none of the check-in,
        // order or visit items are added.
        if (!checkinUtils.podeFazerCheckIn(cliente, posicaoAtual)) {
            return;
        }

        // Only check-in is offered here; an order can follow it through
        // somenteCadastrarEventoOuIniciarPedido.
        MyContextMenu.addContextMenuCadastrarCheckin(menu, 2);
    }

    private boolean onClickCadastrarCheckin(AdapterView.AdapterContextMenuInfo adapterMenuInfo) throws Exception{
        clienteCheckinClicado = ((RotaClientes) getListView().getAdapter().getItem(adapterMenuInfo.position)).getCliente();
        if (clienteCheckinClicado != null) {
            // When a photo is required, check-in waits for the camera result
            // (CAPTURA_FOTO_CHECKIN). Otherwise it runs at once.
            if (Vendedor.exigeFotoNoCadastroDeEvento()){
                executarCapturaDaFotoDoCheckin();
            } else {
                somenteCadastrarEventoOuIniciarPedido();
            }
        } else {
            MyToast.longoComFundoPreto(RString.obter(R.string.cliente_nao_encontrado), Gravity.BOTTOM);
        }
        return true;
    }

    private boolean onClickCadastrarCheckout(AdapterView.AdapterContextMenuInfo adapterMenuInfo) {
        Cliente cliente = ((RotaClientes) getListView().getAdapter().getItem(adapterMenuInfo.position)).getCliente();
        clienteCheckinClicado = cliente;
        if (clienteCheckinClicado != null) {
            checkinUtils.cadastrarCheckout(this, clienteCheckinClicado);
        } else {
            MyToast.longoComFundoPreto(RString.obter(R.string.cliente_nao_encontrado), Gravity.BOTTOM);
        }
        // The search runs even when the client was not found. After a check-out it also replaces
        // the single pending-checkout row with the normal list.
        Pesquisar();
        return true;
    }

    private void somenteCadastrarEventoOuIniciarPedido() throws ETryedExceptionSemSentry {
        // The check-in uses the last stored mLocation, not a new reading.
        checkinUtils.efetuarCheckIn(this, clienteCheckinClicado, mLocation.getLatitude(), mLocation.getLongitude());
        // The config decides whether check-in only records the event and refreshes, or goes on to
        // open an order for the same client.
        if (ConfiguracoesAdicionais.getInstance().isCheckinCheckoutSomenteCadastrarEvento()) {
            Pesquisar();
        } else {
            iniciaNovoPedido(clienteCheckinClicado);
        }
    }

    public void executarCapturaDaFotoDoCheckin() {
        try {
            Permissao permissao = Permissao.ACCESS_CAMERA();
            // Without camera permission the request dialog opens with code 8558;
            // onRequestPermissionsResult calls this method again once it is granted.
            if (!permissao.isPermissaoAceita()) {
                final boolean solicitarNovamente = false;
                new PermissaoController().exibirDialogSolicitarPermissao(this, Permissao.ACCESS_CAMERA(), solicitarNovamente, 8558);
                return;
            }

            File arquivoNovo = DirectoryUtils.getFotoEventoCheckinTemp();
            if (!arquivoNovo.exists()) {
                arquivoNovo.createNewFile();
            }
            File pastaDefinida = new File(arquivoNovo.getAbsolutePath());
            if (!pastaDefinida.exists()) {
                pastaDefinida.createNewFile();
            }
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // FileProvider gives the camera a content URI to write to; the authority must match a
            // provider declared for the app, or getUriForFile throws.
            it.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "br.com.fennofen.demander2.provider", pastaDefinida));
            startActivityForResult(it, CAPTURA_FOTO_CHECKIN);
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Returns the link only when check-in and check-out are both required, a check-out is pending,
     * that client is known, and the client is on the saved route; otherwise null.
     */
    private RotaClientes obterRotaClienteComCheckoutPendente() {
        if (!Util.getVendedorSelecionado().getExigeCheckinCheckout()) {
            return null;
        }

        if (!Util.getVendedorSelecionado().isExigeCheckout()) {
            return null;
        }

        if (!checkinUtils.precisaCadastrarCheckout()) {
            return null;
        }

        Cliente cliente = checkinUtils.obterClienteComCheckoutPendente(Util.getVendedorSelecionado());

        if (cliente == null) {
            return null;
        }

        return RotaClientesDAO.getInstance().obterRotaClienteDoCliente(cliente.getUniqueId(), Preferences.getPreference(Config.CodRotaDefault));
    }

    // Metodo que exibe a data e hora que o evento de checkin foi realizado, somente quando a pesquisa retorna somente um registro
    private void preencherDescricaoCheckinCheckout(View view, Cliente cliente) {
        // The check-in time is shown only when the list has exactly one row and the seller must
        // check in and check out, which matches the list holding only the pending-checkout client.
        if (lista == null) {
            ViewUtils.ocultarView(view, R.id.tvDataCheckinCheckout);
            return;
        }

        if (lista.size() != 1) {
            ViewUtils.ocultarView(view, R.id.tvDataCheckinCheckout);
            return;
        }

        if (!Util.getVendedorSelecionado().getExigeCheckinCheckout()) {
            ViewUtils.ocultarView(view, R.id.tvDataCheckinCheckout);
            return;
        }

        if (!Util.getVendedorSelecionado().isExigeCheckout()) {
            ViewUtils.ocultarView(view, R.id.tvDataCheckinCheckout);
            return;
        }

        // A Realm instance is opened for each row bound and closed in the finally block, even when
        // the view is hidden early.
        Realm realm = RealmUtils.getRealm();
        try {
            Evento eventoCheckinPendente = Evento.obterUltimoEventoCheckinDoCliente(realm, cliente.getUniqueId());
            if (eventoCheckinPendente == null) {
                ViewUtils.ocultarView(view, R.id.tvDataCheckinCheckout);
                return;
            }

            // The last check-in's inclusion date goes into the localized text, formatted by
            // DataUtils.
            ViewUtils.preencherTextView(view, R.id.tvDataCheckinCheckout, String.format(RString.obter(R.string.checkin_realizado_em_s_checkout_pendente), DataUtils.dataHora_dd_mm_yy_hh_mm_ss(eventoCheckinPendente.getDataInclusao())));
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Returns false when check-in isn't required. Otherwise returns true unless a required
     * check-out is still pending: check-out not required gives true, required and pending gives
     * false, required and not pending gives true.
     */
    private boolean ocultarBotaoNovoCadParaCheckin() {
        if (!Util.getVendedorSelecionado().getExigeCheckinCheckout()) {
            return false;
        }

        return !Util.getVendedorSelecionado().isExigeCheckout() || !checkinUtils.precisaCadastrarCheckout();
    }

    @Override
    protected int GetIDConfigTipoLista() {
        // The adapter's setViewResource reads the configuration with this id to pick the row
        // layout.
        return 3;
    }

    /**
     * The two array getters return the same array.
     */
    @Override
    protected int GetResArrayTipoListagem() {
        return R.array.tipo_lista_cliente;
    }

    @Override
    protected int GetResIdArrayTipoListagem() {
        return R.array.tipo_lista_cliente;
    }
} // Fim Classe Principal
