package br.com.fennofen.demander.pedidos;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actListaMetaCliente;
import br.com.fennofen.demander.aplicacao.activities.actPedidoCad;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.realm.model.DivisaoVendas;
import br.com.fennofen.demander.dominio.realm.model.TipoDesconto;
import br.com.fennofen.demander.dominio.realm.model.TipoFrete;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import io.realm.Realm;
import io.realm.RealmModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickers of freight type, discount type and sales division; the field policy; the goals. */
@RunWith(RobolectricTestRunner.class)
public class CamposPedidoTest extends PedidosTestBase {

    private actPedidoCad cad;

    private static void realm(RealmModel... objetos) {
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> {
                for (RealmModel objeto : objetos) r.copyToRealmOrUpdate(objeto);
            });
        }
    }

    private static TipoFrete tipoFrete(int id, String descricao) {
        TipoFrete t = new TipoFrete();
        t.setIdTipoFrete(id);
        t.setCodigo(id);
        t.setDescricao(descricao);
        return t;
    }

    private static DivisaoVendas divisao(int id, String codigo, String descricao) {
        DivisaoVendas d = new DivisaoVendas();
        d.setIdDivisaoVendas(id);
        d.setCodigo(codigo);
        d.setDescricao(descricao);
        return d;
    }

    private String texto(int id) {
        return ((TextView) cad.findViewById(id)).getText().toString();
    }

    /** Clicks the field's button, picks the row of the picker and brings its result back. */
    private int escolher(int botao, int linha) {
        cad.findViewById(botao).performClick();
        Intent abrir = shadowOf(cad).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends actPesquisaPadrao<?>> classe = (Class<? extends actPesquisaPadrao<?>>) classe(abrir);
        actPesquisaPadrao<?> picker = Robolectric.buildActivity(classe, abrir).setup().get();
        ListView lv = picker.getListView();
        int opcoes = lv.getAdapter().getCount();
        lv.performItemClick(null, linha, linha);
        shadowOf(cad).receiveResult(abrir, Activity.RESULT_OK, resultado(picker));
        esperar();
        return opcoes;
    }

    private static Class<?> classe(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tiposDeFreteEDescontoEDivisaoEscolhidosVaoParaOPedido() {
        sql("UPDATE FilialUnidade SET tiposFreteLiberados = '1,2'");
        TipoDesconto inativo = new TipoDesconto();
        inativo.setIdTipoDesconto(2);
        inativo.setCodTipoDesconto("B");
        inativo.setDescricao("ANTIGO");
        inativo.setAtivo(false);
        TipoDesconto atacado = new TipoDesconto();
        atacado.setIdTipoDesconto(1);
        atacado.setCodTipoDesconto("A");
        atacado.setDescricao("ATACADO");
        realm(tipoFrete(1, "CIF"), tipoFrete(2, "FOB"), tipoFrete(3, "SEM FRETE"), atacado, inativo, divisao(1, "D1", "VAREJO"));
        cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();

        assertEquals(2, escolher(R.id.btnDescTipoFrete, 1));
        assertEquals("2 - FOB", texto(R.id.btnDescTipoFrete));
        assertEquals(1, escolher(R.id.btnDescTipoDesconto, 0));
        assertEquals("A - ATACADO", texto(R.id.btnDescTipoDesconto));
        assertEquals(1, escolher(R.id.btnDescDivisaoVendas, 0));
        assertEquals("D1 - VAREJO", texto(R.id.btnDescDivisaoVendas));

        adicionarItem("P1", 3, 10.0);
        cad.findViewById(R.id.btnSalvar).performClick();
        esperar();
        assertTrue(cad.isFinishing());
        assertEquals(1, contar("SELECT COUNT(*) FROM Pedido WHERE tipoFrete = 2 AND codTipoDesconto = 'A' AND codDivisaoVenda = 'D1'"));
    }

    @Test
    public void politicaDeCamposSoValeParaOsValoresDasSuasVariaveis() {
        realm(divisao(1, "D1", "VAREJO"), divisao(2, "D2", "ATACADO"));
        sql("INSERT INTO PoliticaCamposPedido (codigo, descricao, variaveis, campos, jsonRegras) VALUES ('1', 'TROCA',"
                + " 'TIPO_PEDIDO', 'DIVISAO_VENDAS', ?)",
                "{\"valoresVariaveis\": {\"TIPO_PEDIDO\": [\"2\"]}, \"divisaoVendas\": {\"obrigatoriedade\": 1, \"codigosPermitidos\": [\"D1\"]}}");
        sql("INSERT INTO PoliticaCamposPedido (codigo, descricao, variaveis, campos, jsonRegras) VALUES ('2', 'VENDA',"
                + " 'TIPO_PEDIDO', 'DIVISAO_VENDAS', ?)",
                "{\"valoresVariaveis\": {\"TIPO_PEDIDO\": [\"1\"]}, \"divisaoVendas\": {\"obrigatoriedade\": 1, \"codigosPermitidos\": [\"D2\"]}}");
        cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();
        assertEquals("D2 - ATACADO", texto(R.id.btnDescDivisaoVendas));

        sql("UPDATE PoliticaCamposPedido SET ativo = 0 WHERE codigo = '2'");
        cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();
        assertEquals("", texto(R.id.btnDescDivisaoVendas));
    }

    @Test
    public void metasDoClienteAbremAoEscolherOCliente() {
        config("exibirMetaClienteEmissaoPedido", "1");
        sql("INSERT INTO MetaValor (codCliente, descricao, dataInicio, dataFim, valorMeta, valorAtingido) VALUES"
                + " ('10', 'ARROZ', '2020-01-01 00:00:00', NULL, 1000, 250)");
        cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();
        Intent abrir = shadowOf(cad).getNextStartedActivity();
        assertEquals(actListaMetaCliente.class.getName(), abrir.getComponent().getClassName());
        actListaMetaCliente metas = Robolectric.buildActivity(actListaMetaCliente.class, abrir).setup().get();
        ListView lv = metas.getListView();
        assertEquals(1, lv.getAdapter().getCount());
        TextView linha2 = lv.getAdapter().getView(0, null, lv).findViewById(android.R.id.text2);
        assertEquals("Meta: 1.000,00 | Atingido: 250,00", linha2.getText().toString());
    }
}
