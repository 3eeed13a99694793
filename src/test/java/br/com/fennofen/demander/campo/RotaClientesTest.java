/*
 * Tests the visit route screens under Robolectric, on SQLite rows written through BaseDAO and the
 * test helpers. Each test seeds two routes, three customers and a city, then opens the route list
 * the way the app does. The list starts the route picker at once, and the test answers it by
 * clicking ROTA NORTE. Child screens are answered by hand through receber. List contents are
 * checked through esperar with a condition on row count or order. Seller permissions and
 * configuration values change between steps, so one test can cover both the allowed paths and the
 * refusal toasts and alerts.
 */
package br.com.fennofen.demander.campo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.*;
import br.com.fennofen.demander.dominio.sqlite.DAO.*;
import br.com.fennofen.demander.dominio.sqlite.model.*;
import br.com.fennofen.demander.infraestrutura.util.MyContextMenu;
import br.com.fennofen.demander.infraestrutura.util.Preferences;

/** The visit route, from picking the route to adding, editing and removing its customers. */
@RunWith(RobolectricTestRunner.class)
public class RotaClientesTest extends CampoTestBase {

    /**
     * Set by rotaComDoisClientes and reused across the steps of a test; norte is expected first in
     * the route picker.
     */
    private Rota norte, sul;
    private Cliente mercado, padaria, farmacia;

    private void rotaComDoisClientes() {
        // MERCADO and PADARIA have coordinates; FARMACIA has none and no route until a test adds
        // it.
        mercado = cliente("1", "MERCADO", "-29.46", "-51.96");
        padaria = cliente("2", "PADARIA", "-29.47", "-51.97");
        farmacia = cliente("3", "FARMACIA", "", "");
        ContentValues v = new ContentValues();
        v.put("codCidade", "100");
        v.put("bairro", "Centro");
        // Only MERCADO gets city 100 and bairro Centro, so filtering by either of them leaves one
        // row.
        BaseDAO.getDb().update("Cliente", v, "codigo = ?", new String[]{"1"});
        // The same ContentValues is reused for the Cidade row: codigo, descricao and uf are added
        // and the two customer columns removed before the insert.
        v.put("codigo", "100");
        v.put("descricao", "Lajeado");
        v.put("uf", "RS");
        v.remove("codCidade");
        v.remove("bairro");
        BaseDAO.getDb().insert("Cidade", null, v);
        norte = rota(1, "ROTA NORTE");
        sul = rota(2, "ROTA SUL");
        // MERCADO is at position 1 and PADARIA at position 2 in ROTA NORTE; ROTA SUL starts empty.
        naRota(norte, mercado, 1);
        naRota(norte, padaria, 2);
    }

    /** Opens the route list as the main screen does and picks ROTA NORTE in the route picker. */
    private actRotaClientesLista abrirRotaNorte() throws Exception {
        actRotaClientesLista tela = Robolectric.buildActivity(actRotaClientesLista.class, new Intent()).setup().get();
        // Building the list starts the route picker at once, before any row is shown.
        Intent pesquisaRota = shadowOf(tela).getNextStartedActivity();
        assertEquals(actRotaLista.class.getName(), pesquisaRota.getComponent().getClassName());
        actRotaLista rotas = Robolectric.buildActivity(actRotaLista.class, pesquisaRota).setup().get();
        assertEquals(2, rotas.getListView().getCount());
        shadowOf(rotas.getListView()).performItemClick(0);
        // The picker's own result code and Intent are delivered under the request Intent it was
        // started with.
        shadowOf(tela).receiveResult(pesquisaRota, shadowOf(rotas).getResultCode(), shadowOf(rotas).getResultIntent());
        // Waits for the two NORTE customers before checking the route label.
        esperar(() -> tela.getListView().getCount() == 2);
        assertEquals("ROTA NORTE", ((TextView) tela.findViewById(R.id.btnDescRota)).getText().toString());
        return tela;
    }

    /**
     * mais holds extra pairs as key then value, so its length must be even. For example "codigo",
     * "100", "descricao", "Lajeado" gives codigo=100 and descricao=Lajeado.
     */
    private void receber(Activity tela, Class<?> tela2, String chave, String valor, String... mais) {
        // Checks that the started screen is the expected one before answering it with RESULT_OK.
        Intent pedido = shadowOf(tela).getNextStartedActivity();
        assertEquals(tela2.getName(), pedido.getComponent().getClassName());
        Intent resposta = new Intent().putExtra(chave, valor);
        for (int i = 0; i < mais.length; i += 2) resposta.putExtra(mais[i], mais[i + 1]);
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK, resposta);
    }

    private void confirmarPosicao(String posicao) {
        // Works on the latest dialog, so the position dialog must be the last one shown.
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.edtPosicao)).setText(posicao);
        dialogo.findViewById(R.id.btnConfirmar).performClick();
    }

    @Test
    public void escolheARotaFiltraEAdicionaEditaERemoveClientes() throws Exception {
        vendedor.setPermiteAdicionarRotaClientes(true);
        vendedor.setPermiteControlarRotaClientes(true);
        salvarVendedor();
        rotaComDoisClientes();
        // Shows the city and bairro filters so their buttons can be pressed below.
        Preferences.SavePreference(Preferences.Config.isVisivelFiltroCidadeNaRota, true);
        Preferences.SavePreference(Preferences.Config.isVisivelFiltroBairroNaRota, true);
        actRotaClientesLista tela = abrirRotaNorte();

        tela.findViewById(R.id.btnDescCidade).performClick();
        // Choosing city 100 leaves only MERCADO, and the button then shows the city description
        // with the state from the Cidade row.
        receber(tela, actListagemCidades.class, "codigo", "100", "descricao", "Lajeado");
        esperar(() -> tela.getListView().getCount() == 1);
        assertEquals("Lajeado - RS", ((TextView) tela.findViewById(R.id.btnDescCidade)).getText().toString());
        tela.findViewById(R.id.btnBairro).performClick();
        receber(tela, actListagemBairros.class, "descricao", "Centro");
        esperar(() -> tela.getListView().getCount() == 1);
        // Removing the city filter brings both NORTE customers back.
        tela.findViewById(R.id.btnRemoverCidade).performClick();
        esperar(() -> tela.getListView().getCount() == 2);

        tela.findViewById(R.id.btnNovo).performClick();
        receber(tela, actClienteListagem.class, "uniqueIdCliente", farmacia.getUniqueId());
        // FARMACIA joins ROTA NORTE at position 3 and is flagged for export.
        confirmarPosicao("3");
        esperar(() -> tela.getListView().getCount() == 3);
        RotaClientes nova = RotaClientesDAO.getInstance().obterRotaClienteDoCliente(farmacia.getUniqueId(), norte.getUniqueId());
        assertEquals(3, nova.getPosicao().intValue());
        assertTrue(nova.getPrecisaExportar());

        // Row 0 is MERCADO at position 1. Moving it to 5 orders the route as PADARIA 2, FARMACIA
        // 3, MERCADO 5, so FARMACIA becomes row 1.
        escolherNoMenu(tela, MyContextMenu.ID_ROTA_EDITAR_POSICAO, 0);
        confirmarPosicao("5");
        esperar(() -> RotaClientesDAO.getInstance().obterRotaClienteDoCliente(mercado.getUniqueId(), norte.getUniqueId()).getPosicao() == 5);

        esperar(() -> ((RotaClientes) tela.getListView().getItemAtPosition(1)).getUniqueIdCliente().equals(farmacia.getUniqueId()));
        // Removing row 1 after confirmation deletes FARMACIA's route entry, so the DAO then
        // returns null for it.
        escolherNoMenu(tela, MyContextMenu.ID_EXCLUIR, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> tela.getListView().getCount() == 2);
        assertNull(RotaClientesDAO.getInstance().obterRotaClienteDoCliente(farmacia.getUniqueId(), norte.getUniqueId()));
    }

    @Test
    public void pedidoDaRotaEMapaDaRota() throws Exception {
        rotaComDoisClientes();
        actRotaClientesLista tela = abrirRotaNorte();

        // The new-order item is in row 0's context menu. The order form gets MERCADO's uniqueId
        // and the route code 1 as text.
        assertTrue(itensDoMenu(tela, tela.getListView(), 0).contains(MyContextMenu.ID_CADASTRAR_NOVO_PEDIDO));
        escolherNoMenu(tela, MyContextMenu.ID_CADASTRAR_NOVO_PEDIDO, 0);
        Intent pedido = shadowOf(tela).getNextStartedActivity();
        assertEquals(actPedidoCad.class.getName(), pedido.getComponent().getClassName());
        assertEquals(mercado.getUniqueId(), pedido.getStringExtra("uniqueIdCliente"));
        assertEquals("1", pedido.getStringExtra("NAV_PARAM_COD_ROTA_EMISSAO_PEDIDO"));

        // The route map counts its two customers and, once the fake map is ready, adds one marker
        // for each, titled code - name, with MERCADO first.
        tela.findViewById(R.id.btnVerRota).performClick();
        Intent irAoMapa = shadowOf(tela).getNextStartedActivity();
        assertEquals(actMapaRotaClientes.class.getName(), irAoMapa.getComponent().getClassName());
        actMapaRotaClientes mapaDaRota = Robolectric.buildActivity(actMapaRotaClientes.class, irAoMapa).setup().get();
        assertTrue(((TextView) mapaDaRota.findViewById(R.id.tvTotalRegistros)).getText().toString().endsWith("2"));
        MapaFalso mapa = new MapaFalso();
        mapaDaRota.onMapReady(mapa.mapa);
        assertEquals(2, mapa.marcadores.size());
        assertEquals("1 - MERCADO", mapa.marcadores.get(0).getTitle());
        mapaDaRota.findViewById(R.id.btnFechar).performClick();
        assertTrue(mapaDaRota.isFinishing());
    }

    @Test
    public void clienteDaRotaAbreSeuCadastroEProspectoOSeu() throws Exception {
        rotaComDoisClientes();
        ContentValues v = new ContentValues();
        // Only PADARIA is made a prospect, so the two rows open different forms.
        v.put("prospecto", 1);
        BaseDAO.getDb().update("Cliente", v, "codigo = ?", new String[]{"2"});
        actRotaClientesLista tela = abrirRotaNorte();

        shadowOf(tela.getListView()).performItemClick(0);
        Intent cadastro = shadowOf(tela).getNextStartedActivity();
        assertEquals(actClienteCad.class.getName(), cadastro.getComponent().getClassName());
        assertEquals(mercado.getUniqueId(), cadastro.getStringExtra("uniqueIdCliente"));

        shadowOf(tela.getListView()).performItemClick(1);
        Intent prospecto = shadowOf(tela).getNextStartedActivity();
        assertEquals(actProspectoCad.class.getName(), prospecto.getComponent().getClassName());
        // The prospect form loads the stored name. Saving a new one keeps the prospect flag and
        // sets precisaExportar.
        actProspectoCad formulario = Robolectric.buildActivity(actProspectoCad.class, prospecto).setup().get();
        EditText razao = formulario.findViewById(R.id.edtNomeRazao);
        assertEquals("PADARIA LTDA", razao.getText().toString());
        razao.setText("PADARIA DO ZE LTDA");
        formulario.findViewById(R.id.btnSalvar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(formulario).getResultCode());
        Cliente salvo = ClienteDAO.getInstance().FindOneByUniqueId(padaria.getUniqueId());
        assertEquals("PADARIA DO ZE LTDA", salvo.getNomeRazao());
        assertTrue(salvo.isProspecto() && salvo.getPrecisaExportar());
        // Returning RESULT_OK with no data to the list is enough for the ClienteSalvo toast.
        shadowOf(tela).receiveResult(prospecto, Activity.RESULT_OK, null);
        assertEquals(tela.getString(R.string.ClienteSalvo), ShadowToast.getTextOfLatestToast());
    }

    /** Refusals; and the mended fault: an add after a cancelled edit saved over the edited row. */
    @Test
    public void recusasNaRotaEInclusaoDepoisDeEdicaoCancelada() throws Exception {
        rotaComDoisClientes();
        // FARMACIA is put in ROTA SUL so the other-route check has something to find.
        naRota(sul, farmacia, 1);
        actRotaClientesLista tela = abrirRotaNorte();

        // Without the seller permissions, adding, editing a position and removing each end in
        // their own refusal toast.
        tela.findViewById(R.id.btnNovo).performClick();
        assertEquals(tela.getString(R.string.configuracoes_nao_permitem_adicionar_clientes_rota), ShadowToast.getTextOfLatestToast());
        escolherNoMenu(tela, MyContextMenu.ID_ROTA_EDITAR_POSICAO, 0);
        assertEquals(tela.getString(R.string.configuracoes_nao_permitem_editar_clientes_pertencem_rota), ShadowToast.getTextOfLatestToast());
        escolherNoMenu(tela, MyContextMenu.ID_EXCLUIR, 0);
        assertEquals(tela.getString(R.string.configuracoes_nao_permitem_excluir_clientes_pertencem_rota), ShadowToast.getTextOfLatestToast());

        vendedor.setPermiteAdicionarRotaClientes(true);
        vendedor.setPermiteControlarRotaClientes(true);
        salvarVendedor();
        // With impedirAdicionarClienteQueJaEstaEmOutraRota on, picking FARMACIA gives an alert
        // naming 2 - ROTA SUL, and no position dialog opens after it.
        configuracao("impedirAdicionarClienteQueJaEstaEmOutraRota", "true");
        tela.findViewById(R.id.btnNovo).performClick();
        receber(tela, actClienteListagem.class, "uniqueIdCliente", farmacia.getUniqueId());
        AlertDialog recusa = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(recusa).getMessage().toString().contains("2 - ROTA SUL"));
        assertEquals(recusa, ShadowDialog.getLatestDialog());

        configuracao("impedirAdicionarClienteQueJaEstaEmOutraRota", "false");
        // An edit of MERCADO's position is opened and cancelled right before the add.
        escolherNoMenu(tela, MyContextMenu.ID_ROTA_EDITAR_POSICAO, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelar).performClick();
        tela.findViewById(R.id.btnNovo).performClick();
        receber(tela, actClienteListagem.class, "uniqueIdCliente", farmacia.getUniqueId());
        confirmarPosicao("3");
        esperar(() -> tela.getListView().getCount() == 3);
        // The edited row must still be as seeded: position 1 and not flagged for export.
        RotaClientes editada = RotaClientesDAO.getInstance().obterRotaClienteDoCliente(mercado.getUniqueId(), norte.getUniqueId());
        assertEquals(1, editada.getPosicao().intValue());
        assertFalse(editada.getPrecisaExportar());
    }

}
