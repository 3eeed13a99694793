/*
 * Tests the customer form (actClienteCad) end to end under Robolectric, with its pickers, tabs,
 * contacts, delivery addresses and document lookup. Each test seeds SQLite through sql and cliente
 * and Realm through realm, then opens screens with abrir. Clicks go through clicar, which drains
 * the main looper so work posted by a click has run before the next assertion. Pickers go through
 * escolher, which runs the picker the form started and returns its result to the form. Outcomes
 * are read from ClienteDAO, from Realm, and from what servidor records after
 * SincronizacaoDados.sincronizar(); tests that sync or look documents up call iniciarServidor
 * first.
 */
package br.com.fennofen.demander.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.aplicacao.activities.*;
import br.com.fennofen.demander.dominio.realm.model.*;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteContatoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.infraestrutura.exception.*;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.model.*;
import br.com.fennofen.demander.negocio.sincronizacao.SincronizacaoDados;

import io.realm.Realm;
import io.realm.RealmModel;

@RunWith(RobolectricTestRunner.class)
public class ClienteCadTest extends ClientesTestBase {

    /**
     * Application context, used to build intents and reach system services.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Works for any TextView, including the buttons the form uses as display fields, such as
     * btnDescCidade.
     */
    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * Sets text directly, so text watchers run (the CNPJ mask at 251 comes from that) but focus
     * listeners do not, which is why 423 calls the focus listener itself.
     */
    private static void digitar(Activity tela, int id, String valor) {
        ((TextView) tela.findViewById(id)).setText(valor);
    }

    /**
     * Idling the main looper runs whatever the click posted, such as dialogs, results and list
     * refreshes.
     */
    private static void clicar(Activity tela, int id) {
        tela.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the row of the picker the form opened and hands its result back to the form. */
    private static actPesquisaPadrao<?> escolher(Activity tela, int idBotao, Class<?> seletor, int linha) throws Exception {
        clicar(tela, idBotao);
        Intent pedido = proximaTela(tela);
        // Fails at once if the form launched a different picker than the one the test means to
        // use.
        assertEquals(seletor.getName(), pedido.getComponent().getClassName());
        actPesquisaPadrao<?> escolha = abrir(pedido);
        shadowOf(escolha.getListView()).performItemClick(linha);
        // Forwards the picker's own result code and intent, so the form handles exactly what the
        // row click produced.
        shadowOf(tela).receiveResult(pedido, shadowOf(escolha).getResultCode(), shadowOf(escolha).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The picker is returned so callers can check its list size or its result intent.
        return escolha;
    }

    /**
     * No extras, so the form opens for a new customer; compare the edit intent at 490, which
     * carries modoEdicao and uniqueIdCliente.
     */
    private actClienteCad novoCadastro() throws Exception {
        return abrir(new Intent(app, actClienteCad.class));
    }

    /**
     * Uses copyToRealm rather than copyToRealmOrUpdate, so adding an object whose primary key
     * already exists fails.
     */
    private static void realm(RealmModel objeto) {
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> r.copyToRealm(objeto));
        }
    }

    private static void semInternet() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how these tests take the device offline before the form checks
        // connectivity.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void novoClienteComEscolhasESalvoVoltaParaAListaEVaiNaSincronizacao() throws Exception {
        // The server must be running for the sync at 274.
        iniciarServidor();
        sql("INSERT INTO FilialUnidade (codigo, descricao) VALUES ('1', 'MATRIZ SÃO PAULO')");
        // Two price lists, one for branch 1 and one for branch 2; only branch 1 exists in
        // FilialUnidade.
        sql("INSERT INTO ListaPreco (codigo, descricao, codFilialUnidade) VALUES ('1', 'TABELA PADRÃO', '1'), ('2', 'TABELA CAMPINAS', '2')");
        actClienteListagem lista = abrir(new Intent(app, actClienteListagem.class));
        clicar(lista, R.id.btnNovo);
        Intent pedidoCadastro = proximaTela(lista);
        actClienteCad cad = abrir(pedidoCadastro);
        // With this data, the new form is expected to come with branch "1" already filled.
        assertEquals("1", texto(cad, R.id.btnCodFilialUnidade));

        digitar(cad, R.id.edtRazaoSocial, "mercearia são josé ltda");
        digitar(cad, R.id.edtNomeFantasia, "São José");
        digitar(cad, R.id.edtCnpj, "33445566000186");
        // The fourteen typed digits come back masked as 33.445.566/0001-86.
        assertEquals("33.445.566/0001-86", texto(cad, R.id.edtCnpj));
        digitar(cad, R.id.edtTelefone1, "(11) 98888-1234");
        digitar(cad, R.id.edtEndereco, "Rua Augusta");
        // Row 1 of the city picker returns code 3550308 and shows "SÃO PAULO - SP" on the form.
        assertEquals("3550308", shadowOf(escolher(cad, R.id.btnDescCidade, actListagemCidades.class, 1)).getResultIntent().getStringExtra("codigo"));
        assertEquals("SÃO PAULO - SP", texto(cad, R.id.btnDescCidade));
        // the price list picker offers the lists of the branch chosen
        escolher(cad, R.id.btnDescListaPreco, actListaPrecoPes.class, 0);
        // Row 0 of the price list picker gives list "1", the list of branch 1.
        assertEquals("1", texto(cad, R.id.btnCodListaPreco));

        clicar(cad, R.id.btnSalvar);
        assertEquals(Activity.RESULT_OK, shadowOf(cad).getResultCode());
        assertTrue(shadowOf(cad).getResultIntent().getBooleanExtra("salvouRegistro", false));
        Cliente salvo = ClienteDAO.getInstance().FindOneByCpfCnpj("33445566000186");
        // The razão social typed in lower case is saved upper case.
        assertEquals("MERCEARIA SÃO JOSÉ LTDA", salvo.getNomeRazao());
        assertEquals(salvo.getUniqueId(), shadowOf(cad).getResultIntent().getStringExtra("uniqueIdCliente"));
        // A new customer is saved with code "0", the state taken from the chosen city, seller 10
        // and precisaExportar set.
        assertEquals("0", salvo.getCodigo());
        assertEquals("SP", salvo.getUf());
        assertEquals("1", salvo.getCodListaPreco());
        assertEquals(Integer.valueOf(10), salvo.getCodVendedor());
        assertTrue(salvo.getPrecisaExportar());
        // Returning the form's result to the list is what shows the "customer registered" toast.
        shadowOf(lista).receiveResult(pedidoCadastro, Activity.RESULT_OK, shadowOf(cad).getResultIntent());
        assertEquals(lista.getString(R.string.ClienteCadastrado), ShadowToast.getTextOfLatestToast());

        new SincronizacaoDados(app).sincronizar();
        JSONArray recebidos = servidor.getDados().getJSONObject("recebidos").getJSONArray("Cliente");
        // The sync sends the new customer under recebidos/Cliente, keyed by the same uniqueId the
        // form returned.
        assertEquals(salvo.getUniqueId(), recebidos.getJSONObject(0).getString("uniqueId"));
    }

    @Test
    public void escolhasDaConfiguracaoEPosicaoGeograficaSaoSalvas() throws Exception {
        // Three carriers with codTipoTransportadora 0, 1 and 2. Each of the two pickers lists two
        // of them, and row 1 yields "2" for transport and "3" for redespacho (332 and 333). So
        // transport lists codes 1 and 2, and redespacho lists 1 and 3.
        sql("INSERT INTO Transportadora (codigo, descricao, codTipoTransportadora) VALUES ('1', 'AMBAS', 0), ('2', 'SO TRANSPORTE', 1), ('3', 'SO REDESPACHO', 2)");
        sql("INSERT INTO CondicaoPagamento (codigo, descricao) VALUES ('1', 'À VISTA')");
        sql("INSERT INTO FormaPagamento (codigo, descricao) VALUES ('1', 'BOLETO')");
        Segmento segmento = new Segmento();
        segmento.setIdSegmento(1);
        segmento.setCodSegmento("1");
        segmento.setDescricao("VAREJO");
        realm(segmento);
        TipoCliente tipo = new TipoCliente();
        tipo.setIdTipoCliente(1);
        tipo.setCodigo("5");
        tipo.setDescricao("MERCADO");
        realm(tipo);
        DivisaoVendas divisao = new DivisaoVendas();
        divisao.setIdDivisaoVendas(1);
        divisao.setCodigo("2");
        divisao.setDescricao("ALIMENTOS");
        realm(divisao);
        actClienteCad cad = novoCadastro();
        digitar(cad, R.id.edtRazaoSocial, "MERCADO GPS");
        // The city is set by writing into the code and description buttons, skipping the picker.
        digitar(cad, R.id.btnCodCidade, "3550308");
        digitar(cad, R.id.btnDescCidade, "SÃO PAULO - SP");

        assertEquals(2, escolher(cad, R.id.btnDescTransportadora, actTransportadoraPes.class, 1).getLista().size());
        assertEquals(2, escolher(cad, R.id.btnDescRedespacho, actTransportadoraPes.class, 1).getLista().size());
        escolher(cad, R.id.btnDescCondicaoPagamento, actCondicaoPagamentoPes.class, 0);
        escolher(cad, R.id.btnDescFormaPagamento, actFormaPagamentoPes.class, 0);
        escolher(cad, R.id.btnSegmento, actPesquisaSegmento.class, 0);
        escolher(cad, R.id.btnDescTipoCliente, actPesquisaTipoDeCliente.class, 0);
        escolher(cad, R.id.btnDescDivisaoVendas, actPesquisaDivisaoVendas.class, 0);
        assertEquals("VAREJO", texto(cad, R.id.btnSegmento));
        // The customer type is shown as "codigo - descricao".
        assertEquals("5 - MERCADO", texto(cad, R.id.btnDescTipoCliente));

        // The capture needs both location permissions granted and the GPS provider enabled.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        clicar(cad, R.id.btnCapturarPosicaoGeografica);
        // Repeats the simulated fix until the latitude field fills, at most 400 rounds of 25 ms,
        // about 10 s. This way the test does not depend on when the form starts listening.
        for (int i = 0; i < 400 && texto(cad, R.id.edtLatitude).isEmpty(); i++) {
            Location posicao = new Location(LocationManager.GPS_PROVIDER);
            posicao.setLatitude(-23.5614);
            posicao.setLongitude(-46.6559);
            posicao.setAccuracy(5);
            posicao.setTime(System.currentTimeMillis());
            shadowOf(gps).simulateLocation(posicao);
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals("-23.5614", texto(cad, R.id.edtLatitude));

        clicar(cad, R.id.btnSalvar);
        Cliente salvo = ClienteDAO.getInstance().FindOne("nomeRazao", "MERCADO GPS");
        assertEquals("2", salvo.getCodTransportadora());
        assertEquals("3", salvo.getCodRedespacho());
        assertEquals("1", salvo.getCodCondPagamento());
        assertEquals("1", salvo.getCodFormaPagamento());
        // The segment is saved through its codSegmento, "1", in segmentosRelacionados.
        assertEquals("1", salvo.getSegmentosRelacionados());
        assertEquals("5", salvo.getCodTipoCliente());
        assertEquals("2", salvo.getCodDivisaoVendas());
        assertEquals("-46.6559", salvo.getLongitude());
    }

    @Test
    public void cadaValidacaoRecusaOSalvamento() throws Exception {
        // Existing customers whose CNPJ and CPF are reused below to trigger the duplicate checks.
        cliente("501", "JA CADASTRADO", "12345678000195", 10);
        cliente("502", "PESSOA", "52998224725", 10);
        // Field rules for this screen; with edtTelefone2 at 3, the second phone row is expected to
        // be hidden (348).
        sql("INSERT INTO ObrigatoriedadeCampo (tela, campo, obrigatoriedade) VALUES ('actClienteCad', 'edtIe', 1), ('actClienteCad', 'edtTelefone2', 3)");
        actClienteCad cad = novoCadastro();
        assertEquals(View.GONE, cad.findViewById(R.id.llTelefone2Whatsapp).getVisibility());

        clicar(cad, R.id.btnSalvar);
        // The first refusal is the empty razão social, with the message built from the field's
        // label.
        assertEquals(String.format("O campo \"%s\" é de preenchimento obrigatório.", cad.getString(R.string.Razao_Social)), mensagemDoDialogo());
        digitar(cad, R.id.edtRazaoSocial, "MERCADO NOVO");
        digitar(cad, R.id.btnCodCidade, "3550308");
        digitar(cad, R.id.btnDescCidade, "SÃO PAULO - SP");
        digitar(cad, R.id.edtIe, "110.042.490.115");
        clicar(cad, R.id.btnSalvar);
        // The inscrição estadual is checked against the city's state. "...115" is refused for SP,
        // while "...114", differing only in the final digit, passes.
        assertEquals(cad.getString(R.string.falha_ao_validar_inscricao_estadual) + ": inscrição inválida para SP", mensagemDoDialogo());
        digitar(cad, R.id.edtIe, "110.042.490.114");

        digitar(cad, R.id.edtCnpj, "12.345.678/0001-00");
        clicar(cad, R.id.btnSalvar);
        // Check digits are wrong for 0001-00; 0001-95 is valid but belongs to the customer from
        // 344.
        assertEquals(cad.getString(R.string.cnpj_invalido), mensagemDoDialogo());
        digitar(cad, R.id.edtCnpj, "12.345.678/0001-95");
        clicar(cad, R.id.btnSalvar);
        assertEquals(cad.getString(R.string.ops_ja_existe_um_cliente_cadastrado_com_esse_cnpj), mensagemDoDialogo());
        digitar(cad, R.id.edtCnpj, "12.ABC.345/01DE-36");
        clicar(cad, R.id.btnSalvar);
        // This alphanumeric CNPJ is also refused as invalid.
        assertEquals(cad.getString(R.string.cnpj_invalido), mensagemDoDialogo());

        digitar(cad, R.id.edtCnpj, "");
        ((Spinner) cad.findViewById(R.id.spTipoPessoa)).setSelection(1);
        // Spinner position 1 switches the form to CPF; idling lets the selection listener swap the
        // fields.
        ShadowLooper.idleMainLooper();
        digitar(cad, R.id.edtCpf, "111.111.111-11");
        clicar(cad, R.id.btnSalvar);
        // A CPF of eleven equal digits is refused, as such numbers are not valid CPFs.
        assertEquals(cad.getString(R.string.cpf_invalido), mensagemDoDialogo());
        digitar(cad, R.id.edtCpf, "529.982.247-25");
        clicar(cad, R.id.btnSalvar);
        assertEquals(cad.getString(R.string.ops_ja_existe_um_cliente_cadastrado_com_esse_cpf), mensagemDoDialogo());
        digitar(cad, R.id.edtCpf, "");
        clicar(cad, R.id.btnSalvar);
        // With the CPF left empty and everything else valid, the save goes through.
        assertEquals(Activity.RESULT_OK, shadowOf(cad).getResultCode());
    }

    @Test
    public void consultaDoDocumentoPreencheETravaOsCamposEEExigidaAntesDeSalvar() throws Exception {
        iniciarServidor();
        // With the lookup setting at "3", the test expects saving to wait for a document lookup.
        configuracao("comportamentoConsultaDocumento", "3");
        actClienteCad cad = novoCadastro();
        digitar(cad, R.id.edtCnpj, "33445566000186");
        // Typing a CNPJ shows the pending-lookup notice.
        assertEquals(View.VISIBLE, cad.findViewById(R.id.tvConsultaDocumentoPendenteCnpj).getVisibility());
        digitar(cad, R.id.edtRazaoSocial, "MERCADO QUALQUER");
        digitar(cad, R.id.btnCodCidade, "3550308");
        digitar(cad, R.id.btnDescCidade, "SÃO PAULO - SP");
        clicar(cad, R.id.btnSalvar);
        assertEquals(new ExConsultaDocumentoClienteObrigatoriaNaoRealizada().getMessage(), mensagemDoDialogo());

        clicar(cad, R.id.btnConsultarDocumentoCnpj);
        // The lookup fills the form asynchronously, so the test waits for the razão social it
        // returns.
        esperar(() -> texto(cad, R.id.edtRazaoSocial).equals("SUPERMERCADO BOA VISTA LTDA"));
        assertEquals("110042490114", texto(cad, R.id.edtIe));
        // The CEP is compared digits-only because the field is masked.
        assertEquals("01304001", texto(cad, R.id.edtCep).replaceAll("[^0-9]", ""));
        for (int id : new int[]{R.id.edtRazaoSocial, R.id.edtNomeFantasia, R.id.edtIe, R.id.edtEndereco, R.id.edtBairro, R.id.btnDescCidade}) {
            assertFalse(cad.findViewById(id).isEnabled());
        }
        // Fields filled by the lookup are locked, while the phone stays editable.
        assertTrue(cad.findViewById(R.id.edtTelefone1).isEnabled());
        assertEquals(View.GONE, cad.findViewById(R.id.tvConsultaDocumentoPendenteCnpj).getVisibility());

        digitar(cad, R.id.edtNomeFantasia, "OUTRO NOME");
        clicar(cad, R.id.btnSalvar);
        // A locked field can still change in code, so the save compares it to the lookup result
        // and refuses the difference.
        assertEquals(new ExDivergenciaCamposProtegidosConsultaDocumento().getMessage(), mensagemDoDialogo());
        digitar(cad, R.id.edtNomeFantasia, "BOA VISTA");
        clicar(cad, R.id.btnSalvar);
        assertEquals(Activity.RESULT_OK, shadowOf(cad).getResultCode());
        // Restoring the looked-up name fantasia lets the save through, and the looked-up razão
        // social is what gets stored.
        assertEquals("SUPERMERCADO BOA VISTA LTDA", ClienteDAO.getInstance().FindOneByCpfCnpj("33445566000186").getNomeRazao());
    }

    @Test
    public void semInternetAConsultaOpcionalEIgnoradaEAObrigatoriaRecusa() throws Exception {
        semInternet();
        configuracao("comportamentoConsultaDocumento", "1");
        actClienteCad cad = novoCadastro();
        TextView cnpj = cad.findViewById(R.id.edtCnpj);
        cnpj.setText("33445566000186");
        // Calls the focus listener by hand because setText does not move focus. With setting "1",
        // leaving the field offline shows no dialog and only masks the number.
        cnpj.getOnFocusChangeListener().onFocusChange(cnpj, false);
        ShadowLooper.idleMainLooper();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("33.445.566/0001-86", cnpj.getText().toString());

        // Changed while the form is open; the click below is expected to follow the new value.
        configuracao("comportamentoConsultaDocumento", "2");
        clicar(cad, R.id.btnConsultarDocumentoCnpj);
        assertEquals(cad.getString(R.string.consulta_documento_sem_internet), mensagemDoDialogo());
        // The refused lookup also clears the typed CNPJ.
        assertEquals("", cnpj.getText().toString());

        cnpj.setText("33445566000186");
        digitar(cad, R.id.edtRazaoSocial, "MERCADO QUALQUER");
        digitar(cad, R.id.btnCodCidade, "3550308");
        digitar(cad, R.id.btnDescCidade, "SÃO PAULO - SP");
        clicar(cad, R.id.btnSalvar);
        assertEquals(new ExConsultaDocumentoClienteObrigatoriaOffline().getMessage(), mensagemDoDialogo());
        // The offline refusal keeps the form open with its input.
        assertFalse(cad.isFinishing());
    }

    @Test
    public void repetirAConsultaUsaODocumentoDoTipoDePessoa() throws Exception {
        iniciarServidor();
        configuracao("comportamentoConsultaDocumento", "1");
        actClienteCad cad = novoCadastro();
        // Lower-case alphanumeric input is accepted for lookup.
        digitar(cad, R.id.edtCnpj, "12abc34501de35");
        clicar(cad, R.id.btnConsultarDocumentoCnpj);
        esperar(() -> texto(cad, R.id.edtRazaoSocial).equals("EMPORIO ALFA NUMERICO LTDA"));
        assertEquals(View.VISIBLE, cad.findViewById(R.id.painelConsultaDocErro).getVisibility());
        // The name still arrives, and the error panel reports the state service's failure.
        assertTrue(texto(cad, R.id.tvConsultaDocErro).startsWith("A Sefaz de SP não respondeu"));

        ((Spinner) cad.findViewById(R.id.spTipoPessoa)).setSelection(1);
        ShadowLooper.idleMainLooper();
        digitar(cad, R.id.edtCpf, "529.982.247-25");
        // After switching to CPF, the retry button looks up the CPF, not the CNPJ used before.
        clicar(cad, R.id.btnConsultaDocErro);
        esperar(() -> texto(cad, R.id.edtRazaoSocial).equals("MARIA APARECIDA DOS SANTOS"));
    }

    @Test
    public void clienteDoServidorDeOutroVendedorEVinculadoEVemNaSincronizacao() throws Exception {
        iniciarServidor();
        configuracao("comportamentoConsultaDocumento", "1");
        actClienteCad cad = novoCadastro();
        digitar(cad, R.id.edtCnpj, "45678912000155");
        clicar(cad, R.id.btnConsultarDocumentoCnpj);
        // This CNPJ belongs to another seller's customer, so the lookup offers to add it to the
        // current seller's portfolio.
        esperar(() -> cad.getString(R.string.cliente_ja_cadastrado_incluir_cliente_na_sua_carteira).equals(mensagemDoDialogo()));
        clicarNoDialogo(DialogInterface.BUTTON_POSITIVE);
        esperar(() -> String.valueOf(mensagemDoDialogo()).startsWith("O cliente ATACADO CAMPINAS LTDA foi incluído na carteira de ANA PAULA SOUZA."));
        // Accepting makes the server record a ClienteVendedor link for seller "10".
        assertEquals("10", servidor.getDados().getJSONObject("tabelas").getJSONArray("ClienteVendedor").getJSONObject(0).getString("codVendedor"));
        clicarNoDialogo(DialogInterface.BUTTON_NEGATIVE);
        // Dismissing the confirmation leaves the form empty rather than filled with that customer.
        assertEquals("", texto(cad, R.id.edtCnpj));

        new SincronizacaoDados(app).sincronizar();
        actClienteListagem lista = abrir(new Intent(app, actClienteListagem.class));
        esperar(() -> !lista.isPesquisando());
        // The linked customer cli-503 reaches the list only through the following sync.
        assertTrue(lista.getLista().stream().anyMatch(c -> c.getUniqueId().equals("cli-503")));
    }

    @Test
    public void edicaoAbasContatosEnderecosEAtualizacaoCadastralPendente() throws Exception {
        Cliente cliente = cliente("501", "BOM PRECO", null, 10);
        // The order is tied to the customer by its uniqueId, passed as a query parameter.
        sql("INSERT INTO Pedido (uniqueID, numPedido, uniqueIdCliente, valorTotalPedido) VALUES ('p1', 7, ?, 120.5)", cliente.getUniqueId());
        TituloFinanceiro titulo = new TituloFinanceiro();
        titulo.setUniqueId("t1");
        titulo.setCodCliente("501");
        titulo.setNumeroDocumento("NF 88");
        titulo.setValorAberto(99.9);
        realm(titulo);
        // The same edit intent is reused at 492, 543 and 554 so each opening loads the same
        // customer.
        Intent edicao = new Intent(app, actClienteCad.class).putExtra("modoEdicao", true).putExtra("uniqueIdCliente", cliente.getUniqueId());

        actClienteCad cad = abrir(edicao);
        assertEquals("BOM PRECO LTDA", texto(cad, R.id.edtRazaoSocial));
        assertEquals("SÃO PAULO - SP", texto(cad, R.id.btnDescCidade));
        // In edit mode the form is expected to have seven tabs.
        assertEquals(7, cad.getTabHost().getTabWidget().getTabCount());
        // The tab activities are opened with intents carrying no customer id, yet each is expected
        // to list this customer's order, title and event.
        actClienteAbaPedidos pedidos = abrir(new Intent(app, actClienteAbaPedidos.class));
        assertEquals(1, pedidos.getLista().size());
        actClienteAbaFinanceiro titulos = abrir(new Intent(app, actClienteAbaFinanceiro.class));
        assertEquals("NF 88", titulos.getLista().get(0).getNumeroDocumento());
        Evento visita = new Evento();
        visita.setUniqueId("e1");
        visita.setUniqueIdCliente(cliente.getUniqueId());
        visita.setDescTipoEvento("VISITA");
        realm(visita);
        actClienteAbaEventos eventos = abrir(new Intent(app, actClienteAbaEventos.class));
        assertEquals("VISITA", eventos.getLista().get(0).getDescTipoEvento());

        clicar(cad, R.id.btnMaisContatos);
        actClienteContatoListagem contatos = abrir(proximaTela(cad));
        clicar(contatos, R.id.btnNovo);
        // The new-contact dialog's first child is the name field; the name is saved upper case.
        LinearLayout campos = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((TextView) campos.getChildAt(0)).setText("joão comprador");
        clicarNoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals("JOÃO COMPRADOR", ClienteContatoDAO.getInstance().listarAtivosDoCliente(cliente.getUniqueId()).get(0).getNome());
        assertEquals(1, contatos.getLista().size());

        clicar(cad, R.id.btnDescEnderecoEntrega);
        actEnderecoEntregaLista enderecos = abrir(proximaTela(cad));
        clicar(enderecos, R.id.btnNovo);
        Intent pedidoEndereco = proximaTela(enderecos);
        actEnderecoEntregaCad endereco = abrir(pedidoEndereco);
        digitar(endereco, R.id.edtEndereco, "rua das flores");
        // Row 0 of the city picker here is CAMPINAS.
        escolher(endereco, R.id.btnDescCidade, actListagemCidades.class, 0);
        clicar(endereco, R.id.btnSalvar);
        String idEndereco = shadowOf(endereco).getResultIntent().getStringExtra("idEnderecoEntrega");
        EnderecoEntrega salvo = EnderecoEntrega.copiarByUniqueId(idEndereco);
        assertEquals("RUA DAS FLORES", salvo.getRua());
        assertEquals("CAMPINAS", salvo.getNomeCidade());
        // The new delivery address is saved upper case and marked for export.
        assertTrue(salvo.isPrecisaExportar());
        shadowOf(enderecos).receiveResult(pedidoEndereco, Activity.RESULT_OK, shadowOf(endereco).getResultIntent());
        assertEquals(1, enderecos.getLista().size());

        digitar(cad, R.id.edtTelefone1, "(11) 97777-0000");
        clicar(cad, R.id.btnSalvar);
        assertEquals(Activity.RESULT_OK, shadowOf(cad).getResultCode());
        Cliente editado = ClienteDAO.getInstance().FindOneByUniqueId(cliente.getUniqueId());
        assertEquals("(11) 97777-0000", editado.getTelefone1());
        // Before the sync that brings the update module, an edit is written straight to Cliente
        // and marked for export.
        assertTrue(editado.getPrecisaExportar());

        // the sync brings the registration update module: the edit waits as a pending update
        iniciarServidor();
        new SincronizacaoDados(app).sincronizar();
        actClienteCad outra = abrir(edicao);
        digitar(outra, R.id.edtTelefone1, "(11) 96666-0000");
        escolher(outra, R.id.btnSegmento, actPesquisaSegmento.class, 1); // the server's ATACADO, VAREJO
        clicar(outra, R.id.btnSalvar);
        assertEquals(Activity.RESULT_OK, shadowOf(outra).getResultCode());
        // After that sync the Cliente row keeps the old phone; the new values wait in an
        // AtualizacaoCadastral record instead.
        assertEquals("(11) 97777-0000", ClienteDAO.getInstance().FindOneByUniqueId(cliente.getUniqueId()).getTelefone1());
        try (Realm realm = RealmUtils.getRealm()) {
            AtualizacaoCadastral pendente = realm.where(AtualizacaoCadastral.class).equalTo("uniqueIdCliente", cliente.getUniqueId()).findFirst();
            assertNotNull(pendente);
            assertTrue(pendente.isPrecisaExportar() && pendente.getDadosJson().contains("96666"));
        }
        actClienteCad reaberta = abrir(edicao);
        assertEquals("(11) 96666-0000", texto(reaberta, R.id.edtTelefone1));
        assertEquals("VAREJO", texto(reaberta, R.id.btnSegmento));
        // Reopening shows the pending values over the stored ones, along with the pending-update
        // panel.
        assertEquals(View.VISIBLE, reaberta.findViewById(R.id.painelAtualizacaoCadastral).getVisibility());
        new SincronizacaoDados(app).sincronizar();
        // The next sync sends the pending update with its dadosJson.
        assertTrue(servidor.getDados().getJSONObject("recebidos").getJSONArray("AtualizacaoCadastral").getJSONObject(0).getString("dadosJson").contains("96666"));
    }
}
