/*
 * Runs a new order end to end under Robolectric. The main test goes from the main screen through
 * the order list into the form, picks the customer and checks the defaults it brings, and adds an
 * item. It then fills a required extra field, saves, finds the order's backup file on the support
 * screen and sends the order to a local sales server by sync. The other tests cover a photo extra
 * field (taken by the camera, previewed, saved in the order's extra-field JSON and removed) and
 * the items tab's open and delete actions. textoDaTela gathers the text of a view tree so that
 * summary contents can be matched.
 */
package br.com.fennofen.demander.pedidos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actBackupPedidos;
import br.com.fennofen.demander.aplicacao.activities.actClienteListagem;
import br.com.fennofen.demander.aplicacao.activities.actMain;
import br.com.fennofen.demander.aplicacao.activities.actPedidoAbaItens;
import br.com.fennofen.demander.aplicacao.activities.actPedidoAddItem;
import br.com.fennofen.demander.aplicacao.activities.actPedidoLista;
import br.com.fennofen.demander.aplicacao.activities.actPesquisaAdicionaProduto;
import br.com.fennofen.demander.aplicacao.activities.actSincronizacao;
import br.com.fennofen.demander.aplicacao.activities.actSuporte;
import br.com.fennofen.demander.aplicacao.activities.actVisualizarFoto;
import br.com.fennofen.demander.dominio.realm.model.CamposAuxiliares;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.fotos.FotosTest;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.framework.conexao.MyHttpClient;
import br.com.fennofen.framework.exceptions.ERequiredException;
import io.realm.Realm;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import server.RotasAutenticacao;
import server.ServidorVendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NovoPedidoTest extends PedidosTestBase {

    private static String textoDaTela(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(textoDaTela(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * The main screen's new order; the customer picked and its rules; the items, summary and
     * extra fields tabs; saved (its backup listed on the support screen), returned marked for
     * export and sent by the next sync.
     */
    @Test
    public void novoPedidoPelaMainSalvoEEnviadoNaSincronizacao() throws Exception {
        // Gives the seller code 10 and login data, the password passed through the test server's
        // criptografar, before the sync at the end of this test.
        sql("UPDATE Vendedor SET codigo = '10', email = 'ana@empresa.example', senha = ?", RotasAutenticacao.criptografar("ana123"));
        // A required extra field "comprador" for the order screen; it blocks the save until it is
        // filled.
        CamposAuxiliares campo = new CamposAuxiliares();
        campo.setIdCamposAuxiliares(1);
        campo.setClasse("actPedido");
        campo.setNomeCampo("comprador");
        campo.setDescricao("Comprador");
        campo.setObrigatorio(true);
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(campo));
        }

        actMain main = Robolectric.buildActivity(actMain.class).setup().get();
        esperar();
        // The button with id 115 in the main screen's button area opens the order list.
        main.findViewById(R.id.botoes).findViewById(115).performClick();
        actPedidoLista lista = abrir(shadowOf(main).getNextStartedActivity());
        // The freshly opened list starts a new order form by itself. This intent is kept so the
        // form's result can be sent back to the list later.
        Intent abrirPedido = shadowOf(lista).getNextStartedActivity();
        cad = abrir(abrirPedido);
        // The first order on the device gets number 1.
        assertEquals("1", texto(R.id.edtNumPedido));

        cad.findViewById(R.id.btnDescCliente).performClick();
        Intent abrirClientes = shadowOf(cad).getNextStartedActivity();
        assertEquals(actClienteListagem.class.getName(), abrirClientes.getComponent().getClassName());
        // Stands in for the customer list's answer by returning customer c10's uniqueId.
        shadowOf(cad).receiveResult(abrirClientes, Activity.RESULT_OK, new Intent().putExtra("uniqueIdCliente", "c10"));
        esperar();
        assertEquals("10 - MERCADO BOM PRECO LTDA", texto(R.id.btnDescCliente));
        // Picking the customer fills the order type, branch, price list, payment terms, payment
        // method and carrier.
        assertEquals("1 - VENDA", texto(R.id.btnTipoPedido));
        assertEquals("1 - MATRIZ", texto(R.id.btnDescFilialUnidade));
        assertEquals("1 - TABELA GERAL", texto(R.id.btnDescListaPreco));
        assertEquals("30 - 30 DIAS", texto(R.id.btnDescCondicaoPagamento));
        assertEquals("BOL - BOLETO", texto(R.id.btnDescFormaPagamento));
        assertEquals("7 - TRANSPORTES RAPIDO", texto(R.id.btnDescTransportadora));
        assertTrue(shadowOf(cad.getTabHost()).getSpecByTag("aba_evento") != null);

        // the items tab opens the product list in add-item mode, whose item shows on coming back
        actPedidoAbaItens abaItens = abrirAba("aba_itens");
        Intent abrirProdutos = shadowOf(abaItens).getNextStartedActivity();
        assertEquals(actPesquisaAdicionaProduto.class.getName(), abrirProdutos.getComponent().getClassName());
        assertTrue(abrirProdutos.getBooleanExtra("modoPesquisaAddItem", false));
        adicionarItem("P1", 3, 10.0);
        // Switching away and back before counting makes the tab show the item that was added after
        // it first opened.
        cad.getTabHost().setCurrentTabByTag("aba_dados");
        cad.getTabHost().setCurrentTabByTag("aba_itens");
        assertEquals(1, ((ListView) abaItens.findViewById(R.id.lvItensPedido)).getAdapter().getCount());
        // 3 units at 10.0 give 30,00, written with a decimal comma.
        assertTrue(texto(abaItens, R.id.tvTotalItens).endsWith("30,00"));
        Activity abaResumo = abrirAba("aba_resumo");
        assertTrue(textoDaTela(abaResumo.findViewById(R.id.llResumoPedido)).contains("Total do pedido 30,00"));

        // the required extra field stops the save; filled, it goes with the order
        Activity abaAdicionais = abrirAba("aba_campos_adicionais");
        assertEquals(new ERequiredException("Comprador").getMessage(), salvarComErro());
        ((TextView) ((ViewGroup) abaAdicionais.findViewById(R.id.llCamposAdicionais)).getChildAt(1)).setText("JOSE");
        salvar();

        assertTrue(cad.isFinishing());
        assertEquals(Activity.RESULT_OK, codigoResultado(cad));
        Pedido devolvido = (Pedido) resultado(cad).getSerializableExtra("Pedido");
        assertEquals(1, devolvido.getNumPedido());
        assertTrue(devolvido.getPrecisaExportar());
        // The extra fields are stored as JSON keyed by field name. The same query checks customer
        // 10, carrier 7, 1 item and a total of 30.
        assertEquals("{\"comprador\":\"JOSE\"}", texto("SELECT jsonCamposAuxiliares FROM Pedido WHERE uniqueID = ? AND codCliente = '10'"
                + " AND precisaExportar = 1 AND sincronizar = 1 AND codTransportadora = '7' AND qtdeItens = 1 AND valorTotalPedido = 30", devolvido.getUniqueID()));
        assertEquals(1, contar("SELECT COUNT(*) FROM ItemPedido WHERE uniqueIDPedido = ? AND quantidade = 3", devolvido.getUniqueID()));
        // Saving clears the items held for editing.
        assertEquals(0, itensEmEdicao());

        // the support screen's order backups list the saved order, its items with it
        actSuporte suporte = abrir(new Intent(cad, actSuporte.class));
        // The first row of the support screen opens the order backups.
        shadowOf(suporte.getListView()).performItemClick(0);
        actBackupPedidos backups = abrir(shadowOf(suporte).getNextStartedActivity());
        File backup = (File) backups.getListView().getAdapter().getItem(0);
        // Backup files are named pedido_<number>_<uniqueID>.json, so this order's file is
        // pedido_1_ followed by its uniqueID.
        assertEquals("pedido_1_" + devolvido.getUniqueID() + ".json", backup.getName());
        JSONObject conteudo = new JSONObject(new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8));
        assertEquals(3, conteudo.getJSONArray("ItemPedido").getJSONObject(0).getInt("quantidade"));

        // the list takes the order back and no longer opens new orders by itself
        shadowOf(lista).receiveResult(abrirPedido, Activity.RESULT_OK, resultado(cad));
        assertFalse(lista.isFinishing());
        assertFalse(actPedidoLista.NOVO);

        ServidorVendas servidor = ServidorVendas.iniciar(0);
        // Points MyHttpClient at the local server. The finally block stops the server and clears
        // the property, so no later test reaches it.
        System.setProperty(MyHttpClient.PROPRIEDADE_SERVIDOR, servidor.getEndereco());
        try {
            actSincronizacao sincronizacao = abrir(new Intent(lista, actSincronizacao.class).putExtra("sincronizar", true));
            // Polls at most 200 times with a 20 ms sleep each, about 4 seconds of sleeping, until
            // the sync screen finishes.
            for (int i = 0; i < 200 && !sincronizacao.isFinishing(); i++) {
                esperar();
                Thread.sleep(20);
            }
            JSONArray recebidos = servidor.getDados().getJSONObject("recebidos").getJSONArray("Pedido");
            assertEquals(devolvido.getUniqueID(), recebidos.getJSONObject(0).getString("uniqueID"));
            // After the sync, no order is left waiting for export.
            assertEquals(0, contar("SELECT COUNT(*) FROM Pedido WHERE precisaExportar = 1"));
        } finally {
            servidor.parar();
            System.clearProperty(MyHttpClient.PROPRIEDADE_SERVIDOR);
        }
    }

    /**
     * A photo extra field of the extra-fields tab: the camera's photo, kept in its preview,
     * is shown and saved with the order's extra fields; removed, its file goes.
     */
    @Test
    public void campoFotoTiraGuardaComOPedidoVisualizaERemove() throws Exception {
        FotosTest.limparCacheDoFileProvider();
        // With the camera permission granted, the camera button starts the camera intent instead
        // of asking for the permission.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        CamposAuxiliares canhoto = new CamposAuxiliares();
        canhoto.setClasse("actPedido");
        canhoto.setNomeCampo("fotoCanhoto");
        canhoto.setTipoCampo(CamposAuxiliares.TIPO_FOTO);
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(canhoto));
        }
        abrirNovoPedidoDoC10();
        adicionarItem("P1", 1, 10.0);
        Activity aba = abrirAba("aba_campos_adicionais");

        aba.findViewById(R.id.ibTirarFoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(aba).getNextStartedActivityForResult();
        File temp = new File(DirectoryUtils.DiretorioRaizDemander(), "temp.jpeg");
        // The camera is asked to write to temp.jpeg in the app's root directory.
        assertTrue(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().endsWith("/" + temp.getName()));
        // Writes a JPEG to that path, as the camera would.
        FotosTest.escreverJpeg(temp, 30, 20);
        // The data intent is null, since the photo goes to the EXTRA_OUTPUT path.
        shadowOf(aba).receiveResult(camera.intent, Activity.RESULT_OK, null);
        esperar();
        ShadowActivity.IntentForResult previa = shadowOf(aba).getNextStartedActivityForResult();
        // After the camera returns, the preview is started for a result with request code 50.
        assertEquals(50, previa.requestCode);
        actVisualizarFoto visualizar = abrir(previa.intent);
        visualizar.findViewById(R.id.btnSalvar).performClick();
        // Hands the preview's own result code back to the tab after its save button is clicked.
        shadowOf(aba).receiveResult(previa.intent, shadowOf(visualizar).getResultCode(), null);
        // Clearing the started activities ensures the next one read is the viewer opened by
        // tapping the thumbnail.
        shadowOf(aba).clearNextStartedActivities();
        aba.findViewById(R.id.ivFotoTirada).performClick();
        File foto = (File) shadowOf(aba).getNextStartedActivity().getSerializableExtra("arquivo");
        assertTrue(foto.length() > 0);
        salvar();
        String json = texto("SELECT jsonCamposAuxiliares FROM Pedido WHERE codCliente = '10'");
        // The extra-field JSON maps fotoCanhoto to the photo file's absolute path.
        assertEquals(foto.getAbsolutePath(), new JSONObject(json).getString("fotoCanhoto"));

        aba.findViewById(R.id.ibRemoverImagem).performClick();
        clicarNoDialogo(DialogInterface.BUTTON_POSITIVE);
        // Confirming the removal deletes the photo file.
        assertFalse(foto.exists());
    }

    /** The items tab: an item opens in the item form, and is removed (with its grid) after confirming. */
    @Test
    public void itemAbreNoFormularioEExcluiComConfirmacao() {
        abrirNovoPedidoDoC10();
        sql("INSERT INTO Produto (codigo, descricao, unidade) VALUES ('P2', 'FEIJAO 1KG', 'UN')");
        adicionarItem("P1", 3, 10.0);
        ItemPedido feijao = adicionarItem("P2", 1, 8.0);
        sql("INSERT INTO ItemPedidoGradeTemp (codProduto, codTamanho, quantidade) VALUES ('P2', 'U', 1)");
        actPedidoAbaItens aba = abrirAba("aba_itens");
        ListView lv = aba.findViewById(R.id.lvItensPedido);
        assertEquals(2, lv.getAdapter().getCount());

        // Row 1 is P2, at 8.0, which opens in the item form.
        lv.performItemClick(null, 1, 1);
        Intent abrirItem = shadowOf(aba).getNextStartedActivity();
        assertEquals(actPedidoAddItem.class.getName(), abrirItem.getComponent().getClassName());
        assertEquals(8.0, ((ItemPedido) abrirItem.getSerializableExtra("itemPedido")).getValorUnitarioDeVenda(), 0.001);

        // Calls the long-click listener directly. Action 1 of the dialog it opens asks to delete
        // the item, as the message checked next shows.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        AlertDialog acoes = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(acoes).clickOnItem(1);
        assertEquals(aba.getString(R.string.deseja_excluir_o_item_x, "P2 - FEIJAO 1KG"), mensagemDoUltimoDialogo());
        clicarNoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, lv.getAdapter().getCount());
        // Deleting removes the item from both the list and the order being edited.
        assertFalse(PedidoEmEdicao.getInstance().getItensDoPedido().contains(feijao));
        assertEquals(1, itensEmEdicao());
        assertEquals(0, contar("SELECT COUNT(*) FROM ItemPedidoGradeTemp"));
    }
}
