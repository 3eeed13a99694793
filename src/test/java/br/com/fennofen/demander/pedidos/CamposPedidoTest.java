/*
 * Drives the order form's pickers for freight type, discount type and sales division, and the
 * field policy that fills the sales division from the order's variables. The static helpers write
 * freight types, discount types and divisions into Realm. escolher clicks a field's button, opens
 * the picker activity that the click started, clicks one row and hands the picker's result back to
 * the form. Each test seeds its data before calling abrirNovoPedidoDoC10, so the form reads that
 * data when it opens.
 */
package br.com.fennofen.demander.pedidos;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.fennofen.demander.R;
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

/** The pickers of freight type, discount type and sales division; the field policy. */
@RunWith(RobolectricTestRunner.class)
public class CamposPedidoTest extends PedidosTestBase {

    /**
     * Writes every given object inside one transaction, and the try-with-resources closes the
     * Realm instance once the transaction ends.
     */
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
        // The code is the same as the id, so freight type 2 shows on the form as "2 - FOB".
        t.setCodigo(id);
        t.setDescricao(descricao);
        return t;
    }

    private static DivisaoVendas divisao(int id, String descricao) {
        DivisaoVendas d = new DivisaoVendas();
        d.setIdDivisaoVendas(id);
        // The code is "D" followed by the id, so division 1 gets "D1". That value appears in the
        // form text "D1 - VAREJO" and in the saved codDivisaoVenda.
        d.setCodigo("D" + id);
        d.setDescricao(descricao);
        return d;
    }

    private static TipoDesconto tipoDesconto(int id, String codigo, boolean ativo) {
        TipoDesconto t = new TipoDesconto();
        t.setIdTipoDesconto(id);
        t.setCodTipoDesconto(codigo);
        // Every discount type gets the same description, so the text shown for one, such as "A -
        // ATACADO", differs only by its code.
        t.setDescricao("ATACADO");
        t.setAtivo(ativo);
        return t;
    }

    /** Clicks the field's button, picks a row of the picker it opens and brings its result back; the rows offered. */
    private int escolher(int botao, int linha) {
        // The click starts the picker. getNextStartedActivity consumes that intent, so each call
        // of escolher reads the intent its own click started.
        cad.findViewById(botao).performClick();
        Intent abrir = shadowOf(cad).getNextStartedActivity();
        actPesquisaPadrao<?> picker = abrir(abrir);
        // The rows are counted before the click, so the return value is the number of options the
        // picker offered.
        int opcoes = picker.getListView().getAdapter().getCount();
        picker.getListView().performItemClick(null, linha, linha);
        // The form receives the picker's own result intent, which the row click has just set, as
        // if the picker had returned RESULT_OK.
        shadowOf(cad).receiveResult(abrir, Activity.RESULT_OK, resultado(picker));
        esperar();
        return opcoes;
    }

    @Test
    public void tiposDeFreteEDescontoEDivisaoEscolhidosVaoParaOPedido() {
        // Only freight types 1 and 2 are released, so the picker offers 2 of the 3 types and row 1
        // is FOB.
        sql("UPDATE FilialUnidade SET tiposFreteLiberados = '1,2'");
        // Discount type B is inactive, so the discount picker offers only A and returns a count of
        // 1.
        realm(tipoFrete(1, "CIF"), tipoFrete(2, "FOB"), tipoFrete(3, "SEM FRETE"), tipoDesconto(1, "A", true),
                tipoDesconto(2, "B", false), divisao(1, "VAREJO"));
        abrirNovoPedidoDoC10();
        assertEquals(2, escolher(R.id.btnDescTipoFrete, 1));
        assertEquals("2 - FOB", texto(R.id.btnDescTipoFrete));
        assertEquals(1, escolher(R.id.btnDescTipoDesconto, 0));
        assertEquals("A - ATACADO", texto(R.id.btnDescTipoDesconto));
        assertEquals(1, escolher(R.id.btnDescDivisaoVendas, 0));
        assertEquals("D1 - VAREJO", texto(R.id.btnDescDivisaoVendas));
        adicionarItem("P1", 3, 10.0);
        salvar();
        assertTrue(cad.isFinishing());
        // The saved order carries freight type 2, discount code A and division code D1.
        assertEquals(1, contar("SELECT COUNT(*) FROM Pedido WHERE tipoFrete = 2 AND codTipoDesconto = 'A' AND codDivisaoVenda = 'D1'"));
    }

    /**
     * Inserts a policy whose only variable is TIPO_PEDIDO and whose only field is DIVISAO_VENDAS.
     * For example, politica("1", "2", "D1") applies to order type 2 and allows division D1.
     */
    private static void politica(String codigo, String tipoPedido, String divisaoPermitida) {
        sql("INSERT INTO PoliticaCamposPedido (codigo, variaveis, campos, jsonRegras) VALUES (?, 'TIPO_PEDIDO', 'DIVISAO_VENDAS', ?)", codigo,
                "{\"valoresVariaveis\": {\"TIPO_PEDIDO\": [\"" + tipoPedido + "\"]}, \"divisaoVendas\": {\"obrigatoriedade\": 1,"
                        + " \"codigosPermitidos\": [\"" + divisaoPermitida + "\"]}}");
    }

    @Test
    public void politicaDeCamposSoValeParaOsValoresDasSuasVariaveis() {
        realm(divisao(1, "VAREJO"), divisao(2, "ATACADO"));
        politica("1", "2", "D1");
        politica("2", "1", "D2");
        abrirNovoPedidoDoC10();
        // The new order has type 1, so only policy 2 matches, and it fills division D2.
        assertEquals("D2 - ATACADO", texto(R.id.btnDescDivisaoVendas));

        sql("UPDATE PoliticaCamposPedido SET ativo = 0 WHERE codigo = '2'");
        abrirNovoPedidoDoC10();
        // With policy 2 inactive, the only remaining TIPO_PEDIDO policy is for type 2, so the
        // division stays empty.
        assertEquals("", texto(R.id.btnDescDivisaoVendas));

        // a policy on the carrier sees the carrier just picked on screen
        sql("INSERT INTO Transportadora (codigo, descricao) VALUES ('8', 'TRANSPORTES SUL')");
        sql("INSERT INTO PoliticaCamposPedido (codigo, variaveis, campos, jsonRegras) VALUES ('3', 'TRANSPORTADORA', 'DIVISAO_VENDAS', ?)",
                "{\"valoresVariaveis\": {\"TRANSPORTADORA\": [\"8\"]}, \"divisaoVendas\": {\"obrigatoriedade\": 1, \"codigosPermitidos\": [\"D1\"]}}");
        abrirNovoPedidoDoC10();
        // The field stays empty until carrier 8 is chosen on screen.
        assertEquals("", texto(R.id.btnDescDivisaoVendas));
        // Row 1 of the carrier picker is carrier 8, as the next assertion shows.
        escolher(R.id.btnDescTransportadora, 1);
        assertEquals("8", texto(R.id.btnCodTransportadora));
        assertEquals("D1 - VAREJO", texto(R.id.btnDescDivisaoVendas));
    }
}
