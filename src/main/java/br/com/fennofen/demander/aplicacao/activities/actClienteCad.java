/*
 * Drives a tabbed form that either creates a client record or edits an existing one, then stores
 * it through ClienteDAO or, in edit mode, through UcSalvaAtualizacaoCadastral. onCreate builds the
 * tabs, binds the views and applies per-field requirement levels from ObrigatoriedadeCampo. It
 * then either loads the client named by the uniqueIdCliente extra or starts a blank record with a
 * fresh unique id. Leaving the CNPJ or CPF field can start an online document lookup; its
 * callbacks fill fields, record them in the shared EstadoConsultaDocumentoCliente and disable the
 * fields that the lookup behavior protects. Saving runs the seller checks, field validation and
 * the lookup validator, may pause on a GPS prompt, and ends in SalvarRegistro, which copies every
 * field into a Cliente. The static UNIQUE_ID_CLIENTE and clienteEdicao carry the client being
 * worked on between these methods, so the order in which onCreate and CarregaDadosEdicao reset
 * them matters.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.base.MyTabActivity;
import br.com.fennofen.demander.aplicacao.tasks.CapturaPosicaoGeograficaTask;
import br.com.fennofen.demander.aplicacao.views.MyCampoEmail;
import br.com.fennofen.demander.aplicacao.views.MyCampoMoeda;
import br.com.fennofen.demander.dominio.realm.model.CamposAuxiliares;
import br.com.fennofen.demander.dominio.realm.model.DivisaoVendas;
import br.com.fennofen.demander.dominio.realm.model.EnderecoEntrega;
import br.com.fennofen.demander.dominio.realm.model.Segmento;
import br.com.fennofen.demander.dominio.realm.model.TipoCliente;
import br.com.fennofen.demander.dominio.sqlite.DAO.CidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteFennofenDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.FilialUnidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ListaPrecoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cidade;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPreco;
import br.com.fennofen.demander.dominio.sqlite.model.ObrigatoriedadeCampo;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.exception.ExConsultaDocumentoClienteObrigatoriaNaoRealizada;
import br.com.fennofen.demander.infraestrutura.exception.ExConsultaDocumentoClienteObrigatoriaOffline;
import br.com.fennofen.demander.infraestrutura.exception.ExConsultaDocumentoObrigatoriaSemInternet;
import br.com.fennofen.demander.infraestrutura.exception.ExDivergenciaCamposProtegidosConsultaDocumento;
import br.com.fennofen.demander.infraestrutura.exception.ExibirToastException;
import br.com.fennofen.demander.infraestrutura.exception.GpsDisableException;
import br.com.fennofen.demander.infraestrutura.interfaces.OnPosicaoGeograficaCapturada;
import br.com.fennofen.demander.infraestrutura.permissoes.Permissao;
import br.com.fennofen.demander.infraestrutura.permissoes.PermissaoController;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.AbaCamposAdicionaisBuilder;
import br.com.fennofen.demander.infraestrutura.util.CnpjAlfanumericoTextWatcher;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.NumberUtil;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorCnpjAlfanumerico;
import br.com.fennofen.demander.infraestrutura.util.ValidadorInscricaoEstadual;
import br.com.fennofen.demander.infraestrutura.util.ValidarTelefoneIsWhatsapp;
import br.com.fennofen.demander.infraestrutura.util.ViewUtils;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.model.AtualizacaoCadastral;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.uc.UcObterAtualizacaoCadastralPendente;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.uc.UcPreencheClienteComAtualizacaoCadastral;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.uc.UcSalvaAtualizacaoCadastral;
import br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa.CampoConsultaDocumentoCliente;
import br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa.DadosCamposClienteConsultaDocumento;
import br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa.DocumentoSefaz;
import br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa.EstadoConsultaDocumentoCliente;
import br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa.FluxoConsultaDocumentoPessoaOnline;
import br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa.GerenciadorComportamentoConsultaDocumento;
import br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa.OnConsultarDocumentoPessoaOnline;
import br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa.RetornoConsultaDocumentoCliente;
import br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa.ValidadorConsultaDocumentoClienteAntesDeSalvar;
import br.com.fennofen.demander.negocio.cliente.vincular_vendedor_ao_cliente.OnVinculaVendedorClienteResult;
import br.com.fennofen.demander.negocio.cliente.vincular_vendedor_ao_cliente.VinculaVendedorAoClienteTask;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.ui.MySpinner;
import br.com.fennofen.demander.negocio.ui.MyTipoClienteTribSpinner;
import br.com.fennofen.demander.negocio.vendedor.validacao.ValidacaoVendedorTodos;
import br.com.fennofen.demander.negocio.whatsapp.EnviarMensagemWhatsapp;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.EditTextCep;
import br.com.fennofen.framework.ui.EditTextCpf;
import br.com.fennofen.framework.ui.EditTextTelefone;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyCheckBox;
import br.com.fennofen.framework.ui.MyDateBox;
import br.com.fennofen.framework.ui.MyEditText;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.InfoAparelho;
import br.com.fennofen.framework.util.ValidaCpfCnpj;
import br.com.fennofen.framework.util.ValidacaoCep;

import io.realm.Realm;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * The activity registers itself as the click listener for its buttons and as the item-selected
 * listener for both spTipoPessoa and spIntervaloVisitas, so onClick and onItemSelected receive
 * events from all of those views. The anonymous callback objects below route asynchronous results
 * (document lookup, seller linking, position capture) back into its methods.
 */
public class actClienteCad extends MyTabActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * Unique id of the client being built. It is static, so it outlives this instance.
     * obterOuGerarUniqueIdCliente creates it on demand, onCreate clears it for a new record,
     * CarregaDadosEdicao replaces it with the loaded client's id, and
     * executarAposVerificacaoSalvar clears it when the screen closes after saving.
     */
    static public String UNIQUE_ID_CLIENTE;
    /**
     * Request codes for the search screens started with startActivityForResult; onActivityResult
     * matches them to decide which code/description button pair to fill. Their values differ from
     * each other and from the literal request codes used elsewhere in this class, which keeps the
     * if/else chain there unambiguous.
     */
    private int FILIAL_UNIDADE = 0;
    private int LISTA_PRECO = 1;
    private int CIDADE = 2;
    private int FORMA_PAGAMENTO = 4;
    private int CONDICAO_PAGAMENTO = 5;
    private int TRASNPORTADORA = 6;
    private int REDESPACHO = 7;
    /**
     * Request codes for returns from the system location settings screen. As routed in
     * onActivityResult, START_GPS repeats the position capture click, START_GPS_TO_SAVE reruns
     * Salvar(true) and START_GPS_TO_CANCEL repeats the cancel click.
     */
    public static final int START_GPS = 5987;
    public static final int START_GPS_TO_SAVE = 5988;
    public static final int START_GPS_TO_CANCEL = 5989;
    /**
     * True when GPS was already on as onCreate ran. While it is false, finding GPS on at save or
     * cancel time makes the screen offer to turn GPS off.
     */
    boolean iniciouComGps = false;
    /**
     * Set once the user answers Não to the turn-off-GPS prompt, so the retried save or cancel
     * skips the prompt instead of asking again.
     */
    boolean naoDesativarGps = false;
    /**
     * The client loaded into the form, or null for a blank record. It is static and is reset to
     * null at the start of onCreate, so a client from an earlier instance does not carry over into
     * a new one. definirObrigatoriedadeDosCampos, aoClicarEmEnderecoDeEntrega and the
     * additional-fields validation branch on whether it is null.
     */
    public static Cliente clienteEdicao;
    /**
     * Single holder of the document lookup state for this screen: which CPF or CNPJ was consulted,
     * whether the lookup succeeded, any recorded error and which fields the lookup filled. Every
     * GerenciadorComportamentoConsultaDocumento built by obterGerenciadorComportamento reads this
     * same object.
     */
    private final EstadoConsultaDocumentoCliente estadoConsultaDocumento = new EstadoConsultaDocumentoCliente();
    /**
     * Last spinner position seen by onItemSelected. It is null until the first selection, so that
     * first callback is not treated as a change of person type.
     */
    private Integer ultimaPosicaoTipoPessoaSelecionada = null;
    /**
     * Pending registration update found for the loaded client by
     * preencherClienteComAtualizacaoCadastral, or null when there is none. In edit mode
     * SalvarRegistro hands it to UcSalvaAtualizacaoCadastral.
     */
    AtualizacaoCadastral atualizacaoCadastral;

    /**
     * Scratch values used by ajustarVisibilidadeDosCamposPessoa when it moves the typed document
     * and IE/RG between the company fields and the person fields on a person-type switch.
     */
    String CnpjCpf =    "";
    /**
     * Document of the client loaded for editing; it is empty for a new record. ValidaCpfCnpj skips
     * the duplicate-document query when the typed value equals it.
     * precisaFazerConsultaDocumentoPessoa compares its digits with the typed document to avoid
     * consulting an unchanged document again.
     */
    String CarregaCNpjCpf = "";
    String IeRg =   "";

    /**
     * Builds and tracks the additional-fields tab. SalvarRegistro reads its JSON only when the tab
     * reports it is ready, and ValidarPreenchimentoObrigatorio asks it whether required additional
     * fields exist.
     */
    protected AbaCamposAdicionaisBuilder abaCamposAdicionaisBuilder;

    /**
     * Read once when the instance is constructed. When true, the international document field
     * replaces both CPF and CNPJ in layout, loading, saving and validation, whatever person type
     * is selected.
     */
    boolean docInternacionalVisivel =
            ConfiguracoesAdicionais.getInstance().habilitarIdentificacaoFiscalMultinacional();

    /**
     * Assigned only when the loaded client has a SQLite id; this class writes it but never clears
     * it.
     */
    public static String UNIQUE_ID_CLIENTE_EDICAO = "";

    TabHost tabHost;
    MyEditText edtCodigo;

    EditTextCpf edtCpf;
    MyEditText edtDocInternacional;

    EditTextTelefone edtTelefone1;
    EditTextTelefone edtTelefone2;
    TextView tvTelefone1;
    TextView tvTelefone2;
    TextView tvInscricaoEstadualPessoaFisica;
    MyEditText edtInscricaoEstadualPessoaFisica;
    MyCampoEmail edtEmailNfe;

    LinearLayout painelConsultaDocErro;
    LinearLayout painelAtualizacaoCadastral;
    MyEditText edtNomeFantasia;
    MyEditText edtObservacao;
    MyEditText edtEndereco;
    MyEditText edtNumero;
    MyEditText edtComplemento;
    MyEditText edtBairro;
    EditTextCep edtCep;
    MyEditText edtContato;
    MyEditText edtIe;
    MyEditText edtRg;
    MyEditText edtCro;
    private MyEditText edtLatitude;
    private MyEditText edtLongitude;
    MyCampoMoeda edtLimiteCredito;
    MyCampoEmail edtEmailFinanceiro;
    MyCampoEmail edtEmailComprador;
    MyDateBox edtDataNascimento;
    MyEditText edtRazaoSocial;
    MyEditText edtCnpj;
    MyCheckBox cbAtivo;

    TextView tvTipoPessoa;
    TextView tvIeRg;
    TextView tvRazaoSocial;
    TextView tvNomeFantasia;
    TextView tvCpfCnpj;
    TextView tvConsultaDocErro;
    TextView tvCro;
    TextView tvContato;
    TextView tvEndereco;
    TextView tvEnderecoEntrega;
    TextView tvNumero;
    TextView tvComplemento;
    TextView tvBairro;
    TextView tvCEP;
    TextView tvFilialUnidade;
    TextView tvListaPreco;
    TextView tvFormaPagamento;
    TextView tvCondicaoPagamento;
    TextView tvTransportadora;
    TextView tvRedespacho;
    TextView tvDataNascimento;
    TextView tvLimiteCredito;
    TextView tvEmailNFE;
    TextView tvEmailComprador;
    TextView tvEmailFinanceiro;
    TextView tvObservacoes;
    MyButton btnConsultaDocErro;
    TextView tvLatitude;
    TextView tvLongitude;
    TextView tvGrupoEconomico;
    TextView tvSegmento;
    TextView tvIntervaloVisitas;
    TextView tvTipoClienteTributario;
    TextView tvDescTipoCliente;
    TextView tvDescDivisaoVendas;

    MyButton btnSalvar;
    MyButton btnCancelar;
    MyButton btnDescCidade;
    MyButton btnDescFilialUnidade;
    MyButton btnCapturarPosicaoGeografica;
    MyButton btnDescListaPreco;
    MyButton btnDescFormaPagamento;
    MyButton btnDescCondicaoPagamento;
    MyButton btnDescTransportadora;
    MyButton btnDescRedespacho;
    MyButton btnDescEnderecoEntrega;
    MyButton btnCodEnderecoEntrega;
    MyButton btnCodCidade;
    MyButton btnCodFilialUnidade;
    MyButton btnCodListaPreco;
    MyButton btnCodFormaPagamento;
    MyButton btnCodCondicaoPagamento;
    MyButton btnCodTransportadora;
    MyButton btnCodRedespacho;
    MyButton btnGrupoEconomico;
    MyButton btnSegmento;
    MyButton btnDescTipoCliente;
    MyButton btnDescDivisaoVendas;
    MyButton btnMaisContatos;

    MySpinner spTipoPessoa;
    MyTipoClienteTribSpinner spTipoClienteTributario;
    ImageButton btnWhatsApp1;
    ImageButton btnWhatsApp2;
    LinearLayout llTelefone1;
    LinearLayout llTelefone2;

    MyButton btnVisualizarCliente;

    MySpinner spIntervaloVisitas;

    /**
     * Built with the no-argument constructor while the activity is being constructed on the main
     * thread, so it posts to that thread's looper. SalvarRegistro passes it to
     * UcSalvaAtualizacaoCadastral.
     */
    private Handler handler = new Handler();
    private ImageButton btnConsultarDocumentoCnpj;
    private ImageButton btnConsultarDocumentoCpf;
    private TextView tvConsultaDocumentoPendenteCpf;
    private TextView tvConsultaDocumentoPendenteCnpj;

    /**
     * Receives each outcome of the FluxoConsultaDocumentoPessoaOnline started in
     * consultarDocumentoPessoa and turns it into dialogs, field filling or state resets on this
     * screen.
     */
    private final OnConsultarDocumentoPessoaOnline onConsultarDocumentoPessoaOnline = new OnConsultarDocumentoPessoaOnline() {
        @Override
        public void sucessoClienteExiste(JSONObject jsonObject) {
            exibirConfirmacaoParaAceitarClienteExistente(jsonObject);
        }

        @Override
        public void clienteExistenteNaBase(Cliente cliente) {
            exibirConfirmacaoParaAbrirEdicaoClienteExistente(cliente);
        }

        // A CNPJ result is applied as a company, with pessoaFisica set to false.
        @Override
        public void sucessoCNPJ(DocumentoSefaz documentoSefaz, JSONObject retornoApi) {
            preencherDadosComRetornoConsulta(documentoSefaz, false, retornoApi);
        }

        @Override
        public void sucessoCPF(DocumentoSefaz documentoSefaz, JSONObject retornoApi) {
            // A CPF lookup can succeed without returning data. The CPF is still recorded as
            // consulted, so leaving the field again does not repeat the lookup. No field is filled
            // or locked, and no success status is set.
            if(documentoSefaz == null) {
                estadoConsultaDocumento.setCpfConsultado(edtCpf.getText().toString());
                atualizarVisibilidadeBotoesConsultaDocumento();
                return;
            }

            preencherDadosComRetornoConsulta(documentoSefaz, true, retornoApi);
        }

        @Override
        public void consultaIgnoradaSemInternet() {
            // The lookup was skipped for lack of internet. Only the consult buttons and the
            // pending-lookup labels are refreshed, so the user can retry.
            atualizarVisibilidadeBotoesConsultaDocumento();
        }

        @Override
        public void exibirToast(String msg) {
            MyToast.rapidoComFundoPreto(msg, Gravity.BOTTOM);
        }

        @Override
        public void exibirDialog(String msg) {
            ExibeMensagemAlert(msg);
        }

        @Override
        public void erro(Exception e) {
            // Errors are sorted by type in order. A toast-type error only informs the user and
            // leaves the typed document and the lookup state untouched.
            if (e instanceof ExibirToastException) {
                exibirToast(e.getMessage());
                return;
            }

            // A mandatory lookup that could not run offline. The error is recorded against the
            // document before limparCamposDocumentoAposErroConsulta empties the field, because
            // marcarErroConsultaDocumentoSeNovoCadastro reads the current field text. With the
            // calls reversed, the error would be recorded against an empty document.
            if(e instanceof ExConsultaDocumentoObrigatoriaSemInternet) {
                marcarErroConsultaDocumentoSeNovoCadastro();
                estadoConsultaDocumento.limparStatusConsultaConcluida();
                ExibeMensagemAlert(e.getMessage());
                limparCamposDocumentoAposErroConsulta();
                atualizarVisibilidadeBotoesConsultaDocumento();
                return;
            }

            // Other handled lookup failures mark the error for new records, show the exception and
            // clear the document. This branch does not clear the completed-lookup status.
            if(e instanceof ETryedExceptionSemSentry) {
                marcarErroConsultaDocumentoSeNovoCadastro();
                ExibeExceptionAlert(e);
                limparCamposDocumentoAposErroConsulta();
                return;
            }

            // Any other exception is only passed to MyException.capturarException. No dialog
            // appears and the document field is kept.
            MyException.capturarException(e);
        }
    };

    /**
     * Handles the reply of VinculaVendedorAoClienteTask. A null reply, an "erro" key or a JSON
     * read failure each end in an exception alert. A "sucesso" value of 1 opens the success dialog
     * with the optional "mensagem" text.
     */
    private final OnVinculaVendedorClienteResult onVinculaVendedorCliente = new OnVinculaVendedorClienteResult() {
        @Override
        public void retorno(JSONObject json) {
            try {

                if(json == null) {
                    throw new ETryedExceptionSemSentry(
                            RString.obter(R.string.falha_ao_vincular_vendedor_nenhum_retorno_recebido));
                }

                String msgRetornoAposVincular = "";

                // The success check and the error check are independent. A reply that holds both
                // sucesso 1 and erro opens the success dialog and then the alert for the error.
                if(json.has("sucesso") && json.getInt("sucesso") == 1) {
                    if(json.has("mensagem")) {
                        msgRetornoAposVincular = json.getString("mensagem");
                    }

                    exibirMensagemAposRetornoApi(msgRetornoAposVincular);
                }

                if(json.has("erro")) {
                    throw new ETryedExceptionSemSentry(json.getString("erro"));
                }
            } catch (Exception e) {
                ExibeExceptionAlert(e);
            }
        }
    };

    /**
     * Receives the result of the CapturaPosicaoGeograficaTask started in
     * aoClicarEmCapturarPosicaoGeografica.
     */
    private OnPosicaoGeograficaCapturada onPosicaoGeograficaCapturada = new OnPosicaoGeograficaCapturada() {

        @Override
        public void sucesso(Location posicao) {
            // Coordinates are written as the default decimal text of the doubles, and
            // SalvarRegistro later stores these strings unchanged.
            edtLatitude.setText(String.valueOf(posicao.getLatitude()));
            edtLongitude.setText(String.valueOf(posicao.getLongitude()));
        }

        @Override
        public void insucesso(String msg) {
            ExibeMensagemAlert(msg);
        }

        @Override
        public void erro(Exception e) {
            // The class comparison is exact. Only a GpsDisableException itself, not a subclass,
            // leads to the request to turn GPS on; anything else is shown as an alert.
            if(GpsDisableException.class.equals(e.getClass())){
                Util.SolicitarAtivacaoGPS(
                        actClienteCad.this,
                        RString.obter(R.string.utilizacao));
            } else {
                ExibeExceptionAlert(e);
            }
        }

    };

    /**
     * Returns the static id. The first request after the id was cleared generates a new one with
     * Cliente.gerarUniqueId. Contacts, delivery addresses and new-record saving all use this
     * value, so they stay tied to the same client before it is first stored.
     */
    public static String obterOuGerarUniqueIdCliente() {
        if(Util.isEmpty(UNIQUE_ID_CLIENTE)) UNIQUE_ID_CLIENTE = Cliente.gerarUniqueId();
        return UNIQUE_ID_CLIENTE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try
        {
            ActivityUtils.setContentView(this, R.layout.cliente_cadastrar);
            inflarCabecalho();

            // This must run before definirObrigatoriedadeDosCampos, which focuses the document
            // field only while no client is loaded.
            clienteEdicao = null;

            AtualizarAbas();

            MapearCampos();
            definirObrigatoriedadeDosCampos();
            AjustaCampoListaPreco();

            // Recorded before anything on this screen can change GPS state, this is the reference
            // point for the turn-off prompt at save and at cancel.
            if (InfoAparelho.isGPSAtivo(this))
                iniciouComGps = true;

            // When IsPrimeiraExecucao reports a recreation, neither the client load nor the id
            // reset runs, so the static id from before is kept.
            if (IsPrimeiraExecucao(savedInstanceState))
            {
                if (isModoVisualizacaoEdicao())
                {
                    CarregaDadosEdicao();
                }
                else
                {
                    // Clearing first forces a fresh id even if a previous screen left one in the
                    // static field.
                    UNIQUE_ID_CLIENTE = null;
                    obterOuGerarUniqueIdCliente();
                    DefinirPadraoTipoPessoa();
                }
            }

            // Runs after loading, so the CPF/CNPJ fields, the IE/RG fields and the labels match
            // the person type just selected.
            ajustarVisibilidadeDosCamposPessoa();
        }
        catch (Exception erro)
        {
            ExibeMensagemAlert(erro.getMessage());
        }
    }


    /**
     * Maps the stored default: "J" selects position 0 (company) and any other value selects
     * position 1. A null default leaves the spinner as laid out.
     */
    private void DefinirPadraoTipoPessoa()
    {
        String padrao = ClienteDAO.getInstance().ObterPadraoTipoPessoa();

        if (padrao != null)
        {
            spTipoPessoa.setSelection((padrao.equals("J") ? 0 : 1));
        }
    }

    /**
     * Edit mode comes only from the "modoEdicao" extra. Loading a client found during a lookup
     * does not change it, so such a form still counts as a new record.
     */
    private boolean isModoVisualizacaoEdicao() {
        return getIntent().getBooleanExtra("modoEdicao", false);
    }

    /**
     * The tab order fixes the indexes that ValidarPreenchimentoObrigatorio passes to its helpers:
     * Dados 0, Contato 1, Endereço 2, Financeiro 3. The edit-only events, orders and titles tabs
     * come next, and the additional-fields tab is last. The early return stops a second call from
     * adding duplicate tabs.
     */
    private void AtualizarAbas()
    {
        try
        {
            tabHost = getTabHost();
            tabHost.setVisibility(View.VISIBLE);
            if (tabHost.getTabWidget().getTabCount() > 0)
                return;

            addAbaDados();

            addAbaContato();

            addAbaEndereco();

            addAbaFinanceiro();

            addAbaEvento();

            addAbaPedidoFinanceiro();

            addAbaCamposAuxiliares();

            ajustarCorDasAbas();
        }
        catch (Exception e)
        {
            // Errors while building the tabs are shown with a title from a different R class.
            // Setup then continues in onCreate.
            ExibeMensagemAlert(getString(br.com.fennofen.demander2.R.string.Atencao), e.getMessage());
        }
    }

    /**
     * The tab-change listener is set here, after the last tab is added. On every change it
     * recolors the tabs and passes the new tab id to the builder through
     * setAbriuAbaCamposAdicionais.
     */
    protected void addAbaCamposAuxiliares(){
        abaCamposAdicionaisBuilder = new AbaCamposAdicionaisBuilder();
        abaCamposAdicionaisBuilder
                .comContext(actClienteCad.this)
                .comNomeClasse("actCliente")
                .comTabHost(tabHost)
                .adicionarAbaNoTabHost();

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                ajustarCorDasAbas();
                abaCamposAdicionaisBuilder.setAbriuAbaCamposAdicionais(tabId);
            }
        });


    }

    /**
     * The first three tabs host views from this layout by id, so their content exists as soon as
     * the tabs are added.
     */
    protected void addAbaDados() {
        tabHost.addTab(tabHost.newTabSpec("aba_dados")
                .setIndicator(getString(R.string.Dados), getResources().getDrawable(R.layout.img_cliente_tab1))
                .setContent(R.id.abaDadosCliente));
    }

    protected void addAbaContato() {
        tabHost.addTab(tabHost.newTabSpec("aba_contato")
                .setIndicator(getString(R.string.Contato), getResources().getDrawable(R.layout.img_cliente_tab2))
                .setContent(R.id.abaContato));
    }

    protected void addAbaEndereco() {
        tabHost.addTab(tabHost.newTabSpec("aba_endereco")
                .setIndicator(getString(R.string.Endereco), getResources().getDrawable(R.layout.img_cliente_tab3))
                .setContent(R.id.abaEndereco));
    }

    /**
     * The orders and titles tabs appear only in edit mode and host separate activities through
     * intents. bloqueiaBotaoCliente and the check-in flag are passed only to the orders tab.
     */
    protected void addAbaPedidoFinanceiro() {
        if (getIntent().getBooleanExtra("modoEdicao", false)) {
            Intent intent = new Intent(this, actClienteAbaPedidos.class);

            intent.putExtra("bloqueiaBotaoCliente", true);

            intent.putExtra(
                    "PARAM_OCULTAR_CDASTROS_QUANDO_CHECKIN",
                    getIntent().getBooleanExtra("PARAM_OCULTAR_CDASTROS_QUANDO_CHECKIN", false)
            );

            tabHost.addTab(tabHost.newTabSpec("aba_pedidos")
                    .setIndicator(getString(R.string.Pedidos), SetImage(R.layout.img_cliente_tab5))
                    .setContent(intent));

            intent = new Intent(this, actClienteAbaFinanceiro.class);
            tabHost.addTab(tabHost.newTabSpec("aba_financeiro")
                    .setIndicator(getString(R.string.Titulos), SetImage(R.layout.img_cliente_tab6))
                    .setContent(intent));
        }
    }

    /**
     * The tab tagged "aba_configuracao" holds the financial fields that validation addresses with
     * tab index 3.
     */
    protected void addAbaFinanceiro() {
        tabHost.addTab(tabHost.newTabSpec("aba_configuracao")
                .setIndicator(getString(R.string.Financeiro), SetImage(R.layout.img_cliente_tab4))
                .setContent(R.id.abaFinanceiro));
    }

    /**
     * Skipped entirely when the configuration hides events; otherwise the tab is added only in
     * edit mode.
     */
    protected void addAbaEvento() {

        if (ConfiguracoesAdicionais.isOcultarBotaoEventos()) {
            return;
        }

        if (getIntent().getBooleanExtra("modoEdicao", false)) {

            Intent intent = new Intent(this, actClienteAbaEventos.class);
            intent.putExtra("bloqueiaBotaoCliente", true);

            tabHost.addTab(tabHost.newTabSpec("aba_eventos")
                    .setIndicator(getString(R.string.evento), SetImage(R.layout.img_cliente_evento))
                    .setContent(intent));

        }
    }

    /**
     * Paints every tab with the default background and a white title, then repaints the current
     * tab. It must run after each tab change, which the listener from addAbaCamposAuxiliares and
     * navegarParaAbaDadosConsultaDocumento both do.
     */
    protected void ajustarCorDasAbas() {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View tab = tabHost.getTabWidget().getChildAt(i);
            tab.setBackgroundResource(R.color.azulDemander);
            ((TextView) tab.findViewById(android.R.id.title))
                    .setTextColor(getResources().getColor(R.color.white));
        }

        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.color.background_sistema);
        ((TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab())
                .findViewById(android.R.id.title))
                .setTextColor(getResources().getColor(R.color.azulDemanderForte));
    }

    private Drawable SetImage(int id) {
        return getResources().getDrawable(id);
    }

    /**
     * Prefills the branch only when exactly one branch is active, so there is nothing to choose.
     * With zero or several active branches the buttons keep their text.
     */
    private void AjustaCampoFilialUnidade() {
        if (FilialUnidadeDAO.getInstance().getQtdeFiliaisAtivas() == 1) {
            FilialUnidade filialUnidade = FilialUnidadeDAO.getInstance().FindOne("ativo", "1");
            btnDescFilialUnidade.setText(filialUnidade.getDescricao());
            btnCodFilialUnidade.setText(filialUnidade.getCodigo());
        }
    }

    /**
     * The same rule for price lists: a single active list is preselected, otherwise nothing
     * changes.
     */
    private void AjustaCampoListaPreco() {
        if (ListaPrecoDAO.getInstance().getQtdeListasPrecoAtivas() == 1) {
            ListaPreco listaPreco = ListaPrecoDAO.getInstance().FindOne("ativo", "1");
            btnDescListaPreco.setText(listaPreco.getDescricao());
            btnCodListaPreco.setText(listaPreco.getCodigo());
        }
    }

    @Override
    protected void MapearCampos() {

        super.MapearCampos();

        MyButton btnMenuContexto = (MyButton) findViewById(R.id.btnMenuContexto);
        btnMenuContexto.setVisibility(View.GONE);

        edtCodigo = (MyEditText) findViewById(R.id.edtCodigo);

        tvRazaoSocial = (TextView) findViewById(R.id.tvRazaoSocial);
        edtRazaoSocial = (MyEditText) findViewById(R.id.edtRazaoSocial);
        edtRazaoSocial.setOnFocusChangeListener(Util.onFocusChangeUpper);

        tvNomeFantasia = (TextView) findViewById(R.id.tvNomeFantasia);
        edtNomeFantasia = (MyEditText) findViewById(R.id.edtNomeFantasia);
        edtNomeFantasia.setOnFocusChangeListener(Util.onFocusChangeUpper);

        tvTipoPessoa = (TextView) findViewById(R.id.tvTipoPessoa);
        spTipoPessoa = (MySpinner) findViewById(R.id.spTipoPessoa);

        tvCpfCnpj = (TextView) findViewById(R.id.tvCpfCnpj);

        edtCnpj = (MyEditText) findViewById(R.id.edtCnpj);
        edtCpf = (EditTextCpf) findViewById(R.id.edtCpf);
        btnConsultarDocumentoCnpj = (ImageButton) findViewById(R.id.btnConsultarDocumentoCnpj);
        btnConsultarDocumentoCpf = (ImageButton) findViewById(R.id.btnConsultarDocumentoCpf);
        tvConsultaDocumentoPendenteCnpj = (TextView) findViewById(R.id.tvConsultaDocumentoPendenteCnpj);
        tvConsultaDocumentoPendenteCpf = (TextView) findViewById(R.id.tvConsultaDocumentoPendenteCpf);

        btnConsultarDocumentoCnpj.setOnClickListener(this);
        btnConsultarDocumentoCpf.setOnClickListener(this);

        edtDocInternacional = (MyEditText) findViewById(R.id.edtDocInternacional);

        tvIeRg = (TextView) findViewById(R.id.tvIeRg);
        edtIe = (MyEditText) findViewById(R.id.edtIe);
        edtRg = (MyEditText) findViewById(R.id.edtRg);

        tvCro = (TextView) findViewById(R.id.tvCro);
        edtCro = (MyEditText) findViewById(R.id.edtCro);

        tvInscricaoEstadualPessoaFisica = (TextView) findViewById(R.id.tvInscricaoEstadualPessoaFisica);
        edtInscricaoEstadualPessoaFisica = (MyEditText) findViewById(R.id.edtInscricaoEstadualPessoaFisica);

        tvDataNascimento = (TextView) findViewById(R.id.tvDataNascimento);
        edtDataNascimento = (MyDateBox) findViewById(R.id.edtDataNascimento);

        cbAtivo = (MyCheckBox) findViewById(R.id.cbAtivo);

        tvEmailNFE = (TextView) findViewById(R.id.tvEmailNfe);
        edtEmailNfe = (MyCampoEmail) findViewById(R.id.edtEmailNfe);


        tvContato = (TextView) findViewById(R.id.tvContato);
        edtContato = (MyEditText) findViewById(R.id.edtContato);
        edtContato.setOnFocusChangeListener(Util.onFocusChangeUpper);

        tvEmailComprador = (TextView) findViewById(R.id.tvEmailComprador);
        edtEmailComprador = (MyCampoEmail) findViewById(R.id.edtEmailComprador);

        tvEmailFinanceiro = (TextView) findViewById(R.id.tvEmailFinanceiro);
        edtEmailFinanceiro = (MyCampoEmail) findViewById(R.id.edtEmailFinanceiro);

        tvObservacoes = (TextView) findViewById(R.id.tvObservacoes);
        edtObservacao = (MyEditText) findViewById(R.id.edtObservacao);
        edtObservacao.setOnFocusChangeListener(Util.onFocusChangeUpper);

        painelConsultaDocErro = (LinearLayout) findViewById(R.id.painelConsultaDocErro);
        btnConsultaDocErro = (MyButton) findViewById(R.id.btnConsultaDocErro);
        btnConsultaDocErro.setOnClickListener(this);
        tvConsultaDocErro = (TextView) findViewById(R.id.tvConsultaDocErro);

        painelAtualizacaoCadastral = findViewById(R.id.painelAtualizacaoCadastral);

        tvEndereco = (TextView) findViewById(R.id.tvEndereco);
        edtEndereco = (MyEditText) findViewById(R.id.edtEndereco);
        edtEndereco.setOnFocusChangeListener(Util.onFocusChangeUpper);

        tvNumero = (TextView) findViewById(R.id.tvNumero);
        edtNumero = (MyEditText) findViewById(R.id.edtNumero);

        tvComplemento = (TextView) findViewById(R.id.tvComplemento);
        edtComplemento = (MyEditText) findViewById(R.id.edtComplemento);
        edtComplemento.setOnFocusChangeListener(Util.onFocusChangeUpper);

        tvBairro = (TextView) findViewById(R.id.tvBairro);
        edtBairro = (MyEditText) findViewById(R.id.edtBairro);
        edtBairro.setOnFocusChangeListener(Util.onFocusChangeUpper);

        tvCEP = (TextView) findViewById(R.id.tvCep);
        edtCep = (EditTextCep) findViewById(R.id.edtCep);

        btnCodCidade = (MyButton) findViewById(R.id.btnCodCidade);
        btnDescCidade = (MyButton) findViewById(R.id.btnDescCidade);

        btnVisualizarCliente = (MyButton) findViewById(R.id.btnVisualizarClienteNoMapa);
        btnVisualizarCliente.setImageRight(R.drawable.btn_menu_rotas);
        btnVisualizarCliente.setOnClickListener(this);

        btnMaisContatos = (MyButton) findViewById(R.id.btnMaisContatos);
        btnMaisContatos.setOnClickListener(this);

        // Only the container's visibility depends on the device having GPS. The position fields
        // and the capture button are mapped either way, so later code that reads them still works.
        if (InfoAparelho.hasGPS(this)){
            LinearLayout linearPosicaoGeografica = (LinearLayout) findViewById(R.id.linearPosicaoGeografica);
            linearPosicaoGeografica.setVisibility(View.VISIBLE);

        }
        tvLatitude = (TextView) findViewById(R.id.tvLatitude);
        tvLongitude = (TextView) findViewById(R.id.tvLongitude);
        edtLatitude = (MyEditText) findViewById(R.id.edtLatitude);
        edtLongitude = (MyEditText) findViewById(R.id.edtLongitude);
        btnCapturarPosicaoGeografica = (MyButton) findViewById(R.id.btnCapturarPosicaoGeografica);
        btnCapturarPosicaoGeografica.setImageRight(R.drawable.localizacao);
        btnCapturarPosicaoGeografica.setOnClickListener(this);

        tvFilialUnidade = (TextView) findViewById(R.id.tvFilialUnidade);
        btnCodFilialUnidade = (MyButton) findViewById(R.id.btnCodFilialUnidade);
        btnDescFilialUnidade = (MyButton) findViewById(R.id.btnDescFilialUnidade);

        tvListaPreco = (TextView) findViewById(R.id.tvListaPreco);
        btnCodListaPreco = (MyButton) findViewById(R.id.btnCodListaPreco);
        btnDescListaPreco = (MyButton) findViewById(R.id.btnDescListaPreco);

        tvFormaPagamento = (TextView) findViewById(R.id.tvFormaPagamento);
        btnCodFormaPagamento = (MyButton) findViewById(R.id.btnCodFormaPagamento);
        btnDescFormaPagamento = (MyButton) findViewById(R.id.btnDescFormaPagamento);

        tvCondicaoPagamento = (TextView) findViewById(R.id.tvCondicaoPagamento);
        btnCodCondicaoPagamento = (MyButton) findViewById(R.id.btnCodCondicaoPagamento);
        btnDescCondicaoPagamento = (MyButton) findViewById(R.id.btnDescCondicaoPagamento);

        tvTransportadora = (TextView) findViewById(R.id.tvTransportadora);
        btnCodTransportadora = (MyButton) findViewById(R.id.btnCodTransportadora);
        btnDescTransportadora = (MyButton) findViewById(R.id.btnDescTransportadora);

        tvRedespacho = (TextView) findViewById(R.id.tvRedespacho);
        btnCodRedespacho = (MyButton) findViewById(R.id.btnCodRedespacho);
        btnDescRedespacho = (MyButton) findViewById(R.id.btnDescRedespacho);

        tvIntervaloVisitas = (TextView) findViewById(R.id.tvIntervaloVisita);
        spIntervaloVisitas = (MySpinner) findViewById(R.id.spIntervaloVisita);

        tvTipoClienteTributario = (TextView) findViewById(R.id.tvTipoClienteTributario);
        spTipoClienteTributario = (MyTipoClienteTribSpinner) findViewById(R.id.spTipoClienteTributario);

        tvLimiteCredito = (TextView) findViewById(R.id.tvLimiteCredito);
        edtLimiteCredito = (MyCampoMoeda) findViewById(R.id.edtLimiteCredito);

        tvEnderecoEntrega = (TextView) findViewById(R.id.tvEnderecoEntrega);
        btnCodEnderecoEntrega = (MyButton) findViewById(R.id.btnCodEnderecoEntrega);
        btnDescEnderecoEntrega = (MyButton) findViewById(R.id.btnDescEnderecoEntrega);
        btnDescEnderecoEntrega.setOnClickListener(this);

        btnSalvar = (MyButton) findViewById(R.id.btnSalvar);
        btnCancelar = (MyButton) findViewById(R.id.btnCancelar);

        btnDescCidade.setOnClickListener(this);
        btnDescRedespacho.setOnClickListener(this);
        btnDescTransportadora.setOnClickListener(this);
        btnDescCondicaoPagamento.setOnClickListener(this);
        btnDescFormaPagamento.setOnClickListener(this);
        btnDescFilialUnidade.setOnClickListener(this);
        btnDescListaPreco.setOnClickListener(this);
        btnSalvar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);

        edtCodigo.setFocusable(false);

        spTipoPessoa.setOnItemSelectedListener(this);
        spIntervaloVisitas.setOnItemSelectedListener(this);

        btnGrupoEconomico = (MyButton) findViewById(R.id.btnGrupoEconomico);
        btnGrupoEconomico.setOnClickListener(this);
        tvGrupoEconomico = (TextView) findViewById(R.id.tvGrupoEconomico);

        btnSegmento = (MyButton) findViewById(R.id.btnSegmento);
        btnSegmento.setOnClickListener(this);
        tvSegmento = (TextView) findViewById(R.id.tvSegmento);

        btnDescTipoCliente = (MyButton) findViewById(R.id.btnDescTipoCliente);
        btnDescTipoCliente.setOnClickListener(this);
        tvDescTipoCliente = (TextView) findViewById(R.id.tvDescTipoCliente);

        btnDescDivisaoVendas = (MyButton) findViewById(R.id.btnDescDivisaoVendas);
        btnDescDivisaoVendas.setOnClickListener(this);
        tvDescDivisaoVendas = (TextView) findViewById(R.id.tvDescDivisaoVendas);

        tvTelefone1 = (TextView) findViewById(R.id.tvTelefone1);
        edtTelefone1 = (EditTextTelefone) findViewById(R.id.edtTelefone1);
        btnWhatsApp1 = (ImageButton) findViewById(R.id.btnWhatsApp1);
        btnWhatsApp1.setOnClickListener(this);
        llTelefone1 = (LinearLayout) findViewById(R.id.llTelefone1Whatsapp);
        // Each edit of the phone text re-evaluates whether the number qualifies for the
        // btnWhatsApp1 button.
        edtTelefone1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ajustarVisibilidadeBtnWhatsapp(btnWhatsApp1, edtTelefone1);
            }
        });

        tvTelefone2 = (TextView) findViewById(R.id.tvTelefone2);
        edtTelefone2 = (EditTextTelefone) findViewById(R.id.edtTelefone2);
        btnWhatsApp2 = (ImageButton) findViewById(R.id.btnWhatsApp2);
        btnWhatsApp2.setOnClickListener(this);
        llTelefone2 = (LinearLayout) findViewById(R.id.llTelefone2Whatsapp);
        edtTelefone2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ajustarVisibilidadeBtnWhatsapp(btnWhatsApp2, edtTelefone2);
            }
        });

        // New records start checked as active and the checkbox is hidden. While it stays checked,
        // saving with close takes the full mandatory validation in Salvar.
        if (getIntent().getBooleanExtra("modoEdicao", false)) {
            cbAtivo.setVisibility(View.VISIBLE);
        } else {
            cbAtivo.setChecked(true);
            cbAtivo.setVisibility(View.GONE);
        }

        // Leaving the CNPJ field starts a non-forced lookup. If no lookup is needed,
        // consultarDocumentoPessoa validates the document locally instead. An exception from
        // either path is shown as an alert.
        edtCnpj.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                try {
                    consultarDocumentoPessoa(edtCnpj, false);
                } catch (Exception e) {
                    ExibeExceptionAlert(e);
                }
            }
        });
        new CnpjAlfanumericoTextWatcher(edtCnpj, true).attach();

        edtCpf.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                try {
                    consultarDocumentoPessoa(edtCpf, false);
                } catch (Exception e) {
                    ExibeExceptionAlert(e);
                }
            }
        });

        // One watcher serves both document fields. Each change first reconciles the lookup state
        // with the new text and then refreshes the buttons, in that order, so the buttons reflect
        // the reconciled state.
        TextWatcher documentoWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                aoAlterarDocumentoConsulta();
                atualizarVisibilidadeBotoesConsultaDocumento();
            }
        };

        edtCnpj.addTextChangedListener(documentoWatcher);
        edtCpf.addTextChangedListener(documentoWatcher);

        // Caps the international document input at 18 characters; ValidaCpfCnpj repeats the same
        // limit at save time.
        edtDocInternacional.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

        // Runs after the branch buttons are bound, since it writes into them.
        AjustaCampoFilialUnidade();

        // The keyboard starts hidden even though definirObrigatoriedadeDosCampos requested focus
        // on a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // First refresh of the consult buttons, now that both document fields and their buttons
        // are mapped.
        atualizarVisibilidadeBotoesConsultaDocumento();
    }

    /**
     * Empty input does nothing. Without forcing, a document that needs no lookup is only validated
     * locally by ValidaCpfCnpj, which can throw for an invalid or duplicated document. Otherwise
     * the online flow runs with the spinner position and the current lookup behavior, and its
     * outcome arrives through onConsultarDocumentoPessoaOnline.
     */
    private void consultarDocumentoPessoa(MyEditText edtDocumento, boolean forcarConsulta) throws Exception {
        String documentoPessoa = edtDocumento.getText().toString();

        if (Util.isEmpty(documentoPessoa)) {
            return;
        }

        if (!forcarConsulta && !precisaFazerConsultaDocumentoPessoa(documentoPessoa)) {
            ValidaCpfCnpj();
            return;
        }

        new FluxoConsultaDocumentoPessoaOnline()
                .setContext(this)
                .setDocumentoPessoa(documentoPessoa)
                .setTipoPessoa(spTipoPessoa.getSelectedItemPosition()) // 0 = juridica | 1 = fisica
                .setComportamento(obterGerenciadorComportamento().obterComportamento())
                .setForcarConsulta(forcarConsulta)
                .setOnConsultarDocumentoPessoaOnline(onConsultarDocumentoPessoaOnline)
                .executar();
    }

    /**
     * The checks run in order and the first decisive one wins. A disabled lookup means no. A CPF
     * or CNPJ equal to the one already consulted for the selected type also means no. In edit mode
     * only the digits are compared with the loaded document, so a loaded "12.3" and a typed "123"
     * count as the same and skip the lookup. A new record that gets past these checks always needs
     * the lookup.
     */
    public boolean precisaFazerConsultaDocumentoPessoa(String documentoPessoa) {
        if (!obterGerenciadorComportamento().isConsultaDocumentoAtiva()) {
            return false;
        }

        if(spTipoPessoa.getSelectedItemPosition() == 1
            && Util.isNotEmpty(estadoConsultaDocumento.getCpfConsultado())
            && documentoPessoa.equals(estadoConsultaDocumento.getCpfConsultado())) {
            return false;
        }

        if (spTipoPessoa.getSelectedItemPosition() == 0
                && Util.isNotEmpty(estadoConsultaDocumento.getCnpjConsultado())
                && documentoPessoa.equals(estadoConsultaDocumento.getCnpjConsultado())) {
            return false;
        }

        if (spTipoPessoa.getSelectedItemPosition() == 0) {
            String razaoSocial = edtRazaoSocial.getText().toString();
            if (Util.isNotEmpty(estadoConsultaDocumento.getCnpjConsultado())
                    && Util.isNotEmpty(razaoSocial)
                    && documentoPessoa.equals(estadoConsultaDocumento.getCnpjConsultado())) {
                return false;
            }
        }

        if (!isNovoCadastroClienteOuProspecto()) {
            // In edit mode with no client loaded and no loaded document there is nothing to
            // compare against, so the lookup runs.
            if (clienteEdicao == null && !Util.isNotEmpty(CarregaCNpjCpf)) {
                return true;
            }

            return !Util.removerCaracteresNaoNumerais(documentoPessoa)
                    .equals(Util.removerCaracteresNaoNumerais(CarregaCNpjCpf));
        }

        return true;
    }

    /**
     * The dialog cannot be dismissed, so one of its two buttons decides. Sim links the remote
     * client to the seller. Não clears the document and all lookup state. A reply without a
     * "cliente" object lands in the catch, which clears the same way and shows the error.
     */
    private void exibirConfirmacaoParaAceitarClienteExistente(JSONObject jsonObject) {
        try {
            final JSONObject cliente = jsonObject.getJSONObject("cliente");
            final String mensagemPergunta = RString.obter(R.string.cliente_ja_cadastrado_incluir_cliente_na_sua_carteira);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.cliente_existente);
            builder.setMessage(mensagemPergunta);
            builder.setPositiveButton(RString.obter(R.string.Sim),
                    (dialog, which) -> atualizaVendedorClienteByApi(cliente));
            builder.setNegativeButton(RString.obter(R.string.Nao), (dialog, which) -> {
                limparCamposCpfCnpj();
            });
            builder.setCancelable(false);
            builder.create().show();
        } catch (Exception e) {
            limparCamposCpfCnpj();
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Sim replaces the form contents with the found client through CarregaDadosEdicao and leaves
     * the edit-mode extra unchanged. Não clears the document and the lookup state.
     */
    private void exibirConfirmacaoParaAbrirEdicaoClienteExistente(Cliente cliente) {
        try {
            final String mensagemPergunta = RString.obter(R.string.cliente_nao_esta_na_sua_carteira_incluir_cliente);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.cliente_existente);
            builder.setMessage(mensagemPergunta);
            builder.setPositiveButton(RString.obter(R.string.Sim),
                    (dialog, which) -> CarregaDadosEdicao(cliente));
            builder.setNegativeButton(RString.obter(R.string.Nao), (dialog, which) -> {
                limparCamposCpfCnpj();
            });
            builder.setCancelable(false);
            builder.create().show();
        } catch (Exception e) {
            limparCamposCpfCnpj();
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Reads the remote client's uniqueId and starts the linking task, whose reply goes to
     * onVinculaVendedorCliente. A missing key shows an alert and the task is not started.
     */
    private void atualizaVendedorClienteByApi(JSONObject jsonObject) {
        try {
            String uniqueIdCliente = jsonObject.getString("uniqueId");

            new VinculaVendedorAoClienteTask()
                    .setContext(this)
                    .setuniqueIdCliente(uniqueIdCliente)
                    .setOnJSONResult(onVinculaVendedorCliente)
                    .execute();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Joins the server message and a fixed notice with a blank line between them; for example, the
     * message "OK" gives "OK", an empty line, then the notice. Sincronizar agora opens
     * synchronization. Fechar clears the document and shows the notice again as a toast.
     */
    private void exibirMensagemAposRetornoApi(String mensagem) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            String mensagemDialogo = String.format(
                    "%s\n\n%s",
                    mensagem,
                    RString.obter(R.string.o_cliente_ficara_disponivel_apos_sincronizacao)
            );

            builder.setTitle(RString.obter(R.string.cliente_vinculado_com_sucesso));
            builder.setMessage(mensagemDialogo);
            builder.setPositiveButton(RString.obter(R.string.sincronizar_agora),
                    (dialog, which) -> abrirTelaSincronizacao());
            builder.setNegativeButton(RString.obter(R.string.Fechar), (dialog, which) -> {
                limparCnpjAposRelacionarVendedor();
            });
            builder.setCancelable(false);
            builder.create().show();
        } catch (Exception e) {
            limparCamposCpfCnpj();
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Runs for the Fechar button after a successful link. It clears the document and the lookup
     * state and repeats the availability notice as a long toast.
     */
    private void limparCnpjAposRelacionarVendedor() {
        limparCamposCpfCnpj();
        MyToast.longoComFundoPreto(
                RString.obter(R.string.o_cliente_ficara_disponivel_apos_sincronizacao),
                Gravity.BOTTOM
        );
    }

    /**
     * onActivityResult routes request code 64954 to onRetornouDaSincronizacao, which closes this
     * screen with a result.
     */
    private void abrirTelaSincronizacao() {
        Intent it = new Intent(this, actSincronizacao.class);

        it.putExtra("sincronizar", true);

        startActivityForResult(it, 64954);
    }

    /**
     * Used when the user declines or a dialog fails. It clears the visible document field and all
     * lookup state, including any recorded error, then unlocks the fields and refreshes the
     * buttons.
     */
    private void limparCamposCpfCnpj() {
        limparCamposDocumentoVisivel();
        estadoConsultaDocumento.limparTudoIncluindoErroConsulta();
        removerBloqueioCamposPorConsultaDocumento();
        atualizarVisibilidadeBotoesConsultaDocumento();
    }

    /**
     * Used after lookup errors. It calls limparTudo, the variant this class uses right after
     * marking a lookup error, whereas limparCamposCpfCnpj calls limparTudoIncluindoErroConsulta.
     */
    private void limparCamposDocumentoAposErroConsulta() {
        limparCamposDocumentoVisivel();
        estadoConsultaDocumento.limparTudo();
        removerBloqueioCamposPorConsultaDocumento();
        atualizarVisibilidadeBotoesConsultaDocumento();
    }

    /**
     * Clears only the first visible field in the order CPF, CNPJ, international document. Clearing
     * CPF or CNPJ fires documentoWatcher, which updates the lookup state for the empty text.
     */
    private void limparCamposDocumentoVisivel() {
        if (edtCpf.getVisibility() == View.VISIBLE) {
            edtCpf.setText("");
            return;
        }

        if (edtCnpj.getVisibility() == View.VISIBLE) {
            edtCnpj.setText("");
            return;
        }

        if (edtDocInternacional.getVisibility() == View.VISIBLE) {
            edtDocInternacional.setText("");
        }
    }

    /**
     * Edit mode never records lookup errors. For new records the error is tied to the document
     * currently typed for the selected person type.
     */
    private void marcarErroConsultaDocumentoSeNovoCadastro() {
        if (!isNovoCadastroClienteOuProspecto()) {
            return;
        }

        estadoConsultaDocumento.marcarErroConsultaDocumento(obterDocumentoAtual());
    }

    /**
     * In edit mode this only fills the fields and remembers the consulted document, with no
     * locking and no success mark. For new records the previous fill record is reset and all
     * fields are unlocked before filling, so fields from an earlier lookup do not stay locked. The
     * success status, the filled fields and the raw reply are then stored for the save-time
     * validator, and locking is applied last.
     */
    private void preencherDadosComRetornoConsulta(DocumentoSefaz documentoSefaz, boolean pessoaFisica, JSONObject retornoApi){

        // não é inclusão de cliente
        if(!isNovoCadastroClienteOuProspecto()) {

            // consulta CPF
            if(pessoaFisica) {
                preencherCamposConsultaDocumento(documentoSefaz, true);
                estadoConsultaDocumento.setCpfConsultado(edtCpf.getText().toString());
                return;
            }

            // consulta CNPJ
            preencherCamposConsultaDocumento(documentoSefaz, false);
            estadoConsultaDocumento.setCnpjConsultado(edtCnpj.getText().toString());
            return;
        }

        estadoConsultaDocumento.limparCamposPreenchidos();
        removerBloqueioCamposPorConsultaDocumento();
        preencherCamposConsultaDocumento(documentoSefaz, pessoaFisica);

        if (pessoaFisica) {
            estadoConsultaDocumento.setCpfConsultado(edtCpf.getText().toString());
        } else {
            estadoConsultaDocumento.setCnpjConsultado(edtCnpj.getText().toString());
        }
        estadoConsultaDocumento.setConsultaDocumentoConcluidaComSucesso(true);
        estadoConsultaDocumento.limparErroConsultaDocumento();
        // The filled-field set is copied into a new HashSet, so the stored result keeps this
        // lookup's fields even if later registrations change the live set.
        RetornoConsultaDocumentoCliente retornoConsultaDocumentoCliente =
                new RetornoConsultaDocumentoCliente(
                        retornoApi,
                        documentoSefaz,
                        new HashSet<>(estadoConsultaDocumento.getCamposPreenchidosPorConsultaDocumento())
                );
        estadoConsultaDocumento.setRetornoConsultaDocumento(retornoConsultaDocumentoCliente);
        aplicarBloqueioCamposPorConsultaDocumento();
        atualizarVisibilidadeBotoesConsultaDocumento();
    }

    /**
     * Each value is written only when its field is visible and the value is present, and each
     * write records the field as filled by the lookup. Hidden fields and empty values leave the
     * form unchanged.
     */
    private void preencherCamposConsultaDocumento(DocumentoSefaz documentoSefaz, boolean pessoaFisica) {

        if (isCampoVisivel(edtRazaoSocial) && Util.isNotEmpty(documentoSefaz.getRazaoSocial())) {
            edtRazaoSocial.setText(documentoSefaz.getRazaoSocial());
            registrarCampoPreenchidoPorConsultaDocumento(CampoConsultaDocumentoCliente.RAZAO_SOCIAL_OU_NOME);
        }

        if (isCampoVisivel(edtNomeFantasia) && Util.isNotEmpty(documentoSefaz.getNomeFantasia())) {
            edtNomeFantasia.setText(documentoSefaz.getNomeFantasia());
            registrarCampoPreenchidoPorConsultaDocumento(CampoConsultaDocumentoCliente.NOME_FANTASIA);
        }

        if (isCampoVisivel(edtBairro) && Util.isNotEmpty(documentoSefaz.getBairro())) {
            edtBairro.setText(documentoSefaz.getBairro());
            registrarCampoPreenchidoPorConsultaDocumento(CampoConsultaDocumentoCliente.BAIRRO);
        }

        if (isCampoVisivel(edtCep) && Util.isNotEmpty(documentoSefaz.getCep())) {
            edtCep.setText(documentoSefaz.getCep());
            registrarCampoPreenchidoPorConsultaDocumento(CampoConsultaDocumentoCliente.CEP);
        }

        if (isCampoVisivel(edtComplemento) && Util.isNotEmpty(documentoSefaz.getComplemento())) {
            edtComplemento.setText(documentoSefaz.getComplemento());
            registrarCampoPreenchidoPorConsultaDocumento(CampoConsultaDocumentoCliente.COMPLEMENTO);
        }

        if (isCampoVisivel(edtDataNascimento) && documentoSefaz.getDataNascimento() != null) {
            edtDataNascimento.setData(documentoSefaz.getDataNascimento());
            registrarCampoPreenchidoPorConsultaDocumento(CampoConsultaDocumentoCliente.DATA_FUNDACAO_NASCIMENTO);
        }

        if (isCampoVisivel(edtEmailComprador) && Util.isNotEmpty(documentoSefaz.getEmail())) {
            edtEmailComprador.setText(documentoSefaz.getEmail());
            registrarCampoPreenchidoPorConsultaDocumento(CampoConsultaDocumentoCliente.EMAIL_COMPRADOR);
        }

        if (isCampoVisivel(edtEndereco) && Util.isNotEmpty(documentoSefaz.getLogradouro())) {
            edtEndereco.setText(documentoSefaz.getLogradouro());
            registrarCampoPreenchidoPorConsultaDocumento(CampoConsultaDocumentoCliente.ENDERECO);
        }

        // The street number goes to its own field when that field is visible. Otherwise it is
        // appended to the address, so street "RUA A" and number 120 become "RUA A,120", and the
        // address is recorded as filled.
        if(documentoSefaz.getNumero() != null){
            if(isCampoVisivel(edtNumero)) {
                edtNumero.setText(String.valueOf(documentoSefaz.getNumero()));
                registrarCampoPreenchidoPorConsultaDocumento(CampoConsultaDocumentoCliente.NUMERO);
            } else if(isCampoVisivel(edtEndereco)) {
                edtEndereco.setText(
                        documentoSefaz.getLogradouro() + ","  + documentoSefaz.getNumero());
                registrarCampoPreenchidoPorConsultaDocumento(CampoConsultaDocumentoCliente.ENDERECO);
            }
        }

        // The btnWhatsApp1 visibility is recomputed right after the phone is written.
        if (isCampoVisivel(edtTelefone1) && Util.isNotEmpty(documentoSefaz.getTelefone())) {
            edtTelefone1.setText(documentoSefaz.getTelefone());
            registrarCampoPreenchidoPorConsultaDocumento(CampoConsultaDocumentoCliente.TELEFONE1);
            ajustarVisibilidadeBtnWhatsapp(btnWhatsApp1, edtTelefone1);
        }

        // For a person the IE value fills the RG field but is still recorded under the IE entry.
        // aplicarBloqueioCamposPorConsultaDocumento maps that entry back to edtRg for person type
        // 1.
        if (pessoaFisica) {
            if (isCampoVisivel(edtRg) && Util.isNotEmpty(documentoSefaz.getIe())) {
                edtRg.setText(documentoSefaz.getIe());
                registrarCampoPreenchidoPorConsultaDocumento(CampoConsultaDocumentoCliente.IE);
            }
        } else {
            if (isCampoVisivel(edtIe) && Util.isNotEmpty(documentoSefaz.getIe())) {
                edtIe.setText(documentoSefaz.getIe());
                registrarCampoPreenchidoPorConsultaDocumento(CampoConsultaDocumentoCliente.IE);
            }
        }

        // Unlike the other fields, the city is overwritten even without data: a missing or unknown
        // city code clears both buttons. The city is recorded as filled only when the lookup
        // behavior locks filled fields.
        if (isCampoVisivel(btnDescCidade)) {
            Cidade cidade = documentoSefaz.getCodCidade() != null
                    ? CidadeDAO.getInstance().obterPorCodigo(documentoSefaz.getCodCidade())
                    : null;

            if (cidade != null) {
                btnDescCidade.setText(cidade.getDescricaoComUF());
                btnCodCidade.setText(cidade.getCodigo());
            } else {
                btnDescCidade.setText("");
                btnCodCidade.setText("");
            }

            if (obterGerenciadorComportamento().deveImpedirEdicaoCamposPreenchidosPorConsultaDocumento()) {
                registrarCampoPreenchidoPorConsultaDocumento(CampoConsultaDocumentoCliente.CIDADE);
            }
        }

        // Only reached for a visible checkbox, and MapearCampos shows the checkbox in edit mode
        // only.
        if (isCampoVisivel(cbAtivo) && documentoSefaz.isAtivo() != null) {
            cbAtivo.setChecked(documentoSefaz.isAtivo());
            registrarCampoPreenchidoPorConsultaDocumento(CampoConsultaDocumentoCliente.ATIVO);
        }

        // Restricts the tax client type spinner to the returned codes instead of selecting one
        // directly.
        if(documentoSefaz.getCodClienteTributario() != null
                && !documentoSefaz.getCodClienteTributario().isEmpty()) {
            spTipoClienteTributario.setListaCodigosFiltro(documentoSefaz.getCodClienteTributario());
            registrarCampoPreenchidoPorConsultaDocumento(CampoConsultaDocumentoCliente.TIPO_CLIENTE_TRIBUTARIO);
        }

        // The retry panel appears when the reply asks for another try. Its text changes only if an
        // IE error message came back; otherwise the earlier text stays.
        if(documentoSefaz.getTentarNovamente()) {
            painelConsultaDocErro.setVisibility(View.VISIBLE);

            if(Util.isNotEmpty(documentoSefaz.getIeErro())) {
                tvConsultaDocErro.setText(documentoSefaz.getIeErro());
            }
        } else {
            painelConsultaDocErro.setVisibility(View.GONE);
        }
    }

    private void registrarCampoPreenchidoPorConsultaDocumento(CampoConsultaDocumentoCliente campo) {
        estadoConsultaDocumento.registrarCampoPreenchido(campo);
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE fields are both treated as hidden.
     */
    private boolean isCampoVisivel(View campo) {
        return campo.getVisibility() == View.VISIBLE;
    }

    /**
     * Each field's level is fetched by the field's own name and passed to its setObrigatoriedade
     * along with the label it marks. Razão social and city keep level 4 as is and turn any other
     * level into 1, marking the field itself rather than a label. The initial focus is chosen
     * partway through, from visibility at this moment, which is before onCreate runs
     * ajustarVisibilidadeDosCamposPessoa.
     */
    private void definirObrigatoriedadeDosCampos() {
        int obrigatoriedadeRazaoSocial = ObrigatoriedadeCampo.getObrigatoriedade(this, edtRazaoSocial.getName());
        int obrigatoriedadeNomeFantasia = ObrigatoriedadeCampo.getObrigatoriedade(this, edtNomeFantasia.getName());
        int obrigatoriedadeCidade = ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescCidade.getName());

        edtNomeFantasia.setObrigatoriedade(obrigatoriedadeNomeFantasia, tvNomeFantasia);

        if (obrigatoriedadeRazaoSocial == 4)
            edtRazaoSocial.setObrigatoriedade(4, edtRazaoSocial);
        else
            edtRazaoSocial.setObrigatoriedade(1, edtRazaoSocial);

        // While no client is loaded, focus goes to the first visible document field. Otherwise it
        // goes to nome fantasia unless that field's level is 4, and then to razão social unless
        // that field's level is 4.
        if (edtCnpj.getVisibility() == View.VISIBLE && clienteEdicao == null)
            edtCnpj.requestFocus();
        else if (edtCpf.getVisibility() == View.VISIBLE && clienteEdicao == null)
            edtCpf.requestFocus();
        else if (edtDocInternacional.getVisibility() == View.VISIBLE && clienteEdicao == null)
            edtDocInternacional.requestFocus();
        else if (obrigatoriedadeNomeFantasia != 4)
            edtNomeFantasia.requestFocus();
        else if (obrigatoriedadeRazaoSocial != 4)
            edtRazaoSocial.requestFocus();

        if (obrigatoriedadeCidade == 4)
            btnDescCidade.setObrigatoriedade(4, btnDescCidade);
        else
            btnDescCidade.setObrigatoriedade(1, btnDescCidade);

        edtCpf.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtCpf.getName()), tvCpfCnpj);
        edtCnpj.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtCnpj.getName()), tvCpfCnpj);
        // The international document takes the CNPJ field's level, because the level is looked up
        // with edtCnpj.getName().
        edtDocInternacional.setObrigatoriedade(
                ObrigatoriedadeCampo.getObrigatoriedade(this, edtCnpj.getName()),
                tvCpfCnpj);
        spTipoClienteTributario.setObrigatoriedade(
            ObrigatoriedadeCampo.getObrigatoriedade(this, spTipoClienteTributario.getName()),
            tvTipoClienteTributario);
        edtRg.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtRg.getName()), tvIeRg);
        edtIe.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtIe.getName()), tvIeRg);

        // Level 3 hides the whole phone row, including its btnWhatsApp button; any other level is
        // applied normally.
        if(ObrigatoriedadeCampo.getObrigatoriedade(this, edtTelefone1.getName()) == 3)
        {
            llTelefone1.setVisibility(View.GONE);
        }
        else
            edtTelefone1.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtTelefone1.getName()), tvTelefone1);

        if(ObrigatoriedadeCampo.getObrigatoriedade(this, edtTelefone2.getName()) == 3)
        {
            llTelefone2.setVisibility(View.GONE);
        }
        else
            edtTelefone2.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtTelefone2.getName()), tvTelefone2);


        edtContato.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtContato.getName()), tvContato);
        edtLimiteCredito.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtLimiteCredito.getName()), tvLimiteCredito);

        edtEmailComprador.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtEmailComprador.getName()), tvEmailComprador);
        edtEmailFinanceiro.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtEmailFinanceiro.getName()), tvEmailFinanceiro);
        edtEmailNfe.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtEmailNfe.getName()), tvEmailNFE);
        edtObservacao.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtObservacao.getName()), tvObservacoes);
        edtEndereco.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtEndereco.getName()), tvEndereco);
        edtNumero.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtNumero.getName()), tvNumero);
        edtComplemento.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtComplemento.getName()), tvComplemento);
        edtBairro.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtBairro.getName()), tvBairro);
        edtCep.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtCep.getName()), tvCEP);
        btnDescFilialUnidade.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescFilialUnidade.getName()), tvFilialUnidade);
        btnDescListaPreco.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescListaPreco.getName()), tvListaPreco);
        btnDescEnderecoEntrega.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescEnderecoEntrega.getName()), tvEnderecoEntrega);
        btnDescFormaPagamento.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescFormaPagamento.getName()), tvFormaPagamento);
        btnDescCondicaoPagamento.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescCondicaoPagamento.getName()), tvCondicaoPagamento);
        btnDescTransportadora.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescTransportadora.getName()), tvTransportadora);
        btnDescRedespacho.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescRedespacho.getName()), tvRedespacho);


        // Latitude and longitude share the level stored under "edtsPosicao". The capture button
        // copies latitude's visibility as it stands after that level is applied.
        edtLatitude.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, "edtsPosicao"), tvLatitude);
        edtLongitude.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, "edtsPosicao"), tvLongitude);
        btnCapturarPosicaoGeografica.setVisibility(edtLatitude.getVisibility());

        edtDataNascimento.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtDataNascimento.getName()), tvDataNascimento);

        // The active checkbox gets a level only in edit mode, where MapearCampos made it visible.
        if (getIntent().getBooleanExtra("modoEdicao", false)) {
            cbAtivo.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, "cbAtivo"));
        }
        spIntervaloVisitas.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, spIntervaloVisitas.getName()), tvIntervaloVisitas);

        spTipoPessoa.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, spTipoPessoa.getName()), tvTipoPessoa);

        // Level 3 hides the delivery address picker, its code button and its label together.
        if (ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescEnderecoEntrega.getName()) == 3) {
            btnDescEnderecoEntrega.setVisibility(View.GONE);
            btnCodEnderecoEntrega.setVisibility(View.GONE);
            tvEnderecoEntrega.setVisibility(View.GONE);
        }

        btnSegmento.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnSegmento.getName()), tvSegmento);
        btnDescTipoCliente.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescTipoCliente.getName()), tvDescTipoCliente);
        btnDescDivisaoVendas.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescDivisaoVendas.getName()), tvDescDivisaoVendas);

    }

    /**
     * Passes the client's unique id, generating it if needed, so addresses created there belong to
     * this client. onActivityResult has no branch for request code 64992, so only super receives
     * that return.
     */
    private void abrirListagemEnderecoEntrega() {
        Intent it = new Intent(getApplicationContext(), actEnderecoEntregaLista.class);
        it.putExtra("modoCadastro", true);
        it.putExtra("uniqueIdCliente", obterOuGerarUniqueIdCliente());
        startActivityForResult(it, 64992);
    }


    /**
     * RG, IE, CNPJ and CPF are visible only when their level is not 3. Switching person type
     * rewrites labels and hints, shows the matching fields, and moves any typed document and IE/RG
     * into the fields of the new type so nothing has to be retyped. These setText calls fire
     * documentoWatcher, and the consult buttons are refreshed at the end.
     */
    public void ajustarVisibilidadeDosCamposPessoa() {
        boolean rgVisivel =
                ObrigatoriedadeCampo.getObrigatoriedade(this, edtRg.getName()) != 3;
        boolean ieVisivel =
                ObrigatoriedadeCampo.getObrigatoriedade(this, edtIe.getName()) != 3;
        boolean cnpjVisivel =
                ObrigatoriedadeCampo.getObrigatoriedade(this, edtCnpj.getName()) != 3;
        boolean cpfVisivel =
                ObrigatoriedadeCampo.getObrigatoriedade(this, edtCpf.getName()) != 3;

        if (spTipoPessoa.getSelectedItemPosition() == 0) {
            tvIeRg.setText(RString.obter(R.string.Ie));
            tvRazaoSocial.setText(R.string.Razao_Social);
            edtRazaoSocial.setHint(R.string.Razao_Social);
            tvNomeFantasia.setText(R.string.Nome_Fantasia);
            edtNomeFantasia.setHint(R.string.Nome_Fantasia);

            edtRg.setVisibility(View.GONE);
            edtCpf.setVisibility(View.GONE);
            if (cnpjVisivel && !docInternacionalVisivel) {
                tvCpfCnpj.setText(RString.obter(R.string.Cnpj));
                edtCnpj.setVisibility(View.VISIBLE);
                edtDocInternacional.setVisibility(View.GONE);
            }
            if (docInternacionalVisivel) {
                tvCpfCnpj.setText(RString.obter(R.string.docInternacional));
                edtDocInternacional.setVisibility(View.VISIBLE);
                edtCnpj.setVisibility(View.GONE);
            }
            edtInscricaoEstadualPessoaFisica.setVisibility(View.GONE);
            tvInscricaoEstadualPessoaFisica.setVisibility(View.GONE);
            tvDataNascimento.setText(R.string.DataFundacao);
            edtDataNascimento.setHint(R.string.DataFundacao);


            tvCro.setVisibility(View.GONE);
            edtCro.setVisibility(View.GONE);

            // When the IE level hides IE, only the label is hidden here; edtIe keeps whatever
            // visibility it already had.
            if (ieVisivel) {
                edtIe.setVisibility(View.VISIBLE);
                tvIeRg.setVisibility(View.VISIBLE);
            } else {
                tvIeRg.setVisibility(View.GONE);
            }

            // Moves a CPF typed before switching to company into the CNPJ field and empties the
            // CPF field.
            if (edtCpf.length() > 0) {
                CnpjCpf = edtCpf.getText().toString();
                edtCnpj.setText(CnpjCpf);
                edtCpf.setText("");
            }

            if (edtRg.length() > 0) {
                IeRg = edtRg.getText().toString();
                edtIe.setText(IeRg);
                edtRg.setText("");
            }
        }
        if (spTipoPessoa.getSelectedItemPosition() == 1) {
            tvIeRg.setText(RString.obter(R.string.RG));
            tvRazaoSocial.setText(RString.obter(R.string.Nome));
            edtRazaoSocial.setHint(RString.obter(R.string.Nome));
            tvNomeFantasia.setText(RString.obter(R.string.Apelido));
            edtNomeFantasia.setHint(RString.obter(R.string.Apelido));
            tvDataNascimento.setText(R.string.DataNascimento);
            edtDataNascimento.setHint(R.string.DataNascimento);
            edtIe.setVisibility(View.GONE);
            edtCnpj.setVisibility(View.GONE);
            if (cpfVisivel && !docInternacionalVisivel) {
                tvCpfCnpj.setText(RString.obter(R.string.Cpf));
                edtCpf.setVisibility(View.VISIBLE);
                edtDocInternacional.setVisibility(View.GONE);
            }
            if (docInternacionalVisivel) {
                tvCpfCnpj.setText(RString.obter(R.string.docInternacional));
                edtDocInternacional.setVisibility(View.VISIBLE);
                edtCpf.setVisibility(View.GONE);
            }
            edtInscricaoEstadualPessoaFisica.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtInscricaoEstadualPessoaFisica.getName()), tvInscricaoEstadualPessoaFisica);
            tvCro.setVisibility(View.VISIBLE);
            edtCro.setVisibility(View.VISIBLE);
            edtCro.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtCro.getName()), tvCro);
            if (rgVisivel) {
                edtRg.setVisibility(View.VISIBLE);
                tvIeRg.setVisibility(View.VISIBLE);
            } else {
                tvIeRg.setVisibility(View.GONE);
            }

            if (edtCnpj.length() > 0) {
                CnpjCpf = edtCnpj.getText().toString();
                edtCpf.setText(CnpjCpf);
                edtCnpj.setText("");
            }

            // IE text moved to RG loses its slashes and outer spaces; for example, "12/34 "
            // becomes "1234".
            if (edtIe.length() > 0) {
                IeRg = edtIe.getText().toString().replace("/", "").trim();
                edtRg.setText(IeRg);
                edtIe.setText("");
            }
        }

        atualizarVisibilidadeBotoesConsultaDocumento();
    }

    /**
     * Both spTipoPessoa and spIntervaloVisitas report here. Change detection compares only
     * spTipoPessoa positions, so an interval change never resets the lookup, though it still
     * reruns the visibility adjustment. For new records a person-type change drops all lookup
     * state and unlocks fields, so a lookup made for the other type no longer fills or protects
     * anything. The last position must be stored after the comparison and before the visibility
     * update.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean mudouTipoPessoa = isNovoCadastroClienteOuProspecto() && isMudouSelecaoTipoPessoa();

        if (mudouTipoPessoa) {
            estadoConsultaDocumento.limparTudoIncluindoErroConsulta();
            removerBloqueioCamposPorConsultaDocumento();
            atualizarVisibilidadeBotoesConsultaDocumento();
        }

        atualizarUltimaSelecaoTipoPessoa();
        ajustarVisibilidadeDosCamposPessoa();
    }

    /**
     * Null before the first selection means no change has happened yet.
     */
    private boolean isMudouSelecaoTipoPessoa() {
        if (ultimaPosicaoTipoPessoaSelecionada == null) {
            return false;
        }

        return !ultimaPosicaoTipoPessoaSelecionada.equals(spTipoPessoa.getSelectedItemPosition());
    }

    private void atualizarUltimaSelecaoTipoPessoa() {
        ultimaPosicaoTipoPessoaSelecionada = spTipoPessoa.getSelectedItemPosition();
    }

    /**
     * A new record is anything not opened with the modoEdicao extra.
     */
    private boolean isNovoCadastroClienteOuProspecto() {
        return !isModoVisualizacaoEdicao();
    }

    /**
     * Builds a fresh manager on each call from the shared state, the new-record flag and the
     * current spinner position, so its answers reflect the form at the moment of the call. Callers
     * that need several answers in one step keep a single instance.
     */
    private GerenciadorComportamentoConsultaDocumento obterGerenciadorComportamento() {
        return new GerenciadorComportamentoConsultaDocumento(
                estadoConsultaDocumento,
                isNovoCadastroClienteOuProspecto(),
                spTipoPessoa.getSelectedItemPosition()
        );
    }

    /**
     * Only new records react to document edits, and the recorded error is re-evaluated for the
     * typed text first. Suppose the behavior requires a successful lookup and the typed document
     * is not the one that succeeded. If a consulted document exists and its digits differ, the
     * success status and the error are cleared and the fields unlocked. A typed "12.3" against a
     * consulted "123" has the same digits, so the status is kept.
     */
    private void aoAlterarDocumentoConsulta() {
        if (!isNovoCadastroClienteOuProspecto()) {
            return;
        }

        String documentoAtual = obterDocumentoAtual();
        estadoConsultaDocumento.atualizarErroConsultaConformeDocumentoDigitado(documentoAtual);

        if (!obterGerenciadorComportamento().deveExigirConsultaDocumentoComRetorno()) {
            return;
        }

        if (obterGerenciadorComportamento().documentoFoiConsultadoComSucessoParaDocumentoAtual(documentoAtual)) {
            return;
        }

        String documentoConsultado = obterGerenciadorComportamento().obterDocumentoConsultado();

        if (!Util.isEmpty(documentoConsultado)
                && !Util.removerCaracteresNaoNumerais(documentoAtual)
                .equals(Util.removerCaracteresNaoNumerais(documentoConsultado))) {
            estadoConsultaDocumento.limparStatusConsultaConcluida();
            estadoConsultaDocumento.limparErroConsultaDocumento();
            removerBloqueioCamposPorConsultaDocumento();
        }
    }

    /**
     * Never returns the international document; the lookup logic follows only CPF and CNPJ.
     */
    private String obterDocumentoAtual() {
        if (spTipoPessoa.getSelectedItemPosition() == 1) {
            return edtCpf.getText().toString();
        }

        return edtCnpj.getText().toString();
    }

    /**
     * The null guard covers any call made before MapearCampos has bound the buttons. Each button
     * depends on the text of its own field, regardless of which field is visible.
     */
    private void atualizarVisibilidadeBotoesConsultaDocumento() {
        if (btnConsultarDocumentoCnpj == null || btnConsultarDocumentoCpf == null) {
            return;
        }

        GerenciadorComportamentoConsultaDocumento gerenciador = obterGerenciadorComportamento();
        boolean consultaAindaValida =
                gerenciador.deveExibirBotaoConsultarDocumentoNovamente(edtCnpj.getText().toString());
        boolean consultaAindaValidaCpf =
                gerenciador.deveExibirBotaoConsultarDocumentoNovamente(edtCpf.getText().toString());

        btnConsultarDocumentoCnpj.setVisibility(consultaAindaValida ? View.VISIBLE : View.GONE);
        btnConsultarDocumentoCpf.setVisibility(consultaAindaValidaCpf ? View.VISIBLE : View.GONE);
        atualizarVisibilidadeTextoConsultaDocumentoPendente(gerenciador);
    }

    /**
     * The pending-lookup text also requires its field to be visible, so a hidden CNPJ or CPF never
     * shows it.
     */
    private void atualizarVisibilidadeTextoConsultaDocumentoPendente(GerenciadorComportamentoConsultaDocumento gerenciador) {
        if (tvConsultaDocumentoPendenteCnpj == null || tvConsultaDocumentoPendenteCpf == null) {
            return;
        }

        boolean exibirCnpjPendente = edtCnpj.getVisibility() == View.VISIBLE
                && gerenciador.deveExibirTextoConsultaDocumentoPendente(edtCnpj.getText().toString());
        boolean exibirCpfPendente = edtCpf.getVisibility() == View.VISIBLE
                && gerenciador.deveExibirTextoConsultaDocumentoPendente(edtCpf.getText().toString());

        tvConsultaDocumentoPendenteCnpj.setVisibility(exibirCnpjPendente ? View.VISIBLE : View.GONE);
        tvConsultaDocumentoPendenteCpf.setVisibility(exibirCpfPendente ? View.VISIBLE : View.GONE);
    }

    /**
     * Nothing is disabled unless the behavior forbids editing fields the lookup filled. IE locks
     * edtIe or edtRg according to the person type. The address field locks if any field of the
     * address group is locked, and the city locks both of its buttons. Phone and buyer e-mail are
     * recorded as filled elsewhere but are not disabled here.
     */
    private void aplicarBloqueioCamposPorConsultaDocumento() {
        GerenciadorComportamentoConsultaDocumento gerenciador = obterGerenciadorComportamento();

        if (!gerenciador.deveImpedirEdicaoCamposPreenchidosPorConsultaDocumento()) {
            return;
        }

        aplicarBloqueioCampo(
                gerenciador.isCampoBloqueadoPorConsultaDocumento(CampoConsultaDocumentoCliente.RAZAO_SOCIAL_OU_NOME),
                edtRazaoSocial
        );
        aplicarBloqueioCampo(
                gerenciador.isCampoBloqueadoPorConsultaDocumento(CampoConsultaDocumentoCliente.NOME_FANTASIA),
                edtNomeFantasia
        );
        aplicarBloqueioCampo(
                gerenciador.isCampoBloqueadoPorConsultaDocumento(CampoConsultaDocumentoCliente.IE),
                spTipoPessoa.getSelectedItemPosition() == 0 ? edtIe : edtRg
        );
        aplicarBloqueioCampo(
                gerenciador.isCampoBloqueadoPorConsultaDocumento(CampoConsultaDocumentoCliente.DATA_FUNDACAO_NASCIMENTO),
                edtDataNascimento
        );
        aplicarBloqueioCampo(
                gerenciador.isCampoBloqueadoPorConsultaDocumento(CampoConsultaDocumentoCliente.ATIVO),
                cbAtivo
        );
        aplicarBloqueioCampo(
                gerenciador.isAlgumCampoBloqueadoPorConsultaDocumento(
                        CampoConsultaDocumentoCliente.obterCamposBloqueioEndereco()
                ),
                edtEndereco
        );
        aplicarBloqueioCampo(
                gerenciador.isCampoBloqueadoPorConsultaDocumento(CampoConsultaDocumentoCliente.NUMERO),
                edtNumero
        );
        aplicarBloqueioCampo(
                gerenciador.isCampoBloqueadoPorConsultaDocumento(CampoConsultaDocumentoCliente.COMPLEMENTO),
                edtComplemento
        );
        aplicarBloqueioCampo(
                gerenciador.isCampoBloqueadoPorConsultaDocumento(CampoConsultaDocumentoCliente.BAIRRO),
                edtBairro
        );
        aplicarBloqueioCampo(
                gerenciador.isCampoBloqueadoPorConsultaDocumento(CampoConsultaDocumentoCliente.CEP),
                edtCep
        );
        aplicarBloqueioCampo(
                gerenciador.isCampoBloqueadoPorConsultaDocumento(CampoConsultaDocumentoCliente.CIDADE),
                btnDescCidade,
                btnCodCidade
        );
        aplicarBloqueioCampo(
                gerenciador.isCampoBloqueadoPorConsultaDocumento(CampoConsultaDocumentoCliente.TIPO_CLIENTE_TRIBUTARIO),
                spTipoClienteTributario
        );
    }

    /**
     * Only disables, and skips null views; re-enabling is done only by
     * removerBloqueioCamposPorConsultaDocumento.
     */
    private void aplicarBloqueioCampo(boolean bloquear, View... views) {
        if(!bloquear) {
            return;
        }

        for (View view : views) {
            if (view == null) {
                continue;
            }

            view.setEnabled(false);
        }
    }

    /**
     * Re-enables every field the lock can touch, plus the CPF and CNPJ fields. It is called before
     * each new fill, so locks from an earlier lookup do not remain.
     */
    private void removerBloqueioCamposPorConsultaDocumento() {
        View[] views = new View[]{
                edtRazaoSocial,
                edtNomeFantasia,
                edtIe,
                edtRg,
                edtDataNascimento,
                cbAtivo,
                edtEndereco,
                edtNumero,
                edtComplemento,
                edtBairro,
                edtCep,
                edtCpf,
                edtCnpj,
                btnDescCidade,
                btnCodCidade,
                spTipoClienteTributario
        };

        for (View view : views) {
            if (view == null) {
                continue;
            }

            view.setEnabled(true);
        }
    }

    /**
     * In edit mode with locking active, every field that already holds text is treated as filled
     * by a lookup, so the stored data is then locked. New records only get the fill record
     * cleared. The active flag is recorded whenever its checkbox is visible, and city and tax type
     * whenever a code is present.
     */
    private void carregarBloqueiosConsultaDocumentoNaEdicao() {
        estadoConsultaDocumento.limparCamposPreenchidos();

        if (isNovoCadastroClienteOuProspecto()) {
            return;
        }

        if (!obterGerenciadorComportamento().deveImpedirEdicaoCamposPreenchidosPorConsultaDocumento()) {
            return;
        }

        registrarCampoComTextoParaBloqueio(
                edtRazaoSocial.getText().toString(),
                CampoConsultaDocumentoCliente.RAZAO_SOCIAL_OU_NOME
        );
        registrarCampoComTextoParaBloqueio(
                edtNomeFantasia.getText().toString(),
                CampoConsultaDocumentoCliente.NOME_FANTASIA
        );
        registrarCampoComTextoParaBloqueio(
                edtDataNascimento.getText().toString(),
                CampoConsultaDocumentoCliente.DATA_FUNDACAO_NASCIMENTO
        );
        registrarCampoComTextoParaBloqueio(
                edtTelefone1.getText().toString(),
                CampoConsultaDocumentoCliente.TELEFONE1
        );
        registrarCampoComTextoParaBloqueio(
                edtEmailComprador.getText().toString(),
                CampoConsultaDocumentoCliente.EMAIL_COMPRADOR
        );
        registrarCampoComTextoParaBloqueio(
                edtEndereco.getText().toString(),
                CampoConsultaDocumentoCliente.ENDERECO
        );
        registrarCampoComTextoParaBloqueio(
                edtNumero.getText().toString(),
                CampoConsultaDocumentoCliente.NUMERO
        );
        registrarCampoComTextoParaBloqueio(
                edtComplemento.getText().toString(),
                CampoConsultaDocumentoCliente.COMPLEMENTO
        );
        registrarCampoComTextoParaBloqueio(
                edtBairro.getText().toString(),
                CampoConsultaDocumentoCliente.BAIRRO
        );
        registrarCampoComTextoParaBloqueio(
                edtCep.getText().toString(),
                CampoConsultaDocumentoCliente.CEP
        );

        if (spTipoPessoa.getSelectedItemPosition() == 0) {
            registrarCampoComTextoParaBloqueio(
                    edtIe.getText().toString(),
                    CampoConsultaDocumentoCliente.IE
            );
        } else {
            registrarCampoComTextoParaBloqueio(
                    edtRg.getText().toString(),
                    CampoConsultaDocumentoCliente.IE
            );
        }

        if (cbAtivo.getVisibility() == View.VISIBLE) {
            estadoConsultaDocumento.registrarCampoPreenchido(CampoConsultaDocumentoCliente.ATIVO);
        }

        if (Util.isNotEmpty(btnCodCidade.getText().toString())) {
            estadoConsultaDocumento.registrarCampoPreenchido(CampoConsultaDocumentoCliente.CIDADE);
        }

        if(Util.isNotEmpty(spTipoClienteTributario.getCodigoTipoClienteTribSelecionado())) {
            estadoConsultaDocumento.registrarCampoPreenchido(
                    CampoConsultaDocumentoCliente.TIPO_CLIENTE_TRIBUTARIO);
        }
    }

    /**
     * Empty text records nothing, so blank fields stay editable.
     */
    private void registrarCampoComTextoParaBloqueio(String texto, CampoConsultaDocumentoCliente campo) {
        if (Util.isEmpty(texto)) {
            return;
        }

        estadoConsultaDocumento.registrarCampoPreenchido(campo);
    }

    /**
     * Edit mode skips this check. For new records the validator receives the lookup behavior, the
     * typed and consulted documents, the success flag, the stored lookup reply, a snapshot of the
     * current field values and the two error flags. Its exceptions reach Salvar, which shows the
     * lookup-related ones with a jump to the Dados tab.
     */
    private void validarConsultaDocumentoAntesDeSalvar() throws Exception {
        if (!isNovoCadastroClienteOuProspecto()) {
            return;
        }

        String documentoAtual = obterDocumentoAtual();

        new ValidadorConsultaDocumentoClienteAntesDeSalvar(
                this,
                obterGerenciadorComportamento().obterComportamento(),
                documentoAtual,
                obterGerenciadorComportamento().obterDocumentoConsultado(),
                estadoConsultaDocumento.isConsultaDocumentoConcluidaComSucesso(),
                true,
                estadoConsultaDocumento.getRetornoConsultaDocumento(),
                montarDadosCamposClienteConsultaDocumento(),
                estadoConsultaDocumento.isDocumentoComErroNaConsulta(documentoAtual),
                estadoConsultaDocumento.possuiErroConsultaDocumentoPendente()
        ).executar();
    }

    /**
     * A city code that is not an integer is silently sent as null. The IE slot carries edtIe for
     * companies and edtRg for persons, matching how the lookup filled them.
     */
    private DadosCamposClienteConsultaDocumento montarDadosCamposClienteConsultaDocumento() {
        Integer codCidade = null;

        if (Util.isNotEmpty(btnCodCidade.getText().toString())) {
            try {
                codCidade = Integer.parseInt(btnCodCidade.getText().toString());
            } catch (NumberFormatException ignored) {
            }
        }

        String ieOuRg = spTipoPessoa.getSelectedItemPosition() == 0
                ? edtIe.getText().toString()
                : edtRg.getText().toString();

        return new DadosCamposClienteConsultaDocumento(
                edtRazaoSocial.getText().toString(),
                edtNomeFantasia.getText().toString(),
                ieOuRg,
                edtDataNascimento.getText().toString(),
                cbAtivo.isChecked(),
                edtEndereco.getText().toString(),
                edtNumero.getText().toString(),
                edtComplemento.getText().toString(),
                edtBairro.getText().toString(),
                edtCep.getText().toString(),
                codCidade,
                spTipoClienteTributario.getCodigoTipoClienteTribSelecionado()
        );
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnCapturarPosicaoGeografica:
                    aoClicarEmCapturarPosicaoGeografica();
                    return;
                case R.id.btnConsultarDocumentoCnpj:
                    consultarDocumentoPessoa(edtCnpj, true);
                    return;
                // The retry button on the lookup error panel repeats a forced lookup of the document shown.
                case R.id.btnConsultaDocErro:
                    consultarDocumentoPessoa(spTipoPessoa.getSelectedItemPosition() == 1 ? edtCpf : edtCnpj, true);
                    return;
                case R.id.btnConsultarDocumentoCpf:
                    consultarDocumentoPessoa(edtCpf, true);
                    return;
                case R.id.btnDescCidade:
                    aoClicarEmCidade();
                    return;
                case R.id.btnDescFilialUnidade:
                    aoClicarEmFilialUnidade();
                    return;
                case R.id.btnDescListaPreco:
                    aoClicarEmListaPreco();
                    return;
                case R.id.btnDescCondicaoPagamento:
                    aoClicarEmCondicaoPagamento();
                    return;
                case R.id.btnDescFormaPagamento:
                    aoClicarEmFormaPagamento();
                    return;
                case R.id.btnDescTransportadora:
                    aoClicarEmTransportadora();
                    return;
                case R.id.btnDescRedespacho:
                    aoClicarEmRedespacho();
                    return;
                case R.id.btnDescEnderecoEntrega:
                    aoClicarEmEnderecoDeEntrega();
                    return;
                case R.id.btnSalvar:
                    aoClicarEmSalvar();
                    return;
                case R.id.btnCancelar:
                    aoClicarEmCancelar();
                    break;
                case R.id.btnGrupoEconomico:
                    aoClicarEmGrupoEconomico();
                    return;
                case R.id.btnSegmento:
                    aoClicarEmSegmento();
                    return;
                case R.id.btnDescTipoCliente:
                    aoClicarEmTipoDeCliente();
                    return;
                case R.id.btnDescDivisaoVendas:
                    aoClicarEmDivisaoVendas();
                    return;
                case R.id.btnVisualizarClienteNoMapa:
                    aoClicarEmVisualizarNoMapa();
                    break;
                case R.id.btnMaisContatos:
                    aoClicarEmMaisContatos();
                    return;
                case R.id.btnWhatsApp1:
                    aoClicarEmBtnWhatsapp(edtTelefone1);
                    return;
                case R.id.btnWhatsApp2:
                    aoClicarEmBtnWhatsapp(edtTelefone2);
                    return;
                default:
                    return;
            }
        } catch (Exception erro) {
            ExibeExceptionAlert(erro);
        }
    }

    /**
     * A missing Fennofen client or seller raises an exception with no message. The "all sellers"
     * choice is replaced by the logged-in seller before the permission for the current mode is
     * checked.
     */
    protected void salvarClick() throws Exception {
        // A missing Fennofen client stops the save.
        if (ClienteFennofenDAO.getInstance().getClienteFennofen() == null) {
            throw new Exception();
        }

        Vendedor vendedorSelecionadoOuTodos = Util.getVendedorSelecionado();

        if(vendedorSelecionadoOuTodos.isVendedorTODOS()){
            vendedorSelecionadoOuTodos = Util.getVendedorLogado();
        }

        if (vendedorSelecionadoOuTodos == null) {
            throw new Exception();
        }

        // Edit mode needs the edit permission and a new record needs the insert permission. Both
        // save with closing, and a refusal only shows a message.
        if (getIntent().getBooleanExtra("modoEdicao", false)) {
            if (vendedorSelecionadoOuTodos.isPermitidoEditarCliente()) {
                Salvar(true);
            } else {
                ExibeMensagemAlert(getString(R.string.suas_configuracoes_nao_permitem_a_edicao_de_clientes));
            }
        } else {
            if (vendedorSelecionadoOuTodos.isPermitidoCadastrarCliente()) {
                Salvar(true);
            } else {
                ExibeMensagemAlert(getString(R.string.suas_configuracoes_nao_permitem_o_cadastro_de_clientes));
            }
        }
    }

    /**
     * Delegates to salvarClick, which is protected and can be overridden.
     */
    private void aoClicarEmSalvar() throws Exception {
        salvarClick();
    }

    /**
     * A dialog appears only if GPS was turned on during this screen and the user has not declined
     * before. Sim opens location settings, and the return repeats the cancel click. Não sets
     * naoDesativarGps and repeats the click. Otherwise onBackPressed decides whether to ask for
     * confirmation.
     */
    private void aoClicarEmCancelar() {
        if (!iniciouComGps && InfoAparelho.isGPSAtivo(this) && !naoDesativarGps) {
            Util.ShowDialog(
                    this,
                    btnDesativarGpsAoCancelar,
                    getString(R.string.Sim),
                    btnCancelarGpsAoCancelar,
                    getString(R.string.Nao),
                    getString(R.string.Desativar_GPS),
                    getString(R.string.O_GPS_esta_ativo_deseja_desativalo));
        } else {
            onBackPressed();
        }
    }

    /**
     * Makes sure the code text is not null before passing the current city code. Request code
     * CIDADE brings the choice back to PreencheDadosCidade.
     */
    private void aoClicarEmCidade() {
        Intent it = new Intent(getApplicationContext(), actListagemCidades.class);

        if (btnCodCidade.getText() == null)
            btnCodCidade.setText("");

        it.putExtra("cadastroCidade", btnCodCidade.getText());
        it.putExtra("listartTodas", true);
        it.putExtra(Consts.USAR_POLITICA_CIDADE_VENDEDOR, true);
        startActivityForResult(it, CIDADE);
    }

    private void aoClicarEmFilialUnidade() {
        Intent it = new Intent(getApplicationContext(), actFilialUnidadePes.class);
        startActivityForResult(it, FILIAL_UNIDADE);
    }

    /**
     * The price list search receives the chosen branch code as codFilialUnidade. When a later
     * branch choice does not match the list, onSelecionaFilialUnidade clears the list.
     */
    private void aoClicarEmListaPreco() {
        Intent it = new Intent(getApplicationContext(), actListaPrecoPes.class);
        it.putExtra("codFilialUnidade", btnCodFilialUnidade.getText());
        startActivityForResult(it, LISTA_PRECO);
    }

    private void aoClicarEmCondicaoPagamento() {
        Intent it = new Intent(getApplicationContext(), actCondicaoPagamentoPes.class);
        startActivityForResult(it, CONDICAO_PAGAMENTO);
    }

    private void aoClicarEmFormaPagamento() {
        Intent it = new Intent(getApplicationContext(), actFormaPagamentoPes.class);
        startActivityForResult(it, FORMA_PAGAMENTO);
    }

    /**
     * Transportadora and redespacho open the same search. They differ only in the type codes
     * passed, [0, 1] here and [0, 2] for redespacho, and in the request code that decides which
     * buttons receive the result.
     */
    private void aoClicarEmTransportadora() {
        Intent it = new Intent(getApplicationContext(), actTransportadoraPes.class);

        it.putExtra("codigosTiposTransportadoras",
                (Serializable) Arrays.asList(
                        0,
                        1
                ));

        startActivityForResult(it, TRASNPORTADORA);
    }

    private void aoClicarEmRedespacho() {
        Intent it = new Intent(getApplicationContext(), actTransportadoraPes.class);

        it.putExtra("codigosTiposTransportadoras",
                (Serializable) Arrays.asList(
                        0,
                        2
                ));

        startActivityForResult(it, REDESPACHO);
    }

    /**
     * Delivery addresses need a stored client. With none loaded, Salvar(false) stores the form
     * without closing; on success executarAposVerificacaoSalvar reloads it through
     * CarregaDadosEdicao, which sets clienteEdicao, and the listing opens. If validation fails, or
     * Salvar stops at the GPS dialog, clienteEdicao stays null and nothing opens.
     */
    private void aoClicarEmEnderecoDeEntrega() {
        if(clienteEdicao != null) {
            abrirListagemEnderecoEntrega();
        } else {
            Salvar(false);
            if(clienteEdicao != null) {
                abrirListagemEnderecoEntrega();
            }
        }
    }

    /**
     * Without location permission a request dialog appears with code 8560, and
     * onRequestPermissionsResult calls this method again. With permission the capture task runs on
     * the thread pool with a loading indicator and GPS monitoring, and reports to
     * onPosicaoGeograficaCapturada.
     */
    private void aoClicarEmCapturarPosicaoGeografica(){
        if (!Permissao.ACCESS_LOCATION_CAPTURA_POSICAO_CLIENTE().isPermissaoAceita()) {
            new PermissaoController().exibirDialogSolicitarPermissao(
                    this,
                    Permissao.ACCESS_LOCATION_CAPTURA_POSICAO_CLIENTE(),
                    false,
                    8560);
            return;
        }

        new CapturaPosicaoGeograficaTask()
                .setContext(this)
                .setActivity(this)
                .setOnPosicaoGeograficaCapturada(onPosicaoGeograficaCapturada)
                .setComLoading()
                .setUsarMonitoramentoGps(true)
                .setMinMonitoramentoGps(2)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the cleaned phone text from the given field; the same method serves both phones.
     */
    private void aoClicarEmBtnWhatsapp(EditTextTelefone campoTelefone) {
        new EnviarMensagemWhatsapp()
                .setActivity(this)
                .setTelefone1(String.valueOf(campoTelefone.getCleanText()))
                .executar();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == 8560) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                String sempermissao = RString.obter(R.string.sem_permissao_location_captura_posicao_cliente);
                MyToast.longoComFundoPreto(sempermissao, Gravity.BOTTOM);
                return;
            }

            aoClicarEmCapturarPosicaoGeografica();
        }
    }

    /**
     * Looks up the client by the intent's uniqueIdCliente extra. A record not yet saved has no
     * such extra, so it gets the save-first message.
     */
    private void aoClicarEmVisualizarNoMapa() throws Exception {
        String uniqueIdClienteCarregado;
        Intent intentCliente = getIntent();
        uniqueIdClienteCarregado = intentCliente.getStringExtra("uniqueIdCliente");

        Cliente cliente = ClienteDAO.getInstance().FindOneByUniqueId(uniqueIdClienteCarregado);

        if (cliente == null) {
            ExibeMensagemAlert(getString(R.string.O_cliente_deve_ser_salvo_primeiro));
        } else {
            cliente.ExibirClienteMapa(this, cliente, false);
        }
    }

    /**
     * Contacts are keyed by the unique id, generated if needed, so they can be added before the
     * first save. codCliente is the stored client's code parsed as an integer, or 0 when nothing
     * is stored yet; new clients are stored with code "0", which also gives 0.
     */
    private void aoClicarEmMaisContatos() {
        Intent it = new Intent(getApplicationContext(), actClienteContatoListagem.class);

        Cliente cliente = ClienteDAO.getInstance().FindOneByUniqueId(obterOuGerarUniqueIdCliente());

        int codCliente = cliente != null
                ? Integer.parseInt(cliente.getCodigo())
                : 0;

        it.putExtra("uniqueIdCliente", obterOuGerarUniqueIdCliente());
        it.putExtra("codCliente", codCliente);

        startActivityForResult(it, 64971);
    }

    /**
     * Only CarregaDadosEdicao makes this button visible, and only for a loaded client with a group
     * code. The search opens in lookup mode filtered by that code.
     */
    private void aoClicarEmGrupoEconomico() {
        Intent it = new Intent(getApplicationContext(), actClienteListagem.class);
        Cliente cliente = ClienteDAO.getInstance().FindOneByUniqueId(obterOuGerarUniqueIdCliente());

        it.putExtra("modoPesquisa", true);
        it.putExtra("codGrupoEconomico", cliente.getCodGrupoEconomico());
        it.putExtra("isPesquisaClienteRecebedorPagador", true);
        it.putExtra("naoRetornarClienteRecebedorPagador", false);

        startActivityForResult(it, 64970);
    }

    /**
     * The segment, client type and sales division searches return through request codes 64984,
     * 64958 and 64959 to their onSelecionar handlers.
     */
    private void aoClicarEmSegmento() {
        Intent it = new Intent(getApplicationContext(), actPesquisaSegmento.class);
        startActivityForResult(it, 64984);
    }

    private void aoClicarEmTipoDeCliente() {
        Intent itent = new Intent(getApplicationContext(), actPesquisaTipoDeCliente.class);
        startActivityForResult(itent, 64958);
    }

    private void aoClicarEmDivisaoVendas() {
        Intent itent = new Intent(getApplicationContext(), actPesquisaDivisaoVendas.class);
        startActivityForResult(itent, 64959);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CIDADE && resultCode == RESULT_OK) {
            PreencheDadosCidade(data);
        } else if (requestCode == CONDICAO_PAGAMENTO && resultCode == RESULT_OK) {
            PreencheCodigoDescricao(btnCodCondicaoPagamento, btnDescCondicaoPagamento, data);
        } else if (requestCode == TRASNPORTADORA && resultCode == RESULT_OK) {
            PreencheCodigoDescricao(btnCodTransportadora, btnDescTransportadora, data);
        } else if (requestCode == REDESPACHO && resultCode == RESULT_OK) {
            PreencheCodigoDescricao(btnCodRedespacho, btnDescRedespacho, data);
        } else if (requestCode == FORMA_PAGAMENTO && resultCode == RESULT_OK) {
            PreencheCodigoDescricao(btnCodFormaPagamento, btnDescFormaPagamento, data);
        } else if (requestCode == FILIAL_UNIDADE && resultCode == RESULT_OK) {
            onSelecionaFilialUnidade(data);
        } else if (requestCode == LISTA_PRECO && resultCode == RESULT_OK) {
            PreencheCodigoDescricao(btnCodListaPreco, btnDescListaPreco, data);
        } else if (requestCode == START_GPS)
            onClick(btnCapturarPosicaoGeografica);
        else if (requestCode == START_GPS_TO_SAVE)
            Salvar(true);
        else if (requestCode == START_GPS_TO_CANCEL)
            btnCancelar.performClick();
        else if (requestCode == 64984)
            onSelecionarSegmento(data);
        else if (requestCode == 64958)
            onSelecionarTipoCliente(data);
        else if (requestCode == 64959)
            onSelecionarDivisaoVendas(data);
        else if (requestCode == 64954) {
            onRetornouDaSincronizacao();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands back the launching intent with vinculouClienteViaApi set and closes. The result is
     * RESULT_OK however synchronization ended.
     */
    private void onRetornouDaSincronizacao() {
        Intent resultIntent = getIntent();
        resultIntent.putExtra("vinculouClienteViaApi",true);
        setResult(RESULT_OK, resultIntent);

        finish();
    }

    /**
     * Resolves the returned "codigo" to a DivisaoVendas and stores it in the button tag, which
     * SalvarRegistro reads. The text shows "code - description"; for example, code 3 with
     * description "SUL" shows "3 - SUL". Unknown codes leave the button unchanged, and failures
     * are only reported through MyException.capturarMessagem.
     */
    private void onSelecionarDivisaoVendas(Intent data) {
        try {
            if (data == null) return;

            String codigoDivisaoSelecionado =
                    data.getStringExtra("codigo");

            DivisaoVendas divisaoVendas =
                    DivisaoVendas.obterPeloCodigo(codigoDivisaoSelecionado);
            if (divisaoVendas == null) return;

            btnDescDivisaoVendas.setTag(divisaoVendas);
            btnDescDivisaoVendas.setText(
                    String.format(
                            "%s - %s",
                            divisaoVendas.getCodigo(),
                            divisaoVendas.getDescricao()));

        } catch (Exception exception) {
            MyException.capturarMessagem(exception.getMessage());
        }
    }

    /**
     * The same pattern for client types; SalvarRegistro reads the tag later.
     */
    private void onSelecionarTipoCliente(Intent data) {
        try {
            if (data == null) return;

            String codigoTipoClienteSelecionado =
                    data.getStringExtra("codigo");

            TipoCliente tipoCliente =
                    TipoCliente.obterPeloCodigo(codigoTipoClienteSelecionado);
            if (tipoCliente == null) return;

            btnDescTipoCliente.setTag(tipoCliente);
            btnDescTipoCliente.setText(
                    String.format("%s - %s",
                            tipoCliente.getCodigo(), tipoCliente.getDescricao()));

        } catch (Exception exception) {
            MyException.capturarMessagem(exception.getMessage());
        }
    }

    /**
     * The same pattern for segments, except that the button shows only the description.
     * ValidarPreenchimentoObrigatorio checks the tag at its end.
     */
    private void onSelecionarSegmento(Intent data) {
        try {
            if (data == null) return;

            String codigoSegmentoSelecionado =
                    data.getStringExtra("codigo");

            Segmento segmento =
                    Segmento.obterPeloCodigo(codigoSegmentoSelecionado);
            if (segmento == null) return;

            btnSegmento.setTag(segmento);
            btnSegmento.setText(segmento.getDescricao());

        } catch (Exception exception) {
            MyException.capturarMessagem(exception.getMessage());
        }
    }

    /**
     * After writing the branch, the chosen price list is kept unless it is bound to a different
     * branch. For example, branch "2" with a list bound to "1" clears the list. A list with no
     * branch, an unknown list or an empty selection is left alone.
     */
    private void onSelecionaFilialUnidade(Intent data) {
        Util.PreencheCodigoDescricao(btnCodFilialUnidade, btnDescFilialUnidade, data);

        String codFilialUnidadeSelecionada = btnCodFilialUnidade.getText().toString();

        if (Util.isEmpty(codFilialUnidadeSelecionada))
            return;

        String codListaPrecoAtualmenteSelecionada = btnCodListaPreco.getText().toString();

        if (Util.isEmpty(codListaPrecoAtualmenteSelecionada))
            return;

        ListaPreco listaPrecoAtualmenteSelecionada = ListaPrecoDAO.getInstance()
                .FindOneByCodigo(codListaPrecoAtualmenteSelecionada);

        if (listaPrecoAtualmenteSelecionada == null)
            return;

        if (Util.isEmpty(listaPrecoAtualmenteSelecionada.getCodFilialUnidade()))
            return;

        if (listaPrecoAtualmenteSelecionada.getCodFilialUnidade()
                .equals(codFilialUnidadeSelecionada))
            return;

        btnCodListaPreco.setText("");
        btnDescListaPreco.setText("");
    }

    /**
     * The UF suffix is appended only when the city exists locally with a UF; for example,
     * "CAMPINAS" and "SP" give "CAMPINAS - SP". Otherwise the returned description is shown as is.
     */
    private void PreencheDadosCidade(Intent data) {
        btnCodCidade.setText(data.getStringExtra("codigo"));

        String nomeUfComposto = data.getStringExtra("descricao");


        Cidade cidade = CidadeDAO.getInstance().FindOneByCodigo(data.getStringExtra("codigo"));

        String descricaoExibida = cidade != null ?
                nomeUfComposto
                        + (!Util.isEmpty(cidade.getUf()) ?
                        " - " + cidade.getUf() : "")
                : nomeUfComposto;

        btnDescCidade.setText(descricaoExibida);
    }

    /**
     * Called only after the RESULT_OK checks in onActivityResult; data is not null-checked here.
     */
    private void PreencheCodigoDescricao(MyButton btnCodigo, MyButton btnDescricao, Intent data) {
        btnCodigo.setText(data.getStringExtra("codigo"));
        btnDescricao.setText(data.getStringExtra("descricao"));
    }

    /**
     * The steps run in order, and any exception stops the rest: seller validation, field
     * validation, lookup validation, then either the GPS dialog or SalvarRegistro. Only an active
     * client saved with closing gets the full mandatory validation. Otherwise only the name is
     * required, as when aoClicarEmEnderecoDeEntrega saves early. The GPS dialog resumes through
     * btnDesativarGps or btnCancelarGps.
     */
    public void Salvar(boolean fecharAposSalvar) {
        try {
            ValidacaoVendedorTodos validacaoVendedorTodos = new ValidacaoVendedorTodos();
            validacaoVendedorTodos.executar();

            if(cbAtivo.isChecked() && fecharAposSalvar)
                ValidarPreenchimentoObrigatorio();
            else
                ValidarNomeRazaoCliente();

            validarConsultaDocumentoAntesDeSalvar();

            if (!iniciouComGps && InfoAparelho.isGPSAtivo(this) && !naoDesativarGps)
                Util.ShowDialog(
                        this,
                        btnDesativarGps,
                        RString.obter(R.string.sim),
                        btnCancelarGps,
                        RString.obter(R.string.Nao),
                        RString.obter(R.string.Desativar_GPS),
                        RString.obter(R.string.O_GPS_esta_ativo_deseja_desativalo));
            else
                SalvarRegistro(fecharAposSalvar);

        } catch (Exception erro) {
            // Lookup-related failures get a dialog that jumps to the Dados tab; all other failures
            // get a generic exception alert.
            if (deveTratarErroConsultaDocumentoAoSalvar(erro)) {
                exibirErroConsultaDocumentoAoSalvar(erro);
                return;
            }

            ExibeExceptionAlert(erro);
        }
    }

    /**
     * Lists the exception types that are routed to the Dados-tab dialog.
     */
    private boolean deveTratarErroConsultaDocumentoAoSalvar(Exception erro) {
        return erro instanceof ExConsultaDocumentoClienteObrigatoriaNaoRealizada
                || erro instanceof ExConsultaDocumentoClienteObrigatoriaOffline
                || erro instanceof ExDivergenciaCamposProtegidosConsultaDocumento;
    }

    /**
     * An empty message falls back to the consulta_documento_obrigatoria_nao_realizada string.
     * Clicking the dialog button moves to the Dados tab and focuses the document field.
     */
    private void exibirErroConsultaDocumentoAoSalvar(Exception erro) {
        String mensagem = erro.getMessage();

        if (Util.isEmpty(mensagem)) {
            mensagem = RString.obter(R.string.consulta_documento_obrigatoria_nao_realizada);
        }

        MetodosBaseActivity.ExibeMensagemAlertComClique(
                actClienteCad.this,
                getString(br.com.fennofen.demander2.R.string.Atencao),
                mensagem,
                (dialog, which) -> navegarParaAbaDadosConsultaDocumento()
        );
    }

    /**
     * Does nothing before the tabs exist. The focus request is posted to the tab host, so it runs
     * after the tab switch has been handled rather than against the previous tab's views.
     */
    private void navegarParaAbaDadosConsultaDocumento() {
        if (tabHost == null) {
            return;
        }

        tabHost.setCurrentTabByTag("aba_dados");
        ajustarCorDasAbas();
        tabHost.post(this::focarCampoDocumentoConsulta);
    }

    private void focarCampoDocumentoConsulta() {
        View campoFoco = obterCampoDocumentoConsultaParaFoco();

        if (campoFoco == null) {
            return;
        }

        campoFoco.requestFocus();
    }

    /**
     * Returns CPF when the person type is 1 and CPF is visible, otherwise CNPJ if it is visible.
     * With the international document showing, both are hidden and nothing is focused.
     */
    private View obterCampoDocumentoConsultaParaFoco() {
        if (spTipoPessoa.getSelectedItemPosition() == 1 && edtCpf.getVisibility() == View.VISIBLE) {
            return edtCpf;
        }

        if (edtCnpj.getVisibility() == View.VISIBLE) {
            return edtCnpj;
        }

        return null;
    }

    /**
     * Reuses the stored client found by the intent's uniqueIdCliente extra. Otherwise it builds a
     * new one with code "0", the acting seller's code, the static unique id and the current time.
     * The old document is kept so salvarCliente can detect a change. All form values are then
     * copied in, and edit mode hands the result to UcSalvaAtualizacaoCadastral, which chooses
     * between a normal save and the approval path.
     */
    protected void SalvarRegistro(boolean fecharAposSalvar) {
        try {
            String cpfCpnjAtual = "";
            Vendedor vendedor = Util.getVendedorSelecionado();

            // As in salvarClick, the all-sellers choice falls back to the logged-in seller, whose
            // code is later parsed with Integer.valueOf.
            if (vendedor.isVendedorTODOS())
                vendedor = Util.getVendedorLogado();

            Cliente cliente = ClienteDAO.getInstance().FindOneByUniqueId(getIntent().getStringExtra("uniqueIdCliente"));

            if (cliente == null) {
                cliente = new Cliente();
                cliente.setCodigo("0");
                cliente.setCodVendedor(Integer.valueOf(vendedor.getCodigo()));
                cliente.setUniqueId(obterOuGerarUniqueIdCliente());
                cliente.setDataInsercao(Data.Agora());
            } else {
                cpfCpnjAtual = cliente.getCpfCnpj();
            }

            // A stored client with an empty unique id gets a newly generated id here, not the
            // static one.
            if(cliente.getUniqueId().isEmpty()) {
                cliente.setUniqueId(Cliente.gerarUniqueId());
            }

            cliente.setNomeRazao(edtRazaoSocial.getTexttoUpper());
            cliente.setNomeFantasia(edtNomeFantasia.getTexttoUpper());
            // Position 0 saves "J" and anything else saves "F", the reverse of the mapping used
            // when loading.
            cliente.setTipoPessoa(spTipoPessoa.getSelectedItemPosition() == 0 ? "J" : "F");
            cliente.setCpfCnpj(obterDocumentoConformeTipoPessoa());

            // Companies store the IE and clear the person IE field; persons store the RG and the
            // person IE.
            if (spTipoPessoa.getSelectedItemPosition() == 0) {
                cliente.setRgIE(edtIe.getText().toString());
                cliente.setInscricaoEstadualPessoaFisica("");
            }
            if (spTipoPessoa.getSelectedItemPosition() == 1) {
                cliente.setRgIE(edtRg.getText().toString());
                cliente.setInscricaoEstadualPessoaFisica(edtInscricaoEstadualPessoaFisica.getText().toString());
            }

            atualizarCroDoClienteSeEditavel(cliente);

            cliente.setDataNascimento(edtDataNascimento.getData());
            cliente.setAtivo(cbAtivo.isChecked());
            cliente.setTelefone1(edtTelefone1.getText().toString());
            cliente.setTelefone2(edtTelefone2.getText().toString());
            cliente.setEmailNfe(edtEmailNfe.getText().toString());
            cliente.setEmailComprador(edtEmailComprador.getText().toString());
            cliente.setEmailFinanceiro(edtEmailFinanceiro.getText().toString());
            cliente.setContato(edtContato.getTexttoUpper());
            cliente.setObservacao(edtObservacao.getTexttoUpper());
            cliente.setEndereco(edtEndereco.getTexttoUpper());
            cliente.setNumero(edtNumero.getValueAsInt());
            cliente.setComplemento(edtComplemento.getTexttoUpper());
            cliente.setBairro(edtBairro.getTexttoUpper());
            cliente.setCep(edtCep.getTexttoUpper());

            String codigoCidadeSelecionada = btnCodCidade.getText().toString();
            Cidade cidade;
            // The UF is reset first and then taken from the selected city, so a missing or unknown
            // city saves an empty UF.
            cliente.setCodCidade(codigoCidadeSelecionada);

            cliente.setUf("");

            if(!Util.isEmpty(codigoCidadeSelecionada)) {
                cidade = CidadeDAO.getInstance().FindOneByCodigo(codigoCidadeSelecionada);
                if(cidade != null) {
                    cliente.setUf(cidade.getUf());
                }
            }
            
            cliente.setCodFilialUnidade(btnCodFilialUnidade.getText().toString());
            cliente.setCodListaPreco(btnCodListaPreco.getText().toString());
            cliente.setCodCondPagamento(btnCodCondicaoPagamento.getText().toString());
            cliente.setCodTransportadora(btnCodTransportadora.getText().toString());
            cliente.setCodRedespacho(btnCodRedespacho.getText().toString());
            cliente.setCodFormaPagamento(btnCodFormaPagamento.getText().toString());

            // The selected item text minus "DIAS" must be a number; for example, "14 DIAS" becomes
            // 14. A non-numeric item throws NumberFormatException and ends in the alert below.
            cliente.setIntervaloVisitas(Integer.parseInt(spIntervaloVisitas.getSelectedItem().toString().replace("DIAS", "").trim()));
            // Segment, client type and division come from the button tags set on selection or
            // load. A null tag leaves the client's earlier value.
            if (btnSegmento.getTag() != null) {
                cliente.setSegmentosRelacionados(
                        ((Segmento) btnSegmento.getTag()).getCodSegmento()
                );
            }

            if (btnDescTipoCliente.getTag() != null) {
                cliente.setCodTipoCliente(
                        ((TipoCliente) btnDescTipoCliente.getTag()).getCodigo()
                );
            }

            if (btnDescDivisaoVendas.getTag() != null) {
                cliente.setCodDivisaoVendas(
                        ((DivisaoVendas) btnDescDivisaoVendas.getTag()).getCodigo()
                );
            }

            // Every save flags the client for export.
            cliente.setPrecisaExportar(true);

            cliente.setLatitude(edtLatitude.getText().toString());
            cliente.setLongitude(edtLongitude.getText().toString());

            // Additional fields are saved only when the builder reports its tab ready; otherwise a
            // stored client keeps its earlier JSON.
            if(abaCamposAdicionaisBuilder.abaProntaParaExecutarAcao()){
                String jsonCamposAuxiliares = actAbaCamposAdicionais.obterJsonDosCampos();
                cliente.setJsonCamposAuxiliares(jsonCamposAuxiliares);
            }

            // A hidden tax type spinner saves null instead of a code.
            if(spTipoClienteTributario.getVisibility() == View.VISIBLE) {
                cliente.setCodTipoClienteTributario(
                        spTipoClienteTributario.getCodigoTipoClienteTribSelecionado());
            } else {
                cliente.setCodTipoClienteTributario(null);
            }

            // Hook for subclasses; this class always clears the prospect flag.
            ajustaProspecto(cliente);

            cliente.setLimiteCredito(edtLimiteCredito.getValueAsDouble());

            // The lambdas need effectively final values, so the client and the old document are
            // copied into locals first. onSalvarCliente stores through salvarCliente, while
            // onExigeAprovacao skips storing and goes straight to the post-save step.
            if (isModoVisualizacaoEdicao()) {
                String cpfCnpjAnterior = cpfCpnjAtual;
                Cliente clienteSalvo = cliente;

                new UcSalvaAtualizacaoCadastral()
                        .setActivity(this)
                        .setHandler(handler)
                        .setCliente(cliente)
                        .setAtualizacaoCadastral(atualizacaoCadastral)
                        .setOnSalvarCliente(() ->
                                salvarCliente(clienteSalvo, cpfCnpjAnterior, fecharAposSalvar))
                        .setOnExigeAprovacao(() ->
                                executarAposVerificacaoSalvar(clienteSalvo, fecharAposSalvar))
                        .executar();
                return;
            }

            salvarCliente(cliente, cpfCpnjAtual, fecharAposSalvar);

        } catch (Exception erro) {
            ExibeExceptionAlert(erro);
        }
    }

    /**
     * CRO is written only when its field is visible and its level is not 4; otherwise the client
     * keeps its stored CRO.
     */
    private void atualizarCroDoClienteSeEditavel(Cliente cliente) {
        if (edtCro.getVisibility() != View.VISIBLE) {
            return;
        }

        if (ObrigatoriedadeCampo.getObrigatoriedade(this, edtCro.getName()) == 4) {
            return;
        }

        cliente.setCro(edtCro.getText().toString());
    }

    /**
     * The international document takes precedence over the person type.
     */
    private String obterDocumentoConformeTipoPessoa() {
        if (docInternacionalVisivel) {
            return edtDocInternacional.getText().toString();
        }

        if (spTipoPessoa.getSelectedItemPosition() == 0) {
            return edtCnpj.getText().toString();
        }

        return edtCpf.getText().toString();
    }

    /**
     * A save count of zero or less ends silently. When isClienteNovo holds and the document
     * changed, orders are moved from the old document to the new one; for a record created in
     * SalvarRegistro the old value is the empty string.
     */
    private void salvarCliente(Cliente cliente, String cpfCpnjAtual, boolean fecharAposSalvar) {
        if (ClienteDAO.getInstance().salvar(cliente) > 0) {
            if (cliente.isClienteNovo() && !cpfCpnjAtual.equals(cliente.getCpfCnpj())) {
                PedidoDAO.getInstance().AtualizaCpfCNPJDosPedidos(cpfCpnjAtual, cliente.getCpfCnpj());
            }

            executarAposVerificacaoSalvar(cliente, fecharAposSalvar);
        }
    }

    /**
     * Closing clears the static id and hands back the intent with salvouRegistro, the unchanged
     * codTipoPedido (-1 when absent) and the client's unique id. Staying open puts the unique id
     * into the intent, so the next save finds the stored record, and then reloads the form from
     * it.
     */
    private void executarAposVerificacaoSalvar(Cliente cliente, boolean fecharAposSalvar) {
        if (fecharAposSalvar) {
            UNIQUE_ID_CLIENTE = null;
            Intent itRetorno = getIntent();
            itRetorno.putExtra("salvouRegistro", true);
            itRetorno.putExtra(
                    "codTipoPedido",
                    getIntent().getIntExtra("codTipoPedido", -1)
            );
            itRetorno.putExtra(
                    "uniqueIdCliente",
                    cliente.getUniqueId()
            );
            setResult(RESULT_OK, itRetorno);
            finish();
            return;
        }

        getIntent().putExtra("uniqueIdCliente", cliente.getUniqueId());
        CarregaDadosEdicao();
    }

    protected void ajustaProspecto(Cliente cliente){
        cliente.setProspecto(false);
    }

    /**
     * Applies a pending update onto clienteEdicao before the fields are filled, so the form shows
     * the pending values, and shows the panel that announces it.
     */
    private void preencherClienteComAtualizacaoCadastral() {
        atualizacaoCadastral = new UcObterAtualizacaoCadastralPendente()
                .setCliente(clienteEdicao)
                .executar();

        if (atualizacaoCadastral == null) {
            return;
        }

        ViewUtils.exibirViewComAnimacao(painelAtualizacaoCadastral);

        new UcPreencheClienteComAtualizacaoCadastral()
                .setCliente(clienteEdicao)
                .setAtualizacaoCadastral(atualizacaoCadastral)
                .executar();
    }

    /**
     * Loads by the intent's uniqueIdCliente. An unknown id gives the overload a null client, and
     * using it there ends in its catch as an alert.
     */
    private void CarregaDadosEdicao() {

        String uniqueCarregado;
        Intent intent;

        intent = getIntent();
        uniqueCarregado = intent.getStringExtra("uniqueIdCliente");

        CarregaDadosEdicao(ClienteDAO.getInstance().FindOneByUniqueId(uniqueCarregado));
    }

    /**
     * Resets the static id, then sets clienteEdicao and applies any pending update before reading
     * from it. A client without a unique id is given one and stored at once. The fields are filled
     * first; then the locking flags, the lookup locks and the consult buttons follow in that
     * order, because the lookup locks are derived from the filled text.
     */
    private void CarregaDadosEdicao(Cliente cliente) {
        try {
            UNIQUE_ID_CLIENTE = null;

            clienteEdicao = cliente;

            preencherClienteComAtualizacaoCadastral();
            // Hands the stored additional-field JSON to the builder before any field is filled.
            abaCamposAdicionaisBuilder.comJsonCamposAuxiliares(clienteEdicao.getJsonCamposAuxiliares());

            if (Util.isEmpty(clienteEdicao.getUniqueId())) {
                clienteEdicao.setUniqueId(obterOuGerarUniqueIdCliente());
                ClienteDAO.getInstance().salvar(clienteEdicao);
            } else {
                UNIQUE_ID_CLIENTE = clienteEdicao.getUniqueId();
            }

            edtCodigo.setText(clienteEdicao.getCodigo());

            if (clienteEdicao.getSQLLiteId() != null) {
                UNIQUE_ID_CLIENTE_EDICAO = clienteEdicao.getUniqueId();
            }

            edtRazaoSocial.setText(clienteEdicao.getNomeRazao());
            edtNomeFantasia.setText(clienteEdicao.getNomeFantasia());
            // "J" selects position 0 and anything else selects 1; the document and IE/RG then go
            // to the fields of that type.
            spTipoPessoa.setSelection((clienteEdicao.getTipoPessoa().equals("J") ? 0 : 1));
            if (spTipoPessoa.getSelectedItemPosition() == 0) {
                edtCnpj.setText(clienteEdicao.getCpfCnpj());
                edtIe.setText(clienteEdicao.getRgIE());
            }

            if (spTipoPessoa.getSelectedItemPosition() == 1) {
                edtCpf.setText(clienteEdicao.getCpfCnpj());
                edtRg.setText(clienteEdicao.getRgIE());
                edtInscricaoEstadualPessoaFisica.setText(clienteEdicao.getInscricaoEstadualPessoaFisica());
            }

            // With the international document enabled, the stored document moves there and the CPF
            // and CNPJ fields are emptied.
            if (docInternacionalVisivel) {
                edtDocInternacional.setText(clienteEdicao.getCpfCnpj());
                edtCpf.setText("");
                edtCnpj.setText("");
            }

            edtCro.setText(clienteEdicao.getCro());

            // Kept for the duplicate checks in ValidaCpfCnpj and the lookup decision in
            // precisaFazerConsultaDocumentoPessoa.
            CarregaCNpjCpf = clienteEdicao.getCpfCnpj();


            edtDataNascimento.setData(clienteEdicao.getDataNascimento());
            cbAtivo.setChecked(clienteEdicao.getAtivo());
            edtTelefone1.setText(clienteEdicao.getTelefone1());
            ajustarVisibilidadeBtnWhatsapp(btnWhatsApp1, edtTelefone1);
            edtTelefone2.setText(clienteEdicao.getTelefone2());
            ajustarVisibilidadeBtnWhatsapp(btnWhatsApp2, edtTelefone2);
            edtEmailNfe.setText(clienteEdicao.getEmailNfe());
            edtEmailFinanceiro.setText(clienteEdicao.getEmailFinanceiro());
            edtEmailComprador.setText(clienteEdicao.getEmailComprador());
            edtContato.setText(clienteEdicao.getContato());
            edtObservacao.setText(clienteEdicao.getObservacao());
            edtEndereco.setText(clienteEdicao.getEndereco());
            // The stored number is shown as text, so a number of 0 shows as "0".
            edtNumero.setText(String.valueOf(clienteEdicao.getNumero()));
            edtComplemento.setText(clienteEdicao.getComplemento());
            edtBairro.setText(clienteEdicao.getBairro());
            edtCep.setText(clienteEdicao.getCep());
            btnCodCidade.setText(clienteEdicao.getCodCidade());

            // The descriptions for city, branch, price list, payment form, payment condition,
            // carrier and redespacho are shown only when the related record exists and is active;
            // otherwise only the code button is filled.
            if (clienteEdicao.getCidade() != null && clienteEdicao.getCidade().getAtivo())
                btnDescCidade.setText(
                    String.format("%s%s",
                        clienteEdicao.getCidade().getDescricao(),
                        !Util.isEmpty(clienteEdicao.getCidade().getUf())
                                ? " - " + clienteEdicao.getCidade().getUf()
                                : ""));

            btnCodFilialUnidade.setText(clienteEdicao.getCodFilialUnidade());

            if (clienteEdicao.getFilialUnidade() != null
                    && clienteEdicao.getFilialUnidade().getAtivo()
                    && clienteEdicao.getFilialUnidade() != null)
                btnDescFilialUnidade.setText(clienteEdicao.getFilialUnidade().getDescricao());

            btnCodListaPreco.setText(clienteEdicao.getCodListaPreco());

            if (clienteEdicao.getListaPreco() != null
                    && clienteEdicao.getListaPreco().getAtivo()
                    && clienteEdicao.getListaPreco() != null)
                btnDescListaPreco.setText(clienteEdicao.getListaPreco().getDescricao());

            btnCodFormaPagamento.setText(clienteEdicao.getCodFormaPagamento());

            if (clienteEdicao.getFormaPagamento() != null && clienteEdicao.getFormaPagamento().getAtivo() && clienteEdicao.getFormaPagamento() != null)
                btnDescFormaPagamento.setText(clienteEdicao.getFormaPagamento().getDescricao());

            btnCodCondicaoPagamento.setText(clienteEdicao.getCodCondPagamento());

            if (clienteEdicao.getCondicaoPagamento() != null
                    && clienteEdicao.getCondicaoPagamento().getAtivo()
                    && clienteEdicao.getCondicaoPagamento() != null)
                btnDescCondicaoPagamento.setText(clienteEdicao.getCondicaoPagamento().getDescricao());

            btnCodTransportadora.setText(clienteEdicao.getCodTransportadora());

            if (clienteEdicao.getTransportadora() != null
                    && clienteEdicao.getTransportadora().getAtivo()
                    && clienteEdicao.getTransportadora() != null)
                btnDescTransportadora.setText(clienteEdicao.getTransportadora().getDescricao());

            btnCodRedespacho.setText(clienteEdicao.getCodRedespacho());

            if (clienteEdicao.getRedespacho() != null
                    && clienteEdicao.getRedespacho().getAtivo()
                    && clienteEdicao.getRedespacho() != null)
                btnDescRedespacho.setText(clienteEdicao.getRedespacho().getDescricao());


            // Shows the economic group button only for clients with a group code.
            if (!Util.isEmpty(clienteEdicao.getCodGrupoEconomico())) {
                btnGrupoEconomico.setVisibility(View.VISIBLE);
                tvGrupoEconomico.setVisibility(View.VISIBLE);
            }

            // Stored intervals map to spinner positions: 0 and 7 to 0, 14 to 1, 21 and 30 to 2, 45
            // to 3, 60 to 4. Any other value leaves the spinner as it was.
            if (clienteEdicao.getIntervaloVisitas() == 0) {
                spIntervaloVisitas.setSelection(0);
            } else if (clienteEdicao.getIntervaloVisitas() == 7) {
                spIntervaloVisitas.setSelection(0);
            } else if (clienteEdicao.getIntervaloVisitas() == 14) {
                spIntervaloVisitas.setSelection(1);
            } else if (clienteEdicao.getIntervaloVisitas() == 21) {
                spIntervaloVisitas.setSelection(2);
            }else if (clienteEdicao.getIntervaloVisitas() == 30) {
                spIntervaloVisitas.setSelection(2);
            }else if (clienteEdicao.getIntervaloVisitas() == 45) {
                spIntervaloVisitas.setSelection(3);
            }else if (clienteEdicao.getIntervaloVisitas() == 60) {
                spIntervaloVisitas.setSelection(4);
            }
            if (!Util.isEmpty(clienteEdicao.getLatitude())) {
                edtLatitude.setText(clienteEdicao.getLatitude());
            }

            if (!Util.isEmpty(clienteEdicao.getLongitude())) {
                edtLongitude.setText(clienteEdicao.getLongitude());
            }

            spTipoClienteTributario.setCodTipoClienteTributarioSelecionado(
                    clienteEdicao.getCodTipoClienteTributario());

            // The segment is loaded only when the stored value parses as an integer, and the tag
            // is set even when no segment is found.
            if(NumberUtil.isInteger(clienteEdicao.getSegmentosRelacionados())) {
                Segmento segmento =
                        Segmento.obterPeloCodigo(clienteEdicao.getSegmentosRelacionados());
                btnSegmento.setTag(segmento);
                if (segmento != null && segmento.getDescricao() != null) {
                    btnSegmento.setText(segmento.getDescricao());
                }
            }

            TipoCliente tipoCliente =
                    TipoCliente.obterPeloCodigo(clienteEdicao.getCodTipoCliente());
            if (tipoCliente != null) {
                btnDescTipoCliente.setTag(tipoCliente);
                btnDescTipoCliente.setText(tipoCliente.obterDecricaoExibicao());
            }

            DivisaoVendas divisaoVendas =
                    DivisaoVendas.obterPeloCodigo(clienteEdicao.getCodDivisaoVendas());
            if (divisaoVendas != null) {
                btnDescDivisaoVendas.setTag(divisaoVendas);
                btnDescDivisaoVendas.setText(divisaoVendas.obterDecricaoExibicao());
            }

            edtLimiteCredito.setValue(clienteEdicao.getLimiteCredito());

            // The order matters: the client's lock flags first, then the lookup fill record built
            // from the current text, then the locks derived from it, then the buttons.
            DefineBloqueioDosCampos(clienteEdicao);

            carregarBloqueiosConsultaDocumentoNaEdicao();
            aplicarBloqueioCamposPorConsultaDocumento();
            atualizarVisibilidadeBotoesConsultaDocumento();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * The button shows only when ValidarTelefoneIsWhatsapp accepts the cleaned number.
     */
    private void ajustarVisibilidadeBtnWhatsapp(ImageButton botaoWhatsapp, EditTextTelefone editTextTelefone) {
        if(ValidarTelefoneIsWhatsapp.executar(editTextTelefone.getCleanText())) {
            botaoWhatsapp.setVisibility(View.VISIBLE);
        } else {
            botaoWhatsapp.setVisibility(View.GONE);
        }
    }

    /**
     * Disables and greys out a search button; nothing in this class enables it again.
     */
    private void BloquearBotao(MyButton botao) {
        botao.setClickable(false);
        botao.setEnabled(false);
        botao.setTextColor(getResources().getColor(R.color.Preto_Transparente));
    }

    /**
     * The branch, price list, payment condition and payment form pickers are locked when the
     * client's flags say so.
     */
    private void DefineBloqueioDosCampos(Cliente cliente) {
        if (cliente.getBloqueiaFilialUnidade()) {
            BloquearBotao(btnDescFilialUnidade);
        }

        if (cliente.getBloqueiaListaPreco()) {
            BloquearBotao(btnDescListaPreco);
        }

        if (cliente.getBloqueiaCondPagamento()) {
            BloquearBotao(btnDescCondicaoPagamento);
        }

        if (cliente.getBloqueiaFormaPagamento()) {
            BloquearBotao(btnDescFormaPagamento);
        }
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("modoEdicao", false)) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.sair_sem_salvar);
            builder.setMessage(R.string.tem_certeza_que_deseja_sair_do_cadastro_de_cliente_sem_salvar_);
            builder.setPositiveButton(R.string.Sim,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
            builder.setNegativeButton(R.string.Nao, null);
            builder.show();
        }
    }


    /**
     * Both person types check the same field on tab 0; only the label passed to the helper
     * differs.
     */
    public void ValidarNomeRazaoCliente() throws Exception {
        if (spTipoPessoa.getSelectedItemPosition() == 0) {

             br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtRazaoSocial, tabHost, 0, RString.obter(R.string.Razao_Social));
        }

        if (spTipoPessoa.getSelectedItemPosition() == 1) {

             br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtRazaoSocial, tabHost, 0, RString.obter(R.string.Nome));
        }
    }


    /**
     * Runs only for level 1. A value equal to ValidadorInscricaoEstadual.ISENTO after upper-casing
     * skips validation. Otherwise the selected city and its UF must exist, and a failure from
     * ValidadorInscricaoEstadual focuses the field and is rethrown with its message appended.
     */
    private void validarInscricaoEstadual(MyEditText campo) throws ETryedExceptionSemSentry {
        if (ObrigatoriedadeCampo.getObrigatoriedade(this, campo.getName()) == 1) {
            String ie = campo.getText().toString().toUpperCase();

            if (!ie.equals(ValidadorInscricaoEstadual.ISENTO)) {
                Cidade cidadeSelecionada = CidadeDAO.getInstance().FindOneByCodigo(btnCodCidade.getText().toString());

                if (cidadeSelecionada == null) {
                    throw new ETryedExceptionSemSentry(getString(R.string.cidade_nao_encontrada));
                }
                if (Util.isEmpty(cidadeSelecionada.getUf())) {
                    throw new ETryedExceptionSemSentry(getString(R.string.estado_nao_encontrado));
                }

                try {
                    ValidadorInscricaoEstadual.valida(ie, cidadeSelecionada.getUf());
                } catch (Exception exception) {
                    campo.requestFocus();
                    throw new ETryedExceptionSemSentry(getString(R.string.falha_ao_validar_inscricao_estadual) + exception.getMessage());
                }
            }
        }
    }


    /**
     * The checks run tab by tab, using the tab indexes fixed by AtualizarAbas so each helper knows
     * which tab the field lives on, and the first helper that throws ends the check. The company
     * and person branches differ only in which fields they check. After them come the document,
     * contact, address, financial, spinner, additional-field, delivery-address and segment checks.
     */
    public void ValidarPreenchimentoObrigatorio() throws Exception {
        // Aba 1 - Dados
        if (spTipoPessoa.getSelectedItemPosition() == 0) {

             ValidarNomeRazaoCliente();
             br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtNomeFantasia, tabHost, 0, RString.obter(R.string.NomeFantasia));
             br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtIe, tabHost, 0, RString.obter(R.string.Ie));
             br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtDataNascimento, tabHost, 0, RString.obter(R.string.DataFundacao));
             validarInscricaoEstadual(edtIe);
        }

        if (spTipoPessoa.getSelectedItemPosition() == 1) {

             ValidarNomeRazaoCliente();
             br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtNomeFantasia, tabHost, 0, RString.obter(R.string.Apelido));
             br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtRg, tabHost, 0, RString.obter(R.string.RG));
             br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtInscricaoEstadualPessoaFisica, tabHost, 0, getResources().getString(R.string.InscricaoEstadualPessoaFisica));
             br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtCro, tabHost, 0, RString.obter(R.string.NumCRO));
             br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtDataNascimento, tabHost, 0, RString.obter(R.string.DataNascimento));
             validarInscricaoEstadual(edtInscricaoEstadualPessoaFisica);
        }

        validarDocumentoConformeTipoPessoa();
         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtCodigo, tabHost, 0, RString.obter(R.string.Codigo));

         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtTelefone1, tabHost, 1, RString.obter(R.string.Telefone1));
         br.com.fennofen.framework.util.Util.validarPreenchimentoCorretoTelefone(edtTelefone1, tabHost, 1);
         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtTelefone2, tabHost, 1, RString.obter(R.string.Telefone2));
         br.com.fennofen.framework.util.Util.validarPreenchimentoCorretoTelefone(edtTelefone2, tabHost, 1);

        // E-mail fields are checked only when visible: first for presence, then for format.
        if (edtEmailNfe.getVisibility() == View.VISIBLE) {
             br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtEmailNfe, tabHost, 1, RString.obter(R.string.EmailNfe));
             br.com.fennofen.framework.util.Util.validarPreenchimentoCorretoEmail(edtEmailNfe, tabHost, 1);
             edtEmailNfe.isEmailValido(RString.obter(R.string.EmailNfe));
        }

        if (edtEmailComprador.getVisibility() == View.VISIBLE) {
             br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtEmailComprador, tabHost, 1, RString.obter(R.string.EmailComprador));
             br.com.fennofen.framework.util.Util.validarPreenchimentoCorretoEmail(edtEmailComprador, tabHost, 1);
             edtEmailComprador.isEmailValido(RString.obter(R.string.EmailComprador));
        }
        if (edtEmailFinanceiro.getVisibility() == View.VISIBLE) {
             br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtEmailFinanceiro, tabHost, 1, RString.obter(R.string.EmailFinanceiro));
             br.com.fennofen.framework.util.Util.validarPreenchimentoCorretoEmail(edtEmailFinanceiro, tabHost, 1);
             edtEmailFinanceiro.isEmailValido(RString.obter(R.string.EmailFinanceiro));
        }

         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtContato, tabHost, 1, RString.obter(R.string.Contato));
         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtObservacao, tabHost, 1, RString.obter(R.string.Observacoes));

        // Aba 2 - Endereço
         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtEndereco, tabHost, 2, RString.obter(R.string.Endereco));
         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtNumero, tabHost, 2, RString.obter(R.string.Numero));
         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtComplemento, tabHost, 2, RString.obter(R.string.Complemento));
         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtBairro, tabHost, 2, RString.obter(R.string.Bairro));
         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoBotao(btnDescCidade, tabHost, 2, RString.obter(R.string.Cidade));

         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtLongitude, tabHost, 2, RString.obter(R.string.Longitude));
         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtLatitude, tabHost, 2, RString.obter(R.string.Latitude));

         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(edtCep, tabHost, 2, RString.obter(R.string.Cep));

        // The CEP format is checked only for non-empty text; an empty CEP is left to the
        // required-field helper above.
        if(Util.isNotEmpty(edtCep.getText().toString())
                && !ValidacaoCep.validarCEP(edtCep.getText().toString())) {
             br.com.fennofen.framework.util.ViewUtils.setaFocusExibeErro(edtCep, tabHost, 2, RString.obter(R.string.Cep));
        }

        // Aba 3 - Configuração
         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoBotao(btnDescFilialUnidade, tabHost, 3, RString.obter(R.string.filial_unidade2));
         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoBotao(btnDescListaPreco, tabHost, 3, RString.obter(R.string.ListaPreco));
         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoBotao(btnDescFormaPagamento, tabHost, 3, RString.obter(R.string.FormaPagamento));
         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoBotao(btnDescCondicaoPagamento, tabHost, 3, RString.obter(R.string.CondicaoPagamento));
         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoBotao(btnDescTransportadora, tabHost, 3, RString.obter(R.string.Transportadora));

        br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoBotao(btnDescRedespacho, tabHost, 3, RString.obter(R.string.Redespacho));
        br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoBotao(btnDescTipoCliente, tabHost, 3, RString.obter(R.string.tipo_de_cliente));
        br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoBotao(btnDescDivisaoVendas, tabHost, 3, RString.obter(R.string.divisao_de_vendas));

        ViewUtils.validarPreenchimentoSpinner(spTipoClienteTributario, tabHost, 3, tvTipoClienteTributario.getText().toString());
        ViewUtils.validarPreenchimentoSpinner(spTipoPessoa, tabHost, 0, tvTipoPessoa.getText().toString());
        ViewUtils.validarPreenchimentoSpinner(spIntervaloVisitas, tabHost, 3, tvIntervaloVisitas.getText().toString());


        // Additional fields are validated when the builder has required ones, or when numeric
        // auxiliary fields exist for the class name: "actProspecto" for a loaded prospect and
        // "actCliente" otherwise. If the tab is not ready, it is opened first.
        if (abaCamposAdicionaisBuilder.temCamposAdicionaisObrigatoriosParaClasse()
                || CamposAuxiliares.temCamposAuxiliaresComConfiguracaoNumerica(
                clienteEdicao != null && clienteEdicao.isProspecto() ? "actProspecto" : "actCliente")) {
            if (abaCamposAdicionaisBuilder.abaProntaParaExecutarAcao()) {
                actAbaCamposAdicionais.validarCamposObrigatorios(actClienteCad.this);
            } else {
                tabHost.setCurrentTabByTag("aba_campos_adicionais");
                actAbaCamposAdicionais.validarCamposObrigatorios(actClienteCad.this);
            }
        }

        // A required delivery address needs at least one active address for the client's unique
        // id. The Realm instance is closed by try-with-resources.
        if (btnDescEnderecoEntrega.isRequired()) {
            try (Realm realm = RealmUtils.getRealm()) {
                if (EnderecoEntrega.listarAtivosDoCliente(realm, obterOuGerarUniqueIdCliente()).isEmpty()) {
                    throw new ETryedExceptionSemSentry(RString.obter(R.string.nescess_rio_ter_pelo_menos_um_endere_o_de_entrega_cadastrado_para_o_cliente));
                }
            }
        }

         br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoBottonByTag(btnSegmento, getString(R.string.segmento_deve_ser_preenchido));
    }

    /**
     * The required document follows the same precedence as saving: the international document,
     * then CNPJ for companies, then CPF. Format and duplicate checks follow in ValidaCpfCnpj.
     */
    private void validarDocumentoConformeTipoPessoa() throws Exception {
        if (docInternacionalVisivel) {
            br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(
                edtDocInternacional,
                tabHost,
                0,
                RString.obter(R.string.docInternacional)
            );
        } else if (spTipoPessoa.getSelectedItemPosition() == 0) {
            br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(
                edtCnpj,
                tabHost,
                0,
                RString.obter(R.string.Cnpj)
            );
        } else {
            br.com.fennofen.framework.util.ViewUtils.validarPreenchimentoCampo(
                edtCpf,
                tabHost,
                0,
                RString.obter(R.string.Cpf)
            );
        }
        ValidaCpfCnpj();
    }


    /**
     * Also runs when a document field is left and no lookup is needed. The duplicate query is
     * skipped when the value equals the loaded client's document, so editing a client does not
     * collide with itself. International documents get only the 18-character and duplicate checks,
     * while CNPJ and CPF are checked for format when non-empty.
     */
    public void ValidaCpfCnpj() throws Exception {
        if (docInternacionalVisivel) {
            if (edtDocInternacional.getText().length() > 18) {
                throw new ETryedExceptionSemSentry(
                    RString.obter(
                        R.string.sao_permitidos_no_maximo_18_digitos_no_documento
                    )
                );
            }

            if (!CarregaCNpjCpf.equals(edtDocInternacional.getText().toString())
                    && !edtDocInternacional.getText().toString().isEmpty()
                    && ClienteDAO.getInstance().ExisteClienteComCpfCnpj(
                            edtDocInternacional.getText().toString()
                    )) {
                throw new ETryedExceptionSemSentry(
                    getString(
                        R.string.ops_ja_existe_um_cliente_cadastrado_com_esse_documento
                    )
                );
            }
            return;
        }

        if (spTipoPessoa.getSelectedItemPosition() == 0) {
            if (!Util.isEmpty(edtCnpj.getText().toString())
                    && !ValidadorCnpjAlfanumerico.isCnpjValido(edtCnpj.getText().toString())) {
                throw new ETryedExceptionSemSentry(
                    getString(R.string.cnpj_invalido)
                );
            }

            if (!CarregaCNpjCpf.equals(edtCnpj.getText().toString())
                    && !edtCnpj.getText().toString().isEmpty()
                    && ClienteDAO.getInstance().ExisteClienteComCpfCnpj(edtCnpj.getText().toString())) {
                throw new ETryedExceptionSemSentry(
                    getString(R.string.ops_ja_existe_um_cliente_cadastrado_com_esse_cnpj)
                );
            }
        }

        if (spTipoPessoa.getSelectedItemPosition() == 1) {
            if (!Util.isEmpty(edtCpf.getText().toString())
                    && !ValidaCpfCnpj.validarCPF(edtCpf.getText().toString())) {
                throw new ETryedExceptionSemSentry(
                    getString(R.string.cpf_invalido)
                );
            }

            if (!CarregaCNpjCpf.equals(edtCpf.getText().toString())
                    && ClienteDAO.getInstance().ExisteClienteComCpfCnpj(edtCpf.getText().toString())) {
                throw new ETryedExceptionSemSentry(
                    getString(R.string.ops_ja_existe_um_cliente_cadastrado_com_esse_cpf)
                );
            }
        }
    }


    @Override
    protected String getTituloTela() {
        return getString(R.string.CadastrarCliente);
    }

    @Override
    protected void AtualizarTelaAposSincronizacao() {
        startActivity(getIntent());
        finish();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Sim on the save-time GPS dialog opens location settings, and on return onActivityResult
     * reruns Salvar(true).
     */
    private DialogInterface.OnClickListener btnDesativarGps = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            startActivityForResult(
                    new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    START_GPS_TO_SAVE);
        }
    };

    /**
     * Não marks the prompt as answered and saves at once.
     */
    private DialogInterface.OnClickListener btnCancelarGps = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            naoDesativarGps = true;
            Salvar(true);
            return;
        }
    };

    /**
     * Sim on the cancel-time dialog opens location settings, and the return repeats the cancel
     * click.
     */
    private DialogInterface.OnClickListener btnDesativarGpsAoCancelar = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            startActivityForResult(
                    new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    START_GPS_TO_CANCEL);
        }
    };

    /**
     * Não marks the prompt as answered and repeats the cancel click, which then goes straight to
     * onBackPressed.
     */
    private DialogInterface.OnClickListener btnCancelarGpsAoCancelar = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            naoDesativarGps = true;
            btnCancelar.performClick();
            return;
        }
    };

}
