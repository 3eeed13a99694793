package br.com.fennofen.demander.pedidos;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actClienteListagem;
import br.com.fennofen.demander.aplicacao.activities.actMain;
import br.com.fennofen.demander.aplicacao.activities.actPedidoAbaItens;
import br.com.fennofen.demander.aplicacao.activities.actPedidoCad;
import br.com.fennofen.demander.aplicacao.activities.actPesquisaAdicionaProduto;
import br.com.fennofen.demander.aplicacao.activities.actSincronizacao;
import br.com.fennofen.demander.dominio.realm.model.CamposAuxiliares;
import br.com.fennofen.demander.aplicacao.activities.actPedidoLista;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.conexao.MyHttpClient;
import io.realm.Realm;
import org.json.JSONArray;
import server.RotasAutenticacao;
import server.ServidorVendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NovoPedidoTest extends PedidosTestBase {

    private static View botaoDaMain(actMain main, int id) {
        ViewGroup linhas = main.findViewById(R.id.botoes);
        for (int i = 0; i < linhas.getChildCount(); i++) {
            View botao = ((ViewGroup) linhas.getChildAt(i)).findViewById(id);
            if (botao != null) return botao;
        }
        throw new AssertionError("botão " + id + " não está na main");
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String textoDaTela(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(textoDaTela(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * A tab as the TabHost starts it, with the tab's intent (Robolectric's TabHost only keeps the
     * tabs), and then selected.
     */
    private static Activity abrirAba(actPedidoCad cad, String tag) {
        Intent intent = shadowOf(shadowOf(cad.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        Activity aba = Robolectric.buildActivity((Class<? extends Activity>) classe(intent), intent).setup().get();
        cad.getTabHost().setCurrentTabByTag(tag);
        esperar();
        return aba;
    }

    private static Class<?> classe(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** J17: main screen's new order, the customer picked, one item, saved and marked for export. */
    @Test
    public void novoPedidoPelaMainComClienteItemESalvo() throws Exception {
        // the seller as the server knows her, so that the sync at the end can send the order
        sql("UPDATE Vendedor SET codigo = '10', email = 'ana@empresa.example', senha = ?", RotasAutenticacao.criptografar("ana123"));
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
        botaoDaMain(main, 115).performClick();
        Intent abrirLista = shadowOf(main).getNextStartedActivity();
        assertEquals(actPedidoLista.class.getName(), abrirLista.getComponent().getClassName());

        actPedidoLista lista = Robolectric.buildActivity(actPedidoLista.class, abrirLista).setup().get();
        esperar();
        Intent abrirPedido = shadowOf(lista).getNextStartedActivity();
        assertEquals(actPedidoCad.class.getName(), abrirPedido.getComponent().getClassName());

        actPedidoCad cad = abrirPedidoCad(abrirPedido).get();
        for (String aba : new String[]{"aba_dados", "aba_itens", "aba_resumo", "aba_evento", "aba_campos_adicionais"}) {
            assertTrue(aba, shadowOf(cad.getTabHost()).getSpecByTag(aba) != null);
        }
        assertEquals("1", texto(cad, R.id.edtNumPedido));
        cad.findViewById(R.id.btnDescCliente).performClick();
        Intent abrirClientes = shadowOf(cad).getNextStartedActivity();
        assertEquals(actClienteListagem.class.getName(), abrirClientes.getComponent().getClassName());
        assertTrue(abrirClientes.getBooleanExtra("modoPesquisa", false));
        shadowOf(cad).receiveResult(abrirClientes, Activity.RESULT_OK, new Intent().putExtra("uniqueIdCliente", "c10"));
        esperar();

        // the customer's rules fill the order's fields
        assertEquals("10 - MERCADO BOM PRECO LTDA", texto(cad, R.id.btnDescCliente));
        assertEquals("1 - VENDA", texto(cad, R.id.btnTipoPedido));
        assertEquals("1 - MATRIZ", texto(cad, R.id.btnDescFilialUnidade));
        assertEquals("1 - TABELA GERAL", texto(cad, R.id.btnDescListaPreco));
        assertEquals("30 - 30 DIAS", texto(cad, R.id.btnDescCondicaoPagamento));
        assertEquals("BOL - BOLETO", texto(cad, R.id.btnDescFormaPagamento));
        assertEquals("7 - TRANSPORTES RAPIDO", texto(cad, R.id.btnDescTransportadora));

        // the items tab opens the product list in add-item mode; the item comes back from it
        actPedidoAbaItens abaItens = (actPedidoAbaItens) abrirAba(cad, "aba_itens");
        Intent abrirProdutos = shadowOf(abaItens).getNextStartedActivity();
        assertEquals(actPesquisaAdicionaProduto.class.getName(), abrirProdutos.getComponent().getClassName());
        assertTrue(abrirProdutos.getBooleanExtra("modoPesquisaAddItem", false));
        adicionarItem("P1", 3, 10.0);
        cad.getTabHost().setCurrentTabByTag("aba_dados");
        cad.getTabHost().setCurrentTabByTag("aba_itens");
        assertEquals(1, ((ListView) abaItens.findViewById(R.id.lvItensPedido)).getAdapter().getCount());
        assertTrue(texto(abaItens, R.id.tvTotalItens).endsWith("30,00"));
        Activity abaResumo = abrirAba(cad, "aba_resumo");
        assertTrue(textoDaTela(abaResumo.findViewById(R.id.llResumoPedido)).contains("Total do pedido 30,00"));

        // the required extra field stops the save; filled, it goes with the order
        Activity abaAdicionais = abrirAba(cad, "aba_campos_adicionais");
        cad.findViewById(R.id.btnSalvar).performClick();
        esperar();
        assertEquals(new ERequiredException("Comprador").getMessage(), mensagemDoUltimoDialogo());
        assertFalse(cad.isFinishing());
        ((TextView) ((ViewGroup) abaAdicionais.findViewById(R.id.llCamposAdicionais)).getChildAt(1)).setText("JOSE");
        cad.findViewById(R.id.btnSalvar).performClick();
        esperar();

        assertTrue(cad.isFinishing());
        assertEquals(Activity.RESULT_OK, codigoResultado(cad));
        Pedido devolvido = (Pedido) resultado(cad).getSerializableExtra("Pedido");
        assertEquals(1, devolvido.getNumPedido());
        assertTrue(devolvido.getPrecisaExportar());
        assertEquals("10", texto("SELECT codCliente FROM Pedido WHERE uniqueID = ? AND precisaExportar = 1 AND sincronizar = 1"
                + " AND codTransportadora = '7' AND codCondicaoPagamento = '30' AND qtdeItens = 1 AND valorTotalPedido = 30", devolvido.getUniqueID()));
        assertEquals(1, contar("SELECT COUNT(*) FROM ItemPedido WHERE uniqueIDPedido = ? AND codProduto = 'P1' AND quantidade = 3", devolvido.getUniqueID()));
        assertEquals(0, itensEmEdicao());
        assertEquals("{\"comprador\":\"JOSE\"}", texto("SELECT jsonCamposAuxiliares FROM Pedido WHERE uniqueID = ?", devolvido.getUniqueID()));

        // the list shows it; opening the list again no longer starts a new order
        shadowOf(lista).receiveResult(abrirPedido, Activity.RESULT_OK, resultado(cad));
        esperar();
        assertFalse(lista.isFinishing());
        assertFalse(actPedidoLista.NOVO);

        // the next sync sends it
        ServidorVendas servidor = ServidorVendas.iniciar(0);
        System.setProperty(MyHttpClient.PROPRIEDADE_SERVIDOR, servidor.getEndereco());
        try {
            actSincronizacao sincronizacao = Robolectric.buildActivity(actSincronizacao.class,
                    new Intent().putExtra("sincronizar", true)).setup().get();
            for (int i = 0; i < 200 && !sincronizacao.isFinishing(); i++) {
                esperar();
                Thread.sleep(20);
            }
            assertTrue(sincronizacao.isFinishing());
            JSONArray recebidos = servidor.getDados().getJSONObject("recebidos").getJSONArray("Pedido");
            assertEquals(devolvido.getUniqueID(), recebidos.getJSONObject(0).getString("uniqueID"));
            assertEquals(0, contar("SELECT COUNT(*) FROM Pedido WHERE precisaExportar = 1"));
        } finally {
            servidor.parar();
            System.clearProperty(MyHttpClient.PROPRIEDADE_SERVIDOR);
        }
    }
}
